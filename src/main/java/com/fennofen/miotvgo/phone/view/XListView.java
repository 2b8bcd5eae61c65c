/*
 * A ListView with a pull-up-to-load-more footer. Dragging up while the last item is visible grows
 * the footer's bottom margin. On release, a margin over 1 px with pull loading enabled starts
 * loading and calls XListViewListener.onLoadMore, and a Scroller animates the margin back to 0
 * through computeScroll. The static useBplState chooses whether the footer's hint is driven
 * through the static XListViewFooter.setBPLState or through the footer's own setState. The loading
 * flag keeps the state fixed until finishLoadMore is called.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no previous touch Y is known; onTouchEvent then takes the current event's Y, so a
	 * gesture whose down event never arrived still gets a starting point.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private XListViewListener listener;
	private XListViewFooter footer;
	private boolean pullLoadEnabled;
	private boolean loading;
	/**
	 * Kept from the latest onScroll call so touch handling can tell whether the last item is
	 * visible.
	 */
	private int totalItemCount;
	public static boolean useBplState = true;
	private boolean footerAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers this view with the superclass directly, because setOnScrollListener is
		// overridden to store an outside listener, which onScroll and onScrollStateChanged then
		// forward to.
		super.setOnScrollListener(this);
		footer = new XListViewFooter(context);
	}

	private void invokeScrollCallback() {
		if (scrollListener instanceof XListViewScrollListener) {
			((XListViewScrollListener) scrollListener).onListViewScroll(this);
		}
	}

	private void resetFooterMargin() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			// Animates the margin from its current value down to 0 over 400 ms; computeScroll
			// applies each step.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void triggerLoadMore() {
		loading = true;
		// state 2: loading
		if (useBplState) {
			XListViewFooter.setBPLState(2);
		} else {
			footer.setState(2);
		}
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void updateFooterMargin(float deltaY) {
		int bottomMargin = footer.getBottomMargin() + (int) deltaY;
		// While loading, the margin still follows the finger but the footer state stays at
		// loading.
		if (pullLoadEnabled && !loading) {
			if (bottomMargin > 1) {
				// state 1: ready
				if (useBplState) {
					XListViewFooter.setBPLState(1);
				} else {
					footer.setState(1);
				}

			} else {
				// state 0: normal
				if (useBplState) {
					XListViewFooter.setBPLState(0);
				} else {
					footer.setState(0);
				}
			}
		}
		footer.setBottomMargin(bottomMargin);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			footer.setBottomMargin(scroller.getCurrY());
			postInvalidate();
			invokeScrollCallback();
		}
		super.computeScroll();
	}

	public void finishLoadMore() {
		if (loading) {
			loading = false;
			if (useBplState) {
				XListViewFooter.setBPLState(0);
			} else {
				footer.setState(0);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Moving the finger up gives a negative deltaY, so the margin grows by a damped
			// amount: 18 px up adds 10 px of margin. The footer follows only when the last item is
			// showing and the footer is already pulled out or the drag is upward.
			if ((getLastVisiblePosition() == totalItemCount - 1)
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterMargin(-deltaY / 1.8f);
			}
			break;
		// Any other action, such as up or cancel, ends the gesture: a pull of more than 1 px
		// starts loading, and the footer is animated back in either case.
		default:
			lastY = -1;
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnabled && footer.getBottomMargin() > 1) {
					triggerLoadMore();
				}
				resetFooterMargin();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, before the adapter is set, so repeated setAdapter calls
		// do not add it again.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}

		super.setAdapter(adapter);
	}

	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			loading = false;
			footer.showContent();
			if (useBplState) {
				XListViewFooter.setBPLState(0);
			} else {
				footer.setState(0);
			}

			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					triggerLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	public interface XListViewListener {
		public void onLoadMore();
	}

	public interface XListViewScrollListener extends OnScrollListener {
		public void onListViewScroll(View view);
	}

}
