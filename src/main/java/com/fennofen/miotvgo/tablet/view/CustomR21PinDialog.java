/*
 * Shows a dialog that either creates a four-digit R21 PIN, checked against the account's own
 * number, or asks for an existing PIN and checks it with the server. newInstance stores the mode
 * argument. onViewCreated then runs bindViews, initFromArguments, applyAvailability and
 * setupListeners in that order, and the mode is chosen by whether storedPin is empty. The four
 * digit boxes share one text watcher, focus listener and key listener: onFocusChange records the
 * box in pinFocusIndex, and afterTextChanged copies that box's digit into pinDigits and moves
 * focus on. The fourth digit starts verifyPin in check mode, while the save button sends pinDigits
 * through submitNewPin in create mode, and success in either path sets the AppConfig flags and
 * dismisses.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.tablet.callback.VisibilityListener;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

/**
 * Dialog fragment that either creates a new four-digit R21 PIN (with the account's own number) or
 * checks an existing one, chosen from the argument given to newInstance.
 */
public class CustomR21PinDialog extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    View rootView;
    ImageView closeButton;
    LinearLayout firstLayout;
    TextView headerText;
    TextView hintText;
    TypefaceEditText fennofenNoEdit;
    TextView needHelpText;
    ConstraintLayout pinLayout;
    TextView hintText2;
    TextView tipText;
    ImageView r21Image;

    TypefaceEditText pin1Edit;
    TypefaceEditText pin2Edit;
    TypefaceEditText pin3Edit;
    TypefaceEditText pin4Edit;

    LinearLayout buttonsLayout;
    TextView forgotPinText;
    Button saveButton;
    Button cancelButton;
    ProgressBar progressBar;

    /**
     * Enabled state that resetPinFields applies to the digit boxes; in create mode it stays false
     * until the account number has four or more characters.
     */
    boolean fieldsEnabled = false;
    private MiotvApiService request;
    VisibilityListener listener;
    /**
     * Mode argument from newInstance: an empty value selects create mode, and the automatic check
     * on the fourth digit runs only when the value equals "Y", ignoring case.
     */
    String storedPin;
    Animation shakeAnimation;
    /**
     * Digits copied from the boxes by afterTextChanged; both submit and verify send String.valueOf
     * of this array, so boxes holding 1, 2, 3, 4 send "1234".
     */
    char[] pinDigits = new char[4];
    /**
     * Box 1 to 4 last reported by onFocusChange; it is 0 until a box reports, and afterTextChanged
     * matches no case for 0.
     */
    int pinFocusIndex;
    /**
     * Stops a second validation request going out while one is pending; cleared in both callbacks
     * of verifyPin, or at once when user info fails to load.
     */
    boolean verifying = false;

    /**
     * Sets every given box's enabled state to fieldsEnabled and empties any box that still holds
     * text.
     */
    private void resetPinFields(TypefaceEditText... editTexts) {
        for (TypefaceEditText editText : editTexts) {
            editText.setEnabled(fieldsEnabled);
            if (!TextUtils.isEmpty(editText.getText().toString()))
                editText.setText("");
        }
    }

    /**
     * Returns true at the first empty box and false only when every box has text; with no
     * arguments it returns false.
     */
    private boolean anyEmpty(TypefaceEditText... editTexts) {
        for (TypefaceEditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText().toString()))
                return true;
        }
        return false;
    }

    /**
     * Empties the account number and all four boxes. In create mode it then focuses the number and
     * disables the boxes until four characters are typed again; in check mode focus returns to box
     * 1.
     */
    private void resetPinInput() {
        fennofenNoEdit.setText("");

        pin1Edit.setText("");
        pin2Edit.setText("");
        pin3Edit.setText("");
        pin4Edit.setText("");

        if (TextUtils.isEmpty(storedPin)) {
            fennofenNoEdit.requestFocus();
            fieldsEnabled = false;
            clearDigitFields();
        } else {
            pin1Edit.requestFocus();
        }
    }

    /**
     * Sends only the four digits to the create endpoint, and singNoStr is not part of the body. A
     * "Success" status, ignoring case, sets the premium and verified flags, logs success and
     * closes the dialog, while any other status is shown as a toast.
     */
    private void submitNewPin(String singNoStr, String codeStr) {
        progressBar.setVisibility(View.VISIBLE);
        String content = ApiClient.getInstance().buildPinBody(codeStr);
        RemoteServiceClient.getInstance().createNewR21Pin(request, content, new MessageCallback() {
            @Override
            public void onMessage(String message) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids using views, resources and getActivity() while detached.
                if (!isAdded()) return;
                String pinStatus = ResponseParser.parsePinResponse(message);

                progressBar.setVisibility(View.GONE);
                if (pinStatus.equalsIgnoreCase("Success")) {
                    AppConfig.lastAlertMessage = "Y";
                    AppConfig.isPremiumUser = true;
                    AppConfig.isPinVerified = true;
                    Toast.makeText(getActivity(), R.string.pin_success, Toast.LENGTH_LONG).show();
                    logPinEvent(true);
                    toggleKeyboard();
                    dismiss();
                    listener.setProgressVisible(true);
                } else {
                    Toast.makeText(getActivity(), pinStatus, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable t) {
                // A failed request only hides the progress bar, so the dialog stays open with the
                // user's entries.
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Every lookup goes through rootView, so this must run after onViewCreated has set it.
     */
    private void bindViews() {
        closeButton = rootView.findViewById(R.id.iv_close);
        firstLayout = rootView.findViewById(R.id.ll_first);
        headerText = rootView.findViewById(R.id.tv_header_pin);
        hintText = rootView.findViewById(R.id.tv_hint_pin);
        fennofenNoEdit = rootView.findViewById(R.id.edt_fennofen_no);
        needHelpText = rootView.findViewById(R.id.tv_need_help);
        pinLayout = rootView.findViewById(R.id.cl_pin);
        hintText2 = rootView.findViewById(R.id.tv_hint_pin2);
        tipText = rootView.findViewById(R.id.tv_tip_pin);
        r21Image = rootView.findViewById(R.id.iv_r21);
        pin1Edit = rootView.findViewById(R.id.edt_pin1);
        pin2Edit = rootView.findViewById(R.id.edt_pin2);
        pin3Edit = rootView.findViewById(R.id.edt_pin3);
        pin4Edit = rootView.findViewById(R.id.edt_pin4);
        buttonsLayout = rootView.findViewById(R.id.ll_buttons);
        forgotPinText = rootView.findViewById(R.id.tv_forgot_pin);
        saveButton = rootView.findViewById(R.id.btn_save);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        progressBar = rootView.findViewById(R.id.submit_progressBar);

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        // The service is built before initFromArguments, so it exists before any box can start
        // verifyPin.
        request = ApiClient.createService(getContext(), AppConfig.apiPathUrl, MiotvApiService.class);

        initFromArguments();
    }

    private void clearDigitFields() {
        resetPinFields(pin1Edit, pin2Edit, pin3Edit, pin4Edit);
    }

    /**
     * newInstance("") opens create mode, and newInstance("Y") opens check mode, where the fourth
     * digit triggers verifyPin.
     */
    public static CustomR21PinDialog newInstance(String pinCode) {
        CustomR21PinDialog frag = new CustomR21PinDialog();
        Bundle args = new Bundle();
        args.putString(AppConfig.promoCode, pinCode);   //if it is empty, the user has no pin yet and one should be created. Otherwise, the user enters the existing pin.
        frag.setArguments(args);
        return frag;
    }

    private void initFromArguments() {
        // Without arguments no mode is applied and no listeners are set, so the boxes stay
        // disabled.
        if (getArguments() != null) {
            storedPin = getArguments().getString(AppConfig.promoCode);
            PinAvailability pinAvailability = TextUtils.isEmpty(storedPin) ? PinAvailability.PIN_SET_NEW : PinAvailability.PIN_EXIST;
            applyAvailability(pinAvailability);
        }
    }

    /**
     * Only ever enables the next box and never disables it.
     */
    private void enableNextIfFilled(final TypefaceEditText currentEdt, final TypefaceEditText nextEdt) {
        if (!TextUtils.isEmpty(currentEdt.getText().toString()))
            nextEdt.setEnabled(true);
    }

    /**
     * In create mode the digit boxes stay disabled until the account number is long enough. In
     * check mode they are enabled at once, box 1 gets focus and the keyboard is toggled on.
     */
    private void setupListeners() {
        if (TextUtils.isEmpty(storedPin)) {
            fennofenNoEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs once per disable: at four characters, such as "1234", the boxes are
                    // enabled and cleared; shortening the number later does not disable them
                    // again.
                    if (fennofenNoEdit.getText().toString().length() > 3 & !fieldsEnabled) {
                        fieldsEnabled = true;
                        clearDigitFields();
                    }
                }
            });
            fennofenNoEdit.requestFocus();
        } else {
            fieldsEnabled = true;
            clearDigitFields();
            // Set directly so the first digit typed is stored as box 1.
            pinFocusIndex = 1;
            pin1Edit.requestFocus();
            toggleKeyboard();
        }

        needHelpText.setOnClickListener(this);
        forgotPinText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        pin1Edit.addTextChangedListener(this);
        pin2Edit.addTextChangedListener(this);
        pin3Edit.addTextChangedListener(this);
        pin4Edit.addTextChangedListener(this);
        pin1Edit.setOnFocusChangeListener(this);
        pin2Edit.setOnFocusChangeListener(this);
        pin3Edit.setOnFocusChangeListener(this);
        pin4Edit.setOnFocusChangeListener(this);
        pin1Edit.setOnKeyListener(this);
        pin2Edit.setOnKeyListener(this);
        pin3Edit.setOnKeyListener(this);
        pin4Edit.setOnKeyListener(this);
    }

    private void openHelp() {
        // The phone and tablet layouts use different prompt classes, each given 1.
        if (!AppConfig.isTabletUi) {
            //phone UI
            new PromptDialogView(getActivity(), 1).show2();
        } else {
            new PromptDialog(getActivity(), 1).show3();
        }
    }

    /**
     * Create mode clears the input and shows the number field, hints, image, and save and cancel
     * buttons, while hiding the forgot link. Check mode hides all of those and shows only the
     * forgot link. Both modes end by wiring the listeners.
     */
    private void applyAvailability(PinAvailability pinAvailability) {
        switch (pinAvailability) {
            case PIN_SET_NEW:
                resetPinInput();
                headerText.setText(getResources().getString(R.string.pin_r21));
                hintText.setVisibility(View.VISIBLE);
                fennofenNoEdit.setVisibility(View.VISIBLE);
                needHelpText.setVisibility(View.VISIBLE);
                hintText2.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                r21Image.setVisibility(View.VISIBLE);
                forgotPinText.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case PIN_EXIST:
                headerText.setText(getResources().getString(R.string.pin_acc_ask));
                hintText.setVisibility(View.GONE);
                fennofenNoEdit.setVisibility(View.GONE);
                needHelpText.setVisibility(View.GONE);
                hintText2.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                r21Image.setVisibility(View.GONE);
                forgotPinText.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;
        }

        setupListeners();
    }

    /**
     * One watcher serves all four boxes, so it reads pinFocusIndex instead of s to know which box
     * changed. Each case returns early when its box is empty, for example just after a clear;
     * otherwise it stores the first character and moves focus to the next box.
     */
    @Override
    public void afterTextChanged(Editable s) {
        switch (pinFocusIndex) {
            case 1:
                if (TextUtils.isEmpty(pin1Edit.getText().toString())) return;
                pinDigits[0] = pin1Edit.getText().toString().charAt(0);
                // Only box 2 is enabled here; boxes 3 and 4 rely on clearDigitFields having
                // enabled them.
                enableNextIfFilled(pin1Edit, pin2Edit);
                pin2Edit.requestFocus();
                break;
            case 2:
                if (TextUtils.isEmpty(pin2Edit.getText().toString())) return;
                pinDigits[1] = pin2Edit.getText().toString().charAt(0);
                pin3Edit.requestFocus();
                break;
            case 3:
                if (TextUtils.isEmpty(pin3Edit.getText().toString())) return;
                pinDigits[2] = pin3Edit.getText().toString().charAt(0);
                pin4Edit.requestFocus();
                break;
            case 4:
                if (TextUtils.isEmpty(pin4Edit.getText().toString())) return;
                pinDigits[3] = pin4Edit.getText().toString().charAt(0);

                Logger.debug("Code- " + String.valueOf(pinDigits));

                // While a request is pending, verifying stays true, so retyping box 4 sends
                // nothing until the callback clears it.
                if (!TextUtils.isEmpty(storedPin) && storedPin.equalsIgnoreCase("Y") && !verifying) {
                    verifying = true;
                    verifyPin(String.valueOf(pinDigits));
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Logs the parent-PIN creation event with a success or failure part. Both branches send the
     * same event and bundle, so the tablet flag does not change what is logged.
     */
    public void logPinEvent(boolean verifySuccess) {
        if (AppConfig.isTabletUi) {
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation,
                    FirebaseEventBundles.getInstance().buildEntryPointBundle(getActivity(),
                            verifySuccess ? FirebaseEventBundles.EventNameParts.watchR21Success :
                                    FirebaseEventBundles.EventNameParts.watchR21Failure));
        } else {
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation,
                    FirebaseEventBundles.getInstance().buildEntryPointBundle(getActivity(),
                            verifySuccess ? FirebaseEventBundles.EventNameParts.watchR21Success :
                                    FirebaseEventBundles.EventNameParts.watchR21Failure));

        }
    }

    public void verifyPin(String codeStr) {
        // Returns without sending a request when user info fails to load; verifying is cleared
        // then, so the fourth box starts a check again.
        if (!MioTVUtils.loadUserInfo(getActivity())) {
            verifying = false;
            return;
        }

        // The progress bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        String content = ApiClient.getInstance().buildPinBody(codeStr);
        RemoteServiceClient.getInstance().validateR21Pin(request, content, new MessageCallback() {
            @Override
            public void onMessage(String message) {
                if (!isAdded()) return;
                String pinStatus = ResponseParser.parsePinResponse(message);

                // An empty status leaves the dialog and flags as they were; only the progress bar
                // and the verifying flag are reset below.
                if (!TextUtils.isEmpty(pinStatus)) {
                    if (pinStatus.equalsIgnoreCase("Valid")) {
                        AppConfig.isPremiumUser = true;
                        AppConfig.isPinVerified = true;
                        AppConfig.lastAlertMessage = "Y";
                        logPinEvent(true);
                        listener.setProgressVisible(true);
                        toggleKeyboard();
                        dismiss();
                    } else {
                        // A wrong PIN clears both flags, shakes the box row and empties the input
                        // for another try.
                        headerText.setText(getResources().getString(R.string.pin_incorrect));
                        AppConfig.isPremiumUser = false;
                        AppConfig.isPinVerified = false;
                        logPinEvent(false);
                        pinLayout.startAnimation(shakeAnimation);
                        resetPinInput();
                    }
                }
                progressBar.setVisibility(View.GONE);
                verifying = false;
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                verifying = false;
            }
        });
    }

    /**
     * Toggles rather than hides, so the callers before dismiss depend on the keyboard being up at
     * that moment.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement VisibilityListener, or this cast throws; both success
        // paths call the listener.
        listener = (VisibilityListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                toggleKeyboard();
                dismiss();
                break;
            case R.id.tv_need_help:
                openHelp();
                break;
            case R.id.tv_forgot_pin:
                // Clearing storedPin switches the dialog to create mode, so the fourth digit no
                // longer starts a server check.
                storedPin = "";
                applyAvailability(PinAvailability.PIN_SET_NEW);
                fieldsEnabled = false;
                clearDigitFields();
                fennofenNoEdit.requestFocus();
                break;
            case R.id.btn_save:
                // The checks run in order: a typed number with any empty box gives the empty-PIN
                // toast, and an empty number gives the general toast. For example, number "12345"
                // with box 3 empty gives the first toast, and an empty number with all boxes
                // filled gives the second.
                if (fennofenNoEdit.getText().toString().length() > 0 && anyEmpty(pin1Edit, pin2Edit, pin3Edit, pin4Edit)) {
                    Toast.makeText(getActivity(), R.string.pin_empty_pin, Toast.LENGTH_SHORT).show();
                } else if (anyEmpty(fennofenNoEdit, pin1Edit, pin2Edit, pin3Edit, pin4Edit)) {
                    Toast.makeText(getActivity(), R.string.pin_empty, Toast.LENGTH_SHORT).show();
                } else {
                    String fennofenNoStr = fennofenNoEdit.getText().toString();
                    // The number must be the signed-in account's own number; the digits sent come
                    // from pinDigits, not from re-reading the boxes.
                    if (MioTVUtils.loadUserInfo(getActivity()) && fennofenNoStr.equals(AppConfig.accountInfo.getIptvNo()))
                        submitNewPin(fennofenNoStr, String.valueOf(pinDigits));
                    else
                        Toast.makeText(getActivity(), R.string.pin_not_match_number, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel:
                toggleKeyboard();
                dismiss();
                break;
        }
    }

    /**
     * Builds a plain dialog with no title and a placeholder layout; the view from onCreateView is
     * set as its content afterwards by DialogFragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout base = new RelativeLayout(getActivity());
        base.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(base);

        Logger.debug("WIDTH: " + AppConfig.splashDurationMillis);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The tablet UI gets a fixed 850 px width; otherwise the dialog fills the screen width.
        if (AppConfig.isTabletUi)
            width = 850;

        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog's whole layout comes from this inflate; onViewCreated then passes the view to
        // bindViews.
        return inflater.inflate(R.layout.dialog_parental_control_pin, container, false);
    }

    /**
     * Updates pinFocusIndex whether the box gained or lost focus, since the focus flag is not
     * checked.
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        switch (view.getId()) {
            case R.id.edt_pin1:
                pinFocusIndex = 1;
                break;
            case R.id.edt_pin2:
                pinFocusIndex = 2;
                break;
            case R.id.edt_pin3:
                pinFocusIndex = 3;
                break;
            case R.id.edt_pin4:
                pinFocusIndex = 4;
                break;
        }
    }

    /**
     * Delete on an empty box moves focus back one box, for example from an empty box 3 to box 2.
     * Box 1 has no earlier box. The method returns false, so the box still handles every key
     * itself.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            TypefaceEditText focusEdt = null;
            switch (view.getId()) {
                case R.id.edt_pin2:
                    if (TextUtils.isEmpty(pin2Edit.getText().toString()))
                        focusEdt = pin1Edit;
                    break;
                case R.id.edt_pin3:
                    if (TextUtils.isEmpty(pin3Edit.getText().toString()))
                        focusEdt = pin2Edit;
                    break;
                case R.id.edt_pin4:
                    if (TextUtils.isEmpty(pin4Edit.getText().toString()))
                        focusEdt = pin3Edit;
                    break;
            }
            if (focusEdt != null)
                focusEdt.requestFocus();
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        bindViews();
    }

    /**
     * Mode chosen by initFromArguments, or forced to PIN_SET_NEW by the forgot-PIN link.
     */
    public enum PinAvailability {
        PIN_SET_NEW, PIN_EXIST
    }
}
