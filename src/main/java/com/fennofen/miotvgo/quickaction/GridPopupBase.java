/*
 * Pairs a content popup with a full-screen container popup inflated from gridview_pop. The
 * container field is static, so each new instance replaces it, and every DismissAwarePopup then
 * closes whichever container was built last. A subclass sets a view through setContentView and
 * then calls showWrapped or showSized. Both methods throw if no view was set, and they only
 * configure the two popups; neither one puts them on screen. Touches that reach the content popup
 * reset AppConfig.unreadCount, and an outside touch closes both popups.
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

public class GridPopupBase {

	protected Context context;
	protected View contentView;
	protected PopupWindow popup;
	protected Drawable background = null;
	protected WindowManager windowManager;
	/**
	 * Shared by all instances and by DismissAwarePopup.dismiss, so it always refers to the
	 * container from the most recent constructor call.
	 */
	protected static PopupWindow container;

	
	// The content popup sits above a full-screen container popup; both are dismissed together
	public GridPopupBase(Context context) {
		this.context = context;
		popup = new DismissAwarePopup(context);

		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch the interceptor sees clears the counter, not only outside touches.
				AppConfig.unreadCount=0;
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					// popup is a DismissAwarePopup, so this call already dismisses the container;
					// the next line repeats that for the same static field.
					popup.dismiss();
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

		// Precondition: setContentView must have run first, or configuration stops here.
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view object display.");
		}

		applyDefaults();

		// With no background assigned, an empty BitmapDrawable is used instead, so the popup
		// always has a background set.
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

	/**
	 * Same as showWrapped except for the size, which the caller gives as pixel values or as
	 * LayoutParams constants.
	 */
	protected void showSized(int Width, int Height) {

		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view object display.");
		}

		applyDefaults();

		if (background == null) {
			popup.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popup.setBackgroundDrawable(background);
		}
		popup.setWidth(Width);
		popup.setHeight(Height);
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
