/*
 * Wraps SendPacket for sending packets and fetching replies by id. It keeps the link flags and
 * sync counters as JiveGlobals properties prefixed s2s_, so every reader of those properties sees
 * the same state. Flags read as true only when the stored string is exactly 1, so absent
 * properties read as false. connection opens a URL built by doURL and returns the first non-blank
 * line of the response.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.ctp.util.Strings;
import com.rentedex.s2s.SendPacket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.util.JiveGlobals;
import org.xmpp.packet.Packet;

/**
 * S2S工具类
* Title: S2SUtil.java
* Description:
 
 */
public class S2SUtil {

	private static final Log log  = LogFactory.getLog(S2SUtil.class);
	
	//发包
	@SuppressWarnings("static-access")
	public void sendPacket(Packet packet) {
		SendPacket.sendPacket(packet);
	}
	
	//接受uc返回的IQ
	@SuppressWarnings("static-access")
	public Packet getPacket(String id) throws Exception {
		// Returns whatever SendPacket holds for that id; SendPacketTask treats null as no reply.
		return SendPacket.getPacket(id);
	}
	
	//设置连接状态
	public void setStatus(String status) {
		JiveGlobals.setProperty("s2s_status", status);
	}
	
	//设置连接状态
	@SuppressWarnings("static-access")
	public void setConn(String conn){
		// SendPacket reads the same setting to wait less while UC answers.
		JiveGlobals.setProperty("s2s_conn", conn);
	}
	
	public boolean getConn(){
		return "1".equals(JiveGlobals.getProperty("s2s_conn"));
	}
	
	/**
	 * 设置停止发送信息
	 * @param stopSyn
	 */
	public void setStopSyn(String stopSyn) {
		JiveGlobals.setProperty("s2s_stopSyn", stopSyn);
	}
	
	public boolean isStopSyn(){
		return "1".equals(JiveGlobals.getProperty("s2s_stopSyn"));
	}
	
	/**
	 * 发送信息阻塞设置
	 * @param synSwitch
	 */
	
	public void setSynSwitch(String synSwitch) {
		JiveGlobals.setProperty("s2s_synSwitch", synSwitch);
	}
	
	/**
	 * 发送信息阻塞获取
	 * @return
	 */
	public boolean getSynSwitch() {
		return "1".equals(JiveGlobals.getProperty("s2s_synSwitch"));
	}
	
	/**
	 * 日志开关设置
	 * @param logSwitch
	 */
	public void setLogSwitch(String logSwitch) {
		JiveGlobals.setProperty("s2s_logSwitch", logSwitch);
	}
	
	public boolean getLogSwith() {
		return "1".equals(JiveGlobals.getProperty("s2s_logSwitch"));
	}
	
	/**
	 * The state of the link and the counters of the running sync, a new map on each call.
	 */
	public Map<String, String> getStatus() {
		// An absent property reads as 0, so on a fresh system all seven keys report 0.
		Map<String, String> map = new HashMap<String, String>();
		for (String key : new String[] {"status", "conn", "synCount", "synError", "synSuccess", "synAllError", "synAllCount"}) {
			String value = JiveGlobals.getProperty("s2s_" + key);
			map.put(key, value == null ? "0" : value);
		}
		return map;
	}
	
	// The counters of a sync: 0 starts one afresh, any other number is added to it.
	private void count(String key, int n) {
		// Locking on the class makes the read, add and write of a counter atomic for every S2SUtil
		// instance.
		synchronized (S2SUtil.class) {
			String value = JiveGlobals.getProperty("s2s_" + key);
			// n of 0 resets the counter; otherwise n is added to the stored value, with absent
			// counting as 0, so 4 plus n=3 stores 7. A stored value that is not a number makes
			// parseInt throw NumberFormatException.
			int now = n == 0 || value == null ? 0 : Integer.parseInt(value);
			JiveGlobals.setProperty("s2s_" + key, String.valueOf(now + n));
		}
	}
	
	/**
	 * Like the four setters below, this adds to its counter, or resets it when given 0, despite
	 * the set prefix.
	 */
	public void setSynCount(int count) {
		count("synCount", count);
	}
	
	public void setSynError(int error) {
		count("synError", error);
	}
	
	public void setSynSuccess(int success) {
		count("synSuccess", success);
	}
	
	public void setSynAllError(int allError) {
		count("synAllError", allError);
	}
	
	public void setSynAllCount(int count) {
		count("synAllCount", count);
	}
	
	public void setSyn(int syn){
	}
	
	public boolean getSyn(){
		return true;
	}

    
    //V5调用UC后台模块
    public String connection(String url,Map<String,String> param){
    		
			// Returns null for a blank url, for a response with no non-blank line, or for any
			// exception, which is logged with the URL.
			if(Strings.isBlank(url)){
				return null;
			}
	    	InputStream in = null;
	        URL u = null;
	        BufferedReader reader = null;
	        try {
	            u = new URL(doURL(url,param));
	            URLConnection uc = u.openConnection();
	            in = uc.getInputStream();
	            reader = new BufferedReader(new InputStreamReader(in ,"UTF-8"));
	            String line = null;
	            while((line=reader.readLine())!=null){
	                if (StringUtils.isNotBlank(line)) {
						// Only the first non-blank line is read, trimmed; finally still closes
						// both streams on this early return.
						return line.trim();
					}
	            	
	            }
	            reader.close();
	            
	            return null;
	        } catch (Exception e) {
	        	log.error(u, e);
	            return null;
	        } finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    in = null;
	                }
	            }
	            if(null!=reader){
	            	try{
	            		reader.close();
	            	}catch (IOException e) {
	            		reader = null;
					}
	            }
	        }
    }
    
    /**
     * Appends each entry as key=value without URL encoding. With no ? in url this gives
     * base?k1=v1&k2=v2& with a trailing &; with one it gives base?x=1&k1=v1. A null param returns
     * url unchanged, and the map's iteration order sets the parameter order.
     */
    private String doURL(String url,Map<String,String> param) {
        try {
            String path = url;
            Iterator<Map.Entry<String,String>> it = null;
            if(null==param) return path;
            if (url.indexOf("?") ==-1) {
                path=path+"?";
                it = param.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String,String> m = it.next();
                    path = path +m.getKey()+"="+m.getValue()+"&";
                }
            } else {
                it = param.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String,String> m = it.next();
                    path = path +"&"+m.getKey()+"="+m.getValue();
                }
            }
            return path;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }
	
}
