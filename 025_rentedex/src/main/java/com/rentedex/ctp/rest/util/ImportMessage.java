/*
 * Collects per-entity import results as numbered success or failure messages and tracks whether
 * any failure occurred. Each add increments a shared counter that becomes the message's line, so
 * lines are 1-based and follow insertion order. mergeMessage folds an OrganizationMessage into
 * this collector through the same add methods.
 */
package com.rentedex.ctp.rest.util;

import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;

import java.util.ArrayList;
import java.util.List;

public class ImportMessage{
    static String SUCCESS = "SUCCESS";
    static String FAIL = "FAIL";
	private boolean isSuccess = true;
	/**
	 * Only stored and returned here; nothing in this class sets or reads it.
	 */
	private boolean isFirst = false;
	
	private List<OrgMessage> msgInfos = new ArrayList<OrgMessage>();
	private int maxLine = 0;
	
	public void addSuccessMsg(V3xOrgEntity ent){
		addSuccessMsg(ent,"");
	}
	public void addSuccessMsg(V3xOrgEntity ent,String msgInfo){
		maxLine++;
		msgInfos.add(new OrgMessage(ent,SUCCESS,maxLine, msgInfo));
	}
	public void addErrorMsg(V3xOrgEntity ent,String msgInfo){
		maxLine++;
		// Once an error is added, isSuccess stays false unless setSuccess resets it.
		isSuccess=false;
		msgInfos.add(new OrgMessage(ent,FAIL,maxLine, msgInfo));
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	/**
	 * The inner class is non-static and its constructor is private, so only an ImportMessage
	 * instance creates these.
	 */
	public class OrgMessage{
		private String code;
		private V3xOrgEntity ent;
		private String msgInfo;
		private int line;
		
		private OrgMessage(V3xOrgEntity ent,String code,int line, String msgInfo) {
			this.ent = ent;
	    	this.code = code;
	    	this.msgInfo = msgInfo;
	    	this.line = line;
		}
		public String getCode() {
			return code;
		}
		public V3xOrgEntity getEnt() {
			return ent;
		}
		public String getMsgInfo() {
			return msgInfo;
		}
		public int getLine() {
			return line;
		}
	}
	/**
	 * Returns the live list, so callers that change it change this collector's contents.
	 */
	public List<OrgMessage> getMsgInfos() {
		return msgInfos;
	}
	public int getMaxLine() {
		return maxLine;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	/**
	 * Successes are appended before errors, so line numbers follow that grouping. Both error
	 * lists are copied: getErrorMsgs gives its code as the text, getErrorMsgInfos its message info.
	 */
	public void mergeMessage(OrganizationMessage message){
		for(OrganizationMessage.OrgMessage m : message.getSuccessMsgs()){
			this.addSuccessMsg(m.getEnt());
		}
		for(OrganizationMessage.OrgMessage m : message.getErrorMsgs()){
			this.addErrorMsg(m.getEnt(), m.getCode());
		}
		for(OrganizationMessage.OrgMessage m : message.getErrorMsgInfos()){
			this.addErrorMsg(m.getEnt(), m.getMsgInfo());
		}
	}
}
