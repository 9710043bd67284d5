/*
 * Base of the app's screens. It records the time each screen is paused so the session can measure
 * inactivity, and it offers an error dialog that can close the screen once it is dismissed.
 */
package com.aldevex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.aldevex.user.SessionManager;

public class BaseActivity extends Activity
{
	@Override
	protected void onPause()
	{
		super.onPause();

		// The auto-logout measures from the last time a screen was left
		SessionManager.getInstance().setLastAccessTime(System.currentTimeMillis());
	}

	public void showErrorDialog(String message, boolean finish)
	{
		showErrorDialog("Error", message, finish);
	}

	// With finish, closing the dialog finishes the screen
	public void showErrorDialog(String title, String message, final boolean finish)
	{
		// The dismiss listener runs however the dialog closes, whether by the OK button or by
		// back, so the finish choice holds on every path.
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						if(finish)
							finish();
					}
				})
				.show();
	}
}
