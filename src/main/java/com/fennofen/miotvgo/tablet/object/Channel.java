/*
 * Holds one TV channel's identity, display data and program list, and can be cloned, serialized
 * and sorted by channel number. getCurrentProgram finds what is airing now by walking the programs
 * as consecutive start times in yyyy-MM-dd HH:mm:ss form, so it expects that list in start-time
 * order. setPrograms and setCategories store the given lists by reference, and clone shares them
 * with the copy.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ordered by channel number only. compareTo returns 0 when both channels have the same number.
 */
public class Channel implements Cloneable, Serializable, Comparable<Channel>
{
	/**
	 * Channels with the same number but different other fields compare as 0, so a sorted set keeps
	 * only one of them.
	 */
	@Override
	public int compareTo(Channel another)
	{
		if (this.getChannelNumber() < another.getChannelNumber())
		{
			return -1;
		}
		if (this.getChannelNumber() == another.getChannelNumber())
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Object.clone copies the fields one by one, so the copy and the original share the same
	 * programs and categories lists. Because the class implements Cloneable, the catch branch is
	 * not reached and the result is not null.
	 */
	@Override
	public Object clone()
	{
		Object obj = null;
		try
		{
			obj = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			ex.printStackTrace();
		}
		return obj;
	}

	private int id;
	private String name;
	private boolean live;
	private boolean premium;
	private String logoUrl;
	private String shortName;
	private String modifiedDate;
	private String channelIcon;
	private String epgId;
	private String thumbnail;
	private int channelNumber;
	private String groupName;
	private String channelCode;

	public String getChannelCode()
	{
		return channelCode;
	}

	public String getLogoUrl()
	{
		return logoUrl;
	}

	/**
	 * Starts as an empty list, so getCurrentProgram returns null until programs are added or
	 * replaced.
	 */
	private List<Program> programs = new ArrayList<Program>();
	private List<TeamStats> categories;

	public int getChannelNumber()
	{
		return channelNumber;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public String getEpgId()
	{
		return epgId;
	}

	/**
	 * @return the channelIcon
	 */
	public String getChannelIcon()
	{
		return channelIcon;
	}

	/**
	 * Returns the program whose start is at or before now and before the next program's start. If
	 * no pair matches, it returns the last program, and an empty list gives null. With starts at
	 * 10:00, 11:00 and 12:00 today, a time of 11:30 returns the 11:00 program, while 09:00 and
	 * 13:00 both return the 12:00 one.
	 */
	public Program getCurrentProgram()
	{
		int i = 0;
		Date date = null;
		Date date2 = null;
		// A new formatter is built on each call, so concurrent calls share no parsing state.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long temNow = System.currentTimeMillis();
		while (i < this.programs.size())
		{
			int j = i + 1;
			if (j < this.programs.size())
			{
				try
				{
					date = format.parse(this.programs.get(i).getStartTime());
					date2 = format.parse(this.programs.get(j).getStartTime());

				}
				catch (ParseException e)
				{
					e.printStackTrace();
					i = j;
					continue;
				}
				// If either start time fails to parse, the pair is skipped.
				if ((date.getTime() <= temNow) && (temNow < date2.getTime()))
				{
					return this.programs.get(i);
				}
			}
			else
			{
				// Reached only for the final program, which is returned without checking its own
				// start time against now.
				return this.programs.get(i);
			}
			i = j;
		}
		return null;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * @return the modifiedDate
	 */
	public String getModifiedDate()
	{
		return modifiedDate;
	}

	public String getName()
	{
		return name;
	}

	public List<Program> getPrograms()
	{
		return programs;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public List<TeamStats> getCategories()
	{
		return categories;
	}

	public String getShortName()
	{
		return shortName;
	}

	@Override
	public String toString()
	{
		// Includes the whole programs list, so the text grows with the schedule.
		return "Channel [id=" + id + ", name=" + name + ", isLive=" + live + ", shortName=" + shortName + ", chanelNumber=" + channelNumber + ", channelIcon="
				+ channelIcon + ", modifiedDate=" + modifiedDate + ", programs=" + programs + "]";
	}

	public boolean isPremium()
	{
		return premium;
	}

	public boolean isLive()
	{
		return live;
	}

	public void setChannelCode(String stringValue)
	{
		this.channelCode = stringValue;
	}

	public void setLogoUrl(String stringValue)
	{
		this.logoUrl = stringValue;
	}

	public void setEpgId(String epgId)
	{
		this.epgId = epgId;
	}

	/**
	 * @param channelIcon
	 *            the channelIcon to set
	 */
	public void setChannelIcon(String channelIcon)
	{
		this.channelIcon = channelIcon;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setChannelNumber(int int1)
	{
		this.channelNumber = int1;
	}

	public void setGroupName(String nodeValue)
	{
		this.groupName = nodeValue;
	}

	public void setPremium(boolean premium)
	{
		this.premium = premium;
	}

	public void setLive(boolean live)
	{
		this.live = live;
	}

	/**
	 * @param modifiedDate
	 *            the modifiedDate to set
	 */
	public void setModifiedDate(String modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPrograms(List<Program> programs)
	{
		this.programs = programs;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public void setCategories(List<TeamStats> categories)
	{
		this.categories = categories;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

}
