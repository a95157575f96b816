/*
 * Resolves the named interface to its CIPAPIBeans through CIPLocator and makes one call with it.
 * The bean's parameter list is wrapped in a SendParameter, the bean's adapter sends that through
 * the bean's parser, and the bean's return processor turns the raw response into the returned
 * string.
 */
package com.rentedex.apps.cip.adapter.manager.impl;

import com.rentedex.apps.cip.adapter.base.CIPLocator;
import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.adapter.beans.CIPAPIException;
import com.rentedex.apps.cip.adapter.beans.SendParameter;
import com.rentedex.apps.cip.adapter.manager.ServiceManager;

/**
 * 服务实现
 */
public class ServiceManagerImpl implements ServiceManager {

	@Override
	public String service(String interfaceName) {
		CIPAPIBeans impl = null ;
		try {
			// A CIPAPIException from this lookup or any later step is caught below and becomes a
			// null result.
			impl = CIPLocator.getBean( interfaceName );
			impl.getApplicationType();
			SendParameter sendParameter =new SendParameter(impl.getParamList(),null,null);
			return impl.getReturnProcessor().getProcessorResult(impl.getAdapter().send( impl.getParser(), sendParameter));
		} catch (CIPAPIException e) {
			// 异常情况暂不处理，直接返回空
			return null;
		}
	}
}
