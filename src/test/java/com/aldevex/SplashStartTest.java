/*
 * Checks what the splash itself does on start. That covers saving and sending device info,
 * branding, updating the listings database, the terms dialog, choosing the next screen from config
 * and a saved filter, error dialogs and the slow-start notice. Many tests call start several times
 * in a row with changed config or preferences. After each launch they read preferences, views, the
 * database file, dialogs or the next intent.
 */
package com.aldevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevex.activities.SplashActivity;
import com.aldevex.config.RemoteConfig;
import com.aldevex.search.HomeOptions;
import com.aldevex.search.PropertyDatabase;
import com.aldevex.search.SortField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashStartTest extends AppTest
{
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void savesDeviceInfoAndSendsItWithEveryRequest() throws Exception
	{
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("000000000000000");
		SplashActivity splash = start().get();

		String deviceId = prefs.getString("deviceId", "");
		// The saved id must be upper-case hex in 8-4-4-4-12 groups, the UUID layout.
		assertTrue(deviceId, deviceId.matches("[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
		assertEquals("2.4.0", prefs.getString("appVersion", null));
		// openConnection does not connect, so this connection only carries the headers that
		// addRequestHeaders sets.
		HttpURLConnection conn = (HttpURLConnection) new URL(root).openConnection();
		RemoteConfig.getInstance().addRequestHeaders(conn);
		assertEquals(deviceId, conn.getRequestProperty("X-Device-Id"));
		assertEquals("2.4.0", conn.getRequestProperty("X-App-Version"));
		// The stand-in answers only requests that carry both headers
		assertTrue(splash.isFinishing());
	}

	@Test
	public void showsTheConfiguredBranding() throws Exception
	{
		SplashActivity splash = start().get();

		// resourceOf compares the drawable resource each image view was created from.
		assertEquals(R.drawable.splash_background, resourceOf(splash.findViewById(R.id.splash_background)));
		assertEquals(R.drawable.splash_logo, resourceOf(splash.findViewById(R.id.splash_logo)));
		assertEquals(R.drawable.splash_logo_low, resourceOf(splash.findViewById(R.id.splash_logo_low)));
		assertEquals(Color.parseColor("#F5F5F5"), ((TextView) splash.findViewById(R.id.progress_text)).getCurrentTextColor());
	}

	static int resourceOf(ImageView view)
	{
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void updatesTheListingsOnceAndReportsWhenUnreachable() throws Exception
	{
		SplashActivity splash = start().get();
		// The first start downloads the listings. Progress reaches 100, and the database file
		// holds the stub's three listings at schema version 2.
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progress_bar)).getProgress());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), PropertyDatabase.FILE_NAME).getPath(), null, 0);
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "listings"));
		assertEquals(2, db.getVersion());
		db.close();

		// A second start must report the listings as current instead of downloading again.
		TextView progressText = start().get().findViewById(R.id.progress_text);
		assertEquals("Listings are up to date", progressText.getText().toString());

		// With MLS switching off and the web service failing, the splash stays open with an error
		// text and starts no screen.
		config("mraMlsSwitchingEnabled", false);
		config("mraWebServiceRoot", UNREACHABLE);
		splash = start().get();
		progressText = splash.findViewById(R.id.progress_text);
		assertTrue(progressText.getText().toString(), progressText.getText().toString().startsWith("Unable to update the listings"));
		assertFalse(splash.isFinishing());
		assertNull(next(splash));
	}

	@Test
	public void asksForTheTermsOnFirstUse() throws Exception
	{
		config("mraTermsOnFirstUse", true);
		SplashActivity splash = start().get();
		AlertDialog terms = dialog();
		// The terms WebView loads the EULA address, which pointAt rewrote to root followed by
		// eula.
		assertEquals(root + "eula", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
		// Negative declines the terms: the splash finishes and opens nothing.
		terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.settle();
		assertTrue(splash.isFinishing());
		assertNull(next(splash));

		splash = start().get();
		// Neutral accepts the terms: acceptance is saved and the splash moves on.
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Launch.settle();
		assertTrue(prefs.getBoolean("termsOfUseAccepted", false));
		assertTrue(splash.isFinishing());
		assertTrue(next(splash).getComponent().getClassName().endsWith("PropertyMapMlsSwitcherActivity"));

		// Once the terms are accepted, a later start shows no new dialog, so dialog() still
		// returns the earlier one.
		AlertDialog shown = dialog();
		splash = start().get();
		assertEquals(shown, dialog());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void opensTheNextScreenThatTheConfigChooses() throws Exception
	{
		// Each row sets five config values and agentId, then expects the named screen. For
		// example, the last row shows that an agentId other than "0" sends an agent-list-first
		// setup to MainMenuActivity.
		Object[][] cases = {
				// interface version, zoom, MLS switching, starts with map, agent list first, agentId, screen
				{ 2, true, true, false, false, "0", "PropertyMapEnhancedActivity" },
				{ 2, false, true, false, false, "0", "PropertyMapMlsSwitcherActivity" },
				{ 2, false, false, false, false, "0", "PropertyMapMayflowerActivity" },
				{ 1, false, false, true, false, "0", "PropertyMapActivity" },
				{ 1, false, false, false, true, "0", "AgentListActivity" },
				{ 1, false, false, false, false, "0", "MainMenuActivity" },
				{ 1, false, false, false, true, "101", "MainMenuActivity" } };
		for(Object[] c : cases)
		{
			config("mraAppInterfaceVersion", c[0]);
			config("mraEnableZoomLevelEnhancements", c[1]);
			config("mraMlsSwitchingEnabled", c[2]);
			config("mraStartsWithPropertyMap", c[3]);
			config("mraAgentListFirst", c[4]);
			// commit makes the agentId visible to the start that follows.
			prefs.edit().putString("agentId", (String) c[5]).commit();
			SplashActivity splash = start().get();
			Intent intent = next(splash);
			assertEquals(c[6], intent.getComponent().getClassName().replace("com.aldevex.activities.", ""));
			assertTrue(splash.isFinishing());
			// Version 2 screens also receive the filter extra. With no saved filter it is the
			// default: dynamic, with price descending.
			if(c[0].equals(2))
				assertEquals("FilterCriteria{dynamic=true, sort=[Price DESCENDING], category=\"\", location=LAST_MAP}",
						intent.getSerializableExtra("com.aldevex.FILTER_CRITERIA").toString());
		}

		// A filter saved by Java serialization in the files dir must be passed on in place of the
		// default, with dynamic false and Beds ascending.
		FilterCriteria saved = new FilterCriteria();
		saved.addSortField("Beds", SortField.SortOrder.ASCENDING);
		saved.setLocationSearchType(HomeOptions.SearchType.LAST_MAP);
		try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.getFilesDir(), BaseApplication.SAVED_FILTER_CRITERIA_FILE))))
		{
			out.writeObject(saved);
		}
		config("mraStartsWithPropertyMap", true);
		assertEquals("FilterCriteria{dynamic=false, sort=[Beds ASCENDING], category=\"null\", location=LAST_MAP}",
				next(start().get()).getSerializableExtra("com.aldevex.FILTER_CRITERIA").toString());
	}

	@Test
	public void stopsWhenTheDatabaseOrTheNetworkIsMissing() throws Exception
	{
		// A directory in the database file's place must make the start show the file-system error.
		new File(app.getFilesDir(), PropertyDatabase.FILE_NAME).mkdirs();
		start();
		assertEquals(app.getString(R.string.unable_to_access_fs), shadowOf(dialog()).getMessage().toString());

		// With no active network, the start must show the connection error, whose OK finishes the
		// splash.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = start().get();
		assertEquals("Connection Error", shadowOf(dialog()).getTitle().toString());
		assertEquals(app.getString(R.string.unable_to_access_network), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.settle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noticesASlowStartUnlessPaused() throws Exception
	{
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		// Advancing the main looper 30 s must show the slow-start toast while the splash waits at
		// its network error.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("Starting up is taking longer than usual. Please wait…", ShadowToast.getTextOfLatestToast());

		// A paused splash must not show the toast, so the count stays at the first start's one.
		start().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
