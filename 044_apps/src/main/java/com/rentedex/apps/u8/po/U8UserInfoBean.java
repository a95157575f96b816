/*
 * Carries one U8 login record: key, server name and address, user, password, login date, account
 * number and year, plus a data source name. U8ServerBean.initDataSource reads getU8_server_name
 * and getDataSource from lists of these beans to copy the data source onto a server bean.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.po.BasePO;

public class U8UserInfoBean extends BasePO
{
  private static final long serialVersionUID = 1L;
  private int u8_key;
  private String u8_server_name;
  private String u8_user;
  private String u8_password;
  /**
   * Login date and account year are kept as strings; no date parsing or format check happens in
   * this class.
   */
  private String login_date;
  private String account_no;
  private String account_year;
  private String dataSource;
  private U8DataSource u8DataSource;
  private String u8ServerAddress;

  public String getU8ServerAddress()
  {
    return this.u8ServerAddress;
  }

  public void setU8ServerAddress(String u8ServerAddress) {
    this.u8ServerAddress = u8ServerAddress;
  }

  /**
   * Builds the result on each call by passing the dataSource string to a new U8DataSource's
   * getU8DataSource, so a change to dataSource shows up on the next call and nothing is cached
   * here.
   */
  public U8DataSource getU8DataSource() {
    U8DataSource u8ds = new U8DataSource();
    return u8ds.getU8DataSource(this.dataSource);
  }

  public String getDataSource()
  {
    return this.dataSource;
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public String getU8_server_name() {
    return this.u8_server_name;
  }

  public void setU8_server_name(String u8_server_name) {
    this.u8_server_name = u8_server_name;
  }

  public String getU8_user() {
    return this.u8_user;
  }

  public void setU8_user(String u8_user) {
    this.u8_user = u8_user;
  }

  public String getU8_password() {
    return this.u8_password;
  }

  public void setU8_password(String u8_password) {
    this.u8_password = u8_password;
  }

  public String getAccount_no() {
    return this.account_no;
  }

  public void setAccount_no(String account_no) {
    this.account_no = account_no;
  }

  public String getAccount_year() {
    return this.account_year;
  }

  public void setAccount_year(String account_year) {
    this.account_year = account_year;
  }

  public String getLogin_date() {
    return this.login_date;
  }

  public void setLogin_date(String login_date) {
    this.login_date = login_date;
  }

  public int getU8_key() {
    return this.u8_key;
  }

  public void setU8_key(int u8_key) {
    this.u8_key = u8_key;
  }
}
