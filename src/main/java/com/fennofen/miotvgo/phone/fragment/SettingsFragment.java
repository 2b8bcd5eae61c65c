/*
 * Builds a settings screen of clickable rows plus a switch for AppConfig.isLoginRequired, which is
 * persisted under "data_streaming" in the private "MioTVGOPref" preferences. onCreate loads that
 * flag, and onCreateView then sets the switch from it and wires every row to one shared click
 * listener. That listener finishes the host activity and then dispatches by view id to
 * MioTVGOPhone.instance. Flipping the switch opens a confirmation dialog: Yes toggles and saves
 * the flag, while No or cancelling resets the switch with suppressToggle raised so the reset
 * doesn't reopen the dialog.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.view.DialogAccountSettingPhone;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class SettingsFragment extends Fragment {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Nonzero while the code itself sets the switch, which tells mobileDataListener to ignore that
     * change.
     */
    public int suppressToggle = 0;

    Switch mobileDataSwitch;

    TextView inboxCountView;

    private CompoundButton.OnCheckedChangeListener mobileDataListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            // The new checked value is not used; the dialog works from the stored flag, and the
            // switch is brought back in line with it on cancel.
            if (suppressToggle == 0) showMobileDataDialog();
        }
    };

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The host activity is finished before any branch runs; each branch then works through
            // the static MioTVGOPhone.instance.
            getActivity().finish();

            int id = v.getId();
            switch (id) {

                case R.id.settings_account:
                    new DialogAccountSettingPhone(MioTVGOPhone.instance).showAccountDialog();

                    FirebaseTracker.getInstance().logScreen(getActivity(), "me_settings_accountsetup",
                            "me_settings_accountsetup");

                    break;

                case R.id.settings_remote:
                    // When AppConfig.isLiveStreamActive is set, the remote is opened and logged,
                    // and any exception from it is only printed. Otherwise the account dialog
                    // opens with argument 1 and no screen is logged.
                    if (AppConfig.isLiveStreamActive) {
                        try {
                            MioTVGOPhone.instance.showRemote(1);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        FirebaseTracker.getInstance().logScreen(getActivity(), "me_settings_remotePairing",
                                "me_settings_remotePairing");
                    } else {
                        new DialogAccountSettingPhone(MioTVGOPhone.instance, 1).showAccountDialog();
                    }

                    break;

                case R.id.settings_tour:
                    MioTVGOPhone.instance.showPage(3);

                    FirebaseTracker.getInstance().logScreen(getActivity(), "me_settings_tour",
                            "me_settings_tour");
                    break;

                case R.id.setting_faq:
                    MioTVGOPhone.instance.showPage(4);

                    FirebaseTracker.getInstance().logScreen(getActivity(), "me_settings_faq",
                            "me_settings_faq");
                    break;

                case R.id.setting_about:
                    MioTVGOPhone.instance.showPage(2);

                    FirebaseTracker.getInstance().logScreen(getActivity(), "me_settings_about",
                            "me_settings_about");
                    break;

                // The inbox and sign-out rows log no screen event.
                case R.id.setting_inbox:
                    MioTVGOPhone.instance.showPage(8);
                    break;

                case R.id.setting_signout:
                    // The rating flag is cleared before logout.
                    AppConfig.isRatingShown = false;
                    MioTVGOPhone.instance.logout();
                    break;

            }
        }

    };

    public void showMobileDataDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // The message depends on the current state of the flag, so the question matches the
        // direction the switch was moved.
        alertDialog.setMessage(AppConfig.isLoginRequired ? R.string.settings_mobile_dialog2 : R.string.settings_mobile_dialog);
        alertDialog.setTitle("Streamly");

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Yes inverts the stored flag: false becomes true with an "enabled" toast, and
                // true becomes false with a "disabled" toast. The switch already shows the new
                // position, so it is not touched here.
                if (!AppConfig.isLoginRequired) {
                    AppConfig.isLoginRequired = true;
                    Toast.makeText(context, "Mobile data streaming has been enabled.", Toast.LENGTH_SHORT).show();
                } else if (AppConfig.isLoginRequired) {
                    AppConfig.isLoginRequired = false;
                    Toast.makeText(context, "Mobile data streaming has been disabled.", Toast.LENGTH_SHORT).show();
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("data_streaming", AppConfig.isLoginRequired);
                // commit writes synchronously, so the saved value matches AppConfig before the
                // dialog closes.
                editor.commit();

                dialog.dismiss();
            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // No cancels the dialog, which puts the switch back as dismissing does.
                dialog.cancel();
            }
        });
        // "No" and dismissing without an answer put the switch back to the saved state.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // setChecked fires mobileDataListener, and raising suppressToggle around it stops
                // a second dialog. Example: with the flag false, the user turns the switch on and
                // answers No, so the switch is set back to off without a new dialog.
                suppressToggle = 1;
                mobileDataSwitch.setChecked(AppConfig.isLoginRequired);
                suppressToggle = 0;
            }
        });
        alertDialog.create().show(); // Showing Alert Message
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getActivity();
        prefs = context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
        // Defaults to false when nothing was saved; this runs before onCreateView reads the flag.
        AppConfig.isLoginRequired = prefs.getBoolean("data_streaming", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MioTVGOPhone.isReady = true;

        View rootView = inflater.inflate(R.layout.frag_me_setting_phone, container, false);
        rootView.setPadding(10, 10, 10, 10);

        RelativeLayout settingsAccount = (RelativeLayout) rootView.findViewById(R.id.settings_account);
        settingsAccount.setOnClickListener(settingsClickListener);

        RelativeLayout settingsRemote = (RelativeLayout) rootView.findViewById(R.id.settings_remote);
        settingsRemote.setOnClickListener(settingsClickListener);

        RelativeLayout settingsTour = (RelativeLayout) rootView.findViewById(R.id.settings_tour);
        settingsTour.setOnClickListener(settingsClickListener);

        RelativeLayout faq = (RelativeLayout) rootView.findViewById(R.id.setting_faq);
        faq.setOnClickListener(settingsClickListener);

        RelativeLayout about = (RelativeLayout) rootView.findViewById(R.id.setting_about);
        about.setOnClickListener(settingsClickListener);

        RelativeLayout inbox = (RelativeLayout) rootView.findViewById(R.id.setting_inbox);
        inbox.setOnClickListener(settingsClickListener);

        RelativeLayout signOut = (RelativeLayout) rootView.findViewById(R.id.setting_signout);
        signOut.setOnClickListener(settingsClickListener);

        mobileDataSwitch = (Switch) rootView.findViewById(R.id.settings_icon_mobile);
        // The checked state is set before the listener is attached, so the initial value opens no
        // dialog.
        mobileDataSwitch.setChecked(AppConfig.isLoginRequired);
        mobileDataSwitch.setOnCheckedChangeListener(mobileDataListener);

        inboxCountView = (TextView) rootView.findViewById(R.id.tv_inbox_count);
        // The badge shows AppConfig.connectionRetryCount when it is positive and is hidden at zero
        // or below.
        int cnt = AppConfig.connectionRetryCount;
        if (cnt > 0) inboxCountView.setText(String.valueOf(cnt));
        else inboxCountView.setVisibility(View.GONE);

        // Sign-out is offered only while AppConfig.isLiveStreamActive is set.
        signOut.setVisibility(AppConfig.isLiveStreamActive ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseTracker.getInstance().logScreen(getActivity(), "me_settings",
                SettingsFragment.class.getSimpleName());
    }

}
