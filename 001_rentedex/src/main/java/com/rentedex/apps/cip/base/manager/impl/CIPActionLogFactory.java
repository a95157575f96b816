/*
 * Writes monitor log rows for the integration platform, filtered by a configured message level.
 * The LogMessage overload reads the level from the "cip_monitor"/"message_level" config item. It
 * turns both messages into text through the manager's property templates and hands them to the
 * string overload, which builds and saves a LogMonitor entity. All three methods fetch the
 * LogMonitorManager bean into one static field on first use.
 */
package com.rentedex.apps.cip.base.manager.impl;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogMessageLevelEnum;
import com.rentedex.apps.cip.base.manager.LogMonitorManager;
import com.rentedex.apps.cip.base.po.LogMonitor;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public final class CIPActionLogFactory {

	
	private static Log LOGGER = CtpLogFactory.getLog(CIPActionLogFactory.class);

	private static LogMonitorManager logMonitorManager = null;

	/**
	 * Keys of the form "<app value>.<log code>" that are recorded even when the configured level
	 * is blank or Error.
	 */
	private static List<String> logErrorLevel = new UniqueList<String>() {
		private static final long serialVersionUID = 3703856815229774106L;

		{
			add("1.10001");
			add("1.10002");
			add("1.10003");
			add("1.10005");
			add("1.10006");
			add("1.10008");
			add("1.10009");
			add("1.10011");
			add("1.10012");
			add("1.10014");
			add("1.10017");
			add("1.10018");
			add("2.10002");
			add("2.10003");
			add("5.10001");
			add("5.10002");
			add("6.10003");
			add("7.10002");
			add("8.10003");
		}
	};

	private CIPActionLogFactory() {

	}

	/**
	 * 
	 * @description 记录监控日志
	 * @param logAppEnum  日志类型
	 * @param actionMessage 报文类型信息
	 * @param detailMessage 日志类型信息
	 * @param memberId 操作人ID
	 * @param thirdPartMember 第三方操作人
	 * @param param 扩展信息
	 * @throws BusinessException 异常
	 */
	public static void createLog(LogApplicationEnum logAppEnum, LogMessage actionMessage, LogMessage detailMessage,
			Long memberId, String thirdPartMember, Map<String, Object> param) throws BusinessException {
		// The bean is looked up from the application context only while the static field is still
		// null, then reused by every method here.
		if (null == logMonitorManager) {
			logMonitorManager = (LogMonitorManager) AppContext.getBean("logMonitorManager");
		}
		String logLevel = logMonitorManager.getLogmonitorSet("cip_monitor", "message_level");
		// A log goes through when the level is set and resolves to anything but Error, or when its
		// key is listed. For example, app value 1 with detail code 10001 gives "1.10001", which is
		// kept even at the Error level, so a blank level records only listed keys.
		if ((!Strings.isBlank(logLevel) && LogMessageLevelEnum.getEnum(logLevel) != LogMessageLevelEnum.Error)
				|| logErrorLevel.contains(logAppEnum.getValue() + "." + detailMessage.getLogCode())) {
			createLog(logAppEnum, getLogMesssage(logAppEnum, actionMessage), getLogMesssage(logAppEnum, detailMessage),
					memberId, thirdPartMember, param);
		}
	}

	/**
	 * 
	 * @description 记录监控日志
	 * @param app 日志类型
	 * @param action 报文类型
	 * @param logDetail 详细日志类型
	 * @param memberId 操作人ID
	 * @param thirdPartMember 第三方用户
	 * @param  param 拓展信息
	 * @throws BusinessException 异常
	 */
	public static void createLog(LogApplicationEnum app, String action, String logDetail, Long memberId,
			String thirdPartMember, Map<String, Object> param) throws BusinessException {
		if (null == logMonitorManager) {
			logMonitorManager = (LogMonitorManager) AppContext.getBean("logMonitorManager");
		}
		// Any Throwable while building or saving the entity is logged and swallowed, so a failure
		// to record is not passed on to the caller.
		try {
			LogMonitor log = new LogMonitor();
			log.setIdIfNew();
			log.setLogApplication(app.getKey());
			log.setLogAction(action);
			log.setLogDetail(logDetail);
			log.setMemberId(memberId);
			log.setThirdParty(thirdPartMember);
			log.setCreateDate(new Date());
			// param0 keeps only the link and isMessage entries as JSON, which listLogs later reads
			// to decide whether to attach the related link.
			if (MapUtils.isNotEmpty(param)) {
				// 提供其它对于报文相关信息的查询，增加 isMessage 参数，标识是否有对应的报文信息
				Map<String, Object> param0 = new LinkedHashMap<String, Object>();
				// 联系关键字，这个关键字是业务关键字。
				param0.put("link", param.get("link"));
				param0.put("isMessage", param.get("isMessage"));
				log.setParam0(JSONUtil.toJSONString(param0));
				// 是否有对应的报文
				if (null != param.get("isMessage")) {
					// 如果有，则获取对应的报文信息
					String isMessage = param.get("isMessage").toString();
					// The message and messageInfo entries are copied only when isMessage's text is
					// exactly "true"; any other value leaves both fields unset.
					log.setIsMessage(isMessage);
					// 如果存在标识信息，则存储信息到MESSAGE字段
					if (Strings.isNotBlank(isMessage) && "true".equals(isMessage)) {
						// 接口基础信息
						log.setMessage((String) param.get("message"));
						// 报文解析信息
						log.setMessageInfo((String) param.get("messageInfo"));
					}
				}
			}
			// 记录数据到监控日志表中
			logMonitorManager.saveLogDetail(log);
		} catch (Throwable e) {
			LOGGER.error("监控日志：" + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * 
	 * @description 将具体的日志对象封装成String形式
	 * @param logAppEnum 枚举类型
	 * @param actionLog 具体日志信息
	 * @return 封装后的信息
	 */

	private static String getLogMesssage(LogApplicationEnum logAppEnum, LogMessage actionLog) {
		if (null == logMonitorManager) {
			logMonitorManager = (LogMonitorManager) AppContext.getBean("logMonitorManager");
		}
		// The LogMessage's own message is passed as the single format argument for the template
		// chosen by record type, app and code.
		return logMonitorManager.getCipLogString(logAppEnum, actionLog.getTypeEnum(), actionLog.getLogCode(),
				actionLog.getMessage());
	}
}
