/*
 * Shows a sub-page's items in a titled grid. The sub-page and screen name come from the
 * two-argument constructor. onAttach takes the host as the ResultCallback that the adapter later
 * receives, and onCreateView sets the title and column count and binds the items.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.phone.adapter.PartnerAppViewMoreAdapter;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

@SuppressLint("ValidFragment")
public class ViewMoreFragment extends Fragment implements ResultCallback {

    private Context context;
    private GridView gridView;
    private View rootView;
    private SubPageVO subPage;
    private TypefaceTextView titleView;
    private PartnerAppViewMoreAdapter adapter;
    private String screenName;
    ResultCallback callback;

    public ViewMoreFragment(SubPageVO subPage, String screenName) {
        this.subPage = subPage;
        this.screenName = screenName;
    }

    /**
     * Leaves subPage and screenName null; onCreateView then only inflates the layout and shows no
     * title or grid.
     */
    public ViewMoreFragment() {
    }

    @Override
    public void onResult(String promoCode) {
        // Logs a screen view for the given promo code under this class's simple name.
        FirebaseTracker.getInstance().logScreen(getActivity(), promoCode, ViewMoreFragment.class.getSimpleName());
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement ResultCallback.
        callback = (ResultCallback) context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.frag_viewmore_phone, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gd_viewmore_phone);
        titleView = (TypefaceTextView) rootView.findViewById(R.id.phone_viewmore_title);
        // The title prefers the slug in upper case, then the plain title; if both are empty the
        // layout's own text stays.
        if (this.subPage != null) {
            if (!TextUtils.isEmpty(subPage.getSlug()))
                titleView.setText(subPage.getSlug().toUpperCase());
            else if (!TextUtils.isEmpty(subPage.getTitle()))
                titleView.setText(subPage.getTitle());
            if (subPage.getItems() != null) {

                // Only the first item decides the column count, and an empty item list gets the
                // default. This check's choice of 3 is always overwritten by the portrait test
                // just below.
                if (!subPage.getItems().isEmpty() && "EXTERNAL APPLICATION".equals(subPage.getItems().get(0).getImageUrl())) {
                    gridView.setNumColumns(3);
                }

                if (!subPage.getItems().isEmpty() && MioTVUtils.isPortraitItem(subPage.getItems().get(0)))
                    gridView.setNumColumns(3);
                else
                    gridView.setNumColumns(2);
                // The adapter receives the host callback set in onAttach, not this fragment.
                adapter = new PartnerAppViewMoreAdapter(this.context, subPage.getItems(), subPage.getTitle(), callback, screenName);
                gridView.setAdapter(adapter);
                // The grid becomes visible only when the sub-page has an item list, even an empty
                // one.
                gridView.setVisibility(View.VISIBLE);
            }
        }
        return this.rootView;
    }

}
