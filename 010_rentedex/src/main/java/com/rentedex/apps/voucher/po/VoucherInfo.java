package com.rentedex.apps.voucher.po;

import java.io.Serializable;

public class VoucherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private String voucherJSON;

	public String getVoucherJSON() {
		return voucherJSON;
	}

	public void setVoucherJSON(String voucherJSON) {
		this.voucherJSON = voucherJSON;
	}

	private String voucherPK;

	public String getVoucherPK() {
		return voucherPK;
	}

	public void setVoucherPK(String voucherPK) {
		this.voucherPK = voucherPK;
	}

	private String extAttr2;

	public String getExtAttr2() {
		return extAttr2;
	}

	public void setExtAttr2(String extAttr2) {
		this.extAttr2 = extAttr2;
	}

	private String voucherNo;

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	/** The collaborations the voucher was made from, as a list of their ids ("[id1,id2]"). */
	private String summaryIds;

	public String getSummaryIds() {
		return summaryIds;
	}

	public void setSummaryIds(String summaryIds) {
		this.summaryIds = summaryIds;
	}
}
