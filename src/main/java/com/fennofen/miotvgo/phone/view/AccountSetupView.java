/*
 * Runs a multi-step account setup screen inside a scroll area. It opens on a services tab where
 * the user picks streaming or recording. Both paths show a login form for the identity type,
 * identity number and IPTV number. The recording path then continues to a username/PIN form, and
 * both paths end on a done screen. Every button goes through onClick, including the stream and
 * record buttons forwarded by ServicesView. The inner views write shared fields (inflater,
 * idSpinner, idEdit, loginView, firstEdit, account) that the save methods read later, so
 * ServicesView has to be built first and each save needs its form built. Saving checks the account
 * on a background task, stores it in the local database, and then clears the cached
 * recommendations.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.DetailsFragmentPhoneActivity;
import com.fennofen.miotvgo.phone.activity.PlayerDetailPhoneActivity;
import com.fennofen.miotvgo.phone.fragment.FragFootballPhone;
import com.fennofen.miotvgo.phone.fragment.FragHomePhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.fragment.FragTVPhone;
import com.fennofen.miotvgo.phone.fragment.FragViewMorePhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.PopupDialog;

public class AccountSetupView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so the inner views, the background tasks and DvrAuthCallback can reach it after
     * construction.
     */
    Context context;
    /**
     * Null when the screen is opened from the main screen; "highlight" or "playerdetail" picks
     * which host closes the dialog; navigateAfterSetup does nothing unless it is empty.
     */
    private String source;
    private LayoutInflater inflater;

    private ImageButton closeButton;
	LayoutParams contentParams;

    /**
     * Static, so the count is shared by every instance and survives reopening the screen;
     * saveAccount is blocked once it reaches 5.
     */
    private static int failedSaveCount = 0;
    /**
     * streamSetup is true for the streaming path and false for recording. It decides whether Next
     * finishes or opens the DVR form, and which dots and texts the inner views show.
     */
    private boolean setupDone, streamSetup;
    /**
     * When true, cancel, close and done dismiss the QuizVotePopup instead of a host dialog.
     */
    private boolean inPopup = false;
    /**
     * Bound to the looper of the thread that builds the view; it runs DVR authentication and the
     * five-minute unlock timer.
     */
    private Handler handler = new Handler();
    /**
     * Last account read from the database by an inner view or by saveAccountDetails; the login
     * form's change listeners compare user input against it.
     */
    private AccountVO account;

    /**
     * Full-screen loading overlay, created once in initViews and shown only while an account is
     * being checked.
     */
    protected PopupWindow loadingPopup;
	/**
	 * Anchor for showing loadingPopup; set each time an AccountLoginView is built.
	 */
	private View loginView;
    private LinearLayout twoDots;
    private LinearLayout threeDots;
    
    ScrollView scrollBody;
    private Button servicesButton;
    private Button streamButton;
    private Button recordButton;
    Button dvrBackButton;
    Button cancelButton;
    Button backButton;
    Button saveButton;
    Button nextButton;
    Button doneButton;
    private Spinner idSpinner;
    private EditText idEdit;
    private EditText iptvEdit;
    private EditText firstEdit;
    private EditText secondEdit;
	Button saveDvrButton;
	MiotvApiService remoteService;
	SharedPreferences prefs;
    /**
     * Holds the text for the toast after a successful DVR setup; failure paths overwrite it with
     * their error text.
     */
    String message;
    private ImageView clearFirstButton;
	private ImageView clearIptvButton;
	private ImageView clearSecondButton;
	private ImageView clearIdButton;

    /**
     * Back is always consumed: it closes the secondary dialog if one is open, otherwise the main
     * dialog, and returns true so the key goes no further.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (AppConfig.secondaryDialogOpen) {
                    MioTVGOPhone.instance.dismissCurrentDialog();
                } else {
                    MioTVGOPhone.instance.closeDialog();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Each constructor sets context (and source or inPopup where given) before initViews, which
     * inflates the layout and shows the services tab.
     */
    public AccountSetupView(Context context, boolean fromLive) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public AccountSetupView(Context context, boolean fromLive, String src) {
        super(context);
        this.context = context;
        this.source = src;
        initViews();
    }
    
    public AccountSetupView(Context context, boolean fromLive, boolean inPopup) {
        super(context);
        this.context = context;
        this.inPopup = inPopup;
        initViews();
    }

    /**
     * Before setup is done this only swaps Save for Next. Afterwards it replaces the content with
     * AccountDoneView and leaves Done as the only visible button.
     */
    private void updateStepVisibility() {
        if (setupDone == false) {
            nextButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        } else {
            scrollBody.removeAllViews();
            scrollBody.addView(new AccountDoneView(context), contentParams);
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            saveDvrButton.setVisibility(View.GONE);
            dvrBackButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns silently if no login form has been built yet. The identity type comes from the
     * spinner position used as an index into AppConfig.reminderList, which works because the
     * spinner adapter is built from that same list.
     */
    private void saveAccount(View v, boolean showHelp) {
        if (idSpinner == null || idEdit == null || iptvEdit == null) return;
        int spinnerPos = idSpinner.getSelectedItemPosition();
        final String identityType = AppConfig.reminderList.get(spinnerPos).getName();
        final String identityNo = idEdit.getText().toString();
        final String iptvNo = iptvEdit.getText().toString();

        // The trim makes whitespace-only input count as empty; the error is shown on the field and
        // nothing is sent.
        if (identityNo.trim().equals("")) {
            idEdit.setError(getResources().getString(R.string.err_id_num_empty));
            return;
        }

        if (iptvNo.trim().equals("")) {
            iptvEdit.setError(getResources().getString(R.string.err_iptv_num_empty));
            return;
        }

        // onPreExecute and onPostExecute run on the UI thread around the network work in
        // doInBackground, so the overlay is shown before the request starts and dismissed after
        // the result arrives.
        AsyncTask<Void, Void, Boolean> saveAccountTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

                // A fully transparent background lets the popup cover the screen while the content
                // underneath stays visible.
                ColorDrawable cd = new ColorDrawable(0x00000000);
                loadingPopup.setBackgroundDrawable(cd);
                loadingPopup.setTouchable(true);
                loadingPopup.setFocusable(true);
                loadingPopup.setOutsideTouchable(true);
                loadingPopup.showAtLocation(loginView, Gravity.CENTER, 0, 0); 
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
                // Network type 0 is sent as "cellular" and 1 as "wifi"; any other value is sent as
                // an empty string.
                String networkType = "";
                int networkTypeInt = MioTVUtils.getNetworkType(context);
                switch (networkTypeInt) {
                    case 0:
                        networkType = "cellular";
                        break;
                    case 1:
                        networkType = "wifi";
                        break;
                }
                MioTVUtils.encryptString(identityNo, "ENCRYPTION_KEY_PLACEHOLDER");
                String response = RemoteApi.validateAccount(identityType, identityNo, iptvNo, networkType, identityNo);
                // The parsed login response alone decides success; the device registration below
                // does not change the returned value.
                boolean isSuccess = ResponseParser.parseLoginResponse(response, true);
                if (isSuccess) {
                    // The device is registered only on wifi and only for in-home subscribers,
                    // using the same identity details.
                    if (networkTypeInt == 1) {
                        if (AppConfig.currentUser.isInHomeSubscriber()) {
                            response = RemoteApi.registerDevice(identityType, identityNo,
                                    iptvNo, networkType);
                            ResponseParser.parseCheckInResponse(response);
                        }
                    }
                }
                return isSuccess;
			}
			
			@Override
			protected void onPostExecute(Boolean success) {
				// The user's roles are copied into AppConfig.sportsTeamIds, and the details are
				// stored in the background. setupDone is false here, because the Save click clears
				// it, so updateStepVisibility only swaps Save back to Next.
				if (success) {
					AppConfig.accountSaved = true;
					AppConfig.sportsTeamIds = AppConfig.currentUser.getRoles();

					saveAccountDetails(identityType, identityNo, iptvNo, null, null);

					updateStepVisibility();
					Toast.makeText(context, "Account details saved successfully.", Toast.LENGTH_LONG).show();
                    navigateAfterSetup();

                    MioTVGOPhone.refreshAccountIcons();

				} else {
					// Each failed check raises the shared counter; the fifth failure makes later
					// Save clicks hit the lockout branch in onClick.
					failedSaveCount = failedSaveCount + 1;
					message = "We are sorry. The IPTV account number you have entered is not found in our database.";
					showErrorDialog(context, message);
				}

                // Dismissed after both success and failure.
                loadingPopup.dismiss();
			}
		};
		
		saveAccountTask.execute(null, null, null);
    }

    /**
     * Runs inside saveAccountDetails' background task. It blanks both recommendation dates and
     * drops the "CH" and "MOV" caches so that data is fetched again for the new account.
     */
    private void clearUserData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppConfig.lastChannelRecommendDateKey, "");
        editor.putString(AppConfig.lastMovieRecommendDateKey, "");
        editor.apply();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        DatabaseHelper.clearCache(db, "CH");
        // The database is reopened if clearing the first cache left it closed, so the second clear
        // has an open handle.
        if (!db.isOpen()) db = DatabaseHelper.getDatabase(context);
        DatabaseHelper.clearCache(db, "MOV");
    }

    /**
     * The clear icon is visible only while its field has focus; tapping it empties the field,
     * which also fires that field's change listener.
     */
    private void bindClearButton(final EditText ed, final ImageView bt) {
		ed.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				bt.setVisibility(b ? View.VISIBLE : View.GONE);
			}
		});
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ed.setText("");
			}
		});
	}

    /**
     * Only acts when no source is set. It refreshes whichever fragment is visible: TV reloads
     * channels for the current day period, home reopens screen 0, view-more reopens screen 19 only
     * if a pending SubPageVO exists, football opens screen 11 with no payload or a String payload,
     * and SVOD details rebind. Any other fragment is left as is.
     */
    private void navigateAfterSetup() {
        if (TextUtils.isEmpty(source)){
            Fragment vf = MioTVGOPhone.visibleFragment;
            if (vf instanceof FragTVPhone) {
                int pos = DateTimeHelper.getDayPeriod();
                ((FragTVPhone) MioTVGOPhone.visibleFragment).loadChannels(pos, false);
            } else if (vf instanceof FragHomePhone) {
                MioTVGOPhone.openScreen(0, null);
            } else if (vf instanceof FragViewMorePhone) {
                Object pendingPayload = MioTVGOPhone.instance.pendingPayload;
                if (pendingPayload != null && pendingPayload instanceof SubPageVO) {
                    MioTVGOPhone.openScreen(19, pendingPayload);
                }
            } else if (vf instanceof FragFootballPhone) {
                Object pendingPayload = MioTVGOPhone.instance.pendingPayload;
                if (pendingPayload == null) {
                    MioTVGOPhone.openScreen(11, null);
                } else {
                    if (pendingPayload != null && pendingPayload instanceof String) {
                        MioTVGOPhone.openScreen(11, pendingPayload);
                    }
                }
            } else if (vf instanceof FragSVODDetailPhone) {
                ((FragSVODDetailPhone) vf).bindDetails();
            }
        }
    }
    
	/**
	 * Static so DvrAuthCallback can call it. The dialog closes through OK or back, but not by
	 * touching outside it.
	 */
	public static void showErrorDialog(Context context, String message) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.qa_non_subscreibed);

		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		msg.setText(message);
		
		Button okButton = (Button) dialog.findViewById(R.id.btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}
    
    /**
     * Loads the device, session and token fields from preferences only where AppConfig still has
     * them null or empty, so values already in memory win. The session and token are logged only
     * as masked or empty.
     */
    private void initViews() {
        prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        Logger.debug("Account Setup>>>KEY_DEVICE_ID" + prefs.getString("DEVICE_ID", ""));
        Logger.debug("Account Setup>>>KEY_DEVICE_MODEL" + prefs.getString("DEVICE_MODEL", ""));
        Logger.debug("Account Setup>>>KEY_DEVICE_TYPE" + prefs.getString("DEVICE_TYPE", ""));
        Logger.debug("Account Setup>>>KEY_DEVICE_MODEL" + prefs.getString("DEVICE_MODEL", ""));
        Logger.debug("Account Setup>>>KEY_SESSION_ID" + (TextUtils.isEmpty(prefs.getString("SESSION_ID", "")) ? "" : "****"));
        Logger.debug("Account Setup>>>KEY_TOKEN" + (TextUtils.isEmpty(prefs.getString("TOKEN", "")) ? "" : "****"));
        if (AppConfig.deviceId == null || "".equals(AppConfig.deviceId)) {
        	AppConfig.deviceId = prefs.getString("DEVICE_ID", "");
        }
        if (AppConfig.deviceModel == null || "".equals(AppConfig.deviceModel)) {
        	AppConfig.deviceModel = prefs.getString("DEVICE_MODEL", "");
        }
        if (AppConfig.deviceType == null || "".equals(AppConfig.deviceType)) {
        	AppConfig.deviceType = prefs.getString("DEVICE_TYPE", "");
        }
        if (AppConfig.deviceModel == null || "".equals(AppConfig.deviceModel)) {
        	AppConfig.deviceModel = prefs.getString("DEVICE_MODEL", "");
        }
        if (AppConfig.sessionId == null || "".equals(AppConfig.sessionId)) {
        	AppConfig.sessionId = prefs.getString("SESSION_ID", "");
        }
        if (AppConfig.token == null || "".equals(AppConfig.token)) {
        	AppConfig.token = prefs.getString("TOKEN", "");
        }
    	
		// This one instance is passed to every inner view. The services branch of onClick, reached
		// at the end of this method, changes it to full width by 450 high before any view uses it.
		contentParams = new LayoutParams(714, 325);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.popup_acct_setup_phone, this);
        
        scrollBody = (ScrollView)view.findViewById(R.id.acct_body);
        
        // Only landscape gets a fixed 300-high scroll area; portrait keeps the layout's own size.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 300);
        	scrollBody.setLayoutParams(lp);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	
        }
        
        closeButton = (ImageButton)view.findViewById(R.id.acct_btn_close);
        servicesButton = (Button)view.findViewById(R.id.acct_btn_services);
        cancelButton = (Button)view.findViewById(R.id.acct_btn_cancel);
        backButton = (Button)view.findViewById(R.id.acct_btn_back);
        saveButton = (Button)view.findViewById(R.id.acct_btn_save);
        nextButton = (Button)view.findViewById(R.id.acct_btn_next);
        doneButton = (Button)view.findViewById(R.id.acct_btn_done);
        saveDvrButton = (Button)view.findViewById(R.id.acct_btn_save_dvr);
        dvrBackButton = (Button)view.findViewById(R.id.acct_btn_dvr_back);
        servicesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        saveDvrButton.setOnClickListener(this);
        dvrBackButton.setOnClickListener(this);
        // Kept in a field for DvrAuthRunnable, which passes it to the DVR authentication call.
        remoteService = ApiClient.createSecureService(context, AppConfig.apiBaseUrl, MiotvApiService.class);

        ViewGroup loadingView = (ViewGroup)layoutInflater.inflate(R.layout.gridview_pop_loading_phone, null, true);
        loadingPopup = new PopupWindow(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        // Shows the services tab first; building ServicesView here also sets the inflater field
        // that every other inner view needs.
        onClick(servicesButton);
    }
    
    /**
     * On the streaming path Next finishes the setup. On the recording path it opens the DVR
     * username/PIN form with Save DVR and DVR Back as the only visible buttons.
     */
    private void onNextClicked(View v) {
        if (streamSetup) {
            setupDone = true;
            updateStepVisibility();
        } else {
            scrollBody.removeAllViews();
            scrollBody.addView(new RemoteDvrView(context), contentParams);
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            dvrBackButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            saveDvrButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Needs the RemoteDvrView to have been built, since it reads firstEdit and secondEdit. Blank
     * or whitespace-only values show a toast and send nothing.
     */
    private void saveDvrAccount() {
    	String username = firstEdit.getText().toString();
    	String pin = secondEdit.getText().toString();
    	if (username == null || "".equals(username.trim()) || pin == null || "".equals(pin.trim())) {
    		Toast.makeText(context, "Invalid username or PIN", Toast.LENGTH_LONG).show();
    		return;
    	}
    	
    	final PopupDialog progressDialog = new PopupDialog(context, R.style.PopupDialog);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		// The progress dialog is centred and pushed 40 pixels down from the centre.
		wlp.gravity = Gravity.CENTER;
		wlp.x = 0;
		wlp.y = 40;
		
		window.setAttributes(wlp);
		progressDialog.setCanceledOnTouchOutside(false);
		DvrAuthRunnable runnable = new DvrAuthRunnable(this, progressDialog,
        		username, pin);

		// Posted rather than run directly, so authentication starts on the handler's thread after
		// this click has finished.
		handler.post(runnable);
    }
    
    /**
     * Writes the user information on a background thread and closes its own database handle.
     */
    private void saveUserInformation(final UserInformation info) {
    	AsyncTask<Void, Void, String> saveTask = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				
		    	SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		    	DatabaseHelper.saveUserInformation(db, info);
		    	db.close();
				
				return null;
			}
		};
		
		saveTask.execute(null, null, null);
    }
    
    /**
     * Loads the stored account and overwrites only the arguments that are not null. For example,
     * the DVR path calls this with (null, null, null, user, pin), which changes only the username
     * and PIN and keeps the identity fields. The result is published to AppConfig.currentAccount
     * and to the shared account field.
     */
    final void saveAccountDetails(final String identityType, final String identityNo, final String iptvNo, final String username, final String pin) {
    	AsyncTask<Void, Void, String> saveTask = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
                // A string literal is interned, so every task locking "VS_DB" in the process
                // shares one lock. This keeps overlapping saves from interleaving their reads,
                // writes and cache clears.
                synchronized ("VS_DB") {
                    SQLiteDatabase db = null;
                    try {
                        db = DatabaseHelper.getDatabase(context);
                        account = DatabaseHelper.getAccount(db);
                        if (identityType != null) {
                            account.setIdentityType(identityType);
                        }
                        if (identityNo != null) {
                            account.setIdentityNo(identityNo);
                        }
                        if (iptvNo != null) {
                            account.setIptvNo(iptvNo);
                        }
                        if (username != null) {
                            account.setUserName(username);
                        }
                        if (pin != null) {
                            account.setPin(pin);
                        }
                        DatabaseHelper.updateAccount(db, account);
                        String savedIdentityNo = account.getIdentityNo();
                        MioTVUtils.encryptString(savedIdentityNo, "ENCRYPTION_KEY_PLACEHOLDER");

                        account.setIdentityNo(savedIdentityNo);
                        AppConfig.currentAccount = account;
                    } finally {
                        if (null != db) {
                            db.close();
                        }
                    }
                    // Runs after the account handle is closed but still inside the lock;
                    // clearUserData opens its own database handle.
                    clearUserData();
                }
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the UI thread after the account write, so the user information is saved
				// in a second task that starts only once the first has finished.
				saveUserInformation(AppConfig.currentUser);
			}
		};
		
		saveTask.execute(null, null, null);
    }

	/**
	 * The single dispatcher for every button of this screen and, through ServicesView, for the
	 * stream and record buttons.
	 */
	@Override
	public void onClick(View v) {
		Logger.debug("onClick() called");

		switch (v.getId()) {
		// Services and back share the rest of this branch; only the services button also turns its
		// text white.
		case R.id.acct_btn_services:
			servicesButton.setTextColor(Color.WHITE);
			// falls through: the back button also returns to the services tab
		case R.id.acct_btn_back:
			servicesButton.setBackgroundResource(R.drawable.bg_tab_left_selected);
			// These values change the shared contentParams, so every view added later uses this
			// size and margin too.
			contentParams.width = LayoutParams.MATCH_PARENT;
			contentParams.height = 450;
			contentParams.topMargin = 24;
			scrollBody.removeAllViews();
			ServicesView servicesView = new ServicesView(context);
			scrollBody.addView(servicesView, contentParams);
			backButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
			saveDvrButton.setVisibility(View.GONE);
			dvrBackButton.setVisibility(View.GONE);
			break;
		case R.id.acct_btn_stream:
			// Set before the login form is built, because its bindViews reads the flag to choose
			// between two dots and three dots.
			streamSetup = true;
			scrollBody.removeAllViews();
			AccountLoginView loginView = new AccountLoginView(context);
			scrollBody.addView(loginView, contentParams);
			cancelButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			saveDvrButton.setVisibility(View.GONE);
			dvrBackButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
			break;
		case R.id.acct_btn_record:
			// Same login form as streaming, but the flag makes Next lead to the DVR form and the
			// form show three dots.
			streamSetup = false;
			scrollBody.removeAllViews();
			AccountLoginView recordLoginView = new AccountLoginView(context);
			scrollBody.addView(recordLoginView, contentParams);
			cancelButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			saveDvrButton.setVisibility(View.GONE);
			dvrBackButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.GONE);
			break;
		case R.id.acct_btn_cancel:
			// The popup case returns at once. Otherwise a null source closes the secondary or the
			// main dialog, and a source string picks its host; an unrecognised source closes
			// nothing.
			if (inPopup) {
				QuizVotePopup.dismissActive();
				return;
			}
			if (source == null && AppConfig.secondaryDialogOpen) {
				MioTVGOPhone.instance.dismissCurrentDialog();
			} else if (source == null) {
				MioTVGOPhone.instance.closeDialog();
			} else {
				if ("highlight".equalsIgnoreCase(source)) {
					((DetailsFragmentPhoneActivity) context).dismissDialog();
				} else if ("playerdetail".equalsIgnoreCase(source)) {
					PlayerDetailPhoneActivity.instance.closeDialog();
				}
			}
			break;
		case R.id.acct_btn_save:
			setupDone = false;
			// Worked trace: counts 0 to 4 attempt a save. At 5 a toast is shown, a reset is
			// scheduled for 300000 ms (five minutes) and the count becomes 6. Later clicks only
			// toast and count up, so one lockout schedules exactly one reset.
			if (failedSaveCount < 5) {
				saveAccount(v, false);
				return;
			}
			Toast.makeText(context, "Please try again 5 minutes later", Toast.LENGTH_LONG).show();
			if (failedSaveCount == 5) {
				// unlock saving again after five minutes
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						failedSaveCount = 0;
					}
				}, 300000L);
			}
			failedSaveCount++;
			break;
		case R.id.acct_btn_close:
		// Close and done share the same closing route as cancel.
		case R.id.acct_btn_done:
			if (inPopup) {
				QuizVotePopup.dismissActive();
				return;
			}
			if (source == null && AppConfig.secondaryDialogOpen) {
				MioTVGOPhone.instance.dismissCurrentDialog();
			} else if (source == null) {
				MioTVGOPhone.instance.closeDialog();
			} else {
				if ("highlight".equalsIgnoreCase(source)) {
					((DetailsFragmentPhoneActivity) context).dismissDialog();
				} else if ("playerdetail".equalsIgnoreCase(source)) {
					PlayerDetailPhoneActivity.instance.closeDialog();
				}
			}
			break;
		case R.id.acct_btn_save_dvr:
			saveDvrAccount();
			break;
		case R.id.acct_btn_next:
			onNextClicked(v);
            break;
		case R.id.acct_btn_dvr_back:
			// Returns from the DVR form to the login form in recording mode, with Back and Next
			// visible.
			streamSetup = false;
			scrollBody.removeAllViews();
            AccountLoginView awv = new AccountLoginView(context);
            scrollBody.addView(awv, contentParams);
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            saveDvrButton.setVisibility(View.GONE);
            dvrBackButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The streaming path hides the second dot and sets the streaming texts; the recording path
	 * changes only the title. It uses the inflater set by ServicesView.
	 */
	class AccountDoneView extends LinearLayout {
		public AccountDoneView(Context context) {
            super(context);
            bindViews();
        }
        
        private void bindViews() {
            View view = inflater.inflate(R.layout.acct_setup_done_phone, this);
            ImageView dot2 = (ImageView)view.findViewById(R.id.secondDot);
            
            TextView title = (TextView)view.findViewById(R.id.acct_title);
            TextView desc1 = (TextView)view.findViewById(R.id.acct_desc1);
            TextView desc2 = (TextView)view.findViewById(R.id.acct_desc2);
            
            if (streamSetup) {
            	dot2.setVisibility(View.GONE);
            	desc1.setText(R.string.accounts_setup_done_desc1);
            	desc2.setText(R.string.accounts_setup_done_desc2);
            } else {
            	title.setText(R.string.acct_setup_remote_title);
            }
        }
	}
	
	/**
	 * Builds the login form and writes its widgets into the outer class's fields, replacing any
	 * earlier form's widgets. The saved* fields fill an account whose fields are all null.
	 */
	class AccountLoginView extends LinearLayout {
		
		private String savedId = "";
		private String savedIptvNo = "";
		private String savedIdentityType = "";

        public AccountLoginView(Context context) {
            super(context);
            bindViews();
        }
        
        private void bindViews() {
            View view = inflater.inflate(R.layout.acct_setup_login_phone, this);
            // Kept so saveAccount's loading popup has a view to anchor to.
            loginView = view;
            idSpinner = (Spinner)view.findViewById(R.id.acct_spinner_id);
            idEdit = (EditText)view.findViewById(R.id.acct_edit_id);
            iptvEdit = (EditText)view.findViewById(R.id.acct_edit_iptv);
            twoDots = (LinearLayout)view.findViewById(R.id.twoDots);
            threeDots = (LinearLayout)view.findViewById(R.id.threeDots);
            
            clearIdButton = (ImageView) view.findViewById(R.id.btn_x_acct_edit);
            clearIptvButton = (ImageView) view.findViewById(R.id.btn_x_acct_edit_iptv);
            
            saveButton.setVisibility(View.GONE);
            
            TextView help = (TextView)view.findViewById(R.id.accounHelp2);
            
            if (streamSetup) {
            	twoDots.setVisibility(View.VISIBLE);
            	threeDots.setVisibility(View.GONE);
            } else {
            	twoDots.setVisibility(View.GONE);
            	threeDots.setVisibility(View.VISIBLE);
            }

            bindClearButton(idEdit, clearIdButton);
            bindClearButton(iptvEdit, clearIptvButton);

            // The info icon opens a WebPopupDialog pinned to the bottom of the screen and raised
            // 285 pixels; touching outside closes it.
            ImageView info = (ImageView) view.findViewById(R.id.accountHelp);
            info.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final WebPopupDialog wpd = new WebPopupDialog(context, R.style.PopupDialog);
					Window window = wpd.getWindow();
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.gravity = Gravity.BOTTOM;
					params.y = 285;
					window.setAttributes(params);
					wpd.setCanceledOnTouchOutside(true);
					wpd.show();					
				}
			});

            // The help dialog can't be cancelled with back; only its Okay button closes it.
            help.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View helpView) {
					View alertView = inflater.inflate(R.layout.dialog_need_help_phone, null);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle("Need help?");
					alertDialog.setView(alertView).setCancelable(false)
							.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
			});
            
            // Built from AppConfig.reminderList, so spinner position i matches list index i, which
            // saveAccount relies on.
            ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_id_list_phone, AppConfig.reminderList);
            adapter.setDropDownViewResource(R.layout.spinner_id_item_phone);
            idSpinner.setAdapter(adapter);

            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
            account = DatabaseHelper.getAccount(db);
            db.close();

            if (account != null) {
            	if (account.getIdentityNo() == null && account.getIdentityType() == null 
            			&& account.getIptvNo() == null && account.getPin() == null 
            			&& account.getUserName() == null) {
                	account.setIptvNo(savedIptvNo);
                	account.setIdentityNo(savedId);
                	account.setIdentityType(savedIdentityType);
                }
            	if (account.getIdentityNo() != null && !"".equals(account.getIdentityNo())) {
                	idEdit.setText("");
                }
                if (account.getIptvNo() != null && !"".equals(account.getIptvNo())) {
                	iptvEdit.setText("");
                }
                // Selects the entry whose name matches the stored type; if several match the last
                // one wins, and if none match the default selection stays.
                if (account.getIdentityType() != null && !"".equals(account.getIdentityType())) {
                	String identityType = account.getIdentityType();
                	
    				for (int i = 0; i < AppConfig.reminderList.size(); i++) {
						if (AppConfig.reminderList.get(i).getName().equals(identityType)) {
							idSpinner.setSelection(i);
						}
                    }	
                }
            }
            
            // Save replaces Next whenever the typed number differs from the stored one. For
            // example, with "A1" stored, typing "A12" shows Save and deleting back to "A1" shows
            // Next again. Each listener checks only its own field, so the last field changed
            // decides which button shows.
            idEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!idEdit.getText().toString().equals(account.getIdentityNo())) {
						saveButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.GONE);
					} else {
						saveButton.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
            
            iptvEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!iptvEdit.getText().toString().equals(account.getIptvNo())) {
						saveButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.GONE);
					} else {
						saveButton.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
            
            // The same Save/Next switch, comparing the selected identity type with the stored one;
            // it also fires for the selection made from the stored account.
            idSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (!AppConfig.reminderList.get(position).getName().equals(account.getIdentityType())) {
						nextButton.setVisibility(View.GONE);
						saveButton.setVisibility(View.VISIBLE);
					} else {
						saveButton.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
            });
		}
	}

	/**
	 * Forwards its stream and record clicks to the outer onClick, so those button ids are handled
	 * in the outer switch.
	 */
	class ServicesView extends LinearLayout implements View.OnClickListener {
		public ServicesView(Context context) {
			super(context);
			bindViews();
		}
		private void bindViews() {
			// The first place the shared inflater is set; the done, login and DVR views depend on
			// it.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.acct_setup_services_phone, this);
			streamButton = (Button) view.findViewById(R.id.acct_btn_stream);
			recordButton = (Button) view.findViewById(R.id.acct_btn_record);
			streamButton.setOnClickListener(this);
			recordButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Logger.debug("onClick() called");
			AccountSetupView.this.onClick(v);
		}
	}

	/**
	 * Builds the DVR form and fills in the stored username and PIN when they are present and not
	 * empty.
	 */
	class RemoteDvrView extends LinearLayout {
		public RemoteDvrView(Context context) {
			super(context);
			bindViews();
		}
		private void bindViews() {
			View view = inflater.inflate(R.layout.acct_setup_remote_dvr_phone, this);
			firstEdit = (EditText) view.findViewById(R.id.firstEditText);
			secondEdit = (EditText) view.findViewById(R.id.secondEditText);

            clearFirstButton = (ImageView) view.findViewById(R.id.btn_x_first);
            clearSecondButton = (ImageView) view.findViewById(R.id.btn_x_second);

            bindClearButton(firstEdit, clearFirstButton);
            bindClearButton(secondEdit, clearSecondButton);

            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
            account = DatabaseHelper.getAccount(db);
            db.close();
            
            if (account.getUserName() != null && !"".equals(account.getUserName())) {
            	firstEdit.setText(account.getUserName());
            }
            if (account.getPin() != null && !"".equals(account.getPin())) {
            	secondEdit.setText(account.getPin());
            }
		}
	}

}
