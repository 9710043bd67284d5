/*
 * Immutable agent record, built either from a service's JSON, where absent fields give false or
 * null, or directly, as AgentManager does for its fallback when the service can't be reached.
 */
package com.aldevex.models;

import org.json.JSONObject;

// An agent as the agent and Matrix services describe it, with the branding that AgentManager saves
public class AgentInfo
{
	private final boolean agentEnabled;
	private final String backgroundColor;
	private final String textColor;
	private final String logo;

	public AgentInfo(JSONObject json)
	{
		this(json.optBoolean("enabled", false), optString(json, "backgroundColor"),
				optString(json, "textColor"), optString(json, "logo"));
	}

	public AgentInfo(boolean agentEnabled, String backgroundColor, String textColor, String logo)
	{
		this.agentEnabled = agentEnabled;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.logo = logo;
	}

	private static String optString(JSONObject json, String key)
	{
		// isNull is true for both a missing key and a JSON null, and optString alone would give
		// placeholder text for those; here both give null.
		return json.isNull(key) ? null : json.optString(key);
	}

	public boolean isAgentEnabled()
	{
		return agentEnabled;
	}

	public String getBackgroundColor()
	{
		return backgroundColor;
	}

	public String getTextColor()
	{
		return textColor;
	}

	public String getLogo()
	{
		return logo;
	}
}
