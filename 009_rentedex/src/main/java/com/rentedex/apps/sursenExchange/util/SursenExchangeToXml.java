/*
 * Converts a SursenXmlContent record to an XML string and reads such a string back into a new
 * record. toSendXml builds an xmls root with one xml child that holds one element per field, each
 * tagged with a Chinese des attribute. It then serialises the tree with the shared pretty-print
 * format. readXML walks the children of the xml element and passes each element's text, found by
 * reflection, to the setter named after its tag. The static block sets the shared format, suffix
 * and temp-directory path once, when the class loads, and getPort separately reads a port number
 * from a server configuration file.
 */
package com.rentedex.apps.sursenExchange.util;

import com.rentedex.apps.sursenExchange.bo.SursenXmlContent;
import com.rentedex.ctp.util.UUIDLong;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class SursenExchangeToXml {
	private static final Log log = LogFactory.getLog(SursenExchangeToXml.class);
	private static String url = ""; // 路径地址
	private static String suffix = ""; // 文件后缀
	/**
	 * This is set once in the static block and used by every call of toSendXml and toReciveXml, so
	 * their output is indented and its declaration names gbk.
	 */
	private static OutputFormat format = null; // 格式化XML文件
	private static XMLWriter writer = null;

	static {
		suffix = ".xml";
		// This runs when the class loads, so if getTempDir throws, the class fails to initialise
		// and every later use of it fails too.
		url = SursenExchangeUtil.getTempDir();
		format = OutputFormat.createPrettyPrint();// 格式化生成XML文件
		// Output goes to a StringWriter, so gbk appears only in the XML declaration; the returned
		// String holds characters, not gbk bytes.
		format.setEncoding("gbk");
	}

	/**
	 * The order of the steps below fixes the element order in the output. Every element is always
	 * written, and is left without text when its field is null or "", so a reader always finds the
	 * full set of tags.
	 */
	public static String toSendXml(SursenXmlContent esc) throws IOException {
		Document _document = DocumentHelper.createDocument();
		// 生成根节点
		Element _root = _document.addElement("xmls");
		// 生成 xml节点
		Element _xml = _root.addElement("xml");
		// 生成 文件信息节点
		// docid 编号
		Element _docid = _xml.addElement("docid");
		_docid.addAttribute("des", "编号");
		if (esc.getDocid() != null && !esc.getDocid().equals("")) {
			_docid.setText(esc.getDocid());
		}
		/** 标题 **/
		Element _doctitle = _xml.addElement("doctitle");
		_doctitle.addAttribute("des", "标题");
		if (esc.getDoctitle() != null && !esc.getDoctitle().equals("")) {
			_doctitle.setText(esc.getDoctitle());
		}
		/** 发文字号 **/
		Element _docNoPre = _xml.addElement("docNoPre");
		_docNoPre.addAttribute("des", "发文字号");
		if (esc.getDocNoPre() != null && !esc.getDocNoPre().equals("")) {
			_docNoPre.setText(esc.getDocNoPre());
		}
		/** 年号 **/
		Element _yearNo = _xml.addElement("yearNo");
		_yearNo.addAttribute("des", "年号");
		if (esc.getYearNo() != null && !esc.getYearNo().equals("")) {
			_yearNo.setText(esc.getYearNo());
		}
		/** 流水号 **/
		Element _waterNo = _xml.addElement("waterNo");
		_waterNo.addAttribute("des", "流水号");
		if (esc.getWaterNo() != null && !esc.getWaterNo().equals("")) {
			_waterNo.setText(esc.getWaterNo());
		}
		/** 主题词 **/
		Element _subject = _xml.addElement("subject");
		_subject.addAttribute("des", "主题词");
		if (esc.getSubject() != null && !esc.getSubject().equals("")) {
			_subject.setText(esc.getSubject());
		}
		/** 创建人 **/
		Element _creator = _xml.addElement("creator");
		_creator.addAttribute("des", "创建人");
		if (esc.getCreator() != null && !esc.getCreator().equals("")) {
			_creator.setText(esc.getCreator());
		}
		/** 创建时间 **/
		Element _createdate = _xml.addElement("createdate");
		_createdate.addAttribute("des", "创建时间");
		if (esc.getCreatedate() != null && !esc.getCreatedate().equals("")) {
			_createdate.setText(esc.getCreatedate());
		}
		/** 创建单位 **/
		Element _createUnitId = _xml.addElement("createUnitId");
		_createUnitId.addAttribute("des", "创建单位");
		if (esc.getCreateUnitId() != null && !esc.getCreateUnitId().equals("")) {
			_createUnitId.setText(esc.getCreateUnitId());
		}
		/** 密级 **/
		Element _secret = _xml.addElement("secret");
		_secret.addAttribute("des", "密级");
		if (esc.getSecret() != null && !esc.getSecret().equals("")) {
			_secret.setText(esc.getSecret());
		}
		/** 紧急程度 **/
		Element _emergency = _xml.addElement("emergency");
		_emergency.addAttribute("des", "紧急程度");
		if (esc.getEmergency() != null && !esc.getEmergency().equals("")) {
			_emergency.setText(esc.getEmergency());
		}
		/** 主送单位 **/
		Element _sendto = _xml.addElement("sendto");
		_sendto.addAttribute("des", "主送单位");
		if (esc.getSendto() != null && !esc.getSendto().equals("")) {
			_sendto.setText(esc.getSendto());
		}
		/** 抄送单位 **/
		Element _cc = _xml.addElement("cc");
		_cc.addAttribute("des", "抄送单位");
		if (esc.getCc() != null && !esc.getCc().equals("")) {
			_cc.setText(esc.getCc());
		}
		/** 签发人 **/
		Element _publishperson = _xml.addElement("publishperson");
		_publishperson.addAttribute("des", "签发人");
		if (esc.getPublishperson() != null && !esc.getPublishperson().equals("")) {
			_publishperson.setText(esc.getPublishperson());
		}
		/** 接收单位名称 **/
		Element _reciveUnitName = _xml.addElement("reciveUnitName");
		_reciveUnitName.addAttribute("des", "接收单位名称");
		if (esc.getReciveUnitName() != null && !esc.getReciveUnitName().equals("")) {
			_reciveUnitName.setText(esc.getReciveUnitName());
		}
		/** 导出人 **/
		Element _DaochuUser = _xml.addElement("OADaochuUser ");
		_DaochuUser.addAttribute("des", "OA导出人");
		if (esc.getDaochuUser() != null && !esc.getDaochuUser().equals("")) {
			_DaochuUser.setText(esc.getDaochuUser());
		}
		/** 导出时间 **/
		Element _DaochuTime = _xml.addElement("OADaochuTime");
		_DaochuTime.addAttribute("des", "OA导出时间");
		if (esc.getDaochuTime() != null && !esc.getDaochuTime().equals("")) {
			_DaochuTime.setText(esc.getDaochuTime());
		}
		/** 正文页数 **/
		Element _docZwPages = _xml.addElement("docZwPages");
		_docZwPages.addAttribute("des", "正文页数");
		if (esc.getDocZwPages() != null && !esc.getDocZwPages().equals("")) {
			// Appending "" turns the page count into text whatever its type.
			_docZwPages.setText(esc.getDocZwPages() + "");
		}
		
		String xml = "";
		StringWriter out = new StringWriter();
		// A local writer and StringWriter are created on each call, so calls never share an output
		// buffer.
		XMLWriter writer = new XMLWriter(out, format);
		// Values are escaped, so markup characters in a field stay text.
		writer.setEscapeText(true);
		writer.write(_document);
		xml = out.toString();
		writer.close();
		out.close();
		return xml;
	}

	/**
	 * Builds the same tree as toSendXml, but adds sendPerson and sendTime after publishperson,
	 * writes DaochuUser and DaochuTime without the OA prefix, and appends empty files elements at
	 * the end.
	 */
	@Deprecated
	public static String toReciveXml(SursenXmlContent esc) throws IOException {
		// 创建Document
		Document _document = DocumentHelper.createDocument();
		// 生成根节点
		Element _root = _document.addElement("xmls");
		// 生成 xml节点
		Element _xml = _root.addElement("xml");
		// 生成 文件信息节点
		// docid 编号
		Element _docid = _xml.addElement("docid");
		_docid.addAttribute("des", "编号");
		if (esc.getDocid() != null && !esc.getDocid().equals("")) {
			_docid.setText(esc.getDocid());
		}
		/** 标题 **/
		Element _doctitle = _xml.addElement("doctitle");
		_doctitle.addAttribute("des", "标题");
		if (esc.getDoctitle() != null && !esc.getDoctitle().equals("")) {
			_doctitle.setText(esc.getDoctitle());
		}
		/** 发文字号 **/
		Element _docNoPre = _xml.addElement("docNoPre");
		_docNoPre.addAttribute("des", "发文字号");
		if (esc.getDocNoPre() != null && !esc.getDocNoPre().equals("")) {
			_docNoPre.setText(esc.getDocNoPre());
		}
		/** 年号 **/
		Element _yearNo = _xml.addElement("yearNo");
		_yearNo.addAttribute("des", "年号");
		if (esc.getYearNo() != null && !esc.getYearNo().equals("")) {
			_yearNo.setText(esc.getYearNo());
		}
		/** 流水号 **/
		Element _waterNo = _xml.addElement("waterNo");
		_waterNo.addAttribute("des", "流水号");
		if (esc.getWaterNo() != null && !esc.getWaterNo().equals("")) {
			_waterNo.setText(esc.getWaterNo());
		}
		/** 主题词 **/
		Element _subject = _xml.addElement("subject");
		_subject.addAttribute("des", "主题词");
		if (esc.getSubject() != null && !esc.getSubject().equals("")) {
			_subject.setText(esc.getSubject());
		}
		/** 创建人 **/
		Element _creator = _xml.addElement("creator");
		_creator.addAttribute("des", "创建人");
		if (esc.getCreator() != null && !esc.getCreator().equals("")) {
			_creator.setText(esc.getCreator());
		}
		/** 创建时间 **/
		Element _createdate = _xml.addElement("createdate");
		_createdate.addAttribute("des", "创建时间");
		if (esc.getCreatedate() != null && !esc.getCreatedate().equals("")) {
			_createdate.setText(esc.getCreatedate());
		}
		/** 创建单位 **/
		Element _createUnitId = _xml.addElement("createUnitId");
		_createUnitId.addAttribute("des", "创建单位");
		if (esc.getCreateUnitId() != null && !esc.getCreateUnitId().equals("")) {
			_createUnitId.setText(esc.getCreateUnitId());
		}
		/** 密级 **/
		Element _secret = _xml.addElement("secret");
		_secret.addAttribute("des", "密级");
		if (esc.getSecret() != null && !esc.getSecret().equals("")) {
			_secret.setText(esc.getSecret());
		}
		/** 紧急程度 **/
		Element _emergency = _xml.addElement("emergency");
		_emergency.addAttribute("des", "紧急程度");
		if (esc.getEmergency() != null && !esc.getEmergency().equals("")) {
			_emergency.setText(esc.getEmergency());
		}
		/** 主送单位 **/
		Element _sendto = _xml.addElement("sendto");
		_sendto.addAttribute("des", "主送单位");
		if (esc.getSendto() != null && !esc.getSendto().equals("")) {
			_sendto.setText(esc.getSendto());
		}
		/** 抄送单位 **/
		Element _cc = _xml.addElement("cc");
		_cc.addAttribute("des", "抄送单位");
		if (esc.getCc() != null && !esc.getCc().equals("")) {
			_cc.setText(esc.getCc());
		}
		/** 签发人 **/
		Element _publishperson = _xml.addElement("publishperson");
		_publishperson.addAttribute("des", "签发人");
		if (esc.getPublishperson() != null && !esc.getPublishperson().equals("")) {
			_publishperson.setText(esc.getPublishperson());
		}
		/** 发送人 **/
		Element _sendPerson = _xml.addElement("sendPerson");
		_sendPerson.addAttribute("des", "发送人");
		if (esc.getSendPerson() != null && !esc.getSendPerson().equals("")) {
			_sendPerson.setText(esc.getSendPerson());
		}
		/** 发送时间 **/
		Element _sendTime = _xml.addElement("sendTime");
		_sendTime.addAttribute("des", "发送时间");
		if (esc.getSendTime() != null && !esc.getSendTime().equals("")) {
			_sendTime.setText(esc.getSendTime());
		}
		/** 导出人 **/
		Element _DaochuUser = _xml.addElement("DaochuUser ");
		_DaochuUser.addAttribute("des", "导出人");
		if (esc.getDaochuUser() != null && !esc.getDaochuUser().equals("")) {
			_DaochuUser.setText(esc.getDaochuUser());
		}
		/** 导出时间 **/
		Element _DaochuTime = _xml.addElement("DaochuTime");
		_DaochuTime.addAttribute("des", "导出时间");
		if (esc.getDaochuTime() != null && !esc.getDaochuTime().equals("")) {
			_DaochuTime.setText(esc.getDaochuTime());
		}
		/** 正文页数 **/
		Element _docZwPages = _xml.addElement("docZwPages");
		_docZwPages.addAttribute("des", "正文页数");
		if (esc.getDocZwPages() != null && !esc.getDocZwPages().equals("")) {
			_docZwPages.setText(esc.getDocZwPages() + "");
		}

		/** 附件信息节点 **/
		_xml.addElement("files");
		_xml.addElement("files");

		String xml = "";
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out, format);
		writer.setEscapeText(true);
		writer.write(_document);
		xml = out.toString();
		writer.close();
		out.close();
		return xml;
	}

	/**
	 * Always returns a record, even on failure: any caught exception ends the loop, and the record
	 * keeps whatever setters ran before that point. For example, if the third child has no
	 * matching setter, the first two fields are set and the rest stay unset. Only
	 * DocumentException and NoSuchMethodException are logged; the other caught exceptions are
	 * absorbed silently.
	 */
	public static SursenXmlContent readXML(String xml) {
		UUIDLong.absLongUUID();
		SursenXmlContent content = new SursenXmlContent();
		SAXReader sax;
		try {
			sax = new SAXReader();// 创建一个SAXReader对象
			// The string is encoded as UTF-8 bytes below, and this setting tells the parser to
			// read those bytes as UTF-8.
			sax.setEncoding("utf-8");
			// 禁止DOCTYPE声明,防止外部实体注入
			sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// 从字符串读入document对象
			Document doc = sax.read(new ByteArrayInputStream(xml.getBytes("utf-8")));
			// 获取根节点
			Element root = doc.getRootElement();
			// Only the first xml child of the root is read; a document without one leaves _xml
			// null, and the iterator call then throws NullPointerException out of this method.
			Element _xml = root.element("xml");
			// 获取根节点下所有子节点
			Iterator<Element> eles = _xml.elementIterator();
			Element e = null;
			while (eles.hasNext()) {
				e = eles.next();
				if (e != null) {
					// 附件节点不读取,直接跳过
					if (e.getName().equals("files")) {
						Iterator<Element> el = e.elementIterator();
						while (el.hasNext()) {
							el.next();
						}
					} else {
						String eName = "";
						// For any other tag, the setter name is "set" followed by the result of
						// firstUpCase applied to the tag name.
						eName = SursenExchangeUtil.firstUpCase(e.getName());
						/** 导出XML文件中的标签:OADaochuUser为OA导出人与OADaochuTime导出时间 **/
						if (e.getName().equals("OADaochuUser") || e.getName().equals("OADaochuTime")) {
							eName = e.getName().substring(2, e.getName().length());
						}
						String methodName = "set" + eName;
						// getMethod throws NoSuchMethodException instead of returning null when a
						// tag has no public setter taking a String, and that ends the whole read
						// at that tag.
						Method m = SursenXmlContent.class.getMethod(methodName, String.class);
						if (m != null) {
							// The setter receives the text as getTextTrim gives it: leading and
							// trailing whitespace removed and inner runs of whitespace collapsed
							// to single spaces.
							m.invoke(content, e.getTextTrim());
							// 编号需为数字
							if (e.getName().equals("docid")) {
								// docid has already been set at this point. A non-numeric docid
								// makes Long.valueOf throw NumberFormatException, which is an
								// IllegalArgumentException and so is absorbed by the last catch;
								// the record keeps docid but no field after it.
								Long docid = Long.valueOf(e.getTextTrim());
							}
						}

					}
				}
			}
		} catch (DocumentException e) {
			// Parse errors are logged at info level, and the empty or partly filled record is
			// still returned.
			log.info("XML文档读取错误",e);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
			log.info("没找到对应方法",e);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | UnsupportedEncodingException | SAXException e) {
		}
		return content;
	}

	/**
	 * 获取当前正在运行Server的端口
	 */
	public static String getPort() {
		// The path is absolute, so it resolves from the filesystem root, where "/.." stays at the
		// root; the working directory plays no part.
		StringBuffer sb = new StringBuffer();
		sb.append("/../ApacheJetspeed/conf/server.xml");
		File conf = new File(sb.toString());
		SAXReader sax = new SAXReader();
		Document doc = null;
		if (conf.exists()) {
			try {
				doc = sax.read(conf);
				Element root = doc.getRootElement();
				// element returns only the first child with that name, so only the first Service
				// and its first Connector are read; if either is missing, the next call throws
				// NullPointerException.
				Element service = root.element("Service");
				Element conn = service.element("Connector");
				return conn.attributeValue("port");
			} catch (DocumentException e) {
				log.info("配置文件读取异常",e);
			}
		}
		// Null means the file does not exist or could not be parsed.
		return null;
	}

}
