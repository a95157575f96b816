/*
 * Carries the data for one form back-fill on a collaboration flow event: the event type, the flow
 * subject, the form app and record ids, and a map of values to fill. It is the argument passed to
 * CipApi.transFormBackFill.
 */
package com.rentedex.apps.cip.business.bean;

import java.util.Map;

import org.apache.axis2.context.externalize.SafeSerializable;

/**
 * 表单回填对象
 *
 */
public class CipFormBackFill implements SafeSerializable{
	/**
	 * Fixed so that serialized instances stay readable; changing it breaks deserializing older
	 * forms.
	 */
	private static final long serialVersionUID = 6452754440498384994L;
	
	//协同流程业务 节点事件类型Id code
	private String businessEventType;
	
	//协同流程标题
	private String summarySubject;
	
	//表单应用id
	private long formAppId;
	
	//表单数据id
	private long formRecordId;
	
	//表单回填的数据
    private Map<String, Object> fillData;

	/**
	 * Only constructor: the event type is required, while the other fields stay null or 0 until
	 * set.
	 */
	public CipFormBackFill(String businessEventType) {
		super();
		this.businessEventType = businessEventType;
	}

	public String getBusinessEventType() {
		return businessEventType;
	}

	public void setBusinessEventType(String businessEventType) {
		this.businessEventType = businessEventType;
	}

	/**
	 * Returns the held map itself, so changes made through it are seen by this bean.
	 */
	public Map<String, Object> getFillData() {
		return fillData;
	}

	public void setFillData(Map<String, Object> fillData) {
		this.fillData = fillData;
	}

	public String getSummarySubject() {
		return summarySubject;
	}

	public void setSummarySubject(String summarySubject) {
		this.summarySubject = summarySubject;
	}

	public long getFormAppId() {
		return formAppId;
	}

	public void setFormAppId(long formAppId) {
		this.formAppId = formAppId;
	}

	public long getFormRecordId() {
		return formRecordId;
	}

	public void setFormRecordId(long formRecordId) {
		this.formRecordId = formRecordId;
	}

	@Override
	public String toString() {
		// Prints the whole fill map, so its size follows the fill data.
		return "CipFormBackFill [businessEventType=" + businessEventType + ", summarySubject=" + summarySubject
				+ ", formAppId=" + formAppId + ", formRecordId=" + formRecordId + ", fillData=" + fillData + "]";
	}

}
