/*
 * Drives the TV player end to end against the local backend. The DeviceDrm shadow replaces
 * MediaDrm's property setter, so the test can read back which security level the app asked for.
 * playing() pulls the current MediaItem out of the player view and is also used by the football
 * test. The static helpers walk the channel list, genre filter, number pad and subscription
 * dialog. Most steps poll through waitFor, because channel data, guide data and playback load on
 * background threads, and the main looper runs only when the base class idles it.
 */
package com.alsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaDrm;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.fennofen.miotvgo.HomeTest;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

/** A live channel plays with the DRM the backend gave (Widevine L3 on a model the config lists), the channel list opens with the user's channels, and leaving logs the stop to LogZ and, after the config's watch time, puts the channel in the home's continue-watching TV row; a channel outside the package is refused. */
@Config(shadows = WatchTVPlayerTest.DeviceDrm.class)
public class WatchTVPlayerTest extends TabletTestBase {

    /** The device's DRM module, keeping the security level the app asks of it. */
    @Implements(MediaDrm.class)
    public static class DeviceDrm {
        /**
         * Static, so it holds the last level given to any MediaDrm instance; it is null until the
         * app sets one.
         */
        static String securityLevel;

        @Implementation
        protected void setPropertyString(String name, String value) {
            // Only the "securityLevel" property is recorded; any other name keeps the previous
            // value. Because this shadow replaces the real setter, no property reaches a real
            // module.
            securityLevel = name.equals("securityLevel") ? value : securityLevel;
        }
    }

    public static MediaItem.PlaybackProperties playing(android.app.Activity player) {
        // Works for any activity whose layout has R.id.player_view holding a TVGOPlayerView: it
        // reads the URI and DRM settings of the MediaItem its player has loaded now.
        return ((TVGOPlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem().playbackProperties;
    }

    /** The TV player that the intent starts plays the channel: the channel's id, and its stream handed to the real player. */
    public static void playsChannel(Intent started, String channelId) {
        assertEquals(channelId, started.getStringExtra("channelID"));
        // Robolectric only records started intents, so the player is built from the intent here;
        // setup() is what loads the stream that is checked.
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/" + channelId + ".mpd",
                playing(Robolectric.buildActivity(WatchTVPlayer.class, started).setup().get()).uri.toString());
    }

    @Test
    public void liveChannelPlaysWithItsDrmAndLogsTheStop() throws Exception {
        // Set before the app starts, so the model is in place whenever the app reads it; the "L3"
        // check below depends on it.
        ShadowBuild.setModel("L3-TEST");
        MioTVGO main = main();
        wifi();
        signIn();
        // The user opens News Now from the home's LIVE NOW row.
        tab(0);
        tap(HomeTest.rowPoster(main, "LIVE NOW", "News Now"));
        // The first channel opened asks once whether to go on to the subscribed channel.
        continueToTheChannel();
        ActivityController<WatchTVPlayer> c = Robolectric.buildActivity(WatchTVPlayer.class, nextStarted(main)).setup();
        WatchTVPlayer player = c.get();
        MediaItem.PlaybackProperties item = playing(player);
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/101.mpd", item.uri.toString());
        assertEquals(C.WIDEVINE_UUID, item.drmConfiguration.uuid);
        assertEquals(backend.getBaseUrl() + "/license", item.drmConfiguration.licenseUri.toString());
        assertEquals("L3", DeviceDrm.securityLevel);

        // The channel list opens with the signed-in user's package: alice has all four channels.
        ListView list = player.findViewById(R.id.channelListView);
        // Only a change of visibility is asserted, so the test holds whichever state the list
        // starts in.
        int shown = list.getVisibility();
        tap(player.findViewById(R.id.btnChannelList));
        assertNotEquals(shown, list.getVisibility());
        // The adapter fills after the channel request returns, so the count is polled before its
        // exact size is checked.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        // 101 is the channel now playing; its row must read "YOU ARE WATCHING".
        walkThePlayersControls(player, 101);

        // Watched for longer than the config's watch time (the player times it by the wall clock): changing the channel
        // saves News Now in the history; leaving logs the stop, and back home News Now is in the continue-watching TV row.
        Thread.sleep(11000);
        changeChannelFromTheListAndThePad(player);
        c.pause().stop();
        // Both event names arrive in the backend's log asynchronously after the stop, so the log
        // text is polled until it holds both.
        waitFor(() -> backend.logz.toString().contains("playback_stop_linear") && backend.logz.toString().contains("user_set_live"));
        // Home is left for tab 2 and reopened, so its continue-watching row is looked up after the
        // stop was saved.
        tab(2);
        tab(0);
        // A tap on it plays that channel again.
        tap(HomeTest.rowPoster(main, "CONTINUE WATCHING TV", "News Now"));
        Intent again = nextStarted(main);
        assertEquals("101", again.getStringExtra("channelID"));
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/101.mpd", playing(Robolectric.buildActivity(WatchTVPlayer.class, again).setup().get()).uri.toString());
    }

    /**
     * In the player, on either UI: with the channel list open, a channel's row expands to what is on next and
     * later, the genre filter narrows the list to a genre and back to all channels; the channel button opens the number pad.
     */
    public static void walkThePlayersControls(android.app.Activity player, int playing) throws Exception {
        ListView list = player.findViewById(R.id.channelListView);
        View row = channelRow(list, "102");
        // Row 102's next-programme title fills only once its guide data arrives; after that, every
        // control on the row must pass tap's visibility rule.
        press(row.findViewById(R.id.expand));
        waitFor(() -> !((TextView) row.findViewById(R.id.nextProgrammeTitle)).getText().toString().isEmpty());
        controlsShow(row);
        assertEquals("YOU ARE WATCHING", ((TextView) channelRow(list, "" + playing).findViewById(R.id.currentProgrammeDesc)).getText().toString());

        press(player.findViewById(R.id.genre_filter));
        press(popupText("Movies"));
        // With the "Movies" genre the test data leaves exactly one channel; "All Channels" must
        // bring back all four.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Movies", ((TextView) player.findViewById(R.id.genre_filter_text)).getText().toString());
        press(player.findViewById(R.id.genre_filter));
        press(popupText("All Channels"));
        waitFor(() -> list.getAdapter().getCount() == 4);

        // The channel button swaps the list for the number pad, and back.
        press(player.findViewById(R.id.btnChannelSelection));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.channelSelectionContainer).getVisibility());
        press(player.findViewById(R.id.btnChannelList));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * The user picks Movie Max in the list, then types 104 on the number pad (every key of both pads is tried first), then
     * steps a channel up and down: each plays the channel it names.
     */
    public static void changeChannelFromTheListAndThePad(android.app.Activity player) throws Exception {
        ListView list = player.findViewById(R.id.channelListView);
        press(channelRow(list, "102").findViewById(R.id.now));
        // The URI is polled because the new stream loads asynchronously after the row's
        // current-programme area is pressed.
        waitFor(() -> playing(player).uri.toString().endsWith("/LIVE/102.mpd"));

        press(player.findViewById(R.id.btnChannelSelection));
        TextView typed = player.findViewById(R.id.et_channel_number_tab);
        // Keys run one to nine, then zero, so key i types digit (i + 1) % 10: index 0 gives "1"
        // and index 9 gives 10 % 10, so "0".
        String[] keys = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "zero"};
        // Both the "_tab" and the "_tab_l" pads are tried. Each key is followed by delete, so
        // every check starts from an empty field.
        for (String side : new String[] {"_tab", "_tab_l"}) {
            for (int i = 0; i < keys.length; i++) {
                press(player.findViewById(id("fl_" + keys[i] + side)));
                assertEquals("" + (i + 1) % 10, typed.getText().toString());
                press(player.findViewById(id("fl_delete" + side)));
                assertEquals("", typed.getText().toString());
            }
        }
        // Pads can be mixed: 1 from the "_tab_l" pad, then 0 and 4 from the "_tab" pad, make "104"
        // in one field.
        press(player.findViewById(R.id.fl_one_tab_l));
        press(player.findViewById(R.id.fl_zero_tab));
        // The third digit commits the number.
        press(player.findViewById(R.id.fl_four_tab));
        // Advances the main looper's clock by 600 ms, so work the pad posts with a delay runs
        // before playback is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> playing(player).uri.toString().endsWith("/LIVE/104.mpd"));
        assertEquals(View.GONE, player.findViewById(R.id.channelSelectionContainer).getVisibility());

        // From 104, Up reaches 103 and Down goes back to 104, so in this list Up moves to the
        // lower number.
        press(player.findViewById(R.id.btnChannelUp));
        waitFor(() -> playing(player).uri.toString().endsWith("/LIVE/103.mpd"));
        press(player.findViewById(R.id.btnChannelDown));
        waitFor(() -> playing(player).uri.toString().endsWith("/LIVE/104.mpd"));
    }

    /** Taps Continue on the subscription dialog that the first channel opened shows. */
    public static void continueToTheChannel() throws Exception {
        // The tap below lands only once the latest dialog is showing and carries a "Continue"
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue") != null);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue"));
    }

    private static int id(String name) {
        // Resolves an id by name at run time against the app's package; getIdentifier returns 0
        // when no id has that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The channel list's row for the channel number, once laid out. */
    static View channelRow(ListView list, String number) throws Exception {
        // A one-slot array lets the lambda hand the found row out.
        View[] row = new View[1];
        waitFor(() -> {
            // Each poll advances the looper 50 ms, so the list can bind and lay out rows it has
            // not drawn yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View n = firstView(list, v -> v.getId() == R.id.channelNumber && number.equals(((TextView) v).getText().toString()));
            // The number text sits three levels below the row view, so the row is its
            // great-grandparent; changing the row layout's nesting changes what this returns.
            row[0] = n == null ? null : (View) n.getParent().getParent().getParent();
            return row[0] != null && row[0].isLaidOut();
        });
        return row[0];
    }

    /** The text in the popup the app showed last. */
    static View popupText(String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only the latest popup window is searched, so this must follow the press that opened it.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> withText(content, text) != null && withText(content, text).isLaidOut());
        return withText(content, text);
    }

    /** A channel the account lacks: the backend refuses it and the user is told why. */
    @Test
    public void channelOutsideThePackageIsRefused() throws Exception {
        MioTVGO main = main();
        signIn("92345678", "234567");
        PlayerLauncher.watchTvChannel(main, "0", "SPT1", "103");
        // The test passes once the latest dialog carries this message; otherwise waitFor fails it
        // after 60 s.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Subscribe to Sports One to watch this channel.") != null);
    }
}
