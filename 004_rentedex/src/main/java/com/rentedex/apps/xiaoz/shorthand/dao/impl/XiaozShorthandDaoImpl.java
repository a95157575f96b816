/*
 * Implements the note DAO over BaseHibernateDao. Single-row save, update, delete and get go
 * straight to the inherited methods. The two paged queries run HQL through DBAgent.find with named
 * parameters and return the same FlipInfo they were given.
 */
package com.rentedex.apps.xiaoz.shorthand.dao.impl;

import com.rentedex.apps.xiaoz.shorthand.dao.XiaozShorthandDao;
import com.rentedex.apps.xiaoz.shorthand.po.ShorthandPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.HashMap;
import java.util.Map;

public class XiaozShorthandDaoImpl extends BaseHibernateDao<ShorthandPo> implements XiaozShorthandDao {

	@Override
	public FlipInfo getShorthandByUserId(long userId,FlipInfo flipInfo) {
		// Newest notes come first; the manager resets createDate on content edits, so an edited
		// note moves to the top of this list.
		String hql="from ShorthandPo where userId=:userId  order by createDate desc";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("userId", userId);
		DBAgent.find(hql, params,flipInfo);
		return flipInfo;
	}

	@Override
	public void addShorthand(ShorthandPo shorthandPo) {
		this.save(shorthandPo);
	}

	@Override
	public void deleteShorthandById(long id) {
		this.delete(id);
	}

	@Override
	public void updateShorthand(ShorthandPo shorthandPo) {
		this.update(shorthandPo);
	}

	@Override
	public FlipInfo searchShorthandByTitle(String title,long userId,FlipInfo flipInfo) {
		String hql="from ShorthandPo where userId=:userId and title like :title order by createDate desc";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("userId", userId);
		// The escaped title is wrapped in % on both sides, so searching 'plan' matches any stored
		// title containing it, such as 'weekly plan'.
		params.put("title", "%" + SQLWildcardUtil.escape(title) + "%");
		DBAgent.find(hql,params,flipInfo);
		return flipInfo;
	}

	@Override
	public ShorthandPo getShorthandById(long id) {
		return this.get(id);
	}
}
