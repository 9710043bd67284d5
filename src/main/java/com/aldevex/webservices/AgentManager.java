/*
 * Fetches an agent by id from the web service and keeps the branding of one chosen agent in
 * APP_PREFS under four keys. saveBrandedAgentId writes only after the fetch succeeds and lets its
 * failure reach the caller, while getAgent swallows failures. deleteBrandedAgent removes all four
 * keys together.
 */
package com.aldevex.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.aldevex.BaseApplication;
import com.aldevex.config.RemoteConfig;
import com.aldevex.http.HttpRequest;
import com.aldevex.models.AgentInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// The agent whose branding the app carries, kept in APP_PREFS
public class AgentManager
{
	private static final String TAG = AgentManager.class.getSimpleName();

	private AgentInfo fetchAgent(String agentId) throws IOException, JSONException
	{
		// Uri.encode escapes the id so characters such as spaces or & can't break the query; for
		// example, "a b" becomes a%20b.
		String url = RemoteConfig.getInstance().getString("mraWebServiceRoot") + "agent?id=" + Uri.encode(agentId);
		return new AgentInfo(new JSONObject(HttpRequest.fetchString(url)));
	}

	// When the service can't be reached the agent counts as enabled, so the saved branding stays
	public AgentInfo getAgent(String agentId)
	{
		try
		{
			return fetchAgent(agentId);
		}
		catch(IOException | JSONException e)
		{
			Log.e(TAG, "Unable to fetch agent " + agentId, e);
			// The fallback's colours and logo are null, so it carries no branding of its own.
			return new AgentInfo(true, null, null, null);
		}
	}

	public void saveBrandedAgentId(String agentId) throws IOException, JSONException
	{
		// Fetched first, so a failure throws before anything is written and the old branding stays
		// whole.
		AgentInfo agent = fetchAgent(agentId);
		// putString with null, for a field the service left out, removes that key, so the saved
		// branding never mixes old and new values.
		prefs().edit()
				.putString("agentId", agentId)
				.putString("agentBackgroundColor", agent.getBackgroundColor())
				.putString("agentTextColor", agent.getTextColor())
				.putString("agentLogo", agent.getLogo())
				.commit();
	}

	public void deleteBrandedAgent()
	{
		prefs().edit()
				.remove("agentId")
				.remove("agentBackgroundColor")
				.remove("agentTextColor")
				.remove("agentLogo")
				.commit();
	}

	private SharedPreferences prefs()
	{
		return BaseApplication.getInstance().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
	}
}
