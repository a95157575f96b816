/*
 * Loads every WechatNavigation row through DBAgent, ordered by its sort field in ascending order.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatNavigation;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class WechatSetDaoImpl implements WechatSetDao {

	@Override
	public List<WechatNavigation> findAll() {
		// The 1=1 clause filters nothing.
		String hql = " select a from WechatNavigation a where 1=1 order by a.sort asc";
		List<WechatNavigation> results = DBAgent.find(hql.toString());
		return  results; 
    }

}
