/*
 * Periodic job that tracks the highest online-user count in each two-hour slot of the day and
 * writes one RPTOnlinePeak row when a slot ends. Between runs, state lives only in the cache map.
 * peakInitValue holds the running maximum, and nextInsertTime holds the even hour at which the
 * current slot closes, with -1 meaning not yet aligned. Each execute call samples the current
 * count and raises the cached maximum. Once the slot boundary is reached, it saves the maximum
 * through insertRPTOnlinePeak and resets it to 0.
 */
package com.rentedex.apps.performancereport.schedule;

import com.rentedex.apps.performancereport.po.RPTOnlinePeak;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.joda.time.DateTime;

public class OnlineTrendReportQuartz implements QuartzJob{
	
	private final Log LOG = CtpLogFactory.getLog(this.getClass());
	
	private CacheAccessable cacheFactory = CacheFactory.getInstance(OnlineTrendReportQuartz.class);
	
	private CacheMap<String, Integer> onlineMap = cacheFactory.createMap("OnlineTrendReport");

	@SuppressWarnings("boxing")
	public void execute(Map<String, String> parameters) {
		// 每两小时一个时间点
		int[] times = new int[]{0,2,4,6,8,10,12,14,16,18,20,22};
		//1、获取缓存中的峰值
		Integer peakInitValue = 0;
		// The count is sampled before the slot check, so this run's count is included in a slot
		// that closes now.
		int onlinePeakValue = OnlineRecorder.getOnlineUserNumber4Server();
		Integer nextInsertTime = -1;
		peakInitValue = onlineMap.get("peakInitValue");
		nextInsertTime = onlineMap.get("nextInsertTime");
		//不存在则生成
		if(peakInitValue == null && nextInsertTime == null){
			peakInitValue = 0;
			nextInsertTime = -1;
			onlineMap.put("peakInitValue", peakInitValue);
			onlineMap.put("nextInsertTime", nextInsertTime);
		}
			//2、0点为记录峰值的起始点，峰值大的存缓存
		if(onlinePeakValue > peakInitValue){
			peakInitValue = onlinePeakValue;
			onlineMap.put("peakInitValue", peakInitValue);
		}
		//3、到时间上插入上一时段的峰值，并清0；更新下次执行到插入库的时间点
		int hour = Integer.parseInt(DateUtil.getDate("HH"));
		// On an unaligned start, an even hour closes the previous slot at once, while an odd hour
		// only schedules the next even hour. At hour 23 no entry matches, so the value stays -1
		// and the next run tries again.
		if(nextInsertTime == -1){
			//初始情况
			for(int time :times){
				if(hour == time){
					//插入上一段时间的数据
					int timeQuantum = hour ==0 ? 22 :hour -2;
					insertRPTOnlinePeak(timeQuantum,peakInitValue);
					nextInsertTime = hour == 22 ? 0 : hour+2;
					//清空缓存峰值
					onlineMap.put("peakInitValue", 0);
					onlineMap.put("nextInsertTime", nextInsertTime);
					break;
				}else if(hour < time){
					nextInsertTime = time;
					onlineMap.put("nextInsertTime", nextInsertTime);
					break;
				}
			}
		}else{
			//正常执行情况
			if((hour - nextInsertTime + 26) % 24 >= 2){
				//每次执行的时候都是存的前一个2个小时的数据
				int timeQuantum = nextInsertTime == 0 ? 22 : nextInsertTime - 2;
				insertRPTOnlinePeak(timeQuantum,peakInitValue);
				// Rounds down to the current even hour and adds two, so hour 11 gives 12 and hour
				// 23 gives 0.
				nextInsertTime = (hour - hour % 2 + 2) % 24;
				//清空缓存峰值
				onlineMap.put("peakInitValue", 0);
				onlineMap.put("nextInsertTime", nextInsertTime);
			}
		}
		LOG.debug("集群缓存峰值peakInitValue="+onlineMap.get("peakInitValue")+",集群缓存下一次执行时间="+onlineMap.get("nextInsertTime"));
		LOG.debug("当前时间点="+hour+",date="+DateUtil.format(new Date())+",nextInsertTime="+nextInsertTime+",peakInitValue"+peakInitValue);
	}
	
	private void insertRPTOnlinePeak(int timeQuantum,int peakValue){
	    RPTOnlinePeak rp = new RPTOnlinePeak();
	    rp.setNewId();
	    Date rd = new Date();
	    //存为昨天
	    if(timeQuantum == 22){
	    	// The 22 slot is closed after midnight, so it is dated one second before today's
	    	// start, which is 23:59:59 of the previous day.
	    	rd = new DateTime(rd.getTime()).withTimeAtStartOfDay().minusSeconds(1).toDateTime().toDate();
	    }
	    rp.setRecordDate(rd);
	    rp.setTimeQuantum(timeQuantum);
	    rp.setPeakValue(peakValue);
	    DBAgent.save(rp);
	}

}
