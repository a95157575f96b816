/*
 * Implements the monitor log manager: paging and decorating stored logs, saving and deleting them,
 * reading and writing "cip_monitor" settings, resending interface messages and rendering log text
 * from a properties file. Persistence goes through LogMonitorDao, settings through ConfigManager
 * and resends through CipInterfaceManager, all injected by setters. saveLogMessage either updates
 * an existing log row or creates one via CIPActionLogFactory, whose level check and text rendering
 * call back into getLogmonitorSet and getCipLogString here.
 */
package com.rentedex.apps.cip.base.manager.impl;

import com.rentedex.apps.cip.base.dao.LogMonitorDao;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.LogMonitorManager;
import com.rentedex.apps.cip.base.po.LogMonitor;
import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.PropertiesUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 
 * @description 监控日志管理接口实现类
 *
 */
public class LogMonitorManagerImpl implements LogMonitorManager {
	private static Log log = CtpLogFactory.getLog(LogMonitorManagerImpl.class);
	private LogMonitorDao logMonitorDao;
	private SystemConfig systemConfig;
	private ConfigManager configManager;
	private CipInterfaceManager cipInterfaceManager;

	/**
	 * Cache of the log template properties, filled by getCipLogString while it is empty.
	 */
	private Map<Object, Object> cipLogProps = new ConcurrentHashMap<>();
	private static final String LOG_CONFIG_KEY_PRE = "cip.";
	
	
	public CipInterfaceManager getCipInterfaceManager() {
		return cipInterfaceManager;
	}

	public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
		this.cipInterfaceManager = cipInterfaceManager;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public void setLogMonitorDao(LogMonitorDao logMonitorDao) {
		this.logMonitorDao = logMonitorDao;
	}

	@Override
	public FlipInfo listLogs(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// Rows are decorated in place; the FlipInfo passed in is returned as is.
		List<LogMonitor> datas = logMonitorDao.findAll(param, fi);
		for (LogMonitor logMonitor : datas) {
			LogApplicationEnum appEnum = LogApplicationEnum.getLogEnum(logMonitor.getLogApplication());
			String link = appEnum.getLinkURL();
			//查询是否需要写入相关联接
			if (StringUtils.isNotBlank(link) && StringUtils.isNotBlank(logMonitor.getParam0())) {
				//解析扩展信息中的link标识
				Map<String, Object> dataMap = (Map<String, Object>) JSONUtil.parseJSONString(logMonitor.getParam0(), Map.class);
				// A missing link yields the text "null", mapped to null so Boolean.valueOf gives
				// false; {"link":true} gives "true" and sets the related link.
				String tempLink = String.valueOf(dataMap.get("link"));
				Boolean sourceLink =Boolean.valueOf("null".equals(tempLink)?null:tempLink);
				//标识为true时写入相关联接
				if(sourceLink) {
					logMonitor.setRelatedLink(link);
				}
			}
			if (StringUtils.isNotBlank(appEnum.getLogURL())) {
				// The app's log URL is suffixed with the row's creation date as formatted by
				// DateUtil.
				logMonitor.setRelatedLog(appEnum.getLogURL() + DateUtil.format(logMonitor.getCreateDate()));
			}
		}
		return fi;
	}

	@Override
	public LogMonitor getLogDetail(long id) throws BusinessException {
		return logMonitorDao.getLogDetail(id);
	}


	@Override
	public void saveLogDetail(LogMonitor bo) throws BusinessException {
		logMonitorDao.saveLogDetail(bo);
	}

	@Override
	public void deleteLogDetail(List<Map<String, Object>> list) throws BusinessException {
		if (list == null) {
			return;
		}
		if (list.size() == 0) {
			return;
		}
		for (Map<String, Object> m : list) {
			// NumberUtils.toLong returns 0 for a missing or non-numeric id, so such an entry asks
			// the DAO to delete id 0.
			Long id = NumberUtils.toLong(String.valueOf(m.get("id")));
			logMonitorDao.deleteLogDetail(id);
		}
	}

	@Override
	public String saveLogSet(Map<String, Object> map) throws BusinessException {
		// Each of the three keys must be present in the map; a missing one throws
		// NullPointerException from toString, and the items after it are not written.
		updateLogmonitorSet("cip_monitor", "log_period",
				map.get("log_period").toString());
		updateLogmonitorSet("cip_monitor", "meaasge_period",
				map.get("message_period").toString());
		updateLogmonitorSet("cip_monitor", "message_level",
				map.get("message_level").toString());
		// 返回结果值
		return "success";

	}

	@Override
	public int delAllLogMonitor(Date date) throws BusinessException {
		return logMonitorDao.delAllLogMonitor(date);
	}

	@Override
	public String getLogmonitorSet(String configCategory, String configItem) {
		// An absent item yields an empty string, which CIPActionLogFactory treats as a blank
		// level.
		ConfigItem logmonitorItem = configManager.getConfigItem(configCategory, configItem);
		if (null != logmonitorItem) {
			return logmonitorItem.getConfigValue();
		} else {
			return "";
		}
	}

	/**
	 * Updates the item if it exists, else creates it; creation goes through getNewConfigItem,
	 * which sets the "cip_monitor" category whatever configCategory is passed.
	 */
	private void updateLogmonitorSet(String configCategory, String configItem, String configValue) {
		ConfigItem logmonitorItem = configManager.getConfigItem(configCategory, configItem);
		if (null == logmonitorItem) {
			logmonitorItem = getNewConfigItem(configItem, configValue);
			configManager.addConfigItem(logmonitorItem);
		} else {
			logmonitorItem.setConfigValue(configValue);
			configManager.updateConfigItem(logmonitorItem);
		}
	}

	private ConfigItem getNewConfigItem(String item, String value) {
		ConfigItem logmonitorItem = new ConfigItem();
		logmonitorItem.setIdIfNew();
		logmonitorItem.setConfigCategory("cip_monitor");
		logmonitorItem.setConfigItem(item);
		logmonitorItem.setConfigValue(value);
		Date date = new Date();
		Timestamp stamp = new Timestamp(date.getTime());
		// A new item gets the same timestamp for creation and modification.
		logmonitorItem.setCreateDate(stamp);
		logmonitorItem.setModifyDate(stamp);
		return logmonitorItem;
	}

	@Override
	public int delAllMessage(Date date) throws BusinessException {
		return logMonitorDao.delAllMessage(date);
	}

	@Override
	@AjaxAccess
	public CipInterfaceReturn reSend(Map<String, Object> map){
		// paramValue arrives as a JSON string and is parsed into a map before the resend.
		Map<String, Object> paramValue = (Map<String, Object>) JSONUtil.parseJSONString((String.valueOf(map.get("paramValue"))),Map.class);
		try {
			// A non-numeric interfaceId throws NumberFormatException, which is not caught here;
			// only a BusinessException turns into a null result.
			Long interfaceId = Long.valueOf(String.valueOf(map.get("interfaceId")));
			CipInterfaceAdapter adapter =  cipInterfaceManager.callInterfaceForResend(interfaceId, null, paramValue);
			return adapter.send();
		} catch (BusinessException e) {
			log.info("报文重发出现异常：",e);
			return null;
		}
		
	}

	/**
	 * mesageInfo是接口的解析字段
	 */
	@SuppressWarnings("unused")
	@Override
	public String saveLogMessage(Long logId, boolean isMessage, LogApplicationEnum app, Map<String, Object> baseInfo,
			Map<String, Object> mesageInfo, CipInterfaceSemantic semantic, Map<String, Object> paramValue,String messageData)
					throws BusinessException {
		Map<String,Object> message = new LinkedHashMap<String, Object>();

		// With a logId the existing row is loaded and enriched; without one a new row is created
		// from baseInfo. The maps and messageData are dereferenced without null checks on the
		// paths that use them.
		if(null!=logId) {
			//根据日志id获取日志基本信息
			LogMonitor log = logMonitorDao.getLogDetail(logId);		
			log.setIsMessage(String.valueOf(isMessage));
			 if(isMessage) {
				//将解析字段转换为json格式的字符串
				if(!mesageInfo.isEmpty()) {
					log.setMessageInfo(JSONUtil.toJSONString(mesageInfo));
				}
				if(!paramValue.isEmpty()) {
					message.put("paramValue", JSONUtil.toJSONString(paramValue));
				}
				// messageData is stored raw, while paramValue is nested as its own JSON string
				// inside the message JSON.
				if(!messageData.isEmpty()) {
					message.put("messageData",messageData);
				}
				//Message为接口节点的一些基础配置信息
				if(!message.isEmpty()) {
					log.setMessage(JSONUtil.toJSONString(message));
				}
			}
			//将log的信息保存到数据库中
			logMonitorDao.saveLogDetail(log);

		}else {
			Map<String,Object> param = new LinkedHashMap<String, Object>();
			if(!baseInfo.isEmpty()) {
				// An empty or absent memberId becomes null; otherwise its text must parse as a
				// Long.
				Long memberId = ("".equals(baseInfo.get("memberId")) || null == baseInfo.get("memberId"))?null:Long.valueOf(baseInfo.get("memberId").toString());
				param.put("isMessage", isMessage);
				param.put("link", baseInfo.get("link"));
				if(!mesageInfo.isEmpty()) {
					param.put("messageInfo", JSONUtil.toJSONString(mesageInfo));
				}
				if(!paramValue.isEmpty()) {
					message.put("paramValue", JSONUtil.toJSONString(paramValue));
				}
				if(!messageData.isEmpty()) {
					message.put("messageData",messageData);
				}
				// message is stored even when both parts are empty, as "{}"; createLog copies it
				// and messageInfo because the boolean isMessage becomes "true" through toString.
				param.put("message", JSONUtil.toJSONString(message));
				// action, logDetail and thirdPartMember must be present in baseInfo, since each is
				// converted with toString.
				CIPActionLogFactory.createLog(app, baseInfo.get("action").toString(),baseInfo.get("logDetail").toString(), 
						memberId, baseInfo.get("thirdPartMember").toString(), param);
			}
		}
		return "success";
	}
   
	@Override
	public String getCipLogString(LogApplicationEnum logAppEnum, LogRecodeTypeEnum typeEnum,String logCode,String... params) {
		// 将业务日志转换成字符串
		// 只读取一次，用后不释放
		if(MapUtils.isEmpty(cipLogProps)) {
			// If the properties file yields no entries the map stays empty, and the file is read
			// again on the next call.
			Properties pro = PropertiesUtil.getFromAbsolutepath(CIPConstants.CIP_LOG_FILE_PATH);
			cipLogProps.putAll(pro);
		}
		// The lookup key has the form "cip.<record type>.<app value>.<log code>".
		StringBuilder sb = new StringBuilder(LOG_CONFIG_KEY_PRE);
		sb.append(typeEnum.getRecodeType()+".");
		sb.append(logAppEnum.getValue()+".");
		sb.append(logCode);
		
		Object logO = cipLogProps.get(sb.toString());
		// A key with no template is warned about and rendered as an empty string instead of
		// failing.
		if(null == logO) {
			log.warn("CIP监控日遗漏警告："+sb.toString());
			return "";
		}
		// params fill the template's {0}, {1}, … placeholders in order.
		MessageFormat formatMes = new MessageFormat((String)logO);
		return formatMes.format(params);
	}

}
