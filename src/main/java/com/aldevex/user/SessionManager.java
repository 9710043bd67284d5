/*
 * Keeps one session per application object. Favourites live in a synchronized in-memory set, and
 * the last access time goes to APP_PREFS so it outlives the process. BaseActivity writes that time
 * on every pause, and LogoutManager clears the favourites.
 */
package com.aldevex.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldevex.BaseApplication;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

// The user's session: favourites in memory, and the last access time that the auto-logout measures from
public class SessionManager
{
	private static SessionManager instance;

	private final BaseApplication application;
	/**
	 * LinkedHashSet keeps insertion order and drops duplicate ids, and the wrapper serialises
	 * single calls across threads.
	 */
	private final Set<String> favorites = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static synchronized SessionManager getInstance()
	{
		// A new application object, as in a restarted process or a test, gets a fresh session with
		// no favourites.
		if((instance == null) || (instance.application != BaseApplication.getInstance()))
			instance = new SessionManager(BaseApplication.getInstance());

		return instance;
	}

	private SessionManager(BaseApplication application)
	{
		this.application = application;
	}

	private SharedPreferences prefs()
	{
		return application.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
	}

	public void clearFavorites()
	{
		favorites.clear();
	}

	public void addFavorite(String id)
	{
		favorites.add(id);
	}

	public Set<String> getFavorites()
	{
		// A read-only view over the live set, so it reflects later additions and clears.
		return Collections.unmodifiableSet(favorites);
	}

	// 0 when the session was never used
	public long getLastAccessTime()
	{
		return prefs().getLong("lastAccessTime", 0);
	}

	public void setLastAccessTime(long time)
	{
		// commit writes synchronously on the calling thread, which is the main thread when
		// BaseActivity.onPause calls it.
		prefs().edit().putLong("lastAccessTime", time).commit();
	}
}
