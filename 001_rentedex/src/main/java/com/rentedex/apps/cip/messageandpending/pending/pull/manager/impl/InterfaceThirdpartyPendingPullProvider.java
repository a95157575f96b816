/*
 * Fetches one third-party account's pending items, then parses the JSON reply into ThirdPendingVO
 * objects. The items come either from a POST to a configured URL or, when no URL is set, from a
 * registered integration interface. pull chooses the route from serviceURL: a non-blank first
 * element selects exeURL, otherwise the second element is read as the interface id for
 * exeInterface. Both helpers return null when they get no usable reply. On failure, exeURL and
 * exeInterface record action log entries through CIPActionLogFactory, naming the register's app
 * looked up by register code. Both managers are injected through setters and must be set before
 * pull runs.
 */
package com.rentedex.apps.cip.messageandpending.pending.pull.manager.impl;

import com.rentedex.apps.cip.api.pending.ThirdpartyPendingPullProvider;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.CipMessageTypeEnum;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * (1)接口代码：interfacePullThirdpartyPendingImpl,返回json字符串。
 * (2):json格式：{'pendingList':[返回数据以数据模型为标准]} 
 */
public class InterfaceThirdpartyPendingPullProvider extends ThirdpartyPendingPullProvider {
	private static Log LOGGER = LogFactory.getLog(InterfaceThirdpartyPendingPullProvider.class);
	private CipInterfaceManager cipInterfaceManager;
	private RegisterManager registerManager;

	@Override
	public String getRegisterCode() {
		return "interfacePullThirdpartyPendingImpl";
	}

	@Override
	@SuppressWarnings({"unchecked"})
	protected List<ThirdPendingVO> pull(String thirdAccount, String registerCode, String... serviceURL) {
		// A null or empty serviceURL skips both routes and returns the immutable empty list.
		if (null != serviceURL && serviceURL.length > 0) {
			String pendingJson = null;
			// Both routes send the account wrapped in a one-element list, so the remote side
			// receives a JSON array such as ["acc"].
			List<String> thirdAccountList = new ArrayList<String>();
			thirdAccountList.add(thirdAccount);
			if(StringUtils.isNotBlank(serviceURL[0])){
				pendingJson = exeURL(thirdAccountList, serviceURL[0], registerCode);
			}else{
				Map<String, Object> inputMap = new LinkedHashMap<String, Object>();
				inputMap.put("json", JSONUtil.toJSONString(thirdAccountList));
				// This branch needs a second element holding a numeric interface id. Long.valueOf
				// runs here in pull, so a non-numeric value throws NumberFormatException out of
				// pull rather than into exeInterface's catch.
				pendingJson = exeInterface(inputMap, Long.valueOf(serviceURL[1]), registerCode);
			}
			if (StringUtils.isNotBlank(pendingJson)) {
				LOGGER.info("待办URL和接口获取JSON：" + pendingJson);
				Map<String, Object> batchMessageMap = (Map<String, Object>) JSONUtil.parseJSONString(pendingJson);
				if (MapUtils.isNotEmpty(batchMessageMap)) {
					// Only the pendingList array is read and other top-level keys are ignored. A
					// missing or empty array falls through to the empty list.
					List<Map<String, Object>> pendinglist = (List<Map<String, Object>>) batchMessageMap.get("pendingList");
					if (CollectionUtils.isNotEmpty(pendinglist)) {
						return (List<ThirdPendingVO>) ParamUtil.mapsToBeans(pendinglist, ThirdPendingVO.class, false);
					}
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Returns the interface reply only when the call succeeds with a non-blank body. A null
	 * adapter returns null without logging. A failed or blank reply writes an action and a detail
	 * record under code 10002 with the current user's id, then returns null.
	 */
	@SuppressWarnings("unchecked")
	private String exeInterface(Map<String, Object> inputMap,Long interfaceId,String registerCode) {
    	try {
    		//通过接口读取待办
			CipInterfaceAdapter apapter = cipInterfaceManager.callInterfaceForThirdMessageAndPending(interfaceId, inputMap);
	    	if(null!= apapter){
	    		CipInterfaceReturn interfaceReturn  = apapter.send();
				//调用的结果集
	        	if(interfaceReturn.getIsSuccess()){
		    		String messageJson = interfaceReturn.getReturnString();
		    		if(StringUtils.isNotBlank(messageJson))
		    			return messageJson;
	    		}
	        	//增加日志记录
				Long membmerId = AppContext.currentUserId();
				RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
				//操作记录
				LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10002",
						register != null ? register.getAppName() : "", "接口");
				LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10002",
						interfaceReturn != null ? interfaceReturn.getErrorMsg() : "");
				CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, membmerId, null, null);
				LOGGER.warn("通过接口读取待办异常：" + (interfaceReturn != null ? interfaceReturn.getErrorMsg() : ""));
	    	}
		}catch (NumberFormatException e) {
			LOGGER.error(e.getMessage(), e);
		}catch (BusinessException e) {
			LOGGER.error(e.getMessage(), e);
		}
    	return null;
	}

	/**
	 * Posts the account list as a JSON body and returns the response decoded as UTF-8. Any
	 * exception is logged, recorded as an action log entry and answered with null.
	 */
	private String exeURL(List<String> thirdAccount,String serviceURL,String registerCode) {
		HttpClientUtil httpClient = new HttpClientUtil(30000);
		String urlMessage = "";
		try {
			httpClient.openPost(serviceURL);
			httpClient.setRequestBodyJson(thirdAccount);
			httpClient.send();
			urlMessage = httpClient.getResponseBodyAsString("UTF-8");
			return urlMessage;
		} catch (Exception e) {
			LOGGER.error(e.getLocalizedMessage(), e);
			// This map holds the requested account list and a message header describing this URL
			// read, and it is attached to the action log as extra data; the member id passed is
			// -1.
			Map<String,Object> param = new HashMap<String, Object>();
			param.put("link", "true");
			param.put("isMessage", "true");
			//消息json
			Map<String,Object> message = new HashMap<String, Object>();
			message.put("paramValue", JSONUtil.toJSONString(thirdAccount));
			message.put("messageData", JSONUtil.toJSONString(urlMessage));
			param.put("message", JSONUtil.toJSONString(message));
			//消息头json
			Map<String,Object> messageInfo = new HashMap<String, Object>();
			messageInfo.put("sender", "本系统");
			messageInfo.put("receiver", "待办URL读取");
			messageInfo.put("messageType", CipMessageTypeEnum.other_message.getKey());
			messageInfo.put("reSend", "false");
			param.put("messageInfo", JSONUtil.toJSONString(messageInfo));
			try {
				RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
				LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action,"10002",register!=null?register.getAppName():"","URL","待办");
				LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail,"10002","读取URL:" + serviceURL + " " + e.getMessage()); 
				CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, -1L, null, param);
				return null;
			} catch (BusinessException e1) {
				LOGGER.error(e1.getLocalizedMessage(), e1);
				return null;
			}
		} finally {
			// The client is closed on every path, including the returns inside the catch.
			httpClient.close();
		}
	}
	public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
		this.cipInterfaceManager = cipInterfaceManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

}
