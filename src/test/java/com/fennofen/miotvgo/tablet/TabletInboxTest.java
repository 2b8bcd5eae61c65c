/*
 * Robolectric tests on the tablet check that a push message opens the title it links to, and that
 * the inbox lists, opens and deletes messages. The push test builds the messaging service directly
 * and posts a message through it. It then replays the notification's saved intent through the
 * loading screens into the main activity. The inbox tests reach the inbox through openInbox, which
 * walks through Me and Settings, and then find rows by their text. The delete test swipes a row
 * with raw touch events and checks that leaving the inbox before the backend replies reports no
 * crash.
 */
package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import com.fennofen.miotvgo.MainLoading;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.NewFirebaseMessagingService;
import com.fennofen.miotvgo.tablet.activity.InboxMessageActivity;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** On the tablet: a push notification's deep link, and the inbox. */
public class TabletInboxTest extends TabletTestBase {

    @Test
    public void pushNotificationOpensItsTitle() throws Exception {
        main();
        signIn();
        // Finishing the main activity makes the notification start the app afresh through its
        // loading screen.
        MioTVGO.instance.finish();
        NewFirebaseMessagingService service = Robolectric.buildService(NewFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("dataTitle", "New on demand")
                .addData("dataId", "702").addData("actionPath", "catchup/On Demand/5004").build());
        // The first notification posted by the service is the one this message created.
        Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The pending intent's saved intent starts MainLoading, which hands on to Loading and then
        // to the main activity, where the linked detail page must show.
        Activity loading = next(Robolectric.buildActivity(MainLoading.class, shadowOf(shown.contentIntent).getSavedIntent())
                .setup().get(), Loading.class);
        next(loading, MioTVGO.class);
        View detail = shown(FragOnDemandDetail.class).getView();
        waitFor(() -> withText(detail, "Night Train") != null);
    }

    /** The inbox, opened from Me > Settings by the signed-in user. */
    private static InboxMessageActivity openInbox(MioTVGO main) throws Exception {
        tap(main.findViewById(R.id.menuMe));
        MeActivity me = next(main, MeActivity.class);
        tap(me.findViewById(R.id.btn_settings));
        // The settings rows are added later; the idle below lets the inbox row take the tap.
        waitFor(() -> me.findViewById(R.id.setting_inbox) != null);
        idle();
        tap(me.findViewById(R.id.setting_inbox));
        return next(main, InboxMessageActivity.class);
    }

    @Test
    public void inboxListsMessagesAndOpensOne() throws Exception {
        MioTVGO main = main();
        signIn();
        InboxMessageActivity inbox = openInbox(main);
        View root = inbox.getWindow().getDecorView();
        waitFor(() -> withText(root, "Welcome to StreamBox") != null && withText(root, "New on demand: Night Train") != null);
        idle();
        // The title text sits inside the row, so its parent takes the tap.
        tap((View) withText(root, "New on demand: Night Train").getParent());
        waitFor(() -> withText(root, "The thriller everyone is talking about is now on demand.") != null);
        idle();
        controlsShow(root);
    }

    /** Left before the reply to a swiped-away message's delete arrives, the inbox leaves the app running. */
    @Test
    public void inboxLeftBeforeDeleteAnswersLeavesTheAppRunning() throws Exception {
        MioTVGO main = main();
        signIn("92345678", "234567"); // carol: the other cases need alice's messages
        InboxMessageActivity inbox = openInbox(main);
        View root = inbox.getWindow().getDecorView();
        waitFor(() -> withText(root, "Welcome to StreamBox") != null);
        idle();
        controlsShow(root);
        View list = inbox.findViewById(R.id.recycler_view_inbox);
        View row = withText(list, "Welcome to StreamBox");
        // Climbs from the title text to the list's direct child, the whole row, whose top and
        // height place the swipe.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The user swipes the row to the left, across the list.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down 10 px inside the list's right edge, at the row's vertical middle.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 20 ms apart, each move the finger a tenth of the list's width to the
            // left; with a width of 1000, x goes 890, 790 and so on down to -10 at step 10.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 20, android.view.MotionEvent.ACTION_MOVE, list.getWidth() - 10 - step * list.getWidth() / 10f, y, 0));
        }
        // Lifting at x 0, 220 ms after the touch began, ends the swipe.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, 0, y, 0));
        // The row slides out, then the inbox asks to confirm the delete.
        waitFor(() -> {
            // Each poll advances the looper clock by 100 ms, so the slide-out can finish and the
            // confirm dialog can appear.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The backend holds its answer until the user has left the inbox.
        assertEquals("[]", crashesAfter(() -> {
            // Confirming sends the delete, and the inbox is then left and destroyed before the
            // held reply is handled.
            tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
            inbox.onBackPressed();
            controllerOf(inbox).pause().stop().destroy();
        }, () -> logged("DeleteInboxMessage is completed.") > 0));
    }
}
