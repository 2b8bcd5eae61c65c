/*
 * Sends one log record through SendLogsIntoLogZ and reads the record the LogZ listener received.
 * The test checks the http section's name, endpoint, status and body, and that a long response
 * body arrives shortened.
 */
package com.fennofen.miotvgo.LogZ;

import static org.junit.Assert.assertEquals;

import com.fennofen.miotvgo.BackendTestBase;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;

/** SendLogsIntoLogZ against the backend stand-in: the record reaches the LogZ listener, a long answer trimmed. */
public class SendLogsIntoLogZTest extends BackendTestBase {

    private JSONObject push(String responseBody) throws Exception {
        // Records pile up in backend.logz across pushes, so this push's record is at count - 1:
        // the first push waits for size 1 and reads index 0, the second waits for size 2 and reads
        // index 1.
        final int count = backend.logz.size() + 1;
        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "", "{\"deviceId\":\"d1\"}",
                "application/json", "http://api/GetInboxItemsByAccount.aspx", "GET", "2026-01-01 10:00:00", "200", "",
                responseBody, null, true);
        waitFor(() -> backend.logz.size() == count);
        return new JSONObject(backend.logz.get(count - 1)).getJSONObject("http");
    }

    @Test
    public void recordReachesTheListenerWithALongAnswerTrimmed() throws Exception {
        pointConfigAtBackend();
        JSONObject http = push("{\"item\":[]}");
        // The name arrives as "user_inbox" although the call passed "android_user_inbox".
        assertEquals("user_inbox", http.getString("name"));
        assertEquals("http://api/GetInboxItemsByAccount.aspx", http.getJSONObject("request").getString("endPoint"));
        assertEquals("200", http.getJSONObject("response").getString("httpStatus"));
        assertEquals("{\"item\":[]}", http.getJSONObject("response").getString("responseBody"));

        char[] big = new char[13000];
        Arrays.fill(big, 'x');
        // A body of 13000 'x' characters must arrive as 11999 characters.
        assertEquals(11999, push(new String(big)).getJSONObject("response").getString("responseBody").length());
    }
}
