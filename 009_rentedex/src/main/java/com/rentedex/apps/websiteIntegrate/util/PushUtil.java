/*
 * Builds the XML messages pushed to a website content service, sends them through an Apache Axis
 * call, and reduces the reply to a short status string. createXMLString and createUpdateFileString
 * assemble the message as text, escaping values with escapeXml or contentXmlString and inlining
 * files as Base64 produced by upload. send takes such a string with an endpoint and operation
 * name, and getResultXml maps the reply to a known message or an extracted file path. The methods
 * share no state.
 */
package com.rentedex.apps.websiteIntegrate.util;

import com.rentedex.apps.websiteIntegrate.po.PushPO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class PushUtil {
	
	/**
	 * 拼接向网站推送的xml报文
	 * @param data
	 * @param titleImage
	 * @param imageName
	 * @param files
	 * @return
	 */
	public static String createXMLString(PushPO data , File titleImage, String imageName, Map<String,File> files) {
		StringBuffer xmlDoc = new StringBuffer();
		
		xmlDoc.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		
		xmlDoc.append("<Recordsets>");
		xmlDoc.append("<Recordset>");
		
		// The current millisecond count is prefixed to the record ID, so each call yields a
		// different ID; with a clock of 123 and ID "A7" the element holds "123A7", and a null ID
		// becomes "123null".
		xmlDoc.append("<CONTENT_ID>"+(new Date()).getTime()+escapeXml(data.getContent_id())+"</CONTENT_ID>");
		xmlDoc.append("<FOLDER_ID>1</FOLDER_ID>");
		xmlDoc.append("<SITE_ID>1</SITE_ID>");
		xmlDoc.append("<TYPE_ID>1</TYPE_ID>");
		xmlDoc.append("<MODEL_ID>1</MODEL_ID>");
		xmlDoc.append("<STATUS>2</STATUS>");		
		// Titles over 50 characters keep their first 49 characters plus "...", for example a
		// 60-character title becomes 52 characters, while one of exactly 50 is kept whole; a null
		// title throws here.
		if(data.getContent_title().length()>50) {
			String tempTitle = data.getContent_title().substring(0,49)+ "...";
			xmlDoc.append("<CONTENT_TITLE>"+escapeXml(tempTitle)+"</CONTENT_TITLE>");
		}else {
			xmlDoc.append("<CONTENT_TITLE>"+escapeXml(data.getContent_title())+"</CONTENT_TITLE>");
		}
		// imageName alone decides whether the image tags are filled and whether the pictures block
		// below is written, so titleImage is read only when imageName is non-null.
		if(imageName != null) {
			xmlDoc.append("<CONTENT_IMG>"+escapeXml(imageName)+"</CONTENT_IMG>");
			xmlDoc.append("<TYPE_IMG>"+escapeXml(imageName)+"</TYPE_IMG>");
			xmlDoc.append("<TITLE_IMG>"+escapeXml(imageName)+"</TITLE_IMG>");
		}else {
			xmlDoc.append("<CONTENT_IMG></CONTENT_IMG>");
			xmlDoc.append("<TYPE_IMG></TYPE_IMG>");
			xmlDoc.append("<TITLE_IMG></TITLE_IMG>");
		}
		xmlDoc.append("<CONTENT_AUTHOR>"+escapeXml(data.getContent_author())+"</CONTENT_AUTHOR>");
		if(data.getContent_keywords()==null) {
			// The placeholder literal is inserted without escaping.
			xmlDoc.append("<CONTENT_KEYWORDS>"+"无关键字"+"</CONTENT_KEYWORDS>");
		}else {
			xmlDoc.append("<CONTENT_KEYWORDS>"+escapeXml(data.getContent_keywords())+"</CONTENT_KEYWORDS>");
		}
		xmlDoc.append("<CREATER>"+escapeXml(data.getCreater())+"</CREATER>");
		xmlDoc.append("<CREATION_DATE>"+escapeXml(data.getCreation_date())+"</CREATION_DATE>");
		xmlDoc.append("<MENDER>"+escapeXml(data.getMender())+"</MENDER>");
		xmlDoc.append("<MODIFIED_DATE>"+escapeXml(data.getModified_date())+"</MODIFIED_DATE>");
		xmlDoc.append("<CONTENT_PROPERTY>"+contentXmlString(data.getContent_property())+"</CONTENT_PROPERTY>");
		
		if(imageName != null) {
			xmlDoc.append("<pictures>");
			// upload returns an empty string when the file cannot be read, which leaves an empty
			// value element rather than failing the message.
			String uploadBuffer = upload(titleImage);
			xmlDoc.append("<value>"+uploadBuffer+"</value>");
			xmlDoc.append("<filename>"+escapeXml(imageName)+"</filename>");
			xmlDoc.append("</pictures>");
		}
		
		// One attachment element per map entry, in the map's own iteration order, with the key as
		// the filename; a null map throws.
		for(String fileName : files.keySet()) {
			xmlDoc.append("<attachment>");
			File f = files.get(fileName);
			String uploadBuffer = upload(f);
			xmlDoc.append("<value>"+uploadBuffer+"</value>");
			xmlDoc.append("<filename>"+escapeXml(fileName)+"</filename>");
			xmlDoc.append("</attachment>");
		}
		
		xmlDoc.append("<expand>");
		xmlDoc.append("<name>发布单位</name>");
		xmlDoc.append("<value>"+escapeXml(data.getPublishScope())+"</value>");
		xmlDoc.append("</expand>");
		
		xmlDoc.append("<expand>");
		xmlDoc.append("<name>发布部门</name>");
		xmlDoc.append("<value>"+escapeXml(data.getPublishDepartmentName())+"</value>");
		xmlDoc.append("</expand>");
		
		xmlDoc.append("</Recordset>");
		xmlDoc.append("</Recordsets>");
		
		return xmlDoc.toString();
	}
	
	/**
	 * 更新附件所需的xml报文
	 * @param file
	 * @param fileName
	 * @return
	 */
	public static String createUpdateFileString(File file, String fileName) {
		// Produces a minimal message holding only the site ID and one Base64 attachment, for
		// updating an attachment on its own.
		StringBuffer xmlDoc = new StringBuffer();
		
		xmlDoc.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlDoc.append("<Recordsets>");
		xmlDoc.append("<Recordset>");
		xmlDoc.append("<SITE_ID>1</SITE_ID>");
		
		xmlDoc.append("<attachment>");
		String uploadBuffers = upload(file);
		xmlDoc.append("<value>"+uploadBuffers+"</value>");
		xmlDoc.append("<filename>"+escapeXml(fileName)+"</filename>");
		xmlDoc.append("</attachment>");
		
		xmlDoc.append("</Recordset>");
		xmlDoc.append("</Recordsets>");
		return xmlDoc.toString();
	}
	
	/**
	 *  xml转义字符
	 * @param content
	 * @return
	 */
	public static String contentXmlString(String content) {	
		// Removes each anchor whose href calls openEditorAssociate, up to the nearest closing tag,
		// and leaves &nbsp; in its place.
		String associateLinkRegex = "<a\\shref=\"javascript:if\\(typeof\\(openEditorAssociate\\)!='undefined'\\)openEditorAssociate.*?</a>";
		// replaceAll treats the pattern as a regex, so the non-greedy ".*?" stops at the first
		// closing anchor tag; a null content throws here.
		content = content.replaceAll(associateLinkRegex, "&nbsp;");
		String result = "";
		//替换&<>'"
		result = content.replace("&","&amp;");
		result = result.replace("<", "&lt;");
		result = result.replace(">", "&gt;");
		result = result.replace("'", "&apos;");
		result = result.replace("\"", "&quot;");
		return result;
	}
	
	private static String escapeXml(String value) {
		// String.valueOf turns null into the text "null", so null fields appear as that word in
		// the message.
		String text = String.valueOf(value);
		text = text.replace("&", "&amp;");
		text = text.replace("<", "&lt;");
		text = text.replace(">", "&gt;");
		text = text.replace("'", "&apos;");
		text = text.replace("\"", "&quot;");
		return text;
	}
	
	/**
	 * 向网站推送服务
	 * @return
	 */
	public static String send(String xmlString,String url,String type) {
		// Only the three listed exceptions are turned into "push failed--" strings; anything else,
		// such as a reply that is not a String, propagates to the caller.
		String endPoint = url;
		String operation = type;
		Service service = new Service();
		try {
			Call call = (Call)service.createCall();
			call.setTargetEndpointAddress( new URL(endPoint) );
			call.setOperationName(operation);
			
			// The whole message goes as the single argument of the named operation, and the reply
			// is expected to be a String.
			String xml = (String) call.invoke(new Object[] {xmlString});
			String result = getResultXml(xml);
			return result;
		} catch (ServiceException e) {
			return "push failed--ServiceException";	
		} catch (MalformedURLException e) {
			return "push failed--MalformedURLException";
		} catch (RemoteException e) {
			return "push failed--RemoteException";
		}
	}
	
	/**
	 * 返回网站server处理结果
	 * @param resultXml
	 * @return
	 */
	public static String getResultXml(String resultXml) {
		// Checks run in order and the first phrase found wins, so a reply holding several phrases
		// reports only the earliest one listed; a null reply throws.
		if(resultXml.contains("不符合xml语法规范！")) {
			return "不符合xml语法规范！";
		}else if(resultXml.contains("栏目Id不正确！")) {
			return "栏目Id不正确！";
		}else if(resultXml.contains("标题不能为空！")) {
			return "标题不能为空！";
		}else if(resultXml.contains("内容已存在！")) {
			return "内容已存在！";
		}else if(resultXml.contains("内容添加成功！")) {
			return "内容添加成功！";
		}else if(resultXml.contains("类型ID不正确")) {
			return "类型ID不正确！";
		}else if(resultXml.contains("站点不存在，用户不能为空！")) {
			return "站点不存在，用户不能为空！";
		}else if(resultXml.contains("上传成功！")) {
			return "上传成功！";
		}else if(resultXml.contains("<filePath>")) {
			// The lookbehind and lookahead keep the tags out of the match, and the greedy ".*"
			// runs from the first opening tag to the last closing tag on the same line.
			Pattern p = Pattern.compile("(?<=<filePath>).*(?=</filePath>)");
			Matcher m = p.matcher(resultXml);
			if(m.find()) {
				return m.group(0);
			}else {
				return "未成功解析出地址";
			}
		}else {
			// Replies matching none of the known phrases are returned unchanged.
			return resultXml;
		}
	}
	
	/**
	 * base转换
	 * @param file
	 * @return
	 */
	public static String upload(File file){
		// The whole file is buffered in memory before encoding; read returns -1 at end of stream,
		// which ends the loop.
		try (FileInputStream fis = new FileInputStream(file)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			String uploadBuffer = new String(java.util.Base64.getEncoder().encode(baos.toByteArray()));
			fis.close();
			return uploadBuffer;
		}catch(Exception e) {
			// Any failure, including a null or missing file, yields an empty string rather than an
			// exception.
			return "";
		}
	}
}
