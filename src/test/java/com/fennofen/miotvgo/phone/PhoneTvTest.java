package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.fragment.FragTVPhone;
import com.fennofen.miotvgo.phone.view.s.ChannelTimelineView;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6, 7, 9 and 10: the TV guide, a programme's detail, reminders and network recordings. */
public class PhoneTvTest extends PhoneTestBase {

    /** Opens the TV tab and waits for the guide's rows. */
    private void openGuide() throws Exception {
        tab(2);
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragTVPhone && rows(phone.getWindow().getDecorView(), new ArrayList<>()).size() >= 4);
        // The rows on screen draw their programmes a moment after the guide lays out.
        later(1000);
        later(1000);
    }

    private static List<ChannelTimelineView> rows(View v, List<ChannelTimelineView> out) {
        if (v instanceof ChannelTimelineView) {
            out.add((ChannelTimelineView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The x of the first programme on the channel's row that starts at least minutesAhead from now. */
    private int programmeX(ChannelTimelineView row, int minutesAhead) throws Exception {
        // The row learns where its programmes are when it draws them; it draws them once its tile is in view.
        row.draw(new Canvas(Bitmap.createBitmap(6000, 80, Bitmap.Config.ARGB_8888)));
        long from = System.currentTimeMillis() + minutesAhead * 60000L;
        for (int x = 0; x < 6000; x++) {
            Program p = row.programAt(x);
            if (p != null && (minutesAhead < 0 || AppConfig.isoDateTimeFormat.parse(p.getStartTime()).getTime() >= from)) {
                return x;
            }
        }
        throw new AssertionError("no programme");
    }

    /** Taps a programme on channel 101's row, as the user does, and waits for its detail page. */
    private Program openProgramme(int minutesAhead) throws Exception {
        ChannelTimelineView row = null;
        for (ChannelTimelineView r : rows(phone.getWindow().getDecorView(), new ArrayList<>())) {
            if (r.getChannelNumber() == 101) {
                row = r;
            }
        }
        int x = programmeX(row, minutesAhead);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        Program p = row.programAt(x);
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragChannelDetialPhone && shows(phone, p.getTitle()));
        return p;
    }

    @Test
    public void guideListsChannelsWithTheirProgrammes() throws Exception {
        startPhone();
        openGuide();
        assertTrue(shows(phone, "101"));
        assertTrue(shows(phone, "104"));
        ChannelTimelineView row = rows(phone.getWindow().getDecorView(), new ArrayList<>()).get(0);
        Program now = row.programAt(programmeX(row, -1));
        assertTrue(Arrays.asList("Morning Briefing", "World Report", "Business Today", "Evening News").contains(now.getTitle()));
    }

    @Test
    public void programmeOpensItsDetail() throws Exception {
        startPhone();
        openGuide();
        Program p = openProgramme(-1);
        assertTrue(shows(phone, "News Now"));
        assertNotNull(p.getStartTime());
    }

    @Test
    public void reminderIsSetListedInMeAndCancelled() throws Exception {
        startPhone();
        openGuide();
        Program p = openProgramme(75);
        phone.findViewById(R.id.iv_phonedetial_whatchnow).performClick();
        View popup = popup().getContentView();
        TableLayout options = popup.findViewById(R.id.remind_me_table);
        find(options, "15").performClick();
        assertEquals(1, AppConfig.reminder5Map.size());
        assertTrue(shows(phone, "15 mins"));

        phone.findViewById(R.id.iv_me).performClick();
        MePhoneActivity me = open(phone);
        me.viewPager.setCurrentItem(me.viewPager.getCurrentItem() - 3);
        waitFor(() -> shows(me, p.getTitle()));
        me.finish();

        phone.findViewById(R.id.iv_phonedetial_whatchnow).performClick();
        popup().getContentView().findViewById(R.id.quick_action_delete_btn).performClick();
        assertTrue(AppConfig.reminder5Map.isEmpty());
    }

    @Test
    public void recordingIsScheduledAndListedInMe() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        // The recording account is set up on the account dialog's fourth screen.
        phone.showPage(1);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_menu4).performClick();
        ((EditText) dialog.findViewById(R.id.etext_username)).setText("alice");
        ((EditText) dialog.findViewById(R.id.etext_pin)).setText("1234");
        dialog.findViewById(R.id.btn_bottom).performClick();
        waitFor(() -> AppConfig.isVodPlaying);
        dialog.dismiss();

        openGuide();
        Program p = openProgramme(30);
        phone.findViewById(R.id.iv_phonedetial_record).performClick();
        popup().getContentView().findViewById(R.id.detail_btn_programme).performClick();
        waitFor(() -> "Recordings save.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        phone.findViewById(R.id.iv_me).performClick();
        MePhoneActivity me = open(phone);
        me.viewPager.setCurrentItem(me.viewPager.getCurrentItem() - 4);
        // The user opens the "Scheduled" group to see the programme.
        ExpandableListView list = me.findViewById(R.id.me_scheduled_recording_expandableListView);
        waitFor(() -> shows(me, "Scheduled"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shows(me, p.getTitle()));
    }
}
