package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.alsavio.WatchCatchUpPlayer;
import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.fragment.FragMeDeviceManager;
import com.fennofen.miotvgo.tablet.fragment.FragMeDownload;
import com.fennofen.miotvgo.tablet.fragment.FragMeMySetTopBox;
import com.fennofen.miotvgo.tablet.fragment.FragMeReminders;
import com.fennofen.miotvgo.tablet.fragment.FragMeRemoteRecordings;
import com.fennofen.miotvgo.tablet.fragment.FragMeSettings;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.MPDDownloadJobIntentService;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import java.lang.reflect.Method;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.drm.ShadowMediaDrm;

/** Jobs 14, 31, 33 and 34 on the tablet: the Me pages, My Downloads, the device manager, reporting a home issue. */
public class TabletMeTest extends TabletTestBase {

    private static MeActivity me(MioTVGO main) throws Exception {
        main.findViewById(R.id.menuMe).performClick();
        return next(main, MeActivity.class);
    }

    private static Object page(MeActivity me, int button) throws Exception {
        me.findViewById(button).performClick();
        waitFor(() -> me.getFragmentManager().findFragmentById(R.id.contentFrame) != null
                && me.getFragmentManager().findFragmentById(R.id.contentFrame).getView() != null);
        return me.getFragmentManager().findFragmentById(R.id.contentFrame);
    }

    @Test
    public void meHubOpensEachPage() throws Exception {
        MeActivity me = me(main());
        assertTrue(page(me, R.id.btn_settings) instanceof FragMeSettings);
        assertTrue(page(me, R.id.btn_download) instanceof FragMeDownload);
        assertTrue(page(me, R.id.btn_reminders) instanceof FragMeReminders);
        assertTrue(page(me, R.id.btn_remote_recordings) instanceof FragMeRemoteRecordings);
        assertTrue(page(me, R.id.btn_my_set_top_box) instanceof FragMeMySetTopBox);
        assertTrue(page(me, R.id.btn_device_manager) instanceof FragMeDeviceManager);
        assertEquals(305, MeActivity.currentPage);
    }

    @Test
    public void checkInAtHomeListsTheHomeDevices() throws Exception {
        MioTVGO main = main();
        wifi();
        signIn();
        FragMeDeviceManager page = (FragMeDeviceManager) page(me(main), R.id.btn_device_manager);
        ListView devices = page.getView().findViewById(R.id.device_list);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 2);
        assertNotNull(withText(devices.getAdapter().getView(0, null, devices), "Living room box"));
        assertNotNull(withText(page.getView(), " 2 of 3 devices"));
    }

    @Test
    public void homeIssueIsReportedOnceAnHour() throws Exception {
        MioTVGO main = main();
        wifi();
        signIn();
        FragMeMySetTopBox page = (FragMeMySetTopBox) page(me(main), R.id.btn_my_set_top_box);
        page.getView().findViewById(R.id.btn_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom1).performClick();
        toast("Report sent.");
        page.getView().findViewById(R.id.btn_bottom).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.stb_report_wait_one_hour),
                ((android.widget.TextView) again.findViewById(R.id.main_text)).getText().toString());
    }

    /** Job 14: a finished download is listed in Me → Download, where its PLAY plays it offline. */
    @Test
    @Config(shadows = ShadowMediaDrm.class)
    public void finishedDownloadPlaysFromMyDownloads() throws Exception {
        MioTVGO main = main();
        wifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        // The download as the title's detail page starts it, with its licence.
        SVODHotItem title = ResponseParser.parseSvodItem(RemoteApi.getSvodGroupInfo("5001"));
        SVODStreamInfo info = ResponseParser.parseStreamInfo(RemoteApi.getHotItemStreamUrl(main, title, "Y", false));
        PlaybackUtils.fetchLicense(main, info, title.getItemId());
        DownloadQueueManager.getInstance().queueDownloadWithPrompt(main, info.getLanguage(), DownloadVO.fromHotItem(title, info));
        waitFor(() -> main.getSystemService(JobScheduler.class).getPendingJob(100) != null);
        // The system runs the job's work (protected, hence by reflection) on a thread of its own.
        MPDDownloadJobIntentService job = Robolectric.buildService(MPDDownloadJobIntentService.class).create().get();
        Method work = MPDDownloadJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        new Thread(() -> {
            try {
                work.invoke(job, new Intent(main, MPDDownloadJobIntentService.class));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();

        MeActivity me = me(main);
        View list = ((FragMeDownload) page(me, R.id.btn_download)).getView().findViewById(R.id.lv_download);
        waitFor(() -> withText(list, "Completed") != null);
        tap(list, "PLAY");
        WatchCatchUpPlayer player = next(me, WatchCatchUpPlayer.class);
        assertEquals("http://127.0.0.1:1314/video/The_Long_Road/The_Long_Road.xml", ((TVGOPlayerView) player.findViewById(R.id.player_view))
                .getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
