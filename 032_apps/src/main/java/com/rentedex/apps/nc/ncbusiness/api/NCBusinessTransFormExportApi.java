/*
 * Declares one call that takes NC bill data as an XML string and returns an NCBusinessFlowBO, or
 * fails with BusinessException.
 */
package com.rentedex.apps.nc.ncbusiness.api;

import com.rentedex.apps.nc.ncbusiness.bo.NCBusinessFlowBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface NCBusinessTransFormExportApi {

	/**
	 * 接收NC单据数据XML，
	 * 返回流程ID ,单据摘要等NC业务用的必要信息
	 */
	public NCBusinessFlowBO receiveNCForm(String ncDataXML) throws BusinessException;
}
