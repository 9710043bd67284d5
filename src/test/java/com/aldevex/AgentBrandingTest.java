/*
 * Checks how the saved agent branding in APP_PREFS follows the service and how the splash shows
 * it. prefs, root, config and start come from AppTest, and start launches SplashActivity, as the
 * get calls show.
 */
package com.aldevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.activities.SplashActivity;

import org.junit.Test;

public class AgentBrandingTest extends AppTest
{
	/**
	 * Writes all four branding keys at once; only the id and the background colour vary between
	 * tests.
	 */
	private void saveBranding(String agentId, String backgroundColor)
	{
		prefs.edit().putString("agentId", agentId).putString("agentBackgroundColor", backgroundColor)
				.putString("agentTextColor", "#FFEB3B").putString("agentLogo", root + "logo.png?agent=101").commit();
	}

	private void assertBranding(String backgroundColor)
	{
		assertEquals(backgroundColor, prefs.getString("agentBackgroundColor", null));
		assertEquals("#FFEB3B", prefs.getString("agentTextColor", null));
		assertEquals(root + "logo.png?agent=101", prefs.getString("agentLogo", null));
	}

	private void assertNoBranding()
	{
		// The key is the assertion message, so a failure names the branding key that was left
		// behind.
		for(String key : new String[] { "agentId", "agentBackgroundColor", "agentTextColor", "agentLogo" })
			assertFalse(key, prefs.contains(key));
	}

	@Test
	public void syncsTheSavedAgentWithTheService() throws Exception
	{
		// Only the id is saved, so the start has to fetch agent 101 and fill in its colours and
		// logo.
		prefs.edit().putString("agentId", "101").commit();
		start();
		assertEquals("101", prefs.getString("agentId", null));
		assertBranding("#1B5E20");

		// With agent 102, every branding key must be gone after the start.
		prefs.edit().putString("agentId", "102").commit();
		start();
		assertNoBranding();

		String reachable = root;
		// With the web service root pointing at an unreachable address, the saved branding must
		// survive untouched, as AgentManager.getAgent's fallback allows.
		config("mraWebServiceRoot", UNREACHABLE);
		saveBranding("101", "#123456");
		start();
		// root is put back so that assertBranding builds the expected logo URL from the reachable
		// root.
		root = reachable;
		assertBranding("#123456");

		// Runs twice, with agentEnabled saved first as the boolean false and then as the string
		// "0"; both must clear the branding.
		for(Object enabled : new Object[] { false, "0" })
		{
			// Clearing every preference first keeps the previous pass's agentEnabled value from
			// leaking into this one.
			prefs.edit().clear().commit();
			saveBranding("0", "#123456");
			if(enabled instanceof Boolean)
				prefs.edit().putBoolean("agentEnabled", false).commit();
			else
				prefs.edit().putString("agentEnabled", "0").commit();
			start();
			assertNoBranding();
		}
	}

	@Test
	public void brandsTheSplashWithTheAgentUnlessItsColoursAreBad() throws Exception
	{
		saveBranding("101", "#1B5E20");
		SplashActivity splash = start().get();
		// The saved colours, read with Color.parseColor, must reach the splash background and the
		// progress text.
		assertEquals(Color.parseColor("#1B5E20"), ((ColorDrawable) splash.findViewById(R.id.splash_background).getBackground()).getColor());
		assertEquals(Color.parseColor("#FFEB3B"), ((TextView) splash.findViewById(R.id.progress_text)).getCurrentTextColor());
		ImageView agentLogo = splash.findViewById(R.id.agent_splash_logo);
		assertEquals(View.VISIBLE, agentLogo.getVisibility());
		assertNotNull(agentLogo.getDrawable());
		// While the agent logo is shown, the default splash logo must have no drawable.
		assertNull(((ImageView) splash.findViewById(R.id.splash_logo)).getDrawable());

		// A background that Color.parseColor can't read must leave the default splash_background
		// drawable in place.
		saveBranding("101", "leafy green");
		splash = start().get();
		assertEquals(R.drawable.splash_background, SplashStartTest.resourceOf(splash.findViewById(R.id.splash_background)));
	}

	@Test
	public void aSignInBringsTheBrandingOfTheUsersAgent() throws Exception
	{
		// After Launch.signedInBefore with these credentials, the start must save agent 101
		// together with its branding.
		Launch.signedInBefore("jane", "secret");
		start();
		assertEquals("101", prefs.getString("agentId", null));
		assertBranding("#1B5E20");
	}
}
