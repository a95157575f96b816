/*
 * Declares the service for binding collaboration events to registered interfaces or plain URIs.
 * Ajax callers pass request maps whose values are strings. The shown implementation converts those
 * strings to binding fields and returns "success" on every path that does not throw.
 */
package com.rentedex.apps.cip.event.manager;

import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface CollaborationEventBinDingManager {
	
	/***
	 * 事件绑定保存或者更新
	 * @throws BusinessException 
	 */
	public String saveOrupdateEventBinDing(Map<String,Object> map)throws BusinessException;
	
	/***
	 * 删除事件绑定
	 * @throws BusinessException 
	 */
	public String deleteEventBinDing(Map<String,Object> map)throws BusinessException;
	
	/**
	 * 查询事件绑定信息
	 * @param fi
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo findEventBinDingInfoById(FlipInfo fi, Map<String, Object> param)throws BusinessException, ParseException;
	
	/**
	 * 保存信息条件触发设置保存
	 * @param map
	 * @param json
	 * @return
	 * @throws BusinessException
	 */
	public String saveTiggerConditionSetting(Map<String, Object> map, String json) throws BusinessException;

	public CipInterfaceRegister findCipInterfaceRegisterByParamId(Long paramId)  throws BusinessException;

	/**
	 * Takes the register id as a decimal string, which the implementation parses with
	 * Long.valueOf, so a null or non-numeric value throws NumberFormatException.
	 */
	public Long findCipConfigIdByRegisterId(String string) throws BusinessException;

	/**
	 * Returns the name of the pre-category enum matched by the event id, or an empty string when
	 * none matches.
	 */
	public String getEventKey(String string) throws BusinessException;

	/**
	 * Returns the bindings the DAO finds for the given register id, unchanged.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public List<EventBindingPO> findEventBindingPOListByRegisterId(Long RegisterId) throws BusinessException;

	/**
	 * 保存事件绑定
	 *
	 * @param eventBinds     事件绑定
	 * @param isUpdate 是否更新
	 *
	 * @throws BusinessException
	 */
	void saveEventBindingForComp(List<EventBindingPO> eventBinds, Boolean isUpdate) throws BusinessException;
}
