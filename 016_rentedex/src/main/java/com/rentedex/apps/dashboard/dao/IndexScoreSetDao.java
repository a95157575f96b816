package com.rentedex.apps.dashboard.dao;

import com.rentedex.apps.dashboard.po.RptIndexScoreWeight;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Weights are stored per orgId and indexType. Top-level indicators are the rows whose parent index
 * type is null. getByType returns a single weight.
 */
public interface IndexScoreSetDao {

	/**
	 * 保存
	 * @param rptIndexScoreWeight
	 * @throws BusinessException
	 */
	public void save(RptIndexScoreWeight rptIndexScoreWeight) throws BusinessException;

	/**
	 * 根据指标类型获取KPI设置值
	 * @param orgId
	 * @param indexType
	 * @return
	 * @throws BusinessException
	 */
	public RptIndexScoreWeight getByType(Long orgId, String indexType) throws BusinessException;
	/**
	 * 修改
	 * @param rptIndexScoreWeight
	 * @throws BusinessException
	 */
	public void update(RptIndexScoreWeight rptIndexScoreWeight) throws BusinessException;

	/**
	 * 根据orgId获取KPI权重
	 * @param orgId
	 * @return
	 * @throws BusinessException
	 */
	public List<RptIndexScoreWeight> findByOrgId(Long orgId) throws BusinessException;

	/**
	 * 根据指标父类型为空获取KPI权重一级指标
	 * @param orgId
	 * @return
	 * @throws BusinessException
	 */
	public List<RptIndexScoreWeight> findFirstWeightByOrgId(Long orgId) throws BusinessException;


}
