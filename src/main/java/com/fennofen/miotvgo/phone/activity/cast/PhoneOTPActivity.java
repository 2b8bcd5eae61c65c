/*
 * Verifies an OTP sent to a phone number and, once it is accepted, logs the user in and moves to
 * the next screen. Submit calls AppConfig.castClient.requestOtp with VERIFY and the typed code.
 * Only a "Success" status with message "OK" leads on to castClient.login with a token hashed from
 * email and password. Login success writes email and token into AppConfig.currentUser, and
 * pageItem's subtitle chooses between the account flow and the content-item flow. Every user
 * message is first looked up in AppConfig.partnerAppMap by code, falling back to a string resource
 * when the map has no entry. Resend requests a RESEND for the same phone.
 */
package com.fennofen.miotvgo.phone.activity.cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castasync.task.GetOTP;
import com.fennofen.miotvgo.phone.castmodel.OtpResponse;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class PhoneOTPActivity extends Activity {

    Context context;

    EditText otpInput;

    /**
     * Stays empty until verify succeeds, then holds hashString(email, password); the same value is
     * sent to login and saved on the current user.
     */
    String token = "";

    String phone, email, password;
    TextView resendView, submitView, cancelView;
    ImageView backView;
    /**
     * Read from the "itemVO" extra; only its subtitle is checked here, and the whole object is
     * forwarded to OTPVerifiedActivity.
     */
    SubPageItemsVO pageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
         // The layout follows the tablet-UI flag, so both layouts must define every view id looked
         // up below.
         setContentView(AppConfig.isTabletUi ? R.layout.activity_phone_otp_tab:  R.layout.activity_phone_otp);
        context = this;
        otpInput = (EditText) findViewById(R.id.phone_otp);
        resendView = (TextView) findViewById(R.id.phone_otp_again);
        submitView = (TextView) findViewById(R.id.phone_otp_submit);
        cancelView = (TextView) findViewById(R.id.phone_otp_back);
        backView = (ImageView) findViewById(R.id.iv_back);

        resendView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        email = intent.getStringExtra("email");
        password = intent.getStringExtra("password");
        pageItem=(SubPageItemsVO)intent.getSerializableExtra("itemVO");

        // verify the entered OTP
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is read at click time, so each press verifies whatever the field
                // holds then.
                AppConfig.castClient.requestOtp(context, new ResultCallback() {
                    @Override
                    public void onFailure(Object resultValue) {
                        // A failed verify request clears the current user's email and token before
                        // showing the message for code 200208.
                        AppConfig.currentUser.setEmail("");
                        AppConfig.currentUser.setToken("");
                        Toast.makeText(context, AppConfig.partnerAppMap.get("200208") != null ?
                                AppConfig.partnerAppMap.get("200208") : getResources().getText(R.string.msg_accounterror1),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object resultValue) {
                        OtpResponse otpResponse = (OtpResponse) resultValue;
                        Context contextToShowMessage=context;
                        CharSequence message;
                        // A null response or any status other than "Success" (ignoring case) gets
                        // the same 200212 message as an unrecognised message in the final branch.
                        if (otpResponse == null || !("Success".equalsIgnoreCase(otpResponse.getStatus()))) {
                            contextToShowMessage=context;
                            message=AppConfig.partnerAppMap.get("200212");
                            if(message==null){
                                message=getResources().getText(R.string.msg_accounterror6);
                            }

                        }else if("OK".equalsIgnoreCase(otpResponse.getMessage())){
                            // Success with "OK" hashes the credentials first, because login needs
                            // the token as an argument.
                            token = MioTVUtils.hashString(email, password);
                            // Login receives the current user id, email, token, an empty string
                            // and the phone number, in that order.
                            AppConfig.castClient.login(context, new ResultCallback() {
                                @Override
                                public void onFailure(Object resultValue) {
                                    Toast.makeText(context, AppConfig.partnerAppMap.get("200208") != null ? AppConfig.partnerAppMap.get("200208") : getResources().getText(R.string.msg_accounterror1), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(Object resultValue) {

                                    Intent intent;
                                    // Email and token are written only after login succeeds, so a
                                    // login failure leaves the current user unchanged.
                                    AppConfig.currentUser.setEmail(email);
                                    AppConfig.currentUser.setToken(token);

                                    // A null subtitle means no content item is attached, so the
                                    // account flow runs; otherwise OTPVerifiedActivity gets "no"
                                    // with the item so it can open it after an access check.
                                    if (pageItem.getSubtitle() == null) {
                                        // The "true" marker is reset to "" right after use, so
                                        // only this one login goes to EmailUpdateSuccessActivity.
                                        if(AppConfig.lastPartnerAppId.equals("true")) {
                                            intent = new Intent(PhoneOTPActivity.this, EmailUpdateSuccessActivity.class);
                                            intent.putExtra("email", email);
                                            intent.putExtra("phone",phone);
                                            startActivity(intent);
                                            AppConfig.lastPartnerAppId="";
                                        }
                                        else {
                                            intent = new Intent(context, OTPVerifiedActivity.class);
                                            intent.putExtra("info", "yes");
                                            // This broadcast is sent before starting
                                            // OTPVerifiedActivity in both of its branches, but not
                                            // in the email-update branch.
                                            Intent intent1 = new Intent("com.example.utils.BaseAvtivity");
                                            intent1.putExtra("exit_application", "exit_application");
                                            sendBroadcast(intent1);

                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        intent = new Intent(context, OTPVerifiedActivity.class);
                                        intent.putExtra("info", "no");
                                        intent.putExtra("info2",pageItem);
                                        intent.putExtra("info3",email);
                                        Intent intent1 = new Intent("com.example.utils.BaseAvtivity");
                                        intent1.putExtra("exit_application", "exit_application");
                                        sendBroadcast(intent1);
                                        startActivity(intent);

                                    }
                                    // Reached on every login-success route, so this screen always
                                    // closes once login succeeds.
                                    finish();


                                }
                            }, AppConfig.currentUser.getUserId(), email, token, "",phone);
                            // Returning skips the toast at the end, since the login callbacks
                            // report their own outcome.
                            return;
                        }
                        else if (otpResponse.getMessage().equalsIgnoreCase("INVALID OTP")) {
                            message=AppConfig.partnerAppMap.get("200204");
                            if(message==null){
                                message=getResources().getText(R.string.msg_accounterror19);
                            }

                        }
                        else if (otpResponse.getMessage().equalsIgnoreCase("REACHED MAXIMUM ATTEMPTS")) {
                            message=AppConfig.partnerAppMap.get("200221");
                            if(message==null){
                                message=getResources().getText(R.string.msg_accounterror26);
                            }
                        }
                        else if (otpResponse.getMessage().toUpperCase().startsWith("TOKEN EXPIRED")) {
                            message=AppConfig.partnerAppMap.get("200213");
                            if(message==null){
                                message=getResources().getText(R.string.msg_accounterror8);
                            }

                        }
                        else {
                            message=AppConfig.partnerAppMap.get("200212");
                            if(message==null){
                                message=getResources().getText(R.string.msg_accounterror6);
                            }
                        }
                        // One toast covers every verify outcome that does not lead on to login.
                        Toast.makeText(contextToShowMessage, message,Toast.LENGTH_SHORT).show();

                    }
                }, GetOTP.OTPType.VERIFY, phone, otpInput.getText().toString());
            }
        });
        // resend
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESEND sends no OTP value, only the phone number.
                AppConfig.castClient.requestOtp(context, new ResultCallback() {
                    @Override
                    public void onFailure(Object resultValue) {
                        Toast.makeText(context, AppConfig.partnerAppMap.get("200208") != null ? AppConfig.partnerAppMap.get("200208") : getResources().getText(R.string.msg_accounterror1), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(Object resultValue) {
                        OtpResponse otpResponse = (OtpResponse) resultValue;
                        Context contextToShowMessage=context;
                        // The cooldown text is the default, shown for a null response or any
                        // message other than the exact success text.
                        CharSequence message="OTP can only be resent after 1 min";
                        if (otpResponse != null && "OTP generated successfully".equalsIgnoreCase(otpResponse.getMessage())) {
                            contextToShowMessage=context;
                            // Only that exact message, ignoring case, switches to the 200102 text
                            // or its msg_accountok3 fallback.
                            message=AppConfig.partnerAppMap.get("200102");
                            if(message==null){
                                message=getResources().getText(R.string.msg_accountok3);
                            }
                        }
                        Toast.makeText(contextToShowMessage, message, Toast.LENGTH_SHORT).show();
                    }
                }, GetOTP.OTPType.RESEND, phone, null);
            }
        });
        // Back and cancel both just finish, leaving AppConfig state as it is.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
