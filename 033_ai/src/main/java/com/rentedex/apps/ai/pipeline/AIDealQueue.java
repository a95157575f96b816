/*
 * Passes affairs from callers to a single background thread that runs AI processing. add appends
 * to a synchronized list, and the static block starts the worker thread when the class loads. The
 * worker checks the list about once a second, takes out a snapshot of its contents and calls
 * aiProcessingAffair on each affair in turn. The thread loops forever and has no stop signal.
 */
package com.rentedex.apps.ai.pipeline;

import com.rentedex.apps.ai.manager.ColAIProcessingManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 智能处理调用替换为队列入队列的一个处理类
 *
 */
public class AIDealQueue {

	private static final Log log = CtpLogFactory.getLog(AIDealQueue.class);

	// 智能处理数据入队列
	private static List<CtpAffair> allDealList = Collections.synchronizedList(new ArrayList<CtpAffair>());

	private static AIDealQueue aiDealQueue = new AIDealQueue();

	static {
		// 后台线程去执行智能处理方法
		new Thread(new Runnable() {
			public void run() {
				// Looked up once when the thread starts and reused for every affair.
				ColAIProcessingManager colAIProcessingManager = (ColAIProcessingManager) AppContext.getBean("colAIProcessingManager");
				Thread th = Thread.currentThread();
				log.info("thread:" + th.getName() + "**********开始智能处理线程************"
						+ "时间:"
						+ Datetimes.format(new Date(), "yyyy-MM-dd HH:mm"));
				while (true) {
					if (allDealList.isEmpty()) {
						//没有新数据，休息1秒
						try {
							// An empty list means up to one second's delay before newly added
							// affairs are picked up.
							Thread.sleep(1000);
						} catch (Throwable e) {
							log.error("", e);
						}
					} else {
						log.info("thread:" + th.getName() + "************有待处理数据，listSize=" + allDealList.size());
						List<CtpAffair> dealList;
						// 复制与清空需原子进行，避免期间新加入的数据丢失
						synchronized (allDealList) {
							dealList = new ArrayList<>(allDealList);
							allDealList.clear();
						}
						// Affairs are handled in the order they were added, one at a time on this
						// thread. Exceptions from aiProcessingAffair are logged per affair.
						dealList.forEach((ctpAffair) -> {
							try {
								colAIProcessingManager.aiProcessingAffair(ctpAffair);
							} catch (Exception e) {
								log.error("", e);
							}
						});
					}
				}
			}
		}).start();
	}

	private AIDealQueue() {

	}

	public static AIDealQueue getInstance() {
		return aiDealQueue;
	}

	/**
	 * No null or duplicate check is made; the same affair added twice is processed twice.
	 */
	public void add(CtpAffair affair){
		allDealList.add(affair);
	}

}
