/*
 * Checks that a live football channel opens a different player depending on the configured venue.
 * With venue "1" the football player plays channel 103's live stream with the backend's license
 * URL. With venue "4" the World Cup player plays the same stream.
 */
package com.alsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.google.android.exoplayer2.MediaItem;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Live football opens the football player (or the World Cup one for its venues) on the stream the backend gave. */
public class FootballPlayerTest extends TabletTestBase {

    @Test
    public void footballChannelPlaysInTheVenuesPlayer() throws Exception {
        MioTVGO main = main();
        signIn();
        // AppConfig.defaultVenueName is static and outlives this test, so its value is kept here
        // and put back on the last line.
        String venue = AppConfig.defaultVenueName;
        AppConfig.defaultVenueName = "1";
        PlayerLauncher.watchBplChannel(main, "0", "SPT1", "103", new BPLWatchDetailVO());
        WatchFootballOnlinePlayer football = next(main, WatchFootballOnlinePlayer.class);
        MediaItem.PlaybackProperties item = WatchTVPlayerTest.playing(football);
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/103.mpd", item.uri.toString());
        assertEquals(backend.getBaseUrl() + "/license", item.drmConfiguration.licenseUri.toString());
        football.onBackPressed();
        // The first player must be finishing before the second launch below.
        assertTrue(football.isFinishing());

        AppConfig.defaultVenueName = "4";
        PlayerLauncher.watchBplChannel(main, "0", "SPT1", "103", new BPLWatchDetailVO());
        WatchWorldCupTVPlayer worldCup = next(main, WatchWorldCupTVPlayer.class);
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/103.mpd", WatchTVPlayerTest.playing(worldCup).uri.toString());
        AppConfig.defaultVenueName = venue;
    }
}
