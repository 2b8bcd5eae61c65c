/*
 * Shared setup and UI helpers for the tablet tests, run under a landscape large-screen
 * configuration. Before each test the secure preferences are cleared, the shadow clock is advanced
 * and a fixed Android ID is set; main() then starts the app from the launcher. The helpers work on
 * real views: withText finds a TextView by its exact text, tapTarget and besides climb the parent
 * chain to a clickable view or to a container holding an id, and shown waits on MioTVGO's static
 * currentFragment. Sign-in runs askOtp then enterOtp and ends once AppConfig reports an active
 * live stream and account info.
 */
package com.fennofen.miotvgo.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;
import java.util.concurrent.Callable;
import com.fennofen.miotvgo.SecurePreferences;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tablet UI from the launcher, against the backend stand-in. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public abstract class TabletTestBase extends BackendTestBase {

    /** Each test is a fresh install: the process-wide secure preferences start empty. */
    @Before
    public void freshInstall() {
        // The instance is process-wide, so without this one test's sign-in would carry into the
        // next.
        SecurePreferences.getInstance(RuntimeEnvironment.getApplication(), true).clear();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // A fixed Android ID gives every run the same device identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9d41e07b68");
    }

    /** The tablet's main screen, reached from the launcher. */
    protected static MioTVGO main() throws Exception {
        return (MioTVGO) startApp();
    }

    /** Starts the activity the given one asked for, and returns it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // nextStarted takes the next Intent that from started; setup() runs the new activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, nextStarted(from)).setup().get();
    }

    /** Waits until the main screen shows a fragment of the given type, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T> T shown(final Class<T> type) throws Exception {
        // currentFragment is static and replaced as the user navigates, so both the type and a
        // created view are awaited; the unchecked cast is covered by the isInstance check.
        waitFor(() -> type.isInstance(MioTVGO.currentFragment) && MioTVGO.currentFragment.getView() != null);
        return (T) MioTVGO.currentFragment;
    }

    /** The view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        // Whole-text match, not substring; the first TextView that firstView meets wins.
        return firstView(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Goes back to the home screen and waits until its row with this title holds the item. */
    protected static void homeRowShows(MioTVGO main, String row, String item) throws Exception {
        MioTVGO.navigateTo(0, null);
        waitFor(() -> {
            View title = withText(main.findViewById(R.id.category_layout), row);
            // besides limits the item search to that row's recycler, so the same title in another
            // row does not count.
            return title != null && withText(besides(title, R.id.category_recycler), item) != null;
        });
    }

    /** Waits until root shows the text, then taps it (or the nearest ancestor that takes taps). */
    protected static void tap(final View root, final String text) throws Exception {
        // The text may appear only after loading, so it is awaited first and then looked up again.
        waitFor(() -> withText(root, text) != null);
        View v = withText(root, text);
        tap(tapTarget(v));
    }

    protected static void toast(final String text) throws Exception {
        // Only the latest toast is compared, so an older toast with this text no longer counts
        // once another has replaced it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the account dialog and asks for a login OTP for the mobile number; returns the dialog on its OTP page. */
    protected static Dialog askOtp(String mobile) throws Exception {
        settings(MioTVGO.instance, R.id.accounts_setup);
        final Dialog d = DialogAccountSetting.dialog;
        final EditText field = d.findViewById(R.id.et_mobileno);
        field.setText(mobile);
        tap(d.findViewById(R.id.btn_login));
        // The login tap swaps in the OTP field under the same id; the wait ends when findViewById
        // returns a different view from the one typed into.
        waitFor(() -> d.findViewById(R.id.et_mobileno) != field);
        return d;
    }

    /**
     * Types into whatever field now carries the et_mobileno id (the OTP field after askOtp) and
     * submits with the same login button.
     */
    protected static void enterOtp(Dialog d, String otp) throws Exception {
        ((TextView) d.findViewById(R.id.et_mobileno)).setText(otp);
        tap(d.findViewById(R.id.btn_login));
    }

    /** Signs alice in by mobile number and OTP. */
    public static void signIn() throws Exception {
        signIn("91234567", "123456");
    }

    protected static void signIn(String mobile, String otp) throws Exception {
        enterOtp(askOtp(mobile), otp);
        // Sign-in counts as done only when both are set, so later entitlement checks see a loaded
        // account.
        waitFor(() -> AppConfig.isLiveStreamActive && AppConfig.accountInfo != null);
    }

    /** Taps a tab of the action bar; a user's taps are over a second apart, and the bar drops quicker ones. */
    protected static void tab(int index) throws Exception {
        // One second of looper time before each tap keeps back-to-back tab() calls from being
        // dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(MioTVGO.actionBar.getChildAt(index));
    }

    /** Taps the header's Settings, then the row of its menu. */
    protected static void settings(MioTVGO main, int row) throws Exception {
        tap(main.findViewById(R.id.menuSettings));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The popup appears only after a looper pass, so idle runs before the lookup; the second
        // idle lets the row's tap take effect.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run what is due (a dialog just shown is laid out). */
    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view a user's tap on this view lands on: the view itself, or its nearest ancestor that takes taps. */
    protected static View tapTarget(View v) {
        // Precondition: v or one of its ancestors has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view with this id in the part of the screen that v belongs to: under v's nearest ancestor that holds one. */
    protected static <T extends View> T besides(View v, int id) {
        // Precondition: some ancestor holds the id; the nearest one wins, so a heading finds the
        // grid of its own section and not a neighbour's.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Opens On Demand from the tab bar and returns its page; a guest's first visit shows its tips over it, which the user taps away. */
    protected static View onDemand() throws Exception {
        tab(3);
        // peek leaves the Intent queued, so when it is not the tips screen the caller can still
        // take it.
        android.content.Intent tips = shadowOf(MioTVGO.instance).peekNextStartedActivity();
        if (tips != null && com.fennofen.miotvgo.tablet.activity.SettingTipsActivity.class.getName().equals(tips.getComponent().getClassName())) {
            Activity page = next(MioTVGO.instance, com.fennofen.miotvgo.tablet.activity.SettingTipsActivity.class);
            // Tapping the first guide page dismisses the tips, and the activity must then be
            // finishing.
            tap(((android.view.ViewGroup) page.findViewById(R.id.guidePages)).getChildAt(0));
            org.junit.Assert.assertTrue(page.isFinishing());
        }
        return shown(com.fennofen.miotvgo.tablet.fragment.FragSVOD.class).getView();
    }
}
