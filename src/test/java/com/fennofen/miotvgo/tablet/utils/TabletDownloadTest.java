/*
 * Runs the download-and-play flow on the tablet UI through TabletTestBase's helpers: sign in, open
 * On Demand, open the title and tap Download. Once job 100 is pending, the test builds the
 * download service and runs its work on a thread of its own. It then opens My Downloads from the
 * Me menu and taps PLAY. Unlike the phone test, it lets WatchCatchUpPlayer start and checks the
 * URI of the media item its player loaded.
 */
package com.fennofen.miotvgo.tablet.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.alsavio.TVGOPlayerView;
import com.alsavio.WatchCatchUpPlayer;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.drm.ShadowMediaDrm;

/** On the tablet (beside the job's service, whose work the system runs): download, My Downloads, offline play. */
@Config(shadows = ShadowMediaDrm.class)
public class TabletDownloadTest extends TabletTestBase {

    @Test
    public void downloadFromDetailPlaysFromMyDownloads() throws Exception {
        MioTVGO main = main();
        wifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        View page = onDemand();
        // The tablet tile's text is the title twice, joined by a newline. The tap goes to the
        // first child of that text's parent.
        waitFor(() -> withText(page, "The Long Road\nThe Long Road") != null);
        tap(((ViewGroup) withText(page, "The Long Road\nThe Long Road").getParent()).getChildAt(0));
        Button download = shown(FragOnDemandDetail.class).getView().findViewById(R.id.btn_download);
        // The wait needs the button both visible and labelled "DOWNLOAD", as the page sets the
        // label once its content is in.
        waitFor(() -> download.getVisibility() == View.VISIBLE && "DOWNLOAD".equals(download.getText().toString()));
        tap(download);

        // The app hands the download to its job; the system then runs that job's work, on a thread of its own.
        waitFor(() -> main.getSystemService(JobScheduler.class).getPendingJob(100) != null);
        MPDDownloadJobIntentService job = Robolectric.buildService(MPDDownloadJobIntentService.class).create().get();
        new Thread(() -> job.onHandleWork(new Intent(main, MPDDownloadJobIntentService.class))).start();

        tap(main.findViewById(R.id.menuMe));
        // next returns the activity that the menu tap started, as a MeActivity.
        MeActivity me = next(main, MeActivity.class);
        tap(me.findViewById(R.id.btn_download));
        // There is no wait on the detail button here; the "Completed" row in lv_download is the
        // sign that the job finished.
        waitFor(() -> withText(me.findViewById(R.id.lv_download), "Completed") != null);
        // tapTarget turns the PLAY text into the view that takes the click.
        tap(tapTarget(withText(me.findViewById(R.id.lv_download), "PLAY")));
        WatchCatchUpPlayer player = next(me, WatchCatchUpPlayer.class);
        // This is the same loopback manifest URL that the phone test reads from the intent extras,
        // here read from the player itself.
        assertEquals("http://127.0.0.1:1314/video/The_Long_Road/The_Long_Road.xml", ((TVGOPlayerView) player.findViewById(R.id.player_view))
                .getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
