/*
 * Declares the remote operations behind the query web service stubs, which by their comments read
 * account sets, pending totals and pending lists, check a user name and password, read a data
 * source and find a user. Every call may fail with RemoteException.
 */
package com.rentedex.apps.cip.deployment.client;

public interface IqueryBusinessPortType extends java.rmi.Remote {

    /**
     * 查询所有账套
     */
    public java.lang.String[][] readAllAccountInfo() throws java.rmi.RemoteException;

    /**
     * 查询待办总数
     */
    public java.lang.String readNCPendingTotal(java.lang.String[] arg0, java.lang.String arg1, java.lang.String arg2) throws java.rmi.RemoteException;

    /**
     * 查询待办
     */
    public java.lang.String[][] readNCPeding(java.lang.String[] arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) throws java.rmi.RemoteException;

    //用户名密码接口
    public java.lang.Integer checkPassword(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) throws java.rmi.RemoteException;

    /**
     * 查询数据源
     */
    public java.lang.String readDatasource(java.lang.String arg0) throws java.rmi.RemoteException;

    /**
     * 查询用户
     */
    public java.lang.String[] findUser(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException;
}
