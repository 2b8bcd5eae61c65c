/*
 * Robolectric tests that drive the app through helpers from TabletTestBase, the way a user would.
 * The first test starts the app, signs in on Wi-Fi, opens a live channel from the home screen and
 * taps the cast button shown when there is no device. It then builds the cast control screen
 * directly with a series item and group id. The second test builds the cast settings screen on its
 * own and changes its stored preference. Both read their results from views, dialogs and the
 * activities each step starts.
 */
package com.alsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import com.fennofen.miotvgo.cast.CastPreference;
import com.fennofen.miotvgo.HomeTest;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.fragment.OtherEpisodes;
import com.fennofen.miotvgo.phone.FloatCastControlActivity;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cast manager is set up by the application; with no cast device the player's cast button pauses and offers the tutorial in the backend's words; the cast control screen lists a series' episodes. */
public class CastTest extends TabletTestBase {

    @Test
    public void castButtonWithoutADeviceOffersTheTutorial() throws Exception {
        MioTVGO main = main();
        // Checked right after start and before sign-in, so the application alone must have set the
        // cast manager up.
        assertNotNull(VideoCastManager.getInstance());
        wifi();
        signIn();
        // The user opens News Now from the home's LIVE NOW row.
        tab(0);
        tap(HomeTest.rowPoster(main, "LIVE NOW", "News Now"));
        WatchTVPlayerTest.continueToTheChannel();
        WatchTVPlayer player = next(main, WatchTVPlayer.class);
        TVGOPlayerView view = player.findViewById(R.id.player_view);

        // With no cast route this button appears in place of the cast button; tapping it must
        // pause playback and open the dialog.
        tap(player.findViewById(R.id.media_route_unavailable));
        idle();
        assertFalse(view.isPlaying());
        assertEquals("How to cast", ((ActionDialog) ShadowDialog.getLatestDialog()).titleView.getText().toString());
        // Yes on the dialog must start the tutorial video screen from the player.
        tap(((ActionDialog) ShadowDialog.getLatestDialog()).yesButton);
        assertEquals(ActivityChromecastTutorialVideo.class, next(player, ActivityChromecastTutorialVideo.class).getClass());

        // The cast control screen (opened from the cast bar with the cast title's ids) of a series lists its other episodes.
        Intent control = new Intent(main, FloatCastControlActivity.class).putExtra("itemId", "6011").putExtra("groupId", "5002");
        // Built directly from an intent with the ids, since no cast session runs here.
        FloatCastControlActivity screen = Robolectric.buildActivity(FloatCastControlActivity.class, control).setup().get();
        // The episode list fragment arrives only after its data loads, hence the wait.
        waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.expand_frame_control) instanceof OtherEpisodes);
        // Its list button shows them beside the cast title.
        tap(screen.findViewById(R.id.expand_others));
        idle();
        assertTrue(screen.findViewById(R.id.expand_frame_control).isShown());
        controlsShow(screen.getWindow().getDecorView());
    }

    /** The cast settings screen (declared, opened by nothing in the app) shows the stored policy and follows its change. */
    @Test
    public void castSettingsFollowTheTerminationPolicy() throws Exception {
        CastPreference settings = Robolectric.buildActivity(CastPreference.class).setup().get();
        ListPreference policy = (ListPreference) settings.findPreference("termination_policy");
        // Read before any value has been stored for the key.
        assertEquals("Keep playing on the cast device", policy.getSummary().toString());
        // commit writes synchronously; draining the main looper lets any work posted by the change
        // run before the summary is read.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("termination_policy", "1").commit();
        ShadowLooper.idleMainLooper();
        assertEquals("Stop playing on the cast device", policy.getSummary().toString());
    }
}
