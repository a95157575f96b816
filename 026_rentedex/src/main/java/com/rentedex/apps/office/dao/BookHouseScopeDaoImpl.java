package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHouseScopePO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书资料库使用范围Dao 实现类
 */
public class BookHouseScopeDaoImpl extends BaseOfficeDao implements BookHouseScopeDao {

	@Override
	public List<BookHouseScopePO> findByMenberID(List<Long> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", ids);
		return findBy(BookHouseScopePO.class, params);
	}

	@Override
	public List<BookHouseScopePO> findByHouseId(Long bookHouseId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bookHouseId", bookHouseId);
		return findBy(BookHouseScopePO.class, params);
	}
}
