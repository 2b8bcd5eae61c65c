package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.discovery.ssdp.SsdpSocket;
import com.fennofen.miotvgo.tablet.fragment.FragRemote;
import com.fennofen.miotvgo.tablet.fragment.FragRemoteDefault;
import com.fennofen.miotvgo.tablet.fragment.FragmentTVTab;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import standin.box.BoxServer;

/** Jobs 37 and 38 on the tablet: pair the remote with the set-top box, send it keys, tune it from the guide. */
public class TabletRemoteTest extends TabletTestBase {

    private static BoxServer box;

    @BeforeClass
    public static void startBox() throws Exception {
        box = new BoxServer();
        box.start();
        SsdpSocket.groupHost = "127.0.0.1";
        SsdpSocket.groupPort = box.getSsdpPort();
    }

    @AfterClass
    public static void stopBox() {
        box.stop();
    }

    /** Finds the box, pairs with its PIN through the remote's steps, and leaves the keypad open. */
    private static FragRemoteDefault pair(MioTVGO main) throws Exception {
        main.findViewById(R.id.menuRemote).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog d = ((FragRemote) main.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        d.findViewById(R.id.remoteWelcomeSecondButton).performClick();
        d.findViewById(R.id.remoteNextButton).performClick();
        ListView boxes = d.findViewById(R.id.remoteScannedResultListView);
        waitFor(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() > 0);
        boxes.performItemClick(boxes.getAdapter().getView(0, null, boxes), 0, 0);
        d.findViewById(R.id.remoteScannedResultSecondButton).performClick();
        ((EditText) d.findViewById(R.id.remotePairingInputSecondEditText)).setText(BoxServer.DEFAULT_PIN);
        d.findViewById(R.id.remotePairingInputSecondButton).performClick();
        waitFor(() -> d.findViewById(R.id.remoteDoneFirstButton) != null && d.findViewById(R.id.remoteDoneFirstButton).isShown());
        assertTrue(box.isPaired());
        d.findViewById(R.id.remoteDoneFirstButton).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("remote") != null);
        return (FragRemoteDefault) main.getFragmentManager().findFragmentByTag("remote");
    }

    @Test
    public void pairsAndSendsKeys() throws Exception {
        MioTVGO main = main();
        FragRemoteDefault remote = pair(main);
        remote.onResult("1");
        remote.onResult("0");
        remote.onResult("3");
        remote.onResult("enter");
        waitFor(() -> box.getChannel() == 103);
        remote.onResult("channelup");
        waitFor(() -> box.getChannel() == 104);
    }

    @Test
    public void watchOnTvTunesTheBox() throws Exception {
        MioTVGO main = main();
        pair(main).dismiss();
        MioTVGO.actionBar.getChildAt(2).performClick();
        FragmentTVTab tv = shown(FragmentTVTab.class);
        ViewGroup channels = tv.getView().findViewById(R.id.channelListView);
        waitFor(() -> channels.getChildCount() > 0 && ((ViewGroup) channels.getChildAt(0)).getChildCount() > 1);
        ((ViewGroup) channels.getChildAt(0)).getChildAt(1).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.detail_btn_tv).performClick();
        waitFor(() -> box.getChannel() == 102);
        assertEquals(102, box.getChannel());
    }
}
