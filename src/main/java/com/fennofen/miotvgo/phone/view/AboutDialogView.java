/*
 * Builds an "about" panel by inflating a layout, filling two text fields from static AppConfig
 * values and adding the inflated layout to itself at full size. The panel listens to its own close
 * button and asks MioTVGOPhone.instance to close the dialog.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class AboutDialogView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private ImageButton closeButton;
    private TextView deviceIdText, versionText;

    private String pendingItem;

    public AboutDialogView(Context context) {
        super(context);
        this.context = context;

        // Views are built in the constructor, so the panel is already filled when a caller adds
        // it.
        setUpViews();
    }

    private void setUpViews() {
        View view = View.inflate(context, R.layout.dialog_whatshot_phone, null);
        closeButton = (ImageButton) view.findViewById(R.id.set_about_close_btn);
        closeButton.setOnClickListener(this);
        deviceIdText = (TextView) view.findViewById(R.id.device_id);
        versionText = (TextView)view.findViewById(R.id.tv_version_number);

        // The label reads "Device Id" but the value shown is AppConfig.languageCode, and the
        // version line shows AppConfig.appVersionName.
        deviceIdText.setText("Device Id:" + AppConfig.languageCode);
        versionText.setText("Version: " + AppConfig.appVersionName);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        Logger.debug("onClick() called");
        // Clicks from any other view id do nothing, and the close button only acts while
        // pendingItem is null.
        if(v.getId() == R.id.set_about_close_btn && pendingItem == null){
            MioTVGOPhone.instance.closeDialog();
        }
    }
}
