/*
 * Batches PushMessage objects on the background thread of PnsAsynchronousBatchTask and posts each
 * batch as JSON to a push server address built from PNSPropertyUtils settings. Results only reach
 * the logger. A non-200 status or an I/O error is logged as an error, and those messages are not
 * retried.
 */
package com.rentedex.apps.m3.message.worker;

import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.PushMessage;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PnsMessageWorker extends PnsAsynchronousBatchTask<PushMessage> {

	private static final Log logger = LogFactory.getLog(PnsMessageWorker.class);

	public void addPnsMessage(PushMessage message){
		super.addTask(message);
	}

	@Override
	protected void doBatch(List<PushMessage> data) {
		if(data != null && !data.isEmpty())
			sendBatch(getPushUrl(),data);
	}

	private String getPushUrl(){
		PNSPropertyUtils property = PNSPropertyUtils.getInstance();
		String serverType   = property.getProperty("pns.server.type");
		String serverIp = property.getProperty("pns.server.ip");
		String serverPort = property.getProperty("pns.server.port");
		String serverNamespase = property.getProperty("pns.server.namespase");
		String serverApiSend = property.getProperty("pns.server.api.send");
		StringBuilder url = new StringBuilder(serverType).append("://")
														.append(serverIp)
														.append(":")
														.append(serverPort)
														.append(serverNamespase)
														.append(serverApiSend)
														.append("/batch");
		return url.toString();
	}

	private void sendBatch(String pnsUrl ,List<PushMessage> messageList){
		M3HttpClient client = new M3HttpClient();
		client.setRequestUrl(pnsUrl, "POST");
		client.open();
		client.setRequestHeader("Accept-Charset", "UTF-8");
		client.setRequestHeader("Content-Type", "application/json");
		client.addParameter(messageList, "UTF-8");
		try {
			int code = client.send();
			// Only 200 counts as success. Any other code, including other 2xx codes, is logged as
			// an error together with the code.
			if(code != 200){
				logger.error("M3消息推送 : Send Code : " + code);
			}else{
				logger.info("M3消息推送：消息已发出！共["+messageList.size()+"]条消息");
			}
		} catch (IOException e) {
			logger.error("M3消息推送 :");
			logger.error(e);
		}finally{
			// The client is closed whether the send succeeded, got a non-200 code or threw.
			client.close();
		}
	}
}
