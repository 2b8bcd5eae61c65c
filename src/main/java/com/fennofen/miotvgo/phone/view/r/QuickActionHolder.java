/*
 * A click listener whose onClick does nothing, plus one static QuickActionPopup field.
 */
package com.fennofen.miotvgo.phone.view.r;

import android.view.View;

import com.fennofen.miotvgo.quickaction.QuickActionPopup;

public class QuickActionHolder implements View.OnClickListener {
	public static QuickActionPopup quickAction;

	@Override
	public void onClick(View v) {
	}

}
