/*
 * Turns a notification's slash-separated action path into in-app navigation. handleActionPath is
 * the single public entry: it splits the path, dispatches on the first segment and the segment
 * count, and hands the other segments to private open helpers. Those helpers read and write
 * process-wide AppConfig fields and drive either the tablet MioTVGO screens or the phone
 * MioTVGOPhone screens. SVOD detail, channel detail and channel playback first load data
 * asynchronously and navigate from the callback, so they finish after handleActionPath has
 * returned; the other paths navigate at once.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.fennofen.miotvgo.bean.NotiInfo;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SubPageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a notification's action path to a screen. Each branch first checks AppState.isTabletUi
 * and then uses either the MioTVGO actionBar/navigateTo calls or the MioTVGOPhone
 * tabBar/openScreen calls.
 */
public class NotiActionRouter {
    /**
     * Passed to the channel detail screens and to the play guard created after a channel lookup.
     */
    Activity activity;
    NotiInfo notiInfo;
    /**
     * Holds the last list given to openViewMoreSection; only that method reads it.
     */
    private List<SubPageVO> subPages;

    public interface ActionListener {
    }

    public NotiActionRouter(NotiInfo notiInfo, ActionListener actionListener, Activity activity) {
        this.notiInfo = notiInfo;
        this.activity = activity;
    }

    private void openSvodDetail(final String itemId, final String episodeId) {
        // The group info request runs on a background thread. Parsing and navigation run in
        // onPostExecute on the main thread, after the caller has already returned.
        new AsyncTask<Void, Void, String>() {

            @Override // android.os.AsyncTask
            protected String doInBackground(Void... params) {
                return RemoteApi.getSvodGroupInfo(itemId);
            }

            @Override // android.os.AsyncTask
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The progress dialog is dismissed before parsing, so it closes even when the
                // response cannot be parsed and the method returns early.
                MioTVUtils.dismissProgressDialog();
                SVODHotItem tempItem = ResponseParser.parseSvodItem(s);
                // A null item, or one without a sort order, leaves the user on the current screen.
                if (tempItem == null || tempItem.getSortOrder() == null) {
                    return;
                }
                if (episodeId != null) {
                    tempItem.setSelectedEpisodeId(episodeId);
                }
                // When containsDisabledItem reports true for the category, the detail screen
                // opens. When it reports false, control falls through to openHomePage at the end.
                boolean isBlocked = MioTVUtils.containsDisabledItem(tempItem.getCategory());
                if (!AppConfig.isTabletUi) {
                    if (isBlocked) {
                        MioTVGOPhone.instance.switchFragment(new FragSVODDetailPhone(tempItem, AnalyticsUtils.whatsHotPage, FirebaseEventBundles.EventNameParts.appNotification), FragSVODDetailPhone.class.getSimpleName());
                        return;
                    }
                } else if (isBlocked) {
                    // These fields are static, so the analytics page and tracker prefix stay set
                    // for later detail screens until something else overwrites them.
                    FragOnDemandDetail.analyticsPage = AnalyticsUtils.whatsHotPage;
                    FragOnDemandDetail.trackerPrefix = FirebaseEventBundles.EventNameParts.appNotification;
                    MioTVGO.actionBar.setSelectedTab(0);
                    MioTVGO.navigateTo(25, tempItem);
                    return;
                }
                NotiActionRouter.this.openHomePage();
            }


            @Override // android.os.AsyncTask
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }

    private void openHomePage() {
        if (AppConfig.isTabletUi) {
            MioTVGO.actionBar.setSelectedTab(3);
            MioTVGO.navigateTo(5, null);
            return;
        }
        // On phone these two AppConfig fields are set before the screen opens; openTvGuide sets
        // the same pair with 6 instead of 7.
        AppConfig.isSeasonLoaded = true;
        AppConfig.episodeIndex = 7;
        MioTVGOPhone.instance.tabBar.setSelection(4);
        MioTVGOPhone.openScreen(3, null);
    }

    private void openStadiumPage(String fromPage, String selectedText) {
        if (AppConfig.isTabletUi) {
            Channel currentChannel = new Channel();
            // The venue name picks one of four stored channels. If it matches none of the sport
            // type ids, the freshly created Channel is what gets checked below.
            if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
                currentChannel = AppConfig.lastChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) {
                currentChannel = AppConfig.currentChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
                currentChannel = AppConfig.previousChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)) {
                currentChannel = AppConfig.nextChannel;
            }
            // The chosen channel only acts as a gate: navigation is skipped when it is missing or
            // lacks a name or thumbnail, and it is not passed on to navigateTo.
            if (currentChannel == null || currentChannel.getName() == null || currentChannel.getThumbnail() == null) {
                return;
            }
            MioTVGO.navigateTo(333, fromPage);
            MioTVGO.actionBar.setSelectedTab(3);
            return;
        }
        // The phone branch applies no channel check.
        MioTVGOPhone.instance.onResult(null, 113);
        MioTVGOPhone.instance.tabBar.setSelectedTab(3);
    }

    private void openSportsPage(String selectedText, String category) {
        if (AppConfig.isTabletUi) {
            MioTVGO.actionBar.setSelectedTab(1);
            // The tablet gets a "notification" marker, then category, then selectedText, while the
            // phone list below puts selectedText first. For "Sports/Football/x/Match" the tablet
            // receives {"notification","Football","Match"} and the phone gets
            // ["Match","Football"].
            MioTVGO.navigateTo(1, new String[]{"notification", category, selectedText});
            return;
        }
        MioTVGOPhone.instance.tabBar.setSelectedTab(1);
        ArrayList<String> params = new ArrayList<>();
        params.add(selectedText);
        params.add(category);
        MioTVGOPhone.openScreen(1, params);
    }

    private void openChannelDetail(final int channelNo) {
        // A failure does nothing, and so does a success in which no channel has the requested
        // number.
        AppConfig.castClient.loadChannels(new ResultCallback() {
            @Override
            public void onFailure(Object result) {
            }

            @Override
            public void onSuccess(Object result) {
                List<?> channels = (List<?>) result;
                Channel channel = null;
                // Linear search that keeps the first channel whose number matches.
                for (int i = 0; i < channels.size(); i++) {
                    if (((Channel) channels.get(i)).getChannelNumber() == channelNo) {
                        channel = (Channel) channels.get(i);
                        break;
                    }
                }
                if (channel != null) {
                    Program focusedProgram = channel.getCurrentProgram();
                    // The program's category field is overwritten with the channel icon before the
                    // program is handed to the detail screen.
                    focusedProgram.setCategory(channel.getChannelIcon());
                    if (AppConfig.isTabletUi) {
                        // The tablet detail screen takes a positional list of activity, channel
                        // and program, in that order.
                        List<Object> list = new ArrayList<>();
                        list.add(NotiActionRouter.this.activity);
                        list.add(channel);
                        list.add(focusedProgram);
                        MioTVGO.actionBar.setSelectedTab(0);
                        MioTVGO.navigateTo(15, list);
                        return;
                    }
                    MioTVGOPhone.instance.switchFragment(new FragChannelDetialPhone(NotiActionRouter.this.activity, channel, focusedProgram), FragChannelDetialPhone.class.getSimpleName());
                }
            }
        });
    }

    private void openTvGuide() {
        if (AppConfig.isTabletUi) {
            MioTVGO.actionBar.setSelectedTab(2);
            MioTVGO.navigateTo(4, null);
            return;
        }
        AppConfig.isSeasonLoaded = true;
        AppConfig.episodeIndex = 6;
        MioTVGOPhone.instance.tabBar.setSelection(4);
        MioTVGOPhone.openScreen(2, null);
    }

    private void openWhatsHotSection(List<SubPageVO> mainPages, String title) {
        int size = mainPages.size();
        // An empty list returns before any tab change.
        if (mainPages.size() <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if (mainPages.get(i).getTitle().equalsIgnoreCase(title)) {
                // Only the first case-insensitive title match sets the pin text and navigates; the
                // loop then stops.
                AppConfig.pendingPinText = title;
                if (AppConfig.isTabletUi) {
                    MioTVGO.navigateTo(0, null);
                    MioTVGO.actionBar.setSelectedTab(0);
                } else {
                    MioTVGOPhone.refreshHomeTab();
                    MioTVGOPhone.instance.tabBar.setSelectedTab(0);
                }
                break;
            }
        }
        // Runs after the loop whether or not a title matched. On a match the tablet therefore
        // calls navigateTo(0) twice, and an unmatched title still lands on tab 0 without pin text.
        if (AppConfig.isTabletUi) {
            MioTVGO.navigateTo(0, null);
            MioTVGO.actionBar.setSelectedTab(0);
            return;
        }
        MioTVGOPhone.instance.tabBar.setSelectedTab(0);
    }

    private void openViewMoreSection(List<SubPageVO> mainPages, String title) {
        // The list is saved in subPages before the empty check, so it is replaced even when
        // nothing opens.
        this.subPages = mainPages;
        if (mainPages.size() <= 0) {
            return;
        }
        int size = this.subPages.size();
        for (int i = 0; i < size; i++) {
            if (this.subPages.get(i).getTitle().equalsIgnoreCase(title)) {
                if (AppConfig.isTabletUi) {
                    Object page;
                    // Picks the page for the matched title. It takes the sub page itself when it
                    // has items; otherwise it takes a stored page chosen by title. The
                    // watch-history pages must be non-empty, while the PL Fixtures page is taken
                    // without a size check, and any other empty page opens nothing.
                    if (this.subPages.get(i).getItems().size() > 0) {
                        page = this.subPages.get(i);
                    } else if (this.subPages.get(i).getTitle().equalsIgnoreCase("PL Fixtures")) {
                        page = AppConfig.plFixturesSubPage;
                    } else if (this.subPages.get(i).getTitle().equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)) {
                        if (AppConfig.currentSubPage.getItems().size() <= 0) {
                            return;
                        }
                        page = AppConfig.currentSubPage;
                    } else if (this.subPages.get(i).getTitle().equalsIgnoreCase(AppConfig.catchUpWatchHistoryTitle)) {
                        if (AppConfig.previousSubPage.getItems().size() <= 0) {
                            return;
                        }
                        page = AppConfig.previousSubPage;
                    } else {
                        return;
                    }
                    MioTVGO.navigateTo(32, page);
                    MioTVGO.actionBar.setSelectedTab(0);
                } else {
                    // The phone branch makes the same choice and opens the page with
                    // openScreen(19) instead of navigateTo(32).
                    Object page;
                    if (this.subPages.get(i).getItems().size() > 0) {
                        page = this.subPages.get(i);
                    } else if (this.subPages.get(i).getTitle().equalsIgnoreCase("PL Fixtures")) {
                        page = AppConfig.plFixturesSubPage;
                    } else if (this.subPages.get(i).getTitle().equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)) {
                        if (AppConfig.currentSubPage.getItems().size() <= 0) {
                            return;
                        }
                        page = AppConfig.currentSubPage;
                    } else if (this.subPages.get(i).getTitle().equalsIgnoreCase(AppConfig.catchUpWatchHistoryTitle)) {
                        if (AppConfig.previousSubPage.getItems().size() <= 0) {
                            return;
                        }
                        page = AppConfig.previousSubPage;
                    } else {
                        return;
                    }
                    MioTVGOPhone.openScreen(19, page);
                    MioTVGOPhone.instance.tabBar.setSelectedTab(0);
                }
                // Only the first matching title is handled; a list with no match returns without
                // changing tabs.
                return;
            }
        }
    }

    public void handleActionPath() {
        if (this.notiInfo != null && this.notiInfo.getActionPath() != null && this.notiInfo.getActionPath().length() > 0) {
            // String.split drops trailing empty segments, so "catchup/Drama/" has length 2 and
            // falls through to the home page. A leading "/" gives an empty first segment that
            // matches no route.
            String[] actions = this.notiInfo.getActionPath().split("/");
            if ("catchup".equalsIgnoreCase(actions[0])) {
                if (actions.length == 3) {
                    // With three segments the third is an id: the stadium text for Mio Stadium, or
                    // the SVOD item for any other second segment.
                    if (actions[1].equalsIgnoreCase("Mio Stadium")) {
                        openStadiumPage("Sports", actions[2]);
                        return;
                    } else if (actions[1].equalsIgnoreCase("Sports on Demand")) {
                        openHomePage();
                        return;
                    } else {
                        openSvodDetail(actions[2], null);
                        return;
                    }
                } else if (actions.length == 1) {
                    openHomePage();
                    return;
                } else if (actions.length == 4) {
                    if (actions[1].equalsIgnoreCase("Mio Stadium")) {
                        openStadiumPage("Sports", actions[3]);
                        return;
                    } else if (actions[1].equalsIgnoreCase("Sports on Demand")) {
                        openHomePage();
                        return;
                    } else {
                        openSvodDetail(actions[2], actions[3]);
                        return;
                    }
                } else {
                    openHomePage();
                    return;
                }
            } else if ("Sports".equalsIgnoreCase(actions[0])) {
                // Five segments route only when the fifth is WatchLive, while four route without
                // that check. Both set isPipEnabled false first and pass the fourth segment as the
                // selected text and the second as the category.
                if (actions.length == 5) {
                    if (actions[4].equalsIgnoreCase("WatchLive")) {
                        AppConfig.isPipEnabled = false;
                        openSportsPage(actions[3], actions[1]);
                        return;
                    }
                    return;
                } else if (actions.length == 4) {
                    AppConfig.isPipEnabled = false;
                    openSportsPage(actions[3], actions[1]);
                    return;
                } else if (actions.length == 3) {
                    openSportsPage("", actions[1]);
                    return;
                } else if (actions.length == 2) {
                    openSportsPage("", actions[1]);
                    return;
                } else {
                    return;
                }
            } else if ("TVGuide".equalsIgnoreCase(actions[0])) {
                if (actions.length == 1) {
                    openTvGuide();
                    return;
                } else if (actions.length == 2) {
                    // Integer.valueOf throws NumberFormatException for a non-numeric segment, and
                    // nothing here catches it.
                    openChannelDetail(Integer.valueOf(actions[1]).intValue());
                    return;
                } else {
                    return;
                }
            } else if ("WatchTV".equalsIgnoreCase(actions[0])) {
                if (actions.length == 2) {
                    openChannelPlayer(Integer.valueOf(actions[1]).intValue());
                    return;
                }
                return;
            } else if (!"Whatshot".equalsIgnoreCase(actions[0])) {
                return;
            } else {
                if (actions.length == 3) {
                    if ("ViewMore".equalsIgnoreCase(actions[2])) {
                        // recommendedSubPages wins whenever it is non-null, even if empty;
                        // featuredSubPages is used only when it is null.
                        if (AppConfig.recommendedSubPages != null) {
                            openViewMoreSection(AppConfig.recommendedSubPages, actions[1]);
                            return;
                        } else if (AppConfig.featuredSubPages != null) {
                            openViewMoreSection(AppConfig.featuredSubPages, actions[1]);
                            return;
                        } else {
                            return;
                        }
                    }
                    // A three-segment path whose third segment is not ViewMore does nothing.
                    return;
                } else if (actions.length == 2) {
                    if (AppConfig.recommendedSubPages != null) {
                        openWhatsHotSection(AppConfig.recommendedSubPages, actions[1]);
                        return;
                    } else if (AppConfig.featuredSubPages != null) {
                        openWhatsHotSection(AppConfig.featuredSubPages, actions[1]);
                        return;
                    } else {
                        return;
                    }
                } else {
                    // One segment, or more than three, just selects tab 0.
                    if (AppConfig.isTabletUi) {
                        MioTVGO.actionBar.setSelectedTab(0);
                        return;
                    }
                    MioTVGOPhone.instance.tabBar.setSelectedTab(0);
                    return;
                }
            }
        } else if (AppConfig.isTabletUi) {
            MioTVGO.actionBar.setSelectedTab(0);
        } else {
            MioTVGOPhone.instance.tabBar.setSelectedTab(0);
        }
    }

    private void openChannelPlayer(final int channelNo) {
        AppConfig.castClient.loadChannels(new ResultCallback() {
            @Override
            public void onFailure(Object result) {
            }

            @Override
            public void onSuccess(Object result) {
                List<?> channels = (List<?>) result;
                Channel channel = null;
                for (int i = 0; i < channels.size(); i++) {
                    if (((Channel) channels.get(i)).getChannelNumber() == channelNo) {
                        channel = (Channel) channels.get(i);
                        break;
                    }
                }
                if (channel != null) {
                    // Once the number matches, playback is handed to a ChannelPlayGuard tagged
                    // with the "notification" source. A failure or no match does nothing.
                    new ChannelPlayGuard(NotiActionRouter.this.activity, channel, null, null, "notification").play();
                }
            }
        });
    }
}
