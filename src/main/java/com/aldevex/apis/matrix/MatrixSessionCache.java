/*
 * One process-wide holder of the URLs that MatrixHttpApi sets; the setter is package-private, so
 * only that package writes it.
 */
package com.aldevex.apis.matrix;

// What the last Matrix answer gave for this session
public class MatrixSessionCache
{
	private static final MatrixSessionCache instance = new MatrixSessionCache();

	/**
	 * volatile so that a value set on a network thread is seen by readers on other threads.
	 */
	private volatile String[] webServiceUrls;

	public static MatrixSessionCache getInstance()
	{
		return instance;
	}

	// null before the first answer
	public String[] getWebServiceUrls()
	{
		return webServiceUrls;
	}

	void setWebServiceUrls(String[] webServiceUrls)
	{
		this.webServiceUrls = webServiceUrls;
	}
}
