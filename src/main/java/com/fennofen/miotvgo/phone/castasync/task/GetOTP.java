/*
 * Runs a single OTP request as an AsyncTask. onPreExecute shows a progress dialog. doInBackground
 * builds the JSON request from the common fields, the mobile number, the code and the request
 * type, sends it as JSONtext and reads the "OTPInfo" array into an OtpResponse. onPostExecute
 * dismisses the dialog and reports to the callback. Each instance can be executed only once, so
 * every request needs a new GetOTP.
 */
package com.fennofen.miotvgo.phone.castasync.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.OTTLoginInfoParameter.LoginInfoParameter;
import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter.OTTLoginParameter;
import com.fennofen.miotvgo.phone.castmodel.OtpResponse;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the OTT service to send, resend or verify a one-time password for a mobile number. The
 * callback gets the service's status (code and text) on success, or null on failure when no answer
 * could be read.
 */
public class GetOTP extends AsyncTask<String, Void, OtpResponse> {

	public static final String OTP_SERVICE_PATH = "/OTTOtpService.aspx";

	/**
	 * The constant's name is sent as the otpType field, so renaming a constant changes what the
	 * service receives.
	 */
	public enum OTPType {
		GET, VERIFY, RESEND
	}

	/**
	 * Used only to show the progress dialog.
	 */
	private Context context;
	private ResultCallback callback;
	private OTPType type;

	public GetOTP(Context context, ResultCallback callback, OTPType type) {
		this.context = context;
		this.callback = callback;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		MioTVUtils.showProgressDialog(context, "");
	}

	/**
	 * params: mobile number, then the typed code (null unless verifying).
	 */
	@Override
	protected OtpResponse doInBackground(String... params) {
		try {
			JSONObject request = new JSONObject();
			request.put(OTTLoginParameter.LANGUAGE.getKey(), "en");
			request.put(OTTLoginParameter.DEVICE_TYPE.getKey(), AppConfig.deviceCategory);
			request.put(OTTLoginParameter.APP_ID.getKey(), "AND");
			request.put(OTTLoginParameter.APP_KEY.getKey(), "YOUR_APP_KEY");
			request.put(OTTLoginParameter.MOBILE.getKey(), params[0]);
			// When the code is absent or null, which is the case for GET and RESEND, an empty text
			// is sent.
			request.put("otp", params.length > 1 && params[1] != null ? params[1] : "");
			request.put("otpType", type.name());

			String response = MioTVUtils.requestJson(AppConfig.ottApiBaseUrl + OTP_SERVICE_PATH,
					"JSONtext=" + URLEncoder.encode(request.toString(), "UTF-8"), false, false);
			// An answer that is not JSON, or has no "OTPInfo" array, throws, and the callback then
			// gets onFailure(null).
			JSONArray info = new JSONObject(response).getJSONArray("OTPInfo");
			OtpResponse status = new OtpResponse();
			// The last entry wins, as with the login service's answers.
			for (int i = 0; i < info.length(); i++) {
				JSONObject obj = info.getJSONObject(i);
				status.setMsgCode(obj.optString(LoginInfoParameter.MSG_CODE.getKey()));
				status.setMsgText(obj.optString(LoginInfoParameter.MSG_TEXT.getKey()));
			}
			return status;
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(OtpResponse result) {
		MioTVUtils.dismissProgressDialog();
		// The dialog is dismissed before this check, so it closes even when no one listens.
		if (callback == null) {
			return;
		}
		if (result == null) {
			callback.onFailure(null);
		} else {
			callback.onSuccess(result);
		}
	}
}
