/*
 * Wraps one OrgSyncRecord to keep its success and failure counts in step with its detail list.
 * Each counting method that takes a detail also stamps it with the record's id, marks its action
 * as success or failure, and appends it to the record's details. With no record set, the counting
 * and detail methods do nothing.
 */
package com.rentedex.apps.orgsync.po;

import java.util.ArrayList;

public class OrgSyncRecordWrap {

	private final String ACTIONOK = "——成功";
	private final String ACTIONFAIL = "——失败";
	private final String ADDFAIL = "新增  ——失败";
	OrgSyncRecord record;
	
	public OrgSyncRecord getRecord() {
		return this.record;
	}
	public void setRecord(OrgSyncRecord val) {
		this.record = val;
		// Creating the list here lets the detail methods add to it without a null check.
		if (this.record != null && this.record.getDetails() == null) {
			this.record.setDetails(new ArrayList<OrgSyncRecordDetail>());
		}
	}
	
	public void incOknum () {
		if (this.record != null) {
			this.record.setOknum(this.record.getOknum()+1);
		}
	}
	
	public void incOknum (OrgSyncRecordDetail d) {
		incOknum();
		appendDetail(d);
	}
	
	public void decOknum() {
		if (this.record != null) {
			this.record.setOknum(this.record.getOknum()-1);
		}
	}
	
	public void decOknum(OrgSyncRecordDetail d) {
		decOknum();
		appendDetail(d);
	}
	
	public void incFailnum () {
		if (this.record != null) {
			this.record.setFailnum(this.record.getFailnum()+1);
		}
	}
	
	public void incFailnum (OrgSyncRecordDetail d) {
		incFailnum();
		appendDetail(d, ACTIONFAIL);
	}
	
	/**
	 * Unlike incFailnum, this replaces the detail's whole action with ADDFAIL instead of appending
	 * a suffix.
	 */
	public void incFailAdd (OrgSyncRecordDetail d) {
		incFailnum();
		removeAddDetail(d, ADDFAIL);
	}
	
	public void decFailnum () {
		if (this.record != null) {
			this.record.setFailnum(this.record.getFailnum()-1);
		}
	}
	
	public void decFailnum (OrgSyncRecordDetail d) {
		decFailnum();
		appendDetail(d, ACTIONFAIL);
	}
	
	private void appendDetail(OrgSyncRecordDetail d, String actionMemo) {
		if (d != null && this.record != null) {
			// Requires the record's id to be set already; a null id throws NullPointerException
			// here.
			d.setRecordId(this.record.getId().longValue());
			d.appendAction(actionMemo);
			this.record.getDetails().add(d);
		}
	}
	
	private void removeAddDetail(OrgSyncRecordDetail d, String actionMemo) {
		if (d != null && this.record != null) {
			d.setRecordId(this.record.getId().longValue());
			d.setAction(actionMemo);
			this.record.getDetails().add(d);
		}
	}
	
	private void appendDetail(OrgSyncRecordDetail d) {
		appendDetail(d, ACTIONOK);
	}
}
