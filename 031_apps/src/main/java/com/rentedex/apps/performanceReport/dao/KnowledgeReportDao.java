package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.po.RPTKnowledgeIncrease;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface KnowledgeReportDao {
	
	/**
	 * @Description 知识积分排名
	 * @return
	 */
	public List<Map<String, Object>> getKnowledgeScoreRanking(Map<String, Object> paramsIn) throws BusinessException;
	
	/**
	 * 获取    知识积分排名    的单位平均分
	 */
	public List<Map<String, Object>> getKnowledgeScoreRankingAccountAvg(Map<String, Object> paramsIn) throws BusinessException;
	
	/**
	 * @Description 知识社区活跃度明细
	 * @return
	 */
	public List<Map<String, Object>> getKnowledgeSocialActivity(Map<String, Object> paramsIn) throws BusinessException;

	/**
	 * @Description 知识社区活跃度明细-部门平均数据
	 * @param paramsIn
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String, Object>> getKnowledgeSocialActivityDepartAvg(Map<String, Object> paramsIn) throws BusinessException;
	/**
	 * @param paramsIn 参数
	 * @Description 知识文档容量统计排名
	 * @return
	 */
	public List<Map<String, Object>> getKnowledgeCapacity(Map<String, Object> paramsIn) throws BusinessException;
	
	/**
	 * @param paramsIn 参数
	 * @Description 空间存储量排名
	 * @return
	 */
	public List<Map<String, Object>> getSpaceRanking(Map<String, Object> paramsIn) throws BusinessException;
	
	
	/**
	 * @param paramsIn 
	 * @Description 获取单位的空间存储量
	 * @return
	 */
	public List<Map<String, Object>> getSpaceRankingAccountAvg(Map<String, Object> paramsIn) throws BusinessException;
	
	/**
	 * 记录RPT_KNOWLEDGE_INCREASE表数据
	 * @param rptkl
	 * @throws BusinessException
	 */
	public void insertKnowledgeIncrease(RPTKnowledgeIncrease rptkl) throws BusinessException;
	
	/**
	 * 检查同一月份同一单位中是否已存在记录
	 * @param rptkl
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkKnowledgeIncrease(RPTKnowledgeIncrease rptkl) throws BusinessException;
	
	/**
	 * 查询单位生成知识文档总和
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public Long getAllKnowledgeByDepartment(Map map)throws BusinessException;
}
