/*
 * Callbacks for PropertyDbUpdateWebService, where each update ends with exactly one call:
 * complete, cancelled or error.
 */
package com.aldevex.http;

// Hears how an update of the listings goes; every call comes on the main thread
public interface PropertyDbUpdateListener
{
	// progress runs from 0 to 1
	void onPropertyUpdateProgress(String progressMessage, double progress);

	void onPropertyUpdateComplete(PropertyDbUpdateWebService.UpdateStatus status);

	void onPropertyUpdateCancelled();

	void onPropertyUpdateError(Exception e);
}
