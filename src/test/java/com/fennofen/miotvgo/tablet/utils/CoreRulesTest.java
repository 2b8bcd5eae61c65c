/*
 * Robolectric tests of the core utilities. They cover the date and guide-slot arithmetic of
 * `DateTimeHelper` and `MioTVUtils`, channel and competition access, and the access dialog chosen
 * by network type. They also cover reminders that travel from `addReminder` through `AlarmManager`
 * and the database to `AlarmReceiver`, and the `SecurePreferences` round trip. The access checks
 * read the static `AppConfig.currentUser`, `freeChannel` and `isLiveStreamActive`, so `resetUser`
 * restores them after every test. `SecurePreferences` keeps a static instance, which
 * `newProcess()` clears by reflection so that a read has to come back from the stored file.
 */
package com.fennofen.miotvgo.tablet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.fennofen.miotvgo.AlarmReceiver;
import com.fennofen.miotvgo.MainLoading;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SecurePreferences;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The time, access, reminder and secure-storage rules of the core utilities. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * This is the Robolectric application for the current test. Alarms, notifications, channels
     * and preferences are all registered against it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void resetUser() {
        // The `AppConfig` fields are static, so without this reset a subscriber, live flag or
        // free-channel list set by one test would leak into the next.
        AppConfig.currentUser = new UserInformation();
        AppConfig.isLiveStreamActive = false;
        AppConfig.freeChannel = null;
    }

    /**
     * The text is formatted in the device zone with an English locale, so day and month names
     * match the helpers' output.
     */
    private static String format(String pattern, Calendar time) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(time.getTime());
    }

    @Test
    public void timeAndGuideArithmetic() throws Exception {
        DateTimeHelper helper = new DateTimeHelper();
        assertEquals("08:30 PM", helper.formatTime12h("2024-01-02 20:30:00"));
        // 4500 seconds is 75 minutes, so 23:30 runs to 00:45. The range crosses midnight and shows
        // each end in 12-hour form.
        assertEquals("11:30 PM - 12:45 AM", helper.formatTimeRange("2024-01-02 23:30:00", 4500));
        assertEquals("2024-01-03 00:45:00", helper.addSeconds("2024-01-02 23:30:00", 4500));
        assertEquals(75, helper.minutesBetween("2024-01-02 23:30:00", "2024-01-03 00:45:00"));
        // The US input puts the month first and uses a 12-hour clock. 01/05 08:30 PM becomes 5
        // January 20:30.
        assertEquals("2024-01-05 20:30:00", helper.convertUsToStandard("01/05/2024 08:30:00 PM"));
        // Shifting 20:00 by 8 hours rolls over to 04:00 the next day.
        assertEquals("2024-01-03 04:00:00", DateTimeHelper.formatShifted("2024-01-02 20:00:00", 8));

        Calendar day = Calendar.getInstance();
        String pattern = "yyyy-MM-dd HH:mm:ss";
        assertEquals("Today", helper.getRelativeDayLabel(format(pattern, day)));
        String today = format("yyyyMMdd", day);
        // Integer division floors the hour to a 6-hour block: hour 14 gives 14 / 6 * 6 = 12,
        // written as "12". The date stamp is the day followed by this block.
        String slot = String.format(Locale.ENGLISH, "%02d", day.get(Calendar.HOUR_OF_DAY) / 6 * 6);
        // Index 4 gives today's key and index 5 gives tomorrow's, so each index is a day offset
        // from 4.
        assertEquals(today, MioTVUtils.getDateKey(4));
        assertEquals(today + slot, MioTVUtils.getCurrentDateStamp());
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("Tomorrow", helper.getRelativeDayLabel(format(pattern, day)));
        assertEquals(format("yyyyMMdd", day), MioTVUtils.getDateKey(5));
        // Block 6 starts tomorrow at 06:00.
        assertEquals(format("yyyyMMdd", day) + " 06:00", new SimpleDateFormat("yyyyMMdd HH:mm", Locale.ENGLISH)
                .format(DateTimeHelper.getTimeBlockStart(6)));
        day.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals("Yesterday", helper.getRelativeDayLabel(format(pattern, day)));
        day.add(Calendar.DAY_OF_MONTH, 5);
        // Four days ahead no longer gets a relative word; the label falls back to weekday, day and
        // short month.
        assertEquals(format("EEE, dd MMM", day), helper.getRelativeDayLabel(format(pattern, day)));
        assertEquals(format("yyyy-MM-dd", day) + " 12:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
                .format(MioTVUtils.computeTimeSlot(day.getTime(), 3)));

        // The two times are an hour either side of now, written in the device zone.
        long now = System.currentTimeMillis();
        SimpleDateFormat iso = new SimpleDateFormat(pattern, Locale.ENGLISH);
        String past = iso.format(new Date(now - 3600000L));
        String future = iso.format(new Date(now + 3600000L));
        // A slot that spans now compares as 0, one that has already ended as -1, and one that has
        // not yet begun as 1.
        assertEquals(0, MioTVUtils.compareSlotTime(past, future));
        assertEquals(-1, MioTVUtils.compareSlotTime(past, past));
        assertEquals(1, MioTVUtils.compareSlotTime(future, future));
    }

    /**
     * A negative type stands for no active network at all. Any other value installs a connected
     * network of that type.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void channelAccessFollowsTheSubscription() {
        UserInformation user = new UserInformation();
        // Channels are granted by short name and by number. `HBO` matches " hbo " after trimming
        // and ignoring case, and number 105 admits a channel whatever its name.
        user.setChannels(new String[] {"HBO", "105"});
        user.setPackages(new String[] {"EPL"});
        AppConfig.currentUser = user;
        // Free-preview channels are a comma-separated list of ids: 8 is in the list and 9 is not.
        AppConfig.freeChannel = "7,8";
        assertTrue(MioTVUtils.isAllowedChannel(" hbo ", 1));
        assertTrue(MioTVUtils.isAllowedChannel("CNN", 105));
        assertFalse(MioTVUtils.isAllowedChannel("CNN", 106));
        assertTrue(MioTVUtils.isCompetitionSubscribed("epl"));
        assertFalse(MioTVUtils.isCompetitionSubscribed("LaLiga"));
        assertTrue(MioTVUtils.isFreePreviewChannel(8));
        assertFalse(MioTVUtils.isFreePreviewChannel(9));

        Channel hbo = new Channel();
        hbo.setId(1);
        hbo.setShortName("HBO");
        hbo.setChannelCode("C1");
        Channel cnn = new Channel();
        cnn.setId(106);
        cnn.setShortName("CNN");
        cnn.setChannelCode("C106");
        // `canPlayChannel` looks channels up by code in the saved table. `C1` maps to the granted
        // HBO, `C106` maps to a channel that is not granted, and `C9` was never saved, so both of
        // the last two are refused.
        ChannelDao.saveChannels(app, Arrays.asList(hbo, cnn));
        assertTrue(MioTVUtils.canPlayChannel("C1", app));
        assertFalse(MioTVUtils.canPlayChannel("C106", app));
        assertFalse(MioTVUtils.canPlayChannel("C9", app));

        // A real activity is needed because the refusals show dialogs and toasts on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // While `isLiveStreamActive` is false, even a granted channel is refused with the log-in
        // toast.
        assertFalse(MioTVUtils.checkChannelAccess(activity, null, "HBO", "1", "Live"));
        assertEquals("Please log in to watch this channel.", ShadowToast.getTextOfLatestToast());
        AppConfig.isLiveStreamActive = true;
        assertTrue(MioTVUtils.checkChannelAccess(activity, null, "HBO", "1", "Live"));
        // A channel without a grant is refused with the non-subscribed dialog.
        assertFalse(MioTVUtils.checkChannelAccess(activity, null, "CNN", "106", "Live"));
        assertEquals(activity.getString(R.string.non_subscreibed_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // On mobile data even a granted channel is refused, and the settings dialog appears
        // instead.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertFalse(MioTVUtils.checkChannelAccess(activity, null, "HBO", "1", "Live"));
        assertEquals(activity.getString(R.string.show_settings_mobile_dialog),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no network at all the result is a toast, not a dialog.
        setNetwork(-1);
        assertFalse(MioTVUtils.checkChannelAccess(activity, null, "HBO", "1", "Live"));
        assertEquals(activity.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }

    /** Delivers the alarm's intent to AlarmReceiver and returns the notification it raised. */
    private Notification deliver(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The intent saved in the alarm's pending intent is handed to the receiver directly, as if
        // the alarm had fired.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);
        String title = fired.getStringExtra("Title");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // The notification is found by matching its text against the intent's `Title` extra.
            // The method returns null when nothing matches, which the callers assert against.
            if (title.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void remindersRaiseAlarmsThatOpenTheApp() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 2);
        // Zeroing the milliseconds keeps the exact trigger-time check valid whether or not the
        // stored start text keeps them.
        start.set(Calendar.MILLISECOND, 0);
        Reminder5VO reminder = new Reminder5VO();
        reminder.setChannelName("PRG1");
        reminder.setProgramName("News");
        reminder.setStartTime(AppConfig.millisDateFormat.format(start.getTime()));
        // A status of "15" means the alarm fires 15 minutes before the programme starts.
        reminder.setStatus("15");
        MioTVUtils.addReminder(reminder, app);
        // The same reminder is added a second time, yet only one alarm and one database row may
        // result.
        MioTVUtils.addReminder(reminder, app);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // With a start two hours away, the alarm fires at start − 15 × 60000 ms, 105 minutes from
        // now.
        assertEquals(start.getTimeInMillis() - 15 * 60000L, scheduled.get(0).triggerAtTime);
        SQLiteDatabase db = DatabaseHelper.getDatabase(app);
        assertEquals(1, DatabaseHelper.getReminder5List(db).size());
        db.close();
        Notification shown = deliver(scheduled.get(0));
        assertNotNull(shown);
        assertEquals("Your reminder to watch News at " + format("dd MMM yyyy hh:mm a", start),
                shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens `MainLoading`.
        assertEquals(MainLoading.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling removes both the scheduled alarm and the stored row.
        MioTVUtils.cancelReminder(reminder);
        assertEquals(0, alarms.getScheduledAlarms().size());
        db = DatabaseHelper.getDatabase(app);
        assertEquals(0, DatabaseHelper.getReminder5List(db).size());
        db.close();

        SimpleDateFormat london = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        london.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        // Kick-off is one day after the programme start, written in London time as the fixture
        // feed writes it.
        long kickOff = start.getTimeInMillis() + 86400000L;
        FixtureVO fixture = new FixtureVO();
        fixture.setRoundName("42");
        fixture.setMatchDate(london.format(new Date(kickOff)));
        fixture.getHomeTeam().setName("Arsenal");
        fixture.getAwayTeam().setName("Chelsea");
        MioTVUtils.addWorldCupReminder(fixture, "30", app);
        ShadowAlarmManager.ScheduledAlarm match = alarms.getNextScheduledAlarm();
        // The match reminder also fires its given lead time, 30 minutes, before kick-off.
        assertEquals(kickOff - 30 * 60000L, match.triggerAtTime);
        assertTrue(deliver(match).extras.getString(Notification.EXTRA_TEXT)
                .startsWith("Your reminder to watch Arsenal VS Chelsea at "));
        MioTVUtils.cancelWorldCupReminder(fixture);
        // Cancelling the match reminder leaves the reminder map empty.
        assertTrue(AppConfig.wcReminderMap.isEmpty());
    }

    /** SecurePreferences keeps one instance per process; a test's new application is a new process. */
    private static void newProcess() throws Exception {
        // Clearing the static `instance` field forces the next `getInstance` to build a new object
        // from the stored file.
        Field instance = SecurePreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void secureStorageKeepsValuesUnreadableAndReadsThemBack() throws Exception {
        newProcess();
        SecurePreferences.getInstance(app, true).putString("jwtToken", "header.payload.signature");
        Map<String, ?> file = app.getSharedPreferences("MioTVGOSecurePref", Context.MODE_PRIVATE).getAll();
        // Exactly two entries are expected in the file. Neither a key nor a value may reveal the
        // token name or its plaintext.
        assertEquals(2, file.size());
        for (Map.Entry<String, ?> entry : file.entrySet()) {
            assertFalse(entry.getKey().contains("jwtToken"));
            assertFalse(String.valueOf(entry.getValue()).contains("payload"));
        }
        newProcess();
        // A fresh instance reads the original token back, so the stored form can be recovered.
        assertEquals("header.payload.signature", SecurePreferences.getInstance(app, true).getString("jwtToken"));
        // Clearing the session also removes the token from secure storage, so the next read
        // returns null.
        SessionHelper.getInstance().clearSession(app);
        assertNull(SecurePreferences.getInstance(app, true).getString("jwtToken"));
    }
}
