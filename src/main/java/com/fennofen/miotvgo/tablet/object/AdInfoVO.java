/*
 * Keeps only an ad URL, which getAdUrl returns as null until setAdUrl runs; the image, link and
 * title setters store nothing.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class AdInfoVO implements Serializable
{
	private String adUrl;

	public String getAdUrl()
	{
		return adUrl;
	}

	public void setAdImage(String adImage)
	{
	}

	public void setAdLink(String adLink)
	{
	}

	public void setAdTitle(String adTitle)
	{
	}

	public void setAdUrl(String adUrl)
	{
		this.adUrl = adUrl;
	}

}
