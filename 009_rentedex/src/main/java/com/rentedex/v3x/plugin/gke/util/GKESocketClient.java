/*
 * Sends an XML request to the GKE server as a hand-built HTTP POST over a raw socket and reads the
 * reply until the server closes the connection. doTrans returns only the <response
 * ...>...</response> fragment, or an empty string when there is none. getGKEResponse parses that
 * fragment and maps its result code to "true" or "false". Host, port and read timeout come from
 * GKEConfig, so GKEConfig.init must run first for configured values to apply.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 发送GKE请求Socket客户端
 * 
 *
 */
public class GKESocketClient {
	private static final Log log = LogFactory.getLog(GKESocketClient.class);
	

	/**
	 * 向GKE服务器发送请求报文，返回其中的response部分
	 * 
	 * @param requestXml
	 * @return
	 * @throws Exception
	 */
	public String doTrans(String requestXml) throws Exception {

		Socket socket = null;
		OutputStream os = null;
		BufferedReader is = null;
		String result="";
		try {
			// Removes "null" only where it stands as a whole element or attribute value, so
			// real text such as "nullify" is kept.
			requestXml = requestXml.replaceAll("(?<=>)null(?=<)|(?<==\")null(?=\")|(?<==')null(?=')", "");
			// The Content-Length header below counts these UTF-8 bytes, not characters.
			byte[] content = requestXml.getBytes("utf-8");
			// 发送报文至服务器
			if (log.isDebugEnabled() && requestXml.indexOf("modpass") == -1) {
				log.debug(requestXml);
			}
			//Host, Content-Length, Content-Type
			StringBuilder sb = new StringBuilder();
			sb.append("POST /api/gkmsapi HTTP/1.1\r\n");
			sb.append("Host: ").append(GKEConfig.SERVER).append(":")
					.append(GKEConfig.PORT).append("\r\n");

			sb.append("Accept: text/javascript, text/html, application/xml, text/xml, */*\r\n");

			sb.append("Content-Type: application/binary; charset=UTF-8\r\n");

			sb.append("Content-Length: ").append(content.length).append("\r\n");
			sb.append("Connection: close\r\n");
			sb.append("Pragma: no-cache\r\n\r\n");
			socket = new Socket(GKEConfig.SERVER, GKEConfig.PORT);
			socket.setSoTimeout(GKEConfig.gkeTimeOut);
			os = socket.getOutputStream();
			os.write(sb.toString().getBytes());
			os.write(content);
			os.flush();
			is = new BufferedReader(new InputStreamReader(socket
					.getInputStream(), "utf-8"));
			StringBuffer responseBuffer = new StringBuffer();
			String line = null;
			int i;
			// readLine drops line breaks, so headers and body are joined into one string. Reading
			// stops at end of stream, which Connection: close lets the server send, or throws once
			// the socket timeout passes with no data.
			while (true) {
				line = is.readLine();
				if (line == null) {
					break;
				}
				responseBuffer.append(line);
			}
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
			result = responseBuffer.toString();
			i = result.indexOf("<response");
			if (i >= 0) {
				result = result.substring(i);
				if (log.isDebugEnabled()) {
					log.debug(result);
				}
				i = result.indexOf("/response>");
				// Adding 10, the length of "/response>", keeps the closing tag.
				result = result.substring(0, i + 10);
			}else{
				log.warn("没有包括 <response 标签，出错数据包为： "+result);
				result="";
				// 含密码的报文不写入日志
				if (requestXml.indexOf("modpass") == -1) {
					log.warn("发送数据包： "+requestXml);
				}
			}
		} catch (Throwable e) {
			// Any failure, including a read timeout or an unknown host, surfaces as this Exception
			// with the original as cause, and the finally block still closes the socket.
			throw new Exception("连接GKE服务器出错！", e);
		}finally{
			closeSocket(socket);
		}
		return result;
	}
	
	
	/*
	 *解析GKE返回来的xml，目前返回的是true或者false来判断是否成功,如果出现错误，会抛出异常到上层调用方法中 
	 */
	public String getGKEResponse(String xml)throws Exception{
		String result ="";
		try {
			// Empty input, such as the empty string doTrans returns when no response tag is found,
			// counts as failure rather than as an error.
			if(!org.springframework.util.StringUtils.hasText(xml)){
				return "false";
			}
			// 禁止解析外部实体
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(new StringReader(xml));
			Node resultNode =doc.selectSingleNode("//response/result");
			// Only code "0" means success, e.g. <result code="0"/> gives "true".
			if("0".equals(resultNode.valueOf("@code"))){
				result = "true";
			}else if("9999".equals(resultNode.valueOf("@code"))){
				throw new BusinessException("请配置OA服务器IP到GKE的授权访问IP中!");
			}else{
				result = "false";
			}
		} catch (Exception e) {
			log.error("解析GKE返回的xml时出错!",e);
			// Every failure, including the 9999 BusinessException thrown above, is logged and
			// rethrown as a BusinessException that carries only the message, so the 9999 text
			// still reaches the caller.
			throw new BusinessException(e.getMessage());
		}
		return result;
	}
	
	/**
	 * 关闭连接
	 */
	private void closeSocket(Socket mSocket) {

		try {

			if (mSocket != null && !mSocket.isClosed()) {
				mSocket.close();
			}

		} catch (Exception e) {
			log.error("关闭socket连接异常： ", e);
		}
	}

}
