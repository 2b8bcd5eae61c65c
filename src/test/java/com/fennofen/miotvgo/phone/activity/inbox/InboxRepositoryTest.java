/*
 * Runs the inbox repository's list, mark-read, delete and unread-count calls in order against the
 * backend after a service-level sign-in. One callback gathers every reply as a string. last()
 * waits for the next reply and returns it, so each call needs exactly one last() after it, or
 * later reads fall out of step with the calls.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import static org.junit.Assert.assertEquals;

import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.api.ServiceCallerTest;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** InboxRepository against the backend stand-in: the account's messages are listed, and read and delete are kept. */
public class InboxRepositoryTest extends BackendTestBase {

    /**
     * Replies and errors in arrival order; an error is kept as its toString, so a failed call
     * surfaces as a parse or assertion failure on that string.
     */
    private final List<String> answers = new ArrayList<>();

    private final MessageCallback callback = new MessageCallback() {
        public void onMessage(String message) {
            answers.add(message);
        }

        public void onError(Throwable e) {
            answers.add(e.toString());
        }
    };

    private String last() throws Exception {
        // Waits for one more answer than are stored now. With 2 stored, for example, it waits for
        // size 3 and returns index 2.
        final int count = answers.size() + 1;
        waitFor(() -> answers.size() == count);
        return answers.get(count - 1);
    }

    @Test
    public void messagesAreListedAndReadAndDeleteAreKept() throws Exception {
        ServiceCallerTest.signIn("S1234567A", "61234567");
        InboxService service = ApiClient.createService(RuntimeEnvironment.getApplication(), AppConfig.apiPathUrl, InboxService.class);
        InboxRepository inbox = InboxRepository.getInstance();
        String body = ApiClient.getInstance().buildBaseBodyString();

        inbox.getInboxMessages(service, body, callback);
        List<InboxMessageItem> messages = ResponseParser.parseInboxMessages(last());
        assertEquals(3, messages.size());

        inbox.setReadStatus(service, ApiClient.getInstance().buildMessageBody("702"), callback);
        last();
        inbox.deleteInboxMessage(service, ApiClient.getInstance().buildMessageBody("703"), callback);
        // The delete reply is JSON whose code is the string "200", not a number.
        assertEquals("200", new JSONObject(last()).get("code"));

        inbox.getInboxMessages(service, body, callback);
        messages = ResponseParser.parseInboxMessages(last());
        // Of the three messages, 703 has been deleted and 702 marked read, so two remain and only
        // one of them is unread.
        assertEquals(2, messages.size());
        for (InboxMessageItem m : messages) {
            assertEquals(m.messageId.equals("702") ? "Y" : "N", m.readStatus);
        }
        inbox.getInboxMessageCount(service, body, callback);
        assertEquals(1, ResponseParser.parseUnreadCount(last()));
    }
}
