/*
 * Declares the query contract for behavior-analysis data: score charts and rankings, per-module
 * indexes, process indexes and their ranking, monthly template figures and child-department
 * lookups. Most methods take a named-parameter map and return rows as maps keyed by column name;
 * the score, monthly and child-department methods declare BusinessException, the index finders do
 * not.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface BehavioranalysisDataDao {

	List<Map<String, Object>> getScoreAnalysysPic(Map<String, Object> params) throws BusinessException;

	/**部门或人员打分排名
	 * @param params
	 * @return
	 */
	List<Map<String, Object>> getDepartmentOrMemberScoreSend(Map<String, Object> params) throws BusinessException;

	List<Map<String, Object>> findDocIndex(Map<String, Object> params);

	List<Map<String, Object>> findBbsIndex(Map<String, Object> params);

	List<Map<String, Object>> findBulIndex(Map<String, Object> params);

	List<Map<String, Object>> findNewsIndex(Map<String, Object> params);

	List<Map<String, Object>> findFreeProcessIndex(Map<String, Object> params);

	List<Map<String, Object>> findTempleteProcessIndex(Map<String, Object> params);

	List<Map<String, Object>> findProcssIndex(Map<String, Object> params);

	List<Map<String, Object>> findProcssIndexRank(Map<String, Object> params);

	List<Map<String, Object>> findShowIndex(Map<String, Object> params);

	/**
	 * Besides params, the monthly finders take a list of Integer arrays.
	 */
	List<Map<String, Object>> findTemplateMemberByMonth(Map<String, Object> params, List<Integer[]> listMonth)
			throws BusinessException;

	List<Map<String, Object>> findTemplateDepByMonth(Map<String, Object> params, List<Integer[]> listMonth)
			throws BusinessException;

	/**
	 * Returns child department ids as Long, whereas the score child-department lookups below
	 * return String lists.
	 */
	List<Long> getOneLevelChildDepartmentsByPath(Map<String, Object> params) throws BusinessException;

	/**
	 * 获取所有下级部门（包含级联）的ID
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	List<Long> getAllChildDepartmentsByPath(Map<String, Object> params) throws BusinessException;

	/**
	 * The AccountId variants take the year before the two months, while the DepartmentId variants
	 * take the months first and rptYear last, so positional calls must follow each signature.
	 */
	List<String> getScoreChildDepartmentsByAccountId(Long departmentId, String year, int month1, int month2) throws BusinessException;
	List<String> getScoreChildDepartmentsByDepartmentId(Long departmentId, int month1, int month2, String rptYear) throws BusinessException;
	/**
	 * The export variants keep the same parameter order as their non-export counterparts.
	 */
	List<String> getScoreChildDepartmentsByAccountIdExport(Long departmentId, String year, int month1, int month2) throws BusinessException;
	List<String> getScoreChildDepartmentsByDepartmentIdExport(Long departmentId, int month1, int month2, String rptYear) throws BusinessException;
}
