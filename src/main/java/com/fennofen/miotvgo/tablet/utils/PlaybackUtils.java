/*
 * Helpers for catch-up playback. Resume positions and license keys are kept in the private
 * "mioTVGOSVOD" preferences under "Resume_<id>" and "Key_<id>". Gate checks for network and SDK
 * level show a dialog and return false so the caller stops. prepareStream and playStream share one
 * validation and episode-extraction sequence; playStream and playDownloadedVideo then pack
 * stream_info, episode_info and an optional resume_position into an intent for WatchCatchUpPlayer.
 * A failed license fetch hands off to DownloadQueueManager to remove the download.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alsavio.DrmKeyLoader;
import com.alsavio.WatchCatchUpPlayer;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.SessionManager;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.view.tvchannels.SubscribeDialog;

import java.util.ArrayList;
import java.util.List;

public class PlaybackUtils {

    /**
     * apply writes to disk asynchronously, but a read right after already sees the new value in
     * memory.
     */
    public static void saveResumePosition(Context context, String id, int position) {
        SharedPreferences sharedData = context.getSharedPreferences("mioTVGOSVOD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedData.edit();
        editor.putInt("Resume_" + id, position);
        editor.apply();
    }

    /**
     * Removes the key, so getResumePosition returns 0 afterwards.
     */
    public static void clearResumePosition(Context context, String id) {
        SharedPreferences sharedData = context.getSharedPreferences("mioTVGOSVOD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedData.edit();
        editor.remove("Resume_" + id);
        editor.apply();
    }

    /**
     * Returns 0 when nothing is saved, which a caller cannot tell apart from a saved position of
     * 0.
     */
    public static int getResumePosition(Context context, String id) {
        SharedPreferences sharedData = context.getSharedPreferences("mioTVGOSVOD", Context.MODE_PRIVATE);
        return sharedData.getInt("Resume_" + id, 0);
    }

    /**
     * Asynchronous: downloadLicense starts the request and a callback reports later. On success
     * the key is saved in the same preferences as resume positions. On error the download with
     * this id loses its queue entry, row and files, and a toast is shown.
     */
    public static void fetchLicense(Context context, SVODStreamInfo streamInfo, String id) {
        DrmKeyLoader keyService = new DrmKeyLoader(context, streamInfo);
        keyService.setLicenseCallback(new DrmKeyLoader.LicenseCallback() {
            @Override
            public void onLicenseReceived(String key) {
                SharedPreferences sharedData = context.getSharedPreferences("mioTVGOSVOD", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedData.edit();
                editor.putString("Key_" + id, key);
                editor.apply();
                Logger.verbose("Get Lisecnes Successfully");
            }

            @Override
            public void onLicenseError() {
                DownloadQueueManager.getInstance().removeDownloadById(context, id, "Failed to get license, please try again later.");
            }
        });
        keyService.downloadLicense();
    }

    /**
     * Returns true on network type 1 or when login is required. Otherwise it shows a dialog
     * pointing to settings (page 306 in the tablet UI, 5 otherwise) and returns false, so the
     * caller should not continue.
     */
    public static boolean checkMobileDataAllowed(Context context) {
        // Either condition returns true at once with no UI.
        if (MioTVUtils.getNetworkType(context) == 1 || AppConfig.isLoginRequired) {
            return true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.show_settings_mobile_dialog);
            builder.setTitle("Nimbus Player");
            // Runs after the method has already returned false; it opens the Me screen with the
            // page extra chosen by UI type.
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    int page;
                    Intent intent;
                    if (AppConfig.isTabletUi) {
                        intent = new Intent();
                        intent.setClass(context, MeActivity.class);
                        page = 306;
                    } else {
                        intent = new Intent();
                        intent.setClass(context, MePhoneActivity.class);
                        page = 5;
                    }
                    intent.putExtra("page", page);
                    context.startActivity(intent);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return false;
        }
    }

    /**
     * Below AppConfig.minSdkLevel a SubscribeDialog of type 2 is shown and false tells the caller
     * to stop.
     */
    public static boolean checkSdkSupported(Context context) {
        if (Build.VERSION.SDK_INT < AppConfig.minSdkLevel) {
            SubscribeDialog subscribeDialog = new SubscribeDialog(context);
            subscribeDialog.showDialog(2);
            return false;
        }
        return true;
    }

    /**
     * Common function to prepare stream for playback or download.
     * Handles URL validation and episode info extraction.
     *
     * @param context      The context
     * @param streamInfo   The stream information containing URL
     * @param streamUrl    The stream URL to set on the stream information
     * @param streamItemId The stream item ID
     * @param streamItem   The stream item (SVODEpisodeVO, SVODHotItem, SVODBPLMatchFixtureVO2 or WatchSvodHistoryVO)
     * @return List containing [SVODStreamInfo, SVODEpisodeVO] if valid, null otherwise
     */
    public static List<Object> prepareStream(Context context, SVODStreamInfo streamInfo, String streamUrl, int streamItemId, Object streamItem) {
        // The first matching case sets the message: a null streamInfo, then an empty language with
        // an empty, unauthorized or other manifest URL. A non-empty language counts as valid
        // whatever the manifest URL holds.
        String errorMessage = null;
        if (streamInfo == null) {
            errorMessage = context.getString(R.string.msg_svod_error);
        } else if (streamInfo.getLanguage() == null || TextUtils.isEmpty(streamInfo.getLanguage())) {
            if (streamInfo.getManifestUrl() == null || TextUtils.isEmpty(streamInfo.getManifestUrl())) {
                errorMessage = context.getString(R.string.msg_svod_unknow_error);
            } else if (streamInfo.getManifestUrl().equalsIgnoreCase("Not Authorized device")) {
                // Matched ignoring case, so "not authorized device" also refreshes the session;
                // the toast then shows that text followed by the authorize hint.
                SessionManager.getInstance().refreshIfExpired(context, ApiClient.createService(context, AppConfig.apiBaseUrl, ServiceApi.class), true);
                errorMessage = streamInfo.getManifestUrl() + ". Please Authorize this device or use On-The-GO mode.";
            } else {
                errorMessage = streamInfo.getManifestUrl();
            }
        } else {
            // Only the valid path changes streamInfo: height becomes 1 and the item id goes into
            // the width field, whereas playDownloadedVideo sets height 0.
            streamInfo.setHeight(1);
            streamInfo.setStreamUrl(streamUrl);
            streamInfo.setWidth(streamItemId);
        }

        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            return null;
        }

        // Kept when streamItem is none of the four handled types, or when a hot item has no
        // episodes; it then carries only what the branch sets.
        SVODEpisodeVO episodeObj = new SVODEpisodeVO();

        if (streamItem instanceof SVODHotItem) {
            SVODHotItem hotItem = (SVODHotItem) streamItem;
            if (hotItem.getEpisodes().size() > 0) {
                episodeObj = hotItem.getEpisodes().get(0);
            }
            // The sort order must parse as an int, or NumberFormatException is thrown. For
            // sortOrder "4" and no episodes, a new empty episode with order 4 is returned.
            episodeObj.setOrder(Integer.parseInt(hotItem.getSortOrder()));
        } else if (streamItem instanceof SVODEpisodeVO) {
            episodeObj = (SVODEpisodeVO) streamItem;
        } else if (streamItem instanceof SVODBPLMatchFixtureVO2) {
            SVODBPLMatchFixtureVO2 fixtureObject = (SVODBPLMatchFixtureVO2) streamItem;
            episodeObj = fixtureObject.getEpisode();
            episodeObj.setOrder(Integer.parseInt(fixtureObject.getEpisodeId()));
        } else if (streamItem instanceof WatchSvodHistoryVO) {
            WatchSvodHistoryVO svodHistoryItem = (WatchSvodHistoryVO) streamItem;
            episodeObj = svodHistoryItem.getEpisode();
            episodeObj.setOrder(Integer.parseInt(svodHistoryItem.getMediaId()));
        }

        // Fixed positions: index 0 is the stream info and index 1 the episode, and callers cast by
        // position.
        List<Object> streamData = new ArrayList<>();
        streamData.add(streamInfo);
        streamData.add(episodeObj);
        return streamData;
    }

    /**
     * Validates stream info and URL, shows an error message if invalid
     *
     * @return true if valid, false if invalid
     */
    public static boolean isStreamInfoValid(Context context, SVODStreamInfo streamInfo) {
        // Closes any progress dialog first so the toast is not hidden. Checks only for null and an
        // empty language; unlike prepareStream, it neither refreshes the session nor changes
        // streamInfo.
        MioTVUtils.dismissProgressDialog();
        String errorMessage = null;
        
        if (streamInfo == null) {
            errorMessage = context.getString(R.string.msg_svod_error);
        } else if (streamInfo.getLanguage() == null || TextUtils.isEmpty(streamInfo.getLanguage())) {
            if (streamInfo.getManifestUrl() == null || TextUtils.isEmpty(streamInfo.getManifestUrl())) {
                errorMessage = context.getString(R.string.msg_svod_unknow_error);
            } else {
                errorMessage = streamInfo.getManifestUrl();
            }
        }

        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }


    @SuppressWarnings("unchecked")
    public static void playStream(Context context, SVODStreamInfo streamInfo, String streamUrl, int streamItemId, Object streamItem) {
        // Repeats prepareStream's validation and episode extraction, then launches
        // WatchCatchUpPlayer in "stream" mode; any error shows a toast and starts nothing.
        Intent playStreamIntent = null;
        
        String errorMessage = null;
        MioTVUtils.dismissProgressDialog();
        if (streamInfo == null) {
            errorMessage = context.getString(R.string.msg_svod_error);
        } else if (streamInfo.getLanguage() == null || TextUtils.isEmpty(streamInfo.getLanguage())) {
            if (streamInfo.getManifestUrl() == null || TextUtils.isEmpty(streamInfo.getManifestUrl())) {
                errorMessage = context.getString(R.string.msg_svod_unknow_error);
            } else if (streamInfo.getManifestUrl().equalsIgnoreCase("Not Authorized device")) {
                SessionManager.getInstance().refreshIfExpired(context, ApiClient.createService(context, AppConfig.apiBaseUrl, ServiceApi.class), true);
                errorMessage = streamInfo.getManifestUrl() + ". Please Authorize this device or use On-The-GO mode.";
            } else {
                errorMessage = streamInfo.getManifestUrl();
            }
        } else {
            streamInfo.setHeight(1);
            streamInfo.setStreamUrl(streamUrl);
            streamInfo.setWidth(streamItemId);
        }
        
        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            return;
        }

        SVODEpisodeVO episodeObj = new SVODEpisodeVO();

        if (streamItem instanceof SVODHotItem) {
            SVODHotItem hotItem = (SVODHotItem) streamItem;
            if (hotItem.getEpisodes().size() > 0) {
                episodeObj = hotItem.getEpisodes().get(0);
            }
            episodeObj.setOrder(Integer.parseInt(hotItem.getSortOrder()));
        } else if (streamItem instanceof SVODEpisodeVO) {
            episodeObj = (SVODEpisodeVO) streamItem;
        } else if (streamItem instanceof SVODBPLMatchFixtureVO2) {
            SVODBPLMatchFixtureVO2 fixtureObject = (SVODBPLMatchFixtureVO2) streamItem;
            episodeObj = fixtureObject.getEpisode();
            episodeObj.setOrder(Integer.parseInt(fixtureObject.getEpisodeId()));
        } else if (streamItem instanceof WatchSvodHistoryVO) {
            WatchSvodHistoryVO svodHistoryItem = (WatchSvodHistoryVO) streamItem;
            episodeObj = svodHistoryItem.getEpisode();
            episodeObj.setOrder(Integer.parseInt(svodHistoryItem.getMediaId()));
        }

        playStreamIntent = new Intent(context, WatchCatchUpPlayer.class);
        Logger.info("detail something : streamItemID =  " + streamItemId + " , episodeID = " + episodeObj.getEpisodeId());

        playStreamIntent.putExtra("stream_info", streamInfo);
        playStreamIntent.putExtra("play_stream_or_download", "stream");

        // episode_info and the resume lookup are added only when the episode has a non-empty cast
        // value.
        if (!TextUtils.isEmpty(episodeObj.getCast())) {
            playStreamIntent.putExtra("episode_info", episodeObj);

            // A history entry matches when its thumbnail text equals the episode id. Its quality
            // is sent as resume_position only when it parses below the subtitle value: "120"
            // against "3600" gives "120", while "3600" against "3600" adds nothing. A later match
            // overwrites an earlier one, and non-numeric values throw NumberFormatException.
            if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {
                for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {
                    if (AppConfig.svodWatchHistory.get(i).getThumbnail().equals("" + episodeObj.getEpisodeId())) {
                        if (AppConfig.svodWatchHistory.get(i).getQuality() != null && AppConfig.svodWatchHistory.get(i).getSubtitle() != null && Integer.parseInt(AppConfig.svodWatchHistory.get(i).getQuality()) < Integer.parseInt(AppConfig.svodWatchHistory.get(i).getSubtitle())) {
                            playStreamIntent.putExtra("resume_position", AppConfig.svodWatchHistory.get(i).getQuality());
                        }
                    }
                }
            }

        }
        context.startActivity(playStreamIntent);
    }

    /**
     * Play a downloaded video by its download ID
     * This handles retrieving download entity from database and launching player
     *
     * @param context    The context
     * @param downloadId The download ID to play
     */
    public static void playDownloadedVideo(Context context, String downloadId) {
        DownloadVO downloadEntity = null;

        // Reads the row by key and closes the database before checking files.
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        downloadEntity = DatabaseHelper.findDownloadByKey(db, downloadId);
        db.close();

        FileStorage sd = new FileStorage();
        // Only the video/<name> path is checked; when it is absent, the user is told to delete and
        // download again, and no player starts.
        boolean mpdExist = sd.exists2("video/" + downloadEntity.getName());

        if (mpdExist == false) {
            Toast.makeText(context, "Sorry, the video is not found in the SD card, please delete it and download again.", Toast.LENGTH_LONG).show();
        } else {
            // Built from stored fields: language is filled from the poster URL field and streamUrl
            // carries the download id. The non-empty language is what prepareStream-style checks
            // accept as valid.
            SVODStreamInfo streamInfo = new SVODStreamInfo();
            streamInfo.setProfile(downloadEntity.getFilePath());
            streamInfo.setKeyId(downloadEntity.getDownloadPath());
            streamInfo.setLanguage(downloadEntity.getPosterUrl());
            streamInfo.setStreamUrl(downloadId);
            streamInfo.setHeight(0);

            Intent intent = new Intent(context, WatchCatchUpPlayer.class);

            SVODEpisodeVO episoVO = new SVODEpisodeVO();
            episoVO.setSynopsis(downloadEntity.getDownloadKey());
            episoVO.setGenre(downloadEntity.getStreamUrl());
            episoVO.setCast(downloadEntity.getContentId());
            episoVO.setEpisodeId(downloadEntity.getEpisodeId());

            // Sequence values 0 and -1 both become episode number 0; any other value is used as
            // is.
            if (downloadEntity.getSequence() != 0 && downloadEntity.getSequence() != -1) {
                episoVO.setEpisodeNumber(downloadEntity.getSequence());
            } else {
                episoVO.setEpisodeNumber(0);
            }

            episoVO.setDescription(downloadEntity.getSeriesId());
            episoVO.setVideoUrl("Y");
            // The group id must parse as an int, or NumberFormatException is thrown before the
            // player starts.
            episoVO.setOrder(Integer.parseInt(downloadEntity.getGroupId()));
            Logger.debug("episovo id = " + downloadEntity.getEpisodeId());
            Logger.debug("episovo id sqpnio= " + downloadEntity.getSequence());
            Logger.debug("episovo id groupID= " + Integer.parseInt(downloadEntity.getGroupId()));

            intent.putExtra("episode_info", episoVO);
            intent.putExtra("play_stream_or_download", "download");
            // Same resume rule as playStream, matched against the stored entity's episode id.
            if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {
                for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {
                    if (AppConfig.svodWatchHistory.get(i).getThumbnail().equals("" + downloadEntity.getEpisodeId())) {
                        if (AppConfig.svodWatchHistory.get(i).getQuality() != null && AppConfig.svodWatchHistory.get(i).getSubtitle() != null && Integer.parseInt(AppConfig.svodWatchHistory.get(i).getQuality()) < Integer.parseInt(AppConfig.svodWatchHistory.get(i).getSubtitle())) {
                            intent.putExtra("resume_position", AppConfig.svodWatchHistory.get(i).getQuality());
                        }
                    }
                }
            }

            intent.putExtra("stream_info", streamInfo);
            context.startActivity(intent);
        }
    }

}
