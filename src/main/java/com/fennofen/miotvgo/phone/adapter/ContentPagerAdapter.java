/*
 * Supplies a ViewPager with four remote-control pages, building a new view for a position when the
 * pager asks and removing it when the pager discards it. Each page gets the text listener held
 * when it is created, so setListener must run before pages are instantiated.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.fennofen.miotvgo.phone.view.AlphabetRemoteView;
import com.fennofen.miotvgo.phone.view.NumberRemoteView;
import com.fennofen.miotvgo.phone.view.PlaybackRemoteView;
import com.fennofen.miotvgo.phone.view.RemoteControlView;
import com.fennofen.miotvgo.tablet.callback.TextListener;
import com.fennofen.miotvgo.tablet.view.TouchFeedbackLinearLayout;

public class ContentPagerAdapter extends PagerAdapter {
	private Context context; 
	TextListener listener;
	public ContentPagerAdapter(Context context)
	{
		this.context = context;
	}
	@Override
	public int getCount() {
		// Fixed page count; positions 0 to 3 map to the branches in instantiateItem.
		return 4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so identity is enough.
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public float getPageWidth(int position) {
		 return 1f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		TouchFeedbackLinearLayout view;
		if(position == 0)
		{
			view = new RemoteControlView(context);
		}
		else if(position == 1)
		{
			view = new PlaybackRemoteView(context);
		}
		else if(position == 2)
		{
			view = new AlphabetRemoteView(context);
		}
		else
		{
			// Any position other than 0, 1 or 2 lands here; with four pages this is position 3.
			view = new NumberRemoteView(context);
		}
		view.setListener(listener);
		
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	public void setListener(TextListener listener) {
		this.listener = listener;
	}
}
