/*
 * Robolectric tests that drive the phone app's push notifications, inbox and quiz poll through its
 * screens and check the results on screen, in toasts and in what reached the test backend. Each
 * test starts the main screen and signs a subscriber in, then taps views, fills fields and polls
 * with waitFor until the app's background work shows up. Activities are followed by open(), which
 * takes the activity the given one started. The tests read shared static state:
 * MioTVGOPhone.visibleFragment, AppConfig counters, and Robolectric's latest dialog and toast.
 */
package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.MainLoading;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.NewFirebaseMessagingService;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.activity.inbox.InboxMainActivity;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.view.QuizDialogActivity;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A push notification and its deep link, the inbox, and the quiz poll. */
public class PhoneInboxTest extends PhoneTestBase {

    /** Whether the app sent the backend a request to this endpoint carrying this text. */
    static boolean sent(String endpoint, String text) {
        // True once requestsTo counts at least one matching request; it does not wait, so callers
        // wrap it in waitFor.
        return requestsTo(endpoint, text) > 0;
    }

    @Test
    public void pushNotificationOpensItsTitle() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        // The signed-in main screen is finished, so the main screen checked below is the one
        // reached through the notification's intent.
        phone.finish();
        NewFirebaseMessagingService service = Robolectric.buildService(NewFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-2");
        // The token reaches the backend from background work, so the test polls for a
        // SetFireBaseToken request carrying it.
        waitFor(() -> sent("SetFireBaseToken", "fcm-token-2"));

        // A data-only message: actionPath holds the deep link that the main screen follows after
        // the tap.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("dataTitle", "New on demand")
                .addData("dataMessage", "Night Train is now on demand.").addData("dataId", "702")
                .addData("actionPath", "catchup/On Demand/5004").build());
        // The first notification posted is taken as this message's.
        Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("New on demand", shown.extras.getString(Notification.EXTRA_TITLE));
        // The user taps it: the launcher opens with the message's action and the main screen follows it.
        Activity activity = Robolectric.buildActivity(MainLoading.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        // Two hops, each to the activity the last one started; the second must be MioTVGOPhone, or
        // the cast below fails.
        for (int step = 0; step < 2; step++) {
            activity = open(activity);
        }
        phone = (MioTVGOPhone) activity;
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && shows(phone, "Night Train"));
    }

    @Test
    public void inboxListsMessagesAndOpensOne() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        InboxMainActivity inbox = openInbox("Welcome to StreamBox");
        waitFor(() -> shows(inbox, "New on demand: Night Train"));
        RecyclerView list = inbox.findViewById(R.id.recycler_view_inbox);
        idle();
        // The tap goes to the text's parent, the list row, not the label itself.
        tap((android.view.View) find(list, "New on demand: Night Train").getParent());
        waitFor(() -> shows(inbox, "The thriller everyone is talking about is now on demand."));
        // Opening the message marks its id, 702, read on the backend.
        waitFor(() -> sent("SetMessageReadStatus", "702"));
        // Back on the list, "Delete all" empties the inbox once confirmed.
        idle();
        tap(inbox.findViewById(R.id.inbox_back));
        idle();
        tap(inbox.findViewById(R.id.inbox_delete_all));
        idle();
        // Delete all asks first; the positive button confirms it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> inbox.findViewById(R.id.cl_no_message).isShown() && !inbox.findViewById(R.id.inbox_delete_all).isShown());
    }

    @Test
    public void quizPollTakesAVote() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        // The campaign id and message type are passed as extras; the poll shows in a dialog, so
        // the test waits for one holding the answer list.
        Intent intent = new Intent(phone, QuizDialogActivity.class).putExtra("campaignId", "Q1").putExtra("messageType", "C");
        Robolectric.buildActivity(QuizDialogActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group_list_view) != null);
        Dialog poll = ShadowDialog.getLatestDialog();
        assertTrue(find(poll.getWindow().getDecorView(), "Pick the winner") != null);
        ListView answers = poll.findViewById(R.id.radio_group_list_view);
        // Idling lets the list lay out its rows before find looks for an answer.
        idle();
        tap(find(answers, "Harbour City"));
        tap(poll.findViewById(R.id.vote_btn));
        idle();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.vote_name)).setText("Alice");
        tap(form.findViewById(R.id.submit_btn));
        // With only the name filled, submit is refused with a toast and the form stays open.
        assertEquals("Name or Comment cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.vote_comment)).setText("Harbour City by two");
        tap(form.findViewById(R.id.submit_btn));
        waitFor(() -> !form.isShowing());
        // The chosen answer reaches the backend as optionID 3 in the request's JSON.
        assertTrue(sent("SetAdCampaignResponse", "\"optionID\":\"3\""));
    }

    /** The inbox, opened from Me, listing the given message. */
    InboxMainActivity openInbox(String title) throws Exception {
        MePhoneActivity me = me();
        waitFor(() -> me.findViewById(R.id.setting_inbox) != null);
        idle();
        tap(me.findViewById(R.id.setting_inbox));
        // The inbox is started from the main screen, not from Me, so open() follows phone.
        InboxMainActivity inbox = open(phone);
        waitFor(() -> shows(inbox, title));
        return inbox;
    }

    /** Left before the reply to "Delete all" arrives, the inbox leaves the app running. */
    @Test
    public void inboxLeftBeforeDeleteAllAnswersLeavesTheAppRunning() throws Exception {
        startPhone();
        signIn("S2345678C", "62345678");
        InboxMainActivity inbox = openInbox("Welcome to StreamBox");
        idle();
        tap(inbox.findViewById(R.id.inbox_delete_all));
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The backend holds its answer until the user has left the inbox.
        assertEquals("[]", crashesAfter(() -> {
            tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
            tap(inbox.findViewById(R.id.inbox_back));
            // The inbox is destroyed before the delete reply comes, so its callback lands on a
            // destroyed screen.
            controllerOf(inbox).pause().stop().destroy();
        }, () -> logged("DeleteInboxMessage is completed.") > 0));
    }

    /** An unread message opened twice lowers the unread count once. */
    @Test
    public void unreadMessageOpenedTwiceCountsOnce() throws Exception {
        startPhone();
        signIn("S7654321B", "67654321");
        // Waiting until everything has settled keeps the count of completed fetches fixed before
        // it is read.
        waitFor(BackendTestBase::settled);
        // Back later, the signed-in app fetches the unread count as it starts.
        long fetched = logged("GetInboxMessageCount is completed.");
        // A second start, still signed in, fetches the unread count again.
        startPhone();
        waitFor(() -> logged("GetInboxMessageCount is completed.") > fetched);
        // The unread count is read from connectionRetryCount; two unread messages are expected.
        int unread = com.fennofen.miotvgo.tablet.utils.AppConfig.connectionRetryCount;
        assertEquals(2, unread);
        InboxMainActivity inbox = openInbox("Subscribe to Movie Max");
        // The same message is opened and closed twice; only the first opening may lower the count.
        for (int i = 0; i < 2; i++) {
            idle();
            tap((android.view.View) find(inbox.findViewById(R.id.recycler_view_inbox), "Subscribe to Movie Max").getParent());
            waitFor(() -> shows(inbox, "Add Movie Max to your plan and watch every film on demand."));
            idle();
            tap(inbox.findViewById(R.id.inbox_back));
            waitFor(() -> !shows(inbox, "Add Movie Max to your plan and watch every film on demand."));
        }
        assertEquals(unread - 1, com.fennofen.miotvgo.tablet.utils.AppConfig.connectionRetryCount);
    }
}
