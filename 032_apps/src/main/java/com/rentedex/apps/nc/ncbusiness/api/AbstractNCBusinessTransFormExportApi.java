/*
 * Default base for receiving NC forms; the method returns null, so a null result means no flow
 * data was produced unless a subclass overrides it.
 */
package com.rentedex.apps.nc.ncbusiness.api;

import com.rentedex.apps.nc.ncbusiness.bo.NCBusinessFlowBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

public abstract class AbstractNCBusinessTransFormExportApi implements NCBusinessTransFormExportApi{

	/**
	 * 默认不处理，返回null
	 */
	@Override
	public NCBusinessFlowBO receiveNCForm(String ncDataXML) throws BusinessException {
		return null;
	}
}
