package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder;

/**
 * 可生成报文的操作。
 */
public interface SoapOperationBuilder extends SoapOperation {
}
