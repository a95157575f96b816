/*
 * Links one OA user, by its long id, to U8 user ids and login names on a named U8 server; any list
 * of ids or names stays in whatever single-string form callers store, since nothing here splits
 * it.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.ctp.common.po.BasePO;

public class U8User extends BasePO
{
  private static final long serialVersionUID = 1L;
  private long oAUserID;
  private String u8UserIds;
  private String u8loginNames;
  private String u8ServerName;

  public String getU8ServerName()
  {
    return this.u8ServerName;
  }

  public void setU8ServerName(String u8ServerName) {
    this.u8ServerName = u8ServerName;
  }

  public long getoAUserID() {
    return this.oAUserID;
  }

  public void setoAUserID(long oAUserID) {
    this.oAUserID = oAUserID;
  }

  public String getU8UserIds() {
    return this.u8UserIds;
  }

  public void setU8UserIds(String u8UserIds) {
    this.u8UserIds = u8UserIds;
  }

  public String getU8loginNames() {
    return this.u8loginNames;
  }

  public void setU8loginNames(String u8loginNames) {
    this.u8loginNames = u8loginNames;
  }
}
