/*
 * Builds a full-alphabet keypad view that reports each tapped key as a short string to the
 * inherited listener. The constructor does all the work in a fixed order: it inflates the keypad
 * layout into this view, picks a scale factor in 10% steps from a 640 by 960 design so the keypad
 * fits the screen, wires each key's click handler, and then places every key at design coordinates
 * multiplied by that same factor. The keypad container and all key positions share the one factor,
 * so the grid keeps its proportions on any screen. The constructor also clears the static
 * MioTVGOPhone.isReady flag.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.view.TouchFeedbackLinearLayout;

public class AlphabetRemoteView extends TouchFeedbackLinearLayout {

    /**
     * Absolute-positioned container from the inflated layout. It is resized to the scaled design
     * size, and every key position below is measured inside it.
     */
    private AbsoluteLayout keypadLayout = null;
    /**
     * One field per key. Each of the 26 letters, space and delete gets a click handler and an
     * absolute position below.
     */
    private Button buttonA, buttonB, buttonC, buttonD, buttonE, buttonF, buttonG, buttonH, buttonI, buttonJ, buttonK,
            buttonL, buttonM, buttonN, buttonO, buttonP, buttonQ, buttonR, buttonS, buttonT, buttonU, buttonV, buttonW,
            buttonX, buttonY, buttonZ, buttonSpace, buttonDelete, buttonToggler;

    /**
     * Design size in pixels at scale 1. Every key coordinate below is written in this 640 by 960
     * space and multiplied by the same step, so the keypad keeps its 2:3 shape at any scale.
     */
    private int baseWidth = 640, baseHeight = 960;

    public AlphabetRemoteView(Context context) {
        super(context);
        // Counts how many 10% steps the scale has moved away from 1.0. Whichever of the two sizing
        // loops runs uses it.
        int i = 0;

        // Static flag, cleared each time a keypad view is constructed.
        MioTVGOPhone.isReady = false;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because this is passed as the root, the inflated layout is attached as children of this
        // view and inflate returns this. So v.findViewById searches the keypad that was just
        // inflated.
        View v = vi.inflate(R.layout.frag_remote_control_phone_3, this);
        int width, height, device_width, device_height;
        // The targets are the screen size minus 50 px in each direction. The keypad is then sized
        // to fit strictly inside that reduced area.
        device_width = context.getResources().getDisplayMetrics().widthPixels - 50;
        device_height = context.getResources().getDisplayMetrics().heightPixels - 50;
        float step = 1;
        width = (int) (baseWidth * step);
        height = (int) (baseHeight * step);
        Logger.debug("width:" + width + ",height:" + height + ",device_width:" + device_width + ",device_height:"
                + device_height);
        // Scale the base design in 10% steps to the largest size that fits the screen
        if (width < device_width && height < device_height) {
            // Grows the scale while both sides still fit, and stops at the first step where either
            // side reaches its limit. Example on a 1080x1920 screen, where the targets are
            // 1030x1870: steps 1.1 through 1.6 give 704x1056 up to 1024x1536. Step 1.7 gives
            // 1088x1632, and 1088 is not below 1030, so the loop exits.
            while (width < device_width && height < device_height) {
                step = (float) ((++i + 10) / 10.0);
                height = (int) (baseHeight * step);
                width = (int) (baseWidth * step);
            }
            // The loop always overshoots by one step, so this undoes that step and uses the last
            // size that fit. In the example, i goes from 7 back to 6, giving step 1.6 and a keypad
            // of 1024x1536.
            step = (float) ((--i + 10) / 10.0);
            width = (int) (baseWidth * step);
            height = (int) (baseHeight * step);
        } else if (width > device_width || height > device_height) {
            // Shrinks by 10% until both sides fit. Unlike the growing branch it needs no step
            // back, because it exits at the first size that fits. Example with targets of 430x750:
            // steps 0.9, 0.8 and 0.7 still leave the width over 430, and step 0.6 gives 384x576,
            // which fits.
            while (width > device_width || height > device_height) {
                step = (float) ((10 - ++i) / 10.0);
                width = (int) (baseWidth * step);
                height = (int) (baseHeight * step);
            }
        }

        AbsoluteLayout.LayoutParams layoutParams;
        // Looks up the container and every key in the inflated hierarchy. All of them must exist
        // in the layout, or the calls on them below fail with a null reference.
        keypadLayout = (AbsoluteLayout) v.findViewById(R.id.layout);
        buttonA = (Button) v.findViewById(R.id.menu_a);
        buttonB = (Button) v.findViewById(R.id.menu_b);
        buttonC = (Button) v.findViewById(R.id.menu_c);
        buttonD = (Button) v.findViewById(R.id.menu_d);
        buttonE = (Button) v.findViewById(R.id.menu_e);
        buttonF = (Button) v.findViewById(R.id.menu_f);
        buttonG = (Button) v.findViewById(R.id.menu_g);
        buttonH = (Button) v.findViewById(R.id.menu_h);
        buttonI = (Button) v.findViewById(R.id.menu_i);
        buttonJ = (Button) v.findViewById(R.id.menu_j);
        buttonK = (Button) v.findViewById(R.id.menu_k);
        buttonL = (Button) v.findViewById(R.id.menu_l);
        buttonM = (Button) v.findViewById(R.id.menu_m);
        buttonN = (Button) v.findViewById(R.id.menu_n);
        buttonO = (Button) v.findViewById(R.id.menu_o);
        buttonP = (Button) v.findViewById(R.id.menu_p);
        buttonQ = (Button) v.findViewById(R.id.menu_q);
        buttonR = (Button) v.findViewById(R.id.menu_r);
        buttonS = (Button) v.findViewById(R.id.menu_s);
        buttonT = (Button) v.findViewById(R.id.menu_t);
        buttonU = (Button) v.findViewById(R.id.menu_u);
        buttonV = (Button) v.findViewById(R.id.menu_v);
        buttonW = (Button) v.findViewById(R.id.menu_w);
        buttonX = (Button) v.findViewById(R.id.menu_x);
        buttonY = (Button) v.findViewById(R.id.menu_y);
        buttonZ = (Button) v.findViewById(R.id.menu_z);
        buttonSpace = (Button) v.findViewById(R.id.menu_space);
        buttonDelete = (Button) v.findViewById(R.id.menu_delete);
        buttonToggler = (Button) v.findViewById(R.id.menu_toggler);

        // Sizes the keypad container to the scaled design size. The key positions set further down
        // use the same step, so they stay inside it.
        keypadLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        buttonA = (Button) v.findViewById(R.id.menu_a);
        // listener is an inherited field that is read only when a tap happens, not here. It can
        // therefore be assigned after construction, but it must be set before the first tap. Each
        // letter key sends its lower-case letter.
        buttonA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("a");
            }
        });
        // Passes the key to the inherited setButtonOnTouchListener. The same call is made for
        // every key that has a click handler.
        setButtonOnTouchListener(buttonA);

        buttonB = (Button) v.findViewById(R.id.menu_b);
        buttonB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("b");
            }
        });
        setButtonOnTouchListener(buttonB);

        buttonC = (Button) v.findViewById(R.id.menu_c);
        buttonC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("c");
            }
        });
        setButtonOnTouchListener(buttonC);

        buttonD = (Button) v.findViewById(R.id.menu_d);
        buttonD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("d");
            }
        });
        setButtonOnTouchListener(buttonD);

        buttonE = (Button) v.findViewById(R.id.menu_e);
        buttonE.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("e");
            }
        });
        setButtonOnTouchListener(buttonE);

        buttonF = (Button) v.findViewById(R.id.menu_f);
        buttonF.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("f");
            }
        });
        setButtonOnTouchListener(buttonF);
        buttonG = (Button) v.findViewById(R.id.menu_g);
        buttonG.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("g");
            }
        });
        setButtonOnTouchListener(buttonG);
        buttonH = (Button) v.findViewById(R.id.menu_h);
        buttonH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("h");
            }
        });
        setButtonOnTouchListener(buttonH);
        buttonI = (Button) v.findViewById(R.id.menu_i);
        buttonI.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("i");
            }
        });
        setButtonOnTouchListener(buttonI);
        buttonJ = (Button) v.findViewById(R.id.menu_j);
        buttonJ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("j");
            }
        });
        setButtonOnTouchListener(buttonJ);
        buttonK = (Button) v.findViewById(R.id.menu_k);
        buttonK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("k");
            }
        });
        setButtonOnTouchListener(buttonK);
        buttonL = (Button) v.findViewById(R.id.menu_l);
        buttonL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("l");
            }
        });
        setButtonOnTouchListener(buttonL);
        buttonM = (Button) v.findViewById(R.id.menu_m);
        buttonM.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("m");
            }
        });
        setButtonOnTouchListener(buttonM);
        buttonN = (Button) v.findViewById(R.id.menu_n);
        buttonN.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("n");
            }
        });
        setButtonOnTouchListener(buttonN);
        buttonO = (Button) v.findViewById(R.id.menu_o);
        buttonO.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("o");
            }
        });
        setButtonOnTouchListener(buttonO);
        buttonP = (Button) v.findViewById(R.id.menu_p);
        buttonP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("p");
            }
        });
        setButtonOnTouchListener(buttonP);
        buttonQ = (Button) v.findViewById(R.id.menu_q);
        buttonQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("q");
            }
        });
        setButtonOnTouchListener(buttonQ);
        buttonR = (Button) v.findViewById(R.id.menu_r);
        buttonR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("r");
            }
        });
        setButtonOnTouchListener(buttonR);
        buttonS = (Button) v.findViewById(R.id.menu_s);
        buttonS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("s");
            }
        });
        setButtonOnTouchListener(buttonS);
        buttonT = (Button) v.findViewById(R.id.menu_t);
        buttonT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("t");
            }
        });
        setButtonOnTouchListener(buttonT);
        buttonU = (Button) v.findViewById(R.id.menu_u);
        buttonU.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("u");
            }
        });
        setButtonOnTouchListener(buttonU);
        buttonV = (Button) v.findViewById(R.id.menu_v);
        buttonV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("v");
            }
        });
        setButtonOnTouchListener(buttonV);
        buttonW = (Button) v.findViewById(R.id.menu_w);
        buttonW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("w");
            }
        });
        setButtonOnTouchListener(buttonW);
        buttonX = (Button) v.findViewById(R.id.menu_x);
        buttonX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("x");
            }
        });
        setButtonOnTouchListener(buttonX);
        buttonY = (Button) v.findViewById(R.id.menu_y);
        buttonY.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("y");
            }
        });
        setButtonOnTouchListener(buttonY);
        buttonZ = (Button) v.findViewById(R.id.menu_z);
        buttonZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("z");
            }
        });
        setButtonOnTouchListener(buttonZ);
        buttonSpace = (Button) v.findViewById(R.id.menu_space);
        buttonSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Space sends a single space character, not a word token.
                listener.onResult(" ");
            }
        });
        setButtonOnTouchListener(buttonSpace);
        buttonDelete = (Button) v.findViewById(R.id.menu_delete);
        buttonDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete sends the word token "back", not a character. The receiver has to tell it
                // apart from the one-character letter results.
                listener.onResult("back");
            }
        });
        setButtonOnTouchListener(buttonDelete);

        // Every key is a square l1 (72) on a side. The column x positions are l2, l4, l5 and l6,
        // that is 112, 226, 340 and 454, spaced 114 apart, which leaves a 42 px gap between keys.
        // The rightmost key ends at 526, inside the 640 width.
        int l1 = 72, l2 = l1 + 40, l4 = l2 + 114, l5 = l4 + 114, l6 = l5 + 114;
        // The seven row y positions run from 152 to 644 in steps of 82, which leaves a 10 px
        // vertical gap between 72 px keys. The last row ends at 716, inside the 960 height.
        int t1 = 152, t2 = t1 + 82, t3 = t2 + 82, t4 = t3 + 82, t5 = t4 + 82, t6 = t5 + 82, t7 = t6 + 82;

        // The arguments are width, height, x and y, each multiplied by step and truncated to int.
        // At step 1.6, key A is 115 px square and placed at (179, 243).
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l2 * step),
                (int) (t1 * step));
        buttonA.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l4 * step),
                (int) (t1 * step));
        buttonB.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l5 * step),
                (int) (t1 * step));
        buttonC.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l6 * step),
                (int) (t1 * step));
        buttonD.setLayoutParams(layoutParams);

        // The keys run left to right and top to bottom in alphabetical order, four per row: A–D,
        // E–H, I–L and so on.
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l2 * step),
                (int) (t2 * step));
        buttonE.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l4 * step),
                (int) (t2 * step));
        buttonF.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l5 * step),
                (int) (t2 * step));
        buttonG.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l6 * step),
                (int) (t2 * step));
        buttonH.setLayoutParams(layoutParams);

        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l2 * step),
                (int) (t3 * step));
        buttonI.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l4 * step),
                (int) (t3 * step));
        buttonJ.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l5 * step),
                (int) (t3 * step));
        buttonK.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l6 * step),
                (int) (t3 * step));
        buttonL.setLayoutParams(layoutParams);

        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l2 * step),
                (int) (t4 * step));
        buttonM.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l4 * step),
                (int) (t4 * step));
        buttonN.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l5 * step),
                (int) (t4 * step));
        buttonO.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l6 * step),
                (int) (t4 * step));
        buttonP.setLayoutParams(layoutParams);

        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l2 * step),
                (int) (t5 * step));
        buttonQ.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l4 * step),
                (int) (t5 * step));
        buttonR.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l5 * step),
                (int) (t5 * step));
        buttonS.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l6 * step),
                (int) (t5 * step));
        buttonT.setLayoutParams(layoutParams);

        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l2 * step),
                (int) (t6 * step));
        buttonU.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l4 * step),
                (int) (t6 * step));
        buttonV.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l5 * step),
                (int) (t6 * step));
        buttonW.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l6 * step),
                (int) (t6 * step));
        buttonX.setLayoutParams(layoutParams);

        // The seventh row holds Y, Z, space and delete, which completes the 4 by 7 grid of 28
        // keys.
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l2 * step),
                (int) (t7 * step));
        buttonY.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l4 * step),
                (int) (t7 * step));
        buttonZ.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l5 * step),
                (int) (t7 * step));
        // Space takes the third column of the last row.
        buttonSpace.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (l1 * step), (int) (l1 * step), (int) (l6 * step),
                (int) (t7 * step));
        // Delete takes the fourth column of the last row, at (454, 644) before scaling.
        buttonDelete.setLayoutParams(layoutParams);

    }
}
