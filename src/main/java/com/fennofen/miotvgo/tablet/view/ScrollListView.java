/*
 * Builds a program-guide grid in code. A header row holds a date button and one label per
 * time-slot title, and sits in a horizontal scroll view. Below it a ListView of channels sits in a
 * second horizontal scroll view. Each slot label is styled as highlighted when the current time
 * falls inside that slot. The header titles and the header layout are static, so they are shared
 * across instances. setMovableHead swaps the titles and rebuilds only the slot part of this
 * instance's header. The adapter and item-click listener are handed straight to the inner
 * ListView, which exists once the constructor has run.
 */
package com.fennofen.miotvgo.tablet.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.view.v.GuideTooltip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ScrollListView extends RelativeLayout {
    /**
     * Static, so every instance reads the same array, and setMovableHead replaces it for all
     * instances built afterwards.
     */
    public static String[] headerTitles = AppConfig.pageTitles;
    /**
     * Static, so it holds the header of the most recently built instance, not necessarily this
     * one's.
     */
    public static LinearLayout headerLayout;
    /**
     * This instance's own header row: child 0 is the date buttons and child 1 is the time-slot
     * strip.
     */
    private LinearLayout instanceHeader;
    private ListView listView;
    /**
     * Parses a slot start built as today's date plus a label with dots turned into colons. The
     * English locale fixes the AM/PM markers the parser expects.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mmaa",
            new Locale("en", "SG"));
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    /**
     * Pixel sizes of each header cell: time slots use both, and the date button uses only the
     * height.
     */
    private int itemHeight = 50;
    private int itemWidth = 500;
    /**
     * One entry, so createDateButtons makes exactly one button; the entry's text is not used.
     */
    private String[] dateLabels = {""};
    /**
     * Collects the slot labels in order; setMovableHead clears it before rebuilding.
     */
    private ArrayList<TextView> slotViews = new ArrayList<TextView>();
    /**
     * These three calendars are replaced with fresh instances for each slot in createTimeSlots, so
     * they only hold the last slot's values afterwards.
     */
    private Calendar slotStartCalendar;
    private Calendar slotEndCalendar;
    private Calendar nowCalendar;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Map<String, String> titleMap = new HashMap<String, String>();
        LinearLayout mainLayout = new LinearLayout(this.context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundResource(R.drawable.bg_timeline_default);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Only the scroll content is attached to this layout, and it fills the whole layout.
        addView(createScrollContent(), layoutParams);
    }

    // create the contents
    @SuppressWarnings("deprecation")
    private View createScrollContent() {
        // used for movable title and content
        LayoutParams layoutParamsForMovable = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // create movable title scroll view
        HorizontalScrollView scrollViewForMovableTitle = new HorizontalScrollView(context);
        scrollViewForMovableTitle.setSmoothScrollingEnabled(true);

        // The header scrolls horizontally on its own scroll view, separate from the content's
        // scroll view added below.
        scrollViewForMovableTitle.addView(createHeader(), layoutParamsForMovable);

        LinearLayout rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);

        rootContainer.addView(scrollViewForMovableTitle);

        // create movable content scroll view
        HorizontalScrollView scrollViewForMovableContent = new com.fennofen.miotvgo.tablet.view.tvchannels.TvChannelScrollView(context);
        scrollViewForMovableContent.setSmoothScrollingEnabled(true);
        scrollViewForMovableContent.addView(createChannelList(), layoutParamsForMovable);
        rootContainer.addView(scrollViewForMovableContent, layoutParamsForMovable);
        return rootContainer;
    }

    /**
     * Each button shows today's date in the pattern " MMM dd, EE" rather than its label, and a tap
     * opens a GuideTooltip anchored to that button.
     */
    private View createDateButtons() {
        LinearLayout buttonLayout = new LinearLayout(context);
        for (int idxDate = 0; idxDate < dateLabels.length; idxDate++) {
            Button currentButton = new Button(context);
            currentButton.setTextColor(Color.WHITE);
            currentButton.setTextSize(19f);
            currentButton.setText(new SimpleDateFormat(" MMM dd, EE", new Locale("en", "SG")).format(new Date()));
            currentButton.setBackgroundResource(R.drawable.btn_tv_date);
            currentButton.setOnClickListener(new GuideTooltip(context, currentButton));

            buttonLayout.addView(currentButton, idxDate, new LayoutParams(180, itemHeight));
        }
        return buttonLayout;
    }

    // create the movable title
    private View createHeader() {
        // Child order matters: date buttons are added first (index 0) and time slots second (index
        // 1), which setMovableHead relies on when it removes index 1.
        LinearLayout buttonsTitle = new LinearLayout(context);

        buttonsTitle.addView(createDateButtons());

        buttonsTitle.addView(createTimeSlots());

        // Both the static and the instance reference point to the same row, so a later instance
        // overwrites only the static one.
        headerLayout = buttonsTitle;
        instanceHeader = buttonsTitle;
        return buttonsTitle;
    }

    // create the movable title
    private View createTimeSlots() {
        // Produces one label per header title, each itemWidth by itemHeight pixels. Every label's
        // highlight is decided against the current time and the following title's time.
        LinearLayout buttonsTitle = new LinearLayout(context);

        String datePrefix = dateFormat.format(new Date());
        String fullTimeString = "";
        for (int idxHeader = 0; idxHeader < headerTitles.length; idxHeader++) {

            slotStartCalendar = Calendar.getInstance();
            slotEndCalendar = Calendar.getInstance();
            nowCalendar = Calendar.getInstance();

            // create time slot label
            TextView movableTitle = new TextView(context);
            // set the label text
            movableTitle.setText(headerTitles[idxHeader]);

            // set the movable text item center gravity
            movableTitle.setGravity(Gravity.CENTER_VERTICAL);

            // Example: title " 7.30 PM" becomes "<today> 7:30 PM" after trimming and replacing
            // dots with colons.
            fullTimeString = datePrefix + " " + headerTitles[idxHeader].trim().replaceAll("\\.",
                    ":");

            String nextFullTimeString = null;
            // The last title has no successor, so its slot has no end time.
            if (idxHeader + 1 < headerTitles.length) {
                nextFullTimeString = datePrefix + " " + headerTitles[idxHeader + 1].trim()
                        .replaceAll("\\.", ":");
            }

            try {

                Date startDate = timeFormat.parse(fullTimeString);
                slotStartCalendar.setTime(startDate);

                Date nowDate = new Date();
                nowCalendar.setTime(nowDate);

                if (nextFullTimeString != null) {
                    Date endDate = timeFormat.parse(nextFullTimeString);
                    slotEndCalendar.setTime(endDate);

                    // The interval is half-open. With titles "7.00 PM" and "7.30 PM", a current
                    // time of exactly 7:30 highlights the second slot, not the first.
                    if (nowCalendar.compareTo(slotStartCalendar) >= 0 && nowCalendar.compareTo(
                            slotEndCalendar) < 0) {
                        movableTitle.setBackgroundResource(R.drawable.b3_headerbox);
                        movableTitle.setTextColor(Color.WHITE);
                    } else {
                        movableTitle.setBackgroundResource(R.drawable.bg_timeline_default);
                        movableTitle.setTextColor(0xFF8C6E4C);

                    }
                } else {

                    // The last slot is open-ended: it stays highlighted from its start until the
                    // day changes.
                    if (nowCalendar.compareTo(slotStartCalendar) < 0) {
                        movableTitle.setBackgroundResource(R.drawable.bg_timeline_default);
                        movableTitle.setTextColor(0xFF8C6E4C);
                    } else {
                        movableTitle.setBackgroundResource(R.drawable.b3_headerbox);
                        movableTitle.setTextColor(Color.WHITE);
                    }

                }

            } catch (ParseException e) {
                // If either time fails to parse, the label keeps the default background and text
                // color but is still added and recorded.
                Logger.debug(e.toString());
                e.printStackTrace();
            }

            movableTitle.setTextSize(22f);

            // The two ints passed to addView are width and height in pixels.
            buttonsTitle.addView(movableTitle, itemWidth, itemHeight);
            slotViews.add(movableTitle);
        }

        return buttonsTitle;
    }

    // create the content
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private View createChannelList() {
        // create an linear layout to store the listView
        LinearLayout container = new LinearLayout(context);
        // new up the listView
        listView = new ListView(context);

        // A zero cache color hint is transparent, so the timeline background shows through while
        // scrolling. A zero divider height leaves no gap between rows.
        listView.setCacheColorHint(0);
        listView.setHorizontalFadingEdgeEnabled(true);
        listView.setDividerHeight(0);

        LayoutParams layoutParamsForListView = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        container.addView(listView, layoutParamsForListView);

        return container;
    }

    /**
     * Returns the static header, which belongs to whichever instance was constructed last.
     */
    public View getHeaderLayout() {
        return headerLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The ListView is built in the constructor, so this can be called at any point after
     * construction.
     */
    public void setScrollListViewAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setMovableHead(String[] headerStrings) {
        // Assigns the static field, which also affects header slots built later in any instance,
        // and rebuilds this view's time slots.
        this.headerTitles = headerStrings;
        // Cleared first so the list holds only the labels created by the rebuild below.
        slotViews.clear();
        // Removes only the old slot strip; the date buttons at index 0 stay. The new strip is
        // appended and lands back at index 1, built from the titles just assigned.
        instanceHeader.removeViewAt(1);
        instanceHeader.addView(createTimeSlots());
    }

    public void setOnHeaderClickedListener(HeaderClickListener headerClickListener) {
    }

    public void setOnItemClickedListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public interface HeaderClickListener {
    }
}
