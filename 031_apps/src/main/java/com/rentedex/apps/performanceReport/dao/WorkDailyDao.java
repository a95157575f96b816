/*
 * Declares one no-argument save operation that may throw any exception.
 */
package com.rentedex.apps.performanceReport.dao;

public interface WorkDailyDao {
   void save() throws Exception;
}
