/*
 * Binds platform members to NC user accounts. Remote user lookups and password checks are Axis
 * SOAP calls to U8Constants.u8ServiceUrl, binding rows are written through UserMapperDao, and the
 * String-code, single-binding and delete paths record changes through AppLogManager. init reads
 * all "NC" binding rows and the account-to-corp guid mappings into fresh maps, then installs them
 * into five volatile fields. The String-code binding, single-binding and delete paths call init
 * after writing. The U8SmUser-array overload does not call init, so the cached maps keep their old
 * content until a later init.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.pou8.U8SmUser;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8UserMapperManagerImpl implements U8UserMapperManager {
	private static final Log logger = LogFactory.getLog(U8UserMapperManagerImpl.class);
	private UserMapperDao userMapperDao;
	private AppLogManager appLogManager;

	@Override
	public Map<Long, List<String>> getA8MemberId2NCUserPKMapper() {
		return A8MemberId2NCUserPKMapper;
	}

	@Override
	public Map<String, CtpOrgUserMapper> getNCUserPK2Mapper() {
		return NCUserPK2Mapper;
	}

	@Override
	public Map<String, Long> getNCUserPK2A8MemberIdMapper() {
		return NCUserPK2A8MemberIdMapper;
	}

	@Override
	public Map<String, Long> getNCCorpPK2A8AccountIdMapper() {
		return NCCorpPK2A8AccountIdMapper;
	}

	@Override
	public Map<Long, String> getA8AccountId2NCCorpPKMapper() {
		return A8AccountId2NCCorpPKMapper;
	}

	/**
	 * The five maps are replaced by init rather than changed in place, and volatile lets other
	 * threads see the new reference without locking. A caller that kept a map from a getter still
	 * holds the earlier set after the next init.
	 */
	private volatile Map<Long, List<String>> A8MemberId2NCUserPKMapper = new ConcurrentHashMap<>();
	private volatile Map<String, CtpOrgUserMapper> NCUserPK2Mapper = new ConcurrentHashMap<>();
	private volatile Map<String, Long> NCUserPK2A8MemberIdMapper = new ConcurrentHashMap<>();
	private volatile Map<String, Long> NCCorpPK2A8AccountIdMapper = new ConcurrentHashMap<>();
	private volatile Map<Long, String> A8AccountId2NCCorpPKMapper = new ConcurrentHashMap<>();
	/**
	 * Read once when the instance is created; this account code is what the String-code and
	 * single-binding paths pass to findNCUser and checkNCPassword.
	 */
	private String ncAccount = AppContext.getSystemProperty("nc.accountcode");
	private GuidMapper guidMapper;

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public UserMapperDao getUserMapperDao() {
		return userMapperDao;
	}

	public void setUserMapperDao(UserMapperDao userMapperDao) {
		this.userMapperDao = userMapperDao;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * Fills local maps and assigns the fields only at the end, so readers never see a half-built
	 * map; synchronized keeps two rebuilds from interleaving.
	 */
	@Override
	public synchronized void init() {
		// 初始化 NC用户的映射关系
		Map<String, Long> userPK2MemberId = new ConcurrentHashMap<>();
		Map<Long, List<String>> memberId2UserPKs = new ConcurrentHashMap<>();
		Map<String, CtpOrgUserMapper> userPK2Mapper = new ConcurrentHashMap<>();
		Map<String, Long> corpPK2AccountId = new ConcurrentHashMap<>();

		// When two rows share one NC user id, the later row wins in the id-keyed maps while both
		// member lists keep the id: rows (pk1→5) then (pk1→7) give pk1→7, yet members 5 and 7 both
		// list pk1.
		List<CtpOrgUserMapper> userMappers = userMapperDao.getAll("NC");
		for (CtpOrgUserMapper mapper : userMappers) {

			// ConcurrentHashMap rejects null keys, so a row without an external user id makes put
			// throw and aborts the whole rebuild.
			String userPK = mapper.getExUserId(); // NCUser ID
			long a8MemberId = mapper.getMemberId();
			userPK2MemberId.put(userPK, a8MemberId);
			userPK2Mapper.put(userPK, mapper);
			List<String> userPKs = memberId2UserPKs.get(a8MemberId);
			if (userPKs == null) {
				userPKs = new ArrayList<>();
				memberId2UserPKs.put(a8MemberId, userPKs);
			}
			userPKs.add(userPK);
		}

		// The account→corp map is installed as returned, and the loop only builds its inverse; if
		// two accounts share a corp PK, whichever comes later in iteration wins in the inverse.
		Map<Long, String> accountId2CorpPK = guidMapper.getAll(V3xOrgAccount.class.getName());
		Iterator<Map.Entry<Long, String>> iter = accountId2CorpPK.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Long, String> element = iter.next();

			corpPK2AccountId.put(element.getValue(), element.getKey());
		}

		// Each field is published by its own volatile write, so a reader running between these
		// lines can pair new user maps with old corp maps.
		NCUserPK2A8MemberIdMapper = userPK2MemberId;
		A8MemberId2NCUserPKMapper = memberId2UserPKs;
		NCUserPK2Mapper = userPK2Mapper;
		NCCorpPK2A8AccountIdMapper = corpPK2AccountId;
		A8AccountId2NCCorpPKMapper = accountId2CorpPK;
	}

	@Override
	public List<CtpOrgUserMapper> getExLoginNamesByMemberId(Long memberId, String type) {
		return userMapperDao.getExLoginNamesByMemberId(memberId, type);
	}

	@Override
	public int checkNCPassword(String accountCode, String usercode, String password) {
		// -1 is returned when the remote call fails or replies null; the only caller treats 0
		// alone as a valid password.
		int returnInfo = -1;
		Service service = new Service();
		try {
			Call call = (Call) service.createCall();
			// 设置请求路径
			call.setTargetEndpointAddress(new URL(U8Constants.u8ServiceUrl));
			// A reply that is not an Integer fails the cast and is caught below, leaving -1.
			Integer res = (Integer) call.invoke("checkPassword",
					new Object[] { new String(accountCode), new String(usercode), new String(password) });
			if (res != null) {
				returnInfo = res;
			}
		} catch (Exception e) {
			logger.error("调用NC接口验证NC用户密码出错:" + U8Constants.u8ServiceUrl, e);
		}
		return returnInfo;
	}

	@Override
	public U8SmUser findNCUser(String accountCode, String usercode) {
		String endpoint = U8Constants.u8ServiceUrl;
		// Spaces are stripped from the configured URL for this call only; checkNCPassword uses the
		// value unchanged.
		endpoint = endpoint.replaceAll(" ", "");
		Service service = new Service();
		U8SmUser ncSmUser = null;
		try {
			Call call = (Call) service.createCall();
			// 设置请求路径
			call.setTargetEndpointAddress(new URL(endpoint));
			// The reply is read by position: index 0 user id, 1 user code, 2 name, 3 corp PK.
			String[] res = (String[]) call.invoke("findUser",
					new Object[] { new String(accountCode), new String(usercode) });
			// 封装NC用户对象
			if (res != null) {
				ncSmUser = new U8SmUser();
				ncSmUser.setCuserid(res[0]);
				ncSmUser.setUser_code(res[1]);
				ncSmUser.setUser_name(res[2]);
				ncSmUser.setPk_corp(res[3]);
			}
		} catch (Exception e) {
			logger.error("查找NC用户出错:" + U8Constants.u8ServiceUrl + e.getMessage(), e);
		}
		// Null means the remote call failed or found nothing; every caller here treats null as "no
		// such NC user".
		return ncSmUser;
	}

	@Override
	public String usersBindingMapper(U8SmUser[] ncUser, User user, String bindingType, boolean isAllowDuplicate)
			throws BusinessException {
		// Clears all of the member's bindings of this type before binding each entry, with no
		// logging and no init afterwards.
		StringBuilder returnString = new StringBuilder();

		Long userMemberId = user.getId();
		List<CtpOrgUserMapper> lists = userMapperDao.getExLoginNamesByMemberId(userMemberId, bindingType);
		if (!CollectionUtils.isEmpty(lists)) {
			for (CtpOrgUserMapper ctpOrgUserMapper : lists) {
				userMapperDao.deleteUserMapper(ctpOrgUserMapper);
			}
		}
		for (U8SmUser ncSmUser : ncUser) {
			ncUserProcess(user, bindingType, isAllowDuplicate, returnString, userMemberId, ncSmUser);
		}
		return returnString.toString();
	}

	private void ncUserProcess(User user, String bindingType, boolean isAllowDuplicate, StringBuilder returnString,
			Long userMemberId, U8SmUser ncSmUser) {
		// Null entries are skipped without any line in the report.
		if (ncSmUser != null) {
			// 不存在重复绑定
			if (!isAllowDuplicate) {
				// With duplicates disallowed, every row for this NC user id under the type is
				// removed, whichever member holds it; if one array lists the same user twice, the
				// second pass deletes the first pass's row and saves a new one, leaving one row.
				List<CtpOrgUserMapper> nclists = userMapperDao.getAllAndExUserId(bindingType, ncSmUser.getCuserid());
				if (!CollectionUtils.isEmpty(nclists)) {
					for (CtpOrgUserMapper ctpOrgUserMapper : nclists) {
						userMapperDao.deleteUserMapper(ctpOrgUserMapper);
					}

				}
			}
			CtpOrgUserMapper usermapper = new CtpOrgUserMapper();
			// The literal string "null" is stored for ExId and, when no password is present, for
			// the password.
			usermapper.setExId("null");
			usermapper.setExLoginName(ncSmUser.getUser_code());
			usermapper.setExPassword(ncSmUser.getUser_password() == null ? "null" : ncSmUser.getUser_password());
			// Unit code prefers unitcode and falls back to pk_corp; findNCUser sets neither
			// unitcode nor a password, so users it returns store their corp PK and "null".
			usermapper.setExUnitCode(ncSmUser.getUnitcode() != null ? ncSmUser.getUnitcode() : ncSmUser.getPk_corp());
			usermapper.setExUserId(ncSmUser.getCuserid());
			usermapper.setMemberId(userMemberId);
			usermapper.setType(bindingType);
			usermapper.setLoginName(user.getLoginName());
			userMapperDao.saveUserMapper(usermapper);

			// "\\n" appends a backslash and the letter n, not a newline character.
			returnString.append("   " + ResourceUtil.getString("u8.user.mapper") + "：" + ncSmUser.getUser_code() + "---"
					+ ResourceUtil.getString("u8.user.mapper.success") + "\\n");
		}
	}

	@Override
	public String usersBindingMapper(String[] ncUserCodes, User user, String bindingType, boolean isAllowDuplicate)
			throws BusinessException {
		StringBuilder returnString = new StringBuilder();
		Long userMemberId = user.getId();
		// Log entries are attributed to the session user, while the bindings belong to the user
		// passed in.
		User currentUser = AppContext.getCurrentUser();
		// 删除原来绑定关系
		List<CtpOrgUserMapper> lists = userMapperDao.getExLoginNamesByMemberId(userMemberId, bindingType);
		if (!CollectionUtils.isEmpty(lists)) {
			for (CtpOrgUserMapper ctpOrgUserMapper : lists) {
				userMapperDao.deleteUserMapper(ctpOrgUserMapper);
				appLogManager.insertLog(currentUser, AppLogAction.NC_Group_Delete, new String[] { user.getLoginName() });
			}
		}
		for (String ncUserCode : ncUserCodes) {
			// Codes the remote lookup does not find are reported as ignored; the code is
			// JavaScript-escaped because the report echoes caller input.
			U8SmUser ncorgUser = findNCUser(ncAccount, ncUserCode);
			if (ncorgUser == null) {
				returnString.append("   " + ResourceUtil.getString("u8.user.mapper") + "："
						+ StringEscapeUtils.escapeJavaScript(ncUserCode) + "---"
						+ ResourceUtil.getString("u8.user.mapper.ignore") + "\\n");
			} else {
				ncUserProcess(user, bindingType, isAllowDuplicate, returnString, userMemberId, ncorgUser);
			}
			// An update log entry is written for every requested code, including ignored ones.
			appLogManager.insertLog(currentUser, AppLogAction.NC_Group_Update,
					new String[] { user.getLoginName(), ncUserCode });
		}

		// Runs after all writes so the cached maps include the new bindings.
		init();
		return returnString.toString();
	}

	@Override
	public String userBindingMapper(String ncUserLoginName, User user, String ncUserPwd) throws BusinessException {
		// The message moves from "ignore" (user not found) to "password" (found, check not 0),
		// then to "exit" (already bound to this member) or "success".
		String record = ResourceUtil.getString("u8.user.mapper.ignore");
		Long userMemberId = user.getId();
		U8SmUser ncUser = findNCUser(ncAccount, ncUserLoginName);
		if (ncUser != null) {
			record = ResourceUtil.getString("u8.user.mapper.password");
			// 验证NC密码
			if (checkNCPassword(ncAccount, ncUserLoginName, ncUserPwd) == 0) {
				// 判断个人中是否已绑定相同帐号
				List<CtpOrgUserMapper> exitUserMapper = userMapperDao.getMapByMemberIdEXId(userMemberId,
						ncUser.getCuserid(), "NC");
				if (!CollectionUtils.isEmpty(exitUserMapper)) {
					record = ResourceUtil.getString("u8.user.mapper.exit", ncUserLoginName);
				} else {
					// 不允许重复绑定
					List<CtpOrgUserMapper> lists = userMapperDao.getAllAndExUserId("NC",
							ncUser.getCuserid());
					if (!CollectionUtils.isEmpty(lists)) {
						for (CtpOrgUserMapper ctpOrgUserMapper : lists) {
							userMapperDao.deleteUserMapper(ctpOrgUserMapper);
							appLogManager.insertLog(user, AppLogAction.NC_Bing_Delete,
									new String[] { user.getLoginName(), ctpOrgUserMapper.getLoginName() });
						}

					}
					CtpOrgUserMapper usermapper = new CtpOrgUserMapper();
					usermapper.setExId("null");
					usermapper.setExLoginName(ncUser.getUser_code());
					// Stores the password as the caller entered it, where the array path stores
					// the looked-up value or "null".
					usermapper.setExPassword(ncUserPwd);
					usermapper.setExUnitCode(ncUser.getPk_corp());
					usermapper.setExUserId(ncUser.getCuserid());
					usermapper.setMemberId(userMemberId);
					usermapper.setType("NC");
					usermapper.setLoginName(user.getLoginName());
					userMapperDao.saveUserMapper(usermapper);
					record = ResourceUtil.getString("u8.user.mapper.success");
					appLogManager.insertLog(user, AppLogAction.NC_Bing_Create, new String[] { user.getLoginName() });
				}
			}
		}
		// init runs on every outcome, including lookup or password failure, even when nothing was
		// written.
		init();

		return record;
	}

	/**
	 * 删除映射关系
	 */
	@Override
	public void deleteUserBindingMapper(User user, String[] ncUserLoginNames, String type) throws BusinessException {
		// Each login name is matched against this member's "NC" bindings; names with no match
		// delete nothing and write no log.
		for (int i = 0; i < ncUserLoginNames.length; i++) {
			List<CtpOrgUserMapper> userMapper = userMapperDao.getMapByMemberIdEXLoginName(user.getId(),
					ncUserLoginNames[i], "NC");
			if (userMapper != null) {
				for (CtpOrgUserMapper ctpOrgUserMapper : userMapper) {
					userMapperDao.deleteUserMapper(ctpOrgUserMapper);
					appLogManager.insertLog(user, AppLogAction.NC_Bing_Delete, new String[] { user.getName(), ncUserLoginNames[i] });
				}
			}
		}
		init();
	}

	@Override
	public CtpOrgUserMapper getNCUserPK2Mapper(String ncUserPK) {
		// Answers from the cache built by the last init, not the database; an unbound id gives
		// null.
		return NCUserPK2Mapper.get(ncUserPK);
	}

	@Override
	public List<String> getNCUserPK(long a8MemberId) {
		// Yields null rather than an empty list for a member with no binding, and otherwise
		// returns the list object held in the cache.
		return A8MemberId2NCUserPKMapper.get(a8MemberId);
	}

}
