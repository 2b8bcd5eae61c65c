/*
 * Groups configuration data in three maps (settings, nested settings and an object cache) plus
 * public lists of string lists and keys. The maps are created once and exposed only through
 * getters, so callers fill and read them in place. The lists and keys can also be replaced through
 * their setters or the public fields.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationVO implements Serializable
{
	private Map<String, Object> objectCache = new HashMap<String, Object>();
	private Map<String, Object> settings = new HashMap<String, Object>();
	private Map<String, Map<String, String>> nestedSettings = new HashMap<String, Map<String, String>>();
	public List<List<String>> lists = new ArrayList<List<String>>();
	public List<String> keys = new ArrayList<String>();

	public ConfigurationVO()
	{
		Map<String, String> adTaglistMap = new HashMap<String, String>();
	}

	public Map<String, Object> getSettings()
	{
		return settings;
	}

	public Map<String, Map<String, String>> getNestedSettings()
	{
		return nestedSettings;
	}

	public List<List<String>> getLists()
	{
		return lists;
	}

	public Map<String, Object> getObjectCache()
	{
		return objectCache;
	}

	public List<String> getKeys()
	{
		return keys;
	}

	public void setLists(List<List<String>> lists)
	{
		this.lists = lists;
	}

	public void setKeys(List<String> keys)
	{
		this.keys = keys;

	}

}
