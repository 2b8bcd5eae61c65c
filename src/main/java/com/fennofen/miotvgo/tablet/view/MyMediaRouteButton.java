/*
 * A media route button that tints its remote-indicator drawable and tells an optional listener
 * about every enabled-state change. setRemoteIndicatorDrawable tints the drawable, makes this view
 * its callback and copies the current state and visibility into it. drawableStateChanged then
 * keeps that state in step with later changes. The tint always comes from the progress_bar_green
 * color resource, because setRemoteIndicatorDrawable assigns indicatorColor just before it tints.
 * Only the three-argument constructor reads the styled attributes and applies a drawable from
 * them.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.StyleableAttrs;

public class MyMediaRouteButton extends MediaRouteButton {

    int indicatorColor;
    protected Drawable indicatorDrawable;
    EnableStateListener enableStateListener;

    public MyMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.ThemeableMediaRouteButton, defStyle, 0);
        indicatorColor = a.getColor(2, 0);
        setRemoteIndicatorDrawable(a.getDrawable(3));
        a.getDimensionPixelSize(0, 0);
        a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    public void setIndicatorSize(int indicatorSize) {
    }

    @Override
    protected void drawableStateChanged() {
        // Calls super first so that getDrawableState reflects the new state, then passes it to the
        // indicator so its pressed or focused look follows the button. The invalidate() triggers a
        // redraw.
        super.drawableStateChanged();
        if (indicatorDrawable != null) {
            final int[] myDrawableState = getDrawableState();
            indicatorDrawable.setState(myDrawableState);
            invalidate();
        }
    }

    public void setEnableStateListener(EnableStateListener enableStateListener) {
        this.enableStateListener = enableStateListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The listener fires on every call after the base class has applied the value, even when
        // the value is unchanged.
        super.setEnabled(enabled);
        if (enableStateListener != null) {
            enableStateListener.onEnabledChanged(enabled);
        }
    }

    @Override
    public void setRemoteIndicatorDrawable(Drawable d) {
        indicatorDrawable = d;
        super.setRemoteIndicatorDrawable(d);
        indicatorColor = getResources().getColor(R.color.progress_bar_green);

        if (indicatorDrawable != null) {
            indicatorDrawable.setCallback(null);
            unscheduleDrawable(indicatorDrawable);
        }
        indicatorDrawable = d;
        // Making this view the callback lets the drawable request redraws and animation frames.
        // Setting its state and visibility now makes it match the button at once instead of
        // waiting for the next state change.
        if (d != null) {
            d.setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
        }
        // Asks the view to recompute its drawable state, which goes through drawableStateChanged
        // and reaches the indicator again.
        refreshDrawableState();
    }

    /**
     * Callback that setEnabled fires with the value just passed to it.
     */
    public interface EnableStateListener {
        void onEnabledChanged(boolean enabled);
    }
}
