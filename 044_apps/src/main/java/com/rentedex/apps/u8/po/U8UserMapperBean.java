/*
 * Maps one local user id to U8 login settings: server name, operator, password, account number and
 * year, plus server and account fields for the wb and hr sets, and a data source name. init fills
 * the fields from a fourteen-element row array in fixed column order. getServerAddress resolves
 * the address on demand through the u8ServerManager bean and U8ServerBean, while getU8DataSource
 * turns the dataSource string into a U8DataSource. toString masks the password so the bean can be
 * logged.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.apps.u8.manager.U8ServerManager;
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.BasePO;

import org.apache.commons.logging.Log;

public class U8UserMapperBean extends BasePO
{
  private static final long serialVersionUID = 1L;
  private static Log log = CtpLogFactory.getLog(U8UserMapperBean.class);

  /**
   * Filled from row column 1 by init; the inherited id comes from column 0.
   */
  private long a8UserID;

  private String serverName;

  private String perator;

  private String password;

  private String accountNo;

  private String accountYear;

  private String wb_server;

  private String wb_accountNo;

  private String wb_accountYear;

  private String hr_server;

  private String hr_accountNo;

  private String hr_accountYear;

  private String dataSource;

  private U8DataSource u8DataSource;

  private String serverAddress;

  public String getDataSource()
  {
    return this.dataSource;
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public String getServerName() { return this.serverName; }

  public void setServerName(String serverName)
  {
    this.serverName = serverName;
  }

  public String getPerator() {
    return this.perator;
  }

  public void setPerator(String perator) {
    this.perator = perator;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getAccountNo() {
    return this.accountNo;
  }

  public void setAccountNo(String accountNo) {
    this.accountNo = accountNo;
  }

  public String getAccountYear() {
    return this.accountYear;
  }

  public void setAccountYear(String accountYear) {
    this.accountYear = accountYear;
  }

  public String getWb_server() {
    return this.wb_server;
  }

  public void setWb_server(String wb_server) {
    this.wb_server = wb_server;
  }

  public String getWb_accountNo() {
    return this.wb_accountNo;
  }

  public void setWb_accountNo(String wb_accountNo) {
    this.wb_accountNo = wb_accountNo;
  }

  public String getWb_accountYear() {
    return this.wb_accountYear;
  }

  public void setWb_accountYear(String wb_accountYear) {
    this.wb_accountYear = wb_accountYear;
  }

  public String getHr_server() {
    return this.hr_server;
  }

  public void setHr_server(String hr_server) {
    this.hr_server = hr_server;
  }

  public String getHr_accountNo() {
    return this.hr_accountNo;
  }

  public void setHr_accountNo(String hr_accountNo) {
    this.hr_accountNo = hr_accountNo;
  }

  public String getHr_accountYear() {
    return this.hr_accountYear;
  }

  public void setHr_accountYear(String hr_accountYear) {
    this.hr_accountYear = hr_accountYear;
  }

  public long getA8UserID()
  {
    return this.a8UserID;
  }

  public void setA8UserID(long a8UserID) {
    this.a8UserID = a8UserID;
  }

  /**
   * Password prints as "******" when set and as "null" when absent, so its value never reaches
   * logs through this method; a8UserID, dataSource and serverAddress are left out.
   */
  public String toString()
  {
    return "U8UserMapperBean [id=" + this.id + ", serverName=" + 
      this.serverName + ", perator=" + this.perator + 
      ", password=" + (this.password == null ? "null" : "******") + 
      ", accountNo=" + this.accountNo + 
      ", accountYear=" + this.accountYear + 
      ", wb_server=" + this.wb_server + 
      ", wb_accountNo=" + this.wb_accountNo + 
      ", wb_accountYear=" + this.wb_accountYear + 
      ", hr_server=" + this.hr_server + 
      ", hr_accountNo=" + this.hr_accountNo + 
      ", hr_accountYear=" + this.hr_accountYear + "]";
  }

  public void setU8DataSource(U8DataSource u8DataSource) {
    this.u8DataSource = u8DataSource;
  }

  /**
   * The result comes from a new U8DataSource built from the dataSource string on each call, not
   * from the value passed to setU8DataSource.
   */
  public U8DataSource getU8DataSource() {
    U8DataSource u8ds = new U8DataSource();
    return u8ds.getU8DataSource(this.dataSource);
  }

  /**
   * When serverName is set, each call looks the server up by name through the u8ServerManager bean
   * from AppContext and overwrites serverAddress with that server's address, replacing any value
   * from setServerAddress. Any exception, including a failed lookup, is logged and the last stored
   * address is returned. When serverName is null the stored address is returned unchanged.
   */
  public String getServerAddress() {
    if (this.serverName != null) {
      try {
        U8ServerManager u8ServerManager = (U8ServerManager)AppContext.getBean("u8ServerManager");
        U8ServerBean serverBean = u8ServerManager.findU8ServerByServerName(this.serverName);
        this.serverAddress = serverBean.getU8_server_address();
      } catch (Exception e) {
        log.error(e.getMessage(), e);
      }
    }
    return this.serverAddress;
  }

  public void setServerAddress(String serverAddress) {
    this.serverAddress = serverAddress;
  }

  /**
   * Expects at least 14 elements in this order: id, a8UserID, serverName, perator, password,
   * accountNo, accountYear, wb_server, wb_accountNo, wb_accountYear, hr_server, hr_accountNo,
   * hr_accountYear, dataSource. Each non-null element is converted with toString, and null stays
   * null for the string fields.
   */
  public void init(Object[] objs)
  {
    // Columns 0 and 1 go through Long.valueOf, so they must hold the text of a long: a BigDecimal
    // 1001 becomes 1001L, while null or text such as "1001.0" makes valueOf throw
    // NumberFormatException.
    setId(Long.valueOf(objs[0] == null ? null : objs[0].toString()));
    setA8UserID(Long.valueOf(objs[1] == null ? null : objs[1].toString()));
    setServerName(objs[2] == null ? null : objs[2].toString());
    setPerator(objs[3] == null ? null : objs[3].toString());
    setPassword(objs[4] == null ? null : objs[4].toString());
    setAccountNo(objs[5] == null ? null : objs[5].toString());
    setAccountYear(objs[6] == null ? null : objs[6].toString());
    setWb_server(objs[7] == null ? null : objs[7].toString());
    setWb_accountNo(objs[8] == null ? null : objs[8].toString());
    setWb_accountYear(objs[9] == null ? null : objs[9].toString());
    setHr_server(objs[10] == null ? null : objs[10].toString());
    setHr_accountNo(objs[11] == null ? null : objs[11].toString());
    setHr_accountYear(objs[12] == null ? null : objs[12].toString());
    setDataSource(objs[13] == null ? null : objs[13].toString());
  }
}
