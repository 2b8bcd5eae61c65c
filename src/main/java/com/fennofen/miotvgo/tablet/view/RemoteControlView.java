/*
 * Builds a tablet on-screen TV remote: the constructor inflates a layout into this view, picks a
 * scale factor so a 710 by 670 design fits the screen, wires each image button to send a command
 * string through the inherited listener, and then places every button at absolute coordinates
 * multiplied by that factor. All the work happens in the constructor, in that order, because the
 * factor found first is reused for the container size and for every button's size and position.
 * Every click handler except the power button's sends one fixed string. The power button
 * alternates between two strings using a flag flipped on each tap.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;

/**
 * Tablet interactive remote control
 */

public class RemoteControlView extends TouchFeedbackLinearLayout {
    /**
     * Holds all the buttons, which are positioned inside it by absolute coordinates; its own size
     * is set near the end of the constructor to the scaled design size.
     */
    private AbsoluteLayout remoteLayout = null;
    /**
     * Each button field is filled once, by id, from the inflated layout and used without a null
     * check, so every id must exist in the layout or the constructor throws a
     * NullPointerException.
     */
    private ImageView menuButton = null;
    private ImageView guideButton = null;
    private ImageView powerButton = null;

    private ImageView recordedTvButton = null;
    private ImageView vodButton = null;

    private ImageView rewindButton = null;
    private ImageView stopButton = null;
    private ImageView pauseButton = null;
    private ImageView playButton = null;
    private ImageView forwardButton = null;

    private ImageView volumeUpButton = null;
    private ImageView volumeDownButton = null;
    private ImageView backButton = null;
    private ImageView channelUpButton = null;
    private ImageView channelDownButton = null;

    private ImageView optionsButton = null;
    private ImageView muteButton = null;
    private ImageView interactiveButton = null;


    private ImageView exitButton = null;
    private ImageView infoButton = null;

    private ImageView okButton = null;

    private ImageView leftButton = null;
    private ImageView upButton = null;
    private ImageView rightButton = null;
    private ImageView downButton = null;

    private ImageView recordButton = null;
    private ImageView redButton = null;
    private ImageView greenButton = null;
    private ImageView yellowButton = null;
    private ImageView blueButton = null;

    /**
     * Reference size in the same units as the hard-coded sizes and coordinates at the end of the
     * constructor; at a rate of 1 the remote is laid out at exactly 710 by 670 pixels.
     */
    private int designWidth = 710;
    private int designHeight = 670;

    /**
     * Records power taps made on this view only. It starts false, so the first tap always sends
     * "poweron"; nothing in this class sets it except the power click handler.
     */
    private boolean powerOn = false;

    /**
     * The handlers below read the inherited listener when a tap happens, not during construction,
     * so the listener can be assigned after this constructor returns.
     */
    public RemoteControlView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a non-null root attaches the layout's views to this view and returns this
        // view, so every findViewById on v below searches this view's own tree.
        View v = layoutInflater.inflate(R.layout.frag_remote_control, this);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The usable area is the display size minus 50 pixels in each dimension; the scale is
        // tested against these reduced values, not the full screen.
        int device_width = dm.widthPixels -50;
        int device_height = dm.heightPixels -50;
        // rate multiplies every design size and coordinate. It stays 1 when neither branch below
        // runs, for example when width exactly equals device_width and height is smaller.
        float rate = 1;
        int width = 1*designWidth;
        int height = 1* designHeight;
        int count= 0;
        Logger.debug("width:" + width + ",height:" + height + ",device_width:" + device_width + ",device_height:" +device_height);
        // Scale the design size in 10% steps to the largest size that fits the screen
        if (width < device_width && height < device_height) {
            // Grows in tenths until either dimension reaches its limit. For a 1280 by 800 display
            // the limits are 1230 by 750; rate 1.1 gives 781 by 737, rate 1.2 gives 852 by 804,
            // which is too tall, so the loop steps back and settles at rate 1.1 with 781 by 737.
            while (true) {
                if (width < device_width && height < device_height) {
                    count++;
                    rate = (float) ((10.0 + count)/10);
                    width = (int) (designWidth* rate);
                    height = (int) (designHeight* rate);
                } else {
                    // The loop exits only after a step overshoots, so going back one step returns
                    // to the last size that passed the strict less-than test in both dimensions.
                    // That size is always strictly inside both limits, because the starting size
                    // also passed the test.
                    count--;
                    rate = (float) ((10.0 + count)/10);
                    width = (int) (designWidth* rate);
                    height = (int) (designHeight* rate);
                    break;
                }
            }
        }else if(width > device_width || height > device_height){
            // Shrinks in tenths until both dimensions fit. For an 800 by 600 display the limits
            // are 750 by 550; rate 0.9 gives 639 by 603, still too tall, and rate 0.8 gives 568 by
            // 536, which fits. Unlike the grow loop, this keeps the first size that fits and
            // allows a size equal to the limit.
            while(true){
                if(width > device_width || height > device_height){
                    count++;
                    // Rates go 0.9, 0.8 and so on; the value is computed in double and stored as
                    // float.
                    rate = (float) ((10.0 - count)/10);
                    width = (int) (designWidth* rate);
                    height = (int) (designHeight* rate);
                }else{
                    break;
                }
            }
        }

        remoteLayout = (AbsoluteLayout) v.findViewById(R.id.layout);
        menuButton = (ImageView) v.findViewById(R.id.menu);
        // For each button, a click handler sends one string to listener.onResult, and then the
        // button is passed to the inherited setOnTouchListener helper. A new button should get
        // both calls so that it matches the others.
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("menu");
            }
        });
        menuButton.setClickable(true);
        setOnTouchListener(menuButton);
        guideButton = (ImageView) v.findViewById(R.id.guide);
        guideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("guide");
            }
        });
        setOnTouchListener(guideButton);
        powerButton = (ImageView) v.findViewById(R.id.power_red);
        powerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped after the string is sent, so taps on one instance alternate
                // "poweron", "poweroff", "poweron", and so on.
                if (powerOn) {
                    listener.onResult("poweroff");
                    powerOn = false;
                } else {
                    listener.onResult("poweron");
                    powerOn = true;
                }
            }
        });
        setOnTouchListener(powerButton);

        recordedTvButton = (ImageView) v.findViewById(R.id.recordedtv);
        recordedTvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("recordedtv");
            }
        });
        setOnTouchListener(recordedTvButton);
        vodButton = (ImageView) v.findViewById(R.id.videoondemand);
        vodButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("vod");
            }
        });
        setOnTouchListener(vodButton);

        // Several sent strings differ from the field and id names, such as "rwd", "ffwd", "vod",
        // "volumeup" and "select". Renaming a field or id does not change what is sent.
        rewindButton = (ImageView) v.findViewById(R.id.rewind);
        rewindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("rwd");
            }
        });
        setOnTouchListener(rewindButton);
        forwardButton = (ImageView) v.findViewById(R.id.forward);
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("ffwd");
            }
        });
        setOnTouchListener(forwardButton);
        stopButton = (ImageView) v.findViewById(R.id.stop);
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("stop");
            }
        });
        setOnTouchListener(stopButton);
        pauseButton = (ImageView) v.findViewById(R.id.pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("pause");

            }
        });
        setOnTouchListener(pauseButton);
        playButton = (ImageView) v.findViewById(R.id.play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("play");
            }
        });
        setOnTouchListener(playButton);
        volumeUpButton = (ImageView) v.findViewById(R.id.plus_vol);
        volumeUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("volumeup");
            }
        });
        setOnTouchListener(volumeUpButton);
        volumeDownButton = (ImageView) v.findViewById(R.id.minus_vol);
        volumeDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("volumedown");
            }
        });
        setOnTouchListener(volumeDownButton);
        backButton = (ImageView) v.findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("back");
            }
        });
        setOnTouchListener(backButton);
        channelUpButton = (ImageView) v.findViewById(R.id.plus_ch);
        channelUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("channelup");
            }
        });
        setOnTouchListener(channelUpButton);
        channelDownButton = (ImageView) v.findViewById(R.id.minus_ch);
        channelDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("channeldown");
            }
        });
        setOnTouchListener(channelDownButton);

        interactiveButton = (ImageView) v.findViewById(R.id.interactive);
        interactiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "info", the same string as infoButton below, so the listener receives
                // identical results from the two taps.
                listener.onResult("info");
            }
        });
        setOnTouchListener(interactiveButton);

        muteButton = (ImageView) v.findViewById(R.id.mute);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("mute");
            }
        });
        setOnTouchListener(muteButton);
        optionsButton = (ImageView) v.findViewById(R.id.options);
        optionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("options");
            }
        });
        setOnTouchListener(optionsButton);

        exitButton = (ImageView) v.findViewById(R.id.exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("exit");
            }
        });
        setOnTouchListener(exitButton);
        infoButton = (ImageView) v.findViewById(R.id.info);
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("info");
            }
        });
        setOnTouchListener(infoButton);

        okButton = (ImageView) v.findViewById(R.id.ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ok button sends "select" rather than "ok".
                listener.onResult("select");
            }
        });
        setOnTouchListener(okButton);

        leftButton = (ImageView) v.findViewById(R.id.left);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("left");
            }
        });
        setOnTouchListener(leftButton);
        upButton = (ImageView) v.findViewById(R.id.up);
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("up");
            }
        });
        setOnTouchListener(upButton);
        rightButton = (ImageView) v.findViewById(R.id.right);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("right");
            }
        });
        setOnTouchListener(rightButton);
        downButton = (ImageView) v.findViewById(R.id.down);
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("down");
            }
        });
        setOnTouchListener(downButton);

        recordButton = (ImageView) v.findViewById(R.id.rec);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("record");
            }
        });
        setOnTouchListener(recordButton);
        // Ids colora, colorb, colorc and colord map to red, green, yellow and blue, in that order.
        redButton = (ImageView) v.findViewById(R.id.colora);
        redButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("red");
            }
        });
        setOnTouchListener(redButton);
        greenButton = (ImageView) v.findViewById(R.id.colorb);
        greenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("green");
            }
        });
        setOnTouchListener(greenButton);
        yellowButton = (ImageView) v.findViewById(R.id.colorc);
        yellowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("yellow");
            }
        });
        setOnTouchListener(yellowButton);
        blueButton = (ImageView) v.findViewById(R.id.colord);
        blueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("blue");
            }
        });
        setOnTouchListener(blueButton);

        // Sizes the container to the scaled dimensions found above, for example 781 by 737 at rate
        // 1.1. rate must be final before this point, since every line below reuses it.
        remoteLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // AbsoluteLayout.LayoutParams takes width, height, x and y. Each design value is
        // multiplied by rate and truncated, so at rate 1.1 the menu button's 82, 82, 44, 38 become
        // 90 by 90 at (48, 41). Because every value is truncated separately, neighbouring edges
        // can shift by one pixel.
        menuButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (44*rate), (int) (38*rate)));
        guideButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (177*rate), (int) (35*rate)));
        powerButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(86*rate), (int)(86*rate), (int) (308*rate), (int) (32*rate)));

        recordedTvButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (447*rate), (int) (34*rate)));
        vodButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (580*rate), (int) (35*rate)));

        // Transport row: rewind, stop, pause, play, forward. Pause is 78 square and sits 2 units
        // higher than the 72-square buttons, so its centre (185) stays level with theirs (184).
        rewindButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (152*rate), (int) (148*rate)));
        stopButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (230*rate), (int) (148*rate)));
        pauseButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(78*rate), (int)(78*rate), (int) (314*rate), (int) (146*rate)));
        playButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (402*rate), (int) (148*rate)));
        forwardButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (482*rate), (int) (148*rate)));

        // The volume and channel pairs sit at the left and right edges, at x 30 and x 593. In each
        // pair, the up button is at y 238 and the down button at y 372.
        volumeUpButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (30*rate), (int) (238*rate)));
        volumeDownButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (30*rate), (int) (372*rate)));
        backButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (136*rate), (int) (258*rate)));

        channelUpButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (593*rate), (int) (238*rate)));
        channelDownButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(82*rate), (int)(82*rate), (int) (593*rate), (int) (372*rate)));

        interactiveButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (494*rate), (int) (258*rate)));
        muteButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (33*rate), (int) (474*rate)));
        optionsButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (598*rate), (int) (474*rate)));

        exitButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (168*rate), (int) (444*rate)));
        infoButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (464*rate), (int) (444*rate)));

        // The 101-square ok button at (301, 330) is the centre of the direction pad placed below.
        okButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(101*rate), (int)(101*rate), (int) (301*rate), (int) (330*rate)));

        // The up and down bars both span x 278 to 426, at y 264 and y 424. The left and right bars
        // both span y 304 to 452; left starts at x 234 and right at x 398.
        leftButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(78*rate), (int)(148*rate), (int) (234*rate), (int) (304*rate)));
        upButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(148*rate), (int)(72*rate), (int) (278*rate), (int) (264*rate)));
        rightButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(70*rate), (int)(148*rate), (int) (398*rate), (int) (304*rate)));
        downButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(148*rate), (int)(70*rate), (int) (278*rate), (int) (424*rate)));

        // Bottom row at y 530: five 72-square buttons spaced 100 apart, from x 116 to x 512. The
        // record button ends at x 584, and the row ends at y 602, inside the 710 by 670 design.
        redButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (116*rate), (int) (530*rate)));
        greenButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (216*rate), (int) (530*rate)));
        yellowButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (316*rate), (int) (530*rate)));
        blueButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (416*rate), (int) (530*rate)));
        recordButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(72*rate), (int)(72*rate), (int) (512*rate), (int) (530*rate)));

    }
}
