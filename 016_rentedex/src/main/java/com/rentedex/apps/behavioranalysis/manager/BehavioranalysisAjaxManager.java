package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

/**
 * 行为分析ajax接口
 */
public interface BehavioranalysisAjaxManager {
	/**
	 * 获取树结构数据
	 * 
	 * @param conditonJson
	 *            查询条件
	 * @return Map或List<Map<String, Object>>
	 */
	@AjaxAccess
	Object findIndexData(String conditonJson) throws BusinessException;

	/**
	 * 验证对应机构有没有计分数据
	 * 
	 * @param conditonJson
	 *            查询条件
	 * @return 有无数据
	 */
	@AjaxAccess
	Integer checkHasIndexScore(String conditonJson) throws BusinessException;
	
    /**
     * 验证当前登录单位上月是否生成了指标得分
     */
    @AjaxAccess
    public boolean checkHasIndexScore() throws BusinessException;
	
	/**
	 * 获取一级指标对应的导航菜单是否展示 true显示、false不显示
	 * 
	 * @param conditonJson
	 *            查询条件
	 * @return 导航菜单是否展示
	 */
	@AjaxAccess
	Map<String, Boolean> getFirstLevel(String conditonJson) throws BusinessException;
}
