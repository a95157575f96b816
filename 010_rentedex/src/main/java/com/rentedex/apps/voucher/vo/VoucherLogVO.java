/*
 * Records the outcome of generating one voucher: the log id, the title, who started it and when,
 * the bill date, whether it succeeded, and the resulting voucher number or exception text. It is a
 * plain bean with no logic.
 */
package com.rentedex.apps.voucher.vo;

import java.util.Date;

/**
 * 記錄生成的日志
 */
public class VoucherLogVO {
	private Long id;//日志ID 
	private String title;//协同标题
	private String startMember;//发起人
	private Date startTime;//发起时间
	private Date billTime;//单据日期
	/**
	 * This is a Boolean rather than a boolean, so it stays null until set, and unboxing it at that
	 * point throws NullPointerException.
	 */
	private Boolean isSuccess;//是否成功
	private String voucherNo;//凭证号
	private String exceptionInfo;//异常信息
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStartMember() {
		return startMember;
	}
	public void setStartMember(String startMember) {
		this.startMember = startMember;
	}
	/**
	 * The stored Date object itself is returned, not a copy, so changing it changes this record.
	 * getBillTime works the same way.
	 */
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getBillTime() {
		return billTime;
	}
	public void setBillTime(Date billTime) {
		this.billTime = billTime;
	}
	public Boolean getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getVoucherNo() {
		return voucherNo;
	}
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
	public String getExceptionInfo() {
		return exceptionInfo;
	}
	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
	
}
