/*
 * Builds a fixed XML skeleton: a ufinterface root with empty account, sender and billtype
 * attributes and with isexchange and replace set to Y. The root holds one bill element with an
 * empty id. The SendParameter is not read, so every call returns the same XML text.
 */
package com.rentedex.apps.cip.adapter.tools.impl;

import com.rentedex.apps.cip.adapter.beans.SendParameter;
import com.rentedex.apps.cip.adapter.tools.MappingParser;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

/**
 * 默认提供的转换器
 */
public class XchangeMappingParser implements MappingParser {
	
	@Override
	public String getID() {
		return "xchangeMappingParser";
	}

	@Override
	public String trans(SendParameter param) {
		Element data = DocumentFactory.getInstance().createElement("ufinterface");
		data.addAttribute("account", "");
		data.addAttribute("sender", "");
		data.addAttribute("billtype", "");
		data.addAttribute("isexchange", "Y");
		data.addAttribute("replace", "Y");

		Document documentWrite = DocumentFactory.getInstance().createDocument(data);
		// Sets the encoding declared in the XML header that asXML writes at the start of the
		// returned string.
		documentWrite.setXMLEncoding("utf-8");
		Element bill = data.addElement("bill");
		bill.addAttribute("id", "");

		return documentWrite.asXML();
	}

	@Override
	public String getName() {
		return "NC交换平台";
	}

}
