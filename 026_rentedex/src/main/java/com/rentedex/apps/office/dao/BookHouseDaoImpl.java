package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 图书资料库Dao 实现类
 */
public class BookHouseDaoImpl extends BaseOfficeDao implements BookHouseDao {

	@Override
	public BookHousePO findById(Long id) {
		return getById(BookHousePO.class, id);
	}

	@Override
	public BookHousePO findBy(Map<String, Object> params) {
		List<BookHousePO> houses = findBy(BookHousePO.class, params);
		return houses.isEmpty() ? null : houses.get(0);
	}

	@Override
	public List<BookHousePO> find(FlipInfo fi, Map<String, Object> params) {
		return findBy(BookHousePO.class, params, "order by _this.createDate desc", fi);
	}

	@Override
	public List<BookHousePO> findByAdmin(Map<String, Object> params) {
		return findBy(BookHousePO.class, params, "order by _this.createDate desc", null);
	}
}
