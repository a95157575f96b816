/*
 * A data holder for one job assignment of a person. It carries string keys for the person
 * document, organization, department, job, post and job grade, plus event, status, flags and begin
 * and end dates. Every accessor stores or returns the field as given, with no checks or
 * conversion, so unset fields read as null.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOrgEntity;

public class NCOrgPersonJob extends ERPOrgEntity
{
  /**
   * Differs by one from the value in NCOrgPersonOrg; changing it makes previously serialized
   * instances unreadable.
   */
  private static final long serialVersionUID = 940304855878922854L;
  private String pkPsnjob;
  private String pkOrg;
  private String pkDept;
  /**
   * Kept as text, not a boolean, so callers compare string values; no value is enforced here.
   */
  private String isMainJob;
  private String pkJob;
  private String pkPost;
  private String pkPsndoc;
  private String trnsevent;
  private String pkJobGrade;
  
  public String getTrnsevent()
  {
    return this.trnsevent;
  }
  
  public void setTrnsevent(String trnsevent)
  {
    this.trnsevent = trnsevent;
  }
  
  /**
   * Declared after the trnsevent accessors; field order has no effect on behaviour.
   */
  private String postStat;
  /**
   * Both dates are plain strings and are never parsed here, so their format is whatever the caller
   * supplies.
   */
  private String endDate;
  private String begindate;
  private String endFlag;
  private String lastFlag;
  
  public String getPkPsnjob()
  {
    return this.pkPsnjob;
  }
  
  public void setPkPsnjob(String pkPsnjob)
  {
    this.pkPsnjob = pkPsnjob;
  }
  
  public String getPkOrg()
  {
    return this.pkOrg;
  }
  
  public void setPkOrg(String pkOrg)
  {
    this.pkOrg = pkOrg;
  }
  
  public String getPkDept()
  {
    return this.pkDept;
  }
  
  public void setPkDept(String pkDept)
  {
    this.pkDept = pkDept;
  }
  
  public String getIsMainJob()
  {
    return this.isMainJob;
  }
  
  public void setIsMainJob(String isMainJob)
  {
    this.isMainJob = isMainJob;
  }
  
  public String getPkJob()
  {
    return this.pkJob;
  }
  
  public void setPkJob(String pkJob)
  {
    this.pkJob = pkJob;
  }
  
  public String getPkPost()
  {
    return this.pkPost;
  }
  
  public void setPkPost(String pkPost)
  {
    this.pkPost = pkPost;
  }
  
  /**
   * The endDate setter sits apart from its getter further down; the pair still works as a normal
   * property.
   */
  public void setEndDate(String endDate)
  {
    this.endDate = endDate;
  }
  
  public String getLastFlag()
  {
    return this.lastFlag;
  }
  
  public void setLastFlag(String lastFlag)
  {
    this.lastFlag = lastFlag;
  }
  
  public String getEndFlag()
  {
    return this.endFlag;
  }
  
  public void setEndFlag(String endFlag)
  {
    this.endFlag = endFlag;
  }
  
  public String getEndDate()
  {
    return this.endDate;
  }
  
  public String getBegindate()
  {
    return this.begindate;
  }
  
  public void setBegindate(String begindate)
  {
    this.begindate = begindate;
  }
  
  public String getPostStat()
  {
    return this.postStat;
  }
  
  public void setPostStat(String postStat)
  {
    this.postStat = postStat;
  }
  
  public String getPkPsndoc()
  {
    return this.pkPsndoc;
  }
  
  public void setPkPsndoc(String pkPsndoc)
  {
    this.pkPsndoc = pkPsndoc;
  }
  
  public String getPkJobGrade()
  {
    return this.pkJobGrade;
  }
  
  public void setPkJobGrade(String pkJobGrade)
  {
    this.pkJobGrade = pkJobGrade;
  }
}
