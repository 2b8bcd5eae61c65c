/*
 * Hosts the account area as a six-tab endless pager on a window marked secure. The tabs are
 * downloads, recordings, reminders, feedback, device manager and settings. onCreate builds the
 * pager and selects the tab named by the "page" extra, defaulting to settings. onResume then
 * shifts that position upward while keeping the same tab, refreshes an expired login session and
 * sets the analytics user id. Each page index modulo six picks both the title and the fragment.
 */
package com.fennofen.miotvgo.phone.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.SessionManager;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.fragment.DeviceManagerFragment;
import com.fennofen.miotvgo.phone.fragment.MyDownloadFragment;
import com.fennofen.miotvgo.phone.fragment.MeFeedbackFragment;
import com.fennofen.miotvgo.phone.fragment.MyRemindersFragment;
import com.fennofen.miotvgo.phone.fragment.ScheduledRecordingFragment;
import com.fennofen.miotvgo.phone.fragment.SettingsFragment;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.CustomPhoneViewPager;
import com.fennofen.miotvgo.phone.view.MyPagerTabStrip;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

@SuppressLint("ValidFragment")
public class MePhoneActivity extends FragmentActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    /**
     * API client used to refresh an expired session in onResume.
     */
    private ServiceApi authHelper;

    public CustomPhoneViewPager viewPager;
    public MyPagerTabStrip tabStrip;

    /**
     * Lets the anonymous close listener reach the activity directly.
     */
    public MePhoneActivity self = this;

    /**
     * Default tab 5 is settings. The "page" extra overwrites it and reads as 0 when the bundle
     * exists but lacks the key.
     */
    private int initialPage = 5;
    /**
     * Number of tabs; every pager position is taken modulo this.
     */
    private int tabCount = 6;

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frag_me_phone);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ImageView closer = (ImageView)findViewById(R.id.img_close);

        closer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.finish();
            }
        });

        fragmentManager = getSupportFragmentManager();
        viewPager = (CustomPhoneViewPager) findViewById(R.id.me_phone_pager);
        tabStrip = (MyPagerTabStrip) findViewById(R.id.me_pagertab);
        
        authHelper = ApiClient.createSecureService(this, AppConfig.apiPathUrl, ServiceApi.class);

        tabStrip.setTextColor(Color.WHITE);
        tabStrip.setTabIndicatorColorResource(R.color.red);
        tabStrip.setDrawFullUnderline(false);

        viewPager.setAdapter(new MePagerAdapter(fragmentManager));
        // Every tab label gets white, then the second child alone gets red.
        setTabColors(getResources().getColor(R.color.white), getResources().getColor(R.color.red));

     
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            initialPage = bundle.getInt("page");
        }


        viewPager.setCurrentItem(initialPage);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing until the strip has at least three children. Then it colors every child with
     * selectedColor and the second child with unSelectedColor. Each child is cast to TextView.
     */
    private void setTabColors(int selectedColor, int unSelectedColor) {
        if (tabStrip.getChildCount() >= 3) {


            for (int i = 0; i<tabStrip.getChildCount(); i++) {
               TextView textView = (TextView) tabStrip.getChildAt(i);

                textView.setTextColor(selectedColor);
            }


            TextView text = (TextView) tabStrip.getChildAt(1);

            if (text != null) text.setTextColor(unSelectedColor);

        }
    }

    public void onResume() {
        super.onResume();
        MioTVUtils.trackScreen("/androidphone/me");

        // A session refresh is attempted only when stored user info loads.
        if (MioTVUtils.loadUserInfo(self)) {
            SessionManager.getInstance().refreshIfExpired(self, authHelper, true);
        }



        // Shift into the middle of the endless pager while keeping the same tab
        int currentPos = viewPager.getCurrentItem() < tabCount*100 ? (tabCount *100)  + viewPager.getCurrentItem() : tabCount + viewPager.getCurrentItem();

        // From tab 5, the first resume gives 600 + 5 = 605. Later resumes add one cycle, 605 + 6 =
        // 611, and both values are 5 modulo 6, so the tab does not change.
        viewPager.setCurrentItem(currentPos);


        Logger.debug("pager.getCurrentItem() " + viewPager.getCurrentItem());


        if (!AppConfig.isLiveStreamActive) {
            // When no live stream is active, the analytics user id becomes the account's IPTV
            // number, or "0" without account info.
            FloatBaseApplication.firebaseAnalytics.setUserId(AppConfig.accountInfo != null ? AppConfig.accountInfo.getIptvNo() : "0");
        }
    }

    /**
     * FragmentStatePagerAdapter saves state for pages that leave the pager's window and destroys
     * them, so with an unbounded count only nearby fragments stay alive.
     */
    class MePagerAdapter extends FragmentStatePagerAdapter {
        public MePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }


        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position % 6 is always 0 to 5, so one branch returns; for example, 605 % 6 = 5 gives
            // SETTINGS.
            if (position % tabCount == 0)
                return "MY DOWNLOADS";
            else if (position % tabCount == 1)
                return "RECORDINGS";
            else if (position % tabCount == 2)
                return "REMINDERS";
            else if (position % tabCount == 3)
                return "FEEDBACK";
            else if (position % tabCount == 4)
                return "DEVICE MANAGER";
            else if (position % tabCount == 5)
                return "SETTINGS";
            return " ";
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The tracking path is the tab title lower-cased with spaces removed, so DEVICE
            // MANAGER becomes /androidphone/me/devicemanager. It fires whenever a page is built,
            // not when it is shown.
            MioTVUtils.trackScreen("/androidphone/me/" + getPageTitle(position).toString().trim().toLowerCase().replace(" ", ""));
            if (position % tabCount == 0)
                fragment = new MyDownloadFragment();
            else if (position % tabCount == 1)
                fragment = new ScheduledRecordingFragment();
            else if (position % tabCount == 2)
                fragment = new MyRemindersFragment();
            else if (position % tabCount == 3)
                fragment = new MeFeedbackFragment();
            else if (position % tabCount == 4)
                fragment = new DeviceManagerFragment();
            else if (position % tabCount == 5)
                fragment = new SettingsFragment();

            return fragment;
        }
    }
}
