package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SecurePreferences;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.activity.cast.ChangeEmailPWActivity;
import com.fennofen.miotvgo.phone.activity.cast.EmailRegistActivity;
import com.fennofen.miotvgo.phone.activity.cast.EmailUpdateSuccessActivity;
import com.fennofen.miotvgo.phone.activity.cast.PhoneOTPActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 28 to 32: sign in by mobile OTP, sign out, the email account, devices and the age PIN. */
public class PhoneAccountTest extends PhoneTestBase {

    /** A test's new application is a new process: nothing is kept from an earlier sign-in. */
    @Before
    public void freshInstall() {
        SecurePreferences.getInstance(RuntimeEnvironment.getApplication(), true).clear();
    }

    @Test
    public void mobileNumberAndOtpSignIn() throws Exception {
        startPhone();
        // A guest's account setup opens on the mobile sign-in screen.
        phone.showPage(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Its terms link opens the page the backend's config names.
        dialog.findViewById(R.id.tv_terms).performClick();
        idle();
        Dialog page = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        WebView terms = (WebView) firstView(page.getWindow().getDecorView(), v -> v instanceof WebView);
        assertEquals(backend.getBaseUrl() + "/terms", shadowOf(terms).getLastLoadedUrl());
        page.dismiss();
        ((EditText) dialog.findViewById(R.id.et_mobileno)).setText("91234567");
        dialog.findViewById(R.id.btn_login).performClick();
        waitFor(() -> phone.getString(R.string.link_enter_otp).equals(String.valueOf(((EditText) dialog.findViewById(R.id.et_mobileno)).getHint())));
        ((EditText) dialog.findViewById(R.id.et_mobileno)).setText("000000");
        dialog.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "The OTP is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.isLiveStreamActive);
        ((EditText) dialog.findViewById(R.id.et_mobileno)).setText("123456");
        dialog.findViewById(R.id.btn_login).performClick();
        waitFor(() -> AppConfig.isLiveStreamActive);
        assertEquals("91234567", AppConfig.pendingSeasonTitle);
    }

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
    public void emailPasswordChangeIsVerifiedByOtp() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        phone.showPage(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_menu5).performClick();
        ChangeEmailPWActivity change = open(phone);
        assertTrue(shows(change, "alice@example.com"));
        ((EditText) change.findViewById(R.id.change_email_pw)).setText("newpass1");
        ((EditText) change.findViewById(R.id.change_email_pw_confirm)).setText("newpass1");
        change.findViewById(R.id.change_email_submit).performClick();
        PhoneOTPActivity otp = open(change);
        ((EditText) otp.findViewById(R.id.phone_otp)).setText("123456");
        otp.findViewById(R.id.phone_otp_submit).performClick();
        EmailUpdateSuccessActivity done = open(otp);
        assertTrue(shows(done, "alice@example.com"));
    }

    @Test
    public void subscriberWithoutEmailRegistersOneVerifiedByOtp() throws Exception {
        startPhone();
        signIn("S2345678C", "62345678");
        phone.showPage(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_menu5).performClick();
        EmailRegistActivity regist = open(phone);
        ((EditText) regist.findViewById(R.id.cast_email)).setText("carol@example.com");
        ((EditText) regist.findViewById(R.id.cast_email_password)).setText("carol1");
        ((EditText) regist.findViewById(R.id.cast_email_password_confirm)).setText("carol1");
        ((EditText) regist.findViewById(R.id.fennofen_tv_phone)).setText("92345678");
        regist.findViewById(R.id.cast_email_submit).performClick();
        PhoneOTPActivity otp = open(regist);
        ((EditText) otp.findViewById(R.id.phone_otp)).setText("234567");
        otp.findViewById(R.id.phone_otp_submit).performClick();
        open(otp);
        assertEquals("OTP verified and logged in successfully", ShadowToast.getTextOfLatestToast());
        // The backend now holds the email: the account screen opens on changing it.
        phone.showPage(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_menu5).performClick();
        assertTrue(shows(open(phone), "carol@example.com"));
    }

    @Test
    public void deviceManagerListsAndAuthorisesDevices() throws Exception {
        wifi();
        startPhone();
        // Signing in on the home wifi checks in, which authorises this device beside the home's box.
        signIn("S1234567A", "61234567");
        waitFor(() -> AppConfig.castDeviceList.size() == 2);
        phone.findViewById(R.id.iv_me).performClick();
        MePhoneActivity me = open(phone);
        me.viewPager.setCurrentItem(me.viewPager.getCurrentItem() - 1);
        waitFor(() -> shows(me, "Living room box") && shows(me, " 2 of 3 devices"));
        String authorise = me.getString(R.string.AUTHORISE_THIS_DEVICE);
        assertFalse(shows(me, authorise));
        // Removing this device from the list offers to authorise it again.
        ((View) find(me.findViewById(R.id.device_list), "a1b2c3d4e5f60718").getParent()).findViewById(R.id.text_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom1).performClick();
        waitFor(() -> shows(me, " 1 of 3 devices"));
        assertTrue(find(me.getWindow().getDecorView(), authorise).isShown());
        find(me.getWindow().getDecorView(), authorise).performClick();
        waitFor(() -> shows(me, " 2 of 3 devices"));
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
        // With no screen waiting on the PIN, the main screen reads the account's PIN state again.
        waitFor(() -> "Y".equals(AppConfig.parentalPinStatus));
    }
}
