/*
 * Signs an agent in against the Matrix service by POSTing the credentials as a form. It builds the
 * AgentInfo from the answer's agent object and leaves the answer's web service URLs in
 * MatrixSessionCache for the rest of the session.
 */
package com.aldevex.apis.matrix;

import com.aldevex.config.RemoteConfig;
import com.aldevex.http.HttpRequest;
import com.aldevex.models.AgentInfo;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatrixHttpApi
{
	// The agent that the credentials belong to; throws on every failure, bad credentials included
	public AgentInfo getAgentInfo(String username, String password) throws IOException, JSONException
	{
		String url = RemoteConfig.getInstance().getString("mraMatrixApiRoot") + "agentinfo";
		JSONObject json = new JSONObject(HttpRequest.fetchString(url, "username", username, "password", password));
		AgentInfo agent = new AgentInfo(json.getJSONObject("agent"));

		JSONArray urls = json.optJSONArray("webServiceUrls");
		// A missing webServiceUrls array gives a zero-length array, so the cache is overwritten
		// rather than kept from an earlier answer.
		String[] webServiceUrls = new String[(urls == null) ? 0 : urls.length()];
		for(int i = 0; i < webServiceUrls.length; i++)
			webServiceUrls[i] = urls.getString(i);
		// Reached only after the agent object has parsed, since getJSONObject throws first when it
		// is missing.
		MatrixSessionCache.getInstance().setWebServiceUrls(webServiceUrls);

		return agent;
	}
}
