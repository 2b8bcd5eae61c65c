/*
 * Checks RemoteApi calls against the local backend and ResponseParser's handling of good and
 * malformed input. Tests that use the network call pointConfigAtBackend first, and the parser-only
 * test does without it. The shared callback gathers whatever parseAuthorizationResponse hands it
 * into saved, so the malformed-input test can end by proving that nothing reached it.
 */
package com.fennofen.miotvgo.tablet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** RemoteApi against the backend stand-in, and ResponseParser on good and malformed answers. */
public class RemoteApiTest extends BackendTestBase {

    /**
     * JUnit builds a new test instance for each test method, so saved starts empty in each one.
     */
    private final List<Channel> saved = new ArrayList<>();

    /**
     * Only saveChannels is overridden, so parsed channels collect in saved instead of going
     * through ChannelCallback's own handling.
     */
    private final ChannelCallback callback = new ChannelCallback(RuntimeEnvironment.getApplication()) {
        @Override
        public void saveChannels(List<Channel> channels) {
            saved.addAll(channels);
        }
    };

    @Test
    public void servicesAndGzippedFeedsReachTheStandInAndAreParsed() throws Exception {
        pointConfigAtBackend();
        // The schedule must hold four channels, and the third (index 2) must be "Sports One" with
        // at least one category.
        List<Channel> schedule = ResponseParser.parseChannelList(RemoteApi.getChannelSchedule());
        assertEquals(4, schedule.size());
        assertEquals("Sports One", schedule.get(2).getName());
        assertFalse(schedule.get(2).getCategories().isEmpty());

        // Loading's session task: a gzipped feed on a host the code names, sent here by the override.
        assertTrue(ResponseParser.parseAuthorizationResponse(
                RemoteApi.fetchCompressed("https://content.example/app/JsonData/Common/common.json.gz"), callback));
        // The same four channels arrive through the callback, with the third carrying channel
        // number 103.
        assertEquals(4, saved.size());
        assertEquals(103, saved.get(2).getChannelNumber());

        // A request for a file the server lacks must give fetchUrl's empty result rather than an
        // exception.
        assertEquals("", RemoteApi.fetchUrl(backend.getBaseUrl() + "/app/JsonData/Common/missing.json"));
    }

    /** The services that take an identity type get the stored account's. */
    @Test
    public void servicesSendTheAccountsIdentityType() {
        pointConfigAtBackend();
        // The account is set before the call; the last recorded request is the one this call just
        // sent.
        AppConfig.accountInfo = new AccountVO();
        AppConfig.accountInfo.setIdentityType("1");
        RemoteApi.getChannelSchedule();
        // The match is on the raw JSON text, so identityType has to be sent as the string "1", not
        // as a number.
        assertTrue(backend.requests.get(backend.requests.size() - 1).contains("\"identityType\":\"1\""));
    }

    @Test
    public void parsersTakeGoodAnswersAndMalformedOnesAsNothing() {
        // parseStatus gives true only for StatusCode 1 and copies StatusDesc into
        // AppConfig.serverMessage.
        assertTrue(ResponseParser.parseStatus("{\"item\":[{\"StatusCode\":1,\"StatusDesc\":\"Saved\"}]}"));
        assertEquals("Saved", AppConfig.serverMessage);
        assertFalse(ResponseParser.parseStatus("{\"item\":[{\"StatusCode\":0,\"StatusDesc\":\"No\"}]}"));
        assertEquals("1234", ResponseParser.parsePin("{\"code\":\"200\",\"pin\":\"1234\"}"));
        assertEquals("", ResponseParser.parsePin("{\"code\":\"404\",\"pin\":\"\"}"));
        // The bad inputs are: empty, an HTML page, an empty item array, an item with no fields,
        // and truncated JSON. Each parser must report these as false, an empty list or "" without
        // throwing.
        for (String bad : new String[]{"", "<html>error</html>", "{\"item\":[]}", "{\"item\":[{}]}", "{\"item\":"}) {
            assertFalse(bad, ResponseParser.parseStatus(bad));
            assertFalse(bad, ResponseParser.parseStatusResponse(bad));
            assertFalse(bad, ResponseParser.parseAuthorizationResponse(bad, callback));
            assertTrue(bad, ResponseParser.parseChannelList(bad).isEmpty());
            assertEquals(bad, "", ResponseParser.parsePin(bad));
        }
        // Unlike the parsers above, parseInboxMessages reports failure as null.
        assertNull(ResponseParser.parseInboxMessages("<html>error</html>"));
        // This also shows that parseAuthorizationResponse never called saveChannels for any bad
        // input.
        assertTrue(saved.isEmpty());
    }
}
