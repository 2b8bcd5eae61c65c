/*
 * Shows a small two-action menu for a downloaded item, placed near a screen position given by the
 * caller. The constructor inflates and measures the layout and wires both buttons to this
 * listener. showAnchored either shows the popup or, if it is already showing, dismisses it. A
 * click either starts playback of contentId or opens the "Me" screen for the current UI mode on
 * page 0, and any click then closes the popup.
 */
package com.fennofen.miotvgo.quickaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;

public class DownloadedPopup extends PopupWindow implements View.OnClickListener {

	private Context context;
	private View contentView;

	TextView playButton;
	TextView manageButton;
	int xPos, yPos, popupHeight;
	int yOffset;
	int screenHeight;

	String contentId;

	public DownloadedPopup(Context context, int screenHeight, int xPos, int yPos, int yOffset, String contentId){
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.downloaded_popup, null);
		// Measuring with unspecified specs here gives showAnchored a measured height to use for
		// placing the popup above the touch point.
		contentView.measure(0, 0);
		this.xPos = xPos;
		this.yPos = yPos;
		this.yOffset = yOffset;
		this.screenHeight = screenHeight;
		this.contentId = contentId;

		this.setContentView(contentView);

		playButton = (TextView) contentView.findViewById(R.id.downloaded_play);
		manageButton = (TextView) contentView.findViewById(R.id.downloaded_manage);
		playButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);

		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.update();

		this.setBackgroundDrawable(new ColorDrawable(0000000000));

	}

	public void showAnchored(View anchor){

		if(!isShowing()){
			popupHeight = getContentView().getMeasuredHeight();
			// The popup opens below the point in the top half of the screen and above it in the
			// bottom half. For example, with screenHeight 1000 and yPos 400, 800 < 1000, so it
			// shows at y 400 + yOffset. With yPos 600, 1200 ≥ 1000, so it shows at 600 −
			// popupHeight, which puts its bottom edge on the point.
			if  ((2*yPos) < screenHeight) {
				showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos + yOffset);
			} else {
				showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos - popupHeight);
			}
		}else{
			// A second call while the popup is showing closes it, so the anchor acts as a toggle.
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.downloaded_play:
			PlaybackUtils.playDownloadedVideo(context, contentId);
			break;
							
		case R.id.downloaded_manage:
			Intent downloadIntent = new Intent();
			Bundle downloadBundle = new Bundle();
			// The bundle sends "page" = 0 to whichever activity is picked below.
			downloadBundle.putInt("page", 0);

			if (AppConfig.isTabletUi)
				downloadIntent.setClass(context, MeActivity.class);
			else
				downloadIntent.setClass(context, MePhoneActivity.class);

			downloadIntent.putExtras(downloadBundle);

			context.startActivity(downloadIntent);

		}

		// Runs after either branch, and also for a click on any other id, so the popup always
		// closes on click.
		dismiss();
	}
}
