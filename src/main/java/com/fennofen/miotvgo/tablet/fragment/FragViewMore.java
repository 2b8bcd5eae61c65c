/*
 * Shows every entry of one sub-page in a grid under a title. The SubPageVO comes in through the
 * constructor. onCreate keeps the activity both as context and as the ResultCallback handed to the
 * adapters. onCreateView chooses the adapter, the column count and the title from the sub-page's
 * items, matches, header and slug. onResult logs analytics when an adapter reports a title back.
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
import com.fennofen.miotvgo.phone.adapter.WorldCupAdapter;
import com.fennofen.miotvgo.tablet.adapter.SubPageAdapter;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

/**
 * The Class FragViewMore.
 */
@SuppressLint("ValidFragment")
public class FragViewMore extends CustomFragment implements ResultCallback {

	/** The context. */
	private Context context;

	/** The item adapter. */
	private SubPageAdapter itemAdapter;

	/** The channel adapter. */
	private WorldCupAdapter channelAdapter;

	/**
	 * Stays null when the no-argument constructor is used, and the grid is then hidden.
	 */
	private SubPageVO subPage;

	private GridView gridView;

	/** The title view. */
	private TypefaceTextView titleView;

	/** The root view. */
	private View rootView;
	/**
	 * Set in onCreate by casting the activity. An activity that does not implement ResultCallback
	 * makes that cast throw ClassCastException.
	 */
	ResultCallback listener;

	public FragViewMore() {

	}

	public FragViewMore(SubPageVO subPage) {
		this.subPage = subPage;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void onResult(String titleName) {
		// Logs the swimlane event with key 3 and the title, then logs a screen view under that
		// title.
		FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes,
				FirebaseEventBundles.getInstance().buildKeyedBundle(3, titleName));
		FirebaseTracker.getInstance().logScreen(getActivity(), titleName, FragViewMore.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		listener = (ResultCallback) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_viewmore, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gd_viewmore);
		titleView = (TypefaceTextView) rootView
				.findViewById(R.id.tab_viewmore_title);
		if (subPage != null) {

			// A non-empty slug wins and is upper-cased. Otherwise the title is shown as it is.
			if (!TextUtils.isEmpty(subPage.getSlug()))
				titleView.setText(subPage.getSlug().toUpperCase());
			else if (!TextUtils.isEmpty(subPage.getTitle()))
				titleView.setText(subPage.getTitle());

			// With no items, the page falls back to its matches, shown through WorldCupAdapter in
			// 5 columns. With neither, the grid gets no adapter and keeps its layout visibility.
			if (subPage.getItems() == null || subPage.getItems().isEmpty()) {
				if (subPage.getMatches() != null && subPage.getMatches().size() > 0) {
					channelAdapter = new WorldCupAdapter(context, subPage.getMatches(), subPage.getSlug(), listener);
					gridView.setAdapter(channelAdapter);
					gridView.setVisibility(View.VISIBLE);
					gridView.setNumColumns(5);
				}

			} else {
				// This branch is reached only when items is non-empty, so get(0) below has an
				// element. Adapter choice: the watch-history title gets its own adapter; a header
				// of "Y" gives a "guest" adapter with the slug; anything else passes the first
				// item's type and the page title.
				if(subPage.getTitle().equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)){

					itemAdapter = new SubPageAdapter(context, subPage.getItems(), AppConfig.liveWatchHistoryTitle, listener);
				}else if (subPage.getHeader() != null) {
					if (subPage.getHeader().equalsIgnoreCase("Y")) {
						itemAdapter = new SubPageAdapter(context,subPage.getItems(),
								"guest", subPage.getSlug(), listener);
					} else {
						// The first item's type is passed as the page type. The column
						// count below is chosen from the same field.
						itemAdapter = new SubPageAdapter(context,
								subPage.getItems(), subPage.getItems().get(0)
										.getType(), subPage.getTitle(), listener);
					}
				} else {
					itemAdapter = new SubPageAdapter(context, subPage.getItems(),
							subPage.getItems().get(0).getType(), subPage
									.getTitle(), listener);
				}
				
				// The first item's type decides the columns. For Channel, Educational Video and
				// EXTERNAL APPLICATION it is 7 when the header equals "Y" in any case (so "y" also
				// gives 7) and 5 otherwise. MOVIES uses 7 for portrait items and 5 otherwise. Any
				// other type keeps the layout's column count.
				if ("Channel".equals(subPage.getItems().get(0).getType()) || "Educational Video".equals(subPage.getItems().get(0).getType())||"EXTERNAL APPLICATION".equals(subPage.getItems().get(0).getType())) {
					if (subPage.getHeader() != null) {
						if (subPage.getHeader().equalsIgnoreCase("Y")) {
							gridView.setNumColumns(7);
						}else{
							gridView.setNumColumns(5);
						}
					}else{
						gridView.setNumColumns(5);
					}
					
					// This can replace the title set above: the watch-history title is shown as it
					// is, and a header of "Y" with a slug gives the upper-cased slug.
					if(subPage.getTitle().equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)){
						titleView.setText(AppConfig.liveWatchHistoryTitle);
					}else{
						if (subPage.getHeader() != null) {
							if (subPage.getHeader().equalsIgnoreCase("Y") && !TextUtils.isEmpty(subPage.getSlug())) {
								titleView.setText(subPage.getSlug().toUpperCase());
							}
						}
					}

				} else
                    if ("MOVIES".equals(subPage.getItems().get(0).getType())) {
                        if (MioTVUtils.isPortraitItem(subPage.getItems().get(0))) {
                            gridView.setNumColumns(7);
                        } else {
                            gridView.setNumColumns(5);
                        }
                    }
				gridView.setAdapter(itemAdapter);
				gridView.setVisibility(View.VISIBLE);
			}
		} else {
			gridView.setVisibility(View.GONE);
		}

		return rootView;
	}
}
