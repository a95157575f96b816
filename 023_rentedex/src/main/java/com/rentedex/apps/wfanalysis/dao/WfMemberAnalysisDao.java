package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.utils.TemplateQueryParams;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>Title       : 人员分析</p>
 * <p>Description : 提供按人员、部门、单位的方式查询流程信息</p>
 */
public interface WfMemberAnalysisDao {

	/**
	 * 查询人员流程分析列表
     *
     * @param flipInfo 分页对象
	 * @param wfAnalysisParam  流程分析参数
	 */
	List<Map<String,Object>> findWfaMemberAnalysisList(FlipInfo flipInfo,WfAnalysisParam wfAnalysisParam);

    /**
     * Takes the same parameter object as the member list query but no paging, and returns a single
     * map instead of rows.
     */
    Map<String,Object> findWfaMemberAnalysisListTotal(WfAnalysisParam wfAnalysisParam);

	/**
	 * 查询人员流程分析明细
     *
	 * @param param  查询参数
	 */
	List<Map<String,Object>> findWfaMemberAnalysisDetailList(Map<String, Object> param) ;
	

	/**
	 * 查询部门流程分析列表
     *
     * @param flipInfo 分页对象
	 * @param wfAnalysisParam  流程分析参数
	 */
	List<Map<String,Object>> findWfaDepartmentAnalysisList(FlipInfo flipInfo,WfAnalysisParam wfAnalysisParam);

	/**
	 * Takes the same parameter object as the department list query but no paging, and returns a
	 * single map.
	 */
	Map<String,Object> findDepartmentWfTotal(WfAnalysisParam wfAnalysisParam);
	/**
	 * 查询部门流程分析明细
     *
	 * @param param  查询参数
	 */
	List<Map<String,Object>> findWfaDepartmentAnalysisDetailList(Map<String, Object> param);
	

	/**
	 * 查询单位流程分析列表
     *
     * @param flipInfo 分页对象
	 * @param wfAnalysisParam  流程分析参数
	 */
	List<Map<String,Object>> findWfaAccountAnalysisList(FlipInfo flipInfo,WfAnalysisParam wfAnalysisParam)throws BusinessException;

	/**
	 * Takes the same parameter object as the account list query but no paging, returns a single
	 * map, and may throw BusinessException.
	 */
	Map<String,Object> findAccountWfTotal(WfAnalysisParam wfAnalysisParam) throws BusinessException;
	/**
	 * 查询单位流程分析明细
     *
	 * @param param  查询参数
	 */
	List<Map<String,Object>> findWfaAccountAnalysisDetailList(Map<String, Object> param);

	List<Map<String,Object>> findRptWfanalysisMember();

	/**
	 * Takes a list of account ids and returns one map per row found.
	 */
	List<Map<String,Object>> findAccountName(List<Long> accountIds);

	/**
	 * Takes rows in the same map form that the queries above return.
	 */
	void updateRptWfanalysisAccountName(List<Map<String,Object>> list);

	/**
	 * 根据条件获得 模板活动关系的 数据
	 */
	public List<Map<String, Object>> findNodeActivityIdTemplateIds(TemplateQueryParams templateQueryParams)throws BusinessException;
    
	//智能数据分析所需数据 -- 参数 -> 【type:传递参数类型：templateId、memberId、departmentId,accountId】&id
	List<Map<String,Object>> findSmartWfanalysisData (WfAnalysisParam wfDetailParam,String type,Long id);
}
