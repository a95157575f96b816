package com.rentedex.ctp.common.workflowmanage.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 工作流Dao接口
 *
 */

public interface WorkflowManageDao {
	
	/**
	 * 根据条件查询工作流信息(带分页)
	 * @param subject 标题
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 * @param sendersList 发起人对象(人员、部门、单位)
	 * @param operationTypeIds 模板ID
	 * @param fi 分页对象
	 * @return List<Object>
	 * @throws BusinessException
	 */
	public List selectPageWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> sendersList, int flowstate, int condition, String operationType, String[] operationTypeIds, FlipInfo fi) throws BusinessException;
	
	/**
	 * 根据条件查询工作流信息
	 * @param subject 标题
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 * @param sendersList 发起人对象(人员、部门、单位)
	 * @param operationTypeIds 模板ID
	 * @return List<Object>
	 * @throws BusinessException
	 */
	public List selectWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> sendersList, int flowstate, int condition, String operationType, String[] operationTypeIds) throws BusinessException;
}
