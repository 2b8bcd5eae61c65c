/*
 * Shows a modal prompt whose text, buttons and button actions all depend on an integer dialogType.
 * A caller constructs it with a context and type, plus a cast device and account type if needed.
 * It then sets playback data and listeners, and calls show2. show2 inflates the layout, binds the
 * view fields, shows a non-cancelable Dialog and then calls updateContent to fill it for the type.
 * A button click first dismisses the dialog, then acts by button and type. Actions include a
 * device-removed callback, the account setup dialog, an in-home issue report, the tutorial video,
 * starting playback or a skip callback.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.CastDevice;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.Date;

public class PromptDialogView extends LinearLayout {
    private Context context;
    /**
     * Read by both updateContent and buttonClickListener. A value with no case leaves the layout's
     * default content, and its buttons only dismiss.
     */
    private int dialogType;
    private ImageView headImage;
    private Button positiveButton;
    private Button negativeButton;
    private TypefaceTextView titleText;
    private TypefaceTextView mainText;
    private CastDevice selectedDevice;
    /**
     * Public and null until show2 creates it.
     */
    public Dialog dialog;
    private OnDeviceRemovedListener deviceRemovedListener;
    public OnSkipAuthDeviceListener skipAuthListener;
    /**
     * Rebuilt on every press of the report button for type 41.
     */
    private MiotvApiService deviceInfo;
    /**
     * programId, channelId, sourceName and watchDetail are only read by the negative button of
     * types 24 and 25.
     */
    private String programId;
    private String channelId;
    private String sourceName;
    /**
     * Set by the four-argument constructor and overwritten by setDialogData. It must be non-null
     * before the negative button of type 24 or 25 is tapped, because it is compared with
     * equalsIgnoreCase.
     */
    private String accountType;
    private BPLWatchDetailVO watchDetail;

    public PromptDialogView(Context context, int dialogType) {
        super(context);
        this.context = context;
        this.dialogType = dialogType;
    }

    /**
     * Used for device prompts; selectedDevice is handed to deviceRemovedListener when the positive
     * button of type 6 is tapped.
     */
    public PromptDialogView(Context context, int dialogType, CastDevice selectedDevice, String accountType) {
        super(context);
        this.context = context;
        this.dialogType = dialogType;
        this.selectedDevice = selectedDevice;
        this.accountType = accountType;
    }

    /**
     * Returns {width, height} in pixels. Both start as the full display size, then the width is
     * forced to 400 in the tablet UI; the height stays the full display height.
     */
    public int[] getDialogSize(Context mContext) {
        int[] size = new int[2];
        Point outSize = new Point();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(outSize);
        size[0] = outSize.x;
        size[1] = outSize.y;
        // On a display reported as 1080x1920, the result is {1080, 1920} on phones and {400, 1920}
        // in the tablet UI.
        if (AppConfig.isTabletUi) {
            size[0] = 400;
        }
        return size;
    }

    /**
     * Fills the bound views for dialogType, setting image visibility, title, message, gravity,
     * button labels and negative button visibility. It dereferences the view fields set in show2,
     * so it must run after show2.
     */
    public void updateContent() {
        int dialogTextId;
        switch (dialogType) {
            case 1:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.setting_msg_3));
                titleText.setGravity(Gravity.NO_GRAVITY);
                mainText.setText(getResources().getString(R.string.setting_msg_4) + "\n" + getResources().getString(R.string.setting_msg_6));
                mainText.setGravity(Gravity.NO_GRAVITY);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                // For types 1, 11, 12, 13 and 14 the negative button gets a label but is then
                // hidden, leaving a single OK button.
                dialogTextId = R.string.setting_msg_3;
                negativeButton.setText(getResources().getString(dialogTextId));
                negativeButton.setVisibility(View.GONE);
                break;
            // Type 6 is the only one in this group with a visible Cancel. Its OK reports
            // selectedDevice to deviceRemovedListener.
            case 6:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.Remove_Device));
                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_11));
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                negativeButton.setText(getResources().getString(R.string.CANCEL));
                negativeButton.setVisibility(View.VISIBLE);
                break;
            case 11:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.Account_Setup));
                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_21));
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                dialogTextId = R.string.setting_msg_3;
                negativeButton.setText(getResources().getString(dialogTextId));
                negativeButton.setVisibility(View.GONE);
                break;
            case 12:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.setting_msg_08));
                titleText.setGravity(Gravity.CENTER);
                // Shows the fixed message in both branches.
                if (!TextUtils.isEmpty(AppConfig.castSessionToken)) {
                    mainText.setText(getResources().getString(R.string.setting_msg_16));
                } else {
                    mainText.setText(getResources().getString(R.string.setting_msg_16));
                }
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                dialogTextId = R.string.setting_msg_3;
                negativeButton.setText(getResources().getString(dialogTextId));
                negativeButton.setVisibility(View.GONE);
                break;
            case 13:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.setting_msg_20));
                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_18));
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                dialogTextId = R.string.setting_msg_3;
                negativeButton.setText(getResources().getString(dialogTextId));
                negativeButton.setVisibility(View.GONE);
                break;
            case 14:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.setting_msg_19));
                titleText.setGravity(Gravity.CENTER);
                mainText.setText(getResources().getString(R.string.setting_msg_17));
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                dialogTextId = R.string.setting_msg_3;
                negativeButton.setText(getResources().getString(dialogTextId));
                negativeButton.setVisibility(View.GONE);
                break;

            case 21:
                headImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                // TextUtils.isEmpty is true for null as well as "", so a missing or blank
                // AppConfig.inHomeError1 falls back to the bundled string. Types 23, 22/24/25/27
                // and 26 use the same pattern.
                if (!TextUtils.isEmpty(AppConfig.inHomeError1)) {
                    mainText.setText(AppConfig.inHomeError1);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error1));
                }
                mainText.setGravity(Gravity.CENTER);
                // The click listener has no branch for type 21, so both of its buttons only
                // dismiss the dialog.
                positiveButton.setText(getResources().getString(R.string.CALL_1609));
                dialogTextId = R.string.btn_cancel_upper;
                negativeButton.setText(getResources().getString(dialogTextId));
                break;

            case 23:
                headImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(AppConfig.inHomeError3)) {
                    mainText.setText(AppConfig.inHomeError3);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error3));
                }
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                negativeButton.setVisibility(View.GONE);
                break;

            // Types 22, 24, 25 and 27 show identical content. Their Authorise button opens the
            // account dialog, and they differ only in what Skip does in buttonClickListener.
            case 22:
            case 24:
            case 25:
            case 27:
                headImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(AppConfig.inHomeError2)) {
                    mainText.setText(AppConfig.inHomeError2);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error2));
                }
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.AUTHORISE_NOW));
                dialogTextId = R.string.SKIP;
                negativeButton.setText(getResources().getString(dialogTextId));
                break;

            // Same message as 22/24/25/27, but the negative button reads Cancel and only
            // dismisses. Authorise still opens the account dialog.
            case 26:
                headImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(AppConfig.inHomeError2)) {
                    mainText.setText(AppConfig.inHomeError2);
                } else {
                    mainText.setText(getResources().getString(R.string.in_home_error2));
                }
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.AUTHORISE_NOW));
                negativeButton.setText(getResources().getString(R.string.CANCEL));
                break;

            // The positive button opens ActivityChromecastTutorialVideo, and the negative one only
            // dismisses.
            case 28:
                headImage.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                mainText.setText(getResources().getString(R.string.chrome_cast_tutorial));
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.WATCH_TUTORIAL));
                negativeButton.setText(getResources().getString(R.string.NEXT_TIME));
                break;

            case 31:
                headImage.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                mainText.setText(getResources().getString(R.string.autofill_error));
                mainText.setGravity(Gravity.CENTER);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                negativeButton.setVisibility(View.GONE);
                break;

            // The main text is hidden, so the title alone carries the prompt. Yes starts the home
            // issue report.
            case 41: //  stb_report_btn_text
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.stb_report_btn_text));
                mainText.setVisibility(View.GONE);
                positiveButton.setText(getResources().getString(R.string.stb_report_btn_yes));
                dialogTextId = R.string.stb_report_btn_no;
                negativeButton.setText(getResources().getString(dialogTextId));
                break;

            // Single-button notice; the click listener has no branch for 42, so Okay only
            // dismisses.
            case 42:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.stb_report_btn_text));
                mainText.setText(getResources().getString(R.string.stb_report_wait_one_hour));

                positiveButton.setText(getResources().getString(R.string.stb_report_btn_okay));
                negativeButton.setVisibility(View.GONE);
                break;

            case 43:
                headImage.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.warning_title));
                titleText.setGravity(Gravity.NO_GRAVITY);
                mainText.setText(getResources().getString(R.string.warning_third_party_keyboard));
                mainText.setGravity(Gravity.NO_GRAVITY);
                positiveButton.setText(getResources().getString(R.string.OKAY));
                negativeButton.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Stores what the Skip button of types 24 and 25 needs to start playback. It must be called
     * before that button is tapped, and it replaces the constructor's accountType.
     */
    public void setDialogData(String program_id, String channel_id, String sourceName, BPLWatchDetailVO watchDetailVO, String accountType) {
        this.programId = program_id;
        this.channelId = channel_id;
        this.sourceName = sourceName;
        this.watchDetail = watchDetailVO;
        this.accountType = accountType;
    }

    /**
     * The order matters: the views are inflated and bound and the listeners attached, then the
     * dialog is sized and shown, and only then is updateContent run on the bound views.
     */
    public void show2() {
        final View mView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt_phone, null);
        headImage = (ImageView) mView.findViewById(R.id.head_image);
        titleText = (TypefaceTextView) mView.findViewById(R.id.title_text);
        mainText = (TypefaceTextView) mView.findViewById(R.id.main_text);
        positiveButton = (Button) mView.findViewById(R.id.btn_bottom1);
        negativeButton = (Button) mView.findViewById(R.id.btn_bottom2);

        positiveButton.setOnClickListener(buttonClickListener);
        negativeButton.setOnClickListener(buttonClickListener);

        // Uses {width, height} from getDialogSize as the content view's layout parameters, so
        // phones get the full display and the tablet UI gets a 400-wide dialog.
        int[] popSize = getDialogSize(context);
        dialog = new Dialog(context, R.style.tourDialogTheme);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(popSize[0], popSize[1]));
        // Back presses do not dismiss the dialog, so it closes only through one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();

        updateContent();
    }


    /**
     * Shared by both buttons, where btn_bottom1 is the positive button and btn_bottom2 the
     * negative one. The dialog is dismissed before any action, so every tap closes it even when
     * the type has no branch.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (v.getId() == R.id.btn_bottom1) {
                if (dialogType == 6) {
                    // If either the device or the listener is missing, the tap only dismisses.
                    if (selectedDevice != null && deviceRemovedListener != null) {
                        deviceRemovedListener.onSelected(selectedDevice);
                    }
                } else if (dialogType == 22 || dialogType == 24 || dialogType == 25 || dialogType == 26
                        || dialogType == 27) {
                    // This local variable hides the dialog field inside this branch. It opens the
                    // account settings dialog with mode 2 on the MioTVGOPhone instance.
                    DialogAccountSettingPhone dialog = new DialogAccountSettingPhone(MioTVGOPhone.instance, 2);
                    dialog.showAccountDialog();
                // 41 - report stb issue
                } else if (dialogType == 41) {
                    int networkType = MioTVUtils.getNetworkType(context);
                    // The report is only sent when the current user is an in-home subscriber and
                    // getNetworkType returns 1. Otherwise a toast asks for in-home access and
                    // wifi, and nothing is sent.
                    if (AppConfig.currentUser.isInHomeSubscriber() && networkType == 1) {
                        deviceInfo = ApiClient.createSecureService(context, AppConfig.apiPathUrl, MiotvApiService.class);
                        // The request body describes the device with the fixed "wifi" argument.
                        String params = ApiClient.getInstance().buildDeviceInfoBody("wifi");
                        RemoteServiceClient.getInstance().homeReportIssue(deviceInfo, params,
                                new MessageCallback() {
                                    @Override
                                    public void onMessage(String message) {
                                        // On success the code shows a toast and stores the time
                                        // under "last_report_time" in the private "MioTVGOPref"
                                        // preferences, formatted with AppConfig.millisDateFormat.
                                        // It then logs a Firebase feedback event.
                                        Toast.makeText(context, "Report sent.", Toast.LENGTH_LONG).show();
                                        //save the reporting time into shared pref
                                        Date now = new Date();
                                        String dateAsString = AppConfig.millisDateFormat.format(now);
                                        SharedPreferences prefs = context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor ed = prefs.edit();
                                        ed.putString("last_report_time", dateAsString);
                                        // apply() updates the in-memory preferences at once and
                                        // writes to disk in the background.
                                        ed.apply();
                                        // Firebase
                                        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meReportFeedback,
                                                FirebaseEventBundles.getInstance().buildKeyedBundle(
                                                        1, "Feedback_ReportIssue"));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed report is only printed; the user sees no
                                        // message.
                                        e.printStackTrace();
                                    }
                                });
                    } else {
                        Toast.makeText(context, "Please ensure you have In-Home access and is connected to wifi...", Toast.LENGTH_LONG).show();
                    }
                // tutorial show video
                } else if (dialogType == 28) {
                    Intent newIntent = new Intent(context, ActivityChromecastTutorialVideo.class);
                    context.startActivity(newIntent);
                }
            } else if (v.getId() == R.id.btn_bottom2) {
                // The negative button does the following. Type 22 replays the last channel. Type
                // 24 may log analytics, then plays a BPL channel. Type 25 plays a TV channel. Type
                // 27 calls the skip listener. Every other type only dismisses.
                if(dialogType == 22){
                    MioTVUtils.playLastChannel(context);
                } else if (dialogType == 24) {
                    // Analytics is tracked only when accountType equals
                    // AnalyticsUtils.matchDetailBanner, ignoring case. The same
                    // isCompetitionSubscribed result for the default venue is passed twice.
                    if (accountType.equalsIgnoreCase(AnalyticsUtils.matchDetailBanner)) {
                        AnalyticsUtils.trackWatchLiveSports(AppConfig.defaultVenueName, MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName), MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName), AnalyticsUtils.matchDetailBanner, channelId);

                    }
                    // Playback starts whether or not the analytics branch ran, using the values
                    // stored by setDialogData.
                    PlayerLauncher.watchBplChannel(context,programId,channelId,sourceName,watchDetail);
                } else if (dialogType == 25) {
                    if (accountType.equalsIgnoreCase(AnalyticsUtils.sportsWatchNowItem)) {
                    }
                    // Starts the TV channel from the values stored by setDialogData.
                    PlayerLauncher.watchTvChannel(context, programId, channelId, sourceName);

                // chrome cast auth skip
                } else if (dialogType == 27) {
                    // With no listener set, Skip on type 27 only dismisses.
                    if (skipAuthListener != null) {
                        skipAuthListener.onSkip();
                    }
                }
            }
        }
    };

    /**
     * Only the positive button of type 6 calls this listener, and only when selectedDevice is
     * non-null.
     */
    public void setOnDeviceRemovedListener(OnDeviceRemovedListener onDeviceRemovedListener) {
        this.deviceRemovedListener = onDeviceRemovedListener;
    }

    /**
     * Only the Skip button of type 27 calls this listener. The field is also public, so it can be
     * assigned directly.
     */
    public void setOnSkipAuthDeviceListener(OnSkipAuthDeviceListener skipAuthListener) {
        this.skipAuthListener = skipAuthListener;
    }

    /**
     * Receives the CastDevice given to the four-argument constructor.
     */
    public interface OnDeviceRemovedListener {
        void onSelected(CastDevice device);
    }

    public interface OnSkipAuthDeviceListener {
         void onSkip();
    }
}
