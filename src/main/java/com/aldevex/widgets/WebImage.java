/*
 * Each setImageUrl call starts its own task on the shared thread pool to download and decode the
 * bitmap, then sets it on the main thread. A failed download, or data that can't be decoded,
 * leaves the current image in place.
 */
package com.aldevex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.aldevex.http.HttpRequest;

// An ImageView that shows an image from a URL, loaded off the main thread
public class WebImage extends ImageView
{
	private static final String TAG = WebImage.class.getSimpleName();

	public WebImage(Context context)
	{
		super(context);
	}

	public WebImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImageUrl(final String url)
	{
		// Earlier calls are not cancelled, so when several run at once, whichever finishes last
		// sets the image.
		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... params)
			{
				try
				{
					byte[] data = HttpRequest.fetch(url);
					// decodeByteArray returns null for data that isn't an image, and onPostExecute
					// then ignores it.
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				catch(Exception e)
				{
					Log.e(TAG, "Unable to load image " + url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				if(bitmap != null)
					setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
