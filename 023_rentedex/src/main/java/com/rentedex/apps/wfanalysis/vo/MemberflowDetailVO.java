/*
 * Holds one row of per-member workflow detail for analysis output: the item's ids, node, dates,
 * durations and overdue data, plus display text derived from them. The two full constructors do
 * the deriving. They map the application and sub-application codes to appType and edocType, narrow
 * Long durations to Integer, and format each duration into its text field; the second also
 * resolves the processor's display name from its id. The remaining fields, such as departmentName,
 * nodeName and nodeAuth, are filled only through setters. Text fields are computed once at
 * construction, so a later setter on a duration does not refresh its text.
 */
package com.rentedex.apps.wfanalysis.vo;

import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.util.Date;

public class MemberflowDetailVO {
	private String title;
	private Long nodeNameId;
	private String nodeName;
	private String nodeAuth;
	private String nodeAuthId;
	private String nodeProcesser;
	private Date receiveDate;
	private Date processDate;
	private Integer processTime;
	private String processTimeText;
	private Integer standardProcessTime;
	private String standardProcessTimeText;
	/**
	 * Backs two pairs of accessors: isOverTime() and getIsOverTime() both read this flag, and
	 * setOverTime(boolean) and setIsOverTime(boolean) both write it.
	 */
	private boolean isOverTime;
	/**
	 * Separate from the boolean flag. Because setOverTime is overloaded, setOverTime(true) writes
	 * isOverTime while setOverTime(15) boxes to Integer and writes this field.
	 */
	private Integer overTime;
	private String overTimeText;
	/**
	 * Typed Object, though the only constructor that sets it passes a Long; the first full
	 * constructor and the no-arg one leave it null.
	 */
	private Object nodeProcesserId;
	private Long templateId;
	
	/**
	 * From here on the fields identify the item and its routing: colId and aId are stored as
	 * given, while appType and edocType are derived by the constructors.
	 */
	private Long colId;
	private Long aId;
	private String appType;
	private Integer edocType;
	private int state;
	private Date expectedProcessTime;
	private Long caseId;
	private String processId;
	private String departmentName;
	
	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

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

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeAuth() {
		return nodeAuth;
	}

	public void setNodeAuth(String nodeAuth) {
		this.nodeAuth = nodeAuth;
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

	public boolean isOverTime() {
		return isOverTime;
	}

	public boolean getIsOverTime() {
		return isOverTime;
	}
	
	/**
	 * Boolean overload of setOverTime; a call with a null literal resolves to the Integer version,
	 * since a boolean parameter cannot take null.
	 */
	public void setOverTime(boolean isOverTime) {
		this.isOverTime = isOverTime;
	}

	public void setIsOverTime(boolean isOverTime) {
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

	public Object getNodeProcesserId() {
		return nodeProcesserId;
	}

	public void setNodeProcesserId(Object nodeProcesserId) {
		this.nodeProcesserId = nodeProcesserId;
	}

	public Long getNodeNameId() {
		return nodeNameId;
	}

	public void setNodeNameId(Long nodeNameId) {
		this.nodeNameId = nodeNameId;
	}

	public String getNodeAuthId() {
		return nodeAuthId;
	}

	public void setNodeAuthId(String nodeAuthId) {
		this.nodeAuthId = nodeAuthId;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Builds a row without a processor, so nodeProcesserId and nodeProcesser stay null. app must
	 * be non-null because equals is called on it. subApp must be non-null whenever app equals the
	 * edoc key, otherwise a NullPointerException is thrown.
	 */
	public MemberflowDetailVO(Long colId, Long aId, Integer app, Integer subApp, String title, Long nodeNameId, String nodeAuthId, Date receiveDate, Date processDate,
			Long processTime, Long standardProcessTime, boolean isOverTime, Long overTime, Long templateId, int state, Date expectedProcessTime, Long caseId, String processId) {
		this.colId = colId;
		this.aId = aId;
		// Branches are tried in order and the first match wins, so the classic edoc sub-categories
		// are checked before the govdoc sub-category keys. An app equal to the edoc key whose
		// subApp matches none of the six falls through to the final else, becoming "col" with
		// edocType left null.
		if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationCategoryEnum.edocSend.key())) {
			this.appType = "edoc";
			// edocType holds the enum ordinal, the constant's declaration position in
			// EdocEnum.edocType, so reordering that enum changes the stored numbers.
			this.edocType = EdocEnum.edocType.sendEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationCategoryEnum.edocRec.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.recEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationCategoryEnum.edocSign.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.signReport.ordinal();
		}
		//政务发文
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationSubCategoryEnum.edoc_fawen.getKey())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.sendEdoc.ordinal();
		}
		//政务收文
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationSubCategoryEnum.edoc_shouwen.getKey())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.recEdoc.ordinal();
		}
		//政务签报
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationSubCategoryEnum.edoc_qianbao.getKey())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.signReport.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.govdoc.key())) {
			// name() returns the constant's identifier, here "govdoc"; no edocType is set on this
			// branch.
			this.appType = ApplicationCategoryEnum.govdoc.name();
		}
		else {
			this.appType = "col";
		}
		this.title = title;
		this.nodeNameId = nodeNameId;
		this.nodeAuthId = nodeAuthId;
		this.receiveDate = receiveDate;
		this.processDate = processDate;
		// intValue() keeps only the low 32 bits, so a Long above Integer.MAX_VALUE comes out
		// wrapped; null stays null and is still passed to the formatter.
		this.standardProcessTime = standardProcessTime == null ? null : standardProcessTime.intValue();
		// The standard time is formatted with showDateByNature, while processTime and overTime
		// below use showDateByWork, so the three texts come from different formatters.
		this.standardProcessTimeText = Functions.showDateByNature(this.standardProcessTime);
		this.isOverTime = isOverTime;
		this.state = state;
		// For a pending item the passed processTime and overTime are ignored and both are stored
		// as null, so their text is whatever the formatter returns for null. Any other state keeps
		// the passed values.
		if(StateEnum.col_pending.getKey()==state){
			this.processTime = null;
			this.processTimeText = Functions.showDateByWork(this.processTime);
			this.overTime = null;
			this.overTimeText = Functions.showDateByWork(this.overTime);
		}else{
			this.processTime = processTime == null ? null : processTime.intValue();
			this.processTimeText = Functions.showDateByWork(this.processTime);
			this.overTime = overTime == null ? null : overTime.intValue();
			this.overTimeText = Functions.showDateByWork(this.overTime);
		}
		this.templateId = templateId;
		this.expectedProcessTime = expectedProcessTime;
		this.caseId = caseId;
		this.processId = processId;
	}
	
	/**
	 * Leaves every reference field null, state 0 and isOverTime false, for callers that fill the
	 * row through setters.
	 */
	public MemberflowDetailVO() {}

	/**
	 * Same mapping and duration handling as the other full constructor, with nodeProcesserId
	 * inserted after nodeAuthId. It also stores that id and resolves nodeProcesser through
	 * showMemberName from the ctp Functions class, not the imported v3x one.
	 */
	public MemberflowDetailVO(Long colId, Long aId, Integer app, Integer subApp, String title, Long nodeNameId, String nodeAuthId, Long nodeProcesserId, Date receiveDate,
			Date processDate, Long processTime, Long standardProcessTime, boolean isOverTime, Long overTime, Long templateId, int state, Date expectedProcessTime, Long caseId, String processId) {
		this.colId = colId;
		this.aId = aId;
		if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationCategoryEnum.edocSend.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.sendEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationCategoryEnum.edocRec.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.recEdoc.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationCategoryEnum.edocSign.key())) {
			this.appType = "edoc";
			this.edocType = EdocEnum.edocType.signReport.ordinal();
		}
		//政务发文
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationSubCategoryEnum.edoc_fawen.getKey())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.sendEdoc.ordinal();
		}
		//政务收文
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationSubCategoryEnum.edoc_shouwen.getKey())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.recEdoc.ordinal();
		}
		//政务签报
		else if(app.equals(ApplicationCategoryEnum.edoc.key()) && subApp.equals(ApplicationSubCategoryEnum.edoc_qianbao.getKey())) {
			this.appType = "govdoc";
			this.edocType = EdocEnum.edocType.signReport.ordinal();
		}
		else if(app.equals(ApplicationCategoryEnum.govdoc.key())) {
			this.appType = ApplicationCategoryEnum.govdoc.name();
		}
		else {
			this.appType = "col";
		}
		this.title = title;
		this.nodeNameId = nodeNameId;
		this.nodeAuthId = nodeAuthId;
		this.nodeProcesserId = nodeProcesserId;
		// The name is looked up once here; a later setNodeProcesserId does not update it.
		this.nodeProcesser = com.rentedex.ctp.common.taglibs.functions.Functions.showMemberName(nodeProcesserId);
		this.receiveDate = receiveDate;
		this.processDate = processDate;
		this.standardProcessTime = standardProcessTime == null ? null : standardProcessTime.intValue();
		this.standardProcessTimeText = Functions.showDateByNature(this.standardProcessTime);
		this.isOverTime = isOverTime;
		this.state = state;
		if(StateEnum.col_pending.getKey()==state){
			this.processTime = null;
			this.processTimeText = Functions.showDateByWork(this.processTime);
			this.overTime = null;
			this.overTimeText = Functions.showDateByWork(this.overTime);
		}else{
			this.processTime = processTime == null ? null : processTime.intValue();
			this.processTimeText = Functions.showDateByWork(this.processTime);
			this.overTime = overTime == null ? null : overTime.intValue();
			this.overTimeText = Functions.showDateByWork(this.overTime);
		}
		this.templateId = templateId;
		this.expectedProcessTime = expectedProcessTime;
		this.caseId = caseId;
		this.processId = processId;
	}
}
