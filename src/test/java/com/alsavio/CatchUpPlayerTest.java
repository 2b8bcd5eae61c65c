package com.alsavio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.fennofen.miotvgo.adplayer.SVODAdPlayer;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.google.android.exoplayer2.MediaItem;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 13 and 43: an on-demand episode runs the SVOD pre-roll first, then plays the stream the backend gave. */
public class CatchUpPlayerTest extends TabletTestBase {

    @Test
    public void episodePlaysAfterThePreRoll() throws Exception {
        MioTVGO main = main();
        signIn();
        // As the episode list does: the episode's stream, then PlaybackUtils.playStream.
        SVODEpisodeVO episode = ResponseParser.parseSvodItem(RemoteApi.getSvodItem("6011")).getEpisodes().get(0);
        SVODStreamInfo info = ResponseParser.parseStreamInfo(RemoteApi.getEpisodeStreamUrl(main, episode, "N", false));
        PlaybackUtils.playStream(main, info, episode.getFolderCode(), episode.getEpisodeId(), episode);
        WatchCatchUpPlayer player = next(main, WatchCatchUpPlayer.class);

        Intent preRoll = nextStarted(player);
        assertEquals(SVODAdPlayer.class.getName(), preRoll.getComponent().getClassName());
        assertEquals("kidsfun", preRoll.getStringExtra("channelName"));
        SVODAdPlayer ad = Robolectric.buildActivity(SVODAdPlayer.class, preRoll).setup().get();
        ad.onAdEnded(true);
        shadowOf(player).receiveResult(preRoll, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());

        MediaItem.PlaybackProperties item = WatchTVPlayerTest.playing(player);
        assertEquals(backend.getBaseUrl() + "/stream/EPISODE/6011.mpd", item.uri.toString());
        assertEquals(backend.getBaseUrl() + "/license", item.drmConfiguration.licenseUri.toString());
    }
}
