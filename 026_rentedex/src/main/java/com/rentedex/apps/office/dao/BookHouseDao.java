package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 图书资料库Dao
 */
public interface BookHouseDao {

	public BookHousePO findById(Long id);

	/** 满足条件的第一个图书库，没有时为空 */
	public BookHousePO findBy(Map<String, Object> params);

	/** 按条件查询图书库，新建的在前；fi 为空时查询全部 */
	public List<BookHousePO> find(FlipInfo fi, Map<String, Object> params);

	/** 管理员（条件 houseManager_like）管理的图书库 */
	public List<BookHousePO> findByAdmin(Map<String, Object> params);
}
