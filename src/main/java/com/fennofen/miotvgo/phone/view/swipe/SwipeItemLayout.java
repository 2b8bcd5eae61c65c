/*
 * Holds one list row: a content view and a menu view laid out just past its right edge, so
 * shifting the content left reveals the menu. handleTouch drags the row with the finger and, on
 * release, starts an open or close animation; meanwhile the gesture detector flags quick leftward
 * flings. The scrollers then drive computeScroll, which calls moveContentTo and postInvalidate
 * until the animation finishes. The menu view is handed this layout so its clicks can check
 * isMenuOpen.
 */
package com.fennofen.miotvgo.phone.view.swipe;

import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.ScrollerCompat;

import com.fennofen.miotvgo.phone.utils.Logger;

public class SwipeItemLayout extends FrameLayout {

	private static final int CLOSE = 0;
	private static final int OPEN = 1;

	private int position;
	private int downX;
	/**
	 * Set when an animation starts, not when it ends, so isMenuOpen is already true while the menu
	 * is still sliding in.
	 */
	private int state = CLOSE;
	private int closeStartX;
	private int minFlingDistance;
	private int minFlingVelocity;
	private boolean swipeOpened;

	private Interpolator closeInterpolator;
	private Interpolator openInterpolator;

	private GestureDetectorCompat gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;

	private View contentView;
	private SwipeMenuView menuView;

	private ScrollerCompat closeScroller;
	private ScrollerCompat openScroller;

	public SwipeItemLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		minFlingDistance = dpToPx(15);
		// Negative because leftward flings report a negative velocityX; at a density of 2 this is
		// -1000 px/s.
		minFlingVelocity = -dpToPx(500);
		this.closeInterpolator = closeInterpolator;
		this.openInterpolator = openInterpolator;
		this.contentView = contentView;
		this.menuView = menuView;
		this.menuView.setLayout(this);
		initViews();
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	private void initViews() {
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				swipeOpened = false;
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// a fast enough swipe to the left opens the menu
				if (e1.getX() - e2.getX() > minFlingDistance && velocityX < minFlingVelocity) {
					swipeOpened = true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		};
		gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
		if (closeInterpolator != null) {
			closeScroller = ScrollerCompat.create(getContext(), closeInterpolator);
		} else {
			closeScroller = ScrollerCompat.create(getContext());
		}

		if (openInterpolator != null) {
			openScroller = ScrollerCompat.create(getContext(), openInterpolator);
		} else {
			openScroller = ScrollerCompat.create(getContext());
		}
		LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(contentParams);
		// A content view keeps an id it already has if that id is positive; only a non-positive id
		// becomes 1. The menu always gets 2.
		if (contentView.getId() < 1) {
			contentView.setId(1);
		}

		menuView.setId(2);
		menuView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(contentView);
		addView(menuView);
	}

	/**
	 * Clamps the leftward offset to 0..menu width and shifts both children by it, keeping the
	 * menu's left edge on the content's right edge. Example: with a 200 px menu, x 250 becomes
	 * 200, so the content spans -200..W-200 and the menu W-200..W.
	 */
	private void moveContentTo(int x) {
		if (x > menuView.getWidth()) {
			x = menuView.getWidth();
		}
		if (x < 0) {
			x = 0;
		}
		contentView.layout(-x, contentView.getTop(), contentView.getWidth() - x, getMeasuredHeight());
		menuView.layout(contentView.getWidth() - x, menuView.getTop(), contentView.getWidth() + menuView.getWidth() - x,
				menuView.getBottom());
	}

	/**
	 * The open scroller gives the offset directly. The close scroller counts from 0 up to
	 * closeStartX, so offset = closeStartX - currX falls to 0 (closeStartX 120 and currX 30 give
	 * offset 90). Returning without postInvalidate ends the animation loop.
	 */
	@Override
	public void computeScroll() {
		int offset;
		if (state == OPEN) {
			if (openScroller.computeScrollOffset()) {
				offset = openScroller.getCurrX();
			} else {
				return;
			}
		} else {
			if (closeScroller.computeScrollOffset()) {
				offset = closeStartX - closeScroller.getCurrX();
			} else {
				return;
			}
		}
		moveContentTo(offset);
		postInvalidate();
	}

	/**
	 * Snaps closed with no animation; a row that is already closed is left as it is.
	 */
	public void closeMenu() {
		if (closeScroller.computeScrollOffset()) {
			closeScroller.abortAnimation();
		}
		if (state == OPEN) {
			state = CLOSE;
			moveContentTo(0);
		}
	}

	public boolean isMenuOpen() {
		return state == OPEN;
	}

	public View getContentView() {
		return contentView;
	}

	public SwipeMenuView getMenuView() {
		return menuView;
	}

	public int getPosition() {
		return position;
	}

	public boolean handleTouch(MotionEvent ev) {
		// Fed first so onDown and onFling update swipeOpened before the ACTION_UP branch reads it.
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			swipeOpened = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// When the menu is open, its width is added so the drag continues from the open
			// offset. Example: with a 200 px menu, a finger moved 50 px right gives -50 + 200 =
			// 150.
			int dis = (int) (downX - ev.getX());
			if (state == OPEN) {
				dis += menuView.getWidth();
			}
			moveContentTo(dis);
			break;
		case MotionEvent.ACTION_UP:
			// Opens on a qualifying fling or on a raw drag over half the menu width (for a 200 px
			// menu, more than 100 px). Returns false only after starting a close.
			if (swipeOpened || (downX - ev.getX()) > menuView.getWidth() / 2) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
				return false;
			}
			break;
		}
		return true;
	}

	public void smoothCloseMenu() {
		state = CLOSE;
		// The content's left edge is negative while open, so this is the current offset; closing
		// scrolls from 0 to it over 350 ms.
		closeStartX = -contentView.getLeft();
		closeScroller.startScroll(0, 0, closeStartX, 0, 350);
		postInvalidate();
	}

	public void smoothOpenMenu() {
		state = OPEN;
		// Adds a full menu width to the current offset. moveContentTo clamps the result, so from
		// 50 with a 200 px menu the scroller ends at 250 but the row stops at 200.
		openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(), 0, 350);
		postInvalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Ignores the given bounds and always lays out the closed position; the menu takes the
	 * content's height.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
		menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + menuView.getMeasuredWidth(),
				contentView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu's width is left to its items, and its height is forced to this row's measured
		// height.
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
				getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public void setMenuHeight(int h) {
		Logger.debug("pos = " + position + ", height = " + h);
		android.widget.FrameLayout.LayoutParams params = (LayoutParams) menuView.getLayoutParams();
		if (params.height != h) {
			params.height = h;
			menuView.setLayoutParams(menuView.getLayoutParams());
		}
	}

	public void setPosition(int position) {
		this.position = position;
		menuView.setPosition(position);
	}
}
