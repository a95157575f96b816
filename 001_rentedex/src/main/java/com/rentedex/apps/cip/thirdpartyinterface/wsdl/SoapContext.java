package com.rentedex.apps.cip.thirdpartyinterface.wsdl;

/**
 * 报文生成的上下文（生成选项）；按默认方式生成时不需要。
 */
public class SoapContext {
}
