/*
 * Shows the add-cast-channel layout in a window without a title bar. The feature request must
 * precede setContentView, because Android rejects window features once content is set.
 */
package com.fennofen.miotvgo.phone.activity.cast;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.fennofen.miotvgo.R;

public class AddCastChannelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_cast_channel);
    }
}
