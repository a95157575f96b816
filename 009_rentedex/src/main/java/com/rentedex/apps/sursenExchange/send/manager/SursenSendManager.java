/*
 * Contract for handing an outgoing document and its send record to the exchange tables, returning
 * whether storing succeeded.
 */
package com.rentedex.apps.sursenExchange.send.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.exchange.domain.EdocSendRecord;

public interface SursenSendManager {
	
	/**
	 * 发文(存库)
	 */
	public boolean sendToSursen(EdocSummary edocSummary,EdocSendRecord esr, String recevieUnitName) throws BusinessException;

}
