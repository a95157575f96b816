/*
 * Synchronizes organization data read through ERPBaseBean's DAO (corps, departments, posts, duty
 * levels and persons) into the local organization model, and keeps per-corp filters that exclude
 * departments, posts, levels and persons from that sync. A manual run starts in
 * synThreadOperation, which lets only one run through using isSyningHand and hands off to a worker
 * thread that calls syncNcCorpsByA8Accounts. That method walks the account and department mappings
 * held in GuidMapper. For each mapped corp it builds a SynNCCorpToA8Entity through
 * SynNCCorpToA8EntityFactory and drives it through begin, syn and ok, while MemberUpdater batches
 * member writes per corp. State shared across one run (filderCacheMap, multiConcurrentPostMap,
 * isAbortList, pkGroup, allValidAccounts) is reloaded or reset near the start of each run, and
 * checkNCPersonByLoginName offers a single-person on-demand path through requireSyn.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.po.OrgSynParameter;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.util.DateUtil;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Set;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.po.NCOrgSynRecordWrap;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.po.OrgRelationship;
import com.rentedex.ctp.util.UUIDLong;
import java.util.HashSet;
import java.util.Iterator;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import org.apache.commons.collections.MapUtils;
import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.util.CommunicationTypeUtil;
import com.rentedex.apps.ntp.util.V3xOrgEntityUtil;
import com.rentedex.apps.ntp.vo.ERPOrgEntityVO;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import java.sql.Timestamp;


public class NCOrgManagerImpl implements NCOrgManager, Serializable {

	/**
	 * Three-phase contract run by doSyncNCCorpToA8Entity in the order begin, syn, ok; begin builds
	 * the sync record that syn counts into and ok saves, so calling syn or ok without begin leaves
	 * that record null.
	 */
	private interface SynNCCorpToA8Entity {
		/** 校验基础数据，和读取数据 */
		public void begin()throws BusinessException;
		/** 同步数据，写入OA */
		public void syn()throws BusinessException;
		
		/** 同步完成，数据入库 */
		public void ok()throws BusinessException;
}
	  
	/**
	 * One corp's exclusion lists, read from GuidMapper; the getters return empty maps until
	 * loadEntity has run, and each map's keys are the excluded NC primary keys.
	 */
	interface SynNewFilter extends Serializable{
		/** 加载实体对象 */
		public void loadEntity();
		
		/** 添加单位  */
		public void addAccount(String pkCorp);
		
		/** 添加部门  */
		public void addDept(String pkDept);
		
		/** 获取部门Map */
		public Map<String,Object> getDeptMap();
		
		/** 获取人员map */
		public Map<String,String> getPersonList();
		
		/** 获取岗位map */
		public Map<String,String> getPosts();
		
		/** 获取职务级别map */
		public Map<String,String> getLevels();
}
	
	/**
	 * Per-sync view of a corp's exclusions; each pass method returns false when the given key must
	 * be skipped.
	 */
	interface SynFilter {
		boolean pass(Object o);
		void addAccount(String account);
		void setAccountPK(String unitCode, String pk);
		boolean passDept(Object o);
		boolean passPerson(Object dept, Object o);
		boolean passPost(String posts);
		boolean passLevel(String levels);
}

	private static final long serialVersionUID = -1684291265410262425L;
	
	private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);
	
	/**
	 * Active filters keyed by the compatible corp id from NcUtil.getCompatibleCorp; null until
	 * readFilderAccount or addFilderAccount first runs, and rebuilt from config by
	 * readFilderAccount at the start of every sync.
	 */
	private Map<String, SynNewFilter> filderCacheMap;
	
	private UserMessageManager userMessageManager;
	
	private ConfigManager configManager;
	
	private GuidMapper guidMapper;
	
	private NCOrgSynRecordManager ncOrgRecordManager;
	
	private OrgManager orgManager;
	
	private OrganizationServices organizationServices;
	
	private NCUserMapperManager ncUserMapperManager;
	
	private OrgCache orgCache;

	private OrgDao orgDao;
	
	private RoleManager roleManager;
	
	/**
	 * Group pk taken from the first synced corp that has one; set back to null at the start of
	 * each syncNcCorpsByA8Accounts and later used to find the group corp for the group post sync.
	 */
	private String pkGroup = null;
	
	/**
	 * Accounts that receive copies of group posts in doProcessBasePost; it is filled only in
	 * group-version runs, right before the group post sync.
	 */
	private List<V3xOrgAccount> allValidAccounts = null;
	
	private OrgManagerDirect orgManagerDirect;
	
	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }
	
	public void setOrgCache(OrgCache orgCache) {
		this.orgCache = orgCache;
	}

	public void setOrgDao(OrgDao orgDao) {
		this.orgDao = orgDao;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * Shared by the batch sync and the on-demand person sync to build account- or department-bound
	 * sync objects.
	 */
	SynNCCorpToA8EntityFactory synFactory = new SynNCCorpToA8EntityFactory();
	
	/**
	 * Volatile so that the worker thread's reset in its finally block is seen by request threads
	 * reading isSyningHand.
	 */
	private volatile boolean isSyningHand;
	
	/**
	 * Stopped-job list loaded at the start of each sync and handed to ERPOrgOmJob.createPost; it
	 * is cleared once the account and department passes are done.
	 */
	private List<String> isAbortList;

	/**
	 * Removes mapping info and filter config for mapped accounts and departments that are marked
	 * deleted locally. A null map argument means every mapping of that type is loaded from
	 * GuidMapper; entries whose local entity no longer loads are left as they are.
	 */
	@Override
	public void delInvalidMapperInfo(Map<Long, String> accoutMap,
			Map<Long, String> deptMap) throws BusinessException {
		if (accoutMap == null)
			accoutMap = guidMapper.getAll("com.rentedex.v3x.organization.domain.V3xOrgAccount");
		if (accoutMap != null) {
			for (Map.Entry<Long, String> accout : accoutMap.entrySet()) {
				V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(accout
						.getKey());
				if (v3xOrgAccount != null && v3xOrgAccount.getIsDeleted()) {// OA上单位已删除
					// The NC pk is read back by the entity id, which is the same key as the
					// current entry.
					String NC_PK = accoutMap.get(v3xOrgAccount.getId());
					ncOrgRecordManager.delAccountMapperInfo(v3xOrgAccount
							.getId(), NC_PK, "com.rentedex.v3x.organization.domain.V3xOrgAccount");
					// deleteFilder drops the cached filter, its config item and the stored filter
					// guids for that corp pk.
					deleteFilder(NC_PK);
				}
			}
		}

		if (deptMap == null)
			deptMap = guidMapper.getAll(NcUtil.getNCCorpMapA8DepartmentType());
		if (deptMap != null) {
			for (Map.Entry<Long, String> dept : deptMap.entrySet()) {
				V3xOrgDepartment v3xOrgDepartment = orgManager
						.getDepartmentById(dept.getKey());
				if (v3xOrgDepartment != null
						&& v3xOrgDepartment.getIsDeleted()) {
					String NC_PK = deptMap.get(v3xOrgDepartment.getId());
					ncOrgRecordManager.delAccountMapperInfo(v3xOrgDepartment
							.getId(), NC_PK, NcUtil
							.getNCCorpMapA8DepartmentType());
					deleteFilder(NC_PK);
				}
			}
		}
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	
	private void init() {
		setLevelSource(NCConstants.LevelSource.dutyname, CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.level.source"));
		setPostSource(NCConstants.PostSource.omjob, CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.post.source"));
	}
	
	/**
	 * Rebuilds the filter cache from the config category v3x_plugin_nc_Configuration_filder, where
	 * each item key is a corp id; without a ConfigManager it logs and leaves the cache as it was.
	 */
	@Override
	public void readFilderAccount() {
		if (this.configManager == null) {
			log.error("初始化NC过滤器失败");
			return;
		}
		
		if (this.filderCacheMap == null)
			this.filderCacheMap = new ConcurrentHashMap<String, SynNewFilter>();
		
		// Cleared before reloading so filters switched off or removed in config drop out of the
		// cache.
		this.filderCacheMap.clear();
		
		List<ConfigItem> configManagerFilderList = this.configManager
				.listAllConfigByCategory("v3x_plugin_nc_Configuration_filder");
		String configManagerItmeFilter;
		
		if (configManagerFilderList != null
				&& (!configManagerFilderList.isEmpty())) {

			for (ConfigItem configManagerItem : configManagerFilderList) {
				if (configManagerItem == null)
					continue;

				configManagerItmeFilter = configManagerItem
						.getConfigItem();

				if (StringUtils.isBlank(configManagerItmeFilter))
					continue;
				// Only items whose value is "1" become active filters; addFilderAccount switches a
				// filter off by writing "0" to the same item, which keeps the item but leaves it
				// out of this cache.
				if (configManagerItem.getConfigValue().equals("1")) {
					SynNewFilter filder = new SynNewFilterImp(configManagerItmeFilter);
					filder.loadEntity();
					this.filderCacheMap.put(configManagerItmeFilter, filder);
				}
			}
		}
		log.info("初始化NC过滤器: " + this.filderCacheMap.size() + " 个");
	}
	
	/**
	 * Re-read from the ntp.post.source property on each call; setPostSource uses only its second
	 * argument.
	 */
	public NCConstants.PostSource getPostSource() {
		return setPostSource(NCConstants.PostSource.omjob, CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.post.source"));
	}
	
	/**
	 * Maps the property text to a source and returns it without storing it: blank or "0" gives
	 * omjob, any other integer gives jobrank, so "1" and "7" both give jobrank. Text that is not
	 * an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public NCConstants.PostSource setPostSource(NCConstants.PostSource postSource, String pSource) {
		log.info("岗位: " + pSource);
		if (StringUtils.isNotBlank(pSource)) {
			if (Integer.parseInt(pSource) == 0) {
				return NCConstants.PostSource.omjob;
			} else {
				return NCConstants.PostSource.jobrank;
			}
		} else {
			return NCConstants.PostSource.omjob;
		}
	}
	
	/**
	 * Maps the property text to a level source: blank or "0" gives dutyname, "1" dutyrank, "2"
	 * dutylevel, and any other integer such as "5" falls back to dutyrank. Non-integer text throws
	 * NumberFormatException; the first argument is not used.
	 */
	public NCConstants.LevelSource setLevelSource(NCConstants.LevelSource ls, String lSource) {
		log.info("职务: " + lSource);
		if (StringUtils.isNotBlank(lSource)) {
			if (Integer.parseInt(lSource) == 0) {
				return NCConstants.LevelSource.dutyname;
			} else if (Integer.parseInt(lSource) == 1) {
				return NCConstants.LevelSource.dutyrank;
			} else if (Integer.parseInt(lSource) == 2) {
				return NCConstants.LevelSource.dutylevel;
			} else {
				return NCConstants.LevelSource.dutyrank;
			}
		} else {
			return NCConstants.LevelSource.dutyname;
		}
	}
	
	/**
	 * Re-read from ntp.level.source on every call, so callers in a loop parse the property once
	 * per call.
	 */
	public NCConstants.LevelSource getLevelSource() {
		return setLevelSource(NCConstants.LevelSource.dutyname, CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.level.source"));
	}

	/**
	 * Concurrent posts gathered across all corps in one run, keyed by local member id; every
	 * ERPOrgPerson is given this map and commitOverAccountConcurrentPost replays it after all
	 * corps are synced. It is cleared at the start of each run.
	 */
	private MultiValueMap multiConcurrentPostMap = new MultiValueMap();
	
	public void setOrganizationServices(
			OrganizationServices organizationServices) {
		this.organizationServices = organizationServices;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public NCOrgSynRecordManager getNcOrgRecordManager() {
		return this.ncOrgRecordManager;
	}
	
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setNcOrgRecordManager(
			NCOrgSynRecordManager ncOrgRecordManager) {
		this.ncOrgRecordManager = ncOrgRecordManager;
	}

	@Override
	public GuidMapper getGuidMapper() {
		return this.guidMapper;
	}
	
	@Override
	public boolean isSyningHand() {
		return isSyningHand;
	}
	
	/**
	 * Returns false for every call, so only the manual flag can block a new run.
	 */
	public boolean isSyningAuto() {
		return false;
	}
	
	/**
	 * Set to true under synchronized (this) in synThreadOperation and reset by the worker thread
	 * in its finally block.
	 */
	private void setSyning(boolean isSyning) {
		isSyningHand = isSyning;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	
	@Override
	public Map<String, SynNewFilter> getFilderCacheMap() {
		return filderCacheMap;
	}

	/**
	 * Toggles a corp's filter. When a filter is cached, its config value becomes "0" and the cache
	 * entry is removed; otherwise the config item is created with "1" or updated to "1", and a
	 * freshly loaded filter is cached. Returns "successful", or null when a config write or the
	 * filter load throws.
	 */
	@Override
	public String addFilderAccount(String ncOrgCorp) throws BusinessException {
		// Builds the cache lazily so the lookup below has a map to read.
		if (this.filderCacheMap == null) {
			this.readFilderAccount();
		}
		// Converts the given corp to the id form used as both the cache key and the config item
		// key.
		ncOrgCorp = NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp);
		ConfigItem item = configManager.getConfigItem("v3x_plugin_nc_Configuration_filder", ncOrgCorp);
		if (this.filderCacheMap.get(ncOrgCorp) != null) {
			try {
				if(item != null){
					item.setConfigValue("0");
					configManager.updateConfigItem(item);
				}
				this.filderCacheMap.remove(ncOrgCorp);
			} catch (Exception e) {
				log.error("\u6769\u56e8\u62a4\u9363\u3125\u7d13\u752f\u9769\u7d30", e);
				return null;
			}
		} else {
			try {
				if(item == null)
					configManager.addConfigItem("v3x_plugin_nc_Configuration_filder", ncOrgCorp, "1");
				else {
					item.setConfigValue("1");
					configManager.updateConfigItem(item);
				}
				SynNewFilter filder = new SynNewFilterImp(ncOrgCorp);
				filder.loadEntity();
				this.filderCacheMap.put(ncOrgCorp, filder);
			} catch (Exception e) {
				log.error("过滤器异常：", e);
				return null;
			}
		}
		
		return "successful";
	}

	/**
	 * Starts at most one manual sync: checking and setting the flag under the instance lock keeps
	 * two callers from both starting threads, and a call made during a running sync returns
	 * without doing anything.
	 */
	@Override
	public void synThreadOperation(List<Long> accounts, String dataStr) {
		synchronized (this) {
			if (isSyningHand() || isSyningAuto()) {
				return;
			}
			setSyning(true);
		}
		
		// The current user is captured here on the request thread, because the worker installs it
		// into its own thread context and sends the result message to it.
		Thread thread = new SynchOperationThread(accounts, dataStr, AppContext.getCurrentUser());
		// doOrgSynRecord compares the current thread's name with this exact text to recognize a
		// manual run, so both places must build it from the same property in the same way.
		thread.setName( CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion").toLowerCase() + " synOperation");
		thread.start();
	}
	
	/** 依次执行校验、同步、入库三个步骤 */
	private void doSyncNCCorpToA8Entity(SynNCCorpToA8Entity snae) throws BusinessException {
		// The factory returns null when the corp or the local entity is missing, which is treated
		// as nothing to sync.
		if (snae == null) {
			return;
		}
		snae.begin();
		snae.syn();
		snae.ok();
	}
	
	/**
	 * Worker for one manual run; it reports the outcome to the starting user as a system message
	 * and resets the running flag in finally, whether the sync succeeded or failed.
	 */
	private class SynchOperationThread extends Thread {

		List<Long> accounts;
		
		String dataStr;

		Collection<MessageReceiver> res;
		
		Collection<Long> receivers = new ArrayList<Long>();
		
		User user;
		
		SynchOperationThread(List<Long> accounts, String dataStr, User user) {
			this.accounts = accounts;
			this.dataStr = dataStr;
			receivers.add(user.getId());
			this.user = user;
		}
		
		public void run() {
			
            // The message category depends on the version string: 101 when it starts with "nc",
            // 10108 for "eas", and -1 otherwise.
            int catagory = -1;
			if(ERPBaseBean.getNTPVersion().startsWith("nc")) {
				catagory = 101;
			}else if("eas".equals(ERPBaseBean.getNTPVersion())) {
				catagory = 10108;
			}
			
			try {
				// Puts the starting user into this thread's context so code that reads the current
				// user, such as doOrgSynRecord, sees it.
				AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",user);
				res = MessageReceiver.get(null, receivers);
				
				log.info(Thread.currentThread().getName() + " start....");
				
				long startTime = System.currentTimeMillis();

				log.info("NC手动同步开始");
				// An empty list is rejected here, so the manual path never reaches the
				// take-all-mappings fallback in findSynEntity.
				if (CollectionUtils.isEmpty(this.accounts)) {
					throw new BusinessException("没有同步单位，不执行同步");
				}
				
				// The returned notes, such as sealed corps or deleted local entities, are joined
				// and appended to the completion message.
				Map<String, String> tip = syncNcCorpsByA8Accounts(this.accounts, this.dataStr);

				StringBuilder tipString = new StringBuilder();
				
				for(String s : tip.values()){
					tipString.append(s);
				}
								
				showSynTime(startTime);
				
				userMessageManager.sendSystemMessage(MessageContent.get(
						ResourceUtil.getString("ntp.org.hand.complete.tip")
						+ tipString,
						new Object[0]), catagory, user.getId(), new Date(),
						res);
			} catch (Throwable e) {
				// BusinessException messages are taken in localized form; a blank message falls
				// back to the generic error text below.
				String message = e.getMessage();
				if (e instanceof BusinessException) {
					message = e.getLocalizedMessage();
				}
				log.error(Thread.currentThread().getName() + " 手工同步异步线程异常: ", e);
				try {
					if (StringUtils.isBlank(message)) {
						userMessageManager.sendSystemMessage(MessageContent.get(
								ResourceUtil.getString("ntp.org.hand.error.tip"),
								new Object[0]), catagory, user.getId(), new Date(),
								res);
					} else {
						userMessageManager.sendSystemMessage(MessageContent.get(
								message,
								new Object[0]), catagory, user.getId(), new Date(),
								res);
					}
				} catch (BusinessException e1) {}
			} finally {
				// Reset in finally so that a failed run does not block every later run.
				setSyning(false);
			}
		}
		
		/**
		 * Splits the elapsed time into days, hours, minutes, seconds and milliseconds for the log;
		 * for example 90061005 ms gives 1 day, 1 hour, 1 minute, 1 second and 5 ms. The modulo
		 * steps by 31536000 and 2592000 seconds drop whole 365-day and 30-day spans, so the day
		 * count stays between 0 and 29.
		 */
		private void showSynTime(long startTime){
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			long mSec = time % 1000L;
			time = time / 1000L;
			time = time % 31536000L;
			time = time % 2592000L;
			long day = time / 86400L;
			time = time % 86400L;
			long hour = time / 3600L;
			time = time % 3600L;
			long min = time / 60L;
			time = time % 60L;
			long sec = time;
			log.info("NC手动同步结束总用时:" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒零" + mSec + "毫秒");
		}
}
	
	/**
	 * 同步NC相关实体时，需要过滤的实体和属性
	 *
	 */
	class SynOperationFilder implements SynFilter {
		
		/**
		 * The cached filter for this corp, or null when the corp has no active filter; null makes
		 * every pass method below return true.
		 */
		private SynNewFilter doFilter;
		
		/**
		 * Resolves the compatible corp id and binds to the filter cached for it. If the id cannot
		 * be resolved, doFilter stays null and nothing is filtered. The cache is read only here,
		 * so a filter replaced in the cache later is not seen by an existing instance.
		 */
		public SynOperationFilder(String pkCorp) {
			String pkCorpCpc = null;
			try {
				pkCorpCpc = NcUtil.getCompatibleCorp(guidMapper, pkCorp);
			} catch (MapperException e) {
			}
			if (pkCorpCpc == null || "".equals(pkCorpCpc)) {
				return;
			}
			
			if (filderCacheMap != null && filderCacheMap.get(pkCorpCpc) != null) {
				log.info(pkCorp + " 设置单位过滤器");
				this.doFilter = filderCacheMap.get(pkCorpCpc);
			} else {
				this.doFilter = null;
			}
		}
		
		public void addAccount(String unitCode){
		}
		
		/**
		 * Rejects a department only when its pk is listed with the dept_1 marker value; with an
		 * active filter a null pk is rejected too.
		 */
		public boolean passDept(Object o){
			if (this.doFilter == null) {
				return true;
			}
			
			if (o == null) {
				return false;
			}
			
			Object mapV;
			
			mapV = doFilter.getDeptMap().get(o);

			if (mapV != null) {
				if ("v3x_plugin_nc_Configuration_filder_dept_1".equals(mapV)) {
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * Rejects a person whose department pk is any key of the filter's department map, or whose
		 * own pk is in the person list; a null department or person pk skips that one check.
		 */
		public boolean passPerson(Object dept, Object o){	
			if (this.doFilter == null) {
				return true;
			}
			
			Object mapV = null;
			
			if (dept != null) {
				mapV = doFilter.getDeptMap().get(dept);
				if (mapV != null) {
					return false;
				}
			}
			
			if (o != null) {
				if (doFilter.getPersonList().containsKey(o)) {
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * pass returns false for any input; the sync code here calls the specific passDept,
		 * passPerson, passPost and passLevel methods instead.
		 */
		public boolean pass(Object o) {return false;}
		public boolean pass(String type, Object o){return false;}
		public void setAccountPK(String unitCode, String pk){}
		/**
		 * With an active filter, a blank post id is rejected as well as a listed one.
		 */
		public boolean passPost(String postId) {
			if (this.doFilter == null) {
				return true;
			}
			if (Strings.isBlank(postId)) {
				return false;
			}
			if (doFilter.getPosts().containsKey(postId)) {
				return false;
			}
			return true;
		}
		
		/**
		 * Same rule as passPost, applied to the duty level list: blank or listed ids are rejected
		 * when a filter is active.
		 */
		public boolean passLevel(String levelId) {
			if (this.doFilter == null) {
				return true;
			}
			if (Strings.isBlank(levelId)) {
				return false;
			}
			if (doFilter.getLevels().containsKey(levelId)) {
				return false;
			}
			return true;
		}
}
	
	
	
	/**
	 * Loads one corp's four exclusion lists from GuidMapper, where the corp's numeric id is the
	 * mapping's local id and each excluded NC pk is a guid stored under a filter-specific type.
	 */
	class SynNewFilterImp implements SynNewFilter{
		
		private static final long serialVersionUID = 2711956991741342584L;

		private String ncOrgCorpId;
		
		/**
		 * Values hold the dept_1 marker string, which passDept compares against; passPerson only
		 * checks whether the key is present.
		 */
		private Map<String, Object> deptMap = new ConcurrentHashMap<String, Object>();
		
		private Map<String,String> posts = new HashMap<String,String>();
		
		private Map<String,String> levels = new HashMap<String,String>();
		
		private Map<String, String> persons = new HashMap<String, String>();
		
		/**
		 * A blank corp id leaves all four maps empty; otherwise each list is read by the corp id
		 * parsed as a number.
		 */
		public void loadEntity(){
			if (StringUtils.isBlank(ncOrgCorpId)) {
				return;
			}
			
			List<String> listNCOrgDept = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_nc_Configuration_filder_dept_1");
			for (String string : listNCOrgDept) {
				// Repeated guids are ignored; the other maps get the same effect by using the guid
				// as both key and value.
				if (!deptMap.containsKey(string)) {
					deptMap.put(string, "v3x_plugin_nc_Configuration_filder_dept_1");
				}
			}
			
			List<String> postList = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_nc_Configuration_filder_dept_post");
			for (String string : postList) {
				posts.put(string, string);
			}
			
			List<String> levelList = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_nc_Configuration_filder_dept_level");
			for (String string : levelList) {
				levels.put(string, string);
			}
			
			List<String> list = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_nc_Configuration_filder_dept_person");

			for (String string : list) {
				persons.put(string, string);
			}
			
			log.info(ncOrgCorpId + " 单位下过滤人数：" + persons.size());
		}

		SynNewFilterImp(String corpId){
			this.ncOrgCorpId = corpId;
		}
		
		public void addAccount(String pkCorp) {
			
		}
		
		public void addDept(String pkDept) {
			
		}
		
		public Map<String, Object> getDeptMap() {
			return deptMap;
		}
		
		public Map<String, String> getPersonList() {
			return persons;
		}
		
		public Map<String, String> getPosts() {
			return posts;
		}
		
		public Map<String, String> getLevels() {
			return levels;
		}
}
	
	/**
	 * A null or empty account list means every local id mapped under the given type; otherwise the
	 * list is returned unchanged.
	 */
	private List<Long> findSynEntity(String synType, List<Long> accounts){
		if (CollectionUtils.isEmpty(accounts)) {
			Map<Long, String> mvoas = guidMapper.getAll(synType);
			return new ArrayList<Long>(mvoas.keySet());
		} else {
			return accounts;
		}
	}
    
    /**
     * Syncs all mappings of one type, account or department, for the chosen local ids.
     * NcUtil.createOrgSynParameters turns them into parameters that each carry an NC guid, a local
     * id, a date and an entity kind; a parameter is skipped when its corp is not in corpMap, is
     * sealed, or its local entity is missing or deleted, and otherwise run through beginSyn.
     */
    private void synEntity(MultiValueMap ncMultiAccount, String type, String dataStr, List<Long> accounts, Map<String,String> tipMap, Map<String, ERPOrgCorp> corpMap) throws BusinessException {
        List<Long> tempAccounts = accounts;
        accounts = findSynEntity(type, tempAccounts);

        // isAuto is true only for the department type when the caller passed no ids.
        boolean isAuto = false;
        if (NcUtil.getNCCorpMapA8DepartmentType().equals(type)) {
            isAuto = CollectionUtils.isEmpty(tempAccounts);
        }

        List<OrgSynParameter> synPara = NcUtil.createOrgSynParameters(this, accounts, type, dataStr, isAuto);
        if (NcUtil.getNCCorpMapA8DepartmentType().equals(type)) {
            boolean syncSecondPost = ERPOrgEntity.syncSecondPost;
            if (!CollectionUtils.isEmpty(synPara) && syncSecondPost) {
                ncMultiAccount = new MultiValueMap();
            }
        }

        for (OrgSynParameter orgSynParameter : synPara) {
            ERPOrgCorp corp = corpMap.get(orgSynParameter.getGuid());
            if (corp == null) {
                continue;
            }

            if (!corp.isEnable()) {
                log.info("此nc单位已经被封存，不再同步；" + corp.getUnitname());
                if (tipMap.get(corp.getPkCorp()) == null)
                    tipMap.put(corp.getPkCorp(), "  " + corp.getUnitname() + "已经被封存,不再同步");
                continue;
            }

            V3xOrgEntity voa = null;
            if (NcUtil.getNCCorpMapA8DepartmentType().equals(type)) {
                voa = this.orgManager.getDepartmentById(orgSynParameter.getLocalId());
                if (voa != null && voa.getIsDeleted()) {
                    log.info("此协同部门已经被删除，不再同步；" + voa.getName());
                    tipMap.put(Long.toString(voa.getId()), "  " + voa.getName() + "此协同部门已经被删除，不再同步");
                    continue;
                }
            } else {
                voa = this.orgManager.getAccountById(orgSynParameter.getLocalId());
                if (voa != null && voa.getIsDeleted()) {
                    log.info("此协同单位已经被删除，不再同步；" + voa.getName());
                    tipMap.put(Long.toString(voa.getId()), "  " + voa.getName() + "此协同单位已经被删除，不再同步");
                    continue;
                }
            }
            if (voa == null) {
                continue;
            }
            // Records which corps feed each local account, adding each account and corp pair once.
            if (ncMultiAccount != null && !ncMultiAccount.containsValue(voa.getOrgAccountId(), corp.getPkCorp())) {
                ncMultiAccount.put(voa.getOrgAccountId(), corp.getPkCorp());
            }
            // The first corp that carries a group pk fixes pkGroup for the rest of the run.
            if (Strings.isBlank(pkGroup)) {
                pkGroup = corp.getPkGroup();
            }

            beginSyn(synFactory, corpMap, orgSynParameter, voa);
        }
    }

    /**
     * Runs one full sync. It prunes department mappings whose NC department is gone, reloads
     * stopped jobs, corps and filters, then syncs account mappings before department mappings. In
     * the group version it then syncs group posts; finally it auto-disables departments that
     * requested it and replays cross-account concurrent posts. Returns notes keyed by corp pk or
     * local entity id.
     */
    @Override
    public Map<String,String> syncNcCorpsByA8Accounts(List<Long> accounts, String dataStr) throws BusinessException {
        Map<String, String> tipMap = new HashMap<String, String>();
        MultiValueMap ncMultiAccount=null;
        doCatchIsDeleteDeptByNC();

        isAbortList = ERPBaseBean.getERPDao().findAllStopJob();
        if (isAbortList != null) {
            log.info("加载封存岗位:" + isAbortList.size());
        }

        // Corps keyed by pk as built by NcUtil.toCorpMap; synEntity and beginSyn look up each
        // parameter's guid here.
        Map<String, ERPOrgCorp> corpMap = NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null), true, "display");
        String[] type = { NcUtil.getNCCorpMapA8AccountType(), NcUtil.getNCCorpMapA8DepartmentType() };
        this.readFilderAccount();
        // 兼职信息
        this.multiConcurrentPostMap.clear();
        // Cleared so that the first corp of this run sets the group pk.
        pkGroup = null;
        for (String entityString : type) {
            synEntity(ncMultiAccount, entityString, dataStr, accounts, tipMap, corpMap);
        }
        boolean syncSecondPost = ERPOrgEntity.syncSecondPost;
        processA8detptoNCUnit(ncMultiAccount, syncSecondPost);

        if (isAbortList != null) {
            isAbortList.clear();
        }
        // 执行同步岗位等数据操作
        if ((Boolean) SysFlag.sys_isGroupVer.getFlag()) {
            // Group version only: the valid accounts must be loaded before the post sync, because
            // doProcessBasePost copies each group post into every one of them.
            allValidAccounts = getAllValidAccountList();
            // Posts are synced once against the group account for the group corp found through
            // pkGroup, using the fixed date string; only begin and syn are called, so no sync
            // record is saved for this pass.
            SynNCCorpToA8Entity entityFactory = this.synFactory.createSynNcCorpToA8Entity(
                ERPBaseBean.getERPDao().findGroupPK(pkGroup), this.orgManager.getAccountById(OrgConstants.GROUPID), "2000-01-01 00:00:00",
                    NCOrgEntityEnum.post);
            entityFactory.begin();
            entityFactory.syn();
        }
        updateStopDepartments();
        commitOverAccountConcurrentPost();

        return tipMap;
    }
     
    
    /***
     * 移除NC中已不存在的部门的映射记录
     */
    private void doCatchIsDeleteDeptByNC() throws BusinessException{
    	// When the DAO returns no list at all, no mapping is pruned.
    	List<ERPOrgDeptdoc> deptList=ERPBaseBean.getERPDao().getAllDeptByGroup();
    	if(deptList!=null){
    		Map<String, ERPOrgDeptdoc> deptNCMap=new HashMap<String, ERPOrgDeptdoc>();
    		for(ERPOrgDeptdoc dep:deptList){
    			deptNCMap.put(dep.getPkDeptdoc(), dep);
    		}
    		
    		// Any department mapping whose NC pk is absent from the group's department list is
    		// removed, so later lookups by that pk find no local department.
    		Map<String, Long> depMap=guidMapper.getAllGuid("com.rentedex.v3x.organization.domain.V3xOrgDepartment");
    		for(Map.Entry<String, Long> entry:depMap.entrySet()){
    			if(deptNCMap.get(entry.getKey())==null){
    				guidMapper.removeByLocalIdAndGuid(entry.getValue(), entry.getKey());
    			}
    		}
    	}
    }
    

    /**
     * 自动处理申请停用部门数据 
     */
    protected void updateStopDepartments() {

        // Any failure outside the per-department try is logged and ends this step without failing
        // the sync.
        try {
            List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
            if (CollectionUtils.isEmpty(accounts)) {
                return;
            }

            for (V3xOrgAccount account : accounts) {
                if (account.getIsGroup()) {
                    continue;
                }
                if (!account.isValid()) {
                    continue;
                }
                List<V3xOrgDepartment> departments = orgManager.getAllDepartments(account.getId());
                if (CollectionUtils.isEmpty(departments)) {
                    continue;
                }

                // Sorts by path in descending order so deeper departments come before their
                // ancestors, since a child path extends its parent's path and compares greater;
                // for example a path AB0001 sorts before AB.
                Collections.sort(departments, new Comparator<V3xOrgDepartment>() {

                    @Override
                    public int compare(V3xOrgDepartment arg0, V3xOrgDepartment arg1) {
                        return arg1.getPath().compareTo(arg0.getPath());
                    }
                });

                for (V3xOrgDepartment department : departments) {
                    // Each department has its own try, so one failure does not stop the rest of
                    // the account.
                    try {
                        if (!department.isValid()) {
                            continue;
                        }
                        // Only departments in the DISABLED status, which marks a request to
                        // disable, are handled here.
                        if (department.getStatus() != OrgConstants.ORGENT_STATUS.DISABLED.ordinal()) {
                            continue;
                        }
                        List<V3xOrgMember> members = orgManager.getAllMembersByDepartmentBO(department.getId());
                        // A department that still has members is left untouched and logged.
                        if (CollectionUtils.isNotEmpty(members)) {
                            log.info("申请停用部门：" + department.getName() + " " + department.getCode() + "里面有人员，不做停用！");
                            continue;
                        }
                        // Disabling sets enabled to false and returns the status to NORMAL, so the
                        // same department is not picked up again on the next run.
                        department.setEnabled(false);
                        department.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
                        log.info("申请停用部门：" + department.getName() + " " + department.getCode() + "里面没有人员，自动停用！");

                        organizationServices.updateDepartment(department);
                    } catch (Exception e) {
                        NCOrgManagerImpl.log.error("自动处理申请停用部门异常：" + e.getLocalizedMessage(), e);
                    }
                }

            }

        } catch (Exception e) {
            NCOrgManagerImpl.log.error("自动处理申请停用部门异常：" + e.getLocalizedMessage(), e);
        }
    }
    
    /**
     * Keeps non-group accounts that are not deleted and are enabled, have an account mapping, and
     * whose mapped corp exists and is enabled.
     */
    private List<V3xOrgAccount> getAllValidAccountList() throws BusinessException {
        List<V3xOrgAccount> accountList = new ArrayList<V3xOrgAccount>();
        List<V3xOrgAccount> list = this.orgManager.getAllAccounts();

        for (V3xOrgAccount account : list) {
            if (!account.isGroup() && !account.getIsDeleted() && account.getEnabled()) {
                String guid = guidMapper.getGuid(account.getId(), "com.rentedex.v3x.organization.domain.V3xOrgAccount");
                if (Strings.isBlank(guid)) {
                    continue;
                }
                ERPOrgCorp erpOrgUnit = ERPBaseBean.getERPDao().findCorpPK(guid);
                if (erpOrgUnit != null && erpOrgUnit.isEnable()) {
                    accountList.add(account);
                }
            }
        }
        return accountList;
    }

    private void processA8detptoNCUnit(MultiValueMap ncMultiAccount, boolean syncSecondPost) throws BusinessException {
        if (syncSecondPost) {
            if (ncMultiAccount == null)
                return;
            MemberUpdater updater = new MemberUpdater();
            Set set = ncMultiAccount.keySet();
            for (Object object : set) {
                new ArrayList<>(ncMultiAccount.getCollection(object));
            }
            updater.commit();
        }
    }

    /**
     * Builds the sync object for the parameter's corp, local entity, date and entity kind and runs
     * its three phases. Any other exception is wrapped as BusinessException and rethrown, so a
     * failing corp stops the rest of the run.
     */
    private void beginSyn(SynNCCorpToA8EntityFactory synFactory, Map<String, ERPOrgCorp> corpMap, OrgSynParameter orgSynParameter, V3xOrgEntity voa) throws BusinessException {
        ERPOrgCorp corp = corpMap.get(orgSynParameter.getGuid());
        if (corp == null) {
            return;
        }
        SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(corp, voa, orgSynParameter.getDate(), orgSynParameter.getEntityEnum());

        try {
            doSyncNCCorpToA8Entity(entityFactory);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            if (e instanceof BusinessException) {
                throw (BusinessException) e;
            }
            throw new BusinessException(e.getMessage());
        }
        log.info(orgSynParameter.getGuid()+" "+orgSynParameter.getLocalId()+" "+orgSynParameter.getEntityEnum()+" "+orgSynParameter.getDate());
    }

    /**
     * Replays the concurrent posts gathered for each member that still exists and is valid. Each
     * post is checked for having ended, its account, department and post are resolved through
     * GuidMapper, posts not yet started are skipped, and then any existing matching relation is
     * deleted and a fresh one created through createConcurentPost.
     */
    private void commitOverAccountConcurrentPost() throws BusinessException {
        if (multiConcurrentPostMap.size() == 0) {
            return;
        }

        for (Object key : multiConcurrentPostMap.keySet()) {
            // Keys are local member ids, so toString followed by parseLong recovers them.
            Long memberId = Long.parseLong(key.toString());
            V3xOrgMember member = this.orgManager.getMemberById(memberId);
            if (member == null || !member.getIsValid()) {
                continue;
            }
            List<ERPOrgConcurrentPost> secondPostList = new ArrayList<ERPOrgConcurrentPost>(this.multiConcurrentPostMap.getCollection(key));
            for (ERPOrgConcurrentPost concurrentPost : secondPostList) {
                log.info("兼职：" + member.getName() + "  " + member.getCode() + "  " + concurrentPost.getPk_psndoc_sub());
                // Local relations already mapped to this concurrent-post record under the
                // ConcurrentPost_MAPPER type.
                List<Long> relationIds = guidMapper.getLocalIds(concurrentPost.getPk_psndoc_sub(), "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
                // 结束兼职
                boolean isFinish = false;
                // A post counts as ended when its end flag is "Y" or its end date lies before now;
                // an end date that cannot be parsed is ignored and leaves isFinish false.
                if (StringUtils.isNotBlank(concurrentPost.getEndDate()) || "Y".equalsIgnoreCase(concurrentPost.getBendflag())) {
                    try {
                        if ("Y".equalsIgnoreCase(concurrentPost.getBendflag()) || DateUtil.parse(concurrentPost.getEndDate()).before(new Date(System.currentTimeMillis()))) {
                            log.info(" 已经结束兼职");
                            isFinish = true;
                            if (CollectionUtils.isNotEmpty(relationIds)) {
                                for (Long id : relationIds) {
                                    orgManagerDirect.deleteRelationById(id);
                                    log.info(" 删除兼职");
                                }
                                // When mapped relations exist they are all deleted and this post
                                // is done; with none mapped, isFinish stays true and the lookup
                                // further down decides what happens.
                                continue;
                            }
                        }
                    } catch (ParseException e) {
                    }
                }

                Long concurrentAcountId = null;
                Long concurrentDeptId = null;
                Long concurrentPostId = null;
                concurrentAcountId = NcUtil.getAccountId(guidMapper, orgManager, concurrentPost.getPkCorp());
                concurrentDeptId = NcUtil.getDepIdFromIdList(guidMapper, orgManager, guidMapper.getLocalIds(concurrentPost.getPkDeptdoc(),
                        "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), concurrentAcountId, null, null, -1L);

                // -1 is the not-found value returned by the NcUtil id lookups, and null means no
                // result either.
                if (concurrentDeptId == null || concurrentDeptId == -1) {
                    log.info(" 兼职的部门不存在");
                    continue;
                }

                String postPk2 = concurrentPost.getPkPostdoc();
                if (Strings.isBlank(postPk2)) {
                    log.info(" 兼职岗位不存在");
                    continue;
                }

                concurrentPostId = NcUtil.getPostIdFromIdList(this.orgManager,
                        guidMapper.getLocalIds(postPk2, "com.rentedex.v3x.organization.domain.V3xOrgPost"), concurrentAcountId);
                if (concurrentPostId == null || concurrentPostId == -1) {
                    log.info(" 兼职岗位不存在");
                    continue;
                }

                try {
                    // 没有到兼职开始时间，不同步兼职
                    if (Strings.isNotBlank(concurrentPost.getBegindate())) {
                        // A begin date after now leaves the post for a later run; an unparsable
                        // begin date is logged and the post skipped.
                        if (DateUtil.parse(concurrentPost.getBegindate(), "yyyy-MM-dd").after(new Date(System.currentTimeMillis()))) {
                            log.info(" 跨单位兼职未开始");
                            continue;
                        }
                    }
                } catch (Exception e) {
                    log.error("处理跨单位兼职结束时间异常：" + concurrentPost.getBegindate() + " " + e.getMessage(), e);
                    continue;
                }

                // 生成兼职数据
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("cMemberId", String.valueOf(member.getId()));
                map.put("code", null);
                map.put("cAccountId", String.valueOf(concurrentAcountId));
                map.put("sortId", null);
                map.put("cPostId", String.valueOf(concurrentPostId));
                map.put("cLevelId", null);
                // Uses the target account's level named 不分级 when one exists; otherwise cLevelId
                // stays null and becomes -1 in createConcurentPost.
                List<V3xOrgEntity> l = orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(), "name","不分级",concurrentAcountId);
                if(CollectionUtils.isNotEmpty(l))
                	map.put("cLevelId", l.get(0).getId());
                
                map.put("cDeptId", String.valueOf(concurrentDeptId));

                Long relationId = null;
                // 保留第一个有效的兼职关系，其余的兼职和映射记录删掉
                if (CollectionUtils.isNotEmpty(relationIds)) {
                    // Keeps the first mapped id that still loads as a relationship and deletes the
                    // mapping and relation of every other id. Example: for ids a, b, c where a no
                    // longer loads and b does, b is kept while a and c are removed.
                    for (int i = 0; i < relationIds.size(); i++) {
                        if (relationId == null && orgManager.getV3xOrgRelationshipById(relationIds.get(i)) != null) {
                            relationId = relationIds.get(i);
                        } else {
                            log.info("删除兼职和映射记录：" + relationIds.get(i) + "  " + concurrentPost.getPk_psndoc_sub());
                            guidMapper.remove(relationIds.get(i), concurrentPost.getPk_psndoc_sub(), "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
                            orgManagerDirect.deleteRelationById(relationIds.get(i));
                        }
                    }
                    // If none of the ids loads, id is stored as null and the relation is then
                    // searched by its targets below.
                    map.put("id", relationId);
                }

                List<V3xOrgRelationship> relationshipList;
                // 根据单位、部门、岗位查找兼职关系
                if (relationId == null) {
                    // Matches a relation by member, account, department, post, level and the
                    // Concurrent type marker in objective5Id.
                    EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
                    // 部门
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, concurrentDeptId);
                    // 岗位
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective1Id, concurrentPostId);
                    // 级别
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective2Id, map.get("cLevelId"));
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective5Id, OrgConstants.MemberPostType.Concurrent.name());
                    relationshipList = this.orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, member.getId(), concurrentAcountId, objectiveIds);

                    // 兼职已结束
                    if (CollectionUtils.isNotEmpty(relationshipList) && isFinish) {
                        // For an ended post a found relation is deleted, and an absent one means
                        // there is nothing to do.
                        orgManagerDirect.deleteRelationById(relationshipList.get(0).getId());
                        log.info(" 删除兼职");
                        continue;
                    } else if (CollectionUtils.isEmpty(relationshipList) && isFinish) {
                        log.info(" 兼职已结束，不同步");
                        continue;
                    }
                    if (CollectionUtils.isNotEmpty(relationshipList)) {
                        map.put("id", relationshipList.get(0).getId());
                    }
                }

                // Changes are written as delete and recreate, so the relation gets a new id and a
                // new concurrent-post mapping.
                if (map.get("id") == null) {
                	log.info("--新增兼职:" + map);
                	createConcurentPost(member, concurrentPost, concurrentAcountId, concurrentDeptId, concurrentPostId, map);
                } else {
                    log.info("--修改兼职:" + map);
                    orgManagerDirect.deleteRelationById(Long.parseLong(map.get("id").toString()));
                    guidMapper.remove(Long.parseLong(map.get("id").toString()), concurrentPost.getPk_psndoc_sub(), "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
                    createConcurentPost(member, concurrentPost, concurrentAcountId, concurrentDeptId, concurrentPostId, map);
                }

            }
        }
    }
	

	/**
	 * Sync bound to a local account: there is no top department, and departments without a usable
	 * parent go directly under the account.
	 */
	private class SynNCCorpToA8Account extends AbstractSynNCCorpToA8Entity{
		V3xOrgAccount voa;
		
		public V3xOrgAccount getVoa() {
			return voa;
		}

		public void setVoa(V3xOrgAccount voa) {
			this.voa = voa;
		}

		protected V3xOrgAccount getMasterAccount(){ 
			return voa;
		}
		
		protected V3xOrgDepartment catchTopDep(){ 
			return null;
		}
		
		/**
		 * The account id serves as the default parent department id passed to the department
		 * writes.
		 */
		protected long  defaultParentDepId(){ 
			return getVoa().getId();
			
		};

		protected String defaultParentPath(){ 
			return voa.getPath();
		}
		
		@Override
		protected NCOrgSynRecordWrap doBuildSynRecordWrap(String msg) {
			return doOrgSynRecord(msg, NcUtil.getNCCorpMapA8AccountType(), getVoa().getId());
		}
}

	/**
	 * Creates one concurrent-post relation for a member in another account. It gives the member
	 * that account's default role, sorts the post after the account's highest member sort, inserts
	 * the relation directly through OrgDao, maps it to the concurrent-post pk, and then makes sure
	 * the department lists the post.
	 */
	private void createConcurentPost(V3xOrgMember member,ERPOrgConcurrentPost concurrentPost,Long concurrentAcountId,Long concurrentDeptId,Long concurrentPostId,Map<String,Object> map) throws BusinessException, MapperException{
		MemberPost memberPost = null;
		
		
		List<Long> rIds = new ArrayList<Long>();
		// Default roles are cached per account in NcUtil; the first lookup for an account goes to
		// RoleManager and fills the cache.
		V3xOrgRole defultRole = NcUtil.getDefultRoleByAccount().get(concurrentAcountId);// 先从缓存里取
		if(defultRole == null){
			defultRole = roleManager.getDefultRoleByAccount(concurrentAcountId);//获取新岗位部门所属单位的默认角色
			NcUtil.getDefultRoleByAccount().put(concurrentAcountId, defultRole);
		}
		rIds.add(defultRole.getId());
		
		orgManagerDirect.addConcurrentRoles2Entity(rIds, concurrentAcountId, member);
		
		// For example a highest sort of 41 gives the new concurrent post the sort 42.
		int cSort = orgManager.getMaxMemberSortByAccountId(concurrentAcountId) + 1;//新兼职的sortid
		
		// A null cLevelId is passed on as level -1.
		memberPost = MemberPost.createConcurrentPost(member.getId(), concurrentDeptId, concurrentPostId, map.get("cLevelId")==null?-1l:Long.parseLong(map.get("cLevelId").toString()), concurrentAcountId, cSort, "", defultRole.getId().toString());
		
		
		
		List<OrgRelationship> poList = new ArrayList<OrgRelationship>();
		OrgRelationship orgRelationship = (OrgRelationship) memberPost.toRelationship().toPO();
		
		Long relationshipId = orgRelationship.getId();
		poList.add(orgRelationship);
		
		orgDao.insertOrgRelationship(poList);
		
		guidMapper.map(relationshipId, concurrentPost.getPk_psndoc_sub(),
	            "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
		
		// The department-post link is added only when both ids are real, neither null nor -1.
		if(null!=memberPost.getDepId()
				&&-1l!=memberPost.getDepId()
				&&null!=memberPost.getPostId()
				&&-1l!=memberPost.getPostId()){
			Set<Long> posts = new HashSet<Long>();
			posts.add(memberPost.getPostId());
			Map<Long,Set<Long>> deptPosts = new HashMap<Long,Set<Long>>();
			deptPosts.put(memberPost.getDepId(), posts);
			this.dealDeptPost(deptPosts);
		}
	}
	
	//补充部门岗位关系
    private void dealDeptPost(Map<Long,Set<Long>> deptPosts) throws BusinessException{
    	// For each department that still loads, inserts Department_Post relations only for posts
    	// it does not already link, as found through OrgCache; for example posts p1 and p2 with p1
    	// already linked insert one relation for p2. All new relations go into one insert at the
    	// end.
    	List<OrgRelationship> rels = new ArrayList<OrgRelationship>();
    	
    	for (Long departmentId : deptPosts.keySet()) {
			V3xOrgDepartment department = orgManager.getDepartmentById(departmentId); //获取部门
			if(null == department){
				continue;
			}
			List<Long> posts = new ArrayList<Long>(deptPosts.get(departmentId));
			
			@SuppressWarnings("unchecked")
			EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds= new EnumMap<OrgConstants.RelationshipObjectiveName,Object>(OrgConstants.RelationshipObjectiveName.class);
			objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, posts);
			List<V3xOrgRelationship> _tempRels = orgCache.getV3xOrgRelationship(OrgConstants.RelationshipType.Department_Post, departmentId, null,objectiveIds); //部门已有的岗位关联关系
			List<Long> existPost = new ArrayList<Long>();
			for (V3xOrgRelationship v3xOrgRelationship : _tempRels){
				existPost.add(v3xOrgRelationship.getObjective0Id());
			}
			posts.removeAll(existPost); //获取关联关系表中没有的岗位
			for (Long postId : posts){
				V3xOrgRelationship department_post_rel = new V3xOrgRelationship();
				department_post_rel.setId(UUIDLong.longUUID());
				department_post_rel.setKey(OrgConstants.RelationshipType.Department_Post.name());
				department_post_rel.setSourceId(departmentId);
				department_post_rel.setObjective0Id(postId);
				department_post_rel.setCreateTime(new Date());
				department_post_rel.setUpdateTime(new Date());
				department_post_rel.setOrgAccountId(department.getOrgAccountId());

				rels.add((OrgRelationship) department_post_rel.toPO());
			}
		}
		
		orgDao.insertOrgRelationship(rels);
	}
    
    /**
     * On-demand sync of one person bound to an account; when the person's department has no local
     * match in this account, the sync stops before writing anything.
     */
    public class SynNcPerson extends SynNCCorpToA8Account{
    	private ERPOrgPerson ncPerson;
    	
    	public SynNcPerson(){
    		
    	}

		public ERPOrgPerson getNcPerson() {
			return ncPerson;
		}

		public void setPerson(ERPOrgPerson ncPerson) {
			this.ncPerson = ncPerson;
		}
		

        /**
         * 新同步人员
         */
        @Override
        protected void synPersons() throws BusinessException {
        	// A fresh updater per call, so only this person is queued and committed.
        	updater = new MemberUpdater();
        	ncPerson.preProcessPerson();
	        //人员所属部门
	        long deptId = NcUtil.getDepIdFromIdList(guidMapper, orgManager, 
	        		guidMapper.getLocalIds(ncPerson.getPkDeptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), getMasterAccount().getId(), catchTopDep(), corpDeptList, -1l);
	        // -1 means no local department matched the person's department pk.
	        if(deptId == -1l){
	        	log.warn("部门不存找则停止NC按需同步:"+ncPerson.getPsnname()+" "+ncPerson.getPsncode());
	    		return;
	    	}
	        
        	List<ERPOrgPerson> personList = new ArrayList<ERPOrgPerson>();
        	personList.add(ncPerson);
        	doProcessPersons(personList);
	        
        	// Commit writes the queued member first, then the NC user bindings gathered during
        	// processing are applied.
        	updater.commit();
        	autoNcUserMapper();
        }
}
    
    /**
     * Department-bound on-demand person sync; when the person's department has no local match, it
     * first runs a full department sync for the bound department and then syncs the person.
     */
    public class SynNcPerson2 extends SynNcCorpToA8Department{
    	private ERPOrgPerson ncPerson;
    	
    	public SynNcPerson2(){
    		
    	}

		public ERPOrgPerson getNcPerson() {
			return ncPerson;
		}

		public void setPerson(ERPOrgPerson ncPerson) {
			this.ncPerson = ncPerson;
		}
		
		 /**
         * 人员同步
         */
        @Override
        protected void synPersons() throws BusinessException {
        	// A fresh updater per call so only this person is committed.
        	updater = new MemberUpdater();
    		
	    	
        	
	        
        	ncPerson.preProcessPerson();
    		
    		log.info("按需同步："+ncPerson.getPkPsndoc()+" "+ncPerson.getPsncode()+" "
    				+ncPerson.getPsnname()+" "+ncPerson.getPkDeptdoc()+" "+ncPerson.getPkOmJob());
    		//从mapping表中获取部门Guid对应的本地部门Id
    		long deptId = NcUtil.getDepIdFromIdList(guidMapper, orgManager, 
    				guidMapper.getLocalIds(ncPerson.getPkDeptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), getMasterAccount().getId(), catchTopDep(), corpDeptList, -1l);
        	
        	
            // Both a missing mapping and a mapping whose department no longer loads lead to the
            // department sync below.
            if(deptId == -1l){//A8不存在此人所属部门则先同步此部门
            	// The require code lets doOrgSynRecord give the nested record the REQUIRE op type
            	// when no manual-run login is found, and recordTimestamp saves no timestamp for
            	// that op type.
            	SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(getNcCorp(), getVop(), "2000-01-01 00:00:00", NCOrgEntityEnum.department);
    	        ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
    	        doSyncNCCorpToA8Entity(entityFactory);
            }else{
            	V3xOrgDepartment dep = null;
            	try {
            	dep = 	orgManager.getDepartmentById(deptId);
            	}catch(BusinessException e) {
            		log.error("",  e);
            	}
            	
                //部门不存在
    	        if(dep == null){
    	        	SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(getNcCorp(), getVop(), "2000-01-01 00:00:00", NCOrgEntityEnum.department);
        	        ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
    	           doSyncNCCorpToA8Entity(entityFactory);
    	        }
            }
            
            List<ERPOrgPerson> personList = new ArrayList<ERPOrgPerson>();
        	personList.add(ncPerson);
        	doProcessPersons(personList);
	        
        	
        	updater.commit();
        	autoNcUserMapper();
        }
}
	
	/**
	 * Shared sync logic for one corp bound to one local account or department. syn picks a branch
	 * by entType (level, department, post or people), while the subclass supplies the master
	 * account, top department, default parent and record target. Results are counted into
	 * synRecordWrap, which begin creates, so begin must run before syn. isUserBinding and
	 * isIncremental come from ntp.user.binding.close.switch and ntp.relationship.incremental.add,
	 * each true only for the text "true".
	 */
	private abstract class AbstractSynNCCorpToA8Entity implements SynNCCorpToA8Entity{
		
		protected abstract V3xOrgAccount getMasterAccount(); //获得主帐户
		
		protected abstract V3xOrgDepartment catchTopDep(); //顶层部门
		
		protected abstract long defaultParentDepId(); //默认上级部门Id
		
		protected abstract String defaultParentPath(); //默认上级路径
		
		protected abstract NCOrgSynRecordWrap doBuildSynRecordWrap(String msg); //本次同步的记录
		
		/**
		 * 按登录名归集的NC用户，同步结束时做账号绑定
		 */
		protected Map<String, List<ERPOrgSmUser>> ncUserMap = new HashMap<String, List<ERPOrgSmUser>>();
		
		/**
		 * Set through setNcCorp, which also builds filterImp from its pk.
		 */
		protected ERPOrgCorp ncCorp;
		
		protected String dateString;
		
		protected NCOrgEntityEnum entType;
		
		/**
		 * Local departments under the default parent path, assigned only by synDepartments; on an
		 * instance that runs another branch it remains null when passed to the NcUtil and entity
		 * lookups.
		 */
		protected List<V3xOrgDepartment> corpDeptList;
		
		// NC的部门档案映射
		protected Map<String, ERPOrgDeptdoc> deptMaps;
		
		//人员更新器
		protected MemberUpdater updater;
		/**
		 * True for account-bound syncs; the factory sets it false for department-bound ones, and
		 * synPersons and synOverPerson branch on it.
		 */
		protected boolean isA8Account = true;
		protected String synRequireCode;
		
		/**
		 * The record of this sync; each processed item is counted into it as ok or failed.
		 */
		protected NCOrgSynRecordWrap synRecordWrap;
		
		/**
		 * Built by setNcCorp, so setNcCorp must be called before syn; filter changes after that
		 * are not seen.
		 */
		protected SynFilter filterImp;
		
		/**
		 * 部门负责人
		 */
		private Map<Long, List<String>> deptManagerMap;
		/**
		 * Loaded in doProcessPersons only when second-post sync is on.
		 */
		List<ERPOrgConcurrentPost> allSecondPosts;

		List<ERPOrgConcurrentPost> allConcurrentPosts;

		/**
		 * Department id to member ids that should hold the department-manager role; synPersons
		 * replaces it with an empty map before gathering, and commitDepartmentManagers applies it.
		 */
		private MultiValueMap allDeptManagerMap = new MultiValueMap();
		private MultiValueMap allDeptPostMap;
		
		/**
		 * NC与8的用户绑定关系
		 */
		private boolean isUserBinding = "true".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.user.binding.close.switch"));

		/**
		 * 关系是否增量添加
		 */
		private boolean isIncremental = "true".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.relationship.incremental.add"));
		
		/**
		 * Applies the department and person check, then the post check, then the duty check; the
		 * first that rejects records an 忽略 detail, counted as ok, and returns false. The post and
		 * duty checks run only when the person has a value for them.
		 */
		protected boolean isPassPerson(ERPOrgPerson ncPerson){
			if (!filterImp.passPerson(ncPerson.getPkDeptdoc(), ncPerson.getPkPsndoc())){
				NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
				
				recordDetail.setIdIfNew();
				recordDetail.setAction("忽略");
				recordDetail.setData("姓名："+ncPerson.getPsnname()+" 工号："+ncPerson.getPsncode());
				recordDetail.appendMemo("忽略同步过滤人员");
				log.info("过滤人员: "+ncPerson.getPsnname()+" "+ncPerson.getPkPsndoc()+" "+ncPerson.getPkDeptdoc());
				
				synRecordWrap.incOknum(recordDetail);
				
				return false;
			}
			
			//按岗位过滤人员
			if(Strings.isNotBlank(ncPerson.getPkOmJob()) && !filterImp.passPost(ncPerson.getPkOmJob())){
				NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
				
				recordDetail.setIdIfNew();
				recordDetail.setAction("忽略");
				recordDetail.setData("姓名："+ncPerson.getPsnname()+" 工号："+ncPerson.getPsncode());
				recordDetail.appendMemo("按岗位过滤人员");
				log.info("按岗位过滤人员: "+ncPerson.getPsnname()+" "+ncPerson.getPkPsndoc()+" "+ncPerson.getPkOmJob());
				
				synRecordWrap.incOknum(recordDetail);
				
				return false;
			}
			
			//按职务过滤人员
			if(Strings.isNotBlank(ncPerson.getPkDutyRank()) && !filterImp.passLevel(ncPerson.getPkDutyRank())){
				NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
				
				recordDetail.setIdIfNew();
				recordDetail.setAction("忽略");
				recordDetail.setData("姓名："+ncPerson.getPsnname()+" 工号："+ncPerson.getPsncode());
				recordDetail.appendMemo("按职务过滤人员");
				log.info("按职务过滤人员: "+ncPerson.getPsnname()+" "+ncPerson.getPkPsndoc()+" "+ncPerson.getPkDutyRank());
				
				synRecordWrap.incOknum(recordDetail);
				
				return false;
			}
			
			return true;
		}
		
		

		/**
		 * Binds each gathered login name to its member with the collected NC users and then
		 * reinitializes the user mapper manager. A failure for one login, including a login that
		 * has no member, is logged and the loop continues.
		 */
		protected void autoNcUserMapper(){
			if(ncUserMap == null){
				return;
			}
			
			for (String loginName : ncUserMap.keySet()) {
				List<ERPOrgSmUser> upks = ncUserMap.get(loginName);
				
				try {
					V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
					User user = new User();
					user.setId(member.getId());
					user.setLoginName(loginName);
					ncUserMapperManager.usersBindingMapper(upks.toArray(new ERPOrgSmUser[upks.size()]), user, "NC", false);
					
					log.info(" 绑定账号:"+loginName+" "+member.getName());
				} catch (Exception ex) {
					log.error("map loginName error!", ex);
				}
				
				
			}
			
			ncUserMapperManager.init();
		}
		
		/**
		 * Builds the record for this sync. A login name is set only when the current thread has
		 * the manual-sync name, falling back to admin, and that gives the HANDLE op type.
		 * Otherwise a non-blank require code gives REQUIRE, and with neither the op type keeps its
		 * default.
		 */
		protected NCOrgSynRecordWrap doOrgSynRecord(String msg, String mapType, Long topId){
			
			String loginName = "";
			// Must match the thread name set in synThreadOperation.
			if ((CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion").toLowerCase() + " synOperation").equals(Thread.currentThread().getName())) {
				User user = AppContext.getCurrentUser();
		        if(user != null){
		        	loginName = user.getLoginName();
		        }
		        // 按线程名识别的同步调用取不到当前用户时，记为admin
	            if(StringUtils.isEmpty(loginName)) loginName = "admin";
			}
            
            NCOrgSynRecord r = new NCOrgSynRecord();
            r.setIdIfNew();
            
            r.setLoginName(loginName);
            r.setDetails(new ArrayList<NCOrgSynRecordDetail>());
            r.setMapGuid(ncCorp.getPkCorp());
            r.setMapLocalId(topId);
            r.setMapType(mapType);
            r.setSynType(getEntType().getKey());
            if(StringUtils.isNotBlank(loginName)){
            	r.setOpType(NCConstants.SynType.ORG_SYNC_TYPE_HANDLE.ordinal());
            }else if(Strings.isNotBlank(getSynRequireCode())){
            	r.setOpType(NCConstants.SynType.ORG_SYNC_TYPE_REQUIRE.ordinal());
            }
            
            NCOrgSynRecordWrap rw = new NCOrgSynRecordWrap();
            rw.setRecord(r);
            if (StringUtils.isNotBlank(msg))
            	r.setMemo(msg);
            return rw;
		}

		public String getSynRequireCode() {
			return synRequireCode;
		}

		public void setSynRequireCode(String synRequireCode) {
			this.synRequireCode = synRequireCode;
		}
		
		
		/**
		 * Reconciles a department's manager role with the target member ids. Incremental mode adds
		 * current managers to idSet so they are added again; full mode drops from idSet those
		 * already managers and takes the role from the rest. Example in full mode: current a and
		 * b, target b and c, so a loses the role and only c is added.
		 */
		private void updateDeptManager(Long a8DepId, Collection<Long> idSet, long accountId) throws BusinessException {
			
			List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8DepId, OrgConstants.Role_NAME.DepManager.name());
			V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(), accountId);
            boolean needUpdate = false;
            // needUpdate is fixed from the size before reconciling, so an empty target set adds
            // nobody.
            needUpdate = idSet.size() != 0;
			
            if(roleMembers != null){
            	StringBuilder sb = new StringBuilder();
            	for (V3xOrgMember m : roleMembers) {
            		sb.append(m.getName());
                	sb.append(" ");
            	}
            	log.info("同步前部门主管为："+sb.toString());
            	
            	if(isIncremental){
            		for (V3xOrgMember member : roleMembers) {
            			idSet.add(member.getId());
            		}
            	}else{
            		for (V3xOrgMember member : roleMembers) {
            			if (idSet.contains(member.getId())){
            				idSet.remove(member.getId());
            			}else{
            				removeMemberRole(role, member, a8DepId);
            			}
            		}
            	}
            }

			if (needUpdate){
				StringBuilder sb = new StringBuilder();
				for (Long id : idSet) {
					V3xOrgMember m = orgManager.getMemberById(id);
					if(m != null){
						sb.append(m.getName()+","+m.getCode());
					}else{
						sb.append(id);
					}
                	sb.append(" ");
                	orgManagerDirect.addRole2Entity(role.getId(), a8DepId, m);				}
				
				log.info("同步后部门主管为："+sb.toString());
			}
		}
		
		/**
		 * Applies allDeptManagerMap one department at a time; a department that no longer loads is
		 * skipped, and a failure on one department does not stop the others.
		 */
		private void commitDepartmentManagers(long accountId) {
			
			for (@SuppressWarnings("rawtypes")
			Iterator iterator = allDeptManagerMap.keySet().iterator(); iterator.hasNext();) {
				
				try {
					
					Long a8DepId = (Long) iterator.next();
					V3xOrgDepartment dept = orgManager.getDepartmentById(a8DepId);
					if(dept==null) continue;//部门已经被过滤了
					log.info("同步部门主管:"+dept.getName());
					updateDeptManager(a8DepId, new HashSet<Long>(allDeptManagerMap.getCollection(a8DepId)), accountId);
				} catch (BusinessException e) {
					log.error("同步部门主管出错", e);
				}
			}
		}
		
		/**
		 * Resolves an NC person pk to a valid local member in the department's account and records
		 * it both in idSet and in allDeptManagerMap; -1 means no member matched.
		 */
		private void parseDepartmentManager(String psndoc, V3xOrgDepartment a8Dep, Set<Long> idSet) throws BusinessException {
			long uid = NcUtil.getMemberIdFromIdList(orgManager, guidMapper.getLocalIds(psndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember"), a8Dep.getOrgAccountId(), true);
			if (uid != -1l) {
				idSet.add(uid);
				allDeptManagerMap.put(a8Dep.getId(), uid);
			}
		}
		/**
		 * For each department in deptManagerMap, resolves its NC manager pks; in full mode it also
		 * clears all managers of departments that have no NC managers and nothing gathered in
		 * allDeptManagerMap.
		 */
		private void synDepartmentManager(){//循环所有部门函数(个人兼管岗位)
			if(deptManagerMap==null)
				return;
			for(Map.Entry<Long, List<String>> e : deptManagerMap.entrySet()){
				try {
					long a8DepId = e.getKey();
					List<String> ncPsndocs = e.getValue();
					V3xOrgDepartment a8Dep = orgManager.getDepartmentById(a8DepId);
					Set<Long> idSet = new HashSet<Long>();//存放处理过的跟部门下的同名岗位
					if(CollectionUtils.isNotEmpty(ncPsndocs)){
						for(String psndoc : ncPsndocs)
							parseDepartmentManager(psndoc, a8Dep, idSet);
					}
					if(!isIncremental)
						removeRelationship(a8Dep,ncPsndocs,false);//全量同步逻辑
				}catch(BusinessException e1){
					log.error("同步部门负责人出错",e1);
				}
			}
		}
		/**
		 * 全量同步删除部门兼职管理员的关系 当全量且NC系统DB 中的无管理岗位信息(或者不传兼职结束  不会删除兼职信息)
		 */
		private void removeRelationship(V3xOrgDepartment a8Dep, List<String> ncPsndocs,boolean isAllDelete) throws BusinessException {//权限逻辑有待确认
			// All managers are removed only when the NC list is empty and either nothing was
			// gathered for the department or isAllDelete is set.
			if(CollectionUtils.isEmpty(ncPsndocs)&&(allDeptManagerMap.get(a8Dep.getId())==null||isAllDelete)){//全量同步权限逻辑 全删部门负责人
				List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8Dep.getId(), OrgConstants.Role_NAME.DepManager.name());
				V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(),this.getMasterAccount().getId());
				log.info("NC没有设置此部门主管，全量同步删除全部部门主管:" + a8Dep.getName());
				for(V3xOrgMember v3xOrgMember : roleMembers){
					removeMemberRole(role,v3xOrgMember,a8Dep.getId());
				}
			}
		}
		/**
		 * Deletes the member's Member_Role relations for the given role in the master account;
		 * with a real deptId only those whose objective0Id equals it go, while null or -1 removes
		 * them all.
		 */
		private void removeMemberRole(V3xOrgRole role,V3xOrgMember v3xOrgMember,Long deptId) throws BusinessException{
			EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
			enummap.put(OrgConstants.RelationshipObjectiveName.objective1Id, role.getId());
			List<V3xOrgRelationship> memberRole = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, v3xOrgMember.getId(), getMasterAccount().getId(), enummap);
			for(V3xOrgRelationship v3xOrgRelationship : memberRole){
				if(null!=deptId&&deptId!=-1){
					if(v3xOrgRelationship.getObjective0Id().longValue() == deptId.longValue()){
						orgManagerDirect.deleteRelationById(v3xOrgRelationship.getId());//删除负责部门关联
					}
				}else{
					orgManagerDirect.deleteRelationById(v3xOrgRelationship.getId());//删除负责部门关联
				}
				log.info("全量同步删除部门主管："+v3xOrgRelationship.getId()+" "+v3xOrgMember.getName());
			}
		}
		/**
		 * Gathers managers from two NC sources: people on department-manager posts, recorded
		 * against their own local department, and department-responsibility history rows, recorded
		 * against the row's department.
		 */
		private void synDepartmentManagerPost() throws BusinessException {
			Long accountId = getMasterAccount().getId();
			List<String> ncManagers = ERPBaseBean.getERPDao().findAllDepartmentManagerPostPersonIds(getNcCorp().getPkCorp());
			processManagerPostPerson(accountId, ncManagers);
			processManagerPostHI(accountId, ERPBaseBean.getERPDao().findAllPersonByNCHiPsndocDeptchgAndDeptrespon(getNcCorp().getPkCorp()));
		}
		/**
		 * Filtered persons and persons without a local member in the account are skipped; each
		 * failure is logged per person.
		 */
		private void processManagerPostPerson(Long accountId, List<String> ncManagers) {
			if(ncManagers==null)
				return;
			for (String psndoc : ncManagers) {
				try {
					if (!(filterImp.passPerson(null, psndoc))) {
						log.info(new StringBuilder().append("过滤掉部门负责岗的此人： ").append(psndoc).append(" 不同步此人为部门负责人").toString());
						continue;
					}
					long uid = NcUtil.getMemberIdFromIdList(orgManager,NCOrgManagerImpl.this.guidMapper.getLocalIds(psndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember"), accountId, true);
					if (uid != -1L) {
						V3xOrgMember m = orgManager.getMemberById(uid);
						log.info(new StringBuilder().append("同步部门负责岗位下的人员到A8部门负责人 ").append(psndoc).append(" ").append(m.getName()).append(" ").append(m.getCode()).toString());
						Long a8DepId = m.getOrgDepartmentId();
						allDeptManagerMap.put(a8DepId, uid);
					}
				} catch (BusinessException e) {
					log.error("同步部门负责岗位出错",e);
				}
			}

		}
		/**
		 * Each row holds the person pk, the department pk and an end date at indexes 0, 1 and 2.
		 */
		private void processManagerPostHI(Long accountId,
				List<Object[]> ncManagers) {
			if(ncManagers==null)
				return;
			for (Object[] psndoc : ncManagers) {
				try {
					String personid = String.valueOf(psndoc[0]);//人员主键
					// String.valueOf turns a null end date into "null", which is treated as no end
					// date below.
					String endDate = String.valueOf(psndoc[2]);//结束日期
					if (!(filterImp.passPerson(null, personid))) {
						log.info(new StringBuilder().append("过滤掉部门负责岗的此人： ").append(personid).append(" 不同步此人为部门负责人").toString());
						continue;
					}
					long uid = NcUtil.getMemberIdFromIdList(orgManager,NCOrgManagerImpl.this.guidMapper.getLocalIds(personid, "com.rentedex.v3x.organization.domain.V3xOrgMember"), accountId, true);
					if (uid != -1L) {
						V3xOrgMember m = orgManager.getMemberById(uid);
						Long deptid = -1L;
						if(m!=null){
							 deptid = NcUtil.getDepIdFromIdLists(guidMapper,orgManager,NCOrgManagerImpl.this.guidMapper.getLocalIds(String.valueOf(psndoc[1]), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"),accountId);
						}
						if(StringUtils.isNotBlank(endDate)){
							try{
								// A row whose end date has passed is not gathered, and in full
								// mode the role is also taken away for that department; an
								// unparsable date is ignored and the row handled as current.
								if(!"null".equalsIgnoreCase(endDate)&&DateUtil.parse(endDate).before(new Date(System.currentTimeMillis()))){
									if(!isIncremental){//判断是否是增量同步
										log.info(personid+" 已经结束兼职部门主管");
										V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(), getMasterAccount().getId());
										removeMemberRole(role,m,deptid);
									}
									continue;
								}
							}catch(ParseException e){
							}
						}
						if(m!=null&&deptid!=-1L){
							log.info(new StringBuilder().append("同步兼职部门负责岗位下的人员到A8部门负责人 ").append(personid).append(" ").append(m.getName()).append(" ").append(m.getCode()).append(" ").append(psndoc[1]).toString());
							allDeptManagerMap.put(deptid, uid);
						}
					}
				} catch (BusinessException e) {
					log.error("同步部门负责岗位出错",e);
				}
			}
		}
		/**
		 * 删除单位层关系
		 * @param relationShips
		 * @throws BusinessException
		 */
		@SuppressWarnings("unchecked")
		protected void cleanAccountRelationShip(List<V3xOrgRelationship> relationShips) throws BusinessException{
			// Deletes a member's relations held in other accounts, keeping those in the master
			// account and, in the group version, group-level ones. Concurrent posts are kept,
			// Member_Role relations are deleted only for accounts where the member has no
			// concurrent post, and all other relations are deleted at once. Example: roles in X
			// and Y plus a concurrent post in Y delete only the role in X.
			MultiValueMap accountMap = new MultiValueMap();
			List<Long> acountId = new ArrayList<Long>();
			for(V3xOrgRelationship orgRelationship : relationShips){
					if(orgRelationship.getOrgAccountId().longValue() == getMasterAccount().getId().longValue()){
						log.info("调入新单位设置的角色不删除");
						continue;
					}
					if((Boolean) SysFlag.sys_isGroupVer.getFlag() && orgRelationship.getOrgAccountId().longValue()==OrgConstants.GROUPID.longValue()){
						log.info("集团关系不删除");
						continue;
					}
					if(orgRelationship.getKey().equals(OrgConstants.RelationshipType.Member_Role.name())){
						accountMap.put(orgRelationship.getOrgAccountId(), orgRelationship);
					}else if(orgRelationship.getKey().equals(OrgConstants.RelationshipType.Member_Post.name())&&orgRelationship.getObjective5Id().equals(OrgConstants.MemberPostType.Concurrent.name())){
						log.info("不删除兼职 ");
						acountId.add(orgRelationship.getOrgAccountId());
					}else{
						orgManagerDirect.deleteOrgRelationship(orgRelationship);
					}
			}
			for(Object long1 : accountMap.keySet()){
				if (!(acountId.contains(long1))){//如果有副岗，则不删除角色
					List<V3xOrgRelationship> rls= new ArrayList<V3xOrgRelationship>(accountMap.getCollection(long1));
					for(V3xOrgRelationship v3xOrgRelationship : rls){
						log.info("删除没有兼职的单位角色");
						orgManagerDirect.deleteOrgRelationship(v3xOrgRelationship);
					}
				}
			}
		}
		/**
		 * 清除原单位人员，经过合并或组织关系改变的
		 * @throws BusinessException 
		 * */
		private void clearOrginAccountRelation() throws BusinessException{
			// Each row names a person moved to this corp, with the pk at index 0 and a name at
			// index 1; their role, post and team relations in other accounts are cleaned, and a
			// failure on one row is logged and skipped.
			String[][] arrays = ERPBaseBean.getERPDao().findAllOldPersonByNewPKCorp(getNcCorp().getPkCorp());
			if(arrays!=null){
				for(int i=0;i<arrays.length;i++){
					try{
						String guid = arrays[i][0];
						String guidName = arrays[i][1];
						if(!Strings.isBlank(guid)){
							Long memberId = NcUtil.getMemberIdFromIdList(orgManager,guidMapper.getLocalIds(guid, "com.rentedex.v3x.organization.domain.V3xOrgMember"), getMasterAccount().getId(),true);
							if(memberId !=-1){
								log.info(new StringBuilder().append("delete relationShip ").append(guid).append(" ").append(guidName).toString());
								List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, memberId, null, null);
								List<V3xOrgRelationship> memberPost = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, memberId, null, null);
								if(!CollectionUtils.isEmpty(memberPost))
									relationShips.addAll(memberPost);
								List<V3xOrgRelationship> TeamMember = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Team_Member, memberId, null, null);
								if(!CollectionUtils.isEmpty(TeamMember))
									relationShips.addAll(TeamMember);
								log.info(new StringBuilder().append("delete relationShip size ").append(relationShips.size()).toString());
								cleanAccountRelationShip(relationShips);
							}
						}
					}catch(Throwable e){
						log.error("delete relationShip error",e);
					}	
				}
			}
				
		}
		/**
		 * 记录错误的日志信息
		 * @param logMap 错误信息
		 */
		protected void recordFailLog(Map<Long, String> logMap) {
			// Reads the commit result per member: a value starting with "1" marks a failure, and
			// the text from index 2 on is a message key, so "1-E01" gives "E01", looked up as
			// MessageStatus.E01. A failed member's mapping is removed and its detail counted as
			// failed; an empty or "null" key gets a fixed memo.
			if(logMap!=null){
				for(Long memberId :logMap.keySet()){
					ERPOrgPerson ncOrgPerson = updater.getNCOrgPersonByMemberId(memberId);
					if(ncOrgPerson==null)
						continue;
					String value = logMap.get(memberId);
					if(value!=null&&"1".equals(value.substring(0, 1))){
						String errlog = value.substring(2);
						log.error("提交人员出错："+memberId+" "+errlog);
						if(!Strings.isBlank(errlog)&&!"null".equals(errlog)){
							String errStr = ResourceUtil.getString("MessageStatus."+errlog);
							errStr= errStr.replace("MessageStatus.","");
							ncOrgPerson.getRecordDetail().reAppendMemo(errStr);
						}else{
							ncOrgPerson.getRecordDetail().reAppendMemo("提交人员信息出错，接口返回信息为空");
						}
						if(ncOrgPerson.isCreateNew())
							ncOrgPerson.getRecordDetail().reAppendAction("新增");
						else
							ncOrgPerson.getRecordDetail().reAppendAction("修改");
						try {
							guidMapper.remove(memberId, ncOrgPerson.getPkPsndoc(), "com.rentedex.v3x.organization.domain.V3xOrgMember");
						} catch (MapperException e) {
						}
						this.synRecordWrap.incFailnum(ncOrgPerson.getRecordDetail());
					}
				}
			}
		}
		/**
		 * Reads posts either as job records or as job ranks depending on the post source, and
		 * loads the corp's department docs. The post type is "dept" when the corp is also mapped
		 * under the department-corp type, else "account"; department-post links gathered while
		 * processing are added per department at the end.
		 */
		protected void synPosts() throws BusinessException {
			String jobT =  "岗位";
			List<ERPOrgOmJob> ncOrgJobs = null;
			if(NCOrgManagerImpl.this.getPostSource().equals(NCConstants.PostSource.omjob))
				ncOrgJobs = ERPBaseBean.getERPDao().findJobByCorp(getNcCorp().getPkCorp(), dateString);
			else{
				ncOrgJobs = ERPBaseBean.getERPDao().findAllJobRank(getNcCorp().getPkCorp(), dateString);
				jobT="岗位级别";
			}
			deptMaps = ERPBaseBean.getERPDao().findDeptDocMapByCorp(getNcCorp().getPkCorp(), dateString);
			String synPostType = "account";
			List<Long> localList = guidMapper.getLocalIds(getNcCorp().getPkCorp(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment.nc.corp");
			if(localList!=null&&localList.size()>0){
				synPostType = "dept";
			}
			long startTime = System.currentTimeMillis();
			log.info(new StringBuilder().append("开始同步").append(jobT).append("：共").append(ncOrgJobs.size()).append("个").append(" ").append(getMasterAccount().getName()).toString());
			if(allDeptPostMap==null)
				allDeptPostMap = new MultiValueMap();
			this.doProcess4Posts(ncOrgJobs,synPostType);
			// Each department receives its gathered posts in one incrementDepartmentPost call.
			for(Object key : allDeptPostMap.keySet()){
				List<V3xOrgPost> posts= new ArrayList<V3xOrgPost>(allDeptPostMap.getCollection(key));
				orgManagerDirect.incrementDepartmentPost(posts,(Long)key);
			}
			log.info("完成同步"+jobT+"：共"+ncOrgJobs.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");
		}
		/**
		 * Filtered posts get an 忽略 detail; every other post is created or updated, and then copied
		 * as a benchmark post when the target is the group account.
		 */
		protected void doProcess4Posts(List<ERPOrgOmJob> ncOrgOmJobs,String synPostType) throws BusinessException {
			for (ERPOrgOmJob ncJob : ncOrgOmJobs) {
				if (!(filterImp.passPost(ncJob.getPkOmJob()))) {
					NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
					recordDetail.setIdIfNew();
					recordDetail.setAction("忽略");
					recordDetail.setData("岗位名称：" + ncJob.getJobName() + " 岗位编码：" + ncJob.getJobCode());
					recordDetail.appendMemo("忽略同步过滤岗位");
					log.info(new StringBuilder().append("过滤岗位: ").append(ncJob.getJobName()).append(" ").append(ncJob.getJobCode()).toString());
					synRecordWrap.incOknum(recordDetail);
					continue;
				}
				V3xOrgPost v3xOrgPost = doProcess4Post(ncJob,synPostType);
				doProcessBasePost(getMasterAccount().getId(), allValidAccounts, v3xOrgPost);
			}
		}
		/**
		 * Conversion, including the stopped-job check, is done by the job itself using the shared
		 * lookups; null means the post is to be skipped.
		 */
		protected V3xOrgPost transA8Post(ERPOrgOmJob ncJob,String synPostType) throws BusinessException{
			return ncJob.createPost(orgManagerDirect, isAbortList, guidMapper, orgManager, getMasterAccount(), catchTopDep(), corpDeptList, deptMaps, getNcCorp(), synPostType);
		}

            /**
             * Acts only when the sync targets the group account. For each valid account it finds a
             * post with the same name or creates one, copies the group post's fields, and adds a
             * Banchmark_Post relation unless the existing post already points to the group post; a
             * new post gets the relation because ships stays null.
             */
            private void doProcessBasePost(Long topAccontId, List<V3xOrgAccount> accountList,
                V3xOrgPost v3xOrgPost) throws BusinessException {
                //绑定基准岗
                if(v3xOrgPost!=null && topAccontId.equals(OrgConstants.GROUPID)) {
                  for(V3xOrgAccount account : accountList) {
                    List<V3xOrgEntity> entityList = orgManager.getEntityNoRelation(V3xOrgPost.class.getSimpleName(), "name", v3xOrgPost.getName(),
                        account.getId(), false, true, null);
                    V3xOrgPost accountPost = null;
                    if(CollectionUtils.isNotEmpty(entityList)) {
                        accountPost = (V3xOrgPost)entityList.get(0);
                    }
                    //不存在则创建岗位
                    boolean isNew =false;
                    if(accountPost==null) {
                        accountPost = new V3xOrgPost();
                        accountPost.setIdIfNew();
                        accountPost.setOrgAccountId(account.getId());
                        isNew=true;
                    }
                    accountPost.setCode(v3xOrgPost.getCode());
                    accountPost.setName(v3xOrgPost.getName());
                    accountPost.setTypeId(v3xOrgPost.getTypeId());
                    accountPost.setDescription(v3xOrgPost.getDescription());
                    accountPost.setEnabled(v3xOrgPost.getEnabled());
                    accountPost.setStatus(v3xOrgPost.getStatus());
                    List<V3xOrgRelationship> ships = null;
                    if(isNew) {
                        organizationServices.addPost(accountPost);
                    } else {
                        organizationServices.updatePost(accountPost);
                        EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
                        objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, v3xOrgPost.getId());
                        ships = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post, accountPost.getId(),
                            account.getId(), objectiveIds);
                    }
                    if(CollectionUtils.isEmpty(ships)) {
                        V3xOrgRelationship rel = new V3xOrgRelationship();
                        rel.setOrgAccountId(account.getId());
                        rel.setKey(OrgConstants.RelationshipType.Banchmark_Post.name());
                        rel.setSourceId(accountPost.getId());
                        rel.setObjective0Id(v3xOrgPost.getId());
                        orgManagerDirect.addOrgRelationship(rel);
                    }
                    log.info("绑定基准岗："+v3xOrgPost.getName()+" "+account.getName());
                  }
                }
        }
            
        /**
         * 同步岗位
         *
         * @param ncJob
         * @param synPostType       岗位或职务同步
         */
        protected V3xOrgPost doProcess4Post(ERPOrgOmJob ncJob,String synPostType) throws BusinessException {
            // Converts the job, adds or updates the local post, maps it to the job pk and collects
            // department-post links. A null conversion counts as ok and returns null; errors count
            // the job as failed and return null.
            if (ncJob == null) {
                return null;
            }
            V3xOrgPost a8Post = null;
            String jobPk = null;
            String jobname = null;
            boolean isNew = false;
            boolean isOmJob=true;
            String jobCode="";   
      
            a8Post=transA8Post(ncJob,synPostType);
            jobPk=ncJob.getPkOmJob();
            jobname=ncJob.getJobName();
            jobCode=ncJob.getJobCode();
            isNew=ncJob.isCreateNew();

            if(a8Post==null){
                log.info("ignor post for  " + jobPk+" "+jobname);
                this.synRecordWrap.incOknum(ncJob.getRecordDetail());
                return null;
            }
             
            try {
                if (isNew) {
                    log.info("insert post for  " + jobPk+" "+jobname+" "+jobCode);
                    organizationServices.addPost(a8Post);
                }else {
                    log.info("update post for  " + jobPk+" "+jobname+" "+jobCode);
                    organizationServices.updatePost(a8Post);
                }
                guidMapper.map(a8Post.getId(), jobPk, "com.rentedex.v3x.organization.domain.V3xOrgPost");

                if(isOmJob) {
                    ncJob.processDepartmentPost(a8Post, getMasterAccount().getId(),catchTopDep(),corpDeptList,guidMapper,orgManager,allDeptPostMap);
                }
                this.synRecordWrap.incOknum(ncJob.getRecordDetail());
                return a8Post;
            } catch (BusinessException e) {
                log.error("add post error!", e);
                if (null != ncJob.getRecordDetail()) {
                    ncJob.getRecordDetail().appendMemo("\n" + e.getMessage());
                }
                this.synRecordWrap.incFailnum(ncJob.getRecordDetail());
            }catch(Exception pe) {
                log.error("map post error!", pe);
                if (null != ncJob.getRecordDetail()) {
                    ncJob.getRecordDetail().appendMemo("\n" + pe.getMessage());
                }
                this.synRecordWrap.incFailnum(ncJob.getRecordDetail());
            }
            return null;
         } 
       
       
        /**
         * Writes the department under rpid, where -1 stands for the default parent; an existing
         * department or update set to true is updated, anything else added.
         */
        protected V3xOrgDepartment doDep(ERPOrgDeptdoc ncDep, V3xOrgDepartment a8Dep,long pId,boolean update) throws BusinessException {
            
           
            long rpid = pId;
            if(pId==-1){
                rpid=defaultParentDepId();
            }
            if (!ncDep.isCreateNew() || update) {
                log.info("update  dep for  " + a8Dep.getId() + " " + ncDep.getPkDeptdoc()+" "+ncDep.getDeptname()+" "+ ncDep.getDeptcode()+" "+rpid);
                organizationServices.updateDepartment(a8Dep, rpid);
            } else {
                log.info("insert  dep for  " + a8Dep.getId() + " " + ncDep.getPkDeptdoc()+" "+ncDep.getDeptname()+" "+ ncDep.getDeptcode()+" "+rpid);
                organizationServices.addDepartment(a8Dep, rpid);
            }
            return a8Dep;
        }

        /**
         * Second pass over departments placed at the top level or caught in a parent cycle: with
         * all departments now mapped, each one whose NC parent resolves is updated under it, and
         * errors are logged per department.
         */
        protected void doProcess4DepsParent(Map<V3xOrgDepartment, ERPOrgDeptdoc> depMap) {
            if (MapUtils.isEmpty(depMap))return;
            Set<V3xOrgDepartment> a8DepSet = depMap.keySet();
         
            for (Iterator<V3xOrgDepartment> it = a8DepSet.iterator(); it.hasNext();) {
                V3xOrgDepartment a8Dep = it.next();
                ERPOrgDeptdoc ncDep = depMap.get(a8Dep);
                long pdepid = ncDep.catchParentDepartmentId(guidMapper,orgManager, getMasterAccount().getId(),defaultParentPath());
                if (pdepid == -1) {
                    continue;
                }
                try {
                    doProcess4Dep(ncDep, a8Dep, pdepid,true);
                } catch (Exception e) {
                    log.error("error",e);
                }
            }


        }
       
        /**
         * Keeps the parent only when it loads, belongs to the master account and its path starts
         * with the default parent path; otherwise the default parent is used. Example: with
         * default path 0001, a parent at 00010002 in the same account is kept while one at 0005 is
         * replaced.
         */
        protected V3xOrgDepartment doProcess4Dep(ERPOrgDeptdoc ncDep, V3xOrgDepartment a8Dep,long pId,boolean update) throws BusinessException {
            if(-1==(pId)){
                return doDep(ncDep,a8Dep,defaultParentDepId(),update);
            }
          
            V3xOrgDepartment pdep = orgManager.getDepartmentById(pId);
            boolean okpdep=false;
            if(pdep!=null){
                long pdepaid = pdep.getOrgAccountId();
                String pdeppath = pdep.getPath();
                if(pdepaid ==getMasterAccount().getId()&&StringUtils.isNotBlank(pdeppath)&&pdeppath.startsWith(defaultParentPath())){
                    okpdep=true;
                }
            }
            if(okpdep){
                return doDep(ncDep,a8Dep,pId,update);
            }
            return doDep(ncDep,a8Dep,defaultParentDepId(),update);
        }
        
        public NCOrgEntityEnum getEntType() {
            return entType;
        }

        public void setEntType(NCOrgEntityEnum entType) {
            this.entType = entType;
        }
        protected String getDateString() {
            return dateString;
        }

        protected void setDateString(String dateString) {
            this.dateString = dateString;
        }


        public ERPOrgCorp getNcCorp() {
            return ncCorp;
        }

        /**
         * Also builds the filter for the corp, so it must run after the filter cache is loaded for
         * the filter to apply.
         */
        public void setNcCorp(ERPOrgCorp ncCorp) {
            this.ncCorp = ncCorp;
            // 初始化过滤器
            this.filterImp = new SynOperationFilder(ncCorp.getPkCorp());
        }


        @Override
        public void begin() {
            // Creates the record that every later step counts into.
            synRecordWrap=doBuildSynRecordWrap(null);
        }

        @Override
        public void syn() throws BusinessException {

            
            
            // Levels are synced in order: group-wide duties, then the root account's levels and
            // the default -- level copied into the master account, then the account's own duties.
            if(NCOrgEntityEnum.level.equals(this.entType)){
                NcUtil.setSynLevel(getNcCorp().getPkCorp());
                doProcessGroupLevel();
                addDefaultLevel4Account(getMasterAccount());
                doProcessAccountLevel();
            }else if (NCOrgEntityEnum.department.equals(this.entType)) {
                synDepartments();
            }  else if (NCOrgEntityEnum.post.equals(this.entType)) {
                
                NcUtil.setSynPost(getNcCorp().getPkCorp());
                synPosts();
            } else if (NCOrgEntityEnum.people.equals(this.entType)) {
                // With binding off only a log line is written; persons are still synced.
                if(!this.isUserBinding){
                	log.info("不自动同步NC账号绑定");
                }
                synPersons();
            }
           
        }

        @Override
        public void ok() throws BusinessException{
            // Marks the record valid, saves it and updates the timestamp; failures here are only
            // logged, so the caller sees the sync as finished.
            try{
                synRecordWrap.getRecord().setIsValid(1);
                ncOrgRecordManager.saveRecord(synRecordWrap.getRecord(), new Date());
                recordTimestamp();
            }catch(Exception e){
                log.error("ok()记录日志异常：" + e.getMessage(), e);
            }
        }

        /**
         * 记录时间戳
         */
        private void recordTimestamp() throws BusinessException{
            // On-demand syncs save no timestamp. Otherwise a NC_SYNCH_TIMESTAMP record for this
            // target, corp and sync type is created when none exists, or the existing one takes
            // this record's dt.
            if (synRecordWrap.getRecord().getOpType() != NCConstants.SynType.ORG_SYNC_TYPE_REQUIRE.ordinal()) {
                //保存时间戳日志
                NCOrgSynRecord ncOrgSynRecord = ncOrgRecordManager.getTimeStampInfo(synRecordWrap.getRecord().getMapLocalId(), synRecordWrap.getRecord().getMapGuid(), synRecordWrap.getRecord().getSynType());
                if (ncOrgSynRecord == null) {
                    NCOrgSynRecord recordTimeStamp = new NCOrgSynRecord();
                    String mapType = "NC_SYNCH_TIMESTAMP";
                    recordTimeStamp.setMapType(mapType);
                    recordTimeStamp.setIdIfNew();
                    recordTimeStamp.setMapGuid(synRecordWrap.getRecord().getMapGuid());
                    recordTimeStamp.setMapLocalId(synRecordWrap.getRecord().getMapLocalId());
                    recordTimeStamp.setSynType(synRecordWrap.getRecord().getSynType());

                    ncOrgRecordManager.saveRecord(recordTimeStamp, new Date());
                } else {
                    ncOrgSynRecord.setDt(synRecordWrap.getRecord().getDt());
                    ncOrgRecordManager.updateRecord(ncOrgSynRecord);
                }
                log.info("记录时间戳："+synRecordWrap.getRecord().getSynType()+" "+DateUtil.formatDateTime(new Date())+getMasterAccount().getName());
            }
        }

       
        /**
         * Conversion is done by the person itself with the shared lookups and the updater; null
         * means the person is skipped.
         */
        protected V3xOrgMember transA8Member(ERPOrgPerson ncPd,boolean isDeptSyn) throws BusinessException {
           return ncPd.createMember(guidMapper,orgManager,getMasterAccount(),catchTopDep(),corpDeptList,isDeptSyn,this.updater);
        }
       
	    /**
	     * Converts the person, queues the member in the updater as add or update, maps it to the
	     * person pk and records NC user bindings; queued members are written only when the updater
	     * commits.
	     */
	    protected void doProcessPerson(ERPOrgPerson ncPerson) throws BusinessException{
	        if (ncPerson  == null) {
	            return;
	        }
	        

	        V3xOrgMember a8Member=transA8Member(ncPerson,this.isA8Account);
	        
	        if(a8Member==null){
	            log.info("a8 ignore "+ncPerson.getPsnname());
	            this.synRecordWrap.incOknum(ncPerson.getRecordDetail());
	            return;
	        }
	        Long memberId = a8Member.getId();
          try {   
              log.info(memberId+" "+ncPerson.getPkPsndoc()+" "+a8Member.getCode()+" "+a8Member.getName()+(ncPerson.isCreateNew()?" add":" update"));
	            if (ncPerson .isCreateNew()) {
	                log.debug("do addMember");
	                // New members stay disabled unless NcUtil.isSynNcUerEnabled returns true.
	                if(!NcUtil.isSynNcUerEnabled()){
                      a8Member.setEnabled(false);//默认不启用
	                }
	                this.updater.addMember(a8Member, ncPerson);
	            } else {
	                this.updater.updateMember(a8Member, ncPerson);
	            }
	            // The mapping is written before commit, so recordFailLog removes it again when
	            // this member fails in the commit.
	            guidMapper.map(memberId, ncPerson.getPkPsndoc(), "com.rentedex.v3x.organization.domain.V3xOrgMember");
	            
	            try{ 
	                //处理帐号绑定
	                ncPerson.proccessUsertoMapper(a8Member,ncUserMap,isUserBinding);
	            }catch(Exception ex){
	                log.error("map loginName error!", ex);     
	            }
	            
	            this.synRecordWrap.incOknum(ncPerson.getRecordDetail());
	        } catch (Exception e) {
	            log.error("add member error!", e);
	            if (ncPerson.getRecordDetail() != null) {
	                ncPerson.getRecordDetail().appendMemo("\n" + e.getMessage());
	            }
	            this.synRecordWrap.incFailnum(ncPerson.getRecordDetail());
	        } 
	    }

	
	    /**
	     * Loads the corp-wide lookup maps once, then enriches and processes each person; an error
	     * on one person is logged and the loop continues.
	     */
	    protected void doProcessPersons(List<ERPOrgPerson> persons) throws BusinessException{

	        if(persons==null){
	            return;
	        }
	        boolean syncSecondPost=ERPOrgEntity.syncSecondPost;
	        MultiValueMap seconPostMap=new MultiValueMap();
	        MultiValueMap concurrentPostMap=new MultiValueMap(); //Concurrent post
	        MultiValueMap userMap=new MultiValueMap();
	        Map<String,String> jobTypeMap=new HashMap<String,String>();
	        // Second and concurrent posts are read for the whole corp and grouped by person pk.
	        if (syncSecondPost) {
	            allSecondPosts=ERPBaseBean.getERPDao().findAllPersonSecondPosts(getNcCorp().getPkCorp());
	            
	            
	            if(allSecondPosts!=null){
	                for(ERPOrgConcurrentPost seconPost:allSecondPosts){
	                    seconPostMap.put(seconPost.getPkPsndoc(),seconPost);
	                }
	            }
	            //Concurrent post init
	            this.allConcurrentPosts = ERPBaseBean.getERPDao().findAllPersonSecondPosts2(getNcCorp().getPkCorp());
	            
	            if(CollectionUtils.isNotEmpty(this.allConcurrentPosts)){
	                for(ERPOrgConcurrentPost concurrentPost:allConcurrentPosts){
	                    concurrentPostMap.put(concurrentPost.getPkPsndoc(),concurrentPost);
	                }
	            }
	        }
	        
	        // NC users are grouped by person pk when binding or user sync is on.
	        if (isUserBinding||NcUtil.isSynNcUer()) {
	            List<ERPOrgSmUser> smUserList = ERPBaseBean.getERPDao().findUserByPerson(getNcCorp().getPkCorp());
	            if(CollectionUtils.isNotEmpty(smUserList)){
	                for(ERPOrgSmUser erpOrgSmUser:smUserList){
	                    userMap.put(erpOrgSmUser.getPkPsndoc(),erpOrgSmUser);
	                }
	            }
	        }

	        // For the dutyrank source, duty types are keyed by duty name so pkDutyRank can be
	        // replaced below.
	        if(NCOrgManagerImpl.this.getLevelSource()==NCConstants.LevelSource.dutyrank){
	            List<Object[]> jobTypeList = ERPBaseBean.getERPDao().findAllJobType(getNcCorp().getPkCorp());
	            if(CollectionUtils.isNotEmpty(jobTypeList)){
	                for(Object[] jobtype:jobTypeList){
	                    jobTypeMap.put(String.valueOf( jobtype[0]),String.valueOf(jobtype[1]));
	                }
	            }
	        }
	        
	        
	        for(ERPOrgPerson ncPerson:persons){
	            try {
	                if (!isPassPerson(ncPerson)) {
	                    continue;
	                }
	                
                    try{
	                    ncPerson.preProcessPerson();
	                    
	                    //獲取人員帳號對應，並在ERPOrgPerson中存儲映射關係數據
	                    if(CollectionUtils.isEmpty(ncPerson.getSmUser())){
	                        Collection<ERPOrgSmUser> cls=userMap.getCollection(ERPBaseBean.getPersonPk(ncPerson));
	                        if(CollectionUtils.isNotEmpty(cls)){
	                            ncPerson.setUsers(new ArrayList<ERPOrgSmUser>(cls));
	                        }
	                    }
	                }catch(Exception e ){
	                    log.error(e.getMessage(), e);
	                }
	                if(syncSecondPost){
    	                Collection<ERPOrgConcurrentPost> cls=seconPostMap.getCollection(ncPerson.getPkPsndoc());
    	                if(CollectionUtils.isNotEmpty(cls)){
    	                    ncPerson.setSecondPosts(new ArrayList<ERPOrgConcurrentPost>(cls));
    	                }
    	                
    	                //Concurrent post
    	                Collection<ERPOrgConcurrentPost> personconcurrentPosts = concurrentPostMap.getCollection(ncPerson.getPkPsndoc());
    	                if(personconcurrentPosts!=null)
    	                {
    	                    ncPerson.setConcurrentPosts(new ArrayList<ERPOrgConcurrentPost>(personconcurrentPosts));
    	                }
	                }
	    
	                

	                //按职务名称取对应的职务类别设置pkDutyRank
                    if(!jobTypeMap.isEmpty()){
                        // For dutyrank the duty type looked up by duty name becomes pkDutyRank,
                        // and for dutylevel the job grade does; both run after isPassPerson has
                        // checked the original value.
                        String jobtype =jobTypeMap.get(ncPerson.getDutyname());
                        ncPerson.setPkDutyRank(jobtype);
                    }
                    if(NCOrgManagerImpl.this.getLevelSource()==NCConstants.LevelSource.dutylevel){
                        ncPerson.setPkDutyRank(ncPerson.getPkJobGrade());
                    }

	                ncPerson.setPostSource(NCOrgManagerImpl.this.getPostSource());
	                ncPerson.setLevelSource(NCOrgManagerImpl.this.getLevelSource());
	                ncPerson.setOrganizationService(organizationServices);
	                ncPerson.setSynSecondPostIncremental(isIncremental);
	                ncPerson.setOrgManagerDirect(orgManagerDirect);
	                
	                //Multi concurrent post
	                ncPerson.setMultiConcurrentPostMap(multiConcurrentPostMap);

	                // Every person shares the manager-level multiConcurrentPostMap, which
	                // commitOverAccountConcurrentPost reads after all corps are done.
	                doProcessPerson(ncPerson);
	            }catch (Exception e){
	               log.error("sync person error!"+ncPerson.getPsnname()+" "+ncPerson.getPsncode(),e);
	            }
	        }
	    }

		/**
		 * 预处理部门负责人
		 * @param a8Dep
		 * @param psndocs
		 * @throws BusinessException
		 */
		private void preSynDepartmentManager(V3xOrgDepartment a8Dep,
				List<String> psndocs) throws BusinessException {

			// Appends the department's non-filtered, non-blank manager pks to its list in
			// deptManagerMap; with no pks the existing entry, or null, is stored back.
			Long a8DepId = a8Dep.getId();
			List<String> managers = deptManagerMap.get(a8DepId);

			if (CollectionUtils.isNotEmpty(psndocs)) {
				managers = (managers == null) ? new ArrayList<String>()
						: managers;

				for (String string : psndocs) {
					if (!filterImp.passPerson(null, string)) {
						log.info("过滤掉此人： " + string + " 不同步此人为部门负责人");
						continue;
					}

					if (StringUtils.isNotBlank(string)) {
						managers.add(string);
					}

				}
			}

			deptManagerMap.put(a8DepId, managers);
		}

		/**
		 * 同步人员
		 * @throws BusinessException
		 */
		protected void synPersons() throws BusinessException {

			// Persons are queued in this updater and written in one commit after processing.
			updater = new MemberUpdater();

			List<ERPOrgPerson> pds = ERPBaseBean.getERPDao()
					.findPersonHRByCorp(getNcCorp().getPkCorp(), dateString);

			long startTime = System.currentTimeMillis();

			// Communication-type settings for this target and corp are loaded before persons are
			// converted.
			CommunicationTypeUtil.getInstance().setCommunicationTypeByNCCorp(
					ncOrgRecordManager.getAccountMapperCommunicationInfo(
							defaultParentDepId(), getNcCorp().getPkCorp()));

			NcUtil.initPoliceUserConfig();
			NcUtil.setSynPost2Person(getNcCorp().getPkCorp());

			NcUtil.setSynLevel2Person(getNcCorp().getPkCorp());

			log.info("开始同步人员：共" + pds.size() + "人" + " "
					+ getMasterAccount().getName());
			log.info(" "
					+ (isIncremental ? "增量同步部门主管，副岗" : "全量覆盖同步主管，副岗"));

			doProcessPersons(pds);

			// 清除
			NcUtil.clearSynPost(getNcCorp().getPkCorp());
			NcUtil.clearSynLevel(getNcCorp().getPkCorp());

			// Commits the queued members for the master account; the per-member results feed
			// recordFailLog.
			Map<Long, String> logMap = updater.commit(getMasterAccount()
					.getId());
			recordFailLog(logMap);
			int size = pds.size();

			synOverPerson(size);

			log.info("完成同步人员：共" + pds.size() + "人" + ",耗时"
					+ (System.currentTimeMillis() - startTime) + "ms");

			// 同步部门领导
			if (!"false".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.dept.source"))) {
				// Manager sync runs unless ntp.dept.source is "false"; it follows the member
				// commit, so members written in this run are in the local model when managers are
				// resolved.
				List<ERPOrgDeptdoc> deps = ERPBaseBean.getERPDao()
						.findDeptDocByCorp(getNcCorp().getPkCorp(), dateString);
				deptManagerMap = new HashMap<Long, List<String>>();

				for (ERPOrgDeptdoc ncDep : deps) {
					if (!filterImp.passDept(ncDep.getPkDeptdoc())) {
						log.info("过滤掉此部门： " + ncDep.getDeptname() + " 不同步此部门的部门负责人");
						continue;
					}

					long did = NcUtil.getDepIdFromIdList(guidMapper,
							orgManager, guidMapper.getLocalIds(
									ncDep.getPkDeptdoc(),
									"com.rentedex.v3x.organization.domain.V3xOrgDepartment"),
							getMasterAccount().getId(), catchTopDep(),
							corpDeptList, -1L);

					if (did == -1) {
						continue;
					}

					try {
						V3xOrgDepartment dept = orgManager
								.getDepartmentById(did);
						preSynDepartmentManager(dept, ncDep.getPrincipal());
					} catch (BusinessException e) {
						log.error("同步部门主管出错", e);
					}

				}
				// Reset before gathering so only this run's managers are applied.
				allDeptManagerMap = new MultiValueMap();

				synDepartmentManagerPost();
				synDepartmentManager();

				commitDepartmentManagers(getMasterAccount().getId());

			}

			// Cleanup for persons moved between accounts applies only to account-bound syncs.
			if (isA8Account) {
				clearOrginAccountRelation();
				updater.commitMoveAccountMember(getMasterAccount().getId());
			}

			// Automatic NC user binding is skipped for the eas version.
			if (!"eas".equals(ERPBaseBean.getNTPVersion())) {
				autoNcUserMapper();
			}

		}

		/**
		 * Disables departed persons returned by findOverPersonHR, which is queried by date rather
		 * than corp; only those passing the filters, mapped, enabled and not deleted are handled.
		 */
		private void synOverPerson(int size) throws BusinessException {
			// 同步离职人员
			List<ERPOrgPerson> personList = ERPBaseBean.getERPDao()
					.findOverPersonHR(dateString);
			if (CollectionUtils.isNotEmpty(personList)) {

				for (ERPOrgPerson person : personList) {

					if (!isPassPerson(person)) {
						continue;
					}

					long localId = guidMapper.getLocalId(person.getPkPsndoc(),
							"com.rentedex.v3x.organization.domain.V3xOrgMember");

					if (localId == -1) {
						continue;
					}

					V3xOrgMember member = orgManager.getMemberById(localId);

					if (member == null || !member.getEnabled()
							|| member.getIsDeleted()) {
						continue;
					}

					// An account-bound sync keeps members of its own account; a department-bound
					// one keeps members whose department path starts with the bound department's
					// path.
					if (isA8Account) {

						V3xOrgAccount account = ((SynNCCorpToA8Account) this)
								.getVoa();
						if (!account.getId().equals(member.getOrgAccountId())) {
							continue;
						}
					} else {

						V3xOrgDepartment department = ((SynNcCorpToA8Department) this)
								.getVop();
						V3xOrgDepartment mDepartment = orgManager
								.getDepartmentById(member
										.getOrgDepartmentId());
						if (!mDepartment.getPath().startsWith(
								department.getPath())) {
							continue;
						}
					}

					log.info("人员编码：" + person.getPsncode() + "  姓名："
							+ person.getPsnname() + "  离职停用");

					// Each departed member is set to the RESIGN state, disabled and updated at
					// once rather than queued.
					member.setState(OrgConstants.MEMBER_STATE.RESIGN.ordinal());
					member.setEnabled(Boolean.FALSE);

					organizationServices.updateMember(member);

					size++;
				}
			}

		}

		/**
		 * 同步部门
		 * @throws BusinessException
		 */
		protected void synDepartments() throws BusinessException {
			// ntp.dept.code rewrites department codes before processing: corpCode prefixes the
			// corp's unit code, so unit code 01 and code 003 give 01003, while pk replaces each
			// code with the department pk.
			List<ERPOrgDeptdoc> deps = ERPBaseBean.getERPDao().findDeptDocByCorp(
					getNcCorp().getPkCorp(), dateString);
			if ("corpCode".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.dept.code"))) {

				ERPBaseBean.getERPDao().findCorpPK(getNcCorp().getPkCorp());

				deps = getOrgDepts(deps, getNcCorp().getUnitcode(), "unitCode");
			} else if ("pk".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.dept.code"))) {
				deps = getOrgDepts(deps, null, null);
			}

			long startTime = System.currentTimeMillis();
			log.info("开始同步部门：共" + deps.size() + "个" + " "
					+ getMasterAccount().getName());

			// Local departments under the default parent are loaded before conversion so the
			// lookups can match against them.
			corpDeptList = NcUtil.getCorpDeptList(guidMapper, orgManager,
					getMasterAccount().getId(), defaultParentPath());
			// 转换部门
			doProcess4Deps(deps);
			log.info("完成同步部门：共" + deps.size() + "个" + ",耗时"
					+ (System.currentTimeMillis() - startTime) + "ms");

		}

		/**
		 * Changes each department in place and returns the same objects in a new list.
		 */
		private List<ERPOrgDeptdoc> getOrgDepts(List<ERPOrgDeptdoc> deps,
				String code, String type) {

			List<ERPOrgDeptdoc> deptsList = new ArrayList<ERPOrgDeptdoc>();
			for (ERPOrgDeptdoc dep : deps) {

				if ("unitCode".equals(type)) {
					dep.setDeptcode(code + "" + dep.getDeptcode());
				} else {
					dep.setDeptcode(dep.getPkDeptdoc());
				}
				deptsList.add(dep);
			}
			return deptsList;
		}

		/**
		 * First pass over departments: filtered ones get an 忽略 detail and the rest are written.
		 * Those placed at the top level or directly under the default parent, or caught in a
		 * parent cycle, are kept for the parent pass in doProcess4DepsParent.
		 */
		protected void doProcess4Deps(List<ERPOrgDeptdoc> vals)
				throws BusinessException {

			if (vals == null) {
				return;
			}

			Map<V3xOrgDepartment, ERPOrgDeptdoc> depMap = new HashMap<V3xOrgDepartment, ERPOrgDeptdoc>();

			for (ERPOrgDeptdoc ncDep : vals) {

				if (ncDep == null) {
					continue;
				}

				if (!filterImp.passDept(ncDep.getPkDeptdoc())) {
					NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
					recordDetail.setIdIfNew();
					recordDetail.setAction("忽略");
					recordDetail.setData("部门名称："
							+ ncDep.getDeptname() + " 部门编码："
							+ ncDep.getDeptcode());
					recordDetail.appendMemo("忽略同步过滤部门");

					log.info("过滤部门: " + ncDep.getDeptname() + " "
							+ ncDep.getPkDeptdoc());

					synRecordWrap.incOknum(recordDetail);
					continue;
				}

				V3xOrgDepartment a8Dep = doProcess4Dep(depMap, ncDep);

				if (a8Dep != null
						&& (StringUtils.isBlank(a8Dep.getParentPath()) || defaultParentPath()
								.equals(a8Dep.getParentPath()))) {
					depMap.put(a8Dep, ncDep);
				}
			}

			doProcess4DepsParent(depMap);
		}

		protected V3xOrgDepartment transA8Dep(ERPOrgDeptdoc ncDep)
				throws BusinessException {

			return ncDep.createDepartment(guidMapper, orgManager,
					getMasterAccount(), catchTopDep(), corpDeptList);
		}

		/**
		 * Converts and writes one department under its resolved parent and maps it to the NC pk;
		 * null from conversion counts as ok and is skipped.
		 */
		protected V3xOrgDepartment doProcess4Dep(
				Map<V3xOrgDepartment, ERPOrgDeptdoc> depMap,
				ERPOrgDeptdoc ncDep) throws BusinessException {

			V3xOrgDepartment a8Dep = transA8Dep(ncDep);

			if (a8Dep == null) {
				log.info("ignor dep:" + ncDep.getDeptcode());
				synRecordWrap.incOknum(ncDep.getRecordDetail());
				return null;
			}

			try {

				long pId = ncDep.catchParentDepartmentId(guidMapper,
						orgManager, getMasterAccount().getId(),
						defaultParentPath());
				doProcess4Dep(ncDep, a8Dep, pId, false);

				Long a8DepId = a8Dep.getId();

				guidMapper.map(a8DepId, ncDep.getPkDeptdoc(),
						"com.rentedex.v3x.organization.domain.V3xOrgDepartment");

				synRecordWrap.incOknum(ncDep.getRecordDetail());
				return a8Dep;
			} catch (Exception e) {
				log.error("同步部门暂时发生异常:" + e.getMessage(), e);

				// An error whose message contains 父部门是自己的子部门 is not counted as failed; the
				// department is queued for the parent pass instead.
				if (e.getMessage() != null
						&& e.getMessage().contains("父部门是自己的子部门")) {
					depMap.put(a8Dep, ncDep);

					return a8Dep;
				}

				if (null != ncDep.getRecordDetail()) {
					ncDep.getRecordDetail()
							.appendMemo("\n" + e.getMessage());
				}

				synRecordWrap.incFailnum(ncDep.getRecordDetail());
			}

			return null;
		}

		/**
		 * Reads the corp's duties by level source, where dutylevel reads by the group pk, applies
		 * the level filter, and writes each through processDuty.
		 */
		protected void doProcessAccountLevel() throws BusinessException {

			List<ERPOMDuty> duties = null;
			if (getLevelSource().equals(NCConstants.LevelSource.dutyname)) {

				duties = ERPBaseBean.getERPDao().findCorpJobDuty(
						getNcCorp().getPkCorp(), dateString);

			} else if (getLevelSource().equals(NCConstants.LevelSource.dutylevel)) {

				duties = ERPBaseBean.getERPDao().findCorpLevel(
						getNcCorp().getPkGroup(), dateString);

			} else {

				duties = ERPBaseBean.getERPDao().findCorpDutyRank(
						getNcCorp().getPkCorp(), dateString);
			}

			if (CollectionUtils.isEmpty(duties)) {
				return;
			}

			for (ERPOMDuty duty : duties) {

				if (!filterImp.passLevel(duty.getPkOmDuty())) {
					NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
					recordDetail.setIdIfNew();
					recordDetail.setAction("忽略");
					recordDetail.setData("职务名称："
							+ duty.getDutyName() + " 职务编码："
							+ duty.getDutyCode());
					recordDetail.appendMemo("忽略同步过滤职务");

					log.info("过滤职务: " + duty.getDutyName() + " "
							+ duty.getDutyCode());

					synRecordWrap.incOknum(recordDetail);
					continue;
				}

				processDuty(duty);
			}

		}

		/**
		 * Copies the root account's mapped levels, then adds a level named -- with code daiding
		 * and level id 900 unless one named -- already exists in the account.
		 */
		private void addDefaultLevel4Account(V3xOrgAccount account)
				throws BusinessException {
			V3xOrgAccount srcAccount = getGroupAccount();
			copyLevelToAccount(srcAccount, account);

			// 再添一个默认职务级别
			List<V3xOrgEntity> l = orgManager.getEntityList(
					V3xOrgLevel.class.getSimpleName(), "name", "--",
					account.getId());
			if (!CollectionUtils.isEmpty(l)) {
				for (V3xOrgEntity entity : l) {
					if ("--".equals(entity.getName())) {
						return;
					}
				}

			}

			V3xOrgLevel lev = V3xOrgEntityUtil.toNewV3xOrgLevel();
			lev.setCode("daiding");
			lev.setLevelId(900);
			lev.setName("--");
			lev.setOrgAccountId(account.getId());
			organizationServices.addLevel(lev);

			log.info("has set a default lev " + lev.getId()
					+ " to account  " + account.getId());
		}

		/**
		 * Group-wide duties are written without applying the level filter.
		 */
		protected void doProcessGroupLevel() throws BusinessException {

			List<ERPOMDuty> duties = null;
			if (getLevelSource().equals(NCConstants.LevelSource.dutyname)) {

				duties = ERPBaseBean.getERPDao().findGroupJobDuty(dateString,
						getNcCorp().getPkCorp());

			} else if (getLevelSource().equals(NCConstants.LevelSource.dutylevel)) {

				duties = ERPBaseBean.getERPDao().findAllLevelDuty(
						getNcCorp().getPkCorp(), dateString);

			} else {

				duties = ERPBaseBean.getERPDao().findAllDutyRank(dateString,
						getNcCorp().getPkCorp());
			}

			if (CollectionUtils.isEmpty(duties)) {
				return;
			}

			for (ERPOMDuty duty : duties) {

				processDuty(duty);

			}

		}

		/**
		 * With ntp.level.merge set to "false", prefixes code and name with the unit code, so unit
		 * 01 and code A1 give 01A1; the duty passed in is changed in place.
		 */
		public ERPOMDuty getERPOMDuty(ERPOMDuty duty) {

			// 不合并时以单位编码作前缀
			if ("false".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.level.merge"))) {

				duty.setDutyCode(getNcCorp().getUnitcode() + ""
						+ duty.getDutyCode());
				duty.setDutyName(getNcCorp().getUnitcode() + ""
						+ duty.getDutyName());

			}

			return duty;
		}

		/**
		 * A null level from createLevel means nothing to write; a failure marks the duty failed
		 * only when it carries a detail.
		 */
		private void processDuty(ERPOMDuty ncduty) throws BusinessException {
			try {

				V3xOrgLevel level = ncduty.createLevel(guidMapper, orgManager,
						getMasterAccount(), getNcCorp());

				if (level == null) {
					return;
				}

				processLevel(level, ncduty.getPkOmDuty(), ncduty.isCreateNew());

			} catch (Exception e) {
				log.error("同步职务级别暂时发生异常：" + e.getMessage(), e);
				if (ncduty != null && ncduty.getRecordDetail() != null) {
					ncduty.getRecordDetail().appendMemo("\n" + e.getMessage());
					synRecordWrap.incFailnum(ncduty.getRecordDetail());
				}

			}

		}

		/**
		 * New levels with account id -1 are not added but are still mapped below.
		 */
		private void processLevel(V3xOrgLevel level, String ncLevelPk,
				boolean isCreateNew) throws BusinessException {

			if (isCreateNew) {
				// 还是要过滤集团职务

				if (level.getOrgAccountId() != -1) {
					organizationServices.addLevel(level);
				}

			} else {
				organizationServices.updateLevel(level);
			}

			guidMapper.map(level.getId(), ncLevelPk,
					"com.rentedex.v3x.organization.domain.V3xOrgLevel");

		}

		/**
		 * Returns null when there is no root account or the lookup throws, which makes
		 * copyLevelToAccount do nothing.
		 */
		private V3xOrgAccount getGroupAccount() {
			try {
				V3xOrgAccount a = orgManager.getRootAccount();
				if (a == null) {
					return null;
				}

				log.info("root accout:" + a.getName());
				return a;

			} catch (Exception e) {
				log.error("error", e);
				return null;
			}
		}

		/**
		 * For each root level that has a mapping, finds the target account's copy by mapping, then
		 * by code, both updated, then by name, only remapped; otherwise a clone is inserted. The
		 * copy is mapped with the root level's id as its guid.
		 */
		private void copyLevelToAccount(V3xOrgAccount srcAccount, V3xOrgAccount targetAccount) {
			if (srcAccount == null || targetAccount == null) {
				return;
			}
			try {
				List<V3xOrgLevel> srcLevels = orgManager.getAllLevels(srcAccount.getId());
				if (srcLevels.isEmpty()) {
					return;
				}

				for (V3xOrgLevel lev : srcLevels) {
					if (lev == null) {
						continue;
					}

					List<String> l = guidMapper.getGuids(lev.getId(), "com.rentedex.v3x.organization.domain.V3xOrgLevel");
					if (l == null || l.isEmpty()) {
						continue;
					}

					V3xOrgLevel tlev = null;
					try {

						tlev = cloneLevel(lev, targetAccount.getId().longValue());
						if (tlev != null) {
							log.info("update lev " + lev.getName() + " to account " + targetAccount.getName());
							organizationServices.updateLevel(tlev);
							guidMapper.map(tlev.getId(), String.valueOf(lev.getId()),
									"com.rentedex.v3x.organization.domain.V3xOrgLevel");
							continue;
						}
						tlev = cloneLevelByName(lev, targetAccount.getId());
						if (tlev != null) {
							guidMapper.map(tlev.getId(), String.valueOf(lev.getId()),
									"com.rentedex.v3x.organization.domain.V3xOrgLevel");
							continue;

						}

					} catch (Exception e) {
						log.error(e.toString(), e);
					}

					tlev = cloneLevel(lev);
					insertNewLev(tlev, targetAccount);
					guidMapper.map(tlev.getId(), String.valueOf(lev.getId()),
							"com.rentedex.v3x.organization.domain.V3xOrgLevel");

				}

			} catch (Exception e) {
				log.error("error", e);
			}
		}

		private void insertNewLev(V3xOrgLevel srcLev, V3xOrgAccount targetAccount) {
			if (srcLev == null || targetAccount == null) {
				return;
			}
			srcLev.setOrgAccountId(targetAccount.getOrgAccountId());
			try {
				log.info("copy lev " + srcLev.getName() + " to account " + targetAccount.getName());
				organizationServices.addLevel(srcLev);
				log.info("ok add lev");
			} catch (Exception e) {
				log.error("error", e);
			}
		}

		/**
		 * Copies the level's fields into a new level with its own id; the account id is set later
		 * by insertNewLev.
		 */
		private V3xOrgLevel cloneLevel(V3xOrgLevel srcLev) {
			if (srcLev == null) {
				return null;
			}
			V3xOrgLevel nlev = new V3xOrgLevel();
			nlev.setIdIfNew();
			nlev.setCode(srcLev.getCode());
			nlev.setCreateTime(srcLev.getCreateTime());
			nlev.setDescription(srcLev.getDescription());
			nlev.setEnabled(srcLev.getEnabled());
			nlev.setGroupLevelId(srcLev.getGroupLevelId());
			nlev.setIsDeleted(srcLev.getIsDeleted());
			nlev.setLevelId(srcLev.getLevelId());
			nlev.setName(srcLev.getName());
			nlev.setSortId(srcLev.getSortId());
			nlev.setStatus(srcLev.getStatus());
			return nlev;
		}

		/**
		 * Prefers the level mapped from the root level's id within the account, and falls back to
		 * a code match.
		 */
		private V3xOrgLevel cloneLevel(V3xOrgLevel srcLev, long accountId) throws Exception {
			
			//根据映射，更新职务
			V3xOrgLevel level = NcUtil.getLevelFromIdList(orgManager, guidMapper.getLocalIds(String.valueOf(srcLev.getId()), "com.rentedex.v3x.organization.domain.V3xOrgLevel") , accountId);
			if(level == null){
				return cloneLevelByCode(srcLev, accountId);
			}
			level.setDescription(srcLev.getDescription());
			level.setEnabled(srcLev.getEnabled());
			level.setCode(srcLev.getCode());
			level.setIsDeleted(srcLev.getIsDeleted());
			level.setName(srcLev.getName());
			level.setStatus(srcLev.getStatus());
			return level;
		}

		/**
		 * Returns the first level in the account whose code equals the source code, with its
		 * fields updated, or null.
		 */
		private V3xOrgLevel cloneLevelByCode(V3xOrgLevel srcLev, long accountId) throws Exception {
			List<V3xOrgEntity> l = orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(),
					"code", srcLev.getCode(), accountId);
			if (l == null || l.isEmpty()) {
				return null;
			}
			V3xOrgLevel nlev = new V3xOrgLevel();
			for (V3xOrgEntity entity : l) {
				if (srcLev.getCode().equals(entity.getCode())) {
					nlev = (V3xOrgLevel) entity;
					nlev.setDescription(srcLev.getDescription());
					nlev.setEnabled(srcLev.getEnabled());
					nlev.setIsDeleted(srcLev.getIsDeleted());
					nlev.setName(srcLev.getName());
					return nlev;
				}
			}
			return null;
		}

		/**
		 * Returns the first level in the account whose name equals the source name, with its
		 * fields updated, or null.
		 */
		private V3xOrgLevel cloneLevelByName(V3xOrgLevel srcLev, long accountId) throws Exception {
			List<V3xOrgEntity> l = orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(),
					"name", srcLev.getName(), accountId);
			if (l == null || l.isEmpty()) {
				return null;
			}
			V3xOrgLevel nlev = new V3xOrgLevel();
			for (V3xOrgEntity entity : l) {
				if (srcLev.getName().equals(entity.getName())) {
					nlev = (V3xOrgLevel) entity;
					nlev.setDescription(srcLev.getDescription());
					nlev.setEnabled(srcLev.getEnabled());
					nlev.setIsDeleted(srcLev.getIsDeleted());
					nlev.setName(srcLev.getName());
					return nlev;
				}
			}
			return null;
		}
}

	/**
	 * Sync bound to a local department: the master account is the department's own account, and
	 * the department is both the top department and the default parent.
	 */
	public class SynNcCorpToA8Department extends AbstractSynNCCorpToA8Entity {

		V3xOrgDepartment vop;

		public V3xOrgDepartment getVop() {
			return vop;
		}

		public void setVop(V3xOrgDepartment vop) {
			this.vop = vop;
		}

		/**
		 * Returns null when the account lookup throws.
		 */
		@Override
		protected V3xOrgAccount getMasterAccount() {
			long aid = vop.getOrgAccountId();
			try {
				return orgManager.getAccountById(aid);
			} catch (BusinessException e) {
				return null;
			}
		}

		@Override
		protected long defaultParentDepId() {
			return getVop().getId();
		}

		@Override
		protected String defaultParentPath() {
			return getVop().getPath();
		}

		@Override
		protected V3xOrgDepartment catchTopDep() {
			return vop;
		}

		@Override
		protected NCOrgSynRecordWrap doBuildSynRecordWrap(String msg) {
			return super.doOrgSynRecord(msg, NcUtil.getNCCorpMapA8DepartmentType(), getVop().getId());
		}
}

	/**
	 * Queues members so that a corp's members are written in one synchMember call; batchCommit is
	 * not changed anywhere in this class, so add and update only queue.
	 */
	public class MemberUpdater {

		private boolean batchCommit = true;

		/**
		 * Ids of members moved in from other accounts, created on first use and cleared after
		 * commitMoveAccountMember.
		 */
		private Map<Long, Long> moveAccountMemberMap;

		public boolean contains(V3xOrgMember member) {
			return memberMap.containsKey(member.getId());
		}

		private List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();

		private Map<Long, V3xOrgMember> memberMap = new HashMap<Long, V3xOrgMember>();

		private Map<Long, ERPOrgPerson> ncOrgPersonMap = new HashMap<Long, ERPOrgPerson>();

		public void addMoveAccountMember(Long memberId) {
			if (moveAccountMemberMap == null) {
				moveAccountMemberMap = new HashMap<Long, Long>();
			}
			if (moveAccountMemberMap.containsKey(memberId)) {
				return;
			}
			moveAccountMemberMap.put(memberId, memberId);
		}

		public int getMoveAccountMemberSize() {
			if (moveAccountMemberMap != null) {
				return moveAccountMemberMap.size();
			}
			return 0;
		}

		/**
		 * For each moved member, deletes role and post relations held in other accounts, keeping
		 * the current account's, group-level ones and concurrent posts; errors are logged per
		 * member.
		 */
		public void commitMoveAccountMember(long curentAccountId) {
			if (moveAccountMemberMap != null) {
				log.info("开始提交跨单位调来人员：" + moveAccountMemberMap.size());
				for (Long mebmerid : moveAccountMemberMap.values()) {
					try {
						List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role,
								mebmerid, null,
								null);
						relationShips.addAll(orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post,
								mebmerid, null, null));
						for (V3xOrgRelationship v3xOrgRelationship : relationShips) {
							// 本单位下的关系。
							if (v3xOrgRelationship.getOrgAccountId().longValue() == curentAccountId) {
								continue;
							}
							if (v3xOrgRelationship.getOrgAccountId().longValue() == OrgConstants.GROUPID.longValue()) {
								continue;
							}
							// 不删除兼职
							if (v3xOrgRelationship.getKey().equals(OrgConstants.RelationshipType.Member_Post.name())) {

								if (v3xOrgRelationship.getObjective5Id().equals(OrgConstants.MemberPostType.Concurrent.name())) {
									log.info("不删除兼职 ");
									continue;
								}
							}

							log.info("跨单位删除人员关系：" + v3xOrgRelationship.toString());
							orgManagerDirect.deleteOrgRelationship(v3xOrgRelationship);
						}
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
				log.info("完成提交跨单位调来人员：" + moveAccountMemberMap.size());
				moveAccountMemberMap.clear();
			}

		}

		public ERPOrgPerson getNCOrgPersonByMemberId(long id) {
			return ncOrgPersonMap.get(id);
		}

		public V3xOrgMember getMemberById(long id) {
			return memberMap.get(id);
		}

		/**
		 * Hands the queue to synchMember, grouped by the given account or otherwise by each
		 * member's own account, and returns the result map of the last account processed; with an
		 * empty queue it returns null.
		 */
		public Map<Long, String> commit(Long... accountID) throws BusinessException {
			if (members.size() > 0) {
				// The queue is swapped for a new list before committing, so members queued
				// afterwards start a new batch.
				List<V3xOrgMember> commitMemberList = members;
				members = new ArrayList<V3xOrgMember>();
				log.info("开始提交人员：" + commitMemberList.size());
				try {
					Map<Long, List<V3xOrgMember>> map = new HashMap<Long, List<V3xOrgMember>>();
					if (accountID != null && accountID.length != 0) {
						map.put(accountID[0], commitMemberList);
					} else {
						for (V3xOrgMember m : commitMemberList) {
							Long orgAccountId = m.getOrgAccountId();
							List<V3xOrgMember> l = map.get(orgAccountId);
							if (l == null) {
								l = new ArrayList<V3xOrgMember>();
							}
							l.add(m);
							map.put(orgAccountId, l);
						}
					}
					Map<Long, String> r = null;
					for (Long accId : map.keySet()) {
						r = commitOrganizationService(map.get(accId), accId);
					}
					log.info("完成提交人员：" + commitMemberList.size());
					return r;
				} catch (Exception e) {
					log.error("提交人员出错：" + e.getLocalizedMessage(), e);
					// Rethrown as BusinessException with the message, or with the localized
					// message when the plain one is blank.
					if (StringUtils.isBlank(e.getMessage())) {
						throw new BusinessException(e.getLocalizedMessage());
					} else {
						throw new BusinessException(e.getMessage());
					}
				}
			}
			return null;
		}

		private Map<Long, String> commitOrganizationService(List<V3xOrgMember> commitMemberList, Long accId) throws Exception {
			return organizationServices.synchMember(commitMemberList, false, true, accId);
		}

		private void addMember2CommitQueque(V3xOrgMember member, ERPOrgPerson ncOrgPerson) {
			if (member == null) {
				return;
			}
			members.add(member);
			memberMap.put(member.getId(), member);
			ncOrgPersonMap.put(member.getId(), ncOrgPerson);
		}

		private void addMember2CommitQueque(V3xOrgMember member) {
			if (member == null) {
				return;
			}
			members.add(member);
			memberMap.put(member.getId(), member);
		}

		public void addMember(V3xOrgMember member, ERPOrgPerson ncOrgPerson) throws BusinessException {
			if (batchCommit) {
				addMember2CommitQueque(member, ncOrgPerson);
			} else {
				organizationServices.addMember(member);
			}
		}

		public void updateMember(V3xOrgMember member, ERPOrgPerson ncOrgPerson) throws BusinessException {
			if (batchCommit) {
				addMember2CommitQueque(member, ncOrgPerson);
			} else {
				organizationServices.updateMember(member);
			}
		}

		public void updateMember(V3xOrgMember member) throws BusinessException {
			if (batchCommit) {
				addMember2CommitQueque(member);
			} else {
				organizationServices.updateMember(member);
			}
		}
}

	/**
	 * Builds sync objects; the account or department variant is chosen by the local entity's
	 * runtime type, and null is returned when the type is neither or a required argument is null.
	 */
	class SynNCCorpToA8EntityFactory {

		SynNCCorpToA8Entity createSynNCCorpToA8EntityAccount(ERPOrgCorp corp, V3xOrgAccount voa, String date, NCOrgEntityEnum entType) {
			if (corp == null || voa == null) {
				return null;
			}
			SynNCCorpToA8Account snae = new SynNCCorpToA8Account();
			snae.setNcCorp(corp);
			snae.setVoa(voa);
			snae.setDateString(date);
			snae.setEntType(entType);
			return snae;
		}

		SynNCCorpToA8Entity createSynNCCorpToA8Department(ERPOrgCorp corp, V3xOrgDepartment voa, String date, NCOrgEntityEnum entType) {
			if (corp == null || voa == null) {
				return null;
			}
			SynNcCorpToA8Department snae = new SynNcCorpToA8Department();
			snae.setNcCorp(corp);
			snae.setVop(voa);
			snae.setDateString(date);
			// isA8Account is set to false here and nowhere else.
			snae.isA8Account = false;
			snae.setEntType(entType);
			log.info("同步绑定类型： " + snae.isA8Account + " false 是部门绑定");
			return snae;
		}

		SynNCCorpToA8Entity createSynNcCorpToA8Entity(ERPOrgCorp corp, V3xOrgEntity voe, String date, NCOrgEntityEnum entType) {
			if (voe instanceof V3xOrgAccount) {
				return createSynNCCorpToA8EntityAccount(corp, (V3xOrgAccount) voe, date, entType);
			} else if (voe instanceof V3xOrgDepartment) {
				return createSynNCCorpToA8Department(corp, (V3xOrgDepartment) voe, date, entType);
			}
			return null;
		}

		/**
		 * On-demand person syncs use the fixed date string and the person code as the require
		 * code.
		 */
		public SynNCCorpToA8Entity createSynNcPersonToA8Entity(ERPOrgCorp corp, V3xOrgAccount voa, ERPOrgPerson person) {
			if (corp == null || voa == null) {
				return null;
			}
			log.info("按需同步开始: " + person.getPsncode());
			SynNcPerson snae = new SynNcPerson();
			snae.setPerson(person);
			snae.setNcCorp(corp);
			snae.setVoa(voa);
			snae.setDateString("2000-01-01 00:00:00");
			snae.setEntType(NCOrgEntityEnum.people);
			snae.setSynRequireCode(person.getPsncode());
			return snae;
		}


		public SynNCCorpToA8Entity createSynNcPersonToA8Entity(ERPOrgCorp corp, V3xOrgDepartment vop, ERPOrgPerson person) {
			if (corp == null || vop == null) {
				return null;
			}
			log.info("按需同步开始: " + person.getPsncode());
			SynNcPerson2 snae = new SynNcPerson2();
			snae.setPerson(person);
			snae.setNcCorp(corp);
			snae.setVop(vop);
			snae.setDateString("2000-01-01 00:00:00");
			snae.setEntType(NCOrgEntityEnum.people);
			snae.setSynRequireCode(person.getPsncode());
			return snae;
		}
}

	/**
	 * Starts an on-demand sync only when no member has this login name; an existing member,
	 * deleted or not, is left as is, and errors are logged rather than thrown.
	 */
	@Override
	public void checkNCPersonByLoginName(String loginName) throws BusinessException {
		boolean isRequireSyn = false;
		try {
			V3xOrgMember memberByLoginName = orgManager.getMemberByLoginName(loginName);
			if (memberByLoginName != null && !memberByLoginName.getIsDeleted()) {
				return;
			}
			if (memberByLoginName == null) {
				isRequireSyn = true;
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		if (isRequireSyn) {
			try {
				requireSyn(loginName);
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
	}
    
    /**
     * Finds the NC person by login, together with its user when user sync is on, or else by person
     * code, then syncs it through its corp's account mapping or, failing that, through a
     * department mapping.
     */
    private void requireSyn(String loginName) throws BusinessException{
    	ERPOrgPerson ncPerson = null;
    	if(NcUtil.isSynNcUer()){
    		List<ERPOrgEntity[]> listEntity = ERPBaseBean.getERPDao().findUserByLogin(loginName);
        	if(CollectionUtils.isNotEmpty(listEntity)){
        		ncPerson = (ERPOrgPerson) listEntity.get(0)[1];
            	List<ERPOrgSmUser> users = new ArrayList<ERPOrgSmUser>();
            	users.add((ERPOrgSmUser) listEntity.get(0)[0]);
            	ncPerson.setUsers(users);
        	}
    	}
    	if(ncPerson ==null)
    		ncPerson = ERPBaseBean.getERPDao().getPersonHRByCode(loginName);
    	
    	if(ncPerson==null)
    		return ;
    	String pk_corp = ncPerson.getPkCorp();
    	//如果是单位的
    	Map<Long, String>  mvoas =this.guidMapper.getAll((NcUtil.getNCCorpMapA8AccountType()));
    	if(mvoas !=null){
    		Long aid = getEntityId(pk_corp, mvoas);
    		if(aid !=null){
    			try {
       			 	V3xOrgAccount voa = this.orgManager.getAccountById(aid);
       			 	SynNCCorpToA8Entity snae = this.synFactory.createSynNcPersonToA8Entity(ERPBaseBean.getERPDao().findCorpPK(pk_corp), voa,ncPerson);
       				this.doSyncNCCorpToA8Entity(snae);
       			 }catch (Exception e) {
       				log.error("", e);
       			}
    			return ;
    		}else
    			log.info("按需同步时没有单位映射关系");
    	}
    	//如果是部门的
    	Map<Long, String>  mvops =this.guidMapper.getAll((NcUtil.getNCCorpMapA8DepartmentType()));
    	if(mvops !=null){
    		Long did = getEntityId(pk_corp, mvops);
    		if(did !=null){
        		 try {
        			 V3xOrgDepartment voa = this.orgManager.getDepartmentById(did);
       			 	SynNCCorpToA8Entity snae = this.synFactory.createSynNcPersonToA8Entity(ERPBaseBean.getERPDao().findCorpPK(pk_corp), voa,ncPerson);
       				this.doSyncNCCorpToA8Entity(snae);
    			 }catch (Exception e) {
    				log.error("", e);
    			}
    			return ;
    		}else
    			log.info("按需同步时没有部门映射关系");
    	}
    }
    
    /**
     * Reverse lookup returning the first local id whose mapped pk equals pkCorp, or null when none
     * does.
     */
    private Long getEntityId(String pkCorp,Map<Long, String> mvoas){
    	Long aid = null;
		if(mvoas.containsValue(pkCorp)){
			for(Iterator ia= mvoas.keySet().iterator();ia.hasNext();){
				Long key = (Long)ia.next();
				String v = mvoas.get(key);
				if(v.equals(pkCorp)){
					return key;
				}
			}
		}
    	return aid;
    }
    
    /**
     * Returns "1" when the department is in the dept_1 list, "2" when in the dept_2 list, else
     * "0"; dept_1 wins when it is in both.
     */
    @Override
	public String syncFilderState(String ncOrgCorp, String pkDept) throws BusinessException {
		Long localId = Long.parseLong(NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp));
		if (guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_1").contains(pkDept)) {
			return "1";
		}
		if (guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_2").contains(pkDept)) {
			return "2";
		}
		return "0";
	}

	/**
	 * Keeps the persons whose pk is in their own corp's person filter list; a null input gives an
	 * empty list.
	 */
	@Override
	public List<ERPOrgPerson> findFilderPerson(List<ERPOrgPerson> persons) throws BusinessException {
		List<ERPOrgPerson> filtered = new ArrayList<ERPOrgPerson>();
		if (persons == null) {
			return filtered;
		}
		for (ERPOrgPerson person : persons) {
			Long localId = Long.parseLong(NcUtil.getCompatibleCorp(guidMapper, person.getPkCorp()));
			if (guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_person").contains(person.getPkPsndoc())) {
				filtered.add(person);
			}
		}
		return filtered;
	}

	/**
	 * Replaces the corp's person filter list, then reloads the cached filter when one is active so
	 * the next sync sees the new list; a corp without an active filter is not added to the cache.
	 */
	@Override
	public void saveFilderPerson(String ncOrgCorp, String[] pkPsndocs) throws BusinessException {
		Long localId = Long.parseLong(NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp));
		for (String guid : guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_person")) {
			guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_person");
		}
		for (String pk : pkPsndocs) {
			guidMapper.map(localId, pk, "v3x_plugin_nc_Configuration_filder_dept_person");
		}
		if (filderCacheMap != null && filderCacheMap.get(String.valueOf(localId)) != null) {
			SynNewFilter filder = new SynNewFilterImp(String.valueOf(localId));
			filder.loadEntity();
			filderCacheMap.put(String.valueOf(localId), filder);
		}
	}

    /**
     * The cached filter is dropped in any case; the config item, the stored filter lists and the
     * compatible-corp mapping are removed only when a config item exists.
     */
    @Override
	public void deleteFilder(String ncOrgCorp)throws BusinessException {
    	//获取转换后的单位
    	String transNcOrgCorp =NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp);
    	if(filderCacheMap!=null){
    		filderCacheMap.remove(transNcOrgCorp);
    	}
		ConfigItem item = this.configManager.getConfigItem("v3x_plugin_nc_Configuration_filder", transNcOrgCorp);
		if(item!=null){
			configManager.deleteConfigItem("v3x_plugin_nc_Configuration_filder", transNcOrgCorp);
			String[] fileType = {"v3x_plugin_nc_Configuration_filder_dept_2", "v3x_plugin_nc_Configuration_filder_dept_1","v3x_plugin_nc_Configuration_filder_dept_person"};
			for (String string : fileType) {
				List<String> filer = guidMapper.getGuids(Long.parseLong(transNcOrgCorp), string);
				for (String guid : filer) {
					guidMapper.remove(Long.parseLong(transNcOrgCorp), guid, string);
				}
			}
			//删除之前保存的单位映射关系
			guidMapper.remove(Long.parseLong(transNcOrgCorp), ncOrgCorp + ":NC63","filder_compatible_corp");
		}
	}

	/**
	 * Lists the corp first, then its enabled departments, for building the filter tree.
	 */
	@Override
	public List<ERPOrgEntityVO> showERPFilterTree(
			Map<String, Object> params) throws BusinessException {
		
		List<ERPOrgEntityVO> list = new ArrayList<ERPOrgEntityVO>();

		String ncOrgCorp = params.get("ncOrgCorp").toString();
		
		ERPOrgCorp corp = ERPBaseBean.getERPDao().findCorpPK(ncOrgCorp);
		
		List<ERPOrgDeptdoc> deptList = ERPBaseBean.getERPDao().findDeptDocByCorp(ncOrgCorp,null);
		

		list.add(new ERPOrgEntityVO(corp));

		for (ERPOrgDeptdoc entity : deptList) {
			if(!entity.isEnable()){
				continue;
			}
			list.add(new ERPOrgEntityVO(entity));
		}

		return list;
	}
	/**
	 * Lists enabled candidates of the given type under the corp, or under the department named by
	 * thirdOrgid when it differs from the corp; levels always come from the corp. A blank
	 * thirdOrgid means the corp.
	 */
	@Override
	public List<ERPOrgEntityVO> getERPFilterList(
			Map<String, Object> params)throws BusinessException {
		String pkCorp = params.get("ncOrgCorp").toString();
		String thirdOrgid = params.get("thirdOrgid").toString();

		String filterType = params.get("filterType").toString();
		
		if(Strings.isBlank(thirdOrgid)){
			thirdOrgid = pkCorp;
		}

		List<ERPOrgEntityVO> list = new ArrayList<ERPOrgEntityVO>();
		
		String lastts = "2000-01-01 00:00:00";
		if(NCOrgEntityEnum.department.name().equals(filterType)){
			List<ERPOrgDeptdoc> deptList = null;
			if(pkCorp.equals(thirdOrgid))
				deptList = ERPBaseBean.getERPDao().findDeptDocByCorp(pkCorp,lastts);
			else{
				deptList = ERPBaseBean.getERPDao().findAllChildDepts(thirdOrgid,lastts);
			}
			if(CollectionUtils.isNotEmpty(deptList)){
				for (ERPOrgDeptdoc entity : deptList) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}else if(NCOrgEntityEnum.post.name().equals(filterType)){ 
			List<ERPOrgOmJob>  postList = null;
			if(pkCorp.equals(thirdOrgid))
				postList= ERPBaseBean.getERPDao().findJobByCorp(pkCorp,lastts);
			else{
				postList= ERPBaseBean.getERPDao().findAllPostByDeptId(thirdOrgid,lastts);
			}
			if(CollectionUtils.isNotEmpty(postList)){
				for (ERPOrgOmJob entity : postList) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}else if(NCOrgEntityEnum.level.name().equals(filterType)){ 
			List<ERPOMDuty> duties= ERPBaseBean.getERPDao().findCorpJobDuty(pkCorp,lastts);
			if(CollectionUtils.isNotEmpty(duties)){
				for (ERPOMDuty entity : duties) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}else if(NCOrgEntityEnum.people.name().equals(filterType)){ 
			List<ERPOrgPerson> personList =null;
			if(pkCorp.equals(thirdOrgid))
				personList = ERPBaseBean.getERPDao().findPersonHRByCorp(pkCorp,lastts);
			else
				personList = ERPBaseBean.getERPDao().findPersonHRByDept(thirdOrgid,lastts);
			if(CollectionUtils.isNotEmpty(personList)){
				for (ERPOrgPerson entity : personList) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}

		return list;
	}

	/**
	 * Replaces the corp's four stored filter lists with the submitted values; an empty value list
	 * calls addFilderAccount, which toggles the filter state, and the filter cache is not reloaded
	 * here.
	 */
	@Override
	public void saveFilterConfig(Map<String, Object> params)
			throws BusinessException {

		String ncOrgCorp = params.get("ncOrgCorp").toString();

		//获得转换后的单位
		String ncOrgCorpTemp =NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp);
		
		List<Map<String, String>> values = (List<Map<String, String>>) params.get("values");

		Long localId = Long.parseLong(ncOrgCorpTemp);
		
		this.deleteGuidMapper(localId);
		if(CollectionUtils.isEmpty(values)){
			this.addFilderAccount(ncOrgCorp);
			return;
		}
			
		
		List<CTPGuidMapper> mapperList = new ArrayList<CTPGuidMapper>();

		for (Map<String, String> map : values) {
			String value = map.get("value");
			String type = map.get("type");
			
			CTPGuidMapper pj = new CTPGuidMapper();
			pj.setNewId(); 
			pj.setUpdateTime(new Timestamp(System.currentTimeMillis()));
			pj.setGuid(value);
			pj.setLocalId(localId);
			
			if(NCOrgEntityEnum.department.name().equals(type)){
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_1");
			}else if(NCOrgEntityEnum.post.name().equals(type)){	
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_post");	
			}else if(NCOrgEntityEnum.level.name().equals(type)){	
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_level");	
			}else if(NCOrgEntityEnum.people.name().equals(type)){
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_person");
			}

			mapperList.add(pj);
		}

		guidMapper.saveAll(mapperList);
	}

	/**
	 * Reads the four stored lists for the corp and resolves them to displayable entities through
	 * the DAO.
	 */
	@Override
	public List<ERPOrgEntityVO> getAllFilterConfigs(String pkcorp)
			throws BusinessException {
		List<ERPOrgEntityVO> entityList = null;
		try {	
			Long localId = Long.parseLong(NcUtil.getCompatibleCorp(guidMapper, pkcorp));
			List<String> deptIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_1");
			List<String> postIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_post");
			List<String> levelIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_level");
			List<String> personIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_person");
			
			entityList = ERPBaseBean.getERPDao().getERPOrgEntityListByIds(pkcorp,  deptIds, postIds, levelIds,
					personIds);

		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e);
		}

		return entityList;
	}
	
	/**
	 * Removes every stored guid of the four filter types for the local id.
	 */
	private void deleteGuidMapper(Long localId) throws BusinessException{
		List<String> guids1 = guidMapper.getGuids(localId,"v3x_plugin_nc_Configuration_filder_dept_1");
		if(CollectionUtils.isNotEmpty(guids1)){
			for (String guid : guids1) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_1");
			}
		}
		
		List<String> guids2 = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_post");
		if(CollectionUtils.isNotEmpty(guids2)){
			for (String guid : guids2) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_post");
			}
		}
		
		List<String> guids3 = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_level");
		if(CollectionUtils.isNotEmpty(guids3)){
			for (String guid : guids3) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_level");
			}
		}
		
		List<String> guids4 = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_person");
		if(CollectionUtils.isNotEmpty(guids4)){
			for (String guid : guids4) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_person");
			}
		}
		
	}
}
