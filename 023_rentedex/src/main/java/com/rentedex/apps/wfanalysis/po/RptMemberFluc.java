/*
 * Holds one person's workflow duration fluctuation figures for a report year and month: the person
 * with their account and department ids, an average fluctuation rate, the number of months it
 * spans, an overall average time and up to six monthly average times. It extends BasePO directly
 * rather than the report base class, so year and month are primitive ints that default to 0
 * instead of null. Every member is a plain field with a getter and setter, and nothing here
 * computes the rate from the monthly values.
 */
package com.rentedex.apps.wfanalysis.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 人员维度波动率
 */
public class RptMemberFluc extends BasePO implements Serializable{
	
	/**
	 * Fixes the version id of the serialized form; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -455008426623256194L;

	// 单位id
	private Long accountId; 
	
	// 部门id
	private Long departmentId;
	
	// 人员id
	private Long memberId;
	
	// 人员名称
	private String memberName;
	
	// 年
	private int rptYear;  
	
	// 月份
	private int rptMonth;  
	
	// 平均波动率
	private double artFluc; 
	
	// 波动率涉及的月份数
	private int monthCount; 
	
	// 流程总的平均时间
	private Long totalAvgTime;  
	
	// 第一个月数据
	private Long avgTime1;  
	
	// 第二个月数据
	private Long avgTime2; 
	
	// 第三个月数据
	private Long avgTime3;  
	
	// 第四个月数据
	private Long avgTime4;  
	
	// 第五个月数据
	private Long avgTime5;  
	
	// 第六个月数据
	private Long avgTime6;  
	
	
	/**
	 * Exposes the id field inherited from BasePO, stored exactly as assigned.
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

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Boxes the primitive artFluc field, so it never returns null; an unset rate reads as 0.0.
	 */
	public Double getArtFluc() {
		return artFluc;
	}

	/**
	 * Unboxes the argument into the primitive field, so passing null throws NullPointerException.
	 */
	public void setArtFluc(Double artFluc) {
		this.artFluc = artFluc;
	}

	/**
	 * Nothing ties this count to how many of avgTime1 through avgTime6 are filled; each is set
	 * independently.
	 */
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
	
}
