/*
 * Builds a tablet remote-control panel from the frag_remote_control_2 layout and sends every tap
 * as a short string command to the inherited listener's onResult. The constructor does all the
 * work in a fixed order. It inflates the layout, then picks one scale ratio in 10% steps so the
 * 719x648 design frame fits the screen minus a 50 px margin. It then wires a click handler and a
 * touch helper onto each key, and places every key at its design position and size multiplied by
 * that ratio. Button text sizes are scaled last. The only state kept after construction is the
 * local power toggle.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;

/**
 * Tablet remote-control panel. It inflates a fixed-design keypad, scales it to the screen in 10%
 * steps, and turns every tap into a string command sent through listener.onResult.
 */
public class RemoteControlView2 extends TouchFeedbackLinearLayout {

    /**
     * Tracks which power command the next power tap sends. It starts false, so the first tap sends
     * "poweron", and each tap flips it. It is set only here, so it follows this panel's own taps
     * and nothing else.
     */
    private boolean powerOn;
    /**
     * The absolute-positioned container that holds every key. It receives the scaled overall size,
     * and its direct Button children get their text size scaled at the end of the constructor.
     */
    private AbsoluteLayout keypadLayout = null;

    /**
     * Image keys across the top row of the design. Their positions are set in design pixels times
     * ratio further down.
     */
    private ImageView menuImage = null;
    private ImageView guideImage = null;
    private ImageView powerImage = null;
    private ImageView recordedTvImage = null;
    private ImageView vodImage = null;

    /**
     * The ten digit keys of the numeric pad. Each one sends its digit as a one-character string.
     */
    private Button key1Button, key2Button, key3Button, key4Button, key5Button, key6Button, key7Button, key8Button, key9Button, key0Button;
    /**
     * The 26 letter keys and the space and delete keys together fill a 7-row by 4-column grid: 28
     * keys, 4 per row.
     */
    private Button keyAButton, keyBButton, keyCButton, keyDButton, keyEButton, keyFButton, keyGButton, keyHButton, keyIButton, keyJButton;
    private Button keyKButton, keyLButton, keyMButton, keyNButton, keyOButton, keyPButton, keyQButton, keyRButton, keySButton, keyTButton;
    private Button keyUButton, keyVButton, keyWButton, keyXButton, keyYButton, keyZButton;
    /**
     * Sends a single space character rather than a named command.
     */
    private Button spaceButton = null;
    private Button deleteButton = null;
    /**
     * Bottom-left and bottom-right keys of the numeric pad. The numeric delete sends the same
     * "back" command as the letter-grid delete.
     */
    private Button numDeleteButton = null;
    private Button numEnterButton = null;

    /**
     * Size in pixels of the design frame that every hard-coded position and size below refers to.
     * The scale search multiplies these to fit the screen, so changing them without changing the
     * per-key coordinates would misplace the keys.
     */
    private int design_width = 719;
    private int design_height = 648;

    /**
     * Base text size for the buttons at ratio 1.0. It is multiplied by the chosen ratio, so at
     * ratio 1.1 it becomes 25.3.
     */
    private int btn_text_size = 23;

    /**
     * Everything is done in this constructor. The ratio is computed once from the display metrics
     * at construction time, so a later change in screen size only takes effect when a new instance
     * is created.
     */
    public RemoteControlView2(Context context) {
        super(context);

        // Clears the shared static ready flag on the phone class each time a panel is built,
        // before any view work runs.
        MioTVGOPhone.isReady=false;
        powerOn = false;
        // Obtains the system inflater from the given context, so the layout is inflated with that
        // context's resources and theme.
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to this layout. Inflate then
        // returns the root itself, so the later findViewById calls search this view's own
        // hierarchy.
        View remoteControlLayout1 = mInflater.inflate(R.layout.frag_remote_control_2, this);

        // Uses the full display size, not the space the parent actually grants, as the limit for
        // scaling.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Keeps a 50 px margin on each axis. On a 1280x800 display the limits become 1230x750.
        int device_width = metrics.widthPixels - 50;
        int device_height = metrics.heightPixels - 50;

        // The single scale factor used for the keypad size, every key position and size, and the
        // text size. It must be final before any layout params are built below.
        float ratio = 1.0f;

        // At ratio 1.0 these are the design frame itself, 719x648. The two branches below compare
        // this size against the screen limits.
        int width = (int) (design_width * ratio);
        int height = (int) (design_height * ratio);

        // Logs the starting size next to the limits, which shows which scaling branch will run.
        Logger.debug("width:" + width + ",height:" + height + ",device_width:" + device_width + ",device_height:"
                + device_height);

        // Scale the design size in steps of 10% until it best fits the screen
        if (width < device_width && height < device_height) {
            // Growth branch, entered only when both sides are strictly smaller than the limits. ii
            // counts 10% steps above 1.0.
            float ii = 0.0f;

            while (true) {
                // Stops at the first step where either side reaches its limit, then steps back
                // one. The ratio kept is therefore the largest that still fits strictly. With
                // limits 1230x750: ratio 1.1 gives 790x712, which fits. Ratio 1.2 gives 862x777,
                // and 777 >= 750, so the loop returns to 1.1. The loop can't step back below 1.0,
                // because 1.0 already passed the branch test.
                if (width >= device_width || height >= device_height) {
                    ii--;
                    ratio = (10.0f + ii) / 10.0f;
                    width = (int) (design_width * ratio);
                    height = (int) (design_height * ratio);
                    break;
                }
                // Each step recomputes both sides from the design size, not from the previous
                // result, so rounding by the int cast does not build up across steps.
                ii++;
                ratio = (10.0f + ii) / 10.0f;
                height = (int) (design_height * ratio);
                width = (int) (design_width * ratio);
            }
        } else if (width > device_width || height > device_height) {
            float ii = 0.0f;
            while (true) {
                // Stops at the first ratio where both sides fit, with equality allowed. This
                // differs from the growth branch, which needs a strict fit.
                if (width <= device_width && height <= device_height) {
                    break;
                }
                // Example with limits 600x550: ratio 0.9 gives 647x583, and 647 > 600, so the loop
                // continues. Ratio 0.8 gives 575x518, which fits, so the ratio stays 0.8.
                ii++;
                ratio = (10.0f - ii) / 10.0f;
                width = (int) (design_width * ratio);
                height = (int) (design_height * ratio);
            }
        }

        // Every id looked up here must exist in the inflated layout. A missing id makes
        // findViewById return null, and the first call on that view throws NullPointerException.
        keypadLayout = (AbsoluteLayout) remoteControlLayout1.findViewById(R.id.layout);

        // Each key follows the same pattern: look the view up, attach a click handler that sends a
        // fixed command string, then register the inherited touch helper for that view.
        menuImage = (ImageView) remoteControlLayout1.findViewById(R.id.menu);
        menuImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // listener is inherited and is read when the tap happens, not when the handler is
                // attached. It therefore has to be set before the user taps, not before
                // construction.
                listener.onResult("menu");
            }
        });
        // An inherited helper that takes the view itself. Image keys use this one and text buttons
        // use setButtonOnTouchListener.
        setOnTouchListener(menuImage);

        guideImage = (ImageView) remoteControlLayout1.findViewById(R.id.guide);
        guideImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onResult("guide");
            }
        });
        setOnTouchListener(guideImage);

        // The power key is the only key with state. Its command depends on powerOn rather than
        // being fixed.
        powerImage = (ImageView) remoteControlLayout1.findViewById(R.id.power_red);
        powerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is sent before the flag flips, so the value sent matches the state
                // before the tap. Starting from false, taps send poweron, poweroff, poweron, and
                // so on.
                if (powerOn) {
                    listener.onResult("poweroff");
                    powerOn = false;
                } else {
                    listener.onResult("poweron");
                    powerOn = true;
                }
            }
        });
        setOnTouchListener(powerImage);

        recordedTvImage = (ImageView) remoteControlLayout1.findViewById(R.id.recordedtv);
        recordedTvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("recordedtv");
            }
        });
        setOnTouchListener(recordedTvImage);

        vodImage = (ImageView) remoteControlLayout1.findViewById(R.id.videoondemand);
        vodImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("vod");
            }
        });
        setOnTouchListener(vodImage);

        // Digit keys send the digit character itself, for example "1". Ids menu_0 to menu_9 map
        // one-to-one to the digits.
        key1Button = (Button) remoteControlLayout1.findViewById(R.id.menu_1);
        key1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("1");
            }
        });
        // Buttons get the button-specific inherited touch helper, not the one used for the image
        // keys.
        setButtonOnTouchListener(key1Button);

        key2Button = (Button) remoteControlLayout1.findViewById(R.id.menu_2);
        key2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("2");
            }

        });
        setButtonOnTouchListener(key2Button);

        key3Button = (Button) remoteControlLayout1.findViewById(R.id.menu_3);
        key3Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("3");
            }

        });
        setButtonOnTouchListener(key3Button);

        key4Button = (Button) remoteControlLayout1.findViewById(R.id.menu_4);
        key4Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("4");
            }
        });
        setButtonOnTouchListener(key4Button);

        key5Button = (Button) remoteControlLayout1.findViewById(R.id.menu_5);
        key5Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("5");
            }
        });
        setButtonOnTouchListener(key5Button);

        key6Button = (Button) remoteControlLayout1.findViewById(R.id.menu_6);
        key6Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("6");
            }
        });
        setButtonOnTouchListener(key6Button);

        key7Button = (Button) remoteControlLayout1.findViewById(R.id.menu_7);
        key7Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("7");
            }
        });
        setButtonOnTouchListener(key7Button);

        key8Button = (Button) remoteControlLayout1.findViewById(R.id.menu_8);
        key8Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("8");
            }
        });
        setButtonOnTouchListener(key8Button);

        key9Button = (Button) remoteControlLayout1.findViewById(R.id.menu_9);
        key9Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("9");
            }
        });
        setButtonOnTouchListener(key9Button);

        key0Button = (Button) remoteControlLayout1.findViewById(R.id.menu_0);
        key0Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("0");
            }
        });
        setButtonOnTouchListener(key0Button);

        // Numeric-pad delete. It sends the same "back" string as the letter-grid delete key, so
        // the receiver can't tell the two apart.
        numDeleteButton = (Button) remoteControlLayout1.findViewById(R.id.menu_numdelete);
        numDeleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("back");
            }
        });
        setButtonOnTouchListener(numDeleteButton);

        // Sends "enter", the only confirm command on the panel.
        numEnterButton = (Button) remoteControlLayout1.findViewById(R.id.menu_numenter);
        numEnterButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("enter");
            }
        });
        setButtonOnTouchListener(numEnterButton);
        //ABC button
        keyAButton = (Button) remoteControlLayout1.findViewById(R.id.menu_a);
        // Letter keys send the lowercase letter as a one-character string. Ids menu_a to menu_z
        // map one-to-one to the letters.
        keyAButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("a");
            }
        });
        setButtonOnTouchListener(keyAButton);

        keyBButton = (Button) remoteControlLayout1.findViewById(R.id.menu_b);
        keyBButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("b");
            }

        });
        setButtonOnTouchListener(keyBButton);

        keyCButton = (Button) remoteControlLayout1.findViewById(R.id.menu_c);
        keyCButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("c");
            }

        });
        setButtonOnTouchListener(keyCButton);

        keyDButton = (Button) remoteControlLayout1.findViewById(R.id.menu_d);
        keyDButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("d");
            }
        });
        setButtonOnTouchListener(keyDButton);

        keyEButton = (Button) remoteControlLayout1.findViewById(R.id.menu_e);
        keyEButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("e");
            }
        });
        setButtonOnTouchListener(keyEButton);

        keyFButton = (Button) remoteControlLayout1.findViewById(R.id.menu_f);
        keyFButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("f");
            }
        });
        setButtonOnTouchListener(keyFButton);

        keyGButton = (Button) remoteControlLayout1.findViewById(R.id.menu_g);
        keyGButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("g");
            }
        });
        setButtonOnTouchListener(keyGButton);

        keyHButton = (Button) remoteControlLayout1.findViewById(R.id.menu_h);
        keyHButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("h");
            }
        });
        setButtonOnTouchListener(keyHButton);

        keyIButton = (Button) remoteControlLayout1.findViewById(R.id.menu_i);
        keyIButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("i");
            }
        });
        setButtonOnTouchListener(keyIButton);

        keyJButton = (Button) remoteControlLayout1.findViewById(R.id.menu_j);
        keyJButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("j");
            }
        });
        setButtonOnTouchListener(keyJButton);

        keyKButton = (Button) remoteControlLayout1.findViewById(R.id.menu_k);
        keyKButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("k");
            }

        });
        setButtonOnTouchListener(keyKButton);

        keyLButton = (Button) remoteControlLayout1.findViewById(R.id.menu_l);
        keyLButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("l");
            }
        });
        setButtonOnTouchListener(keyLButton);

        keyMButton = (Button) remoteControlLayout1.findViewById(R.id.menu_m);
        keyMButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("m");
            }
        });
        setButtonOnTouchListener(keyMButton);

        keyNButton = (Button) remoteControlLayout1.findViewById(R.id.menu_n);
        keyNButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("n");
            }

        });
        setButtonOnTouchListener(keyNButton);

        keyOButton = (Button) remoteControlLayout1.findViewById(R.id.menu_o);
        keyOButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("o");
            }
        });
        setButtonOnTouchListener(keyOButton);

        keyPButton = (Button) remoteControlLayout1.findViewById(R.id.menu_p);
        keyPButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("p");
            }
        });
        setButtonOnTouchListener(keyPButton);

        keyQButton = (Button) remoteControlLayout1.findViewById(R.id.menu_q);
        keyQButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("q");
            }

        });
        setButtonOnTouchListener(keyQButton);

        keyRButton = (Button) remoteControlLayout1.findViewById(R.id.menu_r);
        keyRButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("r");
            }
        });
        setButtonOnTouchListener(keyRButton);

        keySButton = (Button) remoteControlLayout1.findViewById(R.id.menu_s);
        keySButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("s");
            }
        });
        setButtonOnTouchListener(keySButton);

        keyTButton = (Button) remoteControlLayout1.findViewById(R.id.menu_t);
        keyTButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("t");
            }
        });
        setButtonOnTouchListener(keyTButton);

        keyUButton = (Button) remoteControlLayout1.findViewById(R.id.menu_u);
        keyUButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("u");
            }
        });
        setButtonOnTouchListener(keyUButton);

        keyVButton = (Button) remoteControlLayout1.findViewById(R.id.menu_v);
        keyVButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("v");
            }
        });
        setButtonOnTouchListener(keyVButton);

        keyWButton = (Button) remoteControlLayout1.findViewById(R.id.menu_w);
        keyWButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("w");
            }
        });
        setButtonOnTouchListener(keyWButton);

        keyXButton = (Button) remoteControlLayout1.findViewById(R.id.menu_x);
        keyXButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("x");
            }
        });
        setButtonOnTouchListener(keyXButton);

        keyYButton = (Button) remoteControlLayout1.findViewById(R.id.menu_y);
        keyYButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("y");
            }
        });
        setButtonOnTouchListener(keyYButton);

        keyZButton = (Button) remoteControlLayout1.findViewById(R.id.menu_z);
        keyZButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("z");
            }
        });
        setButtonOnTouchListener(keyZButton);

        // Space sends " ", which is a literal character, unlike named commands such as "enter" or
        // "back".
        spaceButton = (Button) remoteControlLayout1.findViewById(R.id.menu_space);
        spaceButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult(" ");
            }
        });
        setButtonOnTouchListener(spaceButton);

        // Letter-grid delete. It shares the "back" command with the numeric-pad delete.
        deleteButton = (Button) remoteControlLayout1.findViewById(R.id.menu_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onResult("back");
            }
        });
        setButtonOnTouchListener(deleteButton);

        // Sets the keypad to the scaled design size. For example, at ratio 1.1 it becomes 790x712.
        // The params type must match the keypad's parent layout, which reads them as LinearLayout
        // params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        keypadLayout.setLayoutParams(params);

        // The AbsoluteLayout params take width, height, x, y in that order. Each value is a design
        // pixel count times ratio, truncated by the int cast.
        AbsoluteLayout.LayoutParams absParams;

        // The top row holds five image keys, from menu at x=44 to vod at x=580. Their y values of
        // 52 to 58 differ by a few design pixels per key.
        absParams = new AbsoluteLayout.LayoutParams((int) (82 * ratio), (int) (82 * ratio), (int) (44 * ratio),
                (int) (58 * ratio));
        menuImage.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (82 * ratio), (int) (82 * ratio), (int) (177 * ratio),
                (int) (55 * ratio));
        guideImage.setLayoutParams(absParams);

        // The power key is larger than the other top-row keys, at 86 instead of 82. Its y is
        // lower, at 52, to match.
        absParams = new AbsoluteLayout.LayoutParams((int) (86 * ratio), (int) (86 * ratio), (int) (308 * ratio),
                (int) (52 * ratio));
        powerImage.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (82 * ratio), (int) (82 * ratio), (int) (447 * ratio),
                (int) (54 * ratio));
        recordedTvImage.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (82 * ratio), (int) (82 * ratio), (int) (580 * ratio),
                (int) (55 * ratio));
        vodImage.setLayoutParams(absParams);

        // The numeric pad is a 3-column grid of 76 px keys. Columns are at x=40, 140 and 240, and
        // rows at y=242, 322, 402 and 484. At ratio 1.1, key 1 becomes 83x83 at (44, 266).
        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (40 * ratio),
                (int) (242 * ratio));
        key1Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (140 * ratio),
                (int) (242 * ratio));
        key2Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (240 * ratio),
                (int) (242 * ratio));
        key3Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (40 * ratio),
                (int) (322 * ratio));
        key4Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (140 * ratio),
                (int) (322 * ratio));
        key5Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (240 * ratio),
                (int) (322 * ratio));
        key6Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (40 * ratio),
                (int) (402 * ratio));
        key7Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (140 * ratio),
                (int) (402 * ratio));
        key8Button.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (240 * ratio),
                (int) (402 * ratio));
        key9Button.setLayoutParams(absParams);

        // 0 takes the middle of the bottom row. Delete is on its left and enter on its right.
        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (140 * ratio),
                (int) (484 * ratio));
        key0Button.setLayoutParams(absParams);

        // Numeric delete sits in the bottom-left cell, at x=40, y=484.
        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (40 * ratio),
                (int) (484 * ratio));
        numDeleteButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (76 * ratio), (int) (76 * ratio), (int) (240 * ratio),
                (int) (484 * ratio));
        numEnterButton.setLayoutParams(absParams);


        // The letter grid uses 58 px keys. Columns are at x=378, 460, 540 and 616, and rows run
        // from y=190 to 562 in steps of 62. The lowest right key ends at 674x620, inside the
        // 719x648 frame.
        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (378 * ratio),
                (int) (190 * ratio));
        keyAButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (460 * ratio),
                (int) (190 * ratio));
        keyBButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (540 * ratio),
                (int) (190 * ratio));
        keyCButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (616 * ratio),
                (int) (190 * ratio));
        keyDButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (378 * ratio),
                (int) (252 * ratio));
        keyEButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (460 * ratio),
                (int) (252 * ratio));
        keyFButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (540 * ratio),
                (int) (252 * ratio));
        keyGButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (616 * ratio),
                (int) (252 * ratio));
        keyHButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (378 * ratio),
                (int) (314 * ratio));
        keyIButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (460 * ratio),
                (int) (314 * ratio));
        keyJButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (540 * ratio),
                (int) (314 * ratio));
        keyKButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (616 * ratio),
                (int) (314 * ratio));
        keyLButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (378 * ratio),
                (int) (376 * ratio));
        keyMButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (460 * ratio),
                (int) (376 * ratio));
        keyNButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (540 * ratio),
                (int) (376 * ratio));
        keyOButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (616 * ratio),
                (int) (376 * ratio));
        keyPButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (378 * ratio),
                (int) (438 * ratio));
        keyQButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (460 * ratio),
                (int) (438 * ratio));
        keyRButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (540 * ratio),
                (int) (438 * ratio));
        keySButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (616 * ratio),
                (int) (438 * ratio));
        keyTButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (378 * ratio),
                (int) (500 * ratio));
        keyUButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (460 * ratio),
                (int) (500 * ratio));
        keyVButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (540 * ratio),
                (int) (500 * ratio));
        keyWButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (616 * ratio),
                (int) (500 * ratio));
        keyXButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (378 * ratio),
                (int) (562 * ratio));
        keyYButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (460 * ratio),
                (int) (562 * ratio));
        keyZButton.setLayoutParams(absParams);

        // Space and delete fill the last two cells of the seventh row, after Y and Z.
        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (540 * ratio),
                (int) (562 * ratio));
        spaceButton.setLayoutParams(absParams);

        absParams = new AbsoluteLayout.LayoutParams((int) (58 * ratio), (int) (58 * ratio), (int) (616 * ratio),
                (int) (562 * ratio));
        deleteButton.setLayoutParams(absParams);

        // Only direct children of the keypad are checked, so a Button nested in another group
        // inside it keeps its layout text size. Non-Button children, such as the image keys, are
        // skipped.
        for (int i = 0; i < keypadLayout.getChildCount(); i++) {
            View v = keypadLayout.getChildAt(i);
            if (v instanceof Button) {
                Button button = (Button) v;
                // The one-argument setTextSize reads its value as scaled pixels. For example,
                // ratio 0.8 gives 23 * 0.8 = 18.4.
                button.setTextSize(btn_text_size * ratio);
            }
        }
    }
}
