/*
 * Shows a numeric keypad sized to fit the phone screen and lets the user switch back to
 * FragRemoteControlPhone3. onCreateView reads the display size and picks one scale factor from 1.0
 * down in steps of 0.1 until the 640x960 design canvas fits. It then applies that factor to every
 * hard-coded button size, position and text size. The toggle button is the only control given a
 * click listener. When the view is torn down, releaseViews hands the layout to ViewCleaner and
 * drops the view references.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;

public class FragRemoteControlPhone4 extends Fragment {

	private Button menuButton1;
	private Button menuButton2;
	private Button menuButton3;
	private Button menuButton4;
	private Button menuButton5;
	private Button menuButton6;
	private Button menuButton7;
	private Button menuButton8;
	private Button menuButton9;
	private Button menuButton0;
	private ImageView numDeleteButton;
	private ImageView numEnterButton;
	private Button menuToggleButton;

	private AbsoluteLayout layout = null;

	/**
	 * The reference canvas in pixels: every size and position below is given in this 640x960 space
	 * and multiplied by the same factor, and 60 is the digit text size before scaling.
	 */
	private int designWidth = 640;
	private int designHeight = 960;
	private int buttonTextSize = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires the host to be an AppCompatActivity with a support action bar, because the cast
		// and getSupportActionBar are used unchecked to hide the Up arrow.
		super.onCreate(savedInstanceState);

		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MioTVGOPhone.isReady = false;
		View fragView = inflater.inflate(R.layout.frag_remote_control_phone_4,
				container, false);

		/*
		 * Get screen display metrics
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		// The metrics are the default display's size in raw pixels, which the fit loop below
		// compares against the design canvas.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Define calculation factor. Defaulted at 100% (display size)
		float factor = 1.0f;
		// The fit starts at full design size; if the screen already holds 640x960, the loop body
		// never runs and factor stays 1.0.
		int wrapWidth = (int) (designWidth * factor);
		int wrapHeight = (int) (designHeight * factor);

		// Iterate to achieve best fit
		for (int i = 1; wrapWidth > width || wrapHeight > height; i++) {
			// Each pass lowers factor by 0.1 until both sides fit. On a 480x800 screen, 0.9 gives
			// 576x864 and 0.8 gives 512x768, both still too wide, so 0.7 gives 448x672 and stops.
			// At i = 10 the factor is 0 and 0x0 always fits, so the loop ends there at the latest.
			factor = (float) ((10.0 - i) / 10.0);
			wrapWidth = (int) (designWidth * factor);
			wrapHeight = (int) (designHeight * factor);
		}

		// Gets layout references
		layout = (AbsoluteLayout) fragView.findViewById(R.id.layout);


		// The casts require the inflated XML to use Button for the ten digits and the toggle, and
		// ImageView for delete and enter.
		menuButton1 = (Button) fragView.findViewById(R.id.menu_1);
		menuButton2 = (Button) fragView.findViewById(R.id.menu_2);
		menuButton3 = (Button) fragView.findViewById(R.id.menu_3);
		menuButton4 = (Button) fragView.findViewById(R.id.menu_4);
		menuButton5 = (Button) fragView.findViewById(R.id.menu_5);
		menuButton6 = (Button) fragView.findViewById(R.id.menu_6);
		menuButton7 = (Button) fragView.findViewById(R.id.menu_7);
		menuButton8 = (Button) fragView.findViewById(R.id.menu_8);
		menuButton9 = (Button) fragView.findViewById(R.id.menu_9);
		menuButton0 = (Button) fragView.findViewById(R.id.menu_0);
		numDeleteButton = (ImageView) fragView.findViewById(R.id.menu_numdelete);
		numEnterButton = (ImageView) fragView.findViewById(R.id.menu_numenter);
		menuToggleButton = (Button) fragView.findViewById(R.id.menu_toggler);

		// Top-level layout holder
		layout.setLayoutParams(new LinearLayout.LayoutParams(wrapWidth,
				wrapHeight));

		// Number pad buttons
		menuButton1.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (76.0f * factor),
				(int) (152.0f * factor)));
		// Each pad cell is 135 units square, placed at column x 76, 250 or 424 and row y 152, 296,
		// 440 or 582, which forms a 3x4 grid whose last row is delete, 0, enter. At factor 0.7
		// this button lands at (175, 106) with a size of 94x94, because each value is truncated by
		// the int cast.
		menuButton2.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (250.0f * factor),
				(int) (152.0f * factor)));
		menuButton3.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (424.0f * factor),
				(int) (152.0f * factor)));
		menuButton4.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (76.0f * factor),
				(int) (296.0f * factor)));
		menuButton5.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (250.0f * factor),
				(int) (296.0f * factor)));
		menuButton6.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (424.0f * factor),
				(int) (296.0f * factor)));
		menuButton7.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (76.0f * factor),
				(int) (440.0f * factor)));
		menuButton8.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (250.0f * factor),
				(int) (440.0f * factor)));
		menuButton9.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (424.0f * factor),
				(int) (440.0f * factor)));
		numDeleteButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (76.0f * factor),
				(int) (582.0f * factor)));
		menuButton0.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (250.0f * factor),
				(int) (582.0f * factor)));
		numEnterButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (135.0f * factor), (int) (135.0f * factor), (int) (424.0f * factor),
				(int) (582.0f * factor)));
		// The toggle is a 184x74 strip at y 726, below the last pad row, scaled like the pad.
		menuToggleButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (184.0f * factor), (int) (74.0f * factor),
				(int) (226.0f * factor), (int) (726.0f * factor)));

		// Only direct children of layout are visited, and the ImageView delete and enter keys are
		// skipped by the instanceof test.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);

			if (child instanceof Button) {
				Button button = (Button) child;
				button.setTextSize(buttonTextSize * factor);
			}

		}

		// This must come after the loop, which has already given the toggle the digit size of 60 *
		// factor if it is a direct child of layout.
		menuToggleButton.setTextSize(26 * factor);


		// Mode 0 is the only mode the listener handles, and the toggle is the only view given a
		// listener.
		menuToggleButton.setOnClickListener(new NavigationClickListener(0));



		return fragView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Calling onDetach here makes releaseViews run as soon as the view hierarchy is destroyed;
		// the framework's own onDetach later runs it again.
		onDetach();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		releaseViews();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private class NavigationClickListener implements View.OnClickListener {

		/**
		 * The mode picks the action on click; any value other than 0 makes the click do nothing.
		 */
		int mode = 0;

		public NavigationClickListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {

			if (mode==0) {
				// The new fragment is stored in the shared currentFragment before switching, and
				// its simple class name is passed as the tag.
				MioTVGOPhone.currentFragment = new FragRemoteControlPhone3();
				((MioTVGOPhone)getActivity()).switchFragment(MioTVGOPhone.currentFragment, MioTVGOPhone.currentFragment.getClass().getSimpleName());
			}
		}
	}

	private void releaseViews() {

		// The layout is cleaned while the field still refers to it; the child references are
		// dropped only afterwards.
		ViewCleaner.clean(layout);

		menuButton1 = null;
		menuButton2 = null;
		menuButton3 = null;
		menuButton4 = null;
		menuButton5 = null;
		menuButton6 = null;
		menuButton7 = null;
		menuButton8 = null;
		menuButton9 = null;
		menuButton0 = null;
		numDeleteButton = null;
		numEnterButton = null;

		layout = null;

	}

}
