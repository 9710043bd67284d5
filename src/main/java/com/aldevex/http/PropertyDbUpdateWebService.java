/*
 * Runs as an AsyncTask. The background step asks the service for listings newer than the
 * database's stored version, writes each one, then raises the stored version to the one the answer
 * gives. Progress and the outcome reach the listener on the main thread. A failure is kept in a
 * field and reported in onPostExecute rather than thrown.
 */
package com.aldevex.http;

import android.os.AsyncTask;

import com.aldevex.config.RemoteConfig;
import com.aldevex.search.PropertyDatabase;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

// Fetches the listings newer than the database's version and stores them, off the main thread
public class PropertyDbUpdateWebService extends AsyncTask<Void, Object, PropertyDbUpdateWebService.UpdateStatus>
{
	public enum UpdateStatus { UPDATED, UP_TO_DATE }

	private final PropertyDatabase propertyDb;
	private final PropertyDbUpdateListener listener;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask orders those two
	 * steps, so no lock is needed.
	 */
	private Exception error;

	public PropertyDbUpdateWebService(PropertyDatabase propertyDb, PropertyDbUpdateListener listener)
	{
		this.propertyDb = propertyDb;
		this.listener = listener;
	}

	@Override
	protected UpdateStatus doInBackground(Void... params)
	{
		try
		{
			publishProgress("Checking for listing updates…", 0.0);

			// getVersion reads SQLite's user version, which is 0 on a new file, so a new database
			// sends version=0. The database must already be open.
			String url = RemoteConfig.getInstance().getString("mraWebServiceRoot") + "properties?version=" + propertyDb.getVersion();
			JSONObject json = new JSONObject(HttpRequest.fetchString(url));
			JSONArray listings = json.getJSONArray("properties");

			if(listings.length() == 0)
			{
				publishProgress("Listings are up to date", 1.0);
				return UpdateStatus.UP_TO_DATE;
			}

			for(int i = 0; i < listings.length(); i++)
			{
				// Checked between listings, so a cancel stops after the current write; listings
				// already written stay, but the version is not raised.
				if(isCancelled())
					return null;

				propertyDb.storeListing(listings.getJSONObject(i));
				// Example: with 4 listings the third write reports "Saving listing 3 of 4" and
				// 0.75; i + 1.0 keeps the division in doubles.
				publishProgress("Saving listing " + (i + 1) + " of " + listings.length(), (i + 1.0) / listings.length());
			}
			// Set only after every listing is stored, so a failure part way leaves the old version
			// in place and the next run asks from it again.
			propertyDb.setVersion(json.getInt("version"));

			return UpdateStatus.UPDATED;
		}
		catch(Exception e)
		{
			// Wrapping gives the listener one IOException type whether the network, the JSON or
			// the database failed.
			error = new IOException("Unable to update the listings: " + e.getMessage(), e);
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		// The values arrive in the order publishProgress was given them: the message, then the
		// fraction as a Double.
		listener.onPropertyUpdateProgress((String) values[0], (Double) values[1]);
	}

	@Override
	protected void onPostExecute(UpdateStatus status)
	{
		// A null status without an error comes only from a cancelled run, and AsyncTask then calls
		// onCancelled instead of this.
		if(error != null)
			listener.onPropertyUpdateError(error);
		else
			listener.onPropertyUpdateComplete(status);
	}

	@Override
	protected void onCancelled()
	{
		listener.onPropertyUpdateCancelled();
	}
}
