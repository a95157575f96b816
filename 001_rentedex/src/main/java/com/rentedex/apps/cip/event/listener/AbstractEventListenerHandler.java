/*
 * Turns a platform Event into a parameter map and delivers it to every registered application
 * bound to that event. getEventBinding finds the event id from the preset enum or from a custom
 * event record in the DAO, reads the event's bean and list fields through getters, and maps them
 * through the configured EventParamVO definitions. For each binding it then checks a script
 * condition, optionally pushes files over FTP, and either calls a configured interface or POSTs
 * the map as JSON to a URL, logging each outcome through saveLog. The three setters must be called
 * before getEventBinding, because the DAO and both managers are dereferenced directly.
 */
package com.rentedex.apps.cip.event.listener;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.EventPreCategoryEnum;
import com.rentedex.apps.cip.event.dao.CollaborationEventDao;
import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.event.util.EventCalulatorUtil;
import com.rentedex.apps.cip.event.util.EventPreCategoryUtil;
import com.rentedex.apps.cip.event.vo.EventParamVO;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.CipMessageTypeEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 协同应用，一些事件的基础方法封装
 */
public abstract class AbstractEventListenerHandler {

	private static final Log		LOGGER	= CtpLogFactory.getLog(AbstractEventListenerHandler.class);

	/** 事件的额外配置管理接口设置 */
	protected CollaborationEventDao		collaborationEventDao;

	/** 登记接口 */
	private RegisterManager				registerManager;

	/** 协同接口管理接口 */
	private CipInterfaceManager			cipInterfaceManager;

	/**
	 * @param collaborationEventDao the collaborationEventDao to set
	 */
	public void setCollaborationEventDao(CollaborationEventDao collaborationEventDao) {
		this.collaborationEventDao = collaborationEventDao;
	}

	/**
	 * @param event
	 * @throws BusinessException
	 */
	protected void getEventBinding(Event event) throws BusinessException {

		Class<?> eventClass = event.getClass();

		Field[] fs = eventClass.getDeclaredFields();

		// Parameter definitions are looked up by the event's simple class name; with none
		// configured the method returns before any event lookup or dispatch.
		List<EventParamVO> eventParams = EventPreCategoryUtil.getInstance().getEventPreCatList(eventClass.getSimpleName());
		if (CollectionUtils.isEmpty(eventParams)) {
			return;
		}

		/**
		 * 根据事件类名查找预置事件
		 */
		EventPreCategoryEnum eventEnum = EventPreCategoryEnum.getEnumByName(eventClass.getSimpleName());

		// -1 marks that no event was found; it stays -1 only when the class name matches neither a
		// preset enum nor a custom event record, and then nothing is sent or logged.
		Long eventId = -1L;
		String eventName = "";
		if (eventEnum != null) {
			eventId = eventEnum.getEventId();
			eventName = eventEnum.getEventName();
		} else {
			//非预置事件，按事件类名查找自定义事件
			CollaborationEvent custermEvent = collaborationEventDao.findEventByEventSimpleClass(eventClass.getSimpleName());
			if (null != custermEvent) {
				eventId = custermEvent.getId();
				eventName = custermEvent.getEventName();
			}
		}
		if (eventId == -1L) {
			return;
		}

		// Each binding ties one registered application to this event; with no bindings the
		// parameter map is never built and no log is written.
		List<EventBindingPO> bindingList = collaborationEventDao.findEventBindingByEventId(eventId);
		if (CollectionUtils.isNotEmpty(bindingList)) {
			// The LinkedHashMap keeps keys in insertion order, so the JSON body and the condition
			// script see parameters in the order the fields and definitions produce them.
			Map<String, Object> paramMap = new LinkedHashMap<String, Object>();

			for (Field field : fs) {
				// Class.toString gives "class ..." for classes, "interface ..." for interfaces and
				// a bare name for primitives, so the first test keeps only class-typed fields
				// whose modifier mask is exactly PRIVATE (private final or private static fail).
				// The second test admits List fields whatever their modifiers.
				if ((field.getModifiers() == Modifier.PRIVATE && field.getType().toString().contains("class")) || (field.getType().toString().contains("java.util.List"))) {
					// String, Long, Integer and Date fields are skipped, so only bean or list values
					// are read through their getters.
					if (field.getType().toString().contains("java.lang.String")||field.getType().toString().contains("java.lang.Long")||field.getType().toString().contains("java.lang.Integer")||field.getType().toString().contains("java.util.Date")) {
						continue;
					}
					// The value comes from the event's public getter named after the field; it is
					// null when the getter is missing or throws, and the field is then skipped.
					Object object = getReflectBean(eventClass, field.getName(), event);
					if (null != object) {
						/***
						 * 批量新增人员事件传递的是人员列表，这里逐个人员取参数
						 */
						if (EventPreCategoryEnum.AddBatchMemberEvent.name().equals(eventClass.getSimpleName())) {
							if (object instanceof List) {
								List<V3xOrgMember> members = (List<V3xOrgMember>) object;
								List<Map<String, Object>> batchMembers = new ArrayList<Map<String, Object>>();
								for (V3xOrgMember v3xOrgMember : members) {
									Map<String, Object> newParamMap = new LinkedHashMap<String, Object>();
									batchMembers.add(getParamMap(eventParams, newParamMap, V3xOrgMember.class, v3xOrgMember));
								}
								paramMap.put(EventPreCategoryEnum.AddBatchMemberEvent.name(), batchMembers);
							}

						} else {
							// Other fields write into the shared paramMap, so a later field that
							// produces the same key overwrites the earlier value.
							getParamMap(eventParams, paramMap, field.getType(), object);
						}

					}
				}
			}
			LOGGER.info("v5事件触发：" + eventClass.getSimpleName());

			for (EventBindingPO binding : bindingList) {
				// 根据业务系统管理的编号获取业务系统管理
				RegisterPO register = registerManager.getRegisterInstance(binding.getRegisterID());
				if (null == register) {
					LOGGER.warn("协同事件注册应用异常：" + binding.getRegisterID());
					continue;
				}

				HttpClientUtil client = null;
				// triggerType labels the detail log and also tells saveLog whether to attach the
				// sent parameters and the response.
				String triggerType = binding.getBindingType() == CIPGlobalEnum.EventTriggerType.Interface.getKey() ? "接口方式" : "URL方式";
				String outParams = null;

				try {

					// extAttr4 holds a script evaluated against paramMap; a false result writes
					// detail code 10003 and skips only this binding.
					String condition = binding.getExtAttr4();

					if (!EventCalulatorUtil.scriptCalulator(condition, paramMap)) {
						LOGGER.warn("事件触发条件不满足" + condition + (" "));
						saveLog(register, outParams, eventName, paramMap, triggerType, new LogMessage(LogRecodeTypeEnum.Detail, "10003"));
						continue;
					}

					String referFtpFile = "";
					// extAttr1 equal to "1" turns on the FTP push, with extAttr2 parsed as the FTP
					// interface id; a non-numeric extAttr2 throws NumberFormatException, which the
					// catch below records as a failure.
					if ("1".equals(binding.getExtAttr1())) {
						referFtpFile = executeFtpInterface(Long.parseLong(binding.getExtAttr2()), paramMap);
					}

					if (binding.getBindingType() == CIPGlobalEnum.EventTriggerType.Interface.getKey()) {
						// paramMap is shared by all bindings, so referFtpFile put here stays in
						// the map for the bindings processed after this one.
						paramMap.put("referFtpFile", referFtpFile);
						// 接口兼容模式
						CipInterfaceReturn interFaceR = executeInterface(binding.getInterfaceID(), paramMap);
						// A failed interface result is turned into an exception so the catch block
						// logs it with code 10002 and the returned error message.
						if (!interFaceR.getIsSuccess()) {
							throw new BusinessException(interFaceR.getErrorMsg());
						}

					} else {
						// URL方式
						triggerType = "URL方式";

						// 根据bindingURL和IP推算出url
						String url = binding.getBindingURI();
						if (!url.startsWith("http")) {
							url = "http://" + register.getAddr() + (url.startsWith("/") ? "" : "/") + url;
						}

						LOGGER.info("v5事件触发URL：" + url);

						client = new HttpClientUtil();
						client.open(url, "POST");
						client.setRequestBodyJson(paramMap);
						client.send();

						outParams = client.getResponseBodyAsString("UTF-8");
						LOGGER.info(event.getClass().getSimpleName() + ":" + outParams);
					}
					saveLog(register, outParams, eventName, paramMap, triggerType, new LogMessage(LogRecodeTypeEnum.Detail, "10001", triggerType));
				} catch (Throwable exception) {
					LOGGER.error("协同事件通知：" + event.getClass().getSimpleName() + ":" + outParams + (" ") + exception.getMessage(), exception);
					String failM = exception.getMessage();
					if (Strings.isBlank(failM)) {
						failM = "程序异常";
					}

					saveLog(register, outParams, eventName, paramMap, triggerType, new LogMessage(LogRecodeTypeEnum.Detail, "10002", triggerType, failM));
				} finally {
					// The HTTP client exists only in URL mode and is closed whether sending
					// succeeded or failed.
					if (null != client) {
						client.close();
					}
				}
			}
		}
	}

	/**
	 * Always writes an action entry (code 10001 with the application name and event name) paired
	 * with the given detail message. Only in URL mode does it attach a message record holding the
	 * sent parameters as JSON and the raw response, with interfaceId -1 and reSend false;
	 * interface mode passes null.
	 */
	private void saveLog(RegisterPO register, String outParams, String eventName, Map<String, Object> paramMap, String triggerType, LogMessage detailMessage) throws BusinessException {
		Map<String, Object> param = null;
		if ("URL方式".equals(triggerType)) {
			param = new HashMap<String, Object>();
			param.put("link", "true");
			param.put("isMessage", "true");
			Map<String, Object> message = new HashMap<String, Object>();
			message.put("paramValue", JSONUtil.toJSONString(paramMap));
			message.put("messageData", outParams);
			param.put("message", JSONUtil.toJSONString(message));
			Map<String, Object> messageInfo = new HashMap<String, Object>();
			messageInfo.put("sender", "本系统");
			messageInfo.put("receiver", register.getAppName());
			messageInfo.put("messageType", CipMessageTypeEnum.other_message.getKey());
			messageInfo.put("interfaceId", -1L);
			messageInfo.put("reSend", "false");
			param.put("messageInfo", JSONUtil.toJSONString(messageInfo));
		}
		LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10001", register.getAppName(), eventName);
		CIPActionLogFactory.createLog(LogApplicationEnum.EVENT, actionMessage, detailMessage, null, null, param);
	}

	/**
	 * 获取事件方法参数值
	 * 
	 * @param eventParams
	 * @param paramMap
	 * @param field
	 * @param object
	 */
	private Map<String, Object> getParamMap(List<EventParamVO> eventParams, Map<String, Object> paramMap, Class<?> field, Object object) {
		// Each definition's properties names a getter on the given class; the raw value is
		// converted by calValue and stored under the definition's key. getReflectBean already
		// returns null on failure, so this catch covers calValue errors, which drop only that one
		// key.
		for (EventParamVO eventParamVO : eventParams) {
			try {
				Object fieldObject = getReflectBean(field, eventParamVO.getProperties(), object);
				Object realValue = EventCalulatorUtil.calValue(eventParamVO, fieldObject);
				paramMap.put(eventParamVO.getKey(), realValue);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		return paramMap;

	}

	/**
	 * 调用具体的兼容接口
	 * 
	 * @param interfaceID 接口ID
	 * @param params 参数列表
	 * @throws BusinessException
	 */
	protected CipInterfaceReturn executeInterface(Long interfaceID, Map<String, Object> params) throws BusinessException {
		// The manager builds an adapter for the interface id and send performs the call; the
		// result is logged and returned, and the caller decides what a failure means.
		CipInterfaceAdapter adapter = cipInterfaceManager.callInterfaceForEvent(interfaceID, params);
		CipInterfaceReturn returnValue = adapter.send();

		LOGGER.info("v5事件接口调用：" + returnValue.getIsSuccess() + (" ") + returnValue.getErrorMsg());
		return returnValue;
	}

	/**
	 * 调用具体的兼容接口(ftp推送文件)
	 * 
	 * @param interfaceID 接口ID
	 * @param params 参数列表
	 * @throws BusinessException
	 */
	protected String executeFtpInterface(Long interfaceID, Map<String, Object> params) throws BusinessException {
		// dateFileList receives the ids from newsTextPictureId; fileList receives the picture id,
		// the attachment ids and, for non-HTML bodies, the content id.
		List<Long> fileList = new ArrayList<Long>();
		List<Long> dateFileList = new ArrayList<Long>();
		Object newsTextPictureId = params.get("newsTextPictureId");
		Object newsPictureId = params.get("newsPictureId");
		Object newsAttachId = params.get("attachId");
		//封装文件集合,文件集合为：newsTextPictureId，newsPictureId，newsAttachId
		if (newsTextPictureId != null && Strings.isNotBlank(newsTextPictureId.toString())) {
			// The value is expected to be a JSON array string, and the parsed result is cast
			// straight to a list of Long.
			List<Long> newsAttachIds = (List<Long>) JSONUtil.parseJSONString(newsTextPictureId.toString());
			dateFileList.addAll(newsAttachIds);
		}

		if (newsPictureId != null && Strings.isNotBlank(newsPictureId.toString())) {
			// NumberUtils.toLong returns 0 for non-numeric text, so "abc" adds file id 0 instead
			// of failing.
			fileList.add(Long.valueOf(NumberUtils.toLong(String.valueOf(newsPictureId))));
		}

		if (newsAttachId != null && Strings.isNotBlank(newsAttachId.toString())) {
			List<Long> newsAttachIds = (List<Long>) JSONUtil.parseJSONString(newsAttachId.toString());
			fileList.addAll(newsAttachIds);
		}

		//非HTML格式的正文按文件推送
		if (params.get("dataFormat") != null && !"HTML".equalsIgnoreCase(params.get("dataFormat").toString()) && params.containsKey("content") && Strings.isNotBlank(params.get("content").toString())) {
			// Long.parseLong throws on non-numeric content, and the exception reaches the caller's
			// catch block.
			fileList.add(Long.parseLong(params.get("content").toString()));
		}

		CipInterfaceAdapter adapter = cipInterfaceManager.callInterfaceForFTP(interfaceID, fileList, dateFileList);
		CipInterfaceReturn returnValue = adapter.send();
		// On success the event file map is returned as JSON and stored by the caller as
		// referFtpFile; on failure an empty string is returned, so the interface call still goes
		// ahead.
		if (returnValue.getIsSuccess()) {
			return JSONUtil.toJSONString(returnValue.getEventFileMap());
		}
		LOGGER.info("FTP事件接口调用：" + returnValue.getIsSuccess() + (" ") + returnValue.getErrorMsg());
		return "";
	}

	/**
	 * 反射调用对象的getter方法取值
	 * 
	 * @param eventClass 对象类型
	 * @param field 属性名称
	 * @param object 实例化对象
	 * @return
	 */
	private Object getReflectBean(Class<?> eventClass, String field, Object object) {
		// Builds the getter name from the property name, e.g. "member" becomes "getMember";
		// getMethod finds only public methods, inherited ones included.
		String methodName = field.substring(0, 1).toUpperCase() + field.substring(1);
		try {
			Method m = eventClass.getMethod(("get" + methodName));
			return m.invoke(object);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * @param registerManager the registerManager to set
	 */
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	/**
	 * @param cipInterfaceManager the cipInterfaceManager to set
	 */
	public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
		this.cipInterfaceManager = cipInterfaceManager;
	}
}
