/*
 * Holds session helpers for login, search results and watch history, reached through one shared
 * instance. Parsers turn server JSON into token, login, history and error-message objects.
 * validateLogin chains three of them in order: parse the token reply, decode its JWT payload, then
 * parse that payload as the login reply. Search results open program or on-demand detail screens
 * by fetching on a background thread, then choosing tablet or phone navigation from
 * AppConfig.isTabletUi on the UI thread. clearSession resets the AppConfig statics, both
 * preference stores and the local database; apart from the shared instance, the object keeps no
 * state of its own.
 */
package com.fennofen.miotvgo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Base64;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennofen.miotvgo.bean.MobileLoginResponse;
import com.fennofen.miotvgo.bean.TokenResponse;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.castmodel.WatchLiveHistoryVO;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.search.ui.SearchResultFragment;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionHelper {
    /**
     * getInstance creates this on its first call and returns the same object afterwards, unless
     * other code reassigns this public field.
     */
    public static SessionHelper instance;
    public static SessionHelper getInstance() {
        if(instance == null) {
            instance = new SessionHelper();
        }
        return instance;
    }

    /**
     * Fetches the program's EPG data by id and opens its detail screen. The channel parameter is
     * not read; the channel shown is the first one in the server reply.
     */
    private void showProgramDetail(Context context, Channel channel, String programId, SearchResultFragment.SearchFragmentListener searchListener) {
        // subscribeOn(io) runs the fetch on a background thread, and observeOn(mainThread)
        // delivers onNext on the UI thread, where the Toast and fragment changes must run.
        new MioApiService().fetchProgramDetail(programId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        // Only the first channel and its first program are used. A null or empty
                        // channel list shows a toast, while a channel with no programs does
                        // nothing at all.
                        List<Channel> channels = ResponseParser.parseEpgGuide2(response);
                        if(channels != null && channels.size() > 0){
                            Channel epgChannel = channels.get(0);
                            List<Program> programs = epgChannel.getPrograms();
                            if(programs != null && programs.size() > 0){
                                Program selectedProgram = programs.get(0);
                                if (AppConfig.isTabletUi) {
                                    // The search overlay is closed before navigating on both
                                    // layouts.
                                    searchListener.close();
                                    // Tablet target 15 receives a raw list in the order activity,
                                    // channel, program.
                                    List params = new ArrayList();
                                    params.add(MioTVGO.instance);
                                    params.add(epgChannel);
                                    params.add(selectedProgram);
                                    MioTVGO.navigateTo(15, params);
                                } else {
                                    searchListener.close();
                                    MioTVGOPhone.instance.switchFragment(new FragChannelDetialPhone(MioTVGOPhone.instance, epgChannel, selectedProgram), FragChannelDetialPhone.class.getSimpleName());
                                }
                            }
                        } else {
                            Toast.makeText(context, "Channel details not found", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Decodes a URL-safe Base64-encoded string.
     * @param encodedString the Base64 string
     * @return the decoded string in UTF-8 format
     */
    private String decodeBase64(String encodedString) {
        // URL_SAFE uses the '-' and '_' alphabet of JWT segments, and the bytes are read as UTF-8
        // so the result can be parsed as JSON text.
        byte[] decodedBytes = Base64.decode(encodedString, Base64.URL_SAFE);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }
    /**
     * Fallback used by openSvodDetail when the item does not open a detail screen. It selects tab
     * 3 and target 5 on tablet, or tab 4 and screen 3 on phone.
     */
    private void openHomeTab(){
        if (AppConfig.isTabletUi) {
            MioTVGO.actionBar.setSelectedTab(3);
            MioTVGO.navigateTo(5, null);
        } else {
            // On phone, the season flag and episode index are set first, before the tab and screen
            // change.
            AppConfig.isSeasonLoaded = true;
            AppConfig.episodeIndex = 7;
            MioTVGOPhone.instance.tabBar.setSelection(4);
            MioTVGOPhone.openScreen(3, null);
        }
    }
    /**
     * Logs out by clearing in-memory state first, then persisted state. currentUser becomes a new
     * empty UserInformation rather than null, and the string fields become empty strings.
     */
    public void clearSession(Context context) {
        AppConfig.accountInfo = null;
        AppConfig.isLiveStreamActive = false;
        AppConfig.currentUser = new UserInformation();
        AppConfig.lastAlertMessage = "";
        AppConfig.isPremiumUser = false;

        AppConfig.pendingGenreTitle = "";
        AppConfig.pendingChannelTitle = "";
        AppConfig.isAudioDescOn = false;
        AppConfig.sportsTeamIds = null;
        AppConfig.isParentalControlOn = false;
        // apply writes asynchronously and returns at once. The last channel id goes back to 0 and
        // data_streaming to false.
        SharedPreferences.Editor uPref = context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE).edit();
        uPref.putInt("last_stream_channel_id", 0);
        uPref.putBoolean("data_streaming", false);
        uPref.apply();
        // The secure store is fetched with its second argument true and fully cleared, then
        // DatabaseHelper.clearAll empties the local database.
        SecurePreferences xPref = SecurePreferences.getInstance(context, true);
        xPref.clear();
        DatabaseHelper.clearAll(DatabaseHelper.getDatabase(context));
    }
    /**
     * A JWT has the form header.payload.signature, so index 1 of the split is the payload; for
     * "h.p.s" it is "p". The dot is escaped because split takes a regex. Input with no dot throws
     * ArrayIndexOutOfBoundsException, and a null jwt throws NullPointerException.
     */
    public String decodeJwtPayload(String jwt) {
        String[] parts = jwt.split("\\.");
        String payload = parts[1];  // The second part is the payload
        return decodeBase64(payload);
    }

    /**
     * channelID is not passed on; the channel comes from the reply fetched for programId.
     */
    public void openProgram(Context context, int channelID, String programId, SearchResultFragment.SearchFragmentListener searchListener) {
        showProgramDetail(context, null, programId, searchListener);
    }
    /**
     * Loads an on-demand group by id on a background thread, then on the UI thread either opens
     * its detail screen, falls back to the home tab, or shows a toast when the item is missing.
     */
    public void openSvodDetail(Context context, String id, String name, String category, SearchResultFragment.SearchFragmentListener searchListener) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the UI thread, so the blocking RemoteApi call does not stall the
                // interface.
                return RemoteApi.getSvodGroupInfo(id);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The progress dialog is dismissed before parsing, so it closes whether or not the
                // item is found.
                MioTVUtils.dismissProgressDialog();
                SVODHotItem selectedSvodHotItem = ResponseParser.parseSvodItem(result);
                // A null item or a null sort order both count as not found and lead to the toast
                // below.
                if(selectedSvodHotItem != null && selectedSvodHotItem.getSortOrder() != null){
                    if(name != null) {
                        category.equalsIgnoreCase("SERIES");
                    }
                    // The item's name is overwritten with the category argument before any
                    // navigation.
                    selectedSvodHotItem.setName(category);

                    // When containsDisabledItem returns true for the item's category, the detail
                    // screen opens and the method returns. Otherwise both layouts fall through to
                    // openHomeTab.
                    Boolean isDisabledItem = MioTVUtils.containsDisabledItem(selectedSvodHotItem.getCategory());
                    if(AppConfig.isTabletUi) {
                        if(isDisabledItem) {
                            searchListener.close();
                            // FragOnDemandDetail keeps its analytics page and tracker prefix in
                            // static fields, so they are set here before navigateTo(25) and tab 0
                            // are selected.
                            FragOnDemandDetail.analyticsPage = AnalyticsUtils.whatsHotPage;
                            FragOnDemandDetail.trackerPrefix = FirebaseEventBundles.EventNameParts.appNotification;
                            MioTVGO.actionBar.setSelectedTab(0);
                            MioTVGO.navigateTo(25, selectedSvodHotItem);
                            return;
                        }
                    } else {
                        if(isDisabledItem){
                            searchListener.close();
                            // The phone detail fragment takes the item and its analytics labels
                            // through its constructor instead of statics.
                            MioTVGOPhone.instance.switchFragment(new FragSVODDetailPhone(selectedSvodHotItem, AnalyticsUtils.whatsHotPage, FirebaseEventBundles.EventNameParts.searchMovies), FragSVODDetailPhone.class.getSimpleName());
                            return;
                        }
                    }
                    openHomeTab();
                } else {
                    Toast.makeText(context, "Item info not found", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // The nulls fill the Void varargs. AsyncTask requires execute to be called from the UI
        // thread.
        task.execute(null, null, null);
    }
    /** Returns true if the default input method is enabled
     *  and is not a system app
     */
    public boolean isCustomKeyboardActive(Context context) {
        // Stays false if the list is empty, if the default IME is not in the enabled list, or if
        // the matching IME belongs to a system app.
        boolean isActive = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();
        for (int i = 0; i < list.size(); i++){
            // Writes each enabled IME's id, index and package, together with the current default
            // IME id, to standard output.
            System.out.println(list.get(i).getId()+" keyboard - "+i+" - "+list.get(i).getPackageName()+" default is: "+ Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD));
            // Matches the default IME id from secure settings, then requires FLAG_SYSTEM to be
            // clear in the owning app's flags. The loop stops at the first match.
            if(list.get(i).getId().equals(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD)) && (list.get(i).getServiceInfo().applicationInfo.flags &
                    ApplicationInfo.FLAG_SYSTEM) == 0) {
                isActive = true;
                break;
            }
        }
        return isActive;
    }
    /**
     * Gson maps JSON keys to fields by name. Malformed JSON throws JsonSyntaxException, which is
     * not caught here, and null input returns null.
     */
    public TokenResponse parseTokenResponse(String jsonResponse) {
        Gson gson = new Gson();
        return gson.fromJson(jsonResponse, TokenResponse.class);
    }
    /**
     * Parses the decoded JWT payload in validateLogin; a new Gson is built on each call.
     */
    public MobileLoginResponse parseMobileLoginResponse(String jsonResponse) {
        Gson gson = new Gson();
        return gson.fromJson(jsonResponse, MobileLoginResponse.class);
    }
    /**
     * Flattens every ChannelList entry of every item into one list, skipping items without
     * ChannelList. For example, two items with 2 and 3 channels give 5 entries. A JSONException
     * stops parsing and returns the entries collected so far.
     */
    public List<WatchLiveHistoryVO> parseWatchLiveHistory(String jsonResponse) {
        List<WatchLiveHistoryVO> watchLiveHistoryList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            if(jsonObject.has("item")){
                JSONArray itemArray = jsonObject.getJSONArray("item");
                for(int i = 0; i < itemArray.length(); i++)
                {
                    JSONObject object = (JSONObject) itemArray.get(i);
                    if(object.has("ChannelList")) {
                        JSONArray epgDataArray = object.getJSONArray("ChannelList");
                        for(int j = 0; j < epgDataArray.length(); j++)
                        {
                            WatchLiveHistoryVO watchLiveHistoryVO = new WatchLiveHistoryVO();
                            JSONObject epgObject = (JSONObject) epgDataArray.get(j);
                            if(epgObject.has("ChannelName"))
                                watchLiveHistoryVO.setChannelName(epgObject.optString("ChannelName"));
                            if(epgObject.has("APPID"))
                                watchLiveHistoryVO.setStartTime(epgObject.optString("APPID"));
                            if(epgObject.has("DeviceId"))
                                watchLiveHistoryVO.setEndTime(epgObject.optString("DeviceId"));
                            if(epgObject.has("LastUpdateTime"))
                                watchLiveHistoryVO.setDuration(epgObject.optString("LastUpdateTime"));
                            // An entry is added even when none of the keys exist, leaving its
                            // fields unset.
                            watchLiveHistoryList.add(watchLiveHistoryVO);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return watchLiveHistoryList;
    }
    /**
     * Works like parseWatchLiveHistory but over SvodList entries. Each entry yields a history
     * object plus an SVODEpisodeVO that receives copies of some of the same values. A
     * JSONException returns the partial list.
     */
    public List<WatchSvodHistoryVO> parseWatchSvodHistory(String jsonResponse) {
        List<WatchSvodHistoryVO> watchSvodHistoryList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            if(jsonObject.has("item")){
                JSONArray itemArray = jsonObject.getJSONArray("item");
                for(int i = 0; i < itemArray.length(); i++)
                {
                    JSONObject object = (JSONObject) itemArray.get(i);
                    if(object.has("SvodList")) {
                        JSONArray svodDataArray = object.getJSONArray("SvodList");
                        for(int j = 0; j < svodDataArray.length(); j++)
                        {
                            WatchSvodHistoryVO watchSvodHistoryVO = new WatchSvodHistoryVO();
                            SVODEpisodeVO svodEpisodeVO = new SVODEpisodeVO();

                            JSONObject svodObject = (JSONObject) svodDataArray.get(j);
                            if(svodObject.has("ChannelName")) {
                                watchSvodHistoryVO.setSeriesTitle(svodObject.optString("ChannelName"));
                                svodEpisodeVO.setSynopsis(svodObject.optString("ChannelName"));
                            }
                            if(svodObject.has("ChannelGenre")) {
                                watchSvodHistoryVO.setDescription(svodObject.optString("ChannelGenre"));
                                svodEpisodeVO.setReleaseDate(svodObject.optString("ChannelGenre"));
                            }
                            if(svodObject.has("grouptitle")) {
                                watchSvodHistoryVO.setSeriesId(svodObject.optString("grouptitle"));
                                svodEpisodeVO.setCast(svodObject.optString("grouptitle"));
                            }
                            if(svodObject.has("grouptitle2"))
                                watchSvodHistoryVO.setChannelId(svodObject.optString("grouptitle2"));
                            if(svodObject.has("groupID"))
                                watchSvodHistoryVO.setMediaId(String.valueOf(svodObject.optInt("groupID")));
                            if(svodObject.has("posterUrl"))
                                watchSvodHistoryVO.setSeasonNumber(svodObject.optString("posterUrl"));
                            if(svodObject.has("svodtype")){
                                watchSvodHistoryVO.setCategory(svodObject.optString("svodtype"));
                                svodEpisodeVO.setGenre(svodObject.optString("svodtype"));
                            }
                            if(svodObject.has("episodeNo")){
                                // The episode number is stored as a string on the history object
                                // and as an int on the episode.
                                watchSvodHistoryVO.setEpisodeNumber(String.valueOf(svodObject.optInt("episodeNo")));
                                svodEpisodeVO.setEpisodeNumber(svodObject.optInt("episodeNo"));
                            }
                            if(svodObject.has("EpisodeTitle")) {
                                watchSvodHistoryVO.setLanguage(svodObject.optString("EpisodeTitle"));
                                svodEpisodeVO.setDescription(svodObject.optString("EpisodeTitle"));
                            }
                            if(svodObject.has("IsCompleted"))
                                watchSvodHistoryVO.setVideoHeight(svodObject.optString("IsCompleted"));
                            if(svodObject.has("resumePos"))
                                watchSvodHistoryVO.setQuality(String.valueOf(svodObject.optInt("resumePos")));
                            if(svodObject.has("totalDuration"))
                                watchSvodHistoryVO.setSubtitle(String.valueOf(svodObject.optInt("totalDuration")));
                            if(svodObject.has("IsDownload")) {
                                watchSvodHistoryVO.setPoster(svodObject.optString("IsDownload"));
                                svodEpisodeVO.setVideoUrl(svodObject.optString("IsDownload"));
                            }
                            if(svodObject.has("ItemID")) {
                                watchSvodHistoryVO.setThumbnail(String.valueOf(svodObject.optInt("ItemID")));
                                svodEpisodeVO.setEpisodeId(svodObject.optInt("ItemID"));
                            }
                            if(svodObject.has("LastUpdateTime"))
                                watchSvodHistoryVO.setVideoWidth(svodObject.optString("LastUpdateTime"));
                            if(svodObject.has("LicenseEnd"))
                                watchSvodHistoryVO.setDuration(svodObject.optString("LicenseEnd"));
                            if(svodObject.has("DeviceID"))
                                watchSvodHistoryVO.setAudioTrack(svodObject.optString("DeviceID"));
                            if(svodObject.has("CensorRating")) {
                                watchSvodHistoryVO.setImageUrl(svodObject.optString("CensorRating"));
                                svodEpisodeVO.setLanguage(svodObject.optString("CensorRating"));
                            }
                            if(svodObject.has("onGO"))
                                watchSvodHistoryVO.setBitrate(svodObject.optString("onGO"));
                            if(svodObject.has("inHome"))
                                watchSvodHistoryVO.setSubtitleTrack(svodObject.optString("inHome"));
                            if(svodObject.has("CallLetter"))
                                watchSvodHistoryVO.setTitle(svodObject.optString("CallLetter"));
                            // The episode object is attached even when no episode fields were
                            // present.
                            watchSvodHistoryVO.setEpisode(svodEpisodeVO);
                            watchSvodHistoryList.add(watchSvodHistoryVO);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return watchSvodHistoryList;
    }
    /**
     * Returns the message of the first item that has one. For example,
     * {"item":[{},{"message":"x"}]} gives "x". The result is null when no item has a message or
     * the "item" key is missing. Any exception, including one from null input, is logged and also
     * gives null.
     */
    public String parseErrorMessage(String jsonResponse) {
        String resultMessage = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            if(jsonObject.has("item")){
                JSONArray itemArray = jsonObject.getJSONArray("item");
                for(int i = 0; i < itemArray.length(); i++)
                {
                    JSONObject object = (JSONObject) itemArray.get(i);
                    if(object.has("message"))
                        return object.optString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMessage;
    }
    /**
     * Returns true only when the token reply's code is "200" (case-insensitive) and
     * parseLoginResponse accepts the decoded payload; any other code returns false without
     * decoding.
     */
    public boolean validateLogin(String result) {

        boolean response = false;

        TokenResponse tokenResponse = SessionHelper.getInstance().parseTokenResponse(result);
        // A null TokenResponse, which Gson returns for null input, or a missing code throws
        // NullPointerException here.
        if (tokenResponse.getCode().equalsIgnoreCase("200")) {
            String decodedJWT = SessionHelper.getInstance().decodeJwtPayload(tokenResponse.getJwt());
            MobileLoginResponse loginResponse = SessionHelper.getInstance().parseMobileLoginResponse(decodedJWT);
            // The payload's data section goes to ResponseParser.parseLoginResponse with true, and
            // that call's boolean becomes the result.
            response = ResponseParser.parseLoginResponse(loginResponse.getData(), true);
        }

        return response;
    }
}
