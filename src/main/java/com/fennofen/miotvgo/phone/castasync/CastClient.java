/*
 * Sends the app's account, one-time-password, partner-access and stream-session requests to the
 * OTT service, and loads the channel guide and the fixtures feed. Most public methods wrap their
 * request in a Call and hand it to call(), which runs it on a new thread and posts the result or
 * failure to the main-thread handler. JSON requests go through get(), which adds the fields every
 * request carries and sends the object URL-encoded as the JSONtext query field. OTP and login
 * requests are handed to the GetOTP and LoginTask tasks. On the main thread, the wrapping
 * callbacks refill the shared AppConfig lists castSubscriptionList and validatedEmailList, and set
 * castErrorMessage, before passing the answer on.
 */
package com.fennofen.miotvgo.phone.castasync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.bean.WorldCupLists;
import com.fennofen.miotvgo.phone.castasync.callback.AccessCallback;
import com.fennofen.miotvgo.phone.castasync.task.GetOTP;
import com.fennofen.miotvgo.phone.castasync.task.LoginTask;
import com.fennofen.miotvgo.phone.castmodel.CastCatalogVO;
import com.fennofen.miotvgo.phone.castmodel.CastHistory;
import com.fennofen.miotvgo.phone.castmodel.OtpResponse;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The OTT account and stream-session client shared by the screens and players (AppConfig.castClient).
 * Every answer reaches its callback on the main thread, also when the call was made from a timer thread.
 */
public class CastClient {

	/**
	 * Service paths, appended to AppConfig.ottApiBaseUrl or AppConfig.apiPathUrl when a request is
	 * sent.
	 */
	public static final String CHECK_EMAIL_PATH = "/OTTCheckEmail.aspx";
	public static final String CHECK_ACCESS_PATH = "/OTTCheckAccess.aspx";
	public static final String CHECK_STREAM_PATH = "/CheckStreamSession.aspx";
	/**
	 * Appended to AppConfig.apiBaseUrl rather than to the OTT base.
	 */
	public static final String FIXTURES_FEED = "/app/JsonData/PLFixtures.json";
	/**
	 * %02d takes the hour of the day, so hour 7 names the file 0700.json and hour 19 names
	 * 1900.json.
	 */
	public static final String EPG_TIME_FILE = "https://epg.example/EPGTimeJson/%02d00.json";

	/**
	 * Bound to the main looper, so a Runnable posted from any worker thread runs on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Work that runs off the main thread; its return value goes to onSuccess, a throw to onFailure. */
	private interface Call {
		Object run() throws Exception;
	}

	/**
	 * Starts a fresh, unpooled thread for each request, and nothing cancels it. A Call that
	 * returns null still counts as a success. The callback must not be null, because one of its
	 * methods is always invoked.
	 */
	private void call(final Call work, final ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				boolean ok = false;
				try {
					result = work.run();
					// Set only after run() returns, so a throw from run() leaves ok false and the
					// callback gets onFailure.
					ok = true;
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				// These are copied into final locals because the posted Runnable can only capture
				// final variables.
				final Object value = result;
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callback.onSuccess(value);
						} else {
							// Every failure carries null, so callers cannot tell a network error
							// from a parse error.
							callback.onFailure(null);
						}
					}
				});
			}
		}).start();
	}

	// ---- channels and fixtures ----

	/**
	 * The channel list with each channel's current programme; an empty answer is a failure. Each channel of the
	 * schedule (code, and its id as the logo URL) is its channel of the live player's guide file (id, number, short
	 * name, icon, programmes), which the callers look up by number.
	 */
	public void loadChannels(ResultCallback callback) {
		call(new Call() {
			@Override
			public Object run() throws Exception {
				List<Channel> channels = ResponseParser.parseChannelList(RemoteApi.getChannelSchedule());
				// An empty schedule fails the whole load; the guide file is not fetched.
				if (channels.isEmpty()) {
					throw new Exception("no channels");
				}
				// The guide file is named by the hour eight hours before now, as WatchTVPlayer names it.
				Calendar hour = Calendar.getInstance();
				// For example, at 03:15 this moves the time to 19:15 of the previous day, and
				// HOUR_OF_DAY then gives 19.
				hour.add(Calendar.HOUR, -8);
				List<Channel> guide = ResponseParser.parseEpgGuide(RemoteApi.fetchUrl(String.format(Locale.ENGLISH,
						EPG_TIME_FILE, hour.get(Calendar.HOUR_OF_DAY))));
				// If the guide cannot be parsed to a list, the schedule's channels are returned as
				// they are. Otherwise a schedule entry is matched when its logo URL equals the
				// guide channel's id as text. The guide channel takes over the code, logo and
				// categories and replaces the entry, and the first match wins. Entries with no
				// match stay as schedule channels.
				for (int i = 0; guide != null && i < channels.size(); i++) {
					for (Channel channel : guide) {
						if (String.valueOf(channel.getId()).equals(channels.get(i).getLogoUrl())) {
							channel.setChannelCode(channels.get(i).getChannelCode());
							channel.setLogoUrl(channels.get(i).getLogoUrl());
							channel.setCategories(channels.get(i).getCategories());
							channels.set(i, channel);
							break;
						}
					}
				}
				return channels;
			}
		}, callback);
	}

	/** The Premier League fixtures row of the home page, as a list of WorldCupDetail. */
	public void loadFixtures(Context context, ResultCallback callback) {
		call(new Call() {
			@Override
			public Object run() throws Exception {
				// A throw from the fetch, from Gson or from getItem() on a null parse result
				// reaches the callback as onFailure(null).
				WorldCupLists lists = new Gson().fromJson(
						RemoteApi.fetchUrl(AppConfig.apiBaseUrl + FIXTURES_FEED), WorldCupLists.class);
				return lists.getItem();
			}
		}, callback);
	}

	// ---- stream sessions: each answers Boolean true while the session may keep playing ----

	/** The live players pass the user token; the on-demand player passes the stream's format in its place. */
	public void checkSession(String format, ResultCallback callback, String streamType) {
		// Only the argument order changes, to reach the private overload, whose first parameter is
		// sent as userToken.
		checkSession(format, streamType, callback);
	}

	private void checkSession(final String userToken, final String streamType, ResultCallback callback) {
		call(new Call() {
			@Override
			public Object run() throws Exception {
				JSONObject request = new JSONObject();
				request.put("userToken", userToken);
				request.put("streamType", streamType);
				request.put("deviceId", AppConfig.languageCode);
				JSONObject answer = new JSONObject(get(AppConfig.apiPathUrl + CHECK_STREAM_PATH, request));
				// If the answer has no "Valid" key, getBoolean throws, and the check is reported
				// as onFailure rather than as false.
				return Boolean.valueOf(answer.getBoolean("Valid"));
			}
		}, callback);
	}

	// ---- account ----

	/** Fails with the service's message text, e.g. "Duplicate email address", when the email is taken. */
	public void checkEmail(Context context, final ResultCallback callback, final String email) {
		call(new Call() {
			@Override
			public Object run() throws Exception {
				JSONObject request = new JSONObject();
				request.put("email", email);
				// The worker returns the raw answer; whether it is a success is judged on the main
				// thread in the wrapping callback.
				return new JSONObject(get(AppConfig.ottApiBaseUrl + CHECK_EMAIL_PATH, request));
			}
		}, new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				JSONObject answer = (JSONObject) result;
				// The comparison ignores case. On success the caller gets back the email it
				// passed, not the answer object.
				if ("Success".equalsIgnoreCase(answer.optString("Status"))) {
					callback.onSuccess(email);
				} else {
					// optString gives an empty text when "Result" is absent.
					callback.onFailure(answer.optString("Result"));
				}
			}

			@Override
			public void onFailure(Object message) {
				callback.onFailure(message);
			}
		});
	}

	/**
	 * Must be called on the main thread, because AsyncTask.execute runs onPreExecute, and with it
	 * the progress dialog, on the calling thread. The arguments go to GetOTP as the mobile number,
	 * then the code.
	 */
	public void requestOtp(Context context, ResultCallback callback, GetOTP.OTPType type, String mobile, String otp) {
		new GetOTP(context, callback, type).execute(mobile, otp);
	}

	/** Email login; userId is the account's identity number, sent as the NRIC. */
	public void login(Context context, ResultCallback callback, String userId, String email, String password,
					  String loginType, String mobile) {
		// The task's arguments are positional: push flag, email, password, mobile, login type,
		// fibernet and NRIC. fetchAccount passes them in the same order.
		new LoginTask(context, callback).execute("Y", email, password, mobile, loginType, "", userId);
	}

	/**
	 * Reads the OTT account of the IPTV subscriber and keeps its subscriptions in
	 * castSubscriptionList; a refusal's text goes to castErrorMessage.
	 */
	public void fetchAccount(Context context, final ResultCallback callback, boolean pushOn, String email,
							 String password, String mobile, String loginType, String fibernet, String nric) {
		new LoginTask(context, new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				// The cast assumes that LoginTask delivers a CastCatalogVO on success.
				CastCatalogVO catalog = (CastCatalogVO) result;
				// The list is cleared first, so service ids from an earlier account never stay. A
				// catalog with no items leaves it empty.
				AppConfig.castSubscriptionList.clear();
				if (catalog.getItems() != null) {
					for (CastHistory subscription : catalog.getItems()) {
						AppConfig.castSubscriptionList.add(subscription.getServiceId());
					}
				}
				callback.onSuccess(catalog);
			}

			@Override
			public void onFailure(Object status) {
				// A failure status that is not an OtpResponse, null included, resets the stored
				// message to an empty text.
				AppConfig.castErrorMessage = status instanceof OtpResponse ? ((OtpResponse) status).getMessage() : "";
				callback.onFailure(status);
			}
		}).execute(pushOn ? "Y" : "N", email, password, mobile, loginType, fibernet, nric);
	}

	/**
	 * Asks whether the account may open a partner's item. A grant returns the partner key and the
	 * billers it validated the email for (kept in validatedEmailList); a refusal its message; a
	 * network failure null.
	 */
	public void checkAccess(Context context, final AccessCallback callback, final String email, final String token,
							final String requestId, final String partnerCode) {
		call(new Call() {
			@Override
			public Object run() throws Exception {
				JSONObject request = new JSONObject();
				request.put("email", email);
				request.put("token", token);
				request.put("requestId", requestId);
				request.put("partnerCode", partnerCode);
				return new JSONObject(get(AppConfig.ottApiBaseUrl + CHECK_ACCESS_PATH, request));
			}
		}, new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				JSONObject answer = (JSONObject) result;
				// On a refusal, validatedEmailList keeps whatever an earlier grant put in it.
				if (!"Success".equalsIgnoreCase(answer.optString("Status"))) {
					callback.onAccessInvalid(answer.optString("Result"));
					return;
				}
				JSONArray billers = answer.optJSONArray("Billers");
				AppConfig.validatedEmailList.clear();
				// A missing "Billers" array leaves the list empty after the clear.
				for (int i = 0; billers != null && i < billers.length(); i++) {
					AppConfig.validatedEmailList.add(billers.optString(i));
				}
				callback.onAccessValid(answer.optString("Key"));
			}

			@Override
			public void onFailure(Object message) {
				// The null message lets the caller tell a network or parse failure from a refusal,
				// whose message comes from "Result" and is never null.
				callback.onAccessInvalid(null);
			}
		});
	}

	/** GETs the service with the request as the JSONtext query field, as LoginTask does. */
	private static String get(String url, JSONObject request) throws Exception {
		request.put("language", "en");
		request.put("deviceType", AppConfig.deviceCategory);
		request.put("appId", "AND");
		request.put("appKey", "YOUR_APP_KEY");
		String response = MioTVUtils.requestJson(url,
				"JSONtext=" + URLEncoder.encode(request.toString(), "UTF-8"), false, false);
		// A null or empty answer is turned into a throw, so call() reports it as onFailure instead
		// of parsing an empty text.
		if (response == null || response.length() == 0) {
			throw new Exception("no answer from " + url);
		}
		return response;
	}
}
