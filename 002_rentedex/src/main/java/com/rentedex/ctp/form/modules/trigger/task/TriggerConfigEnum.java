/*
 * Lists the task attributes a form field can be mapped to. Each entry holds a task code, a display
 * label, a type name, an optional length and a required flag, and getByTaskCode looks an entry up
 * by its code. The delegation check in FormTriggerTaskManagerImpl uses createUser's task code to
 * find the creator mapping.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum TriggerConfigEnum {

	//任务字段 显示名称 类型 字段长度 是否必填
	  createUser	    		("createUser"			, ResourceUtil.getString("taskmanage.detail.creator.label")			                        , "java.lang.String"	, null,true)
	, subject 					("subject"				, ResourceUtil.getString("taskmanage.subject.label")								, "java.lang.String"	, 85  ,true)
	, starttime 				("starttime"			, ResourceUtil.getString("taskmanage.starttime")							  		, "java.lang.Date"		, null,true)
	, endtime 					("endtime"				, ResourceUtil.getString("taskmanage.endtime")							  			, "java.lang.Date"		, null,true)
	, managers 					("managers"				, ResourceUtil.getString("taskmanage.manager")							  			, "java.lang.String"	, null,true)
	, content 					("content"				, ResourceUtil.getString("taskmanage.description.js")								, "java.lang.String"	, null,false)
	, participators 			("participators"		, ResourceUtil.getString("taskmanage.participator")					  				, ""					, null,false)
	, inspectors 				("inspectors"			, ResourceUtil.getString("taskmanage.detail.tell.label")				  		, ""					, null,false)
	, importantLevel 			("importantLevel"		, ResourceUtil.getString("taskmanage.detail.importantLevel.label")					, ""					, null,false)
	, milestone 				("milestone"			, ResourceUtil.getString("taskmanage.mark.milestone.label")							, ""					, null,false)
	, projectId 				("projectId"			, ResourceUtil.getString("taskmanage.project.belong.js")							, ""					, null,false)
	, attachment 				("attachment"			, ResourceUtil.getString("taskmanage.trigger.attachment")				  			, ""					, null,false)
	, document 					("document"			    , ResourceUtil.getString("taskmanage.trigger.document")					 		  	, ""	                , null,false)
	, status 					("status"				, ResourceUtil.getString("taskmanage.status")								, ""	                , null,false)
	, finishRate 				("finishRate"			, ResourceUtil.getString("taskmanage.finishrate")					  				, ""	                , null,false)
	, riskLevel 				("riskLevel"			, ResourceUtil.getString("taskmanage.risk")				  		, ""	                , null,false)
	, elapsedTime 				("elapsedTime"			, ResourceUtil.getString("taskmanage.elapsedTime")					, ""	                , null,false)
	, feedbackContent 			("feedbackContent"		, ResourceUtil.getString("taskmanage.detail.report.label") + ResourceUtil.getString("taskmanage.explain.label")							, ""	                , 450 ,false)
	, feedbackAttachment 		("feedbackAttachment"	, ResourceUtil.getString("taskmanage.project.belong.js")							, ""	                , null,false)
	, feedbackdocument 			("feedbackdocument"	    , ResourceUtil.getString("taskmanage.trigger.attachment") 	      					, ""	                , null,false)
	;

	/**
	 * Each task code equals its constant's name, so getByTaskCode("subject") finds the same entry
	 * as valueOf("subject").
	 */
	private String taskCode;
	/**
	 * Labels are looked up through ResourceUtil once, when the enum class initializes, and are
	 * kept for its lifetime.
	 */
	private String taskDisplay;
	private String classType;
	/**
	 * Only subject (85) and feedbackContent (450) carry a length; the rest leave it null.
	 */
	private Integer length;
	/**
	 * true for createUser, subject, starttime, endtime and managers; false for the rest.
	 */
	private Boolean isRequired;

	private TriggerConfigEnum(String tCode , String tDisplay, String cType, Integer length, Boolean isRequired) {
		this.taskCode = tCode;
		this.taskDisplay = tDisplay;
		this.classType = cType;
		this.length = length;
		this.isRequired = isRequired;
	}

	public String getTaskCode() {
		return taskCode;
	}

	/**
	 * Setters change the shared enum constant itself, so every holder of that constant sees the
	 * change, getByTaskCode lookups included.
	 */
	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTaskDisplay() {
		return taskDisplay;
	}

	public void setTaskDisplay(String taskDisplay) {
		this.taskDisplay = taskDisplay;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Boolean isRequired) {
		this.isRequired = isRequired;
	}

	/**
	 * 通过任务编码获取其显示名称以及类型等信息
	 *
	 * @param code 任务编码
	 * @return 这个编码对应的信息，没有则为null
	 */
	public static TriggerConfigEnum getByTaskCode(String code) {
		// Scans in declaration order and returns the first match; an unknown or null code gives
		// null where valueOf would throw, but a task code cleared through setTaskCode makes the
		// equals call throw.
		TriggerConfigEnum[] enums = TriggerConfigEnum.values();
		for (TriggerConfigEnum fieldEnum : enums) {
			if (fieldEnum.getTaskCode().equals(code)) {
				return fieldEnum;
			}
		}
		return null;
	}

}
