/*
 * Wraps the sync record being filled during a run and keeps its counters and detail list in step.
 * Each inc or dec call adjusts one counter on the current record. The overloads that take a detail
 * also tag its action with a success or failure suffix and add it to the record. setRecord must
 * come first, since these methods do nothing while the record is null.
 */
package com.rentedex.apps.cip.organization.po;

import java.util.ArrayList;
import java.util.List;

/**
 * PO对象 同步记录
 */
public class CipSynRecordWrap {
     private final  String ACTIONOK = "——成功";
     private final  String ACTIONFAIL = "——失败";
     private final  String ADDFAIL = "新增  " + ACTIONFAIL;
     CipSynRecord record;
     List<CipSynRecord> records;
     
    public CipSynRecord getRecord() {
		return record;
	}
	public void setRecord(CipSynRecord val){
		this.record = val;
		// Gives the record an empty details list if it has none, so appendDetail can add to it
		// directly.
		if(record!=null&&record.getDetails()==null){
			record.setDetails(new ArrayList<CipSynRecordDetail>()); 
		}
	}
	/**
	 * 同步成功记录
	 */
    public void incOknum() {
    	if(record!=null)
    		record.setOknum(record.getOknum()+1);
    }
    public void incOknum(CipSynRecordDetail d) {
    	incOknum();
    	appendDetail(d);
    }
    /**
     * 同步成功记录
     */
    public void decOknum() {
    	if(record!=null)
    		record.setOknum(record.getOknum()-1);
    }
    public void decOknum(CipSynRecordDetail d) {
    	decOknum();
    	appendDetail(d);
    }
    public void incFailnum() {
    	if(record!=null)
    		record.setFailnum(record.getFailnum()+1);
    }
	public void incFailnum(CipSynRecordDetail d) {
		incFailnum();
		appendDetail(d, ACTIONFAIL);
	}
    public void decFailnum() {
    	if(record!=null)
    		record.setFailnum(record.getFailnum()-1);
    }
    public void decFailnum(CipSynRecordDetail d) {
    	decFailnum();
    	appendDetail(d, ACTIONFAIL);
    }
	private void appendDetail(CipSynRecordDetail d, String actionMemo) {
		if(d!=null&&record!=null){
			// The record's id is unboxed into the detail's long field, so the record needs an id,
			// for example from setIdIfNew, before details are added.
			d.setRecordid(record.getId());
			d.appendAction(actionMemo);
			record.getDetails().add(d);
		}
	}
	private void appendDetail(CipSynRecordDetail d) {
		appendDetail(d, ACTIONOK);
	}
	public List<CipSynRecord> getRecords() {
		return records;
	}
	public void setRecords(List<CipSynRecord> records) {
		this.records = records;
	}
	/**
	 * Unlike incFailnum(d), this replaces the detail's whole action with the add-failed text
	 * rather than appending a suffix.
	 */
	public void incFailAdd(CipSynRecordDetail d) {
		incFailnum();
		removeAddDetail(d, ADDFAIL);
	}
	private void removeAddDetail(CipSynRecordDetail d, String actionMemo) {
		if(d!=null&&record!=null){
			d.setRecordid(record.getId());
			d.setAction(actionMemo);
			record.getDetails().add(d);
		}
	}

}
