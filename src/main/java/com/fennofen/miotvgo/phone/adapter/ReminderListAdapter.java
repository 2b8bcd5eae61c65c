/*
 * Binds reminder items to list rows that show a title, a readable schedule line and a countdown to
 * the start. getView reuses rows through a ViewHolder and builds the schedule line from the item's
 * time and optional end label. BPL items are read as London time, while other items use the shared
 * AppConfig formats and DateTimeHelper. formatDueDate labels a start as Tomorrow, Tonight, Today
 * or a day-month date by comparing it with the device's current date.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.ReminderItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReminderListAdapter extends BaseAdapter
{
	 /**
	  * The constructor replaces this with the caller's list, which is then read directly rather
	  * than copied.
	  */
	 List<ReminderItem> items = new ArrayList<ReminderItem>();
	 Context context;
	public ReminderListAdapter(Context context, List<ReminderItem> items)
	{
		this.items = items;
		this.context = context;
	}
	
	/**
	 * Parses date with the given format and compares its default-zone Date fields with now. The
	 * next calendar day gives Tomorrow, even across a month or year boundary. The same day gives
	 * Tonight from 18:00 and Today before that. Every other case gives a dd MMM label.
	 */
	public String formatDueDate(String date, SimpleDateFormat format) {
		Date startDate = null;

		try {
			startDate = format.parse(date);

			Date date2 = new Date();
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(startDate);

			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(date2);
			// One day ahead of now, so tomorrow is recognised when it falls in the next month or
			// year, e.g. 31 Dec to 1 Jan.
			calendar2.add(Calendar.DATE, 1);

			Date tomorrowDate = calendar2.getTime();

			// A start one year ahead is Tomorrow only if it matches tomorrow's month and day; any
			// other differing year gets a date label.
			if (((startDate.getYear() - date2.getYear()) == 1)) {
				if (tomorrowDate.getMonth() == startDate.getMonth()
						&& tomorrowDate.getDate() == startDate.getDate()) {
					return "Tomorrow";
				} else {
					return new SimpleDateFormat("dd MMM", new Locale("en",
							"SG")).format(startDate);
				}
			} else {
				if (startDate.getYear() != date2.getYear()) {
					return new SimpleDateFormat("dd MMM", new Locale("en",
							"SG")).format(startDate);
				}
			}

			// Same year from here on; e.g. now 31 Mar and a start on 1 Apr gives a month
			// difference of 1 and matches tomorrow.
			if (startDate.getMonth() - date2.getMonth() == 1) {

				if (tomorrowDate.getMonth() == startDate.getMonth()
						&& tomorrowDate.getDate() == startDate.getDate()) {
					return "Tomorrow";
				}
			}
			if (startDate.getMonth() != date2.getMonth()) {
				return new SimpleDateFormat("dd MMM", new Locale("en",
						"SG")).format(startDate);
			}

			// Same month and year here; past days and days more than one ahead fall through to the
			// date label at the end.
			if (startDate.getDate() - date2.getDate() == 1) {
				return "Tomorrow";
			} else if (startDate.getDate() == date2.getDate()) {
				// Seconds since midnight; 18:00 up to midnight counts as "Tonight"
				long TNLowerLimit = 18 * 3600 + 0 * 60 + 0 * 0;
				long TNupperLimit = 24 * 3600 + 0 * 60 + 0 * 0;
				// E.g. 19:30 gives 70200 seconds, inside [64800, 86400), so the label is Tonight.
				long time = startDate.getHours() * 3600
						+ startDate.getMinutes() * 60 + startDate.getSeconds();
				if (TNLowerLimit <= time && time < TNupperLimit)
					return "Tonight";
				else {
					return "Today";
				}

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new SimpleDateFormat("dd MMM", new Locale("en",
				"SG")).format(startDate);
	}
	
	@Override
	public ReminderItem getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}	
	 
	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null)
		{
			// The context must be an Activity, since its inflater is used; the row is inflated
			// without being attached so the list can add it itself.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.frag_me_reminders_list_item, parent, false);
			// The holder caches the three TextViews on the row's tag so recycled rows skip
			// findViewById.
			holder = new ViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.reminder_program_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.reminder_program_time);
			holder.dueView = (TextView)convertView.findViewById(R.id.reminder_program_due);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
	
		holder.titleView.setText(items.get(position).getSubtitle());	
		 String dateInStringFormat = items.get(position).getTime();
		 String endTimeString = items.get(position).getLabel();
		 
			if (!TextUtils.isEmpty(dateInStringFormat)) {

				try {

					if (items.get(position).getType().equals("BPL")) {

						// For BPL events
						SimpleDateFormat inputFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS");
						// BPL times are stored as London wall-clock time; parsing in that zone
						// yields the actual instant.
						inputFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));

						Date inputDate = inputFormat.parse(dateInStringFormat);

						// No zone is set here, so formatting re-expresses that instant in the
						// device's default zone, and formatDueDate parses it back with this same
						// format.
						SimpleDateFormat bplEventFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS", new Locale("en", "SG"));
						dateInStringFormat = bplEventFormat.format(inputDate);

						/*
						 * Output string will be like 2019-03-04 03:45:00.000
						 */

						dateInStringFormat = formatDueDate(dateInStringFormat,
								bplEventFormat)
								+ " , "
								+ AppConfig.DISPLAY_TIME_FORMAT.format(AppConfig.SCHEDULE_DATE_FORMAT
										.parse(dateInStringFormat));
						if (!TextUtils.isEmpty(endTimeString)) {

							// Cloned so that setting the London zone does not change the shared
							// AppConfig format, which the non-BPL branch also uses.
							SimpleDateFormat bplEndFormat = (SimpleDateFormat) AppConfig.SCHEDULE_DATE_FORMAT.clone();
							bplEndFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
							dateInStringFormat += " - "
									+ AppConfig.DISPLAY_TIME_FORMAT.format(bplEndFormat
											.parse(items.get(position).getLabel()));
						}

					} else {
						
						
						// Non-BPL times are read with the shared schedule format in its own zone,
						// and DateTimeHelper supplies the day label.
						DateTimeHelper dt = new DateTimeHelper();
						
						//To simplify days in schedule 
						dateInStringFormat = dt.getRelativeDayLabel(dateInStringFormat)
								+ " , "
								+ AppConfig.DISPLAY_TIME_FORMAT.format(AppConfig.SCHEDULE_DATE_FORMAT
										.parse(dateInStringFormat));
						if (!TextUtils.isEmpty(endTimeString)) {

							dateInStringFormat += " - "
									+ AppConfig.DISPLAY_TIME_FORMAT.format(AppConfig.SCHEDULE_DATE_FORMAT
											.parse(items.get(position).getLabel()));
						}
					}

				} catch (ParseException e) {
					// On a parse failure, the time text keeps whatever had been built so far,
					// possibly the raw stored time.
					e.printStackTrace();
				}

			}
	
		holder.timeView.setText(dateInStringFormat);
		SimpleDateFormat format = null;
		 
		Date today = new Date();
		long diff = 0;
		long diffMinutes = 0;
		long diffHours = 0;
		long diffDays = 0;
		String dueTimeString = null;
		// Stays empty when parsing fails, so the row then reads only "Starting in".
		String due = "";
		try {
			if (items.get(position).getType().equals("BPL")) {

				
				// For BPL event
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
				dueTimeString = items.get(position).getTime();
			} else
			{
				format = AppConfig.SCHEDULE_DATE_FORMAT;
				dueTimeString = items.get(position).getTime();
			}

			Date dueDate = format.parse(dueTimeString);
			// Milliseconds until the start; a start in the past makes every part below negative,
			// so no unit is added.
			diff = dueDate.getTime() - today.getTime();

			// Splits the difference into whole days, hours and minutes, e.g. 90060000 ms gives 1
			// day, 1 hour and 1 minute, shown as "1 days, 1 hours, 1 minutes".
			diffDays = diff / (24 * 60 * 60 * 1000);
			diff = diff % (24 * 60 * 60 * 1000);
			diffHours = diff / (60 * 60 * 1000);
			diff %= (60 * 60 * 1000);
			diffMinutes = diff / (60 * 1000);
			diff %= (60 * 1000);

			// Zero units are skipped, so a start exactly 2 hours away shows "2 hours, " with its
			// trailing comma.
			if (diffDays > 0) {
				due += diffDays + " days, ";
			}

			if (diffHours > 0) {
				due += diffHours + " hours, ";
			}

			if (diffMinutes > 0) {
				due += diffMinutes + " minutes";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.dueView.setText("Starting in " + due);
	
		return convertView;
	}

	/**
	 * Per-row cache of the three text views, stored as the row's tag.
	 */
	static final class ViewHolder {
		private TextView dueView;
		private TextView timeView;
		private TextView titleView;
	}
}
