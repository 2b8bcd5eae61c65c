/*
 * Places the account-setting view built by DialogAccountSetting inside a padded layout, with the
 * black theme turned on. It logs the screen each time the fragment resumes.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;

public class FragMeDeviceManager extends Fragment {
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.frag_me_device_manager, container, false);
		// setPadding takes raw pixels, so this is 10px on each side rather than 10dp.
		layout.setPadding(10, 10, 10, 10);
		// A new DialogAccountSetting is made for every view creation, with the value 2. The black
		// theme is set before createView is called.
		DialogAccountSetting dialogAccountSetting = new DialogAccountSetting(getActivity(),2);
		dialogAccountSetting.setIsBlackTheme(true);
		layout.addView(dialogAccountSetting.createView());
        return layout; 
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseTracker.getInstance()
                .logScreen(getActivity(), "me_devicemanager", FragMeDeviceManager.class.getSimpleName());
    }
}
