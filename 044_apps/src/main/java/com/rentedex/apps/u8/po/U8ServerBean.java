/*
 * Holds one U8 server's settings: names, addresses, registration number, version, integer flags
 * and a data source name. The flags are plain ints with no range check here. dataSource is filled
 * by initDataSource, which copies it from the first user-info record whose server name matches
 * this bean's.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

public class U8ServerBean extends BasePO
{
  private static final long serialVersionUID = 1L;
  private String u8_server_name;
  private String u8_server_address;
  private String u8_web_address;
  private String u8_reg_no;
  private String u8_version;
  /**
   * Presence and enable flags are stored as ints; this class gives no meaning to particular
   * values, and each defaults to 0.
   */
  private int has_u8;
  private int has_wb;
  private int has_zz;
  private int u8_server_enable;
  private int wb_enable;
  private int kc_enable;
  private int gz_enable;
  private int ks_enable;
  /**
   * Not derived from this bean's own fields; initDataSource copies it from a matching
   * U8UserInfoBean.
   */
  private String dataSource;

  public String getU8_server_name()
  {
    return this.u8_server_name;
  }

  public void setU8_server_name(String u8_server_name) {
    this.u8_server_name = u8_server_name;
  }

  public String getU8_server_address() {
    return this.u8_server_address;
  }

  public void setU8_server_address(String u8_server_address) {
    this.u8_server_address = u8_server_address;
  }

  public String getU8_web_address() {
    return this.u8_web_address;
  }

  public void setU8_web_address(String u8_web_address) {
    this.u8_web_address = u8_web_address;
  }

  public String getU8_reg_no() {
    return this.u8_reg_no;
  }

  public void setU8_reg_no(String u8_reg_no) {
    this.u8_reg_no = u8_reg_no;
  }

  public String getU8_version() {
    return this.u8_version;
  }

  public void setU8_version(String u8_version) {
    this.u8_version = u8_version;
  }

  public int getHas_u8() {
    return this.has_u8;
  }

  public void setHas_u8(int has_u8) {
    this.has_u8 = has_u8;
  }

  public int getHas_wb() {
    return this.has_wb;
  }

  public void setHas_wb(int has_wb) {
    this.has_wb = has_wb;
  }

  public int getHas_zz() {
    return this.has_zz;
  }

  public void setHas_zz(int has_zz) {
    this.has_zz = has_zz;
  }

  public int getU8_server_enable() {
    return this.u8_server_enable;
  }

  public void setU8_server_enable(int u8_server_enable) {
    this.u8_server_enable = u8_server_enable;
  }

  public int getWb_enable() {
    return this.wb_enable;
  }

  public void setWb_enable(int wb_enable) {
    this.wb_enable = wb_enable;
  }

  public int getKc_enable() {
    return this.kc_enable;
  }

  public void setKc_enable(int kc_enable) {
    this.kc_enable = kc_enable;
  }

  public int getGz_enable() {
    return this.gz_enable;
  }

  public void setGz_enable(int gz_enable) {
    this.gz_enable = gz_enable;
  }

  public int getKs_enable() {
    return this.ks_enable;
  }

  public void setKs_enable(int ks_enable) {
    this.ks_enable = ks_enable;
  }

  public String getDataSource() {
    return this.dataSource;
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * Scans userInfoList in order and copies the data source of the first entry whose server name
   * equals this bean's, using case-sensitive String.equals, then stops. With entries for servers
   * A, B, A, a bean named A takes the first A's data source. If nothing matches or the list is
   * empty, dataSource keeps its previous value. This bean's server name must be non-null, because
   * equals is called on it.
   */
  public void initDataSource(List<U8UserInfoBean> userInfoList) {
    for (U8UserInfoBean userInfo : userInfoList)
      if (getU8_server_name().equals(userInfo.getU8_server_name())) {
        setDataSource(userInfo.getDataSource());
        break;
      }
  }
}
