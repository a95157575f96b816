package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class BookApplyPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long applyUser;
	private Integer bookApplystate;
	private Long bookId;
	private Long applyDept;
	private Integer applyTotal;
	private Date startDate;
	private Date endDate;
	private Date lendDate;
	private Date rebackDate;
	private Integer reNewTime;
	private Date createDate;
	private Long applyAccountId;
	private String applyDesc;

	public Long getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(Long applyUser) {
		this.applyUser = applyUser;
	}

	public Integer getBookApplystate() {
		return bookApplystate;
	}

	public void setBookApplystate(Integer bookApplystate) {
		this.bookApplystate = bookApplystate;
	}

	public Long getBookId() {
		return bookId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public Long getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(Long applyDept) {
		this.applyDept = applyDept;
	}

	public Integer getApplyTotal() {
		return applyTotal;
	}

	public void setApplyTotal(Integer applyTotal) {
		this.applyTotal = applyTotal;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getLendDate() {
		return lendDate;
	}

	public void setLendDate(Date lendDate) {
		this.lendDate = lendDate;
	}

	public Date getRebackDate() {
		return rebackDate;
	}

	public void setRebackDate(Date rebackDate) {
		this.rebackDate = rebackDate;
	}

	public Integer getReNewTime() {
		return reNewTime;
	}

	public void setReNewTime(Integer reNewTime) {
		this.reNewTime = reNewTime;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getApplyAccountId() {
		return applyAccountId;
	}

	public void setApplyAccountId(Long applyAccountId) {
		this.applyAccountId = applyAccountId;
	}

	public String getApplyDesc() {
		return applyDesc;
	}

	public void setApplyDesc(String applyDesc) {
		this.applyDesc = applyDesc;
	}
}
