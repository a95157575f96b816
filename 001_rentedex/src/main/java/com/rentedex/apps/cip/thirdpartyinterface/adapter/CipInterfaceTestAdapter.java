/*
 * Builds the adapter for the interface test action from a caller-supplied parameter map and
 * register id, and prepares its certificate during construction. A private helper sorts the raw
 * input parameters. Entries matching an input parameter of the semantic have their values resolved
 * in place in inParamMap. Any other entry is moved into globalVariableMap.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

/**
 * 初始化接口测试适配器
 *
 */
public class CipInterfaceTestAdapter extends CipInterfaceAdapter {

	private static Log log = CtpLogFactory.getLog(CipInterfaceTestAdapter.class);
	
	/**
	 * Only the "inputParamValue" entry of inputParams is kept, as paramValueList; inParamMap is
	 * not filled here. Both managers are looked up in AppContext before certificate handling runs.
	 */
	public CipInterfaceTestAdapter(CipInterfaceSemantic semantic, RegisterPO registerPO, Map<String, Object> inputParams
			, Long interfaceRegisterId) {
		this.semantic = semantic;
		this.registerPO = registerPO;
		this.paramValueList = (List)inputParams.get("inputParamValue");
		this.interfaceRegisterId = interfaceRegisterId;
		this.actionType = EnumUtils.CipInterfaceActionEnum.test.getKey();
		if(registerManager == null){
			registerManager = (RegisterManager)AppContext.getBean("registerManager");
		}
		if(interfaceRegisterManager == null){
			interfaceRegisterManager = (InterfaceRegisterManager)AppContext.getBean("interfaceRegisterManager");
		}
		// A BusinessException from certificate handling is logged and does not stop construction.
		try{
			super.dealWithCertificate();
		}catch(BusinessException e){
			log.error(e.getMessage(), e);
		}
	}

	private void init() {
		if(MapUtils.isNotEmpty(inParamMap)){
			// Iterates over a copy of the entries, so the put and remove calls on inParamMap
			// inside the loop do not disturb the iteration.
			Set<Entry<String, Object>> set = new HashMap<String, Object>(inParamMap).entrySet();
			for(Entry<String, Object> entry : set){
				CipParamField field = this.semantic.getParamByName(entry.getKey(), EnumUtils.ParamDirectionEnum.in.name());//参数名称
				String name = null;
				// The service-address prefix is stripped for storage. For example, key
				// "接口服务地址参数:host" is stored as "host", while the semantic lookup above uses the
				// full key.
				if(entry.getKey().startsWith("接口服务地址参数:")){
					name = entry.getKey().replace("接口服务地址参数:", "");
				}else{
					name = entry.getKey();
				}
				String json = (String)entry.getValue();
				Map<String, Object> paramSet = null;
				try {
					paramSet = (Map<String, Object>) JSONUtil.parseJSONString(json);
					if(field != null){
						if(paramSet != null){
							if(paramSet.containsKey("paramValue")){
								// A value is resolved through getParamValueByAssignInfo only when
								// it is a JSON object carrying paramValue. The result goes under
								// the stripped name, and the original key is left in place.
								if(json.startsWith("{")){
									try{
										Object result = super.getParamValueByAssignInfo(paramSet.get("paramValue").toString(), paramSet.get("paramValueType").toString()
												, paramSet.get("paramDisplay").toString());
										inParamMap.put(name, result);
									}catch(BusinessException e){
										
									}
								}
							}else if(paramSet.containsKey("param_set")){
								// An empty param_set turns the parameter into an explicit null
								// value.
								if(Strings.isEmpty(paramSet.get("param_set").toString())){
									inParamMap.put(name, null);
								}
							}
						}
					}else{
						// A key with no matching input parameter leaves inParamMap and becomes a
						// global variable. Any exception while handling an entry abandons only
						// that entry.
						inParamMap.remove(entry.getKey());
						if(globalVariableMap == null){
							globalVariableMap = new HashMap<String, Object>();
						}
						if(paramSet.containsKey("param_set")){
							String paramSetStr = paramSet.get("param_set").toString();
							if(paramSetStr.startsWith("{")){
								try{
									cipConfig = cipConfig;
									Object result = super.getParamValueByAssignInfo(paramSet.get("paramValue").toString(), paramSet.get("paramValueType").toString()
											, paramSet.get("paramDisplay").toString());
									globalVariableMap.put(name, result);
								}catch(BusinessException e){
									
								}
							}else{
								// A plain param_set has its single quotes removed, so "'abc'"
								// becomes abc.
								globalVariableMap.put(name, paramSetStr.replaceAll("'", ""));
							}
						}else{
							globalVariableMap.put(name, entry.getValue());
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
}
