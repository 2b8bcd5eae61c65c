/*
 * Logs a user in on a background thread and stores the returned account and subscriptions in
 * AppConfig. onPreExecute shows a progress dialog, then doInBackground sends the device details
 * and the seven caller arguments as a form-encoded JSON request. It reads the LOGIN_INFO message
 * code and hands the response to parseSuccess or parseErrors. Each returns a one-entry map keyed
 * "Success" or "Error", and onPostExecute turns that map into a ResultCallback call on the UI
 * thread. A null map from doInBackground means no usable response and is reported as
 * onFailure(null).
 */
package com.fennofen.miotvgo.phone.castasync.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.OTTLoginInfoParameter;
import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.OTTLoginInfoParameter.LoginInfoParameter;
import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.OTTLoginInfoParameter.UserInfoParameter;
import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.OTTLoginParameter;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castmodel.CastCatalogVO;
import com.fennofen.miotvgo.phone.castmodel.CastHistory;
import com.fennofen.miotvgo.phone.castmodel.OtpResponse;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, Map<String, CastCatalogVO>> {

	private Context context;
	private ResultCallback callback;

	public LoginTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		MioTVUtils.showProgressDialog(context, "");
	}

	/**
	 * Copies every entry's message code and text into one shared status, so the last entry wins:
	 * with entries A then B, the status carries B's text. The map gets "Error" unless an exception
	 * is thrown first, in which case it comes back empty.
	 */
	private Map<String, CastCatalogVO> parseErrors(JSONArray loginInfoArray) {
		Map<String, CastCatalogVO> catalogMap = new HashMap<String, CastCatalogVO>();
		CastCatalogVO catalogVO = new CastCatalogVO();
		OtpResponse status;
		try {
			for (int i = 0; i < loginInfoArray.length(); i++) {

				status = new OtpResponse();
				JSONObject jsonObject = loginInfoArray.getJSONObject(i);

				status.setMsgCode(jsonObject.optString(LoginInfoParameter.MSG_CODE.getKey()));
				status.setMsgText(jsonObject.optString(LoginInfoParameter.MSG_TEXT.getKey()));

				catalogVO.setStatus(status);
			}
			catalogMap.put("Error", catalogVO);
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		return catalogMap;
	}

	/**
	 * An empty map is returned when parseLoginInfo yields null, and onPostExecute then matches
	 * neither key and invokes no callback.
	 */
	private Map<String, CastCatalogVO> parseSuccess(JSONObject jsonObject) {
		Map<String, CastCatalogVO> catalogMap = new HashMap<String, CastCatalogVO>();
		CastCatalogVO catalogVO = parseLoginInfo(jsonObject);

		if (catalogVO != null) {
			catalogMap.put("Success", catalogVO);
		}

		return catalogMap;
	}

	/**
	 * Builds the account object only if a LOGIN_INFO entry has code "LoginSuccessful", otherwise
	 * it returns null. If a later array is missing, the resulting exception is logged and the
	 * partly filled object is still returned.
	 */
	private CastCatalogVO parseLoginInfo(JSONObject loginInfo) {

		JSONArray array, jsonArray = null;
		CastCatalogVO catalogVO = null;
		boolean success = false;
		try {
			array = loginInfo.optJSONArray(OTTLoginInfoParameter.LOGIN_INFO
					.getKey());

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				if ("LoginSuccessful".equalsIgnoreCase(jsonObject
						.optString(LoginInfoParameter.MSG_CODE.getKey()))) {
					success = true;
				}
			}
			if (success) {
				catalogVO = new CastCatalogVO();
				jsonArray = loginInfo.optJSONArray(OTTLoginInfoParameter.USER_INFO
						.getKey());
				// With several USER_INFO entries each one overwrites the same setters, so the last
				// entry's values remain.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					catalogVO.setLabel(obj
							.optString(UserInfoParameter.USER_ID.getKey()));
					catalogVO
							.setCode(obj
									.optString(OTTLoginInfoParameter.UserInfoParameter.EMAIL_ADDR
											.getKey()));
					catalogVO.setPageSize(obj.optString(UserInfoParameter.MOBILE_NO
							.getKey()));
					catalogVO.setRegion(obj
							.optString(OTTLoginInfoParameter.UserInfoParameter.FIBRE_MOBILE_NO
									.getKey()));
					catalogVO.setSortOrder(obj
							.optString(OTTLoginInfoParameter.UserInfoParameter.FIBER_ID
									.getKey()));
					catalogVO.setLanguage(obj.optString(UserInfoParameter.PASSWORD
									.getKey()));
					// Entries without a PDPA key default to "N" rather than the empty string
					// optString would give.
					catalogVO.setPageToken(obj.has(UserInfoParameter.PDPA
							.getKey()) ? obj
							.optString(UserInfoParameter.PDPA.getKey()) : "N");
					catalogVO
							.setFilterText(obj
									.optString(OTTLoginInfoParameter.UserInfoParameter.PDPA_DATE
											.getKey()));
				}

				JSONArray subscription_info = loginInfo.optJSONArray(OTTLoginInfoParameter.SUBSCRIPTION_INFO
						.getKey());
				catalogVO.setItems(parseSubscriptions(subscription_info));
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		return catalogVO;
	}

	/**
	 * A null array or a bad entry throws, and the exception is logged. Entries parsed before it
	 * are kept.
	 */
	private List<CastHistory> parseSubscriptions(JSONArray array) {
		List<CastHistory> list = new ArrayList<CastHistory>();

		try {
			for (int index = 0; index < array.length(); index++) {
				JSONObject jsonObject = array.getJSONObject(index);
				CastHistory subscription = new CastHistory();
				subscription.setSourceType(jsonObject.optString("SourceType"));
				subscription.setSourceNo(jsonObject.optString("SourceNo"));
				subscription.setServiceId(jsonObject.optString("ServiceID"));
				subscription.setTitle(jsonObject.optString("Title"));
				subscription.setIcon(jsonObject.optString("Icon"));
				subscription.setStartDate(jsonObject.optString("StartDate"));
				subscription
						.setExpiryDate(jsonObject.optString("ExpiryDate"));
				subscription.setPackageGroupBy(jsonObject
						.optString("PackageGroupBy"));
				list.add(subscription);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		// The global history list is replaced only when at least one subscription was read, so an
		// empty result keeps the previous list.
		if (list.size() > 0)
			AppConfig.castHistoryList = list;

		return list;
	}

	@Override
	public Map<String, CastCatalogVO> doInBackground(String... params) {

		JSONObject request = new JSONObject();

		try {
			// Only Wi-Fi and mobile map to a label; any other network type sends an empty string.
			int mode = MioTVUtils.getNetworkType(context);
			String conMode = "";
			if (mode == ConnectivityManager.TYPE_WIFI) {
				conMode = "wifi";
			} else if (mode == ConnectivityManager.TYPE_MOBILE) {
				conMode = "3G";
			}
			request.put(OTTLoginParameter.LANGUAGE.getKey(),
					"en");
			request.put(OTTLoginParameter.DEVICE_TYPE.getKey(),
					AppConfig.deviceCategory);
			request.put(OTTLoginParameter.APP_ID.getKey(),
					"AND");
			request.put(OTTLoginParameter.APP_KEY.getKey(),
					"YOUR_APP_KEY");
			request.put(OTTLoginParameter.DEVICE_ID.getKey(),
					AppConfig.languageCode);
			request.put(OTTLoginParameter.DEVICE_MODEL.getKey(), AppConfig.buildModel);
			request.put(OTTLoginParameter.NETWORK_TYPE.getKey(), conMode);
			request.put(OTTLoginParameter.OS_VERSION.getKey(),
					AppConfig.androidSdkVersion);
			request.put(OTTLoginParameter.NOTIFICATION_ID.getKey(), "");
			request.put(OTTLoginParameter.APP_VERSION.getKey(),
					AppConfig.appVersionName);
			// Arguments are positional: 0 push-notification flag, 1 email, 2 password, 3 mobile, 4
			// login type, 5 fibernet, 6 NRIC. Fewer than seven throws, which is caught, so the
			// task returns null.
			request.put(OTTLoginParameter.PUSH_NOTIFICATION_ON.getKey(), params[0]);

			request.put(OTTLoginParameter.EMAIL.getKey(), params[1]);
			request.put(OTTLoginParameter.PASSWORD.getKey(), params[2]);
			request.put(OTTLoginParameter.MOBILE.getKey(), params[3]);
			request.put(OTTLoginParameter.LOGIN_TYPE.getKey(), params[4]);
			request.put(OTTLoginParameter.FIBERNET.getKey(), params[5]);
			request.put(OTTLoginParameter.NRIC.getKey(), params[6]);
			request.put(OTTLoginParameter.APP_NAME.getKey(), "TVGO");

			// The whole JSON body is URL-encoded as UTF-8 and sent as the single form field
			// JSONtext.
			String requestParam = String.format("JSONtext=%s",
					URLEncoder.encode(request.toString(), "UTF-8"));

			String response = MioTVUtils.requestJson(AppConfig.ottApiBaseUrl
					+ AppConfig.ottLoginServicePath, requestParam, false, false);
			JSONObject jsonObject = new JSONObject(response);
			JSONArray loginInfoArray = jsonObject
					.optJSONArray(OTTLoginInfoParameter.LOGIN_INFO.getKey());
			// Returns on the first entry whose code is either outcome and skips entries with other
			// codes. No match or a missing LOGIN_INFO array ends in the null return below.
			for (int i = 0; i < loginInfoArray.length(); i++) {
				JSONObject obj = loginInfoArray.getJSONObject(i);
				if ("LoginSuccessful".equalsIgnoreCase(obj
						.optString(LoginInfoParameter.MSG_CODE.getKey()))) {
					return parseSuccess(jsonObject);
				} else if ("LoginUnSuccessful".equalsIgnoreCase(obj
						.optString(LoginInfoParameter.MSG_CODE.getKey()))) {
					return parseErrors(loginInfoArray);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Map<String, CastCatalogVO> result) {
		MioTVUtils.dismissProgressDialog();
		if (result == null) {
			if (callback != null) {
				callback.onFailure(null);
			}
			return;
		}

		if (result.containsKey("Success") && callback != null) { // login successful
			// A cast device already stored is kept, so the history list below comes from it rather
			// than from this response.
			if (AppConfig.accountInfo.getCastDevice() == null) {
				AppConfig.accountInfo.setCastDevice(result.get("Success"));
			}
			// Passes on the status that parseErrors built and clears any stored cast device.
			AppConfig.castHistoryList = new ArrayList<>();
			AppConfig.castHistoryList = AppConfig.accountInfo.getCastDevice()
					.getItems();
			Map<String, String> props = new HashMap<>();
			props.put("User ID", AppConfig.accountInfo.getCastDevice().getLabel());
			callback.onSuccess(result.get("Success"));
		} else if (result.containsKey("Error") && callback != null
				&& result.get("Error") instanceof CastCatalogVO) { // pass the error status on
			CastCatalogVO catalogVO = result.get("Error");
			AppConfig.accountInfo.setCastDevice(null);
			callback.onFailure(catalogVO.getStatus());
		}
	}

}
