/*
 * A single background thread takes packet maps from a shared list and hands each to one
 * SendPacketTask in the order they were added. addIQ queues only while the thread's running flag
 * is set, and stop clears that flag and interrupts the thread. On every pass the thread checks the
 * sync switch and, while it is on, drops everything queued.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.ctp.common.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工作线程发送状态信息
* Title: SendPacketWorker.java
* Description:
 */
public class SendPacketWorker {
    private static final Log log  = LogFactory.getLog(SendPacketWorker.class);
    /**
     * Created when the class loads, so the thread and its SendPacketTask, which looks up beans,
     * exist from then on; start may be called only once, as Thread.start throws
     * IllegalThreadStateException on a second call.
     */
    private static SendPacketWorker instance = new SendPacketWorker();   
    
	private List<Map<String,Object>> maps = null;
	
	private IQThread iQThread = null;
	
	private S2SUtil s2sUtil;
	
	private SendPacketWorker() {
		iQThread =  new IQThread();
		maps = Collections.synchronizedList(new ArrayList<Map<String,Object>>(100));
	}

	public static SendPacketWorker getInstance() {
		return instance;
	}
	
	public void start() {
		iQThread.start();
	}
	
	public void stop() {
		try {
            iQThread.interrupt();
        }
        catch(Exception e) {
            //security exception
        }
        // With running false the loop ends after its current pass, and the interrupt cuts a sleep
        // short so that pass ends sooner.
        iQThread.running = false;
	}
	
	public void addIQ(Map<String,Object> map) {
		if(iQThread.running) {
			maps.add(map);
        }
	}
	
	public int getQueueLengh() {
		return maps.size();
	}
	
	class IQThread extends Thread {

        private SendPacketTask task = new SendPacketTask();
        
        private int counter = 0;
        volatile boolean running = true;
        
        public IQThread() {
            super.setName("SendPacketWorker");
        }
        
        public synchronized void start() {
            super.start();
            log.info("异步S2S同步守护进程启动");
        }
        
        public void run() {
        	if(null == s2sUtil)
    			s2sUtil = (S2SUtil)AppContext.getBean("s2sUtil");
            while(running) {
                try {
                	if(s2sUtil.getSynSwitch()) {
        				maps.clear();
        			}
        			if(!maps.isEmpty()) {
        				// Taking from the head keeps the order items were added; a Throwable from
        				// the task is logged so the thread keeps going.
        				Map<String,Object> map =  maps.remove(0);
                        try {
                        	task.run(map);
                        }
                        catch(Throwable e) {
                            log.error("", e);
                        }
                        counter=0;
                    } else {
                        counter++;
                    }
                	
                } catch(Exception e) {
                	log.error("", e);
                }
                
                // After an item the next pass starts at once; one to three empty passes in a row
                // sleep 500 ms each, and from the fourth onward each sleeps 8 s.
                long millis = 500L;
                if(counter > 3){
                	//连续多次未取出信息，则休息8s，防止线程一直运行耗尽CPU资源
                	millis = 8000L;
                }
                if(counter>0){
                    try {
                        Thread.sleep(millis);
                    }
                    catch(Throwable e) {
                    }
                }
            }
        }
    }
	
	
}
