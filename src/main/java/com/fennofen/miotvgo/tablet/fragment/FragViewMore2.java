/*
 * Shows every item of one sub-page in a grid under a title, using SubPageAdapter2 for all item
 * types. onCreate replaces any context given to the constructor with the activity and keeps the
 * activity as the ResultCallback. onCreateView picks 5 or 3 columns from the first item's shape
 * and sends a screen hit built from that item's type. onResult logs analytics for titles reported
 * back by the adapter.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.tablet.adapter.SubPageAdapter2;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

/**
 * The Class FragViewMore2.
 */
@SuppressLint("ValidFragment")
public class FragViewMore2 extends CustomFragment implements ResultCallback {

    /** The context. */
    private Context context;

    /** The item adapter. */
    private SubPageAdapter2 itemAdapter;

    private SubPageVO subPage;

    private GridView gridView;

    /** The title view. */
    private TypefaceTextView titleView;

    /** The root view. */
    private View rootView;
    ResultCallback listener;

    public FragViewMore2() {

    }

    /**
     * The context stored here is overwritten by getActivity() in onCreate.
     */
    public FragViewMore2(Context context, SubPageVO subPage) {
        this.subPage = subPage;
        this.context = context;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResult(String titleName) {
        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes,
                FirebaseEventBundles.getInstance().buildKeyedBundle(3, titleName));
        FirebaseTracker.getInstance().logScreen(getActivity(), titleName, FragViewMore2.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The activity must implement ResultCallback, or this cast throws ClassCastException.
        listener = (ResultCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_viewmore, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gd_viewmore);
        titleView = (TypefaceTextView) rootView
                .findViewById(R.id.tab_viewmore_title);
        if (subPage != null) {

            // A non-empty slug, upper-cased, is preferred over the title.
            if (!TextUtils.isEmpty(subPage.getSlug()))
                titleView.setText(subPage.getSlug().toUpperCase());
            else if (!TextUtils.isEmpty(subPage.getTitle()))
                titleView.setText(subPage.getTitle());

            // Only null is checked here. The first item is then read to choose the column count.
            if (subPage.getItems() != null){
                itemAdapter = new SubPageAdapter2(context, subPage.getItems(), subPage.getTitle(), listener);
                // Portrait items get 5 columns and all other items get 3.
                if(MioTVUtils.isPortraitItem(subPage.getItems().get(0))){
                    gridView.setNumColumns(5);
                }else{
                    gridView.setNumColumns(3);
                }
                gridView.setAdapter(itemAdapter);
                gridView.setVisibility(View.VISIBLE);
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
        if (subPage != null && subPage.getItems() != null) {
            // The path is built from the first item's type, trimmed, lower-cased and stripped of
            // spaces. For example, "Live TV " becomes "/androidtablet/whatshot/livetvviewmore".
            MioTVUtils.trackScreen("/androidtablet/whatshot/" + subPage.getItems().get(0).getType().trim().toLowerCase().replace(" ","") + "viewmore");
        }

        return rootView;
    }
}
