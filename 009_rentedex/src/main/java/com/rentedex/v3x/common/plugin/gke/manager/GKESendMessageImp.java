/*
 * Sends one GKE message over a socket and reduces the XML reply to a status code. sendMessage
 * serializes the value bean with toString, exchanges it through the shared GKESocketClient, and
 * parses the reply with getGKEResponse. Any exception along the way, including a null bean,
 * becomes a BusinessException.
 */
package com.rentedex.v3x.common.plugin.gke.manager;

import java.io.StringReader;

import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.plugin.gke.domain.GKESendMessageValueBean;
import com.rentedex.v3x.plugin.gke.util.GKESocketClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 统一处理GKE集成
 */
public class GKESendMessageImp implements GKESendMessage {
	private final static Log log = LogFactory.getLog(GKESendMessageImp.class);
	private GKESocketClient client;

	public GKESendMessageImp(){
		client = new GKESocketClient();
	}
	/**
	 * Returns the client built by the constructor, or a fresh unstored one if the field is null.
	 */
	private GKESocketClient getGkeSocketClient(){
		if(client == null){
			return new GKESocketClient();
		}else{
			return client;
		}
	}
	

	public int sendMessage(GKESendMessageValueBean value) throws BusinessException {
		try {
			String msgBody = value.toString();
			String response = getGkeSocketClient().doTrans(msgBody);
			return getGKEResponse(response);
		} catch (Exception e) {
			throw new BusinessException();
		}
	}
	
	private int getGKEResponse(String input){
		int  flag = -1;
		if(Strings.isBlank(input))
			return flag;
		try {
			// 禁止DOCTYPE，防止外部实体注入
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(input));
			Node resultNode = doc.selectSingleNode("//response/result");
			// Returns 0 only when a //response/result node carries code 0; blank input, parse
			// errors, a missing node or any other code give -1.
			if (resultNode != null && "0".equals(resultNode.valueOf("@code"))) {
				flag = 0;
			} 
		} catch (DocumentException e) {
			log.error("gk:parse gke response xml error!", e);
		} catch (SAXException e) {
			log.error("gk:parse gke response xml error!", e);
		}
		return flag;
	}
}
