/*
 * Declares a single save operation for a CipFlowEvent, separate from CipFlowEventDao.
 */
package com.rentedex.apps.cip.business.dao;

import com.rentedex.apps.cip.business.po.CipFlowEvent;

public interface CipWFProcessDAO {
	void save(CipFlowEvent cipFlowEvent);

}
