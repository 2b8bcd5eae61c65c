/*
 * Exercises the Me hub on the phone: the page it opens on, its page titles, the About dialog
 * reached from settings, the once-an-hour home issue report, and the mobile-data switch going back
 * when its question is dismissed. Tests run from the phone screen through base-class helpers. The
 * contains helper walks a dialog's view tree breadth-first to find a view of a given class.
 */
package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import androidx.fragment.app.Fragment;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.fragment.MeFeedbackFragment;
import com.fennofen.miotvgo.phone.view.AboutDialogView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me hub with its settings, and reporting a home issue. */
public class PhoneMeTest extends PhoneTestBase {

    @Test
    public void meHubShowsItsPagesAndSettingsOpenAbout() throws Exception {
        startPhone();
        MePhoneActivity me = me();
        // The hub opens on its settings page, which the test reads as the pager adapter's title
        // for the current item.
        assertEquals("SETTINGS", me.viewPager.getAdapter().getPageTitle(me.viewPager.getCurrentItem()));
        assertTrue(shows(me, "DEVICE MANAGER") && shows(me, "MY DOWNLOADS"));
        tap(me.findViewById(R.id.setting_about));
        // About finishes Me before its dialog appears, so the test waits for the dialog
        // afterwards.
        assertTrue(me.isFinishing());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && contains(ShadowDialog.getLatestDialog(), AboutDialogView.class));
    }

    /**
     * Walks breadth-first from the dialog's decor view and returns true on the first view of the
     * class, including the root itself. It returns false only after every view in the tree has
     * been visited.
     */
    private static boolean contains(Dialog dialog, Class<?> cls) {
        android.view.View root = dialog.getWindow().getDecorView();
        java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            android.view.View v = queue.poll();
            if (cls.isInstance(v)) {
                return true;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    queue.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return false;
    }

    @Test
    public void homeIssueIsReportedOnceAnHour() throws Exception {
        wifi();
        startPhone();
        signIn("S1234567A", "61234567");
        MePhoneActivity me = me();
        mePage(me, "FEEDBACK");
        Fragment feedback = null;
        // The loop keeps the last MeFeedbackFragment the manager holds.
        for (Fragment f : me.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFeedbackFragment) {
                feedback = f;
            }
        }
        tap(feedback.getView().findViewById(R.id.btn_bottom));
        idle();
        // The report asks first, and its first bottom button confirms.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom1));
        waitFor(() -> "Report sent.".equals(ShadowToast.getTextOfLatestToast()));
        // A second report within the hour is not sent; the dialog it opens shows the wait-one-hour
        // text instead.
        tap(feedback.getView().findViewById(R.id.btn_bottom));
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                me.getString(R.string.stb_report_wait_one_hour)) != null);
    }

    /**
     * On Me's settings the user flips mobile-data streaming, then backs out of its question instead of
     * answering; the switch shows the setting that is kept.
     */
    @Test
    public void mobileDataSwitchGoesBackWhenItsQuestionIsDismissed() throws Exception {
        startPhone();
        MePhoneActivity me = me();
        android.widget.Switch mobileData = me.findViewById(R.id.settings_icon_mobile);
        // The switch is expected to mirror AppConfig.isLoginRequired, so that value is captured
        // before the tap for comparison afterwards.
        boolean kept = com.fennofen.miotvgo.tablet.utils.AppConfig.isLoginRequired;
        assertEquals(kept, mobileData.isChecked());
        tap(mobileData);
        idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Back dismisses the question without either answer being chosen.
        question.onBackPressed();
        idle();
        assertTrue(!question.isShowing());
        assertEquals(kept, com.fennofen.miotvgo.tablet.utils.AppConfig.isLoginRequired);
        // Both the stored setting and the switch must equal the value from before the tap.
        assertEquals(kept, mobileData.isChecked());
    }
}
