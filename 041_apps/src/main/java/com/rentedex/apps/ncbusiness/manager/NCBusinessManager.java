/*
 * Contract for exchanging collaboration data with NC: receive NC form data, push flow state or
 * revocation by summary id, send a summary's form to NC, and pre-check a form code.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.collaboration.po.ColSummary;

public interface NCBusinessManager {

	public String receiveNCForm(String formData) throws Exception;

	public String[] sendFlowstate(long summaryId, String state, String reason) throws Exception;

	public String[] revocationFlow(long summaryId, String reason) throws Exception;

	/**
	 * 发送A8数据到NC
	 * 
	 * @param summary
	 */
	public String sendA8Form2NC(ColSummary summary, String ncform) throws Exception;

	public String[] beforeStart(String formCode) throws Exception;
}
