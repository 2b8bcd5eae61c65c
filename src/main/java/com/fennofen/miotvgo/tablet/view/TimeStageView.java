/*
 * A single button showing the start date of a time block. Tapping it swaps the button's right-hand
 * icon and opens a dialog containing a GuideDatePicker placed below the button; dismissing the
 * dialog restores the icon. This view is the picker's ItemSelectListener, so a selection comes
 * back through onItemSelected and is forwarded to the controller as a page change. Only the
 * three-argument constructor builds the button. The XML constructor leaves the view empty until
 * initButton is called, and the controller stays null until setListener.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.listener.ChannelActionListener;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.callback.ItemSelectListener;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.view.tvchannels.GuideDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeStageView extends LinearLayout implements ItemSelectListener {

    private ChannelActionListener controller;
    private Button timeButton;
    /**
     * Passed to DateTimeHelper.getTimeBlockStart for the button text and to the picker each time
     * the popup opens. Changing it through setCurrentTimeStage therefore affects the next popup
     * but not the text already on the button.
     */
    private int currentTimeStage = 0;
    private Context context;

    public TimeStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TimeStageView(Context context, ChannelActionListener controller, int timeSlotIndex) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.currentTimeStage = timeSlotIndex;
        initButton();
    }


    @Override
    public void onItemSelected(int position, String list) {
        // Throws a NullPointerException if no controller has been set through the constructor or
        // setListener.
        controller.onPageChanged(position);
    }

    public void initButton() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View aLayout = inflater.inflate(R.layout.time_stage_view, null);
        timeButton = (Button) aLayout.findViewById(R.id.btnTimeStage);
        Drawable drawableRight = context.getResources().getDrawable(R.drawable.a87_tooltipbtn);
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds must be set
        // first; here they are half the drawable's minimum size.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth() / 2,
                drawableRight.getMinimumHeight() / 2);
        Date startDate = DateTimeHelper.getTimeBlockStart(currentTimeStage);
        timeButton.setCompoundDrawables(null, null, drawableRight, null);

        // Shows the block start in the pattern " MMM d, EEE" with English month and day names.
        timeButton.setText(
                new SimpleDateFormat(" MMM d, EEE", new Locale("en", "SG")).format(startDate));

        timeButton.setOnClickListener(
                new TimePopupClickListener(context, timeButton, TimeStageView.this));
        LinearLayout.LayoutParams buttonParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(timeButton, buttonParams);

    }

    public void setCurrentTimeStage(int currentTimeStage) {
        this.currentTimeStage = currentTimeStage;
    }

    public void setListener(ChannelActionListener listener) {
        controller = listener;
    }

    /**
     * Handles taps on the date button. It records where the button is on screen, keeps one dialog
     * for reuse across taps, and opens the picker popup relative to that position.
     */
    private class TimePopupClickListener implements OnClickListener {

        private Dialog dialog;
        private Button anchorButton;
        private Context context;
        private ItemSelectListener listener;
        /**
         * Reused buffer that getLocationOnScreen fills with the button's x and y in screen pixels.
         */
        private int[] anchorLocation = new int[2];
        private float anchorX;
        private float anchorY;
        private Drawable tooltipDrawable;

        public TimePopupClickListener(Context context, Button button,
                                      ItemSelectListener itemselectlistener) {
            anchorButton = button;
            this.context = context;
            this.listener = itemselectlistener;
        }

        private void showPopup(Button anchorView) {
            // Prevents a second tap from stacking another picker while one is open. onClick
            // creates the dialog before calling this, so it is never null here.
            if (!dialog.isShowing()) {
                dialog.show();
                // A new picker is built for each opening and receives the current time stage. The
                // content is set after show() so the alert's own layout, installed on first show,
                // does not replace it.
                GuideDatePicker guidePicker = new GuideDatePicker(context, anchorView, dialog,
                        currentTimeStage);

                guidePicker.setListener(listener);

                dialog.setContentView(guidePicker);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

                Point size = new Point();
                MioTVGO.instance.getWindowManager().getDefaultDisplay().getSize(size);
                Point screenCenter = new Point(size.x / 2, size.y / 2);

                // position the popup just below the anchor button, relative to the screen centre
                params.x = (int) (anchorX - screenCenter.x);
                // The window's x and y are treated as offsets from the screen centre. Example: a
                // 1280x800 screen, an anchor at (100, 50) with height 60, and 130dp = 260px give x
                // = 100 - 640 = -540 and y = 50 - 400 + 260 + 60 = -30.
                params.y = (int) anchorY - screenCenter.y + DisplayUtils.dpToPx(context, 130f)
                        + anchorView.getHeight();
                dialog.getWindow().setAttributes(params);
            }
        }

        @Override
        public void onClick(View v) {
            if (anchorButton != null) {
                // Swaps to the alternate tooltip icon while the popup is open; the dismiss
                // listener below swaps back.
                tooltipDrawable = context.getResources().getDrawable(R.drawable.a96_tooltipbtn);
                tooltipDrawable.setBounds(0, 0, tooltipDrawable.getMinimumWidth() / 2,
                        tooltipDrawable.getMinimumHeight() / 2);
                anchorButton.setCompoundDrawables(null, null, tooltipDrawable, null);

                anchorButton.getLocationOnScreen(anchorLocation);
                anchorX = anchorLocation[0];
                anchorY = anchorLocation[1];
                // The dialog is created once and reused, while the dismiss listener is set again
                // on every tap and replaces the previous one.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(context).create();
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Restores the same icon initButton applied, at the same half-size bounds.
                        tooltipDrawable = context.getResources().getDrawable(R.drawable.a87_tooltipbtn);
                        tooltipDrawable.setBounds(0, 0, tooltipDrawable.getMinimumWidth() / 2,
                                tooltipDrawable.getMinimumHeight() / 2);
                        anchorButton.setCompoundDrawables(null, null, tooltipDrawable, null);
                    }
                });
                dialog.setCancelable(true);
                // Lets the user close the popup with back or a tap outside it, which runs the
                // dismiss listener.
                dialog.setCanceledOnTouchOutside(true);

                showPopup(anchorButton);
            }
        }
    }
}
