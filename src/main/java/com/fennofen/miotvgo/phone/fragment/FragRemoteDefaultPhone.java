/*
 * Shows a frameless dialog holding swipeable remote-control pages with a circle page indicator,
 * and forwards whatever text a page reports to the inherited sendCommand. onCreate sets the dialog
 * style and creates the client before any view exists. onCreateView connects the adapter, the
 * pager and the indicator. Teardown runs stopAll, and on dismissal it also cleans the views and
 * asks MioTVGOPhone to dismiss the dialog tagged "remote".
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.adapter.ContentPagerAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.callback.TextListener;
import com.fennofen.miotvgo.tablet.fragment.FragmentCommonRemote;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.view.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class FragRemoteDefaultPhone extends FragmentCommonRemote implements TextListener {

	private ContentPagerAdapter adapter;
	private CustomViewPager pager;
	private PageIndicator indicator;

	private LinearLayout mainLayout = null;

	public static FragRemoteDefaultPhone newInstance() {
		return new FragRemoteDefaultPhone();
	}

	@Override
	public void onResult(String value) {
		// ContentPagerAdapter calls this through TextListener, registered in onCreateView, and the
		// value is passed to sendCommand unchanged.
		sendCommand(value);
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		// The window animation is set on the dialog's own window, so this relies on getDialog()
		// returning the dialog that shows this fragment.
		super.onActivityCreated(arg0);
		// animation for popup dialog fragment
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is created, which is why it sits in onCreate.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo);		

		createClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MioTVGOPhone.isReady = false;
		View view = inflater.inflate(R.layout.frag_remote_default_phone,
				container, false);
		
		mainLayout = (LinearLayout) view.findViewById(R.id.main);

		// The adapter gets the application context instead of the activity.
		adapter = new ContentPagerAdapter(getActivity().getApplicationContext());
		adapter.setListener(FragRemoteDefaultPhone.this);
		pager = (CustomViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		// The indicator is bound only after the pager has its adapter, so it can read the page
		// count.
		indicator.setViewPager(pager);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onDetach is called early so stopAll also runs when only the view is destroyed.
		onDetach();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		stopAll();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops the client, cleans the view tree, drops the pager references and finally asks the
		// activity to remove the dialog tagged "remote".
		super.stopAll();

		ViewCleaner.clean(mainLayout);

		Logger.debug("==releaseData");

		adapter = null;
		pager = null;
		indicator = null;

		MioTVGOPhone.instance.dismissDialogFragment("remote");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
