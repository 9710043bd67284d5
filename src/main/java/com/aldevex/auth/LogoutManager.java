/*
 * Signs the user out by clearing the login flag and credentials in APP_PREFS, the entries in the
 * CREDENTIALS preferences, and the in-memory favourites of the current SessionManager.
 */
package com.aldevex.auth;

import android.content.Context;

import com.aldevex.BaseApplication;
import com.aldevex.user.CredentialStore;
import com.aldevex.user.SessionManager;

public class LogoutManager
{
	private static final LogoutManager instance = new LogoutManager();

	public static LogoutManager getInstance()
	{
		return instance;
	}

	public SessionManager getSession()
	{
		return SessionManager.getInstance();
	}

	// Signs the user out: saved credentials and the session's favourites are dropped
	public void logout()
	{
		// commit writes synchronously, so the flag and the credential removals are on disk before
		// the method goes on.
		BaseApplication.getInstance().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
				.putBoolean("loggedIn", false)
				.remove("username")
				.remove("password")
				.commit();

		CredentialStore.Credentials.username.store(null);
		CredentialStore.Credentials.password.store(null);
		getSession().clearFavorites();
	}
}
