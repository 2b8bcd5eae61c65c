/*
 * Shows a filter or reminder popup under an anchor row. The popup is centred in
 * AppConfig.minLayoutWidth and its up arrow sits over the anchor's schedule_filter_image. The
 * constructor picks a phone, tablet or horizontal layout, and initLayout keeps the tracks,
 * scroller and arrow views. showAtAnchor first starts a timer that polls every 200 ms on the main
 * thread until the scroller has a width, then caps the scroller at half the screen height. Shared
 * AppConfig values gate and size the display.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The exact information of the popupWindow to pop and how it positions and
 * other details this class assembled here Animation views in this class will be
 * set how will it pop animations /arrows what is the height etc etc
 */
public class QuickActionPopup2 extends GridPopupBase implements PopupWindow.OnDismissListener {

	private ReminderDismissListener listener;
	private View contentView6;
	private ImageView arrowUp, arrowDown;
	private ImageView arrowLeft, arrowRight;
	private int orientation;
	private int animationMode;
	private int contentWidth = 0;
	private boolean reminderMode = false;
	private LayoutInflater inflater;
	private ViewGroup tracks;
	private boolean showOverlay = false;
	private boolean suppressDismiss;
	/**
	 * Once set, it keeps the popup in drop-down mode and stops the arrow padding from being
	 * adjusted.
	 */
	private boolean positionLocked = false;
	private ScrollView scroller;
	/**
	 * Polls the scroller's layout. A new timer replaces the old one on each startScrollMonitor
	 * call.
	 */
	Timer scrollTimer = null;
	
	public QuickActionPopup2(Context context, int Orientation, Boolean isGuide) {
		super(context);

		this.orientation = Orientation;
		this.reminderMode = isGuide;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layoutId = R.layout.qa_popup_filter_vertical_reminder_phone;
		// Orientation 0 selects the horizontal layout; otherwise isGuide picks the tablet reminder
		// layout or the phone one.
		if (this.orientation == 0) {
			layoutId = R.layout.qa_popup_horizontal;
		} else {
			if (isGuide) {
				layoutId = R.layout.qa_popup_filter_vertical_reminder_tablet;
			} else {
				layoutId = R.layout.qa_popup_filter_vertical_reminder_phone;
			}
		}
		initLayout(layoutId);
		// automatic animation chosen from the arrow position
		animationMode = 5;
	}

	private void applyAnimation(int screenWidth, int anchorX, boolean onTop) {

		int arrowposition = anchorX - arrowUp.getMeasuredWidth() / 2;
		switch (this.animationMode) {
		case 1: // grow from left
			popup.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;
		case 2: // grow from right
			popup.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;
		case 3: // grow from center
			popup.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;
		case 4: // reflect
			popup.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect);
			break;
		case 5: // automatic, from the arrow position
			if (arrowposition <= screenWidth / 4) {
				popup.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if (arrowposition > screenWidth / 4
					&& arrowposition < 3 * (screenWidth / 4)) {
				popup.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				popup.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			}

			break;
		}

	}

	@Override
	public void dismissAll() {

		super.dismissAll();

	}

	@Override
	public void onDismiss() {
		if (suppressDismiss == false) {
			if (listener != null) {
				listener.onDismiss();
			}
		}
	}

	public interface ReminderDismissListener {
		public void onDismiss();
	}

	public void addContentView(View v) {
		tracks.addView(v, 0);
	}

	/**
	 * Only true is stored, so once the position is locked, passing false does not unlock it.
	 */
	public void setPositionLocked(boolean isLocked) {
		if (isLocked) {
			positionLocked = isLocked;
		}
	}

	public void initLayout(int layout) {

		contentView6 = inflater.inflate(layout, null);
		tracks = (ViewGroup) contentView6.findViewById(R.id.tracks);
		arrowDown = (ImageView) contentView6.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView6.findViewById(R.id.arrow_up);
		scroller = (ScrollView) contentView6.findViewById(R.id.scroller);
		contentView6.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));

		setContentView(contentView6);

		arrowLeft = (ImageView) contentView6.findViewById(R.id.arrow_left);
		arrowRight = (ImageView) contentView6.findViewById(R.id.arrow_right);

	}

	public void showAtAnchor(View anchor) {

		// The monitor starts before the popup is shown, so it can resize the scroller after the
		// first layout pass.
		startScrollMonitor();

		showWrapped();
		suppressDismiss = false;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		contentView6.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView6.getMeasuredHeight();

		if (contentWidth == 0) {
			contentWidth = contentView6.getMeasuredWidth();
		}

		// Centres the popup within the layout width. For example, minLayoutWidth 800 and
		// contentWidth 500 give xPos 150.
		int xPos = (AppConfig.minLayoutWidth - contentWidth) / 2;

		ImageView checkBox = (ImageView) anchor

		.findViewById(R.id.schedule_filter_image);

		RelativeLayout layout = (RelativeLayout) contentView6
				.findViewById(R.id.pop_rl_filter);
		int[] location2 = new int[2];
		checkBox.getLocationOnScreen(location2);
		// Only the left edge of this rectangle is used, to line the arrow up with the filter
		// image.
		Rect anchorRect2 = new Rect(location2[0], location2[1], location2[0]
				+ anchor.getWidth(), location2[1] + anchor.getHeight());

		if (reminderMode && !positionLocked) {
			// The arrow's left padding is the image's x minus the popup's x minus 5, which places
			// the arrow over the image.
			arrowUp.setPadding(anchorRect2.left - xPos - 5, 0, 0, 0);
		}

		boolean onTop = anchorRect.top > AppConfig.screenHeightPx
				- anchorRect.bottom;

		applyAnimation(AppConfig.minLayoutWidth, anchorRect.centerX(), onTop);

		if (AppConfig.unreadCount == 0) {
			if (showOverlay) {
				container.showAtLocation(this.contentView6, Gravity.CENTER, 0,
						0);
			}
			if (popup != null && !popup.isShowing()) {

				// When unlocked in reminder mode, the popup appears at xPos just below the
				// anchor's bottom edge; otherwise it drops down from the anchor.
				if (reminderMode && !positionLocked) {

					popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos,

					(location[1] + anchor.getHeight()));
				} else {
					popup.showAsDropDown(anchor);
				}

			}

		}

		// If nothing was shown, the polling timer is stopped so it does not keep running for a
		// hidden popup.
		if (popup == null || !popup.isShowing()) {
			scrollTimer.cancel();
		}

		AppConfig.unreadCount++;
	}

	/**
	 * Caps the scroller at half the screen height. On a 1920 px screen, a measured 1200 becomes
	 * 960, while 500 stays WRAP_CONTENT.
	 */
	public void adjustScrollHeight(int scrollerHeight) {
		Display rootDisplay = windowManager.getDefaultDisplay();
		int screenHeight = rootDisplay.getHeight(); 
		ViewGroup.LayoutParams scrollParams = scroller.getLayoutParams();
		if (scrollerHeight < screenHeight / 2) {
			scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			scrollParams.height = screenHeight / 2;
		}

		scroller.setLayoutParams(scrollParams);

	}

	public void startScrollMonitor() {
		// This Handler is bound to the calling thread's Looper, so the resize runs on that thread
		// even though the timer posts from its own thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// A width of 0 means the scroller has not been laid out yet, so the poll waits
					// for the next tick.
					if (scroller.getWidth() != 0) {
						int height = scroller.getMeasuredHeight();
						scrollTimer.cancel();
						adjustScrollHeight(height);
					}
				}
			}

		};
		// Cancelling the previous timer keeps only one poller alive across repeated show calls.
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		scrollTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// The first check runs after 10 ms, then every 200 ms until the handler cancels the timer.
		scrollTimer.schedule(timerTask, 10, 200);

	}

}
