/*
 * Shows one overlay tip page in a single-page ViewPager with a transparent theme, chosen by the
 * layout resource id passed in the starting intent. onCreate inflates that page and, for one
 * category pairing read from the KeyValue singleton, hides the page's settings hint views. For
 * five known tip layouts, it then makes a tap on the tip container close the activity. The inner
 * adapter serves the pageViews list, which holds exactly that one inflated page, so the pager
 * never has more than one item.
 */
package com.fennofen.miotvgo.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.KeyValue;

import java.util.ArrayList;

public class SettingTipsActivity extends Activity {
	private ViewPager guidePager;
	/**
	 * Backing list for TipsPagerAdapter, filled once in onCreate before the adapter is attached.
	 */
	private ArrayList<View> pageViews;
	private View rootView;
	private View pageView;
	private SettingTipsActivity activity;
	private int layoutId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before any page is inflated or set as content, so the inflated
		// views pick up the transparent style.
		setTheme(R.style.Transparent);
		activity = this;
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// This resource id alone decides which tip is shown, and the comparisons below use it to
		// pick the tap handler.
		layoutId = getIntent().getIntExtra("layout",0);
		Logger.debug("-----------------------------"+layoutId);
		pageView = inflater.inflate(layoutId,null);
		KeyValue cSession = KeyValue.getInstance();
		// Hide the settings hint views on the What's hot / TV Series page
		if("What's hot".equalsIgnoreCase(cSession.getKey())&&"TV Series".equalsIgnoreCase(cSession.getValue())){
			ImageView right_settings_iv = (ImageView)pageView.findViewById(R.id.right_settings_iv);
			TextView right_settings_tv2 = (TextView)pageView.findViewById(R.id.right_settings_tv2);
			TextView right_settings_tv = (TextView)pageView.findViewById(R.id.right_settings_tv);
			// Each view is null-checked because only some tip layouts contain these ids, and
			// findViewById returns null for an id absent from the inflated layout.
			if(right_settings_iv!=null){
				right_settings_iv.setVisibility(View.GONE);
			}
			if(right_settings_tv2!=null){
				right_settings_tv2.setVisibility(View.GONE);
			}
			if(right_settings_tv!=null){
				right_settings_tv.setVisibility(View.GONE);
			}
		}
		// The page is added before the adapter is created at the end of onCreate, so getCount
		// reports 1 from the start.
		pageViews.add(pageView);
		rootView = (ViewGroup) inflater.inflate(R.layout.setting_tips_phone,
				null);
		guidePager = (ViewPager) rootView.findViewById(R.id.guidePages);
		setContentView(rootView);
		// what_hot_guid_detail_phone holds a FrameLayout under the id tipsLayput, while the
		// what_hot, bpl and svod layouts hold a RelativeLayout under the same id, so the cast
		// differs per layout. For any other layout no tap handler is set and only the system Back
		// key leaves the screen.
		if (layoutId == R.layout.what_hot_guid_detail_phone) {
			FrameLayout tipsLayput = (FrameLayout) pageView
					.findViewById(R.id.tipsLayput);
			tipsLayput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if(layoutId == R.layout.tv_channel_guid_phone){
			FrameLayout tipsChannel = (FrameLayout) pageView.findViewById(R.id.tipsChannel);
			tipsChannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		if (layoutId == R.layout.what_hot_guid_phone) {
			RelativeLayout tipsLayput = (RelativeLayout) pageView
					.findViewById(R.id.tipsLayput);
			tipsLayput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if(layoutId == R.layout.bpl_guid_phone){
			RelativeLayout tipsLayput = (RelativeLayout) pageView.findViewById(R.id.tipsLayput);
			tipsLayput.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					finish();
				}
			});
		}
		if(layoutId == R.layout.svod_guid_phone){
			RelativeLayout tipsLayput = (RelativeLayout) pageView.findViewById(R.id.tipsLayput);
			tipsLayput.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					finish();
				}
			});
		}

		guidePager.setAdapter(new TipsPagerAdapter());
	}

	/**
	 * Adapter using the View-container callbacks. instantiateItem adds the stored view to the
	 * pager and returns that same view as the page key, so isViewFromObject can match by identity,
	 * and destroyItem removes the view again by position.
	 */
	class TipsPagerAdapter extends PagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

}
