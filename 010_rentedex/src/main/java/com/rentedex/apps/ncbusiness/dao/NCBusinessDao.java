package com.rentedex.apps.ncbusiness.dao;

/**
 * Reads of the NC business data that the form parsers need.
 */
public interface NCBusinessDao {

	/**
	 * The name of the performance level that a score falls in, or null when no level holds it.
	 */
	public String getPerformanceLevelName(String indexscore);
}
