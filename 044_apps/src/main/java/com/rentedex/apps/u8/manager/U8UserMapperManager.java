/*
 * Declares the operations for binding platform members to external NC user accounts. These cover
 * finding an NC user and checking its password remotely, creating and removing binding records,
 * and reading lookup maps between NC user or corp keys and member or account ids that init builds.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.pou8.U8SmUser;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;

import java.util.List;
import java.util.Map;

/***
 * NC用户绑定映射管理。Mapper: 映射之意。
 */
public interface U8UserMapperManager {
	List<CtpOrgUserMapper> getExLoginNamesByMemberId(Long memberId, String type);

	/**
	 * 查找对应NC用户信息
	 * @param accountCode
	 * @param usercode
	 * @return
	 */
	U8SmUser findNCUser(String accountCode, String usercode);

	/**
	 * Returns a readable report built from one line per requested code; isAllowDuplicate decides
	 * whether bindings of the same NC user held under that type are removed first.
	 */
	String usersBindingMapper(String[] ncUserCodes, User user, String bindingType, boolean isAllowDuplicate)
			throws BusinessException;

	/**
	 * Binds one NC account after a remote password check and returns a single status message.
	 */
	String userBindingMapper(String ncUserLoginName, User user, String ncUserPwd) throws BusinessException;

	/**
	 * 调用NC接口 校验密码 接口
	 * @param acountCode
	 * @param u8UserCode
	 * @param passWord
	 * @return
	 */
	int checkNCPassword(String acountCode, String u8UserCode, String passWord);

	void deleteUserBindingMapper(User user, String[] ncUserLoginNames, String type) throws BusinessException;

	CtpOrgUserMapper getNCUserPK2Mapper(String ncUserPK);

	Map<Long, List<String>> getA8MemberId2NCUserPKMapper();

	Map<String, CtpOrgUserMapper> getNCUserPK2Mapper();

	Map<String, Long> getNCUserPK2A8MemberIdMapper();

	Map<String, Long> getNCCorpPK2A8AccountIdMapper();

	Map<Long, String> getA8AccountId2NCCorpPKMapper();

	/**
	 * Rebuilds every lookup map returned by the map getters.
	 */
	void init();

	String usersBindingMapper(U8SmUser[] ncUser, User user, String bindingType, boolean isAllowDuplicate) throws BusinessException;

	List<String> getNCUserPK(long a8MemberId);

}
