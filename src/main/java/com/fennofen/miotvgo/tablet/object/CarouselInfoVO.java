/*
 * Holds a carousel's list of fixtures, which is null until setFixtures stores a reference;
 * getFixtures returns that same list.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.util.List;

public class CarouselInfoVO implements Serializable
{
	private List<FixtureVO> fixtures;

	public List<FixtureVO> getFixtures()
	{
		return fixtures;
	}

	public void setFixtures(List<FixtureVO> fixtures)
	{
		this.fixtures = fixtures;
	}

	public void setMatchDay(MatchDayInfoVO matchDay)
	{
	}

	public void setOrders(List<CarouselOrderInfoVO> orders)
	{
	}

}
