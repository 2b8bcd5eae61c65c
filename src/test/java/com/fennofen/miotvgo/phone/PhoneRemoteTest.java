/*
 * Pairs the phone with a local box server found over SSDP, then checks the keys and channel
 * changes the box receives from both the remote keypad and the TV guide's Watch on TV button.
 * Before each test the server is started and SsdpSocket's static group host and port are pointed
 * at it, so discovery reaches this server; after each test it is stopped. The pair helper walks
 * the remote's setup dialog through the scan, the choice of box, a refused PIN and then the
 * accepted one, and both tests begin with it. Dialog fragments are found by tag, and page waits
 * until the pager has built and laid out a page of the asked kind.
 */
package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.discovery.ssdp.SsdpSocket;
import com.fennofen.miotvgo.phone.view.AlphabetRemoteView;
import com.fennofen.miotvgo.phone.view.ChannelItemView;
import com.fennofen.miotvgo.phone.view.NumberRemoteView;
import com.fennofen.miotvgo.phone.view.PlaybackRemoteView;
import com.fennofen.miotvgo.phone.view.RemoteControlView;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.box.BoxServer;

/** Pairing the set-top box by PIN and pressing its keys, then tuning it from the TV guide. */
public class PhoneRemoteTest extends PhoneTestBase {

    private BoxServer box;

    @Before
    public void startBox() throws Exception {
        box = new BoxServer();
        box.start();
        // These fields are static, so every SSDP search during the test goes to the server's port
        // on the loopback address.
        SsdpSocket.groupHost = "127.0.0.1";
        SsdpSocket.groupPort = box.getSsdpPort();
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** The window of the dialog fragment shown under the tag. */
    private View dialog(String tag) {
        // The setup dialog ("dialog") and the keypad ("remote") are both found this way through
        // the phone's framework fragment manager.
        return ((DialogFragment) phone.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Pairs through the remote's setup screens from the header's remote: scan, pick the box found, type a wrong PIN, then its PIN. */
    private void pair() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        tap(phone.findViewById(R.id.remote));
        idle();
        View remote = dialog("dialog");
        // The first tap shows the setup steps, the second scans.
        press(remote.findViewById(R.id.btn_setup_now));
        press(remote.findViewById(R.id.btn_setup_now));
        ListView boxes = remote.findViewById(R.id.remoteScannedResultListView);
        // Exactly one box must be found, the server started for this test.
        waitFor(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 1);
        // Picking the first row selects that box for pairing.
        tapRow(boxes, 0, R.id.remoteBoxesFirstTextView);
        press(remote.findViewById(R.id.btn_pair_preparing));
        // The box refuses a wrong PIN; the form comes back from under its progress overlay for another try.
        ((TextView) remote.findViewById(R.id.stp_key)).setText("87654321");
        press(remote.findViewById(R.id.btn_pair_starting));
        // A refused PIN shows when the start button is enabled again and the progress overlay has
        // gone.
        waitFor(() -> remote.findViewById(R.id.btn_pair_starting).isEnabled() && !remote.findViewById(R.id.progressFrameLayout).isShown());
        ((TextView) remote.findViewById(R.id.stp_key)).setText(BoxServer.DEFAULT_PIN);
        press(remote.findViewById(R.id.btn_pair_starting));
        // Pairing is done when the box reports it, the start button is gone and Done is shown.
        waitFor(() -> box.isPaired() && remote.findViewById(R.id.btn_pair_starting).getVisibility() == View.GONE
                && remote.findViewById(R.id.btn_done).getVisibility() == View.VISIBLE);
    }

    /** The remote's page of the given kind, once the pager has built and laid it out. */
    private static View page(View pad, Class<?> kind) throws Exception {
        // A one-element array lets the lambda hand back the view it found, since a local captured
        // by a lambda must be effectively final.
        View[] page = new View[1];
        waitFor(() -> (page[0] = firstView(pad, kind::isInstance)) != null && page[0].isLaidOut());
        return page[0];
    }

    @Test
    public void remotePairsByPinAndSendsKeys() throws Exception {
        pair();
        // Done closes setup and opens the keypad under the tag "remote".
        press(dialog("dialog").findViewById(R.id.btn_done));
        idle();
        View pad = dialog("remote");
        ViewPager pager = pad.findViewById(R.id.pager);
        tap(page(pad, RemoteControlView.class).findViewById(R.id.plus_ch));
        // Only channelup is waited for here; the keys from the other pages are checked together at
        // the end.
        waitFor(() -> box.getKeys().contains("channelup"));
        // The user swipes through the other pages and presses a key on each.
        pager.setCurrentItem(1);
        View playback = page(pad, PlaybackRemoteView.class);
        tap(playback.findViewById(R.id.ok));
        tap(playback.findViewById(R.id.play));
        pager.setCurrentItem(2);
        tap(page(pad, AlphabetRemoteView.class).findViewById(R.id.menu_a));
        pager.setCurrentItem(3);
        View numbers = page(pad, NumberRemoteView.class);
        tap(numbers.findViewById(R.id.menu_1));
        tap(numbers.findViewById(R.id.menu_0));
        tap(numbers.findViewById(R.id.menu_3));
        tap(numbers.findViewById(R.id.menu_numenter));
        // Digits 1, 0 and 3 followed by enter tune the box to channel 103.
        waitFor(() -> box.getChannel() == 103);
        assertTrue(box.getKeys().containsAll(Arrays.asList("channelup", "select", "play", "a", "1", "0", "3", "enter")));
    }

    @Test
    public void watchOnTvTunesTheBox() throws Exception {
        pair();
        // Done opens the keypad; the user goes back from it to the home screen.
        press(dialog("dialog").findViewById(R.id.btn_done));
        idle();
        ((DialogFragment) phone.getFragmentManager().findFragmentByTag("remote")).getDialog().onBackPressed();
        idle();
        later(1000);
        // The third tab lists channels; the test waits until channel 101 appears in it.
        tap(phone.tabBar.getChildAt(2));
        waitFor(() -> find(phone.getWindow().getDecorView(), "101") != null);
        View row = find(phone.getWindow().getDecorView(), "101");
        // Climbs from the channel number's text to its whole ChannelItemView, which opens the
        // channel's popup when tapped.
        while (!(row instanceof ChannelItemView)) {
            row = (View) row.getParent();
        }
        tap(row);
        idle();
        // The popup's TV button asks the paired box to tune to this channel.
        tap(popup().getContentView().findViewById(R.id.detail_btn_tv));
        waitFor(() -> box.getChannel() == 101);
        assertEquals(101, box.getChannel());
    }
}
