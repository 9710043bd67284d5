/*
 * Loads the bundled config.json into one JSONObject the first time it is asked for, then answers
 * typed lookups with defaults for missing keys. The instance is rebuilt whenever BaseApplication's
 * instance changes, so each application object gets a fresh read, and setValue changes last only
 * as long as that object. Helpers turn values into colours and drawable ids and add the device
 * headers that HttpRequest puts on every connection.
 */
package com.aldevex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.aldevex.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

// The app's configuration: the values of assets/config.json, read once per application.
public class RemoteConfig
{
	private static RemoteConfig instance;

	private final BaseApplication application;
	private final JSONObject values;

	public static synchronized RemoteConfig getInstance()
	{
		// Comparing the stored application with the current one means that a new application
		// object, as in a restarted process or a test, discards any values set through setValue.
		if((instance == null) || (instance.application != BaseApplication.getInstance()))
			instance = new RemoteConfig(BaseApplication.getInstance());

		return instance;
	}

	private RemoteConfig(BaseApplication application)
	{
		this.application = application;

		// Reads the asset fully into memory before parsing; a missing or malformed file makes the
		// whole getInstance call fail with IllegalStateException.
		try(InputStream in = application.getAssets().open("config.json"))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while((length = in.read(buffer)) > 0)
				out.write(buffer, 0, length);

			// Decoded as UTF-8 explicitly rather than with the platform charset.
			values = new JSONObject(out.toString("UTF-8"));
		}
		catch(IOException | JSONException e)
		{
			throw new IllegalStateException("Unable to read config.json", e);
		}
	}

	public synchronized boolean hasValue(String key)
	{
		// A key that is set to JSON null counts as absent, so getString returns null for it as
		// well.
		return values.has(key) && !values.isNull(key);
	}

	public synchronized boolean getBoolean(String key)
	{
		// Missing keys give false; optBoolean also accepts the strings "true" and "false".
		return values.optBoolean(key, false);
	}

	public synchronized int getInt(String key)
	{
		// Missing values, or values that are not numbers, give 0.
		return values.optInt(key, 0);
	}

	public synchronized double getDouble(String key, double defaultValue)
	{
		return values.optDouble(key, defaultValue);
	}

	public synchronized String getString(String key)
	{
		// Example: for {"a": 5} this returns "5", while a missing key or {"a": null} gives null.
		return hasValue(key) ? values.optString(key) : null;
	}

	// A colour given as "#RRGGBB"
	public int getColor(String key)
	{
		// Color.parseColor throws IllegalArgumentException for text it can't parse, such as "leafy
		// green".
		return Color.parseColor(getString(key));
	}

	// The drawable that the value names, or 0 when there is none
	public int getResourceId(String key)
	{
		String name = getString(key);
		// getIdentifier returns 0 when the package has no drawable of that name, so a missing key
		// and an unknown name both give 0.
		return (name == null) ? 0 : application.getResources().getIdentifier(name, "drawable", getPackageName());
	}

	public String getPackageName()
	{
		return application.getPackageName();
	}

	// Identify the device and app version to the web services
	public void addRequestHeaders(URLConnection conn)
	{
		// The values are read fresh on each call, and missing ones are sent as empty strings.
		SharedPreferences prefs = application.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
		conn.setRequestProperty("X-Device-Id", prefs.getString("deviceId", ""));
		conn.setRequestProperty("X-App-Version", prefs.getString("appVersion", ""));
	}

	public synchronized void setValue(String key, Object value)
	{
		try
		{
			values.put(key, value);
		}
		catch(JSONException e)
		{
			// put throws JSONException for values it can't hold, such as a NaN or infinite number;
			// the exception is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
	}
}
