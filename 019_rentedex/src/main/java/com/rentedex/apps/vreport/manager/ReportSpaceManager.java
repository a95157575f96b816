/*
 * Exposes a single lookup that returns the portal id as a Long.
 */
package com.rentedex.apps.vreport.manager;

public interface ReportSpaceManager {

    public Long getPortalId();
}
