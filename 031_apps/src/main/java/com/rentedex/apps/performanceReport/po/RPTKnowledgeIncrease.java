/*
 * Persistent object for one row of monthly knowledge capacity per work unit, holding the unit id,
 * the recorded month and that month's total capacity, with plain getters and setters and a
 * serialVersionUID for serialization.
 */
package com.rentedex.apps.performanceReport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * <p>
 * Title: 信息与知识管理平台,通用.保存月度单位知识容量表对象
 * </p>
 * <p>
 * Description: 信息与知识管理平台
 * </p>
 * <p>
 * Summary: 相当于建立了一张与数据库表对应的类
 * </p>
 * 
 */
 
public class RPTKnowledgeIncrease extends BasePO{
	
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 5027350954174860144L;
    /**
     * Boxed Long fields, so an unset value stays null rather than 0 when read back.
     */
    private Long accountId;//工作单位		 
    private Date recordMonth;//记录日期(月份)		 
    private Long capacity; // 当月总容量(单位KB)
    
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	public Date getRecordMonth() {
		return recordMonth;
	}
	public void setRecordMonth(Date recordMonth) {
		this.recordMonth = recordMonth;
	}
	
	public Long getCapacity() {
		return capacity;
	}
	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

}
