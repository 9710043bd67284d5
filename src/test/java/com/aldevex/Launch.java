/*
 * Drives the app from outside. startStub runs the Python stub server and returns its root, pointAt
 * rewrites the config's service addresses to that root, and signedInBefore seeds preferences as a
 * past sign-in would. run keeps a stack of Screen records wrapping ActivityControllers and loops
 * over them: it settles the looper and background pool, prints changed text, follows started
 * activities, closes finishing screens with results for their callers, and presses requested
 * buttons. The tests also call settle after each click, and everything here is static, sharing
 * only RemoteConfig and Robolectric's global state.
 */
package com.aldevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.activities.SplashActivity;
import com.aldevex.config.RemoteConfig;

import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android's part in launching the app, played under Robolectric. Starts stubs/server.py,
 * points the config's addresses at it, launches SplashActivity as the launcher does, opens each screen
 * the app starts, presses the buttons named in -Dpress, and prints what the user would see.
 * Run: mvn -q test -Dtest=Launch [-Dusername=U -Dpassword=P] [-Dstubs.data=FILE] [-Dpress=Agree,Skip]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	/**
	 * Config keys whose values are service URLs. pointAt swaps only their scheme-and-host prefix.
	 */
	static final String[] ADDRESSES = { "mraWebServiceRoot", "mraMatrixApiRoot", "mraCheckForMessagesUrl", "EULA" };

	@Test
	public void start() throws Exception
	{
		// When set, stubs.data names a data file used in place of stubs/data.json.
		pointAt(startStub(System.getProperty("stubs.data")));

		String username = System.getProperty("username");
		// Without -Dusername nothing is saved, so the app starts as it would for someone who never
		// signed in.
		if(username != null)
			signedInBefore(username, System.getProperty("password", ""));

		String press = System.getProperty("press", "");
		// An empty -Dpress gives an empty queue, because splitting "" would yield one empty word.
		// "Agree,Skip" becomes [Agree, Skip].
		run(new ArrayDeque<>(press.isEmpty() ? List.of() : Arrays.asList(press.split(","))), System.out);
	}

	// Starts the stand-in services on a free port, with dataFile in place of stubs/data.json when given; returns their root
	public static String startStub(String dataFile) throws Exception
	{
		int port;
		// Binding port 0 lets the OS choose a free port. The socket is closed before the server
		// binds that port.
		try(ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}

		// Needs python3 on the PATH and the project root as working directory, since
		// stubs/server.py is a relative path.
		List<String> command = new ArrayList<>(List.of("python3", "stubs/server.py", String.valueOf(port)));
		if(dataFile != null)
			command.add(dataFile);
		new File("target").mkdirs();
		// Server output and errors are appended to target/stub.log, which grows across runs.
		final Process stub = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub.log"))).start();
		// The hook kills the server when the JVM exits. Nothing stops it earlier, so every
		// startStub call adds a process that lives until then.
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));

		// Polls up to 200 times at 50 ms, about ten seconds. The return inside try fires on the
		// first successful connect, and the socket closes on the way out.
		for(int i = 0; i < 200; i++)
		{
			try(Socket socket = new Socket("127.0.0.1", port))
			{
				return "http://127.0.0.1:" + port + "/";
			}
			catch(Exception notYet)
			{
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("stubs/server.py did not start; see target/stub.log");
	}

	// Points the four service addresses of the config at root, keeping their paths
	public static void pointAt(String root)
	{
		RemoteConfig config = RemoteConfig.getInstance();
		for(String key : ADDRESSES)
			config.setValue(key, config.getString(key).replaceFirst("^https?://[^/]+/", root));
	}

	// Saves what a user who signed in a minute ago left behind
	public static void signedInBefore(String username, String password)
	{
		// commit writes synchronously, so the splash reads these values on launch. The last access
		// time is one minute old; SignedInStartTest overwrites it to test the auto-logout.
		RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
				.putString("username", username)
				.putString("password", password)
				.putLong("lastAccessTime", System.currentTimeMillis() - 60000)
				.commit();
	}

	// Runs the main looper until no background task is left and nothing on it is due
	public static void settle() throws InterruptedException
	{
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Only AsyncTask's shared pool is watched. Work on other executors or threads is not
		// waited for.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 60000;
		// quiet counts consecutive passes with no running or queued task and an idle looper. Three
		// passes 10 ms apart catch a task that finishes and posts back to the main thread just
		// after a check.
		int quiet = 0;
		while(quiet < 3)
		{
			// idle runs the messages that are due now. Delayed ones stay queued, which is why
			// tests advance time with idleFor.
			main.idle();
			// Any busy check resets the count to 0, so new work restarts the three-pass wait.
			quiet = (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && main.isIdle()) ? quiet + 1 : 0;
			// The 60 s wall-clock limit makes a start that never quiets fail the test instead of
			// hanging.
			if(System.currentTimeMillis() > deadline)
				throw new IllegalStateException("the app kept working for a minute");
			Thread.sleep(10);
		}
	}

	public static Intent launcherIntent()
	{
		// Same action, category and component as a home-screen launch.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
	}

	/**
	 * One started activity in run's stack. caller is the screen that started it, and requestCode
	 * is the code it was started with (-1 for the splash). shown is the text last printed, so an
	 * unchanged screen prints nothing. stopped marks a screen that run already paused and stopped
	 * when it opened another.
	 */
	private static class Screen
	{
		final ActivityController<? extends Activity> controller;
		final Screen caller;
		final int requestCode;
		String shown = "";
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode)
		{
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	// Launches the app and plays the user's presses until it ends or waits for the user
	public static void run(Deque<String> presses, PrintStream out) throws Exception
	{
		// Used as a stack whose front is the top. The splash is pushed with no caller and code -1.
		Deque<Screen> screens = new ArrayDeque<>();
		screens.push(new Screen(Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup(), null, -1));
		// The last dialog printed, so a dialog that stays open across passes is printed once.
		Dialog printed = null;

		while(!screens.isEmpty())
		{
			// Each pass first lets the app finish what its last step started, then looks only at
			// the top screen.
			settle();
			Screen top = screens.peek();
			Activity activity = top.controller.get();
			String name = activity.getClass().getSimpleName();

			String shown = texts(activity.getWindow().getDecorView()).trim();
			// Texts are printed only when they differ from this screen's last print.
			if(!shown.equals(top.shown))
				out.println(name + " shows: " + (top.shown = shown));

			// Consumes the next started intent, so each one is handled once. Plain starts come
			// with code -1, which close treats as wanting no result.
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			if(started != null)
			{
				Intent intent = started.intent;
				// Explicit intents print the short class name; implicit ones print action and
				// data. Every extra follows on its own line.
				out.println(name + " opens: " + ((intent.getComponent() != null) ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData()) + extras(intent));
				// Only explicit intents get a new screen. An implicit one, such as a store link,
				// is printed and dropped.
				if(intent.getComponent() != null)
				{
					// The opener is paused and stopped before the new activity is built, and
					// stopped tells close not to stop it twice.
					top.controller.pause().stop();
					top.stopped = true;
					// asSubclass throws if the named class is not an Activity.
					Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					screens.push(new Screen(Robolectric.buildActivity(next, intent).setup(), top, started.requestCode));
				}
				// An activity that finishes right after starting another, like the splash, is
				// closed in the same pass. A result from the new screen then finds its caller gone
				// and is not delivered.
				if(activity.isFinishing())
					close(screens, top, out);
				// continue settles again before looking at the new top.
				continue;
			}

			if(activity.isFinishing())
			{
				close(screens, top, out);
				continue;
			}

			// The latest dialog counts only while it is showing; otherwise buttons are searched in
			// the activity's own window.
			Dialog dialog = ShadowDialog.getLatestDialog();
			View window = ((dialog != null) && dialog.isShowing()) ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
			if(window != activity.getWindow().getDecorView() && dialog != printed)
			{
				out.println("dialog: " + texts(window).trim());
				printed = dialog;
			}

			// peek keeps the word queued until its button is found, so an unmatched word is still
			// listed when the run stops.
			String word = presses.peek();
			Button button = (word == null) ? null : findButton(window, word);
			if(button != null)
			{
				out.println("press: " + presses.poll());
				button.performClick();
			}
			else if("Back".equals(word) && window == activity.getWindow().getDecorView())
			{
				// Back is pressed only when no dialog is showing. With a dialog open, Back is
				// treated like any unknown word and the run waits.
				out.println("press: " + presses.poll());
				activity.onBackPressed();
			}
			else
			{
				// Ends the run when nothing matches, listing the presses left. An empty queue just
				// means the app waits for input.
				out.println(name + " waits for the user" + (presses.isEmpty() ? "" : "; no button " + presses));
				break;
			}
		}
	}

	// Ends a finishing screen and hands its result to the screen that asked for it
	private static void close(Deque<Screen> screens, Screen screen, PrintStream out)
	{
		Activity activity = screen.controller.get();
		out.println(activity.getClass().getSimpleName() + " finishes");
		// Removes the screen wherever it sits, not only at the top. A screen already stopped for
		// another only needs destroy; a resumed one is paused and stopped first.
		screens.remove(screen);
		(screen.stopped ? screen.controller : screen.controller.pause().stop()).destroy();

		Screen caller = screen.caller;
		// Results go back only for codes of 0 or more, and only while the caller is still on the
		// stack.
		if((caller != null) && (screen.requestCode >= 0) && screens.contains(caller))
		{
			ShadowActivity result = shadowOf(activity);
			// Any code other than RESULT_OK prints as RESULT_CANCELED.
			out.println(activity.getClass().getSimpleName() + " hands back " + ((result.getResultCode() == Activity.RESULT_OK) ? "RESULT_OK" : "RESULT_CANCELED"));
			// restart brings the caller back to started, and receiveResult calls its
			// onActivityResult. The caller is resumed unless it finished while handling the
			// result, in which case the next pass closes it.
			caller.controller.restart();
			shadowOf(caller.controller.get()).receiveResult(screen.controller.getIntent(), result.getResultCode(), result.getResultIntent());
			if(!caller.controller.get().isFinishing())
				caller.controller.resume();
			caller.stopped = false;
		}
	}

	private static String extras(Intent intent)
	{
		Bundle extras = intent.getExtras();
		StringBuilder text = new StringBuilder();
		// No extras gives an empty string. Otherwise each key adds a line of the form "  extra key
		// = value".
		for(String key : (extras == null) ? List.<String>of() : extras.keySet())
			text.append("\n  extra ").append(key).append(" = ").append(extras.get(key));
		return text.toString();
	}

	// The texts of the views the user can see, WebView pages included
	static String texts(View view)
	{
		// Hidden views and everything beneath them are skipped. isShown also requires every
		// ancestor to be visible.
		if(!view.isShown())
			return "";
		// A WebView is shown by its last loaded URL, because its page text is not in the view
		// tree.
		if(view instanceof WebView)
			return "[page " + shadowOf((WebView) view).getLastLoadedUrl() + "] ";
		if(view instanceof TextView)
		{
			String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
			// Newlines become spaces. Buttons print as [Skip] and other text views in quotes, each
			// followed by a space; empty texts print nothing.
			return text.isEmpty() ? "" : ((view instanceof Button) ? "[" + text + "] " : "\"" + text + "\" ");
		}
		StringBuilder text = new StringBuilder();
		// Containers concatenate their children's texts depth-first, in child order.
		for(int i = 0; (view instanceof ViewGroup) && (i < ((ViewGroup) view).getChildCount()); i++)
			text.append(texts(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}

	static Button findButton(View view, String word)
	{
		// Matches a visible Button whose text equals word exactly, case included. The search is
		// depth-first and returns the first match.
		if((view instanceof Button) && view.isShown() && ((Button) view).getText().toString().equals(word))
			return (Button) view;
		for(int i = 0; (view instanceof ViewGroup) && (i < ((ViewGroup) view).getChildCount()); i++)
		{
			Button button = findButton(((ViewGroup) view).getChildAt(i), word);
			if(button != null)
				return button;
		}
		return null;
	}
}
