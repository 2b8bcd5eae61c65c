/*
 * Starts playback for SVOD episodes, SVOD hot items and live channels: each entry point runs its
 * remote request in an AsyncTask's background step, then on the UI thread hands the result to a
 * player already on screen, starts a new player activity with the stream data as extras, or shows
 * a dialog. The SVOD loaders turn a stream response into a parameter list with
 * PlaybackUtils.prepareStream and pass it to launchCatchUpPlayback, which gives it to the current
 * player. State is shared through static AppConfig fields, which these methods read (channel map,
 * live-stream and fixture flags) and clear (premium and PIN flags after a failed load). The
 * clip-token helpers run synchronously and turn a clip response into pairs of clip string and
 * decrypted token.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alsavio.WatchCatchUpPlayer;
import com.alsavio.WatchFootballOnlinePlayer;
import com.alsavio.WatchTVPlayer;
import com.alsavio.WatchWorldCupTVPlayer;
import com.google.gson.Gson;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.SessionManager;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.phone.FloatCastControlActivity;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.adapter.EpisodeAdapter;
import com.fennofen.miotvgo.phone.adapter.SvodHotAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.view.tvchannels.SubscribeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no instance state is kept, so each call depends only on its arguments
 * and the static AppConfig fields.
 */
public class PlayerLauncher {
    /**
     * Fetches the stream in the background, then on the UI thread builds the player parameters and
     * launches playback. For data that is neither SVODHotItem nor SVODEpisodeVO, no request is
     * made, doInBackground returns null and onPostExecute stops at the params check. The adapter
     * is touched only when an episode load fails.
     */
    public static void loadStreamThenPlay(final Context context, final Object data, final EpisodeAdapter adapter) {
        AsyncTask<Void, Void, SVODStreamInfo> loadStreamTask = new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected SVODStreamInfo doInBackground(Void... arg0) {
                String strResponse = null;
                SVODStreamInfo streamInfo = null;

                if (data instanceof SVODHotItem) {
                    strResponse = RemoteApi.getHotItemStream(context, (SVODHotItem) data, "N", false);
                    streamInfo = ResponseParser.parseStreamInfo(strResponse);
                } else if (data instanceof SVODEpisodeVO) {
                    strResponse = RemoteApi.getEpisodeStream(context, (SVODEpisodeVO) data, "N", false);

                    // Only episodes get the R21 check in this method, and it reads getLanguage
                    // rather than a rating; isR21Verified inspects the raw response, and returning
                    // null here makes onPostExecute treat the load as failed.
                    if (((SVODEpisodeVO) data).getLanguage().equalsIgnoreCase("R21")) {
                        if (!MioTVUtils.isR21Verified(strResponse)) {
                            return null;
                        }
                    }
                    // Both branches parse the stream from the response.
                    streamInfo = ResponseParser.parseStreamInfo(strResponse);
                }

                // This check runs after parsing, so a null response ends in null whatever
                // parseStreamInfo produced.
                if (strResponse == null) {
                    return null;
                }

                return streamInfo;
            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);

                List<Object> params = null;

                if (data instanceof SVODHotItem) {
                    params = PlaybackUtils.prepareStream(context, streamInfo, ((SVODHotItem) data).getTitle(), ((SVODHotItem) data).getEpisodeId(), (SVODHotItem) data);
                } else if (data instanceof SVODEpisodeVO) {
                    if (streamInfo != null) {
                        params = PlaybackUtils.prepareStream(context, streamInfo, ((SVODEpisodeVO) data).getTitle(), ((SVODEpisodeVO) data).getEpisodeId(), (SVODEpisodeVO) data);
                    } else {
                        // Both static flags are cleared so any later code reading AppConfig sees
                        // the user as neither premium nor PIN-verified before the selection is
                        // reset.
                        AppConfig.isPremiumUser = false;
                        AppConfig.isPinVerified = false;

                        adapter.resetSelection(false);
                    }
                }

                // Params stay null for an unsupported data type or a failed episode load, and
                // prepareStream may itself return null; in those cases nothing is launched.
                if (params == null) {
                    return;
                }

                PlayerLauncher.launchCatchUpPlayback(context, params);
            }
        };
        // The Void arguments are ignored by doInBackground; on current Android versions, tasks
        // started with execute run one at a time on AsyncTask's default serial executor, so these
        // loads queue behind one another.
        loadStreamTask.execute(null, null, null);
    }

    /**
     * Same as loadStreamThenPlay, but used from inside the player. Both item types pass the R21
     * check, and failures go to player.onR21PinRequired(0), which asks for the PIN again.
     */
    public static void loadCatchUpStream(final Context context, final Object data, final WatchCatchUpPlayer player) {
        AsyncTask<Void, Void, SVODStreamInfo> loadStreamTask = new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected SVODStreamInfo doInBackground(Void... arg0) {
                String strResponse = null;
                SVODStreamInfo streamInfo = null;

                if (data instanceof SVODHotItem) {
                    strResponse = RemoteApi.getHotItemStream(context, (SVODHotItem) data, "N", false);

                    // Hot items are checked through getRating, whereas episodes use getLanguage,
                    // so the two types carry the R21 marker in different fields.
                    if (((SVODHotItem) data).getRating().equalsIgnoreCase("R21")) {
                        if (!MioTVUtils.isR21Verified(strResponse)) {
                            return null;
                        }
                    }
                    streamInfo = ResponseParser.parseStreamInfo(strResponse);
                } else if (data instanceof SVODEpisodeVO) {
                    strResponse = RemoteApi.getEpisodeStream(context, (SVODEpisodeVO) data, "N", false);

                    if (((SVODEpisodeVO) data).getLanguage().equalsIgnoreCase("R21")) {
                        if (!MioTVUtils.isR21Verified(strResponse)) {
                            return null;
                        }
                    }
                    streamInfo = ResponseParser.parseStreamInfo(strResponse);
                }

                if (strResponse == null) {
                    return null;
                }

                return streamInfo;
            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);

                List<Object> params = null;

                if (data instanceof SVODHotItem) {
                    if (streamInfo != null) {
                        params = PlaybackUtils.prepareStream(context, streamInfo, ((SVODHotItem) data).getTitle(), ((SVODHotItem) data).getEpisodeId(), (SVODHotItem) data);
                    } else {
                        // On failure for either type, both flags are cleared before the player is
                        // told a PIN is needed, so the player sees the reset state.
                        AppConfig.isPremiumUser = false;
                        AppConfig.isPinVerified = false;

                        player.onR21PinRequired(0);
                    }
                } else if (data instanceof SVODEpisodeVO) {
                    if (streamInfo != null) {
                        params = PlaybackUtils.prepareStream(context, streamInfo, ((SVODEpisodeVO) data).getTitle(), ((SVODEpisodeVO) data).getEpisodeId(), (SVODEpisodeVO) data);
                    } else {
                        AppConfig.isPremiumUser = false;
                        AppConfig.isPinVerified = false;

                        player.onR21PinRequired(0);
                    }
                }

                if (params == null) {
                    return;
                }

                PlayerLauncher.launchCatchUpPlayback(context, params);
            }
        };
        loadStreamTask.execute(null, null, null);
    }

    /**
     * Same fetch and R21 checks as loadCatchUpStream, for the phone list: a failed load for either
     * item type clears the premium and PIN flags and refreshes the SvodHotAdapter section instead
     * of calling a player.
     */
    public static void loadStreamForPhone(final Context context, final Object data, final SvodHotAdapter adapter) {
        AsyncTask<Void, Void, SVODStreamInfo> loadStreamTask = new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected SVODStreamInfo doInBackground(Void... arg0) {
                String strResponse = null;
                SVODStreamInfo streamInfo = null;

                if (data instanceof SVODHotItem) {
                    strResponse = RemoteApi.getHotItemStream(context, (SVODHotItem) data, "N", false);

                    if (((SVODHotItem) data).getRating().equalsIgnoreCase("R21")) {
                        if (!MioTVUtils.isR21Verified(strResponse)) {
                            return null;
                        }
                    }
                    streamInfo = ResponseParser.parseStreamInfo(strResponse);
                } else if (data instanceof SVODEpisodeVO) {
                    strResponse = RemoteApi.getEpisodeStream(context, (SVODEpisodeVO) data, "N", false);

                    if (((SVODEpisodeVO) data).getLanguage().equalsIgnoreCase("R21")) {
                        if (!MioTVUtils.isR21Verified(strResponse)) {
                            return null;
                        }
                    }
                    streamInfo = ResponseParser.parseStreamInfo(strResponse);
                }

                if (strResponse == null) {
                    return null;
                }

                return streamInfo;
            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);

                List<Object> params = null;

                if (data instanceof SVODHotItem) {
                    if (streamInfo != null) {
                        params = PlaybackUtils.prepareStream(context, streamInfo, ((SVODHotItem) data).getTitle(), ((SVODHotItem) data).getEpisodeId(), (SVODHotItem) data);
                    } else {
                        AppConfig.isPremiumUser = false;
                        AppConfig.isPinVerified = false;

                        // The adapter is redrawn with true after the flags are cleared, so the
                        // list reflects the non-premium, non-verified state.
                        adapter.refreshSection(true);
                    }
                } else if (data instanceof SVODEpisodeVO) {
                    if (streamInfo != null) {
                        params = PlaybackUtils.prepareStream(context, streamInfo, ((SVODEpisodeVO) data).getTitle(), ((SVODEpisodeVO) data).getEpisodeId(), (SVODEpisodeVO) data);
                    } else {
                        AppConfig.isPremiumUser = false;
                        AppConfig.isPinVerified = false;

                        adapter.refreshSection(true);
                    }
                }

                if (params == null) {
                    return;
                }

                PlayerLauncher.launchCatchUpPlayback(context, params);
            }
        };
        loadStreamTask.execute(null, null, null);
    }

    /**
     * Returns one two-element list per clip in the response's "Data" array: index 0 is the clip
     * string as used, index 1 its decrypted token. For example, three entries in Data give an
     * array of three lists. It returns null when getClipData yields an empty string or the JSON
     * cannot be read up to the array, and slots can be null when a single clip fails.
     */
    public static List<String>[] decryptClipTokens(Context context, String response) {
        String strDecode = RemoteApi.getClipData(response);

        if (TextUtils.isEmpty(strDecode)) {
            return null;
        }

        String strClips[] = null;
        List<String> strDecrypeTokens[] = null;

        // A missing "Data" key or a bad entry raises JSONException, which is caught here; a Data
        // value that is present but not an array raises ClassCastException, which is not caught
        // and leaves the method. If parsing fails at entry i, entries from i onward stay null in
        // strClips.
        try {
            JSONObject JSONObj = new JSONObject(strDecode);
            JSONArray JSONArr = (JSONArray) JSONObj.get("Data");
            strClips = new String[JSONArr.length()];
            // The result array is sized before any clip is read, so it keeps one slot per Data
            // entry even when later entries fail to parse.
            strDecrypeTokens = new ArrayList[JSONArr.length()];
            for (int i = 0; i < JSONArr.length(); i++) {
                JSONObject childObj = (JSONObject) JSONArr.get(i);
                strClips[i] = childObj.getString("Clip");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (strClips != null) {
            for (int i = 0; i < strClips.length; i++) {
                try {
                    String strNeedDecrype = strClips[i];

                    // A clip left null by a partial parse still gets a list, holding two empty
                    // strings, so its index stays filled.
                    if (strNeedDecrype != null) {
                        String strToken = MioTVUtils.decryptToken(strNeedDecrype);
                        Logger.verbose(">>>>>>>>>>strNeedDecrype: " + strNeedDecrype);
                        Logger.verbose(">>>>>>>>>>TOKEN received: " + !TextUtils.isEmpty(strToken));

                        // Fall back to a fixed token when none could be decrypted
                        if (TextUtils.isEmpty(strToken)) {
                            // Keeps the clip up to the "hdnea=" marker and appends a fixed hdnea
                            // value, then decrypts again; the token may still come back empty. If
                            // the clip has no "hdnea=", indexOf returns -1, substring throws, and
                            // the catch below leaves that slot null.
                            strNeedDecrype = strNeedDecrype.substring(0, strNeedDecrype.indexOf("hdnea=")) + "hdnea=st=1400644289~exp=1408420289~acl=%2F%2a~hmac=HMAC_PLACEHOLDER";
                            strToken = MioTVUtils.decryptToken(strNeedDecrype);

                            Logger.verbose(">>>>>>>>>>replace to firm token: strNeedDecrype: " + strNeedDecrype);
                            Logger.verbose(">>>>>>>>>>replace to firm token: TOKEN received: " + !TextUtils.isEmpty(strToken));
                        }

                        // The rewritten clip is stored back so the pair holds the clip string that
                        // the token was decrypted from.
                        strClips[i] = strNeedDecrype;
                        strDecrypeTokens[i] = new ArrayList<String>();
                        strDecrypeTokens[i].add(strClips[i]);
                        strDecrypeTokens[i].add(strToken);
                    } else {
                        strDecrypeTokens[i] = new ArrayList<String>();
                        strDecrypeTokens[i].add("");
                        strDecrypeTokens[i].add("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The array may hold null slots; getNonNullClipTokens removes them.
        return strDecrypeTokens;
    }

    /**
     * Compacts decryptClipTokens' result in two passes, counting non-null slots and then copying
     * them in order; for example, [A, null, B] gives [A, B]. It does not return null: if
     * decryptClipTokens returns null or throws, the exception is caught and the initial empty
     * array is returned.
     */
    public static List<String>[] getNonNullClipTokens(Context context, String response) {
        List<String> strDecrypeTokens[] = new ArrayList[0];
        try {
            List<String> allTokens[] = decryptClipTokens(context, response);
            int count = 0;

            for (int i = 0; i < allTokens.length; i++) {
                if (allTokens[i] != null) {
                    count++;
                }
            }
            strDecrypeTokens = new ArrayList[count];
            if (count > 0) {
                int index = 0;
                for (int i = 0; i < allTokens.length; i++) {
                    if (allTokens[i] != null) {
                        strDecrypeTokens[index++] = allTokens[i];
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDecrypeTokens;
    }

    /**
     * Sends the bitrate report in the background and only logs the response with the channel and
     * bitrates; no caller is told whether the submit worked.
     */
    public static void logBitrates(final Context context, final String token, final String channelId,
                                   final String bitRates) {
        AsyncTask<Void, Void, String> submitLogTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... nothing) {
                String strResponse = RemoteApi.submitBitrates(token, channelId, bitRates);
                return strResponse;
            }

            @Override
            protected void onPostExecute(String response) {
                Logger.debug("logBitrates >>>>>>>>>>>>> channelID - " + channelId
                        + "; bitRates - " + bitRates
                        + "; response - " + response);
            }
        };
        submitLogTask.execute(null, null, null);
    }

    /**
     * Expects the List<Object> built by PlaybackUtils.prepareStream: index 0 an SVODStreamInfo and
     * index 1 an SVODEpisodeVO. The casts are unchecked, so data of another shape throws
     * ClassCastException, while a list shorter than two is silently ignored.
     */
    public static void launchCatchUpPlayback(final Context context, final Object data) {
        List<Object> params = (List<Object>) data;
        if (params.size() < 2) {
            return;
        }

        SVODStreamInfo streamInfo = (SVODStreamInfo) params.get(0);
        SVODEpisodeVO catchUpVO = (SVODEpisodeVO) params.get(1);

        int resumeDuration = 0;

        if (!TextUtils.isEmpty(catchUpVO.getBookmark())) {
            if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {
                for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {
                    if (AppConfig.svodWatchHistory.get(i).getThumbnail().equals("" + catchUpVO.getEpisodeId())) {
                        resumeDuration = Integer.parseInt(AppConfig.svodWatchHistory.get(i).getQuality());
                    }
                }
            }
        }

        // The resume position handed to the player is the one PlaybackUtils.getResumePosition
        // stores for this stream URL.
        resumeDuration = PlaybackUtils.getResumePosition(context, streamInfo.getStreamUrl());
        // These checks use instanceof, so subclasses of either activity also receive the stream;
        // any other context receives nothing, unlike the exact-class checks used by the
        // live-channel methods below.
        if (context instanceof WatchCatchUpPlayer) {
            ((WatchCatchUpPlayer) context).setStreamAndEpisode(streamInfo, catchUpVO, resumeDuration);
        } else if (context instanceof FloatCastControlActivity) {
            ((FloatCastControlActivity) context).setStreamData(streamInfo, catchUpVO, resumeDuration);
        }
    }

    /**
     * Requests an OTT stream for a BPL channel and routes it by venue to the World Cup player, the
     * main app instance or the football player. supportVO is dereferenced at once, so it must be
     * non-null.
     */
    public static void watchBplChannel(final Context context, final String token, final String callLetter,
                                             final String channelID, final BPLWatchDetailVO supportVO) {
        AppConfig.isBackgroundSyncing = false;
        ChannelItem2 selectedChannel = null;
        boolean isEpgAvailable = false;

        // The channel map is keyed by text, so the lookup converts getDuration to a string, for
        // example 105 becomes "105"; it only runs when supportVO.isWatched() is true.
        if (supportVO.isWatched()) {
            if (AppConfig.channelInfoMap
                    .containsKey(Integer.toString(supportVO.getDuration()))) {
                selectedChannel = AppConfig.channelInfoMap.get(
                        Integer.toString(supportVO.getDuration()));
                isEpgAvailable = true;
            }
        }
        // Without an active live stream and without a matched channel, no request is made; the
        // tablet instance opens settings item 1 or, failing that, the phone instance shows page 1.
        // The tablet instance wins when both exist.
        if (!AppConfig.isLiveStreamActive && !isEpgAvailable) {
            if (MioTVGO.instance != null) {
                MioTVGO.instance.openSettingsItem(1);
            } else if (MioTVGOPhone.instance != null) {
                MioTVGOPhone.instance.showPage(1);
            }
            return;
        }

        // The task's selectedChannel field hides the outer local and is filled from the execute
        // argument in doInBackground.
        AsyncTask<ChannelItem2, Void, String> watchOTTService = new AsyncTask<ChannelItem2, Void, String>() {
            ChannelItem2 selectedChannel = null;

            @Override
            protected void onPreExecute() {
                // The progress dialog is shown and dismissed under the same isFixturesLoaded
                // condition, so no dialog appears while fixtures are loaded.
                if (!AppConfig.isFixturesLoaded) {
                    MioTVUtils.showProgressDialog(context, null);
                }
            }

            @Override
            protected String doInBackground(ChannelItem2... channel) {
                // execute passes the outer selectedChannel as channel[0], so it is null when the
                // map lookup found nothing but the live stream is active.
                if (channel != null) {
                    selectedChannel = channel[0];
                }
                return RemoteApi.watchOttService(token, callLetter, channelID,
                        selectedChannel, context);
            }

            @Override
            protected void onPostExecute(String strResponse) {
                if (!AppConfig.isFixturesLoaded) {
                    MioTVUtils.dismissProgressDialog();
                }
                Logger.verbose("watchOTT4BPLService >>>>>>>>>>>>>" + strResponse);

                try {
                    // Only the first entry of "item" is used; a null or malformed response, a
                    // missing "item" or an empty array throws and ends in the catches below, which
                    // only print the stack trace, so the user gets no message.
                    JSONObject result = new JSONObject(strResponse);
                    JSONArray array = result.getJSONArray("item");
                    JSONObject item = array.getJSONObject(0);
                    // The presence of "url" marks a playable answer, and the whole item is mapped
                    // by Gson onto DrmAndAesObject for the player.
                    if (item.has("url")) {
                        DrmAndAesObject drmObject = new Gson().fromJson(
                                item.toString(), DrmAndAesObject.class);
                        // Only venue names "4" and "8", compared without case, take the World Cup
                        // path; every other value goes to WatchFootballOnlinePlayer.
                        if (AppConfig.defaultVenueName
                                .equalsIgnoreCase("4")
                                || AppConfig.defaultVenueName
                                .equalsIgnoreCase("8")) {
                            if (AppConfig.isFixturesLoaded) {
                                // With fixtures loaded, playback goes through the app's main
                                // instance. The phone UI goes to the phone instance and
                                // the tablet UI to the tablet instance. The chosen instance must
                                // exist.
                                if (!AppConfig.isTabletUi) {
                                    MioTVGOPhone.instance.playContent(
                                            item.getString("url"),
                                            channelID, drmObject);
                                } else {
                                    MioTVGO.instance.playDrmContent(
                                            item.getString("url"),
                                            channelID, drmObject);
                                }
                            } else {
                                // getClass().equals needs the exact class, so a subclass of
                                // WatchWorldCupTVPlayer gets a new activity started instead of
                                // playStream.
                                if (context.getClass().equals(
                                        WatchWorldCupTVPlayer.class)) {
                                    ((WatchWorldCupTVPlayer) context)
                                            .playStream(item.getString("url"),
                                                    channelID, drmObject);
                                } else {
                                    Intent localIntent = new Intent(context,
                                            WatchWorldCupTVPlayer.class);
                                    // The bundle carries the DRM object, URL, call letter and
                                    // channel ID, plus Source, ElapseTime (getRating widened to
                                    // double) and the whole detail object.
                                    Bundle localBundle = new Bundle();
                                    localBundle
                                            .putSerializable("DRM_OR_AES",
                                                    drmObject);
                                    localBundle.putString("url",
                                            item.getString("url"));
                                    localBundle.putString("callLetter",
                                            callLetter);
                                    localBundle.putString("channelID",
                                            channelID);
                                    Logger.verbose("supportVO!=null"
                                            + (supportVO != null));
                                    Logger.debug("supportVO instanceof BPLWatchDetailVO"
                                            + (supportVO instanceof BPLWatchDetailVO));
                                    if (supportVO != null) {
                                        BPLWatchDetailVO detailVO = supportVO;
                                        localBundle.putString("Source",
                                                detailVO.getTitle());
                                        localBundle.putDouble("ElapseTime",
                                                detailVO.getRating());
                                        localBundle
                                                .putSerializable(
                                                        "BPLWatchDetailVO",
                                                        detailVO);
                                    }
                                    localIntent.putExtras(localBundle);
                                    context.startActivity(localIntent);
                                }
                            }
                        } else {
                            if (context.getClass().equals(
                                    WatchFootballOnlinePlayer.class)) {
                                ((WatchFootballOnlinePlayer) context)
                                        .onDrmReady(item.getString("url"),
                                                channelID, drmObject);
                            } else {
                                Intent localIntent = new Intent(context,
                                        WatchFootballOnlinePlayer.class);
                                Bundle localBundle = new Bundle();
                                localBundle.putSerializable("DRM_OR_AES",
                                        drmObject);
                                localBundle.putString("url",
                                        item.getString("url"));
                                localBundle.putString("callLetter", callLetter);
                                localBundle.putString("channelID", channelID);
                                Logger.verbose("supportVO!=null"
                                        + (supportVO != null));
                                Logger.debug("supportVO instanceof BPLWatchDetailVO"
                                        + (supportVO instanceof BPLWatchDetailVO));
                                if (supportVO != null) {
                                    BPLWatchDetailVO detailVO = supportVO;
                                    localBundle.putString("Source",
                                            detailVO.getTitle());
                                    localBundle.putDouble("ElapseTime",
                                            detailVO.getRating());
                                    localBundle.putSerializable(
                                            "BPLWatchDetailVO", detailVO);
                                }
                                localIntent.putExtras(localBundle);
                                context.startActivity(localIntent);
                            }
                        }
                    } else {
                        // Without a url, StatusCode 2 opens the watch dialog with the
                        // qa_popup_choose layout and supportVO, so that dialog can repeat the
                        // request; any other code shows StatusDesc in the session dialog. A
                        // missing StatusCode throws and is caught below.
                        if (item.getInt("StatusCode") == 2) {
                            MioTVUtils.showWatchDialog(
                                    context,
                                    item.getString("StatusDesc"),
                                    R.layout.qa_popup_choose,
                                    "1",
                                    callLetter,
                                    channelID, supportVO);
                        } else {
                            MioTVUtils.showSessionDialog(
                                    context,
                                    item.getString("StatusDesc"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The null varargs after selectedChannel are ignored; only channel[0] is read.
        watchOTTService.execute(selectedChannel, null, null);
    }

    /**
     * Makes no remote call: doInBackground returns null, so the task only shows the progress
     * dialog, dismisses it, and then calls onStreamUrlResolved when the context is exactly
     * WatchFootballOnlinePlayer. For any other context, only the dialog is shown and closed.
     */
    public static void watchFootballChannel(final Context context, final String callLetter, final String channelID) {
        AsyncTask<Void, Void, String> watchOTTService
                = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                MioTVUtils.showProgressDialog(context, null);
            }

            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String strResponse) {
                MioTVUtils.dismissProgressDialog();
                if (context.getClass().equals(WatchFootballOnlinePlayer.class)) {

                    ((WatchFootballOnlinePlayer) context).onStreamUrlResolved(callLetter, channelID);
                }
            }
        };
        watchOTTService.execute(null, null, null);
    }

    /**
     * Requests an OTT stream for a live TV channel and either switches channel in a running
     * WatchTVPlayer or starts one. Devices below AppConfig.minSdkLevel only get
     * SubscribeDialog.showDialog(2).
     */
    public static void watchTvChannel(final Context context,
                                      final String token,
                                      final String callLetter,
                                      final String channelID) {
        if (Build.VERSION.SDK_INT < AppConfig.minSdkLevel) {
            SubscribeDialog subscribeDialog = new SubscribeDialog(context);
            subscribeDialog.showDialog(2);
            return;
        }

        ChannelItem2 selectedChannel = null;
        boolean isEpgAvailable = false;

        // Every entry is scanned without a break, so when several channels share the ID, the last
        // one iterated is selected; channelID must be non-null because equals is called on it.
        for (Map.Entry m : AppConfig.channelInfoMap.entrySet()) {
            if (channelID.equals(((ChannelItem2) m.getValue())
                    .getId())) {
                selectedChannel = ((ChannelItem2) m.getValue());
                isEpgAvailable = true;
            }
        }

        // Same gate as watchBplChannel: with no live stream and no matching channel, the user is
        // sent to settings instead of making a request.
        if (!AppConfig.isLiveStreamActive && !isEpgAvailable) {
            if (MioTVGO.instance != null) {
                MioTVGO.instance.openSettingsItem(1);
            } else if (MioTVGOPhone.instance != null) {
                MioTVGOPhone.instance.showPage(1);
            }

            return;
        }

        AsyncTask<ChannelItem2, Void, String> watchOTTService = new AsyncTask<ChannelItem2, Void, String>() {
            // Each task owns its dialog, created on the UI thread in onPreExecute and dismissed in
            // onPostExecute whatever the response.
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = MioTVUtils.createProgressDialog(context, null);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(ChannelItem2... param) {
                // param[0] is the selectedChannel passed to execute and may be null when the live
                // stream is active but the channel was not found.
                return RemoteApi.watchOttService(token, callLetter, channelID, param[0],context);
            }

            @Override
            protected void onPostExecute(String strResponse) {
                progressDialog.dismiss();
                Logger.verbose("watchOTTService >>>>>>>>>>>>>" + strResponse);
                // The formatted time is only written to the verbose log.
                long time = System.currentTimeMillis();
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = sfd.format(new Date(time));
                Logger.verbose("tiem= " + dateString);
                try {
                    // A null or empty response is the only case that shows the user the generic
                    // toast; parse failures are only printed.
                    if (TextUtils.isEmpty(strResponse)) {
                        Toast.makeText(context, "Unknown Error", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject result = new JSONObject(strResponse);
                    // Android's getJSONArray throws JSONException when "item" is missing or not an
                    // array, so that case reaches the catch at the end.
                    if (result.getJSONArray("item") == null) {
                        Logger.debug("watchOTTService return null");
                        return;
                    }
                    // getJSONObject(0) throws on an empty array, so past this line item holds the
                    // first entry.
                    JSONObject item = result.getJSONArray("item").getJSONObject(0);
                    if (item != null && item.has("url")) {
                        DrmAndAesObject drmObject = new Gson().fromJson(item.toString(), DrmAndAesObject.class);
                        // Only the exact WatchTVPlayer class switches channel in place, after
                        // analytics tracking; Integer.valueOf throws for a non-numeric channelID,
                        // so the channel is then left unchanged and the error only printed.
                        if (context.getClass().equals(WatchTVPlayer.class)) {
                            AnalyticsUtils.trackWatchTv(callLetter, Integer.valueOf(channelID), AnalyticsUtils.liveNowList);
                            ((WatchTVPlayer) context).changeChannel(drmObject, channelID);
                        } else {
                            // Any other context starts a new WatchTVPlayer; optString does not
                            // throw when "message" is absent.
                            Intent localIntent = new Intent(context, WatchTVPlayer.class);
                            Bundle localBundle = new Bundle();
                            localBundle.putSerializable("DRM_OR_AES", drmObject);
                            localBundle.putString("callLetter", callLetter);
                            localBundle.putString("channelID", channelID);
                            localBundle.putString("message", item.optString("message"));
                            localIntent.putExtras(localBundle);
                            context.startActivity(localIntent);
                        }
                    } else {
                        // StatusCode 2 opens the channel watch dialog, 89 starts a session refresh
                        // and then shows the expired-session dialog, and any other code shows
                        // StatusDesc in the session dialog.
                        if (item.getInt("StatusCode") == 2) {
                            MioTVUtils.showChannelWatchDialog(context, item.getString("StatusDesc"),
                                    R.layout.qa_popup_choose, "1",
                                    callLetter, channelID
                            );
                        } else if (item.getInt("StatusCode") == 89) {
                            // The refresh is started with a freshly built secure ServiceApi client
                            // for AppConfig.apiPathUrl before the dialog appears, so it does not
                            // wait for the user.
                            SessionManager.getInstance().refreshIfExpired(context,
                                    ApiClient.createSecureService(context, AppConfig.apiPathUrl, ServiceApi.class), true);

                            MioTVUtils.showSessionExpiredDialog(context, item.getString("StatusDesc"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing the dialog finishes the player only when the context
                                    // is exactly WatchTVPlayer; elsewhere the click just closes
                                    // the dialog.
                                    if (context.getClass().equals(WatchTVPlayer.class)) {
                                        ((WatchTVPlayer) context).finishActivity();
                                    }
                                }
                            });
                        } else
                            MioTVUtils.showSessionDialog(context, item.getString("StatusDesc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        watchOTTService.execute(selectedChannel, null, null);
    }

    /**
     * Same flow as watchTvChannel, except the progress dialog comes from
     * createWatchProgressDialog; changes to response handling have to be made in both methods to
     * keep them in step.
     */
    public static void watchTvChannelAlternate(final Context context,
                                      final String token,
                                      final String callLetter,
                                      final String channelID) {
        if (Build.VERSION.SDK_INT < AppConfig.minSdkLevel) {
            SubscribeDialog subscribeDialog = new SubscribeDialog(context);
            subscribeDialog.showDialog(2);
            return;
        }

        ChannelItem2 selectedChannel = null;
        boolean isEpgAvailable = false;

        // As in watchTvChannel, the last channel with a matching ID wins.
        for (Map.Entry m : AppConfig.channelInfoMap.entrySet()) {
            if (channelID.equals(((ChannelItem2) m.getValue())
                    .getId())) {
                selectedChannel = ((ChannelItem2) m.getValue());
                isEpgAvailable = true;
            }
        }

        if (!AppConfig.isLiveStreamActive && !isEpgAvailable) {
            if (MioTVGO.instance != null) {
                MioTVGO.instance.openSettingsItem(1);
            } else if (MioTVGOPhone.instance != null) {
                MioTVGOPhone.instance.showPage(1);
            }

            return;
        }

        AsyncTask<ChannelItem2, Void, String> watchOTTService = new AsyncTask<ChannelItem2, Void, String>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                // This dialog factory is the only difference from watchTvChannel.
                progressDialog = MioTVUtils.createWatchProgressDialog(context, null);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(ChannelItem2... param) {
                return RemoteApi.watchOttService(token, callLetter, channelID, param[0],context);
            }

            @Override
            protected void onPostExecute(String strResponse) {
                progressDialog.dismiss();
                Logger.verbose("watchOTTService >>>>>>>>>>>>>" + strResponse);
                long time = System.currentTimeMillis();
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = sfd.format(new Date(time));
                Logger.verbose("tiem= " + dateString);
                try {
                    // An empty response gets the toast; other parse errors fall through to the
                    // catch and only print.
                    if (TextUtils.isEmpty(strResponse)) {
                        Toast.makeText(context, "Unknown Error", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject result = new JSONObject(strResponse);
                    if (result.getJSONArray("item") == null) {
                        Logger.debug("watchOTTService return null");
                        return;
                    }
                    JSONObject item = result.getJSONArray("item").getJSONObject(0);
                    if (item != null && item.has("url")) {
                        DrmAndAesObject drmObject = new Gson().fromJson(item.toString(), DrmAndAesObject.class);
                        // The exact-class check means a WatchTVPlayer subclass starts a new
                        // activity instead of changing channel.
                        if (context.getClass().equals(WatchTVPlayer.class)) {
                            AnalyticsUtils.trackWatchTv(callLetter, Integer.valueOf(channelID), AnalyticsUtils.liveNowList);
                            ((WatchTVPlayer) context).changeChannel(drmObject, channelID);
                        } else {
                            Intent localIntent = new Intent(context, WatchTVPlayer.class);
                            Bundle localBundle = new Bundle();
                            localBundle.putSerializable("DRM_OR_AES", drmObject);
                            localBundle.putString("callLetter", callLetter);
                            localBundle.putString("channelID", channelID);
                            localBundle.putString("message", item.optString("message"));
                            localIntent.putExtras(localBundle);
                            context.startActivity(localIntent);
                        }
                    } else {
                        // The status handling matches watchTvChannel: 2 for the channel watch
                        // dialog, 89 for refresh plus the expired dialog, anything else for the
                        // session dialog.
                        if (item.getInt("StatusCode") == 2) {
                            MioTVUtils.showChannelWatchDialog(context, item.getString("StatusDesc"),
                                    R.layout.qa_popup_choose, "1",
                                    callLetter, channelID
                            );
                        } else if (item.getInt("StatusCode") == 89) {
                            SessionManager.getInstance().refreshIfExpired(context,
                                    ApiClient.createSecureService(context, AppConfig.apiPathUrl, ServiceApi.class), true);

                            MioTVUtils.showSessionExpiredDialog(context, item.getString("StatusDesc"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (context.getClass().equals(WatchTVPlayer.class)) {
                                        ((WatchTVPlayer) context).finishActivity();
                                    }
                                }
                            });
                        } else
                            MioTVUtils.showSessionDialog(context, item.getString("StatusDesc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // selectedChannel reaches doInBackground as param[0].
        watchOTTService.execute(selectedChannel, null, null);
    }
}
