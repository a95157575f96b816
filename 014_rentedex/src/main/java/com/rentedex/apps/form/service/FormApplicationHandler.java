/*
 * Builds two handler registries from the application context when init runs: form-data handlers
 * keyed by the app type each reports, and info-creation handlers keyed by the create action each
 * reports. The getters look up a key and throw BusinessException when nothing is registered, so
 * init must run first or every lookup fails.
 */
package com.rentedex.apps.form.service;

import com.rentedex.apps.info.service.InfoNewHandler;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.Map;

public class FormApplicationHandler {
	private final Map<Integer, FormDataHandler> formDataHandlerMap = new HashMap<Integer, FormDataHandler>();
	private final Map<String, InfoNewHandler>   InfoNewHandlerMap  = new HashMap<String, InfoNewHandler>();
	
	public void init() throws BusinessException {
		Map<String, FormDataHandler> contentHandlers = AppContext.getBeansOfType(FormDataHandler.class);
		
		for (String key : contentHandlers.keySet()) {
			FormDataHandler handler = contentHandlers.get(key);
			
			// Two beans reporting the same app type overwrite each other here, and the bean map's
			// iteration order decides which one stays; the same holds for create actions below.
			this.formDataHandlerMap.put(handler.getAppType(), handler);
		}
		
		Map<String, InfoNewHandler> infoNewHandlers = AppContext.getBeansOfType(InfoNewHandler.class);
		
		for (String key : infoNewHandlers.keySet()) {
			InfoNewHandler handler = infoNewHandlers.get(key);
			
			this.InfoNewHandlerMap.put(handler.getCreateAction(), handler);
		}
	}
	
	public FormDataHandler getFormDataHandler(Integer appType) throws BusinessException {
		FormDataHandler handler = this.formDataHandlerMap.get(appType);
		
		if (handler == null) {
			throw new BusinessException("不支持的文单类型：" + appType);
		}
		
		return handler;
	}
	
	public InfoNewHandler getInfoCreateHandler(String action) throws BusinessException {
		InfoNewHandler handler = this.InfoNewHandlerMap.get(action);
		
		if (handler == null) {
			throw new BusinessException("不支持的信息新建类型：" + action);
		}
		
		return handler;
	}
	
}
