/*
 * Stores, caches and checks showbar authorizations for each account. Saving replaces the account's
 * rows for one authorization type by deleting and then inserting. It also writes an application
 * log entry and rebuilds the cache entry, which is filled only for CreateShowbar. checkShowauth
 * answers create requests from that cache, loading it lazily per account, and answers settings
 * requests from the ShowAdmin role. A cached value is either a single whole-scope marker, a
 * ShowauthScope ordinal as a string, or the org entity ids allowed to create showbars.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.ShowConstants.ShowauthScope;
import com.rentedex.apps.show.ShowConstants.ShowauthType;
import com.rentedex.apps.show.ShowConstants.ShowbarAppLogEnum;
import com.rentedex.apps.show.dao.ShowauthInfoDao;
import com.rentedex.apps.show.po.ShowauthInfo;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;

public class ShowauthInfoManagerImpl implements ShowauthInfoManager {
	/**
	 * 缓存各单位可建广播条的组织实体ID（或全员范围标识）
	 * accountId:orgId列表
	 */
	private static CacheMap<Serializable, ArrayList<String>> showauthCache = CacheFactory.getInstance(ShowauthInfoManagerImpl.class).createMap("showauthCache");
	
	// 创建广播条ShowauthInfoDao层
	private ShowauthInfoDao showauthInfoDao;
	private OrgManager orgManager;
	private AppLogManager appLogManager;

	/**
	 * A null user means the current user. Authorization types other than the two handled cases
	 * return false.
	 */
	@Override
    public boolean checkShowauth(User user, ShowauthType authType)throws BusinessException {
		if (user == null) {
			user = AppContext.getCurrentUser();
		}
		boolean checkResult = false;
		switch (authType) {
		case CreateShowbar:
			// Guests can never create showbars, whatever scope is stored.
			if (user.isGuest()) {
				checkResult = false;
			} else {
				ArrayList<String> cacheResult = getShowauthFromCache(user, authType);
				// A null list means the account had no CreateShowbar rows when the cache entry was
				// loaded, so creation is refused.
				if (cacheResult == null) {
					checkResult = false;
				} else if (cacheResult.contains(String.valueOf(ShowauthScope.All_group.ordinal()))) {
					checkResult = true;
				} else if (cacheResult.contains(String.valueOf(ShowauthScope.All.ordinal()))) {
					checkResult = true;
				} else if (cacheResult.contains(String.valueOf(ShowauthScope.All_extend_externalStaff.ordinal()))) {
					if (user.isInternal()) {
						checkResult = true;
					} else {
						checkResult = false;
					}
				} else {
					// Otherwise the list holds entity ids. The user's member, department, level,
					// post, team and business-department ids are compared with it as strings, and
					// a single match grants creation. The break only ends the inner loop, but once
					// the result is true it stays true.
					String[] orgTypes ={OrgConstants.ORGENT_TYPE.Member.toString(),
							OrgConstants.ORGENT_TYPE.Department.toString(), 
							OrgConstants.ORGENT_TYPE.Level.toString(),
							OrgConstants.ORGENT_TYPE.Post.toString(),
							OrgConstants.ORGENT_TYPE.Team.toString(),
							OrgConstants.ORGENT_TYPE.BusinessDepartment.toString()};
					List<Long> domainList= orgManager.getUserDomainIDs(user.getId(),orgTypes);
					if (CollectionUtils.isNotEmpty(domainList)) {
						for (Long entityId : domainList) {
							String entityIdStr = entityId.toString();
							for (String cacheId : cacheResult) {
								if (entityIdStr.equals(cacheId)) {
									checkResult = true;
									break;
								}
							}
						}
					}
				}
			}
			break;
		case SettingShowbar:
			// Settings rights come from the ShowAdmin role in the user's login account, not from
			// the cache.
			boolean isRole=orgManager.isRole(user.getId(),user.getLoginAccount(), OrgConstants.Role_NAME.ShowAdmin.name());
			if(isRole){
				checkResult = true;
			}else{
				checkResult = false;
			}
			break;
		default:
			break;
		}
		return checkResult;
	}

	@Override
	public void deleteShowauth(Long accountId, ShowauthType authType)
			throws BusinessException {
		// Rows are matched by account and by the type's ordinal, which is the stored authType
		// value.
		showauthInfoDao.deleteByAccountId(accountId, authType.ordinal());
	}

	@Override
	public void saveShowauthList(List<ShowauthInfo> authList)
			throws BusinessException {
		showauthInfoDao.saveAll(authList);
	}

	/**
	 * Replaces the login account's authorization for the given type using page parameters. For the
	 * Part scope, hiddenValue is a comma-separated list of type|id items, and each item becomes
	 * one row: "T|42" gives orgentId 42, with its type resolved through ShowbarAuthUtils.
	 * displayValue is then appended to the log text. Any other scope stores a single row with no
	 * entity fields.
	 */
	@Override
	public void saveShowauth(Map<String, Object> params, User user)
			throws BusinessException {
		List<ShowauthInfo> authList = new ArrayList<ShowauthInfo>();
		Integer authType = ParamUtil.getInt(params, "authType");
		Long accountId = user.getLoginAccount();   // 目前先处理本单位
		Integer scope = ParamUtil.getInt(params, "scope");
		Date now = new Date();
		String logDetail = ResourceUtil.getString(ShowauthScope.get(scope).getName());
		// 如果是部分可见
		if (ShowauthScope.Part.ordinal() == scope) {
			String partString = ParamUtil.getString(params, "hiddenValue");
			String[] authStrs = partString.split(",");
			if(ArrayUtils.isNotEmpty(authStrs)){
				for (String string : authStrs) {
					ShowauthInfo info = new ShowauthInfo();
					info.setIdIfNew();
					info.setAccountId(accountId);
					info.setAuthType(authType);
					info.setScope(scope);
					info.setCreateTime(now);
					info.setCreateUser(user.getId());
					String[] entitys = string.split("\\|");
					// 组织实体ID
					info.setOrgentId(Long.valueOf(entitys[1]));
					// 组织实体类型
					info.setOrgentType(ShowbarAuthUtils.getOrgentTypeEnum(entitys[0]).ordinal());
					authList.add(info);
				}
			}
			// 添加日志详细
			String displayValue = ParamUtil.getString(params, "displayValue");
			logDetail = logDetail + "--" + displayValue;
		} 
		// 否则是非部分可见的范围，只保存一条授权
		else {
			ShowauthInfo info = new ShowauthInfo();
			info.setIdIfNew();
			info.setAccountId(accountId);
			info.setAuthType(authType);
			info.setScope(scope);
			info.setCreateTime(now);
			info.setCreateUser(user.getId());
			authList.add(info);
		}
		ShowauthType authTypeEnum = ShowauthType.get(authType);
		// 每个单位只保存一套授权，因此创建前需要先删除
		this.deleteShowauth(accountId, authTypeEnum);
		// The rows must be saved before the cache refresh below, because that refresh reads them
		// back from the DAO.
		this.saveShowauthList(authList);
		// 添加日志
		appLogManager.insertLog(user,ShowbarAppLogEnum.Show_Auth_change.getLogId(),
									new String[] {user.getName(),ResourceUtil.getString(ShowauthType.CreateShowbar.getName()),logDetail});
		// 保存缓存
		this.saveOrUpdateShowauthCache(accountId, authTypeEnum);
	}

	/**
	 * Returns null when the account has no rows for the type. The scope comes from the first row.
	 * If that row has no entity id or type, as with a whole-scope grant, only authType, accountId
	 * and scope are returned. Otherwise the type and id of every row are joined with commas into
	 * hiddenValue, and displayValue lists the entity names separated by an ideographic comma.
	 */
	@Override
	public Map<String , Object> findShowauth(Long accountId, ShowauthType authType)
			throws BusinessException {
		Map<String , Object> result = null;
		List<ShowauthInfo> authList = this.findShowauthInAccount(accountId,authType);
		if (CollectionUtils.isNotEmpty(authList)) {
			ShowauthInfo firstInfo = authList.get(0);
			result = new HashMap<String, Object>();
			result.put("authType", authType.ordinal());
			result.put("accountId", accountId);
			Integer scope = firstInfo.getScope();
			result.put("scope", scope);
			if (firstInfo.getOrgentId() == null || firstInfo.getOrgentType() == null) {
				return result;
			}
			StringBuilder hiddenValue = new StringBuilder();
			hiddenValue.append( ShowbarAuthUtils.buildOrgentTypeAndOrgentIdString(firstInfo.getOrgentType().intValue(), firstInfo.getOrgentId()));
			for (int i = 1; i < authList.size(); i++) {
				ShowauthInfo info = authList.get(i);
				hiddenValue.append(",").append(ShowbarAuthUtils.buildOrgentTypeAndOrgentIdString(info.getOrgentType().intValue(),info.getOrgentId()));
			}
			result.put("displayValue", Functions.showOrgEntities(hiddenValue.toString(), "\u3001"));
			result.put("hiddenValue", hiddenValue.toString());
		}
		return result;
	}

	@Override
	public List<ShowauthInfo> findShowauthInAccount(Long accountId, ShowauthType authType)
			throws BusinessException {
		return showauthInfoDao.findByAccountId(accountId, authType.ordinal());
	}

	/******************************************缓存更新 BEGIN**********************************************************/
	private ArrayList<String> getShowauthFromCache(User user, ShowauthType authType) throws BusinessException {
		// Double-checked loading. The unsynchronized contains avoids locking when the entry is
		// already cached, and the second check inside the lock stops two threads from loading the
		// same account. Only CreateShowbar ever fills an entry.
		Long accountId = user.getLoginAccount();
		
		// 如果没有缓存数据，先创建。
		if(!showauthCache.contains(accountId)) {	
			synchronized (showauthCache) {
				if(!showauthCache.contains(accountId)) {
					this.saveOrUpdateShowauthCache(accountId, authType);
				}
			}
		}
		ArrayList<String> cacheResult = showauthCache.get(accountId);
		return cacheResult;
	}
	/**
	 * 保存或更新创建广播条授权缓存
	 *
	 * @throws BusinessException
	 */
	private void saveOrUpdateShowauthCache(Long accountId,ShowauthType authType)
			throws BusinessException {
		// Only CreateShowbar is cached. A whole-scope row replaces the list with a single marker,
		// and entity-id rows append to whatever list exists. When the account has no rows, nothing
		// is put and the cache is left as it was.
		ArrayList<String> cacheList = null;
		switch (authType) {
			case CreateShowbar:
				List<ShowauthInfo> list = this.findShowauthInAccount(accountId, authType);
				if (CollectionUtils.isNotEmpty(list)) {
					for (ShowauthInfo showauthInfo : list) {
						if (showauthInfo.getScope().equals(ShowauthScope.All.ordinal())) {
							cacheList = new ArrayList<String>(1);
							cacheList.add(String.valueOf(ShowauthScope.All.ordinal()));
							continue;
						}else if(showauthInfo.getScope().equals(ShowauthScope.All_extend_externalStaff.ordinal())){
							cacheList = new ArrayList<String>(1); 
							cacheList.add(String.valueOf(ShowauthScope.All_extend_externalStaff.ordinal()));
							continue;
						}else if(showauthInfo.getScope().equals(ShowauthScope.All_group.ordinal())){
							cacheList = new ArrayList<String>(1);
							cacheList.add(String.valueOf(ShowauthScope.All_group.ordinal()));
							continue;
						}
						
						if(null == cacheList) {
							cacheList = new ArrayList<String>(list.size());
						}
						cacheList.add(showauthInfo.getOrgentId().toString());
					}
					showauthCache.put(accountId, cacheList);
				}
				break;
			default:
				break;
		}
	}
	/******************************************缓存更新   END**********************************************************/

	@Override
	public Map<String, Object> findShowauthAjax(Integer authType) throws BusinessException {
		// Reads the current account's authorization for the type given as an integer.
		return findShowauth(AppContext.currentAccountId(), ShowauthType.get(authType));
	}

	@Override
	public void saveShowauthAjax(Map<String, Object> params, Integer authType) throws BusinessException {
		// Only ShowAdmin role holders may save; any other user gets a BusinessException. The
		// caller's params map is changed to carry authType before saving.
		User user = AppContext.getCurrentUser();
		boolean isRole= checkShowauth(user,ShowConstants.ShowauthType.SettingShowbar);
		if(!isRole){
			throw new BusinessException(ResourceUtil.getString("show.message.noPermission.invoke"));
		}
		params.put("authType", authType);
		this.saveShowauth(params, user);
	}

	public void setShowauthInfoDao(ShowauthInfoDao showauthInfoDao) {
		this.showauthInfoDao = showauthInfoDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
}
