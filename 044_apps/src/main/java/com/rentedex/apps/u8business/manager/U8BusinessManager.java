/*
 * Sends an A8 collaboration summary to a U8 web service.
 */
package com.rentedex.apps.u8business.manager;

import com.rentedex.apps.collaboration.po.ColSummary;

public interface U8BusinessManager {

	String sendA8Form2U8(ColSummary summary, String Parameters, String u8webserviceUrl) throws Exception;

}
