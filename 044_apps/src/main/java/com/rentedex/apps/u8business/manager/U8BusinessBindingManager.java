package com.rentedex.apps.u8business.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;

import java.util.List;

/**
 * Links a platform user to a U8 login name: checking and storing the binding, listing the current
 * user's bindings, deleting them by external login name, and exposing the mapping DAO.
 */
public interface U8BusinessBindingManager {

	/**
	 * 校验U8账号并将其绑定到当前用户
	 */
	String userBindingMapper(String u8UserLoginName, String u8LoginPwd, User user) throws Exception;

	/**
	 * 获取用户接口MapperDao
	 */
	UserMapperDao getUserMapperDao();

	List<CtpOrgUserMapper> viewBindingMapper();

	String deleteBindingMapper(User u, String id, String[] ncUserLoginNames);
}
