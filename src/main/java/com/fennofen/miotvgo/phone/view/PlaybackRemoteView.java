/*
 * Builds a phone-screen playback remote in its constructor. It inflates a layout into this view
 * and picks a scale factor from the screen size. It then wires each button image to send a fixed
 * command string, such as "play", "select" or "ffwd", to the inherited listener. Finally it places
 * every button and caption at coordinates on a 640 by 960 design grid multiplied by that scale.
 * The scale must be settled before any setLayoutParams call, because every size and position is
 * derived from it.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.view.TouchFeedbackLinearLayout;

/**
 * Takes the listener field and the setOnTouchListener(View) helper from TouchFeedbackLinearLayout;
 * every button below is passed to both.
 */
public class PlaybackRemoteView extends TouchFeedbackLinearLayout {
	/**
	 * Button images from the inflated layout; each is looked up, given a click listener and a
	 * touch registration, then fetched again and given an absolute position.
	 */
	private ImageView menuButton = null, guideButton = null, backButton = null, exitButton = null, interactiveButton = null,
			infoButton = null, okButton = null, leftButton = null, upButton = null, rightButton = null, downButton = null, rewindButton = null,
			forwardButton = null, stopButton = null, pauseButton = null, playButton = null;
	/**
	 * Captions that are only positioned; no listener is attached to them.
	 */
	private TextView pipBrowseLabel, backLabel, interactiveLabel;
	/**
	 * Width of the design grid in which every size and offset below is written; the final scale
	 * multiplies these numbers.
	 */
	private int designWidth = 640;
	private int designHeight = 960;
	/**
	 * Parent of all buttons and captions; it is sized to the scaled grid, and its children receive
	 * AbsoluteLayout.LayoutParams.
	 */
	private AbsoluteLayout remoteLayout=null;
	public PlaybackRemoteView(Context context) {
		super(context);
		// Resets the static isReady flag on MioTVGOPhone each time this view is built.
		MioTVGOPhone.isReady = false;
        LayoutInflater inflater = (LayoutInflater) context.
        		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root and no attach flag, inflate adds the layout as children of this
		// view and returns this, so the findViewById calls below search the new children.
		View view =inflater.inflate(R.layout.frag_remote_control_phone_2, this);
		  		
  	     	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
     		// The screen size minus 50 pixels on each axis is the area the scaled grid must fit
     		// in.
     		int   DEVICE_WIDTH = metrics.widthPixels-50;
     		int   DEVICE_HEIGHT = metrics.heightPixels-50;
     		
        	// scale starts at 1, so width and height first hold the unscaled 640x960; i counts the
        	// tenth steps taken.
        	float scale = 1;
        	int width = (int) (designWidth*scale);
        	int height = (int) (designHeight*scale);
        	int i = 0;
    		Logger.debug("width:"+width+",height:"+height+",device_width:"+DEVICE_WIDTH+",device_height:"+DEVICE_HEIGHT);
        	// if the design size fits the screen, grow in 10% steps and keep the last size that still fits
	  		if (width < DEVICE_WIDTH && height < DEVICE_HEIGHT) 
	  		{
	  			// Example for a 1080x1920 screen (limit 1030x1870): steps 1.1 through 1.6 give
	  			// 704x1056 up to 1024x1536, all fitting. Step 1.7 gives a width of 1088, which
	  			// ends the loop.
	  			while (width < DEVICE_WIDTH && height < DEVICE_HEIGHT) {
	  				i++;
	  				scale = (float) ((10.0 + i) / 10.0);
	  				width = (int) (designWidth*scale);
		        	height = (int) (designHeight*scale);
	  			}
	            // The loop always exits one step past the last fit, so stepping i back once
	            // restores it; in the example i goes from 7 to 6 and scale returns to 1.6. The
	            // loop runs at least once, so i is never below 0 here, and the smallest result is
	            // the original scale 1.
	            i--;
	            scale = (float) ((10.0 + i) / 10.0);
	            width = (int) (designWidth*scale);
	        	height = (int) (designHeight*scale);
	  		}
	  		// otherwise shrink in 10% steps until it fits
	  		else if (width > DEVICE_WIDTH || height > DEVICE_HEIGHT) {
	  			// Example for a 480x800 screen (limit 430x750): 0.9, 0.8 and 0.7 still leave the
	  			// width above 430, and 0.6 gives 384x576, which fits, so scale stays 0.6. If one
	  			// side exactly equals its limit and the other fits, neither branch runs and scale
	  			// stays 1.
	  			while (width > DEVICE_WIDTH || height > DEVICE_HEIGHT) {
	  				i++;
	                scale = (float) ((10.0 - i) / 10.0);
	                width = (int) (designWidth*scale);
		        	height = (int) (designHeight*scale);
	  			}
	  		}
        	// menu button
        	menuButton = (ImageView) view.findViewById(R.id.menu);
        	// Each click sends one fixed command string through the inherited listener, which the
        	// click code uses without a null check, so it must be set before the first tap.
        	menuButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("menu");
        		}
        	});
        	menuButton.setClickable(true);
        	// Registers the button with the inherited touch helper; every button in this
        	// constructor gets the same call.
        	setOnTouchListener(menuButton);
        	
        	// guide button
        	guideButton = (ImageView) view.findViewById(R.id.guide);
        	guideButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("guide");
        		}
        	});
        	setOnTouchListener(guideButton);
        	
        	// rewind button
        	rewindButton = (ImageView) view.findViewById(R.id.rewind);
        	rewindButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("rwd");
        		}
        	});
        	setOnTouchListener(rewindButton);
        	
        	forwardButton = (ImageView) view.findViewById(R.id.forward);
        	forwardButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("ffwd");
        		}
        	});
        	setOnTouchListener(forwardButton);
        	
        	stopButton = (ImageView) view.findViewById(R.id.stop);
        	stopButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("stop");
        		}
        	});
        	setOnTouchListener(stopButton);
        	
        	pauseButton = (ImageView) view.findViewById(R.id.pause);
        	pauseButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("pause");
        		}
        	});
        	setOnTouchListener(pauseButton);
        	
        	playButton = (ImageView) view.findViewById(R.id.play);
        	playButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("play");
        		}
        	});
        	setOnTouchListener(playButton);

        	
        	backButton = (ImageView) view.findViewById(R.id.back);
        	backButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("back");
        		}
        	});
        	setOnTouchListener(backButton);
        	
        	interactiveButton = (ImageView) view.findViewById(R.id.interactive);
        	interactiveButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			// Sends "info", the same string infoButton sends below, so the listener
        			// receives one command for both keys.
        			listener.onResult("info");
        		}
        	});
        	setOnTouchListener(interactiveButton);
        	
        	exitButton = (ImageView) view.findViewById(R.id.exit);
        	exitButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("exit");
        		}
        	});
        	setOnTouchListener(exitButton);

        	
        	infoButton = (ImageView) view.findViewById(R.id.info);
        	infoButton.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			listener.onResult("info");
        		}
        	});
        	setOnTouchListener(infoButton);
        	
        	okButton = (ImageView) view.findViewById(R.id.ok);
        	okButton.setOnClickListener(new OnClickListener(){
        		@Override
				public void onClick(View v) {
					// The centre OK key sends "select".
					listener.onResult("select");
				}
        	});
        	setOnTouchListener(okButton);
        	
        	leftButton = (ImageView) view.findViewById(R.id.left);
        	leftButton.setOnClickListener(new OnClickListener(){
        		@Override
				public void onClick(View v) {
					listener.onResult("left");
				}
        	});
        	setOnTouchListener(leftButton);
        	
        	upButton = (ImageView) view.findViewById(R.id.up);
        	upButton.setOnClickListener(new OnClickListener(){
        		@Override
				public void onClick(View v) {
        			listener.onResult("up");
				}
        	});
        	setOnTouchListener(upButton);
        	
        	rightButton = (ImageView) view.findViewById(R.id.right);
        	rightButton.setOnClickListener(new OnClickListener(){
        		@Override
				public void onClick(View v) {
        			listener.onResult("right");
				}
        	});
        	setOnTouchListener(rightButton);
        	
        	downButton = (ImageView) view.findViewById(R.id.down);
        	downButton.setOnClickListener(new OnClickListener(){
        		@Override
				public void onClick(View v) {
        			listener.onResult("down");
				}
        	});
        	setOnTouchListener(downButton);
        	
        	
        	/* retrieve all needed R.id */
        	remoteLayout = (AbsoluteLayout) view.findViewById(R.id.layout);
        	// findViewById on the unchanged tree returns the same view objects wired above, so
        	// their listeners stay attached; remoteLayout and the three captions are fetched for
        	// the first time in this block.
        	menuButton = (ImageView) view.findViewById(R.id.menu);
        	guideButton = (ImageView) view.findViewById(R.id.guide);
        	backButton = (ImageView) view.findViewById(R.id.back);
        	exitButton = (ImageView) view.findViewById(R.id.exit);
        	interactiveButton = (ImageView) view.findViewById(R.id.interactive);
        	infoButton = (ImageView) view.findViewById(R.id.info);
        	okButton = (ImageView) view.findViewById(R.id.ok);
        	leftButton = (ImageView) view.findViewById(R.id.left);
        	upButton = (ImageView) view.findViewById(R.id.up);
        	rightButton = (ImageView) view.findViewById(R.id.right);
        	downButton = (ImageView) view.findViewById(R.id.down);
        	rewindButton = (ImageView) view.findViewById(R.id.rewind);
        	forwardButton = (ImageView) view.findViewById(R.id.forward);
        	stopButton = (ImageView) view.findViewById(R.id.stop);
        	pauseButton = (ImageView) view.findViewById(R.id.pause);
        	playButton = (ImageView) view.findViewById(R.id.play);
        	pipBrowseLabel = (TextView) view.findViewById(R.id.lblpipbrowse);
        	backLabel = (TextView) view.findViewById(R.id.lblback);
        	interactiveLabel = (TextView) view.findViewById(R.id.lblinteractive);
        	
        	/*
        	 * scale all element in remote control
        	 */
           	int freq, selectedViewWidth, selectedViewHeight;
        	int selectedViewX, selectedViewY;
        	// The root takes LinearLayout params because its parent is this LinearLayout; its size
        	// is the grid times scale, e.g. 1024x1536 at scale 1.6.
        	remoteLayout.setLayoutParams(
               		 new LinearLayout.LayoutParams((int) (designWidth*scale), (int) (designHeight*scale)));
        	
        	// freq holds the side length of the square buttons in the group that follows. Each
        	// size and offset is a grid value times scale, truncated by the int cast; at scale 1.6
        	// the menu button is 192 square at (192, 246).
        	freq = 120;
        	selectedViewX = (int) (120*scale);
        	selectedViewY = (int) (154*scale);
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (freq*scale);
        	menuButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
        	// Guide keeps the menu button's size and y, so only x moves, to 400 on the grid.
        	selectedViewX = (int) (400*scale);
           	guideButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
        	// Back, exit, interactive and info share one 112 square size. Back and exit form a
        	// left column at x 34 and interactive and info a right column at x 490, each pair at y
        	// 288 and 470.
        	freq = 112;
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (freq*scale);
        	selectedViewX = (int) (34*scale);
        	selectedViewY = (int) (288*scale);
           	backButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
           	
        	selectedViewY = (int) (470*scale);
        	exitButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
           	
        	selectedViewX = (int) (490*scale);
        	selectedViewY = (int) (288*scale);
        	interactiveButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
            
        	selectedViewY = (int) (470*scale);
        	infoButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
        	// The OK key is 140 square at (250, 346), centred on the 640 wide grid (250 + 70 =
        	// 320).
        	freq = 140;
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (freq*scale);
        	selectedViewX = (int) (250*scale);
        	selectedViewY = (int) (346*scale);
        	okButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
        	// Arrow keys are 90 by 191 rectangles. Left and right stand upright, while up and down
        	// pass height and width swapped, so they lie flat as 191 by 90.
        	freq = 90;
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (191*scale);
        	leftButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, (int) (170*scale), (int) (318*scale)));
        	
        	upButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewHeight, selectedViewWidth, (int) (226*scale), (int) (266*scale)));
        	
        	rightButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, (int) (378*scale), (int) (318*scale)));
        	
        	downButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewHeight, selectedViewWidth, (int) (226*scale), (int) (470*scale)));
        	
        	// Rewind and forward are 96 square and share row y 572, at x 176 and 370.
        	freq = 96;
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (freq*scale);
        	selectedViewY = (int) (572*scale);
        	rewindButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, (int) (176*scale), selectedViewY));
        	
        	forwardButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, (int) (370*scale), selectedViewY));
        	
        	// Transport row: stop and play are 120 square at y 668, pause is 140 square at y 656,
        	// so all three share the same centre line (668 + 60 = 656 + 70 = 726).
        	freq = 120;
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (freq*scale);
        	selectedViewX = (int) (98*scale);
        	selectedViewY = (int) (668*scale);
        	
        	stopButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
        	freq = 140;
        	selectedViewX = (int) (252*scale);
        	selectedViewY = (int) (656*scale);
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (freq*scale);
        	
        	pauseButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
        	freq = 120;
        	selectedViewX = (int) (422*scale);
        	selectedViewY = (int) (668*scale);
        	selectedViewWidth = (int) (freq*scale);
        	selectedViewHeight = (int) (freq*scale);
        	playButton.setLayoutParams(new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
         	// Every caption uses a 200 by 50 box scaled like the buttons; this first one sits at
         	// (255, 220), between the menu and guide buttons.
         	int STD_TEXT_WIDTH = 200, STD_TEXT_HEIGHT = 50;
        	freq = STD_TEXT_HEIGHT;
        	selectedViewWidth = (int) (STD_TEXT_WIDTH*scale);
        	selectedViewHeight = (int) (freq*scale);
        	selectedViewX = (int) (255*scale);
        	selectedViewY = (int) (220 * scale);
        	pipBrowseLabel.setLayoutParams(
        	 		 new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
        	
        	// The back button ends at grid y 400 (288 + 112), so this caption at y 400 starts
        	// right under it.
        	selectedViewX = (int) (62*scale);
        	selectedViewY = (int) (400*scale);
        	backLabel.setLayoutParams(
        	 		 new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
           	
        	// Only x changes, so the interactive caption shares y 400 and sits under the
        	// interactive button at x 490.
        	selectedViewX = (int) (490*scale);
        	interactiveLabel.setLayoutParams(
        	 		 new AbsoluteLayout.LayoutParams(selectedViewWidth, selectedViewHeight, selectedViewX, selectedViewY));
    }
}
