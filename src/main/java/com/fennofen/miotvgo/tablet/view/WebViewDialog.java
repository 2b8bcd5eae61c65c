/*
 * Dialog that moves a WebView the caller already owns into its own layout, under a title bar with
 * a close icon. In the constructor the dialog records the WebView's parent, index, layout params
 * and visibility, then detaches it and shows it filling the dialog. The dismiss listener reverses
 * this. Because the dialog borrows the caller's WebView, a page loaded there is not loaded again.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;

/**
 * Shows a page the caller has already loaded in its own WebView (the title's Facebook or IMDb
 * page) in a dialog under a title bar with a close button. The WebView is lent to the dialog
 * while it is open and returned to its place in the caller's layout when it closes.
 */
public class WebViewDialog extends Dialog {

    public WebViewDialog(Activity activity, final WebView webView, int titleRes) {
        super(activity);
        // The platform title is turned off because the custom title bar replaces it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        title.setText(titleRes);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        ImageView close = new ImageView(activity);
        close.setImageResource(R.drawable.icon_close_s);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(close, closeParams);
        root.addView(titleBar);

        // Taken out of the caller's layout while the dialog shows it, and put back on close.
        final ViewGroup owner = (ViewGroup) webView.getParent();
        // The index is kept so that a WebView that was the third child of its parent goes back as
        // the third child; -1 is recorded only when there is no parent.
        final int ownerIndex = owner == null ? -1 : owner.indexOfChild(webView);
        final ViewGroup.LayoutParams ownerParams = webView.getLayoutParams();
        final int ownerVisibility = webView.getVisibility();
        if (owner != null) {
            // A view can have only one parent, so it must be removed here before root.addView.
            owner.removeView(webView);
        }
        // The caller may keep the WebView hidden while it loads, so it is made visible for the
        // dialog.
        webView.setVisibility(View.VISIBLE);
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                // A page that finished loading meanwhile stays shown, as the caller's own
                // onPageFinished would have shown it.
                webView.setVisibility(webView.getProgress() < 100 ? ownerVisibility : View.VISIBLE);
                if (owner != null) {
                    // The original LayoutParams object is reused, so the WebView takes the same
                    // size and position rules it had before.
                    owner.addView(webView, ownerIndex, ownerParams);
                }
            }
        });
    }
}
