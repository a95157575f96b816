/*
 * Keeps in-memory lookup tables that link NC user keys, per provider, to internal member ids and
 * back, and lets users create, edit and remove the binding rows behind them. Rows are read and
 * written through UserMapperDao, and NC users are checked against a provider URL through
 * ERPBaseBean's user service before a row is saved. Most write paths finish by calling init, which
 * reloads every NC-type row for every provider into fresh maps, swaps them into the volatile
 * fields and sends a cluster notification. Binding types carry the provider: bare "NC" or
 * "NCBusiness" for provider "0001", and a "_providerId" suffix for any other provider.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.util.CompareSortEntity;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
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
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCUserMapperManagerImpl implements NCUserMapperManager {
	
	private final static Log LOGGER =LogFactory.getLog(NCUserMapperManagerImpl.class);
	/**
	 * Read once when the class loads. When false, showUserMapperList skips NCBusiness types and
	 * toViewUserMapper labels NCBusiness rows as NC.
	 */
	private static boolean FLAG=NCBusinessFactory.getInstance().isPluginEnabed();
	private UserMapperDao userMapperDao;
	private AppLogManager appLogManager;
	
	/**
	 * The fields are volatile because init builds new maps and publishes each one with a single
	 * reference write. A reader therefore sees either a whole old map or a whole new one. The six
	 * fields are assigned one after another, so two lookups made during a swap can see different
	 * generations. Keyed by "exUserId|providerId".
	 */
	private volatile Map<String, CtpOrgUserMapper> ncUserPKProvider2Mapper = new ConcurrentHashMap<String, CtpOrgUserMapper>();
	/**
	 * Same "exUserId|providerId" key as the map above, but holding only the member id.
	 */
	private volatile Map<String, Long> NCUserPKProvider2MemberIdMapper = new ConcurrentHashMap<String, Long>();
    /**
     * Inverse of the account map below: value string to account id.
     */
    private volatile Map<String, Long> NCCorpPK2A8AccountIdMapper = new ConcurrentHashMap<String, Long>();
    /**
     * Holds the map returned by guidMapper.getAll for the account class name, as init received it.
     */
    private volatile Map<Long, String> A8AccountId2NCCorpPKMapper = new ConcurrentHashMap<Long, String>();
    /**
     * Each value is the DAO's list for that provider, which getNCUserPKWithNCId scans.
     */
    private volatile Map<String, List<CtpOrgUserMapper>> NCId2Mapper = new ConcurrentHashMap<String, List<CtpOrgUserMapper>>();//根据NCid[0001|0002]存放所有mapper对象
    /**
     * Keyed by "memberId|providerId"; each list holds exUserIds in DAO order.
     */
    private volatile Map<String, List<String>> memberProvider2UserPKsMapper = new ConcurrentHashMap<String, List<String>>();//根据成员ID|NCID查询出NCUserPK

	
	private GuidMapper guidMapper;
	
	 /**
	  * The getters return the current map reference. Callers that keep it go on holding the old
	  * snapshot after the next init swaps in a new map.
	  */
	 public Map<String, CtpOrgUserMapper> getNCUserPKProvider2Mapper() {
	        return this.ncUserPKProvider2Mapper;
	 }

	 public Map<String, Long> getNCUserPKProvider2MemberIdMapper() {
	        return this.NCUserPKProvider2MemberIdMapper;
	 }

	 public Map<String, Long> getNCCorpPK2A8AccountIdMapper() {
	        return this.NCCorpPK2A8AccountIdMapper;
	 }
	 
	 public Map<Long, String> getA8AccountId2NCCorpPKMapper() {
		 return this.A8AccountId2NCCorpPKMapper;
	}
	 
	 public Map<String, List<String>> getMemberProvider2UserPKsMapper() {
	        return this.memberProvider2UserPKsMapper;
	 }
	 
	 public Map<String, List<CtpOrgUserMapper>> getNCId2Mapper() {
		 return this.NCId2Mapper;
	 }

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
	 * Synchronized so that two rebuilds cannot interleave their swaps. Only NC types are loaded,
	 * never NCBusiness. Example: provider "0002", a row with exUserId "U1" and member 5 gives
	 * "U1|0002"→5, "U1|0002"→row and "5|0002"→["U1"]. If two rows share an exUserId within one
	 * provider, the later one overwrites the earlier in the two per-key maps. Both rows still
	 * appear in the member list and in the provider list.
	 */
	public synchronized void init() {
		Map<String, Long> newUserPK2MemberId = new ConcurrentHashMap<String, Long>();
		Map<String, List<String>> newMember2UserPKs = new ConcurrentHashMap<String, List<String>>();
		Map<String, CtpOrgUserMapper> newUserPK2Mapper = new ConcurrentHashMap<String, CtpOrgUserMapper>();
		Map<String, Long> newCorpPK2AccountId = new ConcurrentHashMap<String, Long>();
		Map<String, List<CtpOrgUserMapper>> newNCId2Mapper = new ConcurrentHashMap<String, List<CtpOrgUserMapper>>();
		List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
		if(CollectionUtils.isNotEmpty(providerList)){
			for(NCMultiManager.Provider provider : providerList){
				List<CtpOrgUserMapper> mapperList = null;
                // The default provider's rows carry the bare type "NC"; every other provider's
                // rows carry "NC_" plus its id.
                if ("0001".equals(provider.getId())) {
                    mapperList = userMapperDao.getAll("NC");
                }else{
                	mapperList = userMapperDao.getAll("NC_"+provider.getId());
                }
                
                for (CtpOrgUserMapper mapper : mapperList) {
                    String userPK = mapper.getExUserId();
                    long a8MemberId = mapper.getMemberId();
                    newUserPK2MemberId.put(userPK + "|" + provider.getId(), a8MemberId);
                    newUserPK2Mapper.put(userPK + "|" + provider.getId(), mapper);
                    
                    // Groups exUserIds by member. A member bound to several NC users in one
                    // provider gets one list with all of them.
                    List<String> userPKs = newMember2UserPKs.get(a8MemberId+"|"+provider.getId());
                    if (userPKs == null) {
                    	userPKs = new ArrayList<String>();
                    	newMember2UserPKs.put(a8MemberId+"|"+provider.getId(), userPKs);
                    }
                    userPKs.add(userPK);
                }
                
                // Stores the DAO list itself, without copying it.
                newNCId2Mapper.put(provider.getId(), mapperList);
			}
		}
            
			// Runs even when there are no providers, so the account maps are refreshed on every
			// init.
			Map<Long, String> newAccountId2CorpPK = guidMapper.getAll(V3xOrgAccount.class.getName());
			 Iterator<Map.Entry<Long, String>> iter = newAccountId2CorpPK.entrySet().iterator();
	          while (iter.hasNext()) {
	              Map.Entry<Long, String> element = iter.next();
	              // Inverting the map: if two accounts map to the same string, the one iterated
	              // last wins.
	              newCorpPK2AccountId.put(element.getValue(), element.getKey());
	            }
		// All maps are fully built before any field changes, so no reader sees a half-filled map.
		NCUserPKProvider2MemberIdMapper = newUserPK2MemberId;
		memberProvider2UserPKsMapper = newMember2UserPKs;
		ncUserPKProvider2Mapper = newUserPK2Mapper;
		NCCorpPK2A8AccountIdMapper = newCorpPK2AccountId;
		NCId2Mapper = newNCId2Mapper;
		A8AccountId2NCCorpPKMapper = newAccountId2CorpPK;
		
		// Tells other cluster nodes that the binding data changed; the payload is null.
		NotificationManager.getInstance().send(NotificationType.NCManagerNotify, null);
	}

	public List<CtpOrgUserMapper> getExLoginNamesByMemberId(Long memberId,String type) {
		return userMapperDao.getExLoginNamesByMemberId(memberId,type);
	}
	
	/**
	 * Turns a BusinessException into a logged error and a null result. Null is also returned when
	 * no user service is available.
	 */
	public ERPOrgSmUser findNCUser(String accountCode,String usercode,String providerId) {
		try {
			return findNCUserFromNC(accountCode,usercode,providerId);
		} catch (BusinessException e) {
			LOGGER.error("查找NC用户异常：" + usercode, e);
			return null;
		}
	}
	/**
	 * 查找NC的对应用户信息
	 * @param accountCode
	 * 账套编码
	 * @param usercode
	 * 用户名称
	 * @param providerId
	 * 账套Id，为空时使用默认服务地址
	 * @return
	 * NC用户，未找到或无用户服务时为null
	 * @throws BusinessException
	 * 异常
	 */
	private ERPOrgSmUser findNCUserFromNC(String accountCode,String usercode,String providerId)
			throws BusinessException {
		
		// A blank providerId uses the global NCConstants.ncUrl; otherwise the provider's own URL
		// is used.
		String url="";
		if(Strings.isBlank(providerId)){
			url = NCConstants.ncUrl;
		}else{
		    NCMultiManager.Provider p=NCMultiManager.getInstance().getProvider(providerId);
		    url =p.getUrl();
		}
		// replaceAll treats " " as a regex matching one space, so every space in the URL is
		// removed before the call.
		url = url.replaceAll(" ", "");
		// Without a registered ERP user service the method returns null, the same as a user that
		// was not found.
		ERPUserMapperServiceInterface userMapperService=ERPBaseBean.getERPUserService();
		if( null!=userMapperService){
			
			return userMapperService.findUser(accountCode,usercode, url);
			
		}
		return null;
	}

	/**
	 * Replaces all of a member's rows of one type with the given NC users. The old rows are
	 * deleted first, then each entry goes through ncUserProcess. Unlike the String[] overload, it
	 * never calls init, so the lookup maps reflect these rows only after a later init.
	 */
	public String usersBindingMapper(ERPOrgSmUser[] ncUser, User user,
			String bindingType, boolean isAllowDuplicate) throws BusinessException {
		StringBuilder returnString = new StringBuilder();
		Long userMemberId = user.getId();
		List<CtpOrgUserMapper> lists = userMapperDao.getExLoginNamesByMemberId(userMemberId, bindingType);
		if (!CollectionUtils.isEmpty(lists)) {
			for (CtpOrgUserMapper ctpOrgUserMapper : lists) {
				userMapperDao.deleteUserMapper(ctpOrgUserMapper);
			}
		}
		for (ERPOrgSmUser erpOrgSmUser : ncUser) {
			ncUserProcess(user, bindingType, isAllowDuplicate, returnString, userMemberId, erpOrgSmUser);
		}
		return returnString.toString();
	}

	/**
	 * Null entries are skipped with no message. When duplicates are not allowed, every row of this
	 * type for the same NC user id is deleted first, whichever member owns it, so that NC user
	 * ends up bound only here. A null password is stored as the string "null". The message ends
	 * with a literal backslash and n, not a newline.
	 */
	private void ncUserProcess(User user, String bindingType,
			boolean isAllowDuplicate, StringBuilder returnString,
			Long userMemberId, ERPOrgSmUser ncUser) {
		if (ncUser != null) {
			if (!isAllowDuplicate) {
				List<CtpOrgUserMapper> nclists = userMapperDao.getAllAndExUserId(bindingType, ncUser.getCuserid());
				if (!CollectionUtils.isEmpty(nclists)) {
					for (CtpOrgUserMapper ctpOrgUserMapper : nclists) {
						userMapperDao.deleteUserMapper(ctpOrgUserMapper);
					}
				}
			}
			CtpOrgUserMapper usermapper = new CtpOrgUserMapper();
			usermapper.setExId("null");
			usermapper.setExLoginName(ncUser.getUserCode());
			usermapper.setExPassword(ncUser.getUserPassword() == null?"null":ncUser.getUserPassword());
			usermapper.setExUnitCode(ncUser.getPkCorp());
			usermapper.setExUserId(ncUser.getCuserid());
			usermapper.setMemberId(userMemberId);
			usermapper.setType(bindingType);
			usermapper.setLoginName(user.getLoginName());
			usermapper.setActionTime(new java.util.Date());
			userMapperDao.saveUserMapper(usermapper);
			returnString.append("   " + ResourceUtil.getString("ntp.user.mapper")
					+ "："+ ncUser.getUserCode()+"---"
					+ ResourceUtil.getString("ntp.user.mapper.success") + "\\n");
		}
	}

	/**
	 * Derives the provider from the type: "NC_0002" gives "0002", "NCBusiness_0003" gives "0003",
	 * and bare "NC" gives "" and then "0001". Each non-blank code is looked up in that provider's
	 * account. Blank codes are skipped silently. Codes that are not found are escaped for
	 * JavaScript in the reply. An update log entry is written for every non-blank code, found or
	 * not.
	 */
	public String usersBindingMapper(String[] ncUserCodes, User user,final String bindingType,
			boolean isAllowDuplicate) throws BusinessException {
		StringBuilder returnString = new StringBuilder();
		Long userMemberId = user.getId();
		User currentUser = AppContext.getCurrentUser();
		List<CtpOrgUserMapper> lists = userMapperDao.getExLoginNamesByMemberId(userMemberId, bindingType);
		if (!CollectionUtils.isEmpty(lists)) {
			for (CtpOrgUserMapper ctpOrgUserMapper : lists) {
				userMapperDao.deleteUserMapper(ctpOrgUserMapper);
				appLogManager.insertLog(currentUser, AppLogAction.NC_Group_Delete,
						new String[] { user.getLoginName()});
			}
		}
        String providerId = "";
        if (bindingType.indexOf("NC_") != -1 || bindingType.indexOf("NCBusiness_") != -1) {
            providerId = bindingType.replace("NC_", "").replace("NCBusiness_", "");
        }
        
        if (Strings.isBlank(providerId)) {
            providerId = "0001";
        }
		for (String ncUserCode : ncUserCodes) {
			if(!Strings.isBlank(ncUserCode)){
			    // Every lookup uses the account code of the provider derived above.
			    ERPOrgSmUser ncorgUser = findNCUserFromNC(NCMultiManager.getInstance().getProvider(providerId).getAccountCode(), ncUserCode,providerId);
				if (ncorgUser != null) {
					ncUserProcess(user, bindingType, isAllowDuplicate, returnString, userMemberId, ncorgUser);
				} else {
					returnString.append("   "+ ResourceUtil.getString("ntp.user.mapper") + "："+ StringEscapeUtils.escapeJavaScript(ncUserCode)+"---"
							+ ResourceUtil.getString("ntp.user.mapper.ignore") +"\\n");
				}
				appLogManager.insertLog(currentUser, AppLogAction.NC_Group_Update,
						new String[] { user.getLoginName(),ncUserCode });
			}
		}
		//重新刷新绑定关系
		init();
		return returnString.toString();
	}
	
	/**
	 * For each login name, deletes the member's matching rows of the given type and logs each
	 * deleted row. A null result from the DAO is skipped. The maps are reloaded once at the end.
	 */
	public void deleteUserBindingMapper(User user, String[] ncUserLoginNames,
			String type) throws BusinessException {
		for (int i = 0; i < ncUserLoginNames.length; i++) {
			List<CtpOrgUserMapper> userMapper = userMapperDao.getMapByMemberIdEXLoginName(user.getId(), ncUserLoginNames[i], type);
			if(userMapper!=null){
			    for (CtpOrgUserMapper ctpOrgUserMapper : userMapper) {
					userMapperDao.deleteUserMapper(ctpOrgUserMapper);
					appLogManager.insertLog(user, AppLogAction.NC_Bing_Delete,
							new String[] { user.getName(),ncUserLoginNames[i]});
				}
			}
		}
		//重新刷新绑定关系
		init();
	}

	/**
	 * Uses the key format built in init. Returns null for unbound users, and for NCBusiness
	 * bindings, since init loads only NC types.
	 */
	@Override
	public CtpOrgUserMapper getNCUserPK2Mapper(String ncUserPK, String providerId) {
		return ncUserPKProvider2Mapper.get(ncUserPK+"|"+providerId);
	}

	/**
	 * Returns the cached list itself, or null when the member has no binding in that provider.
	 */
	@Override
	public List<String> getNCUserPK(long a8MemberId, String providerId) {
		return memberProvider2UserPKsMapper.get(a8MemberId+"|"+providerId);
	}

	/**
	 * A memberId of -1 disables the member filter and returns every exUserId in the provider.
	 * Returns null when the provider has no rows, otherwise a list that may be empty. Example:
	 * memberId 5 keeps only rows whose member is 5.
	 */
	@Override
	public List<String> getNCUserPKWithNCId(long memberId , String providerId) {
		List<CtpOrgUserMapper> mapperList = NCId2Mapper.get(providerId);
		List<String> list = null;
		if(CollectionUtils.isNotEmpty(mapperList)){
			list = new ArrayList<String>();
			for(CtpOrgUserMapper bean : mapperList){
				if(memberId != -1 && memberId != bean.getMemberId()){
					continue;
				}
				list.add(bean.getExUserId());
			}
		}
		return list;
	}

	/**
	 * Collects member ids from the prefix of each "memberId|providerId" key. "[|]" is needed
	 * because a bare "|" in a regex means alternation. Example: "5|0002" gives 5. A parse failure
	 * is logged at info level and the ids gathered so far are returned.
	 */
	@Override
	public Set<Long> getA8MemberSet() {
		Set<Long> set = new HashSet<Long>();
		try {
			Set<String> set1 = memberProvider2UserPKsMapper.keySet();
			if(CollectionUtils.isNotEmpty(set1)){
				for(String s : set1){
					Long memberId = Long.valueOf(s.split("[|]")[0]);
					set.add(memberId);
				}
			}
		} catch (Exception e) {
			LOGGER.info("获取A8下绑定了NC帐号的所有人员ID异常：",e);
		}
		return set;
	}
	
	/**
	 * Returns a localized message: password failure, user not found, a binding conflict, or
	 * success. The provider is taken from the type: no underscore gives "0001", otherwise the
	 * second "_" segment, so "NCBusiness_0003" gives "0003".
	 */
	@Override
	public String userBindingMapper(String id, String accountcode, String ncUserLoginName,
			User user, String ncUserPwd, String bindingType,String desc) throws Exception {
		String record = null;
		
		ERPOrgSmUser ncUser = null;
		String providerId = "";
        if (bindingType.indexOf("_") == -1) {
            providerId = "0001";
        } else {
            providerId = bindingType.split("[_]")[1];
        }
        NCMultiManager.Provider p = NCMultiManager.getInstance().getProvider(providerId);
        // checkNCPassword returns 1 on any exception, so an unreachable service reads as a wrong
        // password.
        int res = checkNCPassword(accountcode, ncUserLoginName, ncUserPwd, p.getUrl());//第一步检验密码是否正确
		if (res != 0) {
			record = ResourceUtil.getString("ntp.user.mapper.password");
		} else {
			ncUser = findNCUserFromNC(accountcode,ncUserLoginName,providerId);// 第二步检验是否存在NC账户
			if(null==ncUser){
				record = ResourceUtil.getString("ntp.user.mapper.ignore");
			}
		}
		
		if(null!=record){
			return record;
		}

		/**绑定类型【NC,NCBusiness】类型判断 各种特殊限定
		 *	NC类型：A8用户和NC用户1:1绑定 所以第一步查看当前绑定类型下 NC用户和A8用户是否绑定
		 *	NCBusiness类型，A8用户只能绑定一个NC用户 所以第一步查看当前绑定类型下 目前用户是否已经绑定NC用户			
		 */
        //第一步判断是否已经存在绑定关系
        List<CtpOrgUserMapper> exitUserMapper = getBindTypeUserMapper(bindingType, ncUser, user.getId());

		// A non-null tip means the requested binding clashes with an existing one; null means
		// saving may go ahead.
		if (CollectionUtils.isNotEmpty(exitUserMapper)) {
		    //返回提示信息表示已存在绑定关系，null表示可以合法绑定
			String tip = getBindingExist(ncUser, id, ncUserLoginName, bindingType,exitUserMapper);
			if(null!=tip){
				return tip;
			}
		}
		
		// For NC types, removes other members' rows for the same NC user id, so each NC user stays
		// bound to a single member. The current member's own rows are kept.
		if(bindingType.indexOf("NCBusiness")==-1){//非NCBusiness类型
			List<CtpOrgUserMapper> nclists = userMapperDao.getAllAndExUserId(bindingType, ncUser.getCuserid());
			if (CollectionUtils.isNotEmpty(nclists)) {
				for (CtpOrgUserMapper ctpOrgUserMapper : nclists) {
					if(user.getId().longValue()!=ctpOrgUserMapper.getMemberId().longValue()){//排除当前用户自身的绑定
					    userMapperDao.deleteUserMapper(ctpOrgUserMapper);
					}
				}
			}
		}
		// A non-blank id means an edit of the row with that id. Long.parseLong throws for a
		// non-numeric id.
		CtpOrgUserMapper exitUser = null;
		if(StringUtils.isNotBlank(id)){
			exitUser = userMapperDao.getById(Long.parseLong(id));
		}
		// Passes user.getId() as the member, and the row fetched above as the row to update.
		record = saveUserMapperNeedRecord(id, user, bindingType, desc,ncUser, user.getId(), exitUser);
		// Logged only after a successful save, because every failure path has already returned.
		appLogManager.insertLog(user, AppLogAction.NC_Bing_Create, new String[]{user.getName(), ncUserLoginName });
		//重新刷新绑定关系
		init();
        return record;
	}

	/**
	 * 判断绑定关系是否已经存在
	 * @param ncUser
	 * @param id
	 * @param ncUserLoginName
	 * @param bindingType
	 * @param exitUserMapper
	 * @return
	 */
	private String getBindingExist(ERPOrgSmUser ncUser, String id, String ncUserLoginName,
			String bindingType, List<CtpOrgUserMapper> exitUserMapper) {
		// Only the first existing row is checked. For NCBusiness, any existing row blocks the
		// request unless it is that same row being edited; a non-numeric id throws here via
		// Long.valueOf. For NC, only a row with the same login name blocks, and NumberUtils.toLong
		// turns a non-numeric id into 0, which then counts as a conflict.
		if (bindingType.indexOf("NCBusiness") != -1) {
			CtpOrgUserMapper exitMapper = exitUserMapper.get(0);
			if(StringUtils.isBlank(id) || exitMapper.getId().longValue()!=Long.valueOf(id).longValue()){
				return ResourceUtil.getString("ntp.user.mapper.business");
			}
		}else{
			CtpOrgUserMapper exitMapper = exitUserMapper.get(0);
			if(exitMapper.getExLoginName().equals(ncUserLoginName)){
				if(StringUtils.isBlank(id) || exitMapper.getId()!=NumberUtils.toLong(id)){
					return ResourceUtil.getString("ntp.user.mapper.exit",ncUserLoginName);
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取绑定类型中已经存在的绑定关系
	 * @param bindingType
	 * @param ncUser
	 * @param userMemberId
	 * @return
	 */
	private List<CtpOrgUserMapper> getBindTypeUserMapper(String bindingType, ERPOrgSmUser ncUser, Long userMemberId) {
	    // NCBusiness allows one NC user per member, so every row of the type for the member is
	    // fetched. NC is 1:1, so only the member's rows for this NC user id are fetched.
	    List<CtpOrgUserMapper> exitUserMapper = null;
        if (bindingType.indexOf("NCBusiness") != -1) {
            exitUserMapper = userMapperDao.getExLoginNamesByMemberId(userMemberId, bindingType);
        }else{
            exitUserMapper = userMapperDao.getMapByMemberIdEXId(userMemberId ,ncUser.getCuserid(),bindingType);
        }
        return exitUserMapper;
    }
	/***
	 * 保存绑定数据库关系
	 * @param id
	 * @param user
	 * @param bindingType
	 * @param desc
	 * @param ncUser
	 * @param userMemberId
	 * @param usermapper 已存在的绑定，为null时新建
	 */
	private String saveUserMapperNeedRecord(String id, User user,
			String bindingType, String desc, ERPOrgSmUser ncUser,
			Long userMemberId,CtpOrgUserMapper usermapper) {
		 // Fills the given row in place, or a new one when it is null, and stores the id as ExId.
		 // A blank id stores ExId "null" and inserts; otherwise the row is updated. The success
		 // message is returned in both cases.
		 CtpOrgUserMapper copyMapper = usermapper;
          if(copyMapper==null){
              copyMapper = new CtpOrgUserMapper();
          }   
         copyMapper.setExId(id);
         copyMapper.setExLoginName(ncUser.getUserCode());
         copyMapper.setExPassword(ncUser.getUserPassword());
         copyMapper.setExUnitCode(ncUser.getPkCorp());
         copyMapper.setExUserId(ncUser.getCuserid());
         copyMapper.setMemberId(userMemberId);
         copyMapper.setType(bindingType);
         copyMapper.setLoginName(user.getLoginName());
         copyMapper.setDescription(desc);
         copyMapper.setActionTime(new java.util.Date());
         if(StringUtils.isBlank(id)){
             copyMapper.setExId("null");
             userMapperDao.saveUserMapper(copyMapper);
         }else{
             userMapperDao.updateUserMapper(copyMapper);
         }
        return ResourceUtil.getString("ntp.user.mapper.success");
	}

	// 调用NC的判断是否密码正确
	public int checkNCPassword(String accountCode,String usercode, String password,
			String url) throws BusinessException {
		// Callers treat 0 as accepted. Any exception, including a missing service, is logged and 1
		// is returned.
		try {
			return ERPBaseBean.getERPUserService().checkUserPassword(accountCode,usercode,
					password, url);
		} catch (Exception e) {
			LOGGER.error(e);
		}
		return 1;
	}

	@Override
	public String saveUserMapper(Map m) throws Exception {
		// Reads the form fields by key. For any provider other than "0001", the type gets a
		// suffix: type "NC" with account "0002" becomes "NC_0002". The account code comes from
		// that provider.
		User user = CurrentUser.get();
		String id = (String) m.get("id");//绑定ID
		String ncUserLoginName = (String) m.get("name");//绑定用户名
		String userPwd = (String) m.get("pwd");//NC系统密码
		String providerId = (String) m.get("account");//账套Id
		String desc = (String) m.get("description");//描述
		String bindingType = (String) m.get("type"); //绑定类型
		//新增或修改针对每个账套
		if (!"0001".equals(providerId))
			bindingType = bindingType + "_"+providerId;

		String accountcode = NCMultiManager.getInstance().getProvider(providerId).getAccountCode();
		return userBindingMapper(id, accountcode, ncUserLoginName, user, userPwd,
					bindingType, desc);
	}

	@Override
	public FlipInfo showUserMapperList(FlipInfo fi, Map param) throws Exception {
		// Gathers the current user's rows for each type and provider, skipping NCBusiness when
		// FLAG is false. Example: provider "0002" with i=1 queries "NCBusiness_0002". The rows are
		// sorted, turned into display maps, and paged in memory into fi.
		User user = CurrentUser.get();
		List<CtpOrgUserMapper> userMapperAll = new ArrayList<CtpOrgUserMapper>();
		List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
        String[] bindingType = { "NC", "NCBusiness" };
        for (int i = 0; i < bindingType.length; i++) {
        	if(!FLAG){
        		if(i==1){
        			continue;
        		}
        	}
            for (NCMultiManager.Provider p : providerList) {
                String type = "0001".equals(p.getId()) ? bindingType[i] : bindingType[i] + "_" + p.getId();
                List<CtpOrgUserMapper> userMapperList = this.getExLoginNamesByMemberId(user.getId(), type);
                if (CollectionUtils.isNotEmpty(userMapperList)) {
                    userMapperAll.addAll(userMapperList);
                }
            }
        }
		Collections.sort(userMapperAll, CompareSortEntity.getInstance());
		List<Map<String, Object>> rellist = new ArrayList<Map<String, Object>>();
		for (CtpOrgUserMapper o : userMapperAll) {
		    Map<String, Object> m = toViewUserMapper(providerList, o,false);  

			m.put("name", o.getExLoginName());
			m.put("id", o.getId());
			m.put("description", o.getDescription());
			rellist.add(m);
		}
		DBAgent.memoryPaging(rellist, fi);
		return fi;
	}
   /**
    * 转换CtpOrgUserMapper对象到前端数据展示
    * @param isTypeOriginal  true:返回原先数据     false 返回实际数据
    * @return
    */
    private Map<String, Object> toViewUserMapper(List<NCMultiManager.Provider> providerList, CtpOrgUserMapper o,boolean isTypeOriginal) {
      // Defaults to NC. A row is shown as NCBusiness only when its type contains "NCBusiness" and
      // FLAG is true. With isTypeOriginal true it returns the raw type and provider id for
      // editing. Otherwise it returns localized labels and the provider name, or the "noerp" label
      // when the provider is unknown.
      Map<String, Object> m = new HashMap<String, Object>();
      String typeResouce = ResourceUtil.getString("ntp.user.mapper.bindingType.nc");
      String originalType = "NC";
      String providerId = getProviderId(o,"NC_");
       if (o.getType().indexOf("NCBusiness") != -1&& FLAG) {
          typeResouce = ResourceUtil.getString("ntp.user.mapper.bindingType.ncbusiness");
          providerId= getProviderId(o,"NCBusiness_");
          originalType = "NCBusiness";
         }
       NCMultiManager.Provider p = NCMultiManager.getInstance().getProvider(providerId);
       if(isTypeOriginal){
           m.put("type", originalType);
           m.put("account", providerId);
       }else{
           m.put("type", typeResouce);
           m.put("account", p != null ? p.getName() : ResourceUtil.getString("ntp.user.mapper.noerp"));
       }
        return m;
    }

     /**
      * Strips the prefix and falls back to "0001" when the rest is not numeric. Examples:
      * "NC_0002" gives "0002", and "NC" keeps its text and so gives "0001". "NCBusiness_0003" with
      * prefix "NC_" also gives "0001", which is why the NCBusiness branch recomputes with its own
      * prefix.
      */
     private  String getProviderId(CtpOrgUserMapper o,String type) {
    	String providerId = StringUtils.removeStart(o.getType(), type);
        if(!StringUtils.isNumeric(providerId)){
            providerId = "0001";
         }
         return providerId;
    }
	@Override
	public Map<String, Object> viewUserMapper(Long id) {
		List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
		CtpOrgUserMapper o = userMapperDao.getById(id);
		Map<String, Object> m =toViewUserMapper(providerList, o,true); 
		m.put("name", o.getExLoginName());
		m.put("id", o.getId());
		m.put("description", o.getDescription());
	    return m;
	}

	@Override
	public void deleteUserMapper(List<Map<String, Object>> userMapper) {
		for (int i = 0; i < userMapper.size(); i++) {
			Map m = userMapper.get(i);
			CtpOrgUserMapper o = userMapperDao.getById(Long.parseLong((String)m.get("id")));
			userMapperDao.deleteUserMapper(o);
		}
		init();
	}

	/**
	 * Picks the URL and provider: bare "NCBusiness" takes the first provider in the list whatever
	 * its id, while "NCBusiness_x" takes the provider whose id is x. With no match the URL stays
	 * "" and the lookup falls back to NCConstants.ncUrl. The default reply is the "not found"
	 * message.
	 */
	public String userBusinessBindingMapper(String id, String accountcode, String ncUserLoginName,
			User user, String ncUserPwd, String bindingType,String desc) throws Exception {
		String record = ResourceUtil.getString("ntp.user.mapper.ignore");
		ERPOrgSmUser ncUser = null;
		Long userMemberId = user.getId();
        List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
        String url = "";
        String providerId="";
        for (NCMultiManager.Provider p : providerList) {
            if ("NCBusiness".equals(bindingType)) {
                url = p.getUrl();
                providerId=p.getId();
			    break;
			} else {
			    String pid = p.getId();
			    if (("NCBusiness" + "_" + pid).equals(bindingType)) {
                    url = p.getUrl();
                    providerId=p.getId();
			        break;
				}
			}
        }
        int res = checkNCPassword(accountcode, ncUserLoginName, ncUserPwd, url);
		if (res == 0) {
			ncUser = findNCUserFromNC(accountcode,ncUserLoginName,providerId);
			if (ncUser != null) {
				List<CtpOrgUserMapper> ncbusinessmapper = userMapperDao.getExLoginNamesByMemberId(userMemberId, bindingType);
				// An empty id means a new binding, and the member may hold only one row of this
				// type.
				if (!CollectionUtils.isEmpty(ncbusinessmapper) && "".equals(id)) {
					record = ResourceUtil.getString("ntp.user.mapper.business");
				} else {
					List<CtpOrgUserMapper> exitUserMapper = userMapperDao.getMapByMemberIdEXId(userMemberId ,ncUser.getCuserid(),bindingType);
					if (!CollectionUtils.isEmpty(exitUserMapper) && "".equals(id)) {
						record = ResourceUtil.getString("ntp.user.mapper.exit",ncUserLoginName);
					} else {
					    CtpOrgUserMapper usermapper = new CtpOrgUserMapper();
					    if("".equals(id)){
					    	 // The id is "", so saveUserMapperNeedRecord inserts the new row.
					    	 record = saveUserMapperNeedRecord(id, user, bindingType, desc,ncUser, userMemberId, usermapper);
					    }else{
					        // Edit path. The same login and type update the row in place;
					        // otherwise a conflict with another row of this type or with this NC
					        // user blocks the change.
					        usermapper = userMapperDao.getById(Long.parseLong(id));
					        if (usermapper.getExLoginName().equals(ncUser.getUserCode()) && usermapper.getType().equals(bindingType)) {
					            record = saveUserMapperNeedRecord(id, user, bindingType, desc,ncUser, userMemberId, usermapper);
					    	}else if(!CollectionUtils.isEmpty(ncbusinessmapper) && !usermapper.getType().equals(bindingType)){
	    				    	record = ResourceUtil.getString("ntp.user.mapper.business");
	    				    }else if(!CollectionUtils.isEmpty(exitUserMapper)){
	    				    	record = ResourceUtil.getString("ntp.user.mapper.exit",ncUserLoginName);
	    				    }else{
							    record = saveUserMapperNeedRecord(id, user, bindingType, desc,ncUser, userMemberId, usermapper);
	    					}
					    }
					    // Logged for every attempt that reaches this branch, including edits that
					    // return a conflict message.
					    appLogManager.insertLog(user, AppLogAction.NC_Bing_Create, new String[]{user.getName(), ncUserLoginName });
					}
				}
				//重新刷新绑定关系
				init();	
			}
		} else {
			record = ResourceUtil.getString("ntp.user.mapper.password");
		}
		return record;
	}

	/**
	 * 根据ERP账套编码删除A8和ERP的绑定关系
	 * @param bindingType
	 * @throws BusinessException
	 */
	public void deleteAllOrgMapperByBindingType(String bindingType) throws BusinessException{
		// The argument is a provider id suffix: "0002" deletes every row typed "NC_0002" or
		// "NCBusiness_0002". Errors are logged and not rethrown, and the agent is closed in
		// finally. init is not called, so the cached maps keep these rows until the next reload.
		JDBCAgent jdbcDelet = new JDBCAgent();
        List<String> paramList = new ArrayList<String>();
        paramList.add("NC_" + bindingType);
        paramList.add("NCBusiness_" + bindingType);
        String sql = "delete from ctp_org_user_mapper where type=? or type=?";
        int count = 0;
        try{
	        count = jdbcDelet.execute(sql, paramList);
	        LOGGER.info("NC集成删除残留人员绑定映射:" + count);
        }catch(Exception e){
        	LOGGER.error("NC集成删除残留人员绑定映射出错:" + e.getMessage(), e);
        }finally{
        	jdbcDelet.close();
        }
	}
}
