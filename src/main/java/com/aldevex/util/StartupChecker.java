/*
 * Shows a toast once if CHECK_DELAY_MILLIS passes after start without a call to pause, unless the
 * activity is finishing by then.
 */
package com.aldevex.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// Tells the user when the start takes longer than usual
public class StartupChecker
{
	public static final long CHECK_DELAY_MILLIS = 30000;

	private final Activity activity;
	/**
	 * Bound to the main looper, so the toast is made on the UI thread whichever thread calls
	 * start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable check = new Runnable()
	{
		@Override
		public void run()
		{
			if(!activity.isFinishing())
				Toast.makeText(activity, "Starting up is taking longer than usual. Please wait…", Toast.LENGTH_LONG).show();
		}
	};

	public StartupChecker(Activity activity)
	{
		this.activity = activity;
	}

	public void start()
	{
		// Calling start twice posts two checks, and the single removeCallbacks in pause clears
		// both.
		handler.postDelayed(check, CHECK_DELAY_MILLIS);
	}

	public void pause()
	{
		handler.removeCallbacks(check);
	}
}
