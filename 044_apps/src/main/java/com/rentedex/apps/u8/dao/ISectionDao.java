/*
 * Declares the pending-task reads for a user against one U8 data source: one returns the task
 * rows, the other only their count.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 栏目DAO
 */
public interface ISectionDao {

    List<Object[]> getPendingTaskByUserId(String userId,U8DataSource u8DataSource) throws BusinessException;

    Integer getPendingCount(String userId,U8DataSource u8DataSource) throws BusinessException;

}
