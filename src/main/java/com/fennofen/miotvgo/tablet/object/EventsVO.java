/*
 * Holds one match event (its type, score, player, minute and team) together with a timestamp
 * parsed from text. compareTo orders events by that timestamp, newest first, so a sorted list puts
 * the latest event at the top. The constructor sets empty strings and a minute of 0', so those
 * getters return non-null values before any setter runs.
 */
package com.fennofen.miotvgo.tablet.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class EventsVO implements Serializable, Comparable<EventsVO>
{
	private String eventType;
	private String score;
	private String playerName;
	private String minute;
	private String team;
	/**
	 * Each instance holds its own formatter, so separate events never share parsing state.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private long timestamp;
	private String eventId;
	private String playerId;

	public EventsVO()
	{
		super();

		this.playerName = "";
		this.score = "";
		this.minute = "0'";
		this.eventType = "";
		this.team = "";
	}

	@Override
	public int compareTo(EventsVO another)
	{
		int dif = 0;
		try
		{
			// Subtracts in reverse order to sort newest first: if this is at 1000 and another is
			// at 3000, the result is 2000, which places this after another. Differences outside
			// the int range are clamped to 1 or -1 so the sign survives the cast.
			long longDiff = another.timestamp - this.timestamp;
			if (longDiff < Integer.MAX_VALUE && longDiff > Integer.MIN_VALUE)
			{
				dif = (int) longDiff;
			}
			else
			{
				if (longDiff >= Integer.MAX_VALUE)
				{
					dif = 1;
				}
				else
				{
					dif = -1;
				}
			}
		}
		catch (Exception ex)
		{
			dif = 0;
		}
		return dif;
	}

	public String getEventType()
	{
		return eventType;
	}

	public String getScore()
	{
		return score;
	}

	public String getMinute()
	{
		return minute;
	}

	/**
	 * Parses the minute text as a whole number. The default 0' and values like 45' fail to parse
	 * and give 0, while 45 gives 45.
	 */
	public int getMinuteNumber()
	{
		int min = 0;
		try
		{
			min = Integer.parseInt(minute);
		}
		catch (Exception ex)
		{
		}
		return min;
	}

	public String getTeam()
	{
		return team;
	}

	public String getPlayerName()
	{
		return playerName;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setEventType(String eventType)
	{
		this.eventType = eventType;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public void setMinute(String minute)
	{
		this.minute = minute;
	}

	public void setOrder(int order)
	{
	}

	public void setDescription(String description)
	{
	}

	public void setIconUrl(String iconUrl)
	{
	}

	public void setTeam(String team)
	{
		this.team = team;
	}

	public void setPlayerName(String playerName)
	{
		this.playerName = playerName;
	}

	public void setTimestamp(String timestamp)
	{
		try
		{
			// Null or empty input keeps the previous timestamp, which is 0 for a new event. A
			// parse failure is printed and also leaves it unchanged. A value in yyyy-MM-dd
			// HH:mm:ss form is 19 characters long and gets ".000" appended before parsing.
			if (!TextUtils.isEmpty(timestamp))
			{
				// pad values without milliseconds so they match the parse format
				if (timestamp.length() == 19)
					timestamp += ".000";
				this.timestamp = dateFormat.parse(timestamp).getTime();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setLatitude(double lat)
	{
	}

	public void setLongitude(double lon)
	{
	}

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public void setPlayerId(String playerId)
	{
		this.playerId = playerId;
	}

}
