/*
 * Wraps one SQLite file that holds listings as id and raw JSON text, with SQLite's user version
 * standing for the listings' version. open must be called before any other method, because the
 * handle stays null until then. Every method is synchronized on the instance, so the update task's
 * thread and other threads use the handle one at a time.
 */
package com.aldevex.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

// The listings, kept in an SQLite database in the files folder; its version is the listings' version
public class PropertyDatabase
{
	public static final String FILE_NAME = "properties.db";

	private final Context context;
	private SQLiteDatabase db;

	public PropertyDatabase(Context context)
	{
		this.context = context;
	}

	// Opens the database, creating it when it doesn't exist yet
	public synchronized void open() throws IOException
	{
		// A second call while the handle is open returns at once, so repeated calls neither reopen
		// the file nor rerun the schema.
		if((db != null) && db.isOpen())
			return;

		try
		{
			db = SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir(), FILE_NAME), null);
			// IF NOT EXISTS lets this statement run on every open of an existing file.
			db.execSQL("CREATE TABLE IF NOT EXISTS listings (id TEXT PRIMARY KEY, data TEXT NOT NULL)");
		}
		catch(SQLiteException e)
		{
			throw new IOException("Unable to open the property database", e);
		}
	}

	public synchronized int getVersion()
	{
		// SQLite's user_version, which is 0 on a new file.
		return db.getVersion();
	}

	public synchronized void setVersion(int version)
	{
		db.setVersion(version);
	}

	// Adds the listing, or replaces the one with its id
	public synchronized void storeListing(JSONObject listing)
	{
		ContentValues values = new ContentValues();
		values.put("id", listing.optString("id"));
		values.put("data", listing.toString());
		// CONFLICT_REPLACE replaces a row whose id is already present, so a listing sent twice
		// leaves one row holding its latest data.
		db.insertWithOnConflict("listings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
