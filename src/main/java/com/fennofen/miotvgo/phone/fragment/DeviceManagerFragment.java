/*
 * Shows the account-setting view inside a padded linear layout. onCreateView builds a
 * DialogAccountSettingPhone with the activity, takes the view it creates and appends it as a
 * child. onResume reports the screen to the tracker each time the fragment resumes.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.view.DialogAccountSettingPhone;

public class DeviceManagerFragment extends Fragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets the shared static ready flag on every view creation, before anything is inflated.
		MioTVGOPhone.isReady = true;

		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.frag_me_device_manager, container, false);
		v.setPadding(10, 10, 10, 10);
		
		DialogAccountSettingPhone mAccountSetting = new DialogAccountSettingPhone(getActivity(), 2);
		// The theme flag is set before createDialogView is called, so it is already in place when
		// the view is built.
		mAccountSetting.setIsBlackTheme(true);
		View mAccountSettingView = mAccountSetting.createDialogView();
		
		v.addView(mAccountSettingView);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		FirebaseTracker.getInstance().logScreen(getActivity(), "me_devicemanager", DeviceManagerFragment.class.getSimpleName());
	}
	
}
