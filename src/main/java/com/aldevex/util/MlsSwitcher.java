/*
 * Fetches the MLS list and the office list from the web service and keeps the last good copy of
 * each in a process-wide instance. A failed fetch is logged and leaves the previous list as it
 * was, so the getters return the last success, or null before any. The fetches block on the
 * network, so they belong off the main thread.
 */
package com.aldevex.util;

import android.util.Log;

import com.aldevex.config.RemoteConfig;
import com.aldevex.http.HttpRequest;
import com.aldevex.search.Coordinate;

import org.json.JSONArray;

// The MLS and office lists that the MLS switcher map offers
public class MlsSwitcher
{
	private static final String TAG = MlsSwitcher.class.getSimpleName();
	private static final MlsSwitcher instance = new MlsSwitcher();

	/**
	 * volatile so that lists fetched on a worker thread are seen by readers on other threads.
	 */
	private volatile JSONArray mlsData;
	private volatile JSONArray officeData;

	public static MlsSwitcher getInstance()
	{
		return instance;
	}

	// True when the list came back
	public boolean fetchMlsData()
	{
		JSONArray data = fetchList("mls");
		if(data != null)
			mlsData = data;
		return data != null;
	}

	// The offices, nearest first when near is given; true when the list came back
	public boolean fetchOfficeData(Coordinate near)
	{
		// Example: a point of (52.5, 13.4) gives the path offices?lat=52.5&lng=13.4, with the
		// doubles printed in Java's default form.
		String path = (near == null) ? "offices" : "offices?lat=" + near.getLatitude() + "&lng=" + near.getLongitude();
		JSONArray data = fetchList(path);
		if(data != null)
			officeData = data;
		return data != null;
	}

	public JSONArray getMlsData()
	{
		return mlsData;
	}

	public JSONArray getOfficeData()
	{
		return officeData;
	}

	private JSONArray fetchList(String path)
	{
		try
		{
			// The path is appended straight to the root, so the configured root is expected to end
			// with a slash.
			return new JSONArray(HttpRequest.fetchString(RemoteConfig.getInstance().getString("mraWebServiceRoot") + path));
		}
		catch(Exception e)
		{
			Log.e(TAG, "Unable to fetch " + path, e);
			return null;
		}
	}
}
