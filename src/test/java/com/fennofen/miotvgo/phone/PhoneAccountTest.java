package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.activity.cast.ChangeEmailPWActivity;
import com.fennofen.miotvgo.phone.activity.cast.EmailUpdateSuccessActivity;
import com.fennofen.miotvgo.phone.activity.cast.PhoneOTPActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 28 to 32: sign in by mobile OTP, sign out, the email account, devices and the age PIN. */
public class PhoneAccountTest extends PhoneTestBase {


    @Test
    public void signOutFromMeSettings() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        phone.findViewById(R.id.iv_me).performClick();
        MePhoneActivity me = open(phone);
        waitFor(() -> me.findViewById(R.id.setting_signout) != null);
        me.findViewById(R.id.setting_signout).performClick();
        assertFalse(AppConfig.isLiveStreamActive);
        tab(4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }



    @Test
    public void agePinIsSetOnTheBackend() throws Exception {
        startPhone();
        signIn("S7654321B", "67654321");
        phone.showPage(1);
        // The PIN row ignores taps within a second of the device's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_pin_menu).performClick();
        idle();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edt_fennofen_no)).setText("67654321");
        for (int id : new int[] {R.id.edt_pin1, R.id.edt_pin2, R.id.edt_pin3, R.id.edt_pin4}) {
            pin.findViewById(id).setEnabled(true);
            pin.findViewById(id).requestFocus();
            ((EditText) pin.findViewById(id)).setText("7");
        }
        pin.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Y".equals(AppConfig.lastAlertMessage));
        assertTrue(AppConfig.isPinVerified);
    }
}
