/*
 * One view class backs many prompt dialogs, and an integer mode picks the texts and what each
 * button does. A caller builds it with a mode, plus a CastDevice or an OnDialogActionListener if
 * needed. It may then call setContentData and setOnSkipAuthDeviceListener, and finally calls
 * show3. show3 inflates the layout, wires both buttons to clickListener, shows a Dialog kept in
 * the static field and then calls updateContent to fill the texts for the mode. A tap closes that
 * dialog first, then branches on which button was pressed and on the mode.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.CastDevice;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;

import java.util.Date;

public class PromptDialog extends LinearLayout {

    /**
     * Static, so it is shared by every instance, and each show3 call replaces it. clickListener
     * dismisses through this field, so it closes the dialog from the latest show3 call.
     */
    public static Dialog dialog;

    /**
     * Set only by the third constructor. It is invoked on the primary button in modes 22 and 24 to
     * 27, before the account dialog opens.
     */
    private OnDialogActionListener callback;

    // 6: Remove Device Dialog
    private int mode;

    private Context context;
    /**
     * Maps to btn_bottom1 and secondaryButton to btn_bottom2; both stay null until show3 looks
     * them up.
     */
    private Button primaryButton;
    private Button secondaryButton;
    private TypefaceTextView titleText;
    private TypefaceTextView mainText;


    private ImageView headImage;

    /**
     * Supplied only by the second constructor and read only when mode 6 confirms a removal.
     */
    private CastDevice deviceInfo;
    /**
     * These content fields come from setContentData and are read only by the secondary button in
     * modes 24 and 25.
     */
    private String contentId;
    private String contentTitle;
    private String contentSubtitle;
    private String deviceType;

    private BPLWatchDetailVO watchDetail;

    /**
     * Shared by both buttons, so every branch first tells them apart by view id and then by mode.
     */
    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs before any action, so the dialog closes whether or not a later branch does
            // anything for the current mode.
            dialog.dismiss();

            // Primary button. Mode 6 removes the device through DialogAccountSetting.instance, and
            // it skips the call when no CastDevice was passed in.
            if (v.getId() == R.id.btn_bottom1) {
                if (mode == 6) {
                    if (deviceInfo != null) {
                        DialogAccountSetting.instance.removeDevice(deviceInfo);
                    }
                } else if (mode == 21) {



                }  else if (mode == 22 || mode == 24 || mode == 25 || mode == 26
                        || mode == 27) {

                    // The confirm callback runs first, then a new DialogAccountSetting is built on
                    // MioTVGO.instance and its account dialog is shown.
                    if (callback != null) {
                        callback.onConfirm();
                    }

                    DialogAccountSetting d = new DialogAccountSetting(MioTVGO.instance, 2);
                    d.showAccountDialog();

                } else if (mode == 41) {
                    // Report Issue
                    int connectionType = MioTVUtils.getNetworkType(context);
                    // connection type 1: wifi
                    if (AppConfig.currentUser.isInHomeSubscriber() && connectionType == 1) {
                        // Report now
                        selectedDevice = ApiClient.createSecureService(context, AppConfig.apiPathUrl, MiotvApiService.class);

                        // The body is always built with "wifi" because this branch is reached only
                        // when the network type is 1.
                        String stbDeviceBody = ApiClient.getInstance().buildDeviceInfoBody("wifi");

                        // The report is sent asynchronously, and the callbacks below run once the
                        // service answers.
                        RemoteServiceClient.getInstance().homeReportIssue(selectedDevice, stbDeviceBody, new MessageCallback() {

                            @Override
                            public void onMessage(String message) {
                                // Report successful; remember when it was sent
                                Toast.makeText(context, "Report sent.", Toast.LENGTH_LONG).show();

                                // The send time is formatted with AppConfig.millisDateFormat and
                                // stored as last_report_time in the private MioTVGOPref
                                // preferences. apply() writes it in the background.
                                Date date = new Date();
                                String timeIs = AppConfig.millisDateFormat.format(date);

                                SharedPreferences login = context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = login.edit();
                                editor.putString("last_report_time", timeIs);
                                editor.apply();

                                // The analytics event is logged only after a successful send, with
                                // a keyed bundle labelled Feedback_ReportIssue.
                                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meReportFeedback,
                                        FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Feedback_ReportIssue"));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the trace is printed, and no toast, stored time or
                                // analytics event follows.
                                e.printStackTrace();
                            }
                        });
                    } else {
                        // One message covers both a user without In-Home access and a connection
                        // other than wifi.
                        Toast.makeText(context, "Please ensure you have In-Home access and is connected to wifi...", Toast.LENGTH_LONG).show();
                    }

                } else if (mode == 28) {
                    // Chromecast Tutorial
                    Intent intent = new Intent(context, ActivityChromecastTutorialVideo.class);
                    // The tutorial activity is started from the context passed to the constructor.
                    context.startActivity(intent);
                }
            } else if (v.getId() == R.id.btn_bottom2) {

                // Secondary button. In mode 22 it plays the last channel instead of authorising.
                if (mode == 22) {
                    MioTVUtils.playLastChannel(context);
                } else if (mode == 24) {

                    // deviceType is dereferenced here, so setContentData must have supplied a
                    // non-null value before mode 24 or 25 reaches this button.
                    if (deviceType.equalsIgnoreCase(AnalyticsUtils.matchDetailBanner)) {
                        // Both subscription flags passed to the tracker are computed from
                        // AppConfig.defaultVenueName, so they are always equal.
                        String channelNoMapIdKey = AppConfig.defaultVenueName;
                        AnalyticsUtils.trackWatchLiveSports(channelNoMapIdKey,
                                MioTVUtils.isCompetitionSubscribed(channelNoMapIdKey),
                                MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName),
                                AnalyticsUtils.matchDetailBanner, contentTitle);
                    }

                    // The "" + contentId concatenation makes a null id the text "null" rather than
                    // throwing.
                    PlayerLauncher.watchBplChannel(context, "" + contentId, contentTitle, contentSubtitle, watchDetail);

                } else if (mode == 25) {

                    if (deviceType.equalsIgnoreCase(AnalyticsUtils.sportsWatchNowItem)) {

                    }
                    PlayerLauncher.watchTvChannel(context, "" + contentId, contentTitle, contentSubtitle);

                } else if (mode == 27) {

                    // Mode 27's Skip is forwarded to the listener, and nothing happens when none
                    // was set.
                    if (skipAuthListener != null) {
                        skipAuthListener.onSkip();
                    }

                }
            }
        }
    };
    /**
     * Reassigned on each mode 41 report with a newly created secure service for
     * AppConfig.apiPathUrl.
     */
    private MiotvApiService selectedDevice;

    /**
     * Minimal constructor, enough for modes whose buttons need no device, content or callback.
     */
    public PromptDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    /**
     * Used for mode 6, whose primary button needs the device to remove.
     */
    public PromptDialog(Context context, int mode, CastDevice deviceInfo) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.deviceInfo = deviceInfo;
    }


    /**
     * Used for modes whose primary button confirms through OnDialogActionListener.
     */
    public PromptDialog(Context context, int mode, OnDialogActionListener callback) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    /**
     * Needs the views that show3 looks up; called earlier, it would hit null fields. Each case
     * sets visibility, texts and gravity for its mode. Modes with no case fall to default and keep
     * the layout's own texts.
     */
    public void updateContent() {
        switch (mode) {
            case 1:

                headImage.setVisibility(GONE);
                titleText.setText(getResources().getString(R.string.setting_msg_3));
                titleText.setGravity(Gravity.NO_GRAVITY);
                mainText.setText((getResources().getString(R.string.setting_msg_4)
                        + "\n" + getResources().getString(R.string.setting_msg_6)));
                mainText.setGravity(Gravity.NO_GRAVITY);
                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setText(getResources().getString(R.string.setting_msg_3));
                // The text is still set, but the button is hidden, so this prompt shows only OKAY.
                secondaryButton.setVisibility(GONE);
                break;

            case 6: // Remove Device
                headImage.setVisibility(GONE);
                titleText.setText(getResources().getString(R.string.Remove_Device));
                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_11));
                mainText.setGravity(Gravity.CENTER);
                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setText(getResources().getString(R.string.CANCEL));
                secondaryButton.setVisibility(VISIBLE);
                break;

            case 11: // Account Setup

                headImage.setVisibility(VISIBLE);
                titleText.setText(getResources().getString(R.string.Account_Setup));

                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_21));
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setText(getResources().getString(R.string.setting_msg_3));
                secondaryButton.setVisibility(GONE);

                break;

            case 12:

                headImage.setVisibility(VISIBLE);
                titleText.setText(getResources().getString(R.string.setting_msg_08));

                titleText.setGravity(Gravity.CENTER);
                // Shows the fixed message in both branches.
                if (!TextUtils.isEmpty(AppConfig.castSessionToken)) {
                    mainText.setText(getResources().getString(R.string.setting_msg_16));
                } else {
                    mainText.setText(getResources().getString(R.string.setting_msg_16));
                }
                mainText.setGravity(Gravity.CENTER);
                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setText(getResources().getString(R.string.setting_msg_3));
                secondaryButton.setVisibility(GONE);

                break;

            case 13:

                headImage.setVisibility(VISIBLE);
                titleText.setText(getResources().getString(R.string.setting_msg_20));

                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_18));
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setText(getResources().getString(R.string.setting_msg_3));
                secondaryButton.setVisibility(GONE);
                break;

            case 14:

                headImage.setVisibility(VISIBLE);

                titleText.setText(getResources().getString(R.string.setting_msg_19));

                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_17));
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setText(getResources().getString(R.string.setting_msg_3));
                secondaryButton.setVisibility(GONE);
                break;

            // Modes 21 to 27 prefer the AppConfig.inHomeError text and fall back to the string
            // resource when it is null or empty, since TextUtils.isEmpty treats both alike.
            case 21:
                headImage.setVisibility(VISIBLE);

                titleText.setVisibility(GONE);

                if (!TextUtils.isEmpty(AppConfig.inHomeError1)) {
                    mainText.setText(AppConfig.inHomeError1);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error1));
                }
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.OKAY));

                secondaryButton.setVisibility(GONE);

                break;

            // Modes 22, 24, 25 and 27 look the same; 26 differs only in showing CANCEL instead of
            // SKIP. What each button does is decided in clickListener.
            case 22:
                headImage.setVisibility(VISIBLE);

                titleText.setVisibility(GONE);

                if (!TextUtils.isEmpty(AppConfig.inHomeError2)) {
                    mainText.setText(AppConfig.inHomeError2);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error2));
                }
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.AUTHORISE_NOW));
                secondaryButton.setText(getResources().getString(R.string.SKIP));

                break;

            case 23:
                headImage.setVisibility(VISIBLE);

                titleText.setVisibility(GONE);

                if (!TextUtils.isEmpty(AppConfig.inHomeError3)) {
                    mainText.setText(AppConfig.inHomeError3);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error3));
                }
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setVisibility(GONE);

                break;

            case 24:

                headImage.setVisibility(VISIBLE);

                titleText.setVisibility(GONE);

                if (!TextUtils.isEmpty(AppConfig.inHomeError2)) {
                    mainText.setText(AppConfig.inHomeError2);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error2));
                }
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.AUTHORISE_NOW));
                secondaryButton.setText(getResources().getString(R.string.SKIP));

                break;

            case 25:

                headImage.setVisibility(VISIBLE);

                titleText.setVisibility(GONE);

                if (!TextUtils.isEmpty(AppConfig.inHomeError2)) {
                    mainText.setText(AppConfig.inHomeError2);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error2));
                }
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.AUTHORISE_NOW));
                secondaryButton.setText(getResources().getString(R.string.SKIP));

                break;

            case 26:

                headImage.setVisibility(VISIBLE);

                titleText.setVisibility(GONE);

                if (!TextUtils.isEmpty(AppConfig.inHomeError2)) {
                    mainText.setText(AppConfig.inHomeError2);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error2));
                }
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.AUTHORISE_NOW));
                secondaryButton.setText(getResources().getString(R.string.CANCEL));

                break;

            case 27:

                headImage.setVisibility(VISIBLE);

                titleText.setVisibility(GONE);

                if (!TextUtils.isEmpty(AppConfig.inHomeError2)) {
                    mainText.setText(AppConfig.inHomeError2);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error2));
                }
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.AUTHORISE_NOW));
                secondaryButton.setText(getResources().getString(R.string.SKIP));

                break;

            // The primary button opens the tutorial video, and NEXT_TIME only closes the dialog.
            case 28: // Chromecast Tutorial

                headImage.setVisibility(GONE);

                titleText.setVisibility(GONE);

                mainText.setText(getResources().getString(R.string.chrome_cast_tutorial));
                mainText.setGravity(Gravity.CENTER);
                primaryButton.setText(getResources().getString(R.string.WATCH_TUTORIAL));
                secondaryButton.setText(getResources().getString(R.string.NEXT_TIME));

                break;

            case 31:

                headImage.setVisibility(GONE);

                titleText.setVisibility(GONE);

                mainText.setText(getResources().getString(R.string.autofill_error));
                mainText.setGravity(Gravity.CENTER);

                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setVisibility(GONE);

                break;

            // The question sits in the title, and the main text is hidden. Yes triggers the wifi
            // and In-Home checked report in clickListener.
            case 41:

                headImage.setVisibility(GONE);

                titleText.setText(getResources().getString(R.string.stb_report_btn_text));

                mainText.setVisibility(GONE);

                primaryButton.setText(getResources().getString(R.string.stb_report_btn_yes));
                secondaryButton.setText(getResources().getString(R.string.stb_report_btn_no));

                break;

            // Single-button variant with a wait message; the primary click has no mode 42 branch,
            // so it only dismisses.
            case 42:
                headImage.setVisibility(GONE);

                titleText.setText(getResources().getString(R.string.stb_report_btn_text));

                mainText.setText(getResources().getString(R.string.stb_report_wait_one_hour));

                primaryButton.setText(getResources().getString(R.string.stb_report_btn_okay));
                secondaryButton.setVisibility(GONE);

                break;

            // A single-button warning with left-aligned text, like mode 1.
            case 43:

                headImage.setVisibility(GONE);

                titleText.setText(getResources().getString(R.string.warning_title));

                titleText.setGravity(Gravity.NO_GRAVITY);
                mainText.setText((getResources().getString(R.string.warning_third_party_keyboard)));
                mainText.setGravity(Gravity.NO_GRAVITY);
                primaryButton.setText(getResources().getString(R.string.OKAY));
                secondaryButton.setVisibility(GONE);
                break;

            // Unknown modes change nothing.
            default:
                break;
        }
    }

    /**
     * Must be called before the secondary button is pressed in modes 24 or 25, which read
     * deviceType, contentId, contentTitle and contentSubtitle, and in mode 24 watchDetail.
     */
    public void setContentData(String contentId, String contentTitle, String contentSubtitle, BPLWatchDetailVO watchDetail, String deviceType) {
        this.deviceType = deviceType;
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.contentSubtitle = contentSubtitle;
        this.watchDetail = watchDetail;
    }

    /**
     * Order matters: views are found and wired, then the dialog is created and shown, and only
     * then does updateContent fill them. Each call inflates a fresh layout and replaces the static
     * dialog.
     */
    public void show3() {
        LayoutInflater inflate = LayoutInflater.from(context);
        View myView = inflate.inflate(R.layout.dialog_prompt, null);

        headImage = (ImageView) myView.findViewById(R.id.head_image);
        titleText = (TypefaceTextView) myView.findViewById(R.id.title_text);
        mainText = (TypefaceTextView) myView.findViewById(R.id.main_text);
        primaryButton = (Button) myView.findViewById(R.id.btn_bottom1);
        secondaryButton = (Button) myView.findViewById(R.id.btn_bottom2);

        primaryButton.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(clickListener);

        dialog = new Dialog(context, R.style.tourDialogTheme);
        // AppConfig.screenWidthPx and AppConfig.screenHeightPx are passed as the width and
        // height of the content, so their values decide the dialog's size.
        dialog.setContentView(myView, new LayoutParams(AppConfig.screenWidthPx, AppConfig.screenHeightPx));
        // Back presses and outside taps cannot close it, so the two buttons, through
        // clickListener, are the only way out.
        dialog.setCancelable(false);
        dialog.show();

        updateContent();
    }


    /**
     * Public and also settable through setOnSkipAuthDeviceListener. It is read only on mode 27's
     * secondary button.
     */
    public PromptDialogView.OnSkipAuthDeviceListener skipAuthListener;

    public void setOnSkipAuthDeviceListener(PromptDialogView.OnSkipAuthDeviceListener l) {
        skipAuthListener = l;
    }

    /**
     * Implemented by callers that need to act when the primary button confirms in modes 22 or 24
     * to 27.
     */
    public interface OnDialogActionListener {
        public void onConfirm();
    }
}
