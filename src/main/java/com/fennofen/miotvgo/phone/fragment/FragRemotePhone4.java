/*
 * Builds the number keypad of the phone remote. It inflates a fixed layout and shrinks a 640x960
 * design frame in 10% steps until it fits the display. Digits 1 to 9 are placed in a
 * three-by-three grid, with delete, 0 and enter on a fourth row. The single scale value sets the
 * frame size, key positions and text sizes. The toggler is laid out as in FragRemotePhone3, but
 * this class attaches no click listener to any key.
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

public class FragRemotePhone4 extends Fragment {

    private Button key1 = null;
    private Button key2 = null;
    private Button key3 = null;
    private Button key4 = null;
    private Button key5 = null;
    private Button key6 = null;
    private Button key7 = null;
    private Button key8 = null;
    private Button key9 = null;
    private Button key0 = null;
    private ImageView numDeleteKey = null;
    private ImageView numEnterKey = null;
    private Button menuToggler = null;

    private AbsoluteLayout layout = null;
    private int designWidth = 640;
    private int designHeight = 960;
    /**
     * Digit text size at full scale; afterwards the toggler is reset to 26, the size the letter
     * keypad uses.
     */
    private int textSize = 60;

    public FragRemotePhone4() {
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

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The host must be an AppCompatActivity that has a support action bar, because the result
        // is cast and used without a null check.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the shared MioTVGOPhone flag on every view build, as the letter keypad does.
        MioTVGOPhone.isReady = false;

        //Get current fragment view
        View view = inflater.inflate(R.layout.frag_remote_phone_4, container, false);

        //Get phone resolution
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        //Calculate scaled value 100%
        float scaleValue = 1 * 1;
        int frameWidth = (int)(designWidth * scaleValue);
        int frameHeight = (int)(designHeight * scaleValue);

        //Reduce scale by 10% steps until the frame fits the screen
        for (int i = 1; frameWidth > width || frameHeight > height; i++) {
            // Same fitting rule as the letter keypad. For example, a 600x1024 display fails at 1.0
            // because 640 > 600, and settles at 0.9 with a 576x864 frame.
            scaleValue = (float)((10.0 - i) / 10);
            frameWidth = (int)(designWidth * scaleValue);
            frameHeight = (int)(designHeight * scaleValue);
        }

        //Initial byID
        layout = view.findViewById(R.id.layout);
        key1 = view.findViewById(R.id.menu_1);
        key2 = view.findViewById(R.id.menu_2);
        key3 = view.findViewById(R.id.menu_3);
        key4 = view.findViewById(R.id.menu_4);
        key5 = view.findViewById(R.id.menu_5);
        key6 = view.findViewById(R.id.menu_6);
        key7 = view.findViewById(R.id.menu_7);
        key8 = view.findViewById(R.id.menu_8);
        key9 = view.findViewById(R.id.menu_9);
        key0 = view.findViewById(R.id.menu_0);
        numDeleteKey = view.findViewById(R.id.menu_numdelete);
        numEnterKey = view.findViewById(R.id.menu_numenter);
        menuToggler = view.findViewById(R.id.menu_toggler);

        //Set frame layout dimension
        LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        layout.setLayoutParams(frame);

        // Three columns of 135-unit keys at 76, 250 and 424, which are 174 apart. Rows start at
        // 152, 296, 440 and 582, so the last gap is 142 rather than 144. At scale 0.9 the keys are
        // 121 px.
        int btnSize = (int)(135 * scaleValue);
        int btnLeft1 = (int)(76 * scaleValue);
        int btnLeft2 = (int)(250 * scaleValue);
        int btnLeft3 = (int)(424 * scaleValue);
        int btnTop1 = (int)(152 * scaleValue);
        int btnTop2 = (int)(296 * scaleValue);
        int btnTop3 = (int)(440 * scaleValue);
        int btnTop4 = (int)(582 * scaleValue);

        //Calculate button layout
        AbsoluteLayout.LayoutParams param;
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop1);
        key1.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop1);
        key2.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop1);
        key3.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop2);
        key4.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop2);
        key5.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop2);
        key6.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop3);
        key7.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop3);
        key8.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop3);
        key9.setLayoutParams(param);
        // The bottom row holds delete, 0 and enter, so 0 sits in the middle column under 8.
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft1, btnTop4);
        numDeleteKey.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft2, btnTop4);
        key0.setLayoutParams(param);
        param = new AbsoluteLayout.LayoutParams(btnSize, btnSize, btnLeft3, btnTop4);
        numEnterKey.setLayoutParams(param);
        // Left edge 226 matches the letter keypad's second column, so the toggler stays in the
        // same place on both screens.
        param = new AbsoluteLayout.LayoutParams((int)(184 * scaleValue), (int)(74 * scaleValue), (int)(226 * scaleValue), (int)(726 * scaleValue));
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

        // Must come after the loop, which would otherwise leave the toggler at the large digit
        // size.
        menuToggler.setTextSize(26 * scaleValue);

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
}
