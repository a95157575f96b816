/*
 * Pairs an information summary with its sending affair so one call can return both together.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.po.affair.CtpAffair;

public class InfoSendResult {
	
	private InfoSummary summary;
	private CtpAffair sendAffair;
	
	public InfoSendResult(){
		
	}
	
	/**
	 * Stores both references as given, and either may be null.
	 */
	public InfoSendResult(InfoSummary summary, CtpAffair sendAffair){
		this.summary = summary;
		this.sendAffair = sendAffair;
	}

	public InfoSummary getSummary() {
		return summary;
	}

	public void setSummary(InfoSummary summary) {
		this.summary = summary;
	}

	public CtpAffair getSendAffair() {
		return sendAffair;
	}

	public void setSendAffair(CtpAffair sendAffair) {
		this.sendAffair = sendAffair;
	}

}
