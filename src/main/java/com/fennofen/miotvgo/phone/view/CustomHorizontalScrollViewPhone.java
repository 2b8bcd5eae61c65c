/*
 * Wraps a pull-to-refresh horizontal scroll view whose left pull menu is the library's header
 * layout and whose right pull menu is its footer layout. Each scroll position is published twice:
 * into the static FragChannel.scrollLeft field and to the ScrollListener set through
 * setOnTimeStageListener. configureLeftMenu and configureRightMenu switch one side between a
 * normal pull-to-refresh look and a blocked look that shows the unable-navigate text and a cross
 * icon with animation off. The remaining setters each forward one value to the header or footer
 * layout.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.listener.ScrollListener;
import com.fennofen.miotvgo.tablet.fragment.FragChannel;

public class CustomHorizontalScrollViewPhone extends PullToRefreshHorizontalScrollView {

	/**
	 * Receives every horizontal scroll position from the callback set up in the constructor, which
	 * calls it directly, so it has to be set before the view first scrolls.
	 */
	ScrollListener timeStageListener;

	public CustomHorizontalScrollViewPhone(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		// Every scroll callback writes the new horizontal scroll position into the shared
		// FragChannel.scrollLeft and forwards it to the time stage listener with 0 as the second
		// argument.
		this.setScrollListener(new b(){

			@Override
			public void a(int left, int top, int oldLeft, int oldTop) {
				FragChannel.scrollLeft = left;
				timeStageListener.onPositionChanged(left, 0);
			}
			
		});
	}
	
    @Override
    public void N(int l, int t) {
        super.N(l, t);
    }

	/**
	 * Passing true makes the left pull menu show the same unable-navigate text for its pull,
	 * release and refreshing states, with a cross icon and no animation, so the message does not
	 * change during the drag. Passing false restores the standard pull-to-refresh labels and the
	 * flip icon with animation on.
	 */
	public void configureLeftMenu(boolean isUnableNavigate) {
		// Labels may wrap onto several lines in both modes.
		setLeftMenuLabelSingleLine(false);
		if (isUnableNavigate == true) {
			setEnableLeftMenuAnimation(false);
			setLeftMenuRefreshLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setLeftMenuReleaseLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setLeftMenuPullLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setLeftMenuDrawable(getResources().getDrawable(R.drawable.icon_cross));
		} else {
			setEnableLeftMenuAnimation(true);
			setLeftMenuRefreshLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			setLeftMenuReleaseLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_release_label));
			setLeftMenuPullLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
			setLeftMenuDrawable(getResources().getDrawable(R.drawable.default_ptr_flip));
		}
	}

	/**
	 * Mirrors configureLeftMenu for the right pull menu, acting on the footer layout instead of
	 * the header layout.
	 */
	public void configureRightMenu(boolean isUnableNavigate) {
		setRightMenuLabelSingleLine(false);
		if (isUnableNavigate == true) {
			setEnableRightMenuAnimation(false);
			setRightMenuRefreshLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setRightMenuReleaseLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setRightMenuPullLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setRightMenuDrawable(getResources().getDrawable(R.drawable.icon_cross));
		} else {
			setEnableRightMenuAnimation(true);
			setRightMenuRefreshLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			setRightMenuReleaseLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_release_label));
			setRightMenuPullLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
			setRightMenuDrawable(getResources().getDrawable(R.drawable.default_ptr_flip));
		}
	}

	public void setEnableLeftMenuAnimation(boolean isEnabled) {
		getHeaderLayout().setEnableAnimation(isEnabled);
	}

	public void setEnableRightMenuAnimation(boolean isEnabled) {
		getFooterLayout().setEnableAnimation(isEnabled);
	}

	public void setLeftMenuDrawable(Drawable imageDrawable) {
		getHeaderLayout().setLoadingDrawable(imageDrawable);
	}

	public void setLeftMenuLabelSingleLine(boolean isSingleLine) {
		getHeaderLayout().setHeaderTextSingleLine(isSingleLine);
	}

	public void setLeftMenuPullLabel(String pullLabel) {
		getHeaderLayout().setPullLabel(pullLabel);
	}

	public void setLeftMenuRefreshLabel(String refreshingLabel) {
		getHeaderLayout().setRefreshingLabel(refreshingLabel);
	}

	public void setLeftMenuReleaseLabel(String releaseLabel) {
		getHeaderLayout().setReleaseLabel(releaseLabel);
	}

	/**
	 * Must be called before the first scroll, because the scroll callback set up in the
	 * constructor calls this listener on every position change.
	 */
	public void setOnTimeStageListener(ScrollListener stageListener) {
		this.timeStageListener = stageListener;
	}

	public void setRightMenuDrawable(Drawable imageDrawable) {
		getFooterLayout().setLoadingDrawable(imageDrawable);
	}

	public void setRightMenuLabelSingleLine(boolean isSingleLine) {
		getFooterLayout().setHeaderTextSingleLine(isSingleLine);
	}

	public void setRightMenuPullLabel(String pullLabel) {
		getFooterLayout().setPullLabel(pullLabel);
	}

	public void setRightMenuRefreshLabel(String refreshingLabel) {
		getFooterLayout().setRefreshingLabel(refreshingLabel);
	}

	public void setRightMenuReleaseLabel(String releaseLabel) {
		getFooterLayout().setReleaseLabel(releaseLabel);
	}
}
