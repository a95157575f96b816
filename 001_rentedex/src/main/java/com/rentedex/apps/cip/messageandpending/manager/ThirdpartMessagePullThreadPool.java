/*
 * Coordinates pulling of third-party messages as one process-wide instance, combining a timer job
 * per register code with worker threads that drain a shared queue. Callers push batches through
 * addThirdMessages, and each worker takes a snapshot of the queue about once a minute and passes
 * it to the config manager's sendReceiveMessage in PULL mode. startPull fills the provider cache
 * from beans, schedules a timer for each cached pull config and starts a worker that does not exit
 * on its own. deleteJob drops timers and calls stopPull once none remain; the lock `object` guards
 * both the queue and the worker list.
 */
package com.rentedex.apps.cip.messageandpending.manager;

import com.rentedex.apps.cip.api.message.ThirdpartyMessagePullProvider;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.messageandpending.quartzjob.MessageAndPendingPullTimer;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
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

public class ThirdpartMessagePullThreadPool {

    private static final Log                            LOG            = LogFactory.getLog(ThirdpartMessagePullThreadPool.class);

    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static final ThirdpartMessagePullThreadPool instance       = new ThirdpartMessagePullThreadPool();

    // 拉取数据队列
    private List<MessageReceiveVo>                      messageQueue   = new UniqueList<MessageReceiveVo>();
    /**
     * Filled only by addNeedUsers under the needDelete lock.
     */
    private List<String>                                needDeleteRecieverQueue   = new ArrayList<String>();

    // 存放提供者信息
    private Map<String, ThirdpartyMessagePullProvider>  cacheProvider  = null;

    /**
     * Both managers start null and are looked up from AppContext when first needed.
     */
    private ThirdpartyMessagePullManager                thirdpartyMessagePullManager = null;
    private MessageOrPendingConfigManager               messageOrPendingConfigManager = null;

    /**
     * Prefix joined with a register code to name that code's timer and its QuartzHolder job, e.g.
     * code "abc" gives "cip_message_abc".
     */
    private static final String                         PRE_JOB = "cip_message_";

    // 运行线程池
    private static List<PullProcessMessageThread>        pool          = new ArrayList<PullProcessMessageThread>();

    //定时器池
    private static List<MessageAndPendingPullTimer> timerJobPool = new ArrayList<MessageAndPendingPullTimer> ();

    private ThirdpartMessagePullThreadPool() {
    }
    /**
     * Guards messageQueue and pool; addThirdMessages, addPoolProcessMessageThread and stopPull all
     * lock it, and it is re-entrant when one calls another.
     */
    private Object object = new Object();
    private Object needDelete = new Object();
    // 队列最大量
    private int queueMaxSize = 30000;

    public static ThirdpartMessagePullThreadPool getInstance() {
        return instance;
    }

    class PullProcessMessageThread extends Thread {

        /**
         * Every worker gets the same thread name, because it is built from the class name rather
         * than a counter.
         */
        PullProcessMessageThread(boolean isNewPull) {
            super("CIP-Message-Pull-Process-Thread-" + PullProcessMessageThread.class.getName());
            this.isNewPull = isNewPull;
        }

        /**
         * Volatile so that stopPull, running on another thread, is seen by the loop on its next
         * check.
         */
        volatile boolean running = true;

        public void setRunning(boolean running) {
            this.running = running;
        }

        boolean isNewPull = false;

        /**
         * Counts passes only for workers started with isNewPull, which exit after their fourth
         * pass.
         */
        private int count = 1;

        @Override
        public void run() {

            while (running) {
                try {

                    List<MessageReceiveVo> messageBatch = null;
                    // Copies and clears the queue under the lock so that producers wait only for
                    // the copy; sendReceiveMessage then runs outside the lock, and messages added
                    // afterwards wait for the next pass.
                    synchronized (object) {
                        messageBatch = new ArrayList<MessageReceiveVo>(messageQueue);
                        messageQueue.clear();
                    }
                    
                    //所有正常的信息
                    if (messageOrPendingConfigManager == null) {
                        // The lazy lookup writes a shared field without a lock, so several workers
                        // may each look it up once.
                        messageOrPendingConfigManager = (MessageOrPendingConfigManager) AppContext.getBean("messageOrPendingConfigManager");
                    }
                    
                    if (messageOrPendingConfigManager != null) {
                        // Called on every pass, even when the batch is empty, with null as the
                        // first argument.
                        messageOrPendingConfigManager.sendReceiveMessage(null, messageBatch, GetModeEnum.PULL);
                    }

                    //睡眠一分钟，新增的拉取线程运行4次后退出
                    long interval = 60 * 1000;
                    if (isNewPull) {
                        // Trace: count goes 1→2, 2→3, 3→4 on the first three passes; on the
                        // fourth, count is 4, so running turns false and the thread still sleeps
                        // once more before the loop ends.
                        if (count == 4) {
                            running = false;
                        }
                        count++;
                    }
                    Thread.sleep(interval);
                } catch (Throwable e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }
    }
    

    public void removePendingJob(String registerCode) {
        deleteJob(registerCode);
    }
    
    /**
     * When neither field is set yet, startPull schedules every cached config, including the one
     * the caller just put; otherwise only this code's timer is created or updated.
     */
    public void updatePendingJob(String registerCode, MessageOrPending pending) {
    	//尚未初始化时启动拉取
    	if (cacheProvider == null && thirdpartyMessagePullManager == null) {
    		startPull();
    	} else {
    		quartzPending(registerCode, pending);
    	}
    }

    /**
     * 获取消息拉取提供者
     */
    public ThirdpartyMessagePullProvider getPullProvider(String registerCode, MessageOrPending messagePO) {

        if (null == cacheProvider) {
            initProviderCache();
        }

        ThirdpartyMessagePullProvider pullProvider = cacheProvider.get(registerCode);

        if (pullProvider != null) {
            return pullProvider;
        } else {
            // A null config with no cached provider removes this code's timer and may stop all
            // workers through deleteJob.
            if(messagePO == null) {
            	//数据库中不存在拉取配置，但是MAP中有，就删除定时器job
            	deleteJob(registerCode);
            	return null;
            }
            String urlAndInterface = messagePO.getExtAttr3();
            // A non-blank extAttr3 selects the interface bean, otherwise the default bean; neither
            // is put into cacheProvider.
            if (StringUtils.isNotBlank(urlAndInterface)) {
                //外网拉取消息实现类
                pullProvider = (ThirdpartyMessagePullProvider) AppContext.getBean("interfacePullThirdpartyMessageImpl");
                return pullProvider;
            } else {
                //本地保存的拉取信息实现类
                pullProvider = (ThirdpartyMessagePullProvider) AppContext.getBean("defaultPullThirdpartyMessageImpl");
                return pullProvider;
            }
        }
    }

    public void addThirdMessages(List<MessageReceiveVo> list) {
        synchronized (object) {
            // Adds a thread when no thread exists, or when more than 30000 messages are queued and
            // fewer than 4 threads exist. Exited threads are taken out of pool first, so they do
            // not count.
            for (int i = pool.size() - 1; i >= 0; i--) {
                if (!pool.get(i).isAlive()) {
                    pool.remove(i);
                }
            }
            if ((messageQueue.size() > queueMaxSize && pool.size() < 4) || pool.size() == 0) {
                addPoolProcessMessageThread(true);
            }

            // The size check above runs before this batch is added, so it sees the queue as it was
            // before the call.
            messageQueue.addAll(list);
        }
    }
    
    public void addNeedUsers(List<String> list) {
        synchronized (needDelete) {
            needDeleteRecieverQueue.addAll(list);
        }
    }

    /**
     * Starts the thread before adding it to pool; the caller decides whether it exits after four
     * passes.
     */
    private void addPoolProcessMessageThread(boolean isNewPull) {
        synchronized (object) {
            PullProcessMessageThread thread = new PullProcessMessageThread(isNewPull);
            thread.start();
            pool.add(thread);
            LOG.info("启动CIP定时取消息：" + pool.size());
        }
    }

    /**
     * 停止拉取待办
     */
    public synchronized void stopPull() {
    	// This only sets a flag. Each thread stops after its current sleep, and the entries are
    	// taken out of pool.
    	synchronized (object) {
    		for (PullProcessMessageThread pullProcessMessageThread : pool) {
    			pullProcessMessageThread.setRunning(false);
    		}
    		// With pool empty, the next addThirdMessages starts a fresh worker even while stopped
    		// workers are still sleeping.
    		pool.clear();
    	}
    }
    
    /**
     * 开始拉取待办
     */
    public void startPull() {
    	// Rebuilt on each call; with no provider beans, the map stays empty and no timer or worker
    	// is started.
    	initProviderCache();
    	if (MapUtils.isNotEmpty(cacheProvider)) {
    		if (this.thirdpartyMessagePullManager == null) {
    	        this.thirdpartyMessagePullManager = (ThirdpartyMessagePullManager) AppContext.getBean("thirdpartyMessagePullManager");
    	    }
    		
    		if (this.thirdpartyMessagePullManager != null) {
    			CacheMap<String, MessageOrPending> messageCache = this.thirdpartyMessagePullManager.getCache();
    			Set<String> cacheRegisterCode = messageCache.keySet();
    			// Every cached register code gets a timer; each call to startPull also adds one
    			// more worker that runs until stopPull.
    			for (String code : cacheRegisterCode) {
    				MessageOrPending pending = messageCache.get(code);
    				quartzPending(code, pending);
    			}
			}
        	addPoolProcessMessageThread(false);
        	LOG.info("启用第三方消息拉取模式");
    	}
    }
    
    /**
     * 初始化第三方接口pull方式提供者工厂
     */
    private void initProviderCache() {

        // The beans map is keyed by bean name, so entries are re-keyed by register code; a later
        // bean with the same code replaces the earlier one, and entries are never removed.
        Map<String, ThirdpartyMessagePullProvider> providerMap = AppContext.getBeansOfType(ThirdpartyMessagePullProvider.class);

        if (providerMap != null) {
            if (cacheProvider == null) {
                cacheProvider = new ConcurrentHashMap<String, ThirdpartyMessagePullProvider>();
            }
            for (ThirdpartyMessagePullProvider p : providerMap.values()) {
                cacheProvider.put(p.getRegisterCode(), p);
            }
        }
    }
    
    private void deleteJob(String code){
    	//有拉取配置禁用了，从job队列删除
    	for (int i = 0; i < timerJobPool.size(); i++) {
    		 MessageAndPendingPullTimer job =timerJobPool.get(i);
    		
           // Each matching timer gets setStop(false) and leaves timerJobPool; Quartz itself is not
           // called here.
           if(job.isThisApp(code)){
               job.setStop(false);
               timerJobPool.remove(i);
           }
       }
       if(timerJobPool.isEmpty()){
           //当前cip待办时间两种方式一种是定时器最少一种是线程启动pull那么当timerJobPool为空时说明所有定时器都已经停止工作
           //那么就停止线程池里的循环pull线程
    	   stopPull();
       }
    }
    

    private void quartzPending(String code, MessageOrPending pending) {
    	Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("registerCode", code);
        // 是否是消息拉取模式
        parameters.put("isMessage", "true");
        
        // Defaults to 3 minutes; a timeInterval of "5" gives 5 * 60 * 1000L = 300000 ms. A
        // non-numeric value makes parseInt throw before the try block.
        long repeatInterval = 3 * 60 * 1000;
        if (StringUtils.isNotBlank(pending.getTimeInterval())) {
            int minute = Integer.parseInt(pending.getTimeInterval());
            
            repeatInterval = minute * 60 * 1000L;//ms
        }
        
        try{
            boolean isNew = true;
            MessageAndPendingPullTimer newThread = null;
            for (int i = 0; i < timerJobPool.size(); i++) {
                MessageAndPendingPullTimer oldTimer = timerJobPool.get(i);
                if(oldTimer.isThisApp(code)){
                	// An existing timer for this code only gets its name and interval set again;
                	// execute is not called a second time.
                	oldTimer.setParam(PRE_JOB+code, repeatInterval);
                    isNew = false;
                    break;
                }
            }

            if(isNew){
            	newThread = new MessageAndPendingPullTimer();
                newThread.setParam(PRE_JOB+code, repeatInterval);
                // Runs the new timer with registerCode and isMessage="true" before adding it to
                // timerJobPool.
                newThread.execute(parameters);
                timerJobPool.add(newThread);
            }

            // After the timer is set, any QuartzHolder job already registered under the same name
            // is deleted.
            if (QuartzHolder.hasQuartzJob(PRE_JOB+code)) {
            	QuartzHolder.deleteQuartzJob(PRE_JOB+code);
        	}
        }catch(Exception e){
            LOG.error(e.getMessage(), e);
        }
    }

}
