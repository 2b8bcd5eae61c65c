/*
 * Builds the About panel by inflating a layout and filling its device-id and version lines from
 * AppConfig. The close button hands dismissal to the MioTVGO singleton.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class AboutDialogView extends LinearLayout implements View.OnClickListener {


    private Context context;
    private ImageButton closeButton;
    private TextView deviceIdText, versionText;

    public AboutDialogView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout's root is added to this LinearLayout by the
        // addView call at the end.
        View myView = View.inflate(context, R.layout.dialog_whatshot, null);

        // This view is the close button's only click listener, so onClick receives its taps.
        closeButton = (ImageButton) myView.findViewById(R.id.set_about_close_btn);
        closeButton.setOnClickListener(this);

        deviceIdText = (TextView) myView.findViewById(R.id.device_id);
        versionText = (TextView) myView.findViewById(R.id.tv_version_number);

        // The label reads "Device Id" but the value shown is AppConfig.languageCode, and the
        // version line shows AppConfig.appVersionName; both are read once, when the view is built.
        deviceIdText.setText("Device Id:" + AppConfig.languageCode);
        versionText.setText("Version: " + AppConfig.appVersionName);

        addView(myView);

    }

    @Override
    public void onClick(View v) {
        Logger.debug("onClick() called");
        if (v.getId() == R.id.set_about_close_btn) {
            // Dismissal goes through MioTVGO.instance, not this view, so it closes whatever dialog
            // that singleton manages.
            MioTVGO.instance.dismissDialog();
        }
    }
}
