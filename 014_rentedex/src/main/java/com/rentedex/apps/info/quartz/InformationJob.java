/*
 * Schedules deadline and advance-reminder jobs for an information item. createQuartzJobOfSummary
 * passes the summary's id, times and org account to createQuartzJob, which computes the deadline
 * moment through WorkTimeManager, registers a job then, and only when a reminder is set registers
 * a second, earlier job with the same handler but a different isAdvanceRemind flag.
 */
package com.rentedex.apps.info.quartz;

import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InformationJob {
	
	private static final Log log = LogFactory.getLog(InformationJob.class);

	/**
	 * 创建信息流程超时与提前提醒任务
	 * @param summary
	 */
	public static void createQuartzJobOfSummary(InfoSummary summary,WorkTimeManager workTimeManager) {
		createQuartzJob(ApplicationCategoryEnum.info, 
				  summary.getId(), 
				  summary.getCreateTime(), 
				  summary.getDeadline(), 
				  summary.getAdvanceRemind(), 
				  summary.getOrgAccountId(),workTimeManager);
	}
	
	/**
	 * 流程超期、提前提醒任务设置
	 * @param app 应用类型
	 * @param summaryId 信息ID
	 * @param createTime 创建时间
	 * @param deadLine 办理期限
	 * @param advanceRemind 提前提醒
	 */
	protected static void createQuartzJob(ApplicationCategoryEnum app, 
			  long summaryId, 
			  Date createTime, 
			  Long deadLine, 
			  Long advanceRemind, 
			  Long orgAcconutID,WorkTimeManager workTimeManager){
	
		try {
			// Nothing is scheduled when the deadline is null or not positive, and the reminder is
			// skipped too, since it is computed from the deadline moment.
			if(deadLine != null && deadLine>0) {
				// 流程期限处理
				Date deadLineRunTime = workTimeManager.getCompleteDate4Nature(createTime, deadLine, orgAcconutID);
				Map<String, String> datamap = new HashMap<String, String>(3);
				datamap.put("appType", String.valueOf(app.key()));
				datamap.put("isAdvanceRemind", "1");
				datamap.put("objectId", String.valueOf(summaryId));				
				// The summary id is part of each job name, so every item gets its own deadline and
				// reminder job names.
				QuartzHolder.newQuartzJob("InfoProcessDeadLine"+summaryId, deadLineRunTime, "processCycRemindQuartzJob", datamap);
				
				// 提前提醒 
				if(advanceRemind != null && advanceRemind>0) {
					Date advanceRemindTime = workTimeManager.getRemindDate(deadLineRunTime, advanceRemind);
					Map<String, String> datamap1 = new HashMap<String, String>(3);
					datamap1.put("appType", String.valueOf(app.key()));
					datamap1.put("isAdvanceRemind", "0");
					datamap1.put("objectId", String.valueOf(summaryId));				
					QuartzHolder.newQuartzJob("InfoProcessRemind"+summaryId, advanceRemindTime, "processCycRemindQuartzJob", datamap1);
				}
			}
		} catch (Exception e) {
			// Any failure, whether in WorkTimeManager or while scheduling, is logged and
			// swallowed, so the caller gets no sign that a job was not created.
			log.error("", e);
		}
	}	
}
