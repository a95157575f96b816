/*
 * Converts form-result XML into a FormExport object graph and, separately, runs XML through an XSL
 * stylesheet loaded from the classpath. xmlTransformFormExport parses with dom4j and reads the
 * main form's summary, column definitions and values, then each subform's definitions and rows.
 * processNumberValue and processIsNullableValue normalise the attribute strings used for ids,
 * types, lengths and nullability. transform does not use the parsing path and returns the
 * transformed text.
 */
package com.rentedex.apps.ncbusiness.xslt;

import com.rentedex.v3x.services.form.bean.DefinitionExport;
import com.rentedex.v3x.services.form.bean.FormExport;
import com.rentedex.v3x.services.form.bean.RecordExport;
import com.rentedex.v3x.services.form.bean.SubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 将表单结果xml解析为FormExport对象，并通过XSL文件转换结果xml
 *
 */
public class XSLTransform {

	/**
	 * Expects the root element formExport; the working list only ever holds that one element, so
	 * the loop runs once and the first array element is the result.
	 */
	@SuppressWarnings("unchecked")
	public static FormExport xmlTransformFormExport(String formXmlData) throws Exception{
		
		List<FormExport> formExportDataList = new java.util.ArrayList<FormExport>();//存储表单的XML导出对象
		List<Element> formExportList = new java.util.ArrayList<Element>();//存储表单结构的XML信息

		SAXReader reader = new SAXReader();
		// These three features stop the SAX parser from resolving external general and parameter
		// entities and from loading an external DTD, so parsing reads only the given string.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = reader.read(new StringReader(formXmlData));
		Element e = (Element)document.selectSingleNode("/formExport");
		formExportList.add(e);
		for(Element formExportEle:formExportList){
			FormExport formExport = new FormExport();
			// The summary element supplies the form id and name; a missing or blank id becomes 0
			// and a non-numeric one throws NumberFormatException out of the method.
			Element summaryEle = (Element)formExportEle.selectSingleNode("./summary");
			//主表表单id
			long formId = processNumberValue(summaryEle.attributeValue("id")).longValue();
			formExport.setFormId(formId);
			//主表表单名称
			String formName = summaryEle.attributeValue("name");
			formExport.setFormName(formName);
			
			// Column definitions map id to the database field name and name to the display name;
			// type and length become 0 when absent.
			List<Element> columnList = formExportEle.selectNodes("./definitions/column");
			List<DefinitionExport> definitions = new java.util.ArrayList<DefinitionExport>();
			for(Element ele:columnList){
				DefinitionExport definitionExport = new DefinitionExport();
				//主表数据库字段名称
				definitionExport.setName(ele.attributeValue("id"));
				//主表字段数据类型
				definitionExport.setType(processNumberValue(ele.attributeValue("type")).intValue());
				//主表字段显示名称
				definitionExport.setDisplayName(ele.attributeValue("name"));
				//主表字段是否可以为空
				definitionExport.setIsNullable(processIsNullableValue(ele.attributeValue("isNullable")));
				//主表字段长度
				definitionExport.setLen(processNumberValue(ele.attributeValue("length")).intValue());
				
				definitions.add(definitionExport);
			}
			formExport.setDefinitions(definitions);
			
			List<Element> valueExportList = formExportEle.selectNodes("./values/column");
			List<ValueExport> values = new java.util.ArrayList<ValueExport>();
			for(Element ele:valueExportList){
				ValueExport valueExport = new ValueExport();
				valueExport.setDisplayName(ele.attributeValue("name"));
				// getText already resolves entities once, and unescapeXml decodes a second level:
				// raw "&amp;amp;" reads as "&amp;" and is stored as "&". The main-table title is
				// kept as read, without this second pass.
				valueExport.setValue(ele.element("value")==null?null:
						StringEscapeUtils.unescapeXml(ele.element("value").getText()));
				valueExport.setDisplayValue(ele.element("title")==null?null:ele.element("title").getText());
				values.add(valueExport);
			}
			formExport.setValues(values);
			
			List<Element> subordinateFormExportList = formExportEle.selectNodes("./subForms/subForm");
			List<SubordinateFormExport> subordinateForms = new java.util.ArrayList<SubordinateFormExport>();
			for(Element subEle:subordinateFormExportList){
				SubordinateFormExport subordinateFormExport = new SubordinateFormExport();
				// Subform definitions are parsed exactly like the main form's.
				List<Element> subDefinitionExportList = subEle.selectNodes("./definitions/column");
				List<DefinitionExport> subDefinitions = new java.util.ArrayList<DefinitionExport>();
				for(Element ele:subDefinitionExportList){
					DefinitionExport definitionExport = new DefinitionExport();
					definitionExport.setName(ele.attributeValue("id"));
					definitionExport.setType(processNumberValue(ele.attributeValue("type")).intValue());
					definitionExport.setDisplayName(ele.attributeValue("name"));
					definitionExport.setIsNullable(processIsNullableValue(ele.attributeValue("isNullable")));
					definitionExport.setLen(processNumberValue(ele.attributeValue("length")).intValue());

					subDefinitions.add(definitionExport);
				}
				subordinateFormExport.setDefinitions(subDefinitions);
				
				List<Element> recordExportList = subEle.selectNodes("./values/row");
				List<RecordExport> records = new java.util.ArrayList<RecordExport>();
				for(Element recordEle:recordExportList){
					RecordExport recordExport = new RecordExport();					
					// elements("column") returns only the direct column children of the row,
					// unlike the path queries above.
					List<Element> subValueExportList = recordEle.elements("column");
					List<ValueExport> record = new java.util.ArrayList<ValueExport>();
					for(Element ele:subValueExportList){
						ValueExport valueExport = new ValueExport();
						valueExport.setDisplayName(ele.attributeValue("name"));
						valueExport.setValue(ele.element("value")==null?null:
							StringEscapeUtils.unescapeXml(ele.element("value").getText()));
						// Unlike the main form, subform titles also get the second unescape pass.
						valueExport.setDisplayValue(ele.element("title")==null?null:
							StringEscapeUtils.unescapeXml(ele.element("title").getText()));
						record.add(valueExport);
					}
					recordExport.setRecord(record);			
					records.add(recordExport);
				}
				subordinateFormExport.setValues(records);
				subordinateForms.add(subordinateFormExport);
			}
			formExport.setSubordinateForms(subordinateForms);
		
			formExportDataList.add(formExport);
		}
		
		return formExportDataList.toArray(new FormExport[0])[0];
	}
	
	/**
	 * 通过XSL文件转换结果XML
	 */
	public static String transform(String xmlData) throws Exception{
			// The stylesheet is loaded with the thread context class loader; the finally block
			// closes that stream whether or not the transform succeeds.
			InputStream inputStream = null;
			try {
			TransformerFactory factory = TransformerFactory.newInstance();
			try {
				// An empty ACCESS_EXTERNAL_DTD value allows no protocols for external DTDs; a
				// processor that does not recognise the attribute throws IllegalArgumentException,
				// which is ignored so the transform still runs.
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (IllegalArgumentException ignored) {
				// 旧版XSLT处理器不支持该属性
			}
			inputStream = Thread.currentThread().getContextClassLoader()
	        .getResourceAsStream("resourcepak/-8709349989926613234.xsl");
			Transformer transformer=factory.newTransformer(new StreamSource(inputStream));
			// Output is indented and declares UTF-8; because the result goes to a StringWriter,
			// the encoding only affects the XML declaration, not the returned Java string.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");  
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");  
		
			StreamResult result = new StreamResult(new StringWriter());
			transformer.transform(new StreamSource(new StringReader(xmlData)), result);
			return result.getWriter().toString();
			}
			finally{
				if(inputStream!=null){
					inputStream.close();
				}
			}
	}
	/**
	 * Blank input gives 0, otherwise the text is parsed exactly; callers' intValue or longValue
	 * then truncate, e.g. "3.9" becomes 3.
	 */
	public static BigDecimal processNumberValue(String value){
		if(StringUtils.isBlank(value))
			return new BigDecimal(0);
		else
			return new BigDecimal(value);
	}
	/**
	 * Only "false", in any letter case, maps to 0; null, "true", an empty string or any other text
	 * maps to 1.
	 */
	public static int processIsNullableValue(String isNull){
		if(isNull==null){
			return 1;
		}else if("false".equalsIgnoreCase(isNull)){
			return 0;
		}
		return 1;
	}
}
