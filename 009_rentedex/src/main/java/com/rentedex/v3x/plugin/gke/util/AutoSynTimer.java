/*
 * Runs a subclass's service() at a fixed rate on a java.util.Timer thread, gated by the isAutoSyn
 * flag. start creates the timer and one AutoTask only when isAutoSyn is true and no task exists.
 * Each tick calls run, which skips the first tick and then moves the shared calendar back by the
 * interval before calling service(). Clearing isAutoSyn makes the next tick cancel its own timer,
 * while cancelTimer stops it at once.
 */
package com.rentedex.v3x.plugin.gke.util;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 控制任务循环的执行(采用Timer类的实现,Timer是一个线程)
 * </p>
 * 
 */
public abstract class AutoSynTimer {
	private static final Log log = LogFactory.getLog(AutoSynTimer.class);

	private Calendar calendar = Calendar.getInstance();

	private volatile boolean isAutoSyn = false;

	private Timer timer = null;

	private AutoTask task = null;

	private String synTime = null;

	private int mount = 0;

	/**
	 * 控制循环任务的执行
	 */
	class AutoTask extends TimerTask {
		private AutoSynTimer currWork = null;

		@Override
		public void run() {
			if (isAutoSyn) {
				try {
					currWork.run();
				} catch (RuntimeException e) {
					log.error(e);
				}
			} else {
				synchronized (AutoSynTimer.this) {
					// Only the task still registered here tears the timer down, so a stale task
					// cannot cancel a newer one started later.
					if (task == this) {
						timer.cancel();
						timer = null;
						task = null;
					}
				}
				log.info("同步定时器已经取消");
			}
		}

		public AutoTask(AutoSynTimer currWork) {
			this.currWork = currWork;
		}
	}

	/**
	 * 重置定时器
	 * 
	 */
	public synchronized boolean cancelTimer() {
		try {
			if (timer != null && task != null) {
				timer.cancel();
				timer = null;
				task = null;
			}	
			log.info("同步定时器已经取消");
		} catch (Exception e) {
			log.error(e);
			timer = null;
			task = null;
		}
		return true;
	}

	public synchronized void start(String key, String intervalMinutes) {
		
		if (!isAutoSyn) {
			log.info(key+"同步定时器没有启用");
			return;
		} 
		if (timer == null) {
			timer = new Timer();
		}
		// A non-null task means a schedule is already running, so repeated start calls add no
		// second one, and a new interval is ignored until cancelTimer clears the task.
		if (task == null) {
			//得到目前的时间
			mount = 0;
			calendar.setTimeInMillis(System.currentTimeMillis());
			synTime=intervalMinutes;
			task = new AutoTask(this);
			// intervalMinutes is the period in minutes, e.g. "10" gives 600000 ms. The first tick
			// fires at once, and a non-numeric intervalMinutes throws NumberFormatException.
			timer.scheduleAtFixedRate(task, 0, 60000*Long.parseLong(intervalMinutes));
			log.info(key+" "+calendar.getTime() + " 定时任务run..." + "  每隔: " +intervalMinutes+" 分钟执行自动同步");

		}

	}

	public void run() {
		synchronized (calendar) {
			//获取当前时间
			calendar.setTimeInMillis(System.currentTimeMillis());
			// 首次执行（启动时）不做同步
			if (mount != 0) {
				// A lenient Calendar carries negative minutes back into the hour, e.g. interval
				// "10" at 12:05 gives 11:55, and the calendar stays readable through getCalendar.
				calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE)-Integer.parseInt(synTime));
				//将时间设置为当前时间前（同步频率）分钟
				if (service()) {
					log.info("定时任务完成");
				} else {
					log.info("定时任务未完成");
				}
			}
			mount++;
			//计数+1
		}
	}

	public abstract boolean service();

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

	
	/**
	 * 测试
	 * @param agrs
	 */
	public static void  main(String[] agrs){
		// The condition is false for "2", so nothing is printed.
		if(!org.springframework.util.StringUtils.hasText("2")||!NumberUtils.isDigits("2")  || "2".matches("^0+")){
			System.out.print("ddd");
		}
	}
	
	
}
