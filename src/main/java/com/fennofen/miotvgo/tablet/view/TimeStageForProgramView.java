/*
 * A horizontal strip of twelve half-hour labels covering one six-hour block. The block is chosen
 * by the hour of the given start date, and AppConfig.currentPage records it as 1 to 4.
 * populateSlots rebuilds the labels and styles the one containing the current time as highlighted.
 * highlightCurrentSlot restyles the existing labels without rebuilding them and publishes the
 * highlighted one in FragChannel.contentView. getScrollValue turns the highlighted index into a
 * horizontal pixel offset.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.fragment.FragChannel;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.Date;

public class TimeStageForProgramView extends LinearLayout {

    private static String[] headerTitles = AppConfig.pageTitles;
    Context context;
    /**
     * Each slot label fills the strip's height and is 500 pixels wide; getScrollValue depends on
     * that width.
     */
    private int slotHeight = LayoutParams.MATCH_PARENT;
    private int slotWidth = 500;
    /**
     * Index of the highlighted slot. A rebuild resets it to 0, and it stays 0 when the current
     * time is outside the block.
     */
    private int selectedIndex = 0;
    /**
     * Each label array holds 12 entries 30 minutes apart, which is six hours, matching the span
     * computed from the start date.
     */
    String[] lateNightLabels = {
            " 12.00 AM", " 12.30 AM", " 1.00 AM", " 1.30 AM", " 2.00 AM", " 2.30 AM", " 3.00 AM",
            " 3.30 AM", " 4.00 AM", " 4.30 AM", " 5.00 AM", " 5.30 AM"};
    String[] morningLabels = {
            " 6.00 AM", " 6.30 AM", " 7.00 AM", " 7.30 AM", " 8.00 AM", " 8.30 AM", " 9.00 AM",
            " 9.30 AM", " 10.00 AM", " 10.30 AM", " 11.00 AM", " 11.30 AM"};
    String[] afternoonLabels = {
            " 12.00 PM", " 12.30 PM", " 1.00 PM", " 1.30 PM", " 2.00 PM", " 2.30 PM", " 3.00 PM",
            " 3.30 PM", " 4.00 PM", " 4.30 PM", " 5.00 PM", " 5.30 PM"};
    String[] eveningLabels = {
            " 6.00 PM", " 6.30 PM", " 7.00 PM", " 7.30 PM", " 8.00 PM", " 8.30 PM", " 9.00 PM",
            " 9.30 PM", " 10.00 PM", " 10.30 PM", " 11.00 PM", " 11.30 PM"};
    public TimeStageForProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void populateSlots(Date startDate) {
        Date now = new Date();
        // The block ends 21,600,000 ms (six hours) after the start.
        Date endDate = new Date(startDate.getTime() + (6 * 60 * 60 * 1000l));
        String[] labels = lateNightLabels;
        selectedIndex = 0;
        // Uses the local hour of the start date: for example, hour 14 selects the afternoon labels
        // and page 3. Highlighting measures offsets from startDate itself, so labels and slots
        // line up only when startDate falls on 0, 6, 12 or 18 o'clock.
        int currentHr = startDate.getHours();
        if (currentHr >= 0 && currentHr < 6) {// 6 AM, 12 AM-6AM
            AppConfig.currentPage = 1;
            labels = lateNightLabels;
        } else if (currentHr >= 6 && currentHr < 12) {// 12 PM, 6AM-12PM
            AppConfig.currentPage = 2;
            labels = morningLabels;
        } else if (currentHr >= 12 && currentHr < 18) {// 6 PM, 12 PM-6PM
            AppConfig.currentPage = 3;
            labels = afternoonLabels;
        } else if (currentHr >= 18 && currentHr < 24) { // 12 AM, 6PM-12AM
            AppConfig.currentPage = 4;
            labels = eveningLabels;
        }

        this.removeAllViews();
        for (int idxHeader = 0; idxHeader < labels.length; idxHeader++) {
            // create time slot label
            TextView movableTitle = new TextView(context);
            // set the label text
            movableTitle.setText(labels[idxHeader]);

            // set the movable text item center gravity
            movableTitle.setGravity(Gravity.CENTER_VERTICAL);

            long nowTime = now.getTime();
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            // Slot idxHeader covers [start + idx*30 min, start + (idx+1)*30 min). Example: start
            // 18:00 and now 19:10 give 70 minutes elapsed, which falls in index 2 (60 to 90
            // minutes), so " 7.00 PM" is highlighted.
            boolean isCurrentSlot =
                    (nowTime >= startTime && nowTime <= endTime && nowTime >= (startTime
                            + (idxHeader * 30 * 60 * 1000)) && nowTime < (startTime
                            + ((idxHeader + 1) * 30 * 60 * 1000)));

            if (isCurrentSlot) {
                movableTitle.setBackgroundResource(R.drawable.b3_headerbox);
                movableTitle.setTextColor(Color.WHITE);
                selectedIndex = idxHeader;

            } else {
                movableTitle.setBackgroundResource(R.drawable.bg_timeline_default);
                movableTitle.setTextColor(0xFF8C6E4C);
            }
            movableTitle.setTextSize(20f);

            // add to the created title view
            addView(movableTitle, slotWidth, slotHeight);
        }
        this.invalidate();
    }

    /**
     * Restyles the existing children only, so it depends on populateSlots having already built
     * TextView children for this startDate.
     */
    public void highlightCurrentSlot(Date startDate) {

        Date now = new Date();
        Date endDate = new Date(startDate.getTime() + (6 * 60 * 60 * 1000l));

        long nowTime = now.getTime();
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        for (int idxHeader = 0; idxHeader < this.getChildCount(); idxHeader++) {
            TextView movableTitle = (TextView) this.getChildAt(idxHeader);
            // When the current time is outside the block, every child is skipped and keeps its
            // existing style.
            if (nowTime < startTime || nowTime > endTime) {
                continue;
            }
            if (nowTime >= (startTime + (idxHeader * 30 * 60 * 1000)) && nowTime < (startTime
                    + ((idxHeader + 1) * 30 * 60 * 1000))) {
                movableTitle.setBackgroundResource(R.drawable.b3_headerbox);
                movableTitle.setTextColor(Color.WHITE);
                // Publishes the highlighted label through a static field of FragChannel, so it
                // outlives this call.
                FragChannel.contentView = movableTitle;
                selectedIndex = idxHeader;
            } else {
                movableTitle.setBackgroundResource(R.drawable.bg_timeline_default);
                movableTitle.setTextColor(0xFF8C6E4C);
            }

        }

    }


    /**
     * populateSlots also removes all views, so the strip is cleared before the rebuild either way.
     */
    public void resetForDate(Date startCalendar) {
        this.removeAllViews();
        populateSlots(startCalendar);
    }


    /**
     * Example: selectedIndex 2 with 500-pixel slots gives an offset of 1000.
     */
    public int getScrollValue() {
        return slotWidth * selectedIndex;
    }

}
