/*
 * Buffers pushed objects in a bounded or unbounded deque and hands each one to a registered
 * listener, running on a pool of five threads shared by every instance. start launches a loop
 * thread that takes objects with the blocking poll and submits one handler per object. stop clears
 * the flag, and the loop ends once its current poll returns. The run flag is static, so start,
 * stop and isStart act on state shared by all instances. The listener is read when each handler
 * runs, so it can be set before or after start.
 */
package com.rentedex.apps.m3.message.worker;

import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;

public class M3PushMessageQueue extends LinkedBlockingDeque<Object> {

	private static Log logger = CtpLogFactory.getLog(M3PushMessageQueue.class);
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	public M3PushMessageQueue(int capacity){
		super(capacity);
	}
	
	public M3PushMessageQueue(){
		
	}
	
	@Override
	public void push(Object object) {
		try {
			// The inherited push throws when the deque is full; this one waits up to 10 seconds
			// for room, then drops the object and only logs it.
			if (!this.offer(object, 10, TimeUnit.SECONDS))
				logger.error("M3 Message Queue Push Error : queue full, message dropped");
		} catch (InterruptedException e) {
			logger.error("M3 Message Queue Push Error : ", e);
		}		
	}
	
	@Override
	public Object poll() {
		Object result = null;
		try {
			// Blocks until an element is available instead of returning null on an empty deque;
			// null comes back only when the wait is interrupted.
			result = this.take();
		} catch (InterruptedException e) {
			logger.error("M3 Message Queue Poll Error : ", e);
		}
		
		return result;
	}
	
	class AsynchronousPollMessageThread implements Runnable{

		public AsynchronousPollMessageThread(){}
		
		@Override
		public void run() {
			// The loop thread sets the flag itself, so isStart turns true only once this thread is
			// running.
			M3PushMessageQueue.flag = true;
			while(M3PushMessageQueue.flag){
				Object obj = M3PushMessageQueue.this.poll();
				// A null from an interrupted poll is still passed to a handler.
				executorService.execute(new PushMessageHandler(obj));
			}
		}
	}
	
	class PushMessageHandler implements Runnable{
		
		private Object object;
		
		public PushMessageHandler(Object object){
			this.object = object;
		}

		@Override
		public void run() {
			// With no listener registered, the object is discarded.
			if(M3PushMessageQueue.this.eventListener != null)
				M3PushMessageQueue.this.eventListener.messageHandler(object);
		}
	}
	
	/**
	 * 启动监听线程
	 */
	public void start(){
		if(M3PushMessageQueue.flag)
			return;
		Thread thread = new Thread(new AsynchronousPollMessageThread());
		thread.start();
	}
	
	/**
	 * 停止线程
	 */
	public void stop(){
		if(M3PushMessageQueue.flag)
			M3PushMessageQueue.flag = false;
	}
	
	public boolean isStart() {
		return flag;
	}
	
	private static volatile boolean flag = false;
	
	public interface PushMessageHandlerHandlerEventListener{
		public void messageHandler(Object object);
	}
	
	private PushMessageHandlerHandlerEventListener eventListener;
	
	public void handlerEventListener(PushMessageHandlerHandlerEventListener eventListener){
		this.eventListener = eventListener;
	}
}
