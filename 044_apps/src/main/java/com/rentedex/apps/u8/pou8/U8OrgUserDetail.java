package com.rentedex.apps.u8.pou8;

import java.io.Serializable;

public class U8OrgUserDetail extends U8OrgEntity implements Serializable{
	private String cuserid;
	private String user_code;
	private String user_name;
	private String user_password;
	private String locked_tag;
	private String pk_corp;
	private int dr;
	private String pk_psnbasdoc;
	private String unitcode;
	private U8SmUser sm;
		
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
	/**
	 * @return the cuserid
	 */
	public String getCuserid() {
		return cuserid;
	}
	/**
	 * @param cuserid the cuserid to set
	 */
	public void setCuserid(String cuserid) {
		this.cuserid = cuserid;
	}
	
	
	/**
	 * @return the user_code
	 */
	public String getUser_code() {
		return user_code;
	}
	/**
	 * @param user_code the user_code to set
	 */
	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}
	/**
	 * @return the user_name
	 */
	public String getUser_name() {
		return user_name;
	}
	/**
	 * @param user_name the user_name to set
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * @return the user_password
	 */
	public String getUser_password() {
		return user_password;
	}
	/**
	 * @param user_password the user_password to set
	 */
	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}
	/**
	 * @return the pk_corp
	 */
	public String getPk_corp() {
		return pk_corp;
	}
	/**
	 * @param pk_corp the pk_corp to set
	 */
	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}
	/**
	 * @return the dr
	 */
	public int getDr() {
		return dr;
	}
	/**
	 * @param dr the dr to set
	 */
	public void setDr(int dr) {
		this.dr = dr;
	}
	/**
	 * @return the pk_psnbasdoc
	 */
	public String getPk_psnbasdoc() {
		return pk_psnbasdoc;
	}
	/**
	 * @param pk_psnbasdoc the pk_psnbasdoc to set
	 */
	public void setPk_psnbasdoc(String pk_psnbasdoc) {
		this.pk_psnbasdoc = pk_psnbasdoc;
	}
	/**
	 * unitcode and dr are not set here: unitcode stays null until setUnitcode is called, and dr
	 * stays 0.
	 */
	public U8OrgUserDetail(String cuserid,String user_code,String user_name,String user_password,String locked_tag,String pk_corp,String pk_psnbasdoc){
		this.cuserid=cuserid;
		this.user_code=user_code;
		this.user_name=user_name;
		this.user_password=user_password;
		this.locked_tag=locked_tag;
		this.pk_corp=pk_corp;
		this.pk_psnbasdoc=pk_psnbasdoc;	
	}
	
	/**
	 * @return the locked_tag
	 */
	public String getLocked_tag() {
		return locked_tag;
	}
	/**
	 * @param locked_tag the locked_tag to set
	 */
	public void setLocked_tag(String locked_tag) {
		this.locked_tag = locked_tag;
	}
	/**
	 * All fields stay null and dr stays 0 until they are set.
	 */
	public U8OrgUserDetail(){}
	/**
	 * Returns the stored password as is; nothing is decoded here.
	 */
	public String getDecodePassword() {
		return this.user_password;
	}
	/**
	 * Reuses one cached U8SmUser and overwrites its code, password, unit code and user id on each
	 * call, so an object returned earlier changes too. pk_corp, locked_tag and pk_psnbasdoc are
	 * not copied.
	 */
	public U8SmUser getNcSmUser() {
        if(sm==null) sm=new U8SmUser();
		sm.setUser_code(user_code);
		sm.setUser_password(user_password);
		sm.setUnitcode(unitcode);
		sm.setCuserid(cuserid);
		return  sm;
	}
}
