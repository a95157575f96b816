/*
 * Wraps one U8OrgSynRecord and keeps its counters and detail list in step. Each inc or dec method
 * moves oknum or failnum by one and, when given a detail, stamps it with the record id and adds it
 * to the list with a success or failure tag. While no record is set every method does nothing.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.ArrayList;

/**
 * 资料同步记录
 */
public class U8OrgSynRecordWrap extends BasePO {
	private static final long serialVersionUID = 1L;
	/**
	 * Tags added to a detail's action text: success, failure, and "add failed", which replaces the
	 * action instead of being appended.
	 */
	private final String ACTIONOK="——成功";
	private final String ACTIONFAIL="——失败";
	private final String ADDFAIL="新增  ——失败";
	U8OrgSynRecord record;
	
	public U8OrgSynRecord getRecord() {
		return record;
	}
	/**
	 * An empty detail list is created when missing, so the append methods can add to it.
	 */
	public void setRecord(U8OrgSynRecord val) {
		this.record = val;
		if(this.record!=null && this.record.getDetails()==null){
			this.record.setDetails(new ArrayList<U8OrgSynRecordDetail>());
		}
	}
	public void incOknum(){
		if(this.record!=null){
			this.record.setOknum(this.record.getOknum()+1);
		}
	}
	/**
	 * Counts a success and adds the detail tagged with the success suffix.
	 */
	public void incOknum(U8OrgSynRecordDetail d){
		incOknum();
		appendDetail(d);
	}
	public void decOknum(){
		if(this.record!=null){
			this.record.setOknum(this.record.getOknum()-1);
		}
	}
	/**
	 * Lowers oknum but still tags the detail as a success.
	 */
	public void decOknum(U8OrgSynRecordDetail d){
		decOknum();
		appendDetail(d);
	}
	
	public void incFailnum(){
		if(this.record!=null){
			this.record.setFailnum(this.record.getFailnum()+1);
		}
	}
	/**
	 * The failure suffix is appended to any existing action, so "  x" becomes "  x  ——失败".
	 */
	public void incFailnum(U8OrgSynRecordDetail d){
		incFailnum();
		appendDetail(d,ACTIONFAIL);
	}
	/**
	 * Counts a failure and replaces the detail's whole action with the add-failed text.
	 */
	public void incFailAdd(U8OrgSynRecordDetail d){
		incFailnum();
		removeAddDetail(d,ADDFAIL);
	}
	public void decFailnum(){
		if(this.record!=null){
			this.record.setFailnum(this.record.getFailnum()-1);
		}
	}
	/**
	 * Lowers failnum and tags the detail with the failure suffix.
	 */
	public void decFailnum(U8OrgSynRecordDetail d){
		decFailnum();
		appendDetail(d,ACTIONFAIL);
	}
	private void appendDetail(U8OrgSynRecordDetail d,String actionMemo){
		// A null detail is skipped, so only the counter changes.
		if(d!=null && this.record!=null){
			d.setRecordId(this.record.getId());
			d.appendAction(actionMemo);
			this.record.getDetails().add(d);
		}
	}
	private void removeAddDetail(U8OrgSynRecordDetail d,String actionMemo){
		if(d!=null && this.record!=null){
			d.setRecordId(this.record.getId());
			d.setAction(actionMemo);
			this.record.getDetails().add(d);
		}
	}
	private void appendDetail(U8OrgSynRecordDetail d) {
		appendDetail(d,ACTIONOK);
	}

}
