/*
 * Base for the start-up tests. Before each test it reuses one stub server process for the whole
 * JVM, points the config's service addresses at it, turns off the first-use terms prompt and opens
 * the app's APP_PREFS preferences. Subclasses may call stubWith to serve altered data from a new
 * server and config to set any remote config value. They then call start to launch the splash and
 * let it run until idle, and inspect the outcome through next and dialog.
 */
package com.aldevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldevex.activities.SplashActivity;
import com.aldevex.config.RemoteConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// Starts the app as Launch does, against the stand-in services
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	/**
	 * A loopback address on port 1. Tests put it in a config address where that service's requests
	 * are expected to fail.
	 */
	static final String UNREACHABLE = "http://127.0.0.1:1/";
	/**
	 * Root of the shared stub server. It stays null until the first test starts the server, then
	 * persists for the rest of the JVM because it is static.
	 */
	private static String stub;

	protected SharedPreferences prefs;
	protected String root;

	@Before
	public void pointAtStub() throws Exception
	{
		// The server is started once per JVM. pointAt still runs for every test, so the four
		// addresses again lead to this shared server, and root records it for assertions.
		if(stub == null)
			stub = Launch.startStub(null);
		Launch.pointAt(root = stub);
		// Tests begin with the terms dialog off; asksForTheTermsOnFirstUse turns it back on.
		config("mraTermsOnFirstUse", false);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
	}

	// Points the app at a stand-in whose data.json has key replaced by the JSON value
	protected void stubWith(String key, String json) throws Exception
	{
		// Reads the default data from stubs/data.json relative to the working directory. A missing
		// file or invalid JSON throws.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
		// Wrapping the text as {"v": json} lets json be any JSON value. For example, "{}" or
		// "[...]" is parsed into a JSONObject or JSONArray before it replaces key.
		data.put(key, new JSONObject("{\"v\":" + json + "}").get("v"));
		File file = File.createTempFile("data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// Each call starts another server process on a new port and makes it root. The shared
		// server keeps running and is pointed at again by the next test's pointAtStub.
		Launch.pointAt(root = Launch.startStub(file.getPath()));
	}

	protected static void config(String key, Object value)
	{
		// Sets a remote config value directly. A null value is passed as is, as SignedInStartTest
		// does for mraAutoLogoutTime.
		RemoteConfig.getInstance().setValue(key, value);
	}

	// Launches the splash and runs until it waits or is done
	protected static ActivityController<SplashActivity> start() throws Exception
	{
		while(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// The loop above discards intents queued by earlier launches, so next() sees only this
		// launch's. setup runs create, start and resume with the launcher intent, and settle waits
		// for the background work.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, Launch.launcherIntent()).setup();
		Launch.settle();
		return splash;
	}

	protected static Intent next(Activity activity)
	{
		// Returns and consumes the next intent the activity started, or null. A second call yields
		// the following one.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static AlertDialog dialog()
	{
		// Returns the latest alert dialog recorded in this test, or null. A launch that shows no
		// dialog leaves the earlier one as the result.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
