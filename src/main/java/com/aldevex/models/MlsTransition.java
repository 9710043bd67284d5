/*
 * Carries the notice shown to a user whose MLS is moving, as five read-only fields, and can be put
 * in a Parcel to pass between screens. writeToParcel and CREATOR have to write and read the fields
 * in the same order.
 */
package com.aldevex.models;

import android.os.Parcel;
import android.os.Parcelable;

// What the service tells a user whose MLS moves to the new app
public class MlsTransition implements Parcelable
{
	private final boolean show;
	private final boolean force;
	private final String title;
	private final String message;
	private final String url;

	public MlsTransition(boolean show, boolean force, String title, String message, String url)
	{
		this.show = show;
		this.force = force;
		this.title = title;
		this.message = message;
		this.url = url;
	}

	public boolean isShow()
	{
		return show;
	}

	public boolean isForce()
	{
		return force;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Booleans are written as ints, 1 for true, and read back as true only when the int is 1.
		dest.writeInt(show ? 1 : 0);
		dest.writeInt(force ? 1 : 0);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<MlsTransition> CREATOR = new Parcelable.Creator<MlsTransition>()
	{
		@Override
		public MlsTransition createFromParcel(Parcel in)
		{
			// Java evaluates arguments left to right, so the reads run in the order show, force,
			// title, message, url, matching writeToParcel; reordering the fields in only one place
			// garbles them.
			return new MlsTransition(in.readInt() == 1, in.readInt() == 1, in.readString(), in.readString(), in.readString());
		}

		@Override
		public MlsTransition[] newArray(int size)
		{
			return new MlsTransition[size];
		}
	};

	@Override
	public String toString()
	{
		// The message is left out of this text.
		return "MlsTransition{show=" + show + ", force=" + force + ", title=\"" + title + "\", url=" + url + "}";
	}
}
