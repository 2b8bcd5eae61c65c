/*
 * Builds a content popup over its own full-screen container popup inflated from gridview_pop, held
 * in a static field that each constructor call replaces. Callers set a view with setContentView
 * and then call showWrapped, which throws if no view was set and only sets background, size and
 * touch flags. The content popup is a DismissAwarePopup, whose dismiss closes
 * GridPopupBase.container rather than this class's container. This class's own container therefore
 * closes only through the explicit calls in the touch interceptor and in dismissAll.
 */
package com.fennofen.miotvgo.quickaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class GridPopupCompat {

	protected Context context;
	protected View contentView;
	protected PopupWindow popup;
	protected Drawable background = null;
	protected WindowManager windowManager;
	/**
	 * Static, so all instances share the container from the most recent constructor call.
	 */
	protected static PopupWindow container;

	
	// The content popup sits above a full-screen container popup; both are dismissed together
	public GridPopupCompat(Context context) {
		this.context = context;
		popup = new DismissAwarePopup(context);

		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Cleared on every intercepted touch, before the event type is checked.
				AppConfig.unreadCount=0;
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					popup.dismiss();
					// Needed because the DismissAwarePopup above dismisses a different static
					// container.
					container.dismiss();
					return true;
				}
				
				return false;
			}
		});
		
		LayoutInflater layoutInflater = (LayoutInflater)context
		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.gridview_pop, null, true);
		container = new PopupWindow(viewGroup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		
	}

	public void dismissAll(){
		// Clears the counter and closes both popups in one call, for when the caller closes the
		// popup itself instead of waiting for an outside touch.
		AppConfig.unreadCount=0;
		popup.dismiss();
		container.dismiss();
	}
	
	protected void applyDefaults() {

		ColorDrawable colorDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		container.setBackgroundDrawable(colorDrawable);		
		container.setTouchable(true);
		container.setFocusable(true);
		container.setOutsideTouchable(true);
	}

	protected void showWrapped() {

		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view object display.");
		}

		applyDefaults();

		// A null background is replaced with an empty BitmapDrawable, so the popup always has one
		// set.
		if (background == null) {
			popup.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popup.setBackgroundDrawable(background);
		}
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);

		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(contentView);

		
	}


	public void setContentView(View contentView) {
		this.contentView = contentView;
		popup.setContentView(contentView);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popup.setOnDismissListener(listener);
	}


}
