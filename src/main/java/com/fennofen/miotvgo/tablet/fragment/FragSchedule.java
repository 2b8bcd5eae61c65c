/*
 * Shows a horizontally scrolling schedule in which each day is a column with a date header above a
 * list of matches, and lets the user filter it by sport. onCreateView binds the layout views and
 * starts loadSchedule, whose background task fetches and parses the schedule. Back on the UI
 * thread, the first parsed element supplies the day sections and the second the sport groups.
 * displaySchedule rebuilds the columns from a given section list, using the current date and time
 * to work out how many columns to scroll past and which row to select, then posts scrollRunnable
 * to scroll there. Tapping the filter bar opens a popup whose entries call displaySchedule again
 * with either all days or one sport's sections.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionPopup2;
import com.fennofen.miotvgo.tablet.adapter.ScheduleMatchAdapter;
import com.fennofen.miotvgo.tablet.object.EntryDetail;
import com.fennofen.miotvgo.tablet.object.Schedule;
import com.fennofen.miotvgo.tablet.object.ScheduleSection;
import com.fennofen.miotvgo.tablet.object.SectionGroup;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SyncHorizontalScrollView;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragSchedule extends Fragment implements View.OnClickListener {
    /**
     * Set to the adapter of the last column built by displaySchedule; being static, it is shared
     * by every instance of this fragment.
     */
    private static ScheduleMatchAdapter currentAdapter;
    private RemindHolder remindHolder = new RemindHolder();
    private ProgressBar progressBar;
    private LinearLayout container;
    private LinearLayout messageLayout;
    private LinearLayout matchLayout;
    private LinearLayout filterLayout;
    private ListView listView;

    private Context context;
    private TypefaceTextView dateHeader;
    private View rootView;

    /**
     * Day sections shown for the "all sports" view; the sport groups below feed the filter menu.
     */
    private List<ScheduleSection> days = new ArrayList<>();
    private List<SectionGroup> sports = new ArrayList<>();
    private List<Schedule> scheduleData = new ArrayList<>();
    private TextView filterText;
    /**
     * Number of sections in the list most recently passed to displaySchedule.
     */
    private int matchCount = 0;
    private boolean foundUpcoming;
    /**
     * Number of day columns that come before the first upcoming one, worked out in displaySchedule
     * and read by scrollRunnable.
     */
    private int scrollPage = 0;
    private SyncHorizontalScrollView scrollView;
    /**
     * Scrolls by scrollPage column widths, each 380dp plus a 32dp margin; for example, scrollPage
     * 2 at a density of 2 scrolls to 2 × (760 + 64) = 1648px.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollPage > 0) {
                int matchBarWidth = 380;
                int dateInfoMargin = 32;
                int matchTotalWidthPx = DisplayUtils.dpToPx(context, matchBarWidth);
                int maxVisible = matchCount / 2;
                int halfMatchWidth = matchTotalWidthPx / 2;
                int halfScreenWidth = AppConfig.screenWidthPx / 2;
                DisplayUtils.dpToPx(context, matchCount * 16 + 20);
                int margin = DisplayUtils.dpToPx(context, dateInfoMargin);

                int scrollToX = (matchTotalWidthPx + margin) * scrollPage;
                scrollView.scrollTo(scrollToX, 0);
            }
        }
    };


    /**
     * The worker thread assigns scheduleData and onPostExecute reads it on the UI thread, so the
     * list is only used after the background step has finished.
     */
    private void loadSchedule() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = RemoteApi.getDefaultConfig();
                scheduleData = ResponseParser.parseSchedule(response, false);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A detached fragment has no activity, so its views are not touched.
                if (getActivity() == null) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
                // On a null or empty result the spinner is hidden and nothing else is shown.
                if (scheduleData == null || scheduleData.isEmpty()) {
                    return;
                }
                // The days and sports lists are replaced on each load, so running this again
                // does not duplicate entries.
                days.clear();
                // Element 0 of the parsed list supplies the day sections and element 1 the sport
                // groups.
                days.addAll(scheduleData.get(0).getItems());
                sports.clear();
                sports.addAll(scheduleData.get(1).getExtras());
                displaySchedule(days, null);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger.debug("FragFixturesPhone1");
                progressBar.setVisibility(View.VISIBLE);
            }
        }.execute(null, null, null);
    }

    /**
     * Keeps the popup and its table so that onClick creates them once and reuses them afterwards.
     */
    class RemindHolder {
        QuickActionPopup2 popup;
        TableLayout table;
    }

    /**
     * Builds sportCount + 1 rows: row 0 is "all sports" and row i is sport i - 1. The tag holds
     * the row index, so the click handler can map a tap back to the sports list as it stands at
     * click time.
     */
    private void buildRemindMenu(int sportCount, TableLayout table) {
        table.removeAllViews();
        for (int index = 0; index <= sportCount; index++) {
            LinearLayout remindLayout = new LinearLayout(context);
            remindLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 1 is LinearLayout.VERTICAL, so the text sits above its separator.
            remindLayout.setOrientation(1);
            remindLayout.setGravity(Gravity.CENTER);

            View horizontalSeparator = new View(context);
            ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 500), DisplayUtils.dpToPx(context, 1));
            horizontalSeparator.setLayoutParams(linearParams);
            // Every row except the last gets a grey separator; the last one keeps its 1dp height
            // but has no colour.
            if (index != sportCount) {
                horizontalSeparator.setBackgroundColor(Color.parseColor("#ADAFB1"));
            }
            TextView menuText = new TypefaceTextView(context, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 520), ViewGroup.LayoutParams.WRAP_CONTENT);
            menuText.setLayoutParams(params);
            menuText.setTextAppearance(context, R.style.QuickActionFilterItemStyle);
            menuText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
            menuText.setPadding(DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 10));

            remindLayout.addView(menuText);
            remindLayout.addView(horizontalSeparator);
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (position == 0) { // All
                        displaySchedule(days, null);
                        filterText.setText(R.string.schedule_all_sports);
                    } else {
                        displaySchedule(sports.get(position - 1).getSections(), sports.get(position - 1).getTitle());
                        filterText.setText(sports.get(position - 1).getTitle());
                    }
                    remindHolder.popup.dismissAll();
                }
            });

            if (index == 0) {
                menuText.setText(R.string.schedule_all_sports2);
            } else {
                menuText.setText(sports.get(index - 1).getTitle());
            }
            menuText.setTag(index);
            table.addView(remindLayout);
        }

    }

    /**
     * Entry URLs hold kickoff times and section titles hold dates, and both are compared as
     * strings against the current time and date. For example, with sections [yesterday, today,
     * tomorrow], today's kickoffs at 10:00, 14:00 and 20:00, and the time now 15:30: yesterday
     * gives scrollPage 1, and today counts two passed entries, so row 2 is selected. At 21:00
     * every entry has passed, so scrollPage becomes 2 and tomorrow's column is the one scrolled
     * to.
     */
    public void displaySchedule(List<ScheduleSection> scheduleItems, String filterTitle) {
        container.removeAllViews();

        matchCount = scheduleItems.size();

        Date sysDate = new Date();
        String today = AppConfig.compactDateFormat.format(sysDate);
        String timeNow = AppConfig.time24Format.format(sysDate);
        foundUpcoming = false;
        scrollPage = 0;
        int innerIndex = 0;

        // For an empty list the container has already been cleared, so only the "no schedules"
        // message shows; the filter bar's visibility is left as it was.
        if (scheduleItems.isEmpty() || scheduleItems == null) {  //filter array empty, display no schedules
            messageLayout.setVisibility(View.VISIBLE);
            return;
        }

        messageLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);

        for (int index = 0; index < scheduleItems.size(); index++) {
            ScheduleSection scheduleItem = scheduleItems.get(index);

            // Counts the entries whose kickoff has passed until it reaches the first one still to
            // come.
            if (today.equals(scheduleItem.getTitle())) {     //date is today
                for (int loopCount = 0; loopCount < scheduleItem.getEntries().size(); loopCount++) {
                    EntryDetail day = scheduleItem.getEntries().get(loopCount);
                    if (!TextUtils.isEmpty(day.getUrl()) && timeNow.compareTo(day.getUrl()) <= 0) { // kickoff time not yet passed
                        //jump out of loop
                        foundUpcoming = true;
                        break;
                    } else {
                        innerIndex = innerIndex + 1;
                        // When all of today's entries have passed, scrolling moves on to the next
                        // day and no row is selected.
                        if (!foundUpcoming && (loopCount == scheduleItem.getEntries().size() - 1)) {
                            foundUpcoming = true;
                            scrollPage = scrollPage + 1;
                            innerIndex = 0;
                        }
                    }
                }
            } else {
                // The first day that sorts after today counts as upcoming; each day before it adds
                // one column to scroll past.
                if (!foundUpcoming && today.compareTo(scheduleItem.getTitle()) < 0) { // date is in the future
                    foundUpcoming = true;
                }
                if (!foundUpcoming) { // skip past days before the upcoming one
                    scrollPage = scrollPage + 1;
                }
            }

            dateHeader = new TypefaceTextView(context, null);

            // If the title cannot be parsed, the header is left with no text and the stack trace
            // is printed.
            try {
                dateHeader.setText(AppConfig.weekdayDateFormat.format(AppConfig.compactDateFormat.parse(scheduleItem.getTitle())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateHeader.setTextSize(20);
            dateHeader.setTextColor(Color.parseColor("#ab835f"));
            dateHeader.setPadding(DisplayUtils.dpToPx(context, 14.0F), 0, 0, 0);
            dateHeader.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Museo500-Regular.otf"));
            dateHeader.setHeight(DisplayUtils.dpToPx(getActivity(), 40.0F));

            listView = new ListView(context);
            listView.setDivider(null);
            listView.setDividerHeight(DisplayUtils.dpToPx(context, 9.0F));
            listView.setSelector(R.color.transparent);
            listView.setPadding(DisplayUtils.dpToPx(context, 16.0F), 0, DisplayUtils.dpToPx(context, 16.0F), 0);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            listView.setLayoutParams(params);
            ScheduleMatchAdapter scheduleMatchAdapter = new ScheduleMatchAdapter(context, scheduleItem.getEntries());
            currentAdapter = scheduleMatchAdapter;
            listView.setAdapter(scheduleMatchAdapter);

            // Only the first column that reaches foundUpcoming gets a selection. innerIndex is
            // reset to 0 there, so later columns are left at the top.
            if (foundUpcoming) {
                if (innerIndex > 0) {
                    listView.setSelection(innerIndex);
                }
                innerIndex = 0;
            }

            matchLayout = new LinearLayout(context);
            ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            matchLayout.setLayoutParams(params2);
            matchLayout.setOrientation(LinearLayout.VERTICAL);
            matchLayout.addView(dateHeader);
            matchLayout.addView(listView);

            container.addView(matchLayout);
            // The runnable is posted once per column with a 200ms delay. Each run happens after
            // this method has returned on the UI thread, so all of them use the final scrollPage
            // and the columns have been laid out.
            new Handler().postDelayed(scrollRunnable, 200);
        }
    }

    /**
     * The popup is created lazily and only once, but its menu is rebuilt on each tap so that it
     * matches the current sports list.
     */
    @Override
    public void onClick(View v) {
        if (remindHolder.popup == null) {
            remindHolder.popup = new QuickActionPopup2(context, 1, Boolean.TRUE);
            View vvv = LayoutInflater.from(context).inflate(R.layout.schedule_remind_layout, null);
            remindHolder.table = vvv.findViewById(R.id.remind_me_table);
            remindHolder.popup.setContentView(vvv);
        }
        buildRemindMenu(sports.size(), remindHolder.table);
        remindHolder.popup.showAtAnchor(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached as the context that every view built in this class uses.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("FragFixturesPhone create view");
        rootView = inflater.inflate(R.layout.frag_schedule, container, false);
        // These views must be bound before loadSchedule, because its pre- and post-execute steps
        // use progressBar, container and the other layouts.
        this.container = rootView.findViewById(R.id.schedule_container_ll);
        this.filterText = rootView.findViewById(R.id.schedule_filter_text);
        this.filterLayout = rootView.findViewById(R.id.schedule_filter_ll);
        this.messageLayout = rootView.findViewById(R.id.schedule_msg_ll);
        this.progressBar = rootView.findViewById(R.id.schedule_progressbar);
        this.scrollView = rootView.findViewById(R.id.schedule_content_horsv);
        
        loadSchedule();
        filterLayout.setOnClickListener(this);
        return rootView;
    }

}
