/*
 * Reads the login service's JSON into read-only fields: status, name, VOW flag, agent id and
 * favourite ids. Absent fields give null, false or an empty list.
 */
package com.aldevex.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// The login service's answer
public class Login
{
	private final String status;
	private final String name;
	private final boolean vowRegistered;
	private final String agentId;
	private final List<String> favorites = new ArrayList<>();

	public Login(JSONObject json)
	{
		status = json.optString("status", null);
		name = json.optString("name", null);
		vowRegistered = json.optBoolean("vowRegistered", false);
		// The isNull check turns an explicit JSON null into null rather than the text "null" that
		// optString would give.
		agentId = json.isNull("agentId") ? null : json.optString("agentId", null);

		JSONArray ids = json.optJSONArray("favorites");
		// The null check sits in the loop condition, so a missing favorites array means the loop
		// never runs.
		for(int i = 0; (ids != null) && (i < ids.length()); i++)
			favorites.add(ids.optString(i));
	}

	public String getStatus()
	{
		return status;
	}

	public String getName()
	{
		return name;
	}

	public boolean isVowRegistered()
	{
		return vowRegistered;
	}

	public String getAgentId()
	{
		return agentId;
	}

	public List<String> getFavorites()
	{
		// Returns the live list, so a caller that changes it changes this Login.
		return favorites;
	}
}
