/*
 * Sends messages and looks up user ids on the IMO open platform through one shared
 * IMOHttpURLConnection. Each public method picks a platform path, delegates the HTTP exchange, and
 * turns any exception into a BusinessException that carries no cause. Only the account lookup
 * post-processes the reply, reducing it to a uid.
 */
package com.rentedex.v3x.common.imo.manager;

import java.io.StringReader;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.imo.util.IMOHttpURLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * MO与A8集成
 */
public class IMOSendMessageImp implements IMOSendMessage {
	private final static Log log = LogFactory.getLog(IMOSendMessageImp.class);
	/**
	 * Set in the constructor; the getter below returns a fresh, unstored instance only if this
	 * field is null.
	 */
	private IMOHttpURLConnection connection;

	public IMOSendMessageImp(){
		connection  = new IMOHttpURLConnection();
	}
	
	private IMOHttpURLConnection getIMOHttpURLConnection(){
		if(connection == null){
			return new IMOHttpURLConnection();
		}else{
			return connection;
		}
	}
	
	public String sendMessage(String strxml) throws BusinessException {
		try{
		String ur = "/OpenPlatform/index.php?app=sendmsg";
		// The raw reply to the sendmsg request is interpreted by the connection's own
		// getIMOResponse, not by the private method of this class.
		return getIMOHttpURLConnection().getIMOResponse(getIMOHttpURLConnection().doMsgTrans(strxml,ur));
	} catch (Exception e) {
		throw new BusinessException();
	}
	}

	public String getImoIdByAccount(String strxml) throws BusinessException {
		try{
		String ur = "/OpenPlatform/sync/getsync.php";
		String inputValue = getIMOHttpURLConnection().doTrans(strxml,ur);
			// Null, or false or False appearing anywhere in the reply, yields the string false
			// before any JSON parsing happens.
			if(inputValue ==null || "false".equals(inputValue) || inputValue.indexOf("false") != -1 || inputValue.indexOf("False") != -1 ){
				return "false";
			}else{
				// Strips one non-brace character from each end, so [{"uid":"42"}] becomes
				// {"uid":"42"} and returns 42; a reply still not starting with a brace yields
				// false.
				if(inputValue !=null && !inputValue.equals("") && !inputValue.startsWith("{")){
					inputValue = inputValue.substring(1,inputValue.length());//去[
				}
				if(inputValue !=null && !inputValue.equals("") && !inputValue.endsWith("}")){
					inputValue = inputValue.substring(0,inputValue.length()-1);//去]
				}
				if(inputValue !=null &&!inputValue.equals("") &&!inputValue.startsWith("{")){//验证字符串是否为JSON字符串
					return "false";
				}else{
					if(inputValue.startsWith("[")){
						inputValue = inputValue.substring(1, inputValue.length()-1);
					}
					// An empty reply or a missing uid key makes this JSON step throw, which
					// surfaces as BusinessException.
					return new JSONObject(inputValue).getString("uid");
				}				
			}
	} catch (Exception e) {
		throw new BusinessException();
	}
	}

	public String getImouserIdBya8Id(String id) throws BusinessException
	{
		try{
			return getIMOHttpURLConnection().doGetIdTrans(id,"2");
		}catch(Exception e){
			throw new BusinessException();
		}
	}
	
	
	private int getIMOResponse(String input){
		int  flag = -1;
		if(input ==null || "".equals(input)){
			return flag;
		}
		try {
			// 禁止DOCTYPE，防止外部实体注入
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(input));
			Node resultNode = doc.selectSingleNode("//response/result");
			if (resultNode.valueOf("@code").equals("0")) {
				flag = 0;
			} 
			
		} catch (DocumentException e) {
			log.error("imo:parse imo response xml error!", e);
		} catch (SAXException e) {
			log.error("imo:parse imo response xml error!", e);
		}
		return flag;
	}

}
