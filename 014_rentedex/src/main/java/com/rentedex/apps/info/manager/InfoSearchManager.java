package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.vo.InfoSearchVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Search entry point for info records. The statistics list reads its start time, end time and stat
 * flag from the parameter map.
 */
public interface InfoSearchManager {

	/**
	 * 根据条件查询信息
	 * 
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getInfoBySearch(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

	/**
	 * 获取搜索相关统计列表
	 * @param params  开始时间startTime 结束时间endTime stat 统计标识
	 * @return
	 * @throws BusinessException
	 */
	public List<InfoSearchVO> getInfoSearchVOList(Map<String, String> params) throws BusinessException;

}
