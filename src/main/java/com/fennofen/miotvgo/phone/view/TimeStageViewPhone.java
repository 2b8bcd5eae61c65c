/*
 * A horizontal bar holding a date button for the current time stage; tapping the button opens a
 * quick-action popup containing a StageListPopup for choosing another stage. The popup reports
 * back through this view's ResultCallback, and onResult forwards the action number to the
 * ChannelActionListener as a page change. Both the listener and the stage need to be set before
 * the button is used.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.listener.ChannelActionListener;
import com.fennofen.miotvgo.listener.ResultCallback;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.view.s.StageListPopup;
import com.fennofen.miotvgo.quickaction.QuickActionPopup;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeStageViewPhone extends LinearLayout implements ResultCallback {

	Context context;
	
	/**
	 * Passed to DateTimeHelper.getTimeBlockStart when the button text is built and to
	 * StageListPopup when the popup opens, so set it with setCurrentTimeStage before calling
	 * addDateButton.
	 */
	private int currentTimeStage = 0;
	private ChannelActionListener stageListener;

	public TimeStageViewPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void onResult(int action, String resultStr) {
		// Only the action number is passed on; resultStr is ignored.
		stageListener.onPageChanged(action);
	}

	public void addDateButton() {
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		button.setTextSize(13);

		Date date = DateTimeHelper.getTimeBlockStart(currentTimeStage);
		// Produces the day and short month, so a block starting on 5 March shows as 05, Mar.
		String stringDate = new SimpleDateFormat("dd, MMM", new Locale("en",
				"SG")).format(date);
		button.setText(stringDate);
		button.setBackgroundResource(R.drawable.btn_tv_date_black);

		button.setOnClickListener(new StageButtonClickListener(context, button,
				this));

		// The button is a fixed 120 dp wide and fills the bar's height.
		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
				DisplayUtils.dpToPx(context, 120), LayoutParams.MATCH_PARENT);
		addView(button, buttonParam);
	}

	public void setCurrentTimeStage(int currentTimeStage) {
		this.currentTimeStage = currentTimeStage;
	}

	public void setListener(ChannelActionListener stageListener) {
		this.stageListener = stageListener;
	}

	private class StageButtonClickListener implements OnClickListener {
		private Context context;
		private Button button;
		private int[] location = new int[2];
		private ResultCallback listener;
		public QuickActionPopup popup;

		public StageButtonClickListener(Context context, Button b,
				ResultCallback listener) {
			this.button = b;
			this.context = context;
			this.listener = listener;
		}

		private void showPopup(Button b) {
			// currentTimeStage is read from the enclosing view when the button is clicked. A stage
			// set after the button was added therefore still reaches the popup, while the button
			// keeps its original date text.
			popup = new QuickActionPopup(context, Boolean.TRUE, 0);

			StageListPopup stageListPopup = new StageListPopup(context, b,
					popup, currentTimeStage);
			stageListPopup.setListener(listener);
			popup.addContentView(stageListPopup);
			// The popup is 510 dp wide in landscape and 360 dp in portrait, and its height wraps
			// its content.
			if (MioTVGOPhone.isLandscape) {
				popup.showWithArrow(b, DisplayUtils.dpToPx(context, 510),
						LayoutParams.WRAP_CONTENT, true, true);
			} else {
				popup.showWithArrow(b, DisplayUtils.dpToPx(context, 360),
						LayoutParams.WRAP_CONTENT, true, true);
			}
		}

		@Override
		public void onClick(View v) {
			if (button != null) {
				button.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				showPopup(button);
			}
		}
	}

}
