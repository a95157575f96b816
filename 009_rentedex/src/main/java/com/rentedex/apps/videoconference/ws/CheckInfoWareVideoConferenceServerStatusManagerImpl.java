package com.rentedex.apps.videoconference.ws;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 视频会议服务器心跳检测：能在超时时间内连上服务器的端口即为开启
 */
public class CheckInfoWareVideoConferenceServerStatusManagerImpl implements CheckVideoConferenceServerStatusManager {

	private static final Log log = LogFactory.getLog(CheckInfoWareVideoConferenceServerStatusManagerImpl.class);

	/**
	 * "true" where host:port takes a connection within timeOut milliseconds, else "false".
	 */
	@Override
	public String checkVideoConferenceServerStatus(Map<String, String> paramMap) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(paramMap.get("host"), Integer.parseInt(paramMap.get("port").replaceAll("/.*$", ""))),
					Integer.parseInt(paramMap.get("timeOut")));
			return "true";
		} catch (Exception e) {
			log.info("视频会议服务器连接失败：" + paramMap.get("baseUrl") + " " + e.getMessage());
			return "false";
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				log.debug(e);
			}
		}
	}
}
