/*
 * Static helpers whose only own state is the open progress dialog, the last alert or choice
 * dialog, the last click time and a flag set while keys go to the box. Most decisions read globals
 * in AppConfig, and the account checks need AppConfig.currentUser to be set. A reminder takes one
 * path: parse the start, store a row under the shared "VS_DB" lock, record it in AppConfig's maps
 * and schedule an alarm with a request code from alarmId. Cancelling recomputes that code so the
 * same alarm is found. Pairing writes a three-line file that loadPairedSession reads back in the
 * same order.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.AlarmReceiver;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api.ServiceCaller;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.api2.SessionManager;
import com.fennofen.miotvgo.bean.FreeCatchUp;
import com.fennofen.miotvgo.dr_mode.pojo.DRChannel;
import com.fennofen.miotvgo.dr_mode.view.DRModeActivity;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.activity.cast.EmailRegistActivity;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Counter;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchInfo;
import com.fennofen.miotvgo.tablet.object.MediaItem2;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.fennofen.miotvgo.tablet.view.PromptDialog;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import app.crypto.block.CompanionClient;
import app.crypto.block.GuidCodec;
import app.crypto.block.PairingSession;

/**
 * App-wide helpers: network state, image loading, dialogs, subscription and channel-access
 * decisions (from AppConfig.currentUser), reminders and their alarms, the set-top box pairing
 * file and the guide keys.
 *
 * The programme guide is split into stages of six hours: stages 1 to 4 are today's 00:00, 06:00,
 * 12:00 and 18:00 blocks, 5 to 8 tomorrow's, and so on. A guide key is the stage's day as
 * "yyyyMMdd" followed by the block's start hour, e.g. "2024010212".
 */
public class MioTVUtils {

	/**
	 * Start hours of the four blocks, indexed by slot minus one; getCurrentDateStamp appends one
	 * of them to the day key.
	 */
	public static final String[] channelCodes = {"00", "06", "12", "18"};

	/**
	 * Shared preferences file for the guide flags, the login lock and the daypart counters.
	 */
	private static final String PREFS = "MioTVGOPref";
	/**
	 * Name of the pairing file in the app's files directory; saving, loading, sending keys and the
	 * exists and delete checks all use it.
	 */
	private static final String PAIR_FILE = "stb_pair";
	/**
	 * Pattern of the alarm time stored in a programme reminder's message.
	 */
	private static final String REMINDER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Three failures in a row set the lock, which then lasts five minutes (300000 ms).
	 */
	private static final int MAX_LOGIN_FAILURES = 3;
	private static final long LOGIN_LOCK_MILLIS = 5 * 60 * 1000L;
	/**
	 * Two clicks less than one second apart count as a double click.
	 */
	private static final long DOUBLE_CLICK_MILLIS = 1000L;

	/**
	 * At most one blocking progress dialog is tracked; showing a new one dismisses the old one
	 * first.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * Holds only the latest alert or choice dialog; each new dialog replaces it, so
	 * isDialogShowing reports on that one.
	 */
	private static Dialog messageDialog;
	/**
	 * One timestamp shared by every caller, so clicks on different buttons within a second also
	 * count as a double click.
	 */
	private static long lastClickTime;
	/**
	 * Volatile because the sending thread clears it while the UI thread reads it.
	 */
	private static volatile boolean stbBusy;

	// ---- analytics ----

	/**
	 * Screen paths such as "/androidtablet/me" are sent as Firebase screen views.
	 */
	public static void trackScreen(String screenName) {
		// Before analytics is set up the call does nothing.
		if (FloatBaseApplication.firebaseAnalytics == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// The path is sent as both the screen name and the screen class.
		bundle.putString("screen_name", screenName);
		bundle.putString("screen_class", screenName);
		FloatBaseApplication.firebaseAnalytics.logEvent("screen_view", bundle);
	}

	/**
	 * A channel chosen from a list, with where it was chosen ("0" outside, "1" inside a player).
	 */
	public static void trackChannelSelect(Context context, String source, String callLetter, Object channelId) {
		if (FloatBaseApplication.firebaseAnalytics == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("source", source);
		bundle.putString("call_letter", callLetter);
		// Any id type is sent in its text form.
		bundle.putString("channel_id", String.valueOf(channelId));
		FloatBaseApplication.firebaseAnalytics.logEvent("channel_select", bundle);
	}

	/**
	 * Lower case with the spaces and punctuation removed, as Firebase names need:
	 * "Catch Up / HBO" gives "catchuphbo".
	 */
	public static String normalizeTitle(String title) {
		// null gives an empty name.
		if (title == null) {
			return "";
		}
		// Lower-casing comes first, so upper-case letters survive; underscores stay, while letters
		// outside a-z such as accented ones are dropped, so "My_List 2" gives "my_list2".
		return title.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_]", "");
	}

	/**
	 * Keeps letters, digits, '-' and '_'; anything else becomes '_', so "Ep 1/2" gives "Ep_1_2".
	 */
	public static String toFileSafeName(String name) {
		// null gives ""; hyphens are kept along with letters, digits and underscores.
		return name == null ? "" : name.replaceAll("[^A-Za-z0-9_\\-]", "_");
	}

	/**
	 * An empty request with no targeting or extras set.
	 */
	public static PublisherAdRequest buildAdRequest() {
		return new PublisherAdRequest.Builder().build();
	}

	// ---- network and device ----

	/**
	 * 1 on wifi or ethernet, 0 on mobile data, -1 without a connection.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		int type = info.getType();
		// Every other connected transport, mobile data included, reports 0.
		return (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) ? 1 : 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) != -1;
	}

	/**
	 * Called when the user changes the mobile-data streaming setting; records whether the device
	 * is on mobile data now.
	 */
	public static void onMobileDataSettingChanged(Context context) {
		// isMobileData is false when offline as well as on Wi-Fi or Ethernet.
		AppConfig.isMobileData = getNetworkType(context) == 0;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Models listed in the configuration as unable to play the ad player.
	 */
	public static boolean matchesBlockedModel() {
		// Each listed model is compared with Build.MODEL ignoring case; one match is enough.
		for (String model : AppConfig.deviceConfig.getL3DeviceModels()) {
			if (model.equalsIgnoreCase(Build.MODEL)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDeviceRooted() {
		// Either sign is enough: a build signed with test keys, or an su binary or Superuser app
		// at one of the fixed paths.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Device offset from GMT as {hours, minutes}, e.g. {"8", "0"} in Singapore.
	 */
	public static String[] getGmtHour() {
		// getOffset at the current instant includes daylight saving. Worked: -3:30 is -210
		// minutes; -210 / 60 = -3 and |-210 % 60| = 30, giving {"-3", "30"}. Only the hours carry
		// the sign.
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		return new String[]{String.valueOf(minutes / 60), String.valueOf(Math.abs(minutes % 60))};
	}

	public static String getTotalStorage() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Block count and block size are multiplied as longs, so large volumes do not wrap.
		return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
	}

	public static String getAvailableStorage() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}

	private static String formatSize(long bytes) {
		// Binary gigabytes to one decimal: 1610612736 bytes gives "1.5 GB".
		return String.format(Locale.ENGLISH, "%.1f GB", bytes / (1024f * 1024f * 1024f));
	}

	/**
	 * Launches the app with the given package, or its store page when it is not installed.
	 */
	public static void launchAppOrMarket(Activity activity, String packageName) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, which leads to the store page instead.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Starts the given action on the target (a URI or a package name) with the extras.
	 */
	public static void openIntentAction(Context context, String action, Bundle extras, String target) {
		Intent intent = new Intent(action);
		// A colon marks a URI with a scheme, which becomes the intent data; a plain name limits
		// the intent to that package. A null target sets neither.
		if (target != null && target.contains(":")) {
			intent.setData(Uri.parse(target));
		} else if (target != null) {
			intent.setPackage(target);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		// NEW_TASK lets a context that is not an Activity start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A missing handler gives a short toast instead of an exception.
			Toast.makeText(context, "No application can open this item.", Toast.LENGTH_SHORT).show();
		}
	}

	public static void openMp4Player(Activity activity, String url) {
		Intent intent = new Intent(activity, MP4PlayerPhone.class);
		intent.putExtra("url", url);
		intent.putExtra("isLandScape", "Y");
		activity.startActivity(intent);
	}

	// ---- HTTP ----

	/**
	 * Sends a form (or, with json, a JSON) body by POST, or appends it as the query of a GET.
	 * Returns the response body, or null on failure.
	 */
	public static String requestJson(String url, String body, boolean post, boolean json) {
		if (!post) {
			// For GET the body becomes the query, joined with "&" when the URL already has one:
			// "list?page=1" with "size=10" gives "list?page=1&size=10". An empty body leaves the
			// URL as it is.
			return RemoteApi.fetchUrl(TextUtils.isEmpty(body) ? url : url + (url.contains("?") ? "&" : "?") + body);
		}
		HttpURLConnection conn = null;
		try {
			// The POST address goes through RemoteApi.route before the connection opens.
			conn = (HttpURLConnection) new URL(RemoteApi.route(url)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The content type follows the json flag; the body must already be in that form.
			conn.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// The body is sent as UTF-8 bytes, and the stream is closed before the response is
			// read.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For an HTTP error status getInputStream throws IOException, so server errors also
			// return null.
			return readAll(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, failures included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String fetchJsonResponse(String url, String body, boolean post, boolean json) {
		// A JSON body is never put in a query: json forces POST even when post is false.
		return requestJson(url, body, post || json, json);
	}

	private static String readAll(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// Lines are joined with '\n' whatever the server used; trim then removes the last one
			// and any outer whitespace.
			sb.append(line).append('\n');
		}
		reader.close();
		return sb.toString().trim();
	}

	// ---- images ----

	public static void loadImage(Context context, ImageView view, String url) {
		// Glide ties the load to the lifecycle of the given context.
		Glide.with(context).load(url).into(view);
	}

	/**
	 * SVOD images may come as paths; those are read from AppConfig.imageBaseUrl.
	 */
	public static void loadSvodImage(Context context, ImageView view, String url) {
		loadImage(context, view, toImageUrl(url));
	}

	public static void loadSvodImageSmart(Context context, ImageView view, String url) {
		// Same address rule as loadSvodImage, but the image is centre-cropped to fill the view.
		Glide.with(context).load(toImageUrl(url)).centerCrop().into(view);
	}

	private static String toImageUrl(String url) {
		// The "http" prefix also covers https. null, web and file addresses pass through; a
		// relative path such as "poster/1.jpg" becomes AppConfig.imageBaseUrl + "poster/1.jpg".
		if (url == null || url.startsWith("http") || url.startsWith("file:")) {
			return url;
		}
		return AppConfig.imageBaseUrl + url;
	}

	/**
	 * Base of an item's image path by content type: movies and series under "vod/", the rest
	 * under "epg/".
	 */
	public static String getImageBaseUrl(String contentType) {
		// The content type is compared ignoring case; null or any other type gets "epg/".
		if ("MOV".equalsIgnoreCase(contentType) || "SER".equalsIgnoreCase(contentType)) {
			return AppConfig.imageBaseUrl + "vod/";
		}
		return AppConfig.imageBaseUrl + "epg/";
	}

	public static Bitmap loadAssetBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// decodeStream gives null for data it cannot decode, and a missing asset ends in
				// the catch, also returning null. The stream is closed on both paths.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Centre square of the bitmap cut to a circle; null stays null.
	 */
	public static Bitmap makeRoundBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}
		// Side of the largest centred square: a 300 x 200 bitmap gives a side of 200, cut from x
		// 50, y 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		// A new ARGB_8888 bitmap starts fully transparent, so everything outside the drawn circle
		// stays clear.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The circle is centred in the square with a radius of half the side, and the shader fills
		// it with the cropped pixels.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	// ---- views and keyboard ----

	public static void toggleExpandArrow(ImageView arrow) {
		// Only a rotation of exactly 0 flips to 180; any other angle resets to 0.
		arrow.setRotation(arrow.getRotation() == 0f ? 180f : 0f);
	}

	/** Fades the button (true) or shows it in full; its callers set whether it is enabled. */
	public static void setButtonEnabledAlpha(Button button, boolean faded) {
		button.setAlpha(faded ? 0.5f : 1f);
	}

	public static void hideButton(Button button) {
		// GONE also frees the space the button took in the layout.
		button.setVisibility(View.GONE);
	}

	public static void scrollToItem(LinearLayoutManager manager, RecyclerView recycler, int position) {
		// A negative position, such as -1 for not found, is ignored; offset 0 puts the item at the
		// top edge.
		if (position >= 0) {
			manager.scrollToPositionWithOffset(position, 0);
		}
	}

	/**
	 * Turns off text selection and the copy/paste menu on identity and TV number fields.
	 */
	public static void disableTextSelection(EditText field) {
		field.setLongClickable(false);
		field.setTextIsSelectable(false);
		field.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			// Returning false cancels the selection action mode, so no copy or paste bar appears.
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}
		});
	}

	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// A focused view is needed; without one nothing happens.
		if (focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void toggleKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard when it is hidden, and hides it when it was shown implicitly.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static boolean isSoftInputAccepting(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// True while an editor is connected to the input method.
		return imm.isAcceptingText();
	}

	/**
	 * Player screens keep the display on while they are open.
	 */
	public static void initActivity(Activity activity) {
		// The flag lasts as long as the window, or until it is cleared.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Rough width of a title in character cells: CJK and other wide characters count 2.
	 */
	public static int getDisplayWidth(String text) {
		int width = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			// Each UTF-16 unit above 0x2E80 counts 2, so "ab" plus one CJK ideograph gives 4. A
			// character outside the basic plane is two units and counts 4. null gives 0.
			width += text.charAt(i) > 0x2E80 ? 2 : 1;
		}
		return width;
	}

	public static boolean isDoubleClick() {
		long now = System.currentTimeMillis();
		// The first call after start compares with 0 and returns false.
		boolean twice = now - lastClickTime < DOUBLE_CLICK_MILLIS;
		// The time is stored even on a double click, so a steady run of taps under a second apart
		// keeps returning true.
		lastClickTime = now;
		return twice;
	}

	// ---- dialogs and messages ----

	public static void showProgressDialog(Context context, String message) {
		// Closing the old dialog first keeps the single field from losing a dialog that is still
		// showing.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message != null ? message : "Loading...");
		// Not cancellable: back cannot close it, so a dismissProgressDialog call must follow.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// the window of the activity that showed it is already gone
				}
			}
			// The field is cleared even when the dialog was already hidden.
			progressDialog = null;
		}
	}

	public static void showLoading(Context context, String message) {
		// An empty message is passed on as null, which shows the default "Loading...".
		showProgressDialog(context, TextUtils.isEmpty(message) ? null : message);
	}

	/**
	 * A buffering dialog for a player, created but not shown; the player shows and hides it.
	 */
	public static Dialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message != null ? message : "Loading...");
		// Cancellable, unlike the blocking progress dialog, and not tracked in progressDialog.
		dialog.setCancelable(true);
		return dialog;
	}

	public static Dialog createWatchProgressDialog(Context context, String message) {
		return createProgressDialog(context, message);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Activity activity, int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Prepares MioTVGO.secondToast with the message; the caller shows it.
	 */
	public static void showSecondaryToast(Context context, int resId) {
		if (MioTVGO.secondToast != null) {
			// Cancelling the previous toast keeps messages from queueing behind one another.
			MioTVGO.secondToast.cancel();
		}
		MioTVGO.secondToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showNonSubscribedDialog(Context context, int resId) {
		// A null title shows the message alone.
		showAlert(context, null, context.getString(resId));
	}

	/**
	 * Tells the user that the named channel (a cast or live stream that stopped) is not in the
	 * subscription.
	 */
	public static void showNonSubscribedMessage(Context context, CharSequence channelName) {
		// The given text becomes the dialog title; the body is always the non-subscribed message.
		showAlert(context, channelName, context.getString(R.string.non_subscreibed_msg));
	}

	public static CharSequence notSubscribedMessage(SubPageItemsVO item) {
		// A null subtitle falls back to the title.
		String name = item.getSubtitle() != null ? item.getSubtitle() : item.getTitle();
		return "Your account is not subscribed to " + name + ".";
	}

	public static void showSessionDialog(Context context, String message) {
		showAlert(context, null, message);
	}

	public static boolean isDialogShowing() {
		return messageDialog != null && messageDialog.isShowing();
	}

	private static void showAlert(Context context, CharSequence title, String message) {
		// Each alert replaces messageDialog; its OK button only closes it.
		messageDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Shows the message with an OK button that runs the listener and closes the dialog.
	 */
	public static void showSessionExpiredDialog(Context context, String message, View.OnClickListener listener) {
		showActionDialog(context, message, android.R.string.ok, 0, listener);
	}

	public static void showConfirmDialog(Context context, String message, View.OnClickListener listener) {
		showActionDialog(context, message, android.R.string.yes, android.R.string.no, listener);
	}

	private static void showActionDialog(Context context, String message, int positive, int negative,
										 final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(positive, null);
		// 0 means no negative button; when present, the negative button just closes the dialog.
		if (negative != 0) {
			builder.setNegativeButton(negative, null);
		}
		// getButton returns null until the dialog is shown, so the listener is attached after
		// show().
		final AlertDialog dialog = builder.show();
		messageDialog = dialog;
		// Replacing the button's click listener stops the built-in auto-dismiss, so the dialog is
		// closed explicitly before the listener runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Offers the subscription page for a channel the account does not have.
	 */
	public static void showSubscribeDialog(final Context context, String channelNumber) {
		messageDialog = new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.non_subscreibed_msg) + " (CH " + channelNumber + ")")
				.setPositiveButton(AppConfig.subscriptionButtonText != null ? AppConfig.subscriptionButtonText : "Subscribe",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With no subscription URL the button only closes the dialog.
								if (!TextUtils.isEmpty(AppConfig.subscriptionUrl)) {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.subscriptionUrl)));
								}
							}
						})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * The stream answered that the stream is already playing elsewhere; "yes" asks again for the
	 * same match channel.
	 */
	public static void showWatchDialog(final Context context, String message, int layoutId, final String token,
									   final String callLetter, final String channelId, final BPLWatchDetailVO detail) {
		// The layout must contain msg, btn_yes and btn_no views.
		final Dialog dialog = showChoiceDialog(context, message, layoutId);
		dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The same token, call letter, id and detail are passed back to the launcher.
				PlayerLauncher.watchBplChannel(context, token, callLetter, channelId, detail);
			}
		});
	}

	public static void showChannelWatchDialog(final Context context, String message, int layoutId, final String token,
											  final String callLetter, final String channelId) {
		final Dialog dialog = showChoiceDialog(context, message, layoutId);
		dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Like showWatchDialog, but retries a live channel without match detail.
				PlayerLauncher.watchTvChannel(context, token, callLetter, channelId);
			}
		});
	}

	private static Dialog showChoiceDialog(Context context, String message, int layoutId) {
		// The dialog uses MyDialogStyle; btn_no only closes it.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(layoutId);
		((TextView) dialog.findViewById(R.id.msg)).setText(message);
		dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Shown before the caller attaches btn_yes, and tracked as messageDialog.
		dialog.show();
		messageDialog = dialog;
		return dialog;
	}

	/**
	 * The gesture tips are shown once, the first time a live player opens.
	 */
	public static void showGuideTv(Activity activity) {
		showGuideOnce(activity, "guide_tv_shown",
				"Swipe left or right to change channel. Swipe up or down on the left for brightness and on the right for volume.");
	}

	public static void showGuideSvod(Activity activity) {
		showGuideOnce(activity, "guide_svod_shown",
				"Swipe left or right to seek. Swipe up or down on the left for brightness and on the right for volume.");
	}

	private static void showGuideOnce(Activity activity, String key, String tips) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.getBoolean(key, false)) {
			// The flag is saved before the dialog appears, so the tips do not come back even if
			// this one is closed at once.
			prefs.edit().putBoolean(key, true).apply();
			new AlertDialog.Builder(activity).setMessage(tips).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	// ---- subscription and channel access ----
	//
	// The user's entitlements come with the login: currentUser.getChannels() lists the call
	// letters and channel ids the account may watch, getPackages() the sports competitions, VOD
	// groups and categories, getEntitlements() the single products, getServices() the extra
	// services such as "RDVR".

	private static boolean contains(String[] values, String value) {
		// Either side null gives false. The value is trimmed and matched ignoring case, but list
		// entries are not trimmed: " hbo " matches "HBO", while an entry "HBO " would not match
		// "HBO".
		if (values == null || value == null) {
			return false;
		}
		for (String v : values) {
			if (value.trim().equalsIgnoreCase(v)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSubscribedChannel(String callLetter) {
		// These checks read AppConfig.currentUser without a null check, so a user must be set.
		return contains(AppConfig.currentUser.getChannels(), callLetter);
	}

	public static boolean isSubscribedExact(String callLetter) {
		String[] channels = AppConfig.currentUser.getChannels();
		for (int i = 0; channels != null && i < channels.length; i++) {
			// Exact match: case and spaces count, so "hbo" does not match "HBO".
			if (channels[i].equals(callLetter)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsChannelName(String channelId) {
		// The channel list holds ids as well as call letters, so an id in text form is looked up
		// in the same list.
		return contains(AppConfig.currentUser.getChannels(), channelId);
	}

	public static boolean containsChannelId(Integer channelId) {
		return containsChannelName(String.valueOf(channelId));
	}

	/**
	 * A live channel is allowed when the account has it by call letter or by id.
	 */
	public static boolean isAllowedChannel(String callLetter, int channelId) {
		// A channel listed only by its id "105" passes for any call letter when channelId is 105.
		return isSubscribedChannel(callLetter) || containsChannelName(String.valueOf(channelId));
	}

	public static boolean isAllowedChannelRange(String callLetter, int channelId, int channelNumber) {
		// Also accepts the channel number written in the list.
		return isAllowedChannel(callLetter, channelId) || containsChannelName(String.valueOf(channelNumber));
	}

	public static boolean isCompetitionSubscribed(String competition) {
		return contains(AppConfig.currentUser.getPackages(), competition);
	}

	/**
	 * Whether a catch-up channel or category is in the subscription.
	 */
	public static boolean containsDisabledItem(String channelOrCategory) {
		// Either the channel list or the package list is enough.
		return contains(AppConfig.currentUser.getChannels(), channelOrCategory)
				|| contains(AppConfig.currentUser.getPackages(), channelOrCategory);
	}

	public static boolean containsGroupTitle(String groupTitle) {
		return contains(AppConfig.currentUser.getPackages(), groupTitle);
	}

	public static boolean containsProId(String productId) {
		return contains(AppConfig.currentUser.getEntitlements(), productId);
	}

	public static boolean is4KChannel(String callLetter) {
		// Any call letter containing "4K", in any case, counts.
		return callLetter != null && callLetter.toUpperCase(Locale.ENGLISH).contains("4K");
	}

	/**
	 * Premium accounts see no ads before clips.
	 */
	public static boolean isAdFree() {
		return AppConfig.currentUser.isPremium();
	}

	/**
	 * The linked set-top box account, when the channel comes with it.
	 */
	public static AccountVO findAccountByChannel(String channel) {
		// Both are needed: a linked account loaded, and the channel in the channel or package
		// list.
		if (AppConfig.accountInfo != null && containsDisabledItem(channel)) {
			return AppConfig.accountInfo;
		}
		return null;
	}

	/**
	 * Content listed as free catch-up plays without a subscription.
	 */
	public static boolean isFreeContent(String contentId) {
		for (FreeCatchUp item : AppConfig.freeCatchUpList) {
			// Matched against each free item's group id ignoring case; a null id never matches.
			if (contentId != null && contentId.equalsIgnoreCase(item.getGroupId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSkippedCallLetter(String callLetter) {
		for (FreeCatchUp item : AppConfig.freeCatchUpList) {
			// Matched against the free items' catch-up channel, ignoring case.
			if (callLetter != null && callLetter.equalsIgnoreCase(item.getCatchupChannel())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Channel ids offered as a free preview, from the comma-separated AppConfig.freeChannel.
	 */
	public static boolean isFreePreviewChannel(int channelId) {
		if (TextUtils.isEmpty(AppConfig.freeChannel)) {
			return false;
		}
		// Split on commas only: "12,34" gives "12" and "34", and entries are compared as they
		// stand.
		return contains(AppConfig.freeChannel.split(","), String.valueOf(channelId));
	}

	public static boolean isRdvrEnabled(Context context) throws IOException, URISyntaxException {
		// loadPairedSession really pairs with the box, not just checks the file, and its errors
		// reach the caller before the service list is read.
		return loadPairedSession(context) != null && contains(AppConfig.currentUser.getServices(), "RDVR");
	}

	/**
	 * Before playing a live channel: the device must be online, the user logged in, the channel
	 * subscribed and, on mobile data, streaming over mobile data allowed.
	 */
	public static boolean checkChannelAccess(Context context, String token, String callLetter, String channelId,
											 String referrer) {
		// Checks run in this order: connection, live streaming on, entitlement, then mobile-data
		// permission. The first failure shows its own message and returns false.
		if (!isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!AppConfig.isLiveStreamActive) {
			Toast.makeText(context, "Please log in to watch this channel.", Toast.LENGTH_SHORT).show();
			return false;
		}
		// isDigitsOnly is true for an empty string, hence the length test. A non-numeric id
		// becomes -1, which leaves only the call letter to match.
		int id = TextUtils.isDigitsOnly(channelId) && channelId.length() > 0 ? Integer.parseInt(channelId) : -1;
		if (!isAllowedChannel(callLetter, id)) {
			showNonSubscribedDialog(context, R.string.non_subscreibed_msg);
			return false;
		}
		// PlaybackUtils decides only on mobile data with isLoginRequired off; otherwise a channel
		// that passed returns true.
		if (getNetworkType(context) == 0 && !AppConfig.isLoginRequired) {
			return PlaybackUtils.checkMobileDataAllowed(context);
		}
		return true;
	}

	public static boolean checkWatchAccess(Context context, String token, String callLetter, String channelId,
										   BPLWatchDetailVO detail, String referrer) {
		return checkChannelAccess(context, token, callLetter, channelId, referrer);
	}

	public static boolean checkWatchAccessWithListener(Activity activity, String token, String callLetter,
													   String channelId, BPLWatchDetailVO detail, String referrer,
													   PromptDialog.OnDialogActionListener listener) {
		boolean allowed = checkChannelAccess(activity, token, callLetter, channelId, referrer);
		// The listener's onConfirm runs only when access is refused.
		if (!allowed && listener != null) {
			listener.onConfirm();
		}
		return allowed;
	}

	/**
	 * A channel found by its code must be in the subscription. The guide's channels carry no code
	 * (nor the saved list): a signed-in viewer gets the watch popup, whose buttons check the
	 * channel's call letter and id.
	 */
	public static boolean canPlayChannel(String channelCode, Context context) {
		Channel channel = ChannelDao.getChannelByCode(context, channelCode);
		// With no channel for that code, the live-stream flag alone decides; otherwise the call
		// letter or id decide.
		return channel == null ? AppConfig.isLiveStreamActive : isAllowedChannel(channel.getShortName(), channel.getId());
	}

	public static boolean isChannelAvailable(String callLetter, Context context) {
		return isSubscribedChannel(callLetter) && isNetworkAvailable(context);
	}

	/**
	 * A channel that is also in the disaster-recovery list plays through DR mode while DR mode is
	 * on; AppConfig.isDownloadPaused then tells the caller that playback was taken over.
	 */
	public static void playIfChannelListed(Context context, String token, String callLetter, int channelId) {
		// Nothing happens when DR mode is off or no DR list is loaded, and isDownloadPaused then
		// stays as it was.
		if (!AppConfig.drModeEnabled || AppConfig.drChannelList == null) {
			return;
		}
		for (DRChannel channel : AppConfig.drChannelList) {
			// The first name match ignoring case wins. The whole DR list, not only the matching
			// channel, goes to DRModeActivity.
			if (callLetter != null && callLetter.equalsIgnoreCase(channel.getChannelName())) {
				AppConfig.isDownloadPaused = true;
				DRModeActivity.start(context, AppConfig.drChannelList);
				return;
			}
		}
	}

	/**
	 * An R21 stream response passes unless its status names a PIN failure (a "StatusCode"
	 * starting with "R21", e.g. "R21PIN" when the PIN was not verified).
	 */
	public static boolean isR21Verified(String response) {
		// Empty or non-JSON responses count as not verified.
		if (TextUtils.isEmpty(response)) {
			return false;
		}
		try {
			org.json.JSONObject json = new org.json.JSONObject(response);
			// A missing StatusCode reads as "" and passes; the prefix test ignores case, so
			// "r21pin" fails too.
			return !json.optString("StatusCode").toUpperCase(Locale.ENGLISH).startsWith("R21");
		} catch (org.json.JSONException e) {
			return false;
		}
	}

	// ---- SVOD pages and items ----

	/**
	 * The SVOD page data (a HotItemList, or a SvodPageData for sports) of the named section, from
	 * the loaded SVOD landing list; null when it is not loaded.
	 */
	public static MatchInfo findSvodData(String name) {
		// Without a loaded list or a name the result is null.
		if (AppConfig.searchResults == null || name == null) {
			return null;
		}
		for (Object item : AppConfig.searchResults) {
			// Entries of other types are skipped; the first name match ignoring case is returned.
			if (item instanceof MatchInfo && name.equalsIgnoreCase(((MatchInfo) item).getName())) {
				return (MatchInfo) item;
			}
		}
		return null;
	}

	/**
	 * Entries of the SVOD landing list of the given channel tab (MatchInfo.getName(), the tab label), all for "ALL".
	 */
	public static List filterByType(String type, List items) {
		List result = new ArrayList();
		for (int i = 0; items != null && i < items.size(); i++) {
			Object item = items.get(i);
			// "ALL" keeps every entry, other types included; a named tab keeps only MatchInfo
			// entries of that name. A null list gives an empty result.
			if ("ALL".equalsIgnoreCase(type)
					|| (item instanceof MatchInfo && type != null && type.equalsIgnoreCase(((MatchInfo) item).getName()))) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Posters are portrait; banners and thumbnails landscape.
	 */
	public static boolean isPortraitItem(SubPageItemsVO item) {
		// Types are compared ignoring case; a null item gives false.
		return item != null && ("portrait".equalsIgnoreCase(item.getType()) || "poster".equalsIgnoreCase(item.getType()));
	}

	/**
	 * The first live match of a page, else the first upcoming one, else the first item.
	 */
	public static int findLiveOrUpcomingIndex(SubPageVO page) {
		List<SubPageItemsVO> items = page.getItems();
		// Two passes, so a live match wins over an earlier upcoming one: statuses [UPCOMING, LIVE]
		// give 1.
		for (int i = 0; items != null && i < items.size(); i++) {
			if ("LIVE".equalsIgnoreCase(items.get(i).getStatus())) {
				return i;
			}
		}
		for (int i = 0; items != null && i < items.size(); i++) {
			if ("UPCOMING".equalsIgnoreCase(items.get(i).getStatus())) {
				return i;
			}
		}
		// Also 0 for a null or empty list, so callers must check the size before using the index.
		return 0;
	}

	/**
	 * Home rows titled like the watch-history rows, which are added on their own.
	 */
	public static boolean isSameAccount(String title) {
		// null never matches; both titles are compared ignoring case.
		return title != null && (title.equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)
				|| title.equalsIgnoreCase(AppConfig.catchUpWatchHistoryTitle));
	}

	/**
	 * A partner-app item: in the tablet UI it opens in the partner app (action
	 * and target from the item); otherwise the partner sign-up starts with the item pending.
	 */
	public static void onSvodItemClick(Context context, SubPageItemsVO item, String eventName) {
		if (FloatBaseApplication.firebaseAnalytics != null) {
			// The event name is normalised as Firebase names need and logged with no parameters.
			FloatBaseApplication.firebaseAnalytics.logEvent(normalizeTitle(eventName), new Bundle());
		}
		if (AppConfig.isTabletUi) {
			// getDuration() supplies the intent action and getLink() the target, both routed
			// through openIntentAction.
			openIntentAction(context, item.getDuration(), new Bundle(), item.getLink());
		} else {
			Intent intent = new Intent(context, EmailRegistActivity.class);
			// The item travels to the sign-up screen as the "itemVO" extra.
			intent.putExtra("itemVO", item);
			context.startActivity(intent);
		}
	}

	/**
	 * "MOV" is a movie, "SER" a series; other types are shown as they come.
	 */
	public static CharSequence getGenreName(MediaItem2 item) {
		String type = item.getContentType();
		if ("MOV".equalsIgnoreCase(type)) {
			return "Movie";
		} else if ("SER".equalsIgnoreCase(type)) {
			return "Series";
		}
		return type;
	}

	/**
	 * Genres come separated by '|': "Drama|Comedy" gives "Drama, Comedy".
	 */
	public static CharSequence getGenreLabel(MediaItem2 item) {
		// A null genre gives "".
		return item.getGenre() == null ? "" : item.getGenre().replace("|", ", ");
	}

	/**
	 * Stores this device's like (delta 1) or unlike (delta -1) of the item in the favourites
	 * table, which the detail screen reads back.
	 */
	public static void skipAction(Context context, MediaItem2 item, int delta, boolean isCast) {
		// A string literal is interned, so every synchronized ("VS_DB") block shares one lock, and
		// the database calls here never overlap one another.
		synchronized ("VS_DB") {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			try {
				Counter counter = new Counter();
				// The item's position is the favourite's key.
				counter.setCount(item.getPosition());
				// Any delta above 0 inserts; 0 or below deletes.
				if (delta > 0) {
					DatabaseHelper.insertFavourite(db, counter);
				} else {
					DatabaseHelper.deleteFavourite(db, counter);
				}
			} finally {
				// The database is opened per call and closed even when the insert or delete
				// throws.
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public static String getChannelName2(Context context, Integer channelNumber) {
		Channel channel = ChannelDao.getChannelByNumber(context, channelNumber, false);
		// Returns the channel's icon value, or null when no channel has that number.
		return channel == null ? null : channel.getChannelIcon();
	}

	public static Map<String, Integer> sortByKey(Map<String, Integer> map) {
		// A new TreeMap sorts the keys as text, so "10" comes before "9".
		return new TreeMap<String, Integer>(map);
	}

	// ---- playback ----

	/**
	 * Plays a match replay of a subscribed channel: asks the backend for the stream and hands it
	 * to the player; the spinner stays until the answer arrives.
	 */
	public static void startMatchPlayback(Context context, View view, SVODBPLMatchFixtureVO2 fixture, Channel channel,
										  ProgressBar spinner) {
		// This variant reports a missing subscription; the quiet one only hides the spinner.
		playMatch(context, fixture, channel, spinner, true);
	}

	public static void startMatchPlaybackQuiet(Context context, View view, SVODBPLMatchFixtureVO2 fixture, Channel channel,
											   ProgressBar spinner) {
		playMatch(context, fixture, channel, spinner, false);
	}

	private static void playMatch(final Context context, final SVODBPLMatchFixtureVO2 fixture, Channel channel,
								  final ProgressBar spinner, boolean notify) {
		// The check runs only with a channel; a null channel goes straight to the stream request.
		// The call letter comes from the fixture, the id from the channel.
		if (channel != null && !isAllowedChannel(fixture.getRequiredCallLetter(), channel.getId())) {
			spinner.setVisibility(View.GONE);
			if (notify) {
				showNonSubscribedMessage(context, fixture.getRequiredCallLetter());
			}
			return;
		}
		new AsyncTask<Void, Void, SVODStreamInfo>() {
			@Override
			protected SVODStreamInfo doInBackground(Void... params) {
				// The stream request runs on a background thread; "N" and false are passed as they
				// stand.
				return ResponseParser.parseStreamInfo(RemoteApi.getMatchStreamUrl(context, fixture, "N", false));
			}

			@Override
			protected void onPostExecute(SVODStreamInfo streamInfo) {
				// onPostExecute runs on the main thread, so the spinner is hidden there whatever
				// the answer.
				spinner.setVisibility(View.GONE);
				String id = fixture.getEpisodeId();
				PlaybackUtils.playStream(context, streamInfo, fixture.getVideoUrl(),
						id != null && TextUtils.isDigitsOnly(id) && id.length() > 0 ? Integer.parseInt(id) : 0, fixture);
			}
		}.execute();
	}

	/**
	 * Plays the channel watched last, if any.
	 */
	public static void playLastChannel(Context context) {
		Channel channel = AppConfig.lastChannel;
		// Without a last channel nothing happens.
		if (channel != null) {
			PlayerLauncher.watchTvChannel(context, "1", channel.getShortName(), String.valueOf(channel.getId()));
		}
	}

	/**
	 * Decodes the Akamai token ("hdnea=...") carried by a clip URL; empty when there is none.
	 */
	public static String decryptToken(String clipUrl) {
		// Only the first "hdnea=" counts.
		int start = clipUrl.indexOf("hdnea=");
		if (start < 0) {
			return "";
		}
		String token = clipUrl.substring(start + "hdnea=".length());
		// The token ends at the next '&' or at the end of the URL: "a.m3u8?hdnea=x%3D1&b=2" gives
		// "x=1".
		int end = token.indexOf('&');
		if (end >= 0) {
			token = token.substring(0, end);
		}
		try {
			return URLDecoder.decode(token, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch only returns the raw text.
			return token;
		}
	}

	// ---- set-top box ----

	/**
	 * Saves the paired box (host, port and pairing key) so the remote can reconnect later.
	 */
	public static void savePairFile(Context context, CompanionClient client) throws IOException {
		byte[] key = client.pairingSession.getOriginalPairKey();
		FileWriter writer = new FileWriter(new File(context.getFilesDir(), PAIR_FILE));
		try {
			// Three lines, host, port and hex key, in the order loadPairedSession reads them;
			// FileWriter replaces any older file.
			writer.write(client.pairingSession.getUri().getHost() + "\n"
					+ client.pairingSession.getUri().getPort() + "\n" + GuidCodec.toHex(key, key.length) + "\n");
		} finally {
			writer.close();
		}
	}

	public static boolean hasPairFile(Context context) throws IOException, URISyntaxException {
		// Checks existence only; the file is not read.
		return new File(context.getFilesDir(), PAIR_FILE).exists();
	}

	public static void deletePairFile(Context context) {
		new File(context.getFilesDir(), PAIR_FILE).delete();
	}

	/**
	 * Pairs again with the saved box; null when no box was paired.
	 */
	public static CompanionClient loadPairedSession(Context context) throws IOException, URISyntaxException {
		File file = new File(context.getFilesDir(), PAIR_FILE);
		// No file means no paired box, so the result is null rather than an error.
		if (!file.exists()) {
			return null;
		}
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String host = reader.readLine();
			// A port line that is not a number throws NumberFormatException, which the general
			// catch wraps in IOException.
			int port = Integer.parseInt(reader.readLine());
			PairingSession.PairingParams params = new PairingSession.PairingParams();
			params.key = GuidCodec.fromHex(reader.readLine());
			params.address = new InetSocketAddress(host, port);
			// pair connects to the saved address using the saved key.
			return CompanionClient.pair(params);
		} catch (IOException e) {
			// I/O errors are rethrown as they are; any other failure is wrapped, so callers handle
			// only IOException and URISyntaxException.
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			// The reader is closed on every path.
			reader.close();
		}
	}

	/**
	 * Tunes the paired box to the channel number: its digits, then "enter", sent in the
	 * background. Nothing is sent without a paired box.
	 */
	public static void registerDevice(final Context context, final String channelNumber) {
		// A request made while a send is running is dropped, not queued; without a pairing file
		// nothing starts.
		if (stbBusy || !new File(context.getFilesDir(), PAIR_FILE).exists()) {
			return;
		}
		stbBusy = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The application context keeps the worker from holding an activity.
					CompanionClient client = loadPairedSession(context.getApplicationContext());
					if (client != null) {
						for (int i = 0; i < channelNumber.length(); i++) {
							// One key per character: "105" sends "1", "0", "5" and then "enter".
							client.sendRemoteKey(String.valueOf(channelNumber.charAt(i)));
						}
						client.sendRemoteKey("enter");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared in finally, so a failed send does not block later ones.
					stbBusy = false;
				}
			}
		}).start();
	}

	/**
	 * True while a channel is still being sent to the box.
	 */
	public static boolean isActionBlocked() {
		return stbBusy;
	}

	// ---- account and login state ----

	/**
	 * Reads the account row (created empty with the database) into AppConfig.accountInfo; true
	 * when it holds an identity number, i.e. the user is logged in.
	 */
	public static boolean loadUserInfo(Context context) {
		synchronized ("VS_DB") {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			try {
				// The row replaces AppConfig.accountInfo under the shared database lock.
				AppConfig.accountInfo = DatabaseHelper.getAccount(db);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		// Logged in means the identity number is not empty.
		return AppConfig.accountInfo != null && !TextUtils.isEmpty(AppConfig.accountInfo.getIdentityNo());
	}

	/**
	 * After three failed logins in a row further logins are locked for five minutes.
	 */
	public static void recordLoginFailure(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Worked: failures 1 and 2 are only counted. The third sets the lock to now + 300000 ms
		// and resets the count, so the next lock needs three more failures.
		int failures = prefs.getInt("login_failures", 0) + 1;
		SharedPreferences.Editor editor = prefs.edit();
		if (failures >= MAX_LOGIN_FAILURES) {
			editor.putLong("login_locked_until", System.currentTimeMillis() + LOGIN_LOCK_MILLIS);
			failures = 0;
		}
		// Both values go in the same edit, written asynchronously by apply.
		editor.putInt("login_failures", failures).apply();
	}

	/**
	 * Whole minutes, rounded up, until logins are allowed again; 0 when not locked.
	 */
	public static int getLoginLockMinutes(Context context) {
		long left = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("login_locked_until", 0)
				- System.currentTimeMillis();
		// Rounds up: 60001 ms left gives (60001 + 59999) / 60000 = 2, while exactly 60000 gives 1.
		return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
	}

	/**
	 * A failed or revoked login: the session is dropped (and, with a context, the failure
	 * counted towards the lock).
	 */
	public static void clearLoginState(Context context) {
		// The failure is counted first, then the session state is dropped.
		recordLoginFailure(context);
		clearLoginState();
	}

	public static void clearLoginState() {
		// Clearing isLiveStreamActive makes the channel checks refuse playback until the next
		// login.
		AppConfig.isLiveStreamActive = false;
		AppConfig.accountInfo = null;
	}

	/**
	 * Stored identity numbers are kept encrypted with the given key (hex output of AesCipher).
	 */
	public static String encryptString(String text, String key) {
		try {
			// Any cipher error is logged and gives null.
			return AesCipher.encrypt(key, text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * SHA-256 of "email:password" in lower-case hex, the partner login token.
	 */
	public static String hashString(String email, String password) {
		try {
			// The text is hashed as UTF-8 bytes.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((email + ":" + password).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x on a byte prints its unsigned value in two digits, so the result is always
				// 64 hex characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// SHA-256 and UTF-8 are required on every Java platform; the checked exceptions are
			// wrapped in an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	// ---- refreshing from the backend ----

	public static void refreshMainScreen() {
		// Each main screen is refreshed only when its instance exists.
		if (MioTVGO.instance != null) {
			MioTVGO.updateSubscriptionIndicators();
		}
		if (com.fennofen.miotvgo.phone.MioTVGOPhone.instance != null) {
			com.fennofen.miotvgo.phone.MioTVGOPhone.refreshAccountIcons();
		}
	}

	/**
	 * Checks in at home (wifi) or on the go: the answer refreshes the cast device list.
	 */
	public static void refreshDataWithCallback(ServiceApi serviceApi) {
		// Only Wi-Fi or Ethernet reports "wifi"; mobile data and offline both report "cellular".
		String mode = getNetworkType(FloatBaseApplication.app) == 1 ? "wifi" : "cellular";
		// Without an account the identity type is sent empty.
		String identityType = AppConfig.accountInfo != null ? AppConfig.accountInfo.getIdentityType() : "";
		ServiceCaller.getInstance().homeCheckIn(serviceApi,
				ApiClient.getInstance().buildSessionBody(identityType, AppConfig.pendingChannelTitle, mode),
				new MessageCallback() {
					@Override
					public void onMessage(String message) {
						// The answer goes to the parser; errors are only logged.
						ResponseParser.parseCheckInResponse(message);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
				});
	}

	public static void refreshFromServer() {
		// A new service is built on each call from AppConfig.apiPathUrl.
		refreshDataWithCallback(ApiClient.createSecureService(FloatBaseApplication.app, AppConfig.apiPathUrl, ServiceApi.class));
	}

	public static void refreshAccountSetting() {
		SessionManager.getInstance().refreshIfExpired(FloatBaseApplication.app,
				ApiClient.createSecureService(FloatBaseApplication.app, AppConfig.apiPathUrl, ServiceApi.class), true);
	}

	/**
	 * Reads the R21 PIN state of the account; an empty state hides the PIN menu until a PIN is
	 * created.
	 */
	public static void refreshPinFromServer(Context context, MiotvApiService apiService) {
		RemoteServiceClient.getInstance().getR21Pin(apiService, ApiClient.getInstance().buildBaseBodyString(), new MessageCallback() {
			@Override
			public void onMessage(String message) {
				String pin = ResponseParser.parsePin(message);
				// A missing PIN is stored as "", and the same value goes to both fields.
				AppConfig.lastAlertMessage = pin == null ? "" : pin;
				AppConfig.parentalPinStatus = AppConfig.lastAlertMessage;
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
		});
	}

	public static void refreshConfig() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fetch and parse run on a new thread; the result replaces
				// AppConfig.appConfiguration when done.
				AppConfig.appConfiguration = ResponseParser.parseConfig(RemoteApi.fetchAppConfiguration(), FloatBaseApplication.app);
			}
		}).start();
	}

	/**
	 * Registers this device with the linked TV account.
	 */
	public static void sendDeviceSync() {
		// The number is read before the thread starts, so a later change of account does not alter
		// this request.
		final String iptvNo = AppConfig.accountInfo != null ? AppConfig.accountInfo.getIptvNo() : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RemoteApi.registerDevice(AppConfig.deviceId, iptvNo);
			}
		}).start();
	}

	public static void registerFirebaseToken(final String token) {
		// The token is stored at once, whatever the registration result.
		AppConfig.fcmToken = token;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RemoteApi.registerFcmToken(token);
			}
		}).start();
	}

	// ---- reminders ----
	//
	// A programme reminder (Reminder5VO) is keyed by its programme code in getChannelName(); its
	// getStartTime() is the programme start in AppConfig.millisDateFormat and getStatus() the
	// minutes before. A match reminder (WCReminderVO) is keyed by the match id; its getChannel()
	// holds the kick-off in London time. Both are stored in the database, kept in AppConfig's maps
	// and raise an alarm that AlarmReceiver turns into a notification.

	public static void addReminder(Reminder5VO reminder, Context context) {
		Date start;
		try {
			// With an unreadable start nothing is stored or scheduled.
			start = AppConfig.millisDateFormat.parse(reminder.getStartTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		// A reminder with the same code is removed first, alarm and row included, so only one
		// remains per code.
		if (AppConfig.reminder5Map.containsKey(reminder.getChannelName())) {
			cancelReminder(reminder);
		}
		// Worked: a start of 20:00 with status "15" gives an alarm at 19:45. The status must be an
		// integer, with spaces allowed around it.
		Date alarm = new Date(start.getTime() - Integer.parseInt(reminder.getStatus().trim()) * 60000L);
		reminder.setMessage(new SimpleDateFormat(REMINDER_TIME_PATTERN, Locale.ENGLISH).format(alarm));
		synchronized ("VS_DB") {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			try {
				// The row id is kept on the reminder, so cancelReminder can delete that row.
				reminder.setId((int) DatabaseHelper.insertReminder5(db, reminder));
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		// The map entry lets later adds and cancels find this reminder.
		AppConfig.reminder5Map.put(reminder.getChannelName(), reminder);
		scheduleAlarm(context, alarm.getTime(), reminder, "Your reminder to watch " + reminder.getProgramName()
				+ " at " + AppConfig.dateTimeAmPmFormat.format(start), false);
	}

	/**
	 * A reminder from the programme detail, keyed by programme id in AppConfig.reminderMap.
	 */
	public static void saveReminder(Reminder5VO reminder, Context context) {
		// The programme id becomes the key and the chosen reminder time the minutes before, the
		// fields addReminder reads.
		reminder.setChannelName(String.valueOf(reminder.getId()));
		reminder.setStatus(reminder.getReminderTime());
		addReminder(reminder, context);
		// Also listed in reminderMap, after addReminder has put it in reminder5Map.
		AppConfig.reminderMap.put(reminder.getChannelName(), reminder);
	}

	/**
	 * Removes the reminder with the same programme code: its alarm, its row and its map entry.
	 */
	public static void cancelReminder(Reminder5VO reminder) {
		String key = reminder.getChannelName();
		// Both maps lose the key. The row id comes from the stored copy, since the passed object
		// may not carry one.
		Reminder5VO stored = AppConfig.reminder5Map.remove(key);
		AppConfig.reminderMap.remove(key);
		// The key's hash is the request code alarmId used, so the same alarm is found; a null key
		// maps to 0.
		cancelAlarm(FloatBaseApplication.app, key == null ? 0 : key.hashCode());
		// With no stored copy there is no known row, so only the alarm is cancelled.
		if (stored != null) {
			synchronized ("VS_DB") {
				SQLiteDatabase db = DatabaseHelper.getDatabase(FloatBaseApplication.app);
				try {
					DatabaseHelper.deleteReminder5(db, stored.getId());
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Programme-detail reminders carry only their programme id.
	 */
	public static void deleteReminder(Reminder5VO reminder) {
		// Without a key the programme id is used, as saveReminder does.
		if (reminder.getChannelName() == null) {
			reminder.setChannelName(String.valueOf(reminder.getId()));
			AppConfig.reminderMap.remove(String.valueOf(reminder.getId()));
		}
		cancelReminder(reminder);
	}

	public static void addWorldCupReminder(FixtureVO fixture, String minutesBefore, Context context) {
		// Kick-off strings are read as London time, and the alarm time is written in London time
		// too.
		SimpleDateFormat kickOffFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
		kickOffFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		SimpleDateFormat alarmFormat = new SimpleDateFormat(REMINDER_TIME_PATTERN, Locale.ENGLISH);
		alarmFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		Date kickOff;
		try {
			kickOff = kickOffFormat.parse(fixture.getMatchDate());
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		// The round name is the match id and must be an integer; it also keys the map and the
		// alarm.
		int matchId = Integer.parseInt(fixture.getRoundName());
		int minutes = Integer.parseInt(minutesBefore.trim());
		// minutes * 60000L is long arithmetic: 30 minutes before a 15:00 kick-off gives 14:30.
		Date alarm = new Date(kickOff.getTime() - minutes * 60000L);
		String home = fixture.getHomeTeam() != null ? fixture.getHomeTeam().getName() : "";
		String away = fixture.getAwayTeam() != null ? fixture.getAwayTeam().getName() : "";

		WCReminderVO reminder = new WCReminderVO();
		reminder.setMatchId(matchId);
		reminder.setMinutesBefore(minutes);
		// The raw kick-off string is kept in the channel field. The home name also goes to title
		// and message, and the away name to deviceToken.
		reminder.setChannel(fixture.getMatchDate());
		reminder.setMatchTime(alarmFormat.format(alarm));
		reminder.setTitle(home);
		reminder.setMessage(home);
		reminder.setDeviceToken(away);
		reminder.setHomeTeam(home);
		reminder.setAwayTeam(away);
		reminder.setVenue(fixture.getVenueName());
		reminder.setReminderType(1);

		// Any reminder for this match is removed first, so the new one replaces it.
		cancelWorldCupReminder(fixture);
		synchronized ("VS_DB") {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			try {
				DatabaseHelper.insertWcReminder(db, reminder);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		AppConfig.wcReminderMap.put(matchId, reminder);
		scheduleAlarm(context, alarm.getTime(), reminder, "Your reminder to watch " + home + " VS " + away + " at "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm aaa", new Locale("en", "SG")).format(kickOff), true);
	}

	public static void cancelWorldCupReminder(FixtureVO fixture) {
		int matchId = Integer.parseInt(fixture.getRoundName());
		AppConfig.wcReminderMap.remove(matchId);
		// The match id is the request code alarmId returns for a WCReminderVO.
		cancelAlarm(FloatBaseApplication.app, matchId);
		synchronized ("VS_DB") {
			SQLiteDatabase db = DatabaseHelper.getDatabase(FloatBaseApplication.app);
			try {
				DatabaseHelper.deleteWcReminder(db, matchId);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Sets an exact alarm for the reminder. AlarmReceiver reads the text under "Title", the kind
	 * under "IsWcReminder" and the serialised reminder under "Reminders".
	 */
	public static void scheduleAlarm(Context context, long time, Serializable reminder, String text, boolean isWcReminder) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("Title", text);
		intent.putExtra("IsWcReminder", isWcReminder);
		try {
			// If the reminder cannot be serialised no alarm is set, although the reminder is
			// already stored.
			intent.putExtra("Reminders", serialize(reminder));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// A request code from alarmId keeps each reminder's alarm apart; FLAG_UPDATE_CURRENT puts
		// the new extras on an existing one with the same code.
		PendingIntent pending = PendingIntent.getBroadcast(context, alarmId(reminder), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time; a time already past fires at once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
	}

	private static int alarmId(Serializable reminder) {
		if (reminder instanceof WCReminderVO) {
			// Match reminders use the match id.
			return ((WCReminderVO) reminder).getMatchId();
		}
		String key = ((Reminder5VO) reminder).getChannelName();
		// Programme reminders use the key's hashCode, or 0 for a null key.
		return key == null ? 0 : key.hashCode();
	}

	private static void cancelAlarm(Context context, int alarmId) {
		// Extras are ignored when PendingIntents are matched, so a bare intent with the same class
		// and request code finds the scheduled one; NO_CREATE gives null when none exists.
		PendingIntent pending = PendingIntent.getBroadcast(context, alarmId, new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pending != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
			// The PendingIntent itself is cancelled as well as the alarm.
			pending.cancel();
		}
	}

	private static byte[] serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// The reminder and all its fields must be Serializable.
		out.writeObject(object);
		out.close();
		return bytes.toByteArray();
	}

	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			// Returns whatever object the bytes hold; the caller casts it.
			return in.readObject();
		} finally {
			in.close();
		}
	}

	// ---- guide stages and time slots ----

	/**
	 * Day of a guide stage as "yyyyMMdd": stages 1 to 4 are today, 5 to 8 tomorrow.
	 */
	public static String getDateKey(int stage) {
		Calendar day = Calendar.getInstance();
		// Integer division: stages 1 to 4 add 0 days, 5 to 8 add 1, so stage 6 gives tomorrow.
		// Stage 0 gives (-1) / 4 = 0 in Java, so today.
		day.add(Calendar.DAY_OF_MONTH, (stage - 1) / 4);
		return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(day.getTime());
	}

	/**
	 * Guide key of the block airing now, e.g. "2024010212".
	 */
	public static String getCurrentDateStamp() {
		int slot = DateTimeHelper.getDayPeriod();
		// Worked: at 14:00 the slot is 3, so the key is today's date followed by "12".
		return getDateKey(slot) + channelCodes[slot - 1];
	}

	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
	}

	/**
	 * Start of the given six-hour slot (1 to 4) on the selected day.
	 */
	public static Date computeTimeSlot(Date selectedDate, int slot) {
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		// Clearing to midnight first makes the time of day in selectedDate irrelevant; slot 5
		// lands at the next day's 00:00.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.HOUR_OF_DAY, (slot - 1) * 6);
		return c.getTime();
	}

	/**
	 * A UTC time read as local time, moved by the device's offset from UTC.
	 */
	public static Date addTimeOffset(Date utc) {
		// The offset is taken at that instant, daylight saving included: 00:00 UTC becomes 08:00
		// at UTC+8.
		return new Date(utc.getTime() + TimeZone.getDefault().getOffset(utc.getTime()));
	}

	/**
	 * Counts app starts per daypart (1 to 4) for the viewing statistics.
	 */
	public static void saveDaypart(Date date, int daypart) {
		SharedPreferences prefs = FloatBaseApplication.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "daypart_" + daypart;
		// Each daypart has its own "daypart_N" counter, and the time of the last start is stored
		// beside them.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1)
				.putString("daypart_last", AppConfig.isoDateTimeFormat.format(date)).apply();
	}

	/**
	 * -1 when the programme has ended, 0 while it airs, 1 before it starts.
	 */
	public static int compareSlotTime(String start, String end) {
		try {
			long now = System.currentTimeMillis();
			// The end is tested first, so a programme that has ended is -1 whatever its start. An
			// end equal to now counts as ended, and a start equal to now as airing.
			if (AppConfig.isoDateTimeFormat.parse(end).getTime() <= now) {
				return -1;
			}
			return AppConfig.isoDateTimeFormat.parse(start).getTime() <= now ? 0 : 1;
		} catch (ParseException e) {
			// Unreadable times count as ended.
			return -1;
		}
	}

	/**
	 * Days from today to the programme's start day: 0 today, 1 tomorrow, -1 yesterday.
	 */
	public static int getDayOffset(String start, String end) {
		try {
			Date day = AppConfig.serverTimeFormat.parse(start);
			// Both dates are set to local midnight, and rounding the day difference keeps 23- or
			// 25-hour days at 1.
			return (int) Math.round((computeTimeSlot(day, 1).getTime() - computeTimeSlot(new Date(), 1).getTime())
					/ (24d * 60 * 60 * 1000));
		} catch (ParseException e) {
			// An unreadable start gives 0, the same as today.
			return 0;
		}
	}
}
