/*
 * Vertical layout with a close icon aligned to the end and a WebView below it that loads
 * AppConfig.faqViewerUrl as soon as the view is constructed. The close handler picks the dialog to
 * dismiss when it is tapped.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

/**
 * Content of the FAQ dialog opened from Settings: the FAQ page (the server's URLFAQLink, else the
 * default viewer page) under a close button. Closing dismisses the given dialog, or MioTVGO's
 * current dialog when none is given.
 */
public class TermsDialog extends LinearLayout {

    public TermsDialog(Context context, final Dialog dialog) {
        super(context);
        setOrientation(VERTICAL);

        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.icon_close_s);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null dialog makes MioTVGO's shared dialog handler do the closing.
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    MioTVGO.instance.dismissDialog();
                }
            }
        });
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        addView(closeButton, closeParams);

        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The load starts in the constructor, before the view is attached.
        webView.loadUrl(AppConfig.faqViewerUrl);
    }
}
