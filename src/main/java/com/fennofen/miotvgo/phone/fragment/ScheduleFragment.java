/*
 * Shows the sports schedule as one flat list scrolled to the next upcoming entry, with a pop-up
 * filter by sport. onCreateView starts loadFixtures, whose background task fetches the default
 * configuration from RemoteApi and parses it into Schedule objects. The first Schedule supplies
 * the full section list, and the second, if present, supplies the filter groups. showFixtures
 * flattens the sections it is given into the list adapter. The filter pop-up is created in onClick
 * and refilled by buildFilterMenu on every open, and choosing a row calls showFixtures again with
 * that group's sections or the full list.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.ScheduleAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionPopup2;
import com.fennofen.miotvgo.tablet.object.EntryDetail;
import com.fennofen.miotvgo.tablet.object.Schedule;
import com.fennofen.miotvgo.tablet.object.ScheduleSection;
import com.fennofen.miotvgo.tablet.object.SectionGroup;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleFragment extends Fragment implements View.OnClickListener
{
	private View rootView;

	private Context context;

	private ListView listView;
	private ProgressBar progressBar;
	private LinearLayout filterLayout;
	private LinearLayout msgLayout;
	private TextView filterText;

	/**
	 * Holds the pop-up and its table once onClick has first created them.
	 */
	private PopupHolder popupHolder = new PopupHolder();

	/**
	 * Static, so the latest adapter is shared by every instance of this fragment.
	 */
	private static ScheduleAdapter scheduleAdapter;
	private List<EntryDetail> scheduleItems;

	/**
	 * Sections of the first parsed schedule, shown for the "all sports" choice.
	 */
	private List<ScheduleSection> fixtureGroups = new ArrayList<ScheduleSection>();
	/**
	 * Filter groups from the second schedule's extras; menu row i shows group i - 1, with row 0
	 * for all sports.
	 */
	private List<SectionGroup> filterOptions = new ArrayList<SectionGroup>();

	private List<Schedule> fixtureSchedules = new ArrayList<Schedule>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.frag_schedule_phone, container, false);
		listView = (ListView) rootView.findViewById(R.id.schedule_container_lv);
		filterLayout = (LinearLayout) rootView.findViewById(R.id.schedule_filter_ll);
		msgLayout = (LinearLayout) rootView.findViewById(R.id.schedule_msg_ll);
		filterText = (TextView) rootView.findViewById(R.id.schedule_filter_text);
		progressBar = (ProgressBar) rootView.findViewById(R.id.schedule_progressbar);

		MioTVUtils.trackScreen("schedule");

		loadFixtures();

		filterLayout.setOnClickListener(this);

		return rootView;
	}

	private void loadFixtures()
	{
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids)
			{

				String fixtureStr = RemoteApi.getDefaultConfig();
				// The parsed result replaces the field from the background thread and is read in
				// onPostExecute on the main thread.
				fixtureSchedules = ResponseParser.parseSchedule(fixtureStr, true);

				return null;
			}

			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);

				// Skips all view updates when the fragment was detached during the download.
				if (getActivity() == null) {
					return;
				}

				progressBar.setVisibility(View.GONE);
				// A null or empty result leaves the filter and message layouts untouched; a list
				// with only one schedule leaves the filter options empty.
				if (fixtureSchedules == null || fixtureSchedules.isEmpty()) {
					return;
				}
				// Clearing first keeps a second load, e.g. after the view is recreated, from
				// duplicating entries.
				fixtureGroups.clear();
				filterOptions.clear();
				fixtureGroups.addAll(fixtureSchedules.get(0).getItems());
				if (fixtureSchedules.size() > 1) {
					filterOptions.addAll(fixtureSchedules.get(1).getExtras());
				}

				showFixtures(fixtureGroups, null);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				Logger.debug("FragFixturesPhone1");
				progressBar.setVisibility(View.VISIBLE);
			}

		}.execute(null, null, null);

	}

	/**
	 * Rebuilds the table with filterSize + 1 rows: row 0 shows all sports and row i the title of
	 * filterOptions[i - 1]. Each row is tagged with its row number, so the click handler knows
	 * which row was tapped. The caller passes filterOptions.size(), which keeps i - 1 in range.
	 */
	private void buildFilterMenu(int filterSize, TableLayout remindMeTable)
	{
		remindMeTable.removeAllViews();
		// Widths come from AppConfig.screenWidthPx, e.g. a value of 600 gives a 500px line and
		// a 550px label.
		int sw = AppConfig.screenWidthPx;
		for (int i = 0; i <= filterSize; i++) {
			// PopUp items layout
			LinearLayout linearRemindItem = new LinearLayout(context);
			LayoutParams linearRemindLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			linearRemindItem.setLayoutParams(linearRemindLayout);
			linearRemindItem.setOrientation(LinearLayout.VERTICAL);
			linearRemindItem.setGravity(Gravity.CENTER);

			// Items line
			View lineV = new View(context);
			LayoutParams lineParams = new LayoutParams(sw - 100, 2);
			lineV.setLayoutParams(lineParams);
			// The last row gets no separator colour, so lines appear only between items.
			if (i != filterSize) {
				lineV.setBackgroundColor(Color.parseColor("#ADAFB1"));
			}

			// Filter title
			TextView menuItem = new TypefaceTextView(context, null);
			LayoutParams labelParams = new LayoutParams(sw - 50, LayoutParams.WRAP_CONTENT);
			menuItem.setLayoutParams(labelParams);
			menuItem.setTextAppearance(context, R.style.QuickActionFilterItemStyle);
			menuItem.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
			menuItem.setPadding(50, 10, 50, 10);

			menuItem.setTextSize(18.0F);

			linearRemindItem.addView(menuItem);
			linearRemindItem.addView(lineV);

			menuItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Tag 0 restores the full list and caption; any other tag maps back to its
					// filter group, showing that group's sections with the group title passed to
					// the adapter.
					int visibleIndex = (Integer) v.getTag();
					if (visibleIndex == 0) {
						showFixtures(fixtureGroups, null);
						filterText.setText(R.string.schedule_all_sports);
					} else {
						visibleIndex = visibleIndex - 1;
						showFixtures(filterOptions.get(visibleIndex).getSections(), filterOptions.get(visibleIndex).getTitle());
						filterText.setText(filterOptions.get(visibleIndex).getTitle());
					}

					popupHolder.quickAction.dismissAll();

				}
			});

			if (i == 0) {
				menuItem.setText(R.string.schedule_all_sports2);
			} else {
				menuItem.setText(filterOptions.get(i - 1).getTitle());
			}
			menuItem.setTag(i);
			remindMeTable.addView(linearRemindItem);
		}
	}

	/**
	 * Flattens the sections in order into one list and finds the index to scroll to. That is the
	 * first of today's entries whose time is not earlier than now, or the entry after today's
	 * section once all of today's have passed, or the start of the first section dated after
	 * today. Section titles and entry times, stored in getUrl, are compared as strings against the
	 * formatted current date and time. Example: yesterday with 3 entries, then today at 10:00,
	 * 12:00, 14:00 and 16:00; at 13:00 this gives index 3 + 2 = 5, the 14:00 entry.
	 */
	public void showFixtures(List<ScheduleSection> sections, String title)
	{

		scheduleItems = new ArrayList<EntryDetail>();
		Date date = new Date();
		String todayDateStr = AppConfig.compactDateFormat.format(date);
		String currentTimeStr = AppConfig.time24Format.format(date);

		int currentIndex = 0;
		boolean isScrollTo = false;

		// An empty list shows the message layout and leaves the current list adapter as it was;
		// otherwise the filter bar is revealed.
		if (sections.isEmpty() || sections == null) {
			msgLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < sections.size(); i++) {
			ScheduleSection currentSection = sections.get(i);

			if (todayDateStr.equals(currentSection.getTitle())) {
				for (int j = 0; j < currentSection.getEntries().size(); j++) {
					EntryDetail entryDetail = currentSection.getEntries().get(j);
					String athTime = entryDetail.getUrl();
					if (!TextUtils.isEmpty(athTime) && currentTimeStr.compareTo(athTime) <= 0) {
						if (!isScrollTo) {
							isScrollTo = true;
						}
						break;
					}

					currentIndex++;

					// When today's last entry has passed and more sections follow, currentIndex
					// already points at the next section's first entry.
					if (!isScrollTo && j == currentSection.getEntries().size() - 1 && i < sections.size() - 1) {
						isScrollTo = true;
					}
				}

			} else {
				if (!isScrollTo && todayDateStr.compareTo(currentSection.getTitle()) < 0) {
					isScrollTo = true;
				}

				// Sections before the target add all their entries to the offset; once the target
				// is found, later sections are still listed but not counted.
				if (!isScrollTo) {
					currentIndex = currentIndex + currentSection.getEntries().size();
				}
			}

			scheduleItems.addAll(currentSection.getEntries());

		}
		scheduleAdapter = new ScheduleAdapter(context, scheduleItems, title);

		listView.setAdapter(scheduleAdapter);
		// Without a target, e.g. when every section is dated before today, no selection is set.
		if (isScrollTo) {
			listView.setSelection(currentIndex);
		}

		ScheduleAdapter adapter = (ScheduleAdapter) listView.getAdapter();

	}

	@Override
	public void onClick(View v)
	{
		// The pop-up and its table are inflated once and reused; only the rows are rebuilt on each
		// tap, so they follow the current filterOptions.
		if (popupHolder.quickAction == null) {

			popupHolder.quickAction = new QuickActionPopup2(context, 1, false);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.schedule_remind_layout_phone, null);
			popupHolder.remindTable = (TableLayout) view.findViewById(R.id.remind_me_table);

			popupHolder.quickAction.setContentView(view);
		}

		buildFilterMenu(filterOptions.size(), popupHolder.remindTable);

		popupHolder.quickAction.showAtAnchor(v);

	}

	/**
	 * Keeps the pop-up built on first use and the table its rows go into.
	 */
	class PopupHolder
	{
		QuickActionPopup2 quickAction;
		TableLayout remindTable;
	}
}
