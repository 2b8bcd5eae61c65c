/*
 * Shows a remote-control dialog built as a swipeable pager of pages from DetailPagerAdapter, with
 * a circle page indicator. Pages report values through the TextListener callback, and each value
 * is passed unchanged to the inherited sendCommand. The client is created in onCreate through
 * createClient. Teardown calls the inherited stopAll from onDismiss and from onDetach.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.adapter.DetailPagerAdapter;
import com.fennofen.miotvgo.tablet.callback.TextListener;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.view.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class FragRemoteDefault extends FragmentCommonRemote implements TextListener {

	private PageIndicator pageIndicator;
	private DetailPagerAdapter pagerAdapter;
	private CustomViewPager viewPager;
	private LinearLayout mainLayout = null;

	public FragRemoteDefault() {
	};

	public static FragRemoteDefault newInstance() {
		FragRemoteDefault fN = new FragRemoteDefault();
		return fN;
	}

	@Override
	public void onResult(String value) {
		// Each value from a pager page is forwarded as a command with no checking.
		sendCommand(value);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo);
		// The client is created once per fragment instance, before any view exists.
		createClient();
	}

	@Override
	public View onCreateView(LayoutInflater i, ViewGroup vg, Bundle state) {
		// Cleared each time the view is built.
		MioTVGOPhone.isReady = false;
		View v = i.inflate(R.layout.frag_remote_default, vg, false);
		mainLayout = (LinearLayout) v.findViewById(R.id.main);
		pagerAdapter = new DetailPagerAdapter(getActivity()
				.getApplicationContext());
		pagerAdapter.setListener(this);
		viewPager = (CustomViewPager) v.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Calling onDetach here runs stopAll when the view is destroyed as well as on detach, so
		// stopAll can run more than once during one teardown.
		onDetach();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		stopAll();
	}
	
	@Override
	public void onDismiss(DialogInterface di) {
		super.stopAll();
		// Clears the pager's view tree and drops the references, then asks the activity to dismiss
		// the fragment tagged "remote".
		ViewCleaner.clean(mainLayout);
		Logger.debug("==releaseData");
		pagerAdapter = null;
		viewPager = null;
		pageIndicator = null;
		MioTVGO.instance.dismissDialogByTag("remote");
	}

	@Override
	public void onStop() {
		Logger.debug("==SYS LC: onStop");
		super.onStop();
	}

}
