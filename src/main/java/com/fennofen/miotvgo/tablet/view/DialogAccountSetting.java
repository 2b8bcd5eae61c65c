/*
 * Builds and drives a full-screen account dialog whose content area is swapped between pages
 * according to menuType: a settings menu, ID/TV-number login, mobile login, mobile-number linking,
 * OTP entry, in-home device management, remote-recording login and parental PIN creation. A caller
 * constructs it, may call setIsBlackTheme, then calls showAccountDialog, which runs createView.
 * From then on, each page change goes through updateMenuContent, which inflates and binds the
 * page, followed by updateBottomButton, which configures the shared bottom button. Input is
 * checked locally and sent through ServiceCaller or RemoteServiceClient. The callbacks write
 * results into AppConfig, SecurePreferences and the local database before switching pages, and
 * showProgress/hideProgress with buttonState bracket each request.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SecurePreferences;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api.ServiceCaller;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.bean.MobileLoginResponse;
import com.fennofen.miotvgo.bean.TokenResponse;
import com.fennofen.miotvgo.bean.VerifyMobileLoginResponse;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.activity.cast.ChangeEmailPWActivity;
import com.fennofen.miotvgo.phone.activity.cast.EmailRegistActivity;
import com.fennofen.miotvgo.phone.adapter.DeviceAdapter;
import com.fennofen.miotvgo.phone.castmodel.CastCatalogVO;
import com.fennofen.miotvgo.phone.fragment.FragHomePhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.DialogAccountSettingPhone;
import com.fennofen.miotvgo.phone.view.WebPopupDialog;
import com.fennofen.miotvgo.phone.view.WebViewDialog;
import com.fennofen.miotvgo.phone.view.PromptDialogView.OnDeviceRemovedListener;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.CastDevice;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * <h2>DialogAccountSetting</h2>
 * <P>
 *     Full-screen modal dialog for account management: account login (by ID or mobile number),
 *     in-home device management, remote recording setup, parental PIN and mobile number linking.
 * </P>
 */
public class DialogAccountSetting extends LinearLayout {
	
	/**
	 * Set by both constructors, so it refers to the most recently constructed dialog rather than
	 * the one currently on screen.
	 */
	public static DialogAccountSetting instance;
	/**
	 * Assigned only in showAccountDialog; every dismiss() call in this class goes through it, so
	 * showAccountDialog must have run before any button that dismisses is tapped.
	 */
	public static Dialog dialog;

	/**
	 * Selects which form submitCredentials validates and submits: the ID/TV-number login or the
	 * parental PIN creation.
	 */
	public enum AccountCredentials
	{
		ACCOUNT_LOGIN, ACCOUNT_PARENTAL_PIN
	}

	/**
	 * Page indices stored in menuType and in the Integer tags of the menu rows; menuClickListener
	 * and both switch statements compare against these values, so the numbers must stay distinct.
	 */
	private static class Menu
	{
		final static int MENU_ACCOUNT_SETUP = 0;
		final static int MENU_ITV_LOGIN = 1;
		final static int MENU_DEVICE_MANAGE = 2;
		final static int MENU_LINKED_INFO = 3;
		final static int MENU_RDVR_LOGIN = 4;
		final static int MENU_PASSWORD = 5;
		final static int MENU_PARENTAL_PIN = 6;
		final static int MENU_MOBILE_LOGIN = 7;
		final static int MENU_UPDATE_MOBILENO = 8;
		final static int MENU_ASK_OTP = 9;
	}
	private Context context;
	// Currently shown page, one of the Menu values
	private int menuType;

	private RelativeLayout mainLayout;
	private FrameLayout bottomFrame;
	private ImageView[] settingIndicators;
	private RelativeLayout inHome2Layout;
	private RelativeLayout inHome3Layout;
	private RelativeLayout inHome4Layout;
	private TypefaceTextView inHome0Text;
	private TypefaceTextView inHome1Text;
	private TypefaceTextView inhome2Text1;
	private TypefaceTextView inhome2Text2;
	private TypefaceTextView inhome2Text3;
	private TypefaceTextView inhome3Text1;
	private TypefaceTextView inhome3Text2;
	private TypefaceTextView inhome3Text3;
	private TypefaceTextView inhome4Text1;
	private TypefaceTextView inhome4Text2;
	private TypefaceTextView inhome4Text3;
	private TypefaceTextView inhome4Text4;
	private LinearLayout quotaStatusLayout;
	private LinearLayout contentLayout;
	private LinearLayout titleCenterLayout;
	private LinearLayout indicatorLayout;
	private LinearLayout rightLayout;
	private LinearLayout topLayout;
	private FrameLayout hiddenFrame;
	private TextView hiddenText;
	private View dividerView;
	private View topView;
	private View bottomView;
	private ImageView leftImage;
	private TypefaceTextView accountLoginText;
	private TypefaceTextView mobileNoHintText;
	private TypefaceTextView faqHintText;
	private ListView deviceListView;
	private TypefaceTextView deviceNumText;
	private TextView termsText;
	private TextView policyText;
	private LinearLayout termsPrivacyLayout;
	private CheckBox termsCheckBox;
	private TextView linkableText;
	
	private TypefaceTextView titleText;
	private TypefaceTextView rightText;
	private Button bottomButton;
	private int buttonState = 1;//0. show Progress,  1. show default
	private boolean isBlackTheme = false;
	private TypefaceTextView progressText;
	private TypefaceTextView quotaStatusText1;
	private TypefaceTextView quotaStatusText2;
	/**
	 * Read from preferences only by the single-argument constructor, and passed to the
	 * login-success analytics call.
	 */
	public boolean shouldPopDialog = false;
	/**
	 * Created on the constructing thread, so the delayed updateBottomButton posted in
	 * handleLoginResult runs on that thread's looper.
	 */
	Handler mHandler = new Handler();
	/**
	 * Timestamp in the SystemClock.elapsedRealtime() base, used by the parental PIN page to drop a
	 * second tap arriving less than 1000 ms after the first.
	 */
	long lastClickTime = 0;

	private ImageView menu1Icon;
	private ImageView menu2Icon;
	private ImageView menu3Icon;
	private ImageView menu4Icon;
	private ImageView pinMenuIcon;

	private Button iptvLoginButton;
	private ImageView updateMobileIcon;

	private TypefaceEditText idField;
	private TypefaceEditText tvNoField;
	private TypefaceEditText pinField;
	private Button autofillButton;

	private Button loginButton;

	/**
	 * Handed to each DeviceAdapter so that a remove action in a device row deauthorizes that
	 * device through removeDevice.
	 */
	private OnDeviceRemovedListener deviceRemoveListener = new OnDeviceRemovedListener() {
		@Override
		public void onSelected(CastDevice device) {
			removeDevice(device);
		}
	};

	/**
	 * Shared by every menu row and by the back image; the row's Integer tag names the target page.
	 * Non-Integer or missing tags are ignored.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object tag = view.getTag();
			if (tag != null && tag instanceof Integer) {
				int menuIndex = (int) tag;
				// Pages 2 to 6 and page 8 are refused while AppConfig.isLiveStreamActive is false;
				// pages 0, 1, 7 and 9 stay reachable. Example: tag 4 with no active stream shows
				// the toast and menuType is left unchanged.
				if (((menuIndex >= 0 && menuIndex <= 6) || menuIndex == 8)
						&& menuIndex > Menu.MENU_ITV_LOGIN && !AppConfig.isLiveStreamActive) {
					Toast.makeText(context, getResources().getString(R.string.setting_msg_15), Toast.LENGTH_LONG).show();
					return;
				}

				// The page content must be rebuilt before the bottom button is configured, because
				// updateBottomButton reads views that updateMenuContent binds.
				menuType = menuIndex;
				updateMenuContent();
				updateBottomButton();
			}
		}
	};

	private TypefaceEditText usernameField;

	// true: the OTP confirms a mobile login, false: the OTP confirms a mobile link
	private boolean otpForLogin = true;
	/**
	 * Set from the mobile field only when the login or link request has returned, and later sent
	 * with the OTP, so OTP verification relies on that earlier request having completed.
	 */
	private String pendingMobileNo;
	/**
	 * Encrypted preference store holding the session id, JWT, refresh token and the linked-mobile
	 * flag written by the login and link flows.
	 */
	private SecurePreferences securePrefs;
	private MiotvApiService miotvApiService;
	/**
	 * Captured when DONE is tapped on the remote-recording page and reused in the success callback
	 * to store the username and PIN in the account record.
	 */
	private String usernameValue;
	private String pinValue;
	private DeviceAdapter deviceAdapter;
	private ServiceApi serviceApi;

	/**
	 * Validates the OTP text and, if it is exactly 6 characters after trimming, posts it with
	 * pendingMobileNo to the OTP validation call. The response is handled like a mobile login with
	 * checkMiPhone true, so success returns to the settings menu.
	 */
	private void verifyOtp(TypefaceEditText otpField, String mode, int reqType)
	{
		String otpValue = otpField.getText().toString();

		// An empty entry and a wrong length get the same error string with a different inserted
		// word, and no request is sent in either case. Example: "12345" is 5 characters, so the
		// "correct" variant is shown.
		if(otpValue.trim().length() == 0)
		{
			otpField.setError(getResources().getString(R.string.err_enter_otp,"your"));
		}
		else if(otpValue.trim().length() != 6)
		{
			otpField.setError(getResources().getString(R.string.err_enter_otp,"correct"));
		}
		else
		{
			showProgress("");
			// The action body carries the mode ("LOGIN" or "LINK") and the request type (13 or 14)
			// that handleMobileAction passed in.
			String verifyData = ApiClient.getInstance().buildActionBody(mode, reqType);
			ServiceCaller.getInstance().otpValidate(serviceApi, verifyData, pendingMobileNo, otpValue, reqType, new MessageCallback() {
				@Override
				public void onMessage(String message) {
					handleLoginResult("", message, true);
					hideProgress();
				}

				@Override
				public void onError(Throwable throwable) {
					throwable.printStackTrace();
					hideProgress();
				}
			});
		}
	}


	/**
	 * Shows the bottom button and sets its text, colors and visibility for the current page. It
	 * relies on views bound by the matching updateMenuContent branch, so it must run after that
	 * method for the same menuType.
	 */
	private void updateBottomButton() {
		bottomButton.setVisibility(View.VISIBLE);
		//Update Bottom buttons
		switch (menuType) {
			case Menu.MENU_ITV_LOGIN: {
				bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
				buttonState = 1;
				bottomButton.setText(getResources().getString(R.string.SAVE));
				break;
			}
			// Button text and the visible status panel both depend on the in-home pass, device
			// authorization, and the device quota parsed from AppConfig.castStatusCode, which must
			// hold a decimal integer. Example: quota "3" with 2 listed devices, a pass and no
			// authorization gives the authorise button.
			case Menu.MENU_DEVICE_MANAGE: {
				Logger.debug("Constants.user.isIn_home_pass()"+ AppConfig.currentUser.isInHomePass());

				// A second tap is then treated by the click handler as an authorize request,
				// because that handler sends the request whenever the button text is not OKAY.
				if (AppConfig.currentUser.isInHomePass() && !AppConfig.currentUser.isAuthorizeDevice() && Integer.parseInt(AppConfig.castStatusCode) > AppConfig.castDeviceList.size()) {
					bottomButton.setText(getResources().getString(R.string.AUTHORISE_THIS_DEVICE));

					if (isBlackTheme) {
						bottomButton.setTextColor(Color.parseColor("#fff3f9"));
					}else{
						bottomButton.setTextColor(getResources().getColor(R.color.white));
					}
					bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
					buttonState = 1;

					// An authorize analytics event is logged each time this page's button is
					// configured with the authorise label, and a deauthorize event otherwise.
					FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meDeviceAuthorize, FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Account_Setup"));
				}
				else {
					bottomButton.setText(getResources().getString(R.string.OKAY));
					if (isBlackTheme) {
						// In the black theme the OKAY button is removed entirely, so the page is
						// left through the header controls instead.
						bottomButton.setVisibility(View.GONE);
						bottomButton.setTextColor(Color.parseColor("#fff3f9"));
					}else {
						bottomButton.setTextColor(getResources().getColor(R.color.white));
					}
					bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
					buttonState = 1;
					FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meDeviceDeauthorize, FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Account_Setup"));
				}
				// All status panels are hidden first, and at most one is then revealed below, so
				// stale panels from an earlier state do not stay visible.
				quotaStatusLayout.setVisibility(View.VISIBLE);


				inHome0Text.setVisibility(View.GONE);
				inHome1Text.setVisibility(View.GONE);
				inHome2Layout.setVisibility(View.GONE);
				inHome3Layout.setVisibility(View.GONE);
				inHome4Layout.setVisibility(View.GONE);

				// Panel choice: no in-home pass shows hiddenFrame; no authorization with 0 devices
				// shows inHome1Text, and with devices shows inHome3Layout; authorization shows
				// inHome2Layout. Not authorized with the quota already used up (quota not above
				// the device count) shows inHome4Layout.
				hiddenFrame.setVisibility(View.GONE);
				if (!AppConfig.currentUser.isInHomePass()) {
					hiddenFrame.setVisibility(View.VISIBLE);
					if (isBlackTheme) {
						hiddenText.setTextColor(Color.parseColor("#ffffff"));

					}else {
						hiddenText.setTextColor(Color.parseColor("#ff393536"));

					}

				} else if (AppConfig.currentUser.isAuthorizeDevice() || Integer.parseInt(AppConfig.castStatusCode) > AppConfig.castDeviceList.size()) {
					if (!AppConfig.currentUser.isAuthorizeDevice()) {
						if (AppConfig.castDeviceList.size() == 0) {
							inHome1Text.setVisibility(View.VISIBLE);

						} else {

							inHome3Layout.setVisibility(View.VISIBLE);
						}
					} else {
						inHome2Layout.setVisibility(View.VISIBLE);
					}
				} else {
					inHome4Layout.setVisibility(View.VISIBLE);
				}

				break;
			}
			// These pages carry their own action buttons inside the inflated layout, so the shared
			// bottom button is hidden.
			case Menu.MENU_MOBILE_LOGIN:
			case Menu.MENU_UPDATE_MOBILENO:
			case Menu.MENU_ASK_OTP: {
				bottomButton.setVisibility(View.GONE);
				break;
			}
			// The status icons on the settings menu are recomputed from the stored account and
			// AppConfig flags each time this page is shown.
			case Menu.MENU_ACCOUNT_SETUP: {
				// The database is opened and closed just for this read; the account may be null
				// when nothing has been saved yet.
				SQLiteDatabase dbm = DatabaseHelper.getDatabase(context);
				AccountVO account = DatabaseHelper.getAccount(dbm);
				dbm.close();
				// The first icon shows when the stored account has both an identity number and an
				// IPTV number, or when AppConfig.isAudioDescOn is set, which handleLoginResult
				// sets once a refresh token is received.
				boolean showMioTVGoMenu = account != null && (!TextUtils.isEmpty(account.getIdentityNo()) && !TextUtils.isEmpty(account.getIptvNo()) || AppConfig.isAudioDescOn);
				boolean showInHomeMenu = AppConfig.currentUser.isInHomePass() && AppConfig.currentUser.isAuthorizeDevice();
				boolean showRDVRMenu = false;

				// isRdvrEnabled can throw IOException or URISyntaxException; either leaves
				// showRDVRMenu at false.
				try {
					showRDVRMenu = MioTVUtils.isRdvrEnabled(context);
				} catch (IOException | URISyntaxException e) {
					// the RDVR menu stays hidden
				}
				boolean showRemoteRecordingMenu = AppConfig.isVodPlaying;

				if (showMioTVGoMenu) {
					menu1Icon.setVisibility(View.VISIBLE);
				}else {
					menu1Icon.setVisibility(View.INVISIBLE);
				}
				if (showInHomeMenu) {
					menu2Icon.setVisibility(View.VISIBLE);
				}else {
					menu2Icon.setVisibility(View.INVISIBLE);
				}

				// Shown only when the status string equals "Y" ignoring case; null, empty or any
				// other value hides the icon.
				if (!TextUtils.isEmpty(AppConfig.parentalPinStatus) && AppConfig.parentalPinStatus.equalsIgnoreCase("Y")) {
					pinMenuIcon.setVisibility(View.VISIBLE);
				}else {
					pinMenuIcon.setVisibility(View.INVISIBLE);
				}
				if (showRDVRMenu) {
					menu3Icon.setVisibility(View.VISIBLE);
				}else {
					menu3Icon.setVisibility(View.INVISIBLE);
				}
				if (showRemoteRecordingMenu) {
					menu4Icon.setVisibility(View.VISIBLE);
				}else {
					menu4Icon.setVisibility(View.INVISIBLE);
				}

				// AppConfig.isSubtitleOn holds the linked-mobile flag read from and written to the
				// "linkedMobileNumber" preference, so this icon marks a linked number.
				if (AppConfig.isSubtitleOn) {
					updateMobileIcon.setVisibility(View.VISIBLE);
				}else {
					updateMobileIcon.setVisibility(View.INVISIBLE);
				}

				if (showRDVRMenu) {
					menu3Icon.setVisibility(View.VISIBLE);
				}else {
					menu3Icon.setVisibility(View.INVISIBLE);
				}

				// buttonState 1 re-enables the click handler in case a request left it at 0.
				bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
				buttonState = 1;
				break;
			}
		}
	}

	/**
	 * Validates the form for the given mode and, if it passes, sends it to the server; the server
	 * response drives the next page. Both modes expect idField or pinField and tvNoField from the
	 * currently inflated page, and do nothing while they are null.
	 */
	private void submitCredentials(AccountCredentials mode){
		switch (mode) {
			case ACCOUNT_LOGIN: {
				if(idField != null && tvNoField != null) {
					// Requires AppConfig.reminderList to hold at least one entry; its first value
					// is sent as the mobile number in the login body.
					String mobileNo = AppConfig.reminderList.get(0).getValue();

					final String id = idField.getText().toString();
					final String tvNo = tvNoField.getText().toString();
					final String password = tvNo;

					MioTVUtils.encryptString(id, "YOUR-APP-KEY");

					// Fields are checked in order, so only the first empty one receives an error
					// and no request is sent.
					if (id.trim().equals("")) {
						idField.setError(getResources().getString(R.string.err_id_num_empty));
					}else if (tvNo.trim().equals("")) {
						tvNoField.setError(getResources().getString(R.string.err_iptv_num_empty));
					}else {
						showProgress(" ");
						// The body combines the identity number, mobile number and TV number. The
						// reply goes to handleLoginResult with checkMiPhone false, which may then
						// send the user on to the mobile-link page.
						String loginData = ApiClient.getInstance().buildIptvBody(id, mobileNo, tvNo);
						ServiceCaller.getInstance().manualLogIn(serviceApi, loginData, new MessageCallback() {
							@Override
							public void onMessage(String message) {
								handleLoginResult(password, message, false);
								hideProgress();
							}

							@Override
							public void onError(Throwable throwable) {
								throwable.printStackTrace();
								hideProgress();
							}
						});
					}
				}
			}
			break;

			// PIN creation requires the typed TV number to equal the one stored in
			// AppConfig.accountInfo after loadUserInfo succeeds, and a 4-digit PIN.
			case ACCOUNT_PARENTAL_PIN:
			{
				if(pinField != null && tvNoField != null) {
					AppConfig.reminderList.get(0).getValue();

					final String tvNo = tvNoField.getText().toString();
					final String pin = pinField.getText().toString();
					// Checks run in order: both empty, PIN empty, PIN shorter than 4, TV number
					// empty, TV number mismatch. Example: PIN "12" with a TV number typed hits the
					// length check and shows the PIN toast.
					if (tvNo.trim().length() == 0 && pin.trim().length() == 0) {
						Toast.makeText(context, R.string.pin_empty, Toast.LENGTH_SHORT).show();
					} else if (pin.trim().equals("")) {
						pinField.setError(getResources().getString(R.string.err_pin_num_empty));
						Toast.makeText(context, R.string.pin_empty_pin, Toast.LENGTH_LONG).show();
					} else if (pin.length() < 4) {
						Toast.makeText(context, R.string.pin_empty_pin, Toast.LENGTH_LONG).show();
					} else {
						if (tvNo.trim().equals("")) {
							tvNoField.setError(getResources().getString(R.string.err_iptv_num_empty));
							Toast.makeText(context, R.string.pin_empty_fennofen_no, Toast.LENGTH_LONG).show();
						}
						else if (MioTVUtils.loadUserInfo(context) && tvNo.equals(AppConfig.accountInfo.getIptvNo())) {
							showProgress(" ");
							String pinData = ApiClient.getInstance().buildPinBody(pin);
							RemoteServiceClient.getInstance().createNewR21Pin(ApiClient.createService(context, AppConfig.apiPathUrl, MiotvApiService.class), pinData, new MessageCallback() {
								@Override
								public void onMessage(String message) {
									String result = ResponseParser.parsePinResponse(message);

									// Only the parsed result "Success", ignoring case, marks the
									// PIN as set and returns to the settings menu; any other
									// result string is shown to the user as a toast.
									if (result.equalsIgnoreCase("Success")) {
										AppConfig.parentalPinStatus = "Y";
										AppConfig.isPremiumUser = true;
										AppConfig.isPinVerified = true;
										logLinkEvent(context, true);
										Toast.makeText(context, R.string.pin_success, Toast.LENGTH_LONG).show();
										menuType = Menu.MENU_ACCOUNT_SETUP;
										updateMenuContent();
										updateBottomButton();
									} else {
										Toast.makeText(context, result, Toast.LENGTH_LONG).show();
									}
									hideProgress();
								}

								@Override
								public void onError(Throwable throwable) {
									hideProgress();
									throwable.printStackTrace();
								}
							});
						} else
						{
							tvNoField.setError(getResources().getString(R.string.err_pin_fail));
							Toast.makeText(context, R.string.err_pin_fail, Toast.LENGTH_LONG).show();
						}

					}
				}
				break;
			}

			default:
			break;
		}
	}
	/**
	 * Opens directly on the given page index. Unlike the other constructor, it neither reads nor
	 * clears the first-launch preference, so shouldPopDialog stays false.
	 */
	public DialogAccountSetting(Context context, int menuIndex) {
		super(context);

		this.context = context;
		this.menuType = menuIndex;
		instance = this;

		securePrefs = SecurePreferences.getInstance(context, true);
	}

	/**
	 * Chooses the start page from login state and consumes a one-time flag. The first construction
	 * on an install sees shouldPopDialog as true and stores false, so later constructions see
	 * false.
	 */
	public DialogAccountSetting(Context context) {
		super(context);

		this.context = context;
		securePrefs = SecurePreferences.getInstance(context, true);
		SharedPreferences prefs = context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);

		shouldPopDialog = prefs.getBoolean("shouldPopSetupAccountDialoug", true);

		// The stored linked-mobile flag is loaded before the page choice below, which depends on
		// it.
		AppConfig.isSubtitleOn = securePrefs.getBoolean("linkedMobileNumber");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("shouldPopSetupAccountDialoug", false);
		editor.apply();

		// With an active stream the settings menu opens; otherwise a linked number opens the link
		// page and an unlinked one opens mobile login.
		if (AppConfig.isLiveStreamActive) {
			this.menuType = Menu.MENU_ACCOUNT_SETUP;
		} else {
			this.menuType = AppConfig.isSubtitleOn ? Menu.MENU_UPDATE_MOBILENO : Menu.MENU_MOBILE_LOGIN;
		}
		instance = this;
	}

	/**
	 * Forces recommendation data to be fetched again after an account change by blanking both
	 * last-recommendation date keys and clearing the cached channel ("CH") and movie ("MOV")
	 * entries.
	 */
	private void clearLocalAccount() {

		SharedPreferences prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(AppConfig.lastChannelRecommendDateKey, "");
		editor.putString(AppConfig.lastMovieRecommendDateKey, "");
		editor.apply();

		SQLiteDatabase dbm = DatabaseHelper.getDatabase(context);
		DatabaseHelper.clearCache(dbm, "CH");
		// The database is reopened if the first clearCache call left it closed, so the second
		// clear has an open handle.
		if (!dbm.isOpen()) dbm = DatabaseHelper.getDatabase(context);
		DatabaseHelper.clearCache(dbm, "MOV");

	}

	/**
	 * Refreshes whichever screen sits behind the dialog so it reflects the new login. The home
	 * screen is sent back to tab 0, and an on-demand detail screen rebinds its views.
	 */
	private void refreshAfterAction() {
		if (MioTVGO.currentFragment instanceof FragHomePhone) {
			MioTVGO.navigateTo(0,null);
			MioTVGO.actionBar.setSelectedTab(0);
		}
		CustomFragment fragment = MioTVGO.currentFragment;
		if (fragment instanceof FragOnDemandDetail) {
			((FragOnDemandDetail) fragment).bindViews();
		}
	}

	/**
	 * Reverses showProgress: hides the progress strip, restores the normal button look and sets
	 * buttonState back to 1, so the bottom button accepts taps again.
	 */
	private void hideProgress() {
		bottomFrame.setVisibility(View.GONE);
		if (isBlackTheme) {

			bottomButton.setTextColor(Color.parseColor("#fff3f9"));
		}else {
			bottomButton.setTextColor(getResources().getColor(R.color.white));
		}
		bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
		buttonState = 1;
	}

	/**
	 * Static helper that shows a message in a separate dialog with one button that dismisses it;
	 * it needs only a Context, not a DialogAccountSetting.
	 */
	public static void showErrorDialog(Context context, String message) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.qa_non_subscreibed);
		TextView messageText = (TextView) dialog.findViewById(R.id.msg);
		messageText.setText(message);
		Button actionButton = (Button) dialog.findViewById(R.id.btn);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Touches outside do not close it, but the back key does, since it stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Processes a login response from the ID/TV login or from OTP validation. Code "200" has its
	 * JWT payload decoded and stored. When ResponseParser accepts the login data, the account is
	 * saved and the dialog moves to the next page; otherwise local login state is cleared. Any
	 * other code is shown as a toast.
	 */
	private void handleLoginResult(String password, String responseBody, boolean checkMiPhone) {

		TokenResponse response = SessionHelper.getInstance().parseTokenResponse(responseBody);
		if (response.getCode().equalsIgnoreCase("200")) {
			// The JWT payload is decoded into a MobileLoginResponse that supplies the identity id,
			// mobile number, session id, account number and expiry used below.
			String decryptData = SessionHelper.getInstance().decodeJwtPayload(response.getJwt());
			MobileLoginResponse loginResponse = SessionHelper.getInstance().parseMobileLoginResponse(decryptData);
			AppConfig.newIdentityId = loginResponse.getIdentityid();
			AppConfig.linkedMobileNo = loginResponse.getMobileno();
			securePrefs.putString("sessionId", loginResponse.getSessionId());
			// The boolean returned here decides between the success branch and the failure branch
			// below.
			boolean isCasting = ResponseParser.parseLoginResponse(loginResponse.getData(), true);
			String accountNo = loginResponse.getAccountno();

			AppConfig.sessionId = loginResponse.getSessionId();
			Logger.debug(" Constants.newIdentityId "+ AppConfig.newIdentityId);
			Logger.debug(" 2Constants.user.isIn_home_enable()"+ AppConfig.currentUser.isInHomeSubscriber());

			// The "Y"/other value from the response decides whether a mobile number counts as
			// linked, and it is both kept in AppConfig and persisted.
			String mobileLink = response.getMobileLinked();
			AppConfig.isSubtitleOn = mobileLink.equalsIgnoreCase("Y");

			securePrefs.putBoolean("linkedMobileNumber", AppConfig.isSubtitleOn);
			securePrefs.putString("jwtToken", response.getJwt());
			securePrefs.putString("jwtTokenExpiry", loginResponse.getExp());
			// The refresh token and its expiry are stored only when the token is non-blank after
			// trimming; otherwise earlier stored values are left as they were.
			if (response.getRefreshToken().trim().length() > 0) {
				AppConfig.isAudioDescOn = true;
				AppConfig.pendingGenreTitle = response.getRefreshToken();
				securePrefs.putString("refreshToken", AppConfig.pendingGenreTitle);
				securePrefs.putString("refreshTokenExpiry", response.getRefreshTknExpiry().toString());
				securePrefs.putBoolean("isRefreshToken", AppConfig.isAudioDescOn);

			}

			// The success branch marks the session active, saves the account asynchronously,
			// resets the PIN state, pulls the PIN status again, refreshes the screen behind, and
			// then picks the next page.
			if(isCasting)
			{
				int networkType = MioTVUtils.getNetworkType(context);
				String networkStr = "";
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					networkStr = "wifi";
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					networkStr = "cellular";
				}
				// The home check-in is sent only on Wi-Fi for in-home subscribers. Its result
				// updates the subscription indicators independently of the rest of this method.
				if (networkType == ConnectivityManager.TYPE_WIFI && AppConfig.currentUser.isInHomeSubscriber()) {
					String authData = ApiClient.getInstance().buildSessionBody("2", AppConfig.sessionId, networkStr);
					ServiceCaller.getInstance().homeCheckIn(serviceApi, authData, new MessageCallback() {
						@Override
						public void onMessage(String message) {
							ResponseParser.parseCheckInResponse(message);
							MioTVGO.updateSubscriptionIndicators();
						}

						@Override
						public void onError(Throwable throwable) {
							throwable.printStackTrace();
						}
					});
				}

				// Setting isLiveStreamActive here unlocks the menu pages that menuClickListener
				// refuses while it is false.
				AppConfig.isLiveStreamActive = true;
				AppConfig.userStatus = AppConfig.currentUser.getToken();
				// Type "2" with the new identity id and account number; the null username and
				// password keep any stored values.
				updateAccountRecord( "2", AppConfig.newIdentityId, accountNo, null, null);
				// PIN state is cleared before refreshPinFromServer runs, so the PIN menu stays
				// hidden until the server reports a status.
				AppConfig.parentalPinStatus = "";
				AppConfig.isPremiumUser = false;

				MioTVUtils.refreshPinFromServer(context, ApiClient.createService(context, AppConfig.apiPathUrl, MiotvApiService.class));

				Toast.makeText(context, "Account details saved successfully.", Toast.LENGTH_LONG).show();
				MioTVUtils.refreshConfig();
				refreshAfterAction();
				AppConfig.sessionExpired = false;
				MioTVGO.updateSubscriptionIndicators();
				// ID/TV login (checkMiPhone false) moves to the mobile-link page when
				// showMobileNumberLinkScreen is set or no number is linked, otherwise to the
				// settings menu. OTP login always goes to the settings menu.
				if (!checkMiPhone) {
					if (AppConfig.showMobileNumberLinkScreen) {
						menuType = Menu.MENU_UPDATE_MOBILENO;
					} else {
						menuType = !AppConfig.isSubtitleOn ? Menu.MENU_UPDATE_MOBILENO : Menu.MENU_ACCOUNT_SETUP;
					}
				} else {
					menuType = Menu.MENU_ACCOUNT_SETUP;
				}
				updateMenuContent();
				// The bottom button update is posted with a 100 ms delay on mHandler instead of
				// being called directly after updateMenuContent.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateBottomButton();
					}
				}, 100);

				AnalyticsUtils.trackLoginSuccess(shouldPopDialog, AppConfig.isLiveStreamActive);
				FloatBaseApplication.firebaseAnalytics.setUserProperty(FirebaseEventBundles.ParamKeys.userType, FirebaseEventBundles.getInstance().getUserType());
				FloatBaseApplication.firebaseAnalytics.setUserId((AppConfig.accountInfo != null) ? AppConfig.accountInfo.getIptvNo() : "0");
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meAccountSetup + "success", FirebaseEventBundles.getInstance().buildLoginEventBundle(context, true, ""));
			}
			else
			{
				// A rejected login clears local login state and shows a modal error rather than a
				// toast, and logs the failure event with the same message.
				MioTVUtils.clearLoginState(context);
				String errorMsg = getResources().getString(R.string.err_login_fail);
				showErrorDialog(context, errorMsg);
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meAccountSetup + "fail", FirebaseEventBundles.getInstance().buildLoginEventBundle(context, false, errorMsg));
			}
		} else {
			// A non-"200" code leaves all state untouched and only shows the server message.
			Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Interprets the reply to a mobile login (reqType 13) or a mobile link request (reqType 14).
	 * It either moves to the OTP page, marks the number as linked, or shows the server message.
	 * Null or blank bodies are ignored.
	 */
	private void handleVerifyResult(String responseBody, final int reqType) {
		if(responseBody != null && responseBody.trim().length() > 0) {
			VerifyMobileLoginResponse response = new Gson().fromJson(responseBody, VerifyMobileLoginResponse.class);
			if(response.getCode().equalsIgnoreCase("200")){
				// Only code "200" is examined per request type; other codes fall through to the
				// toast below.
				switch (reqType) {
					case 13: {
						if (response.getVerifyOtpReq().equalsIgnoreCase("Y")) {
							otpForLogin = true;
							menuType = Menu.MENU_ASK_OTP;
							updateMenuContent();
							return;
						}
						// A login reply without an OTP requirement does not log in here; it falls
						// through to show the server message.
						break;
					}
					case 14: {
						if (response.getVerifyOtpReq().equalsIgnoreCase("Y")) {
							otpForLogin = false;
							menuType = Menu.MENU_ASK_OTP;
							updateMenuContent();
							return;
						}
						// A link that needs no OTP is final at this point: the flag is persisted
						// and the dialog goes back to the settings menu, then the message is still
						// shown.
						securePrefs.putBoolean("linkedMobileNumber", true);
						AppConfig.isSubtitleOn = true;
						menuType = Menu.MENU_ACCOUNT_SETUP;
						updateMenuContent();
						updateBottomButton();
						break;
					}
					// Unknown request types return without any feedback.
					default:
						return;
				}
			}
			// Reached for non-"200" codes and for the break cases of 13 and 14, so a completed
			// link also shows the server message.
			Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the user record on an AsyncTask background thread and closes the database there;
	 * nothing is reported back when it finishes.
	 */
	private void saveUserInfo(final UserInformation user) {
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				SQLiteDatabase dbm = DatabaseHelper.getDatabase(context);
				DatabaseHelper.saveUserInformation(dbm, user);
				dbm.close();
				return null;
			}
		}.execute(null, null, null);
	}

	/**
	 * Merges the given values into the stored account record off the main thread and then
	 * refreshes local caches. Each null argument leaves that stored field unchanged; for example,
	 * the remote-recording login passes only username and PIN. A missing record is created fresh.
	 */
	private void updateAccountRecord(final String accountType, final String identityId, final String iptvID, final String username, final String password) {
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				// A string literal is interned by Java, so any code synchronizing on the same
				// "VS_DB" literal shares this monitor.
				synchronized ("VS_DB")
				{
					// Database access is serialized on this lock
					SQLiteDatabase dbm = null;
					try
					{
						dbm = DatabaseHelper.getDatabase(context);
						AccountVO account = DatabaseHelper.getAccount(dbm);
						if (account == null) {
							account = new AccountVO();
						}

						if (accountType != null) {
							account.setIdentityType(accountType);
						}
						if (identityId != null) {
							account.setIdentityNo(identityId);
						}
						if (iptvID != null) {
							account.setIptvNo(iptvID);
						}
						if (username != null) {
							account.setUserName(username);
						}
						if (password != null) {
							account.setPassword(password);
						}

						DatabaseHelper.updateAccount(dbm, account);
						// AppConfig.accountInfo is replaced with the merged record, so later
						// readers such as the PIN check see the new values.
						AppConfig.accountInfo = account;
					}
					finally
					{
						if (dbm != null)
							dbm.close();
					}

					return null;
				}

			}
			// onPostExecute runs on the main thread after the database write. Clearing caches and
			// saving the user therefore happen only after the account record is updated.
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				clearLocalAccount();
				saveUserInfo(AppConfig.currentUser);
			}
		}.execute(null, null, null);
	}



	/**
	 * Turns the word "FAQ" in the hint into a link that opens the FAQ document in a WebViewDialog;
	 * LinkMovementMethod is needed for the span to receive taps.
	 */
	private void setupFaqLink() {
		SpannableString string = new SpannableString("Please check our FAQ page for more information.");
		ClickableSpan spans = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				new WebViewDialog(context, AppConfig.faqPdfUrl).show();
			}
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ContextCompat.getColor(context, R.color.btn_blue_pressed));
			}
		};
		// Offsets 17 to 20 cover exactly "FAQ": "Please check our " is 17 characters and the span
		// end is exclusive. Changing the sentence requires updating these offsets.
		string.setSpan(spans, 17, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		faqHintText.setText(string);
		faqHintText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Disables the link button until the terms box is checked and turns the trailing "Privacy
	 * Policy" words into a link to the data protection page.
	 */
	private void setupPrivacyLink() {
		loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_selector_light_red));
		// The button only becomes clickable again in the checkbox listener set in the mobile-link
		// page.
		loginButton.setClickable(false);
		termsPrivacyLayout.setVisibility(VISIBLE);

		SpannableString string = new SpannableString("I have read and agreed to the Acme Vision X Privacy Policy");
		ClickableSpan spans = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				new WebViewDialog(context, AppConfig.dataProtectionUrl).show();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ContextCompat.getColor(context, R.color.btn_blue_pressed));
			}
		};
		// The span starts at offset 44, where "Privacy Policy" begins in this sentence, and runs
		// to the end, so editing the sentence means recomputing the start.
		string.setSpan(spans, 44, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkableText.setText(string);
		linkableText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Colors the device-management texts for the current theme. Each view is null-checked because
	 * these fields are only bound once the device page has been inflated.
	 */
	private void applyTextTheme() {

		if (deviceNumText != null)
			deviceNumText.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text1) : getResources().getColor(R.color.normal_text1));
		if (inHome0Text != null)
			inHome0Text.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inHome1Text != null)
			inHome1Text.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inhome2Text1 != null)
			inhome2Text1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inhome2Text2 != null)
			inhome2Text2.setTextColor(Color.parseColor(isBlackTheme ? "#577426" : "#578b1a"));
		if (inhome2Text3 != null)
			inhome2Text3.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inhome3Text1 != null)
			inhome3Text1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inhome3Text2 != null)
			inhome3Text2.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text1) : getResources().getColor(R.color.normal_text2));
		if (inhome3Text3 != null)
			inhome3Text3.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inhome4Text1 != null)
			inhome4Text1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inhome4Text2 != null)
			inhome4Text2.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (inhome4Text4 != null)
			inhome4Text4.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (quotaStatusText1 != null)
			quotaStatusText1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
		if (quotaStatusText2 != null)
			quotaStatusText2.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) : getResources().getColor(R.color.normal_text1));
	}

	/**
	 * Called with the parsed device-service message after an authorize or remove request. A
	 * non-empty message means the device list changed, so the count and adapter are rebuilt; the
	 * bottom button is updated in every case.
	 */
	private void refreshDeviceList(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			MioTVGO.updateSubscriptionIndicators();
			// Example: 2 devices in the list and castStatusCode "3" produce " 2 of 3 devices".
			String text = " " + AppConfig.castDeviceList.size() + " of " + AppConfig.castStatusCode + " devices";
			deviceNumText.setText(text);
			deviceAdapter = new DeviceAdapter(context, AppConfig.castDeviceList, isBlackTheme, deviceRemoveListener);
			deviceListView.setAdapter(deviceAdapter);
		}
		updateBottomButton();
	}

	/**
	 * Shows a prompt and sets AppConfig.deviceHintShown, which the focus listeners check, so the
	 * prompt appears at most once while that flag stays set.
	 */
	private void showDeviceHint() {
		PromptDialog promptDialog = new PromptDialog(context, 43);
		promptDialog.show3();
		AppConfig.deviceHintShown = true;
	}

	/**
	 * Shows the progress strip with the given text and greys out the bottom button. buttonState 0
	 * makes the bottom button click handler ignore taps until hideProgress runs.
	 */
	private void showProgress(String loadingText) {
		progressText.setText(loadingText);
		if(isBlackTheme) {
			bottomButton.setTextColor(Color.parseColor("#35302d"));
			bottomButton.setBackgroundResource(R.drawable.btn_ok_disabled_selector_3);
		}else {
			bottomButton.setBackgroundResource(R.drawable.btn_ok_disabled_selector_2);
		}

		buttonState = 0;
		bottomFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Dispatches the mobile page actions by request type: 11 sends a mobile login, 12 a mobile
	 * link, 13 and 14 verify an OTP for login or link. Validation errors for 11 and 12 are
	 * collected in errorStr and put on the field at the end.
	 */
	private void handleMobileAction(final TypefaceEditText mobileField, int reqType) {
		String errorStr = null;
		switch (reqType) {
			case 11: {//login with mobile
				final String mobileNo = mobileField.getText().toString();

				// A number needs at least 8 characters after trimming; "1234567" is rejected with
				// the "correct" variant of the message.
				if(mobileNo.trim().length() == 0)
				{
					errorStr = getResources().getString(R.string.err_enter_mobileno,"your");
				}
				else if(mobileNo.trim().length() < 8)
				{
					errorStr = getResources().getString(R.string.err_enter_mobileno,"correct");
				}
				else
				{
					showProgress("");
					String verifyData = ApiClient.getInstance().buildActionBody("login", 11);
					ServiceCaller.getInstance().verifyMobileLogin(serviceApi, verifyData, mobileNo, new MessageCallback() {
						@Override
						public void onMessage(String message) {
							// pendingMobileNo is saved only once the server replies; the reply is
							// then handled as request type 13 so an OTP page can follow.
							pendingMobileNo = mobileNo;
							handleVerifyResult(message, 13);
							hideProgress();
						}

						@Override
						public void onError(Throwable throwable) {
							throwable.printStackTrace();
							hideProgress();
						}
					});
				}
				break;
			}
			// Same validation as login, but the reply is handled as type 14, which either asks for
			// an OTP or completes the link directly.
			case 12: {//link mobile
				final String mobileNo = mobileField.getText().toString();

				if (mobileNo.trim().length() == 0) {
					errorStr = getResources().getString(R.string.err_enter_mobileno, "your");
				} else if (mobileNo.trim().length() < 8) {
					errorStr = getResources().getString(R.string.err_enter_mobileno, "correct");
				} else {
					showProgress("");
					String verifyData = ApiClient.getInstance().buildActionBody("", 12);
					ServiceCaller.getInstance().mobileLink(serviceApi, verifyData, mobileNo, new MessageCallback() {
						@Override
						public void onMessage(String message) {
							pendingMobileNo = mobileNo;
							handleVerifyResult(message, 14);
							hideProgress();
						}

						@Override
						public void onError(Throwable throwable) {
							throwable.printStackTrace();
							hideProgress();
						}
					});
				}
				break;
			}
			// The OTP cases validate inside verifyOtp and set their own errors, so errorStr stays
			// null for them.
			case 13: verifyOtp(mobileField, "LOGIN", reqType);
			break;
			case 14: verifyOtp(mobileField, "LINK", reqType);
			break;
		}
		if(errorStr != null) mobileField.setError(errorStr);
	}


	/**
	 * Logs a parental-PIN creation event whose entry part is chosen by isSuccess; the context
	 * parameter is used instead of the field.
	 */
	public void logLinkEvent(Context context, boolean isSuccess) {

		if (AppConfig.isR21Playback) {
			FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation,
					FirebaseEventBundles.getInstance().buildEntryPointBundle(context, isSuccess? FirebaseEventBundles.EventNameParts.watchR21Success : FirebaseEventBundles.EventNameParts.watchR21Failure));
		}else {
			FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation, FirebaseEventBundles.getInstance().buildEntryPointBundle(context, isSuccess? FirebaseEventBundles.EventNameParts.watchR21Success : FirebaseEventBundles.EventNameParts.watchR21Failure));
		}
	}

	/**
	 * Inflates the dialog's root layout, binds the shared header and bottom views, creates the two
	 * API services used by every request, then renders the first page. It reads isBlackTheme, so
	 * setIsBlackTheme must be called beforehand to take effect.
	 */
	public View createView(){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_account_setting, null);

		// Both indicator images are bound here, but their container is hidden by updateMenuContent
		// on every page.
		settingIndicators = new ImageView[2];
		settingIndicators[0] = (ImageView) view.findViewById(R.id.setting_indicator_01);
		settingIndicators[1] = (ImageView) view.findViewById(R.id.setting_indicator_02);
		dividerView = view.findViewById(R.id.divider);
		topView = view.findViewById(R.id.top_view);
		bottomView = view.findViewById(R.id.bottom_view);

		mainLayout = (RelativeLayout) view.findViewById(R.id.main_rl);
		bottomButton = (Button) view.findViewById(R.id.btn_bottom);
		titleCenterLayout = (LinearLayout) view.findViewById(R.id.title_center_ll);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_ll);
		rightLayout = (LinearLayout) view.findViewById(R.id.right_ll);
		hiddenFrame = (FrameLayout) view.findViewById(R.id.hidden);
		hiddenText = (TextView) view.findViewById(R.id.hidden_text);
		contentLayout = (LinearLayout) view.findViewById(R.id.main_ll);
		topLayout = (LinearLayout) view.findViewById(R.id.top_ll);
		leftImage = (ImageView) view.findViewById(R.id.left_image);

		titleText = (TypefaceTextView) view.findViewById(R.id.title_text);
		rightText = (TypefaceTextView) view.findViewById(R.id.right_text);
		progressText = (TypefaceTextView)view.findViewById(R.id.progress_text);
		bottomFrame = (FrameLayout) view.findViewById(R.id.bottom_fl);
		termsText = (TextView) view.findViewById(R.id.tv_terms);
		policyText = (TextView) view.findViewById(R.id.tv_policy);

		// The services are created before any page is shown; the request methods use these fields
		// and assume they are set.
		miotvApiService = ApiClient.createService(context, AppConfig.apiPathUrl, MiotvApiService.class);
		serviceApi = ApiClient.createService(context, AppConfig.apiPathUrl, ServiceApi.class);

		termsText.setText(Html.fromHtml("<u>Terms of Service</u>"));
		policyText.setText(Html.fromHtml("<u>Privacy Policy</u>"));
		termsText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new WebViewDialog(context, AppConfig.termsAndConditionsUrl).show();
			}
		});
		policyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new WebViewDialog(context, AppConfig.dataProtectionUrl).show();
			}
		});

		// The black theme collapses the top and bottom spacer views to zero height and gives the
		// main layout weight 630 with a transparent background. The normal theme pins the bottom
		// button to the parent bottom, 50 dp tall with 20 dp side margins and a 45 dp bottom
		// margin.
		if(isBlackTheme) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			topView.setLayoutParams(params);
			bottomView.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params2.weight = 630;
			mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
			mainLayout.setLayoutParams(params2);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
			params.setMargins(DisplayUtils.dpToPx(context, 20), 0,
					DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 45));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bottomButton.setLayoutParams(params);
			mainLayout.setBackgroundColor(Color.parseColor("#C0C2C4"));
		}

		context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
		// One listener serves all pages and switches on menuType at tap time. Taps while
		// buttonState is 0 (a request in progress) are ignored, as are taps on pages with no case
		// here.
		bottomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (buttonState > 0) {
					switch (menuType) {
						case Menu.MENU_ACCOUNT_SETUP: {
							dialog.dismiss();
							break;
						}
						case Menu.MENU_DEVICE_MANAGE: {
							// The button text, not a separate flag, decides between authorizing
							// this device and closing, so the OKAY string resource and
							// updateBottomButton must stay in sync.
							if (!bottomButton.getText().equals(getResources().getString(R.string.OKAY))) {
								int networkType = MioTVUtils.getNetworkType(context);
								String networkStr = "";
								if (networkType == ConnectivityManager.TYPE_WIFI) {
									networkStr = "wifi";
								} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
									networkStr = "cellular";
								}
								String authData = ApiClient.getInstance().buildDeviceAuthBody(networkStr, "Y", AppConfig.deviceId, MioTVUtils.getDeviceModel());
								showProgress(getResources().getString(R.string.Authorizing_device));
								ServiceCaller.getInstance().homeDevice(serviceApi, authData, new MessageCallback() {
									@Override
									public void onMessage(String message) {
										String device_msg = ResponseParser.parseDeviceService(message);
										refreshDeviceList(device_msg);
										hideProgress();
									}

									@Override
									public void onError(Throwable throwable) {
										throwable.printStackTrace();
										hideProgress();
									}
								});
							} else {
								dialog.dismiss();
							}
							break;
						}
						case Menu.MENU_ITV_LOGIN: {
							// Login is blocked while getLoginLockMinutes returns a non-zero number
							// of minutes; for example 5 gives "Please try again 5 minutes later".
							int minute = MioTVUtils.getLoginLockMinutes(context);

							if (minute == 0) {
								submitCredentials(AccountCredentials.ACCOUNT_LOGIN);

							} else {
								Toast t = Toast.makeText(context, String.format("Please try again %s minutes later", minute), Toast.LENGTH_LONG);
								t.show();
							}
							break;
						}
						case Menu.MENU_RDVR_LOGIN: {

							// Both fields come from the remote-recording page, which binds
							// usernameField and pinField; another page may have rebound pinField
							// since.
							usernameValue = usernameField.getText().toString();
							pinValue = pinField.getText().toString();
							if (!TextUtils.isEmpty(pinValue) && !TextUtils.isEmpty(usernameValue)) {
								String pinData = ApiClient.getInstance().buildCredentialsBody(usernameValue, pinValue);
								// showProgress is not called before this request, and the failure
								// callback does not call hideProgress.
								RemoteServiceClient.getInstance().authenticateRdvrAccount(miotvApiService, pinData, new ResultCallback<Boolean, Throwable>() {
									@Override
									public void onFailure(Throwable throwable) {
										throwable.printStackTrace();
									}

									@Override
									public void onSuccess(Boolean result) {
										hideProgress();
										// On success the username and PIN are merged into the
										// stored account and the dialog returns to the settings
										// menu. On failure AppConfig.lastPlayedTitle is shown, set
										// to a default text first if empty.
										if (result) {
											AppConfig.isVodPlaying = true;
											updateAccountRecord(null, null, null, usernameValue, pinValue);
											Toast.makeText(context, "RDVR Authentication successful", Toast.LENGTH_LONG).show();
											menuType = Menu.MENU_ACCOUNT_SETUP;
											updateMenuContent();
											updateBottomButton();
										} else {
											if (AppConfig.lastPlayedTitle == null || "".equals(AppConfig.lastPlayedTitle)) {
												AppConfig.lastPlayedTitle = "RDVR Authentication failed";
											}
											showErrorDialog(context, AppConfig.lastPlayedTitle);
										}
									}
								});
							} else {
								Toast t = Toast.makeText(context, "Please fill in both fields.", Toast.LENGTH_LONG);
								t.show();
								return;
							}

							break;
						}
						case Menu.MENU_PASSWORD: {
							dialog.dismiss();
							break;
						}
						// With a known PIN status the form is submitted; with an empty status this
						// page shows no form and the button closes the dialog.
						case Menu.MENU_PARENTAL_PIN: {
							if (!TextUtils.isEmpty(AppConfig.parentalPinStatus)) {
								submitCredentials(AccountCredentials.ACCOUNT_PARENTAL_PIN);
							} else {
								dialog.dismiss();
							}
							break;
						}

						default: {
							break;
						}
					}
				}
			}
		});

		// The close label dismisses the dialog, and it also logs the login-success analytics event
		// when the bottom button reads "save" ignoring case.
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomButton.getText().toString().equalsIgnoreCase("save")) {
					AnalyticsUtils.trackLoginSuccess(shouldPopDialog, AppConfig.isLiveStreamActive);
				}
				dialog.dismiss();
			}
		});

		// First render: the page is built before the button is configured, as updateBottomButton
		// reads the page's views.
		updateMenuContent();

		if (isBlackTheme) {
			view.setBackgroundColor(Color.parseColor("#00000000"));
			bottomFrame.setBackgroundColor(Color.parseColor("#00000000"));

		}
		updateBottomButton();

		return view;
	}
	
	/**
	 * Rebuilds the header and content for menuType. Most branches inflate a fresh layout, bind the
	 * page's fields (replacing references from the previous page) and swap it into contentLayout;
	 * the password and empty-PIN branches start another screen instead. Call updateBottomButton
	 * afterwards.
	 */
	public void updateMenuContent() {
		// Tag 0 routes the back image through menuClickListener to the settings menu.
		leftImage.setTag(0);
		leftImage.setOnClickListener(menuClickListener);
		// The back image is hidden on the settings menu itself and on the PIN page when no PIN
		// status exists.
		if (menuType > 0) {
			leftImage.setVisibility(View.VISIBLE);
			if (menuType == Menu.MENU_PARENTAL_PIN && TextUtils.isEmpty(AppConfig.parentalPinStatus)) {
				leftImage.setVisibility(View.GONE);
			}
		} else {
			leftImage.setVisibility(View.GONE);
		}
		indicatorLayout.setVisibility(View.GONE);
		if (isBlackTheme) {
			topLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		}

		LinearLayout layout = null;
		switch (menuType) {
			case Menu.MENU_ACCOUNT_SETUP: {
				termsText.setVisibility(View.INVISIBLE);
				policyText.setVisibility(View.INVISIBLE);
				titleText.setText(getResources().getString(R.string.accounts_setup));
				rightText.setVisibility(View.VISIBLE);
				// The menu icons are rebound to views in this freshly inflated layout, which
				// updateBottomButton then shows or hides.
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_0, null);
				menu1Icon = (ImageView) layout.findViewById(R.id.img_menu1_01);
				menu2Icon = (ImageView) layout.findViewById(R.id.img_menu2_01);
				pinMenuIcon = (ImageView) layout.findViewById(R.id.img_pin_menu);
				menu3Icon = (ImageView) layout.findViewById(R.id.img_menu3_01);
				menu4Icon = (ImageView) layout.findViewById(R.id.img_menu4_01);
				updateMobileIcon = (ImageView) layout.findViewById(R.id.img_update_mobile_no);
				((ImageView) layout.findViewById(R.id.img_menu1_02)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PromptDialog(context, 11).show3();
					}
				});
				((ImageView) layout.findViewById(R.id.img_menu2_02)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PromptDialog(context, 12).show3();
					}
				});
				((ImageView) layout.findViewById(R.id.img_menu3_02)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PromptDialog(context, 13).show3();
					}
				});
				((ImageView) layout.findViewById(R.id.img_menu4_02)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PromptDialog(context, 14).show3();
					}
				});
				// Each row's tag names the page menuClickListener opens: the first row opens
				// mobile login, not the ID/TV form.
				RelativeLayout menu1Layout = (RelativeLayout) layout.findViewById(R.id.rl_menu1);
				menu1Layout.setTag(Menu.MENU_MOBILE_LOGIN);
				menu1Layout.setOnClickListener(menuClickListener);
				RelativeLayout menu2Layout = (RelativeLayout) layout.findViewById(R.id.rl_menu2);
				menu2Layout.setTag(Menu.MENU_DEVICE_MANAGE);
				menu2Layout.setOnClickListener(menuClickListener);
				RelativeLayout pinMenuLayout = (RelativeLayout) layout.findViewById(R.id.rl_pin_menu);
				pinMenuLayout.setTag(Menu.MENU_PARENTAL_PIN);
				pinMenuLayout.setOnClickListener(menuClickListener);
				RelativeLayout updateMobileLayout = (RelativeLayout) layout.findViewById(R.id.rl_update_mobile_no);
				updateMobileLayout.setTag(Menu.MENU_UPDATE_MOBILENO);
				updateMobileLayout.setOnClickListener(menuClickListener);
				RelativeLayout menu3Layout = (RelativeLayout) layout.findViewById(R.id.rl_menu3);
				menu3Layout.setTag(Menu.MENU_LINKED_INFO);
				// This row does not use menuClickListener; with an active stream it opens remote
				// recording in mode 2 when RDVR is enabled and mode 1 otherwise, and any exception
				// from the check is printed.
				menu3Layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppConfig.isLiveStreamActive) {
							try {
								if (MioTVUtils.isRdvrEnabled(context)) {
									MioTVGO.instance.openRemoteRecording(2);
								} else {
									MioTVGO.instance.openRemoteRecording(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, getResources().getString(R.string.setting_msg_15), Toast.LENGTH_LONG).show();
						}
					}
				});
				RelativeLayout menu4Layout = (RelativeLayout) layout.findViewById(R.id.rl_menu4);
				menu4Layout.setTag(Menu.MENU_RDVR_LOGIN);
				menu4Layout.setOnClickListener(menuClickListener);
				RelativeLayout menu5Layout = (RelativeLayout) layout.findViewById(R.id.rl_menu5);
				menu5Layout.setOnClickListener(menuClickListener);
				menu5Layout.setTag(Menu.MENU_PASSWORD);
				menu1Layout.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				menu2Layout.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				menu3Layout.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				menu4Layout.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				menu5Layout.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				// The previous page's views are removed before the new layout is added, so only
				// one page is shown at a time.
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				bottomButton.setText(getResources().getString(R.string.OKAY));
				break;
			}
			case Menu.MENU_ITV_LOGIN: {
				termsText.setVisibility(View.VISIBLE);
				policyText.setVisibility(View.VISIBLE);
				titleText.setText(getResources().getString(R.string.Account_Details));
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_1, null);
				ImageView helpImage = (ImageView) layout.findViewById(R.id.img_help);
				TextView helpText = (TextView) layout.findViewById(R.id.text_help);
				idField = (TypefaceEditText) layout.findViewById(R.id.etext_idno);
				tvNoField = (TypefaceEditText) layout.findViewById(R.id.etext_tvno);
				accountLoginText = (TypefaceTextView) layout.findViewById(R.id.account_login_text);
				// The intro text differs only by whether the stored account already has both an
				// identity number and an IPTV number.
				if (AppConfig.accountInfo != null && !TextUtils.isEmpty(AppConfig.accountInfo.getIdentityNo())
						&& !TextUtils.isEmpty(AppConfig.accountInfo.getIptvNo())) {
					accountLoginText.setText(context.getText(R.string.already_login));
				} else {
					accountLoginText.setText(getResources().getText(R.string.setting_msg_01));
				}
				// Focus on either field shows the keyboard hint once when the alert is enabled and
				// a custom keyboard is active.
				idField.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context)
								&& !AppConfig.deviceHintShown) {
							showDeviceHint();
						}
					}
				});
				tvNoField.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context)
								&& !AppConfig.deviceHintShown) {
							showDeviceHint();
						}
					}
				});
				MioTVUtils.disableTextSelection(idField);
				MioTVUtils.disableTextSelection(tvNoField);
				autofillButton = (Button) layout.findViewById(R.id.autofill);
				// Autofill requests the TV number for the typed identity number.
				// AppConfig.autofillCount allows 3 attempts, and the button is hidden after the
				// third; an empty identity field also uses up an attempt.
				autofillButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = AppConfig.autofillCount;
						// Example: count 2 passes, is raised to 3, and after the attempt the
						// button is hidden; count 3 makes later taps do nothing.
						if (count < 3) {
							AppConfig.autofillCount = count + 1;
							if (!TextUtils.isEmpty(idField.getText().toString())) {
								String id = idField.getText().toString();
								int networkType = MioTVUtils.getNetworkType(context);
								String networkStr = "";
								if (networkType == ConnectivityManager.TYPE_WIFI) {
									networkStr = "wifi";
								} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
									networkStr = "cellular";
								}
								showProgress(" ");
								String autofillData = ApiClient.getInstance().buildIdentityBody(id, networkStr);
								ServiceCaller.getInstance().homeAutofill(serviceApi, autofillData, new MessageCallback() {
									@Override
									public void onMessage(String message) {
										// A non-empty reply fills the TV number, hides the button
										// and masks both fields; an empty reply shows a prompt
										// instead.
										if (!TextUtils.isEmpty(message)) {
											autofillButton.setVisibility(View.GONE);
											tvNoField.setText(message);
											idField.setTransformationMethod(PasswordTransformationMethod.getInstance());
											tvNoField.setTransformationMethod(PasswordTransformationMethod.getInstance());
										} else {
											new PromptDialog(context, 31).show3();
										}
										hideProgress();
										if (AppConfig.autofillCount == 3) {
											autofillButton.setVisibility(View.GONE);
										}
									}

									@Override
									public void onError(Throwable throwable) {
										hideProgress();
										throwable.printStackTrace();
									}
								});
							} else {
								new PromptDialog(context, 31).show3();
								if (AppConfig.autofillCount == 3) {
									autofillButton.setVisibility(View.GONE);
								}
							}
						}
					}
				});
				// When a stored account has values, both fields are set to empty rather than
				// filled in.
				SQLiteDatabase dbm = DatabaseHelper.getDatabase(context);
				AccountVO account = DatabaseHelper.getAccount(dbm);
				dbm.close();
				if (account != null) {
					if (account.getIdentityNo() != null && !"".equals(account.getIdentityNo())) {
						account.getIdentityNo();
						idField.setText("");
					}
					if (account.getIptvNo() != null && !"".equals(account.getIptvNo())) {
						account.getIptvNo();
						tvNoField.setText("");
					}
				}
				View.OnClickListener helpTextListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PromptDialog(context, 1).show3();
					}
				};
				// The popup is placed at the tapped icon's screen coordinates with bottom gravity.
				helpImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog popup = new WebPopupDialog(context, R.style.PopupDialog);
						Window window = popup.getWindow();
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						params.gravity = Gravity.BOTTOM;
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						params.x = location[0];
						params.y = location[1];
						window.setAttributes(params);
						popup.setCanceledOnTouchOutside(true);
						popup.show();
					}
				});
				helpText.setOnClickListener(helpTextListener);
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				bottomButton.setText(getResources().getString(R.string.SAVE));
				break;
			}
			// Builds the device list and binds the status views that updateBottomButton later
			// shows or hides; theming must follow the binding.
			case Menu.MENU_DEVICE_MANAGE: {
				termsText.setVisibility(View.INVISIBLE);
				policyText.setVisibility(View.INVISIBLE);
				titleText.setText(getResources().getString(R.string.In_Home_Multi_Screen));
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_2, null);
				deviceListView = (ListView) layout.findViewById(R.id.device_list);
				deviceNumText = (TypefaceTextView) layout.findViewById(R.id.device_num);
				// Example: 1 device in the list and castStatusCode "2" produce " 1 of 2 devices".
				deviceNumText.setText(" " + AppConfig.castDeviceList.size() + " of " + AppConfig.castStatusCode + " devices");
				quotaStatusLayout = (LinearLayout) layout.findViewById(R.id.device_quota_status);
				inHome0Text = (TypefaceTextView) layout.findViewById(R.id.inhome_0_text);
				inHome1Text = (TypefaceTextView) layout.findViewById(R.id.inhome_1_text);
				inHome2Layout = (RelativeLayout) layout.findViewById(R.id.inhome_2_rl);
				inHome3Layout = (RelativeLayout) layout.findViewById(R.id.inhome_3_rl);
				inHome4Layout = (RelativeLayout) layout.findViewById(R.id.inhome_4_rl);
				inhome2Text1 = (TypefaceTextView) layout.findViewById(R.id.inhome_2_rl_text1);
				inhome2Text2 = (TypefaceTextView) layout.findViewById(R.id.inhome_2_rl_text2);
				inhome2Text3 = (TypefaceTextView) layout.findViewById(R.id.inhome_2_rl_text3);
				inhome3Text1 = (TypefaceTextView) layout.findViewById(R.id.inhome_3_rl_text1);
				inhome3Text2 = (TypefaceTextView) layout.findViewById(R.id.inhome_3_rl_text2);
				inhome3Text3 = (TypefaceTextView) layout.findViewById(R.id.inhome_3_rl_text3);
				inhome4Text1 = (TypefaceTextView) layout.findViewById(R.id.inhome_4_rl_text1);
				inhome4Text2 = (TypefaceTextView) layout.findViewById(R.id.inhome_4_rl_text2);
				inhome4Text3 = (TypefaceTextView) layout.findViewById(R.id.inhome_4_rl_text3);
				inhome4Text4 = (TypefaceTextView) layout.findViewById(R.id.inhome_4_rl_text4);
				quotaStatusText1 = (TypefaceTextView) layout.findViewById(R.id.device_quota_status_text1);
				quotaStatusText2 = (TypefaceTextView) layout.findViewById(R.id.device_quota_status_text2);
				applyTextTheme();
				deviceAdapter = new DeviceAdapter(context, AppConfig.castDeviceList, isBlackTheme, deviceRemoveListener);
				deviceListView.setAdapter(deviceAdapter);
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				bottomButton.setText(getResources().getString(R.string.AUTHORISE_THIS_DEVICE));
				break;
			}
			case Menu.MENU_RDVR_LOGIN: {
				termsText.setVisibility(View.INVISIBLE);
				policyText.setVisibility(View.INVISIBLE);
				titleText.setText(getResources().getString(R.string.Remote_Recording_Setup));
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_4, null);
				usernameField = (TypefaceEditText) layout.findViewById(R.id.etext_username);
				pinField = (TypefaceEditText) layout.findViewById(R.id.etext_pin);
				((TypefaceTextView) layout.findViewById(R.id.setting_msg))
						.setText(Html.fromHtml(getResources().getString(R.string.setting_msg_14)));
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				bottomButton.setText(getResources().getString(R.string.DONE));
				break;
			}
			// This page inflates no layout. With an active stream the cast account is fetched and
			// another screen opens from the result; otherwise the phone account dialog is shown
			// and this dialog is dismissed.
			case Menu.MENU_PASSWORD: {
				AppConfig.castStatusText = "";
				// The fetch reads AppConfig.accountInfo directly, so it must be non-null whenever
				// the stream is active.
				if (AppConfig.isLiveStreamActive) {
					AppConfig.castClient.fetchAccount(context, new ResultCallback() {
						@Override
						public void onFailure(Object error) {
							Toast.makeText(context, AppConfig.castErrorMessage, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(Object result) {
							CastCatalogVO catalog = (CastCatalogVO) result;
							// An empty subscription list shows the error in an alert; a catalog
							// with non-blank code and language opens the change-email screen with
							// the code as the email; anything else opens registration.
							if (AppConfig.castSubscriptionList.size() == 0) {
								new AlertDialog.Builder(context)
										.setTitle(context.getResources().getText(R.string.subscribe_title))
										.setMessage(AppConfig.castErrorMessage)
										.setNegativeButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int which) {
												dialogInterface.dismiss();
											}
										}).setCancelable(false).show();
							} else if (!catalog.getCode().trim().equals("") && !catalog.getLanguage().toString().trim().equals("")) {
								Intent intent = new Intent(context, ChangeEmailPWActivity.class);
								intent.putExtra("email", catalog.getCode().toString());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, EmailRegistActivity.class);
								intent.putExtra("itemVO", new SubPageItemsVO());
								context.startActivity(intent);
							}
						}
					}, true, "", "", "", "PT", AppConfig.accountInfo.getIptvNo(), AppConfig.accountInfo.getIdentityNo());
				} else {
					// dialog must already be set by showAccountDialog, since it is dismissed right
					// after the other dialog is shown.
					new DialogAccountSettingPhone(context).showAccountDialog();
					dialog.dismiss();
				}
				break;
			}
			// Without a PIN status this page is not shown; instead a settings item is opened, with
			// taps less than 1000 ms apart dropped. The early return also skips the theme step at
			// the end, where layout would still be null.
			case Menu.MENU_PARENTAL_PIN: {
				if (TextUtils.isEmpty(AppConfig.parentalPinStatus)) {
					// ignore repeated taps within one second
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
						return;
					}
					lastClickTime = SystemClock.elapsedRealtime();
					MioTVGO.instance.openSettingsItem(9);
					break;
				}
				termsText.setVisibility(View.INVISIBLE);
				policyText.setVisibility(View.INVISIBLE);
				titleText.setText(getResources().getString(R.string.pin_r21_title));
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_pin, null);
				accountLoginText = (TypefaceTextView) layout.findViewById(R.id.account_login_text);
				accountLoginText.setText(context.getText(R.string.already_pin));
				tvNoField = (TypefaceEditText) layout.findViewById(R.id.etext_tvno);
				pinField = (TypefaceEditText) layout.findViewById(R.id.etext_pinno);
				// Both fields accept digits only and display masked; the PIN is capped at 4
				// characters, which submitCredentials relies on.
				tvNoField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				tvNoField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
				pinField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
				tvNoField.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
				pinField.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
				pinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
				MioTVUtils.disableTextSelection(tvNoField);
				MioTVUtils.disableTextSelection(pinField);
				RelativeLayout tvNoLayout = (RelativeLayout) layout.findViewById(R.id.rl_tvno);
				RelativeLayout pinLayout = (RelativeLayout) layout.findViewById(R.id.rl_pin);
				tvNoLayout.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				pinLayout.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				tvNoField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				pinField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				bottomButton.setText(getResources().getString(R.string.SAVE));
				break;
			}
			// The mobile number is typed into idField, so idField holds a mobile number on this
			// page; DONE on the keyboard acts as a tap on the login button.
			case Menu.MENU_MOBILE_LOGIN: {
				termsText.setVisibility(View.GONE);
				policyText.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.Account_Details));
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_login_via, null);
				accountLoginText = (TypefaceTextView) layout.findViewById(R.id.account_login_text);
				idField = (TypefaceEditText) layout.findViewById(R.id.et_mobileno);
				ScrollView scrollView = (ScrollView) layout.findViewById(R.id.scrollView7);
				mobileNoHintText = (TypefaceTextView) layout.findViewById(R.id.tv_hint_mobileno_register);
				faqHintText = (TypefaceTextView) layout.findViewById(R.id.tv_hint_faq_info);
				accountLoginText.setText(getResources().getText(R.string.link_enter_mobile));
				mobileNoHintText.setText(getResources().getText(R.string.link_mobile_not_register));
				idField.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context)
								&& !AppConfig.deviceHintShown) {
							showDeviceHint();
						}
					}
				});
				setupFaqLink();
				MioTVUtils.disableTextSelection(idField);
				idField.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// The listener reads loginButton when it fires, and loginButton is assigned just
				// below, before any key event can arrive.
				idField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							loginButton.performClick();
							return true;
						}
						return false;
					}
				});
				loginButton = (Button) layout.findViewById(R.id.btn_login);
				iptvLoginButton = (Button) layout.findViewById(R.id.btn_login_via_iptv);
				loginButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleMobileAction(idField, 11);
					}
				});
				iptvLoginButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switching to the ID/TV form rebinds idField and tvNoField to that page's
						// fields.
						menuType = Menu.MENU_ITV_LOGIN;
						updateMenuContent();
						updateBottomButton();
					}
				});
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				bottomButton.setVisibility(View.GONE);
				break;
			}
			// Links a mobile number: the link button is disabled until the terms box is checked,
			// and the intro text depends on whether a number is already linked and whether linking
			// may be skipped.
			case Menu.MENU_UPDATE_MOBILENO: {
				termsText.setVisibility(View.GONE);
				policyText.setVisibility(View.GONE);
				bottomButton.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.Account_Details));
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_login_via, null);
				accountLoginText = (TypefaceTextView) layout.findViewById(R.id.account_login_text);
				idField = (TypefaceEditText) layout.findViewById(R.id.et_mobileno);
				mobileNoHintText = (TypefaceTextView) layout.findViewById(R.id.tv_hint_mobileno_register);
				faqHintText = (TypefaceTextView) layout.findViewById(R.id.tv_hint_faq_info);
				loginButton = (Button) layout.findViewById(R.id.btn_login);
				iptvLoginButton = (Button) layout.findViewById(R.id.btn_login_via_iptv);
				termsPrivacyLayout = (LinearLayout) layout.findViewById(R.id.ll_terms_privacy);
				termsCheckBox = (CheckBox) layout.findViewById(R.id.cb_terms);
				linkableText = (TextView) layout.findViewById(R.id.tv_linkable);
				idField.setHint(getResources().getString(R.string.lbl_MobileNumber));
				setupPrivacyLink();
				// A linked flag with a known number inserts that number into the message;
				// otherwise the generic prompt is used.
				if (AppConfig.isSubtitleOn && !TextUtils.isEmpty(AppConfig.linkedMobileNo)) {
					if (AppConfig.canSkipMobileNumberLink) {
						accountLoginText.setText(String.format(getResources().getString(R.string.linked_mobile_verify_skip), AppConfig.linkedMobileNo));
					} else {
						accountLoginText.setText(String.format(getResources().getString(R.string.linked_mobile_verify), AppConfig.linkedMobileNo));
					}
				} else {
					if (AppConfig.canSkipMobileNumberLink) {
						accountLoginText.setText(getResources().getString(R.string.link_enter_mobile_verify_skip));
					} else {
						accountLoginText.setText(getResources().getString(R.string.link_enter_mobile_verify));
					}
				}
				loginButton.setText(getResources().getString(R.string.link_mobile));
				idField.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// DONE only submits when the terms box is checked, matching the disabled state of
				// the button.
				idField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE && termsCheckBox.isChecked()) {
							loginButton.performClick();
							return true;
						}
						return false;
					}
				});
				// When no number is linked and skipping is not allowed, both the close label and
				// the back image are hidden, leaving linking as the only way forward.
				if (!AppConfig.isSubtitleOn && !AppConfig.canSkipMobileNumberLink) {
					rightText.setVisibility(View.GONE);
					leftImage.setVisibility(View.GONE);
				}
				idField.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context)
								&& !AppConfig.deviceHintShown) {
							showDeviceHint();
						}
					}
				});
				MioTVUtils.disableTextSelection(idField);
				// Checking the box enables the button and installs the link action (type 12);
				// unchecking only disables clicks, leaving the installed listener in place.
				termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_selector));
							loginButton.setClickable(true);
							loginButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									handleMobileAction(idField, 12);
								}
							});
						} else {
							loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_selector_light_red));
							loginButton.setClickable(false);
						}
					}
				});
				faqHintText.setVisibility(View.GONE);
				mobileNoHintText.setVisibility(View.GONE);
				iptvLoginButton.setVisibility(View.GONE);
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				break;
			}
			// Reuses the mobile layout for OTP entry; the submit button verifies as login (13) or
			// link (14) according to otpForLogin, set by handleVerifyResult.
			case Menu.MENU_ASK_OTP: {
				termsText.setVisibility(View.GONE);
				policyText.setVisibility(View.GONE);
				bottomButton.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.Account_Details));
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_login_via, null);
				accountLoginText = (TypefaceTextView) layout.findViewById(R.id.account_login_text);
				idField = (TypefaceEditText) layout.findViewById(R.id.et_mobileno);
				mobileNoHintText = (TypefaceTextView) layout.findViewById(R.id.tv_hint_mobileno_register);
				faqHintText = (TypefaceTextView) layout.findViewById(R.id.tv_hint_faq_info);
				loginButton = (Button) layout.findViewById(R.id.btn_login);
				iptvLoginButton = (Button) layout.findViewById(R.id.btn_login_via_iptv);
				idField.setHint(getResources().getString(R.string.link_enter_otp));
				loginButton.setText(getResources().getText(R.string.link_submit));
				accountLoginText.setText(getResources().getText(R.string.link_otp_sent));
				idField.setImeOptions(EditorInfo.IME_ACTION_DONE);
				MioTVUtils.disableTextSelection(idField);
				loginButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleMobileAction(idField, otpForLogin ? 13 : 14);
					}
				});
				mobileNoHintText.setText(getResources().getString(R.string.receive_otp));
				faqHintText.setText(getResources().getString(R.string.go_back_from_otp));
				iptvLoginButton.setVisibility(View.GONE);
				contentLayout.removeAllViews();
				contentLayout.addView(layout);
				break;
			}
			default:
				break;
		}

		// Black theme makes the page background transparent; layout is null for the pages that
		// inflate nothing.
		if (layout != null && isBlackTheme) {
			layout.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}

	/**
	 * Deauthorizes the given device by sending the device request with flag "N" instead of "Y".
	 * The reply refreshes the list and count through refreshDeviceList.
	 */
	public void removeDevice(CastDevice device) {
		int networkType = MioTVUtils.getNetworkType(context);
		String networkStr = "";
		if (networkType == ConnectivityManager.TYPE_WIFI) {
			networkStr = "wifi";
		} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
			networkStr = "cellular";
		}
		// The body carries the current network type: "wifi", "cellular", or empty for any other
		// type.
		String authData = ApiClient.getInstance().buildDeviceAuthBody(networkStr, "N", device.getDeviceId(), MioTVUtils.getDeviceModel());
		showProgress(getResources().getString(R.string.Removing_device));
		ServiceCaller.getInstance().homeDevice(serviceApi, authData, new MessageCallback() {
			@Override
			public void onMessage(String message) {
				String device_msg = ResponseParser.parseDeviceService(message);
				refreshDeviceList(device_msg);
				hideProgress();
			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
				hideProgress();
			}
		});

	}

	/**
	 * Entry point: builds the view and shows it in a new dialog stored in the static field, sized
	 * to AppConfig.screenWidthPx by AppConfig.screenHeightPx.
	 */
	public void showAccountDialog(){
		View dialogView = createView();
		dialog = new Dialog(context, R.style.tourDialogTheme);
		// The dialog width and height are taken from AppConfig.screenWidthPx and
		// AppConfig.screenHeightPx.
		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(AppConfig.screenWidthPx, AppConfig.screenHeightPx));
		// Back does not close the dialog; it closes only through the buttons that call dismiss().
		dialog.setCancelable(false);
		// FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
		// displays while the dialog is shown.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		dialog.show();
	}

	/**
	 * Must be called before showAccountDialog, because createView and the page builders read
	 * isBlackTheme when they run.
	 */
	public void setIsBlackTheme(boolean isBlackTheme) {
		this.isBlackTheme = isBlackTheme;
	}
}
