/*
 * Shows a non-cancelable dialog whose message ends in a tappable link that opens a WebViewDialog.
 * Page 1 uses a fixed subscription message that points to the cast info URL. Any other page shows
 * the configured device-not-compatible message, which points to the FAQ URL. showDialog creates
 * the Dialog before building the content because setUpView hands that Dialog to the close button.
 */
package com.fennofen.miotvgo.tablet.view.tvchannels;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.view.WebViewDialog;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class SubscribeDialog extends LinearLayout {
    Context context;

    Dialog dialog;
    TextView messageView;
    Button closeButton;

    public SubscribeDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void bindViews(View itemView) {
        messageView = (TextView)itemView.findViewById(R.id.textview);
        closeButton = (Button)itemView.findViewById(R.id.button);
    }

    private View buildView(int page) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout params come from setContentView in showDialog.
        View contentView = inflater.inflate(R.layout.custom_dialog, null);
        bindViews(contentView);
        setUpView(page);
        return contentView;
    }

    /**
     * Page 1 links the last 7 characters to the cast info page; other pages link the last 3
     * characters of the device-not-compatible message to the FAQ.
     */
    private void setUpView(int page) {
        SpannableString spanString;
        ClickableSpan span;
        int lastPos;
        if (page == 1) {
            spanString = new SpannableString("Get instant access to your favourite entertainment via Vista Play. Subscribe it under your TV account. Find out more at vistaplay.example");
            span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new WebViewDialog(context, AppConfig.castInfoUrl).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // After the default link styling, the colour is replaced and the text is drawn
                    // fake-bold.
                    ds.setColor(ContextCompat.getColor(context, R.color.btn_blue_pressed));
                    ds.setFakeBoldText(true);
                }
            };
            // Covers the final 7 characters of the fixed text.
            lastPos = spanString.length() - 7;
        } else {
            // The device-not-compatible message must be at least 3 characters, or the span start
            // goes negative and setSpan throws.
            spanString = new SpannableString(AppConfig.deviceNotCompatibleErrorMessage);
            span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new WebViewDialog(context, AppConfig.faqViewerUrl).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(ContextCompat.getColor(context, R.color.btn_blue_pressed));
                    ds.setFakeBoldText(true);
                }
            };
            lastPos = spanString.length() - 3;
        }

        // INCLUSIVE_INCLUSIVE lets the span grow if text is inserted at either edge.
        spanString.setSpan(span, lastPos, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        messageView.setText(spanString);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // Copied into a final local so the listener keeps this call's dialog even after a later
        // showDialog replaces the field.
        final Dialog ownDialog = dialog;
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ownDialog.dismiss();
            }
        });
    }

    public void showDialog(int page) {
        // Each call creates a new dialog; each close button dismisses the dialog it was built
        // for.
        dialog = new Dialog(context, R.style.tourDialogTheme);

        // buildView must run after dialog is assigned; otherwise the close button would capture
        // the previous or null dialog.
        View view = buildView(page);
        LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        dialog.setContentView(view, layoutParams);
        // Only the close button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
