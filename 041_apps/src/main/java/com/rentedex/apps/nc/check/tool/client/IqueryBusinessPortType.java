package com.rentedex.apps.nc.check.tool.client;

/**
 * Remote operations of the IqueryBusiness service. Each call may throw RemoteException for
 * transport or SOAP faults, and array results are rows of string columns.
 */
public interface IqueryBusinessPortType extends java.rmi.Remote {
    
    /**
	 * 读取全部用户
     * @throws RemoteException 
	 */
	public java.lang.String[][] readAllAccountInfo() throws java.rmi.RemoteException;


    /**
     * NC审批待办总数
     * @param personCode
     * @param beginDate
     * @param endDate
     * @return
     * @throws RemoteException 
    */
    public java.lang.String readNCPendingTotal(java.lang.String[] personCode, java.lang.String beginDate, java.lang.String endDate) throws java.rmi.RemoteException;


    /**
     * 待办
     * @param userCode
     * @param beginDate
     * @param endDate
     * @param billType
     * @return
	 * @throws RemoteException 
     */
    public java.lang.String[][] readNCPeding(java.lang.String[] userCode, java.lang.String beginDate, java.lang.String endDate, java.lang.String billType) throws java.rmi.RemoteException;


    /**
     * 用户名密码校验
     * @param userCode
     * @param password
     * @param dsName
     * @return
     * @throws RemoteException 
     */
    public java.lang.Integer checkPassword(java.lang.String userCode, java.lang.String password, java.lang.String dsName) throws java.rmi.RemoteException;


    /**
     * 读取数据源
     * @param TenantID
     * @return
     * @throws RemoteException 
     */
    public java.lang.String readDatasource(java.lang.String TenantID) throws java.rmi.RemoteException;


    /**
     * findUser
     * @param cPsnId
     * @param dsName
     * @return
     * @throws RemoteException 
     */
    public java.lang.String[] findUser(java.lang.String cPsnId, java.lang.String dsName) throws java.rmi.RemoteException;
}
