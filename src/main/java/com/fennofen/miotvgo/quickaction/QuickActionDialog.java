/*
 * Shows a title-less dialog with its top-left corner at the anchor view's left edge, just below
 * the anchor's bottom edge; only show(View) sets that placement, while the plain show() keeps the
 * window's default position.
 */
package com.fennofen.miotvgo.quickaction;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Match-reminder options shown as a dialog placed just under the tapped view; a tap outside
 * closes it. The caller supplies the content with setContentView.
 */
public class QuickActionDialog extends Dialog {

	public QuickActionDialog(Context context, int orientation, boolean isTablet) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Worked example: an anchor at screen position (120, 300) that is 48 px tall puts the dialog
	 * at x 120, y 348.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.START;
		params.x = location[0];
		params.y = location[1] + anchor.getHeight();
		getWindow().setAttributes(params);
		show();
	}
}
