/*
 * Exposes JSON endpoints under m3/config for the current user's login data from the zxApi bean,
 * the transmission-mode config, and per-app and general message notification settings. The
 * managers are looked up by bean name from AppContext on first use and cached in instance fields,
 * so handlers reach them through the getters. Each handler reads the current user from AppContext,
 * hands the call to M3ConfigManager, M3UserMessageSetting or the zxApi bean, and wraps the outcome
 * in a ResponseResult. Several handlers turn a caught exception into a server-error status
 * carrying the exception message. Private helpers regroup stored config items into maps keyed by
 * app or by setting type.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.manager.M3UserMessageSetting;
import com.rentedex.apps.m3.transmissionmode.controller.M3TransModeController;
import com.rentedex.apps.uc.api.ZxApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML }) 
@Produces(MediaType.APPLICATION_JSON)
@Path("m3/config")
public class M3ConfigResource extends BaseResource{
	private static final Log log = LogFactory.getLog(M3ConfigResource.class);
	
	// Stays null until getM3ConfigManager resolves the bean named m3ConfigManager; read it through
	// that getter, not directly.
	private M3ConfigManager m3ConfigManager;
	
	private M3UserMessageSetting m3UserMessageSetting;
	
	private M3ConfigManager getM3ConfigManager(){
		if (m3ConfigManager==null) {
			m3ConfigManager = (M3ConfigManager)AppContext.getBean("m3ConfigManager");
		}
		return m3ConfigManager;
	}
	
	public M3UserMessageSetting getM3UserMessageSetting(){
		if (m3UserMessageSetting==null) {
			m3UserMessageSetting = (M3UserMessageSetting)AppContext.getBean("m3UserMessageSetting");
		}
		return m3UserMessageSetting;
	}
	
	@GET
	@Path("uc")
	public Response getUcCofing(){
		// Appending an empty string turns the numeric user id into the String key that
		// getLoginC2sUC takes.
		String memberId = AppContext.currentUserId()+"";
		ZxApi zxApi = (ZxApi)AppContext.getBean("zxApi");
		try {		
			// Starts as an empty map, so when the zxApi bean is absent the endpoint still answers
			// 200 with empty data.
			Map<String, String> data = new HashMap<String, String>(0);
			if(zxApi != null){
				data = zxApi.getLoginC2sUC(memberId);
			}
			return ok(new ResponseResult(data).build());

		}catch (Exception e) {
			// Only the message is logged, without the stack trace; the same message goes back to
			// the client inside a server-error result.
			log.error(e.getLocalizedMessage());
			return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e.getMessage()).build());
		}	
	}
	@GET
	@Path("connectmode")
	public Response getConnectMode() {
		// Returns the static transmission-mode config as is, without the ResponseResult wrapper
		// that the other endpoints use.
		return ok(M3TransModeController.getConfig());
	}
	@POST
	@Path("user/message/setting")
	public Response saveUserMessageSetting(Map<String, Object> params) throws BusinessException{
		String appId = ParamUtil.getString(params, "appId");
		String value = ParamUtil.getString(params, "value");
		String type = ParamUtil.getString(params, "type");
		// The three values are read as appId, value, type but passed to the manager in the order
		// appId, type, value.
		boolean	success = getM3UserMessageSetting().saveCurrentUserAppSetting(appId, type, value);
		return ok(new ResponseResult(success).build());
	}
	@GET
	@Path("user/message/setting/{appId}")
	public Response getUserMessageSetting(@PathParam("appId") String appId){
		User currentUser = AppContext.getCurrentUser();
		// Looks up a single config item for the current user and login account under the per-app
		// message setting group and item; appId fills two argument slots of getConfigItem.
		M3ConfigItem configItem = getM3ConfigManager().getConfigItem(currentUser.getId(),currentUser.getLoginAccount(),appId,appId,"USER_APP_MSG_SETTING_GROUP","USER_APP_MSG_SETTING_ITEM");
		return ok(new ResponseResult(configItem).build());
	}
	
	@GET
	@Path("user/message/setting/list")
	public Response getUserMessageSettingList() throws BusinessException{
		return ok(new ResponseResult(getM3UserMessageSetting().getCurrentUserAllAppSettings()).build());
	}
	
	// Builds one map per app from the user's per-app message items: each item with a non-blank
	// value adds configType to configValue in its app's map, and the appId key is added last. For
	// example, items (app1, sound, 1) and (app1, shake, 0) give [{sound=1, shake=0, appId=app1}].
	// An app whose items all have blank values still gets a map that holds only appId. The list
	// order follows HashMap iteration.
	public List<Map<String,Object>> getUserMsgSettingList() {
		User currentUser = AppContext.getCurrentUser();
		List<M3ConfigItem> configItemList = getM3ConfigManager().getConfigItemList(
				currentUser.getId(),currentUser.getLoginAccount(),"USER_APP_MSG_SETTING_GROUP","USER_APP_MSG_SETTING_ITEM");
		
		Map<String,Map<String,Object>> result = new HashMap<String,Map<String,Object>>(0);
		if(configItemList != null && !configItemList.isEmpty()){
			for(M3ConfigItem item : configItemList){
				// The app's map is created the first time the app is seen, so later items of the
				// same app merge into it.
				Map<String,Object> msgconfig = result.get(item.getConfigAppId());
				if(msgconfig == null){
					msgconfig = new HashMap<String,Object>(0);
					result.put(item.getConfigAppId(), msgconfig);
				}
				if(Strings.isNotBlank(item.getConfigValue()))
					msgconfig.put(item.getConfigType(),item.getConfigValue());
			}
		}
		List<Map<String,Object>> reusltArray = new ArrayList<Map<String,Object>>(0);
		for(Map.Entry<String,Map<String,Object>> entry : result.entrySet()){
			Map<String,Object> entryValue = entry.getValue();
			// Put after the item values, so an item whose configType is appId is replaced by the
			// app key.
			entryValue.put("appId",entry.getKey());			
			reusltArray.add(entryValue);
		}
		return reusltArray;
	}
	/**
	 *保存新的消息设置
	 * map 中包含：mainSwitch(总开关),shake(是否震动),ring(是否开启声音),startDate,endDate
	 * @param params
	 * @return
	 */
	@POST
	@Path("user/new/message/setting")
	public Response saveUserNewMessageSetting(Map<String,Object> params) {
		try {
			// Each value is cast to String, so the request must send mainSwitch, shake, ring,
			// startDate and endDate as JSON strings; a missing key arrives as null.
			getM3UserMessageSetting().saveCurrentUserNewMessageSetting
			((String)params.get("mainSwitch"), (String)params.get("shake"), 
					(String)params.get("ring"), (String)params.get("startDate"),
							(String)params.get("endDate"));
		} catch (BusinessException e) {
			// Only a BusinessException becomes a server-error response; on success the body is
			// simply true.
			log.error("save user new message settings error", e);
			return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e.getMessage()).build());
		}
		return ok(new ResponseResult(true).build());
	}
	/**
	 * 获取新消息设置
	 * @return
	 */
	@GET
	@Path("user/new/message/settings")
	@Produces("application/json;charset=UTF-8")
	public Response getUserNewMessageSetting() {
		Map<String, Object> configMap = null;
		try {
			// If the manager throws, a server-error response is returned instead of data.
			configMap = getM3UserMessageSetting().getCurrentUserNewMessageSetting(AppContext.currentUserId());
		} catch (BusinessException e) {
			log.error("get user new message settings error", e);
			return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e.getMessage()).build());
		} 
		// Reached only when the manager call succeeded; the map is wrapped exactly as the manager
		// returned it.
		return ok(new ResponseResult(configMap).build());
	}
	
	// Collects the user's general message settings as configType to configValue, querying with -1
	// in place of the account id. A null list is logged and gives an empty map. Duplicate types
	// keep the value of the last item in the list.
	private Map<String,Object> getUserNewMsgSettings(){
		long currentUserId = AppContext.currentUserId();
		String group = "USER_MSG_SETTING_GROUP";
		String item = "USER_MSG_SETTING_ITEM";
		
		List<M3ConfigItem> configItemList = getM3ConfigManager().getConfigItemList(currentUserId,-1L,group,item);
		if(configItemList == null) {
			log.info("getUserNewMessageSetting configItemList is null");
		}
		Map<String,Object> configMap = new HashMap<String,Object>(0);
		
		if(configItemList != null)
			for(M3ConfigItem configItem : configItemList){
				configMap.put(configItem.getConfigType(), configItem.getConfigValue());
			}
		return configMap; 
	}
	// Adds or updates one general message setting. If configMap has no item for type, a new config
	// is added under the -1 key in the USER_MSG_SETTING group and item. Otherwise the existing
	// item takes the new value and is updated. String.valueOf turns a missing param into the text
	// null rather than a null value.
	private boolean saveNewMessageSetting(String type,Map<String,M3ConfigItem> configMap,Map<String, Object> params) {
	
		
		String key = "-1"; 
		M3ConfigItem switchConfig = configMap.get(type);
		if(switchConfig == null){
			String switchVal = String.valueOf(params.get(type));
			return getM3ConfigManager().addConfig(key, key, "USER_MSG_SETTING_GROUP", 
										"USER_MSG_SETTING_ITEM", type, switchVal, null);
		}else{
			String switchVal = String.valueOf(params.get(type));
			switchConfig.setConfigValue(switchVal);
			return getM3ConfigManager().updateConfig(switchConfig);
		}
	}
}
