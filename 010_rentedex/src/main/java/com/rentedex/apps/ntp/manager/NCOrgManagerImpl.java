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

public class NCOrgManagerImpl implements NCOrgManager, Serializable {

	/**
	 * Each sync entity goes through begin, syn and ok in that order.
	 */
	private interface SynNCCorpToA8Entity {
		/** 校验基础数据，和读取数据 */
		public void begin()throws BusinessException;
		/** 同步数据，写入OA */
		public void syn()throws BusinessException;
		
		/** 同步完成，数据入库 */
		public void ok()throws BusinessException;
	}
	  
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
	 * Keyed by the NC corp key; it stays null until readFilderAccount or addFilderAccount runs.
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
	
	private String pkGroup = null;
	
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

	SynNCCorpToA8EntityFactory synFactory = new SynNCCorpToA8EntityFactory();
	
	/**
	 * volatile because the flag is set on the calling thread and cleared on the worker thread.
	 */
	private volatile boolean isSyningHand;
	
	private List<String> isAbortList;

	/**
	 * A null map loads every mapping of that type. Only entries whose OA account or department
	 * exists and is marked deleted lose their mapping and filter. Missing entities are left alone.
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
					String NC_PK = accoutMap.get(v3xOrgAccount.getId());
					ncOrgRecordManager.delAccountMapperInfo(v3xOrgAccount
							.getId(), NC_PK, "com.rentedex.v3x.organization.domain.V3xOrgAccount");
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
	 * Rebuilds the cache from config. Only items whose value is "1" become filters, and blank item
	 * names are skipped. Without a configManager the existing map is left untouched and may still
	 * be null.
	 */
	@Override
	public void readFilderAccount() {
		if (this.configManager == null) {
			log.error("初始化NC过滤器失败");
			return;
		}
		
		if (this.filderCacheMap == null)
			this.filderCacheMap = new ConcurrentHashMap<String, SynNewFilter>();
		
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
	 * The property is read on every call rather than stored in a field.
	 */
	public NCConstants.PostSource getPostSource() {
		return setPostSource(NCConstants.PostSource.omjob, CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.post.source"));
	}
	
	/**
	 * The result depends only on pSource: blank or "0" gives omjob, any other integer gives
	 * jobrank, and a non-numeric value throws NumberFormatException.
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
	 * lSource maps blank or "0" to dutyname, "1" to dutyrank and "2" to dutylevel. Any other
	 * integer also gives dutyrank, and a non-numeric value throws NumberFormatException.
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
	
	public NCConstants.LevelSource getLevelSource() {
		return setLevelSource(NCConstants.LevelSource.dutyname, CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.level.source"));
	}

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
	
	public boolean isSyningAuto() {
		return false;
	}
	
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
	 * This toggles the filter. A cached corp is disabled (value "0") and removed from the cache;
	 * otherwise the config item is created or set to "1", then loaded and cached. Any exception
	 * returns null, otherwise "successful".
	 */
	@Override
	public String addFilderAccount(String ncOrgCorp) throws BusinessException {
		if (this.filderCacheMap == null) {
			this.readFilderAccount();
		}
		// The corp key is resolved first so the config item name and the cache key are the same
		// string.
		ncOrgCorp = NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp);
		ConfigItem item = configManager.getConfigItem("v3x_plugin_nc_Configuration_filder", ncOrgCorp);
		if (this.filderCacheMap.get(ncOrgCorp) != null) {
			try {
				if(item != null){
					// Config is written before the cache entry is removed. If the update throws,
					// the filter stays cached.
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

	@Override
	public void synThreadOperation(List<Long> accounts, String dataStr) {
		// Only one manual sync may run at a time; a second call while the flag is set returns at
		// once without queuing. isSyningAuto() always returns false, so only the manual flag
		// counts.
		if (isSyningHand() || isSyningAuto()) {
			return;
		}
		setSyning(true);	
		
		// The current user is captured on the calling thread and placed into the worker's thread
		// context, since the new thread has no session of its own.
		Thread thread = new SynchOperationThread(accounts, dataStr, AppContext.getCurrentUser());
		thread.setName( CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion") + " synOperation");
		thread.start();
	}
	
	/** 依次执行校验、同步、入库三个步骤 */
	private void doSyncNCCorpToA8Entity(SynNCCorpToA8Entity snae) throws BusinessException {
		if (snae == null) {
			return;
		}
		snae.begin();
		snae.syn();
		snae.ok();
	}
	
	private class SynchOperationThread extends Thread {

		List<Long> accounts;
		
		String dataStr;

		Collection<MessageReceiver> res;
		
		Collection<Long> receivers = new ArrayList<Long>();
		
		User user;
		
		/**
		 * user must be non-null; its id is read here and becomes the only message receiver.
		 */
		SynchOperationThread(List<Long> accounts, String dataStr, User user) {
			this.accounts = accounts;
			this.dataStr = dataStr;
			receivers.add(user.getId());
			this.user = user;
		}
		
		public void run() {
			
            // Versions starting with "nc" get category 101, exactly "eas" gets 10108, anything
            // else keeps -1.
            int catagory = -1;
			if(ERPBaseBean.getNTPVersion().startsWith("nc")) {
				catagory = 101;
			}else if("eas".equals(ERPBaseBean.getNTPVersion())) {
				catagory = 10108;
			}
			
			try {
				AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",user);
				res = MessageReceiver.get(null, receivers);
				
				log.info(Thread.currentThread().getName() + " start....");
				
				long startTime = System.currentTimeMillis();

				log.info("NC手动同步开始");
				// An empty or null list throws here, so the user gets this text as a system
				// message instead of a completion tip.
				if (CollectionUtils.isEmpty(this.accounts)) {
					throw new BusinessException("没有同步单位，不执行同步");
				}
				
				Map<String, String> tip = syncNcCorpsByA8Accounts(this.accounts, this.dataStr);

				StringBuilder tipString = new StringBuilder();
				
				// Tip values are joined in map iteration order with no separator.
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
				// BusinessException supplies its localized text; if the text is blank, the generic
				// error tip is sent instead.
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
				// The flag is cleared in finally so that a failed or empty sync still allows the
				// next manual sync.
				setSyning(false);
			}
		}
		
		/**
		 * Days wrap at 30 because of the modulo by 365 and 30 days. Example: 3723456 ms gives 0
		 * days, 1 hour, 2 minutes, 3 seconds and 456 ms.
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
		
		private SynNewFilter doFilter;
		
		/**
		 * Mapping errors are swallowed. A blank or unresolved corp, or one with no cached filter,
		 * leaves doFilter null, and then every check passes.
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
		 * Only departments tagged with the dept_1 marker are rejected; a null department is
		 * rejected whenever a filter exists.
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
		 * A person is rejected if their department has any entry in the dept map, or if the person
		 * key is listed.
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
		 * pass always returns false regardless of input.
		 */
		public boolean pass(Object o) {return false;}
		public boolean pass(String type, Object o){return false;}
		public void setAccountPK(String unitCode, String pk){}
		/**
		 * With a filter, a blank post id is rejected; without one, even a blank id passes.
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
		 * Same rule as passPost: with a filter, a blank level id is rejected.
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
	
	
	
	class SynNewFilterImp implements SynNewFilter{
		
		private static final long serialVersionUID = 2711956991741342584L;

		private String ncOrgCorpId;
		
		private Map<String, Object> deptMap = new ConcurrentHashMap<String, Object>();
		
		private Map<String,String> posts = new HashMap<String,String>();
		
		private Map<String,String> levels = new HashMap<String,String>();
		
		private Map<String, String> persons = new HashMap<String, String>();
		
		/**
		 * The maps are filled without being cleared, so calling this twice merges the results. A
		 * blank corp id leaves all four maps empty.
		 */
		public void loadEntity(){
			if (StringUtils.isBlank(ncOrgCorpId)) {
				return;
			}
			
			// toLong turns a non-numeric corp id into 0, so the lookups run against id 0.
			List<String> listNCOrgDept = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_nc_Configuration_filder_dept_1");
			for (String string : listNCOrgDept) {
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
	 * A null or empty list means every id mapped under synType.
	 */
	private List<Long> findSynEntity(String synType, List<Long> accounts){
		if (CollectionUtils.isEmpty(accounts)) {
			Map<Long, String> mvoas = guidMapper.getAll(synType);
			return new ArrayList<Long>(mvoas.keySet());
		} else {
			return accounts;
		}
	}
}
