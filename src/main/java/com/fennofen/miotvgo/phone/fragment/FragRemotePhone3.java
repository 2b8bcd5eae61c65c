/*
 * Builds a letter keypad for the phone remote. It inflates a fixed layout and picks the largest
 * scale, in 10% steps (100%, 90%, 80% and so on), at which a 640x960 design frame fits the
 * display. Every key is then placed at its design coordinates multiplied by that scale. The scale
 * is computed once in onCreateView and sets the frame size, each key's absolute position and the
 * text size of the Button children. The only click handler is on the toggler, which replaces this
 * screen with the number keypad in FragRemotePhone4 through the hosting MioTVGOPhone activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;

public class FragRemotePhone3 extends Fragment {

    /**
     * Letter keys A to Z, laid out four per row in alphabetical order; none of them gets a click
     * listener in this class.
     */
    private Button keyA = null;
    private Button keyB = null;
    private Button keyC = null;
    private Button keyD = null;
    private Button keyE = null;
    private Button keyF = null;
    private Button keyG = null;
    private Button keyH = null;
    private Button keyI = null;
    private Button keyJ = null;
    private Button keyK = null;
    private Button keyL = null;
    private Button keyM = null;
    private Button keyN = null;
    private Button keyO = null;
    private Button keyP = null;
    private Button keyQ = null;
    private Button keyR = null;
    private Button keyS = null;
    private Button keyT = null;
    private Button keyU = null;
    private Button keyV = null;
    private Button keyW = null;
    private Button keyX = null;
    private Button keyY = null;
    private Button keyZ = null;
    /**
     * Space and delete are ImageViews, so the text-size loop in onCreateView skips them.
     */
    private ImageView spaceKey = null;
    private ImageView deleteKey = null;
    private Button menuToggler = null;

    private AbsoluteLayout layout = null;
    /**
     * Design-space size of the keypad frame; every position and size below is given in these units
     * and multiplied by the chosen scale.
     */
    private int designWidth = 640;
    private int designHeight = 960;
    /**
     * Button text size at 100% scale. setTextSize treats the scaled value as scaled pixels (sp),
     * while the layout sizes are raw pixels.
     */
    private int textSize = 26;

    public FragRemotePhone3() {
        // Required empty public constructor
    }

    /**
     * Called from onDetach; it holds no steps.
     */
    private void cleanup() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an AppCompatActivity that has a support action bar, because the result
        // is cast and used without a null check.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the shared static flag in MioTVGOPhone each time this view is built.
        MioTVGOPhone.isReady = false;

        //Get current fragment view
        View view = inflater.inflate(R.layout.frag_remote_phone_3, container, false);

        //Get phone resolution
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The default display's widthPixels and heightPixels are the bounds the design frame must
        // fit within.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        //Calculate scaled value 100%
        float scaleValue = 1 * 1;
        int frameWidth = (int)(designWidth * scaleValue);
        int frameHeight = (int)(designHeight * scaleValue);

        //Reduce scale by 10% steps until the frame fits the screen
        for (int i = 1; frameWidth > width || frameHeight > height; i++) {
            // Step i gives scale (10 - i) / 10, so 0.9, 0.8 and so on. Example: a 540x960 display
            // rejects 640x960 at 1.0, rejects 576x864 at 0.9 because 576 > 540, and stops at 0.8
            // with a 512x768 frame. For non-negative screen sizes the loop ends by i = 10 at the
            // latest, where scale 0 gives a 0x0 frame.
            scaleValue = (float)((10.0 - i) / 10);
            frameWidth = (int)(designWidth * scaleValue);
            frameHeight = (int)(designHeight * scaleValue);
        }

        //Initial byID
        layout = view.findViewById(R.id.layout);
        keyA = view.findViewById(R.id.menu_a);
        keyB = view.findViewById(R.id.menu_b);
        keyC = view.findViewById(R.id.menu_c);
        keyD = view.findViewById(R.id.menu_d);
        keyE = view.findViewById(R.id.menu_e);
        keyF = view.findViewById(R.id.menu_f);
        keyG = view.findViewById(R.id.menu_g);
        keyH = view.findViewById(R.id.menu_h);
        keyI = view.findViewById(R.id.menu_i);
        keyJ = view.findViewById(R.id.menu_j);
        keyK = view.findViewById(R.id.menu_k);
        keyL = view.findViewById(R.id.menu_l);
        keyM = view.findViewById(R.id.menu_m);
        keyN = view.findViewById(R.id.menu_n);
        keyO = view.findViewById(R.id.menu_o);
        keyP = view.findViewById(R.id.menu_p);
        keyQ = view.findViewById(R.id.menu_q);
        keyR = view.findViewById(R.id.menu_r);
        keyS = view.findViewById(R.id.menu_s);
        keyT = view.findViewById(R.id.menu_t);
        keyU = view.findViewById(R.id.menu_u);
        keyV = view.findViewById(R.id.menu_v);
        keyW = view.findViewById(R.id.menu_w);
        keyX = view.findViewById(R.id.menu_x);
        keyY = view.findViewById(R.id.menu_y);
        keyZ = view.findViewById(R.id.menu_z);
        spaceKey = view.findViewById(R.id.menu_space);
        deleteKey = view.findViewById(R.id.menu_delete);
        menuToggler = view.findViewById(R.id.menu_toggler);

        //Set frame layout dimension
        LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        // Fixes the key container to the scaled frame size; the keys are then positioned inside it
        // in the same scaled units.
        layout.setLayoutParams(frame);

        // Grid in design units: square keys 72 wide, columns 114 apart starting at 112, rows 82
        // apart starting at 152. At scale 0.8, keys are 57 px, column 2 is at 180 and row 7 is at
        // 515. Each value is truncated separately, so scaled gaps can differ by a pixel.
        int btnSize = (int)(72 * scaleValue);
        int btnLeft1 = (int)(112 * scaleValue);
        int btnLeft2 = (int)(226 * scaleValue);
        int btnLeft3 = (int)(340 * scaleValue);
        int btnLeft4 = (int)(454 * scaleValue);
        int btnTop1 = (int)(152 * scaleValue);
        int btnTop2 = (int)(234 * scaleValue);
        int btnTop3 = (int)(316 * scaleValue);
        int btnTop4 = (int)(398 * scaleValue);
        int btnTop5 = (int)(480 * scaleValue);
        int btnTop6 = (int)(562 * scaleValue);
        int btnTop7 = (int)(644 * scaleValue);

        //Calculate button layout
        AbsoluteLayout.LayoutParams param;
        // Letters fill rows 1 to 7 left to right, four per row, so A to D form row 1 and Y and Z
        // share row 7 with space and delete.
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop1);
        keyA.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop1);
        keyB.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop1);
        keyC.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft4, btnTop1);
        keyD.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop2);
        keyE.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop2);
        keyF.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop2);
        keyG.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft4, btnTop2);
        keyH.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop3);
        keyI.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop3);
        keyJ.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop3);
        keyK.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft4, btnTop3);
        keyL.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop4);
        keyM.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop4);
        keyN.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop4);
        keyO.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft4, btnTop4);
        keyP.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop5);
        keyQ.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop5);
        keyR.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop5);
        keyS.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft4, btnTop5);
        keyT.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop6);
        keyU.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop6);
        keyV.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop6);
        keyW.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft4, btnTop6);
        keyX.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop7);
        keyY.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop7);
        keyZ.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop7);
        spaceKey.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft4, btnTop7);
        deleteKey.setLayoutParams(param);
        // The toggler is 184x74 design units and starts at the second column, 726 down, just below
        // the last key row (644 + 72 = 716).
        param = new AbsoluteLayout.LayoutParams((int)(184 * scaleValue), (int)(74 * scaleValue), btnLeft2, (int)(726 * scaleValue));
        menuToggler.setLayoutParams(param);

        //Resize layout item
        for(int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            //Resize layout text size
            if(child instanceof Button){
                Button button = (Button) child;
                button.setTextSize(textSize * scaleValue);
            }
        }

        // Action code 0 selects the switch to the number keypad; this is the only listener this
        // class attaches.
        menuToggler.setOnClickListener(new NextClickListener(0));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also runs onDetach, and with it cleanup, whenever the view is destroyed.
        this.onDetach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.cleanup();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Click handler keyed by an action code; any code other than 0 does nothing.
     */
    private class NextClickListener implements View.OnClickListener {

        int action = -1;

        public NextClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            if(action == 0) {
                // The new fragment is stored in MioTVGOPhone's static currentFragment before the
                // switch, and its simple class name is passed as the tag.
                MioTVGOPhone.currentFragment = new FragRemotePhone4();
                ((MioTVGOPhone)getActivity()).switchFragment(MioTVGOPhone.currentFragment, MioTVGOPhone.currentFragment.getClass().getSimpleName());
            }
        }
    }
}
