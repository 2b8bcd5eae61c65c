/*
 * Turns on the backend's DR mode before starting the app and checks that the launch lands on a DR
 * channel list with two channels. That list is DRModeActivity on a tablet and DRModePhoneActivity
 * on a phone. The intent a channel tap starts builds DRModePlayerActivity, whose player must hold
 * the channel's DASH stream and a Widevine license URL from the backend. The back control must
 * finish the player.
 */
package com.fennofen.miotvgo.dr_mode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import standin.backend.BackendServer;

/** With the backend in DR mode the app opens the DR channel list and plays the tapped channel. */
public class DRModeTest extends BackendTestBase {

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void drModeListsChannelsAndPlaysTheTappedOne() throws Exception {
        // The flag is set before startApp because the route is chosen during the start.
        BackendServer.drMode = true;
        Activity list = startApp();
        assertTrue(list instanceof DRModeActivity);
        RecyclerView channels = list.findViewById(R.id.rv_drmode_channels);
        // Idling lets the RecyclerView lay out its rows before the count is read and a child is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, channels.getAdapter().getItemCount());
        // Child 1 is the second channel, which must play channel 103, Sports One.
        tap(channels.getChildAt(1));

        Intent play = shadowOf(list).getNextStartedActivity();
        // The player is built from the intent the list started, so it receives the channel the tap
        // chose.
        DRModePlayerActivity player = Robolectric.buildActivity(DRModePlayerActivity.class, play).setup().get();
        MediaItem.PlaybackProperties item = ((TVGOPlayerView) player.findViewById(R.id.player_view))
                .getPlayer().getCurrentMediaItem().playbackProperties;
        assertEquals(backend.getBaseUrl() + "/stream/LIVE/103.mpd", item.uri.toString());
        assertEquals(C.WIDEVINE_UUID, item.drmConfiguration.uuid);
        assertEquals(backend.getBaseUrl() + "/license", item.drmConfiguration.licenseUri.toString());
        assertEquals("Sports One", ((android.widget.TextView) player.findViewById(R.id.tv_dr_channel_name)).getText().toString());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(player.findViewById(R.id.iv_back_dr));
        // The back control must leave the player finishing.
        assertTrue(player.isFinishing());
    }

    @Test
    public void phoneOpensItsOwnDrChannelList() throws Exception {
        BackendServer.drMode = true;
        Activity list = startApp();
        assertTrue(list instanceof DRModePhoneActivity);
        RecyclerView channels = list.findViewById(R.id.rv_drmode_channels);
        // The adapter count is read before idling; only the tap below needs the laid-out children.
        assertEquals(2, channels.getAdapter().getItemCount());
        // A tap on a channel plays it; back leaves the player.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(channels.getChildAt(0));
        DRModePlayerActivity player = Robolectric.buildActivity(DRModePlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(player.findViewById(R.id.iv_back_dr));
        assertTrue(player.isFinishing());
    }
}
