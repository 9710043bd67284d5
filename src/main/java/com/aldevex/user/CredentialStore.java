/*
 * Each enum constant stores its value under its own name as the key, so the keys are "username"
 * and "password"; commit writes the change at once.
 */
package com.aldevex.user;

import android.content.SharedPreferences;

import com.aldevex.BaseApplication;

// The signed-in user's credentials, kept in the app's "CREDENTIALS" preferences
public class CredentialStore
{
	public enum Credentials
	{
		username, password;

		// Keeps the value; null removes it
		public void store(String value)
		{
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("CREDENTIALS", 0).edit();
			if(value == null)
				editor.remove(name());
			else
				editor.putString(name(), value);
			editor.commit();
		}
	}
}
