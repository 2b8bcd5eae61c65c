/*
 * Gives the phone UI tests one set of steps for driving the app as a user would. Before each test
 * the device gets an id and the secure preferences are cleared. startPhone stores the started main
 * activity in phone, and the tab, sign-in, header, settings and Me helpers all reach their views
 * through that field, so startPhone must run first. Delayed work comes due by moving the main
 * looper's clock with later or by draining it with idle, never by sleeping. open turns the intent
 * that the last tap started into a created activity, and find walks a view tree for the first
 * TextView holding a string.
 */
package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The phone start and the steps the phone tests share: signing in, opening what the app starts, finding shown text. */
abstract class PhoneTestBase extends BackendTestBase {

    /**
     * Set only by startPhone. tab, signIn, header, settings and me dereference it, so calling any
     * of them before startPhone throws a NullPointerException.
     */
    MioTVGOPhone phone;

    /** A device has an ANDROID_ID, which the app registers as its device id; Robolectric has none. */
    @org.junit.Before
    public void giveDeviceAnId() {
        // Runs before every test, so the app reads the same id on each run.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** A test's new application is a new process: nothing is kept from an earlier sign-in. */
    @org.junit.Before
    public void freshInstall() {
        com.fennofen.miotvgo.SecurePreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication(), true).clear();
    }

    MioTVGOPhone startPhone() throws Exception {
        phone = (MioTVGOPhone) startApp();
        return phone;
    }

    /** Taps a tab of the tab bar; a user's taps are over a second apart, and the bar drops quicker ones. */
    void tab(int index) throws Exception {
        // Each call moves the clock a full second before tapping, so tab(2) followed by tab(0)
        // lands the two taps a second apart.
        later(1000);
        tap(phone.tabBar.getChildAt(index));
    }

    /** Lets the device's clock run on, so that the app's delayed work comes due. */
    static void later(long millis) {
        // idleFor moves Robolectric's shadowed clock and runs every main-looper task due by then,
        // with no real time passing. For example, later(1000) runs a task posted with an 800 ms
        // delay but leaves one posted with 1200 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Signs in with the identity and TV numbers on the account dialog that the header's remote opens for a guest. */
    void signIn(String identityNo, String tvNo) throws Exception {
        tap(header(R.id.remote));
        // Runs the tap's posted work so the account dialog exists before it is fetched as the
        // latest dialog.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etext_idno)).setText(identityNo);
        ((EditText) dialog.findViewById(R.id.etext_tvno)).setText(tvNo);
        tap(dialog.findViewById(R.id.btn_bottom));
        // The wait ends on the app's static live-stream flag. The dialog is dismissed only after
        // that, so it stays up while the sign-in is in flight.
        waitFor(() -> AppConfig.isLiveStreamActive);
        dialog.dismiss();
    }

    /** Creates the activity the given one started, as the system would. */
    static <T extends Activity> T open(Activity from) throws Exception {
        // nextStarted gives the intent the activity last asked to start, and the class name of
        // that intent's component picks the activity class. setup then takes the activity through
        // create, start and resume with that intent. The unchecked cast is settled by the caller's
        // assignment, which throws ClassCastException there on a mismatch.
        Intent next = nextStarted(from);
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The first view under root whose text contains the given text, or null. */
    static TextView find(View root, String text) {
        // The match uses contains, so "15" also matches "15 mins". The cast always succeeds on a
        // non-null result because the predicate accepts only TextViews.
        return (TextView) firstView(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /**
     * Searches the whole window from the decor view, action bar included. Visibility isn't tested,
     * so hidden text also counts.
     */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The popup window the app showed last. */
    static android.widget.PopupWindow popup() {
        // Read from the application's shadow, so it finds popups shown by any activity.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idle() {
        // Runs only the tasks already due without moving the clock; delayed tasks wait for later.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The main screen's header control with this id (me, remote, setting). */
    View header(int id) {
        // The header is the support action bar's custom view, so an id that isn't in that view
        // gives null.
        return phone.getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Taps the header's settings, then the row of its menu. */
    void settings(int row) throws Exception {
        tap(header(R.id.setting));
        idle();
        // The menu is looked up as the latest popup, which is why the idle above must first run
        // the tap that shows it.
        tap(popup().getContentView().findViewById(row));
    }

    /** Taps the header's Me and returns the Me screen it opens. */
    com.fennofen.miotvgo.phone.activity.MePhoneActivity me() throws Exception {
        tap(header(R.id.me));
        // The Me screen is built from the intent the tap started from the main activity; the
        // return type fixes T as MePhoneActivity.
        return open(phone);
    }

    /** Taps the title left of Me's open page until the page with this title is open. */
    static void mePage(com.fennofen.miotvgo.phone.activity.MePhoneActivity me, String title) throws Exception {
        // Capped at six taps, so a title that is never reached ends the loop and the assertion
        // below reports it. Each pass taps the title of the page at getCurrentItem() - 1, so the
        // wanted page must lie to the left of the current one.
        for (int i = 0; i < 6 && !title.equals(me.viewPager.getAdapter().getPageTitle(me.viewPager.getCurrentItem())); i++) {
            String left = me.viewPager.getAdapter().getPageTitle(me.viewPager.getCurrentItem() - 1).toString();
            tap(find(me.tabStrip, left));
            later(1000);
            me.viewPager.computeScroll(); // the frame that ends the pager's scroll, which Robolectric doesn't draw
            idle();
        }
        assertEquals(title, me.viewPager.getAdapter().getPageTitle(me.viewPager.getCurrentItem()));
    }
}
