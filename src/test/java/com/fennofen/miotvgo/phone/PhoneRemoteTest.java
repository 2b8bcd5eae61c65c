package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.discovery.ssdp.SsdpSocket;
import com.fennofen.miotvgo.phone.view.ChannelItemView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.box.BoxServer;

/** Jobs 37 and 38: pairing the set-top box by PIN and pressing its keys, then tuning it from the TV guide. */
public class PhoneRemoteTest extends PhoneTestBase {

    private BoxServer box;

    @Before
    public void startBox() throws Exception {
        box = new BoxServer();
        box.start();
        SsdpSocket.groupHost = "127.0.0.1";
        SsdpSocket.groupPort = box.getSsdpPort();
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** Pairs through the remote's setup screens: scan, pick the box found, type a wrong PIN, then its PIN. */
    private void pair() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        phone.findViewById(R.id.iv_remote).performClick();
        idle();
        View remote = ((DialogFragment) phone.getFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
        // The first tap shows the setup steps, the second scans.
        remote.findViewById(R.id.btn_setup_now).performClick();
        remote.findViewById(R.id.btn_setup_now).performClick();
        waitFor(() -> ((ListView) remote.findViewById(R.id.remoteScannedResultListView)).getAdapter() != null
                && ((ListView) remote.findViewById(R.id.remoteScannedResultListView)).getAdapter().getCount() == 1);
        ListView boxes = remote.findViewById(R.id.remoteScannedResultListView);
        boxes.performItemClick(boxes.getAdapter().getView(0, null, boxes), 0, 0);
        remote.findViewById(R.id.btn_pair_preparing).performClick();
        // The box refuses a wrong PIN; the form comes back from under its progress overlay for another try.
        ((TextView) remote.findViewById(R.id.stp_key)).setText("87654321");
        remote.findViewById(R.id.btn_pair_starting).performClick();
        waitFor(() -> remote.findViewById(R.id.btn_pair_starting).isEnabled() && !remote.findViewById(R.id.progressFrameLayout).isShown());
        ((TextView) remote.findViewById(R.id.stp_key)).setText(BoxServer.DEFAULT_PIN);
        remote.findViewById(R.id.btn_pair_starting).performClick();
        waitFor(() -> box.isPaired() && remote.findViewById(R.id.btn_pair_starting).getVisibility() == View.GONE
                && remote.findViewById(R.id.btn_done).getVisibility() == View.VISIBLE);
    }

    @Test
    public void remotePairsByPinAndSendsKeys() throws Exception {
        pair();
        View remote = ((DialogFragment) phone.getFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
        remote.findViewById(R.id.btn_done).performClick();
        idle();
        Fragment keys = phone.getFragmentManager().findFragmentByTag("remote");
        View pad = ((DialogFragment) keys).getDialog().getWindow().getDecorView();
        pad.findViewById(R.id.plus_ch).performClick();
        waitFor(() -> box.getKeys().contains("channelup"));
    }

    @Test
    public void watchOnTvTunesTheBox() throws Exception {
        pair();
        ((DialogFragment) phone.getFragmentManager().findFragmentByTag("dialog")).dismiss();
        tab(2);
        waitFor(() -> find(phone.getWindow().getDecorView(), "101") != null);
        View row = find(phone.getWindow().getDecorView(), "101");
        while (!(row instanceof ChannelItemView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        popup().getContentView().findViewById(R.id.detail_btn_tv).performClick();
        waitFor(() -> box.getChannel() == 101);
        assertEquals(101, box.getChannel());
    }
}
