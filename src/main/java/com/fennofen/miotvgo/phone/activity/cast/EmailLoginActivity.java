/*
 * Displays the email login layout; no views are looked up and no listeners are attached.
 */
package com.fennofen.miotvgo.phone.activity.cast;

import android.app.Activity;
import android.os.Bundle;

import com.fennofen.miotvgo.R;

public class EmailLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
    }
}
