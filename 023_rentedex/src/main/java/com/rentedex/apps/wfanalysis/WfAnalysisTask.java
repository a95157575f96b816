/*
 * Runs the workflow performance statistics as scheduled report collection. Month, quarter,
 * half-year and year periods are handled; the day task does nothing. Each period entry point
 * checks for the plugin and decides whether this is a first run. It then calls
 * doWfAnalysisByRptType, which hands each of the four analysis categories that has no collector
 * log for the period to the collector. After a monthly collection, sendMessageToManager builds one
 * summary message per authorised member, serialises the batch to a file, and schedules a Quartz
 * job to deliver it. The install date is read from the earliest logon record and cached on the
 * instance for all later period checks.
 */
package com.rentedex.apps.wfanalysis;

import com.google.common.collect.Lists;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.manager.RptWfAnalysisCollector;
import com.rentedex.apps.wfanalysis.manager.WfAnalysisAuthManager;
import com.rentedex.apps.wfanalysis.manager.WfanalysisManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.login.po.LogonLog;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.report.collector.manager.RptCollectorLogManager;
import com.rentedex.ctp.report.collector.manager.RptCollectorTask;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 流程绩效数据调度任务
 */
public class WfAnalysisTask implements RptCollectorTask{
	private static final Log logger = CtpLogFactory.getLog(WfAnalysisTask.class);

	/**
	 * Collaborators are injected through the setters below; none is checked for null, so each must
	 * be set before any task method runs.
	 */
	private RptCollectorLogManager rptCollectorLogManager;
	private RptWfAnalysisCollector rptWfAnalysisCollector;
	private OrgManager orgManager;
    private WfAnalysisAuthManager wfAnalysisAuthManager;
	// 用于获取存放消息文件的目录
	private PartitionManager partitionManager;

	public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }
    
    private WfanalysisManager wfanalysisManager;
	//快速发送消息前缀
	private static final String userMessageWfanalysisBefore = "-11111"+"00000";
	//系统安装时间（最早登录时间）
	private Date INSTALL_DATE = null;
	/**
	 * 调用月定时任务
	 */
	public void runMonthTask(Calendar endTime) {
		//判断是否有该插件
		if(!AppContext.hasPlugin(ApplicationCategoryEnum.wfanalysis.name())){
			return;
		}
		// isUpgrade is evaluated before doTask starts, so the first-run decision reflects only the
		// logs that existed before this run. A BusinessException from either call is logged and
		// swallowed, so the scheduler sees a normal return.
		try {
			//执行月定时任务
			doTask(RptTypeEnum.MONTH,isUpgrade(RptTypeEnum.MONTH),endTime);
		} catch (BusinessException e) {
			logger.error("month schedule task run fail. " , e);
		}
	}
	
	/**
	 * 调用年定时任务
	 */
	public void runYearTask(Calendar endTime) {
		//判断是否有该插件
		if(!AppContext.hasPlugin(ApplicationCategoryEnum.wfanalysis.name())){
			return;
		}
		try {
			//执行年定时任务
			doTask(RptTypeEnum.YEAR,isUpgrade(RptTypeEnum.YEAR),endTime);
		} catch (BusinessException e) {
			logger.error("year schedule task run fail!", e);
		}
	}
	
	//调用半年定时任务
	@Override
	public void runHalfOfYearTask(Calendar endTime) {
		//判断是否有该插件
		if(!AppContext.hasPlugin(ApplicationCategoryEnum.wfanalysis.name())){
			return;
		}
		try {
			//执行半年定时任务
			doTask(RptTypeEnum.HALF_OF_YEAR,isUpgrade(RptTypeEnum.HALF_OF_YEAR),endTime);
		} catch (BusinessException e) {
			logger.error("HALF_OF_YEAR schedule task run fail. " , e);
		}
	}

	//调用季度定时任务
	@Override
	public void runQuarterTask(Calendar endTime) {
		//判断是否有该插件
		if(!AppContext.hasPlugin(ApplicationCategoryEnum.wfanalysis.name())){
			return;
		}
		try {
			//执行季度定时任务
			doTask(RptTypeEnum.QUARTER,isUpgrade(RptTypeEnum.QUARTER),endTime);
		} catch (BusinessException e) {
			logger.error("QUARTER schedule task run fail. ",e);
		}
	}
	
	/**
	 * 是否初始化数据调度
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	private boolean isUpgrade(RptTypeEnum type) throws BusinessException{
		// The install date is only used in the monthly branch, but it is read first so that
		// INSTALL_DATE is cached either way.
		Date installDate = getSystemInstallDate();
		Calendar now = Calendar.getInstance();
		boolean isUpgrade = true;//是否第一次执行调度
		// All four category names are queried together, so a log for any one of them counts as
		// history for the whole task.
		List<String> categorys = new ArrayList<String>(1);
		categorys.add(WfAnalysisEnum.RPT_WF_ANALYSIS.name());
		categorys.add(WfAnalysisEnum.RPT_WF_MEMBER_ANALYSIS.name());
		categorys.add(WfAnalysisEnum.RPT_WF_NODE_ANALYSIS.name());
		categorys.add(WfAnalysisEnum.RPT_WF_SEND_MEMBER_ANALYSIS.name());
		// Monthly runs count as a first run only if there are no logs for last year, no logs for
		// this year's first month, and the install date is neither in this year nor in last year
		// while the current month is January.
		if(RptTypeEnum.MONTH.equals(type)){
			if(CollectionUtils.isNotEmpty(rptCollectorLogManager.find(categorys, type,now.get(Calendar.YEAR)-1,null))){//上个年度有数据
				isUpgrade = false;
			}else if(CollectionUtils.isNotEmpty(rptCollectorLogManager.find(categorys, type,now.get(Calendar.YEAR),WfanalysisEnums.RptMonthType.m01.getKey()))){
				isUpgrade = false;
			}else{
				// Calendar.MONTH is zero-based, so the nowMonth == 0 test on the next branch means
				// January.
				int installYear = DateUtil.getYear(installDate);
				int nowYear = now.get(Calendar.YEAR);
				int nowMonth = now.get(Calendar.MONTH);
				if(installYear == nowYear){
					isUpgrade = false;
				}else if((installYear+1) == nowYear && nowMonth ==0){//去年安装且当前是1月份
					isUpgrade = false;
				}
			}
		}else{
			// Other period types count as a first run only when findByType with these arguments
			// returns nothing.
			if(CollectionUtils.isNotEmpty(rptCollectorLogManager.findByType(categorys, type, 0, 1))){
				isUpgrade = false;
			}
		}
		return isUpgrade;
	}
	
	/**
	 * 插件返回的order是定时运行插件模块的顺序 数字越小越先运行
	 */
	public int getOrder() {
		return 0;
	}
		
	/**
	 * 
	 * 概述:按报表类型执行流程绩效数据调度。
	 * 月度首次调度时，从当前月份开始逐月往前补调度历史数据，只有当月数据发送消息
	 */
	private void doTask(RptTypeEnum type,boolean isUpgrade,Calendar endTime) throws BusinessException{
		logger.info("==============================流程绩效("+type.getI18nName()+")调度开始==============================");
		//当前调度时间
		Date curDate = DateUtil.currentDate();
		//安装时间
		Date installDate = getSystemInstallDate();
		switch(type){
		case MONTH:
			// On a first monthly run, the current month and earlier months of the same year are
			// collected in turn. Only the current month may trigger messages.
			if(isUpgrade){
				int curMonth = DateUtil.getMonth(curDate);
				//往前推的月数
				int index = 0;
				// The loop runs curMonth - 1 times. With curMonth 4, i takes 4, 3 and 2, and the
				// month offsets applied to curDate are 0, -1 and -2, so three periods are
				// collected.
				for(int i=curMonth;i>1;i--){
					//未到结束时间才继续调度
					Calendar calendar = Calendar.getInstance();
					// The clock is read again on every pass, so backfilling stops at the first
					// month reached after the scheduler's endTime has passed.
					if(calendar.before(endTime)){
						Date beforMonth = DateUtil.addMonth(curDate, index);
						if(curMonth==i){//当月数据需要发消息
							if(checkCanExcute(RptTypeEnum.MONTH, beforMonth, installDate)){
								doWfAnalysisByRptType(beforMonth,RptTypeEnum.MONTH,true);
							}
						}else{//历史数据调度
							if(checkCanExcute(RptTypeEnum.MONTH, beforMonth, installDate)){
								doWfAnalysisByRptType(beforMonth,RptTypeEnum.MONTH,false);
							}
						}
						// index is only decremented after a period is handled, so the next pass
						// moves one month further back.
						index--;
					}else{
						break;
					}
				}
			}else{
				//非第一次调度
				if(checkCanExcute(RptTypeEnum.MONTH, curDate, installDate)){
					doWfAnalysisByRptType(curDate,RptTypeEnum.MONTH,true);
				}
			}
			break;
		case QUARTER:
			// For non-monthly types, the message flag is passed as !isUpgrade.
			// doWfAnalysisByRptType sends messages only for MONTH, so this flag has no effect
			// here.
			if(checkCanExcute(RptTypeEnum.QUARTER, curDate, installDate)){
				doWfAnalysisByRptType(curDate,RptTypeEnum.QUARTER,!isUpgrade);
			}
			break;
		case HALF_OF_YEAR:
			if(checkCanExcute(RptTypeEnum.HALF_OF_YEAR, curDate, installDate)){
				doWfAnalysisByRptType(curDate,RptTypeEnum.HALF_OF_YEAR,!isUpgrade);
			}
			break;
		case YEAR:
			if(checkCanExcute(RptTypeEnum.YEAR, curDate, installDate)){
				doWfAnalysisByRptType(curDate,RptTypeEnum.YEAR,!isUpgrade);
			}
			break;
		}
		logger.info("==============================流程绩效("+type.getI18nName()+")调度结束==============================");
	}

	/**
	 * 检查该统计周期的数据是否需要调度（安装时间早于周期结束时间）
	 * @param type
	 * @param curDate
	 * @param installDate
	 */
	private boolean checkCanExcute(RptTypeEnum type,Date curDate,Date installDate) {
		// The period containing curDate is turned into a year and month-type key, and element [1]
		// of its date range is taken as the period end.
		Integer[] yearMonth = WfanalysisEnums.RptMonthType.getYearAndMonthByType(type,curDate);
		Date endTime = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(yearMonth[0], yearMonth[1])[1];

		// A period is collected only if the system was installed before the period ends. An
		// install date after the period end skips it entirely.
		return	installDate.before(endTime);
	}

	/**
	 * 流程绩效对外接口
	 * @param curDate
	 * @param rptTypeEnum
	 * @param needSeedmessage 是否发送消息
	 * @throws BusinessException
	 */
	public void doWfAnalysisByRptType(Date curDate,RptTypeEnum rptTypeEnum,boolean needSeedmessage) throws BusinessException{
		// Each enum constant is one analysis table, so every call examines all four categories for
		// the same period.
		WfAnalysisEnum[] enums = WfAnalysisEnum.values();
		RptCollectorLog logInfo = null;
		boolean hasCollector = false;
		//统计四张流程绩效表的数据
		for(WfAnalysisEnum wfAnalysisEnum : enums){
			// The period key depends only on rptTypeEnum and curDate, so every iteration builds a
			// log with the same year and month. The logInfo left after the loop therefore still
			// describes this period.
			Integer[] yearAndMonth = WfanalysisEnums.RptMonthType.getYearAndMonthByType(rptTypeEnum, curDate);
			logInfo = WfanalysisEnums.RptMonthType.getRptCollectorLog(rptTypeEnum, yearAndMonth[0],yearAndMonth[1]);
			logInfo.setRunTime(DateUtil.currentDate());
			String category = wfAnalysisEnum.name();
			logInfo.setCategory(wfAnalysisEnum.name());
			 // An existing log for this category and period means the data was already collected,
			 // so re-running a period is a no-op for that category. Use doQuart to force a
			 // recollection.
			 Boolean isExist = rptCollectorLogManager.checkExistLogByCategory(category, logInfo.getRptYear(), logInfo.getRptMonth());
			 if(!isExist){
				logger.info(MessageFormat.format("#WfAnalysis#{0}表{1}年{2}的数据未调度，开始数据调度工作...",category,logInfo.getRptYear().toString(),ResourceUtil.getString(WfanalysisEnums.RptMonthType.getEnum(logInfo.getRptMonth()).getI18n())));
				rptWfAnalysisCollector.doWfAnalysis(wfAnalysisEnum, logInfo);
				logger.info(MessageFormat.format("#WfAnalysis#{0}表{1}年{2}完成数据调度工作",category,logInfo.getRptYear().toString(),ResourceUtil.getString(WfanalysisEnums.RptMonthType.getEnum(logInfo.getRptMonth()).getI18n())));
				// hasCollector becomes true if at least one category was collected, and it gates
				// the message below. A rerun where every category is already logged sends nothing.
				hasCollector = true;
			 }
		}
		// Only the message step is guarded. Exceptions from the collector propagate to the caller,
		// but a messaging failure is logged and the collection stays done.
		try {
			//只有月度调度才会发消息，其余几种都不会
			if(rptTypeEnum.equals(RptTypeEnum.MONTH) && logInfo != null && hasCollector && needSeedmessage){
			        // The message id is the fixed prefix followed by the year digits and then the
			        // month digits, parsed as a Long.
			        sendMessageToManager(Long.valueOf(userMessageWfanalysisBefore+logInfo.getRptYear()+logInfo.getRptMonth()), logInfo.getRptYear(), logInfo.getRptMonth());
			}
		} catch (Exception e) {
			logger.error("流程绩效数据调度成功！但是向系统管理员推送消息失败！",e);
		}
	}
	
	//发送消息
	public void sendMessageToManager(Long logId,Integer rptYear,Integer rptMonth) throws BusinessException{

	    // Recipients are gathered from every account. The Set removes members returned for more
	    // than one account, so each person gets one message.
	    List<V3xOrgAccount> accounts = this.orgManager.getAllAccounts();

	    Set<Long> memberIds = new HashSet<Long>();
        if (CollectionUtils.isNotEmpty(accounts)) {
            for (V3xOrgAccount v3xOrgAccount : accounts) {
                memberIds.addAll(wfAnalysisAuthManager.getAllMemberIdByAccount(v3xOrgAccount.getId()));
            }
            logger.info("设置流程绩效定时发消息任务，任务条数:"+memberIds.size());

            // Each entry holds a receivers list and a MessageContent. The whole list is serialised
            // at once for the scheduled job.
            List<Map> ioList = new ArrayList<Map>();
            for (Long userId : memberIds) {
                List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
                // The link carries the report year and month as its parameters.
                MessageReceiver messageReceiver = new MessageReceiver(logId, userId, "message.link.wfanalysis.newwfanalysis", Constants.LinkOpenType.open, new Object[] { rptYear, rptMonth });
                receivers.add(messageReceiver);
                // When the member lookup returns null, the User keeps its default fields and the
                // ranking query below still runs for it.
                V3xOrgMember member = this.orgManager.getMemberById(userId);
                User user = new User();
                if (member != null) {
                    String loginName = member.getLoginName();
                    user.setName(member.getName());
                    Long orgAccountId = member.getOrgAccountId();
                    user.setAccountId(orgAccountId);
                    user.setLoginAccount(orgAccountId);
                    user.setId(member.getId());
                    user.setGroupAdmin(orgManager.isGroupAdmin(loginName, null));
                    try {
                        // Throwable is caught only around the administrator check, so a failure
                        // there leaves that flag at its default. The user is still processed.
                        user.setAdministrator(this.orgManager.isAdministrator(loginName, this.orgManager.getAccountById(orgAccountId)));
                    } catch (java.lang.Throwable e) {
                        logger.error(e.getLocalizedMessage(), e);
                    }
                    user.setSystemAdmin(this.orgManager.isSystemAdmin(loginName));
                }
                FlipInfo fi = new FlipInfo();
                fi.setPage(1);
                fi.setSize(1);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("queryDateType", "Time");
                params.put("rptYear", rptYear.toString());
                params.put("rptMonth", rptMonth.toString());
                // The search range follows the system's group-version flag: group-wide when it is
                // set, otherwise the member's own account.
                if ((Boolean) SysFlag.sys_isGroupVer.getFlag()) {
                    params.put("searchRange", "group");
                } else {
                    params.put("searchRange", "account");
                }
                params.put("orderKey", "e");
                params.put("orderBy", "desc");
                params.put("rankingType", "templateRanking");
                fi.setParams(params);
                //以该用户身份查询数据
                AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
                // The ranking query runs with this member placed in the thread context, so the
                // results are limited to what that member may see. The context entry is removed
                // right after the call.
                Map<String, Object> data = this.wfanalysisManager.findWfProcessRankingData(fi, user, true);
                //切换完用户，清理当前线程信息
                AppContext.removeThreadContext("SESSION_CONTEXT_USERINFO_KEY");

                // The tbody entry is used as a row of cells by position: index 6 is the duration
                // in minutes, 7 the month-on-month change, 8 the year-on-year change and 11 the
                // overdue-finish value.
                List<Object> total = (List<Object>) data.get(WfAnalysisConstants.wfaQueryType.tbody.name());
                // Members whose ranking has no rows get no message, and no entry is added to
                // ioList for them.
                if (CollectionUtils.isEmpty(total)) {
                    logger.info("设置流程绩效发送消息，本人管理没有模板数据，不发送消息：" + user.getName());
                    continue;
                }

                // The fifteen parameters feed the wfanalysis.message.monthlog template. Paired
                // slots hold a case flag (0 or 1, or 0 to 3 for the comparisons) and the text to
                // show.
                Object[] msgParam = new Object[15];
                msgParam[0] = rptYear.toString();
                msgParam[1] = rptMonth.toString();
                StringBuilder msgEnd = new StringBuilder();
                //耗时（分钟）
                String durationText = total.get(6) != null ? String.valueOf(total.get(6)) : null;
                Double duration = 0d;
                // A duration that is missing or not numeric counts as zero. A value below
                // 0.0000001 is also zero. A value below about 1 is raised to 1, so any tiny
                // positive duration shows as one minute.
                if (!NumberUtils.isNumber(durationText)) {
                    duration = 0d;
                } else {
                    duration = Double.valueOf(durationText);
                    if (duration < 0.0000001) {
                        duration = 0d;
                    } else if (duration - 1 < 0.0000001) {
                        duration = 1d;
                    }
                }
                // The cast drops any fraction. For example, 125.7 gives 125 minutes, which is 2
                // hours and 5 minutes.
                long totalMinutes = (long) duration.doubleValue();
                long hour = totalMinutes / 60;
                long minute = totalMinutes % 60;
                //小时
                msgParam[2] = 0;
                msgParam[3] = "";
                msgParam[4] = hour > 0 ? 1 : 0;
                msgParam[5] = hour > 0 ? hour : "";
                //分钟
                msgParam[6] = minute > 0 ? 1 : 0;
                msgParam[7] = minute > 0 ? minute : "";
                // Continuing the 125-minute example: slots 4 and 5 are 1 and 2, slots 6 and 7 are
                // 1 and 5, slot 13 is 1 and slot 14 is empty. A zero total sets slot 13 to 0 and
                // slot 14 to "-".
                msgParam[13] = totalMinutes > 0 ? 1 : 0;
                msgParam[14] = totalMinutes > 0 ? "" : "-";

                //环比
                String monthOnMonth = total.get(7) != null ? String.valueOf(total.get(7)) : null;
                // Case 0 means there is no comparison value (blank or "-"), case 1 is exactly
                // "0%", case 2 is a decrease and case 3 is an increase. In cases 2 and 3 the sign
                // is stripped, so "-12%" becomes "12%" in slot 9.
                if (Strings.isBlank(monthOnMonth) || "-".equals(monthOnMonth)) {
                    msgParam[8] = 0;
                    msgParam[9] = "";
                } else if ("0%".equals(monthOnMonth)) {
                    msgParam[8] = 1;
                    msgParam[9] = "";
                    msgEnd.append(ResourceUtil.getString("wfanalysis.message.content.monthonmonthzero"));
                } else if (monthOnMonth.startsWith("-")) {
                    msgParam[8] = 2;
                    msgParam[9] = monthOnMonth.replaceAll("-", "");
                    msgEnd.append(ResourceUtil.getString("wfanalysis.message.content.monthonmonthdown")).append(monthOnMonth.replaceAll("-", ""));
                } else {
                    msgParam[8] = 3;
                    msgParam[9] = monthOnMonth.replaceAll("\\+", "");
                    msgEnd.append(ResourceUtil.getString("wfanalysis.message.content.monthonmonthup")).append(monthOnMonth.replaceAll("\\+", ""));
                }
                //同比
                String yearOnYear = total.get(8) != null ? String.valueOf(total.get(8)) : null;
                // The year-on-year value uses the same four cases as month-on-month, written to
                // slots 10 and 11.
                if (Strings.isBlank(yearOnYear) || "-".equals(yearOnYear)) {
                    msgParam[10] = 0;
                    msgParam[11] = "";
                } else if ("0%".equals(yearOnYear)) {
                    msgParam[10] = 1;
                    msgParam[11] = "";
                    msgEnd.append(ResourceUtil.getString("wfanalysis.message.content.yearonyearzero"));
                } else if (yearOnYear.startsWith("-")) {
                    msgParam[10] = 2;
                    msgParam[11] = yearOnYear.replaceAll("-", "");
                    msgEnd.append(ResourceUtil.getString("wfanalysis.message.content.yearonyeardown")).append(yearOnYear.replaceAll("-", ""));
                } else {
                    msgParam[10] = 3;
                    msgParam[11] = yearOnYear.replaceAll("\\+", "");
                    msgEnd.append(ResourceUtil.getString("wfanalysis.message.content.yearonyearup")).append(yearOnYear.replaceAll("\\+", ""));
                }

                //逾期完成
                String overdueFinish = total.get(11) != null ? String.valueOf(total.get(11)) : "";
                // A null overdue-finish value becomes an empty string instead of "null".
                msgParam[12] = overdueFinish;
                msgEnd.append(ResourceUtil.getString("wfanalysis.message.content.overduefinish")).append(overdueFinish);

                // The array is copied element by element, so the template receives all fifteen
                // slots in order.
                MessageContent messageContent = new MessageContent("wfanalysis.message.monthlog", new Object[] { msgParam[0], msgParam[1], msgParam[2], msgParam[3], msgParam[4], msgParam[5], msgParam[6], msgParam[7], msgParam[8], msgParam[9], msgParam[10], msgParam[11], msgParam[12], msgParam[13], msgParam[14] });
                Map<String, Object> ioData = new HashMap<String, Object>();
                ioData.put("receivers", receivers);
                ioData.put("messageContent", messageContent);
                ioList.add(ioData);
            }

            // This runs whenever at least one account exists, even if ioList is empty. The file is
            // written and the job is still scheduled.
            ObjectOutputStream out = null;
            try {
                //开始执行定时发送消息时间
                Calendar calendar = Calendar.getInstance();
                // Only the hour and minute are set, so the send time is 08:30 on the current day,
                // with the seconds and milliseconds of now.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 30);
                //写文件
                String path = this.partitionManager.getFolder(calendar.getTime(), true);
                // The current millisecond timestamp makes the job name unique per run. The same
                // name is used for both the file and the Quartz job, so the executor can find the
                // file through the fileName parameter.
                String jobName = "wfAnalysisMessageJob" + new Date().getTime();
                File parentPath = new File(path);
                if (!parentPath.exists()) {
                    parentPath.mkdirs();
                }
                // The list is written with Java serialisation, so every stored object must be
                // serialisable or writeObject fails into the catch below.
                out = new ObjectOutputStream(new FileOutputStream(new File(path, jobName)));
                out.writeObject(ioList);

                //设置定时任务
                Map<String, String> parameters = new HashMap<String, String>();
                String startDate = Datetimes.formatNoTimeZone(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                parameters.put("startDate", startDate);
                parameters.put("fileName", jobName);
                logger.info("设置流程绩效定时发消息任务完成，将于"+startDate+"执行发送消息");
                // The job name group, the trigger time and the executor name must match what the
                // message executor expects, because it reads startDate and fileName from these
                // parameters.
                QuartzHolder.newQuartzJob("wfAnalysisMessageJob", jobName, calendar.getTime(), "wfAnalysisMessageExcutor", parameters);

            } catch (Exception e) {
                logger.error("发送消息失败",e);
            } finally {
                // The stream is closed even when writing or scheduling fails. Errors are only
                // logged, so callers are never told that messages were not scheduled.
                IOUtils.closeQuietly(out);
            }
        }
	}

    /**
	* 流程绩效模型类型
	*/
    public static enum WfAnalysisEnum{
		/**
		 * The constant names double as collector log categories and as the category strings
		 * accepted by deleleTaskData and doQuart.
		 */
		RPT_WF_ANALYSIS("rptWfAnalysisManager"),
		RPT_WF_NODE_ANALYSIS("rptWfAnalysisNodeManager"),
		RPT_WF_MEMBER_ANALYSIS("rptWfAnalysisMemberManager"),
		RPT_WF_SEND_MEMBER_ANALYSIS("rptWfAnalysisSendMemberManager");

		//流程绩效实现类实例名称
		private String bean;
		
		private WfAnalysisEnum(String bean){
			this.bean = bean;
		}

		public String getBean() {
			return bean;
		}
		
		public void setBean(String bean) {
			this.bean = bean;
		}
		
		/**
		 * Matching ignores case. An unknown name returns null.
		 */
		public static WfAnalysisEnum getWfAnalysisEnumByName(String name){
			WfAnalysisEnum[] enums = WfAnalysisEnum.values();
			for(WfAnalysisEnum wf : enums){
				if(wf.name().equalsIgnoreCase(name)){
					return wf;
				}
			}
			return null;
		}
	}

	public void setWfAnalysisAuthManager(WfAnalysisAuthManager wfAnalysisAuthManager) {
		this.wfAnalysisAuthManager = wfAnalysisAuthManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * spring 注入
	 */
	public void setRptCollectorLogManager(RptCollectorLogManager rptCollectorLogManager) {
		this.rptCollectorLogManager = rptCollectorLogManager;
	}

	public void setRptWfAnalysisCollector(RptWfAnalysisCollector rptWfAnalysisCollector) {
		this.rptWfAnalysisCollector = rptWfAnalysisCollector;
	}
	
	public void setWfanalysisManager(WfanalysisManager wfanalysisManager) {
		this.wfanalysisManager = wfanalysisManager;
	}

	@Override
	public void runDayTask(Calendar endTime) {
	}
	/**
     * 删除数据
     * @param category
     * @param year
     * @param month
     * @param day
     * @throws BusinessException 
     */
	@Override
	public void deleleTaskData(String category, int year, int month, int day)throws BusinessException {
	    // The category selects one table, and rows for the whole year and month are removed. The
	    // day is used only when deleting the matching collector log.
	    JDBCAgent jdbcAgent = new JDBCAgent();
		try {
			// The year and month are formatted with %d, so only integer values reach the SQL text.
			if(category.equalsIgnoreCase(WfAnalysisEnum.RPT_WF_ANALYSIS.name())) {//全局表
				jdbcAgent.execute(String.format(" DELETE FROM %s where rpt_year=%d and rpt_month=%d", "rpt_wf_analysis",year,month));
			}else if(category.equalsIgnoreCase(WfAnalysisEnum.RPT_WF_MEMBER_ANALYSIS.name())){//处理人
				jdbcAgent.execute(String.format(" DELETE FROM %s where rpt_year=%d and rpt_month=%d", "rpt_wf_analysis_member",year,month));
			}else if(category.equalsIgnoreCase(WfAnalysisEnum.RPT_WF_SEND_MEMBER_ANALYSIS.name())){//发起人
				jdbcAgent.execute(String.format(" DELETE FROM %s where rpt_year=%d and rpt_month=%d", "rpt_wf_analysis_member_case",year,month));
			}else {//节点
				// Any category that matches none of the three names above falls through to the
				// node table.
				jdbcAgent.execute(String.format(" DELETE FROM %s where rpt_year=%d and rpt_month=%d", "rpt_wf_analysis_node",year,month));
			}
			// The collector log is deleted after the data rows. Without it, doWfAnalysisByRptType
			// would still treat the period as already collected.
			rptCollectorLogManager.deleteLog(year, month, day, Lists.newArrayList(category));
		}catch (Exception e) {
			logger.error("", e);
			// Any failure, including one from the log deletion, is logged and rethrown as a
			// BusinessException. The JDBC agent is closed in every case.
			throw new BusinessException(e);
		}finally {
			jdbcAgent.close();
		}
	} 

	@Override
	public List<String> getLogCategorys() {
		List<String> categorys = new ArrayList<String>();
		categorys.add("RPT_WF_ANALYSIS");
		categorys.add("RPT_WF_MEMBER_ANALYSIS");
		categorys.add("RPT_WF_NODE_ANALYSIS");
		categorys.add("RPT_WF_SEND_MEMBER_ANALYSIS");
		return categorys;
	} 
	
	@Override
	public String getTaskName() {
		return "流程绩效调度";
	}
	

	/**
	 * 
	* @Description:获取系统安装时间（最早登录时间）
	* @throws BusinessException 
	 */
	public Date getSystemInstallDate() throws BusinessException{
		// The value is computed once per instance and then reused, so later logons or records do
		// not change it while this object lives.
		if(null==INSTALL_DATE){
			StringBuilder hql = new StringBuilder();
			hql.append("select min(logonTime) from ");
			hql.append(LogonLog.class.getName());
			hql.append(" where logonTime is not null ");
			List<Date> firstDateList = DBAgent.find(hql.toString(), new HashMap<String, Object>());
			// Only a non-empty result with a non-null minimum is used. Otherwise the current time
			// is cached, which makes the system count as installed now.
			if(Strings.isNotEmpty(firstDateList) && firstDateList.get(0) != null){
				if(firstDateList.size()>0){
					INSTALL_DATE = firstDateList.get(0);
				}
			}else{
				INSTALL_DATE = new Date();
			}
		}
		return INSTALL_DATE;
	}
	
	//重新调度指定分类、年月的流程绩效数据
	public void doQuart(String category,int year,int month,int day,String rptType)throws BusinessException{
		RptCollectorLog logInfo = null;
		logInfo = WfanalysisEnums.RptMonthType.getRptCollectorLog(RptTypeEnum.getRptTypeEnumByName(rptType), year, month);
		// The log is built for the period from the given type, year and month, with the run time
		// set to now.
		logInfo.setRunTime(DateUtil.currentDate());
		logInfo.setCategory(category);
		//先将原始数据删除后更新
		deleleTaskData(category,year,month,day);
		// The old rows and log are deleted first so that the collector rebuilds this category's
		// period from scratch instead of stacking a second set of rows.
		rptWfAnalysisCollector.doWfAnalysis(WfAnalysisEnum.getWfAnalysisEnumByName(category), logInfo);
	}
}
