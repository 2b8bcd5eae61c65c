/*
 * Runs the tablet remote against a local box server that is started once for the class, with
 * discovery pointed at it through SsdpSocket's static host and port. pair() walks the remote
 * dialog from the header button to the open keypad, including one refused PIN, and each test calls
 * it first. page() then finds a keypad page inside the ViewPager. The channel the box records is
 * the observable result both of key presses and of Watch on TV in the guide.
 */
package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import androidx.viewpager.widget.ViewPager;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.discovery.ssdp.SsdpSocket;
import com.fennofen.miotvgo.tablet.fragment.FragRemote;
import com.fennofen.miotvgo.tablet.fragment.FragRemoteDefault;
import com.fennofen.miotvgo.tablet.fragment.FragmentTVTab;
import com.fennofen.miotvgo.tablet.view.RemoteControlView;
import com.fennofen.miotvgo.tablet.view.RemoteControlView2;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import standin.box.BoxServer;

/** On the tablet: pair the remote with the set-top box, send it keys, tune it from the guide. */
public class TabletRemoteTest extends TabletTestBase {

    /**
     * Started in startBox and stopped in stopBox, so every test in the class talks to the same
     * server instance.
     */
    private static BoxServer box;

    @BeforeClass
    public static void startBox() throws Exception {
        box = new BoxServer();
        box.start();
        // Set before any test opens the remote, so discovery searches the loopback address on the
        // box's SSDP port.
        SsdpSocket.groupHost = "127.0.0.1";
        SsdpSocket.groupPort = box.getSsdpPort();
    }

    @AfterClass
    public static void stopBox() {
        box.stop();
    }

    /** From the header's remote: finds the box, pairs through the remote's steps (a wrong PIN, then its PIN), and leaves the keypad open. */
    private static FragRemoteDefault pair(MioTVGO main) throws Exception {
        tap(main.findViewById(R.id.menuRemote));
        // The setup dialog fragment is added under the tag dialog; once pairing ends, the keypad
        // appears under the tag remote.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog d = ((FragRemote) main.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        // Waits until the button exists and has been laid out, as a user would see it, before
        // pressing it.
        waitFor(() -> d.findViewById(R.id.remoteWelcomeSecondButton) != null && d.findViewById(R.id.remoteWelcomeSecondButton).isLaidOut());
        press(d.findViewById(R.id.remoteWelcomeSecondButton));
        press(d.findViewById(R.id.remoteNextButton));
        ListView boxes = d.findViewById(R.id.remoteScannedResultListView);
        waitFor(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() > 0);
        // Row 0 is the first box that discovery found.
        tapRow(boxes, 0, R.id.remoteBoxesFirstTextView);
        press(d.findViewById(R.id.remoteScannedResultSecondButton));
        // The box refuses a wrong PIN; the form comes back from under its progress overlay for another try.
        ((EditText) d.findViewById(R.id.remotePairingInputSecondEditText)).setText("87654321");
        // The PIN typed first differs from BoxServer.DEFAULT_PIN, so the box refuses it.
        press(d.findViewById(R.id.remotePairingInputSecondButton));
        // The refusal shows as the submit button enabled again and the progress overlay gone;
        // typing the real PIN before then would meet a disabled button.
        waitFor(() -> d.findViewById(R.id.remotePairingInputSecondButton).isEnabled() && !d.findViewById(R.id.progressFrameLayout).isShown());
        ((EditText) d.findViewById(R.id.remotePairingInputSecondEditText)).setText(BoxServer.DEFAULT_PIN);
        press(d.findViewById(R.id.remotePairingInputSecondButton));
        waitFor(() -> d.findViewById(R.id.remoteDoneFirstButton) != null && d.findViewById(R.id.remoteDoneFirstButton).isShown());
        // Checked on the server, so pairing is confirmed by the box and not only by the dialog
        // reaching its done step.
        assertTrue(box.isPaired());
        press(d.findViewById(R.id.remoteDoneFirstButton));
        waitFor(() -> main.getFragmentManager().findFragmentByTag("remote") != null);
        return (FragRemoteDefault) main.getFragmentManager().findFragmentByTag("remote");
    }

    /** The keypad's page of the given kind, once the pager has built and laid it out. */
    private static View page(View pad, Class<?> kind) throws Exception {
        View[] page = new View[1];
        // The one-element array lets the lambda hand the found view out; the pager builds its
        // pages lazily, so the page may not exist until the pager has laid it out.
        waitFor(() -> (page[0] = firstView(pad, kind::isInstance)) != null && page[0].isLaidOut());
        return page[0];
    }

    @Test
    public void pairsAndSendsKeys() throws Exception {
        MioTVGO main = main();
        FragRemoteDefault remote = pair(main);
        View pad = remote.getDialog().getWindow().getDecorView();
        ViewPager pager = pad.findViewById(R.id.pager);
        // The number keys are on the second page.
        pager.setCurrentItem(1);
        // Moving the pager to item 1 first is what lets RemoteControlView2 be built and found.
        View numbers = page(pad, RemoteControlView2.class);
        tap(numbers.findViewById(R.id.menu_1));
        tap(numbers.findViewById(R.id.menu_0));
        tap(numbers.findViewById(R.id.menu_3));
        tap(numbers.findViewById(R.id.menu_numenter));
        // The digits 1, 0 and 3 followed by enter tune the box to 103; channel-up on the first
        // page must then take it to 104.
        waitFor(() -> box.getChannel() == 103);
        pager.setCurrentItem(0);
        tap(page(pad, RemoteControlView.class).findViewById(R.id.plus_ch));
        waitFor(() -> box.getChannel() == 104);
    }

    @Test
    public void watchOnTvTunesTheBox() throws Exception {
        MioTVGO main = main();
        // The user goes back from the keypad to the main screen.
        pair(main).getDialog().onBackPressed();
        // The keypad is closed first so that the tab bar underneath takes the tap; child 2 opens
        // the TV guide.
        tap(MioTVGO.actionBar.getChildAt(2));
        FragmentTVTab tv = shown(FragmentTVTab.class);
        ViewGroup channels = tv.getView().findViewById(R.id.channelListView);
        waitFor(() -> channels.getChildCount() > 0 && ((ViewGroup) channels.getChildAt(0)).getChildCount() > 1);
        // The wait above guaranteed the first row has at least two children, so child 1 exists
        // when tapped.
        tap(((ViewGroup) channels.getChildAt(0)).getChildAt(1));
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.detail_btn_tv));
        waitFor(() -> box.getChannel() == 102);
        assertEquals(102, box.getChannel());
    }
}
