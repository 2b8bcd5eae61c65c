/*
 * Shows one tip page full screen without a title bar and closes it on a tap. The page layout comes
 * from the int extra "layout", is inflated into the pages list, and is shown by a ViewPager inside
 * R.layout.setting_tips through GuidePagerAdapter, which reads that same list. Layout
 * setting_tips_4 closes on touch release through onTouch; every other layout closes through a
 * click listener.
 */
package com.fennofen.miotvgo.tablet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;

import java.util.ArrayList;

public class SettingTipsActivity extends Activity implements View.OnTouchListener {

	private SettingTipsActivity activity;
	private ArrayList<View> pages;
	private ViewPager pager;
	private int layoutId;
	private View firstPage;
	private View rootView;

	/**
	 * Uses the View-based overloads; each page view is its own key, so isViewFromObject compares
	 * by identity and destroyItem removes the same view that instantiateItem added.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View v, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) v);
			pViewPager.removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return pages.size();
		}

		/**
		 * The default reply keeps each page in place when the data set is reported changed.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {

			return v == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Nothing is saved; the pages are rebuilt from the intent whenever onCreate runs again.
		 */
		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater li = this.getLayoutInflater();
		pages = new ArrayList<View>();
		layoutId = this.getIntent()
				.getIntExtra("layout", 0);
		firstPage = li.inflate(layoutId, null);
		pages.add(firstPage);
		rootView = (ViewGroup) li.inflate(R.layout.setting_tips,
				null);
		pager = (ViewPager) rootView.findViewById(R.id.guidePages);
		this.setContentView(rootView);
		pager.setAdapter(new GuidePagerAdapter());
		if (layoutId == R.layout.setting_tips_4) {
			firstPage.setOnTouchListener(this);
		} else {
			firstPage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Closes on finger release; returning false leaves the event unconsumed, so the view's own
		// touch handling still runs.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.finish();
		}
		return false;
	}

}
