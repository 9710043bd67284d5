/*
 * Shows a transition screen built from an MlsTransition parcel passed in the launching intent, and
 * reports through the activity result whether the user may carry on. onCreate finishes at once,
 * without a layout, when the extra is missing. Otherwise it fills in the title and message, shows
 * either the launch or the download button depending on whether com.aldevex.homespotter is
 * installed, and hides skip when the transition is forced. Skip and a non-forced back press return
 * RESULT_OK; a forced back press returns RESULT_CANCELED.
 */
package com.aldevex.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.aldevex.R;
import com.aldevex.models.MlsTransition;

public class MlsTransitionActivity extends BaseFragmentActivity
{
	MlsTransition mlsTransition;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The key must match the one the caller used when putting the parcel into the intent.
		mlsTransition = getIntent().getParcelableExtra("mlsTransitionObject");
		
		if(mlsTransition == null)
		{
			finish();
		}
		else
		{
			setContentView(R.layout.activity_mls_transition);
			
			TextView oldAppText = findViewById(R.id.old_app_text);
			if(oldAppText != null)
			{
				oldAppText.setText(Html.fromHtml("<b>The <i>Old</i><br/>Propertia App</b>"));
			}
			
			TextView hsAppText = findViewById(R.id.hs_app_text);
			if(hsAppText != null)
			{
				hsAppText.setText(Html.fromHtml("<b>The <i>New</i><br/>Nestview App</b>"));
			}
			
			TextView titleText = findViewById(R.id.title);
			if(titleText != null)
			{
				titleText.setText(mlsTransition.getTitle());
			}
			
			TextView messageText = findViewById(R.id.message);
			if(messageText != null)
			{
				messageText.setText(mlsTransition.getMessage());
			}
			
			
			// Checked once, so the launch and download buttons always show in opposition; both
			// open the same URL from the parcel.
			boolean isHomespotterInstalled = isPackageInstalled("com.aldevex.homespotter");
			
			View btnLaunch = findViewById(R.id.btn_launch_homespotter);
			if(btnLaunch != null)
			{
				btnLaunch.setVisibility(isHomespotterInstalled ? View.VISIBLE : View.GONE);
				btnLaunch.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mlsTransition.getUrl())));
					}
				});
			}
			
			View btnDownload = findViewById(R.id.btn_play_store);
			if(btnDownload != null)
			{
				btnDownload.setVisibility(isHomespotterInstalled ? View.GONE : View.VISIBLE);
				btnDownload.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mlsTransition.getUrl())));
					}
				});
			}
			
			View btnSkip = findViewById(R.id.btn_skip);
			if(btnSkip != null)
			{
				btnSkip.setVisibility(mlsTransition.isForce() ? View.GONE : View.VISIBLE);
				btnSkip.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The null check covers the case where onCreate finished early because the extra was
		// missing.
		if(mlsTransition != null && mlsTransition.isForce())
		{
			setResult(RESULT_CANCELED);
		}
		else
		{
			setResult(RESULT_OK);
		}
		
		super.onBackPressed();
	}
	
	boolean isPackageInstalled(String packagename) 
	{
	    PackageManager pm = getPackageManager();
	    try {
	        // Only the presence of the package matters; a missing package throws
	        // NameNotFoundException, which is mapped to false.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	}
}
