package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder;

/**
 * WSDL 绑定中的一个操作。
 */
public interface SoapOperation {

	String getOperationName();

	String getSoapAction();
}
