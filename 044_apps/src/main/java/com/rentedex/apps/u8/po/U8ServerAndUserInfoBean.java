/*
 * Describes one U8 account set: its name, server and web addresses, registration number, version,
 * integer flags, an integer key and a data source name. initDataSource fills the data source by
 * matching this bean's server name against a list of U8UserInfoBean entries. All other fields are
 * plain get and set pairs.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

/**
 * 
 * U8 账套Bean
 */
public class U8ServerAndUserInfoBean extends BasePO{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * U8账套名称
	 */
	private String u8_server_name;
	
	/**
	 * U8账套所在的服务器地址
	 */
	private String u8_server_address;
	
	/**
	 * U8账套对应的web地址
	 */
	private String u8_web_address;
	
	/**
	 * U8账套对应的，注册号
	 */
	private String u8_reg_no;
	
	/**
	 * U8账套对应的，版本号
	 */
	private String u8_version;
	
	/**
	 * 有U8软件
	 */
	private int has_u8;
	
	/**
	 * These flags are ints with no default set here, so they start at 0.
	 */
	private int has_wb;
	
	private int has_zz;
	
	private int u8_server_enable;
	
	private int wb_enable;
	
	private int kc_enable;
	
	private int gz_enable;
	
	private int ks_enable;
	
	
	
	
	private int u8_key;

	public int getU8_key() {
		return u8_key;
	}

	public void setU8_key(int u8_key) {
		this.u8_key = u8_key;
	}

	public String getU8_server_name() {
		return u8_server_name;
	}

	public void setU8_server_name(String u8_server_name) {
		this.u8_server_name = u8_server_name;
	}

	public String getU8_server_address() {
		return u8_server_address;
	}

	public void setU8_server_address(String u8_server_address) {
		this.u8_server_address = u8_server_address;
	}

	public String getU8_web_address() {
		return u8_web_address;
	}

	public void setU8_web_address(String u8_web_address) {
		this.u8_web_address = u8_web_address;
	}

	public String getU8_reg_no() {
		return u8_reg_no;
	}

	public void setU8_reg_no(String u8_reg_no) {
		this.u8_reg_no = u8_reg_no;
	}

	public String getU8_version() {
		return u8_version;
	}

	public void setU8_version(String u8_version) {
		this.u8_version = u8_version;
	}

	public int getHas_u8() {
		return has_u8;
	}

	public void setHas_u8(int has_u8) {
		this.has_u8 = has_u8;
	}

	public int getHas_wb() {
		return has_wb;
	}

	public void setHas_wb(int has_wb) {
		this.has_wb = has_wb;
	}

	public int getHas_zz() {
		return has_zz;
	}

	public void setHas_zz(int has_zz) {
		this.has_zz = has_zz;
	}

	public int getU8_server_enable() {
		return u8_server_enable;
	}

	public void setU8_server_enable(int u8_server_enable) {
		this.u8_server_enable = u8_server_enable;
	}

	public int getWb_enable() {
		return wb_enable;
	}

	public void setWb_enable(int wb_enable) {
		this.wb_enable = wb_enable;
	}

	public int getKc_enable() {
		return kc_enable;
	}

	public void setKc_enable(int kc_enable) {
		this.kc_enable = kc_enable;
	}

	public int getGz_enable() {
		return gz_enable;
	}

	public void setGz_enable(int gz_enable) {
		this.gz_enable = gz_enable;
	}

	public int getKs_enable() {
		return ks_enable;
	}

	public void setKs_enable(int ks_enable) {
		this.ks_enable = ks_enable;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	
	
	/**
	 * Left null until setDataSource or initDataSource stores a value.
	 */
	private String dataSource;

	

	/**
	 * Copies the data source of the first user info whose server name equals this name and stops
	 * there, so later duplicates are ignored. An empty list or no match leaves dataSource
	 * unchanged. The comparison is case-sensitive, and a null server name on this bean throws as
	 * soon as the list has an entry.
	 */
	public void initDataSource(List<U8UserInfoBean> userInfoList) {
		for (U8UserInfoBean userInfo : userInfoList) {
			if (this.getU8_server_name().equals(userInfo.getU8_server_name())) {
				this.setDataSource(userInfo.getDataSource());
				break;
			}
		}
	}

}
