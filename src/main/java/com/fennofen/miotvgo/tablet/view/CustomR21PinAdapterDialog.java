/*
 * A dialog fragment that either checks an existing four-digit parent PIN with the server or lets
 * the user create one after typing their account number. newInstance stores a PIN indicator and a
 * settings flag as arguments. onViewCreated calls bindViews, which ends in readArguments; that
 * picks one of two layouts through updateForAvailability, which then wires the inputs through
 * setupListeners. Each digit box reports to the same afterTextChanged, which copies the character
 * into enteredPin2 and moves focus; in enter-PIN mode the fourth digit starts verifyPin. A valid
 * or created PIN sets global AppConfig flags, dismisses the dialog and notifies the hosting
 * activity's FlagListener.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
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
import com.fennofen.miotvgo.tablet.callback.FlagListener;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

public class CustomR21PinAdapterDialog extends DialogFragment
        implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    /**
     * Bundle key under which newInstance stores the fromSettings flag and from which readArguments
     * reads it back.
     */
    static String EXTRA_AUTO_PLAY_EPISODE = "AUTO_PLAY_EPISODE";
    private MiotvApiService pinApi;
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
    FlagListener callback;
    //Parent Pin
    String existingPin;
    /**
     * Enabled state that clearFields applies to the four digit boxes. In new-PIN mode it becomes
     * true once the account number is longer than three characters.
     */
    boolean fieldsEnabled = false;
    /**
     * Which digit box, 1 to 4, afterTextChanged reads from. It is needed because the shared
     * TextWatcher callback does not say which box changed.
     */
    int currentPinIndex;
    /**
     * Holds one character per digit box; String.valueOf turns it into the PIN sent for
     * verification or creation.
     */
    char[] enteredPin2 = new char[4];
    Animation shakeAnimation;
    boolean fromSettings = false;
    /**
     * Stops a second verifyPin while one is pending. It is cleared on a reply, on an error, or
     * when loadUserInfo returns false.
     */
    boolean submitting = false;

    /**
     * Applies fieldsEnabled to each box and rewrites only the boxes that hold text.
     */
    private void clearFields(TypefaceEditText... views) {
        for (int i = 0; i < views.length; i++) {
            TypefaceEditText view = views[i];
            view.setEnabled(fieldsEnabled);
            if (!TextUtils.isEmpty(view.getText().toString())) {
                view.setText("");
            }
        }
    }

    /**
     * Returns true as soon as one view's text is empty, and false for an empty argument list.
     */
    private boolean anyEmpty(TypefaceEditText... views) {
        boolean anyEmpty = false;

        for (TypefaceEditText view : views) {
            anyEmpty = TextUtils.isEmpty(view.getText().toString());
            if (anyEmpty)
                break;
        }

        return anyEmpty;
    }

    /**
     * Each setText on a digit box runs this fragment's afterTextChanged, but empty text stores
     * nothing there. Focus then goes to the account box when no PIN exists, otherwise to box 1.
     */
    private void resetFields() {
        fennofenNoEdit.setText("");
        pin1Edit.setText("");
        pin2Edit.setText("");
        pin3Edit.setText("");
        pin4Edit.setText("");

        if (TextUtils.isEmpty(existingPin))
            fennofenNoEdit.requestFocus();
        else
            pin1Edit.requestFocus();
    }

    /**
     * The request body is built from pin alone; fennofenNo is not sent. A "Success" result, in any
     * case, is handled like a valid PIN in verifyPin. Any other result is shown as a toast and the
     * dialog stays open.
     */
    private void setNewPin(final String fennofenNo, String pin) {
        progressBar.setVisibility(View.VISIBLE);
        String request = ApiClient.getInstance().buildPinBody(pin);
        RemoteServiceClient.getInstance().createNewR21Pin(pinApi, request, new MessageCallback() {
            @Override
            public void onMessage(String response) {
                // The reply can arrive after the fragment has been detached. Returning early keeps
                // the callback from touching getActivity(), resources or the listener.
                if (!isAdded()) return;
                String result = ResponseParser.parsePinResponse(response);

                progressBar.setVisibility(View.GONE);
                if (result.equalsIgnoreCase("Success")) {
                    AppConfig.lastAlertMessage = "Y";
                    AppConfig.isPremiumUser = true;
                    AppConfig.isPinVerified = true;
                    trackEvent(true);
                    Toast.makeText(getActivity(), R.string.pin_success, Toast.LENGTH_LONG).show();
                    toggleKeyboard();
                    dismiss();
                    if (fromSettings)
                        callback.setRetryVisible(fromSettings);
                    else
                        callback.setEnabled(true);
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only hide the spinner; nothing is shown and the dialog stays open.
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }
        });
    }

    /**
     * Called from onViewCreated once rootView is set. readArguments must stay last, because it
     * configures views and listeners through the fields assigned above.
     */
    private void bindViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        firstLayout = (LinearLayout) rootView.findViewById(R.id.ll_first);

        headerText = (TextView) rootView.findViewById(R.id.tv_header_pin);
        hintText = (TextView) rootView.findViewById(R.id.tv_hint_pin);
        fennofenNoEdit = (TypefaceEditText) rootView.findViewById(R.id.edt_fennofen_no);
        needHelpText = (TextView) rootView.findViewById(R.id.tv_need_help);

        pinLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_pin);
        hintText2 = (TextView) rootView.findViewById(R.id.tv_hint_pin2);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip_pin);
        r21Image = (ImageView) rootView.findViewById(R.id.iv_r21);
        pin1Edit = (TypefaceEditText) rootView.findViewById(R.id.edt_pin1);
        pin2Edit = (TypefaceEditText) rootView.findViewById(R.id.edt_pin2);
        pin3Edit = (TypefaceEditText) rootView.findViewById(R.id.edt_pin3);
        pin4Edit = (TypefaceEditText) rootView.findViewById(R.id.edt_pin4);

        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.ll_buttons);
        forgotPinText = (TextView) rootView.findViewById(R.id.tv_forgot_pin);
        saveButton = (Button) rootView.findViewById(R.id.btn_save);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) rootView.findViewById(R.id.submit_progressBar);

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        pinApi = ApiClient.createService(getContext(),
                AppConfig.apiPathUrl, MiotvApiService.class);
        readArguments();
    }

    private void resetPinInputs() {
        clearFields(pin1Edit, pin2Edit, pin3Edit, pin4Edit);
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param existingPin Account existing R21Pin indicator.
     * @return A new instance of this dialog.
     */
    public static CustomR21PinAdapterDialog newInstance(String existingPin, boolean fromSettings) {
        CustomR21PinAdapterDialog fragment = new CustomR21PinAdapterDialog();
        Bundle args = new Bundle();
        // The indicator is stored under the key held in AppConfig.promoCode, which readArguments
        // reads back.
        args.putString(AppConfig.promoCode, existingPin);
        args.putBoolean(EXTRA_AUTO_PLAY_EPISODE, fromSettings);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        // With no arguments, neither a layout nor any listeners are set up.
        if (getArguments() != null) {
            existingPin = getArguments().getString(AppConfig.promoCode);
            fromSettings = getArguments().getBoolean(EXTRA_AUTO_PLAY_EPISODE);
            // Null or "" selects PIN_SET_NEW. Any other value, for example "Y", selects PIN_EXIST.
            PinAvailability availability = TextUtils.isEmpty(existingPin) ? PinAvailability.PIN_SET_NEW : PinAvailability.PIN_EXIST;
            updateForAvailability(availability);
        }
    }

    private void setupListeners() {

        // New-PIN mode: digit entry waits on the account number, and saving happens only through
        // the Save button.
        if (TextUtils.isEmpty(existingPin)) {
            fennofenNoEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    boolean fulfillsLength = fennofenNoEdit.getText().toString().length() > 3;
                    // Both operands of & are evaluated. A number such as "1234" (length 4 > 3)
                    // enables and clears the boxes once; later edits skip this because
                    // fieldsEnabled stays true.
                    if (fulfillsLength & !fieldsEnabled) {
                        fieldsEnabled = true;
                        resetPinInputs();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            fennofenNoEdit.requestFocus();
        } else {
            // Enter-PIN mode: the boxes are enabled at once, the index is preset to 1 to match the
            // box that gets focus, and the soft keyboard is toggled.
            fieldsEnabled = true;
            resetPinInputs();
            currentPinIndex = 1;
            pin1Edit.requestFocus();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(2, 0);
        }
        needHelpText.setOnClickListener(this);

        forgotPinText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The fragment itself is the text, focus and key listener for all four boxes. It tells
        // them apart by currentPinIndex or by view id.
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

    /**
     * Phone UI uses PromptDialogView.show2 and tablet UI uses PromptDialog.show3, both built with
     * the argument 1.
     */
    private void showHelp() {
        if (!AppConfig.isTabletUi) {
            PromptDialogView dialog = new PromptDialogView(getActivity(), 1);
            dialog.show2();
        } else {
            PromptDialog dialog = new PromptDialog(getActivity(), 1);
            dialog.show3();
        }
    }

    /**
     * PIN_EXIST hides the account-number, help, hint, image, Save and Cancel views and shows
     * Forgot PIN, since entry completes on the fourth digit. PIN_SET_NEW clears the fields and
     * shows all of these except Forgot PIN. Both cases end in setupListeners.
     */
    private void updateForAvailability(PinAvailability pinAvailability) {
        switch (pinAvailability) {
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
            case PIN_SET_NEW:
                resetFields();
                fieldsEnabled = false;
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
        }
        setupListeners();
    }

    /**
     * Works from currentPinIndex rather than s. For example, typing 7 with index 2 stores '7' at
     * enteredPin2[1] and focuses box 3. Empty text, as from resetFields, changes nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        switch (currentPinIndex) {
            case 1:
                if (!TextUtils.isEmpty(pin1Edit.getText().toString())) {
                    enteredPin2[0] = pin1Edit.getText().toString().charAt(0);
                    pin2Edit.requestFocus();
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(pin2Edit.getText().toString())) {
                    enteredPin2[1] = pin2Edit.getText().toString().charAt(0);
                    pin3Edit.requestFocus();
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(pin3Edit.getText().toString())) {
                    enteredPin2[2] = pin3Edit.getText().toString().charAt(0);
                    pin4Edit.requestFocus();
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(pin4Edit.getText().toString())) {
                    enteredPin2[3] = pin4Edit.getText().toString().charAt(0);
                    // For example, {'1','2','3','4'} becomes "1234". It is submitted only in
                    // enter-PIN mode with no verification pending; in new-PIN mode it waits for
                    // Save.
                    String newPin = String.valueOf(enteredPin2);
                    if (!TextUtils.isEmpty(existingPin) && existingPin.equalsIgnoreCase("Y")) {
                        if (!submitting) {
                            submitting = true;
                            verifyPin(newPin);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Logs parentPinCreation with the success or failure entry-point part. The tablet and phone
     * branches build the same event.
     */
    public void trackEvent(boolean isSuccess) {
        if (AppConfig.isTabletUi)
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation,
                    FirebaseEventBundles.getInstance().buildEntryPointBundle(getActivity(),
                            isSuccess ? FirebaseEventBundles.EventNameParts.watchR21Success : FirebaseEventBundles.EventNameParts.watchR21Failure));
        else
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation,
                    FirebaseEventBundles.getInstance().buildEntryPointBundle(getActivity(),
                            isSuccess ? FirebaseEventBundles.EventNameParts.watchR21Success : FirebaseEventBundles.EventNameParts.watchR21Failure));
    }

    /**
     * Proceeds only when MioTVUtils.loadUserInfo returns true. Otherwise submitting is cleared so
     * the next fourth digit can try again.
     */
    public void verifyPin(String pin) {
        if (MioTVUtils.loadUserInfo(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            String request = ApiClient.getInstance().buildPinBody(pin);
            RemoteServiceClient.getInstance().validateR21Pin(pinApi, request, new MessageCallback() {
                @Override
                public void onMessage(String response) {
                    if (!isAdded()) return;
                    String result = ResponseParser.parsePinResponse(response);
                    // An empty parsed result leaves the flags and the dialog unchanged; only the
                    // spinner is hidden below.
                    if (!TextUtils.isEmpty(result)) {
                        if (result.equalsIgnoreCase("Valid")) {
                            AppConfig.isPremiumUser = true;
                            AppConfig.isPinVerified = true;
                            AppConfig.lastAlertMessage = "Y";
                            trackEvent(true);
                            toggleKeyboard();
                            dismiss();
                            // From settings the listener gets setRetryVisible(true); otherwise it
                            // gets setEnabled(true).
                            if (fromSettings)
                                callback.setRetryVisible(fromSettings);
                            else
                                callback.setEnabled(true);
                        } else {
                            // Wrong PIN: the header switches to the incorrect message, the global
                            // flags are cleared and failure is tracked. The PIN area shakes, and
                            // resetFields empties it and focuses box 1 for a fresh try.
                            headerText.setText(getResources().getString(R.string.pin_incorrect));
                            AppConfig.isPremiumUser = false;
                            AppConfig.isPinVerified = false;
                            trackEvent(false);
                            pinLayout.startAnimation(shakeAnimation);
                            resetFields();
                        }
                    }
                    // Runs for every handled reply so the next four-digit entry can submit again.
                    progressBar.setVisibility(View.GONE);
                    submitting = false;
                }

                @Override
                public void onError(Throwable e) {
                    progressBar.setVisibility(View.GONE);
                    submitting = false;
                    e.printStackTrace();
                }
            });
        } else {
            submitting = false;
        }
    }

    public void toggleKeyboard() {
        // toggleSoftInput flips the keyboard's current state, so the effect depends on whether it
        // is open.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FlagListener or this cast throws ClassCastException.
        // Every closing path reports through callback.
        callback = (FlagListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and close dismiss without saving and report setLoading(fromSettings).
            case R.id.btn_cancel:
            case R.id.iv_close:
                toggleKeyboard();
                dismiss();
                callback.setLoading(fromSettings);
                break;
            case R.id.btn_save:
                // An account number with any digit box empty gives the missing-PIN message; an
                // empty account number gives the general one. The PIN sent comes from enteredPin2,
                // not from rereading the boxes.
                if (fennofenNoEdit.getText().toString().length() > 0 && anyEmpty(pin1Edit, pin2Edit, pin3Edit, pin4Edit)) {
                    Toast.makeText(getActivity(), R.string.pin_empty_pin, Toast.LENGTH_SHORT).show();
                } else if (anyEmpty(fennofenNoEdit, pin1Edit, pin2Edit, pin3Edit, pin4Edit))
                    Toast.makeText(getActivity(), R.string.pin_empty, Toast.LENGTH_SHORT).show();
                else {
                    String fennofenNo = fennofenNoEdit.getText().toString();
                    // The number must be the signed-in account's own number; any other shows the
                    // mismatch message.
                    if (MioTVUtils.loadUserInfo(getActivity()) && fennofenNo.equals(AppConfig.accountInfo.getIptvNo()))
                        setNewPin(fennofenNo, String.valueOf(enteredPin2));
                    else {
                        Toast.makeText(getActivity(), R.string.pin_not_match_number, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_forgot_pin:
                // Switches to create mode. Clearing existingPin stops the fourth digit from
                // auto-verifying, and the boxes are disabled and cleared until a long enough
                // number is typed.
                existingPin = "";
                updateForAvailability(PinAvailability.PIN_SET_NEW);
                fieldsEnabled = false;
                resetPinInputs();
                fennofenNoEdit.requestFocus();
                break;
            case R.id.tv_need_help:
                showHelp();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null target passes the cast. A target fragment of any other type raises the
            // rethrown ClassCastException.
            PinListener listener = (PinListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement onPinListenerCallback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog starts with this empty layout as content; DialogFragment replaces it with the
        // view from onCreateView.
        RelativeLayout RelativeLayout1 = new RelativeLayout(getActivity());
        RelativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(getActivity());
        // hide default dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // insert the layout created above
        dialog.setContentView(RelativeLayout1);
        Logger.debug("WIDTH: " + AppConfig.splashDurationMillis);
        // The tablet UI gets a fixed width of 850 pixels, others the full screen width.
        dialog.getWindow().setLayout(AppConfig.isTabletUi ? 850 : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_parental_control_pin, container, false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus without checking hasFocus.
        switch (v.getId()) {
            case R.id.edt_pin1:
                currentPinIndex = 1;
                break;
            case R.id.edt_pin2:
                currentPinIndex = 2;
                break;
            case R.id.edt_pin3:
                currentPinIndex = 3;
                break;
            case R.id.edt_pin4:
                currentPinIndex = 4;
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Delete on an empty box 2, 3 or 4 moves focus one box back; box 1 stays. Returning false
        // lets the EditText still handle the key, for example removing a digit from a non-empty
        // box.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    switch (v.getId()) {
                        case R.id.edt_pin1:
                            break;
                        case R.id.edt_pin2: // back one
                            if (TextUtils.isEmpty(pin2Edit.getText().toString()))
                                pin1Edit.requestFocus();
                            break;
                        case R.id.edt_pin3: // back one
                            if (TextUtils.isEmpty(pin3Edit.getText().toString()))
                                pin2Edit.requestFocus();
                            break;
                        case R.id.edt_pin4: // back one
                            if (TextUtils.isEmpty(pin4Edit.getText().toString()))
                                pin3Edit.requestFocus();
                            break;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // rootView must be set before bindViews looks up views in it.
        rootView = v;
        bindViews();
    }

    /**
     * Chooses which layout updateForAvailability shows.
     */
    public enum PinAvailability {
        PIN_SET_NEW,
        PIN_EXIST
    }

    /**
     * Has no methods; onCreate only requires the target fragment to be of this type.
     */
    public interface PinListener {
    }
}
