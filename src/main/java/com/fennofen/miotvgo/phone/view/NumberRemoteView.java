/*
 * Builds a numeric keypad view that reports digits, delete and enter as strings to the inherited
 * listener. It follows the same order as the alphabet keypad: inflate into this view, choose a 10%
 * step scale so the 640 by 960 design fits the screen minus 50 px, wire the click handlers, then
 * place 135 px keys in a 3 by 4 grid scaled by the same factor. The constructor also clears the
 * static MioTVGOPhone.isReady flag.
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

public class NumberRemoteView extends TouchFeedbackLinearLayout {

    /**
     * Absolute-positioned container whose size and key positions all use the chosen step.
     */
    private AbsoluteLayout keypadLayout = null;
    private Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button0,
            buttonNumDelete, buttonNumEnter, buttonToggler;

    /**
     * Design size at scale 1. The key coordinates below are written in this space.
     */
    private int baseWidth = 640, baseHeight = 960;

    public NumberRemoteView(Context context) {
        super(context);
        // Number of 10% steps taken away from scale 1.0.
        int i = 0;

        MioTVGOPhone.isReady = false;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout becomes this view's children and v is this view.
        View v = vi.inflate(R.layout.frag_remote_control_phone_4, this);
        int width, height, device_width, device_height;

        device_width = context.getResources().getDisplayMetrics().widthPixels - 50;
        device_height = context.getResources().getDisplayMetrics().heightPixels - 50;
        float step = 1;
        width = (int) (baseWidth * step);
        height = (int) (baseHeight * step);
        Logger.debug("width:" + width + ",height:" + height + ",device_width:" + device_width + ",device_height:"
                + device_height);
        // Scale the base design in 10% steps to the largest size that fits the screen
        if (width < device_width && height < device_height) {
            // Grows until either side reaches its target. For example, targets of 1030x1870 stop
            // the loop at step 1.7, where the width is 1088.
            while (width < device_width && height < device_height) {
                step = (float) ((++i + 10) / 10.0);
                height = (int) (baseHeight * step);
                width = (int) (baseWidth * step);
            }
            // Steps back one from the overshoot. In the example this gives step 1.6 and a keypad
            // of 1024x1536.
            step = (float) ((--i + 10) / 10.0);
            width = (int) (baseWidth * step);
            height = (int) (baseHeight * step);
        } else if (width > device_width || height > device_height) {
            // Shrinks until both sides fit. For example, targets of 430x750 end at step 0.6,
            // giving 384x576. If a side exactly equals its target, neither branch runs and the
            // step stays 1.
            while (width > device_width || height > device_height) {
                step = (float) ((10 - ++i) / 10.0);
                width = (int) (baseWidth * step);
                height = (int) (baseHeight * step);
            }
        }

        AbsoluteLayout.LayoutParams layoutParams;
        keypadLayout = (AbsoluteLayout) v.findViewById(R.id.layout);
        button1 = (Button) v.findViewById(R.id.menu_1);
        button2 = (Button) v.findViewById(R.id.menu_2);
        button3 = (Button) v.findViewById(R.id.menu_3);
        button4 = (Button) v.findViewById(R.id.menu_4);
        button5 = (Button) v.findViewById(R.id.menu_5);
        button6 = (Button) v.findViewById(R.id.menu_6);
        button7 = (Button) v.findViewById(R.id.menu_7);
        button8 = (Button) v.findViewById(R.id.menu_8);
        button9 = (Button) v.findViewById(R.id.menu_9);
        button0 = (Button) v.findViewById(R.id.menu_0);
        buttonNumDelete = (Button) v.findViewById(R.id.menu_numdelete);
        buttonNumEnter = (Button) v.findViewById(R.id.menu_numenter);
        buttonToggler = (Button) v.findViewById(R.id.menu_toggler);

        // The container gets the scaled size, which matches the scaled key grid below.
        keypadLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        button1 = (Button) v.findViewById(R.id.menu_1);
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at tap time, so it must be assigned before the first tap. Digit
                // keys send their digit as a one-character string.
                listener.onResult("1");
            }
        });
        setButtonOnTouchListener(button1);
        button2 = (Button) v.findViewById(R.id.menu_2);
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("2");
            }
        });
        setButtonOnTouchListener(button2);
        button3 = (Button) v.findViewById(R.id.menu_3);
        button3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("3");
            }
        });
        setButtonOnTouchListener(button3);
        button4 = (Button) v.findViewById(R.id.menu_4);
        button4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("4");
            }
        });
        setButtonOnTouchListener(button4);
        button5 = (Button) v.findViewById(R.id.menu_5);
        button5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("5");
            }
        });
        setButtonOnTouchListener(button5);
        button6 = (Button) v.findViewById(R.id.menu_6);
        button6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("6");
            }
        });
        setButtonOnTouchListener(button6);
        button7 = (Button) v.findViewById(R.id.menu_7);
        button7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("7");
            }
        });
        setButtonOnTouchListener(button7);
        button8 = (Button) v.findViewById(R.id.menu_8);
        button8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("8");
            }
        });
        setButtonOnTouchListener(button8);
        button9 = (Button) v.findViewById(R.id.menu_9);
        button9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("9");
            }
        });
        setButtonOnTouchListener(button9);
        button0 = (Button) v.findViewById(R.id.menu_0);
        button0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult("0");
            }
        });
        setButtonOnTouchListener(button0);
        buttonNumDelete = (Button) v.findViewById(R.id.menu_numdelete);
        buttonNumDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete sends the token "back", the same token the alphabet keypad uses for
                // delete.
                listener.onResult("back");
            }
        });
        setButtonOnTouchListener(buttonNumDelete);
        buttonNumEnter = (Button) v.findViewById(R.id.menu_numenter);
        buttonNumEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter sends the token "enter". Only this keypad produces it.
                listener.onResult("enter");
            }
        });
        setButtonOnTouchListener(buttonNumEnter);

        // The column x positions are 76, 250 and 424, spaced 174 apart, which leaves a 39 px gap
        // between 135 px keys. The right column ends at 559, inside the 640 width.
        int l1 = 76, l2 = l1 + 174, l3 = l2 + 174;
        // The rows are 144 apart until the last one, which sits 142 below the third, at 582. It
        // ends at 717, inside the 960 height.
        int t1 = 152, t2 = t1 + 144, t3 = t2 + 144, t4 = t3 + 142;

        // The arguments are size, size, x and y, each multiplied by step and truncated. At step
        // 1.6, keys are 216 px square and key 1 sits at (121, 243).
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l1 * step),
                (int) (t1 * step));
        button1.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l2 * step),
                (int) (t1 * step));
        button2.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l3 * step),
                (int) (t1 * step));
        button3.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l1 * step),
                (int) (t2 * step));
        button4.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l2 * step),
                (int) (t2 * step));
        button5.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l3 * step),
                (int) (t2 * step));
        button6.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l1 * step),
                (int) (t3 * step));
        button7.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l2 * step),
                (int) (t3 * step));
        button8.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l3 * step),
                (int) (t3 * step));
        button9.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l1 * step),
                (int) (t4 * step));
        // The bottom row is delete, 0, enter from left to right, so 0 sits under 8, in the middle
        // column.
        buttonNumDelete.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l2 * step),
                (int) (t4 * step));
        // At step 1.6, the 0 key sits at (400, 931).
        button0.setLayoutParams(layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams((int) (135 * step), (int) (135 * step), (int) (l3 * step),
                (int) (t4 * step));
        buttonNumEnter.setLayoutParams(layoutParams);

    }
}
