/*
 * Keeps no fields, so its constructor and both setters leave every instance identical.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class CarouselOrderInfoVO implements Serializable
{

	public CarouselOrderInfoVO()
	{
	}

	public void setTitle(String title)
	{
	}

	public void setSubtitle(String subtitle)
	{
	}

}
