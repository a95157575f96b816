/*
 * Acts as the M3 channel of the message pipeline: invoke hands each Message[] batch to an
 * M3PushMessageQueue, and the listener registered in init casts it back and sends it through
 * M3PushMessageManager. init also starts push-log handling around the shared M3PushLogManager: a
 * LogConsumerThread moves logs from the manager's blocking queue into its save list, a check every
 * 5 seconds saves that list once it holds more than 300 entries, and a save every 50 seconds
 * writes whatever has gathered. The log manager must be set before init, because the tasks take it
 * then. init must run before invoke, which otherwise finds the queue null.
 */
package com.rentedex.apps.m3.message.pipeline;

import com.rentedex.apps.m3.message.manager.M3PushLogManager;
import com.rentedex.apps.m3.message.manager.M3PushMessageManager;
import com.rentedex.apps.m3.message.thread.BatchSaveLogThread;
import com.rentedex.apps.m3.message.thread.LogConsumerThread;
import com.rentedex.apps.m3.message.thread.PushLogDealThread;
import com.rentedex.apps.m3.message.worker.M3PushMessageQueue;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;

public class M3MessagePipeline implements MessagePipeline {

	private static final Log logger = CtpLogFactory.getLog(M3MessagePipeline.class);

	private static final String PIPELINE_NAME = "M3";
	
	private M3PushMessageManager m3PushMessageManager;
	
	private M3PushMessageQueue m3PushMessageQueue;
	
	private M3PushLogManager m3PushLogManager;
	
	ExecutorService service;
	
	ScheduledThreadPoolExecutor scheduledServer;

	public void init() {
		ThreadFactory nameThreadFactory = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setName("M3 Off Mess Push consumption thread");
				return t;
			}
		};
		ThreadFactory scheduledNameThreadFactory = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setName("M3 Off Mess Push listener thread");
				return t;
			}
		};
		// Because the work queue is unbounded, the pool never grows past its 5 core threads. Extra
		// submissions wait in the queue instead of raising the thread count toward 200.
		this.service = new ThreadPoolExecutor(5, 200, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), nameThreadFactory);
		this.scheduledServer = new ScheduledThreadPoolExecutor(5, scheduledNameThreadFactory);
		logger.info("启动M3推送消息队列异步处理。");
		m3PushMessageQueue = new M3PushMessageQueue();
		m3PushMessageQueue.handlerEventListener(new M3PushMessageQueue.PushMessageHandlerHandlerEventListener() {

			@Override
			public void messageHandler(Object object) {
				
				// A null delivery returns at once, without timing or logging.
				if(object == null) return;
				
				StopWatch watch = new StopWatch();
	    		watch.start();
				int messageArraySize = 0;
				try {
					// Anything other than a Message[] throws a ClassCastException that is not
					// caught here. Only a BusinessException from sending is logged and swallowed.
					Message[] messages = (Message[]) object;
					messageArraySize = messages.length;
					m3PushMessageManager.sendMessage(messages);
				} catch (BusinessException e) {
					logger.error("M3 Push Message Send Error : " , e);
				}
				// Timing is logged whether or not the send failed. For example, a batch of 3
				// messages taking 120 ms logs 3 and 120.
				watch.stop();
            	logger.info(
            			"M3收到消息[ " + messageArraySize + "/条 ]，"
            			+ "发送处理时间：" + watch.getTime()
            			);
			}

		});
		if (!m3PushMessageQueue.isStart()) {
			m3PushMessageQueue.start();
		}
		// After a 30-second start delay, this runs 5 seconds after each previous run ends. It
		// saves only when more than 300 logs are waiting.
		this.scheduledServer.scheduleWithFixedDelay(new PushLogDealThread(m3PushLogManager), 30L, 5L, TimeUnit.SECONDS);
		logger.info("启动M3日志集合PushLogDealThread监听任务。");
    	// This save runs every 50 seconds with no threshold, so logs that never reach 300 are
    	// still written.
    	this.scheduledServer.scheduleWithFixedDelay(new BatchSaveLogThread(m3PushLogManager), 30L, 50L, TimeUnit.SECONDS);
    	logger.info("启动M3日志集合BatchSaveLogThread监听任务。");
		// LogConsumerThread runs until interrupted, so it holds one of the 5 core threads meanwhile.
		this.service.submit(new LogConsumerThread(m3PushLogManager));
		
	}

	@Override
	public void invoke(Message[] args) {
		
		// This only enqueues the batch. Sending and its error handling run in the listener
		// registered in init, not in this call.
		m3PushMessageQueue.push(args);
		
	}

	@Override
	public int getSortId() {
		return 3;
	}

	@Override
	public String getName() {
		return PIPELINE_NAME;
	}

	@Override
	public String getShowName() {
		return ResourceUtil.getString("message.setting.type.m3");
	}
	@Override
	public boolean isAvailability() {
		// The channel counts as available only while AppContext reports the m3 plugin.
		return AppContext.hasPlugin("m3");
	}
	
	@Override
	public boolean isShowSetting() {
		return true;
	}

	@Override
	public String isAllowSetting(User user) {
		return null;
	}
	
	@Override
	public List<Integer> getAllowSettingCategory(User user) {
		return null;
	}

	@Override
	public boolean isDefaultSend() {
		//默认勾选M3消息通道
		return true;
	}

	public M3PushMessageManager getM3PushMessageManager() {
		return m3PushMessageManager;
	}

	public void setM3PushMessageManager(M3PushMessageManager m3PushMessageManager) {
		this.m3PushMessageManager = m3PushMessageManager;
	}

	public M3PushLogManager getM3PushLogManager() {
		return m3PushLogManager;
	}

	public void setM3PushLogManager(M3PushLogManager m3PushLogManager) {
		this.m3PushLogManager = m3PushLogManager;
	}
	
}
