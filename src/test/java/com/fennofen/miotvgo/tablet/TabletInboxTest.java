/*
 * Follows a push message from the Firebase service through the notification it posts and the
 * activities that notification's intent starts, and walks the Me screen to the inbox and into one
 * message. Both tests sign in first. The push test finishes the main screen beforehand, so the
 * deep link must pass through MainLoading, Loading and MioTVGO before the on-demand detail shows
 * the title.
 */
package com.fennofen.miotvgo.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** On the tablet: a push notification's deep link, and the inbox. */
public class TabletInboxTest extends TabletTestBase {

    @Test
    public void pushNotificationOpensItsTitle() throws Exception {
        main();
        signIn();
        MioTVGO.instance.finish();
        // Robolectric creates the service, which is then handed a data-only message directly,
        // carrying a title, an id and an action path.
        NewFirebaseMessagingService service = Robolectric.buildService(NewFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("dataTitle", "New on demand")
                .addData("dataId", "702").addData("actionPath", "catchup/On Demand/5004").build());
        // Takes the first notification the service posted. The saved intent behind its content
        // intent is what launches MainLoading below.
        Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Activity loading = next(Robolectric.buildActivity(MainLoading.class, shadowOf(shown.contentIntent).getSavedIntent())
                .setup().get(), Loading.class);
        next(loading, MioTVGO.class);
        View detail = shown(FragOnDemandDetail.class).getView();
        waitFor(() -> withText(detail, "Night Train") != null);
    }

    @Test
    public void inboxListsMessagesAndOpensOne() throws Exception {
        MioTVGO main = main();
        signIn();
        tap(main.findViewById(R.id.menuMe));
        MeActivity me = next(main, MeActivity.class);
        tap(me.findViewById(R.id.btn_settings));
        waitFor(() -> me.findViewById(R.id.setting_inbox) != null);
        idle();
        tap(me.findViewById(R.id.setting_inbox));
        InboxMessageActivity inbox = next(main, InboxMessageActivity.class);
        View root = inbox.getWindow().getDecorView();
        waitFor(() -> withText(root, "Welcome to StreamBox") != null && withText(root, "New on demand: Night Train") != null);
        idle();
        // Taps the parent of the title's text view, then waits for the message body to appear.
        tap((View) withText(root, "New on demand: Night Train").getParent());
        waitFor(() -> withText(root, "The thriller everyone is talking about is now on demand.") != null);
        idle();
        controlsShow(root);
    }
}
