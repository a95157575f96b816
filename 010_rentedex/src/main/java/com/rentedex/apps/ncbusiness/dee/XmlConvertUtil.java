/*
 * Reparses an XML string and flattens it. Each element that carries a display attribute becomes a
 * flat element named by that attribute's value, holding the element's own text passed through
 * AggVOXmlConvertUtil.escapeXml, and the result is written between caller-given start and end
 * strings.
 */
package com.rentedex.apps.ncbusiness.dee;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlConvertUtil {

	/**
	 * 将带display属性的节点转换为以display值为标签名的元素，并用给定的开头和结尾包裹
	 */
	public static String xmlStr(String xml, String beignstr, String endstr) throws Exception {
		
		Document doc=parseXml(xml);
		Element root = doc.getRootElement();
		StringBuilder sb = new StringBuilder();
		sb.append(beignstr);
		
		listNodes(root,sb);
		sb.append(endstr);
		return sb.toString();
	}

	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(text));
	}

	/**
	 * Walks depth-first, parent before children, in document order, e.g. <a display="X">1<b
	 * display="Y">2</b></a> gives <X>1</X><Y>2</Y>. Elements without display are skipped, but
	 * their children are still visited.
	 */
	private static void listNodes(Element node, StringBuilder sb) {
		if (node.attribute("display") != null) {
			String field = node.attributeValue("display");
			sb.append("<" + field + ">");
			sb.append(AggVOXmlConvertUtil.escapeXml(node.getText()));
			sb.append("</" + field + ">");
		}
		Iterator<Element> iterator = node.elementIterator();
		while (iterator.hasNext()) {
			Element e = iterator.next();
			listNodes(e,sb);
		}
	}

}
