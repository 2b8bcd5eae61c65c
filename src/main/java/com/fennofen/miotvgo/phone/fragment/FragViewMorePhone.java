/*
 * Shows a sub-page's items or matches in a grid with a title. The sub-page comes through the
 * constructor; onAttach takes the host activity as the callback handed to each adapter, and
 * onCreate keeps the activity as context. onCreateView then picks the title, the adapter and the
 * column count from the sub-page's slug, title, header flag and first item. Items take priority
 * over matches, and with no sub-page the grid is hidden.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.phone.adapter.SubPageAdapter2;
import com.fennofen.miotvgo.phone.adapter.WorldCupAdapter;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

@SuppressLint("ValidFragment")
public class FragViewMorePhone extends CustomFragment {
    ResultCallback        firebaseCallback;
    private SubPageVO     subPage;
    private Context       context;
    private GridView      gridView;
    private SubPageAdapter2 gridAdapter;
    private WorldCupAdapter listAdapter;
    private View          rootView;
    private TypefaceTextView titleView;

    public FragViewMorePhone() {
    }

    /**
     * Keeps the sub-page only in a field, so a fragment re-created through the empty constructor
     * has a null sub-page and shows a hidden grid.
     */
    public FragViewMorePhone(SubPageVO subPageVO) {
        this.subPage = subPageVO;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ResultCallback; otherwise this cast throws when the
        // fragment attaches.
        this.firebaseCallback = ((ResultCallback) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_viewmore_phone, container, false);
        this.gridView    = (GridView) this.rootView.findViewById(R.id.gd_viewmore_phone);
        this.titleView = (TypefaceTextView) this.rootView.findViewById(R.id.phone_viewmore_title);
        if (this.subPage != null) {
            // set title
            if(!TextUtils.isEmpty(this.subPage.getSlug())){
                // The slug wins over the title: for example, slug "news" shows NEWS, and only an
                // empty slug falls back to the title as written.
                this.titleView.setText(subPage.getSlug().toUpperCase());

            } else if(!TextUtils.isEmpty(this.subPage.getTitle())){
                this.titleView.setText(subPage.getTitle());
            }

            if(this.subPage.getItems() != null && !this.subPage.getItems().isEmpty()) {
                String slug = this.subPage.getTitle();
                // build items
                if(slug.equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)) {
                    gridAdapter = new SubPageAdapter2(context, this.subPage.getItems(), AppConfig.liveWatchHistoryTitle, this.firebaseCallback);
                } else {
                    // Header "Y" in any case builds the adapter with "guest" and the slug; any
                    // other or missing header passes the first item's image URL and the title
                    // instead.
                    if (this.subPage.getHeader() != null) {// check if has header N/Y
                        if (this.subPage.getHeader().equalsIgnoreCase("Y")) {
                            gridAdapter = new SubPageAdapter2(context, this.subPage.getItems(), "guest", this.subPage.getSlug(), this.firebaseCallback);
                        } else {
                            gridAdapter = new SubPageAdapter2(context, this.subPage.getItems(), this.subPage.getItems().get(0).getImageUrl(), this.subPage.getTitle(), this.firebaseCallback);
                        }
                    } else {
                        gridAdapter = new SubPageAdapter2(context, this.subPage.getItems(), this.subPage.getItems().get(0).getImageUrl(), this.subPage.getTitle(), this.firebaseCallback);
                    }
                }
                // The first item's image URL field is compared with fixed labels to choose the
                // grid layout; any other value keeps the column count from the layout file.
                if ("Channel".equals(this.subPage.getItems().get(0).getImageUrl())
                        || "Educational Video".equals(this.subPage.getItems().get(0).getImageUrl()) || "EXTERNAL APPLICATION".equals(this.subPage.getItems().get(0).getImageUrl())) {
                    // For example, header "y" gives three columns, while header "N" or no header
                    // gives two.
                    if(this.subPage.getHeader() != null && this.subPage.getHeader().equalsIgnoreCase("Y")){
                        this.gridView.setNumColumns(3);
                    } else {
                        this.gridView.setNumColumns(2);
                    }

                    // This can overwrite the title chosen above: the history title replaces a
                    // slug, and a "Y" header re-applies the uppercased slug.
                    if (this.subPage.getTitle().equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)) {
                        this.titleView.setText(AppConfig.liveWatchHistoryTitle);
                    } else if(this.subPage.getHeader() != null && this.subPage.getHeader().equalsIgnoreCase("Y")){ // check if has header N/Y
                        this.titleView.setText(this.subPage.getSlug().toUpperCase());
                    }
                } else if("MOVIES".equals(this.subPage.getItems().get(0).getImageUrl())) {
                    // Movie grids use three columns when MioTVUtils judges the first item
                    // portrait, and two otherwise.
                    if (MioTVUtils.isPortraitItem(this.subPage.getItems().get(0))) {
                        this.gridView.setNumColumns(3);
                    } else {
                        this.gridView.setNumColumns(2);
                    }
                }
                this.gridView.setAdapter(gridAdapter);
                this.gridView.setVisibility(View.VISIBLE);
            } else {
                // Reached only when there are no items; without matches either, the grid has no
                // adapter and keeps the visibility set in the layout file.
                if(this.subPage.getMatches() != null && this.subPage.getMatches().size() > 0){
                    listAdapter = new WorldCupAdapter(context, this.subPage.getMatches(), this.subPage.getSlug(), firebaseCallback);
                    this.gridView.setAdapter(listAdapter);
                    this.gridView.setVisibility(View.VISIBLE);
                    this.gridView.setNumColumns(2);
                }
            }
        } else {
            this.gridView.setVisibility(View.GONE);
        }

        return rootView;
    }

}
