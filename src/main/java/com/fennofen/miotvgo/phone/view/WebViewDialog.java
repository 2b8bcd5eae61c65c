/*
 * Shows a URL full screen in a translucent dialog that holds a WebView, with a close button pinned
 * to the top-right corner. The constructor only stores the URL, and it wraps PDF links in the
 * Google Docs viewer. onCreate builds everything else in a fixed order: a full-screen loading
 * popup, a cancellable "Loading" progress dialog, the root frame, the close button, and then the
 * WebView, which starts loading at once. The page and the close button stay invisible until the
 * page finishes, and at that point the progress dialog closes. Links ending in pdf open in a new
 * instance of this dialog instead of navigating in place.
 */
package com.fennofen.miotvgo.phone.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;

public class WebViewDialog extends Dialog {
	
	private String url;
	private Context context;
	private WebView webView;
	private FrameLayout rootLayout;
	private ImageView closeButton;
	protected PopupWindow loadingPopup;
	/**
	 * dismiss reads this flag. When it is false, dismiss also closes the progress dialog and this
	 * dialog. When it is true, dismiss only stops the page load and closes the loading popup.
	 */
	private boolean keepDialog = false;
	private ProgressDialog progressDialog;
	/**
	 * This field is static, so every instance shares it. It is set true whenever a link navigates
	 * inside a WebView here instead of being diverted as a PDF.
	 */
	public static boolean urlLoaded = false;

	public WebViewDialog(Context context, String url) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		// PDFs are shown through the Google Docs viewer
		if (url.endsWith("pdf")&&url.indexOf("https://docs.google.com/gview?embedded=true&url=")==-1) {
			url = "https://docs.google.com/gview?embedded=true&url="+url;
		} 
		
		this.url = url;
		this.context = context;
	}
	
	/**
	 * The button starts invisible, and onPageFinished reveals it. Its drawable has to be set here
	 * because onCreate derives the content margin from the drawable's intrinsic width.
	 */
	private void createCloseButton() {
		closeButton = new ImageView(context);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewDialog.this.dismiss();
			}
		});

		Drawable crossR = context.getResources().getDrawable(R.drawable.icon_close_s);
        closeButton.setImageDrawable(crossR);
		closeButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * This needs loadingPopup and rootLayout from onCreate. The popup is anchored centred on the
	 * root layout, and it is focusable and closes on an outside touch.
	 */
	private void showLoadingPopup() {
		ColorDrawable popupbackground = new ColorDrawable(Color.TRANSPARENT);
        loadingPopup.setBackgroundDrawable(popupbackground);
		loadingPopup.setTouchable(true);
		loadingPopup.setFocusable(true);
		loadingPopup.setOutsideTouchable(true);
		loadingPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0); 
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(int contentMargin) 
	{
		LinearLayout content = new LinearLayout(context);
		webView = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

		webView.getSettings().setJavaScriptEnabled(true);
		
		showLoadingPopup();
		
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onLoadResource(WebView view, String url) {
		        super.onLoadResource(view, url);

		        Logger.debug("onLoadResource");
		    }
		    
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	super.onPageFinished(view, url);
		        Logger.debug("onPageFinished");
		        // Completion swaps the loading state for the content: the progress dialog closes,
		        // the root background becomes transparent, and the page and the close button
		        // appear.
		        progressDialog.dismiss();
		        rootLayout.setBackgroundColor(Color.TRANSPARENT);
		        webView.setVisibility(View.VISIBLE);
		        closeButton.setVisibility(View.VISIBLE);
		    }
		    
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        super.onPageStarted(view, url, favicon);

		        Logger.debug("onPageStarted");
		    }
		    
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        super.onReceivedError(view, errorCode, description, failingUrl);
		        
		        Logger.debug("onReceivedError");
			}
			
		    @Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        super.onReceivedSslError(view, handler, error);
		        Logger.debug("onReceivedSslError");
		    }
		    
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	Logger.debug("webviewUrl = "+url);
		        // PDF links are not loaded in this view. They open in a fresh dialog through the
		        // viewer, and returning true makes the WebView ignore the navigation.
		        if (url.endsWith("pdf")) {
		        	if (url.indexOf("https://docs.google.com/gview?embedded=true&url=")==-1) {
		    			url = "https://docs.google.com/gview?embedded=true&url="+url;
		    		} 
		        	WebViewDialog webViewDialog = new WebViewDialog(context, url);
			    	webViewDialog.show();
		        	progressDialog.dismiss();
		        	
		            return true;
		        }
		        
		        urlLoaded = true;
		        // Returning false lets the WebView load the URL itself.
		        return false;
		    }
		});
		
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The page stays hidden until onPageFinished reveals it.
		webView.setVisibility(View.INVISIBLE);
		
		webView.getSettings().setSavePassword(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        
		// The padding on all four sides equals the margin passed in. This leaves room around the
		// page for the close button that onCreate layers on top.
		content.setPadding(contentMargin, contentMargin, contentMargin,
				contentMargin);
		content.addView(webView);
		rootLayout.addView(content);

		// Loading starts immediately, so the client set above is already in place for this load's
		// callbacks.
		webView.loadUrl(url);
	}
	
	@Override
	public void dismiss() {
		// This is guarded because webView exists only after loadWebView has run.
		if (webView != null) {
			webView.stopLoading();	
		}

		if(!keepDialog) {
			if (progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
	        super.dismiss();
		}

		// This relies on onCreate having created loadingPopup. The popup is closed whatever
		// keepDialog says.
		loadingPopup.dismiss();
	}

	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.gridview_pop_loading_phone, null, true);
		FrameLayout progressFrameLayout = (FrameLayout) view.findViewById(R.id.progressFrameLayout);
		progressFrameLayout.setVisibility(View.GONE);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		loadingPopup = new PopupWindow(view, width, height, true);
        // The progress dialog is created before loadWebView because onPageFinished and the PDF
        // branch both dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading");
        // Cancelling the progress dialog, for example with the back key, closes the whole dialog.
        progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WebViewDialog.this.dismiss();
				}
		});
        progressDialog.show();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// rootLayout must exist before loadWebView, which anchors the loading popup to it and adds
		// the page to it.
		rootLayout = new FrameLayout(context);
		createCloseButton();
		// The margin is half the close icon's intrinsic width. For example, a 48 px icon gives 24
		// px of padding around the page.
		loadWebView(closeButton.getDrawable().getIntrinsicWidth() / 2);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.RIGHT;
		// The button is added after the content, so the FrameLayout draws it above the page.
		// Gravity RIGHT with the default top edge places it in the top-right corner.
		rootLayout.addView(closeButton, layout);

		addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

    @Override
    public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
