/*
 * POSTs the credentials as a form to the login endpoint under the configured web service root and
 * wraps the JSON answer in a Login.
 */
package com.aldevex.webservices;

import android.content.Context;
import android.util.Log;

import com.aldevex.config.RemoteConfig;
import com.aldevex.http.HttpRequest;
import com.aldevex.models.Login;

import org.json.JSONObject;

public class LoginService
{
	private static final String TAG = LoginService.class.getSimpleName();

	// The service's answer, or null when it can't be reached
	public Login login(String username, String password, Context context)
	{
		try
		{
			String url = RemoteConfig.getInstance().getString("mraWebServiceRoot") + "login";
			return new Login(new JSONObject(HttpRequest.fetchString(url, "username", username, "password", password)));
		}
		catch(Exception e)
		{
			// Every failure, whether network, HTTP status or JSON, is logged and gives null, so
			// callers have to check for null.
			Log.e(TAG, "Login failed", e);
			return null;
		}
	}
}
