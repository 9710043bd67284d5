/*
 * Checks the services the splash calls at start-up: the MLS and office lists, the start-up message
 * and the transition screen shown to a signed-in user. The data comes from the stub server and is
 * altered per test through stubWith. Some tests start the splash directly and inspect its dialogs
 * and intents. Others drive the app through Launch.run and assert on the transcript it prints.
 */
package com.aldevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.aldevex.activities.MlsTransitionActivity;
import com.aldevex.activities.SplashActivity;
import com.aldevex.util.MlsSwitcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServicesAtStartTest extends AppTest
{
	/**
	 * A message object left open before its closing brace, so tests can append fields such as a
	 * cancel button and then close it.
	 */
	private static final String MESSAGE = "{\"title\":\"Upgrade tonight\",\"message\":\"Back by 6am\",\"okurl\":\"https://example.org/upgrade\",\"okbutton\":\"Read more\"";

	@Test
	public void fetchesTheMlsAndOfficeListsOrStops() throws Exception
	{
		start();
		assertNull(dialog());
		// Each list in the default data holds two entries.
		assertEquals(2, MlsSwitcher.getInstance().getMlsData().length());
		assertEquals(2, MlsSwitcher.getInstance().getOfficeData().length());

		// With an empty object served for offices, the start must show the retrieval error dialog,
		// and its OK must finish the splash.
		stubWith("offices", "{}");
		SplashActivity splash = start().get();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("There was a problem retrieving the MLS data or the Office data."));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.settle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void showsTheStartUpMessageInsteadOfGoingOn() throws Exception
	{
		// With a cancel button, the message offers both choices. Positive opens okurl, and
		// negative continues to the map screen.
		stubWith("messages", "[" + MESSAGE + ",\"cancelbutton\":\"Later\"}]");
		SplashActivity splash = start().get();
		assertEquals("Upgrade tonight", shadowOf(dialog()).getTitle().toString());
		assertEquals("Back by 6am", shadowOf(dialog()).getMessage().toString());
		// Nothing is started while the message is up.
		assertNull(next(splash));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.settle();
		assertEquals("https://example.org/upgrade", next(splash).getDataString());

		splash = start().get();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.settle();
		assertTrue(next(splash).getComponent().getClassName().endsWith("PropertyMapMlsSwitcherActivity"));

		// Without cancelbutton, the message must not be cancelable.
		stubWith("messages", "[" + MESSAGE + "}]");
		start();
		assertFalse(shadowOf(dialog()).isCancelable());

		config("mraCheckForMessagesUrl", UNREACHABLE);
		// When the message service fails, the splash finishes on its own.
		assertTrue(start().get().isFinishing());
	}

	/**
	 * Runs Launch.run with the given presses and returns everything it printed as one string.
	 */
	private static String run(String... presses) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Launch.run(new ArrayDeque<>(Arrays.asList(presses)), new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	@Test
	public void opensTheTransitionScreenAndGoesOnWhenSkippedOrBackedOut() throws Exception
	{
		stubWith("messages", "[" + MESSAGE + "}]");
		Launch.signedInBefore("mover", "moving");
		// Both Skip and Back must close the transition screen with RESULT_OK after Download opened
		// the store link. The splash then opens the map screen, and no dialog may appear along the
		// way.
		for(String press : new String[] { "Skip", "Back" })
		{
			String shown = run("Download", press);
			assertFalse(shown, shown.contains("dialog:"));
			assertTrue(shown, shown.contains("MlsTransitionActivity shows: \"The Old Propertia App\" \"The New Nestview App\" "
					+ "\"Your MLS is moving\" \"Listings from your MLS now live in the new app.\" [Download] [Skip]"));
			assertTrue(shown, shown.contains("MlsTransitionActivity opens: android.intent.action.VIEW market://details?id=com.aldevex.homespotter\n"
					+ "press: " + press + "\nMlsTransitionActivity finishes\nMlsTransitionActivity hands back RESULT_OK\n"
					+ "SplashActivity opens: .activities.PropertyMapMlsSwitcherActivity"));
		}
	}

	@Test
	public void aForcedTransitionHidesSkipAndBackEndsTheStart() throws Exception
	{
		// Installing a package under the new app's name must force the transition. The text
		// changes, the button reads Launch and Skip disappears.
		PackageInfo newApp = new PackageInfo();
		newApp.packageName = "com.aldevex.homespotter";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(newApp);
		Launch.signedInBefore("stayer", "staying");

		// Back here hands back RESULT_CANCELED, so the splash finishes without opening any map
		// screen.
		String shown = run("Launch", "Back");
		assertTrue(shown, shown.contains("\"This app is closing\" \"Please carry on in the new app.\" [Launch] \"Moving"));
		assertTrue(shown, shown.contains("MlsTransitionActivity opens: android.intent.action.VIEW nestview://open\n"
				+ "press: Back\nMlsTransitionActivity finishes\nMlsTransitionActivity hands back RESULT_CANCELED\nSplashActivity finishes"));
		assertFalse(shown, shown.contains("opens: .activities.PropertyMap"));

		// Started with an empty intent, the transition screen finishes at once with
		// RESULT_CANCELED.
		Activity bare = Robolectric.buildActivity(MlsTransitionActivity.class, new Intent()).setup().get();
		assertTrue(bare.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).getResultCode());
	}
}
