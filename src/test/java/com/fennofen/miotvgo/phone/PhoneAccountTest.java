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
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.activity.cast.ChangeEmailPWActivity;
import com.fennofen.miotvgo.phone.activity.cast.EmailRegistActivity;
import com.fennofen.miotvgo.phone.activity.cast.EmailUpdateSuccessActivity;
import com.fennofen.miotvgo.phone.activity.cast.PhoneOTPActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in by mobile OTP, sign out, the email account, devices and the age PIN. */
public class PhoneAccountTest extends PhoneTestBase {

    @Test
    public void mobileNumberAndOtpSignIn() throws Exception {
        startPhone();
        // A guest's account setup opens on the mobile sign-in screen.
        settings(R.id.settings_account);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sign-in by TV number beside it shows the terms link, which opens the page the backend's config names.
        tap(dialog.findViewById(R.id.btn_login_via_iptv));
        idle();
        tap(dialog.findViewById(R.id.tv_terms));
        idle();
        Dialog page = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        WebView terms = (WebView) firstView(page.getWindow().getDecorView(), v -> v instanceof WebView);
        assertEquals(backend.getBaseUrl() + "/terms", shadowOf(terms).getLastLoadedUrl());
        page.dismiss();
        // Back on account setup's menu, its first row is the mobile sign-in.
        tap(dialog.findViewById(R.id.left_image));
        idle();
        tap(dialog.findViewById(R.id.rl_menu1));
        idle();
        ((EditText) dialog.findViewById(R.id.et_mobileno)).setText("91234567");
        tap(dialog.findViewById(R.id.btn_login));
        waitFor(() -> phone.getString(R.string.link_enter_otp).equals(String.valueOf(((EditText) dialog.findViewById(R.id.et_mobileno)).getHint())));
        ((EditText) dialog.findViewById(R.id.et_mobileno)).setText("000000");
        idle();
        tap(dialog.findViewById(R.id.btn_login));
        waitFor(() -> "The OTP is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.isLiveStreamActive);
        ((EditText) dialog.findViewById(R.id.et_mobileno)).setText("123456");
        tap(dialog.findViewById(R.id.btn_login));
        waitFor(() -> AppConfig.isLiveStreamActive);
        assertEquals("91234567", AppConfig.pendingSeasonTitle);
    }

    @Test
    public void signOutFromMeSettings() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        MePhoneActivity me = me();
        waitFor(() -> me.findViewById(R.id.setting_signout) != null);
        tap(me.findViewById(R.id.setting_signout));
        assertFalse(AppConfig.isLiveStreamActive);
        tab(4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emailPasswordChangeIsVerifiedByOtp() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        accountRow(R.id.rl_menu5);
        ChangeEmailPWActivity change = open(phone);
        assertTrue(shows(change, "alice@example.com"));
        ((EditText) change.findViewById(R.id.change_email_pw)).setText("newpass1");
        ((EditText) change.findViewById(R.id.change_email_pw_confirm)).setText("newpass1");
        tap(change.findViewById(R.id.change_email_submit));
        PhoneOTPActivity otp = open(change);
        ((EditText) otp.findViewById(R.id.phone_otp)).setText("123456");
        tap(otp.findViewById(R.id.phone_otp_submit));
        EmailUpdateSuccessActivity done = open(otp);
        assertTrue(shows(done, "alice@example.com"));
        tap(done.findViewById(R.id.success_close));
        assertTrue(done.isFinishing());
    }

    @Test
    public void subscriberWithoutEmailRegistersOneVerifiedByOtp() throws Exception {
        startPhone();
        signIn("S2345678C", "62345678");
        accountRow(R.id.rl_menu5);
        EmailRegistActivity regist = open(phone);
        ((EditText) regist.findViewById(R.id.cast_email)).setText("carol@example.com");
        ((EditText) regist.findViewById(R.id.cast_email_password)).setText("carol1");
        ((EditText) regist.findViewById(R.id.cast_email_password_confirm)).setText("carol1");
        ((EditText) regist.findViewById(R.id.fennofen_tv_phone)).setText("92345678");
        tap(regist.findViewById(R.id.cast_email_submit));
        PhoneOTPActivity otp = open(regist);
        ((EditText) otp.findViewById(R.id.phone_otp)).setText("234567");
        tap(otp.findViewById(R.id.phone_otp_submit));
        android.app.Activity verified = open(otp);
        assertEquals("OTP verified and logged in successfully", ShadowToast.getTextOfLatestToast());
        tap(verified.findViewById(R.id.iv_back));
        // The backend now holds the email: the account screen opens on changing it.
        accountRow(R.id.rl_menu5);
        assertTrue(shows(open(phone), "carol@example.com"));
    }

    @Test
    public void deviceManagerListsAndAuthorisesDevices() throws Exception {
        wifi();
        startPhone();
        // Signing in on the home wifi checks in, which authorises this device beside the home's box.
        signIn("S1234567A", "61234567");
        waitFor(() -> AppConfig.castDeviceList.size() == 2);
        MePhoneActivity me = me();
        mePage(me, "DEVICE MANAGER");
        waitFor(() -> shows(me, "Living room box") && shows(me, " 2 of 3 devices"));
        String authorise = me.getString(R.string.AUTHORISE_THIS_DEVICE);
        assertFalse(shows(me, authorise));
        // Removing this device from the list offers to authorise it again.
        View row = find(me.findViewById(R.id.device_list), "a1b2c3d4e5f60718");
        while (row.findViewById(R.id.text_remove) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.text_remove));
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom1));
        waitFor(() -> shows(me, " 1 of 3 devices"));
        assertTrue(find(me.getWindow().getDecorView(), authorise).isShown());
        idle();
        tap(find(me.getWindow().getDecorView(), authorise));
        waitFor(() -> shows(me, " 2 of 3 devices"));
    }

    @Test
    public void agePinIsSetOnTheBackend() throws Exception {
        startPhone();
        signIn("S7654321B", "67654321");
        Dialog pin = pinForm("67654321");
        tap(pin.findViewById(R.id.btn_save));
        waitFor(() -> "Y".equals(AppConfig.lastAlertMessage));
        assertTrue(AppConfig.isPinVerified);
        // With no screen waiting on the PIN, the main screen reads the account's PIN state again.
        waitFor(() -> "Y".equals(AppConfig.parentalPinStatus));
    }

    /** The PIN row sets no PIN for a TV number that is not the account's own. */
    @Test
    public void agePinNeedsTheAccountNumber() throws Exception {
        startPhone();
        signIn("S2345678C", "62345678");
        Dialog pin = pinForm("12345678");
        int sent = backend.requests.size();
        tap(pin.findViewById(R.id.btn_save));
        assertEquals(phone.getString(R.string.pin_not_match_number), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.subList(sent, backend.requests.size()).toString().contains("SetR21Pin"));
    }

    /** Opens the PIN row's form and fills it with the TV number and the PIN 7777. */
    private Dialog pinForm(String tvNumber) throws Exception {
        // The PIN row ignores taps within a second of the device's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        accountRow(R.id.rl_pin_menu);
        idle();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edt_fennofen_no)).setText(tvNumber);
        for (int id : new int[] {R.id.edt_pin1, R.id.edt_pin2, R.id.edt_pin3, R.id.edt_pin4}) {
            pin.findViewById(id).setEnabled(true);
            pin.findViewById(id).requestFocus();
            ((EditText) pin.findViewById(id)).setText("7");
        }
        idle();
        return pin;
    }

    /** Opens account setup from the header's settings and taps the row of its menu. */
    private void accountRow(int row) throws Exception {
        settings(R.id.settings_account);
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(row));
    }
}
