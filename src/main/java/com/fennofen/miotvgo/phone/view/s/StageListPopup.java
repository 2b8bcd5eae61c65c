/*
 * Builds a date-and-period picker: six day cells for today and the next five days, and four period
 * cells, all inflated from one layout that becomes this view's child. Clicking a cell clears the
 * highlight from every cell in its row and marks the clicked one. A day click records the day in
 * pageCount and the static selectedDate; a period click records it in selectedPeriod. Done turns
 * these into a slot offset and a label, hands both to the ResultCallback and dismisses the owning
 * QuickActionPopup; Now does the same for the current time. setListener must be called before
 * either button is pressed, since both call the listener without a null check.
 */
package com.fennofen.miotvgo.phone.view.s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.listener.ResultCallback;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.quickaction.QuickActionPopup;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class StageListPopup extends LinearLayout implements View.OnClickListener {
    /**
     * Binds the day cell at index 0 to 5 and fills its month, day and weekday texts from date. The
     * four id arrays are parallel, so one index reads the matching entry from each, and an index
     * outside 0 to 5 makes the lookups throw.
     */
    private class DateHolder {
        private View root;

        private TextView monthText;
        private TextView dayText;
        private TextView weekdayText;
        private LinearLayout layout;

        private int[] dateIds = { R.id.guideDate1, R.id.guideDate2, R.id.guideDate3, R.id.guideDate4, R.id.guideDate5,
                R.id.guideDate6 };
        private int[] monthIds = { R.id.guideDate1_txt_m, R.id.guideDate2_txt_m, R.id.guideDate3_txt_m,
                R.id.guideDate4_txt_m, R.id.guideDate5_txt_m, R.id.guideDate6_txt_m };
        private int[] dayIds = { R.id.guideDate1_txt_d, R.id.guideDate2_txt_d, R.id.guideDate3_txt_d,
                R.id.guideDate4_txt_d, R.id.guideDate5_txt_d, R.id.guideDate6_txt_d };
        private int[] weekdayIds = { R.id.guideDate1_txt_f, R.id.guideDate2_txt_f, R.id.guideDate3_txt_f,
                R.id.guideDate4_txt_f, R.id.guideDate5_txt_f, R.id.guideDate6_txt_f };
        private int index;
        private Date date;

        public DateHolder(View root, int index, Date date) {
            this.root = root;
            this.index = index;
            this.date = date;

            bindViews();
        }

        /**
         * SimpleDateFormat here uses the default locale, giving a short month name, a two-digit
         * day and a short weekday name.
         */
        private void bindViews() {
            this.layout = (LinearLayout) root.findViewById(dateIds[index]);
            this.monthText = (TextView) root.findViewById(monthIds[index]);
            this.dayText = (TextView) root.findViewById(dayIds[index]);
            this.weekdayText = (TextView) root.findViewById(weekdayIds[index]);

            this.monthText.setText(new SimpleDateFormat("MMM").format(date));
            this.dayText.setText(new SimpleDateFormat("dd").format(date));
            this.weekdayText.setText(new SimpleDateFormat("EE").format(date));
        }

        public Date getDate() {
            return this.date;
        }

        public int getIndex() {
            return this.index;
        }

        public LinearLayout getLayout() {
            return this.layout;
        }
    }

    /**
     * Clears the background of all six cells first so only one stays marked. It then picks the
     * first-cell, last-cell or middle drawable by the clicked view's id.
     */
    private class DateItemClickListener implements OnClickListener {
        private DateHolder item;

        public DateItemClickListener(DateHolder item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            for (DateHolder item : dateHolders) {
                item.getLayout().setBackgroundResource(0);
            }
            v.setBackgroundResource((v.getId() == R.id.guideDate1) ? R.drawable.b13a_toggleimg
                    : ((v.getId() == R.id.guideDate6) ? R.drawable.b14c_togglelimg : R.drawable.b14a_toggleimg));
            // pageCount becomes 1 to 6, the 1-based day that Done turns into an offset.
            // selectedDate is static, so the pick is seen by every instance and outlives this
            // popup.
            selectedDate = item.getDate();
            pageCount = item.getIndex() + 1;
        }
    }

    /**
     * Wraps the period cell at index 0 to 3 and holds only its layout; unlike DateHolder, it sets
     * no text.
     */
    private class PeriodHolder {
        private View root;

        private LinearLayout layout;

        private int[] periodIds = { R.id.guidePeriod1, R.id.guidePeriod2, R.id.guidePeriod3, R.id.guidePeriod4 };
        private int index;

        public PeriodHolder(View root, int index) {
            this.root = root;
            this.index = index;

            bindView();
        }

        private void bindView() {
            this.layout = (LinearLayout) root.findViewById(periodIds[index]);
        }

        public int getIndex() {
            return this.index;
        }

        public LinearLayout getLayout() {
            return this.layout;
        }
    }

    private class PeriodItemClickListener implements OnClickListener {
        private PeriodHolder item;

        public PeriodItemClickListener(PeriodHolder item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            for (PeriodHolder item : periodHolders) {
                item.getLayout().setBackgroundResource(0);
            }
            // item's layout is the clicked view, since this listener is attached to it.
            // selectedPeriod becomes 1 to 4.
            item.getLayout().setBackgroundResource(
                    (v.getId() == R.id.guidePeriod1) ? R.drawable.b16a_togglelimg
                            : ((v.getId() == R.id.guidePeriod4) ? R.drawable.b19a_togglelimg
                                    : R.drawable.b17a_togglelimg));
            selectedPeriod = item.getIndex() + 1;
        }
    }

    /**
     * Shared by all instances and left set after dismissal; Done falls back to the current time
     * while it is still null.
     */
    public static Date selectedDate;
    private Context context;
    private Button doneButton;
    private Button nowButton;
    private HorizontalScrollView scroller;
    private ImageView leftArrow, rightArrow;

    /**
     * Filled once in initView in cell order, so the array index equals DateHolder.getIndex().
     */
    private DateHolder[] dateHolders = new DateHolder[6];

    private PeriodHolder[] periodHolders = new PeriodHolder[4];

    /**
     * 1-based day index: the constructor derives it from pos, and a day click sets it to the cell
     * index plus 1.
     */
    private int pageCount = 0;

    /**
     * Holds the pos given to the constructor until a period cell is clicked, then the 1-based
     * period 1 to 4.
     */
    private int selectedPeriod = 0;

    private ResultCallback listener;

    private Button dateButton;

    private QuickActionPopup actionCallback;

    /**
     * pos is a 1-based slot counted four per day, and it must be 1 or more because initView
     * indexes periodHolders with (pos - 1) % 4. For pos 6, pageCount is 5 / 4 + 1 = 2 (the second
     * day), and the highlighted period cell is 5 % 4 = 1.
     */
    public StageListPopup(Context context, Button button, QuickActionPopup actionCallback, int pos) {
        super(context);
        this.context = context;
        this.dateButton = button;
        this.actionCallback = actionCallback;
        this.selectedPeriod = pos;
        pageCount = (pos - 1) / 4 + 1;
        initView();
    }

    private void initView() {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.selected_date_phone, null);
        doneButton = (Button) view.findViewById(R.id.btnDone);
        nowButton = (Button) view.findViewById(R.id.btnNow);
        scroller = (HorizontalScrollView) view.findViewById(R.id.scroller);
        rightArrow = (ImageView) view.findViewById(R.id.arrow);
        leftArrow = (ImageView) view.findViewById(R.id.leftArrow);
        // The left arrow starts hidden because the strip opens at scroll position zero. In
        // landscape both arrows are hidden and no touch listener is installed below, so they stay
        // hidden.
        leftArrow.setVisibility(View.GONE);
        if (MioTVGOPhone.isLandscape) {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }

        // A zero sortOrder is replaced by currentPage before Done passes it to
        // MioTVUtils.computeTimeSlot.
        if (AppConfig.sortOrder == 0) {
            AppConfig.sortOrder = AppConfig.currentPage;
        }

        if (!MioTVGOPhone.isLandscape) {
            scroller.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Action 2 is MotionEvent.ACTION_MOVE, so the arrows update only while the
                    // finger drags the strip, not during a fling after release.
                    if (event.getAction() == 2) {
                        leftArrow.setVisibility(View.VISIBLE);
                        View child = ((HorizontalScrollView) v).getChildAt(0);
                        if ((child.getRootView().getSystemUiVisibility() == child.getRootView().getX())
                                && (child.getMeasuredWidth() == v.getScrollX() + v.getWidth())
                                && (child.getRootView().isInTouchMode())) {
                        }
                        // After 148 dp of scroll the right arrow is hidden, and at 0 the left one
                        // is hidden; otherwise both show. INVISIBLE keeps the arrows' layout
                        // space.
                        int scrolled = v.getScrollX();
                        if (scrolled >= DisplayUtils.dpToPx(context, 148.0F)) {
                            rightArrow.setVisibility(View.INVISIBLE);
                        } else {
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                        leftArrow.setVisibility(View.VISIBLE);

                        if (scrolled <= 0) {
                            leftArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Returning false leaves the event to the HorizontalScrollView so it still
                    // scrolls.
                    return false;
                }
            });
        }

        // Cell i shows the date i days from now.
        for (int i = 0; i < 6; i++) {
            dateHolders[i] = new DateHolder(view, i, dateAt(i));
            if (dateHolders[i] != null) {
                dateHolders[i].getLayout().setOnClickListener(new DateItemClickListener(dateHolders[i]));
            }
        }

        for (int i = 0; i < 4; i++) {
            periodHolders[i] = new PeriodHolder(view, i);
            if (periodHolders[i] != null) {
                periodHolders[i].getLayout().setOnClickListener(new PeriodItemClickListener(periodHolders[i]));
            }
        }
        // Marks the constructor's period cell: (selectedPeriod - 1) % 4 maps slot 6 to cell 1, and
        // the drawable is chosen from selectedPeriod % 4.
        this.periodHolders[(this.selectedPeriod - 1) % 4].getLayout().setBackgroundResource(
                selectedPeriod % 4 == 1 ? R.drawable.b16a_togglelimg : selectedPeriod % 4 == 4 ? R.drawable.b19a_togglelimg
                        : selectedPeriod % 4 == 2 ? R.drawable.b17a_togglelimg : R.drawable.b18a_togglelimg);
        // Marks the constructor's day cell at pageCount - 1, with a guard that maps pageCount 0 to
        // cell 0.
        this.dateHolders[this.pageCount > 0 ? this.pageCount - 1 : 0].getLayout().setBackgroundResource(
                pageCount == 0 ? R.drawable.b13a_toggleimg : pageCount == 5 ? R.drawable.b14c_togglelimg
                        : R.drawable.b14a_toggleimg);

        doneButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);

        addView(view);
    }

    /**
     * Adds pos days' worth of milliseconds to the current time. The product is computed in int
     * arithmetic; at pos 5 it is 432000000, which fits the int range. It steps in 24-hour units
     * and keeps the current time of day.
     */
    private Date dateAt(int pos) {
        Date date = new Date();
        date.setTime(new Date().getTime() + pos * 24 * 60 * 60 * 1000);
        return date;
    }

    /**
     * Sets the hour of date in place to the start of period 1 to 4 (1, 7, 13 or 19 in the default
     * time zone) and leaves minutes and seconds unchanged. Any other period returns date
     * untouched. The same object is returned, so the caller's date changes too.
     */
    public Date applyPeriodTime(int selectedPeriod, Date date) {
        if (selectedPeriod == 1) {
            date.setHours(1);
        } else if (selectedPeriod == 2) {
            date.setHours(7);
        } else if (selectedPeriod == 3) {
            date.setHours(13);
        } else if (selectedPeriod == 4) {
            date.setHours(19);
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                if (selectedDate == null) {
                    selectedDate = new Date();
                }
                // The listener gets a Singapore-English label with a leading space: month, day,
                // then weekday. The button shows day, then month.
                String date = new SimpleDateFormat(" MMM d, EEE", new Locale("en", "SG")).format(selectedDate);
                SimpleDateFormat df = new SimpleDateFormat("dd, MMM", new Locale("en", "SG"));
                dateButton.setText(df.format(selectedDate));

                Date dateTime = MioTVUtils.computeTimeSlot(selectedDate, AppConfig.sortOrder);
                // offset counts four slots per day. pageCount 2 with period 4 gives 4 + 0, plus 4
                // for the zero remainder, so 8; pageCount 1 with period 3 gives 3.
                int offset = (pageCount - 1) * 4 + selectedPeriod % 4;
                if (selectedPeriod % 4 == 0) {
                    offset = offset + 4;
                }

                // applyPeriodTime alters the static selectedDate itself, so a later Done starts
                // from the adjusted hour.
                dateTime = applyPeriodTime(selectedPeriod, selectedDate);
                AppConfig.lastUpdateDate = dateTime;

                // The callback runs before actionCallback closes the popup.
                listener.onResult(offset, date);
                actionCallback.dismissAll();

                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.epgChangeDate,
                        FirebaseEventBundles.getInstance().buildKeyedBundle(1,
                                FirebaseEventBundles.EventNameParts.selectDate));

                break;
            case R.id.btnNow:
                // Now resets the static selectedDate to the current time and reports
                // DateTimeHelper.getDayPeriod() in place of a computed offset. pageCount,
                // selectedPeriod and AppConfig are left unchanged.
                Date now = new Date();
                selectedDate = now;
                date = new SimpleDateFormat(" MMM d, EEE", new Locale("en", "SG")).format(now);
                df = new SimpleDateFormat("dd, MMM", new Locale("en", "SG"));
                dateButton.setText(df.format(now));

                int now_position = DateTimeHelper.getDayPeriod();
                listener.onResult(now_position, date);
                actionCallback.dismissAll();
                break;

        }
    }

    /**
     * Must run before Done or Now is clicked.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

}
