/*
 * Builds the main phone remote in its constructor: inflates its layout into this view, picks a
 * scale that fits the 640 by 960 design grid to the screen, and wires each button image to send a
 * command string to the inherited listener. It then places every button and caption at grid
 * coordinates multiplied by that scale. A local on/off flag lets the power key alternate between
 * two commands. The fit search grows or shrinks the grid in tenths until it fits the screen minus
 * 50 pixels, and it finishes before any position is computed.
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
 * Takes the listener field and the setOnTouchListener(View) helper from TouchFeedbackLinearLayout.
 */
public class RemoteControlView extends TouchFeedbackLinearLayout {
	/**
	 * Nineteen button images; each gets a click listener that sends a fixed string, a touch
	 * registration and an absolute position.
	 */
	private ImageView powerButton, optionsButton, volumeUpButton, volumeDownButton, channelUpButton, channelDownButton, okButton, leftButton,
		upButton, rightButton, downButton, muteButton, recordButton, recordedTvButton, vodButton, colorRedButton, colorGreenButton, colorYellowButton,
		colorBlueButton;
	/**
	 * Seven captions that are positioned but get no listener.
	 */
	private TextView pipBrowserLabel, volumeLabel, channelLabel, pageLabel, recordLabel, audioLabel, teletextLabel;
	/**
	 * Power state kept in this view; only the power button's click code reads or flips it.
	 */
	private boolean powerOn;
	/**
	 * Width of the design grid in which all sizes and offsets below are written.
	 */
	private int designWidth = 640;
	private int designHeight = 960;
	/**
	 * Parent of all buttons and captions, sized to the scaled grid.
	 */
	private AbsoluteLayout remoteLayout;
    
    public RemoteControlView(Context context) {
        super(context);
        // Cleared on each construction, so the first power tap on a new view always sends
        // "poweron".
        powerOn = false;
        // Resets the static isReady flag on MioTVGOPhone each time this view is built.
        MioTVGOPhone.isReady = false;
        LayoutInflater inflater = (LayoutInflater) context.
     	        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     		 // inflate with a non-null root adds the layout into this view and returns this, so
     		 // the lookups below search its new children.
     		 View view =inflater.inflate(R.layout.frag_remote_control_phone, this);
     		
     		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
     		
     		// The area the scaled grid must fit: the screen size minus 50 pixels on each axis.
     		int   DEVICE_WIDTH = metrics.widthPixels-50;
     		int   DEVICE_HEIGHT = metrics.heightPixels-50;
     		float scale = 1;
        	int width = (int) (designWidth*scale);
        	int height = (int) (designHeight*scale);
        	int i = 0;
    		Logger.debug("width:"+width+",height:"+height+",device_width:"+DEVICE_WIDTH+",device_height:"+DEVICE_HEIGHT);
        	// if the design size fits the screen, grow in 10% steps and keep the last size that still fits
	  		if (width < DEVICE_WIDTH && height < DEVICE_HEIGHT) 
	  		{
	  			// Example for a 720x1280 screen (limit 670x1230): 640x960 fits, so the loop runs;
	  			// step 1.1 gives a width of 704, which is already too wide and ends it at i = 1.
	  			while (width < DEVICE_WIDTH && height < DEVICE_HEIGHT) {
	  				i++;
	  				scale = (float) ((10.0 + i) / 10.0);
	  				width = (int) (designWidth*scale);
		        	height = (int) (designHeight*scale);
	  			}
	            // The loop exits one step past the last fit, so i steps back; in the example i
	            // becomes 0 and scale returns to 1.
	            i--;
	            scale = (float) ((10.0 + i) / 10.0);
	            width = (int) (designWidth*scale);
	        	height = (int) (designHeight*scale);
	  		}
	  		// otherwise shrink in 10% steps until it fits
	  		else if (width > DEVICE_WIDTH || height > DEVICE_HEIGHT) {
	  			// Example for a 540x960 screen (limit 490x910): 0.9 and 0.8 leave the width at 576
	  			// and 512, still too wide, and 0.7 gives 448x672, which fits.
	  			while (width > DEVICE_WIDTH || height > DEVICE_HEIGHT) {
	  				i++;
	                scale = (float) ((10.0 - i) / 10.0);
	                width = (int) (designWidth*scale);
		        	height = (int) (designHeight*scale);
	  			}
	  		}       		
     		// The layout is fetched here, before the buttons are wired, and is sized at the end.
     		remoteLayout = (AbsoluteLayout ) view.findViewById(R.id.layout);
     		
     		powerButton = (ImageView) view.findViewById(R.id.power_red);
     		powerButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Alternates on each tap: "poweron" when the flag is false, "poweroff" when it
    				// is true, flipping the flag after sending.
    				if (powerOn) {
    					listener.onResult("poweroff");
    					powerOn=false;
    				} else {
    					listener.onResult("poweron");
    					powerOn=true;
    				}
    			}
     		});
     		// Registers the button with the inherited touch helper; every button in this
     		// constructor gets the same call.
     		setOnTouchListener(powerButton);
     		
     		
     		recordedTvButton = (ImageView) view.findViewById(R.id.recordedtv);
     		recordedTvButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("recordedtv");
    			}
     		});
     		setOnTouchListener(recordedTvButton);
     		
     		
     		vodButton = (ImageView) view.findViewById(R.id.videoondemand);
     		vodButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("vod");
    			}
     		});
     		setOnTouchListener(vodButton);
     		

     		
     		volumeUpButton = (ImageView) view.findViewById(R.id.plus_vol);
     		volumeUpButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("volumeup");
    			}
     		});
     		setOnTouchListener(volumeUpButton);

     		
     		volumeDownButton = (ImageView) view.findViewById(R.id.minus_vol);
     		volumeDownButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("volumedown");
    			}
     		});	
     		setOnTouchListener(volumeDownButton);

     		
     		channelUpButton = (ImageView) view.findViewById(R.id.plus_ch);
     		channelUpButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("channelup");
    			}
     		});
     		setOnTouchListener(channelUpButton);
     		

     		
     		channelDownButton = (ImageView) view.findViewById(R.id.minus_ch);
     		channelDownButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("channeldown");
    			}
     		});
     		setOnTouchListener(channelDownButton);

     		

     		
     		muteButton = (ImageView) view.findViewById(R.id.mute);
     		muteButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("mute");
    			}
     		});
     		setOnTouchListener(muteButton);

     		

     		
     		optionsButton = (ImageView) view.findViewById(R.id.options);
     		optionsButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				listener.onResult("options");
    			}
     		});
     		setOnTouchListener(optionsButton);

     		
     		okButton = (ImageView) view.findViewById(R.id.ok);
    		okButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					// The centre OK key sends "select".
					listener.onResult("select");
				}
    		});
    		setOnTouchListener(okButton);

    		
    		leftButton = (ImageView) view.findViewById(R.id.left);
    		leftButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("left");
				}
    		});
    		setOnTouchListener(leftButton);

    		
    		upButton = (ImageView) view.findViewById(R.id.up);
    		upButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				listener.onResult("up");
				}
    		});
    		setOnTouchListener(upButton);
    		
    		

    		
    		rightButton = (ImageView) view.findViewById(R.id.right);
    		rightButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("right");
				}
    		});
    		setOnTouchListener(rightButton);

    		
    		downButton = (ImageView) view.findViewById(R.id.down);
    		downButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("down");
				}
    		});
    		setOnTouchListener(downButton);

    		
    		recordButton = (ImageView) view.findViewById(R.id.rec);
    		recordButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("record");
				}
    		});
    		setOnTouchListener(recordButton);

    		
    		// Ids colora to colord send "red", "green", "yellow" and "blue" in that order.
    		colorRedButton = (ImageView) view.findViewById(R.id.colora);
    		colorRedButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("red");
				}
    		});
    		setOnTouchListener(colorRedButton);

    		
    		colorGreenButton = (ImageView) view.findViewById(R.id.colorb);
    		colorGreenButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("green");
				}
    		});
    		setOnTouchListener(colorGreenButton);

    		
    		colorYellowButton = (ImageView) view.findViewById(R.id.colorc);
    		colorYellowButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("yellow");
				}
    		});
    		setOnTouchListener(colorYellowButton);

    		
    		colorBlueButton = (ImageView) view.findViewById(R.id.colord);
    		colorBlueButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					listener.onResult("blue");
				}
    		});
    		setOnTouchListener(colorBlueButton);

        	
        	// findViewById on the unchanged tree returns the same view objects wired above, so
        	// their listeners stay attached; the captions are fetched for the first time just
        	// after this block.
        	powerButton = (ImageView) view.findViewById(R.id.power_red);
        	optionsButton = (ImageView) view.findViewById(R.id.options);
        	volumeUpButton  = (ImageView) view.findViewById(R.id.plus_vol);
        	volumeDownButton  = (ImageView) view.findViewById(R.id.minus_vol);
        	channelUpButton = (ImageView) view.findViewById(R.id.plus_ch);
        	channelDownButton  = (ImageView) view.findViewById(R.id.minus_ch);
        	okButton = (ImageView) view.findViewById(R.id.ok);
        	leftButton = (ImageView) view.findViewById(R.id.left);
        	upButton = (ImageView) view.findViewById(R.id.up);
        	rightButton = (ImageView) view.findViewById(R.id.right);
        	downButton = (ImageView) view.findViewById(R.id.down);
        	muteButton = (ImageView) view.findViewById(R.id.mute);
        	recordButton = (ImageView) view.findViewById(R.id.rec);
        	recordedTvButton = (ImageView) view.findViewById(R.id.recordedtv);
        	vodButton = (ImageView) view.findViewById(R.id.videoondemand);
        	colorRedButton  = (ImageView) view.findViewById(R.id.colora);
        	colorGreenButton  = (ImageView) view.findViewById(R.id.colorb);
        	colorYellowButton  = (ImageView) view.findViewById(R.id.colorc);
        	colorBlueButton  = (ImageView) view.findViewById(R.id.colord);
        	
        	pipBrowserLabel = (TextView) view.findViewById(R.id.lblpipbrowser);
        	volumeLabel = (TextView) view.findViewById(R.id.lblvol);
        	channelLabel = (TextView) view.findViewById(R.id.lblch);
        	pageLabel = (TextView) view.findViewById(R.id.lblpg);
        	recordLabel = (TextView) view.findViewById(R.id.lblrecord);
        	audioLabel = (TextView) view.findViewById(R.id.lblaudio);
        	teletextLabel = (TextView) view.findViewById(R.id.lblteletext);
        	
        	// width and height from the fit search hold the final grid size times scale, e.g.
        	// 640x960 at scale 1 or 448x672 at 0.7; the LinearLayout params fit this LinearLayout
        	// parent.
        	remoteLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
           
           //set power and options button
           int buttonSize = (int) (120*scale);
           int topRowY = (int) (152*scale);
           // The x passed is buttonSize because the power button's grid x is 120, equal to its
           // side; at scale 1.6 it is 192 square at (192, 243).
           powerButton.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonSize, buttonSize, buttonSize, topRowY));
           // optionsX is reused below as pageLabel's y, since both are 400 on the grid.
           int optionsX = (int) (400*scale);
           optionsButton.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonSize, buttonSize, optionsX, topRowY));
           
           //set vol++/-- and ch++/-- button
           int sideButtonSize = (int) (105*scale);
           // Volume keys stack in a left column at x 32 and channel keys in a right column at x
           // 502, upper at y 260 and lower at y 435; all four are 105 square.
           int leftColumnX = (int) (32*scale);
           int upperRowY = (int) (260*scale);
           int lowerRowY = (int) (435*scale);
           int rightColumnX = (int) (502*scale);
           volumeUpButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, leftColumnX, upperRowY));
           volumeDownButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, leftColumnX, lowerRowY));
           channelUpButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, rightColumnX, upperRowY));
           channelDownButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, rightColumnX, lowerRowY));
           
           //set ok button
           int okSize = (int) (140*scale);
           // OK is 140 square at (250, 346), centred on the 640 wide grid (250 + 70 = 320).
           okButton.setLayoutParams(new AbsoluteLayout.LayoutParams(okSize, okSize, (int) (250*scale), (int) (346*scale)));
           
           //set arrow buttons
           int arrowShortSide = (int) (90*scale);
           // Left and right arrows stand upright as 90 by 191, while up and down pass the sides
           // swapped so they lie flat as 191 by 90.
           int arrowLongSide = (int) (191*scale);
           int sideArrowY = (int) (318*scale);
           int verticalArrowX = (int) (226*scale);
           leftButton.setLayoutParams(new AbsoluteLayout.LayoutParams(arrowShortSide, arrowLongSide, (int) (170*scale), sideArrowY));
           upButton.setLayoutParams(new AbsoluteLayout.LayoutParams(arrowLongSide, arrowShortSide, verticalArrowX, (int) (266*scale)));
           rightButton.setLayoutParams(new AbsoluteLayout.LayoutParams(arrowShortSide, arrowLongSide, (int) (378*scale), sideArrowY));
           downButton.setLayoutParams(new AbsoluteLayout.LayoutParams(arrowLongSide, arrowShortSide, verticalArrowX, (int) (472*scale)));
           
           //set mute button
           muteButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, leftColumnX, (int) (556*scale)));
           
           //set rec, recorded tv and video on demand button
           int bottomRowY = (int) (558*scale);
           // Record, recorded TV and VOD reuse the 105 side-button size on row y 558, near the
           // mute key at y 556 in the left column.
           recordButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, (int) (160*scale), bottomRowY));
           recordedTvButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, (int) (372*scale), bottomRowY));
           vodButton.setLayoutParams(new AbsoluteLayout.LayoutParams(sideButtonSize, sideButtonSize, (int) (503*scale), bottomRowY));
           
           //set color-a/b/c/d button
           int colorButtonSize = (int) (92*scale);
           int colorRowY = (int) (698*scale);
           // The four colour keys are 92 square at x 75, 207, 339 and 471, a 132 step, on row y
           // 698.
           colorRedButton.setLayoutParams(new AbsoluteLayout.LayoutParams(colorButtonSize, colorButtonSize, (int) (75*scale), colorRowY));
           colorGreenButton.setLayoutParams(new AbsoluteLayout.LayoutParams(colorButtonSize, colorButtonSize, (int) (207*scale), colorRowY));
           colorYellowButton.setLayoutParams(new AbsoluteLayout.LayoutParams(colorButtonSize, colorButtonSize, (int) (339*scale), colorRowY));
           colorBlueButton.setLayoutParams(new AbsoluteLayout.LayoutParams(colorButtonSize, colorButtonSize, (int) (471*scale), colorRowY));
           
           //setting the text pos
           int labelHeight = (int) (50*scale);
           // Only this caption uses WRAP_CONTENT width, so its width follows its text while its
           // height is the scaled 50.
           pipBrowserLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, labelHeight, (int) (255*scale), (int) (220*scale)));
           
           int labelWidth = (int) (200*scale);
           // At y 385 the volume caption falls in the gap between volume up, which ends at 365
           // (260 + 105), and volume down at 435.
           volumeLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, labelHeight, (int) (65*scale), (int) (385*scale)));
           
           int rightLabelX = (int) (540*scale);
           // Channel and page captions share x 540, at y 362 and 400.
           channelLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, labelHeight, rightLabelX, (int) (362*scale)));
           // The y here is optionsX, 400 times scale, the same grid number the options button uses
           // as its x.
           pageLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, labelHeight, rightLabelX, optionsX));
           
           recordLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, labelHeight, (int) (175*scale), (int) (660*scale)));
           
           int bottomLabelY = (int) (790*scale);
           // The audio caption's x is arrowShortSide, 90 times scale; the audio and teletext
           // captions share row y 790.
           audioLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, labelHeight, arrowShortSide, bottomLabelY));
           teletextLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, labelHeight, (int) (470*scale), bottomLabelY));
    }
    
}
