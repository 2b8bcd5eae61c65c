package com.alsavio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.SVODAdPlayer;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.adapter.EpisodeListAdapter;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.google.android.exoplayer2.MediaItem;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Jobs 13 and 43: an on-demand title runs the SVOD pre-roll first, then plays the stream the backend gave; the next
 * episode of an R21 series asks for the PIN in the player and plays only once the PIN is right.
 */
public class CatchUpPlayerTest extends TabletTestBase {

    /** The title's episodes, each placed in its group as the episode lists place them. */
    private static SVODHotItem title(String itemId) {
        SVODHotItem title = ResponseParser.parseSvodItem(RemoteApi.getSvodItem(itemId));
        for (SVODEpisodeVO episode : title.getEpisodes()) {
            episode.setOrder(Integer.parseInt(title.getSortOrder()));
        }
        return title;
    }

    /** The player main started, once its SVOD pre-roll has ended. */
    private static WatchCatchUpPlayer afterPreRoll(MioTVGO main, String channelName) throws Exception {
        WatchCatchUpPlayer player = next(main, WatchCatchUpPlayer.class);
        Intent preRoll = nextStarted(player);
        assertEquals(SVODAdPlayer.class.getName(), preRoll.getComponent().getClassName());
        assertEquals(channelName, preRoll.getStringExtra("channelName"));
        SVODAdPlayer ad = Robolectric.buildActivity(SVODAdPlayer.class, preRoll).setup().get();
        ad.onAdEnded(true);
        shadowOf(player).receiveResult(preRoll, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        return player;
    }

    private static String playing(Activity player) {
        return WatchTVPlayerTest.playing(player).uri.toString();
    }

    @Test
    public void movieStreamsAfterThePreRoll() throws Exception {
        MioTVGO main = main();
        signIn();
        // As the title's detail page does: its stream, then PlaybackUtils.playStream.
        SVODEpisodeVO movie = title("6021").getEpisodes().get(0);
        SVODStreamInfo info = ResponseParser.parseStreamInfo(RemoteApi.getEpisodeStreamUrl(main, movie, "N", false));
        PlaybackUtils.playStream(main, info, movie.getFolderCode(), movie.getEpisodeId(), movie);
        MediaItem.PlaybackProperties item = WatchTVPlayerTest.playing(afterPreRoll(main, "moviemax"));
        assertEquals(backend.getBaseUrl() + "/stream/EPISODE/6021.mpd", item.uri.toString());
        assertEquals(backend.getBaseUrl() + "/license", item.drmConfiguration.licenseUri.toString());

        // Half a minute in, the player keeps the place; back home, the title is in the continue-watching row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> backend.logz.toString().contains("user_set_svod"));
        homeRowShows(main, "CONTINUE WATCHING", "Harbour Lights");
    }

    @Test
    public void nextR21EpisodeAsksForThePin() throws Exception {
        MioTVGO main = main();
        signIn();
        waitFor(() -> "Y".equals(AppConfig.lastAlertMessage));
        wifi();
        // The first episode from the title's episode list: an R21 one asks for the PIN, then streams.
        SVODHotItem series = title("6061");
        new EpisodeListAdapter(main, series, "", false).playEpisode(null, series.getEpisodes().get(0), false);
        type(pinDialog(main), "1234");
        WatchCatchUpPlayer player = afterPreRoll(main, "moviemax");
        waitFor(() -> player.getFragmentManager().findFragmentById(R.id.expand_frame) != null);
        assertEquals(backend.getBaseUrl() + "/stream/EPISODE/6061.mpd", playing(player));

        // It ends; the player counts down to the next episode, which the backend holds back until the PIN is given again.
        player.onPlaybackEnded();
        player.findViewById(R.id.next_episode_sure).performClick();
        Dialog pin = pinDialog(player);
        type(pin, "1357");
        waitFor(() -> player.getString(R.string.pin_incorrect).equals(((TextView) pin.findViewById(R.id.tv_header_pin)).getText().toString()));
        assertEquals(backend.getBaseUrl() + "/stream/EPISODE/6061.mpd", playing(player));
        type(pin, "1234");
        waitFor(() -> playing(player).endsWith("/6062.mpd"));
    }
}
