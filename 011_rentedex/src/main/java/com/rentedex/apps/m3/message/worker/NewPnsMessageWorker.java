/*
 * Collects M3PushMessage objects through the timer-based parent and, on each tick, posts the whole
 * batch as JSON to a push server whose address comes from PNSPropertyUtils settings. The outcome
 * for each message goes as a log record to the injected PnsMessageLogWorker, which stores records
 * in batches of its own. A missing server setting is also reported there. The log worker must be
 * set before the first tick that sees data, because both URL errors and send results go through
 * it.
 */
package com.rentedex.apps.m3.message.worker;

import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.message.utils.M3PnsMessageLogUtils;
import com.rentedex.apps.m3.message.utils.MessageStatusEnum;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.M3PushMessage;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewPnsMessageWorker extends PnsTimerWorker<M3PushMessage>{
	
	private static final Log logger = LogFactory.getLog(NewPnsMessageWorker.class);
	

	public void addPnsMessage(M3PushMessage message){
		super.addTask(message);
	}
	
	@Override
	protected void doBatch(List<M3PushMessage> data) {
		// The timer reaches here on every tick, so empty batches stop before any settings are
		// read.
		if(data == null || data.isEmpty())
			return;
		String url = getPushUrl();
		// A blank URL means a setting was missing and an error log was already queued, so this
		// batch is discarded and not retried.
		if(!StringUtils.isBlank(url))
			sendBatch(getPushUrl(),data);
	}
	
	private PnsMessageLogWorker pnsMessageLogWorker;
	
	private String getPushUrl(){
		PNSPropertyUtils property = PNSPropertyUtils.getInstance();
		String serverType   = property.getProperty("pns.server.type");
		String serverIp = property.getProperty("pns.server.ip");
		String serverPort = property.getProperty("pns.server.port");
		if(StringUtils.isBlank(serverType) || StringUtils.isBlank(serverIp) || StringUtils.isBlank(serverPort)){
			pnsMessageLogWorker.addLog(M3PnsMessageLogUtils.getErrorLog(MessageStatusEnum.URL_ERROR, "未设置推送服务器地址或端口"));
			return null;
		}
			
		StringBuilder url = new StringBuilder(serverType).append("://")
														.append(serverIp)
														.append(":")
														.append(serverPort)
														.append("/mobile_portal/api/pns/message/send/batch/6_1sp1");
		return url.toString();
	}
	
	private void sendBatch(String pnsUrl ,List<M3PushMessage> messageList){
		M3HttpClient client = new M3HttpClient();
		client.setRequestUrl(pnsUrl, "POST");
		client.open();
		client.setRequestHeader("Accept-Charset", "UTF-8");
		client.setRequestHeader("Content-Type", "application/json");
		client.addParameter(messageList, "UTF-8");
		// If send throws, code stays -1 and is mapped through MessageStatusEnum.getStatusByCode
		// like any HTTP code, and remark carries the exception message. If send succeeds, remark
		// stays null.
		int code = -1;
		String remark = null;
		try {
			code = client.send();
		} catch (IOException e) {
			logger.error("M3消息推送 :");
			logger.error(e);
			remark = e.getMessage();
		}finally{
			client.close();
		}
		
		// One log record per message, and every record in a batch shares the single status of the
		// one request.
		for (M3PushMessage message : messageList) {
			pnsMessageLogWorker.addLog(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.getStatusByCode(code), remark));
		}
	}
	
	public PnsMessageLogWorker getPnsMessageLogWorker() {
		return pnsMessageLogWorker;
	}
	
	public void setPnsMessageLogWorker(PnsMessageLogWorker pnsMessageLogWorker) {
		this.pnsMessageLogWorker = pnsMessageLogWorker;
	}
}
