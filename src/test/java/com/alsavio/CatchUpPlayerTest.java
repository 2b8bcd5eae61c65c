package com.alsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fennofen.miotvgo.HomeTest;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.SVODAdPlayer;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.google.android.exoplayer2.MediaItem;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * An on-demand title runs the SVOD pre-roll first, then plays the stream the backend gave; the next
 * episode of an R21 series asks for the PIN in the player and plays only once the PIN is right.
 */
public class CatchUpPlayerTest extends TabletTestBase {

    /** The title's detail page, opened from its poster on On Demand as a user does. */
    private static View detail(String title) throws Exception {
        View page = onDemand();
        waitFor(() -> withText(page, title + "\n" + title) != null);
        tap(((ViewGroup) withText(page, title + "\n" + title).getParent()).getChildAt(0));
        return shown(FragOnDemandDetail.class).getView();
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

    /** Taps the video until its top bar shows (a tap shows or hides the controls). */
    private static void showControls(WatchCatchUpPlayer player) throws Exception {
        for (int i = 0; i < 2 && !player.findViewById(R.id.imge_back).isShown(); i++) {
            tap(player.findViewById(R.id.player_view));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String playing(Activity player) {
        return WatchTVPlayerTest.playing(player).uri.toString();
    }

    @Test
    public void movieStreamsAfterThePreRoll() throws Exception {
        MioTVGO main = main();
        wifi();
        signIn();
        View detail = detail("Harbour Lights");
        waitFor(() -> detail.findViewById(R.id.btn_stream).isShown());
        tap(detail.findViewById(R.id.btn_stream));
        WatchCatchUpPlayer player = afterPreRoll(main, "moviemax");
        MediaItem.PlaybackProperties item = WatchTVPlayerTest.playing(player);
        assertEquals(backend.getBaseUrl() + "/stream/ITEM/6021.mpd", item.uri.toString());
        assertEquals(backend.getBaseUrl() + "/license", item.drmConfiguration.licenseUri.toString());
        // The control bar's button pauses the movie and plays it on.
        TVGOPlayerView video = player.findViewById(R.id.player_view);
        showControls(player);
        View playPause = ((ViewGroup) ((ViewGroup) player.findViewById(R.id.control_layout)).getChildAt(0)).getChildAt(0);
        tap(playPause);
        assertFalse(video.isPlaying());
        tap(playPause);
        assertTrue(video.isPlaying());

        // Half a minute in, the player keeps the place; back home, the title is in the continue-watching row,
        // and its poster plays it on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> backend.logz.toString().contains("user_set_svod"));
        homeRowShows(main, "CONTINUE WATCHING", "Harbour Lights");
        tap(HomeTest.rowPoster(main, "CONTINUE WATCHING", "Harbour Lights"));
        assertEquals(backend.getBaseUrl() + "/stream/CATCHUP/6021.mpd", playing(afterPreRoll(main, "moviemax")));
    }

    @Test
    public void nextR21EpisodeAsksForThePin() throws Exception {
        WatchCatchUpPlayer player = playFirstEpisode();
        assertEquals(backend.getBaseUrl() + "/stream/EPISODE/6061.mpd", playing(player));
        // A tap on the video brings its controls back, and the list button shows the series' other episodes beside it.
        showControls(player);
        tap(player.findViewById(R.id.change_p));
        tap(player.findViewById(R.id.expand_others));
        idle();
        assertTrue(player.findViewById(R.id.expand_frame).isShown());

        // It ends and the player counts down to the next episode. Cancel offers replay, previous and next instead:
        // there is no episode before the first, and replay plays it again.
        player.onPlaybackEnded();
        idle();
        tap(player.findViewById(R.id.next_episode_cancel));
        idle();
        tap(player.findViewById(R.id.previous_episode_btn));
        assertEquals("No previous episode", ShadowToast.getTextOfLatestToast());
        tap(player.findViewById(R.id.replay_episode_btn));
        assertFalse(player.findViewById(R.id.bg_replay_episode).isShown());
        assertEquals(backend.getBaseUrl() + "/stream/EPISODE/6061.mpd", playing(player));

        // It ends again; the next episode, which the backend holds back until the PIN is given again.
        player.onPlaybackEnded();
        idle();
        tap(player.findViewById(R.id.next_episode_sure));
        Dialog pin = pinDialog(player);
        type(pin, "1357");
        waitFor(() -> player.getString(R.string.pin_incorrect).equals(((TextView) pin.findViewById(R.id.tv_header_pin)).getText().toString()));
        assertEquals(backend.getBaseUrl() + "/stream/EPISODE/6061.mpd", playing(player));
        type(pin, "1234");
        waitFor(() -> playing(player).endsWith("/6062.mpd"));
    }

    /** Forgot PIN in the player sets a new PIN only for the signed-in account's own number. */
    @Test
    public void forgotPinNeedsTheAccountNumber() throws Exception {
        WatchCatchUpPlayer player = playFirstEpisode();
        player.onPlaybackEnded();
        idle();
        tap(player.findViewById(R.id.next_episode_sure));
        Dialog pin = pinDialog(player);
        tap(pin.findViewById(R.id.tv_forgot_pin));
        ((TextView) pin.findViewById(R.id.edt_fennofen_no)).setText("12345678");
        type(pin, "2468");
        idle();
        tap(pin.findViewById(R.id.btn_save));
        assertEquals(player.getString(R.string.pin_not_match_number), ShadowToast.getTextOfLatestToast());
        // Alice's own number sets the new PIN.
        ((TextView) pin.findViewById(R.id.edt_fennofen_no)).setText("61234567");
        tap(pin.findViewById(R.id.btn_save));
        toast(player.getString(R.string.pin_success));
    }

    /** Closed while the PIN it was given is being checked, the PIN dialog leaves the app running. */
    @Test
    public void pinDialogClosedWhileCheckingLeavesTheAppRunning() throws Exception {
        Dialog pin = firstEpisodePin(main());
        // The backend holds its answer until the user has closed the dialog.
        assertEquals("[]", crashesAfter(() -> {
            type(pin, "1357");
            tap(pin.findViewById(R.id.iv_close));
        }, () -> backend.logz.toString().contains("user_validate_r21pin")));
    }

    /** Signed in at home, the user taps play on the first episode in the title's episode list: an R21 one asks for the PIN. */
    private static Dialog firstEpisodePin(MioTVGO main) throws Exception {
        signIn();
        waitFor(() -> "Y".equals(AppConfig.lastAlertMessage));
        wifi();
        View episodes = detail("After Hours").findViewById(R.id.lv_episode_list);
        waitFor(() -> withText(episodes, "Last Call") != null);
        View row = withText(episodes, "Last Call");
        while (row.getParent() != episodes) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.stream_button));
        return pinDialog(main);
    }

    /** The first episode, played once its PIN is given. */
    private WatchCatchUpPlayer playFirstEpisode() throws Exception {
        MioTVGO main = main();
        type(firstEpisodePin(main), "1234");
        WatchCatchUpPlayer player = afterPreRoll(main, "moviemax");
        waitFor(() -> player.getFragmentManager().findFragmentById(R.id.expand_frame) != null);
        return player;
    }
}
