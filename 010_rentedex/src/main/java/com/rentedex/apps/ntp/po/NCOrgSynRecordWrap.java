/*
 * Tallies the outcome of each item in a sync run against a wrapped record. Every inc/dec call
 * moves the success or failure count by one. The forms that take a detail also stamp it with the
 * record's id, add an outcome suffix to its action and append it to the record's detail list. With
 * no record set, every call does nothing.
 */
package com.rentedex.apps.ntp.po;

import java.util.ArrayList;

public class NCOrgSynRecordWrap {
	   /**
	    * Outcome suffixes appended to a detail's action. ADDFAIL is used instead to replace the
	    * action completely.
	    */
	   private final String ACTIONOK =   "——成功";
	   private final String ACTIONFAIL = "——失败";
	   private final String ADDFAIL    = "新增  ——失败";
	   
	   public NCOrgSynRecord getRecord() {
		return record;
	}
	public void setRecord(NCOrgSynRecord record) {
		this.record = record;
		// Guarantees a non-null detail list, so later appends can add without checking.
		if(this.record!=null){
			if(this.record.getDetails() == null){
				this.record.setDetails(new ArrayList<NCOrgSynRecordDetail>());
			}
		}
	}
	/**
	 * Null until setRecord. Every method checks it before touching counts or details.
	 */
	NCOrgSynRecord record;
	   
	public void incOknum(){
		if(this.record != null){
			this.record.setOknum(record.getOknum() + 1);
		}		
	}
	public void incOknum(NCOrgSynRecordDetail d){
		this.incOknum();
		this.appendDetail(d);
	}
	public void decOknum(){
		if(this.record != null){
			this.record.setOknum(record.getOknum() - 1);
		}		
	}
	/**
	 * Lowers the success count but still tags the detail with the success suffix.
	 */
	public void decOknum(NCOrgSynRecordDetail d){
		this.decOknum();
		this.appendDetail(d);
	}
	public void incFailnum(){
		if(this.record != null){
			this.record.setFailnum(record.getFailnum() + 1);
		}		
	}
	public void incFailnum(NCOrgSynRecordDetail d){
		this.incFailnum();
		this.appendDetail(d, ACTIONFAIL);
	}
	/**
	 * Counts a failure and overwrites the detail's action with the add-failed text instead of
	 * appending a suffix.
	 */
	public void incFailAdd(NCOrgSynRecordDetail d){
		this.incFailnum();
		this.removeAddDetail(d, ADDFAIL);
	}
	public void decFailnum(){
		if(this.record != null){
			this.record.setFailnum(record.getFailnum() - 1);
		}		
	}
	public void decFailnum(NCOrgSynRecordDetail d){
		this.decFailnum();
		this.appendDetail(d, ACTIONFAIL);
	}	

		
	private void appendDetail(NCOrgSynRecordDetail d, String actionMemo){
		if(d!=null && this.record!=null){
			// getId is unboxed here, so the record needs an id, for example from setIdIfNew,
			// before details are attached.
			d.setRecordId(record.getId());
			// appendAction puts two spaces before the suffix, so an action X becomes X, two
			// spaces, then the suffix.
			d.appendAction(actionMemo);
			this.record.getDetails().add(d);	
		}
	}
	
	// Replaces the detail's action text instead of appending to it
	private void removeAddDetail(NCOrgSynRecordDetail d, String actionMemo){
		if(d!=null && this.record!=null){
			d.setRecordId(record.getId());
			d.setAction(actionMemo);
			this.record.getDetails().add(d);	
		}
	}
	
	/**
	 * The single-argument form always uses the success suffix.
	 */
	private void appendDetail(NCOrgSynRecordDetail d){
		this.appendDetail(d, ACTIONOK);
	}
	
	
	



	
	
}
