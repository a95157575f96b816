/*
 * Adds an int enable state to the inherited user bean; an unset value reads as 0.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOrgSmUser;

public class NCOrgSmUser extends ERPOrgSmUser
{
  private static final long serialVersionUID = 7505736756750412737L;
  private int enablestate;
  
  public int getEnablestate()
  {
    return this.enablestate;
  }
  
  public void setEnablestate(int enablestate)
  {
    this.enablestate = enablestate;
  }
}
