/*
 * Sizes the base popup first, then optionally raises the full-screen overlay, and finally drops
 * the popup under the anchor; dismissal is handed to the base class's dismissAll.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.View;

import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

/**
 * Reminder-options popup of the channel and programme pages: the caller's view (built once and
 * reused) dropped down under the tapped icon. With a single option row the caller fixes its height
 * (in dp); otherwise it wraps its rows. With the overlay on, the full-screen container is shown
 * behind it so that a tap outside closes both.
 */
public class QuickActionPopup3 extends GridPopupBase {

	private boolean showOverlay;
	/**
	 * Null means wrap the rows; any other value is a height in dp, converted to pixels each time
	 * show runs.
	 */
	private Integer fixedHeight;

	public QuickActionPopup3(Context context, int orientation, Boolean isOther, boolean showOverlay) {
		super(context);
		this.showOverlay = showOverlay;
	}

	public QuickActionPopup3(Context context, int orientation, Boolean isOther, Boolean isPhone, boolean showOverlay) {
		this(context, orientation, isOther, showOverlay);
	}

	/** A height in dp, or null to wrap the content. */
	public void setFixedHeight(Integer height) {
		this.fixedHeight = height;
	}

	/**
	 * The size is set before anything appears, and the overlay is shown before the popup, centred
	 * in the anchor's window with no offset.
	 */
	public void show(View anchor) {
		if (fixedHeight == null) {
			showWrapped();
		} else {
			showSized(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, fixedHeight.intValue()));
		}
		if (showOverlay) {
			container.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
		// A popup that is already on screen stays where it is and is not shown a second time.
		if (!popup.isShowing()) {
			popup.showAsDropDown(anchor);
		}
	}

	public void dismiss() {
		dismissAll();
	}
}
