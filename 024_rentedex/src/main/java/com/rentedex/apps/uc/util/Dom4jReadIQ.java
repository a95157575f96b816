/*
 * Turns XMPP reply packets from the UC side into plain values: a login result map, a sync time
 * string, a map of server version and sync time, or a success flag. The three packet readers cast
 * the packet to IQ and walk the organization children of its child element with dom4j. Where
 * several organizations or users appear, each one overwrites the keys of the one before, so the
 * last one wins. readXml looks only at the root element's name and its type attribute.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

/**
* Title: Dom4jReadIQ.java
* Description: 返回报文生成map
*/
public class Dom4jReadIQ {
    
    @SuppressWarnings("rawtypes")
    public static Map<String,String> readUserLoginPacket(Packet packet,String resouces){ 
        Map<String,String> map = new HashMap<String,String>();
       
        // The cast throws ClassCastException for any packet that is not an IQ, so callers must
        // pass IQ replies.
        IQ iq =(IQ)packet;
        
            Element childElement =	  iq.getChildElement();
            // state is 1 for type result and -2 for type error; any other type leaves state out of
            // the map.
            if("iq".equals(packet.getElement().getName())){
                if("result".equals(packet.getElement().attributeValue("type"))){
                    map.put("state", "1");
                }else if("error".equals(packet.getElement().attributeValue("type"))){
                    map.put("state", "-2");
                }
            }
            
            // Each pass overwrites jid, token and port, so the map keeps the last user of the last
            // organization; with no user element those keys are absent.
            Iterator iteratororganization = childElement.elementIterator("organization");		
            while(iteratororganization.hasNext()){
                Element organization = (Element) iteratororganization.next();
                
                Iterator iterator = organization.elementIterator("user");		
                while(iterator.hasNext()){
                    Element contactInfo = (Element) iterator.next();
        	        
                    // elementTextTrim gives null for a missing child, and HashMap stores that null
                    // as the value.
                    map.put("jid", contactInfo.elementTextTrim("jid"));
        	        map.put("token", contactInfo.elementTextTrim("token"));
        	        map.put("port", contactInfo.elementTextTrim("port"));
                }
            }
         return map;       
    }
    
    /**
     * 获取同步时间
     * @param packet
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static String readS2STimePacket(Packet packet){
        IQ iq =(IQ)packet;
        Element orgNode = iq.getChildElement();
        Iterator organizationIt = orgNode.elementIterator("organization");
        // Stays the empty string when there is no organization element; otherwise it is the
        // trimmed update_time of the last organization, or null if that one has none.
        String s2stime = "";
        while(organizationIt.hasNext()){
            Element organizationdomain = (Element) organizationIt.next();
            s2stime = organizationdomain.elementTextTrim("update_time");
        }
        return s2stime;
    }
    
    /**
     * 获取服务端版本号，同步时间
     * @param packet
     * @return
     */
    public static Map<String,String> readS2SInfoPacket(Packet packet){
		IQ iq =(IQ)packet;
        Map<String,String> map = new ConcurrentHashMap<String,String>();

        Element orgNode = iq.getChildElement();
        Element serverVersion = orgNode.element("server_version");
        // sversion is set only when server_version exists and its text is not blank; that text is
        // stored untrimmed, unlike s2stime.
        if(serverVersion!=null&&Strings.isNotBlank(serverVersion.getText()))
        {
            map.put("sversion", serverVersion.getText());
        }
        Iterator organizationIt = orgNode.elementIterator("organization");
        while(organizationIt.hasNext()){
            Element organizationdomain = (Element) organizationIt.next();
            map.put("s2stime",organizationdomain.elementTextTrim("update_time"));
        }
        return map;
    }
    
    /**
     * 读取返回报文，获取成功结果
     * @param e
     * @return
     */
	@SuppressWarnings({})
	public static boolean readXml(Element e){
		// The flag starts false, so it becomes true only for an iq, message or compress element
		// whose type is result; every other name or type gives false.
		boolean flag=false;
        if("iq".equals(e.getName())){
            if("result".equals(e.attributeValue("type"))){
                flag=true;
            }else if("error".equals(e.attributeValue("type"))){
                flag=false;
            }
        }
        if("message".equals(e.getName())){
            if("result".equals(e.attributeValue("type"))){
                flag=true;
            }else if("error".equals(e.attributeValue("type"))){
                flag=false;
            }
        }
        if("compress".equals(e.getName())){
            if("result".equals(e.attributeValue("type"))){
                flag=true;
            }else if("error".equals(e.attributeValue("type"))){
                flag=false;
            }
        }
		return flag;
	}
	

}
