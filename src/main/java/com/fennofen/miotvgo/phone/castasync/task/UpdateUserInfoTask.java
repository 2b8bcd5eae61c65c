/*
 * Sends a user's new email and password to the update-email service on a background thread and
 * reports the outcome through a ResultCallback. doInBackground builds the request, and
 * parseUpdateResponse reads the update status and user info into a map keyed "Success" and/or
 * "Error". onPostExecute picks the callback from that map. Unlike login, it shows no progress
 * dialog and writes nothing to AppConfig.
 */
package com.fennofen.miotvgo.phone.castasync.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.UpdateEmailByUserIDParameter;
import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.UpdateInfoParameter;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castmodel.CastCatalogVO;
import com.fennofen.miotvgo.phone.castmodel.OtpResponse;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateUserInfoTask extends
		AsyncTask<String, Void, Map<String, CastCatalogVO>> {

	private Context context;
	private ResultCallback callback;

	public UpdateUserInfoTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
    }



	@Override
	protected void onPreExecute() {
	}

	/**
	 * Arguments are positional: 0 user ID, 1 email, 2 password (sent as both password and
	 * confirmation), 3 TSI, 4 fibre mobile number. Any exception, including too few arguments,
	 * leaves response null.
	 */
	@Override
	protected Map<String, CastCatalogVO> doInBackground(String... taskParameters) {
		String response = null;
		String conMode = "";
		JSONObject data = new JSONObject();

		try {
			int mode = MioTVUtils.getNetworkType(context);
			
			if (mode == ConnectivityManager.TYPE_WIFI) {
				conMode = "wifi";
			} else if (mode == ConnectivityManager.TYPE_MOBILE) {
				conMode = "3G";
			}

			data.put(UpdateEmailByUserIDParameter.LANGUAGE.getKey(),
					"en");
			data.put(UpdateEmailByUserIDParameter.DEVICE_TYPE.getKey(),
					AppConfig.deviceCategory);
			data.put(UpdateEmailByUserIDParameter.APP_ID.getKey(), "AND");
			data.put(UpdateEmailByUserIDParameter.APP_KEY.getKey(),
					"YOUR_APP_KEY");
			data.put(UpdateEmailByUserIDParameter.CONNECTION_MODE.getKey(),
					conMode);
			data.put(UpdateEmailByUserIDParameter.USER_ID.getKey(),
					taskParameters[0]);
			data.put(UpdateEmailByUserIDParameter.EMAIL.getKey(),
					taskParameters[1]);
			data.put(UpdateEmailByUserIDParameter.PASSWORD.getKey(),
					taskParameters[2]);
			data.put(UpdateEmailByUserIDParameter.CONFIRM_PASSWORD.getKey(),
					taskParameters[2]);
			data.put(UpdateEmailByUserIDParameter.TSI.getKey(),
					taskParameters[3]);
			data.put(UpdateEmailByUserIDParameter.FIBRE_MOBILE_NO.getKey(),
					taskParameters[4]);

			String requestParam = String.format("JSONtext=%s",
					URLEncoder.encode(data.toString(), "UTF-8"));

			response = MioTVUtils.requestJson(AppConfig.ottWebBaseUrl
					+ AppConfig.updateEmailPath, requestParam, false, false);
			
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		// Always returns a map, because parseUpdateResponse never returns null. A null response
		// makes parsing throw, and the exception is logged, giving an empty map.
		return parseUpdateResponse(response);
	}

	private Map<String, CastCatalogVO> parseUpdateResponse(String response) {
		Map<String, CastCatalogVO> catalogMap = new HashMap<String, CastCatalogVO>();
		// One object serves both outcomes, so if an "Err" entry and a successful update both
		// occur, the "Error" and "Success" keys share the same status and user fields.
		CastCatalogVO catalogVO = new CastCatalogVO();

		boolean success = false;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray updateInfoArray = jsonObject
					.optJSONArray(UpdateInfoParameter.UPDATE_INFO.getKey());

			for (int i = 0; i < updateInfoArray.length(); i++) {
				JSONObject updateInfoObj = updateInfoArray.getJSONObject(i);

				// An "Err" status stores the RESULT text as the message. Success needs both STATUS
				// and RESULT equal to "Success", ignoring case.
				if ("Err".equalsIgnoreCase(updateInfoObj
						.optString(UpdateInfoParameter.STATUS.getKey()))) {
					OtpResponse status = new OtpResponse();
					status.setMsgText(updateInfoObj
							.optString(UpdateInfoParameter.RESULT.getKey()));
					catalogVO.setStatus(status);
					catalogMap.put("Error", catalogVO);
				} else if ("Success".equalsIgnoreCase(updateInfoObj
						.optString(UpdateInfoParameter.STATUS.getKey()))) {
					if ("Success"
							.equalsIgnoreCase(updateInfoObj
									.optString(UpdateInfoParameter.RESULT
											.getKey()))) {
						success = true;
					}
				}
			}

			if (success) {
				JSONArray userInfoArray = jsonObject
						.optJSONArray(UpdateInfoParameter.USERINFO.getKey());

				// Each USERINFO entry overwrites the same fields, so the last one wins. "Success"
				// is added only if at least one entry exists.
				for (int i = 0; i < userInfoArray.length(); i++) {
					JSONObject userInfoObj = userInfoArray.getJSONObject(i);

					catalogVO.setLabel(userInfoObj
							.optString(UpdateInfoParameter.USERID.getKey()));
					catalogVO.setCode(userInfoObj
							.optString(UpdateInfoParameter.EMAILADDR.getKey()));
					catalogVO
							.setSearchQuery(userInfoObj
									.optString(UpdateInfoParameter.DISPLAYNAME
											.getKey()));

					catalogMap.put("Success", catalogVO);
				}

			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		return catalogMap;

	}

	@Override
	protected void onPostExecute(Map<String, CastCatalogVO> result) {

		// "Success" is checked first, so a map holding both keys reports success. An empty map
		// ends in onFailure(null).
		if (result.containsKey("Success") && callback != null) {
			callback.onSuccess(result.get("Success"));
		} else if (result.containsKey("Error") && callback != null) {
			if (result.get("Error") instanceof CastCatalogVO) {
				CastCatalogVO catalogVO = result.get("Error");
				callback.onFailure(catalogVO.getStatus());
			}
		} else if (callback != null) {
			callback.onFailure(null);
		}

	}

}
