/*
 * Plain bean for one history row of a person's department and post assignment. It holds company,
 * department, post and job-rank keys, the dates and flags, and an optional linked person. It has
 * no logic: callers fill it through the setters and read it back.
 */
package com.rentedex.apps.u8.pou8;

import java.io.Serializable;
import java.util.Date;

public class U8HiPsndocDeptchg extends U8OrgEntity implements Serializable{
	private static final long serialVersionUID = 2477864493074016913L;
	private String pk_psndoc_sub; //历史数据的ID
	private int jobtype; //人员兼职信息
	private String bendflag; //是否有效标志
	private Date begindate; // 开始时间
	/**
	 * endDate is kept as text while begindate is a Date, so callers must handle the two
	 * differently when comparing or parsing.
	 */
	private String endDate; // 结束时间
	private String pk_corp; //公司
	private String pk_deptdoc; //部门
	private String pk_postdoc; //岗位
	private String pk_jobrank;
	private int recordnum; //序列号
	private String pk_psndoc;
	private String pk_psnbasdoc;
	
	/**
	 * ts is declared here, and the getTs/setTs overrides below read and write this field rather
	 * than the superclass's.
	 */
	private String ts;
	
	/**
	 * dr stays 0 when it is never set.
	 */
	private int dr;
	
	/**
	 * person is exposed through getNCOrgPerson and setNCOrgPerson, so bean property mapping sees
	 * it as NCOrgPerson, not person.
	 */
	private U8OrgPerson person;
	
	public String getPk_jobrank() {
		return pk_jobrank;
	}


	public void setPk_jobrank(String pkJobrank) {
		pk_jobrank = pkJobrank;
	}


	public String getEndDate() {
		return endDate;
	}


	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}


	public String getPk_psndoc_sub() {
		return pk_psndoc_sub;
	}


	public void setPk_psndoc_sub(String pk_psndoc_sub) {
		this.pk_psndoc_sub = pk_psndoc_sub;
	}


	public String getPk_postdoc() {
		return pk_postdoc;
	}


	public void setPk_postdoc(String pk_postdoc) {
		this.pk_postdoc = pk_postdoc;
	}


	public int getJobtype() {
		return jobtype;
	}


	public void setJobtype(int jobtype) {
		this.jobtype = jobtype;
	}


	public Date getBegindate() {
		return begindate;
	}


	public void setBegindate(Date begindate) {
		this.begindate = begindate;
	}


	public String getBendflag() {
		return bendflag;
	}


	public void setBendflag(String bendflag) {
		this.bendflag = bendflag;
	}


	public String getPk_corp() {
		return pk_corp;
	}


	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}


	public String getPk_deptdoc() {
		return pk_deptdoc;
	}


	/**
	 * The parameter is named pk_dept, but the value is stored in pk_deptdoc.
	 */
	public void setPk_deptdoc(String pk_dept) {
		this.pk_deptdoc = pk_dept;
	}


	public int getRecordnum() {
		return recordnum;
	}


	public void setRecordnum(int recordnum) {
		this.recordnum = recordnum;
	}


	public String getPk_psndoc() {
		return pk_psndoc;
	}


	public void setPk_psndoc(String pk_psndoc) {
		this.pk_psndoc = pk_psndoc;
	}


	public String getPk_psnbasdoc() {
		return pk_psnbasdoc;
	}


	public void setPk_psnbasdoc(String pk_psnbasdoc) {
		this.pk_psnbasdoc = pk_psnbasdoc;
	}


	public int getDr() {
		return dr;
	}


	@Override
	public String getTs() {
		return ts;
	}

	@Override
	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setDr(int dr) {
		this.dr = dr;
	}


	public U8OrgPerson getNCOrgPerson() {
		return person;
	}


	public void setNCOrgPerson(U8OrgPerson person) {
		this.person = person;
	}

}
