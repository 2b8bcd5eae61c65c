/*
 * Registration form that collects email, password, confirmation and phone, validates them locally
 * and reports problems as newline-joined lines in one toast. Each message text comes from
 * partnerAppMap by code when present, else from string resources. When every check passes, it asks
 * castClient to check the email. Only on success of that check does it request an OTP for the
 * phone, and a recognised OTP success opens PhoneOTPActivity with the entered values. A receiver
 * registered in onCreate finishes the activity when an exit broadcast arrives.
 */
package com.fennofen.miotvgo.phone.activity.cast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castasync.task.GetOTP;
import com.fennofen.miotvgo.phone.castmodel.EmailValidator;
import com.fennofen.miotvgo.phone.castmodel.OtpResponse;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class EmailRegistActivity extends Activity {
    EditText emailInput, passwordInput, confirmPasswordInput, phoneInput;
    Button submitButton;
    String email, password, confirmPassword, phone;
    Context context;
    ImageView backButton;
    /**
     * Taken from the itemVO extra and passed unchanged to PhoneOTPActivity.
     */
    SubPageItemsVO pageItem;
    LinearLayout emailLayout, phoneLayout;
    TextView phoneSubmitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = R.layout.activity_email_regist;
        if (AppConfig.isTabletUi) {
            layoutId = R.layout.activity_email_regist_tab;
        }
        setContentView(layoutId);

        // The receiver instance is not kept in a field; it unregisters itself in onReceive. The
        // action string here must equal the one the exit broadcast is sent with.
        registerReceiver(new BroadcastToExit(), new IntentFilter(
                "com.example.utils.BaseAvtivity"));

        context = EmailRegistActivity.this;
        emailInput = (EditText) findViewById(R.id.cast_email);
        passwordInput = (EditText) findViewById(R.id.cast_email_password);
        confirmPasswordInput = (EditText) findViewById(R.id.cast_email_password_confirm);
        phoneInput = (EditText) findViewById(R.id.fennofen_tv_phone);
        submitButton = (Button) findViewById(R.id.cast_email_submit);
        backButton = (ImageView) findViewById(R.id.iv_back);
        emailLayout = (LinearLayout) findViewById(R.id.ll_enter_email);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_enter_phone);
        pageItem = (SubPageItemsVO) getIntent().getSerializableExtra("itemVO");
        phoneSubmitText = (TextView) findViewById(R.id.cast_phone_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All four inputs are trimmed, so whitespace-only entries count as empty and "
                // abc  " is measured as 3 characters.
                email = emailInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();
                EmailValidator emailValidator = EmailValidator.getInstance();
                String errorMsg = "";
                // If any field is empty, only empty-field messages are built, one per empty field
                // in email, password, confirm, phone order. Format, length and match checks wait
                // until every field has content.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)||TextUtils.isEmpty(phone)) {
                    if(TextUtils.isEmpty(email)) {
                        // errorMsg starts empty, so the separator is added only before the second
                        // and later messages; for example, an empty email and an empty phone
                        // produce two lines.
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        // A partner-supplied text for this code takes precedence over the built-in
                        // string resource, and every message below follows the same rule.
                        if(null!= AppConfig.partnerAppMap.get("200214")){
                            errorMsg += AppConfig.partnerAppMap.get("200214");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror10);
                        }
                    }

                    if (TextUtils.isEmpty(password)) {
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200215")){
                            errorMsg += AppConfig.partnerAppMap.get("200215");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror11);
                        }
                    }
                    if (TextUtils.isEmpty(confirmPassword)) {
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200216")){
                            errorMsg += AppConfig.partnerAppMap.get("200216");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror12);
                        }
                    }
                    if (TextUtils.isEmpty(phone)) {
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200240")){
                            errorMsg += AppConfig.partnerAppMap.get("200240");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror40);
                        }
                    }
                } else {
                    // Every field is non-empty in this branch, so the isEmpty alternatives never
                    // hold. The test reduces to a valid email and a password of at least six
                    // characters.
                    if ((emailValidator.isValidEmail(email) || TextUtils.isEmpty(email))
                            && (TextUtils.isEmpty(password) || password.length() >= 6)) {
                        // Only matching passwords start the request chain; any failed test in
                        // these two ifs falls through to the error-building code below.
                        if (password.equals(confirmPassword)) {
                            //判断账户可用性
                            AppConfig.castClient.checkEmail(context, new ResultCallback() {
                                // Only a failure result equal to the duplicate-email text,
                                // ignoring case, produces a toast; any other failure value gives
                                // no feedback.
                                @Override
                                public void onFailure(Object result) {
                                    if(result instanceof String) {
                                        if("Duplicate email address".equalsIgnoreCase((String)result)) {
                                            Toast.makeText(context, greatEamilRepeatMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    // The OTP request is issued only from the email check's
                                    // success callback, so the two calls run in sequence. It
                                    // targets the trimmed phone number from the form.
                                    AppConfig.castClient.requestOtp(context, new ResultCallback() {
                                        @Override
                                        public void onFailure(Object result) {
                                            Toast.makeText(context,errorPhoneInvalidMsg(), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(Object result) {
                                            OtpResponse response = (OtpResponse) result;
                                            // Success is recognised by the response message text,
                                            // compared ignoring case; a null response or any other
                                            // message is reported with the phone-invalid text.
                                            if(response!=null&& "OTP generated successfully".equalsIgnoreCase(response.getMessage())) {
                                                // 如果发送成功 ...
                                                Toast.makeText(context, greatOKMsg(), Toast.LENGTH_SHORT).show();
                                                // PhoneOTPActivity receives the entered phone, email
                                                // and password plus the itemVO this activity was
                                                // started with. This activity is not finished and
                                                // stays beneath it.
                                                Intent intent = new Intent(context, PhoneOTPActivity.class);
                                                intent.putExtra("phone", phone);
                                                intent.putExtra("email", email);
                                                intent.putExtra("password", password);
                                                intent.putExtra("itemVO", pageItem);
                                                context.startActivity(intent);
                                            } else{
                                                // 显示错误信息
                                                Toast.makeText(context,errorPhoneInvalidMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    },GetOTP.OTPType.GET,
                                            phone, null);
                                }
                            }, email);
                            // Returning skips the final toast, which would otherwise show an empty
                            // errorMsg while the requests are pending.
                            return;
                        }
                    }
                    // Reached only when a format, length or match test failed. Each failing test
                    // appends its own line, so a valid email with abc/abd gives the length line,
                    // then the mismatch line.
                    if(!emailValidator.isValidEmail(email) && !TextUtils.isEmpty(email)) {
                        if(!TextUtils.isEmpty(errorMsg)) {
                            errorMsg += "\n";
                        }
                        if(null!= AppConfig.partnerAppMap.get("200205")){
                            errorMsg += AppConfig.partnerAppMap.get("200205");
                        }else{
                            errorMsg += context.getResources().getText(R.string.msg_accounterror13);
                        }
                    }
                    if (!TextUtils.isEmpty(password) && password.length() < 6) {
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
                    }
                }
                // errorMsg always holds at least one line here, because every path that reaches
                // this toast appended a message first.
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
     * Text shown once the OTP is sent: the partner override when present, else the default
     * resource.
     */
    private CharSequence greatOKMsg(){
        if(null!= AppConfig.partnerAppMap.get("200101")){
            return AppConfig.partnerAppMap.get("200101");
        }
        return  context.getResources().getText(R.string.msg_accountok1);
    }

    /**
     * Text for a duplicate email, with the same override-then-resource lookup.
     */
    private CharSequence greatEamilRepeatMsg(){
        if(null!= AppConfig.partnerAppMap.get("200228")){
            return AppConfig.partnerAppMap.get("200228");
        }
        return  context.getResources().getText(R.string.msg_accounterror33);
    }

    /**
     * Used for both an OTP request failure and an unrecognised OTP response.
     */
    private CharSequence errorPhoneInvalidMsg(){
        if(null!= AppConfig.partnerAppMap.get("200208")){
            return AppConfig.partnerAppMap.get("200208");
        }
        return  context.getResources().getText(R.string.msg_accounterror1);
    }

    /**
     * Finishes the activity when an intent arrives whose exit_application extra equals
     * exit_application. It first unregisters itself through the context passed to onReceive, so
     * the receiver registered in onCreate does not stay registered.
     */
    public class BroadcastToExit extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String command = intent.getStringExtra("exit_application");
            if (command.equals("exit_application")) {
                context.unregisterReceiver(this);

                finish();

            }

        }

    }
}
