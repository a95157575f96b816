/*
 * Holds one person-change row from the HR source as a concurrent-post entity, and every member is
 * a plain accessor with no validation or conversion. The end-date accessors override the inherited
 * ones and store into this class's own field, so reads and writes made through the base type reach
 * it too. The linked person is attached by the caller and only held here.
 */
package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;

import java.io.Serializable;

/**
 * 人员变动
 */
public class NCHiPsndocDeptchg extends ERPOrgConcurrentPost implements Serializable{
	private static final long serialVersionUID = 2477864493074016913L;
	/**
	 * Person change record. The start and end dates are held as strings, as the inherited accessors
	 * hold them.
	 */
	private String pk_psndoc_sub;
	/**
	 * Both int fields default to 0 when never set, so a 0 cannot be told apart from a missing
	 * value. The String fields stay null instead.
	 */
	private int jobtype;	
	private String bendflag;
	private String begindate;
	private String endDate;
	private String pk_jobrank;
	private int recordnum;
	private String pk_psnbasdoc;
	
   /**
    * This field stays null until a caller attaches the matching person through setNCOrgPerson.
    */
   private NCOrgPerson person;

	public String getPk_jobrank() {
		return pk_jobrank;
	}


	public void setPk_jobrank(String pkJobrank) {
		pk_jobrank = pkJobrank;
	}

	@Override
	public String getEndDate() {
		return endDate;
	}

	@Override
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getPk_psndoc_sub() {
		return pk_psndoc_sub;
	}

	public void setPk_psndoc_sub(String pk_psndoc_sub) {
		this.pk_psndoc_sub = pk_psndoc_sub;
	}

	public int getJobtype() {
		return jobtype;
	}

	public void setJobtype(int jobtype) {
		this.jobtype = jobtype;
	}


	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getBendflag() {
		return bendflag;
	}

	public void setBendflag(String bendflag) {
		this.bendflag = bendflag;
	}
	
	public int getRecordnum() {
		return recordnum;
	}

	public void setRecordnum(int recordnum) {
		this.recordnum = recordnum;
	}
	public String getPk_psnbasdoc() {
		return pk_psnbasdoc;
	}

	public void setPk_psnbasdoc(String pk_psnbasdoc) {
		this.pk_psnbasdoc = pk_psnbasdoc;
	}

	public NCOrgPerson getNCOrgPerson() {
		return person;
	}


	public void setNCOrgPerson(NCOrgPerson person) {
		this.person = person;
	}
}
