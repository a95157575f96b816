/*
 * Turns an XML message list from the all-in-one side into U8MessageBean objects. Each child
 * element of the root becomes one bean: its attributes are copied across, the caller's product
 * code is stamped on, the type becomes a localized label, and the command passes through
 * U8Util.encode. A standalone Base64 decode helper sits alongside.
 */
package com.rentedex.apps.allinone.manager;

import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.apps.u8.vo.U8MessageBean;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

import java.util.Base64;

public class AioMessageManagerImpl implements IAioMessageManager {
	
	/** 国际化资源文件名称 */
	public final String U8RESOURCENAME = "com.rentedex.apps.u8.i18n.U8Resources" ;
	
	/**
	 * 取得来自ALLINONE的所有消息（包括待办和消息）
	 * @param messages
	 * @return
	 */
	public List<U8MessageBean> getMessageList(String messages, String productCode) {
		List<U8MessageBean> msgList = new ArrayList<U8MessageBean>();
		
		// Null or empty input returns null, not an empty list, so callers must handle both
		// results.
		if(messages == null || "".equals(messages))
    		return null;
    	try{
    		//读取需要的标签值
    		OMElement list = U8Util.xmlToOM(messages);
    		
    		// Only direct children of the root are read, and nested elements are not visited.
    		Iterator<OMElement> iter = list.getChildElements();
    		//逐条访问
    		while(iter.hasNext()){
    			OMElement message = iter.next();
    			
    			U8MessageBean bean = new U8MessageBean();
    			// A missing attribute comes back as null and is stored on the bean as null.
    			String primarykey = message.getAttributeValue(new QName("primarykey"));
    			String title = message.getAttributeValue(new QName("title"));
    			String sender = message.getAttributeValue(new QName("sender"));
    			String receiver = message.getAttributeValue(new QName("receiver"));
    			String senddate = message.getAttributeValue(new QName("senddate"));
    			String messagetype = message.getAttributeValue(new QName("messagetype"));
    			String commond = message.getAttributeValue(new QName("command"));
    			String read = message.getAttributeValue(new QName("read"));//是否已阅 1，0
   			
    			bean.setPrimarykey(primarykey);
    			bean.setProductcode(productCode);
    			bean.setTitle(title);
    			bean.setSender(sender);
    			bean.setReceiver(receiver);
    			bean.setSendDate(senddate);

    			//保存消息类型
    			if(messagetype != null && messagetype.indexOf("alert") != -1)
    				bean.setMsgtype(
    						ResourceBundleUtil.getString(U8RESOURCENAME, 
		    								"allinone.message.type.alert.label"));
    			else
    				bean.setMsgtype(
    						ResourceBundleUtil.getString(U8RESOURCENAME, 
		    								"allinone.message.type.msg.label"));
    			
    			bean.setMsgstate(read);
    			
    			bean.setCommand(U8Util.encode(commond));
    			
    			msgList.add(bean);
    		}    		
        
    	}catch(Exception e){
    		// A parse failure is printed, not thrown, so the beans built before the failing
    		// element are still returned.
    		System.out.println(
    				ResourceBundleUtil.getString(U8RESOURCENAME, 
    						"allinone.message.parse.error") + e.getMessage());
    	}
		
		return msgList;
	}
	
	// BASE64解码
    public static String decode(String str) {
		if (str == null)
			return null;
	
		// The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
		// so wrapped input still decodes.
		Base64.Decoder decoder = Base64.getMimeDecoder();
	
		try {
			byte[] b = decoder.decode(str);
			// The bytes are turned into text with the platform default charset.
			return new String(b);
		} catch (Exception e) {
			// Malformed input yields null, the same result as null input.
			return null;
		}
	}

}
