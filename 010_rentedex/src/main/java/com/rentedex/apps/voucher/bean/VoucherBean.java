/*
 * Mutable holder for the values needed to build a voucher: book code, business date, group code,
 * access address, header, voucher XML, a list of WSWSVoucher objects, a count, a description, a
 * union flag and a region code. Each field is read and written only through plain getters and
 * setters with no checks. Object fields stay null until set, number starts at 0 and isUnion starts
 * at false.
 */
package com.rentedex.apps.voucher.bean;

import com.kingdee.eas.voucher.wsvoucher.WSWSVoucher;

import java.util.List;

/**
 * 凭证封装的辅助bean
 */
public class VoucherBean {

	/**
	 * 帐套编码
	 */
	private String bookCode;
	/**
	 * 业务发生日期
	 */
	private String billdate;
	/**
	 * 集团编码
	 */
	private String groupCode;
	/**
	 * 访问地址
	 */
	private String accessAddress;
	/**
	 * 凭证包头
	 */
	private String header;
	/**
	 * 凭证xml
	 */
	private String voucherXml;

	/**
	 * The setter keeps the caller's list reference and the getter returns that same list, so later
	 * changes to the list through either side are seen by both.
	 */
	private List<WSWSVoucher> wswsVouchers;

	/**
	 * 数量
	 */
	private int number = 0;
 
	/**
	 * Null until setDescription is called.
	 */
	private String description;

	/**
	 * Defaults to false. Its accessors are isUnion and setUnion, which follow the boolean bean
	 * naming pattern rather than the field name.
	 */
	private boolean isUnion = false;

	/**
	 * 区域代码
	 */
	private String extCode;

	public String getBookCode() {
		return bookCode;
	}

	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getAccessAddress() {
		return accessAddress;
	}

	public void setAccessAddress(String accessAddress) {
		this.accessAddress = accessAddress;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getVoucherXml() {
		return voucherXml;
	}

	public void setVoucherXml(String voucherXml) {
		this.voucherXml = voucherXml;
	}

	public List<WSWSVoucher> getWswsVouchers() {
		return wswsVouchers;
	}

	public void setWswsVouchers(List<WSWSVoucher> wswsVouchers) {
		this.wswsVouchers = wswsVouchers;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getDescription(){
		return description;
	}

	public boolean isUnion() {
		return isUnion;
	}

	public void setUnion(boolean isUnion) {
		this.isUnion = isUnion;
	}

	public String getExtCode() {
		return extCode;
	}

	public void setExtCode(String extCode) {
		this.extCode = extCode;
	}
	

}
