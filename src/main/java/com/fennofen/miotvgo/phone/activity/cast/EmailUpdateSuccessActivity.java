/*
 * Confirmation screen that reads phone and email from the starting intent and shows the phone
 * masked down to its last four characters. The close text and the back image share this activity
 * as click listener, and both just finish it. onCreate must bind all four views before calling
 * populateViews, since populateViews writes to them and attaches the listener.
 */
package com.fennofen.miotvgo.phone.activity.cast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;

public class EmailUpdateSuccessActivity extends Activity implements View.OnClickListener {
    TextView phoneText, emailText, closeText;
    ImageView backButton;

    private void populateViews() {
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        // The phone extra is expected to have at least four characters; for example, 0123456789 is
        // shown as ****6789.
        phoneText.setText("****" + phone.substring(phone.length() - 4, phone.length()));
        emailText.setText(intent.getStringExtra("email"));
        closeText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_email_update_success);
        phoneText = (TextView) findViewById(R.id.success_phone);
        emailText = (TextView) findViewById(R.id.success_email);
        closeText = (TextView) findViewById(R.id.success_close);
        backButton=(ImageView)findViewById(R.id.iv_back);
        populateViews();
    }


    /**
     * Single handler for both the close text and the back image, so neither needs to be told apart
     * by view id.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
