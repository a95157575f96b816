package com.rentedex.apps.nc.client;

/**
 * Remote NC query operations. Every call can fail with RemoteException, and table results come
 * back as String[][].
 */
public interface IqueryBusinessPortType extends java.rmi.Remote {

  /**
   * The method used to get account lists from Business app.
   */
  public String[][] readAllAccountInfo() throws java.rmi.RemoteException;

  /**
   * The method used to get the total of transaction of one employee.
   */
  public String readNCPendingTotal(String[] accountCode, String UserCode, String tag) throws java.rmi.RemoteException;

  /**
   * The method used to get transactions list of one employee.
   */
  public String[][] readNCPeding(String[] accountCode, String UserCode, String tag, String dataid) throws java.rmi.RemoteException;

  /**
   * The method used to check a username and password
   */
  public Integer checkPassword(String UserCode, String PassWord, String checktag) throws java.rmi.RemoteException;

  /**
   * The method used to get the datasource of one login user.
   */
  public String readDatasource(String UserName) throws java.rmi.RemoteException;

  /**
   * Looks up a user by user code within a corp code and returns the result as a String array.
   */
  public String[] findUser(String userCode, String corpCode) throws java.rmi.RemoteException;
}
