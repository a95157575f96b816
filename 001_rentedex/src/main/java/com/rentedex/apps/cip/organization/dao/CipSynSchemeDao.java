/*
 * Declares creating the middle tables for interface-mode sync from supplied properties and
 * deleting them, with failures reported as BusinessException.
 */
package com.rentedex.apps.cip.organization.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Properties;

public interface CipSynSchemeDao{
	/**
	 * 接口对接生成中间表
	 * @throws BusinessException
	 */
	public void createMiddleTableForInterface(Properties props) throws BusinessException;
	
	/**
	 * 接口对接并删除中间表
	 */
	public void deleteMiddleTableForInterface()throws BusinessException;
	
}
