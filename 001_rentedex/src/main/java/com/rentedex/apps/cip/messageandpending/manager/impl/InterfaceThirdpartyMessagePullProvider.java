/*
 * Pulls third-party messages either by POSTing the account list as JSON to a URL or, when the URL
 * slot is blank, by calling a configured CIP interface whose numeric id sits in the second slot.
 * Either way the response must be a JSON object whose "messages" key holds a list of maps, which
 * are bound to MessageReceiveVo. When either path fails, it writes an integration action log entry
 * and yields null JSON, which pull turns into an empty list. Both managers are injected through
 * setters and must be set before pull runs.
 */
package com.rentedex.apps.cip.messageandpending.manager.impl;

import com.rentedex.apps.cip.api.message.ThirdpartyMessagePullProvider;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.CipMessageTypeEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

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

public class InterfaceThirdpartyMessagePullProvider extends ThirdpartyMessagePullProvider {

	private static Log LOGGER = LogFactory.getLog(InterfaceThirdpartyMessagePullProvider.class);

	/**
	 * Used only on the interface path, to build the adapter that performs the call.
	 */
	private CipInterfaceManager cipInterfaceManager;

	/**
	 * Used only to look up the application name that goes into failure log entries.
	 */
	private RegisterManager registerManager ;

	@Override
	public String getRegisterCode() {
		return "interfacePullThirdpartyMessageImpl";
	}

	@Override
	protected List<MessageReceiveVo> pull(List<String> thirdAccountList, String registerCode, String... serviceURL) {
		// serviceURL layout is [0] = URL, [1] = interface id as a decimal string; for example {"",
		// "42"} calls interface 42, and a null or empty array yields an empty list.
		if (serviceURL != null && serviceURL.length > 0) {
			String messageJson = null;
			/*
			 *	如果是URL的话
			 */
			if (StringUtils.isNotBlank(serviceURL[0])) {
				messageJson = exeURL(thirdAccountList, serviceURL[0] ,registerCode);
			} else {
				/*
				 *	如果是接口的 
				 */
				Map<String, Object> inputMap = new LinkedHashMap<>();
				// The whole account list becomes one JSON string under the single input key
				// "json".
				inputMap.put("json", JSONUtil.toJSONString(thirdAccountList));
				
				// Here serviceURL needs a second element holding a decimal id; this conversion
				// runs before exeInterface, so any exception from it reaches the caller of pull.
				messageJson = exeInterface(inputMap, Long.valueOf(serviceURL[1]) ,registerCode);
			}
			if (StringUtils.isNotBlank(messageJson)) {
				LOGGER.info("URL和接口获取JSON："+messageJson);
				// The cast assumes the top-level JSON is an object; the messages are read from its
				// "messages" entry.
				Map<String, Object> batchMessageMap = (Map<String, Object>) JSONUtil.parseJSONString(messageJson);
				
				if (MapUtils.isNotEmpty(batchMessageMap)) {
					List<Map<String, Object>> messagelist = (List<Map<String, Object>>) batchMessageMap.get("messages");
					
					if (CollectionUtils.isNotEmpty(messagelist)) {
						return ParamUtil.mapsToBeans(messagelist, MessageReceiveVo.class, false);
					}
				}	
			}
		}
		// Collections.emptyList is immutable, so callers cannot add to the result on this path.
		return Collections.emptyList();
	}

    /**
     * Returns the interface's JSON only when the call succeeds with a non-blank body. A null
     * adapter returns null without logging. A failed call, or a successful one with a blank body,
     * is logged under code "10002" against the current user and also returns null.
     */
    private String exeInterface(Map<String, Object> inputMap, Long interfaceId ,String registerCode) {
        try {
            CipInterfaceAdapter apapter = cipInterfaceManager.callInterfaceForThirdMessageAndPending(interfaceId, inputMap);
            if (null != apapter) {
                CipInterfaceReturn interfaceReturn = apapter.send();
                // A successful call with a blank body falls through to the failure logging below.
                if (interfaceReturn.getIsSuccess()) {
                    String messageJson = interfaceReturn.getReturnString();
                    if (StringUtils.isNotBlank(messageJson)) {
                        return messageJson;
                    }
                }

                RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
                // If no register matches the code, the app name in the log entry is empty.
                LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10002", register != null ? register.getAppName() : "", "接口", "消息");
                LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10002", interfaceReturn != null ? interfaceReturn.getErrorMsg() : "");
                CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, Long.valueOf(AppContext.currentUserId()), null, null);
                
                LOGGER.warn("通过接口获取消息异常：" + (interfaceReturn != null ? interfaceReturn.getErrorMsg() : ""));
            }
            return null;
        } catch (NumberFormatException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Posts the account list as a JSON body. On any exception it writes an integration log entry
     * and returns null.
     */
    private String exeURL(List<String> thirdAccountList, String serviceURL ,String registerCode) {
        HttpClientUtil h = new HttpClientUtil(30000);
        String urlMessage = null;
        try {
            h.openPost(serviceURL);
            h.setRequestBodyJson(thirdAccountList);
            h.send();
            // urlMessage is assigned only here, right before returning, so in the handler below it
            // still holds null.
            urlMessage = h.getResponseBodyAsString("UTF-8");
            return urlMessage;
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("link", "true");
            param.put("isMessage", "true"); //消息

            Map<String, Object> message = new HashMap<String, Object>();
            message.put("paramValue", JSONUtil.toJSONString(thirdAccountList));//json
            message.put("messageData", JSONUtil.toJSONString(urlMessage));//返回异常或者返回值

            // Each nested map is serialized separately, so param carries JSON strings inside it
            // rather than nested maps.
            param.put("message", JSONUtil.toJSONString(message));

            Map<String, Object> messageInfo = new HashMap<String, Object>();
            messageInfo.put("sender", "本系统");
            messageInfo.put("receiver", "消息URL读取");
            messageInfo.put("messageType", CipMessageTypeEnum.other_message.getKey());//类型
            messageInfo.put("reSend", "false");

            param.put("messageInfo", JSONUtil.toJSONString(messageInfo));

            try {
                RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
                LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10002", register != null ? register.getAppName() : "", "URL", "消息");
                LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10002", "读取URL:" + serviceURL + " " + e.getMessage());
                // Unlike the interface path, this entry is attributed to user id -1 and carries
                // the extra param map.
                CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, Long.valueOf(-1), null, param);
                return null;
            } catch (BusinessException e1) {
                LOGGER.error(e1.getMessage(), e1);
                return null;
            }
        } finally {
            // Runs on every path, including the logging path, so the connection is released
            // whether or not the send succeeded.
            h.close();
        }
    }

	public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
		this.cipInterfaceManager = cipInterfaceManager;
	}


   public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

}
