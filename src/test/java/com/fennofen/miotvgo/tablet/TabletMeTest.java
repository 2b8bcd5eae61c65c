/*
 * Drives the tablet's Me screen and checks which fragment each menu button loads into the content
 * frame, what the device manager and set-top box pages show to a signed-in user, that Me reopens
 * on the page last shown, and how the mobile-data switch follows its confirmation dialog. The
 * helpers run in order: me opens MeActivity from the header, then page taps a button on it and
 * returns the fragment loaded. Wi-Fi and sign-in come before Me is opened wherever the page needs
 * an account.
 */
package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.Switch;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.fragment.FragMeDeviceManager;
import com.fennofen.miotvgo.tablet.fragment.FragMeDownload;
import com.fennofen.miotvgo.tablet.fragment.FragMeMySetTopBox;
import com.fennofen.miotvgo.tablet.fragment.FragMeReminders;
import com.fennofen.miotvgo.tablet.fragment.FragMeRemoteRecordings;
import com.fennofen.miotvgo.tablet.fragment.FragMeSettings;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** On the tablet: the Me pages, the device manager, reporting a home issue (My Downloads: utils.TabletDownloadTest). */
public class TabletMeTest extends TabletTestBase {

    /**
     * Taps the header's Me item and builds the activity that tap asked for, already set up, so its
     * buttons can be found at once.
     */
    private static MeActivity me(MioTVGO main) throws Exception {
        tap(main.findViewById(R.id.menuMe));
        return next(main, MeActivity.class);
    }

    /**
     * Both conditions are needed: the fragment is attached before its view exists, and callers
     * read getView() on the result right away. The return type is Object, so each test casts to
     * the page it expects.
     */
    private static Object page(MeActivity me, int button) throws Exception {
        tap(me.findViewById(button));
        waitFor(() -> me.getFragmentManager().findFragmentById(R.id.contentFrame) != null
                && me.getFragmentManager().findFragmentById(R.id.contentFrame).getView() != null);
        return me.getFragmentManager().findFragmentById(R.id.contentFrame);
    }

    @Test
    public void meHubOpensEachPage() throws Exception {
        MeActivity me = me(main());
        assertTrue(page(me, R.id.btn_settings) instanceof FragMeSettings);
        assertTrue(page(me, R.id.btn_download) instanceof FragMeDownload);
        assertTrue(page(me, R.id.btn_reminders) instanceof FragMeReminders);
        assertTrue(page(me, R.id.btn_remote_recordings) instanceof FragMeRemoteRecordings);
        assertTrue(page(me, R.id.btn_my_set_top_box) instanceof FragMeMySetTopBox);
        assertTrue(page(me, R.id.btn_device_manager) instanceof FragMeDeviceManager);
        // currentPage is static on MeActivity, so it outlives each instance; the value expected is
        // the one left by the device manager, the last page opened.
        assertEquals(305, MeActivity.currentPage);
    }

    @Test
    public void checkInAtHomeListsTheHomeDevices() throws Exception {
        MioTVGO main = main();
        wifi();
        signIn();
        FragMeDeviceManager page = (FragMeDeviceManager) page(me(main), R.id.btn_device_manager);
        ListView devices = page.getView().findViewById(R.id.device_list);
        // The list fills asynchronously; waiting for the exact count of 2 keeps the row and "2 of
        // 3" checks from reading a half-filled adapter.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 2);
        // Row 0 is inflated straight from the adapter, so the check does not depend on the
        // ListView having laid out its children.
        assertNotNull(withText(devices.getAdapter().getView(0, null, devices), "Living room box"));
        // The leading space is part of the expected text, because withText matches the whole
        // string.
        assertNotNull(withText(page.getView(), " 2 of 3 devices"));
    }

    @Test
    public void homeIssueIsReportedOnceAnHour() throws Exception {
        MioTVGO main = main();
        wifi();
        signIn();
        FragMeMySetTopBox page = (FragMeMySetTopBox) page(me(main), R.id.btn_my_set_top_box);
        // The first report: the tap opens a confirmation dialog, and idle lets it show before
        // ShadowDialog is asked for it.
        tap(page.getView().findViewById(R.id.btn_bottom));
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom1));
        // The toast proves the first report went through before the second tap, which must then be
        // refused.
        toast("Report sent.");
        tap(page.getView().findViewById(R.id.btn_bottom));
        // The second attempt opens a dialog with the wait-one-hour text instead of sending again.
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.stb_report_wait_one_hour),
                ((android.widget.TextView) again.findViewById(R.id.main_text)).getText().toString());
    }

    /** Me opens again on the page the user left it on, the set-top box and device manager pages too. */
    @Test
    public void meReopensOnThePageLastShown() throws Exception {
        MioTVGO main = main();
        for (int button : new int[] {R.id.btn_my_set_top_box, R.id.btn_device_manager}) {
            MeActivity me = me(main);
            Object shown = page(me, button);
            tap(me.findViewById(R.id.img_close));
            // Closing must finish the activity; the next me() call builds a new instance, so the
            // page it restores can only come from state kept outside it.
            assertTrue(me.isFinishing());
            MeActivity again = me(main);
            // Only the fragment is awaited here, since the reopened activity loads the page itself
            // without a button tap.
            waitFor(() -> again.getFragmentManager().findFragmentById(R.id.contentFrame) != null);
            assertEquals(shown.getClass(), again.getFragmentManager().findFragmentById(R.id.contentFrame).getClass());
        }
    }

    /** Back on the mobile-data question leaves the switch on the stored setting, so a later Yes turns it on. */
    @Test
    public void backOnMobileDataQuestionKeepsTheStoredSetting() throws Exception {
        MeActivity me = me(main());
        FragMeSettings page = (FragMeSettings) page(me, R.id.btn_settings);
        Switch mobile = page.getView().findViewById(R.id.settings_icon_mobile);
        assertFalse(mobile.isChecked());
        tap(mobile);
        idle();
        Dialog question = ShadowDialog.getLatestDialog();
        // Back on the question is the case under test: the switch must fall back to the stored
        // value rather than keep the state the tap gave it.
        question.onBackPressed();
        idle();
        assertFalse(question.isShowing());
        assertFalse(mobile.isChecked());
        // A second tap asks the same question again; Yes then turns the switch on.
        tap(mobile);
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        idle();
        assertTrue(mobile.isChecked());
        // The choice is stored as data_streaming in MioTVGOPref; the default of false makes a
        // missing key fail.
        assertTrue(me.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE).getBoolean("data_streaming", false));
    }
}
