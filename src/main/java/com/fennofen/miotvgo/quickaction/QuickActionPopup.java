/*
 * Builds an arrowed popup of stacked item views and places it next to an anchor view, with a
 * variant that can also show a shared overlay window behind it. A constructor inflates a layout
 * chosen by orientation, and initLayout keeps references to the tracks container and the arrow
 * images. showAtAnchor and showWithArrow both follow the same steps: measure the anchor and the
 * content, choose a side and an x/y position, place an arrow so it points at the anchor, pick an
 * animation, then show the popup window from the base class. A platform dismissal is passed on to
 * the caller's DismissListener unless suppressDismiss is set.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

/**
 * The exact information of the popupWindow to pop and how it positions and
 * other details this class assembled here Animation views in this class will be
 * set how will it pop animations /arrows what is the height etc etc
 */
public class QuickActionPopup extends GridPopupBase implements PopupWindow.OnDismissListener {

	private DismissListener dismissListener;
	private View contentView5;
	private ImageView arrowUp, arrowDown;
	private ImageView arrowUpRef, arrowDownRef;
	private ImageView arrowLeft, arrowRight;
	private int orientation;
	private int animationMode;
	/**
	 * Width cached by the first showAtAnchor call, where 0 means not yet measured; later calls
	 * reuse it even if the content has changed since.
	 */
	private int contentWidth = 0;
	/**
	 * Set only by the constructor that takes isGuide. It changes the vertical offsets and which
	 * left-edge rule showAtAnchor and showWithArrow apply.
	 */
	private boolean tabletMode = false;
	private LayoutInflater inflater;
	private ViewGroup tracks;
	/**
	 * When true, the base class's container window is shown centred before the popup itself.
	 */
	private boolean showOverlay = false;
	/**
	 * While true, onDismiss does not notify the listener; both show methods reset it to false.
	 */
	private boolean suppressDismiss;

	public QuickActionPopup(Context context, int Orientation, Boolean isGuide) {
		super(context);

		this.orientation = Orientation;
		this.tabletMode = isGuide;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layoutId = R.layout.qa_popup_vertical;
		// Orientation 0 selects the horizontal layout, and any other value selects the vertical
		// one.
		if (this.orientation == 0) {
			layoutId = R.layout.qa_popup_horizontal;
		}
		initLayout(layoutId);
		// automatic animation chosen from the arrow position
		animationMode = 5;
	}

	public QuickActionPopup(Context context, int Orientation) {
		super(context);
		this.orientation = Orientation;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layoutId = R.layout.qa_popup_vertical;
		if (this.orientation == 0) {
			layoutId = R.layout.qa_popup_horizontal;
		}
		initLayout(layoutId);
		// automatic animation chosen from the arrow position
		animationMode = 5;

	}

	/**
	 * Popup that can show the overlay container behind it.
	 * 
	 * @param context
	 * @param overLay
	 * @param orientation 0 horizontal, 2 lineup, otherwise vertical
	 */
	public QuickActionPopup(Context context, Boolean overLay, int orientation) {
		super(context);
		this.orientation = orientation;
		this.showOverlay = overLay;

		final Context ctx = context;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (this.orientation == 0) {
			initLayout(R.layout.qa_popup_horizontal);
		} else if (this.orientation == 2) {
			initLayout(R.layout.qa_popup_lineup);
		} else {
			initLayout(R.layout.qa_popup_vertical);
		}
		// automatic animation chosen from the arrow position
		animationMode = 5;
	}

	/**
	 * Inflates the layout with no parent, so the layout params are set here by hand. Every arrow
	 * and tracks lookup must run after inflation, because the show methods read these fields.
	 */
	public void initLayout(int layout) {

		contentView5 = inflater.inflate(layout, null);

		tracks = (ViewGroup) contentView5.findViewById(R.id.tracks);

		arrowDown = (ImageView) contentView5.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView5.findViewById(R.id.arrow_up);
		contentView5.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));

		setContentView(contentView5);

		arrowUpRef = (ImageView) contentView5.findViewById(R.id.arrow_up);
		arrowDownRef = (ImageView) contentView5.findViewById(R.id.arrow_down);

		arrowLeft = (ImageView) contentView5.findViewById(R.id.arrow_left);
		arrowRight = (ImageView) contentView5.findViewById(R.id.arrow_right);

	}

	/**
	 * Registers this object through the platform-listener overload so dismissals arrive in
	 * onDismiss, then keeps the caller's listener to forward to.
	 */
	public void setOnDismissListener(DismissListener listener) {
		setOnDismissListener(this);

		dismissListener = listener;
	}

	@Override
	public void onDismiss() {
		if (suppressDismiss == false) {
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		}
	}

	public interface DismissListener {
		public void onDismiss();
	}

	/**
	 * Inserts at index 0, so the view added last appears first in tracks.
	 */
	public void addContentView(View v) {
		tracks.addView(v, 0);
	}

	/**
	 * Pulls a coordinate back to at most dimension minus 20. For example, value 290 with dimension
	 * 300 gives 280, while value 250 stays 250.
	 */
	private int clampToScreen(int value, int dimension) {
		if (value + 20 > dimension) {
			value = dimension - 20;
		}

		return value;

	}

	/**
	 * Places the popup above or below the anchor, whichever side has more room. The popup is
	 * shrunk to fit that space, and the arrow is aimed at the anchor's centre.
	 */
	public void showAtAnchor(View anchor) {
		showWrapped();

		suppressDismiss = false;
		int xPos, yPos;
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		contentView5.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView5.getMeasuredHeight();
		if (contentWidth == 0) {
			contentWidth = contentView5.getMeasuredWidth();
		}

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int dyTop = anchorRect.top;
		int dyBottom = 0;

		boolean onTop = true;
		if (tabletMode) {
			dyBottom = screenHeight - anchorRect.bottom;
		} else {
			// Off tablet mode, the space below is counted as 100 px larger, which favours opening
			// downward.
			dyBottom = screenHeight - anchorRect.bottom + 100;
		}

		// For example, with a screen height of 1920, an anchor spanning 1000 to 1100 off tablet
		// mode gives dyTop 1000 and dyBottom 920, so the popup opens above.
		if (dyTop > dyBottom) {
			onTop = true;
		} else {
			onTop = false;
		}

		int rootWidth = contentWidth;

		// The popup would run past the right edge, so it is shifted left. With screen 1080, anchor
		// left 900, width 100 and rootWidth 400, xPos = 900 - 300 + 20 = 620. A negative result
		// becomes 50.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth()) + 20;
			xPos = (xPos < 0) ? 50 : xPos;

		} else {
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}

		}

		// The arrow offset is measured from the popup's left edge. In the example above it is 950
		// - 620 = 330.
		int arrowPos = (anchorRect.centerX() - xPos);
		// if arrow pos is near the end of screen. move it.
		if ((anchorRect.left + anchor.getWidth()) > screenWidth) {
			arrowPos = rootWidth - (screenWidth - anchorRect.left) / 2;
		}

		int xPosition = anchorRect.left;
		// An anchor left of the channel-card width (tablet) or the menu-item height (phone) pins
		// the popup to that x, and the arrow offset is recomputed from the anchor's right edge.
		if (xPosition < AppConfig.channelCardWidth && tabletMode) {
			arrowPos = (anchorRect.right - AppConfig.channelCardWidth) / 2;
			xPos = AppConfig.channelCardWidth;
		}

		if (xPosition < AppConfig.menuItemHeight && !tabletMode) {
			arrowPos = (anchorRect.right / 2) - AppConfig.menuItemHeight;
			xPos = AppConfig.menuItemHeight;
		}
		int dypos = 0;
		if (!onTop) {
			if (tabletMode) {
				dypos = anchorRect.bottom - anchor.getMeasuredHeight() / 2;
			} else {
				dypos = anchorRect.bottom;
			}
			// The popup is taller than the space below, so tracks is cut to that space.
			if (rootHeight > dyBottom) {
				tracks.getLayoutParams().height = dyBottom;
			}
		} else {
			// The popup does not fit above, so it is pinned near the top and tracks is cut to the
			// space above minus the anchor height.
			if (rootHeight > dyTop) {
				if (tabletMode) {
					dypos = 15 + anchor.getMeasuredHeight() / 2;
				} else {
					dypos = 15;
				}
				tracks.getLayoutParams().height = dyTop - anchor.getHeight();
			} else {
				if (tabletMode) {
					dypos = anchorRect.top - rootHeight
							+ anchor.getMeasuredHeight() / 2;
				} else {
					dypos = anchorRect.top - rootHeight;
				}
			}

		}

		yPos = dypos;
		int anyId = R.id.arrow_up;

		// A popup above the anchor shows the down arrow, and one below shows the up arrow.
		if (onTop) {
			anyId = R.id.arrow_down;
		}
		positionArrowHorizontal(anyId, arrowPos);
		applyAnimation(screenWidth, anchorRect.centerX(), onTop);
		// The popup is shown only while the shared counter is 0. The counter is raised on every
		// call, so later calls show nothing until something sets it back to zero.
		if (AppConfig.unreadCount == 0) {

			if (showOverlay) {
				container.showAtLocation(this.contentView5, Gravity.CENTER, 0,
						0);
			}
			if (popup != null && !popup.isShowing())
				popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		}
		AppConfig.unreadCount++;
	}

	private void positionArrowHorizontal(int requestedArrow, int xPos) {
		int arrowPos;
		final ImageView showArrow = (requestedArrow == R.id.arrow_up) ? arrowUp
				: arrowDown;
		final ImageView hideArrow = (requestedArrow == R.id.arrow_up) ? arrowDown
				: arrowUp;

		// The up arrow's width is used for both arrows. The margin centres the arrow on the given
		// offset.
		final int arrowWidth = arrowUp.getMeasuredWidth();
		arrowPos = xPos - arrowWidth / 2;

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();
		param.leftMargin = arrowPos;

		hideArrow.setVisibility(View.INVISIBLE);

	}

	private void positionArrowPadding(int requestedArrow, int xPos) {

		final ImageView showArrow = (requestedArrow == R.id.arrow_up) ? arrowUp
				: arrowDown;
		final ImageView hideArrow = (requestedArrow == R.id.arrow_up) ? arrowDown
				: arrowUp;

		final int arrowWidth = arrowUp.getMeasuredWidth();
		showArrow.setVisibility(View.VISIBLE);
		// The arrow is moved through a left padding of xPos + 90 and a top padding of 20 rather
		// than through its margin.
		showArrow.setPadding(xPos + 90, 20, 0, 0);

		hideArrow.setVisibility(View.INVISIBLE);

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
			// Mode 5 picks the style from the anchor centre less half the arrow width. On a 1080
			// px screen, 270 or less grows from the left, below 810 from the centre, and otherwise
			// from the right.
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

	/**
	 * Clears all item views; it does nothing if initLayout has not set tracks.
	 */
	public void clearTracks() {

		if (tracks != null) {
			tracks.removeAllViews();
		}
	}

	@Override
	public void dismissAll() {

		super.dismissAll();

	}

	/**
	 * Shows the popup at a fixed size of Pwidth by Pheight. It opens above or below the anchor
	 * when there is room, and otherwise beside it with a side arrow.
	 */
	public void showWithArrow(View anchor, int Pwidth, int Pheight,
			boolean isUp, boolean applyPadding) {

		// The caller's isUp only chooses between a sized and a wrapped window. It is then
		// overwritten by the half of the screen the anchor is in.
		if (isUp) {
			showSized(Pwidth, Pheight);
		} else {
			showWrapped();
		}

		suppressDismiss = false;
		int xPos = 0, yPos = 0;
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		contentView5.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView5.getMeasuredHeight();
		int rootWidth = contentView5.getMeasuredWidth();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Pwidth / ratioW equals Pwidth * left / screenWidth, so the popup shifts left in
		// proportion to the anchor's x. When left is 0 the ratio is infinite and the shift is 0.
		final double ratioW = ((double) screenWidth)
				/ ((double) anchorRect.left);
		final double ratioH = ((double) screenHeight)
				/ ((double) anchorRect.top);

		if ((anchorRect.left + Pwidth) > screenWidth) {
			xPos = anchorRect.left - (Pwidth - anchor.getWidth()) + 50;
			xPos = (xPos < 0) ? 0 : xPos;

		} else {
			if (anchor.getWidth() > Pwidth) {
				xPos = anchorRect.centerX() - (Pwidth / 2);
			} else {
				xPos = anchorRect.left;
			}

		}

		int arrowPos = (anchorRect.centerX() - xPos);

		if ((anchorRect.left + anchor.getWidth()) > screenWidth) {
			arrowPos = Pwidth - (screenWidth - anchorRect.left) / 2;
		}

		int xPosition = anchorRect.left;
		if (xPosition < AppConfig.channelCardWidth && tabletMode) {
			arrowPos = (anchorRect.right - AppConfig.channelCardWidth) / 2;
			xPos = AppConfig.channelCardWidth;
		}

		if (xPosition < AppConfig.menuItemHeight && !tabletMode) {
			arrowPos = (anchorRect.right / 2) - AppConfig.menuItemHeight;
			xPos = AppConfig.menuItemHeight;
		}

		// anchor in the lower half of the screen
		if (anchorRect.top > screenHeight / 2) {
			if (anchorRect.top > Pheight) {
				yPos = anchorRect.top - Pheight + 7;

				// For example, screen 1000, left 600 and Pwidth 400 give a shift of 240 and xPos =
				// 600 - 240 + 20 = 380. minSpace is then 220, so xPos stays.
				xPos = (int) (anchorRect.left - Pwidth / ratioW + 20);
				int minSpace = screenWidth - xPos - Pwidth;

				// With less than 50 px to the right, the popup is aligned to the right edge. An
				// xPos under 50 snaps to 0.
				if (minSpace < 50) {
					xPos = screenWidth - Pwidth;
				}

				if (xPos < 50) {
					xPos = 0;
				}

				// The down arrow goes at the popup's bottom (Pheight - 27), under the anchor's
				// left. The offset is clamped to the popup width by placeView.
				placeView(arrowDownRef, anchorRect.left - xPos, Pheight - 27,
						Pwidth, Pheight);
				arrowPos = clampToScreen(anchorRect.left - xPos, Pwidth)
						+ arrowUp.getMeasuredWidth() / 2;
			} else {
				yPos = (int) (anchorRect.top - Pheight / ratioH);

				// There is no room vertically, so the popup opens on the side of the anchor away
				// from its nearer screen edge, with the matching left or right arrow.
				if ((anchorRect.left + (anchor.getWidth() / 2)) < (screenWidth / 2)) {
					xPos = anchorRect.left + anchor.getWidth();
					placeView(arrowLeft, 4, anchorRect.top - yPos - 10, Pwidth,
							Pheight);
				} else {
					xPos = anchorRect.left - Pwidth;
					placeView(arrowRight, Pwidth - 23, anchorRect.top - yPos
							- 10, Pwidth, Pheight);
				}

			}

			isUp = false;

		}// anchor in the upper half of the screen
		else {
			if (screenHeight - anchorRect.top - anchor.getHeight() > Pheight) {
				xPos = (int) (anchorRect.left - Pwidth / ratioW);

				int minSpace = screenWidth - xPos - Pwidth;

				if (minSpace < 50) {
					xPos = screenWidth - Pwidth;
				}

				if (xPos < 50) {
					xPos = 0;
				}

				yPos = anchorRect.top + anchor.getHeight();
				placeView(arrowUpRef, anchorRect.left - xPos, 0, Pwidth, Pheight);
				arrowPos = clampToScreen(anchorRect.left - xPos, Pwidth)
						+ arrowUp.getMeasuredWidth() / 2;
			} else {
				yPos = (int) (anchorRect.top - Pheight / ratioH);

				if ((anchorRect.left + (anchor.getWidth() / 2)) < (screenWidth / 2)) {
					xPos = anchorRect.left + anchor.getWidth();
					placeView(arrowLeft, 4, anchorRect.top - yPos - 10, Pwidth,
							Pheight);
				} else {
					xPos = anchorRect.left - Pwidth;
					placeView(arrowRight, Pwidth - 23, anchorRect.top - yPos
							- 10, Pwidth, Pheight);
				}
			}

			isUp = true;
		}

		int anyId = R.id.arrow_down;

		if (isUp) {
			anyId = R.id.arrow_up;
		}

		// This runs after placeView, so it sets the up or down arrow's horizontal position again
		// and shows it even when a side arrow was placed.
		if (applyPadding) {
			positionArrowPadding(anyId, arrowPos);
		} else {
			positionArrowHorizontal(anyId, arrowPos);
		}

		applyAnimation(screenWidth, anchorRect.centerX(), isUp);

		if (showOverlay) {

			container.showAtLocation(this.contentView5, Gravity.CENTER, 0, 0);

		}
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

	}

	// Place for upside and down side
	private void placeView(View arrow, int x, int y, int Pwidth, int Pheight) {

		// Uses fresh RelativeLayout params with clamped top-left margins, so the arrow's earlier
		// params are replaced. A null arrow is skipped.
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		x = clampToScreen(x, Pwidth);
		y = clampToScreen(y, Pheight);

		arrowParams.setMargins(x, y, 0, 0);

		if (arrow != null) {
			arrow.setLayoutParams(arrowParams);
			arrow.setVisibility(View.VISIBLE);
		}
	}

}
