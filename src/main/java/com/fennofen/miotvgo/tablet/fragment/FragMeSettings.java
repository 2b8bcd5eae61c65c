/*
 * Builds the settings screen, where tapping any row first finishes MeActivity and then opens the
 * matching screen or dialog through MioTVGO.instance, logging most taps with FirebaseTracker. A
 * switch mirrors a boolean kept both in the preference key "data_streaming" and in
 * AppConfig.isLoginRequired, and onCreate must load that preference into the flag before the view
 * reads it. Toggling the switch opens a confirmation dialog: Yes inverts the flag and stores it,
 * while No or Back puts the switch back to the flag's value with its listener muted. The inbox
 * badge and the sign-out row depend on AppConfig.connectionRetryCount and
 * AppConfig.isLiveStreamActive.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;

@SuppressLint("ValidFragment")
public class FragMeSettings extends CustomFragment {

    /**
     * Its checked state matches AppConfig.isLoginRequired, except while the confirmation dialog is
     * open after a user toggle.
     */
    private Switch mobileSwitch;
    /**
     * Private preference file "MioTVGOPref", opened in onCreate; the "data_streaming" key is read
     * there and written by the dialog's Yes button.
     */
    private SharedPreferences prefs;

    // Set while the switch is reset programmatically so the listener skips the dialog
    private int suppressMobileListener = 0;

    TextView inboxCount;

    /**
     * The hosting activity, captured in onCreate and used for the dialog and toasts, so
     * showMobileDataDialog needs onCreate to have run first.
     */
    private Context context;
    /**
     * Inflates the layout and sends all seven rows to the single clickListener, which picks the
     * action by view id.
     */
    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vContent = inflater.inflate(R.layout.frag_me_settings, container, false);

        RelativeLayout relAccount = (RelativeLayout) vContent.findViewById(R.id.settings_account);
        relAccount.setOnClickListener(clickListener);

        RelativeLayout relRemote = (RelativeLayout) vContent.findViewById(R.id.settings_remote);
        relRemote.setOnClickListener(clickListener);


        RelativeLayout relTour = (RelativeLayout) vContent.findViewById(R.id.settings_tour);
        relTour.setOnClickListener(clickListener);

        RelativeLayout relFaq = (RelativeLayout) vContent.findViewById(R.id.setting_faq);
        relFaq.setOnClickListener(clickListener);

        RelativeLayout relAbout = (RelativeLayout) vContent.findViewById(R.id.setting_about);
        relAbout.setOnClickListener(clickListener);

        RelativeLayout relAI = (RelativeLayout) vContent.findViewById(R.id.setting_inbox);
        relAI.setOnClickListener(clickListener);


        RelativeLayout relOut = (RelativeLayout) vContent.findViewById(R.id.setting_signout);
        relOut.setOnClickListener(clickListener);

        mobileSwitch = (Switch) vContent.findViewById(R.id.settings_icon_mobile);
        // The state is set before the listener is attached, so restoring it from the flag does not
        // open the dialog.
        mobileSwitch.setChecked(AppConfig.isLoginRequired);
        mobileSwitch.setOnCheckedChangeListener(mobileCheckListener);

        inboxCount = (TextView)vContent.findViewById(R.id.tv_inbox_count);
        // A zero or negative count hides the badge; a count of 3 shows "3".
        if(AppConfig.connectionRetryCount>0){
            inboxCount.setText(String.valueOf(AppConfig.connectionRetryCount));
        }else {
            inboxCount.setVisibility(View.GONE);
        }

        // Sign-out is offered only while AppConfig.isLiveStreamActive is true; the flag is read
        // only when the view is built.
        relOut.setVisibility(AppConfig.isLiveStreamActive ? View.VISIBLE : View.GONE);
        return vContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        prefs = context.getSharedPreferences(
                "MioTVGOPref", Context.MODE_PRIVATE);
        // Runs before onCreateView, so the switch starts from the stored value; a missing key
        // gives false.
        AppConfig.isLoginRequired = prefs.getBoolean("data_streaming", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // MeActivity is finished on every tap before the action runs, including taps on ids
            // that match no case.
            MeActivity.instance.finish();
            switch (v.getId()) {
                case R.id.settings_account:
                    // The account dialog is posted 100 ms later on a handler of the UI thread
                    // rather than shown in place, so it opens after this click and the finish
                    // request have been handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new DialogAccountSetting(MioTVGO.instance).showAccountDialog();
                        }
                    }, 100);
                    FirebaseTracker.getInstance().logScreen(getActivity(),
                            "me_settings_accountsetup", "me_settings_accountsetup");
                    break;

                case R.id.settings_remote:
                    // Without an active live stream the remote row falls back to the account
                    // dialog and logs nothing; an exception from the remote dialog is printed and
                    // the tap is still logged.
                    if (AppConfig.isLiveStreamActive) {
                        try {
                            MioTVGO.instance.showRemoteDialog(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        FirebaseTracker.getInstance().logScreen(getActivity(),
                                "me_settings_remotePairing", "me_settings_remotePairing");

                    } else {
                        new DialogAccountSetting(MioTVGO.instance).showAccountDialog();
                    }


                    break;

                case R.id.settings_tour:
                    MioTVGO.instance.openSettingsItem(3);
                    FirebaseTracker.getInstance().logScreen(getActivity(),
                            "me_settings_tour", "me_settings_tour");
                    break;

                case R.id.setting_faq:
                    MioTVGO.instance.openSettingsItem(4);
                    FirebaseTracker.getInstance().logScreen(getActivity(),
                            "me_settings_faq", "me_settings_faq");
                    break;

                case R.id.setting_about:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MioTVGO.instance.openSettingsItem(2);
                        }
                    }, 100);
                    FirebaseTracker.getInstance().logScreen(getActivity(),
                            "me_settings_about", "me_settings_about");
                    break;

                // Inbox and sign-out taps are not logged to FirebaseTracker.
                case R.id.setting_inbox:
                    MioTVGO.instance.openSettingsItem(8);
                    break;

                case R.id.setting_signout:
                    AppConfig.isRatingShown = false;
                    MioTVGO.instance.logout();
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mobileCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every change of checked state reaches here, whether from the user or from code; only
            // changes made while the counter is 0 open the dialog, and isChecked is ignored
            // because Yes inverts the stored flag instead.
            if (suppressMobileListener == 0) {
                showMobileDataDialog();
            }
        }
    };

    /**
     * Builds a new modal dialog on each call; the message is chosen from the flag before it
     * changes, so true shows settings_mobile_dialog2 and false shows settings_mobile_dialog.
     */
    public void showMobileDataDialog() {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.qa_setting_mobile);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
        msg.setText(AppConfig.isLoginRequired ? R.string.settings_mobile_dialog2 : R.string.settings_mobile_dialog);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // onMobileDataSettingChanged is called while the flag still holds its old value;
                // the flag is then inverted (false becomes true with the "enabled" toast, true
                // becomes false with "disabled") and matches the switch because the user just
                // moved it away from that value.
                MioTVUtils.onMobileDataSettingChanged(context);
                if (!AppConfig.isLoginRequired) {
                    AppConfig.isLoginRequired = true;
                    Toast.makeText(context, "Mobile data streaming has been enabled.", Toast.LENGTH_SHORT).show();
                } else if (AppConfig.isLoginRequired) {
                    AppConfig.isLoginRequired = false;
                    Toast.makeText(context, "Mobile data streaming has been disabled.", Toast.LENGTH_SHORT).show();
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("data_streaming", AppConfig.isLoginRequired);
                // commit() writes synchronously, so the stored value already matches the flag when
                // the dialog closes.
                editor.commit();
                // dismiss() does not fire the cancel listener, so the switch keeps the position
                // the user chose.
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No cancels the dialog, which resets the switch as Back does.
                dialog.cancel();
            }
        });
        // Touching outside does nothing, so the dialog closes only through Yes, No or Back.
        dialog.setCanceledOnTouchOutside(false);
        // Back can still cancel the dialog; No and Back both reset the switch to the stored flag.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // The mute wraps setChecked because that call fires mobileCheckListener
                // synchronously; without it, resetting the switch would reopen the dialog.
                suppressMobileListener = 1;
                mobileSwitch.setChecked(AppConfig.isLoginRequired);
                suppressMobileListener = 0;
            }
        });
        dialog.show();
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        FirebaseTracker.getInstance().logScreen(getActivity(),
                "me_settings", FragMeSettings.class.getSimpleName());
    }
}
