/*
 * Carries one book's catalogue details, its room, its state and its image data for display. Many
 * quantities, such as price, count and borrowing total, are held as strings. Codes like book type
 * and state sit beside separately set text fields (bookType_txt, bookState_txt, bookCategoryStr),
 * and nothing here keeps them in step. Only two members do more than store a value: getBookPrice
 * turns null into an empty string, and setBookName trims its input.
 */
package com.rentedex.apps.office.vo;

import java.util.Date;

public class BookInfoVO {
	/**
	 * The id is a String here, while BookHouseVO uses a Long id, so code moving ids between them
	 * has to convert.
	 */
	private String id;
	private String bookNum;
	private String bookName;
	private Integer bookType;
	private String bookType_txt;
	private String bookAuthor;
	private String bookPublisher;
	private String bookPublishTime;
	private String bookPrice;
	private String bookSummary;
	private String bookCount;
	private String bookUnit;
	private String houseId;
	private String houseName;
	private String bookCategory;
	/*图书类型显示用*/
	private String bookCategoryStr;
	/**
	 * Numeric state code; its readable form lives in bookState_txt and is set separately.
	 */
	private Integer bookState;
	private String bookState_txt;
	private String bookImage;
	private String admins;
	
	private String fileUrl;
	private Date imageCreateDate;
	
	
	/*图书借阅次数*/
	private String lendSum;
	private String memo;
	
	public String getBookCategoryStr() {
		return bookCategoryStr;
	}
	public void setBookCategoryStr(String bookCategoryStr) {
		this.bookCategoryStr = bookCategoryStr;
	}
	public String getId() {
		return id;
	}
	public String getBookNum() {
		return bookNum;
	}
	public String getBookName() {
		return bookName;
	}
	public Integer getBookType() {
		return bookType;
	}
	public String getBookAuthor() {
		return bookAuthor;
	}
	public String getBookPublisher() {
		return bookPublisher;
	}
	public String getBookPublishTime() {
		return bookPublishTime;
	}
	public String getBookPrice() {
		// A null price reads as an empty string, while toString still prints the raw field as
		// null.
		return bookPrice == null ? "" : bookPrice;
	}
	public String getBookSummary() {
		return bookSummary;
	}
	public String getBookCount() {
		return bookCount;
	}
	public String getBookUnit() {
		return bookUnit;
	}
	public String getHouseId() {
		return houseId;
	}
	public String getBookCategory() {
		return bookCategory;
	}
	public Integer getBookState() {
		return bookState;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}
	public void setBookName(String bookName) {
		// Trimming needs a non-null name; a null argument throws NullPointerException.
		this.bookName = bookName.trim();
	}
	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}
	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}
	public void setBookPublishTime(String bookPublishTime) {
		this.bookPublishTime = bookPublishTime;
	}
	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}
	public void setBookSummary(String bookSummary) {
		this.bookSummary = bookSummary;
	}
	public void setBookCount(String bookCount) {
		this.bookCount = bookCount;
	}
	public void setBookUnit(String bookUnit) {
		this.bookUnit = bookUnit;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}
	public void setBookState(Integer bookState) {
		this.bookState = bookState;
	}
	
	public String getBookImage() {
		return bookImage;
	}
	public void setBookImage(String bookImage) {
		this.bookImage = bookImage;
	}

	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	
	public String getBookType_txt() {
		return bookType_txt;
	}
	public String getBookState_txt() {
		return bookState_txt;
	}
	public void setBookType_txt(String bookType_txt) {
		this.bookType_txt = bookType_txt;
	}
	public void setBookState_txt(String bookState_txt) {
		this.bookState_txt = bookState_txt;
	}
	public String getAdmins() {
		return admins;
	}
	public void setAdmins(String admins) {
		this.admins = admins;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public Date getImageCreateDate() {
		return imageCreateDate;
	}
	public void setImageCreateDate(Date imageCreateDate) {
		this.imageCreateDate = imageCreateDate;
	}
	public String getLendSum() {
		return lendSum;
	}
	public void setLendSum(String lendSum) {
		this.lendSum = lendSum;
	}
	public String getMemo() {
		return memo;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	@Override
	public String toString() {
		// Leaves out bookCategoryStr, admins, fileUrl, imageCreateDate, lendSum and memo, so those
		// never appear in this text.
		return "BookInfoVO [id=" + id + ", bookNum=" + bookNum + ", bookName="
				+ bookName + ", bookType=" + bookType +", bookType_txt=" + bookType_txt+ ", bookAuthor="
				+ bookAuthor + ", bookPublisher=" + bookPublisher
				+ ", bookPublishTime=" + bookPublishTime + ", bookPrice="
				+ bookPrice + ", bookSummary=" + bookSummary + ", bookCount="
				+ bookCount + ", bookUnit=" + bookUnit + ", houseId=" + houseId
				+ ", houseName=" + houseName + ", bookCategory=" + bookCategory
				+ ", bookState=" + bookState +", bookState_txt=" + bookState_txt + ", bookImage=" + bookImage
				 + "]";
	}
	
}
