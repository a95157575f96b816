/*
 * Holds one company or account record and can be filled from a ResultSet row. It carries no
 * conversion logic, and neither constructor sets an entity type.
 */
package com.rentedex.apps.u8.pou8;

import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;

public class U8OrgCorp extends U8OrgEntity implements Serializable{
	private static Log log = CtpLogFactory.getLog(U8OrgCorp.class);
	
	/**
	 * dr is an Integer and stays null after the no-arg constructor; only the ResultSet constructor
	 * sets it to 0.
	 */
	private Integer dr;
	private String fathercorp;
	private String pkCorp; // 对应数据库主键
	/**
	 * ts is declared here, and the getTs/setTs overrides use this field rather than the
	 * superclass's.
	 */
	private String ts; // 新的时间戳信息
	private String unitcode;
	private String unitname;
	private String unitshortname;
	/*
	 * NC系统中是否已停用
	 */
	private String isseal;
	
	/**
	 * isHasAccount is a "Y"/"N"-style text flag; the no-arg constructor leaves it null until it is
	 * set.
	 */
	private String isHasAccount;

	public String getPkCorp() {
		return pkCorp;
	}
	public void setPkCorp(String pkCorp) {
		this.pkCorp = pkCorp;
	}
 

	public String getIsHasAccount() {
		return isHasAccount;
	}
	public void setIsHasAccount(String isHasAccount) {
		this.isHasAccount = isHasAccount;
	}

	public U8OrgCorp() {
		super();
	}
	
	/**
	 * cAcc_Id fills both pkCorp and unitcode. fathercorp is fixed to "10", ts is empty, isseal is
	 * "N" and isHasAccount is "Y". An SQLException is logged and rethrown unchecked.
	 */
	public U8OrgCorp(ResultSet result) {
		super();
        try {
        this.setPkCorp(result.getString("cAcc_Id"));
        this.setUnitcode(result.getString("cAcc_Id"));
        this.setUnitname(result.getString("cUnitName"));
        this.setUnitshortname(result.getString("cUnitAbbre"));
        this.setFathercorp("10");
        this.setTs("");
        this.setDr(0);
        this.setIsseal("N");
        this.setIsHasAccount("Y");
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public String getUnitcode() {
		return this.unitcode;
	}

	@Override
	public String getTs() {
		return ts;
	}
	@Override
	public void setTs(String ts) {
		this.ts = ts;
	}
	public void setUnitcode(String unitcode) {
		this.unitcode = unitcode;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getUnitshortname() {
		return unitshortname;
	}

	public void setUnitshortname(String unitshortname) {
		this.unitshortname = unitshortname;
	}

	public String getFathercorp() {
		return fathercorp;
	}

	public void setFathercorp(String fathercorp) {
		this.fathercorp = fathercorp;
	}

	public String getIsseal() {
		return isseal;
	}

	public void setIsseal(String isseal) {
		this.isseal = isseal;
	}
}
