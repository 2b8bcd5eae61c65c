/*
 * Shows an A–Z keypad with space and delete images and a toggle button, placed at absolute
 * positions on a 640×960 design grid. onCreateView picks one scale factor s, stepping down by 0.1
 * from 1, that makes the whole grid fit the display. It then multiplies every key position, key
 * size and button text size by s. The toggle button replaces this screen with
 * FragRemoteControlPhone4 through the host MioTVGOPhone. The letter, image and layout fields are
 * nulled in releaseViews when the view or the fragment is torn down.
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

public class FragRemoteControlPhone3 extends Fragment {
    private Button buttonA, buttonB, buttonC, buttonD;
    private Button buttonE, buttonF, buttonG, buttonH;
    private Button buttonI, buttonJ, buttonK, buttonL;
    private Button buttonM, buttonN, buttonO, buttonP;
    private Button buttonQ, buttonR, buttonS, buttonT;
    private Button buttonU, buttonV, buttonW, buttonX;
    private Button buttonY, buttonZ;
    private ImageView spaceImage, deleteImage;
    private Button menuToggler;
    /**
     * Root AbsoluteLayout whose direct children are the keys; it is resized in onCreateView.
     */
    private AbsoluteLayout layout = null;
    /**
     * Reference width and height at scale 1; every key coordinate below is in these units.
     */
    private int designWidth = 640;
    private int designHeight = 960;
    /**
     * Button text size at scale 1, in sp since setTextSize(float) is used.
     */
    private int baseTextSize = 26;

    /**
     * ViewCleaner gets the layout tree while the field still points at it; the field is nulled
     * only afterwards.
     */
    private void releaseViews() {
        ViewCleaner.clean(layout);

        spaceImage = null;
        deleteImage = null;
        buttonA = null;
        buttonB = null;
        buttonC = null;
        buttonD = null;
        buttonE = null;
        buttonF = null;
        buttonG = null;
        buttonH = null;
        buttonI = null;
        buttonJ = null;
        buttonK = null;
        buttonL = null;
        buttonM = null;
        buttonN = null;
        buttonO = null;
        buttonP = null;
        buttonQ = null;
        buttonR = null;
        buttonS = null;
        buttonT = null;
        buttonU = null;
        buttonV = null;
        buttonW = null;
        buttonX = null;
        buttonY = null;
        buttonZ = null;
        layout = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls onDetach directly, so releaseViews runs as soon as the view is destroyed and again
        // when the fragment really detaches.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the shared MioTVGOPhone.isReady flag each time this view is built.
        MioTVGOPhone.isReady = false;

        final View rootView = inflater.inflate(R.layout.frag_remote_control_phone_3, container, false);

        DisplayMetrics dimension = new DisplayMetrics();
        // Full display size in pixels, read from the window's default display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimension);
        int screenWidth = dimension.widthPixels;
        int screenHeight = dimension.heightPixels;

        float s = 1;
        int layoutWidth = (int) (designWidth * s);
        int layoutHeight = (int) (designHeight * s);

        // shrink in steps of 10% until the layout fits on the screen
        for (int i = 1; layoutWidth > screenWidth || layoutHeight > screenHeight; i++) {
            s = (float) ((10 - (double) i) / 10);
            layoutWidth = (int) (designWidth * s);
            layoutHeight = (int) (designHeight * s);
        }

        layout = (AbsoluteLayout) rootView.findViewById(R.id.layout);
        buttonA = (Button) rootView.findViewById(R.id.menu_a);
        buttonB = (Button) rootView.findViewById(R.id.menu_b);
        buttonC = (Button) rootView.findViewById(R.id.menu_c);
        buttonD = (Button) rootView.findViewById(R.id.menu_d);
        buttonE = (Button) rootView.findViewById(R.id.menu_e);
        buttonF = (Button) rootView.findViewById(R.id.menu_f);
        buttonG = (Button) rootView.findViewById(R.id.menu_g);
        buttonH = (Button) rootView.findViewById(R.id.menu_h);
        buttonI = (Button) rootView.findViewById(R.id.menu_i);
        buttonJ = (Button) rootView.findViewById(R.id.menu_j);
        buttonK = (Button) rootView.findViewById(R.id.menu_k);
        buttonL = (Button) rootView.findViewById(R.id.menu_l);
        buttonM = (Button) rootView.findViewById(R.id.menu_m);
        buttonN = (Button) rootView.findViewById(R.id.menu_n);
        buttonO = (Button) rootView.findViewById(R.id.menu_o);
        buttonP = (Button) rootView.findViewById(R.id.menu_p);
        buttonQ = (Button) rootView.findViewById(R.id.menu_q);
        buttonR = (Button) rootView.findViewById(R.id.menu_r);
        buttonS = (Button) rootView.findViewById(R.id.menu_s);
        buttonT = (Button) rootView.findViewById(R.id.menu_t);
        buttonU = (Button) rootView.findViewById(R.id.menu_u);
        buttonV = (Button) rootView.





                findViewById(R.id.menu_v);
        buttonW = (Button) rootView.findViewById(R.id.menu_w);
        buttonX = (Button) rootView.findViewById(R.id.menu_x);
        buttonY = (Button) rootView.findViewById(R.id.menu_y);
        buttonZ = (Button) rootView.findViewById(R.id.menu_z);
        spaceImage = (ImageView) rootView.findViewById(R.id.menu_space);
        deleteImage = (ImageView) rootView.findViewById(R.id.menu_delete);
        menuToggler = (Button) rootView.findViewById(R.id.menu_toggler);

        // The container takes the scaled design size.
        layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));

        // Keys are 72×72 units in four columns at x = 112, 226, 340, 454 (114 apart) and rows from
        // y = 152 stepping by 82. With s = 0.7, key A is 50×50 px at (78, 106), since each cast
        // truncates.
        buttonA.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (112 * s), (int) (152 * s)));
        buttonB.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (226 * s), (int) (152 * s)));
        buttonC.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (340 * s), (int) (152 * s)));
        buttonD.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (454 * s), (int) (152 * s)));

        buttonE.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (112 * s), (int) (234 * s)));
        buttonF.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (226 * s), (int) (234 * s)));
        buttonG.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (340 * s), (int) (234 * s)));
        buttonH.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (454 * s), (int) (234 * s)));

        buttonI.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (112 * s), (int) (316 * s)));
        buttonJ.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (226 * s), (int) (316 * s)));
        buttonK.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (340 * s), (int) (316 * s)));
        buttonL.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (454 * s), (int) (316 * s)));

        buttonM.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (112 * s), (int) (398 * s)));
        buttonN.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (226 * s), (int) (398 * s)));
        buttonO.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (340 * s), (int) (398 * s)));
        buttonP.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (454 * s), (int) (398 * s)));

        buttonQ.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (112 * s), (int) (480 * s)));
        buttonR.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (226 * s), (int) (480 * s)));
        buttonS.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (340 * s), (int) (480 * s)));
        buttonT.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (454 * s), (int) (480 * s)));

        buttonU.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (112 * s), (int) (562 * s)));
        buttonV.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (226 * s), (int) (562 * s)));
        buttonW.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (340 * s), (int) (562 * s)));
        buttonX.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (454 * s), (int) (562 * s)));

        buttonY.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (112 * s), (int) (644 * s)));
        buttonZ.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (226 * s), (int) (644 * s)));
        // The last key row holds Y and Z, then the space and delete images in columns three and
        // four.
        spaceImage.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (340 * s), (int) (644 * s)));
        deleteImage.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (72 * s), (int) (72 * s), (int) (454 * s), (int) (644 * s)));

        // The toggle is 184×74 units from x = 226, spanning about the second and third columns, in
        // its own row at y = 726.
        menuToggler.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (184 * s), (int) (74 * s), (int) (226 * s), (int) (726 * s)));

        // Only direct children that are Buttons get scaled text, so the two ImageViews are
        // skipped; with s = 0.7 the size is 26 × 0.7 = 18.2 sp.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button) {
                ((Button) child).setTextSize((baseTextSize * s));
            }
        }

        // Action code 0 is the only one the listener acts on.
        menuToggler.setOnClickListener(new ToggleClickListener(0));

        return rootView;
    }

    /**
     * For action 0 it creates FragRemoteControlPhone4, stores it in the static
     * MioTVGOPhone.currentFragment and asks the host to show it under its simple class name; other
     * codes do nothing.
     */
    private class ToggleClickListener implements View.OnClickListener {
        int action = 0;

        public ToggleClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            if (action == 0) {
                MioTVGOPhone.currentFragment = new FragRemoteControlPhone4();
                ((MioTVGOPhone) getActivity()).switchFragment(MioTVGOPhone.currentFragment, MioTVGOPhone.currentFragment.getClass().getSimpleName());
            }
        }
    }
}
