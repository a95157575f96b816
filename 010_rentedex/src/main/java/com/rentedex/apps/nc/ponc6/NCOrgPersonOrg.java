/*
 * A data holder for a person's organization record. It carries keys for the person document, the
 * organization and the record itself, plus three flags, all as strings. Each accessor stores or
 * returns the value as given, with no validation.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOrgEntity;

public class NCOrgPersonOrg extends ERPOrgEntity
{
  /**
   * Differs by one from NCOrgPersonJob's value; changing it breaks reading earlier serialized
   * instances.
   */
  private static final long serialVersionUID = 940304855878922855L;
  /**
   * Like the other flags, this is free text rather than a boolean.
   */
  private String inDocFlag;
  private String pkPsndoc;
  private String lastFlag;
  private String endFlag;
  private String pkPsnOrg;
  private String pkOrg;
  
  public String getPkOrg()
  {
    return this.pkOrg;
  }
  
  public void setPkOrg(String pkOrg)
  {
    this.pkOrg = pkOrg;
  }
  
  public String getPkPsnOrg()
  {
    return this.pkPsnOrg;
  }
  
  public void setPkPsnOrg(String pkPsnOrg)
  {
    this.pkPsnOrg = pkPsnOrg;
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
  
  public String getInDocFlag()
  {
    return this.inDocFlag;
  }
  
  public void setInDocFlag(String inDocFlag)
  {
    this.inDocFlag = inDocFlag;
  }
  
  public String getPkPsndoc()
  {
    return this.pkPsndoc;
  }
  
  public void setPkPsndoc(String pkPsndoc)
  {
    this.pkPsndoc = pkPsndoc;
  }
}
