/*
 * Drives the phone app from a guest start to offline playback under Robolectric. The guest signs
 * in through the dialog that the header's Remote opens, then opens The Long Road's detail page
 * from the fourth tab and taps Download. The test then runs the download job's work itself. The
 * order matters: the job must already be pending before its work runs, and the same Button object
 * is read again later for its new label. The test checks the files on disk, a licence request sent
 * to the backend and the key stored for the title. It then checks that My Downloads sends out a
 * player intent in download mode that points at a loopback manifest URL.
 */
package com.fennofen.miotvgo.tablet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.alsavio.WatchCatchUpPlayer;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.drm.ShadowMediaDrm;

/** A title is downloaded from its detail page with its licence, listed in My Downloads, and played offline. */
@Config(shadows = ShadowMediaDrm.class)
public class DownloadTest extends BackendTestBase {

    @Test
    public void titleDownloadsThenPlaysOfflineFromMyDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is fixed before startApp, so anything the app reads from it is the same in
        // every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        wifi();
        // The permission is granted before the app starts, and the download later writes under
        // FileStorage's root, which the file assertions below inspect.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MioTVGOPhone phone = (MioTVGOPhone) startApp();
        // A guest's Remote in the header opens the sign-in.
        tap(phone.getSupportActionBar().getCustomView().findViewById(R.id.remote));
        // Idling the main looper lets the tap's dialog appear before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog signIn = ShadowDialog.getLatestDialog();
        ((EditText) signIn.findViewById(R.id.etext_idno)).setText("S1234567A");
        ((EditText) signIn.findViewById(R.id.etext_tvno)).setText("61234567");
        tap(signIn.findViewById(R.id.btn_bottom));
        // AppConfig.isLiveStreamActive is taken as the sign that sign-in has finished, and the
        // dialog is dismissed only after that.
        waitFor(() -> AppConfig.isLiveStreamActive);
        signIn.dismiss();
        // The title's detail page, from its poster on On Demand (a user's taps on the tab bar are over a second apart).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(phone.tabBar.getChildAt(3));
        waitFor(() -> find(phone.getWindow().getDecorView(), "The Long Road") != null);
        // The poster is reached through the title's TextView, whose parent item holds the
        // item_poster view that takes the tap.
        tap(((View) find(phone.getWindow().getDecorView(), "The Long Road").getParent()).findViewById(R.id.item_poster));
        // The page sets the button's label once its content is in.
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone
                && "DOWNLOAD".equals(((Button) phone.findViewById(R.id.btn_download)).getText().toString()));
        // The reference is kept because this same button is relabelled once the job's work is
        // done.
        Button download = phone.findViewById(R.id.btn_download);
        tap(download);

        // The app hands the download to its job; the system then runs that job's work.
        waitFor(() -> app.getSystemService(JobScheduler.class).getPendingJob(100) != null);
        // buildService(...).create() runs the service's onCreate without the system, so the test
        // calls onHandleWork itself where JobScheduler would.
        MPDDownloadJobIntentService job = Robolectric.buildService(MPDDownloadJobIntentService.class).create().get();
        // Its work keeps polling the queue until the system stops it, so it runs on a thread of its own.
        new Thread(() -> job.onHandleWork(new Intent(app, MPDDownloadJobIntentService.class))).start();
        // The button's label changing to "PLAY DOWNLOAD" is the sign taken here that the download
        // has ended.
        waitFor(() -> "PLAY DOWNLOAD".equals(download.getText().toString()));
        String folder = new FileStorage().getRootPath() + "video/The_Long_Road/";
        // Files land in numbered folders under video/The_Long_Road/. The check needs video-2.m4s
        // inside 500000 and no 1500000 folder at all.
        assertTrue(new File(folder + "500000/video-2.m4s").exists() && !new File(folder + "1500000").exists());
        // The licence was granted for the stream token the backend issued, and the key set it held kept for the title.
        assertTrue(backend.requests.toString().contains("/license"));
        // The value is read from the "mioTVGOSVOD" preferences under "Key_" plus the title, with a
        // default, so an absent entry fails the comparison rather than throwing.
        assertEquals("00000000000000000000000000006001", app.getSharedPreferences("mioTVGOSVOD", Context.MODE_PRIVATE).getString("Key_The_Long_Road", ""));

        tap(phone.findViewById(R.id.btn_view_downloads));
        // Robolectric does not launch the started activity, so MePhoneActivity is built by hand
        // from the intent that the tap sent.
        Intent next = nextStarted(phone);
        MePhoneActivity me = Robolectric.buildActivity(MePhoneActivity.class, next).setup().get();
        waitFor(() -> find(me.findViewById(R.id.download_list), "Completed") != null);
        tap(find(me.findViewById(R.id.download_list), "PLAY"));
        Intent play = nextStarted(me);
        // Only the launch intent is checked here, not a running player: its target class, the
        // "download" mode extra, and a stream_info whose getLanguage holds the manifest URL.
        assertEquals(WatchCatchUpPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("download", play.getStringExtra("play_stream_or_download"));
        assertEquals("http://127.0.0.1:1314/video/The_Long_Road/The_Long_Road.xml",
                ((SVODStreamInfo) play.getSerializableExtra("stream_info")).getLanguage());
    }

    /**
     * Returns the first TextView under root whose text matches exactly. The cast holds because the
     * predicate accepts only TextViews, and the waits above treat a null result as not yet shown.
     */
    private static TextView find(View root, String text) {
        return (TextView) firstView(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }
}
