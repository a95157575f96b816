/*
 * Parses incoming XML and builds XML from form data. Both static parsers read input through
 * parseXml, then select values with XPath through dom4j. getNCDocumentHeadInfo reads seven
 * attributes of a templateOm root. getPerformanceXML collects person fields and per-row scoring
 * items into a ScoreCalculatorUtil and hands the result to Performance for the output XML.
 * createXMLStr writes a form's master row and its grouped sub table rows under a root element.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.apps.ncbusiness.dao.NCBusinessDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.util.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 解析相关封装
 * 
 * 
 */
public class ParseUtil {
	
    private static Log logger = LogFactory.getLog(ParseUtil.class);
    
    /**
     * Turns off external general and parameter entities and loading of an external DTD before
     * reading, so the document is built only from the given string.
     */
    private static Document parseXml(String xml) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }
    
    /**返回值说明：
     * [0]ncAccount
     * [1]pkForm
     * [2]billtype
     * [3]ncAccountid
     * [4]pkUnit
     * [5]ncFileId
     * [6]ncURL
     * 
     * @Description: 解析NC单据XML数据
     * @param xml NC推送的XML数据
     * @return
     */
    public static String[] getNCDocumentHeadInfo(String xml) throws DocumentException {
        // Array positions are fixed as listed above, and an absent attribute leaves null at its
        // position. A root other than templateOm returns null instead of an array. Any error,
        // including malformed XML, is logged with its cause and rethrown as a DocumentException
        // carrying only a fixed message.
        String[] s =null;
        try {
        	Document doc = parseXml(xml);
        	Element formElement = (Element)doc.selectSingleNode("/templateOm");
        	if(formElement == null)
        	    return null;
        	s = new String[7];
        	s[0] = formElement.attributeValue("ncAccount");
        	s[1] = formElement.attributeValue("pkForm");
        	s[2] = formElement.attributeValue("billtype");
        	s[3] = formElement.attributeValue("ncAccountid");
        	s[4] = formElement.attributeValue("pkUnit");
        	s[5] = formElement.attributeValue("ncFileId");
        	s[6] = formElement.attributeValue("ncURL");
            return s;
        } catch (Exception e) {
            logger.error("接收NC单据数据解析错误",e);
            throw new DocumentException("接收NC单据数据解析错误");
        }
    }
    
    
    /**
     * Reads master columns and sub form rows from a form export document, obtains one Cal from
     * score.add() per sub row and returns the XML built by Performance.asXML; the DAO is fetched
     * from AppContext on each call.
     */
    @SuppressWarnings("unchecked")
    public static String getPerformanceXML(String xml) throws Exception {
    	String fanganCode=null;
        NCBusinessDao ncBusinessDao = (NCBusinessDao) AppContext.getBean("ncBusinessDao");
        try {
            logger.debug("绩效考核原始xml: "+xml);
            Document doc = parseXml(xml);
            //开始解析基础信息
            Element formElement = (Element) doc.selectSingleNode("/DataPojo/DataProperty/formExport/values");
            // Master columns are matched by their name attribute; if a name appears twice the
            // later value wins, and an absent name leaves its variable null.
            List<Element> valueExportList = formElement.selectNodes("./column");
            String psncode =null;
            String psnname=null;
            String unitcode=null;
            for (Element element:valueExportList) {
        	if(element.attributeValue("name").equals("main.exa_id")){
        	    psncode = element.elementText("value"); 
        	}else if(element.attributeValue("name").equals("main.object")){
        	    psnname = element.elementText("value"); 
        	}else if(element.attributeValue("name").equals("main.fangancode1")){
        	    fanganCode= element.elementText("value"); 
        	}else if(element.attributeValue("name").equals("main.unit_code")){
        	    unitcode = element.elementText("value");
        	}
    	    }
            
            // Every row of every sub form becomes one scoring entry, and all entries share the
            // person code and name read above.
            List<Element>subForms = doc.selectNodes("/DataPojo/DataProperty/formExport/subForms/subForm");
            //开始解析考核项目
            ScoreCalculatorUtil score = new ScoreCalculatorUtil();      //算分
            for (Element element:subForms) {
                logger.info("绩效子表");
                List<Element> rows = element.selectNodes("./values/row");
                for (Element row:rows) {
                    logger.info("绩效子表字段");
                    ScoreCalculatorUtil.Cal cal = score.add();
                    cal.psnCode = psncode;
                    cal.psnName=psnname;
                    List<Element> cs = row.elements("column");
                    for (Element e:cs) {
                	String name = e.attributeValue("name");
                	// The part after the first dot selects the field, e.g. formson_0001.weight
                	// gives weight. Each column name must contain a dot, or n[1] does not exist
                	// and the resulting exception is turned into the generic one below.
                	String[] n = name.split("[.]");
                	if (n[1].equals("weight")) {
                	    cal.ratio = NumberUtils.toDouble(e.elementText("value"));
                	}else if (n[1].equals("score")) {
                	    cal.completeScore = NumberUtils.toDouble(e.elementText("value"));
                	}else if(n[1].equals("indexscore")){
                	    cal.score = NumberUtils.toDouble(e.elementText("value"));
                	}else if(n[1].equals("indexcode")){
                	    cal.indexCode =e.elementText("value");
                	}else if(n[1].equals("indexname")){
                	    cal.indexName =e.elementText("value");
                	}
                	
                    }
                    
                }
            }
            //考核计算
            String px = new Performance().asXML(score.getScore(),fanganCode,unitcode,ncBusinessDao);
            logger.debug("绩效xml:"+px);
            return px;
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            throw new Exception("输出NC数据时解析错误");
        }
    }
    
    /**
     * 将表单主表及子表数据生成xml字符串
     * @param formBean
     * @param masterData
     * @Description:
     */
    public String createXMLStr(FormBean formBean,FormDataMasterBean masterData){
        
        // Builds the text with two-space indentation steps and CRLF line ends; a null masterData
        // yields just the declaration and an empty root element.
        StringBuffer xmlsb = new StringBuffer();
        String formName  = formBean.getFormName();
        xmlsb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \r\n");
        xmlsb.append("<root formName='").append(StringUtils.Java2XMLStr(formName)).append("'> \r\n");
        
        //存放子表的数据
        Map<String,List<String>> mapSubTable= new HashMap<String,List<String>>();
        
        if(masterData != null){
            //主表
            StringBuffer rowString = new StringBuffer();
            FormTableBean masterTable = formBean.getMasterTableBean();
            Map<String, Object> mainData = masterData.getRowData();
            
            rowString.append(StringUtils.space(4)).append("<row> \r\n");
            // One child element per master column, named by the key, with a display attribute only
            // when the form defines a field of that name; a null value becomes empty text.
            for(String key :mainData.keySet()){
                String value = "";
                if(mainData.get(key)!=null) value = mainData.get(key).toString();
                String display = "";
                if(formBean.getFieldBeanByName(key) != null){
                    display = " display='"+StringUtils.Java2XMLStr(formBean.getFieldBeanByName(key).getDisplay())+"'";
                }
                // The key is used unchanged as the element name; the value and display go through
                // Java2XMLStr.
                rowString.append(StringUtils.space(6)).append("<").append(key).append(display).append(">").append(StringUtils.Java2XMLStr(value)).append("</").append(key).append("> \r\n");
            }
            rowString.append(StringUtils.space(4)).append("</row> \r\n");
            //解析完成，开始组装xml数据
            xmlsb.append(StringUtils.space(2)).append("<").append(masterTable.getTableName()).append("> \r\n");
            xmlsb.append(rowString);
            xmlsb.append(StringUtils.space(2)).append("</").append(masterTable.getTableName()).append("> \r\n");
            
            // The row buffer is reused for sub rows, so it must be emptied here and after each sub
            // row, or rows would run together.
            rowString.setLength(0); //清空
            
            //子表
            Map<String,List<FormDataSubBean>> subDataBeans =  masterData.getSubTables();
            Iterator<String> it = subDataBeans.keySet().iterator();
            while(it.hasNext()){
                List<FormDataSubBean> subBeans  = subDataBeans.get(it.next());
                // Each sub bean is one row; its columns are written like the master columns, then
                // the finished row text is stored under its sub table name.
                for(FormDataSubBean subBean:subBeans){
                    FormTableBean subTableBean = subBean.getFormTable();
                    Map<String, Object> rows = subBean.getRowData();
                    
                    for(String key: rows.keySet()){
                        String value = "";
                        if(rows.get(key) != null) value = rows.get(key).toString();
                        String display = "";
                        if(formBean.getFieldBeanByName(key) != null){
                            display = " display='"+StringUtils.Java2XMLStr(formBean.getFieldBeanByName(key).getDisplay())+"'";
                        }
                        rowString.append(StringUtils.space(6)).append("<").append(key).append(display).append(">").append(StringUtils.Java2XMLStr(value)).append("</").append(key).append("> \r\n");
                    }
                    
                    // Rows are grouped by table name in the order they are met; for example, two
                    // rows of a table named t1 end up as a list of two strings under t1.
                    List<String> subTable = mapSubTable.get(subTableBean.getTableName());
                    if(subTable== null){
                        List<String> list = new ArrayList<String>();
                        list.add(rowString.toString());
                        mapSubTable.put(subTableBean.getTableName(), list);
                    }else{
                        subTable.add(rowString.toString());
                        mapSubTable.remove(subTableBean.getTableName());
                        mapSubTable.put(subTableBean.getTableName(), subTable);
                    }
                    
                    rowString.setLength(0); //重新置空
                }
            }
        }
        //主表子表数据准备完毕
        //拼接子表数据
        for(String key:mapSubTable.keySet()){
            List<String> rowList = mapSubTable.get(key);
            String display = "";
            // The display attribute is looked up with the table name as field name, so it appears
            // only if a field of that name exists.
            if(formBean.getFieldBeanByName(key) != null){
                display = " display='"+StringUtils.Java2XMLStr(formBean.getFieldBeanByName(key).getDisplay())+"'";
            }
            xmlsb.append(StringUtils.space(2)).append("<").append(key).append(display).append("> \r\n");
            
            for(String rowString :rowList){
                xmlsb.append(StringUtils.space(4)).append("<row> \r\n");
                xmlsb.append(rowString);
                xmlsb.append(StringUtils.space(4)).append("</row> \r\n");
            }
            xmlsb.append(StringUtils.space(2)).append("</").append(key).append("> \r\n");
        }
        
        //完成
        xmlsb.append("</root> \r\n");
        // The whole document, including all field values, is logged at info level before it is
        // returned.
        logger.info(xmlsb.toString());

        return xmlsb.toString();
    
   }

}
