/*
 * Declares a lookup of member mappings by id and two queries that run caller-supplied SQL text
 * with a parameter list against an AccountConfig, one returning ErpPersonVO rows and taking a
 * FlipInfo, the other an Integer count.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.MemberMapper;
import com.rentedex.apps.voucher.vo.ErpPersonVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public interface MemberMapperDao {	

	MemberMapper getMemberMapperById(Long id);

	List<ErpPersonVO> query(AccountConfig accountConfig, String sql,
			List<Object> paramsList,FlipInfo fi) throws BusinessException;

	Integer queryCount(AccountConfig accountConfig, String sql,
			List<Object> paramsList) throws BusinessException ;

}
