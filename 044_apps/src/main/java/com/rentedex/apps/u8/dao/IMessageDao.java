package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 消息DAO
 */
public interface IMessageDao {
	/**
	 * 根据ufida的连接信息，读取ufida的消息数据
	 */
	List<Object[]> getU8MessageByMapperBean(U8UserMapperBean u8UserMapperBean, String timestamp) throws BusinessException;
}
