/*
 * Carries one book-borrowing application for display. It holds flat text and number fields filled
 * by the caller, alongside the persistent apply record and a related book view object. Dates are
 * held as already-formatted strings, so formatting happens wherever the object is filled. No field
 * is derived from another. The state code and its display text are set separately, as are the flat
 * fields and the embedded record, so they can disagree if only one is updated. getV is the only
 * method with logic: it returns a digest of the embedded record's id.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.security.SecurityHelper;

public class BookApplyVO extends BasePO {
	private static final long serialVersionUID = 1L;
	/*当前用户*/
	private String applyUser;
	/*当前用户所在部门*/
	private String applyDept;
	/*图书书号  前台展现使用*/
	private String bookNum;
	/*图书名称*/
	private String bookName;
	/*图书类别*/
	private String bookCategory;
	/*图书作者*/
	private String bookAuthor;
	/*图书出版社*/
	private String bookPublisher;
	/*对应图书房名称*/
	private String bookHouseName;
	/*图书类型*/
	private String bookType;
	/*申请时间*/
	private String applyDate;
	/*起始时间*/
	private String startDate;
	/*结束时间*/
	private String endDate;
	/*申请数量*/
	private Integer applyCount;
	/*续借次数*/
	private Integer reNewTime;
	/*申请状态*/
	private Integer applyState;
	/*图书申请对于PO实体*/
	private BookApplyPO bookApplyPO;
	/*图书借阅 对应VO实体*/
	private BookInfoVO bookInfoVO;
	/*审核意见*/
	private String auditOpinion;
	/*归还日期*/
	private String rebackDate;
	/*借出日期*/
	private String lendedDate;
	/*审核日期*/
	private String auditDate;
	/*时间格式化用*/
	private String lendedDateForList;
	/*状态显示用*/
	private String stateStr;
	public String getApplyUser() {
		return applyUser;
	}
	public void setApplyUser(String applyUser) {
		this.applyUser = applyUser;
	}
	public String getApplyDept() {
		return applyDept;
	}
	public void setApplyDept(String applyDept) {
		this.applyDept = applyDept;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookHouseName() {
		return bookHouseName;
	}
	public void setBookHouseName(String bookHouseName) {
		this.bookHouseName = bookHouseName;
	}
	public String getBookType() {
		return bookType;
	}
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	/**
	 * Returned exactly as stored; this class neither parses nor checks the date text.
	 */
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public Integer getApplyCount() {
		return applyCount;
	}
	public void setApplyCount(Integer applyCount) {
		this.applyCount = applyCount;
	}
	public Integer getReNewTime() {
		return reNewTime;
	}
	public void setReNewTime(Integer reNewTime) {
		this.reNewTime = reNewTime;
	}
	/**
	 * Numeric state code; stateStr holds its display text and is not updated when this value
	 * changes.
	 */
	public Integer getApplyState() {
		return applyState;
	}
	public void setApplyState(Integer applyState) {
		this.applyState = applyState;
	}
	/**
	 * The embedded persistence record; it must be set before getV is called, because getV reads
	 * its id without a null check.
	 */
	public BookApplyPO getBookApplyPO() {
		return bookApplyPO;
	}
	public void setBookApplyPO(BookApplyPO bookApplyPO) {
		this.bookApplyPO = bookApplyPO;
	}
	/**
	 * Book details held as a separate view object; the flat book fields of this class are not
	 * filled from it.
	 */
	public BookInfoVO getBookInfoVO() {
		return bookInfoVO;
	}
	public void setBookInfoVO(BookInfoVO bookInfoVO) {
		this.bookInfoVO = bookInfoVO;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getAuditOpinion() {
		return auditOpinion;
	}
	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}
	public String getRebackDate() {
		return rebackDate;
	}
	public void setRebackDate(String rebackDate) {
		this.rebackDate = rebackDate;
	}
	public String getLendedDate() {
		return lendedDate;
	}
	public void setLendedDate(String lendedDate) {
		this.lendedDate = lendedDate;
	}
	public String getAuditDate() {
		return auditDate;
	}
	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}
	public String getBookNum() {
		return bookNum;
	}
	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}
	public String getBookCategory() {
		return bookCategory;
	}
	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}
	/**
	 * List-display form of the lend date, set independently of lendedDate.
	 */
	public String getLendedDateForList() {
		return lendedDateForList;
	}
	public void setLendedDateForList(String lendedDateForList) {
		this.lendedDateForList = lendedDateForList;
	}
	public String getStateStr() {
		return stateStr;
	}
	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
	/**
	 * Returns SecurityHelper.func_digest of the apply record's id, which requires bookApplyPO to
	 * be non-null.
	 */
	public String getV(){
		return SecurityHelper.func_digest(bookApplyPO.getId());
	}
	public String getBookAuthor() {
		return bookAuthor;
	}
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}
	public String getBookPublisher() {
		return bookPublisher;
	}
	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}
	
}
