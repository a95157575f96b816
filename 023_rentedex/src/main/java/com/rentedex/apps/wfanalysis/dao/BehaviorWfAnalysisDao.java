package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Statistics queries for workflow analysis. Methods on WfAnalysisParam throw BusinessException;
 * the paged ones take a FlipInfo and may also throw SQLException. findBfaSendDetail and
 * findBfaHandlerDetail return the FlipInfo itself, while findBfaSuperviseDetail returns a plain
 * list. findAvgRuntime alone takes a raw map and declares no checked exception.
 * findBfaMemberAvgRuntimeMergeUp takes a second parameter for the comparison period alongside the
 * current one.
 */
public interface BehaviorWfAnalysisDao {
	/**
	 * 根据人员获取时长
	 * @param param 查询参数
	 * @param upLevelParam 对比期查询参数
	 * @param type 统计类型
	 * @param memberIds 指定统计的人员
	 * @param departmentIds 指定统计的部门
	 * @return
	 */
	public List<Map<String, Object>> findBfaMemberAvgRuntimeMergeUp(WfAnalysisParam param, WfAnalysisParam upLevelParam, String type, List<Long> memberIds, List<Long> departmentIds)throws BusinessException;


	/**
	 * 根据人员获取超时事项数量
	 */
	public List<Map<String, Object>> findBfaMemberOverHandler(WfAnalysisParam param,String type,List<Long> memberIds)throws BusinessException;
	
	/**
	 * 查询流程平均时长
	 * @param param
	 * @return
	 */
	public List<Map<String, Object>> findAvgRuntime(Map<String, Object> param);

	
	
	/**
	 * 部门统计数据合计
	 * @param param
	 * @return
	 */
	public Map<String, Object> findBfaDepartmentDataTotal(WfAnalysisParam param)throws BusinessException;

	
	/**
	 * 部门统计数据
	 * @param flipInfo
	 * @param param
	 * @return
	 */
	public List<Map<String, Object>> findBfaDepartmentData(FlipInfo flipInfo,WfAnalysisParam param)throws BusinessException,SQLException;

	
	
	
	/**
	 * 查看人员统计数据
	 * @param flipInfo
	 * @param param
	 * @return
	 */
	public List<Map<String, Object>> findBfaMemberData(FlipInfo flipInfo,WfAnalysisParam param)throws BusinessException,SQLException;

	
	/**
	 * 对比所有人合计累计
	 * @param param
	 * @return
	 */
	public Map<String, Object> findBfaMemberDataTotal(WfAnalysisParam param)throws BusinessException;
	
	/**
	 * 人员排名
	 * @param param
	 * @return
	 */
	public List<Map<String, Object>> findBfaMemberRank(WfAnalysisParam param)throws BusinessException;
	
	/**
	 * 获得该部门所有人员发起的流程涉及表单模板
	 * @param param
	 * @return
	 */
	public List<Map<String, Object>> findBfaDepartmentTemplateList(WfAnalysisParam param)throws BusinessException;
	
	/**
	 * 获得该人员发起的流程涉及表单模板权限
	 * @param param
	 * @return
	 */
	public List<Map<String,Object>> findBfaMemberTemplateList(WfAnalysisParam param)throws BusinessException;
	/**
	 * 查询发起明细
	 * @param param
	 */
	public FlipInfo findBfaSendDetail(WfQueryParams param,FlipInfo flipInfo)throws BusinessException,SQLException;
	
	/**
	 * 查询处理明细
	 * @param param
	 */
	public FlipInfo findBfaHandlerDetail(WfQueryParams param,FlipInfo flipInfo)throws BusinessException,SQLException;
	
	/**
	 * 查询督办明细
	 * @param param
	 */
	public List<Map<String, Object>> findBfaSuperviseDetail(WfQueryParams param,FlipInfo flipInfo)throws BusinessException,SQLException;

	
}
