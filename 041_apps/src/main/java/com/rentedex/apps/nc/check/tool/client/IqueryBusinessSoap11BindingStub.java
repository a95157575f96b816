package com.rentedex.apps.nc.check.tool.client;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;

/**
 * SOAP 1.1 binding of NC's query service (nc.itf.rentedex.querybusi.IqueryBusiness): each call
 * posts the operation with its values to the endpoint and answers what NC returned.
 */
public class IqueryBusinessSoap11BindingStub extends Stub implements IqueryBusinessPortType {

	private static final String NAMESPACE = "http://querybusi.rentedex.itf.nc/IqueryBusiness";

	public IqueryBusinessSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		super.cachedEndpoint = endpointURL;
		super.service = service == null ? new org.apache.axis.client.Service() : (org.apache.axis.client.Service) service;
	}

	private Object call(String operation, Class<?> returnType, Object... values) throws RemoteException {
		try {
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(cachedEndpoint);
			call.setOperationName(new QName(NAMESPACE, operation));
			call.setReturnClass(returnType);
			return call.invoke(values);
		} catch (javax.xml.rpc.ServiceException e) {
			throw AxisFault.makeFault(e);
		}
	}

	@Override
	public String[][] readAllAccountInfo() throws RemoteException {
		return (String[][]) call("readAllAccountInfo", String[][].class);
	}

	@Override
	public String readNCPendingTotal(String[] personCode, String beginDate, String endDate) throws RemoteException {
		return (String) call("readNCPendingTotal", String.class, personCode, beginDate, endDate);
	}

	@Override
	public String[][] readNCPeding(String[] userCode, String beginDate, String endDate, String billType) throws RemoteException {
		return (String[][]) call("readNCPeding", String[][].class, userCode, beginDate, endDate, billType);
	}

	@Override
	public Integer checkPassword(String userCode, String password, String dsName) throws RemoteException {
		return (Integer) call("checkPassword", Integer.class, userCode, password, dsName);
	}

	@Override
	public String readDatasource(String TenantID) throws RemoteException {
		return (String) call("readDatasource", String.class, TenantID);
	}

	@Override
	public String[] findUser(String cPsnId, String dsName) throws RemoteException {
		return (String[]) call("findUser", String[].class, cPsnId, dsName);
	}
}
