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

/** Jobs 8 and 44: a live channel plays with the DRM the backend gave (Widevine L3 on a model the config lists), the channel list opens with the user's channels, and leaving logs the stop to LogZ and, after the config's watch time, puts the channel in the home's continue-watching TV row; a channel outside the package is refused. */
@Config(shadows = WatchTVPlayerTest.DeviceDrm.class)
public class WatchTVPlayerTest extends TabletTestBase {

    /** The device's DRM module, keeping the security level the app asks of it. */
    @Implements(MediaDrm.class)
    public static class DeviceDrm {
        static String securityLevel;

        @Implementation
        protected void setPropertyString(String name, String value) {
            securityLevel = name.equals("securityLevel") ? value : securityLevel;
        }
    }

    static MediaItem.PlaybackProperties playing(android.app.Activity player) {
        return ((TVGOPlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem().playbackProperties;
    }

    @Test
    public void liveChannelPlaysWithItsDrmAndLogsTheStop() throws Exception {
        ShadowBuild.setModel("L3-TEST");
        MioTVGO main = main();
        wifi();
        signIn();
        PlayerLauncher.watchTvChannel(main, "0", "NEWS", "101");
        ActivityController<WatchTVPlayer> c = Robolectric.buildActivity(WatchTVPlayer.class, nextStarted(main)).setup();
        WatchTVPlayer player = c.get();
        MediaItem.PlaybackProperties item = playing(player);
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/101.mpd", item.uri.toString());
        assertEquals(C.WIDEVINE_UUID, item.drmConfiguration.uuid);
        assertEquals(backend.getBaseUrl() + "/license", item.drmConfiguration.licenseUri.toString());
        assertEquals("L3", DeviceDrm.securityLevel);

        // The channel list opens with the signed-in user's package: alice has all four channels.
        android.widget.ListView list = player.findViewById(R.id.channelListView);
        int shown = list.getVisibility();
        player.findViewById(R.id.btnChannelList).performClick();
        assertNotEquals(shown, list.getVisibility());
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());

        // Watched for longer than the config's watch time (the player times it by the wall clock): leaving logs the stop
        // and saves the channel in the history, and back home it is in the continue-watching TV row.
        Thread.sleep(11000);
        c.pause().stop();
        waitFor(() -> backend.logz.toString().contains("playback_stop_linear") && backend.logz.toString().contains("user_set_live"));
        homeRowShows(main, "CONTINUE WATCHING TV", "News Now");
    }

    /** A channel the account lacks: the backend refuses it and the user is told why. */
    @Test
    public void channelOutsideThePackageIsRefused() throws Exception {
        MioTVGO main = main();
        signIn("92345678", "234567");
        PlayerLauncher.watchTvChannel(main, "0", "SPT1", "103");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Subscribe to Sports One to watch this channel.") != null);
    }
}
