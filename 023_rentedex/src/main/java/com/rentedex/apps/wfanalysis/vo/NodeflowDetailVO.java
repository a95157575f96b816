/*
 * Holds one row of per-node workflow detail for analysis output, keyed by a single application
 * code instead of an application/sub-application pair. Its full constructor maps that code to
 * appType and edocType, stores the processor id and looks up its display name, and narrows the
 * Long durations to Integer before formatting them into text fields. Unlike the member row, it can
 * also switch the overdue flag on from the overtime value. Text and name fields are derived only
 * at construction, so setters on the source values leave them unchanged.
 */
package com.rentedex.apps.wfanalysis.vo;

import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.Date;

public class NodeflowDetailVO {
	private String title;
	private String nodeProcesser;
	private Date receiveDate;
	private Date processDate;
	private Integer processTime;
	private String processTimeText;
	private Integer standardProcessTime;
	private String standardProcessTimeText;
	/**
	 * Only getIsOverTime reads it and only setOverTime(boolean) writes it; setOverTime(Integer) is
	 * an overload that writes overTime instead.
	 */
	private boolean isOverTime;
	private Integer overTime;
	private String overTimeText;
	private Long nodeProcesserId;
	
	private Long colId;
	private Long aId;
	private String appType;
	private Integer edocType;
	private int state;
	private Date expectedProcessTime;
	private Long caseId;
	private String processId;
	
	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Date getExpectedProcessTime() {
		return expectedProcessTime;
	}

	public void setExpectedProcessTime(Date expectedProcessTime) {
		this.expectedProcessTime = expectedProcessTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Long getColId() {
		return colId;
	}

	public void setColId(Long colId) {
		this.colId = colId;
	}

	public Long getaId() {
		return aId;
	}

	public void setaId(Long aId) {
		this.aId = aId;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public Integer getEdocType() {
		return edocType;
	}

	public void setEdocType(Integer edocType) {
		this.edocType = edocType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNodeProcesser() {
		return nodeProcesser;
	}

	public void setNodeProcesser(String nodeProcesser) {
		this.nodeProcesser = nodeProcesser;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public Date getProcessDate() {
		return processDate;
	}

	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}

	public Integer getProcessTime() {
		return processTime;
	}

	public void setProcessTime(Integer processTime) {
		this.processTime = processTime;
	}

	public String getProcessTimeText() {
		return processTimeText;
	}

	public void setProcessTimeText(String processTimeText) {
		this.processTimeText = processTimeText;
	}

	public Integer getStandardProcessTime() {
		return standardProcessTime;
	}

	public void setStandardProcessTime(Integer standardProcessTime) {
		this.standardProcessTime = standardProcessTime;
	}

	public String getStandardProcessTimeText() {
		return standardProcessTimeText;
	}

	public void setStandardProcessTimeText(String standardProcessTimeText) {
		this.standardProcessTimeText = standardProcessTimeText;
	}

	public boolean getIsOverTime() {
		return isOverTime;
	}

	public void setOverTime(boolean isOverTime) {
		this.isOverTime = isOverTime;
	}

	public Integer getOverTime() {
		return overTime;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	public String getOverTimeText() {
		return overTimeText;
	}

	public void setOverTimeText(String overTimeText) {
		this.overTimeText = overTimeText;
	}

	public Long getNodeProcesserId() {
		return nodeProcesserId;
	}

	public void setNodeProcesserId(Long nodeProcesserId) {
		this.nodeProcesserId = nodeProcesserId;
	}

	/**
	 * app must be non-null because equals is called on it. Each sub-category key is compared
	 * before the bare edoc and govdoc keys, and the first match wins.
	 */
	public NodeflowDetailVO(Long colId, Long aId, Integer app, String title, Long nodeProcesserId, Date receiveDate, Date processDate, Long processTime, Long standardProcessTime,
			boolean isOverTime, Long overTime, int state, Date expectedProcessTime, Long caseId, String processId) {
		this.colId = colId;
		this.aId = aId;
		if(app.equals(ApplicationCategoryEnum.edocSend.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.sendEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.edocRec.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.recEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.edocSign.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.signReport.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.govdocSend.key())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.sendEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.govdocRec.key())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.recEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.govdocSign.key())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.signReport.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.edoc.key())) {
			this.appType = "edoc";
		}
		else if(app.equals(ApplicationCategoryEnum.govdoc.key())) {
			// name() yields the constant's identifier, "govdoc", and edocType stays null.
			this.appType = ApplicationCategoryEnum.govdoc.name();
		}
		else {
			this.appType = "col";
		}
		this.title = title;
		this.nodeProcesserId = nodeProcesserId;
		// This Functions is the imported ctp class; the date formatters below are called through
		// the fully qualified v3x class.
		this.nodeProcesser = Functions.showMemberName(nodeProcesserId);
		this.receiveDate = receiveDate;
		this.processDate = processDate;
		// Narrowing keeps the low 32 bits, so values past Integer.MAX_VALUE wrap; null passes
		// through to the formatter.
		this.standardProcessTime = standardProcessTime == null ? null : standardProcessTime.intValue();
		this.standardProcessTimeText = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByNature(this.standardProcessTime);
		this.isOverTime = isOverTime;
		this.state = state;
		// Pending rows drop the passed durations and keep isOverTime exactly as passed, because
		// the overtime check below runs only in the other branch.
		if(StateEnum.col_pending.getKey()==state){
			this.processTime = null;
			this.processTimeText = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.processTime);
			this.overTime = null;
			this.overTimeText = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.overTime);
		}else{
			this.processTime = processTime == null ? null : processTime.intValue();
			this.processTimeText = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.processTime);
			this.overTime = overTime == null ? null : overTime.intValue();
			this.overTimeText = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.overTime);
			// This can only turn the flag on. With isOverTime false and overTime 30 the row ends
			// as true, while isOverTime true with overTime 0 or null stays true.
			if(this.overTime!=null && this.overTime>0){
				this.isOverTime = true;
			}
		}
		this.expectedProcessTime = expectedProcessTime;
		this.caseId = caseId;
		this.processId = processId;
	}
	
	/**
	 * Leaves all references null, state 0 and the flag false, for callers that use setters.
	 */
	public NodeflowDetailVO() {}
}
