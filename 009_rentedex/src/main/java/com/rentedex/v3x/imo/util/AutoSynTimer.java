/*
 * Runs a subclass's service() again and again on a java.util.Timer, at a fixed period given in
 * minutes. setAutoSyn(true) must be called before start(), which schedules one AutoTask. Each tick
 * calls run(), which skips the first tick and then calls service(). Clearing the flag makes the
 * next tick cancel the timer, while cancelTimer() cancels at once. Both reset timer and task to
 * null, so start() can schedule again.
 */
package com.rentedex.v3x.imo.util;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 描述:
 * <pre>
 * 自定义定时器,按固定间隔定时执行,方便自定义提供业务逻辑。
 * 子类主要实现抽象方法service()。
 * </pre>
 */
public abstract class AutoSynTimer {

	private static final Log log = LogFactory.getLog(AutoSynTimer.class);

	// 定时器日历
	private Calendar calendar = Calendar.getInstance();


	// 是否开始自动同步的标识
	private volatile boolean isAutoSyn = false;
	
	// 定时器
	private Timer timer=null;
	
	//定时任务
	private AutoTask task=null;
	
	
	//同步时间间隔
	private String synTime=null;;
	
	//设置一个计数器来判断是否为第一次运行
	private int mount=0;


	/**
	 * 自定义定时器执行的动作,用实现该方法
	 * 
	 * @return
	 */
	public abstract boolean service();

	class AutoTask extends TimerTask {
		private AutoSynTimer currWork = null;

		public AutoTask(AutoSynTimer currWork) {
			this.currWork = currWork;
		}

		public void run() {
			if (isAutoSyn) {
				try {
					// A RuntimeException is caught and logged so that it does not end the Timer's
					// thread and stop later ticks.
					currWork.run();
				} catch (RuntimeException ex) {
					log.error(ex);
				}
			} else {
				synchronized (AutoSynTimer.this) {
					// A task from an earlier schedule that is still running leaves the current
					// timer alone.
					if (task == this) {
						timer.cancel();
						timer=null;
						task=null;
					}
				}
				log.info("\u540c\u6b65\u5b9a\u65f6\u5668\u5df2\u7ecf\u53d6\u6d88");
			}	
		}
	}
	

	
	/**
	 * 作用:取消定时器
	 * <pre>
	 *      
	 * </pre>
	 * @return
	 * boolean
	 */
	public synchronized boolean cancelTimer(){
		try {
			if(timer!=null&&task!=null){
				timer.cancel();	
				timer=null;
				task=null;
			}
			 log.info("\u540c\u6b65\u5b9a\u65f6\u5668\u5df2\u7ecf\u53d6\u6d88");
		} catch (Exception ex) {
			log.error(ex);
		  timer=null;
		  task=null;
		}		
		return true;
	}
	
	
	/**
	 * 以下两个方法 start()和run()是该定时器的启动和定时执行动作，第一次执行时跳过同步
	 * 
	 */
	public synchronized void start(String type,String s) {
		// Nothing is scheduled unless setAutoSyn(true) came first.
		if(!isAutoSyn){
			log.info(type+"\u540c\u6b65\u5b9a\u65f6\u5668\u6ca1\u6709\u542f\u7528");
			return;
		}		
		if(timer==null){
			timer=new Timer();
		}		
		if(task==null){
			mount=0;			
			calendar.setTimeInMillis(System.currentTimeMillis());
			synTime=s;
			task=new AutoTask(this);
			// Delay 0 fires the first tick at once, and run() skips that tick. The period is
			// minutes in ms, so "10" gives 600000. A non-numeric s throws NumberFormatException.
			timer.scheduleAtFixedRate(task, 0, Long.parseLong(s) * 60 * 1000);
			log.info(type+" "+calendar.getTime()+" \u5b9a\u65f6\u4efb\u52a1run..."+"  \u6bcf\u9694: "+s+" \u5206\u949f\u6267\u884c\u81ea\u52a8\u540c\u6b65");
		}
	}

	public void run() {
		synchronized (calendar) {
			calendar.setTimeInMillis(System.currentTimeMillis());
			if(mount!=0){
				// Moves the calendar back one interval. The default lenient Calendar rolls over,
				// so 10:05 with synTime "10" becomes 9:55, and getCalendar() returns that time
				// while service() runs.
				calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE) - Integer.parseInt(synTime));
				if(service()) {
					log.info("\u5b9a\u65f6\u4efb\u52a1\u5b8c\u6210");
				}else {
					log.info("\u5b9a\u65f6\u4efb\u52a1\u672a\u5b8c\u6210");
				}
			}			
			++mount;
		}
	
	}

	
	
	public boolean isAutoSyn() {
		return isAutoSyn;
	}

	public void setAutoSyn(boolean isAutoSyn) {
		this.isAutoSyn = isAutoSyn;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public static void main(String[] agrs) {
		String str="2";
		if (!org.springframework.util.StringUtils.hasText(str) || !NumberUtils.isDigits(str)
				|| str.matches("^0+")) {
			System.out.print("ddd");
		}
	}
}
