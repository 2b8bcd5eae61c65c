/*
 * Inflates the FAQ layout into this view, wires the close button to onClick and loads the FAQ page
 * into the web view when the view is constructed.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

/**
 * Help page: the FAQ from AppConfig.faqViewerUrl in a web view, with a close button that dismisses
 * the given dialog, or the main screen's dialog when none is given.
 */
public class FaqDialogView extends LinearLayout implements View.OnClickListener {

    private Dialog dialog;

    /**
     * dialog may be null; closing then goes to the main screen through MioTVGOPhone.instance.
     */
    public FaqDialogView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;

        View view = View.inflate(context, R.layout.dialog_faq_phone, null);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.faq_close_btn);
        closeButton.setOnClickListener(this);
        WebView webView = (WebView) view.findViewById(R.id.faq_webview);
        // Setting a WebViewClient keeps followed links inside this web view instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConfig.faqViewerUrl);

        // The inflated layout fills this view in both directions.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            MioTVGOPhone.instance.closeDialog();
        }
    }
}
