/*
 * Abstract holder for one organisation unit's key, its fathercorp value, its name, code and short
 * name, and an enabled flag. Every accessor simply reads or writes a protected field, which
 * subclasses can also use directly. The single abstract method leaves the reporting of the enabled
 * state to each subclass.
 */
package com.rentedex.apps.voucher.vo;

public abstract class ERPOrgCorp
{
	private static final long serialVersionUID = -5058309100642804812L;
	protected String pkCorp;
	protected String fathercorp;
	protected String unitname;
	protected String unitcode;
	protected boolean isEnable;
	protected String unitshortname;
	
	/**
	 * setEnable only stores the protected isEnable field, so whether that stored value is what
	 * gets reported depends on each subclass's implementation.
	 */
	public abstract boolean isEnable();

	public String getUnitshortname()
	{
		return unitshortname;
	}

	public void setUnitshortname(String unitshortname)
	{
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
}
