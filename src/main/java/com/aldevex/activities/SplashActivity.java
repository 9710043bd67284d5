/*
 * Runs the app's startup screen: it records a device ID and app version, applies agent or default
 * branding, then starts a background load task. The task checks the network and the property
 * database, logs the user in, syncs the branded agent, checks MLS and office data, enforces auto
 * logout, and fetches an optional MLS transition notice or server message. The task's result
 * decides what follows: a message dialog, an error dialog, or a StartupDialog with this activity
 * as its listener. The property update callbacks drive the progress bar from 20 to 100, may show a
 * terms dialog, and then call proceedToApp. proceedToApp routes to the MLS transition screen
 * (request code 50) or to the property map, agent list or main menu, and then finishes this
 * activity.
 */
package com.aldevex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevex.R;
import com.aldevex.BaseApplication;
import com.aldevex.FilterCriteria;
import com.aldevex.config.RemoteConfig;
import com.aldevex.apis.matrix.MatrixHttpApi;
import com.aldevex.apis.matrix.MatrixSessionCache;
import com.aldevex.webservices.AgentManager;
import com.aldevex.webservices.LoginService;
import com.aldevex.auth.LogoutManager;
import com.aldevex.user.CredentialStore;
import com.aldevex.user.SessionManager;
import com.aldevex.http.PropertyDbUpdateListener;
import com.aldevex.http.PropertyDbUpdateWebService;
import com.aldevex.models.AgentInfo;
import com.aldevex.models.Login;
import com.aldevex.models.MlsTransition;
import com.aldevex.search.HomeOptions;
import com.aldevex.search.PropertyDatabase;
import com.aldevex.search.SortField;
import com.aldevex.search.StartupDialog;
import com.aldevex.util.MlsSwitcher;
import com.aldevex.util.StartupChecker;
import com.aldevex.widgets.WebImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements PropertyDbUpdateListener
{
	protected static final String TAG = SplashActivity.class.getSimpleName();

	protected BaseApplication	application;
	protected RemoteConfig		appConfig;
	protected SharedPreferences	prefs;
	protected StartupChecker	startupChecker;
	protected PropertyDatabase	propertyDb;
	/**
	 * Holds the current load task; onStop cancels it, onResume starts a new one when it is not
	 * running, and proceedToApp only launches a screen if it was not cancelled.
	 */
	protected AsyncTask<Void, Integer, String[]>	loadTask;
	protected ProgressBar	progressBar;
	protected TextView		progressText;
	protected long			startTime;
	/**
	 * When true, onPropertyUpdateComplete waits 5000 ms before calling proceedToApp and shows the
	 * initializing message; when false the post has no delay.
	 */
	protected boolean		delayAfterUpdate;
	/**
	 * Created only by showStartupFailure and released in onDestroy, which is why onDestroy checks
	 * it for null.
	 */
	protected StartupDialog	startupDialog;
	/**
	 * Written on the load task's background thread by fetchMlsTransition and read later on the UI
	 * thread by proceedToApp; a non-null value with isShow() true suppresses the server message
	 * dialog.
	 */
	protected MlsTransition mlsTransition;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		// In case files directory is unavailable or unable to be created
		if((getFilesDir() == null) || (getFilesDir().getAbsolutePath() == null))
		{
			// Returning here skips all initialization, so loadTask stays null and onResume will
			// never start a load for this instance.
			showErrorDialog(getString(R.string.unable_to_access_fs), true);
			return;
		}

		// Initialize resources
		application = (BaseApplication) getApplicationContext();
		propertyDb  = application.getPropertyDatabase();
		appConfig   = RemoteConfig.getInstance();
		startTime   = System.currentTimeMillis();
		prefs       = getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);

		// Runs synchronously on the UI thread before any loading, so deviceId and appVersion are
		// stored before the background task begins.
		saveDeviceInfo(application, prefs);

        progressBar  = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

		startupChecker = new StartupChecker(this);
		startupChecker.start();

		// Branding is applied before the load task starts, so the splash screen has its final
		// colors and logo while progress is shown.
		applyBranding();

		// Start the async load task
		startLoadTask();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Right after onCreate, execute has already set the status to RUNNING, so no second task
		// starts; after onStop cancels the task, or once it has finished, returning to the
		// activity starts a fresh load.
		if((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.RUNNING))
		{
			startLoadTask();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if(startupChecker != null)
			startupChecker.pause();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Cancelling with interruption means AsyncTask will not call onPostExecute, so no result
		// dialog appears after the activity stops; proceedToApp also checks this cancellation.
		if(loadTask != null)
			loadTask.cancel(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(startupDialog != null)
			startupDialog.release();
	}

	// Save the device ID and app version in the preferences
	protected void saveDeviceInfo(BaseApplication application, SharedPreferences prefs)
	{
		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			// A stored ID is reused, so the ID stays stable across launches once one is saved.
			String deviceId = prefs.getString("deviceId", "");
			// If there is no stored device ID (or it is all zeros), retrieve the device ID from the
			// TelephonyManager. It may still come out as null if there's no phone, and a UUID will be generated.
			if(!isNonZeroId(deviceId))
			{
				try
				{
					deviceId = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				}
				catch(Exception ex)
				{
					Log.d(TAG, "Unable to determine device ID from TelephonyManager", ex);
				}
			}

			// This runs whether the telephony lookup was skipped, failed or returned null or
			// zeros, so a random upper-case UUID is the final fallback.
			if(!isNonZeroId(deviceId))
				deviceId = UUID.randomUUID().toString().toUpperCase();

			// The ID is written back even when it was already stored; this is harmless and keeps
			// the generated UUID from changing on the next launch.
			editor.putString("deviceId", deviceId);
			try
			{
				PackageInfo info = getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_META_DATA);
				editor.putString("appVersion", info.versionName);
			}
			catch(Exception e)
			{
				// If the package info lookup fails, the version defaults to "1.0" so appVersion is
				// always present after this method.
				editor.putString("appVersion", "1.0");
			}
			// commit writes synchronously, so the values are on disk before loading continues; any
			// failure in the outer block is only logged.
			editor.commit();
		}
		catch(Exception e)
		{
			Log.e(TAG, "Unable to get application version", e);
		}
	}

	private static boolean isNonZeroId(String deviceId)
	{
		// Treats null, an empty string, or a string made only of zeros (for example
		// "000000000000000") as no ID; "0A1" contains a non-zero character and counts as valid.
		return deviceId != null && !Pattern.compile("^0*$").matcher(deviceId).matches();
	}

	protected void applyBranding()
	{
		// If using agent branding
		if(appConfig.getBoolean("mraSplashUseAgentBranding") && (prefs.getString("agentId", null) != null))
		{
			// Agent branding needs both the config flag and a stored agentId; if either is
			// missing, default branding is used.
			applyAgentBranding();
		}
		// Apply standard branding if not using agent branding or if there is no agent ID in preferences
		else
		{
			applyDefaultBranding();
		}
	}

	protected void applyDefaultBranding()
	{
		// Attempt to customize background imageView
		try
		{
			View background = findViewById(R.id.splash_background);
			// getResourceId returning 0 means no image is configured, so the background keeps its
			// layout image.
			int imageId = appConfig.getResourceId("mraSplashBackground");

			if(background != null)
			{
				if(imageId != 0)
				{
					if(background instanceof ImageView)
						((ImageView)background).setImageResource(imageId);
					else
						background.setBackgroundResource(imageId);
				}

				// The background color is applied after the image resource, so if both are
				// configured, the color call runs last.
				if(appConfig.hasValue("mraSplashBackgroundColor"))
					background.setBackgroundColor(appConfig.getInt("mraSplashBackgroundColor"));
			}
		}
		catch(NoSuchFieldError e) {}

		// Attempt to customize logo imageView
		try
		{
			// getIdentifier returns 0 when no view with that name exists, so apps whose layout has
			// no splash_logo skip this block without an exception.
			int logoId = getResources().getIdentifier("splash_logo", "id", appConfig.getPackageName());
			ImageView logo = (logoId != 0) ? findViewById(logoId) : null;
			int imageId = appConfig.getResourceId("mraSplashLogo");

			if(logo != null)
			{
				if(imageId != 0)
					logo.setImageResource(imageId);

				if(appConfig.hasValue("mraSplashLogoBackground"))
					logo.setBackgroundColor(appConfig.getInt("mraSplashLogoBackground"));
			}
		}
		catch(NoSuchFieldError e) {}

		// Attempt to customize low resolution logo imageView
		try
		{
			int logoId = getResources().getIdentifier("splash_logo_low", "id", appConfig.getPackageName());
			ImageView logo = (logoId != 0) ? findViewById(logoId) : null;
			int imageId = appConfig.getResourceId("mraSplashLogoLow");

			if(logo != null)
			{
				if(imageId != 0)
					logo.setImageResource(imageId);

					if(appConfig.hasValue("mraSplashLogoBackground"))
						logo.setBackgroundColor(appConfig.getInt("mraSplashLogoBackground"));
			}
		}
		catch(NoSuchFieldError e) {}

		// Attempt to customize progress text
		try
		{
			// Each customization has its own try block, so a NoSuchFieldError for one resource
			// skips only that step and the others still apply.
			TextView progressText = findViewById(R.id.progress_text);
			if(progressText != null)
				progressText.setTextColor(appConfig.getColor("progressTextColor"));
		}
		catch(NoSuchFieldError e) {}
	}

	protected void applyAgentBranding()
	{
		String backgroundColor = prefs.getString("agentBackgroundColor", "");
		String textColor = prefs.getString("agentTextColor", "");

		try
		{
			// Color.parseColor throws IllegalArgumentException on an empty or malformed string;
			// parsing both colors first means a missing agent color falls back to default branding
			// before any view is changed.
			int backColor = Color.parseColor(backgroundColor);
			int foreColor = Color.parseColor(textColor);

			View background = findViewById(R.id.splash_background);
			if(background != null)
				background.setBackgroundColor(backColor);

			TextView progressText = findViewById(R.id.progress_text);
			if(progressText != null)
				progressText.setTextColor(foreColor);

			// The agent logo view stays hidden unless a logo URL is stored, so an empty URL leaves
			// only the colors applied.
			String logoUrl = prefs.getString("agentLogo", "");
			WebImage agentLogo = findViewById(R.id.agent_splash_logo);
			if(agentLogo != null && !TextUtils.isEmpty(logoUrl))
			{
				agentLogo.setImageUrl(logoUrl);
				agentLogo.setVisibility(View.VISIBLE);
			}

			int logoId = getResources().getIdentifier("splash_logo", "id", appConfig.getPackageName());
			ImageView logo = (logoId != 0) ? findViewById(logoId) : null;
			if(logo != null)
			{
				// The default logo is cleared so it does not show next to the agent's logo.
				logo.setImageDrawable(null);
				logo.setBackgroundDrawable(null);
			}
		}
		catch(Exception e)
		{
			// Any failure during agent branding falls back to the full default branding.
			applyDefaultBranding();
		}
	}

	/*
	 * -----------------------------------------------------------------
	 * LOAD TASK
	 * -----------------------------------------------------------------
	 */

	protected void startLoadTask()
	{
		// The task returns null on success or a two-element {title, message} array on a failure
		// that must stop startup; anything that should show a dialog is built in the background
		// and shown later in onPostExecute on the UI thread.
		loadTask = new AsyncTask<Void, Integer, String[]>()
		{
			// Alert Dialog Builder is used here so we don't create a dialog on a background thread
			AlertDialog.Builder dialogBuilder = null;

			@Override
			protected String[] doInBackground(Void... params)
			{
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(String[] result)
			{
				showResult(result);
			}

			@Override
			public void onProgressUpdate(Integer... progress)
			{
				updateProgress(progress);
			}

			protected String[] loadInBackground(Void... params)
			{
				// Checks run in order from cheapest to most expensive, and the first failure
				// returns immediately, so later network work is skipped when there is no
				// connection or storage.
				String errorTitle   = "Error";

				// Perform checks that should exit out of the activity immediately

				if(!isNetworkConnected())
				{
					String message = getString(R.string.unable_to_access_network);
					// Returning here leaves dialogBuilder null, so showResult shows this error.
					return new String[] { "Connection Error", message };
				}

				// If database unable to be opened, then prevent from continuing
				if(!openPropertyDb())
				{
					String message = getString(R.string.unable_to_access_fs);
					return new String[] { errorTitle, message };
				}

				// If there are extra error messages, prevent from continuing

				String extraMessage = getExtraErrorMessage();
				if(extraMessage != null)
					return new String[] { errorTitle, extraMessage };

				// Perform login and other checks

				loginUser();

				// The load phase uses progress 0–20 in steps of 4; onPropertyUpdateProgress maps
				// the property update into the remaining 20–100.
				publishProgress(4);

				// In agent-access-only mode both login and agent sync are skipped; loginUser also
				// checks this flag itself.
				if(!appConfig.getBoolean("mraAgentAccessOnly"))
				{
					syncAgent();
				}

				publishProgress(8);

				// Don't continue if unable to check MLS switching
				if(!checkMlsSwitching())
				{
					// A failure here stops startup with an error dialog; auto logout and the
					// message fetch never run.
					String message = "There was a problem retrieving the MLS data or the Office data. Please try again in a little while.";
					return new String[] { errorTitle, message };
				}

				publishProgress(12);

				checkAutoLogout();

				publishProgress(16);

				// Execute extra callback if defined
				onLoadComplete();

				// Twenty marks the end of this task's share of the progress bar.
				publishProgress(20);

				// Check for message dialog
				mlsTransition = fetchMlsTransition();
				// since mlsTransition should override a message dialog if both exist, skip message fetch if it exists
				if(mlsTransition == null || !mlsTransition.isShow()) { dialogBuilder = fetchMessageDialog(); }

				// A null result with no dialog builder makes showResult call showStartupFailure.
				return null;
			}

			public void updateProgress(Integer... progress)
			{
				progressBar.setProgress(progress[0]);
			}

			protected void showResult(String[] result)
			{
				// Order of priority: a server message dialog wins, then an error result, and only
				// otherwise is the StartupDialog started; an early error return always leaves
				// dialogBuilder null, so errors are never hidden.
				if(dialogBuilder != null)
				{
					dialogBuilder.show();
				}
				else if(result != null)
				{
					showErrorDialog(result[0], result[1], true);
				}
				else
				{
					showStartupFailure();
				}
			}
		};

		loadTask.execute();
	}

	protected boolean openPropertyDb()
	{
		boolean success = false;
		try
		{
			// Runs on the background thread; an IOException is logged and reported as false so the
			// task can return the file system error.
			propertyDb.open();
			success = true;
		}
		catch(IOException e)
		{
			Log.e(TAG, "Unable to open property database", e);
		}

		return success;
	}

	protected void loginUser()
	{
		if(appConfig.getBoolean("mraAgentAccessOnly"))
			return;

		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");
		SharedPreferences.Editor editor = prefs.edit();
		// With no stored username nothing changes, so a previous loggedIn value remains.
		if(!TextUtils.isEmpty(username))
		{
			Login login = new LoginService().login(username, password, this);
			// Only an exact "success" status counts as logged in; a null login or null status
			// takes the failure branch.
			if((login != null) && (login.getStatus() != null) && (login.getStatus().equals("success")))
			{
				CredentialStore.Credentials.username.store(username);
				CredentialStore.Credentials.password.store(password);
				editor.putString("fullname", login.getName());
				editor.putBoolean("vowRegistration", login.isVowRegistered());
				editor.putBoolean("loggedIn", true);

				// The agent ID from the login is stored only when brand update checking is enabled
				// and the ID is non-empty; syncAgent reads it right after this method.
				if(appConfig.getBoolean("mraCheckForBrandUpdate") && !TextUtils.isEmpty(login.getAgentId()))
					editor.putString("agentId", login.getAgentId());

				// apply writes asynchronously, but it updates the in-memory preferences at once,
				// so the following reads in syncAgent see the new agentId.
				editor.apply();

				// Load favorites into session manager
				saveFavorites(login);
			}
			else
			{
				// A failed login marks the user as logged out and drops favorites, so no favorites
				// from an earlier session remain.
				editor.putBoolean("loggedIn", false);
				editor.apply();

				// Clear favorites in session manager
				SessionManager.getInstance().clearFavorites();
			}
		}
	}

	public MlsTransition fetchMlsTransition()
	{
		// Whether a particular companion package is installed is sent to the server as 1 or 0.
		boolean hsAlreadyInstalled = isPackageInstalled("com.aldevex.homespotter");
		String username = prefs.getString("username", "");

		// The username is URI-encoded so spaces or symbols cannot break the query string.
		String mlsTransitionUrl = appConfig.getString("mraWebServiceRoot") + "info/mlsappcutover/mlslink?username="+Uri.encode(username);

		String urlStr = mlsTransitionUrl + "&homespotter_already_installed=" + ((hsAlreadyInstalled) ? 1 : 0);

		if(!TextUtils.isEmpty(urlStr))
		{
			HttpURLConnection conn = null;
			try
			{
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				// The read timeout is 10 s and the connect timeout is 15 s, so a stalled server
				// can delay this background step by at most about 25 s per stage.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				appConfig.addRequestHeaders(conn);

				InputStream stream = conn.getInputStream();
				// For error statuses HttpURLConnection already throws from getInputStream, so the
				// status check catches remaining non-2xx codes; for example 204 gives 2 and
				// passes, while 404 gives 4 and fails.
				int responseCode   = conn.getResponseCode();

				// If response is not OK, throw
				if((responseCode / 100) != 2)
					throw new IOException("Non-200 response code from server");

				// Write response to byte array output stream
				byte[] buffer = new byte[4096];
				int length = -1;
				ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
				// Reads until read returns -1 at end of stream, collecting the whole body before
				// parsing.
				while((length = stream.read(buffer)) > 0)
					contentBuffer.write(buffer, 0, length);

				// If there is a response, treat as JSON and process
				if(contentBuffer.size() > 0)
				{
					String responseStr = new String(contentBuffer.toByteArray(), "UTF-8").trim();

					if(TextUtils.isEmpty(responseStr))
						throw new IOException("Web service did not return any JSON data");

					JSONObject jsonObj = new JSONObject(responseStr);

					// Only an integer value of exactly 1 turns a flag on; a missing key, 0 or any
					// other number leaves it false.
					boolean show = (jsonObj.optInt("show", 0) == 1) ? true : false;
					boolean force = (jsonObj.optInt("force", 0) == 1) ? true : false;
					String title = jsonObj.optString("title", "");
					String message = jsonObj.optString("message", "");
					String linkUrl = jsonObj.optString("url", "");

					// An empty body falls through to return null, just like an IO or JSON error.
					return new MlsTransition(show, force, title, message, linkUrl);
				}
			}
			catch(IOException | JSONException e)
			{
				// Errors are only printed, and null is returned, so a failed fetch never blocks
				// startup and lets fetchMessageDialog run.
				e.printStackTrace();
			}
			finally
			{
				// disconnect runs on every path, including the early return inside the try block.
				if(conn != null) { conn.disconnect(); }
			}
		}

		return null;
	}

	private boolean isPackageInstalled(String packagename)
	{
		PackageManager pm = getPackageManager();
		try
		{
			// NameNotFoundException is the only signal used; any successful lookup counts as
			// installed.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}

		return true;
	}

	protected AlertDialog.Builder fetchMessageDialog()
	{
		// An empty or missing URL means the message check is disabled and null is returned without
		// any network call.
		String urlStr = appConfig.getString("mraCheckForMessagesUrl");

		if(!TextUtils.isEmpty(urlStr))
		{
			HttpURLConnection conn = null;
			try
			{
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				appConfig.addRequestHeaders(conn);

				InputStream stream = conn.getInputStream();
				int responseCode   = conn.getResponseCode();

				// If response is not OK, throw
				if((responseCode / 100) != 2)
					throw new IOException("Non-200 response code from server");

				// Write response to byte array output stream
				byte[] buffer = new byte[4096];
				int length = -1;
				ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
				while((length = stream.read(buffer)) > 0)
					contentBuffer.write(buffer, 0, length);

				// If there is a response, treat as JSON and process
				if(contentBuffer.size() > 0)
				{
					String responseStr = new String(contentBuffer.toByteArray(), "UTF-8").trim();

					if(TextUtils.isEmpty(responseStr))
						throw new IOException("Web service did not return any JSON data");

					JSONObject jsonObj   = new JSONObject(responseStr);
					// getJSONArray throws JSONException if "messages" is absent, which is caught
					// below and yields null; an empty array also yields null.
					JSONArray messages   = jsonObj.getJSONArray("messages");

					// Only the first message is used
					if(messages.length() > 0)
					{
						JSONObject msgObj   = messages.getJSONObject(0);
						// isNull is checked first so a JSON null becomes a Java null rather than
						// the text "null".
						String title        = (msgObj.isNull("title")) ? null : msgObj.optString("title");
						String message      = (msgObj.isNull("message")) ? null : msgObj.optString("message");
						String okUrl        = (msgObj.isNull("okurl")) ? null : msgObj.optString("okurl");
						String okButton     = (msgObj.isNull("okbutton")) ? null : msgObj.optString("okbutton");
						String cancelButton = (msgObj.isNull("cancelbutton")) ? null : msgObj.optString("cancelbutton");

						// Returns a builder rather than a dialog because this runs on the
						// background thread; showResult shows it on the UI thread.
						return buildMessageDialog(title, message, okUrl, okButton, cancelButton);
					}
				}
			}
			catch(IOException | JSONException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(conn != null) { conn.disconnect(); }
			}
		}

		return null;
	}

	protected AlertDialog.Builder buildMessageDialog(String title, String message, final String okUrl, String okButton, String cancelButton)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if(!TextUtils.isEmpty(title))
			builder.setTitle(title);

		if(!TextUtils.isEmpty(message))
			builder.setMessage(message);

		if(!TextUtils.isEmpty(okButton))
		{
			builder.setPositiveButton(okButton, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// okUrl is captured as final; choosing OK opens it with ACTION_VIEW and does
					// not continue startup from this dialog.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(okUrl));
					startActivity(intent);
				}
			});
		}

		if(!TextUtils.isEmpty(cancelButton))
		{
			builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancelling the message continues startup through the StartupDialog, the same
					// path as a load with no dialog.
					showStartupFailure();
				}
			});
		}
		else
		{
			// Without a cancel button the dialog cannot be dismissed with Back, so the user has to
			// press OK if that button is present.
			builder.setCancelable(false);
		}

		return builder;
	}

	protected void saveFavorites(Login login)
	{
		SessionManager session = SessionManager.getInstance();
		// Favorites are cleared before adding, so the session holds exactly the login's list, and
		// nothing when getFavorites is null.
		session.clearFavorites();

		if(login.getFavorites() != null)
		{
			for(String id : login.getFavorites())
				session.addFavorite(id);
		}
	}

	protected void syncAgent()
	{
		// "0" is the default and means no agent is stored.
		String agentId = prefs.getString("agentId", "0");
		AgentManager agentManager = new AgentManager();
		boolean agentEnabled;

		if(!agentId.equals("0"))
		{
			// With a stored agent, the enabled flag comes from the AgentManager lookup instead of
			// from preferences.
			agentEnabled = agentManager.getAgent(agentId).isAgentEnabled();
		}
		else
		{
			try
			{
				agentEnabled = prefs.getBoolean("agentEnabled", false);
			}
			catch(ClassCastException ex)
			{
				// The agentEnabled preference may be stored as a boolean or as a string; the
				// string form counts only "1" as enabled.
				agentEnabled = "1".equals(prefs.getString("agentEnabled", "0"));
			}
		}

		if(!agentId.equals("0"))
		{
			try
			{
				// Errors while saving or deleting the branded agent are logged and do not stop
				// startup.
				agentManager.saveBrandedAgentId(agentId);
			}
			catch(Exception e)
			{
				Log.e(TAG, "Error saving branded agent ID", e);
			}
		}

		if(!agentEnabled)
		{
			try
			{
				// A disabled agent, or no agent with agentEnabled unset, removes the branded
				// agent.
				agentManager.deleteBrandedAgent();
			}
			catch(Exception e)
			{
				Log.e(TAG, "Error deleting branded agent");
			}
		}
	}

	protected boolean checkMlsSwitching()
	{
		// We only need to check if MLS switching is enabled
		if(appConfig.getBoolean("mraMlsSwitchingEnabled"))
		{
			// Obtain the MLS switcher instance and check if the MLS and office data can be retrieved
			MlsSwitcher switcher = MlsSwitcher.getInstance();
			// Short-circuit order: office data is fetched only after the MLS data succeeds, and
			// either failure returns false.
			if(!switcher.fetchMlsData() || !switcher.fetchOfficeData(null))
				return false;
		}
		return true;
	}

	protected String getExtraErrorMessage()
	{
		// Returns null so startup always continues; a subclass can return text here to stop
		// loading with that message as the error.
		return null;
	}

	protected void checkAutoLogout()
	{
		if(appConfig.hasValue("mraAutoLogoutTime"))
		{
			// Hours from config become milliseconds, defaulting to 6.0 hours; for example 1.5
			// gives 3,600,000 × 1.5 = 5,400,000 ms.
			long autoLogoutMillis = (long) (DateUtils.HOUR_IN_MILLIS * appConfig.getDouble("mraAutoLogoutTime", 6.0));

			// A session whose last access is older than that window is logged out; otherwise the
			// Matrix agent info is checked.
			if(LogoutManager.getInstance().getSession().getLastAccessTime() < (System.currentTimeMillis() - autoLogoutMillis))
			{
				LogoutManager.getInstance().logout();
			}
			else if(appConfig.getString("mraMatrixApiRoot") != null)
			{
				String username = prefs.getString("username", "");
				String password = prefs.getString("password", "");
				boolean retrying = true;
				AgentInfo agentInfo = null;
				String[] agentWebSvcUrls = null;
				int retries = 5;
				// Each failed attempt, whether it threw or returned null values, uses up one of 5
				// retries.
				int lastSuccessRet = -1;

				// Loop until success or until out of retries
				while(retrying && (retries != 0))
				{
					// For example, two attempts that throw take retries from 5 to 3, and a third
					// that returns both values ends the loop with no logout.
					if(lastSuccessRet != retries)
					{
						try
						{
							MatrixHttpApi httpApi = new MatrixHttpApi();
							agentInfo = httpApi.getAgentInfo(username, password);
							agentWebSvcUrls = MatrixSessionCache.getInstance().getWebServiceUrls();
							lastSuccessRet = retries;
						}
						catch(Exception e)
						{
							retries--;
							e.printStackTrace();
						}
					}

					// When a call returns without throwing but with missing data, lastSuccessRet
					// equals retries; decrementing retries makes the next pass try again.
					if((agentInfo != null) && (agentWebSvcUrls != null))
						retrying = false;
					else if(lastSuccessRet == retries)
						retries--;
				}

				// Reaching zero means all five attempts failed, so the user is logged out.
				if(retries == 0)
					LogoutManager.getInstance().logout();
			}
		}
	}

	protected void onLoadComplete()
	{
		// Does nothing here; it is the hook that loadInBackground calls on the background thread
		// after the checks succeed.
		return;
	}

	protected void showStartupFailure()
	{
		// A new dialog is created on every call with this activity as its listener; onDestroy
		// releases the most recent one.
		startupDialog = new StartupDialog();
		startupDialog.setListener(this);
		startupDialog.start();
	}

	/*
	 * -----------------------------------------------------------------
	 * PROPERTY DB UPDATE LISTENER
	 * -----------------------------------------------------------------
	 */
	@Override
	public void onPropertyUpdateProgress(String progressMessage, double progress)
	{
		// Maps update progress 0.0–1.0 into the bar's 20–100 range; for example 0.5 gives 40 + 20
		// = 60.
		progressBar.setProgress(((int)(progress * 80)) + 20);
		progressText.setText(progressMessage);
	}

	@Override
	public void onPropertyUpdateComplete(PropertyDbUpdateWebService.UpdateStatus status)
	{
		progressBar.setProgress(100);

		// If a delay is requested, wait 5 seconds before continuing
		long delay = (delayAfterUpdate) ? 5000 : 0;
		// The same runnable serves both delays, so the terms path and the no-terms path both end
		// in proceedToApp.
		final Runnable proceedRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				proceedToApp();
			}
		};

		if(delay > 0)
			progressText.setText(getString(R.string.initializing_progress_message));

		// The terms dialog shows only when terms-on-first-use is enabled and acceptance has not
		// yet been saved.
		boolean termsAccepted = prefs.getBoolean("termsOfUseAccepted", false);
		if(appConfig.getBoolean("mraTermsOnFirstUse") && !termsAccepted)
		{
			View v = LayoutInflater.from(this).inflate(R.layout.web, null, false);

			if(v != null)
			{
				v.findViewById(R.id.progress_bar).setVisibility(View.GONE);
				((WebView) v.findViewById(R.id.web_view)).loadUrl(appConfig.getString("EULA"));
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Terms of Use").setView(v)
					.setNeutralButton("Agree", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Acceptance is committed synchronously so it is saved before
							// proceedToApp finishes this activity, and it then proceeds without
							// the update delay.
							prefs.edit().putBoolean("termsOfUseAccepted", true).commit();
							proceedToApp();
						}
					})
					.setNegativeButton("Disagree", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					}).create();

			builder.show();
		}
		else
		{
			// The Handler is created on the UI thread, so proceedToApp runs there after 0 or 5000
			// ms.
			new Handler().postDelayed(proceedRunnable, delay);
		}
	}

	@Override
	public void onPropertyUpdateCancelled()
	{
		// Do nothing, do not continue loading the app
	}

	@Override
	public void onPropertyUpdateError(Exception e)
	{
		// On error the bar is filled and the message shown, but proceedToApp is not called, so the
		// app stays on the splash screen.
		progressBar.setProgress(100);
		progressText.setText(e.getMessage());
	}

	protected void proceedToApp()
	{
		// A cancelled load task skips every launch, but the activity still finishes.
		if(!loadTask.isCancelled())
		{
			if (mlsTransition != null && mlsTransition.isShow()) {
				Intent intent = new Intent(this, MlsTransitionActivity.class);
				intent.putExtra("mlsTransitionObject", mlsTransition);
				// Request code 50 is matched in onActivityResult, which launches the property map
				// on RESULT_OK; returning here keeps this activity open until that result arrives.
				startActivityForResult(intent, 50);
				return;
			} else {
				try
				{
					// The property map wins when the application starts with it or the interface
					// version is 2; otherwise agent ID "0" selects launchAgentList and any other
					// ID selects the main menu.
					String agentId = prefs.getString("agentId", "0");

					// Launch the next screen based on the interface version.
					if(application.startsWithPropertyMap() || (appConfig.getInt("mraAppInterfaceVersion") == 2))
					{
						launchPropertyMap();
					}
					else if(agentId.equals("0"))
					{
						launchAgentList();
					}
					else
					{
						launchMainMenu();
					}
				}
				catch(ClassNotFoundException e)
				{
					Log.e(TAG, "Could not find main activity class", e);
				}
			}
		}
		finish();
	}

	protected void launchPropertyMap() throws ClassNotFoundException
	{
		BaseApplication app = ((BaseApplication) getApplicationContext());
		RemoteConfig appConfig = RemoteConfig.getInstance();
		Intent propertyMapIntent = null;

		// For interface version 2, zoom enhancements take precedence over MLS switching; any other
		// version uses the plain property map activity.
		if(appConfig.getInt("mraAppInterfaceVersion") == 2)
		{
			if(appConfig.getBoolean("mraEnableZoomLevelEnhancements"))
			{
				propertyMapIntent = new Intent(getApplicationContext(), app.getActivityClass("activities.PropertyMapEnhancedActivity"));
			}
			else if(appConfig.getBoolean("mraMlsSwitchingEnabled"))
			{
				propertyMapIntent = new Intent(getApplicationContext(), app.getActivityClass("activities.PropertyMapMlsSwitcherActivity"));
			}
			else
			{
				propertyMapIntent = new Intent(getApplicationContext(), app.getActivityClass("activities.PropertyMapMayflowerActivity"));
			}
		}
		else
		{
			propertyMapIntent = new Intent(getApplicationContext(), app.getActivityClass("activities.PropertyMapActivity"));
		}

		FilterCriteria filterCriteria;
		// Saved criteria are reused; new ones get default values, a descending Price sort and an
		// empty search category.
		if(app.hasSavedFilterCriteria())
		{
			filterCriteria = app.getSavedFilterCriteria();
		}
		else
		{
			filterCriteria = FilterCriteria.createDynamicFilterCriteria();
			filterCriteria.setDefaultValues();
			filterCriteria.addSortField("Price", SortField.SortOrder.DESCENDING);
			filterCriteria.setSearchCategory("");
		}
		// The location search type is forced to LAST_MAP for both saved and new criteria.
		filterCriteria.setLocationSearchType(HomeOptions.SearchType.LAST_MAP);

		propertyMapIntent.putExtra("com.aldevex.FILTER_CRITERIA", filterCriteria);
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the target.
		propertyMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(propertyMapIntent);
	}

	protected void launchMainMenu() throws ClassNotFoundException
	{
		Intent mainMenuIntent = new Intent(getApplicationContext(), application.getActivityClass("activities.MainMenuActivity"));
		mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainMenuIntent);
	}

	protected void launchAgentList() throws ClassNotFoundException
	{
		// With agentListFirst off, a user with no agent goes to the main menu, the same screen
		// launchMainMenu opens.
		String className = appConfig.getBoolean("mraAgentListFirst") ? "activities.AgentListActivity" : "activities.MainMenuActivity";
		Intent agentListIntent = new Intent(getApplicationContext(), application.getActivityClass(className));
		agentListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(agentListIntent);
	}

	private boolean isNetworkConnected()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as not
		// connected.
		return (networkInfo != null && networkInfo.isConnected());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 50)
		{
			// Only RESULT_OK from the MLS transition screen launches the property map; any other
			// result just finishes this activity.
			if(resultCode == RESULT_OK)
			{
				try {
					launchPropertyMap();
				} catch(ClassNotFoundException e) {
					Log.e(TAG, "Could not find main activity class", e);
				}
			}
			this.finish();
		}
	}
}
