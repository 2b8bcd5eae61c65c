/*
 * Checks that opening the app from a notification's action path sends the user to the right
 * screen: WatchTV/<number> starts the TV player on that channel, and TVGuide/<number> shows that
 * channel's detail. Each check runs on the phone layout and, under landscape sw800dp qualifiers,
 * on the tablet layout. push builds the launch intent and starts the loading activity with it. The
 * tablet checks read MioTVGO.currentFragment where the phone checks read
 * MioTVGOPhone.visibleFragment.
 */
package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.alsavio.WatchTVPlayerTest;
import com.fennofen.miotvgo.MainLoading;
import com.fennofen.miotvgo.bean.NotiInfo;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.fragment.FragDetialNew;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push's TVGuide/<number> opens that channel's detail with its programme on air, its WatchTV/<number> plays that channel. */
public class PushTest extends PhoneTestBase {

    /** Opens the app from a push with this action path, as the notification NewFirebaseMessagingService posts does. */
    private static Activity push(String actionPath) throws Exception {
        // The NotiInfo carries only the action path, under the NOTIINFO extra. NEW_TASK with
        // CLEAR_TASK launches the loading screen as a fresh task in place of any earlier one.
        NotiInfo info = new NotiInfo();
        info.setActionPath(actionPath);
        return startApp(new Intent(RuntimeEnvironment.getApplication(), MainLoading.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("NOTIINFO", info));
    }

    @Test
    public void watchTvPushPlaysTheChannel() throws Exception {
        startPhone();
        wifi();
        signIn("S1234567A", "61234567");
        watchTvPushesPlayTheirChannels();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletWatchTvPushPlaysTheChannel() throws Exception {
        startApp();
        wifi();
        TabletTestBase.signIn();
        watchTvPushesPlayTheirChannels();
    }

    /** Signed in as alice: 103 is in the sports line-up, 102 (Movie Max) plays because alice has its call letter, MOVI. */
    private static void watchTvPushesPlayTheirChannels() throws Exception {
        // The two channels run in this order, 103 then 102. Each push starts its own loading
        // activity, and nextStarted reads the player intent that activity started.
        for (String channel : new String[] {"103", "102"}) {
            WatchTVPlayerTest.playsChannel(nextStarted(push("WatchTV/" + channel)), channel);
        }
    }

    @Test
    public void tvGuidePushOpensTheChannelsDetail() throws Exception {
        Activity main = push("TVGuide/102");
        // The fragment must also belong to the activity this push started, so a detail screen left
        // by an earlier start doesn't satisfy the wait.
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragChannelDetialPhone && MioTVGOPhone.visibleFragment.getActivity() == main);
        showsWhatIsOnNow(MioTVGOPhone.visibleFragment.getView());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletTvGuidePushOpensTheChannelsDetail() throws Exception {
        Activity main = push("TVGuide/102");
        waitFor(() -> MioTVGO.currentFragment instanceof FragDetialNew && MioTVGO.currentFragment.getActivity() == main);
        showsWhatIsOnNow(MioTVGO.currentFragment.getView());
    }

    /** Movie Max's detail shows its number and name, the programme on air now, and Watch now. */
    private static void showsWhatIsOnNow(View detail) throws Exception {
        // The stand-in's Movie Max runs two-hour programmes from the device's midnight, its four titles in turn: on air is
        // the title of this hour's slot.
        String onAir = new String[] {"The Long Road", "Harbour Lights", "Night Train", "Paper Moon"}[Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 2 % 4];
        // Each text must be the whole text of some TextView. For the on-air title, 15:xx gives 15
        // / 2 = 7 and 7 % 4 = 3, which picks the fourth title.
        for (String text : new String[] {"CH 102 - Movie Max", onAir, "Watch now"}) {
            waitFor(() -> firstView(detail, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null);
            // The view is looked up again because the wait doesn't keep it, and unseen must give
            // null for it.
            assertNull(unseen(firstView(detail, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()))));
        }
    }
}
