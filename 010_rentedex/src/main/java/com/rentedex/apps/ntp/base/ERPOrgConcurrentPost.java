/*
 * Plain data holder for one concurrent-post entry of an ERP person, tying the person to a corp,
 * department, post and job over a date range. It adds no behaviour to ERPOrgEntity. Fields are
 * protected so subclasses can read them directly, and all values, dates included, are kept as
 * unparsed strings.
 */
package com.rentedex.apps.ntp.base;

//多附属信息
public class ERPOrgConcurrentPost extends ERPOrgEntity {

	private static final long serialVersionUID = 2626147612271823960L;

	protected String pk_psndoc_sub;// 多附属信息
  protected String pkCorp;//单位
  protected String pkDeptdoc;//部门代码
  protected String pkPostdoc;//岗位代码
  protected String pkJob;//职务
  protected String pkPsndoc;//人员代码
  /**
   * Dates are neither checked nor ordered here; an end date earlier than the begin date is
   * accepted as given.
   */
  protected String endDate;//结束日期
  protected String begindate;//开始日期
  protected String bendflag;//业务删除标志

  public String getPk_psndoc_sub() {
    return pk_psndoc_sub;
  }
  public void setPk_psndoc_sub(String pk_psndoc_sub) {
    this.pk_psndoc_sub = pk_psndoc_sub;
  }
  public String getPkCorp() {
    return pkCorp;
  }
  public void setPkCorp(String pkCorp) {
    this.pkCorp = pkCorp;
  }
  public String getPkDeptdoc() {
    return pkDeptdoc;
  }
  public void setPkDeptdoc(String pkDeptdoc) {
    this.pkDeptdoc = pkDeptdoc;
  }
  public String getPkPostdoc() {
    return pkPostdoc;
  }
  public void setPkPostdoc(String pkPostdoc) {
    this.pkPostdoc = pkPostdoc;
  }
  public String getPkPsndoc() {
    return pkPsndoc;
  }
  public void setPkPsndoc(String pkPsndoc) {
    this.pkPsndoc = pkPsndoc;
  }
  public String getEndDate() {
    return endDate;
  }
  public void setEndDate(String endDate) {
    this.endDate = endDate;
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
  public String getPkJob() {
    return pkJob;
  }
  public void setPkJob(String pkJob) {
    this.pkJob = pkJob;
  }

}
