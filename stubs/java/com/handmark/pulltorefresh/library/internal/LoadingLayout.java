/*
 * Stands in for com.handmark.pulltorefresh.library.internal.LoadingLayout of the customised
 * Android-PullToRefresh fork the app was built with (the fork is not served): the header/footer
 * indicator shown while pulling, an image and a label that follows the pull state.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

    final ImageView image;
    private final TextView label;
    private final Animation spin;
    private boolean animationEnabled = true;
    /**
     * Fixed English labels; the library takes its defaults from its string resources, so they
     * follow the device locale.
     */
    private String pullLabel = "Pull to refresh...";
    private String releaseLabel = "Release to refresh...";
    private String refreshingLabel = "Loading...";

    public LoadingLayout(Context context, boolean vertical) {
        super(context);
        setOrientation(vertical ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        // No default drawable is loaded, so the image stays blank until setLoadingDrawable; the
        // library's indicators fall back to their own arrow or spinner drawable.
        image = new ImageView(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(image);
        addView(label);
        spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setInterpolator(new LinearInterpolator());
        spin.setDuration(1200);
        spin.setRepeatCount(Animation.INFINITE);
        reset();
    }

    public void setEnableAnimation(boolean enabled) {
        animationEnabled = enabled;
        if (!enabled) {
            image.clearAnimation();
        }
    }

    public void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setHeaderTextSingleLine(boolean singleLine) {
        label.setSingleLine(singleLine);
    }

    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
        label.setText(pullLabel);
    }

    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    /** The pull has not yet gone far enough to refresh. */
    public void pullToRefresh() {
        label.setText(pullLabel);
    }

    /** The pull has gone far enough: letting go refreshes. */
    public void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    public void refreshing() {
        label.setText(refreshingLabel);
        if (animationEnabled) {
            image.startAnimation(spin);
        }
    }

    public void reset() {
        label.setText(pullLabel);
        image.clearAnimation();
    }

    public void setImageY(float y) {
        image.setTranslationY(y);
    }
}
