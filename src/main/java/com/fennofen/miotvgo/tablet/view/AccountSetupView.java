/*
 * Builds a multi-step account setup panel that hosts one step view at a time inside a scroll area
 * and swaps the footer buttons to match. The flow starts on a service picker, moves to a login
 * form for identity type, identity number and IPTV number, and then goes to either a done page
 * (streaming) or a remote DVR credentials form followed by a done page (recording). Saving the
 * login runs a network login off the UI thread, then merges the values into the single stored
 * account row and refreshes the visible screen. The step views are inner classes that write into
 * the outer view's shared fields (edit texts, dot indicators, accountVO, inflater), so each step's
 * fields are only valid after that step has been built.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.fragment.FragHomePhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.QuizVotePopup;
import com.fennofen.miotvgo.phone.view.WebPopupDialog;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.fragment.FragFootball;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.fragment.FragViewMore;
import com.fennofen.miotvgo.tablet.fragment.FragmentTVTab;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

/**
 * A LinearLayout that owns the footer buttons and routes every click, including clicks from the
 * service picker, through one onClick switch.
 */
public class AccountSetupView extends LinearLayout implements View.OnClickListener {

    Context context;
    /**
     * A null value lets cancel, close and done dismiss the dialog in tablet mode; the phone-mode
     * constructor never sets it, so there it stays null.
     */
    private String entrySource;
    ScrollView scrollBody;
    SharedPreferences prefs;
    private Spinner idSpinner;
    private EditText idEdit;
    private EditText iptvEdit;
    private ImageView clearIdButton;
    private ImageView clearIptvButton;
    private ImageView faqButton;
    /**
     * First and second edit texts belong to the remote DVR step and are null until RemoteDvrView
     * has been built; authenticateRdvr reads them.
     */
    private EditText firstEdit;
    private EditText secondEdit;
    private ImageView clearFirstButton;
    private ImageView clearSecondButton;
    private Button servicesButton;
    private Button streamButton;
    private Button recordButton;
    Button cancelButton;
    Button backButton;
    Button acctBtnSave;
    Button acctBtnNext;
    Button acctBtnDone;
    Button acctBtnSaveDvr;
    Button acctBtnDvrBack;
    /**
     * The account row last read from the database, shared by the login step, the DVR step and
     * saveAccountAsync, which overwrites it after every save.
     */
    private AccountVO accountVO;
    private LinearLayout threeDotsLayout;
    private LinearLayout twoDotsLayout;
    private LinearLayout progressLayout;
    private ImageButton closeButton;
    /**
     * Assigned only by ServicesView, and initView uses a local of the same name, so LoginView,
     * RemoteDvrView and DoneView depend on the service picker having been built first.
     */
    private LayoutInflater inflater;
    /**
     * Created on the thread that constructs the view, so posted runnables such as the attempt
     * reset and the DVR dialog run on that thread.
     */
    private Handler handler = new Handler();
    MiotvApiService accountService;
    /**
     * Set to true only after a successful DVR authentication; refreshAfterSave then also reloads
     * the recordings.
     */
    boolean rdvrAuthorized = false;
    /**
     * MATCH_PARENT in both directions, used each time a step view is added to the scroll body.
     */
    LayoutParams layoutParams;
    /**
     * True after choosing streaming, false after choosing recording; it picks the dot indicator
     * and whether Next leads to the done page or to the DVR form.
     */
    private boolean streamMode;
    /**
     * When true, cancel, close and done dismiss the active QuizVotePopup instead of the main
     * dialog.
     */
    private boolean phoneMode = false;
    /**
     * Static, so the count of failed logins is shared by every instance of this view and survives
     * closing and reopening the panel.
     */
    private static int failedAttempts = 0;

    /**
     * Tablet entry point; phoneMode stays false and the entry source decides whether closing
     * dismisses the dialog.
     */
    public AccountSetupView(Context context, boolean loginValid, String entrySource) {
        super(context);
        this.context = context;
        this.entrySource = entrySource;
        initView();
    }

    /**
     * Phone or tablet entry point without an entry source, so closing always dismisses something
     * in one of the two modes.
     */
    public AccountSetupView(Context context, boolean loginValid, boolean isPhoneMode) {
        super(context);
        this.context = context;
        this.phoneMode = isPhoneMode;
        initView();
    }

    /**
     * Restores the global device and session values from preferences, inflates the frame, wires
     * the footer buttons and then shows the first step.
     */
    private void initView() {
        prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);


        // Session id and token are logged as a fixed mask rather than their stored values.
        Logger.info("Account Setup>>>KEY_DEVICE_ID"+prefs.getString("DEVICE_ID", ""));
        Logger.info("Account Setup>>>KEY_DEVICE_MODEL"+prefs.getString("DEVICE_MODEL", ""));
        Logger.info("Account Setup>>>KEY_DEVICE_TYPE"+prefs.getString("DEVICE_TYPE", ""));
        Logger.info("Account Setup>>>KEY_DEVICE_MODEL"+prefs.getString("DEVICE_MODEL", ""));
        Logger.info("Account Setup>>>KEY_SESSION_ID"+"***");
        Logger.info("Account Setup>>>KEY_TOKEN"+"***");


        // Each global is refilled from its preference key only when it is null or empty, so values
        // already set elsewhere are kept.
        if (AppConfig.languageCode == null || "".equals(AppConfig.languageCode)) {
            AppConfig.languageCode = prefs.getString("DEVICE_ID", "");
        }
        if (AppConfig.buildModel == null || "".equals(AppConfig.buildModel)) {
            AppConfig.buildModel = prefs.getString("DEVICE_MODEL", "");
        }
        if (AppConfig.deviceCategory == null || "".equals(AppConfig.deviceCategory)) {
            AppConfig.deviceCategory = prefs.getString("DEVICE_TYPE", "");
        }
        if (AppConfig.buildModel == null || "".equals(AppConfig.buildModel)) {
            AppConfig.buildModel = prefs.getString("DEVICE_MODEL", "");
        }
        if (AppConfig.packageName == null || "".equals(AppConfig.packageName)) {
            AppConfig.packageName = prefs.getString("SESSION_ID", "");
        }
        if (AppConfig.appName == null || "".equals(AppConfig.appName)) {
            AppConfig.appName = prefs.getString("TOKEN", "");
        }


        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A local inflater for the frame only; the field of the same name stays null until
        // ServicesView sets it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_acct_setup, this);
        scrollBody = (ScrollView) view.findViewById(R.id.acct_body);
        closeButton = (ImageButton) view.findViewById(R.id.acct_btn_close);
        servicesButton = (Button) view.findViewById(R.id.acct_btn_services);
        cancelButton = (Button) view.findViewById(R.id.acct_btn_cancel);
        backButton = (Button) view.findViewById(R.id.acct_btn_back);
        acctBtnSave = (Button) view.findViewById(R.id.acct_btn_save);
        acctBtnNext = (Button) view.findViewById(R.id.acct_btn_next);
        acctBtnDone = (Button) view.findViewById(R.id.acct_btn_done);
        acctBtnSaveDvr = (Button) view.findViewById(R.id.acct_btn_save_dvr);
        acctBtnDvrBack = (Button) view.findViewById(R.id.acct_btn_dvr_back);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBar_layout);

        // One API service is built per panel and reused for DVR authentication and for loading
        // recordings.
        accountService = ApiClient.createSecureService(context, AppConfig.apiPathUrl, MiotvApiService.class);

        servicesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        acctBtnSave.setOnClickListener(this);
        acctBtnSaveDvr.setOnClickListener(this);
        acctBtnDvrBack.setOnClickListener(this);
        acctBtnNext.setOnClickListener(this);
        acctBtnDone.setOnClickListener(this);

        // Simulates a tap on the services tab so the panel always opens on the service picker with
        // only cancel visible.
        onClick(servicesButton);
    }

    /**
     * Central click router for the footer buttons and for the stream and record buttons, which
     * ServicesView forwards here.
     */
    @Override
    public void onClick(View view) {
        Logger.debug("onClick() called");
        switch (view.getId()) {
            // Back from the login step lands here too and rebuilds the service picker from
            // scratch.
            case R.id.acct_btn_services:
            case R.id.acct_btn_back:
                servicesButton.setBackgroundResource(R.drawable.bg_tab_left_selected);
                servicesButton.setTextColor(getResources().getColor(R.color.white));
                scrollBody.removeAllViews();
                scrollBody.addView(new ServicesView(context), layoutParams);
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                acctBtnSave.setVisibility(View.GONE);
                acctBtnSaveDvr.setVisibility(View.GONE);
                acctBtnDvrBack.setVisibility(View.GONE);
                acctBtnNext.setVisibility(View.GONE);
                acctBtnDone.setVisibility(View.GONE);
                break;
            // Streaming login: Next will later lead straight to the done page.
            case R.id.acct_btn_stream:
                streamMode = true;
                scrollBody.removeAllViews();
                scrollBody.addView(new LoginView(context), layoutParams);
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                acctBtnSave.setVisibility(View.VISIBLE);
                acctBtnSaveDvr.setVisibility(View.GONE);
                acctBtnDvrBack.setVisibility(View.GONE);
                acctBtnNext.setVisibility(View.VISIBLE);
                acctBtnDone.setVisibility(View.GONE);
                break;
            // Back from the DVR form rebuilds the login step in recording mode, since that form is
            // reached only from recording.
            case R.id.acct_btn_dvr_back:
            case R.id.acct_btn_record:
                streamMode = false;
                scrollBody.removeAllViews();
                scrollBody.addView(new LoginView(context), layoutParams);
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                acctBtnSave.setVisibility(View.VISIBLE);
                acctBtnSaveDvr.setVisibility(View.GONE);
                acctBtnDvrBack.setVisibility(View.GONE);
                acctBtnNext.setVisibility(View.VISIBLE);
                acctBtnDone.setVisibility(View.GONE);
                break;
            // If a tablet panel has an entry source, this click does nothing in the code shown
            // here.
            case R.id.acct_btn_cancel:
            case R.id.acct_btn_close:
                if (phoneMode) {
                    QuizVotePopup.dismissActive();
                } else if (entrySource == null) {
                    MioTVGO.instance.dismissDialog();
                }
                break;
            case R.id.acct_btn_done:
                if (phoneMode) {
                    QuizVotePopup.dismissActive();
                } else if (entrySource == null) {
                    MioTVGO.instance.dismissDialog();
                }
                break;
            // Save and Next are toggled by the login step so only one is enabled; Next is reached
            // only after a save or with unchanged stored values.
            case R.id.acct_btn_next:
                showStep(view);
                break;
            // Login throttle: under five failures the save runs; from the fifth on, taps only show
            // a toast. Example: at 5 the tap schedules a reset in 300000 ms and raises the count
            // to 6; later taps raise it further without scheduling again, and after the delay the
            // count returns to 0.
            case R.id.acct_btn_save:
                if (MioTVUtils.isNetworkAvailable(context)) {
                    if (failedAttempts < 5) {
                        saveAccount(view);
                    } else {
                        Toast.makeText(context, "Please try again 5 minutes later", Toast.LENGTH_LONG).show();
                        if (failedAttempts == 5) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    failedAttempts = 0;    // clear failedAttempts after 5 minutes
                                }
                            }, 300000);     // 5 minutes
                        }
                        ++failedAttempts;
                    }
                } else {
                    // The secondary toast is prepared by showSecondaryToast and then shown through
                    // the shared MioTVGO.secondToast.
                    MioTVUtils.showSecondaryToast(context, R.string.network_not_available);
                    MioTVGO.secondToast.show();
                }
                break;
            // This button is visible only on the DVR form, so firstEdit and secondEdit are set
            // when authenticateRdvr reads them.
            case R.id.acct_btn_save_dvr:
                if (MioTVUtils.isNetworkAvailable(context)) {
                    authenticateRdvr();
                } else {
                    Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_LONG).show();
                }
                break;
        }


    }

    /**
     * Login step: builds the identity form, fills it from the stored account and keeps Save or
     * Next enabled depending on whether the inputs still match the stored values.
     */
    class LoginView extends LinearLayout {

        public LoginView(Context context) {
            super(context);
            populateLogin();
        }

        /**
         * Writes the form widgets into the outer view's fields, so saveAccount reads the widgets
         * of the most recently built login step.
         */
        private void populateLogin() {
            boolean identityNoEmpty = true;
            boolean iptvNoEmpty = true;
            boolean identityTypeEmpty = true;
            View view = inflater.inflate(R.layout.acct_setup_login, this);
            idSpinner = (Spinner) view.findViewById(R.id.acct_spinner_id);
            idEdit = (EditText) view.findViewById(R.id.acct_edit_id);

            clearIdButton = (ImageView) view.findViewById(R.id.btn_x_acct_edit);
            clearIptvButton = (ImageView) view.findViewById(R.id.btn_x_acct_edit_iptv);

            iptvEdit = (EditText) view.findViewById(R.id.acct_edit_iptv);
            faqButton = (ImageView) view.findViewById(R.id.faqButton);
            twoDotsLayout = (LinearLayout) view.findViewById(R.id.twoDots);
            threeDotsLayout = (LinearLayout) view.findViewById(R.id.threeDots);

            TextView accountHelp = (TextView) view.findViewById(R.id.accounHelp2);

            // Two dots for the streaming flow (login, done) and three for the recording flow
            // (login, DVR, done).
            if (streamMode) {
                twoDotsLayout.setVisibility(View.VISIBLE);
                threeDotsLayout.setVisibility(View.GONE);
            } else {
                twoDotsLayout.setVisibility(View.GONE);
                threeDotsLayout.setVisibility(View.VISIBLE);
            }

            bindClearButton(idEdit, clearIdButton);
            bindClearButton(iptvEdit, clearIptvButton);

            // Opens a help popup placed at the FAQ icon's screen position, with bottom gravity.
            faqButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPopupDialog popupDialog = new WebPopupDialog(context, R.style.PopupDialog);
                    Window window = popupDialog.getWindow();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.gravity = Gravity.BOTTOM;
                    int[] location = new int[2];
                    faqButton.getLocationOnScreen(location);
                    layoutParams.x = location[0];
                    layoutParams.y = location[1];
                    window.setAttributes(layoutParams);
                    popupDialog.setCanceledOnTouchOutside(true);
                    popupDialog.show();
                }
            });

            // Shows a non-cancelable help dialog that closes only through its Okay button.
            accountHelp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    View dialogView = inflater.inflate(R.layout.dialog_need_help, null);
                    alertDialogBuilder.setTitle("Need help?");
                    alertDialogBuilder
                            .setView(dialogView)
                            .setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog exitAlert = alertDialogBuilder.create();
                    exitAlert.show();
                }
            });

            // The spinner lists AppConfig.reminderList; saveAccount maps the selected position
            // back to a name in the same list, so the list must not change while the step is
            // shown.
            ArrayAdapter idIdAdapter = new ArrayAdapter<>(context, R.layout.spinner_id_list, AppConfig.reminderList);
            idIdAdapter.setDropDownViewResource(R.layout.spinner_id_item);
            idSpinner.setAdapter(idIdAdapter);

            // The database handle is closed right after reading; accountVO keeps the values for
            // the watchers below.
            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
            accountVO = DatabaseHelper.getAccount(db);
            db.close();

            if (accountVO != null) {
                // Stored numbers are masked with the password transformation and filled in before
                // the watchers are attached, so pre-filling does not toggle the buttons.
                if (accountVO.getIdentityNo() != null && !"".equals(accountVO.getIdentityNo())) {
                    idEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    idEdit.setText(accountVO.getIdentityNo());
                    identityNoEmpty = false;
                }

                if (accountVO.getIptvNo() != null && !"".equals(accountVO.getIptvNo())) {
                    iptvEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iptvEdit.setText(accountVO.getIptvNo());
                    iptvNoEmpty = false;
                }

                if (accountVO.getIdentityType() != null && !"".equals(accountVO.getIdentityType())) {
                    // The loop does not stop at a match, so if two entries share the stored name,
                    // the last one is selected. Example: names [A, B, B] with stored B select
                    // position 2.
                    for (int i = 0; i < AppConfig.reminderList.size(); i++) {
                        if (AppConfig.reminderList.get(i).getName().equals(accountVO.getIdentityType())) {
                            idSpinner.setSelection(i);
                        }
                    }
                    identityTypeEmpty = false;
                }

                // With all three values stored, Next is enabled right away so a saved user can
                // skip saving again.
                if (!identityNoEmpty && !iptvNoEmpty && !identityTypeEmpty) {
                    toggleButtons(acctBtnNext, acctBtnSave);
                }

            }

            // Any missing stored value, or no stored account at all, leaves only Save enabled.
            if (identityNoEmpty || iptvNoEmpty || identityTypeEmpty) {
                toggleButtons(acctBtnSave, acctBtnNext);
            }

            idEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only this field is compared: typing back exactly the stored identity number
                    // enables Next even if another field was changed. Clearing the field with its
                    // clear button also triggers this check and enables Save.
                    if (accountVO != null && accountVO.getIdentityNo() != null && idEdit.getText().toString()
                            .equals(accountVO.getIdentityNo())) {
                        toggleButtons(acctBtnNext, acctBtnSave);
                    } else {
                        toggleButtons(acctBtnSave, acctBtnNext);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            iptvEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Same rule as the identity field, compared against the stored IPTV number.
                    if (accountVO != null && accountVO.getIptvNo() != null && iptvEdit.getText().toString()
                            .equals(accountVO.getIptvNo())) {
                        toggleButtons(acctBtnNext, acctBtnSave);
                    } else {
                        toggleButtons(acctBtnSave, acctBtnNext);
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            idSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    // Picking the stored identity type enables Next; any other type requires a new
                    // save.
                    if (accountVO != null && accountVO.getIdentityType() != null
                            && AppConfig.reminderList.get(position).getName()
                            .equals(accountVO.getIdentityType())) { // identityType unchanged
                        toggleButtons(acctBtnNext, acctBtnSave);
                    } else {
                        toggleButtons(acctBtnSave, acctBtnNext);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }
    }

    /**
     * DVR credentials step: shows username and PIN fields filled from the stored account.
     */
    class RemoteDvrView extends LinearLayout {

        public RemoteDvrView(Context context) {
            super(context);
            populateRemoteDvr();
        }

        private void populateRemoteDvr() {
            View view = inflater.inflate(R.layout.acct_setup_remote_dvr, this);
            firstEdit = (EditText) view.findViewById(R.id.firstEditText);
            secondEdit = (EditText) view.findViewById(R.id.secondEditText);

            clearFirstButton = (ImageView) view.findViewById(R.id.btn_x_first);
            clearSecondButton = (ImageView) view.findViewById(R.id.btn_x_second);

            bindClearButton(firstEdit, clearFirstButton);
            bindClearButton(secondEdit, clearSecondButton);

            // String literals are interned, so this lock is the same object used by
            // saveAccountAsync and keeps this read apart from a save in progress.
            synchronized ("VS_DB") {
                SQLiteDatabase db = null;

                try {
                    db = DatabaseHelper.getDatabase(context);
                    accountVO = DatabaseHelper.getAccount(db);
                } finally {
                    if (null != db) {
                        db.close();
                    }
                }
            }

            // Only non-empty stored values are filled in; otherwise the fields keep the layout's
            // defaults.
            if (accountVO != null && accountVO.getUserName() != null && !"".equals(accountVO.getUserName())) {
                firstEdit.setText(accountVO.getUserName());
            }

            if (accountVO != null && accountVO.getPin() != null && !"".equals(accountVO.getPin())) {
                secondEdit.setText(accountVO.getPin());
            }
        }
    }

    /**
     * First step: offers streaming or recording and passes both button clicks to the outer
     * onClick.
     */
    class ServicesView extends LinearLayout implements OnClickListener {

        public ServicesView(Context context) {
            super(context);
            populateServices();
        }

        private void populateServices() {
            // Sets the shared inflater field that the later step views rely on.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.acct_setup_services, this);
            streamButton = (Button) view.findViewById(R.id.acct_btn_stream);
            recordButton = (Button) view.findViewById(R.id.acct_btn_record);

            streamButton.setOnClickListener(this);
            recordButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger.debug("onClick() called");
            // Forwarding lets the outer switch handle acct_btn_stream and acct_btn_record together
            // with the footer buttons.
            AccountSetupView.this.onClick(v);
        }
    }

    /**
     * Final step, shown after a streaming login or a successful DVR authentication.
     */
    class DoneView extends LinearLayout {
        private String message;

        public DoneView(Context context, String message) {
            super(context);
            this.message = message;
            populateDone();
        }

        /**
         * Repoints the shared dot-indicator fields at this layout's indicators, replacing those of
         * the login step.
         */
        private void populateDone() {
            View view = inflater.inflate(R.layout.acct_setup_done, this);
            threeDotsLayout = (LinearLayout) view.findViewById(R.id.threeDots);
            twoDotsLayout = (LinearLayout) view.findViewById(R.id.twoDots);
            // In the recording flow the title and descriptions are swapped for the remote texts
            // and the given message is shown as a non-subscribed notice.
            if (!streamMode) {
                TextView title = (TextView) view.findViewById(R.id.acctSetupRemoteTitle);
                TextView descriptionOne = (TextView) view.findViewById(R.id.doneDesc1);
                TextView descriptionTwo = (TextView) view.findViewById(R.id.doneDesc2);
                title.setText(R.string.acct_setup_remote_title);
                descriptionOne.setText(R.string.accounts_setup_done_desc3);
                descriptionTwo.setText(R.string.accounts_setup_done_desc4);
                threeDotsLayout.setVisibility(View.VISIBLE);
                twoDotsLayout.setVisibility(View.GONE);
                MioTVUtils.showNonSubscribedMessage(context, message);
            } else {
                threeDotsLayout.setVisibility(View.GONE);
                twoDotsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Validates the login form, logs in on a background thread and, on success, stores the values
     * and refreshes the screen.
     */
    private void saveAccount(final View view) {
        // The fields are null until a login step has been built; without one the call does
        // nothing.
        if (idSpinner != null && idEdit != null && iptvEdit != null) {
            int selectorPos = idSpinner.getSelectedItemPosition();
            final String idType = AppConfig.reminderList.get(selectorPos).getName();
            final String identityNo = idEdit.getText().toString();
            MioTVUtils.encryptString(identityNo, "ENCRYPTION_KEY_PLACEHOLDER");
            final String iptvNo = iptvEdit.getText().toString();
            // Blank or whitespace-only numbers show a message and stop before any network call or
            // failed-attempt count.
            if (identityNo.trim().equals("") || iptvNo.trim().equals("")) {
                MioTVUtils.showSecondaryToast(context, R.string.id_no_msg);
                MioTVGO.secondToast.show();
                return;
            }

            // The progress overlay is shown before the task starts and hidden in onPostExecute,
            // both on the UI thread.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    progressLayout.setVisibility(VISIBLE);
                }


                @Override
                protected Boolean doInBackground(Void... params) {
                    // Maps the connection type to a label: Wi-Fi gives "wifi", mobile gives
                    // "cellular", and any other type sends an empty string.
                    int type = MioTVUtils.getNetworkType(context);
                    String network = "";
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        network = "wifi";
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        network = "cellular";
                    }
                    boolean loginSuccess = false;
                    String loginResult = RemoteApi.homeLogin(idType, identityNo, iptvNo,
                            network, identityNo);
                    loginSuccess = ResponseParser.parseLoginResponse(loginResult, true);
                    // in-home subscribers on Wi-Fi also check in
                    if (loginSuccess && type == ConnectivityManager.TYPE_WIFI
                            && AppConfig.currentUser.isInHomeSubscriber()) {
                        String record = RemoteApi.recordHomeCheckIn(idType, identityNo,
                                iptvNo, network);
                        ResponseParser.parseCheckInResponse(record);

                    }
                    return loginSuccess;
                }

                @Override
                protected void onPostExecute(Boolean success) {

                    progressLayout.setVisibility(GONE);
                    // Only the login fields are passed; the null username and PIN make
                    // saveAccountAsync keep the stored DVR credentials.
                    if (success) {


                        AppConfig.isLiveStreamActive = true;
                        AppConfig.sportsTeamIds = AppConfig.currentUser.getRoles();
                        saveAccountAsync(idType, identityNo, iptvNo, null, null);
                        MioTVUtils.showSecondaryToast(context, R.string.account_saved_msg);
                        MioTVGO.secondToast.show();
                        refreshAfterSave();
                        // After a successful save the inputs match the stored account, so Next
                        // becomes available.
                        toggleButtons(acctBtnNext, acctBtnSave);

                        MioTVGO.updateSubscriptionIndicators();
                    } else {
                        // Failures count toward the five-attempt throttle in onClick; success does
                        // not reset the count.
                        failedAttempts++;
                        MioTVUtils.showNonSubscribedMessage(context, AppConfig.accountNotFoundMessage);
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Empties the two recommendation date preferences and clears the "CH" and "MOV" caches after
     * an account change.
     */
    private void clearStoredAccount() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppConfig.lastChannelRecommendDateKey, "");
        editor.putString(AppConfig.lastMovieRecommendDateKey, "");
        editor.commit();

        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        DatabaseHelper.clearCache(db, "CH");
        // If the handle is no longer open after the first clear, a new one is fetched for the
        // second clear.
        db = db.isOpen() ? db : DatabaseHelper.getDatabase(context);
        DatabaseHelper.clearCache(db, "MOV");
    }

    /**
     * Shows the clear icon only while its field has focus; tapping the icon empties the field,
     * which also fires that field's text watchers.
     */
    private void bindClearButton(final EditText editText, final ImageView clearButton) {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * Reloads whatever the main screen is showing so it reflects the new account, and reloads
     * recordings once DVR access is authorized.
     */
    private void refreshAfterSave() {
        if (MioTVGO.currentFragment instanceof FragmentTVTab) {
            // The TV tab reloads its channel list in place for the current day period.
            int dayOfYear = DateTimeHelper.getDayPeriod();
            ((FragmentTVTab) MioTVGO.currentFragment).loadChannels(dayOfYear, false);
        } else if (MioTVGO.currentFragment instanceof FragHomePhone || MioTVGO.currentFragment
                instanceof FragFootball || MioTVGO.currentFragment instanceof FragOnDemandDetail ||
                MioTVGO.currentFragment instanceof FragViewMore) {
            // These fragment types are left through popAndNavigate instead of being reloaded in
            // place.
            MioTVGO.instance.popAndNavigate();
        }

        if (rdvrAuthorized) {
            ApiClient apiClient = ApiClient.getInstance();
            String json = apiClient.buildStoredCredentialsBody();
            progressLayout.setVisibility(VISIBLE);
            // The groups are emptied before the request; only a non-empty response replaces them,
            // so an empty reply or a failure leaves no recordings.
            AppConfig.recordItemGroups.clear();
            RemoteServiceClient.getInstance().getRecordings(context,
                    accountService, json, new ResultCallback<List<List<RecordItem>>, Throwable>() {
                        @Override
                        public void onFailure(Throwable error) {
                            error.printStackTrace();
                            progressLayout.setVisibility(GONE);
                        }

                        @Override
                        public void onSuccess(List<List<RecordItem>> response) {
                            if (response.size() > 0) {
                                AppConfig.recordItemGroups = response;
                            }
                            progressLayout.setVisibility(GONE);
                        }
                    });
        }
    }

    /**
     * Handles Next: in the streaming flow it goes to the done page; in the recording flow it opens
     * the DVR form with its own save and back buttons.
     */
    private void showStep(View view) {
        if (streamMode) {
            scrollBody.removeAllViews();
            scrollBody.addView(new DoneView(context, AppConfig.lastPlayedTitle), layoutParams);
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            acctBtnSave.setVisibility(View.GONE);
            acctBtnSaveDvr.setVisibility(View.GONE);
            acctBtnDvrBack.setVisibility(View.GONE);
            acctBtnNext.setVisibility(View.GONE);
            acctBtnDone.setVisibility(View.VISIBLE);
        } else {
            scrollBody.removeAllViews();
            scrollBody.addView(new RemoteDvrView(context), layoutParams);
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            acctBtnDvrBack.setVisibility(View.VISIBLE);
            acctBtnSave.setVisibility(View.GONE);
            acctBtnSaveDvr.setVisibility(View.VISIBLE);
            acctBtnNext.setVisibility(View.GONE);
            acctBtnDone.setVisibility(View.GONE);
        }
    }

    /**
     * Checks that both DVR fields are non-blank, then authenticates through the API service behind
     * a modal dialog and moves to the done page on success.
     */
    private void authenticateRdvr() {
        final String username = firstEdit.getText().toString();
        final String pin = secondEdit.getText().toString();
        if (username != null && !"".equals(username.trim()) && pin != null && !"".equals(pin.trim())) {
            // The dialog is centered, pushed 40 pixels down, and cannot be dismissed by an outside
            // touch while the request runs.
            final PopupDialog popupDialog = new PopupDialog(context, R.style.PopupDialog);
            Window window = popupDialog.getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.x = 0;
            layoutParams.y = 40;
            window.setAttributes(layoutParams);
            popupDialog.setCanceledOnTouchOutside(false);
            // Posting defers showing the dialog and starting the request until the handler
            // thread's next message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupDialog.show();
                        ApiClient apiClient = ApiClient.getInstance();
                        String json = apiClient.buildCredentialsBody(username, pin);
                        RemoteServiceClient.getInstance().authenticateRdvrAccount(accountService,
                                json, new ResultCallback<Boolean, Throwable>() {
                                    @Override
                                    public void onFailure(Throwable error) {
                                        error.printStackTrace();
                                        popupDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(Boolean response) {
                                        popupDialog.dismiss();
                                        // A true response stores only the username and PIN; the
                                        // null login arguments leave the stored identity values in
                                        // place.
                                        if (response) {
                                            saveAccountAsync(null, null, null, username, pin);
                                            scrollBody.removeAllViews();
                                            scrollBody.addView(new DoneView(context,
                                                    AppConfig.lastPlayedTitle), AccountSetupView.this.layoutParams);
                                            cancelButton.setVisibility(View.GONE);
                                            backButton.setVisibility(View.GONE);
                                            acctBtnSave.setVisibility(View.GONE);
                                            acctBtnSaveDvr.setVisibility(View.GONE);
                                            acctBtnDvrBack.setVisibility(View.GONE);
                                            acctBtnNext.setVisibility(View.GONE);
                                            acctBtnDone.setVisibility(View.VISIBLE);
                                            // Marks DVR access as authorized so the next
                                            // refreshAfterSave also loads recordings.
                                            rdvrAuthorized = true;
                                            AppConfig.isVodPlaying = true;
                                            AppConfig.isLiveStreamActive = MioTVUtils.loadUserInfo
                                                    (context);
                                        } else {
                                            // A false response reuses lastPlayedTitle as the shown
                                            // message, filling it with a default text only when it
                                            // is null or empty.
                                            if (AppConfig.lastPlayedTitle == null || "".equals
                                                    (AppConfig.lastPlayedTitle)) {
                                                AppConfig.lastPlayedTitle = "RDVR Authentication failed";
                                            }
                                            MioTVUtils.showNonSubscribedMessage(context, AppConfig
                                                    .lastPlayedTitle);
                                        }
                                    }
                                });
                    } catch (Exception ex) {
                        // Only exceptions thrown while starting the request are caught here;
                        // callback failures go to onFailure.
                        Logger.debug(ex.toString());
                    }
                }
            });

        } else {
            MioTVUtils.showSecondaryToast(context, R.string.invalid_msg);
            MioTVGO.secondToast.setGravity(Gravity.CENTER, 0, 100);
            MioTVGO.secondToast.show();
        }
    }

    /**
     * Writes the user record on a background thread and closes the handle only if it is still
     * open.
     */
    private void saveUserInfo(final UserInformation userInformation) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                SQLiteDatabase db = null;
                try {
                    db = DatabaseHelper.getDatabase(context);
                    DatabaseHelper.saveUserInformation(db, userInformation);
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Merges the given values into the stored account on a background thread: a null argument
     * keeps the stored value. Example: a login save passes null username and PIN, so saved DVR
     * credentials survive.
     */
    final void saveAccountAsync(final String identityType, final String identityNo, final String
            iptvNo, final String username, final String pin) {
        // bind the given values into the stored account
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Held across the read, update and cache clearing so RemoteDvrView never reads a
                // half-written account.
                synchronized ("VS_DB") {
                    SQLiteDatabase db = null;
                    try {
                        db = DatabaseHelper.getDatabase(context);
                        // Reloads the row rather than patching the in-memory copy, so fields saved
                        // by another step are not lost.
                        accountVO = DatabaseHelper.getAccount(db);

                        if (identityType != null) {
                            accountVO.setIdentityType(identityType);
                        }
                        if (identityNo != null) {
                            accountVO.setIdentityNo(identityNo);
                        }
                        if (iptvNo != null) {
                            accountVO.setIptvNo(iptvNo);
                        }
                        if (username != null) {
                            accountVO.setUserName(username);
                        }
                        if (pin != null) {
                            accountVO.setPin(pin);
                        }
                        DatabaseHelper.updateAccount(db, accountVO);
                        // Publishes the merged account globally and replaces the field the login
                        // watchers compare against.
                        AppConfig.accountInfo = accountVO;

                    } finally {
                        if (null != db) {
                            db.close();
                        }
                    }
                    // Runs after the database handle is closed and still inside the lock; it
                    // fetches its own handle.
                    clearStoredAccount();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the UI thread after the account write and starts a separate background
                // write of the current user.
                saveUserInfo(AppConfig.currentUser);
            }


        }.execute(null, null, null);
    }


    /**
     * Enables the first button, disables the second and refreshes both backgrounds to match.
     */
    private void toggleButtons(Button enableButton, Button disableButton) {
        enableButton.setEnabled(true);
        disableButton.setEnabled(false);
        updateButtonState(enableButton);
        updateButtonState(disableButton);
    }

    private void updateButtonState(Button button) {
        // mutate() gives this button its own drawable state, so tinting one button does not change
        // others that share the same background resource.
        Drawable one = button.getBackground().mutate();
        if (one != null) {
            if (button.isEnabled()) {
                one.clearColorFilter();
            } else {
                // DST_OUT multiplies the background's alpha by one minus the filter alpha.
                // Example: 168/255 ≈ 0.66, so a disabled button keeps about 34% opacity; the
                // filter's color values do not matter in this mode.
                one.setColorFilter(Color.argb(168, 255, 75, 75), PorterDuff.Mode.DST_OUT);
            }
            button.setBackgroundDrawable(one);
        }
    }
}
