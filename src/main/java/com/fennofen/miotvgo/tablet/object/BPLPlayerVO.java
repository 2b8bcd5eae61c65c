/*
 * Holds a football player's name, shirt number, position and birth date as text. These four are
 * the only values the object keeps, and the other setters leave it unchanged.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BPLPlayerVO implements Serializable
{
	/**
	 * Both formatters are static, so every player instance shares the same two objects.
	 */
	private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
	private String shirtNumber;
	private String name;
	private String position;
	private String birthDate;

	public void setNationality(String stringValue)
	{
	}

	public void setBirthPlace(String stringValue)
	{
	}

	public void setTeam(BPLTeamVO team)
	{
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the shirt number normalised through an int. Null, blank or non-numeric text gives
	 * "0", and "07" gives "7". Text with surrounding spaces passes the blank check but still fails
	 * Integer.parseInt, so " 7" also gives "0".
	 */
	public String getShirtNumber()
	{
		int number = 0;
		try
		{
			if (shirtNumber != null && !"".equals(shirtNumber.trim()))
				number = Integer.parseInt(shirtNumber);
		}
		catch (Exception ex)
		{
		}
		return number + "";
	}

	public String getPosition()
	{
		return position;
	}

	public void setHeight(String stringValue)
	{
	}

	public void setWeight(String stringValue)
	{
	}

	public void setCountry(String stringValue)
	{
	}

	// input format 2012-10-31 16:00:00
	// output format 31 Oct 2012
	public void setBirthDate(String stringValue)
	{
		// Stores the input exactly as given, whatever its format.
		this.birthDate = stringValue;
		try
		{
			String outputDate = BPLPlayerVO.dateFormat.format(BPLPlayerVO.dateTimeFormat.parse(stringValue));
		}
		catch (ParseException ex)
		{
		}
	}

	public void setPhotoUrl(String stringValue)
	{
	}

	public void setJerseyName(String stringValue)
	{
	}

	public void setLastName(String stringValue)
	{
	}

	public void setFirstName(String stringValue)
	{
	}

	public void setGoals(String goals)
	{
	}

	public void setAssists(String assists)
	{
	}

	public void setYellowCards(String yellowCards)
	{
	}

	public void setRedCards(String redCards)
	{
	}

	public void setAppearances(String appearances)
	{
	}

	public void setMinutesPlayed(String minutesPlayed)
	{
	}

	public void setRating(String rating)
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setShirtNumber(String shirtNumber)
	{
		this.shirtNumber = shirtNumber;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public void setAge(int intValue)
	{
	}

	public void setStatus(String nodeValue)
	{
	}

	public void setTotalGoals(int int1)
	{
	}

	public void setMatchCount(String stringValue)
	{
	}

	public void setCaptain(String stringValue)
	{
	}

}
