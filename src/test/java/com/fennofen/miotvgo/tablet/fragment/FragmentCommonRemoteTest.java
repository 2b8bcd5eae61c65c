/*
 * Drives the remote dialog's pairing and fetch workers against a BoxServer that is started before
 * each test and stopped after it. A Remote subclass appends each callback to a list in arrival
 * order. The test can then tell a refused pairing, a successful one and a fetched DeviceInfo apart
 * by position and type. The dialog must be shown and its transaction executed before connect is
 * called. The fallback host and port must also be set before any worker runs, because no scan
 * result supplies them.
 */
package com.fennofen.miotvgo.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.fennofen.miotvgo.BackendTestBase;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.box.BoxServer;

/** The set-top-box remote's own workers against the box stand-in, on the branches the screen tests don't take. */
public class FragmentCommonRemoteTest extends BackendTestBase {

    /** Records what the workers report, as FragRemote's overrides receive it. */
    public static class Remote extends FragmentCommonRemote {
        /**
         * Holds the string devices from onDevicesUpdated, Booleans from onConnectResult and
         * DeviceInfo objects from onConnected, in the order the callbacks arrive. The test reads
         * sizes and indexes from this list.
         */
        final List<Object> reports = new ArrayList<>();

        @Override
        public void onDevicesUpdated() {
            reports.add("devices");
        }

        @Override
        public void onConnectResult(boolean success) {
            reports.add(success);
        }

        @Override
        public void onConnected(DeviceInfo info) {
            reports.add(info);
        }
    }

    /**
     * A new box for each test, so pairing state never carries over from one test to the next.
     */
    private BoxServer box;

    @Before
    public void startBox() throws Exception {
        box = new BoxServer();
        box.start();
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** Pairing without a scan list (the fallback address FragRemote keeps from a saved pairing): a wrong PIN is refused, the saved pairing is read back. */
    @Test
    public void refusesAWrongPinAndReadsBackTheSavedPairing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Remote remote = new Remote();
        // Showing the dialog and executing the pending transaction attaches it before its fields
        // are set and connect is called.
        remote.show(activity.getFragmentManager(), "remote");
        activity.getFragmentManager().executePendingTransactions();
        // This host and port are the only address the workers get when no device list was scanned.
        remote.fallbackHost = "127.0.0.1";
        remote.fallbackPort = box.getCompanionPort();

        // BoxServer refuses this PIN, so the worker reports false and the box stays unpaired.
        remote.connect("11111111");
        waitFor(() -> remote.reports.contains(false));
        assertFalse(box.isPaired());
        // With nothing paired, the fetch thread ends without calling onConnected. After the join
        // and the already-true wait, the count still holds only the one earlier report.
        remote.fetchConnection();
        remote.fetchThread.join();
        waitFor(() -> true);
        assertEquals(1, remote.reports.size());
        remote.connect(BoxServer.DEFAULT_PIN);
        waitFor(() -> remote.reports.contains(true));
        assertTrue(box.isPaired());
        assertEquals(2, remote.reports.size());

        // Once paired, the fetch adds a third report: the DeviceInfo read back from the saved
        // pairing, with the fallback host and port, and the PIN as its address.
        remote.fetchConnection();
        waitFor(() -> remote.reports.size() == 3);
        FragmentCommonRemote.DeviceInfo info = (FragmentCommonRemote.DeviceInfo) remote.reports.get(2);
        assertEquals("127.0.0.1", info.getHost());
        assertEquals(box.getCompanionPort(), info.getPort());
        assertEquals(BoxServer.DEFAULT_PIN, info.getAddress());
    }
}
