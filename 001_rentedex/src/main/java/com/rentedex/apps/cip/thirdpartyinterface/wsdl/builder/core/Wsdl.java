package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.core;

import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.SoapBuilder;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.legacy.SoapMessageBuilder;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

/**
 * 解析后的 WSDL 文档：它的绑定，以及每个绑定的报文生成器。
 */
public final class Wsdl {

	private final Definition definition;

	private Wsdl(Definition definition) {
		this.definition = definition;
	}

	public static Wsdl parse(URL wsdlUrl) throws WSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		reader.setFeature("javax.wsdl.importDocuments", true);
		return new Wsdl(reader.readWSDL(wsdlUrl.toString()));
	}

	/** 绑定的名称，按文档中的顺序 */
	@SuppressWarnings("unchecked")
	public List<QName> getBindings() {
		return new ArrayList<QName>(definition.getBindings().keySet());
	}

	public SoapBuilder getBuilder(QName bindingName) {
		Binding binding = definition.getBinding(bindingName);
		if (binding == null) {
			throw new IllegalArgumentException("WSDL 中没有绑定：" + bindingName);
		}
		return new SoapMessageBuilder(definition, binding);
	}
}
