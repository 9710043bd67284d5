/*
 * Holds the sort order, category and location type of a property search in a Serializable form, so
 * it can be written to a file and passed between screens. The dynamic flag is set only by the
 * factory method, and setDefaultValues leaves it as it is.
 */
package com.aldevex;

import com.aldevex.search.HomeOptions;
import com.aldevex.search.SortField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// The search that the property map shows; handed between screens as an Intent extra.
public class FilterCriteria implements Serializable
{
	/**
	 * Pinned so the stream's class version stays the same; changing it makes saved criteria
	 * unreadable, and getSavedFilterCriteria then returns null.
	 */
	private static final long serialVersionUID = 1L;

	private boolean dynamic;
	/**
	 * Final and only cleared, never replaced; SortField must stay Serializable for the whole
	 * criteria object to serialize.
	 */
	private final List<SortField> sortFields = new ArrayList<>();
	private String searchCategory;
	private HomeOptions.SearchType locationSearchType;

	// Criteria that follow the map rather than a fixed saved search
	public static FilterCriteria createDynamicFilterCriteria()
	{
		FilterCriteria criteria = new FilterCriteria();
		criteria.dynamic = true;
		return criteria;
	}

	/**
	 * Clears the sort, category and location, but keeps the dynamic flag as it was.
	 */
	public void setDefaultValues()
	{
		sortFields.clear();
		searchCategory = null;
		locationSearchType = null;
	}

	public void addSortField(String name, SortField.SortOrder order)
	{
		sortFields.add(new SortField(name, order));
	}

	public void setSearchCategory(String searchCategory)
	{
		this.searchCategory = searchCategory;
	}

	public void setLocationSearchType(HomeOptions.SearchType locationSearchType)
	{
		this.locationSearchType = locationSearchType;
	}

	@Override
	public String toString()
	{
		return "FilterCriteria{dynamic=" + dynamic + ", sort=" + sortFields + ", category=\"" + searchCategory
				+ "\", location=" + locationSearchType + "}";
	}
}
