/*
 * Signs in, then saves history through HistoryManager and reads it back from the backend. The live
 * test saves two channels and expects both back, newest first. The on-demand test saves one
 * watched title and expects it as the first item of a SubPageVO whose type is
 * AppConfig.catchUpWatchHistoryTitle. Every callback adds to one answers list, and each wait is
 * for the next size, so the calls run strictly one after another.
 */
package com.fennofen.miotvgo.history;

import static org.junit.Assert.assertEquals;

import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.api.ServiceCallerTest;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.HistoryApi;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.bean.SVODHistoryRequestPojo;
import com.fennofen.miotvgo.phone.castmodel.WatchLiveHistoryVO;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** HistoryManager against the backend stand-in: a watched channel is kept and comes back as the live watch history. */
public class HistoryManagerTest extends BackendTestBase {

    @Test
    public void watchedChannelIsKeptAndReadBackAsLiveHistory() throws Exception {
        ServiceCallerTest.signIn("S1234567A", "61234567");
        HistoryApi api = ApiClient.createService(RuntimeEnvironment.getApplication(), AppConfig.apiPathUrl, HistoryApi.class);
        final List<Object> answers = new ArrayList<>();
        // One callback serves both saves, adding each answer in turn.
        MessageCallback saved = new MessageCallback() {
            public void onMessage(String message) {
                answers.add(message);
            }

            public void onError(Throwable e) {
                answers.add(e);
            }
        };
        HistoryManager.getInstance().setLiveHistory(api, ApiClient.getInstance().buildLiveHistoryBody("102", "MOVI"), saved);
        // Waiting after the first save keeps the saves in order, so channel 103 is the later one.
        waitFor(() -> answers.size() == 1);
        HistoryManager.getInstance().setLiveHistory(api, ApiClient.getInstance().buildLiveHistoryBody("103", "SPT1"), saved);
        waitFor(() -> answers.size() == 2);

        HistoryManager.getInstance().getLiveHistory(api, ApiClient.getInstance().buildBaseBodyString(),
                new ResultCallback<List<WatchLiveHistoryVO>, String>() {
                    public void onSuccess(List<WatchLiveHistoryVO> history) {
                        answers.add(history);
                    }

                    public void onFailure(String message) {
                        answers.add(message);
                    }
                });
        waitFor(() -> answers.size() == 3);
        // Index 2 holds the read result, after the two save answers.
        List<?> history = (List<?>) answers.get(2);
        // Two saves give two entries, and the later save, 103, must come first, with 102 second.
        assertEquals(2, history.size());
        // Each channel is named by its code in the channel schedule (its banner), which the home matches.
        assertEquals(backend.getBaseUrl() + "/img/channels/103_banner.png", ((WatchLiveHistoryVO) history.get(0)).getChannelName());
        assertEquals(backend.getBaseUrl() + "/img/channels/102_banner.png", ((WatchLiveHistoryVO) history.get(1)).getChannelName());
    }

    @Test
    public void watchedTitleComesBackAsAContinueWatchingItem() throws Exception {
        ServiceCallerTest.signIn("S1234567A", "61234567");
        // The returned item's type must equal this title, so it is set before the read.
        AppConfig.catchUpWatchHistoryTitle = "Continue watching";
        HistoryApi api = ApiClient.createService(RuntimeEnvironment.getApplication(), AppConfig.apiPathUrl, HistoryApi.class);
        final List<Object> answers = new ArrayList<>();
        // The item id "6001" and title "The Long Road" in this request are what the checks below
        // expect back.
        HistoryManager.getInstance().setSvodHistory(api, ApiClient.getInstance().buildSvodHistoryBody(new SVODHistoryRequestPojo("2",
                "S1234567A", "61234567", "Movie Max", "MOVIE", "6001", "The Long Road", "1", "The Long Road", "N", "N", "600000", "6600000")),
                new MessageCallback() {
                    public void onMessage(String message) {
                        answers.add(message);
                    }

                    public void onError(Throwable e) {
                        answers.add(e);
                    }
                });
        waitFor(() -> answers.size() == 1);
        HistoryManager.getInstance().getSvodHistory(api, ApiClient.getInstance().buildBaseBodyString(),
                new ResultCallback<SubPageVO, String>() {
                    public void onSuccess(SubPageVO page) {
                        answers.add(page);
                    }

                    public void onFailure(String message) {
                        answers.add(message);
                    }
                });
        waitFor(() -> answers.size() == 2);
        // The first item of the returned page must be the watched title.
        SubPageItemsVO item = ((SubPageVO) answers.get(1)).getItems().get(0);
        // The home row picks its adapter by the item's type; a tap fetches the title's detail by its group, and its
        // play and download buttons are found by the item id; the poster shows the title's image.
        assertEquals("Continue watching", item.getType());
        assertEquals("5001", item.getGroup());
        assertEquals("6001", item.getItemId());
        // The thumbnail path carries the group, 5001, not the item id 6001.
        assertEquals(backend.getBaseUrl() + "/img/svod/5001.jpg", item.getThumbnail());
    }
}
