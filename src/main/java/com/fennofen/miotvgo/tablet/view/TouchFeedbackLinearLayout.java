/*
 * Base layout for the remote-control views. It stores a TextListener for subclasses and shares a
 * single touch listener that dims whichever Button or ImageView it is attached to. Subclasses
 * register each key through setButtonOnTouchListener or setOnTouchListener(ImageView).
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.tablet.callback.TextListener;

/**
 * Base of the remote-control views: holds the listener that each key sends its command to, and
 * dims a key while it is pressed.
 */
public class TouchFeedbackLinearLayout extends LinearLayout {

    /**
     * This stays null until setListener is called, so subclasses must check it before sending a
     * command.
     */
    protected TextListener listener;

    // Dims the pressed key and restores it on release; the click itself is left to the key.
    private final OnTouchListener feedbackTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_CANCEL also restores full alpha, so a key whose gesture is taken by a parent
            // does not stay dimmed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            // Returning false leaves the event unconsumed, so the key's own click listener still
            // fires.
            return false;
        }
    };

    public TouchFeedbackLinearLayout(Context context) {
        super(context);
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public void setButtonOnTouchListener(Button button) {
        button.setOnTouchListener(feedbackTouchListener);
    }

    /**
     * This overload takes an ImageView, so it does not replace View.setOnTouchListener.
     */
    public void setOnTouchListener(ImageView image) {
        image.setOnTouchListener(feedbackTouchListener);
    }
}
