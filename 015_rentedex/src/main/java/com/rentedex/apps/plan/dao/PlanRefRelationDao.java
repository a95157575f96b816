/*
 * Declares the storage operations for relation rows that tie a source item to a target plan. These
 * cover batch insert, lookups by target id, a paged lookup by source data id with an optional
 * start-time range, a lookup by either side, and deletes by single id, id list or row id. Single
 * ids arrive as String, list variants as List<Long>.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;

public interface PlanRefRelationDao {
    void insertPlanRefRelations(List<PlanRefRelation> relations) throws BusinessException;

    PlanRefRelation getSourceBytoId(String toDataId) throws BusinessException;

    /** 
     * 查询分页
     *  
     * @throws BusinessException
     */
    List<SimplePlanBO> getRefBySourceId(FlipInfo fi, String sourceDataId, Date startTimeS, Date startTimeE) throws BusinessException;

    void deleteSourceBytoId(String toId) throws BusinessException;

    void deleteSourceBysourceId(String sourceId) throws BusinessException;

    /**
     * 批量删除关联
     * @param toIds
     */
    void deleteSourceBytoIds(List<Long> toIds)throws BusinessException;

    /**
     * 批量删除关联
     * @param sourceIds
     * @throws BusinessException
     */
    void deleteSourceBysourceIds(List<Long> sourceIds)throws BusinessException;
    /**
     * 批量删除关联
     * @param ids
     * @throws BusinessException
     */
    void deleteByIds(List<Long> ids) throws BusinessException;

    /**
     * Returns a list because one target may be reached from several sources, unlike
     * getSourceBytoId, which yields a single row.
     */
    List<PlanRefRelation> getRefBytoId(String toId) throws BusinessException;

	/** 
	 * 按ID去合成id 去查询
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	List<PlanRefRelation> getAllRefById(String id) throws BusinessException;
}
