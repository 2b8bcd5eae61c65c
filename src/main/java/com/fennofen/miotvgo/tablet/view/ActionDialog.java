/*
 * Builds a dialog from one of three layouts, chosen by which constructor overload is called: a
 * resume/start-over layout, a one- or two-button prompt, or a confirm box with a heading. Each
 * overload inflates its layout, looks up the views and fills them with the given strings. The
 * views are public fields so the caller can add click listeners and then show the dialog. Which
 * fields are set depends on the overload: the resume overload leaves both buttons null, and the
 * other overloads leave the message, resume and start-over views null.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;

public class ActionDialog extends Dialog{

    /**
     * Final and set by every overload; in the last three overloads it holds the body text, not a
     * heading.
     */
    public final TextView titleView;
    /**
     * Null after the resume overload; no listener is set on either button here, so the caller
     * supplies the click handling.
     */
    public Button noButton;
    public Button yesButton;
    /**
     * Set only by the resume overload; null after the other three.
     */
    public TextView messageView;
    public TextView resumeText;
    public TextView startOverText;

    /**
     * Dialog with resume options layout
     * @param context
     * @param title
     * @param message
     * @param resume
     * @param startOver
     */
    public ActionDialog(Context context, String title, String message, String resume, String startOver) {
        super(context);
        // Must run before the findViewById calls, because they search the content inflated here.
        setContentView(R.layout.dialog_action_resume);
        // Fixed to false in this overload, so Back does not dismiss it; only the caller's own
        // handlers can close it.
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        resumeText = (TextView) findViewById(R.id.tv_resume);
        startOverText = (TextView) findViewById(R.id.tv_start_over);

        titleView.setText(title);
        messageView.setText(message);
        resumeText.setText(resume);
        startOverText.setText(startOver);
    }

    /**
     * Dialog with OK option
     * @param context
     * @param cancelable
     * @param text
     * @param yesText
     */
    public ActionDialog(Context context, boolean cancelable, String text,String yesText) {
        super(context);
        // Has to come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);
        setCancelable(cancelable);
        titleView = (TextView) findViewById(R.id.dialog_text);
        noButton = (Button) findViewById(R.id.dialog_no);
        yesButton = (Button) findViewById(R.id.dialog_yes);
        // GONE rather than INVISIBLE, so the hidden button takes no space and the OK button stands
        // alone.
        noButton.setVisibility(View.GONE);
        titleView.setText(text);
        yesButton.setText(yesText);

    }

    /**
     * Dialog with YES/NO options
     * @param context
     * @param cancelable
     * @param text
     * @param noText
     * @param yesText
     */
    public ActionDialog(Context context, boolean cancelable, String text, String noText, String yesText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);
        setCancelable(cancelable);
        titleView = (TextView) findViewById(R.id.dialog_text);
        noButton = (Button) findViewById(R.id.dialog_no);
        yesButton = (Button) findViewById(R.id.dialog_yes);
        titleView.setText(text);
        noButton.setText(noText);
        yesButton.setText(yesText);
    }

    /**
     * Dialog with OK/Cancel options
     * @param context
     * @param cancelable
     * @param text
     * @param cancelText
     * @param okText
     * @param title
     */
    public ActionDialog(Context context, boolean cancelable, String text,String cancelText,String okText,String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        setCancelable(cancelable);
        // Kept as a local, so the heading cannot be changed through a field after construction.
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleView = (TextView) findViewById(R.id.main_text);
        noButton = (Button) findViewById(R.id.btn_bottom1);
        yesButton = (Button) findViewById(R.id.btn_bottom2);
        ImageView icon = (ImageView) findViewById(R.id.head_image);
        // This overload never shows the header icon.
        icon.setVisibility(View.GONE);
        titleView.setText(text);
        noButton.setText(cancelText);
        yesButton.setText(okText);

        titleText.setText(title);

    }
}
