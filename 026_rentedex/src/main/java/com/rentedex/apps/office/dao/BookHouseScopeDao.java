package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHouseScopePO;

import java.util.List;

/**
 * 图书资料库使用范围Dao
 */
public interface BookHouseScopeDao {

	/** 使用范围包含这些人员、部门等（id）之一的 */
	public List<BookHouseScopePO> findByMenberID(List<Long> ids);

	public List<BookHouseScopePO> findByHouseId(Long bookHouseId);
}
