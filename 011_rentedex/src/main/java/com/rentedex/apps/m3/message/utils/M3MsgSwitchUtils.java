/*
 * Converts message-switch data between persistence rows, view objects and JSON, and seeds an
 * account's rows from the default and extend JSON files under the config home's plugin/m3 folder.
 * Seeding reads the file through parseConfigFile, which takes appId, appName, status and plugin
 * from each array entry. It then builds rows in convertColumnVo2Po, which gives each row a random
 * id and a creation time kept distinct by a counter shared under the class lock. Per-user settings
 * are stored as JSON whose only persisted key is "main". convertSwitchVo2UserSwitchVo lays a
 * user's status over the account row and decides visibility from the account status and enabled
 * plugins.
 */
package com.rentedex.apps.m3.message.utils;

import com.rentedex.apps.cip.util.FileUtils;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.message.po.M3MsgSwitchPo;
import com.rentedex.apps.m3.message.vo.M3MsgSwitchColumnItemVo;
import com.rentedex.apps.m3.message.vo.M3MsgSwitchVo;
import com.rentedex.apps.m3.message.vo.M3MsgUserSwitchAppVo;
import com.rentedex.apps.m3.message.vo.M3MsgUserSwitchSettingsVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * M3 消息设置的工具类
 *
 */
public class M3MsgSwitchUtils {
	private static final Log								log									= CtpLogFactory.getLog(M3MsgSwitchUtils.class);
	private static final String							DEFAULT_M3_MSG_SWITCH_CONFIG_PATH	= AppContext.getCfgHome().getAbsolutePath() + File.separator + "plugin" + File.separator + "m3" + File.separator + "m3MsgSwitch-default.json";
	private static final String							EXTEND_M3_MSG_SWITCH_CONFIG_PATH	= AppContext.getCfgHome().getAbsolutePath() + File.separator + "plugin" + File.separator + "m3" + File.separator + "m3MsgSwitch-extend.json";
	private static Map<String, Object>					READ_EXTEND_CONFIG_FILE_CACHE		= new HashMap<String, Object>();

	private static Map<String, Object>					ACCOUNT_CHILD_CLASSIFY_STATUS_CACHE	= new HashMap<String, Object>();

	/**
	 * Offset added to each seeded row's createDate and bumped after every row; it is read and
	 * written only inside the class lock and never resets, so rows built in the same millisecond
	 * still get distinct, increasing values.
	 */
	private static long										COLUMN_CREATE_DATE_INCREASE_TEMP	= 0;

	/**
	 * Keeps input order, one vo per po.
	 */
	public static LinkedList<M3MsgSwitchVo> batchConvertPo2Vo(List<M3MsgSwitchPo> poList){
		LinkedList<M3MsgSwitchVo> result = new LinkedList<M3MsgSwitchVo>();
		for (M3MsgSwitchPo po : poList) {
			M3MsgSwitchVo vo = convertPo2Vo(po);
			result.add(vo);
		}
		return result;
	}

	public static M3MsgSwitchVo convertPo2Vo(M3MsgSwitchPo po){
		M3MsgSwitchVo vo = new M3MsgSwitchVo();
		vo.setId(po.getId());
		vo.setAppId(po.getAppId());
		// The stored appName is used as a resource key, so the vo carries the localized label
		// rather than the key.
		vo.setAppName(ResourceUtil.getString(po.getAppName()));
		vo.setStatus(po.getStatus());
		vo.setPlugin(po.getPlugin());
		return vo;
	}

	/**
	 * Keyed by appId; if two vos share an appId, the later one in the list wins.
	 */
	public static Map<String, M3MsgSwitchVo> convertPo2Vo4AllSettings(List<M3MsgSwitchVo> voList){
		Map<String, M3MsgSwitchVo> result = new HashMap<String, M3MsgSwitchVo>();
		for (M3MsgSwitchVo vo : voList) {
			String appId = vo.getAppId();
			int value = vo.getStatus();
			result.put(appId, vo);
		}
		return result;
	}

	/**
	 * Each key is a switch row id as a decimal string, and Long.parseLong throws
	 * NumberFormatException otherwise; each value must be a Map of changed fields.
	 */
	public static List<M3MsgSwitchVo> convertMap2Vo(Map<String, Object> params){
		List<M3MsgSwitchVo> result = new ArrayList<M3MsgSwitchVo>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			M3MsgSwitchVo vo = new M3MsgSwitchVo();
			long id = Long.parseLong(entry.getKey());
			vo.setId(id);
			Map<String, Object> updateParams = (Map<String, Object>) entry.getValue();
			// Only entries that carry a status get a status and an update timestamp in epoch
			// milliseconds; the rest come back with just the id set.
			if (updateParams.containsKey("status")) {
				int status = ParamUtil.getInt(updateParams, "status", 1);
				vo.setStatus(status);
				vo.setUpdateTimeStamp(String.valueOf(new Date().getTime()));
			}
			result.add(vo);
		}
		return result;
	}

	/**
	 * 解析用户消息设置的 content 字段
	 * @param pnsSettingContent
	 * @return
	 */
	public static M3MsgUserSwitchSettingsVo convertM3PNSMsgSettingContent2SwitchUserSettingsVo(String pnsSettingContent){
		// Only the "main" object is read; if the text is not valid JSON or has no "main" object,
		// the JSONException is logged and the returned vo has no main set.
		M3MsgUserSwitchSettingsVo result = new M3MsgUserSwitchSettingsVo();
		try {
			JSONObject contentObj = new JSONObject(pnsSettingContent);
			JSONObject mainSwitchJsonObj = contentObj.getJSONObject("main");
			Map<String, Object> mainSwitch = convertM3PNSMsgSettingContent2SwitchUserMainSwitch(mainSwitchJsonObj);
			result.setMain(mainSwitch);
		} catch (JSONException e) {
			log.error("", e);
		}
		return result;
	}

	/**
	 * 解析用户消息设置 content 字段中的应用列表
	 * @param appListJsonArray
	 * @return
	 * @throws JSONException
	 */
	public static LinkedList<M3MsgUserSwitchAppVo> convertM3PNSMsgSettingContent2SwitchUserAppVo(
			JSONArray appListJsonArray) throws JSONException {
		LinkedList<M3MsgUserSwitchAppVo> result = new LinkedList<M3MsgUserSwitchAppVo>();
		// The placeholder for app "1" is put at the head so that app is listed first. Only the
		// first "1" entry fills it, later ones are skipped, and if none appear it is removed.
		// Example: entries with appIds 4, 1, 1 give [1, 4], with the status taken from the first
		// "1" entry.
		M3MsgUserSwitchAppVo collUserSwitchVo = new M3MsgUserSwitchAppVo();//用来统计协同类型的几个应用
		boolean doColl = false;
		LinkedList<Map<String, Object>> collChildClassifyList = null;

		result.add(collUserSwitchVo);
		if(appListJsonArray != null && appListJsonArray.length() > 0){
			for (int i = 0; i < appListJsonArray.length(); i++) {
				JSONObject tempItemValue = appListJsonArray.optJSONObject(i);
				M3MsgUserSwitchAppVo userVo = new M3MsgUserSwitchAppVo();
				// getString and getInt throw JSONException when appId or status is missing, which
				// stops the whole parse and reaches the caller.
				String appId = tempItemValue.getString("appId");
				int status = tempItemValue.getInt("status");
				String bodyType = null;
				if(tempItemValue.has("bodyType")){
					bodyType = tempItemValue.getString("bodyType");
				}

				if("1".equals(appId)){
					if(!doColl){
						collUserSwitchVo.setAppId(appId);
						collUserSwitchVo.setAppName(ResourceUtil.getString("m3.app.1.label"));
						collUserSwitchVo.setStatus(status);
						// The grouped entry starts with an empty child list, and nothing in this
						// method adds to it.
						collChildClassifyList = new LinkedList<Map<String,Object>>();
						collUserSwitchVo.setChildClassify(collChildClassifyList);
						doColl = true;
					}
				}else if("4".equals(appId)){
					userVo.setAppId(appId);
					userVo.setAppName(ResourceUtil.getString("m3.app.4.label"));
					userVo.setStatus(status);
					result.add(userVo);
				}else{
					userVo.setAppId(appId);
					userVo.setStatus(status);
					// The label comes from the key pattern m3.app.<appId>.label, the same key the
					// "4" branch builds.
					userVo.setAppName(ResourceUtil.getString("m3.app." + appId + ".label"));
					result.add(userVo);
				}
			}
		}
		if(!doColl){
			result.remove(collUserSwitchVo);
		}
		return result;
	}

	/**
	 * 解析用户消息设置 content 字段中的总开关
	 * @param mainSwitchJsonObj
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> convertM3PNSMsgSettingContent2SwitchUserMainSwitch(
			JSONObject mainSwitchJsonObj) throws JSONException {
		// Shallow copy of the top-level keys; nested objects or arrays stay as org.json values
		// rather than becoming Maps.
		Map<String, Object> result = new HashMap<String, Object>();
		Iterator<String> iterator = mainSwitchJsonObj.keys();
		while(iterator.hasNext()){
			String key = iterator.next();
			result.put(key, mainSwitchJsonObj.get(key));
		}
		return result;
	}

	/**
	 * Counterpart to the "main" parse above. Every key but "main" is dropped before serialising,
	 * and the "main" value is cast to a Map, so any other type fails with ClassCastException.
	 */
	public static String convertSwitchUserVo2M3PNSMsgSettingContent(Map<String,Object> userSwitchSettingParams) throws BusinessException{
		Map<String,Object> persistedSettings = new HashMap<String,Object>();
		if(userSwitchSettingParams.containsKey("main")){
			Map<String, Object> main = (Map<String, Object>) userSwitchSettingParams.get("main");
			persistedSettings.put("main", main);
		}
		String result = JSONUtil.toJSONString(persistedSettings);
		return result;
	}

	public static LinkedList<M3MsgUserSwitchAppVo> batchConvertSwitchVo2UserSwitchVo(List<M3MsgSwitchVo> msgSwitchVoList) {
		LinkedList<M3MsgUserSwitchAppVo> result = new LinkedList<M3MsgUserSwitchAppVo>();
		for (M3MsgSwitchVo switchVo : msgSwitchVoList) {
			// With no user override, each user status equals the account status.
			M3MsgUserSwitchAppVo userSwitchVo = convertSwitchVo2UserSwitchVo(switchVo, null);
			result.add(userSwitchVo);
		}
		return result;
	}

	public static M3MsgUserSwitchAppVo convertSwitchVo2UserSwitchVo(M3MsgSwitchVo switchVo, M3MsgUserSwitchAppVo userSwitchTemp) {
		M3MsgUserSwitchAppVo userSwitchVo = new M3MsgUserSwitchAppVo();
		// Status comes from the user override when one is given, but the visibility checks below
		// always judge the account status.
		int accountSwitchStatus = switchVo.getStatus();
		int status = accountSwitchStatus;
		if(userSwitchTemp != null){
			status = userSwitchTemp.getStatus();
		}
		String appName = switchVo.getAppName();
		String appId = switchVo.getAppId();
		String plugin = switchVo.getPlugin();
		userSwitchVo.setAppId(appId);
		userSwitchVo.setAppName(appName);
		userSwitchVo.setStatus(status);
		boolean isVisible = true;
		// Any one of these hides the app: app 17 without HR permission, app 36 without the
		// attendance plugin, a named plugin that is not enabled, or the account switch set to 0. A
		// test that does not hold falls through to the next one.
		if("17".equals(appId) && !AppUtils.getHrSystemPermission()){//17 需要 HR 系统权限，没有权限就不显示
			isVisible = false;
		}else if("36".equals(appId) && !AppContext.hasPlugin("attendance")){//如果是36考勤，但是该企业没有开通考勤，就不显示
			isVisible = false;
		}else if(plugin != null && !AppContext.hasPlugin(plugin)){//如果该应用的插件没有开通，就不显示
			isVisible = false;
		}else if(accountSwitchStatus == 0){//企业中没有开通的也不显示给用户
			isVisible = false;
		}
		userSwitchVo.setVisible(isVisible);
		return userSwitchVo;
	}

	/**
	 * Keyed by appId; for duplicates the last one wins.
	 */
	public static Map<String, M3MsgUserSwitchAppVo> convertUserSwitchVo2Map(List<M3MsgUserSwitchAppVo> userVoList){
		Map<String, M3MsgUserSwitchAppVo> result = new HashMap<String, M3MsgUserSwitchAppVo>();
		for (M3MsgUserSwitchAppVo userSwitchVo : userVoList) {
			String appId = userSwitchVo.getAppId();
			result.put(appId, userSwitchVo);
		}
		return result;
	}

	public static LinkedList<M3MsgSwitchPo> parseDefaultConfigFile4Po(long accountId){
		LinkedList<M3MsgSwitchPo> result = new LinkedList<M3MsgSwitchPo>();
		try {
			// Default rows are marked isExtend 0 and stamped with the extend file's modification
			// time, which File.lastModified gives as 0 when that file is missing. Any exception is
			// logged and the empty list is returned.
			LinkedList<M3MsgSwitchColumnItemVo> columnItemVoList = parseConfigFile(DEFAULT_M3_MSG_SWITCH_CONFIG_PATH);
			File f = new File(EXTEND_M3_MSG_SWITCH_CONFIG_PATH);
			long lastModified = f.lastModified();
			result = batchConvertColumn2Po(columnItemVoList, accountId, false, lastModified);
		} catch (Exception e) {
			log.error("解析默认消息设置配置文件出错", e);
		}
		return result;
	}

	public static LinkedList<M3MsgSwitchPo> parseExtendConfigFile4Po(long accountId, long extendCreateDate){
		LinkedList<M3MsgSwitchPo> result = new LinkedList<M3MsgSwitchPo>();
		try {
			LinkedList<M3MsgSwitchColumnItemVo> columnItemVoList = parseConfigFile(EXTEND_M3_MSG_SWITCH_CONFIG_PATH);
			// Rows are marked isExtend 1 and stamped with the caller's extendCreateDate.
			result = batchConvertColumn2Po(columnItemVoList, accountId, true, extendCreateDate);
		} catch (Exception e) {
			log.error("解析扩展消息设置配置文件出错", e);
		}
		return result;
	}

	public static long getExtendConfigFileLastModified() throws FileNotFoundException{
		// Gives 0 when the file does not exist or cannot be read, as File.lastModified does.
		File f = new File(EXTEND_M3_MSG_SWITCH_CONFIG_PATH);
		long lastModified = f.lastModified();
		return lastModified;
	}

	public static Map<String, M3AppInfo> getDisabledAppMapping(List<M3AppInfo> disableAppList){
		Map<String, M3AppInfo> mapping = new HashMap<String, M3AppInfo>();
		if(disableAppList != null){
			for (M3AppInfo m3AppInfoItem : disableAppList) {
				// String.valueOf turns each app id into the string form used as appId keys
				// elsewhere here; a null list gives an empty map.
				String appId = String.valueOf(m3AppInfoItem.getAppId());
				mapping.put(appId, m3AppInfoItem);
			}
		}
		return mapping;
	}

	private static LinkedList<M3MsgSwitchPo> batchConvertColumn2Po(LinkedList<M3MsgSwitchColumnItemVo> columnItemVoList, long accountId, boolean isExtend, Long extendCreateDate) {
		LinkedList<M3MsgSwitchPo> result = new LinkedList<M3MsgSwitchPo>();
		Iterator<M3MsgSwitchColumnItemVo> iterator = columnItemVoList.iterator();
		while(iterator.hasNext()){
			M3MsgSwitchColumnItemVo columnVo = iterator.next();
			M3MsgSwitchPo po = convertColumnVo2Po(columnVo, accountId, isExtend, extendCreateDate);
			result.add(po);
		}
		return result;
	}

	private static M3MsgSwitchPo convertColumnVo2Po(M3MsgSwitchColumnItemVo columnVo, long accountId, boolean isExtend, Long extendCreateDate) {
		M3MsgSwitchPo po = new M3MsgSwitchPo();
		// Low 64 bits of a random UUID, so the id can be negative.
		po.setId(UUID.randomUUID().getLeastSignificantBits());
		po.setAppId(columnVo.getAppId());
		po.setAppName(columnVo.getAppName());
		po.setStatus(columnVo.getStatus());
		po.setPlugin(columnVo.getPlugin());
		po.setAccountId(accountId);
		int poIsExtend = isExtend ? 1 : 0;
		po.setIsExtend(poIsExtend);
		// The lock makes reading and bumping the counter one step, so concurrent seeding cannot
		// hand two rows the same offset. Example: two rows built in millisecond T get T+n and
		// T+n+1.
		synchronized (M3MsgSwitchUtils.class) {
			po.setCreateDate(new Date().getTime()+COLUMN_CREATE_DATE_INCREASE_TEMP);
			COLUMN_CREATE_DATE_INCREASE_TEMP++;
		}
		// Both callers here pass a primitive long, so this is always set.
		if(extendCreateDate != null){
			po.setExtendCreateDate(extendCreateDate);
		}
		// Ext1 holds the current epoch milliseconds as text, without the counter offset.
		po.setExt1(String.valueOf(new Date().getTime()));
		return po;
	}

	private static LinkedList<M3MsgSwitchColumnItemVo> parseConfigFile(String filename){
		LinkedList<M3MsgSwitchColumnItemVo> result = new LinkedList<M3MsgSwitchColumnItemVo>();
		try {
			File f = new File(filename);
			String configResult = FileUtils.readFile(f);
			// The file must hold a JSON array of objects. An exception at any point is logged, and
			// the columns read before it are returned, so a failure part way yields a partial
			// list.
			List jsonArray = JSONUtil.parseJSONString(configResult, List.class);
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					Map jsonObject = (Map) jsonArray.get(i);
					M3MsgSwitchColumnItemVo column = new M3MsgSwitchColumnItemVo();
					String appId = ParamUtil.getString(jsonObject, "appId");
					String appName = ParamUtil.getString(jsonObject, "appName");
					int status = ParamUtil.getInt(jsonObject, "status");
					String plugin = ParamUtil.getString(jsonObject, "plugin");
					column.setAppId(appId);
					column.setAppName(appName);
					column.setStatus(status);
					column.setPlugin(plugin);
					result.add(column);
				}
			}
		} catch (Exception e) {
			log.error("M3解析消息设置配置文件出错", e);
		}
		return result;
	}

}
