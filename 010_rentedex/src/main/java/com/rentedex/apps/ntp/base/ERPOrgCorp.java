/*
 * Abstract base for an ERP company record. It holds keys for the company itself, its parent
 * company and its group, plus its name, short name and code, and subclasses decide enablement
 * through isEnable.
 */
package com.rentedex.apps.ntp.base;

public abstract class ERPOrgCorp extends ERPOrgEntity {

	private static final long serialVersionUID = -5058309100642804812L;
	
	protected String pkCorp;//单位ID
	protected String fathercorp;// 父单位
  protected String unitname;//单位名称
  protected String unitcode;//单位编码
  /**
   * Set through setEnable, but isEnable() is abstract, so this field counts only where a
   * subclass's isEnable reads it.
   */
  protected boolean isEnable;//是否启用
  protected String unitshortname;//单位简称
  protected String pkGroup;//集团ID
  
  public abstract boolean isEnable();

  public String getUnitshortname() {
    return unitshortname;
  }


  public void setUnitshortname(String unitshortname) {
    this.unitshortname = unitshortname;
  }
  public String getUnitname() {
    return unitname;
  }


  public void setUnitname(String unitname) {
    this.unitname = unitname;
  }


  public String getUnitcode() {
    return unitcode;
  }


  public void setUnitcode(String unitcode) {
    this.unitcode = unitcode;
  }


  public void setEnable(boolean isEnable) {
    this.isEnable = isEnable;
  }


  public String getPkCorp() {
    return pkCorp;
  }

  public void setPkCorp(String pkCorp) {
    this.pkCorp = pkCorp;
  }

  public String getFathercorp() {
    return fathercorp;
  }

  public void setFathercorp(String fathercorp) {
    this.fathercorp = fathercorp;
  }


  public String getPkGroup() {
    return pkGroup;
  }


  public void setPkGroup(String pkGroup) {
    this.pkGroup = pkGroup;
  }
	
	

}
