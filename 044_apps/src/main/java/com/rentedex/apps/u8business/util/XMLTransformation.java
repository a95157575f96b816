package com.rentedex.apps.u8business.util;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 表单数据与U8 Web服务（U8WebServiceDI）报文之间的转换。
 * 请求报文的根为 ufinterface，roottag 指明业务（login 或单据类型），结果报文的每个 item 带
 * succeed（0 为成功）与 dsc（说明）。
 */
public class XMLTransformation {

	private XMLTransformation() {
	}

	/**
	 * U8用户登录校验的请求报文。
	 */
	public static String login(String userName, String password) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ufinterface").addAttribute("roottag", "login").addAttribute("proc", "check");
		root.addElement("login").addAttribute("user", StringUtils.defaultString(userName))
				.addAttribute("password", StringUtils.defaultString(password));
		return doc.asXML();
	}

	/**
	 * 把表单数据（DEE文档的XML：根下每个表，每个表下多行，每行下各字段）转换为U8单据的导入报文：
	 * 根 ufinterface 的 roottag 为表单模板编号，operator 为当前用户；第一个表为单据头，其后的表为单据体。
	 */
	public static String U8XmlTransformation(String content, String a8FormCode, String currentUserName) throws DocumentException {
		Element source = DocumentHelper.parseText(content).getRootElement();
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ufinterface").addAttribute("roottag", a8FormCode).addAttribute("proc", "add")
				.addAttribute("operator", StringUtils.defaultString(currentUserName));
		Element voucher = root.addElement("voucher");
		boolean head = true;
		for (Iterator<?> tables = source.elementIterator(); tables.hasNext();) {
			Element table = (Element) tables.next();
			Element target = voucher.addElement(head ? "header" : "body").addAttribute("name", table.getName());
			for (Iterator<?> rows = table.elementIterator(); rows.hasNext();) {
				Element row = (Element) rows.next();
				Element entry = target.addElement("entry");
				for (Iterator<?> fields = row.elementIterator(); fields.hasNext();) {
					Element field = (Element) fields.next();
					entry.addElement(field.getName()).setText(field.getTextTrim());
				}
			}
			head = false;
		}
		return doc.asXML();
	}

	/**
	 * U8返回报文的结果："success " 加单据号（或说明），失败为 "fail " 加说明；报文读不懂时为 "fail "。
	 */
	public static String recordOutResult(String wsResult) {
		try {
			Element root = DocumentHelper.parseText(wsResult).getRootElement();
			Element item = root.element("item");
			if (item == null) {
				return "fail " + StringUtils.defaultString(root.attributeValue("strerr"));
			}
			if ("0".equals(item.attributeValue("succeed"))) {
				Attribute key = item.attribute("key");
				return "success " + (key != null ? key.getText() : StringUtils.defaultString(item.attributeValue("dsc")));
			}
			return "fail " + StringUtils.defaultString(item.attributeValue("dsc"));
		} catch (DocumentException e) {
			return "fail ";
		}
	}
}
