/*
 * Runs as a Quartz stateful job, so runs do not overlap, and purges old distribution logs and then
 * stale temporary workflow event bindings. It takes the retention in days from AdapterKeyName;
 * when that is zero it loads clearDay from config.properties, writes a default of 30 back if the
 * key is absent, and caches the result. A retention of -1 skips both cleanup steps. Any failure is
 * logged and rethrown as a JobExecutionException so the scheduler sees it.
 */
package com.rentedex.apps.dee.trigger;

import com.rentedex.apps.dee.dao.DeeServiceLogDao;
import com.rentedex.apps.dee.util.WorkflowEventUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.context.AdapterKeyName;
import com.rentedex.v3x.dee.util.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class FlowSendClear implements StatefulJob  {
	private static Log log = LogFactory.getLog(FlowSendClear.class);
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		
		 try{
		    //1.清理分发日志
		    int day = AdapterKeyName.getInstance().getClearLogDay();
		    // Zero means the retention has not been loaded yet; if config.properties does not
		    // exist, day stays 0 and is passed on unchanged.
		    if(day==0){
		    	//从配置文件中取值
		    	String filePath = TransformFactory.getInstance().getConfigFilePath("config.properties");
		    	File file = new File(filePath);
		    	if(file.exists()){
		    		InputStream fis = null;
					OutputStream out = null;
					try {
						fis = new FileInputStream(file);
						Properties properties = new Properties();
						properties.load(fis);
						String clearDay = properties.getProperty("clearDay");
						// A missing key is persisted as 30, with the properties rewritten as
						// UTF-8, so later runs read the same value.
						if(clearDay == null){
							clearDay = "30";
							properties.setProperty("clearDay", clearDay);
							out = new FileOutputStream(filePath);
							BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(out,"UTF-8"));
							properties.store(bw, null);
						}
						// A non-numeric clearDay throws NumberFormatException, which the
						// IOException handler does not catch, so the outer handler fails the job.
						day = Integer.parseInt(clearDay);
						AdapterKeyName.getInstance().setClearLogDay(day);
					} catch (IOException e) {
						log.error("读取配置文件异常："+ e.getLocalizedMessage(),e);
					} finally {
						try {
							if(fis != null){
								fis.close();
							}
							if(out != null){
								out.close();
							}
						} catch (Exception e) {
							log.error("关闭文件流异常："+ e.getLocalizedMessage(),e);
						}
					}
		    	}
		    }
		    
		    
		    if(day != -1){
		    	Date now =new Date();
		    	Date old=DateUtil.offsiteDay(now, -7);
		    	// The presets 30, 90, 180 and 365 are replaced by the day count DateUtil.diff
		    	// gives between now and 1, 3, 6 or 12 months earlier, so the span follows the
		    	// calendar; any other value is passed to the delete as given.
		    	if(day==30){
		    		now=new Date();
		    		old=DateUtil.offsiteMonth(now, -1);
		    		day=((int)DateUtil.diff(old, now, (1000*60*60*24)));
		    	}else if(day==90){
		    		now=new Date();
		    		old=DateUtil.offsiteMonth(now, -3);
		    		day=((int)DateUtil.diff(old, now, (1000*60*60*24)));
		    	}else if(day==180){
		    		now=new Date();
		    		old=DateUtil.offsiteMonth(now, -6);
		    		day=((int)DateUtil.diff(old, now, (1000*60*60*24)));
		    	}else if(day==365){
		    		now=new Date();
		    		old=DateUtil.offsiteMonth(now, -12);
		    		day=((int)DateUtil.diff(old, now, (1000*60*60*24)));
		    	}
		    	log.info("----------------分发日志清理开始");
			    long start = System.currentTimeMillis();
			    DeeServiceLogDao deeServiceLogDao =(DeeServiceLogDao) AppContext.getBean("deeServiceLogDao");
			    deeServiceLogDao.deleteDeeFlowLogs(day);
			    log.info("----------------分发日志清理完成！耗时："+((System.currentTimeMillis()-start)/1000)+ "秒！");
			    
			    //2.清理dee_event_bind_tmp一个月以前已结束流程的事件
			    log.info("----------------dee_event_bind_tmp清理一个月以前已结束流程绑定事件开始：");
			    Date tmpNow = new Date();
			    Date tmpDay = DateUtil.offsiteMonth(tmpNow, -1);
				// Independent of the configured retention, bindings are cleared against a cutoff
				// one month before now.
				WorkflowEventUtil.clearWorkflowEventTemp(tmpDay);
				log.info("----------------dee_event_bind_tmp清理一个月以前已结束流程绑定事件完成！耗时："+((System.currentTimeMillis()-tmpNow.getTime())/1000)+ "秒！");
		    }
			
	    }catch(Throwable e){
	    	log.error("定时器清理日志失败："+ e.getLocalizedMessage(),e);
	    	throw new JobExecutionException("schedule error or flow execute error",e);
	    }
	}

}
