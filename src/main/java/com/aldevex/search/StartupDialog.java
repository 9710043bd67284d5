/*
 * Starts a PropertyDbUpdateWebService on the shared PropertyDatabase, using the listener set
 * beforehand, and cancels it on release.
 */
package com.aldevex.search;

import android.os.AsyncTask;

import com.aldevex.BaseApplication;
import com.aldevex.http.PropertyDbUpdateListener;
import com.aldevex.http.PropertyDbUpdateWebService;

// Runs the start's update of the app's listings for its listener
public class StartupDialog
{
	private PropertyDbUpdateListener listener;
	private PropertyDbUpdateWebService update;

	/**
	 * Must come before start; the task takes the listener it is given at start, so a later call
	 * doesn't reach a running update.
	 */
	public void setListener(PropertyDbUpdateListener listener)
	{
		this.listener = listener;
	}

	public void start()
	{
		update = new PropertyDbUpdateWebService(BaseApplication.getInstance().getPropertyDatabase(), listener);
		// An AsyncTask can run only once, so each start builds a new task and drops the reference
		// to the old one.
		update.execute();
	}

	// Cancels an update that is still running
	public void release()
	{
		// cancel(true) also interrupts the worker thread, and the listener then hears
		// onPropertyUpdateCancelled instead of a result.
		if((update != null) && (update.getStatus() != AsyncTask.Status.FINISHED))
			update.cancel(true);
	}
}
