package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.po.RptWfAnalysis;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 统计DAO接口类
 * 
 *
 */
public interface RptWfAnalysisDao {
	/**
	 * 保存
	 * 
	 * @param rptWfAnalysis
	 * @throws BusinessException
	 */
	public void save(RptWfAnalysis rptWfAnalysis) throws BusinessException;
	/**
	 * 批量保存
	 * 
	 * @param rptWfAnalysisList
	 * @throws BusinessException
	 */
	public void saveAll(List<RptWfAnalysis> rptWfAnalysisList) throws BusinessException;
	
	/**
	 * 发起事项数
	 * @param fromTime
	 * @param toTime
	 * @param type 统计类型
	 * @param memberIds 指定统计的人员
	 * @return
	 * @throws BusinessException
	 */
	public List<Map> findSendNums(Date fromTime,Date toTime,int type,List<Long> memberIds) throws BusinessException;
	
	/**
	 * 办结的超期事项数
	 * @param fromTime
	 * @param toTime
	 * @param type 统计类型
	 * @param memberIds 指定统计的人员
	 * @return
	 * @throws BusinessException
	 */
	public List<Map> findOverFinishNums(Date fromTime,Date toTime,int type,List<Long> memberIds) throws BusinessException;
	
	/**
	 * 办结事项数
	 * @param fromTime
	 * @param toTime
	 * @param type 统计类型
	 * @param memberIds 指定统计的人员
	 * @return
	 * @throws BusinessException
	 */
	public List<Map> findFinishNums(Date fromTime,Date toTime,int type,List<Long> memberIds) throws BusinessException;
	
	/**
	 * 未办结的超期事项数
	 * @param fromTime
	 * @param toTime
	 * @param type 统计类型
	 * @param memberIds 指定统计的人员
	 * @return
	 * @throws BusinessException
	 */
	public List<Map> findOverUnFinishNums(Date fromTime,Date toTime,int type,List<Long> memberIds) throws BusinessException;
	
	/**
	 * 未办结事项数
	 * @param fromTime
	 * @param toTime
	 * @param type 统计类型
	 * @param memberIds 指定统计的人员
	 * @return
	 * @throws BusinessException
	 */
	public List<Map> findUnFinishNums(Date fromTime,Date toTime,int type,List<Long> memberIds) throws BusinessException;
	
	/**
	 * 取得所有单位
	 * 
	 * @return List<V3xOrgAccount>
	 */
	public List<V3xOrgAccount> getAccounts();
}
