/*
 * Collects the constants and string helpers used when building log records. Every logz_ event name
 * starts with PREFIX_LOGZ, which makeHttpRequestJson in SendLogsIntoLogZ strips to form the
 * record's http name. The helpers work only on their inputs and static build information. One
 * derives an OS name from the build version, one blanks server addresses in a JSON response, and
 * one shortens long responses.
 */
package com.fennofen.miotvgo.LogZ;

import android.os.Build;

import com.fennofen.miotvgo.phone.utils.Logger;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogzDataConstant {


    /**
     * Removed with String.replace, which drops every occurrence and not only a leading one:
     * "android_playback_token" becomes "playback_token".
     */
    public static final String PREFIX_LOGZ = "android_";

    /**
     * Read from Build.MANUFACTURER when the class is initialized; DeviceBean uses it as the device
     * make.
     */
    public static final String KEY_DEVICE_NAME= Build.MANUFACTURER;
    public static final String KEY_OS_NAME = "Android";
    public static final String logz_user_inhome = "android_user_inhome";
    public static final String logz_playback_inhome_linear = "android_playback_inhome_linear";
    public static final String logz_playback_ott_linear = "android_playback_ott_linear";

    public static final String logz_app_launch = "android_app_launch";
    public static final String logz_app_version = "android_app_version";
    public static final String logz_firebase_token = "android_firebase_det_token";
    public static final String logz_user_autofill = "android_user_autofill";
    public static final String logz_manual_login = "android_manual_login";
    public static final String logz_user_set_r21pin = "android_user_set_r21pin";
    public static final String logz_user_set_svod = "android_user_set_svod";
    public static final String logz_user_get_svod = "android_user_get_svod";
    public static final String logz_user_hbogo = "android_user_hbogo";

    public static final String logz_user_device = "android_user_device";
    public static final String logz_user_login = "android_user_login";
    public static final String logz_user_reportIssue = "android_user_reportIssue";
    public static final String logz_user_get_live = "android_user_get_live";
    public static final String logz_user_del_recordings = "android_user_del_recordings";
    public static final String logz_user_inbox = "android_user_inbox";
    public static final String logz_user_inbox_del = "android_user_inbox_del";
    public static final String logz_user_inbox_read = "android_user_inbox_read";
    public static final String logz_user_set_recording_program = "android_user_set_recording_program";
    public static final String logz_user_validate_r21pin = "android_user_validate_r21pin";
    public static final String logz_user_set_live = "android_user_set_live";
    public static final String logz_user_dvr_auth = "android_user_dvr_auth";
    public static final String logz_epg_program_detail = "android_epg_program_detail";
    public static final String logz_epg_prog_schedule = "android_epg_prog_schedule";

    public static final String logz_user_get_recordings = "android_user_get_recordings";
    public static final String logz_user_get_r21pin = "android_user_get_r21pin";
    public static final String logz_user_set_recording_series = "android_user_set_recording_series";

    public static final String logz_search_name = "android_user_search_by_name";
    public static final String logz_search_details = "android_user_search_name_details";

    public static final String logz_playback_stop_linear = "android_playback_stop_linear";
    public static final String logz_Playback_catchup = "android_Playback_catchup";
    public static final String logz_playback_stop_catchup = "android_playback_stop_catchup";

    public static final String logz_catchup_data = "android_catchup_data";
    public static final String logz_catchup_data_groupInfo = "android_catchup_data_groupInfo";

    public static final String logz_playback_token = "android_playback_token";
    public static final String logz_dvr_power_status = "android_dvr_power_status";

    public static final String logz_sports_current = "android_sports_current";
    public static final String logz_sports_livescore = "android_sports_livescore";
    public static final String logz_sports_get = "android_sports_get";
    public static final String logz_sports_set_poll = "android_sports_set_poll";
    public static final String logz_sports_get_poll = "android_sports_get_poll";
    public static final String logz_sports_line = "android_sports_line";
    public static final String logz_sports_match_stats = "android_sports_match_stats";
    public static final String logz_sports_player_stats = "android_sports_player_stats";
    public static final String logz_sports_match_events = "android_sports_match_events";
    public static final String logz_sports_match_highlights = "android_sports_match_highlights";

    public static final String logz_Sports_match_clip = "android_Sports_match_clip";
    public static final String logz_Sports_match_news = "android_Sports_match_news";
    public static final String logz_Sports_highlights = "android_Sports_highlights";
    public static final String logz_Sports_comp_fixtures = "android_Sports_comp_fixtures";

    public static final String logz_go_refresh_token = "android_go_refresh_token";
    public static final String logz_go_link_mobile_no = "android_link_mobile_number";
    public static final String logz_go_otp_validator_login = "android_otp_validator_login";
    public static final String logz_go_otp_validator_link = "android_otp_validator_link";

    public static final String logz_verify_mobile_login = "android_verify_mobile_number_login";
    public static final String logz_logoff = "android_logoff";

    public static final String logz_User_extendedpass = "android_User_extendedpass";

    /**
     * Builds "<VERSION_CODES field name> <release string>" by scanning Build.VERSION_CODES for the
     * int field whose value equals the running SDK level. Returns an empty string when no field
     * matches.
     */
    public static String androidVersionandName() {
        StringBuilder builder = new StringBuilder();
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the object argument is ignored. A non-int field throws
                // IllegalArgumentException and leaves fieldValue at -1, which does not equal any
                // real SDK level.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                // The loop does not stop on a match, and the builder is reset first, so if several
                // fields share the SDK value, the last one in reflection order is what remains.
                builder.setLength(0);
                builder.append(fieldName).append(" ").append(Build.VERSION.RELEASE);
            }
        }

        // The result is also written to the debug log on every call.
        Logger.debug("osName " + builder.toString());

        return builder.toString();
    }


    /**
     * Returns only the first object of the top-level "item" array as JSON text. Each of the six
     * server-address keys that is present is set to "", and absent keys stay absent. Input that is
     * not JSON, lacks "item" or has an empty array makes org.json throw, and then the method
     * returns an empty string.
     */
    public static String removeConfidentialData(String strResponse) {
        String modifiedResponse = "";

        try {
            JSONObject object = new JSONObject(strResponse);
            JSONArray dataArray = object.getJSONArray("item");
            JSONObject dataObj = dataArray.getJSONObject(0);


            if (dataObj.has("mioTVServer")) {
                dataObj.put("mioTVServer", "");
            }

            if (dataObj.has("ncsAppServer")) {
                dataObj.put("ncsAppServer", "");
            }

            if (dataObj.has("AlephResourceServer")) {
                dataObj.put("AlephResourceServer", "");
            }

            if (dataObj.has("AlephLabsServer")) {
                dataObj.put("AlephLabsServer", "");
            }

            if (dataObj.has("AmobeeServer")) {
                dataObj.put("AmobeeServer", "");
            }

            if (dataObj.has("AlephCMSServer")) {
                dataObj.put("AlephCMSServer", "");
            }

            Logger.debug("ResponseAPI: " + dataObj.toString());
            modifiedResponse = dataObj.toString();

        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        return modifiedResponse;
    }


    /**
     * Strings of up to 4000 characters come back unchanged. Longer ones are trimmed of surrounding
     * whitespace and cut to subSequence(1, 4000), which drops the first character: a
     * 5000-character string with no surrounding whitespace yields characters 1 to 3999, 3999 in
     * all.
     */
    public static String trimResponseWhenTooLong(String strResponse) {

        int maxLogSize = 4000;
        if (strResponse.length() > maxLogSize) {
            strResponse = strResponse.trim().subSequence(1, maxLogSize).toString();
        }

        return strResponse;
    }
}
