package com.rentedex.apps.nc.client;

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
			Object value = call.invoke(values);
			if (returnType == String[][].class && value instanceof Object[] && !(value instanceof String[][])) {
				Object[] rows = (Object[]) value;
				String[][] table = new String[rows.length][];
				for (int i = 0; i < rows.length; i++) {
					table[i] = row(rows[i]);
				}
				return table;
			}
			return returnType == String[].class ? row(value) : value;
		} catch (javax.xml.rpc.ServiceException e) {
			throw AxisFault.makeFault(e);
		}
	}

	private static String[] row(Object value) {
		if (value == null || value instanceof String[]) {
			return (String[]) value;
		}
		Object[] cells = (Object[]) value;
		String[] row = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			row[i] = cells[i] == null ? null : cells[i].toString();
		}
		return row;
	}

	@Override
	public String[][] readAllAccountInfo() throws RemoteException {
		return (String[][]) call("readAllAccountInfo", String[][].class);
	}

	@Override
	public String readNCPendingTotal(String[] accountCode, String userCode, String tag) throws RemoteException {
		return (String) call("readNCPendingTotal", String.class, accountCode, userCode, tag);
	}

	@Override
	public String[][] readNCPeding(String[] accountCode, String userCode, String tag, String dataid) throws RemoteException {
		return (String[][]) call("readNCPeding", String[][].class, accountCode, userCode, tag, dataid);
	}

	@Override
	public Integer checkPassword(String userCode, String password, String checktag) throws RemoteException {
		return (Integer) call("checkPassword", Integer.class, userCode, password, checktag);
	}

	@Override
	public String readDatasource(String userName) throws RemoteException {
		return (String) call("readDatasource", String.class, userName);
	}

	@Override
	public String[] findUser(String userCode, String corpCode) throws RemoteException {
		return (String[]) call("findUser", String[].class, userCode, corpCode);
	}
}
