/*
 * Clears the drawables of a view tree and empties its groups, starting from a root view that is
 * being torn down. One recursive method handles each view and then its children, and a null root
 * does nothing.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables and child views of a screen that is being destroyed, so the bitmaps
 * they hold can be collected.
 */
public class ViewCleaner {

	/**
	 * Walks the tree depth first: backgrounds and image drawables are cleared, and every group
	 * except an AdapterView (which does not support it) has its children removed.
	 */
	public static void clean(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Detaching the callback first stops the drawable from holding a reference back to
			// this view after it is removed.
			view.getBackground().setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are cleaned before their parent drops them, because once removeAllViews
			// runs they can no longer be reached through the group.
			for (int i = 0; i < group.getChildCount(); i++) {
				clean(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
