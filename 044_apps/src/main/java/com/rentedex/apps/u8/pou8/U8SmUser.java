package com.rentedex.apps.u8.pou8;

/**
 * Adds the unit code that U8OrgUserDetail.getNcSmUser copies in.
 */
public class U8SmUser extends U8OrgSmUser{
	private String unitcode;
	/**
	 * @return the unitcode
	 */
	public String getUnitcode() {
		return unitcode;
	}
	/**
	 * @param val the unitcode to set
	 */
	public void setUnitcode(String val) {
		this.unitcode = val;
	}

}
