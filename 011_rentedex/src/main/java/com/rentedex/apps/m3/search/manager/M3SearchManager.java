package com.rentedex.apps.m3.search.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * M3 查询Manager
 */ 
public interface M3SearchManager {
	
    /**
     * 按关键字模糊查询人员，查询范围：指定单位人员 + 工作范围内的外部人员
     * @param   key   查询关键字
     * @param   type   电话或者姓名
     * @return
     * @throws BusinessException
     */
	public Map<String,Object> searchPerson(long accountId,String key,String type,FlipInfo fi) throws BusinessException;
	
	/**
	 * 全局搜索显示的应用
	 * @return
	 */
	public String getAllIndexApp();
}
