/*
 * Declares the middle-table lookup, which returns a ResultSet produced through the caller-supplied
 * Statement.
 */
package com.rentedex.apps.cip.organization.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.ResultSet;
import java.sql.Statement;

public interface CipSynConfigDao{

	/**
	 * 查询中间表
	 * @return
	 * @throws BusinessException 
	 */
	public ResultSet findMidTable(Statement myStmt) throws BusinessException;
}
