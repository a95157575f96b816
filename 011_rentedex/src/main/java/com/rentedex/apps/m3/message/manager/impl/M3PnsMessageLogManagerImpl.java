/*
 * Manages push-notification message logs. On startup it schedules a weekly cleanup job unless one
 * is already registered. It clips each log's text fields to fixed lengths before writing one
 * record or a batch. It also pages through stored logs using a filter built from request
 * parameters, and copies one stored log into a push-message object. A call limited to system
 * admins stores a log switch as a config item and writes only when the value changes. The DAOs and
 * the config manager come in through setters and must be set before any method that uses them
 * runs.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.common.enums.ConditionEnum;
import com.rentedex.apps.m3.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m3.config.dao.M3ConfigDao;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.dao.IM3PnsMessageLogDao;
import com.rentedex.apps.m3.message.manager.IM3PnsMessageLogManager;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.apps.m3.message.vo.M3PushMessage;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3PnsMessageLogManagerImpl extends AbstractSystemInitializer  implements IM3PnsMessageLogManager {

	private static final Log log = LogFactory.getLog(M3PnsMessageLogManagerImpl.class);
	private IM3PnsMessageLogDao m3PnsMessageLogDao;
	/**
	 * Used only for config writes, while m3ConfigDao below serves the lookup that decides between
	 * update and add.
	 */
	private M3ConfigManager m3ConfigManagerl;
	private M3ConfigDao m3ConfigDao;
	/**
	 * The group and job name together identify the cleanup job, both when checking for it and when
	 * registering it, and JOB_BEAN_ID names the bean the job runs.
	 */
	private static final String  JOB_GROUP_NAME = "PnsMessageLogClearJobGroupName";
	private static final String  JOB_NAME = "PnsMessageLogClearJobName";
	private static final String JOB_BEAN_ID = "pnsMessageLogClearJob";

	@Override
    public void initialize() {
        // When the group/name pair already exists, nothing is scheduled, so later startups keep
        // the job that is already registered.
        boolean hasJob = QuartzHolder.hasQuartzJob(JOB_GROUP_NAME, JOB_NAME);
        if (!hasJob) {
        	try {
        		Calendar currentDate = Calendar.getInstance();  
				currentDate.set(Calendar.HOUR_OF_DAY, 3);
				currentDate.set(Calendar.MINUTE, 0);  
				currentDate.set(Calendar.SECOND, 0);  
				currentDate.set(Calendar.MILLISECOND, 0);  
				//获取当前是一周中的哪一天 
				int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
				if(dayOfWeek == 0){
					//从'星期日'开始计算，获取到的周几会比日历周几的数值大一
					dayOfWeek = 6;
				}
				// Moves the 03:00 time forward by 6 minus dayOfWeek days. On a Wednesday,
				// dayOfWeek is 3, so it adds 3 days and lands on Saturday. On Saturday, 6 - 6 adds
				// 0. On Sunday, the remapped 6 also adds 0, so the date stays on that Sunday.
				currentDate .add(Calendar.DAY_OF_MONTH, -dayOfWeek + 6);
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                Date jobDate = Datetimes.parseNoTimeZone(sf.format(currentDate.getTime()), "yyyy-MM-dd HH:mm:ss.S");
                // If parsing the formatted text yields null, the current instant is used as the
                // job date instead.
                if(jobDate == null) {
                    jobDate = new Date();
                }
                // Passes jobDate as the date for a per-week job bound to JOB_BEAN_ID; the last
                // argument is null.
                QuartzHolder.newQuartzJobPerWeek(JOB_GROUP_NAME, JOB_NAME, jobDate , JOB_BEAN_ID, null);
            } catch (MutiQuartzJobNameException e) {
                // Scheduling failures are only logged, so initialization finishes without a
                // cleanup job.
                log.error("", e);
            } catch (NoSuchQuartzJobBeanException e) {
                log.error("", e);
            }
       }
	}
	
	@Override
	public void addLog(M3PnsMessageLog log) {
		m3PnsMessageLogDao.add(dealLog(log));
	}
	@Override
	public void addLogByBatch(List<M3PnsMessageLog> logs) {
		m3PnsMessageLogDao.addByBatch(dealLogs(logs));
	}

	public IM3PnsMessageLogDao getM3PnsMessageLogDao() {
		return m3PnsMessageLogDao;
	}

	public void setM3PnsMessageLogDao(IM3PnsMessageLogDao m3PnsMessageLogDao) {
		this.m3PnsMessageLogDao = m3PnsMessageLogDao;
	}


	/**
	 * A null param map returns null rather than a page. When type or condition is blank, the
	 * filter stays empty and the DAO receives no conditions.
	 */
	@Override
	public FlipInfo listLog(FlipInfo flipInfo, Map<String, Object> param)throws BusinessException  {
		if(param == null){
			return null;
		}
		Map<String,Object> covertParam = new HashMap<String,Object>();
		String type = ParamUtil.getString(param, "type");
		String condition = ParamUtil.getString(param, "condition");
		if(StringUtils.isNotBlank(type) && StringUtils.isNotBlank(condition)){
			if(ConditionEnum.DATEMULTI.getType().equals(type)){
				// For the multi-date type, value must be a list with at least two strings. Each
				// non-blank entry gets ":00" appended, which adds seconds to a minute-precision
				// time, and becomes startTime or endTime. A blank entry leaves that bound out of
				// the filter.
				List <String> dateList = (List<String>)param.get("value");
				String startTime = "";
				if(dateList.get(0).trim().length()>0){
					startTime += dateList.get(0)+":00";
					covertParam.put("startTime",MDateFormatterUtils.strToDate(startTime, null));
				}
				String endTime = "";
				if(dateList.get(1).trim().length()>0){
					endTime+=dateList.get(1)+":00";
					covertParam.put("endTime",MDateFormatterUtils.strToDate(endTime, null));
				}
			}else{
				// For any other type, the condition name itself becomes the filter key, with value
				// read as a string.
				covertParam.put(condition,ParamUtil.getString(param, "value"));
			}
		}
		return m3PnsMessageLogDao.findByPage(flipInfo, covertParam);
	}


	@Override
	public void saveLogConfig(Map<String, Object> param)throws BusinessException {
		// Callers who are not system admins return silently, with no error.
		if(!AppContext.getCurrentUser().isSystemAdmin()){
			return;
		}
		String logSwitch = (String)param.get("switch");
		// An absent or blank switch value leaves the config untouched.
		if(logSwitch!=null && logSwitch.trim().length()>0){
			List<M3ConfigItem> list = m3ConfigDao.queryConfigItem("pns.log.config.group","pns.log.item.switch");
			if(list!=null && list.size()>0){
				M3ConfigItem m3ConfigItem = list.get(0);
				// Only the first matching item is compared and updated; an unchanged value returns
				// without writing.
				if(logSwitch.equals(m3ConfigItem.getConfigValue())){
					return;
				}
				m3ConfigItem.setConfigValue(logSwitch);
				m3ConfigManagerl.updateConfig(m3ConfigItem);
			}else{
				m3ConfigManagerl.addConfig("pns.log.config.group", "pns.log.item.switch", logSwitch);
			}		
		}
	}


	@Override
	public void deleteAllLogs()throws BusinessException {
		m3PnsMessageLogDao.deleteByDate(null);
	}


	@Override
	public M3PushMessage getPushMessageById(long id)throws BusinessException {
		M3PnsMessageLog m3PnsMessageLog = m3PnsMessageLogDao.getLog(id);
		M3PushMessage m3PushMessage = new M3PushMessage();
		if(m3PnsMessageLog!=null){
			m3PushMessage.setRemark(m3PnsMessageLog.getRemark());
			m3PushMessage.setSendMember(m3PnsMessageLog.getSendMemeber());
			m3PushMessage.setReceiverMember(m3PnsMessageLog.getReceiverMember());
			m3PushMessage.setContent(m3PnsMessageLog.getContent());
			m3PushMessage.setServiceProvider(m3PnsMessageLog.getServiceProvider());
			m3PushMessage.setTitle(m3PnsMessageLog.getTitle());
			SimpleDateFormat  simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = m3PnsMessageLog.getSendDate();
			String sendDate = "";
			if(date!=null){
				sendDate= simpleDateFormat.format(date);
			}
			m3PushMessage.setSendDate(sendDate);
			m3PushMessage.setStatus(m3PnsMessageLog.getStatus());
		}
		return m3PushMessage;
	}

	/**
	 * Changes every element in place and gathers the same objects into a new list. Content is kept
	 * to 250 characters, sender and receiver to 25, and remark to 512, with null turned into "".
	 * For example, 300 characters of content keep the first 250. An empty list returns an empty
	 * list.
	 */
	private List<M3PnsMessageLog> dealLogs(List<M3PnsMessageLog> logs) {
		List<M3PnsMessageLog> list = new ArrayList<M3PnsMessageLog>();
		for (M3PnsMessageLog m3PnsMessageLog : logs) {
			String content = m3PnsMessageLog.getContent();
			String receiverMember = m3PnsMessageLog.getReceiverMember();
			String sendMember = m3PnsMessageLog.getSendMemeber();
			String remark = m3PnsMessageLog.getRemark();
			if(content!=null){
				if(content.length()>250){
					content = content.substring(0,250);
				}
			}else{
				content = "";
			}
			if(receiverMember!=null){
				if(receiverMember.length()>25){
					receiverMember =receiverMember.substring(0,25);
				}
			}else{
				receiverMember = "";
			}
			if(sendMember!=null){
				if(sendMember.length()>25){
					sendMember =sendMember.substring(0,25);
				}
			}else{
				sendMember = "";
			}
			if(remark!=null){
				if(remark.length()>512){
					remark =remark.substring(0,512);
				}
			}else{
				remark = "";
			}
			m3PnsMessageLog.setContent(content);
			m3PnsMessageLog.setReceiverMember(receiverMember);
			m3PnsMessageLog.setSendMemeber(sendMember);
			m3PnsMessageLog.setRemark(remark);
			list.add(m3PnsMessageLog);
		}
		return list;
	}
	
	/**
	 * Applies the same limits as dealLogs to a single log and returns the same object it was
	 * given.
	 */
	private M3PnsMessageLog dealLog(M3PnsMessageLog log) {
		// truncate the text fields in place so the remaining fields are kept
		String content = log.getContent();
		String receiverMember = log.getReceiverMember();
		String sendMember = log.getSendMemeber();
		String remark = log.getRemark();
		if(content!=null){
			if(content.length()>250){
				content = content.substring(0,250);
			}
		}else{
			content = "";
		}
		if(receiverMember!=null){
			if(receiverMember.length()>25){
				receiverMember =receiverMember.substring(0,25);
			}
		}else{
			receiverMember = "";
		}
		if(sendMember!=null){
			if(sendMember.length()>25){
				sendMember =sendMember.substring(0,25);
			}
		}else{
			sendMember = "";
		}
		if(remark!=null){
			if(remark.length()>512){
				remark =remark.substring(0,512);
			}
		}else{
			remark = "";
		}
		log.setContent(content);
		log.setReceiverMember(receiverMember);
		log.setSendMemeber(sendMember);
		log.setRemark(remark);
		return log;
	}
	
	public M3ConfigManager getM3ConfigManagerl() {
		return m3ConfigManagerl;
	}

	public void setM3ConfigManagerl(M3ConfigManager m3ConfigManagerl) {
		this.m3ConfigManagerl = m3ConfigManagerl;
	}

	public M3ConfigDao getM3ConfigDao() {
		return m3ConfigDao;
	}

	public void setM3ConfigDao(M3ConfigDao m3ConfigDao) {
		this.m3ConfigDao = m3ConfigDao;
	}
}
