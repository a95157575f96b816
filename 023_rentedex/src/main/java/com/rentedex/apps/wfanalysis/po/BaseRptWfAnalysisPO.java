/*
 * Abstract persistent base for monthly workflow-analysis report rows. On top of BasePO it adds the
 * report year and month, a report-type code, the run time, a workflow template id and the template
 * owner's organisation account id. Subclasses inherit these protected fields and assign them
 * directly in their constructors. The accessors only read and write the fields, with no checks.
 */
package com.rentedex.apps.wfanalysis.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public abstract class BaseRptWfAnalysisPO extends BasePO{
	/*报表年度*/
	protected Integer rptYear; 
	
	/*报表月份*/
	protected Integer rptMonth; 
	
	/*报表的类型，0表示流程分析统计，1表示人员，2表示部门,3按照流程应用枚举分别统计，4 被催办 5 超期节点 6流程统计(模板所有者维度)*/
	protected String rptType;
	
	/*执行时间*/
	protected Date runTime;
	
	/*流程模板id*/
	protected Long templateId;
	
	/*模板所有者所属单位*/
	protected Long orgAccountId;

	public Integer getRptYear() {
		return rptYear;
	}

	public void setRptYear(Integer rptYear) {
		this.rptYear = rptYear;
	}

	public Integer getRptMonth() {
		return rptMonth;
	}

	public void setRptMonth(Integer rptMonth) {
		this.rptMonth = rptMonth;
	}

	public String getRptType() {
		return rptType;
	}

	/**
	 * Takes the report type as a string code; no check limits it to the codes listed on the field.
	 */
	public void setRptType(String rptType) {
		this.rptType = rptType;
	}

	public Date getRunTime() {
		return runTime;
	}
	
	public void setRunTime(Date runTime) {
		this.runTime = runTime;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}
	
	
	
}
