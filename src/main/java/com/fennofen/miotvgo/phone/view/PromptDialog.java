/*
 * Shows a full-screen, non-cancelable welcome tour in a Dialog. show() inflates the layout, builds
 * nine Rating entries and hands them to a pager adapter; each entry uses its name as the title,
 * its comment as the description and its score as a drawable id. Each page change updates the
 * visible buttons, posts a message to updateHandler that rewrites the title and description, and
 * highlights the matching indicator dot. Start, next and back move the pager, while use and skip
 * call the dismiss listener and close the dialog. The dialog field stays null until show() has
 * run.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.adapter.WelcomeGuidePhonePagerAdapter;
import com.fennofen.miotvgo.tablet.callback.ActionListener;
import com.fennofen.miotvgo.tablet.object.Rating;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class PromptDialog extends LinearLayout {

	public Dialog dialog;
	private Context context;
	private ActionListener dismissListener;
	private List<Rating> tourItems;
	private ImageView[] indicators;
	private Button startButton;
	ViewPager viewPager;
	private Button backButton;
	private Button nextButton;
	private Button useButton;
	TypefaceTextView titleView;
	TypefaceTextView descView;
	TypefaceTextView skipView;
	private Button accountButton;
	private Button setupSkipButton;
	private Button skipButton;
	/**
	 * Tracks the selected page; onPageSelected sets it, and the button handlers update it before
	 * moving the pager.
	 */
	private int currentPage;
	private WelcomeGuidePhonePagerAdapter adapter;

	public PromptDialog(Context context, ActionListener dismissListener,
			boolean hasParam) {
		super(context);
		this.context = context;
		this.dismissListener = dismissListener;
	}

	public void show() {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_welcome_guide_phone, null);
		// Nine dots, one per tour entry; the selection loop indexes them by page number, so their
		// count must match the number of entries added below.
		indicators = new ImageView[9];
		indicators[0] = (ImageView) view
				.findViewById(R.id.welcome_indicator_01);
		indicators[1] = (ImageView) view
				.findViewById(R.id.welcome_indicator_02);
		indicators[2] = (ImageView) view
				.findViewById(R.id.welcome_indicator_03);
		indicators[3] = (ImageView) view
				.findViewById(R.id.welcome_indicator_04);
		indicators[4] = (ImageView) view
				.findViewById(R.id.welcome_indicator_05);
		indicators[5] = (ImageView) view
				.findViewById(R.id.welcome_indicator_06);
		indicators[6] = (ImageView) view
				.findViewById(R.id.welcome_indicator_07);
		indicators[7] = (ImageView) view
				.findViewById(R.id.welcome_indicator_08);
		indicators[8] = (ImageView) view
				.findViewById(R.id.welcome_indicator_09);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		startButton = (Button) view.findViewById(R.id.btn_start);
		backButton = (Button) view.findViewById(R.id.btn_back);
		nextButton = (Button) view.findViewById(R.id.btn_next);
		useButton = (Button) view.findViewById(R.id.btn_use);
		titleView = (TypefaceTextView) view.findViewById(R.id.tv_guide_title);
		descView = (TypefaceTextView) view.findViewById(R.id.tv_guide_desc);
		skipView = (TypefaceTextView) view.findViewById(R.id.tv_skip);
		
		// The order of additions is the page order.
		tourItems = new ArrayList<Rating>();
		Rating rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle0));
		rating.setComment(getResources().getString(R.string.tourdescription0));
		rating.setScore(R.drawable.mobile_00_welcome);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle8));
		rating.setComment(getResources().getString(R.string.tourdescription8));
		rating.setScore(R.drawable.mobile_08_watchtv);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle1));
		rating.setComment(getResources().getString(R.string.tourdescription1));
		rating.setScore(R.drawable.mobile_01_landing);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle2));
		rating.setComment(getResources().getString(R.string.tourdescription2));
		rating.setScore(R.drawable.mobile_02_football);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle3));
		rating.setComment(getResources().getString(R.string.tourdescription3));
		rating.setScore(R.drawable.mobile_06_live);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle4));
		rating.setComment(getResources().getString(R.string.tourdescription4));
		rating.setScore(R.drawable.mobile_04_ondemand);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle5));
		rating.setComment(getResources().getString(R.string.tourdescription5));
		rating.setScore(R.drawable.mobile_03_epg);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle6));
		rating.setComment(getResources().getString(R.string.tourdescription6));
		rating.setScore(R.drawable.mobile_07_remote);
		tourItems.add(rating);
		rating = new Rating();
		rating.setName(getResources().getString(R.string.tourtitle7));
		rating.setComment(getResources().getString(R.string.tourdescription7));
		rating.setScore(R.drawable.mobile_05_remoterecording);
		tourItems.add(rating);
		
		
		// The first page's text is set here directly because the page-change listener is attached
		// later and does not fire for the starting page.
		if (tourItems != null && tourItems.size() > 0) {
			titleView.setText(tourItems.get(0).getName());
			descView.setText(tourItems.get(0).getComment());
		}
		adapter = new WelcomeGuidePhonePagerAdapter(context, tourItems);
		viewPager.setAdapter(adapter);

		/***
		 * Adds listener for when the viewpager changes pages
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int arg0) {

				currentPage = arg0;

				// With nine entries, page 0 shows only start, page 8 (size minus one) shows only
				// use, and pages 1 to 7 show back and next.
				if (arg0 == 0) {
					startButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
					nextButton.setVisibility(View.GONE);
					useButton.setVisibility(View.GONE);
				} else if (arg0 == (tourItems.size() - 1)) {
					startButton.setVisibility(View.GONE);
					backButton.setVisibility(View.GONE);
					nextButton.setVisibility(View.GONE);
					useButton.setVisibility(View.VISIBLE);
				} else {
					startButton.setVisibility(View.GONE);
					backButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);
					useButton.setVisibility(View.GONE);
				}

				// The text change goes through updateHandler, which applies it on that handler's
				// looper and ignores indexes beyond the list.
				Message msg = new Message();
				msg.arg1 = arg0;
				msg.what = 0;
				updateHandler.sendMessage(msg);

				for (int i = 0; i < indicators.length; i++) {
					// Exactly one dot is marked selected and the rest are reset, so no earlier
					// highlight remains.
					indicators[i].setImageResource((arg0 == i) ? R.drawable.point_selected : R.drawable.point_unselected);
				}

			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Start acts only on the first page, moving to page 1.
				if (currentPage == 0) {
					currentPage = currentPage + 1;
					viewPager.setCurrentItem(currentPage);
				}

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Next stops at the last index and back stops at zero, so the pager is never asked
				// for a page outside the list.
				if (currentPage < (tourItems.size() - 1)) {
					currentPage = currentPage + 1;
					viewPager.setCurrentItem(currentPage);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (currentPage > 0) {
					currentPage = currentPage - 1;
					viewPager.setCurrentItem(currentPage);
				}

			}
		});

		useButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The listener is optional; the dialog is closed either way.
				if (dismissListener != null) {
					dismissListener.onAction();
				}
				dialog.dismiss();
			}
		});

		skipView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dismissListener != null) {
					dismissListener.onAction();
				}
				dialog.dismiss();
			}
		});
		
		dialog = new Dialog(context, R.style.tourDialogTheme);
		dialog.setContentView(view);

		// The window fills the screen and is not cancelable, so only the use and skip handlers can
		// close it.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		dialog.setCancelable(false);

		dialog.show();
	}

	/**
	 * For account
	 * 
	 * @param listener
	 */
	public void setBtnAcctOnClickListener(View.OnClickListener listener) {
		if (this.accountButton != null) {
			this.accountButton.setOnClickListener(listener);
		}
	}

	/**
	 * For setup
	 * 
	 * @param listener
	 */
	public void setBtnSetupSkipOnClickListener(View.OnClickListener listener) {
		if (this.setupSkipButton != null) {
			this.setupSkipButton.setOnClickListener(listener);
		}
	}

	/**
	 * For skip
	 * 
	 * @param listener
	 */
	public void setBtnSkipOnClickListener(View.OnClickListener listener) {
		if (this.skipButton != null) {
			this.skipButton.setOnClickListener(listener);
		}
	}

	/**
	 * Created without a Looper argument, it binds to the looper of the thread that constructs the
	 * PromptDialog. Message 0 carries the page index in arg1.
	 */
	Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				int index = msg.arg1;
				if (tourItems != null) {
					// Out-of-range indexes are ignored rather than failing.
					if (tourItems.size() > index) {
						titleView.setText(tourItems.get(index).getName());
						descView.setText(tourItems.get(index).getComment());
					}
				}
			}

		}
	};

}
