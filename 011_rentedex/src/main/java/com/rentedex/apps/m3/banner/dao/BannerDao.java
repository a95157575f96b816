/*
 * Declares banner persistence: save, find by id or by page, update a whole entity, update by id or
 * by field conditions, and delete by id or by source id. It also covers listing and counting
 * banners for an account, copying group-level banners to an account, and bulk-resetting rows to
 * group level.
 */
package com.rentedex.apps.m3.banner.dao;

import com.rentedex.apps.m3.banner.po.Banner;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface BannerDao {
	boolean save(Banner banner);

	Banner findById(long id);

	FlipInfo findByPage(FlipInfo flipInfo, Map<String, Object> param);

	boolean update(Banner banner);

	boolean deleteById(long id);

	/**
	 * 直接更新数据
	 */
	boolean update(long id, Map<String, Object> param);

	/**
	 * 根据条件更新数据
	 *
	 * @param params      更新的数据
	 * @param whereParams 条件
	 */
	boolean update(Map<String, Object> params, Map<String, Object> whereParams);

	/**
	 * 获取可视化 数据
	 */
	List<Banner> findByView(Long accountId);

	/**
	 * 获取数据条数
	 */
	int hasDateByAccount(Long accountId);

	/**
	 * 集团数据同步到单位
	 */
	boolean asyncGroupAdminData(Long accountId);

	boolean deleteBySuperId(Long id);

    boolean updateVersion();
}
