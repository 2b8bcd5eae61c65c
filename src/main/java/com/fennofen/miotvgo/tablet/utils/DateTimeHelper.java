/*
 * Wraps one SimpleDateFormat, so every instance method parses and prints in the same pattern,
 * while the static methods build fresh formatters for each call. Input that cannot be read mostly
 * comes back unchanged (for strings) or as 0 or null. Only convertUsToStandard passes a
 * ParseException on. Offsets and minute counts are differences of epoch milliseconds. Day labels
 * compare calendar days at local midnight.
 */
package com.fennofen.miotvgo.tablet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time arithmetic for programme and reminder times.
 *
 * An instance reads and writes times in its own pattern ("yyyy-MM-dd HH:mm:ss" unless given
 * another) in the device time zone. The day is split into four six-hour slots numbered 1 to 4
 * (00:00, 06:00, 12:00, 18:00); guide stages continue the count on later days, so stage 5 is
 * tomorrow 00:00. Recording times come in the US pattern "MM/dd/yyyy hh:mm:ss aa".
 */
public class DateTimeHelper {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String US_PATTERN = "MM/dd/yyyy hh:mm:ss aa";
	/**
	 * A long constant keeps hours * HOUR in long arithmetic; a shift of 8 gives 28800000 ms.
	 */
	private static final long HOUR = 60L * 60L * 1000L;

	/**
	 * Every instance method parses with this pattern, so its inputs must match it; all calls on
	 * one instance share it.
	 */
	private final SimpleDateFormat format;

	public DateTimeHelper() {
		this(DEFAULT_PATTERN);
	}

	public DateTimeHelper(String pattern) {
		// Locale.ENGLISH keeps month names and AM/PM text in English whatever the device language.
		format = new SimpleDateFormat(pattern, Locale.ENGLISH);
	}

	public String getNowTimestamp() {
		return format.format(new Date());
	}

	/**
	 * "2024-01-02 20:30:00" gives "08:30 PM". An unreadable time is returned as it is.
	 */
	public String formatTime12h(String dateTime) {
		return reformat(dateTime, "hh:mm a");
	}

	/**
	 * 24-hour clock, "2024-01-02 20:30:00" gives "20:30".
	 */
	public String formatTime(String dateTime) {
		return reformat(dateTime, "HH:mm");
	}

	/**
	 * Start and end of a programme of the given length in seconds, e.g. "08:00 PM - 09:00 PM".
	 */
	public String formatTimeRange(String start, int durationSeconds) {
		// The end is computed by addSeconds in the instance pattern and then reformatted, so
		// "…20:00:00" with 3600 gives "08:00 PM - 09:00 PM". An unreadable start appears as itself
		// on both sides of the dash.
		return formatTime12h(start) + " - " + formatTime12h(addSeconds(start, durationSeconds));
	}

	public String formatDisplayDate(String dateTime) {
		// Day, short month name and four-digit year; unreadable input comes back as it is.
		return reformat(dateTime, "dd MMM yyyy");
	}

	/**
	 * Time after the start by the given number of seconds, in this helper's pattern.
	 */
	public String addSeconds(String start, int seconds) {
		try {
			// seconds * 1000L becomes long before the addition, so long durations do not wrap int;
			// negative seconds move the time back.
			return format.format(new Date(format.parse(start).getTime() + seconds * 1000L));
		} catch (ParseException e) {
			return start;
		}
	}

	/**
	 * Milliseconds from now until the given time, read in the device zone; negative once passed.
	 */
	public long getServerOffsetMillis(String dateTime) {
		try {
			// A time two minutes ahead gives about 120000; unreadable input gives 0, the same as
			// "now".
			return format.parse(dateTime).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			return 0L;
		}
	}

	/**
	 * Milliseconds from now until a match time stored in London time as
	 * "yyyy-MM-dd HH:mm:ss.SSS"; negative once passed.
	 */
	public long getLondonOffsetMillis(String dateTime) {
		// A separate formatter carries the London zone and milliseconds, which leaves the instance
		// format in device time.
		SimpleDateFormat london = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
		london.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		try {
			return london.parse(dateTime).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			return 0L;
		}
	}

	/**
	 * Whole minutes from start to end; 0 when either cannot be read.
	 */
	public long minutesBetween(String start, String end) {
		try {
			// Integer division drops partial minutes toward zero: an end 90 seconds after the
			// start gives 1, an end 90 seconds before gives -1.
			return (format.parse(end).getTime() - format.parse(start).getTime()) / 60000L;
		} catch (ParseException e) {
			return 0L;
		}
	}

	/**
	 * "Today", "Tomorrow" or "Yesterday", otherwise the weekday and date such as "Fri, 05 Jan".
	 */
	public String getRelativeDayLabel(String dateTime) {
		try {
			return dayLabel(format.parse(dateTime), "EEE, dd MMM");
		} catch (ParseException e) {
			return dateTime;
		}
	}

	/**
	 * Same as getRelativeDayLabel for a time in AppConfig.millisDateFormat, with other days shown
	 * as "dd/MM/yyyy".
	 */
	public String getRelativeDayLabelDmy(String dateTime) {
		try {
			// The shared AppConfig.millisDateFormat decides which strings can be read here and in
			// which zone.
			return dayLabel(AppConfig.millisDateFormat.parse(dateTime), "dd/MM/yyyy");
		} catch (ParseException e) {
			return dateTime;
		}
	}

	/**
	 * "01/05/2024 08:30:00 PM" gives "2024-01-05 20:30:00" in this helper's pattern.
	 */
	public String convertUsToStandard(String usDateTime) throws ParseException {
		// Unlike the other methods, unreadable input throws ParseException to the caller.
		return format.format(usFormat().parse(usDateTime));
	}

	private String reformat(String dateTime, String pattern) {
		try {
			// Parses with the instance pattern and prints with the target pattern in English; on
			// failure the input is returned.
			return new SimpleDateFormat(pattern, Locale.ENGLISH).format(format.parse(dateTime));
		} catch (ParseException e) {
			return dateTime;
		}
	}

	private static String dayLabel(Date date, String otherPattern) {
		// The three named days are tested first; any other offset uses the given pattern.
		int days = daysFromToday(date);
		if (days == 0) {
			return "Today";
		} else if (days == 1) {
			return "Tomorrow";
		} else if (days == -1) {
			return "Yesterday";
		}
		return new SimpleDateFormat(otherPattern, Locale.ENGLISH).format(date);
	}

	private static int daysFromToday(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		clearTime(day);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		// Both days sit at local midnight, and the difference is divided by 24 hours and rounded.
		// A 23-hour day around a clock change gives 23/24 = 0.96, which rounds to 1, so it still
		// counts as one day.
		return Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (24f * HOUR));
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private static SimpleDateFormat usFormat() {
		// A new formatter on each call, with 12-hour hours, an AM/PM marker and the en-SG locale.
		return new SimpleDateFormat(US_PATTERN, new Locale("en", "SG"));
	}

	/**
	 * Current six-hour slot of the day: 1 before 06:00, 2 before 12:00, 3 before 18:00, else 4.
	 */
	public static int getDayPeriod() {
		// Worked: at 17:59, 17 / 6 = 2 and adding 1 gives slot 3; at 18:00 the slot is 4.
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6 + 1;
	}

	/**
	 * Start of a guide stage: today 00:00 plus six hours per stage after the first, so stage 3
	 * is today 12:00 and stage 6 tomorrow 06:00.
	 */
	public static Date getTimeBlockStart(int stage) {
		Calendar c = Calendar.getInstance();
		clearTime(c);
		// Calendar.add rolls across midnight, so stage 5 is the next day's 00:00 and stage 0 the
		// previous day's 18:00.
		c.add(Calendar.HOUR_OF_DAY, (stage - 1) * 6);
		return c.getTime();
	}

	/**
	 * Today as "yyyyMMdd".
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
	}

	/**
	 * Reads a "yyyy-MM-dd HH:mm:ss" time and moves it by the given hours (8 turns UTC into
	 * Singapore time, -8 back); null when it cannot be read.
	 */
	public static Date parseShifted(String dateTime, int hours) {
		try {
			// Always uses the default pattern in the device zone, whatever pattern an instance
			// has.
			Date d = new SimpleDateFormat(DEFAULT_PATTERN, Locale.ENGLISH).parse(dateTime);
			// The shift is plain millisecond arithmetic: 8 moves 01:00 to 09:00.
			return new Date(d.getTime() + hours * HOUR);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatShifted(String dateTime, int hours) {
		Date d = parseShifted(dateTime, hours);
		// Unreadable input comes back unchanged rather than as null.
		return d == null ? dateTime : new SimpleDateFormat(DEFAULT_PATTERN, Locale.ENGLISH).format(d);
	}

	/**
	 * Same shift for a time in the US recording pattern.
	 */
	public static String shiftUsDate(String usDateTime, int hours) {
		SimpleDateFormat us = usFormat();
		try {
			// Parses and prints with the same US formatter; "11:30:00 PM" shifted by 1 becomes
			// "12:30:00 AM" on the next date.
			return us.format(new Date(us.parse(usDateTime).getTime() + hours * HOUR));
		} catch (ParseException e) {
			return usDateTime;
		}
	}

	public static String getCurrentUsDateTime() {
		return usFormat().format(new Date());
	}
}
