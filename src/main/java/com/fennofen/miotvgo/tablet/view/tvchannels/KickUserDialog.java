/*
 * Shows a non-cancelable dialog whose message, picked from the page and type codes, explains why
 * the user was stopped. The dialog is built and shown on the first showDialog call only, and hide
 * dismisses it.
 */
package com.fennofen.miotvgo.tablet.view.tvchannels;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class KickUserDialog extends LinearLayout {
    /**
     * Codes for the page and type arguments; TYPE_HOME is checked against page, the others against
     * type.
     */
    public static int TYPE_HOME = 1, TYPE_SECOND = 2, TYPE_LIVESTREAM = 3, TYPE_SVOD = 4, TYPE_FOOTBALL = 5;

    Dialog dialog = null;
    TextView messageView;
    Button actionButton;

    View contentView;
    Context context;

    public KickUserDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void bindViews(View itemView) {
        messageView = (TextView)itemView.findViewById(R.id.textview);
        actionButton = (Button)itemView.findViewById(R.id.button);
    }

    private View buildView(int page, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.kick_user_dialog, null);
        bindViews(contentView);
        setMessage(page, type);
        return contentView;
    }

    private void setMessage(int page, int type) {
        String message = "Unknown error!";
        // page wins over type, so page TYPE_HOME with type TYPE_SVOD still shows the home message.
        // Types with no branch here, such as TYPE_SECOND, keep the fallback text.
        if (page == TYPE_HOME) {
            message = getResources().getString(R.string.kick_user_in_home);
        } else if (type == TYPE_LIVESTREAM) {
            // The configured interrupted message, when present, replaces the default one.
            if (!TextUtils.isEmpty(AppConfig.livestreamInterruptedMessage)) {
                message = AppConfig.livestreamInterruptedMessage;
            } else {
                message = getResources().getString(R.string.msg_livestream_interrupted);
            }
        } else if (type == KickUserDialog.TYPE_SVOD) {
            message = getResources().getString(R.string.kick_user_svod_on_the_go);
        } else if (type == KickUserDialog.TYPE_FOOTBALL) {
            message = getResources().getString(R.string.kick_user_football_on_the_go);
        }

        messageView.setText(message);
    }

    public void hide() {
        // Requires an earlier showDialog, since dialog is null until then.
        dialog.dismiss();
    }

    public void showDialog(int page, int type) {
        // Later calls, including after hide(), change nothing, so the message from the first call
        // stays.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.tourDialogTheme);

            View view = buildView(page, type);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
            dialog.setContentView(view, layoutParams);
            // The back key and outside taps do not dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public View getView() {
        // Null until the first showDialog.
        return contentView;
    }
}
