/*
 * Checks how the splash treats a saved sign-in. A valid one signs the user in and fills APP_PREFS,
 * the CREDENTIALS store, favorites and the Matrix service URLs. A refused login, agent-only
 * access, an expired session or a failing Matrix service must leave nobody signed in.
 */
package com.aldevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.aldevex.apis.matrix.MatrixSessionCache;
import com.aldevex.user.SessionManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignedInStartTest extends AppTest
{
	/**
	 * A preferences file separate from APP_PREFS. Sign-in copies the credentials here, and
	 * sign-out empties it.
	 */
	private final SharedPreferences credentials = RuntimeEnvironment.getApplication().getSharedPreferences("CREDENTIALS", 0);

	@Test
	public void signsInWithTheSavedCredentialsAndRecordsTheLastAccess() throws Exception
	{
		Launch.signedInBefore("jane", "secret");
		long before = System.currentTimeMillis();
		// Pausing after the start must leave a last access time at or after before, replacing the
		// minute-old one saved above.
		start().pause();

		assertTrue(prefs.getBoolean("loggedIn", false));
		// Name, VOW flag, agent id and favorites come from the stub's data for jane.
		assertEquals("Jane Buyer", prefs.getString("fullname", null));
		assertTrue(prefs.getBoolean("vowRegistration", false));
		assertEquals("101", prefs.getString("agentId", null));
		assertEquals("jane", credentials.getString("username", null));
		assertEquals("secret", credentials.getString("password", null));
		assertEquals(List.of("L1001", "L1003"), List.copyOf(SessionManager.getInstance().getFavorites()));
		// The Matrix cache must list only root, the address pointAt wrote.
		assertArrayEquals(new String[] { root }, MatrixSessionCache.getInstance().getWebServiceUrls());
		assertTrue(SessionManager.getInstance().getLastAccessTime() >= before);
	}

	@Test
	public void aRefusedLoginOrAgentOnlyAccessSignsNobodyIn() throws Exception
	{
		// With mraAutoLogoutTime unset, the wrong password must not sign in and must clear the
		// favorite added beforehand.
		config("mraAutoLogoutTime", null);
		Launch.signedInBefore("jane", "wrong");
		SessionManager.getInstance().addFavorite("L1002");
		start();
		assertFalse(prefs.getBoolean("loggedIn", true));
		assertTrue(SessionManager.getInstance().getFavorites().isEmpty());

		// clear removes the loggedIn=false left by the first case, so the agent-only case can
		// assert that the key is never written.
		prefs.edit().clear().commit();
		config("mraAgentAccessOnly", true);
		Launch.signedInBefore("jane", "secret");
		start();
		assertFalse(prefs.contains("loggedIn"));
		assertFalse(prefs.contains("fullname"));
	}

	@Test
	public void logsOutAfterTheAutoLogoutTimeOrFiveMatrixFailures() throws Exception
	{
		Launch.signedInBefore("jane", "secret");
		// An access seven hours old must count as past the auto-logout time, so the start signs
		// the user out.
		prefs.edit().putLong("lastAccessTime", System.currentTimeMillis() - 7 * DateUtils.HOUR_IN_MILLIS).commit();
		start();
		assertSignedOut();

		// With the Matrix service failing, a fresh sign-in must also end signed out.
		config("mraMatrixApiRoot", UNREACHABLE);
		Launch.signedInBefore("jane", "secret");
		start();
		assertSignedOut();
	}

	private void assertSignedOut()
	{
		// Signed out means loggedIn false, username and password gone from APP_PREFS, CREDENTIALS
		// empty and no favorites.
		assertFalse(prefs.getBoolean("loggedIn", true));
		assertFalse(prefs.contains("username") || prefs.contains("password"));
		assertTrue(credentials.getAll().isEmpty());
		assertTrue(SessionManager.getInstance().getFavorites().isEmpty());
	}
}
