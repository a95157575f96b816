/*
 * Holds the S2S link settings in public static fields and passes them to SendPacket.
 * startConnection reads each host and port from the uc_switch config category through
 * queryAndSaveItem, which saves the given default the first time a key is missing. It then sets
 * SendPacket's from and to endpoints, the s2s type and an S2SListener, and starts it. init runs
 * startConnection and then the job setup, logging any exception instead of throwing it, and
 * resetS2SConnection stops SendPacket before calling init again. The static fields are shared
 * across the JVM and are overwritten on each init.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.listener.S2SListener;
import com.rentedex.ctp.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.Strings;
import com.rentedex.s2s.S2sEventListener;
import com.rentedex.s2s.SendPacket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * S2S连接管理
* Title: S2SConfig.java
* Description:
 */
public class S2SConfig {
	
	private static final String JOB_CONNS2S = "job_conns2s";
	private static final String JOB_GROUP_CONNS2S = "job_group_conns2s";
	private static final String JOB_SYNS2S = "job_syns2s";
	private static final String JOB_GROUP_SYNS2S = "job_group_syns2s";
	private static final String TRIGGER_SYNIM = "trigger_synim";
	private static final String TRIGGER_GROUP_SYNIM = "trigger_group_synim";
	private static final String JOB_SYNIM = "job_synim";
	private static final String JOB_GROUP_SYNIM = "job_group_synim";
	
	private static Log log  = LogFactory.getLog(S2SConfig.class);
	
    /**
     * Defaults saved to config when a key is absent; once a value is stored, the stored value is
     * used instead of these.
     */
    public static String UC_S2S_HOST_VALUE = "127.0.0.1";
    public static String A8_S2S_HOST_VALUE = "127.0.0.1";
    public static String UC_S2S_PORT_VALUE = "5369";
    public static String A8_S2S_PORT_VALUE = "5269";
    
    public static String M1_S2S_HOST_VALUE = "127.0.0.1";
    public static String M1_S2S_PORT_VALUE = "5469";
    
    public static String DEPLOYMENTMODE = "0";
    
	public static String serverFrom = "";
	/**
	 * serverFormPort is overwritten from the a8_s2s_port setting; serverToPort keeps 5369 unless
	 * uc_s2s_port is not blank.
	 */
	public static String serverFormPort = "5269";
	public static String serverTo = "";
	public static String serverToPort = "5369";
	
	public static String isSeparation = "0";
	public static String serverGroupTo = "";
	
	public static int iqCount = 50;
  
    /**
     * 初始化
     */
    public static void init() {
    	// An exception from startConnection skips the steps after it and is only logged.
    	try {
            	startConnection();            
                log.info("UC中心开启S2S连接定时任务...");
                S2SConfig.s2sJob();
                SendPacket.start();
                log.info("UC中心加载S2S配置成功...");
        } catch (Exception e) {
            log.error("", e);
        }
    }
    
    /**  
     * 同步IM消息定时器
     */
    public static void synim() {
    }
    
    /**
     * s2s 定时器
     */
    public static void s2sJob() {
    }
    
    /**
	 * 停止连接
	 */
	public static void stopConnection() {
		SendPacket.stop();
	}
	
	public static void resetS2SConnection() {
		stopConnection();
		init();
	}
	
	public static boolean s2sIsStart() {
		return true;
	}
	
	/**
     * 检测端口是否被占用
     * @param port
     * @return
     */
    public  static String checkPort(int port){ 
    	// Returns 0 when a ServerSocket can bind the port and 1 when binding throws, for example
    	// when the port is taken or outside 0 to 65535; finally closes the probe socket straight
    	// away.
    	String isEnable = "0";
		ServerSocket serverSocket = null;
		try {

			serverSocket = new ServerSocket(port);

		} catch (Exception e) {
			isEnable = "1";

		}finally {
                if(serverSocket!=null){
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        log.error(e);
                    }
                }
           
        }
       return isEnable;
    }
	
	@SuppressWarnings("rawtypes")
	public static void startConnection() throws Exception {
    	queryAndSaveItem("m1_s2s_host", M1_S2S_HOST_VALUE);
    	queryAndSaveItem("m1_s2s_port", M1_S2S_PORT_VALUE);
    	
		String ucHost = queryAndSaveItem("uc_s2s_host", UC_S2S_HOST_VALUE);
		log.info("UC中心读取到的配置isClusterEnabled" +
				""+ClusterConfigBean.getInstance().isClusterEnabled());
		
		String oaHost = "";
		// In a cluster the local node address replaces the a8_s2s_host setting, which is then
		// neither read nor seeded.
		if(ClusterConfigBean.getInstance().isClusterEnabled()){
			oaHost = ClusterConfigBean.getInstance().getLocalhost();
		}else{
			oaHost = queryAndSaveItem("a8_s2s_host", A8_S2S_HOST_VALUE);
		}
		
		// serverFrom becomes the text after the last dot, so a host ending in .23 gives 23. A
		// blank host or one with no dot leaves it as it was, even once the fallback below fills
		// oaHost.
		if(Strings.isNotBlank(oaHost)&&oaHost.lastIndexOf(".")>-1){
			serverFrom = oaHost.substring(oaHost.lastIndexOf(".")+1, oaHost.length());
		}
		
		serverTo = "uc.ucs2s";
		serverGroupTo = "group.ucs2s";
		
		// InetAddress.getLocalHost can throw UnknownHostException, which ends startConnection and
		// reaches init's catch.
		if(Strings.isBlank(oaHost)){
			//未配置时取本机地址
			InetAddress addr = null;
			addr = InetAddress.getLocalHost();
			oaHost = addr.getHostAddress();
		}
		log.info("UC中心读取到的配置oaHost:" + oaHost);
		
    	// Unlike the UC port, a blank a8_s2s_port is passed on as it is, with no fallback to the
    	// default.
    	String oaPort = queryAndSaveItem("a8_s2s_port", A8_S2S_PORT_VALUE);
        serverFormPort = oaPort;
        log.info("UC中心读取到的配置uc.s2s.oaPort:" + serverFormPort);
        
        log.info("UC中心读取到的配置uc.s2s.ucHost:" + ucHost);
        
        String ucPort = queryAndSaveItem("uc_s2s_port", UC_S2S_PORT_VALUE);
        if(Strings.isBlank(ucPort)){
        	log.info("UC中心读取到的配置uc.s2s.ucPort为空,采用默认端口:" + serverToPort);
        }else{
        	serverToPort = ucPort;
        	log.info("UC中心读取到的配置uc.s2s.ucPort:" + serverToPort);
        }
        
        // The from side is the OA host and port and the to side is the UC host and port; the
        // listener list is replaced by a new one holding a single S2SListener.
        SendPacket.setFormHost(oaHost);
    	SendPacket.setFormPort(oaPort);
        SendPacket.setToHost(ucHost);
        SendPacket.setToPort(serverToPort);
        SendPacket.setS2sType(S2SConfig.serverFrom);
        java.util.List<S2sEventListener> list = new ArrayList<S2sEventListener>();
        list.add(new S2SListener());
        SendPacket.setListenerClass(list);
        
        log.info("UC中心开启S2S同步服务...");
        SendPacket.start();
	}
	
	/**
	 * 获取属性值
	 * @param itemKey
	 * @return
	 */
	public static String queryItem(String itemKey) {
		// Returns the empty string when the configManager bean is null or the key is absent; this
		// method never writes.
		String returnValue = "";
		
		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		if(configManager != null){			
			ConfigItem uc_s2s_host_item = configManager.getConfigItem("uc_switch", itemKey);
			if(uc_s2s_host_item != null){
				returnValue = uc_s2s_host_item.getConfigValue();
			}
			
		}
		
		return returnValue;
	}
    
	/**
	 * 获取属性值，不存在时保存默认值
	 * @param itemKey
	 * @param defaultValue
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String queryAndSaveItem(String itemKey, String defaultValue) {
		// Without a configManager the default is returned and nothing is saved. For a missing key
		// a new uc_switch item is saved with the default, account 1 and the current time, and the
		// default is returned. A stored value is returned as it is, even when blank.
		String returnValue = defaultValue;
		
		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		if(configManager != null){			
			ConfigItem uc_s2s_host_item = configManager.getConfigItem("uc_switch", itemKey);
			if(uc_s2s_host_item!=null) {
				returnValue = uc_s2s_host_item.getConfigValue();
			} else {
				ConfigItem item = new ConfigItem();
				item.setIdIfNew();
				item.setConfigCategory("uc_switch");
				item.setConfigItem(itemKey);
				item.setConfigValue(defaultValue);
				Timestamp stamp = new Timestamp(new Date().getTime());
				item.setCreateDate(stamp);
				item.setOrgAccountId(1L);
				configManager.addConfigItem(item);
			}
		}
		
		return returnValue;
	}
}
