package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import com.alsavio.WatchTVPlayerTest;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.view.swipe.SwipeItemLayout;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.fragment.FragDetialNew;
import com.fennofen.miotvgo.tablet.fragment.FragmentTVTab;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;
import com.fennofen.miotvgo.tablet.view.tvchannels.ChannelRowView;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** On the tablet: the TV guide, a programme's detail, reminders and network recordings. */
public class TabletTvTest extends TabletTestBase {

    /** openProgramme's minutesAhead for the row's programme on air. */
    private static final int ON_AIR = Integer.MIN_VALUE;

    /** Opens the guide from the tab bar and waits for its four channel rows. */
    private static ViewGroup guide() throws Exception {
        tab(2);
        FragmentTVTab tv = shown(FragmentTVTab.class);
        ViewGroup channels = tv.getView().findViewById(R.id.channelListView);
        waitFor(() -> channels.getChildCount() > 0 && ((ViewGroup) channels.getChildAt(0)).getChildCount() == 4);
        return (ViewGroup) channels.getChildAt(0);
    }

    /**
     * Scrolls the guide to the given channel's row and taps its first programme, as the user does, and returns it once its
     * detail page shows.
     */
    private static Program openProgramme(int channel) throws Exception {
        return openProgramme(channel, -1);
    }

    /**
     * As openProgramme(channel), for the row's first programme that starts at least minutesAhead from now (any, when
     * negative). The guide shows the six hours of the day that now falls in; when none of the row's programmes there
     * starts late enough, the user picks tomorrow in the guide's date picker, whose same six hours are all ahead.
     */
    private static Program openProgramme(int channel, int minutesAhead) throws Exception {
        guide();
        ChannelRowView row = rowOnScreen(channel);
        if (programmeX(row, minutesAhead) < 0) {
            tomorrow();
            row = rowOnScreen(channel);
        }
        int x = programmeX(row, minutesAhead);
        touch(row, x, 5);
        Program p = row.getProgramAt(x);
        waitFor(() -> MioTVGO.currentFragment instanceof FragDetialNew && withText(MioTVGO.currentFragment.getView(), p.getTitle()) != null);
        settle();
        controlsShow(detail().getRootView());
        return p;
    }

    /** Scrolls the guide shown to the given channel's row and returns the row on screen, its programmes drawn. */
    private static ChannelRowView rowOnScreen(int channel) throws Exception {
        ChannelRowView row = (ChannelRowView) ((ViewGroup) ((ViewGroup) MioTVGO.currentFragment.getView().findViewById(R.id.channelListView))
                .getChildAt(0)).getChildAt(channel).getTag();
        // The rows in view draw their programmes a moment after the guide lays out or scrolls; a tap finds the programme drawn under it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MioTVGO.currentFragment.getView().findViewById(R.id.programScrollView).scrollTo(0, ((View) row.getParent()).getTop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The guide may have rebuilt its rows meanwhile: the user taps the row on screen now.
        row = (ChannelRowView) ((ViewGroup) ((ViewGroup) MioTVGO.currentFragment.getView().findViewById(R.id.channelListView))
                .getChildAt(0)).getChildAt(channel).getTag();
        row.draw(new Canvas(Bitmap.createBitmap(6000, 160, Bitmap.Config.ARGB_8888)));
        return row;
    }

    /**
     * The x on the row of its first programme that starts at least minutesAhead from now (any, when negative; the one on
     * air, when ON_AIR), or -1.
     */
    private static int programmeX(ChannelRowView row, int minutesAhead) throws Exception {
        long from = System.currentTimeMillis() + minutesAhead * 60000L;
        for (int x = 1; x < 6000; x++) {
            Program p = row.getProgramAt(x);
            if (p != null && (minutesAhead == ON_AIR ? MioTVUtils.compareSlotTime(p.getStartTime(), p.getEndTime()) == 0
                    : minutesAhead < 0 || AppConfig.isoDateTimeFormat.parse(p.getStartTime()).getTime() >= from)) {
                return x;
            }
        }
        return -1;
    }

    /** Picks tomorrow in the guide's date picker (its date button, tomorrow's tile, Done) and waits for tomorrow's programmes. */
    private static void tomorrow() throws Exception {
        settle();
        tap(MioTVGO.currentFragment.getView().findViewById(R.id.btnTimeStage));
        settle();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).getRootView();
        tap(picker.findViewById(R.id.guideDate2));
        tap(picker.findViewById(R.id.btnDone));
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        waitFor(() -> {
            ViewGroup channels = MioTVGO.currentFragment.getView().findViewById(R.id.channelListView);
            if (channels.getChildCount() == 0 || ((ViewGroup) channels.getChildAt(0)).getChildCount() != 4) {
                return false;
            }
            ChannelRowView row = (ChannelRowView) ((ViewGroup) channels.getChildAt(0)).getChildAt(0).getTag();
            return row.getChannel().getPrograms().size() > 0 && row.getChannel().getPrograms().get(0).getStartTime().startsWith(day);
        });
    }

    private static View detail() {
        return MioTVGO.currentFragment.getView();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lets the screen lay out what the last tap showed, as it does before the user's next tap. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Once the screen has settled, taps the text as the user does (tap(root, text)) and lets the screen answer. */
    private static void press(View root, String text) throws Exception {
        settle();
        tap(root, text);
        settle();
    }

    private static View mePage(MioTVGO main, int button) throws Exception {
        tap(main.findViewById(R.id.menuMe));
        MeActivity me = next(main, MeActivity.class);
        settle();
        tap(me.findViewById(button));
        waitFor(() -> me.getFragmentManager().findFragmentById(R.id.contentFrame) != null
                && me.getFragmentManager().findFragmentById(R.id.contentFrame).getView() != null);
        return me.getFragmentManager().findFragmentById(R.id.contentFrame).getView();
    }

    @Test
    public void guideListsTheChannelsAndTheirProgrammes() throws Exception {
        main();
        // The data's last channel, below the first screenful, shows its programmes once scrolled to.
        assertEquals(104, openProgramme(3).getChannelId());
    }

    @Test
    public void programmeOpensItsDetailWithTheChannelsSchedule() throws Exception {
        main();
        Program p = openProgramme(0, ON_AIR);
        assertNotNull(withText(detail(), "CH 101 - News Now"));
        assertNotNull(withText(detail(), "Watch now"));
        ListView schedule = detail().findViewById(R.id.lv_home_program);
        waitFor(() -> schedule.getAdapter() != null);
        // What's on begins with the programme on air.
        View now = schedule.getAdapter().getView(0, null, schedule);
        assertNotNull(withText(now, "Now"));
        assertNotNull(withText(now, p.getTitle()));
    }

    @Test
    public void reminderIsSetFromTheGuideListedInMeAndCancelled() throws Exception {
        MioTVGO main = main();
        // A programme half an hour ahead offers its reminders.
        Program p = openProgramme(0, 30);
        tap(detail().findViewById(R.id.ll_watchnow_btn));
        press(popup(), "15 minutes before");
        assertNotNull(withText(detail(), "15 minutes before"));
        assertEquals(1, AppConfig.reminder5Map.size());

        View page = mePage(main, R.id.btn_reminders);
        AbsListView list = page.findViewById(R.id.reminders_list);
        waitFor(() -> list.getChildCount() > 0);
        settle();
        SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
        assertNotNull(withText(row, p.getTitle()));
        controlsShow(row.getRootView());
        // A swipe opens the row's menu, which offers Delete.
        row.smoothOpenMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(row, "Delete");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AppConfig.reminder5Map.isEmpty() && AppConfig.reminderMap.isEmpty());
    }

    @Test
    public void recordingIsScheduledFromTheGuideListedInMeAndCancelled() throws Exception {
        MioTVGO main = main();
        signIn();
        // The recording account is set up on the account dialog's fourth screen, from the settings menu.
        settle();
        tap(main.findViewById(R.id.menuSettings));
        settle();
        tap(popup().findViewById(R.id.accounts_setup));
        Dialog d = DialogAccountSetting.dialog;
        settle();
        tap(d.findViewById(R.id.rl_menu4));
        settle();
        ((EditText) d.findViewById(R.id.etext_username)).setText("alice");
        ((EditText) d.findViewById(R.id.etext_pin)).setText("1234");
        tap(d.findViewById(R.id.btn_bottom));
        toast("RDVR Authentication successful");
        d.dismiss();

        // A programme half an hour ahead, which Me lists as planned once it is recorded.
        Program p = openProgramme(0, 30);
        tap(detail().findViewById(R.id.ll_record_btn));
        settle();
        tap(popup().findViewById(R.id.detail_btn_programme));
        toast("Recordings save.");

        View page = mePage(main, R.id.btn_remote_recordings);
        ListView scheduled = page.findViewById(R.id.list_scheduled);
        waitFor(() -> scheduled.getAdapter() != null);
        waitFor(() -> scheduled.getChildCount() > 0);
        settle();
        assertNotNull(withText(scheduled.getChildAt(0), p.getTitle()));
        // Its time is the programme's start.
        String start = new java.text.SimpleDateFormat("hh:mm", java.util.Locale.ENGLISH).format(AppConfig.isoDateTimeFormat.parse(p.getStartTime()));
        String shown = ((android.widget.TextView) scheduled.getChildAt(0).findViewById(R.id.recording_time)).getText().toString();
        assertTrue(shown + " for " + p.getStartTime(), shown.contains(start));
        tap(page.findViewById(R.id.btn_edit));
        settle();
        tapItem(scheduled, scheduled.getChildAt(0));
        settle();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> scheduled.getAdapter().getCount() == 0);
    }

    /** Signed in on Wi-Fi, Watch now on the detail of News Now's programme on air, which alice has, plays it. */
    @Test
    public void watchNowOnTheProgrammeOnAirPlaysTheChannel() throws Exception {
        MioTVGO main = main();
        wifi();
        signIn();
        openProgramme(0, ON_AIR);
        tap(detail().findViewById(R.id.ll_watchnow_btn));
        press(popup(), "Tablet");
        WatchTVPlayerTest.continueToTheChannel();
        WatchTVPlayerTest.playsChannel(nextStarted(main), "101");
    }

    /** carol has no Kids Fun, which the guide's All lists; Watch now on its programme on air says so. */
    @Test
    public void watchNowOnAChannelTheUserHasNotSaysSo() throws Exception {
        main();
        wifi();
        signIn("92345678", "234567");
        tab(2);
        tap(shown(FragmentTVTab.class).getView().findViewById(R.id.allButton));
        openProgramme(3, ON_AIR);
        tap(detail().findViewById(R.id.ll_watchnow_btn));
        press(popup(), "Tablet");
        assertEquals("You are not subscribed to this channel",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Reminders kept from an earlier run: at start the one whose programme has passed goes, the one ahead stays in Me. */
    @Test
    public void aPastReminderDoesNotTakeTheRemindersAheadWithIt() throws Exception {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.add(java.util.Calendar.HOUR_OF_DAY, -3);
        keptReminder("PRG1", "Morning Brief", start);
        start.add(java.util.Calendar.HOUR_OF_DAY, 6);
        keptReminder("PRG2", "Evening Wrap", start);
        AppConfig.reminder5Map.clear();
        MioTVGO main = main();
        android.database.sqlite.SQLiteDatabase db = com.fennofen.miotvgo.tablet.data.local.DatabaseHelper.getDatabase(main);
        java.util.List<com.fennofen.miotvgo.tablet.object.Reminder5VO> kept = com.fennofen.miotvgo.tablet.data.local.DatabaseHelper.getReminder5List(db);
        db.close();
        assertEquals(1, kept.size());
        assertEquals("Evening Wrap", kept.get(0).getProgramName());
        AbsListView list = mePage(main, R.id.btn_reminders).findViewById(R.id.reminders_list);
        waitFor(() -> list.getChildCount() > 0);
        assertNotNull(withText(list.getChildAt(0), "Evening Wrap"));
    }

    /** A reminder set 15 minutes before the programme starting then, as the app stores it. */
    private static void keptReminder(String code, String title, java.util.Calendar start) {
        com.fennofen.miotvgo.tablet.object.Reminder5VO reminder = new com.fennofen.miotvgo.tablet.object.Reminder5VO();
        reminder.setChannelName(code);
        reminder.setProgramName(title);
        reminder.setStartTime(AppConfig.millisDateFormat.format(start.getTime()));
        reminder.setStatus("15");
        MioTVUtils.addReminder(reminder, RuntimeEnvironment.getApplication());
    }

    /** Turned on its side on a programme's detail page, the tablet goes on to the main screen's home page. */
    @Test
    public void turningTheProgrammeDetailGoesOnToHome() throws Exception {
        MioTVGO main = main();
        openProgramme(0);
        RuntimeEnvironment.setQualifiers("+port");
        MioTVGO turned = (MioTVGO) controllerOf(main).recreate().get();
        waitFor(() -> turned.findViewById(R.id.category_layout) != null && withText(turned.findViewById(R.id.category_layout), "ON DEMAND") != null);
    }

    /** With no channel starred, Favourites says so and the guide keeps its tab: tomorrow's guide still lists the four channels. */
    @Test
    public void favouritesWithNoneStarredKeepsTheGuidesTab() throws Exception {
        main();
        guide();
        tap(shown(FragmentTVTab.class).getView().findViewById(R.id.favouritesButton));
        toast("You have no favourite added.");
        // tomorrow() waits for the guide's four rows with tomorrow's programmes.
        tomorrow();
    }
}
