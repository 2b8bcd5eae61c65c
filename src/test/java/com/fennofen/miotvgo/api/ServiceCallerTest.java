/*
 * Signs in through ServiceCaller.manualLogIn and checks three things: SessionHelper accepts the
 * answer for a known IPTV number, the refresh token and the user's roles are set, and another
 * number is rejected. signIn is public and static. It returns the raw answer and leaves
 * AppConfig.pendingGenreTitle holding the refresh token.
 */
package com.fennofen.miotvgo.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ServiceCaller against the backend stand-in: the sign-in the other clients' calls rest on. */
public class ServiceCallerTest extends BackendTestBase {

    /** Signs in through ServiceCaller.manualLogIn as Loading does, keeps the refresh token the clients send, returns the answer. */
    public static String signIn(String identityId, String iptvNo) throws Exception {
        pointConfigAtBackend();
        // A one-element array lets the callback hand the answer back out of the anonymous class.
        final String[] answer = new String[1];
        ServiceApi api = ApiClient.createService(RuntimeEnvironment.getApplication(), AppConfig.apiPathUrl, ServiceApi.class);
        ServiceCaller.getInstance().manualLogIn(api, ApiClient.getInstance().buildIptvBody(identityId, "2", iptvNo),
                new MessageCallback() {
                    public void onMessage(String message) {
                        answer[0] = message;
                    }

                    public void onError(Throwable e) {
                        // An error is stored as its text, so the wait below also ends on failure,
                        // and the caller receives that text as the answer.
                        answer[0] = e.toString();
                    }
                });
        waitFor(() -> answer[0] != null);
        // This line runs for every answer, successful or not, and stores the parsed refresh token
        // in AppConfig.pendingGenreTitle.
        AppConfig.pendingGenreTitle = SessionHelper.getInstance().parseTokenResponse(answer[0]).getRefreshToken();
        return answer[0];
    }

    @Test
    public void manualLogInIsCheckedAndItsTokenParsedIntoTheUser() throws Exception {
        assertTrue(SessionHelper.getInstance().validateLogin(signIn("S1234567A", "61234567")));
        assertTrue(AppConfig.pendingGenreTitle.startsWith("RT-"));
        // The parsed user must carry exactly these four role codes, in this order.
        assertArrayEquals(new String[]{"NEWS", "MOVI", "SPT1", "KIDS"}, AppConfig.currentUser.getRoles());

        // The same identity with IPTV number 60000000 must fail validation.
        assertFalse(SessionHelper.getInstance().validateLogin(signIn("S1234567A", "60000000")));
    }
}
