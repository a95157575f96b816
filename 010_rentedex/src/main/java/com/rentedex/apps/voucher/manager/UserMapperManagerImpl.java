/*
 * Stores one ERP user mapping per member, tied to the logged-in user from AppContext, and encodes
 * the password before saving.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.UserMapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class UserMapperManagerImpl implements UserMapperManager {
	
	public void saveUserMapper(Map<String,Object> param) throws BusinessException{
		Long memberId = AppContext.currentUserId();

	
		// Reuses the member's existing row when one is found; otherwise it starts a new one with a
		// fresh id.
		UserMapper userMapper = findByMemberId(memberId);
		
    	
		if(userMapper==null){
			userMapper = new UserMapper();
			userMapper.setId(UUIDLong.longUUID());
			userMapper.setMemberId(memberId);
		}
		
		// mapToBean may overwrite id and memberId from param, so the values fixed above are saved
		// here and restored after the copy.
		Long mapperId = userMapper.getId();
		ParamUtil.mapToBean(param, userMapper, false);
		userMapper.setId(mapperId);
		userMapper.setMemberId(memberId);
		// A password that already starts with "/1.0/" is kept as is; any other non-null value is
		// encoded with PwdEncoder first.
		if(userMapper.getUserPwd()!=null && !userMapper.getUserPwd().startsWith("/1.0/")){
			userMapper.setUserPwd(PwdEncoder.encode(userMapper.getUserPwd()));
		}
		
    	DBAgent.saveOrUpdate(userMapper);
	}
	
	public UserMapper viewUserMapper() throws BusinessException {
		return findByMemberId(AppContext.currentUserId());
	}
	/**
	 * Returns the first row for the member, or null when none exists.
	 */
	public UserMapper findByMemberId(Long memberId) throws BusinessException {
		String hql = "from UserMapper as o where o.memberId=:memberId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("memberId", memberId);
		List<UserMapper> list = DBAgent.find(hql, params);
		if( CollectionUtils.isNotEmpty(list) ){
			return list.get(0);
		}
		return null;
	}

}
