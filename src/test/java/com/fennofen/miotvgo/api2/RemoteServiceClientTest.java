/*
 * Signs in, then works through one MiotvApiService in order. It sets a parental PIN, refreshes the
 * PIN status from the server, authenticates the recorder account, records what is on channel 103
 * now and reads back the scheduled recordings. Every callback adds to the one answers list, so
 * each wait checks for the next size and each assert reads that index.
 */
package com.fennofen.miotvgo.api2;

import static org.junit.Assert.assertEquals;

import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.api.ServiceCallerTest;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** RemoteServiceClient against the backend stand-in: the parental PIN and a recording are kept and read back; the recorder account is checked. */
public class RemoteServiceClientTest extends BackendTestBase {

    @Test
    public void pinAndRecordingAreKeptAndRecorderAccountVerified() throws Exception {
        // signIn runs first, so every call below goes out as the signed-in user.
        ServiceCallerTest.signIn("S1234567A", "61234567");
        MiotvApiService api = ApiClient.createService(RuntimeEnvironment.getApplication(), AppConfig.apiPathUrl, MiotvApiService.class);
        final List<Object> answers = new ArrayList<>();
        RemoteServiceClient.getInstance().createNewR21Pin(api, ApiClient.getInstance().buildPinBody("4321"), new MessageCallback() {
            public void onMessage(String message) {
                // The raw answer is parsed into its status text before being stored, and "Success"
                // is expected.
                answers.add(ResponseParser.parsePinResponse(message));
            }

            public void onError(Throwable e) {
                answers.add(e);
            }
        });
        waitFor(() -> answers.size() == 1);
        assertEquals("Success", answers.get(0));

        // The status is cleared so the wait below ends only once the refresh writes a new value;
        // "Y" must follow from the PIN just set.
        AppConfig.parentalPinStatus = "";
        MioTVUtils.refreshPinFromServer(RuntimeEnvironment.getApplication(), api);
        waitFor(() -> AppConfig.parentalPinStatus.length() > 0);
        assertEquals("Y", AppConfig.parentalPinStatus);

        RemoteServiceClient.getInstance().authenticateRdvrAccount(api, ApiClient.getInstance().buildBaseBodyString(),
                new ResultCallback<Boolean, Throwable>() {
                    public void onSuccess(Boolean ok) {
                        answers.add(ok);
                    }

                    public void onFailure(Throwable e) {
                        answers.add(e);
                    }
                });
        waitFor(() -> answers.size() == 2);
        // Index 1 holds the recorder check's result, which must be true.
        assertEquals(true, answers.get(1));

        // QuickActionForProgramRecording's request for what is on channel 103 now, its time in UTC; the box keeps it.
        MioTVUtils.loadUserInfo(RuntimeEnvironment.getApplication());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // The slot is the channel number, an underscore and the current time as
        // yyyy-MM-dd'T'HH:mm:ss'Z'; the formatter's zone is UTC, so the local zone cannot shift
        // it.
        String slot = "103_" + utc.format(new Date());
        RemoteServiceClient.getInstance().setRecordingProgram(api, ApiClient.getInstance().buildLoginBody(
                AppConfig.accountInfo.getIptvNo(), AppConfig.currentUser.getToken(), slot), new MessageCallback() {
            public void onMessage(String message) {
                answers.add(message);
            }

            public void onError(Throwable e) {
                answers.add(e);
            }
        });
        waitFor(() -> answers.size() == 3);
        assertEquals("success", answers.get(2));
        List<List<RecordItem>> groups = ResponseParser.parseRecordingsResponse(RuntimeEnvironment.getApplication(),
                RemoteApi.getScheduledRecordings());
        List<RecordItem> kept = new ArrayList<>();
        // The groups are flattened so the count spans all of them; exactly one recording, with
        // definition id 9001, must be kept.
        for (List<RecordItem> group : groups) {
            kept.addAll(group);
        }
        assertEquals(1, kept.size());
        assertEquals("9001", kept.get(0).getDefinitionId());
    }
}
