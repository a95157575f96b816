/*
 * Queues collaboration-cube events in a cache-backed set and saves them on a background daemon
 * thread. init builds the set and the thread, and must come before every other call. start
 * launches the thread, addCollCubeEventDetail enqueues only while the thread's running flag is
 * true, and stop clears that flag. The thread drains the set one event at a time through the
 * manager, and it backs off while the set stays empty.
 */
package com.rentedex.apps.colCube;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.manager.CollCubeManager;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheSet;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 【协同立方-入库】
 *		使用缓存作为队列容器，由守护线程异步执行入库
 */
public class CollCubeWorker {

	private static final Log log = LogFactory.getLog(CollCubeWorker.class);
	
	private CacheSet<ColCubeEventBean> cacheSet;
	private CollCubeSaveThread collCubeSaveThread;
	
	private CollCubeManager collCubeManager;
	
	public void setCollCubeManager(CollCubeManager collCubeManager) {
		this.collCubeManager = collCubeManager;
	}

	/**
	 * 进行缓存队列存储的初始化
	 */
	public void init(){
		CacheAccessable factory = CacheFactory.getInstance(CollCubeWorker.class);
		cacheSet = factory.createSet("cacheEventList");
		collCubeSaveThread = new CollCubeSaveThread();
		// Daemon, so this thread does not keep the JVM alive on its own.
		collCubeSaveThread.setDaemon(true);
	}
	
	/**
	 * 进行队列添加
	 * @param event
	 */
	public void addCollCubeEventDetail(ColCubeEventBean event){
		// After stop, running is false, so events offered here are dropped silently.
		if(collCubeSaveThread.running){
			cacheSet.add(event);
		}
	}
	
	public void start(){
		collCubeSaveThread.start();
	}
	
	public void stop(){
		collCubeSaveThread.interrupt();
		collCubeSaveThread.running = false;
	}
	
	//获取队列长度
	public int getQueueLengh(){
		return cacheSet.size();
	}
	
	public boolean isStart(){
		return collCubeSaveThread.isAlive();
	}
	
	class CollCubeSaveThread extends Thread{
		
		volatile boolean running = true;
		
		public CollCubeSaveThread(){
			super.setName("CollCubeWorker");
		}
		
		@Override
		public synchronized void start(){
			super.start();
			log.info("#协同立方#入库守护进程启动!");
		}
		
		@Override
		public void run(){
			int monitorCount = 0;  //连续空闲的循环次数
			while(running){
				try {
					if(false == cacheSet.isEmpty()){
						try {
							if(log.isDebugEnabled()){
								log.debug("#协同立方#执行入库!");
							}
							Iterator<ColCubeEventBean> iterator = cacheSet.iterator();
							// Each event is removed before it is saved and is sent as a
							// one-element list. A BusinessException ends the pass without
							// re-queuing that event, and the remaining events wait for the next
							// pass.
							while(iterator.hasNext()){
								final ColCubeEventBean bo = iterator.next();
								cacheSet.remove(bo);
								List<ColCubeEventBean> boList = new ArrayList<ColCubeEventBean>();
								boList.add(bo);
								collCubeManager.saveColCubeEventBO(boList);
							}
						} catch (BusinessException e) {
							log.error("#协同立方#入库守护进程，执行协同立方数据入库出错", e);
						}
						// Reset after a busy pass, so the next pass starts at once without
						// sleeping.
						monitorCount = 0;
					}else{
						monitorCount++;
					}
				} catch (Exception e) {
					log.error("#协同立方#入库守护进程异常处理", e);
				}
				long sleepMillis = 500l;  	//空闲时默认间隔500毫秒
				// Example: empty passes 1 to 3 sleep 500 ms each; from the 4th empty pass in a row
				// the sleep is 8 s, until work appears again.
				if(monitorCount>3) sleepMillis = 8*1000l;	//连续超过3次为空时间隔8秒
				if(monitorCount>0) {
					try {Thread.sleep(sleepMillis);} catch (InterruptedException e) {}
				}
			}
		}
	}
}
