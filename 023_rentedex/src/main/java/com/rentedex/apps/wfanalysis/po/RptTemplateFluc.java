/*
 * Holds one workflow template's duration fluctuation figures for a report year and month within an
 * account: the fluctuation rate, the number of months counted, the template's overall average
 * time, up to six reference-month averages and a template range string. Like the member-level
 * record, it extends BasePO directly and keeps year, month, rate and month count as primitives. It
 * offers a no-argument constructor and an all-fields constructor that leaves the inherited id
 * unset.
 */
package com.rentedex.apps.wfanalysis.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 流程模板维度波动率
 */
public class RptTemplateFluc extends BasePO implements Serializable{
	
	/**
	 * Fixes the version id of the serialized form; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -455008426623256194L;

	// 单位Id
	private Long accountId;  
	
	// 模板Id
	private Long templateId; 
	
	// 年
	private int rptYear;  
	
	// 月
	private int rptMonth;  
	
	// 波动率
	private double artFluc; 
	
	// 波动率计算参照的月份数
	private int monthCount; 
	
	// 模板的流程总的平均时间
	private Long totalAvgTime;  
	
	// 第一个参考月平均时间
	private Long avgTime1;  
	
	// 第二个参考月平均时间
	private Long avgTime2; 
	
	// 第三个参考月平均时间
	private Long avgTime3;  
	
	// 第四个参考月平均时间
	private Long avgTime4;  
	
	// 第五个参考月平均时间
	private Long avgTime5;  
	
	// 第六个参考月平均时间
	private Long avgTime6; 
	
	// 模板范围
	private String templateRange;  
	

	/**
	 * Pass-through accessor for the id inherited from BasePO.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	/**
	 * Unlike the member record, the rate's getter and setter use primitive double, so there is no
	 * boxing and no null.
	 */
	public double getArtFluc() {
		return artFluc;
	}

	public void setArtFluc(double artFluc) {
		this.artFluc = artFluc;
	}

	public int getMonthCount() {
		return monthCount;
	}

	public void setMonthCount(int monthCount) {
		this.monthCount = monthCount;
	}

	public int getRptYear() {
		return rptYear;
	}

	public void setRptYear(int rptYear) {
		this.rptYear = rptYear;
	}

	public int getRptMonth() {
		return rptMonth;
	}

	public void setRptMonth(int rptMonth) {
		this.rptMonth = rptMonth;
	}

	public Long getTotalAvgTime() {
		return totalAvgTime;
	}

	public void setTotalAvgTime(Long totalAvgTime) {
		this.totalAvgTime = totalAvgTime;
	}

	public Long getAvgTime1() {
		return avgTime1;
	}

	public void setAvgTime1(Long avgTime1) {
		this.avgTime1 = avgTime1;
	}

	public Long getAvgTime2() {
		return avgTime2;
	}

	public void setAvgTime2(Long avgTime2) {
		this.avgTime2 = avgTime2;
	}

	public Long getAvgTime3() {
		return avgTime3;
	}

	public void setAvgTime3(Long avgTime3) {
		this.avgTime3 = avgTime3;
	}

	public Long getAvgTime4() {
		return avgTime4;
	}

	public void setAvgTime4(Long avgTime4) {
		this.avgTime4 = avgTime4;
	}

	public Long getAvgTime5() {
		return avgTime5;
	}

	public void setAvgTime5(Long avgTime5) {
		this.avgTime5 = avgTime5;
	}

	public Long getAvgTime6() {
		return avgTime6;
	}

	public void setAvgTime6(Long avgTime6) {
		this.avgTime6 = avgTime6;
	}

	public String getTemplateRange() {
		return templateRange;
	}

	public void setTemplateRange(String templateRange) {
		this.templateRange = templateRange;
	}

	/**
	 * Leaves every field at its default: null for the Long and String fields, 0 for the ints and
	 * 0.0 for the rate.
	 */
	public RptTemplateFluc(){}
	
	/**
	 * Assigns each argument to the field of the same name. The id inherited from BasePO is not
	 * among the arguments and stays unset, so callers must use setId to give the row an id.
	 */
	public RptTemplateFluc(Long accountId, Long templateId, int rptYear,
			int rptMonth, double artFluc, int monthCount, Long totalAvgTime,
			Long avgTime1, Long avgTime2, Long avgTime3, Long avgTime4,
			Long avgTime5, Long avgTime6, String templateRange) {
		// Explicitly runs BasePO's no-argument constructor before the field assignments.
		super();
		this.accountId = accountId;
		this.templateId = templateId;
		this.rptYear = rptYear;
		this.rptMonth = rptMonth;
		this.artFluc = artFluc;
		this.monthCount = monthCount;
		this.totalAvgTime = totalAvgTime;
		this.avgTime1 = avgTime1;
		this.avgTime2 = avgTime2;
		this.avgTime3 = avgTime3;
		this.avgTime4 = avgTime4;
		this.avgTime5 = avgTime5;
		this.avgTime6 = avgTime6;
		this.templateRange = templateRange;
	}
						

}
