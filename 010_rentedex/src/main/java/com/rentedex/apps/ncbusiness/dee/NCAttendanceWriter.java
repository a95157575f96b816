/*
 * Turns each attendance row of the flow document into one or two punch records, wraps each record
 * in a small attendance XML and posts it to servletUrl. splitDocument builds the records,
 * getNcServletXml builds each payload, and sendServlet returns the response body. A send counts as
 * a success only when that body equals "Re OK\r\n" exactly. Each failed payload is stored through
 * insertErrorLog, and when isRedo is "true" the stored record named by RedoId is sent again
 * through redo after the batch.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.common.db.redo.dao.DEERedoDAO;
import com.rentedex.v3x.dee.common.db.redo.model.RedoBean;
import com.rentedex.v3x.dee.context.Flow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 将考勤打卡记录发送到NC servlet的写入器
 */
public class NCAttendanceWriter implements Adapter{
	private static final Log log = LogFactory.getLog(NCAttendanceWriter.class);
	private String servletUrl;//NC主应用中servlet url
	private String splitRow;
	/**
	 * Only the exact string "true" makes execute resend the record named by RedoId.
	 */
	private String isRedo;
	private String RedoId;
	private String sendElements;
	/**
	 * Socket and connection timeout for each POST, in milliseconds (60 seconds).
	 */
	public static final int TIME_OUT = 60 * 1000;
	
	public String getRedoId() {
		return RedoId;
	}
	public void setRedoId(String redoId) {
		RedoId = redoId;
	}
	public String getIsRedo() {
		return isRedo;
	}
	public void setIsRedo(String isRedo) {
		this.isRedo = isRedo;
	}
	public String getServletUrl() {
		return servletUrl;
	}
	public void setServletUrl(String servletUrl) {
		this.servletUrl = servletUrl;
	}
	public String getSplitRow() {
		return splitRow;
	}
	public void setSplitRow(String splitRow) {
		this.splitRow = splitRow;
	}
	public String getSendElements() {
		return sendElements;
	}
	public void setSendElements(String sendElements) {
		this.sendElements = sendElements;
	}
    @Override
	public Document execute(Document output) throws TransformException {
    	// The instance id only appears in log lines; the flowId parameter is what is stored with a
    	// failed record, so redo can look the flow up later.
    	String flowInstId = output.getContext().getId();
		String flowId = (String)output.getContext().getParameters().getValue("flowId");
		List<Map<String, String>> recordList = splitDocument(output);
		// Each record goes out in its own request, and a failure does not stop the loop.
		for (Map map : recordList) {
			String xml = getNcServletXml(map);
			String result=sendServlet("BOOKATTENDANCE", xml);
			// sendServlet returns the exception text when a request fails, so a network error also
			// lands here and is stored.
			if("Re OK\r\n".equals(result)){
				log.debug("调用NC的servlet成功");
				log.debug("Flow["+flowInstId+"]---执行A82NCServletWriter发起成功");
			}else{
				log.debug("调用NC的servlet失败:"+servletUrl);
				insertErrorLog(xml,flowId,output.getContext().getParameters());
			}
		}
		// This runs after the whole batch, and its errors are only logged, so a failed resend
		// never fails this step.
		if("true".equals(isRedo)){
			//重新执行异常数据
			try {
				this.redo(RedoId);
			} catch (Throwable e) {
				log.error(e.getMessage(),e);
			}
		}

        return output;
	}

	/**
	 * Stores the payload with counter 1 and state flag "0". redo later reads doc_code and flow_id
	 * back, sets the flag to "1" on success and raises the counter on each failure.
	 */
	private void insertErrorLog(String xml, String flowId, Parameters parameters) throws TransformException {
		// 对于考勤异常数据插入到异常数据库 dee_redo中
    	log.debug("对于考勤异常数据插入到异常数据库 dee_redo中");
    	DEERedoDAO dao = new DEERedoDAO();
    	RedoBean redoBean = new RedoBean();
    	String className  = this.getClass().getName();
		// Keeps only the simple class name, so the full package path becomes NCAttendanceWriter.
		className = className.substring(className.lastIndexOf(".")+1);
    	redoBean.setCounter(1);
    	redoBean.setState_flag("0");
    	redoBean.setDoc_code(xml);
    	redoBean.setWriter_name(className);
    	redoBean.setFlow_id(flowId);
    	redoBean.setPara(parameters);
    	dao.insert(redoBean);
	}
	/**
	 * Builds a single-punch payload from the six keys that splitDocument puts in every map, and
	 * places each value between its tags as plain text.
	 */
	private static String getNcServletXml(Map<String, String> map){
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		.append("<attendance>")
		.append("<onetime>")
		.append("<corp>"+map.get("corp").toString()+"</corp>")
		//职员辨识号
		.append("<code>"+map.get("code").toString()+"</code>")
		//日期
		.append("<date>"+map.get("date").toString()+"</date>")
		//时间
		.append("<time>"+map.get("time").toString()+"</time>")
		//旗标
		.append("<flag>"+map.get("flag").toString()+"</flag>")
		//位置
		.append("<address>"+map.get("address").toString()+"</address>")
		.append("</onetime>")
		.append("</attendance>");
		return sb.toString();
	}

	/**
	 * A blank id or an unknown record raises TransformException. A flow id that the DEE client no
	 * longer resolves returns with no state change. Otherwise the response either marks the record
	 * "1" or adds one to its counter.
	 */
	public void redo(String id) throws Throwable {
		if(id ==null || "".equals(id)){
			throw new TransformException("ID:"+id+"为null或者空，请重新检查id是否正确");
		}
		DEERedoDAO dao = new DEERedoDAO();
		RedoBean bean = null;
		bean = dao.findById(id);
		if(bean == null){
			throw new TransformException("没有找到与"+id+"匹配的RedoBean记录，请重新检查id是否正确");
		}
		DEEClient client = new DEEClient();
		Flow flow = (Flow) client.lookup(bean.getFlow_id());
		if(flow == null){
			return;
		}
		try {
			String xml = bean.getDoc_code();
			String result=sendServlet("BOOKATTENDANCE", xml);
			if("Re OK\r\n".equals(result)){
				dao.updateState(id, "1");
			}else{
				dao.updateCount(id, bean.getCounter()+1);
			}
		}catch(Exception te){
			log.error(te.getMessage(),te);
			dao.updateCount(id, bean.getCounter()+1);
			throw new TransformException("重新执行writer出错:",te);
		}
	}
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> splitDocument(Document output) {
		List<Map<String, String>> returnlist=new ArrayList<Map<String,String>>();
		org.dom4j.Document doc = null;
        try {
            doc = parseXml(output.toString());
            Element rootElt = doc.getRootElement(); // 获取根节点

            List<Element> tablesElem = rootElt.selectNodes("/root/record/row");

            for (Element singleTable : tablesElem) {
            	String corp = "";
            	String code = "";
            	String date = "";
            	String time = "";
            	String address = "";
            	corp=singleTable.element("corp").getText();
            	code=singleTable.element("staffer_id").getText();
            	date=singleTable.element("year").getText()+""+singleTable.element("month").getText()+""+singleTable.element("day").getText();
            	// The date and time of the record are taken from the stamp itself, and the address
            	// stays the empty string.
            	if(!"".equals(singleTable.element("begin_work_time").getText())){
	            	String work_time=singleTable.element("begin_work_time").getText();
	            	date=getDate(work_time);
	            	time=getTime(work_time);
	            	Map<String, String> map = new ConcurrentHashMap<String, String>();
	            	map.put("corp", corp);
	            	map.put("code", code);
	            	map.put("date", date);
	            	map.put("time", time);
	            	map.put("flag", "0");
	            	map.put("address", address);
	            	returnlist.add(map);
            	}
            	
            	if(!"".equals(singleTable.element("end_work_time").getText())){
	            	String work_time=singleTable.element("end_work_time").getText();
	            	date=getDate(work_time);
	            	time=getTime(work_time);
	            	Map<String, String> map = new ConcurrentHashMap<String, String>();
	            	map.put("corp", corp);
	            	map.put("code", code);
	            	map.put("date", date);
	            	map.put("time", time);
	            	map.put("flag", "1");
	            	map.put("address", address);
	            	returnlist.add(map);
            	}
            }
        } catch (DocumentException e) {
        	
        }
		return returnlist;
	}

	/**
	 * Turns off external general and parameter entities and external DTD loading before reading. A
	 * parser that rejects one of these features raises DocumentException.
	 */
	private static org.dom4j.Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(text));
	}
	
	/**
	 * Keeps the "yyyy-MM-dd" part of a "yyyy-MM-dd HH:mm:ss" stamp. Text that does not parse is
	 * logged and gives an empty string, which is then sent as is. New formatters are made on each
	 * call because SimpleDateFormat is not thread-safe.
	 */
	private String getDate(String time){
		DateFormat allTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = allTime.parse(time);
		} catch (ParseException e) {
			log.error(e.getMessage(),e);
			return "";
		}
		return ymd.format(date);
	}
	/**
	 * Parses the same way as getDate but keeps the "HH:mm:ss" part, or returns an empty string on
	 * failure.
	 */
	private String getTime(String time){
		DateFormat allTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat hms = new SimpleDateFormat("HH:mm:ss");
		Date date = null;
		try {
			date = allTime.parse(time);
		} catch (ParseException e) {
			log.error(e.getMessage(),e);
			return "";
		}
		return hms.format(date);
	}

	/**
	 * Posts action and attendance as form parameters, using a fresh client, 60-second timeouts and
	 * Connection: close. Reads the whole body in 4096-byte chunks and decodes it as UTF-8. Any
	 * exception becomes its toString text instead of being thrown.
	 */
	private String sendServlet(String action, String xml) {
		HttpClient client = new HttpClient();
		HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
		ps.setSoTimeout(TIME_OUT);
		ps.setConnectionTimeout(TIME_OUT);
		PostMethod httpMethod = new PostMethod(servletUrl);
		httpMethod.setRequestHeader("Connection","close");
		httpMethod.addParameter("action",action);
		httpMethod.addParameter("attendance",xml);
		String returnString = "";
		InputStream instream = null; 
		ByteArrayOutputStream outstream = null;
		try {
			client.executeMethod(httpMethod);
			// 获取响应结果  
		    instream = httpMethod.getResponseBodyAsStream();
		    outstream = new ByteArrayOutputStream(4096);
		    byte[] buffer = new byte[4096];
		    int len;
		    while ((len = instream.read(buffer)) > 0) {
		        outstream.write(buffer, 0, len);
		    }
		    byte[] rawdata = outstream.toByteArray(); 
			returnString = new String(rawdata,"UTF-8");
		} catch (Exception e) {
			returnString=e.toString();
		} finally {
			try {
				if(outstream!=null){
					outstream.close();
				}
			} catch (IOException e) {
				
			}
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other.
			try {
				if(instream!=null){
					instream.close();
				}
			} catch (IOException e) {
				
			}
		}
		return returnString;
	}
}
