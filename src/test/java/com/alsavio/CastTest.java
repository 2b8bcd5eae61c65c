package com.alsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 42: the cast manager is set up by the application; with no cast device the player's cast button pauses and offers the tutorial. */
public class CastTest extends TabletTestBase {

    @Test
    public void castButtonWithoutADeviceOffersTheTutorial() throws Exception {
        MioTVGO main = main();
        assertNotNull(VideoCastManager.getInstance());
        signIn();
        PlayerLauncher.watchTvChannel(main, "0", "NEWS", "101");
        WatchTVPlayer player = next(main, WatchTVPlayer.class);
        TVGOPlayerView view = player.findViewById(R.id.player_view);

        player.findViewById(R.id.media_route_unavailable).performClick();
        assertFalse(view.isPlaying());
        ((ActionDialog) ShadowDialog.getLatestDialog()).yesButton.performClick();
        assertEquals(ActivityChromecastTutorialVideo.class, next(player, ActivityChromecastTutorialVideo.class).getClass());
    }
}
