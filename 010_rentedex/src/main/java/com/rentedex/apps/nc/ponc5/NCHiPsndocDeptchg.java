/*
 * Holds a person's concurrent post from NC5 on top of the shared ERP concurrent post model. It
 * adds the job type, post rank document, record count, person document id and a linked
 * NCOrgPerson.
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;

import java.io.Serializable;

/**
 * NC5 同步人员兼岗信息
 */
public class NCHiPsndocDeptchg extends ERPOrgConcurrentPost implements Serializable{
	
	private static final long serialVersionUID = 2477864493074016913L;
 
	//取值范围：0：主岗1：兼任2：借用
	private int jobtype;
	//岗位档案id
	private String pk_jobrank;
	//记录条数
	private int recordnum;
	//人员id
	private String pk_psnbasdoc;
	/**
	 * This is set by the caller through setNCOrgPerson. toString prints it through its own
	 * toString, so a null person prints as null.
	 */
	private NCOrgPerson person;
	
	public String getPk_jobrank() {
		return pk_jobrank;
	}
	
	public void setPk_jobrank(String pkJobrank) {
		pk_jobrank = pkJobrank;
	}

	public int getJobtype() {
		return jobtype;
	}
	
	public void setJobtype(int jobtype) {
		this.jobtype = jobtype;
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

	@Override
	public String toString() {
		// Prints this class's fields first and then the fields inherited from the parent model,
		// which is useful for logging a whole synced record.
		return "NCHiPsndocDeptchg [jobtype=" + jobtype + ", pk_jobrank="
				+ pk_jobrank + ", recordnum=" + recordnum + ", pk_psnbasdoc="
				+ pk_psnbasdoc + ", person=" + person + ", pk_psndoc_sub="
				+ pk_psndoc_sub + ", pkCorp=" + pkCorp + ", pkDeptdoc="
				+ pkDeptdoc + ", pkPostdoc=" + pkPostdoc + ", pkJob=" + pkJob
				+ ", pkPsndoc=" + pkPsndoc + ", endDate=" + endDate
				+ ", begindate=" + begindate + ", bendflag=" + bendflag
				+ ", type=" + type + ", createNew=" + createNew + ", ts=" + ts
				+ ", dr=" + dr + ", recordDetail=" + recordDetail + "]";
	}
	
}
