/*
 * An immutable pair of a field name and a direction, Serializable because FilterCriteria holds a
 * list of them; toString gives, for example, "price ASCENDING".
 */
package com.aldevex.search;

import java.io.Serializable;

public class SortField implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum SortOrder { ASCENDING, DESCENDING }

	private final String name;
	private final SortOrder order;

	public SortField(String name, SortOrder order)
	{
		this.name = name;
		this.order = order;
	}

	@Override
	public String toString()
	{
		return name + " " + order;
	}
}
