/*
 * Declares knowledge report queries that take a String-keyed parameter map and return rows as
 * String-keyed maps, plus a save of knowledge growth data with no parameters.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * The maps here are typed with String keys, and every method declares only BusinessException.
 */
public interface KnowledgeReportManager {

	/**
	 * 个人积分排行榜
	 */
	public List<Map<String, Object>> getKnowledgeScoreRanking(Map<String, Object> params) throws BusinessException ;
	/**
	 * 社交活动聚类
	 */	
	public List<Map<String, Object>> getKnowledgeSocialActivity(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * 知识增长趋势
	 */	
	public List<Map<String, Object>> getKnowledgeGrowthTrend(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * 空间人气排行
	 */	
	public List<Map<String, Object>> getSpaceRanking(Map<String, Object> params) throws BusinessException ;
	
	/**
	 * 保存知识增长数据
	 */
	public void saveKnowledgeIncrease() throws BusinessException;
	

}
