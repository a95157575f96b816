/*
 * Reads XML text into dom4j documents and pulls checked values from elements, wrapping every
 * failure in BusinessException. It also builds XML fragments by string concatenation. The strict
 * readers (names ending in M, readAttribLong, checkNodeName) throw on missing or bad data, while
 * readAttribString returns null. Opening tags from toNodeName or toNodeNameAttribs must later be
 * closed with a matching toNodeNameEnd.
 */
package com.rentedex.ctp.form.util;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.StringReader;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class Dom4jxmlUtils {

    
    /**
     * UTF-8 编码的 XML 文档头
     */
    public static final String C_sXML_Head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
    
    /**
     * 解析XML
     * @param aXML xml 
     * @return doc xml对象
     * @throws BusinessException 解析失败时抛出
     */
    static public Document paseXMLToDoc(String aXML) throws BusinessException {
        Document doc = null;

        try {
            SAXReader reader = new SAXReader();
            // 外部实体一律解析为空内容
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // The input first goes through FormCharset's jdk2SelfXML conversion, and the result is
            // parsed from memory.
            doc = reader.read(new StringReader(FormCharset.getInstance().jdk2SelfXML(aXML)));
            return doc;

        }
        catch (Exception e) {
            // Any parse or conversion exception, checked or not, reaches the caller only as a
            // BusinessException wrapping the cause.
            BusinessException bs = new BusinessException(e);
            throw bs;
        }
    }

    static public void checkNodeName(Element aElement, String aName) throws BusinessException {
        // The comparison ignores case, so an element named "FORM" passes a check for "form".
        if (!aElement.getName().equalsIgnoreCase(aName)) {
           throw new BusinessException("XML的节点不是 '" + aName + "' NodeName=" + aElement.getName());
        }

    }

    static public Long readAttribLong(Element aElement, String aName) throws BusinessException {
        Attribute fatt = aElement.attribute(aName);
        if (fatt == null) {
            throw new BusinessException("属性 '" + aName + "'不存在" + aElement.getName());
        }
        try {
            // parseLong accepts an optional sign and digits only, so "-12" gives -12, while "1.5",
            // "" or a value beyond the long range fails.
            return Long.parseLong(fatt.getValue());
        }
        catch (Exception e) {
            // The message carries the raw text, so the bad value shows up in the error.
            throw new BusinessException("属性 '" + aName + "'的值不是一个整数" + aElement.getName()
                    + " Value='" + fatt.getValue() + "'");
        }
    }

    /**
     * 读取属性 不做空检验
     * @param aElement
     * @param aName
     * @return
     * @throws BusinessException
     */
    static public String readAttribString(Element aElement, String aName) throws BusinessException {
        Attribute fatt = aElement.attribute(aName);
        if (fatt == null) {
            // An absent attribute gives null, but a present empty one gives "", so callers can
            // tell the two apart.
            return null;
        }
        return fatt.getValue();
    }

    /*强制读属性
     * 属性不存在或为空都会抛错
     */
    static public String readAttribStringM(Element aElement, String aName) throws BusinessException {
        Attribute fatt = aElement.attribute(aName);
        if (fatt == null) {
            throw new BusinessException("属性  '" + aName + "'不存在" + aElement.getName());
        }
        String result = fatt.getValue();
        if ((result == null) || ("".equals(result))) {
            throw new BusinessException("属性 '" + aName + "'为空" + aElement.getName());
        }
        return result;
    }

    static public Element readNodeM(Element aElement, String aName) throws BusinessException {
        // dom4j's element(name) returns only the first direct child with that name; deeper
        // descendants are not searched.
        Element result = aElement.element(aName);
        if (result == null) {
            throw new BusinessException("节点 '" + aName + "' aName" + aElement.getName());
        }
        return result;
    }

    static public String toNodeName(String aName) {
        return "<" + aName + ">\r\n";
    }

    static public String toNodeNameEnd(String aName) {
        return "</" + aName + ">\r\n";
    }

    static public String toAttrib(String aName, String aValue) {
        // Values are inserted as given, so any quotes or ampersands must already be escaped by the
        // caller.
        return " " + aName + "=\"" + aValue + "\" ";
    }
    
    /**
     * 转换成一个单独的节点
     * @param aNodeName
     * @param aAttribs 格式必须是 name value 对应输入 必须偶数
     */
    static public String toSinglLineNode(String aNodeName, String... aAttribs) {
            
            StringBuilder fBuilder = new StringBuilder(300);
            fBuilder.append("<"+aNodeName); 

            // Entries are read in pairs, so an odd count makes aAttribs[i+1] throw
            // ArrayIndexOutOfBoundsException. For example, ("field","id","7") gives <field id="7"
            // />\r\n.
            for (int i = 0 ; i < aAttribs.length ; i+=2) {
               fBuilder.append(Dom4jxmlUtils.toAttrib(aAttribs[i], aAttribs[i+1])) ; 
            }
            
            fBuilder.append(" />\r\n"); 
            
            return fBuilder.toString();
        }
    
    
    /**
     * 转换成一个节点 末尾不关闭
     * @param aNodeName
     * @param aAttribs 格式必须是 name value 对应输入 必须偶数
     */
    static public String toNodeNameAttribs(String aNodeName,String... aAttribs) {
         
        StringBuilder fBuilder = new StringBuilder(300);
        fBuilder.append("<"+aNodeName);  
 
        for (int i = 0 ; i < aAttribs.length ; i+=2) {
            fBuilder.append(Dom4jxmlUtils.toAttrib(aAttribs[i], aAttribs[i+1]));
        } 
        // The tag is left open; the caller appends child content and then toNodeNameEnd with the
        // same name.
        fBuilder.append(" >\r\n"); 
        
        return fBuilder.toString();
    }
    
    
    
    
}
