/*
 * Phone TV channel screen that reacts to FragmentCommonTV's loading callbacks and filters the
 * prepared channels. Destroying its view releases views and clears AppConfig.lastUpdateDate.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.fennofen.miotvgo.fragment.FragmentCommonTV;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

@SuppressLint("ResourceAsColor")
public class FragTVPhone extends FragmentCommonTV {

	@Override
	public void releaseViews() {
		super.releaseViews();
	}

	@Override
	public void onChannelsPrepared(boolean complete) {
		if (!complete) {
			if (progressFrameLayout != null) {
				progressFrameLayout.setVisibility(View.GONE);
			}
		}else{
			// A complete load ends the pull-to-refresh; an incomplete one hides the progress
			// overlay instead.
			pullRefreshScrollView.onRefreshComplete();
		}
		
		filterChannels(channels, complete);
	}

	@Override
	public void onLoadingStarted(boolean loadNow) {
		if (!loadNow) {
			if (progressFrameLayout != null) {
				progressFrameLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseViews();
		AppConfig.lastUpdateDate = null;
	}
}
