package com.rentedex.apps.videoconference.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 解析视频会议服务器返回的XML：每个叶子元素的名称和文本
 */
public class ParseXML {

	private static final Log log = LogFactory.getLog(ParseXML.class);

	/**
	 * Each leaf element's name with its trimmed text; where a name stands twice, the first one
	 * wins. Text that is not XML gives an empty map.
	 */
	public static Map<String, String> parseXML(String xml) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(xml));
			collect(doc.getRootElement(), values);
		} catch (Exception e) {
			log.error("解析视频会议返回XML出错：" + e.getMessage());
		}
		return values;
	}

	private static void collect(Element element, Map<String, String> values) {
		if (element.elements().isEmpty()) {
			if (!values.containsKey(element.getName())) {
				values.put(element.getName(), element.getTextTrim());
			}
			return;
		}
		for (Iterator<?> it = element.elementIterator(); it.hasNext();) {
			collect((Element) it.next(), values);
		}
	}
}
