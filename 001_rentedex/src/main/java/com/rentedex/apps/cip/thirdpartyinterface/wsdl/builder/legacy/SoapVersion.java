package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.legacy;

/**
 * SOAP 版本：名称与信封的命名空间。
 */
public final class SoapVersion {

	public static final SoapVersion SOAP11 = new SoapVersion("SOAP 1.1", "http://schemas.xmlsoap.org/soap/envelope/");
	public static final SoapVersion SOAP12 = new SoapVersion("SOAP 1.2", "http://www.w3.org/2003/05/soap-envelope");

	private final String name;
	private final String envelopeNamespace;

	private SoapVersion(String name, String envelopeNamespace) {
		this.name = name;
		this.envelopeNamespace = envelopeNamespace;
	}

	public String getName() {
		return name;
	}

	public String getEnvelopeNamespace() {
		return envelopeNamespace;
	}
}
