package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.collaboration.po.ColSummary;

/**
 * Exchanges flow state and form data between collaboration summaries and NC. Each String or
 * String[] result is already in the form NC accepts, so callers pass it on unchanged.
 */
public interface NCBusinessManager {

	/**
	 * @Title: sendFlowstate
	 * @param summaryId
	 * @param processCode
	 * @param currentPerson
	 * @return String[] 返回NC可接受的结果
	 */
	String[] sendFlowstate(long summaryId, String processCode,String currentPerson) throws Exception;

	/**
	 * @Title: reNCFlowstate
	 * @Description:回调NC
	 * @param summaryId
	 * @param flowState
	 * @param NCProcessCode
	 * @return String 返回NC可接受的结果
	 */
	String reNCFlowstate(long summaryId, String flowState,String NCProcessCode) throws Exception;

	/**
	 * @Title: revocationFlow
	 * @param summaryId
	 * @param processCode
	 * @return String[] 返回NC可接受的结果
	 */
	String[] revocationFlow(long summaryId, String processCode) throws Exception;
	
	
	/** 
	* @Title: sendA8Form2NC 
	* @param colSummary
	* @param actionType
	 */
	String sendA8Form2NC(ColSummary colSummary,String actionType) throws Exception;

	/** 
	* @Title: beforeStart 
	* @Description: 发起前的校验
	* @param formcode
	* @return
	* @throws Exception
	 */
	String[] beforeStart(String formcode)throws Exception;

}
