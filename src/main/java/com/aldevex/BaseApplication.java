/*
 * Holds the application object that other classes reach through the static getter, together with
 * the one PropertyDatabase that screens share. It reads start-up flags through RemoteConfig and
 * resolves screen classes by name under the package. It also reads back the FilterCriteria that
 * the property map wrote with Java serialization to the files folder.
 */
package com.aldevex;

import android.app.Application;

import com.aldevex.config.RemoteConfig;
import com.aldevex.search.PropertyDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class BaseApplication extends Application
{
	// The file in which the property map saves the user's last FilterCriteria
	public static final String SAVED_FILTER_CRITERIA_FILE = "filter_criteria.ser";

	/**
	 * Set in onCreate, so getInstance returns null before the framework has created the
	 * application.
	 */
	private static BaseApplication instance;

	private PropertyDatabase propertyDatabase;

	public static BaseApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		// Only constructs the object; PropertyDatabase.open has to run before its version is read
		// or listings are stored.
		propertyDatabase = new PropertyDatabase(this);
	}

	public PropertyDatabase getPropertyDatabase()
	{
		return propertyDatabase;
	}

	public boolean startsWithPropertyMap()
	{
		// False when the key is missing from config.json, since RemoteConfig.getBoolean defaults
		// to false.
		return RemoteConfig.getInstance().getBoolean("mraStartsWithPropertyMap");
	}

	// The activity class "name" under the app's package, e.g. "activities.MainMenuActivity"
	public Class<?> getActivityClass(String name) throws ClassNotFoundException
	{
		// Example: with package com.aldevex and name "activities.MainMenuActivity" this loads
		// com.aldevex.activities.MainMenuActivity; an unknown name throws ClassNotFoundException.
		return Class.forName(getPackageName() + "." + name);
	}

	public boolean hasSavedFilterCriteria()
	{
		// Reads and deserializes the whole file to answer, so a file that exists but can't be read
		// counts as no saved criteria.
		return getSavedFilterCriteria() != null;
	}

	// The FilterCriteria that the property map saved, or null when there is none that can be read
	public FilterCriteria getSavedFilterCriteria()
	{
		File file = new File(getFilesDir(), SAVED_FILTER_CRITERIA_FILE);
		if(!file.exists())
			return null;

		try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return (FilterCriteria) in.readObject();
		}
		catch(Exception e)
		{
			// Every failure, from I/O to a class or version mismatch, yields null rather than an
			// exception.
			return null;
		}
	}
}
