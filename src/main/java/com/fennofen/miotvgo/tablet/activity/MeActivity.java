/*
 * Hosts the tablet "Me" screen, which has six tab buttons, each with an underline view, and a
 * content frame that holds one fragment at a time. Every tab selection goes through onClick. It
 * resets all tabs to white with hidden underlines, highlights the chosen tab in red, records a
 * page id from 301 to 306 in the static currentPage, reports a screen path and swaps the matching
 * fragment into the frame. onCreate picks the starting page from the intent's "page" extra, and
 * initViews opens that page by invoking the matching button's click. Each onResume refreshes the
 * session and sets the analytics user id.
 */
package com.fennofen.miotvgo.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.SessionManager;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.tablet.fragment.FragMeDeviceManager;
import com.fennofen.miotvgo.tablet.fragment.FragMeDownload;
import com.fennofen.miotvgo.tablet.fragment.FragMeMySetTopBox;
import com.fennofen.miotvgo.tablet.fragment.FragMeReminders;
import com.fennofen.miotvgo.tablet.fragment.FragMeRemoteRecordings;
import com.fennofen.miotvgo.tablet.fragment.FragMeSettings;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

/**
 * @ClassName:MeActivity
 * @PackageName:com.fennofen.miotvgo.tablet.activity
 */
@SuppressLint("ValidFragment")
public class MeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static reference to the most recently constructed instance, set in the constructor; every
     * new MeActivity overwrites it, and nothing here clears it.
     */
    public static MeActivity instance;

    /**
     * Static, so the last selected page carries over to the next launch. A later launch without
     * intent extras reopens the tab chosen last, and only the first launch uses 306 (Settings).
     * Values 301 to 306 map to Download, Remote Recordings, Reminders, My Set Top Box, Device
     * Manager and Settings.
     */
    public static int currentPage = 306; // default page

    private FragmentManager fragmentManager;

    /**
     * Created in initViews and passed to SessionManager in onResume; this works because onCreate
     * calls initViews before the first onResume.
     */
    private ServiceApi appSession;

    Button btnDownload;

    Button btnRemoteRecordings;

    Button btnReminders;

    Button btnMySetTopBox;

    Button btnDeviceManager;

    Button btnSettings;

    /**
     * Underline views paired one-to-one with the buttons above; onClick makes only the selected
     * tab's line visible.
     */
    View lineDownload;

    View lineRemoteRecordings;

    View lineReminders;

    View lineMySetTopBox;

    View lineDeviceManager;

    View lineSettings;


    public MeActivity() {

        super();
        // Publishes this object through the static field as soon as it is constructed, before
        // onCreate runs.
        instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frag_me);

        // FLAG_SECURE makes the system treat the window content as secure, which blocks
        // screenshots and display on non-secure outputs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        boolean autoPlay = AppConfig.isAutoPlayEnabled;

        ImageView iv = (ImageView) findViewById(R.id.img_close);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentManager = getFragmentManager();

        if (getIntent().getExtras() != null) {

            // If extras exist but carry no "page" key, Bundle.getInt returns 0, which the switch
            // in initViews sends to Download. If there are no extras at all, the static value from
            // the previous visit is kept.
            currentPage = getIntent().getExtras().getInt("page");
        }

        // Must run after setContentView, because it looks up the buttons, and after currentPage is
        // set, because it opens the tab that currentPage names.
        initViews();


    }

    private void initViews() {
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnRemoteRecordings = (Button) findViewById(R.id.btn_remote_recordings);
        btnReminders = (Button) findViewById(R.id.btn_reminders);
        btnMySetTopBox = (Button) findViewById(R.id.btn_my_set_top_box);
        btnSettings = (Button) findViewById(R.id.btn_settings);
        btnDeviceManager=(Button)findViewById(R.id.btn_device_manager);

        lineDownload = findViewById(R.id.download_line);
        lineRemoteRecordings = findViewById(R.id.remore_recordings_line);
        lineReminders = findViewById(R.id.reminders_line);
        lineMySetTopBox = findViewById(R.id.my_set_top_box_line);
        lineSettings = findViewById(R.id.settings_line);
        lineDeviceManager=findViewById(R.id.device_manager_line);

        MiotvApiService service = ApiClient.createSecureService(this, AppConfig.apiPathUrl, MiotvApiService.class);
        // Secure API client kept for the session refresh in onResume.
        appSession = ApiClient.createSecureService(this, AppConfig.apiPathUrl, ServiceApi.class);


        // All six buttons share this activity's onClick, which tells them apart by view id.
        btnDownload.setOnClickListener(this);
        btnRemoteRecordings.setOnClickListener(this);
        btnReminders.setOnClickListener(this);
        btnMySetTopBox.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnDeviceManager.setOnClickListener(this);


        /* Initially */
        btnDownload.setTextColor(Color.RED);

        // Any page id other than 302 to 306 opens Download.
        switch (currentPage) {
            // Each case calls callOnClick, which runs onClick synchronously, so the red highlight
            // set above is reset and the real selection applied before onCreate returns. For
            // example, a page extra of 303 runs btnReminders' click, which turns Reminders red,
            // shows its line and puts FragMeReminders in the frame.
            case 302:
                btnRemoteRecordings.callOnClick();
                break;
            case 303:
                btnReminders.callOnClick();
                break;
            case 304:
                btnMySetTopBox.callOnClick();
                break;
            case 305:
                btnDeviceManager.callOnClick();
                break;
            case 306:
                btnSettings.callOnClick();
                break;
            default:
                btnDownload.callOnClick();
                break;
        }

    }


    // display the fragment in the content frame
    private void showFragment(int currentPage, Fragment f) {

        // check if the fragment container in xml exists
        if (findViewById(R.id.contentFrame) != null) {

            // The transaction is built only when the layout contains contentFrame; otherwise f is
            // dropped and nothing is shown.
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // replace removes whatever fragment is currently in contentFrame before adding f, so
            // this path keeps at most one tab fragment attached.
            transaction.replace(R.id.contentFrame, f, null);

            // commit schedules the transaction on the main thread rather than applying it
            // immediately.
            transaction.commit();
        }
    }

    @Override
    public void onClick(View view) {

        Fragment f = null;

        // Clears every tab's selected look first, so exactly one tab is highlighted after the
        // switch below.
        lineDownload.setVisibility(View.GONE);
        lineRemoteRecordings.setVisibility(View.GONE);
        lineReminders.setVisibility(View.GONE);
        lineMySetTopBox.setVisibility(View.GONE);
        lineDeviceManager.setVisibility(View.GONE);
        lineSettings.setVisibility(View.GONE);


        btnDownload.setTextColor(Color.WHITE);
        btnRemoteRecordings.setTextColor(Color.WHITE);
        btnReminders.setTextColor(Color.WHITE);
        btnMySetTopBox.setTextColor(Color.WHITE);
        btnDeviceManager.setTextColor(Color.WHITE);
        btnSettings.setTextColor(Color.WHITE);

        switch (view.getId()) {
            // Although default is written first, Java still matches every case label. Default
            // catches the Download button and any other view id, so f is always set before
            // showFragment.
            default:

                currentPage = 301; // download

                f = new FragMeDownload();
                btnDownload.setTextColor(Color.RED);
                lineDownload.setVisibility(View.VISIBLE);
                // The tracked path is the button label trimmed, lowercased and stripped of spaces,
                // appended to "/androidtablet/me/".
                MioTVUtils.trackScreen("/androidtablet/me/" + btnDownload.getText().toString().trim().toLowerCase().
                        replace(" ", ""));
                break;
            case R.id.btn_remote_recordings:
                currentPage = 302; // remote recordings
                f = new FragMeRemoteRecordings();
                btnRemoteRecordings.setTextColor(Color.RED);
                lineRemoteRecordings.setVisibility(View.VISIBLE);
                // For example, a label of "Remote Recordings" gives
                // "/androidtablet/me/remoterecordings".
                MioTVUtils.trackScreen("/androidtablet/me/" + btnRemoteRecordings.getText().toString().trim().toLowerCase().
                        replace(" ", ""));
                break;
            case R.id.btn_reminders:
                currentPage = 303; // reminders
                f = new FragMeReminders();
                btnReminders.setTextColor(Color.RED);
                lineReminders.setVisibility(View.VISIBLE);
                MioTVUtils.trackScreen("/androidtablet/me/" + btnReminders.getText().toString().trim().toLowerCase().
                        replace(" ", ""));
                break;
            case R.id.btn_my_set_top_box:
                currentPage = 304; // setTopBox
                f = new FragMeMySetTopBox();
                btnMySetTopBox.setTextColor(Color.RED);
                lineMySetTopBox.setVisibility(View.VISIBLE);
                MioTVUtils.trackScreen("/androidtablet/me/" + btnMySetTopBox.getText().toString().trim().toLowerCase().
                        replace(" ", ""));
                break;
            case R.id.btn_device_manager:
                currentPage = 305; // device manager
                f = new FragMeDeviceManager();
                btnDeviceManager.setTextColor(Color.RED);
                lineDeviceManager.setVisibility(View.VISIBLE);
                MioTVUtils.trackScreen("/androidtablet/me/" + btnDeviceManager.getText().toString().trim().toLowerCase().
                        replace(" ", ""));
                break;
            case R.id.btn_settings:
                currentPage = 306; // settings
                f = new FragMeSettings();
                btnSettings.setTextColor(Color.RED);
                lineSettings.setVisibility(View.VISIBLE);
                MioTVUtils.trackScreen("/androidtablet/me/" + btnSettings.getText().toString().trim().toLowerCase().
                        replace(" ", ""));
                break;
        }

        // Reached on every click, including the programmatic ones from initViews, so tapping the
        // current tab again still builds a new fragment and replaces the old one.
        showFragment(currentPage, f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {

        super.onResume();
        // refreshIfExpired is called with appSession only when MioTVUtils.loadUserInfo returns
        // true for this context.
        if (MioTVUtils.loadUserInfo(this)) {
            SessionManager sm = SessionManager.getInstance();
            sm.refreshIfExpired(this, appSession, true);
        }

        // Reports the general Me path on every resume, in addition to the per-tab path reported by
        // onClick.
        MioTVUtils.trackScreen("/androidtablet/me");

        // The analytics user id is set only while AppConfig.isLiveStreamActive is false. It uses
        // the account's IPTV number, or "0" when accountInfo is null.
        if (!AppConfig.isLiveStreamActive) {
            AccountVO acc = AppConfig.accountInfo;
            FloatBaseApplication.firebaseAnalytics.setUserId(acc != null ? acc.getIptvNo() : "0");
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
