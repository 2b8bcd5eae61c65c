package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ListView;
import com.alsavio.WatchTVPlayer;
import com.alsavio.WatchTVPlayerTest;
import com.fennofen.miotvgo.HomeTest;
import com.fennofen.miotvgo.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.fragment.FragTVPhone;
import com.fennofen.miotvgo.phone.view.ChannelItemView;
import com.fennofen.miotvgo.phone.view.s.ChannelTimelineView;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The continue-watching TV row, the TV guide, a programme's detail, reminders and network recordings. */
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

    /** The x of the first programme on the channel's row that starts at least minutesAhead from now (any, when negative), or -1. */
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
        return -1;
    }

    /** Channel 101's row in the guide shown. */
    private ChannelTimelineView row101() {
        ChannelTimelineView row = null;
        for (ChannelTimelineView r : rows(phone.getWindow().getDecorView(), new ArrayList<>())) {
            if (r.getChannelNumber() == 101) {
                row = r;
            }
        }
        return row;
    }

    /**
     * Picks tomorrow in the guide's date picker (its date button, tomorrow's tile, Done), as the user does when the six
     * hours of the day that the guide shows hold no programme late enough, and waits for tomorrow's programmes.
     */
    private void tomorrow() throws Exception {
        later(100);
        tap(((ViewGroup) phone.findViewById(R.id.timePanel)).getChildAt(0));
        later(100);
        View picker = popup().getContentView();
        tap(picker.findViewById(R.id.guideDate2));
        tap(picker.findViewById(R.id.btnDone));
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        waitFor(() -> row101() != null && row101().getChannel().getPrograms().size() > 0
                && row101().getChannel().getPrograms().get(0).getStartTime().startsWith(day));
        later(1000);
        later(1000);
    }

    /**
     * Taps a programme on channel 101's row that starts at least minutesAhead from now (any, when negative), as the user
     * does, and waits for its detail page; when the six hours the guide shows hold none, the user picks tomorrow's.
     */
    private Program openProgramme(int minutesAhead) throws Exception {
        ChannelTimelineView row = row101();
        if (programmeX(row, minutesAhead) < 0) {
            tomorrow();
            row = row101();
        }
        int x = programmeX(row, minutesAhead);
        touch(row, x, 5);
        Program p = row.programAt(x);
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragChannelDetialPhone && shows(phone, p.getTitle()));
        // The channel's schedule fills in below the programme.
        waitFor(() -> ((ViewGroup) phone.findViewById(R.id.phone_detial_content_view)).getChildCount() > 0);
        later(100);
        controlsShow(phone.getWindow().getDecorView());
        return p;
    }

    /** Goes back the given number of Me pages by tapping the page title left of the current one, as the user does. */
    private static void mePage(MePhoneActivity me, int back) throws Exception {
        View strip = me.findViewById(R.id.me_pagertab);
        for (int i = 0; i < back; i++) {
            later(500);
            int page = me.viewPager.getCurrentItem();
            touch(strip, 2, strip.getHeight() / 2);
            later(500);
            assertEquals(page - 1, me.viewPager.getCurrentItem());
        }
    }

    /**
     * On the phone: signed in at home, the user opens News Now from the home's LIVE NOW row,
     * walks the player's controls, watches past the config's watch time and changes channel; back home, News Now is in the
     * continue-watching TV row, and a tap on it plays it again.
     */
    @Test
    public void watchedChannelComesBackInTheHomesContinueWatchingRow() throws Exception {
        startPhone();
        wifi();
        signIn("S1234567A", "61234567");
        tab(2);
        tab(0);
        tap(HomeTest.rowPoster(phone, "LIVE NOW", "News Now"));
        WatchTVPlayerTest.continueToTheChannel();
        ActivityController<WatchTVPlayer> c = Robolectric.buildActivity(WatchTVPlayer.class, nextStarted(phone)).setup();
        WatchTVPlayer player = c.get();
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/101.mpd", WatchTVPlayerTest.playing(player).uri.toString());
        tap(player.findViewById(R.id.btnChannelList));
        ListView list = player.findViewById(R.id.channelListView);
        waitFor(() -> list.getAdapter().getCount() == 4);
        WatchTVPlayerTest.walkThePlayersControls(player, 101);

        Thread.sleep(11000);
        WatchTVPlayerTest.changeChannelFromTheListAndThePad(player);
        c.pause().stop();
        waitFor(() -> backend.logz.toString().contains("user_set_live"));
        tab(2);
        tab(0);
        tap(HomeTest.rowPoster(phone, "CONTINUE WATCHING TV", "News Now"));
        WatchTVPlayerTest.playsChannel(nextStarted(phone), "101");
    }

    @Test
    public void guideListsChannelsWithTheirProgrammes() throws Exception {
        startPhone();
        openGuide();
        assertTrue(shows(phone, "101"));
        assertTrue(shows(phone, "104"));
        ChannelTimelineView row = rows(phone.getWindow().getDecorView(), new ArrayList<>()).get(0);
        int x = programmeX(row, -1);
        assertTrue(x >= 0);
        Program now = row.programAt(x);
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
        tap(phone.findViewById(R.id.iv_phonedetial_whatchnow));
        later(100);
        View popup = popup().getContentView();
        TableLayout options = popup.findViewById(R.id.remind_me_table);
        tap(find(options, "15"));
        assertEquals(1, AppConfig.reminder5Map.size());
        assertTrue(shows(phone, "15 mins"));

        later(100);
        tap(phone.findViewById(R.id.me));
        MePhoneActivity me = open(phone);
        mePage(me, 3);
        waitFor(() -> shows(me, p.getTitle()));
        me.finish();

        later(100);
        tap(phone.findViewById(R.id.iv_phonedetial_whatchnow));
        later(100);
        tap(popup().getContentView().findViewById(R.id.quick_action_delete_btn));
        assertTrue(AppConfig.reminder5Map.isEmpty());
    }

    @Test
    public void recordingIsScheduledAndListedInMe() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        // The recording account is set up on the account dialog's fourth screen, from the settings menu.
        later(100);
        tap(phone.findViewById(R.id.setting));
        later(100);
        tap(popup().getContentView().findViewById(R.id.settings_account));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        later(100);
        tap(dialog.findViewById(R.id.rl_menu4));
        later(100);
        ((EditText) dialog.findViewById(R.id.etext_username)).setText("alice");
        ((EditText) dialog.findViewById(R.id.etext_pin)).setText("1234");
        tap(dialog.findViewById(R.id.btn_bottom));
        waitFor(() -> AppConfig.isVodPlaying);
        dialog.dismiss();

        openGuide();
        Program p = openProgramme(30);
        tap(phone.findViewById(R.id.iv_phonedetial_record));
        later(100);
        tap(popup().getContentView().findViewById(R.id.detail_btn_programme));
        waitFor(() -> "Recordings save.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        later(100);
        tap(phone.findViewById(R.id.me));
        MePhoneActivity me = open(phone);
        mePage(me, 4);
        // The user opens the "Scheduled" group to see the programme.
        ExpandableListView list = me.findViewById(R.id.me_scheduled_recording_expandableListView);
        waitFor(() -> shows(me, "Scheduled"));
        later(100);
        tapItem(list, list.getChildAt(0));
        waitFor(() -> shows(me, p.getTitle()));
        later(100);
        // The programme is planned: the Scheduled group's row, with its start time.
        assertEquals(ExpandableListView.getPackedPositionForChild(0, 0), list.getExpandableListPosition(list.getFirstVisiblePosition() + 1));
        View row = list.getChildAt(1);
        assertEquals(p.getTitle(), ((TextView) row.findViewById(R.id.frag_me_scheduled_recording_textview_title)).getText().toString());
        String start = new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH).format(AppConfig.isoDateTimeFormat.parse(p.getStartTime()));
        String shown = ((TextView) row.findViewById(R.id.frag_me_scheduled_recording_textview_time)).getText().toString();
        assertTrue(shown + " for " + p.getStartTime(), shown.endsWith(" , " + start));
        tap(me.findViewById(R.id.btn_edit));
    }

    /** A channel starred in the guide is the one the guide's Favourites lists. */
    @Test
    public void starredChannelIsListedUnderFavourites() throws Exception {
        startPhone();
        openGuide();
        View tile = firstView(phone.getWindow().getDecorView(), v -> v instanceof ChannelItemView && find(v, "101") != null);
        tap(tile.findViewById(R.id.channel_fav_layout));
        tap(phone.findViewById(R.id.favouritesButton));
        waitFor(() -> {
            List<ChannelTimelineView> shown = rows(phone.getWindow().getDecorView(), new ArrayList<>());
            return shown.size() == 1 && shown.get(0).getChannelNumber() == 101;
        });
    }

    /** With no channel starred, Favourites says so and the guide keeps its tab: tomorrow's guide still lists the channels. */
    @Test
    public void favouritesWithNoneStarredKeepsTheGuidesTab() throws Exception {
        startPhone();
        openGuide();
        tap(phone.findViewById(R.id.favouritesButton));
        assertEquals("You have no favourite added.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tomorrow();
        assertEquals(4, rows(phone.getWindow().getDecorView(), new ArrayList<>()).size());
    }
}
