/*
 * Turns the output of a successful third-party call into a JSON list of messages or pending items.
 * Each mapping row from the message mapper list, or from the pending mapper list when the message
 * list is empty, gives one key. Its value is read from the output parameters or taken from the
 * row's remark. The collected values are then spread into one map per row, and the resulting JSON
 * replaces the return string.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.enums.MessageMapperEnum;
import com.rentedex.apps.cip.enums.PendingMapperEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.bean.ThirdMessageOrPendingBean;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

/**
 * 获取第三方消息和待办
 *
 */
public class CipInterfaceThirdMessageAndPendingAdapter extends CipInterfaceAdapter {

	private static Log log = CtpLogFactory.getLog(CipInterfaceThirdMessageAndPendingAdapter.class);
	
	public CipInterfaceThirdMessageAndPendingAdapter(CipInterfaceSemantic semantic, RegisterPO registerPO, CIPConfig cipConfig
			, Map<String, Object> params, Long interfaceRegisterId) {
		this.semantic = semantic;
		this.registerPO = registerPO;
		this.cipConfig = cipConfig;
		this.inParamMap = params;
		this.interfaceRegisterId = interfaceRegisterId;
		this.actionType = EnumUtils.CipInterfaceActionEnum.message_and_pending.getKey();
		this.parseParamJson();
		if(registerManager == null){
			registerManager = (RegisterManager)AppContext.getBean("registerManager");
		}
	}
	
	/**
	 * Does nothing for a failed call, empty output or an empty mapping list. A mapping row that
	 * throws is logged and skipped, and the others still contribute.
	 */
	@Override
	public void dealWithReturnVal(CipInterfaceReturn cipInterfaceReturn) throws BusinessException {
		if(!cipInterfaceReturn.getIsSuccess()) return;
		Map<String, Object> outParams = cipInterfaceReturn.getOutParams();
		List<Map<String, Object>> thirdMessageOrPendingList = thirdMessageMapperList;
		if(CollectionUtils.isEmpty(thirdMessageOrPendingList)){
			thirdMessageOrPendingList = thirdPendingMapperList;
		}
		if(MapUtils.isEmpty(outParams) || CollectionUtils.isEmpty(thirdMessageOrPendingList)) return;
		Map<String, Object> nodeValueMap = new HashMap<String, Object>();
		for(Map<String, Object> map : thirdMessageOrPendingList){
			try{
				ThirdMessageOrPendingBean thirdMessageOrPendingBean = new ThirdMessageOrPendingBean();
				ParamUtil.mapToBean(map, thirdMessageOrPendingBean, false);
				// The output is looked up when an output field is named or the remark is blank. A
				// blank field together with a non-blank remark makes the remark a constant value
				// for the key.
				if(!Strings.isBlank(thirdMessageOrPendingBean.getOutParamField()) ||  !Strings.isNotBlank(thirdMessageOrPendingBean.getRemark())){
					Object nodeValue = InterfaceUtils.getNodeValueByExceptionConfig(outParams, thirdMessageOrPendingBean.getOutParamField(), thirdMessageOrPendingBean.getReferenceId()
							, semantic);
					// An empty lookup falls back to the remark when there is one. Otherwise a
					// blank non-null value is still kept, while a null value leaves the key out.
					if(nodeValue == null || Strings.isBlank(nodeValue.toString())){
						if(!Strings.isNotBlank(thirdMessageOrPendingBean.getRemark())) {
							if(nodeValue != null) {
								nodeValueMap.put(thirdMessageOrPendingBean.getKey(), nodeValue);
							}
						}else {
							String remark = thirdMessageOrPendingBean.getRemark();
							if(MessageMapperEnum.creation_date.getKey().equals(thirdMessageOrPendingBean.getKey()) 
									|| PendingMapperEnum.creationDate.getKey().equals(thirdMessageOrPendingBean.getKey())){
								// For creation-date keys, each run of no-break spaces collapses to
								// one ordinary space; two in a row become a single space.
								remark = remark.replaceAll("[\\u00A0]+"," ");
							}
							nodeValueMap.put(thirdMessageOrPendingBean.getKey(), remark);
						}
					}else {
						nodeValueMap.put(thirdMessageOrPendingBean.getKey(), nodeValue);
					}
				}else{
					String remark = thirdMessageOrPendingBean.getRemark();
					if(MessageMapperEnum.creation_date.getKey().equals(thirdMessageOrPendingBean.getKey()) 
							|| PendingMapperEnum.creationDate.getKey().equals(thirdMessageOrPendingBean.getKey())){
						remark = remark.replaceAll("[\\u00A0]+"," ");
					}
					nodeValueMap.put(thirdMessageOrPendingBean.getKey(), remark);
				}
			}catch(Exception e){
				log.error(e.getLocalizedMessage(), e);
			}
		}
		// The number of rows comes from InterfaceUtils.getEntry over the collected values.
		int entry = InterfaceUtils.getEntry(nodeValueMap);
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		List<Map<String, Object>> entryList = new ArrayList<Map<String, Object>>();
		// The root key is "messages" whenever a message mapper list exists, and otherwise
		// "pendingList", matching the list chosen above.
		if(CollectionUtils.isNotEmpty(thirdMessageMapperList)){
			jsonMap.put("messages", entryList);
		}else{
			jsonMap.put("pendingList", entryList);
		}
		for(int i=0; i<entry; i++){
			Map<String, Object> entryMap = new HashMap<String, Object>();
			Set<Entry<String, Object>> set = nodeValueMap.entrySet();
			for(Entry<String, Object> e : set){
				Object value = e.getValue();
				// A list value supplies its element at index i, so each row takes one element, and
				// an empty list adds nothing. A non-list value is copied into every row. For
				// example, with two rows, title [a, b] and remark x, the rows are {title:a,
				// remark:x} and {title:b, remark:x}.
				if(value != null && value instanceof List){
					if(CollectionUtils.isNotEmpty((List)value)){
						entryMap.put(e.getKey(), ((List)value).get(i));
					}
				}else{
					entryMap.put(e.getKey(), value);
				}
			}
			entryList.add(entryMap);
		}
		cipInterfaceReturn.setReturnString(JSONUtil.toJSONString(jsonMap));
	}
	
}
