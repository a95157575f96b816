/*
 * Singleton that coordinates pulling third-party pending items. It schedules one
 * MessageAndPendingPullTimer per register code and deletes any Quartz job of the same name. It
 * also runs PullProcessPendingThread workers that periodically flush two in-memory queues,
 * receiver codes to delete and pending VOs to save, into ThirdpartyPendingPullManager. Producers
 * feed the queues through addThirdPending and addNeedDelete, each guarded by its own lock object.
 * startPull loads the provider cache, schedules a timer for every cached code and starts the first
 * worker; updatePendingJob calls it when neither the cache nor the manager is set.
 */
package com.rentedex.apps.cip.messageandpending.pending.pull.manager;

import com.rentedex.apps.cip.api.pending.ThirdpartyPendingPullProvider;
import com.rentedex.apps.cip.manager.ThirdpartyPendingPullManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.messageandpending.quartzjob.MessageAndPendingPullTimer;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class ThirdpartPendingPullThreadPool {
	private static final Log LOG = LogFactory
			.getLog(ThirdpartPendingPullThreadPool.class);
	private static final ThirdpartPendingPullThreadPool instance = new ThirdpartPendingPullThreadPool();

	/**
	 * Filled by addThirdPending and drained by the workers, always under the object lock.
	 */
	private List<ThirdPendingVO> pendingQueue = new UniqueList();
	
	/**
	 * Receiver codes awaiting deletion, guarded by the needDelete lock.
	 */
	private List<String> needDeleteRecieverQueue = new ArrayList<String>();
	
	/**
	 * Maps each provider's own register code to the provider bean; null means not yet built, which
	 * updatePendingJob treats as "pull not started".
	 */
	private Map<String, ThirdpartyPendingPullProvider> cacheProvider = null;

	private ThirdpartyPendingPullManager thirdpartyPendingPullManager = null;

	/**
	 * Static list of worker threads; livePoolSize prunes dead ones before counting.
	 */
	private static List<PullProcessPendingThread> pool = new ArrayList<PullProcessPendingThread>();
	
	/**
	 * Holds one timer per register code, matched through isThisApp.
	 */
	private static List<MessageAndPendingPullTimer> timerJobPool = new ArrayList<MessageAndPendingPullTimer>();

	private Object object = new Object();
	private Object needDelete = new Object();
	
	/**
	 * When addThirdPending finds more items queued than this, it starts an extra drain thread
	 * while pool holds fewer than 4 live threads.
	 */
	private int queueMaxSize = 30000;

	/**
	 * Prefix for per-code job names; for example, code "oa" gives "cip_pending_oa".
	 */
	private static final String PRE_JOB = "cip_pending_";

	private ThirdpartPendingPullThreadPool(){}

	public void removePendingJob(String registerCode) {
		deleteJob(registerCode);
	}

	public void updatePendingJob(String registerCode, MessageOrPending pending) {
		// When nothing is initialized, startPull schedules every cached code, including this one;
		// otherwise only this code is rescheduled.
		if (cacheProvider == null && thirdpartyPendingPullManager == null) {
			startPull();
		} else {
			quartzPending(registerCode, pending);
		}
	}

	/**
	 * Lookup order: a provider registered under the code, then null (after deleting that code's
	 * Quartz job) if no pending record is given, then the interface bean when extAttr3 is set,
	 * else the default bean.
	 */
	public ThirdpartyPendingPullProvider getPullProvider(String registerCode, MessageOrPending messagePO) {
		if (null == cacheProvider) {
			initProviderCache();
		}
		ThirdpartyPendingPullProvider provider = cacheProvider.get(registerCode);
		if (provider != null) {
			return provider;
		}
		if (messagePO == null) {
			QuartzHolder.deleteQuartzJob(PRE_JOB + registerCode);
			return null;
		}
		String urlAndInterface = messagePO.getExtAttr3();
		if (StringUtils.isNotBlank(urlAndInterface)) {
			return (ThirdpartyPendingPullProvider) AppContext.getBean("interfacePullThirdpartyPendingImpl");
		}
		return (ThirdpartyPendingPullProvider) AppContext.getBean("defaultPullThirdpartyPendingImpl");
	}

	public static ThirdpartPendingPullThreadPool getInstance() {
		return instance;
	}

	public void addThirdPending(List<ThirdPendingVO> list) {
		synchronized (object) {
			// The size is checked before this list is added; for example, 30001 queued with 3 live
			// workers starts a fourth worker, flagged as extra.
			if(pendingQueue.size() > queueMaxSize && livePoolSize() < 4){
				addPoolProcessPendingThread( true);
			}
			pendingQueue.addAll(list);
		}
	}
	
	public void addNeedDelete(List<String> list) {
		synchronized (needDelete) {
			needDeleteRecieverQueue.addAll(list);
		}
	}

	private synchronized int livePoolSize() {
		// Iterates backwards so that removing a dead thread does not shift an unvisited one into
		// the current index.
		for (int i = pool.size() - 1; i >= 0; i--) {
			if (!pool.get(i).isAlive()) {
				pool.remove(i);
			}
		}
		return pool.size();
	}

	private synchronized void addPoolProcessPendingThread(boolean isNewPull) {
		PullProcessPendingThread thread = new PullProcessPendingThread(isNewPull);
		thread.start();
		pool.add(thread);
	}
	
	/**
	 * Workers are not interrupted, so each one exits only after finishing its current round and
	 * 60-second sleep.
	 */
	public synchronized void stopPull() {
		for (PullProcessPendingThread thirdPendingVO : pool) {
			thirdPendingVO.setRunning(false);
		}
		
	}
	
	/**
	 * Does nothing if no provider beans exist; each call that does proceed starts another
	 * permanent worker.
	 */
	public void startPull() {
		initProviderCache();
		if (MapUtils.isNotEmpty(cacheProvider)) {
			if (thirdpartyPendingPullManager == null) {
				thirdpartyPendingPullManager = (ThirdpartyPendingPullManager) AppContext.getBean("thirdpartyPendingPullManager");
			}

			if (thirdpartyPendingPullManager != null) {
				CacheMap<String,MessageOrPending> pendingCache = thirdpartyPendingPullManager.getCache();
				Set<String> cacheRegisterCode = pendingCache.keySet();
				for (String code : cacheRegisterCode) {
					MessageOrPending pending = pendingCache.get(code);
					quartzPending(code, pending);
				}
			}
			
			addPoolProcessPendingThread(false);
			LOG.info("启用第三方待办拉取模式");
		}
	}

	private void initProviderCache() {
		// Entries are keyed by getRegisterCode rather than bean name; a later bean with the same
		// code overwrites an earlier one, and stale entries are never removed.
		Map<String, ThirdpartyPendingPullProvider> providerMap = AppContext.getBeansOfType(ThirdpartyPendingPullProvider.class);
		if (providerMap != null) {
			if (cacheProvider == null) {
				cacheProvider = new ConcurrentHashMap<String, ThirdpartyPendingPullProvider>();
			}
			for (ThirdpartyPendingPullProvider p : providerMap.values()) {
				cacheProvider.put(p.getRegisterCode(), p);
			}
		}
	}

	private void quartzPending(String code, MessageOrPending pending) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("registerCode", code);
		parameters.put("isMessage", "false") ;
		// The interval is in minutes and converted to milliseconds: "5" gives 300000 and blank
		// gives 3 × 60000 = 180000; a non-numeric value throws before the try block.
		long repeatInterval = (StringUtils.isNotBlank(pending.getTimeInterval()) ? Integer.parseInt(pending.getTimeInterval()) : 3) * 60 * 1000L;
		try {
			boolean isNew = true;
			for(int i =0 ;i<timerJobPool.size() ;i++) {
				MessageAndPendingPullTimer oldTimer = timerJobPool.get(i);
				// An existing timer for the code only gets its name and interval updated; execute
				// is not called again.
				if(oldTimer.isThisApp(code)) {
					oldTimer.setParam(PRE_JOB + code, repeatInterval);
					isNew = false ;
					break ;
				}
			}

			if(isNew) {
				MessageAndPendingPullTimer newThread = new MessageAndPendingPullTimer();
				newThread.setParam(PRE_JOB + code, repeatInterval);
				newThread.execute(parameters);
				timerJobPool.add(newThread);
			}

			// the timer replaces any quartz job registered for this app
			if (QuartzHolder.hasQuartzJob(PRE_JOB + code)) {
				QuartzHolder.deleteQuartzJob(PRE_JOB + code);
			}

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	private void deleteJob(String code) {
		if (QuartzHolder.hasQuartzJob(PRE_JOB + code)) {
			QuartzHolder.deleteQuartzJob(PRE_JOB + code);
		}
		for(int i =0 ;i<timerJobPool.size() ;i++) {
			MessageAndPendingPullTimer job = timerJobPool.get(i);
			if(job.isThisApp(code)){
				job.setStop(false) ;
				timerJobPool.remove(i) ;
			}
		}
	}

	class PullThreadTask extends Thread{
		PullThreadTask(){
			super("CIP-Pending-Pull-Thread-Task-" + PullThreadTask.class.getName());
		}

		boolean running = true ;
		public void setRunning(boolean running) {
			this.running = running ;
		}

		@Override
		public void run(){
			while(running) {
				long interval = 60*1000;
				long start = System.currentTimeMillis() ;
				try{
					if (thirdpartyPendingPullManager == null) {
						thirdpartyPendingPullManager = (ThirdpartyPendingPullManager) AppContext.getBean("thirdpartyPendingPullManager");
					}
	
					if (thirdpartyPendingPullManager != null) {
						CacheMap<String, MessageOrPending> pendingCache = thirdpartyPendingPullManager.getCache();
						Set<String> cacheRegisterCode = pendingCache.keySet();
	
						for (String code : cacheRegisterCode) {
							MessageOrPending pending = pendingCache.get(code);
							if(cacheProvider.get(code)  != null){
								Thread singelThread = new Thread(new Runnable(){
									@Override
									public void run(){
										
									}
								}) ;
								
								singelThread.start();
								continue ;
							}
							String serviceUrl = pending.getServiceUrl();
							
							ThirdpartyPendingPullProvider defaultPendingImpl = (ThirdpartyPendingPullProvider) AppContext.getBean("defaultPullThirdpartyPendingImpl");
							
							Thread singelThread = new Thread(new Runnable(){
								@Override
								public void run(){
									try{
										if(StringUtils.isNotBlank(serviceUrl)){
											
											
										}
											
									}catch(Throwable e){
										LOG.error("第三方待办任务监听出错:", e);
									}
								}
							}) ;
							singelThread.start();
						}
						Thread.sleep(interval);
						LOG.info("执行第三方待办："+ (System.currentTimeMillis() - start));
					}
				}catch(Throwable e){
					LOG.error("第三方待办任务监听", e);
				}
			}
		}
	}

	/**
	 * Each round drains deletions first, then saves, and then sleeps 60 seconds. Both queues are
	 * copied and cleared under their own lock, so the manager calls run without holding it and
	 * producers are not blocked. A failed delete or save puts its items back for the next round.
	 */
	class PullProcessPendingThread extends Thread {
		PullProcessPendingThread(boolean isNewPull) {
			super("CIP-Pending-Pull-Process-Thread-" + PullProcessPendingThread.class.getName());
			this.isNewPull=isNewPull;
		}
		
		/**
		 * volatile so that a setRunning(false) from stopPull on another thread is seen by the
		 * loop.
		 */
		volatile boolean running = true ;
		
		public void setRunning(boolean running) {
			this.running = running ;
		}
		
		boolean isNewPull = false;
		
		/**
		 * Counts rounds for extra workers: rounds 1–4 see count 1–4, and round 4 clears running,
		 * so the thread exits after its fourth sleep.
		 */
		private int count=1;

		@Override
		public void run() {
			while (running) {
				try {
					List<String> needTemp = null;
					synchronized (needDelete) {
						needTemp = new ArrayList<String>(needDeleteRecieverQueue);
						needDeleteRecieverQueue.clear();
					}
					// If the lookup yields null, the NullPointerException from each call below is
					// caught by its handler and the items are re-queued.
					if(thirdpartyPendingPullManager ==null){
						thirdpartyPendingPullManager = (ThirdpartyPendingPullManager) AppContext.getBean("thirdpartyPendingPullManager");
					}
					try {
						// Called every round, even with an empty list.
						thirdpartyPendingPullManager.deleteThirdPendingPull(needTemp);
					} catch (Throwable e) {
						synchronized (needDelete) {
							needDeleteRecieverQueue.addAll(needTemp);
						}
						LOG.error("第三方系统拉过来的待办出错:" + e.getMessage(), e);
					}
					
					List<ThirdPendingVO> pendingBatch = null;
					synchronized (object) {
						pendingBatch = new ArrayList<ThirdPendingVO>(pendingQueue);
						pendingQueue.clear();
					}
					try {
						thirdpartyPendingPullManager.saveThirdPendingPull(pendingBatch);
					} catch (Throwable e) {
						synchronized (object) {
							pendingQueue.addAll(pendingBatch);
						}
						LOG.error("第三方系统拉过来的待办出错:" + e.getMessage(), e);
					}
					long interval = 60*1000;
					// extra threads added for a full queue stop after four rounds
					if(isNewPull){
						if(count==4){
							running = false;
						}
						count++;
					}
					Thread.sleep(interval);
				} catch (Throwable e) {
					LOG.error("第三方系统拉过来的待办出错:" + e.getMessage(), e);
				}
			}
		}
	}
}
