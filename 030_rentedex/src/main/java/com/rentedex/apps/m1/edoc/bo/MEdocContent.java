/*
 * Holds a document's form content on top of MContent: the login company ID, enum value lists, the
 * form definition, its record items and the form HTML. MEdocFormUtils.generateJSONForDocForm
 * serializes the whole object to JSON for the page, then replaces docFormHTML with the wrapped
 * HTML.
 */
package com.rentedex.apps.m1.edoc.bo;

import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFormRecordItem;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormDefine;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormEnumValue;

import java.util.List;
import java.util.Map;

public class MEdocContent extends MContent{
	
	//OA 中客户登录所公司ID 
	private long loginCompanyId;
	private Map<String,List<MFormEnumValue>> enumList;
	private MFormDefine docFormDefine;
	private MEdocFormRecordItem docFormRecords;
	
	//Edoc 表单HTML
	private String docFormHTML;
	
	
	public long getLoginCompanyId() {
		return loginCompanyId;
	}

	public void setLoginCompanyId(long loginCompanyId) {
		this.loginCompanyId = loginCompanyId;
	}

	public void setEnumList(Map<String, List<MFormEnumValue>> enumList) {
		this.enumList = enumList;
	}

	public Map<String, List<MFormEnumValue>> getEnumList() {
		return enumList;
	}

	public MFormDefine getDocFormDefine() {
		return docFormDefine;
	}

	public void setDocFormDefine(MFormDefine docFormDefine) {
		this.docFormDefine = docFormDefine;
	}

	public MEdocFormRecordItem getDocFormRecords() {
		return docFormRecords;
	}

	public void setDocFormRecords(MEdocFormRecordItem docFormRecords) {
		this.docFormRecords = docFormRecords;
	}

	

	public String getDocFormHTML() {
		return docFormHTML;
	}

	public void setDocFormHTML(String docFormHTML) {
		this.docFormHTML = docFormHTML;
	}
	
	/**
	 * Resets only the form definition, record items and enum lists, without calling the superclass
	 * version; docFormHTML and loginCompanyId keep their values.
	 */
	@Override
    public void clearAllAttr(){
		this.setDocFormDefine(null);
		this.setDocFormRecords(null);
		this.setEnumList(null);
	}
	
}
