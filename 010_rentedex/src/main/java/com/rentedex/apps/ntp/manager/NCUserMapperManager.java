/*
 * Defines the operations for linking local users and accounts to NC users and corporations,
 * grouped by provider. It covers single and bulk binding, unbinding, password checks, paged
 * listing and saving of user mappings. It also provides lookup maps between NC user or corp keys
 * and local member or account ids.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface NCUserMapperManager {

    List<CtpOrgUserMapper> getExLoginNamesByMemberId(Long memberId, String provider);

    ERPOrgSmUser findNCUser(String userPK, String corpPK, String provider);

	/**
	 * This overload takes the NC user keys as plain strings; the overload further down takes
	 * ERPOrgSmUser objects.
	 */
	String usersBindingMapper(String[] userPks, User appUser, String provider, boolean toBangding)
			throws BusinessException;


	String userBindingMapper(String userPk,String pk_corp, String exCode,
			User user,String exName,String exPassword, String corpName)throws Exception;

	/**
	 * Checks the given external name and password against an NC user in a corp and returns an int
	 * result code.
	 */
	int checkNCPassword(String pk_corp, String pk_user,String exName,String exPassword) throws BusinessException;




	CtpOrgUserMapper getNCUserPK2Mapper(String key, String accountId);

	String usersBindingMapper(ERPOrgSmUser[] erpOrgSmUsers, User currentUser,  String appname, boolean force)
			throws BusinessException;

	void deleteUserBindingMapper(User user, String[] localIds, String accountId) throws BusinessException;

	Map<String, CtpOrgUserMapper> getNCUserPKProvider2Mapper();

	List<String> getNCUserPK(long orgAccountId, String provider);

	List<String> getNCUserPKWithNCId(long orgLoginAccountId, String provider);

	Set<Long> getA8MemberSet();

	Map<String, List<String>> getMemberProvider2UserPKsMapper();

	Map<String, Long> getNCUserPKProvider2MemberIdMapper();

	Map<String, Long> getNCCorpPK2A8AccountIdMapper();

	Map<Long, String> getA8AccountId2NCCorpPKMapper();

	Map<String, List<CtpOrgUserMapper>> getNCId2Mapper();

	void init();




	String saveUserMapper(Map maps) throws Exception;

	FlipInfo showUserMapperList(FlipInfo fi , Map condition) throws Exception;

	Map<String,Object> viewUserMapper(Long id);

	void deleteUserMapper(List<Map<String,Object>> maps);

	String userBusinessBindingMapper(String exMemberId,String pkCorp, String exCode, User user, String exName,
			String exPassword,String exMemberName) throws Exception ;


	/**
	 * Removes every organization mapping that has the given binding type.
	 */
	void deleteAllOrgMapperByBindingType(String bindingType) throws BusinessException;

}
