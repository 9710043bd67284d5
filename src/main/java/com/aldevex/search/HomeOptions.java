/*
 * Holds the enum that FilterCriteria stores as its location search type.
 */
package com.aldevex.search;

public class HomeOptions
{
	// Where a search is centred: LAST_MAP reopens the area the map last showed
	public enum SearchType { LAST_MAP }
}
