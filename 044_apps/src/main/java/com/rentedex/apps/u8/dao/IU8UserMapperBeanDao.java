/*
 * Declares reads and writes of U8 user mapping beans, looked up by member ID or server name, plus
 * a listing of every stored bean.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8UserMapperBean;

import java.util.List;

/**
 * U8用户映射配置DAO
 *
 */
public interface IU8UserMapperBeanDao {
	
	List<U8UserMapperBean> getByMemberId(Long memberId);
	
	void saveOrUpdateUserMapperBean(U8UserMapperBean userMapperBean);
	
	/**
	 * 查询系统有几个UFIDA数据库
	 */
	List<U8UserMapperBean> findAll();
	
	List<U8UserMapperBean> findBeansByServerName(String ip);
	
}
