/*
 * Every hook is an empty body, so any hook can be called on any screen without checking its type,
 * and a hook the screen does not override does nothing.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Fragment;
import android.content.res.Configuration;

/**
 * Base of the screens that MioTVGO and MioTVGOPhone put into their body frame through the
 * platform FragmentManager. The hooks below do nothing here; each screen overrides the ones it
 * needs to drop its views, data and players, or to react when it is hidden or refreshed.
 */
public class CustomFragment extends Fragment {

	public void release() {
	}

	public void releaseResources() {
	}

	public void releaseViews() {
	}

	public void releaseData() {
	}

	public void clearPlayers() {
	}

	public void cancelLoading() {
	}

	public void refresh() {
	}

	public void onRefreshComplete() {
	}

	public void onInit() {
	}

	public void onInitialize() {
	}

	public void onHide() {
	}

	public void onPageHidden() {
	}

	public void onFragmentHidden() {
	}

	public void onDialogDismissed() {
	}

	/**
	 * The base version ignores newConfig, so only screens that override this react to
	 * configuration changes.
	 */
	public void onConfigChanged(Configuration newConfig) {
	}
}
