/*
 * Robolectric tests drive the tablet app's account screens end to end: sign-in with a one-time
 * code, sign-out from the Me settings, creating an age-restriction PIN, refusing a PIN for another
 * TV number, and opening the remote-recording setup. Each test starts the main activity and steers
 * it with the base class's helpers. It then checks the static state in AppConfig, the dialog held
 * in DialogAccountSetting.dialog, the toasts, or the requests recorded by the test backend. Taps
 * come after waits and looper idles, because the settings rows and dialogs appear only once queued
 * main-thread work has run.
 */
package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;
import java.time.Duration;

/** On the tablet: sign in by OTP, sign out, the age-restriction PIN. */
public class TabletAccountTest extends TabletTestBase {

    @Test
    public void otpLoginSignsIn() throws Exception {
        MioTVGO main = main();
        // The app starts signed out, so live streaming is off before any code is entered.
        assertFalse(AppConfig.isLiveStreamActive);
        Dialog d = askOtp("91234567");
        enterOtp(d, "654321");
        // A wrong code leaves the same dialog open for a second try and does not sign the user in.
        toast("The OTP is not correct.");
        assertFalse(AppConfig.isLiveStreamActive);
        enterOtp(d, "123456");
        toast("Account details saved successfully.");
        // Polls until the saved user info loads, since saving can finish after the success toast.
        waitFor(() -> MioTVUtils.loadUserInfo(main));
        assertEquals("S1234567A", AppConfig.newIdentityId);
        assertEquals("91234567", AppConfig.linkedMobileNo);
    }

    @Test
    public void signOutFromMeSettings() throws Exception {
        MioTVGO main = main();
        signIn();
        tap(main.findViewById(R.id.menuMe));
        MeActivity me = next(main, MeActivity.class);
        tap(me.findViewById(R.id.btn_settings));
        // The settings view is added later, so the test waits for the sign-out row and then idles
        // the looper so the row can take the tap.
        waitFor(() -> me.findViewById(R.id.setting_signout) != null);
        idle();
        tap(me.findViewById(R.id.setting_signout));
        assertFalse(AppConfig.isLiveStreamActive);
        assertFalse(MioTVUtils.loadUserInfo(main));
    }

    /** Me, Settings, Account setup, the PIN row: a new PIN is saved and the account then knows it. */
    @Test
    public void r21PinIsCreatedFromMeSettings() throws Exception {
        MioTVGO main = main();
        signIn("98765432", "654321");
        // Keeps the dialog that sign-in left in the shared static, so the check below can tell a
        // newly shown account dialog from it.
        Dialog signInDialog = DialogAccountSetting.dialog;
        tap(main.findViewById(R.id.menuMe));
        MeActivity me = next(main, MeActivity.class);
        tap(me.findViewById(R.id.btn_settings));
        waitFor(() -> me.findViewById(R.id.settings_account) != null);
        idle();
        tap(me.findViewById(R.id.settings_account));
        // Advances the main looper's clock by 100 ms so that work posted with a delay, such as
        // showing the account dialog, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog account = DialogAccountSetting.dialog;
        assertTrue(account != signInDialog && account.isShowing());
        idle();
        tap(account.findViewById(R.id.rl_pin_menu));
        Dialog create = pinDialog(main);
        ((TextView) create.findViewById(R.id.edt_fennofen_no)).setText("67654321");
        type(create, "2468");
        idle();
        tap(create.findViewById(R.id.btn_save));
        toast(main.getString(R.string.pin_success));
        assertFalse(create.isShowing());
        // The PIN status turns "Y" only once the backend's reply is handled, which can come after
        // the toast.
        waitFor(() -> "Y".equals(AppConfig.parentalPinStatus));
        idle();
        tap(account.findViewById(R.id.rl_pin_menu));
        // A second tap on the PIN row now shows the already-set message in place of the create
        // form.
        assertTrue(withText(account.getWindow().getDecorView(), main.getString(R.string.already_pin)) != null);
    }

    /** Account setup's PIN form sets no new PIN for a TV number that is not the account's own. */
    @Test
    public void pinFormNeedsTheAccountNumber() throws Exception {
        MioTVGO main = main();
        signIn();
        // This account already has a PIN, so the PIN row opens the form that asks for a TV number
        // and a PIN.
        waitFor(() -> "Y".equals(AppConfig.parentalPinStatus));
        settings(main, R.id.accounts_setup);
        Dialog account = DialogAccountSetting.dialog;
        tap(account.findViewById(R.id.rl_pin_menu));
        ((TextView) account.findViewById(R.id.etext_tvno)).setText("12345678");
        ((TextView) account.findViewById(R.id.etext_pinno)).setText("2468");
        // Counts the requests sent so far, so only the ones after the tap are searched below.
        int sent = backend.requests.size();
        tap(account.findViewById(R.id.btn_bottom));
        assertEquals(main.getString(R.string.err_pin_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.subList(sent, backend.requests.size()).toString().contains("SetR21Pin"));
    }

    /** Account setup's remote recording row, before remote recording is set up, opens its setup: record, then the account's numbers. */
    @Test
    public void remoteRecordingRowOpensItsSetup() throws Exception {
        MioTVGO main = main();
        signIn();
        settings(main, R.id.accounts_setup);
        tap(DialogAccountSetting.dialog.findViewById(R.id.rl_menu3));
        idle();
        // The setup dialog is kept in no static field, so the latest dialog shown is taken.
        Dialog setup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(setup.findViewById(R.id.acct_btn_record));
        idle();
        // After record, both the number field and the next button show; back and close then leave
        // the setup.
        assertTrue(setup.findViewById(R.id.acct_edit_iptv).isShown() && setup.findViewById(R.id.acct_btn_next).isShown());
        tap(setup.findViewById(R.id.acct_btn_back));
        idle();
        tap(setup.findViewById(R.id.acct_btn_close));
    }
}
