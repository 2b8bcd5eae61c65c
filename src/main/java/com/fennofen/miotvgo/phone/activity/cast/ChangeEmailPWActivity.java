/*
 * Screen that takes a new password and its confirmation for the email passed in the starting
 * intent, checks them locally, and then requests an OTP for the cast device's region before
 * handing over to PhoneOTPActivity. Each error text is looked up by code in partnerAppMap first
 * and otherwise taken from string resources. Several errors are joined with newlines into one
 * toast. The OTP callback reads the email and password fields that onClick fills just before
 * issuing the request.
 */
package com.fennofen.miotvgo.phone.activity.cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class ChangeEmailPWActivity extends Activity {
    EditText passwordInput, confirmInput;
    Button submitButton;
    TextView emailText;
    /**
     * email is set once in onCreate, while password and confirmPassword are overwritten on every
     * submit and later read by the OTP callback.
     */
    String email, password, confirmPassword;
    /**
     * The activity itself, used for resources, toasts and starting the next screen.
     */
    Context context;
    ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The tablet UI gets the tab layout variant. Both layouts must define every id looked up
        // below.
        int layoutId = R.layout.activity_change_email_pw;
        if (AppConfig.isTabletUi) {
            layoutId = R.layout.activity_change_email_pw_tab;
        }
        setContentView(layoutId);
        context = ChangeEmailPWActivity.this;
        emailText = (TextView) findViewById(R.id.change_email);
        passwordInput = (EditText) findViewById(R.id.change_email_pw);
        confirmInput = (EditText) findViewById(R.id.change_email_pw_confirm);
        submitButton = (Button) findViewById(R.id.change_email_submit);
        // The email extra is displayed in emailText and later forwarded unchanged to
        // PhoneOTPActivity.
        email = getIntent().getStringExtra("email").toString();
        emailText.setText(email);

        backButton = (ImageView)findViewById(R.id.iv_back);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The values are not trimmed, so surrounding spaces count toward the six-character
                // minimum and toward the equality check.
                password = passwordInput.getText().toString();
                confirmPassword = confirmInput.getText().toString();
                String errorMsg = "";
                // Empty fields are reported on their own; length and match are checked only when
                // both fields have content.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                    if(TextUtils.isEmpty(password)) {
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200215")){
                            errorMsg += AppConfig.partnerAppMap.get("200215");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror11);
                        }
                    }
                    if(TextUtils.isEmpty(confirmPassword)) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200216")){
                            errorMsg += AppConfig.partnerAppMap.get("200216");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror12);
                        }
                    }
                } else {
                    // Both fields are non-empty in this branch, so only the length matters. For
                    // example, abc/abc yields just the length message, while abc/abd yields the
                    // length line followed by the mismatch line.
                    if(!TextUtils.isEmpty(password) && password.length()<6) {
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200207")){
                            errorMsg += AppConfig.partnerAppMap.get("200207");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror14);
                        }
                    }
                    if (!password.equals(confirmPassword)) {
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200206")){
                            errorMsg += AppConfig.partnerAppMap.get("200206");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror15);
                        }
                    } else if (password.length() >= 6) {
                        ResultCallback callback = new ResultCallback()
                        {
                            @Override
                            public void onSuccess(Object obj) {
                                OtpResponse response = (OtpResponse) obj;
                                // Success is recognised by the response message text, compared
                                // ignoring case; a null response or any other message shows the
                                // OTP error.
                                if (response != null && "OTP generated successfully".equalsIgnoreCase(response.getMessage())) {
                                    //发送成功
                                    Toast.makeText(context, greatOKMsg(), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(context, PhoneOTPActivity.class);
                                    // The phone extra carries the cast device's region, the same
                                    // value the OTP was requested for, and itemVO is a new empty
                                    // SubPageItemsVO.
                                    intent.putExtra("phone", AppConfig.accountInfo.getCastDevice().getRegion());
                                    intent.putExtra("email", email);
                                    intent.putExtra("password", password);
                                    intent.putExtra("itemVO", new SubPageItemsVO());
                                    // Sets the static AppConfig.lastPartnerAppId to the string
                                    // true before the OTP screen starts.
                                    AppConfig.lastPartnerAppId="true";
                                    context.startActivity(intent);
                                    // Finishing here means Back from the OTP screen does not
                                    // return to this password form.
                                    finish();
                                } else {

                                    Toast.makeText(context, errorGetOTPMsg(), Toast.LENGTH_SHORT).show();

                                }

                            }

                            @Override
                            public void onFailure(Object obj) {
                                Toast.makeText(context, errorGetOTPMsg(), Toast.LENGTH_SHORT).show();
                            }

                        };

                        // The OTP target is the region of accountInfo's cast device, not a number
                        // typed on this screen; the last argument is passed as null.
                        AppConfig.castClient.requestOtp(context,callback, GetOTP.OTPType.GET,
                                AppConfig.accountInfo.getCastDevice().getRegion(), null);

                        // Returning skips the final toast, which would otherwise show an empty
                        // errorMsg while the request is pending.
                        return;
                    }

                }
                // By this point errorMsg always holds at least one line: either an empty-field
                // message, the length message, or the mismatch message.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Partner override text when present, else the default success resource; the same lookup as
     * the inline error messages.
     */
    private CharSequence greatOKMsg(){
        if(null!= AppConfig.partnerAppMap.get("200101")){
            return AppConfig.partnerAppMap.get("200101");
        }
        return  context.getResources().getText(R.string.msg_accountok1);
    }

    /**
     * Message for a failed or rejected OTP request: the partner override when present, else the
     * default resource.
     */
    private CharSequence errorGetOTPMsg(){
        if(null!= AppConfig.partnerAppMap.get("200208")){
            return AppConfig.partnerAppMap.get("200208");
        }
        return  context.getResources().getText(R.string.msg_accounterror1);
    }



}
