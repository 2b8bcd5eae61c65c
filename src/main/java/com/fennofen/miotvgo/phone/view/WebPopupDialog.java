/*
 * Alert dialog that shows a bundled image asset in a zoomable, scrollable WebView and, one second
 * after creation, scrolls it down to a fixed vertical offset.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;

public class WebPopupDialog extends AlertDialog {

	private WebView webView = null;
	private Handler handler = null;
	
	/**
	 * Posted to the handler made in onCreate; any exception from scrolling is only logged.
	 */
	private Runnable scrollRunnable = new Runnable() {

		public void run() {
			try {
				webView.scrollTo(0, 1200);
			} catch (Exception e) {
				Logger.debug(e.toString());
			}
		}

	};

	public WebPopupDialog(Context context, int theme) {
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_phone);
		// Created in onCreate, so the delayed scroll runs on the thread that built the dialog.
		handler = new Handler();
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.loadUrl("file:///android_asset/ac_popup_img.png");
		handler.postDelayed(scrollRunnable, 1000);
	}
}
