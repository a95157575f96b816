/*
 * Declares the lookup contract for WechatNavigation records, with findAll returning the whole set.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatNavigation;

import java.util.List;

public interface WechatSetDao {

	List<WechatNavigation> findAll();

}
