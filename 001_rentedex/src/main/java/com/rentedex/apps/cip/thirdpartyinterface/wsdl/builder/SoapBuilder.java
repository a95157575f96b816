package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder;

import java.util.List;

import javax.wsdl.Binding;

/**
 * 一个 WSDL 绑定的报文生成器：列出操作，生成操作的请求、应答报文样例。
 */
public interface SoapBuilder {

	List<SoapOperation> getOperations();

	String buildInputMessage(SoapOperation operation);

	String buildOutputMessage(SoapOperation operation);

	Binding getBinding();
}
