/*
 * Sends one queued sync packet to UC and checks the reply. run reads the IQ, the counters and the
 * payload from the map, and acts only when getS2STime gives a non-blank time. It asks s2sManager
 * to reconnect if the link flag is down; then, if the link is up and sync is not stopped, it sends
 * the IQ and fetches the reply by its id. A failed or missing reply goes to sendOnePacket while
 * the link stays up, a success adds one to synSuccess, and a down link or stopped sync saves the
 * IQ as an error.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

/**
 * 异步处理信息
* Title: SendPacketTask.java
* Description:
 
 */
public class SendPacketTask {

	private static final Log log = LogFactory.getLog(SendPacketTask.class);
	
	public S2SUtil s2sUtil;
	public S2SManager s2sManager;
	
	public SendPacketTask(){
		init();
	}
	
    /**
     * Fetches both beans only when either is still null, so every SendPacketTask shares the
     * container's s2sUtil and s2sManager.
     */
    private synchronized void init() { 
    	if(s2sUtil == null || s2sManager == null) {
    		s2sUtil = (S2SUtil) AppContext.getBean("s2sUtil");
    		s2sManager = (S2SManager) AppContext.getBean("s2sManager");
    	}
    }
	
	public boolean run(Map<String,Object> map) {
		boolean flag = false;
		try {
			// Missing keys fall back to a blank IQ, to 0 and to a plain Object; a value of another
			// type throws ClassCastException, which the catch below logs.
			IQ iq = (map.get("iq") == null ? new IQ() : (IQ)map.get("iq"));
			int i = (map.get("i") == null ? 0 : (Integer)map.get("i"));
			int t = (map.get("t") == null ? 0 : (Integer)map.get("t"));
			int type = (map.get("type") == null ? 0 : (Integer)map.get("type"));
			Object obj = (map.get("obj") == null ? new Object() : map.get("obj"));
			String time = s2sManager.getS2STime();
			if(Strings.isNotBlank(time)) {
				if(!s2sUtil.getConn()) {
					log.info("连接未建立或连接中断!");
					s2sManager.Reconnect();
				}
			
				if(s2sUtil.getConn()&&!s2sUtil.isStopSyn()){
					s2sUtil.sendPacket(iq);
					Packet packet = s2sUtil.getPacket(iq.getID());
					if(packet!=null){
						flag = Dom4jReadIQ.readXml(packet.getElement());
					}
					if(!flag){
						if(s2sUtil.getConn()) {
							s2sManager.sendOnePacket(i,t,obj,type);
						}
					}else{
						//同步成功
						s2sUtil.setSynSuccess(1);
                        if(s2sUtil.getLogSwith()){
                            log.info("同步类型("+t +"):同步成功-id:"+iq.getID());
                        }
					}
				}else{
					s2sManager.saveError(iq,t);
				} 
			}
			// run returns true whenever no exception was thrown, whatever the reply; false means
			// an exception.
			flag = true;
		} catch (Exception e) {
			log.info(e);
		}
		
		return flag;
	}
}
