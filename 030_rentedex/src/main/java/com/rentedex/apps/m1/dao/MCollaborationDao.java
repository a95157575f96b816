/*
 * Contract for flushing pending persistence work, with failures reported as BusinessException.
 */
package com.rentedex.apps.m1.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MCollaborationDao {

	public void flushData() throws BusinessException;
}
