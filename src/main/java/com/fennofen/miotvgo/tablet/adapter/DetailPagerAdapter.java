/*
 * Builds a two-page ViewPager: page 0 is a RemoteControlView and every other position a
 * RemoteControlView2, and each page gets the adapter's TextListener when it is created. Each page
 * view is also its own page key, so it is added to the container on creation and removed on
 * destroy.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.fennofen.miotvgo.tablet.callback.TextListener;
import com.fennofen.miotvgo.tablet.view.RemoteControlView;
import com.fennofen.miotvgo.tablet.view.RemoteControlView2;
import com.fennofen.miotvgo.tablet.view.TouchFeedbackLinearLayout;

public class DetailPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Read only in instantiateItem, so a listener set after a page exists reaches only pages
	 * created later.
	 */
	TextListener listener;

	public DetailPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchFeedbackLinearLayout mView = null;
		switch (position) {

		case 0:
			mView = new RemoteControlView(context);
			break;
		default:
			mView = new RemoteControlView2(context);
			break;
		}
        mView.setListener(listener);
		container.addView(mView);
		return mView;
	}

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    @Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
