/*
 * Contract for a module's supervision provider: getModuleType names the module it serves, and the
 * other methods supply that module's list rows for given query conditions, the URL of its detail
 * page, and the message parameters needed when a draft is saved or a pending item is held.
 */
package com.rentedex.ctp.common.supervise.handler;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.supervise.bo.SuperviseQueryCondition;
import com.rentedex.ctp.common.supervise.bo.SuperviseWebModel;
import com.rentedex.ctp.common.supervise.vo.SuperviseMessageParam;
import com.rentedex.ctp.util.FlipInfo;

import java.util.EnumMap;
import java.util.List;

public interface SuperviseHandler {

	public ModuleType getModuleType();
	
	/**
	 * 根据督办查询条件来获取发送给当前用户的督办事项详细信息列表
	 * @param flipInfo
	 * @param superviseStateEnumMap
	 * @return
	 */
	public List<SuperviseWebModel> getSuperviseDataList(FlipInfo flipInfo,EnumMap<SuperviseQueryCondition,List<String>> superviseStateEnumMap);
	
	/**
	 * 获取督办列表中详情页的url
	 * */
	public String getDetailPageUrl();
	
	/**
	 * 获取存草稿或暂存待办时发送督办消息所需的参数
	 * */
	public SuperviseMessageParam getSuperviseMessageParam4SaveImmediate(Long affairId) throws BusinessException;
}
