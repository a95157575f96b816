/*
 * Copies an external ERP organization tree (units, departments, job levels, posts, people,
 * department managers and cross-account concurrent posts) into the local organization model, and
 * stores the schedule settings for automatic runs. handOperation and autoOperation each start at
 * most one SynchOperationThread at a time, guarded by two volatile flags that the thread clears
 * when it ends. The thread reloads the per-scheme-init filters and then, for each scheme init,
 * runs begin, syn and ok: syn fans out through synCorp, synDept, synLevel, synPost and synPerson.
 * Each of these calls updateEntTpye first, so the shared EntType field decides when the current
 * result record is closed and a new one is started. After all inits it commits the gathered
 * concurrent posts, disables departments whose stop was requested and have no members, and saves
 * the records. Incremental runs read only data changed since a per-init timestamp kept as a config
 * item.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.enums.AutoSynModeEnum;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.enums.SynType;
import com.rentedex.apps.cip.organization.manager.CipSynAccountManager;
import com.rentedex.apps.cip.organization.manager.CipSynAddressBookManager;
import com.rentedex.apps.cip.organization.manager.CipSynOperationManager;
import com.rentedex.apps.cip.organization.manager.CipSynRecordManager;
import com.rentedex.apps.cip.organization.manager.CipSynSchemeManager;
import com.rentedex.apps.cip.organization.manager.syn.CipMemberUpdater;
import com.rentedex.apps.cip.organization.manager.syn.CipSynManager;
import com.rentedex.apps.cip.organization.manager.syn.CipSynUtil;
import com.rentedex.apps.cip.organization.manager.syn.SynNewFilter;
import com.rentedex.apps.cip.organization.po.CipFilterConfig;
import com.rentedex.apps.cip.organization.po.CipOrgSynquartz;
import com.rentedex.apps.cip.organization.po.CipSynRecord;
import com.rentedex.apps.cip.organization.po.CipSynRecordDetail;
import com.rentedex.apps.cip.organization.po.CipSynRecordWrap;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.organization.po.CipSynSchemeInit;
import com.rentedex.apps.cip.organization.task.CipOrgSyncTask;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.ConcurrentPostManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

/**
 * The single instance shares EntType, filderCacheMap, multiSecondPostMap, deptManagerMap and
 * allDeptManagerMap with every SynchOperationThread it starts. This sharing is why handOperation
 * and autoOperation refuse to start a second run while either flag is set.
 */
public class CipSynOperationManagerImpl implements CipSynOperationManager {

    private static Log log = CtpLogFactory.getLog(CipSynOperationManagerImpl.class);
    /**
     * True from the moment handOperation accepts a request until the run thread's finally block
     * resets it; autoOperation checks it to avoid overlapping runs.
     */
    private volatile boolean isSyningHand;
    private volatile boolean isSyningAuto;
    /**
     * Outcome of the last manual run. isDisplay is raised when a manual run ends, and is lowered
     * by getHandOperationResult after it has reported that outcome once.
     */
    private  volatile boolean isSucessHand=false;
    private  volatile boolean isDisplay=false;
    private UserMessageManager userMessageManager;
    private CipSynSchemeManager cipSynSchemeManager;
	private CipSynAccountManager cipSynAccountManager;
	private OrgManager orgManager;
	private GuidMapper guidMapper;
	private OrganizationServices organizationServices;
	private OrgManagerDirect orgManagerDirect;
	private CipSynManager cipSynManager;
	private CipSynRecordManager cipSynRecordManager;
	/**
	 * SynType key of the entity kind whose results are being counted in the current record wrap.
	 * -1 means nothing has been counted yet in this run, and each run resets it to -1 so that its
	 * first updateEntTpye call does not flush a record.
	 */
	private int EntType = -1;
	private CipSynAddressBookManager cipSynAddressBookManager;
	private ConcurrentPostManager conPostManager;
	private RoleManager roleManager;
	/**
	 * Keyed by ERPOrgPerson, collecting second posts that person objects add during
	 * doProcessPersons. It is cleared at the start of each run and read once after all scheme
	 * inits by commitOverAccountSecendPost, so concurrent posts in accounts synced later in the
	 * same run can still be resolved.
	 */
	private MultiValueMap multiSecondPostMap = new MultiValueMap();

	private PrincipalManager principalManager;

    private ConfigManager configManager;

    /**
     * Maps a scheme init id to its filter. Only inits whose isFilter flag is true get an entry, so
     * a null lookup means the init is not filtered.
     */
    private  Map<Long,SynNewFilter> filderCacheMap;//过滤器

    /**
     * Local department id mapped to third-party manager ids. synDeptManagers recreates it for
     * every person pass.
     */
    private  Map<Long,List<String>> deptManagerMap;

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

    public void setCipSynManager(CipSynManager cipSynManager) {
		this.cipSynManager = cipSynManager;
	}

    /**
     * Local department id mapped to the member ids that should hold the DepManager role. A key can
     * hold several values, and commitDepartmentManagers removes duplicates before it applies them.
     */
    private MultiValueMap allDeptManagerMap = new MultiValueMap();

    @Override
    public void handOperation(Map<String, Object> params) throws BusinessException {
    	if(!isSyningHand() && !isSyningAuto()) {
    		// Resets the shared type so that the new run's first updateEntTpye call does not close
    		// a record left over from a previous run.
    		EntType = -1;
    		// The flag is set before the thread starts, so a second request that arrives while the
    		// thread is still starting is already refused.
    		setSyning(true);
    		List<String> schemeInits = (List<String>) params.get("schemeInits");
    		List<Long> initIds = new ArrayList<Long>();
    		for(String idString : schemeInits) {
    			initIds.add(Long.valueOf(Long.parseLong(idString)));
    		}
    		String dateString = params.get("startTime").toString();
    		// The current user is read here because the new thread has no session of its own;
    		// run() puts this user into the thread context and also makes them the message
    		// receiver.
    		Thread thread = new SynchOperationThread(initIds, AppContext.getCurrentUser(), dateString);
    		thread.setName("CIP_ORG_Hand synOperation");
    		thread.start();
    	}
    }

    @Override
    public void autoOperation() {
    	if(!isSyningHand() && !isSyningAuto()) {
    		EntType = -1;
    		setSyningAuto(true);
    		try {
    			List<CipSynSchemeInit> list = cipSynSchemeManager.getAllSchemeInitList();
    			List<Long> initIds = null;
    			if(CollectionUtils.isNotEmpty(list)) {
    				initIds = new ArrayList<Long>();
    				for(CipSynSchemeInit init : list) {
    					initIds.add(init.getId());
    				}
    			}
    			// The fixed start value is only a default: for automatic runs
    			// synERPEntityBySchemeInits replaces dateString per init, using either the stored
    			// timestamp or the full-sync start value.
    			Thread thread = new SynchOperationThread(initIds, null, "2000-01-01 00:00");
    			thread.setName("CIP_ORG_Auto synOperation");
    			thread.start();
    		} catch (Exception e) {
    			log.error("自动同步异常："+e.getMessage(), e);
    			// The thread was never started here, so its finally block cannot clear the flag;
    			// it is cleared directly instead.
    			setSyningAuto(false);
    		}
    	}
    }

    /**
     * Rebuilds filderCacheMap from the current scheme configuration, so filter changes take effect
     * on the next run. Errors are logged, not thrown, which can leave the map holding only the
     * inits read before the failure.
     */
    public void readFilderAccount() {
    	if(cipSynSchemeManager == null) {
    		log.error("初始化CIP组织同步过滤器失败");
    		return;
    	}
    	if(filderCacheMap == null) {
    		filderCacheMap = new HashMap<Long, SynNewFilter>();
    	}
    	// The map is cleared rather than replaced, so readers holding it see the reload in place.
    	filderCacheMap.clear();
    	try {
    		List<CipSynSchemeInit> schemeInits = cipSynSchemeManager.getAllSchemeInitList();
    		for(CipSynSchemeInit init : schemeInits) {
    			Long schemeInitId = init.getId();
    			if(!init.getIsFilter()) {
    				continue;
    			}
    			List<CipFilterConfig> filters = cipSynSchemeManager.getAllFilterConfigs(schemeInitId);
    			SynNewFilter filder = new SynNewFilter(filters);
    			filderCacheMap.put(schemeInitId, filder);
    		}
    	} catch (Exception e) {
    		log.error("初始化过滤器异常:"+e.getMessage(), e);
    	}
    	log.info("初始化过滤器: "+filderCacheMap.size()+" 个");
    }

    @Override
    public Map<String, Object> getHandOperationResult() throws BusinessException {
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("isSyningHand", isSyningHand());
    	if(isDisplay && !isSyningHand()) {
    		map.put("isSucessHand", isSucessHand());
    		isDisplay = false;
    	}
    	return map;
    }

    @Override
    public boolean isSyningHand() {
    	return isSyningHand;
    }

    public boolean isSucessHand() {
    	return isSucessHand;
    }

    @Override
    public boolean isSyningAuto() {
    	return isSyningAuto;
    }

    private void setSyning(boolean isSyning) {
    	isSyningHand = isSyning;
    }

    private void setSyningAuto(boolean syningAuto) {
    	isSyningAuto = syningAuto;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
    	this.userMessageManager = userMessageManager;
    }

    /**
     * Carries the state of one run: the scheme init, ERP entity, local unit and scheme currently
     * being processed, the active filter, and the record wrap that counts results. These fields
     * are overwritten for each scheme init before begin() is called.
     */
    class SynchOperationThread extends Thread {


        List<Long> schemeInitIds;
        Collection<MessageReceiver> res;
        /**
         * Member ids that get the completion message. An id is added only when a user started the
         * run, so automatic runs leave this empty.
         */
        Collection<Long> receivers = new ArrayList();
        User user;
        String dateString;
        private CipSynSchemeInit schemeInit;
        private ERPOrgEntity corp;
        private V3xOrgUnit voa;
        private CipSynScheme scheme;

        private SynNewFilter filterImpl;

        private CipSynRecordWrap synRecordWrap;
        private Map<Integer, CipSynRecord> cipSynRecords;
        private List<String> isAbortList;
        /**
         * "10001" marks an automatic run and "10002" a manual one. Besides being written to the
         * action log, it chooses how the change-since time is derived for each init.
         */
        private String action = "10001";
        private String thirdname = null;
        private MultiValueMap allDeptPostMap;

        SynchOperationThread(List<Long> schemeInitIds,User user,String dateString){
            this.schemeInitIds = schemeInitIds;
            this.user = user;
            this.dateString = dateString;

        }

        @Override
        public void run() {
            try {
            	// A user is only passed in for manual runs. For automatic runs, the group or
            	// enterprise edition flag picks a fixed administrator identity; with neither flag
            	// set, user stays null and no message is sent.
            	if(user!=null) {
            		receivers.add(user.getId());
            		action = "10002";
            	}else if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
            		user = new User();
            		user.setId(OrgConstants.GROUP_ADMIN_ID);
            		user.setName("集团管理员");
            		user.setLoginAccount(OrgConstants.GROUPID);
            	}else if((Boolean)SysFlag.sys_isEnterpriseVer.getFlag()){
            		user = new User();
            		user.setId(-884316703172445L);
            		user.setName("单位管理员");
            		user.setLoginAccount(OrgConstants.ACCOUNTID);
            	}

                // Later code on this thread, such as doOrgSynRecord and the organization services,
                // reads the current user from this thread context.
                AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",user);

                log.info(Thread.currentThread().getName()+" start....");
                long startTime = System.currentTimeMillis();
                log.info("CIP同步开始");



                // An empty id list is turned into a BusinessException so that it follows the same
                // failure path: message, failure log and flag reset.
                if(CollectionUtils.isEmpty(schemeInitIds)){
                    throw new BusinessException("没有同步方案初始化，不执行同步");
                }
                Map<String, String> tip = synERPEntityBySchemeInits(schemeInitIds);
                
                StringBuilder tipString = new StringBuilder();

                // Each tip describes a skipped ERP entity or local unit; they are appended to the
                // success message.
                for(String s : tip.values())tipString.append(s);

                showSynTime(startTime);

                // isSyningHand is still true here because the finally block has not run yet, so
                // only manual runs record an outcome for the poller.
                if(isSyningHand) {
                	isSucessHand=true;
                	isDisplay=true;
                }

                if(user!=null) {
	                res = MessageReceiver.get(null ,receivers, "message.link.cip.org.success", Constants.LinkOpenType.open,  new Object[]{Math.random()});
	                userMessageManager.sendSystemMessage(MessageContent.get(ResourceUtil.getString("cip.org.sync.config.success") + tipString), ApplicationCategoryEnum.ThirdPartyIntegration.getKey(), user.getId(), new Date(), res, new Object[0]);
                }
                Map<String, Object> param = new LinkedHashMap<String, Object> ();
                param.put("link", true);
                // Writes the success action log. It uses the scheme init that was processed last.
                saveCipRecord(param);

            } catch (Throwable e) {
            	String message = e.getMessage();
            	if(e instanceof BusinessException) {
            		// A BusinessException carries a user-facing text, so its localized message is
            		// shown instead.
            		message = e.getLocalizedMessage();
            	}

                log.error(Thread.currentThread().getName()+" 同步异步线程异常: ",e);

                if(isSyningHand){
                	isSucessHand=false;
                	isDisplay = true;
                }

                try {
                	if(user!=null) {
	                	res = MessageReceiver.get(null ,receivers, "message.link.cip.org.error", Constants.LinkOpenType.open,  DateUtil.format(new Date(), "yyyy-MM-dd"));
	                	int messageCat = ApplicationCategoryEnum.ThirdPartyIntegration.getKey();
	                	if(StringUtils.isBlank(message)){
	                		userMessageManager.sendSystemMessage(MessageContent.get(ResourceUtil.getString("cip.org.sync.config.fail")), messageCat, user.getId(), new Date(), res, new Object[0]);
	                	}else{
	                		userMessageManager.sendSystemMessage(MessageContent.get(ResourceUtil.getString("cip.org.sync.config.fail")+ message), messageCat, user.getId(), new Date(), res,  new Object[0]);
	                	}
                	}

                    // The failure log names the scheme init that was current when the error
                    // occurred. Any exception while reporting is only logged, so the finally block
                    // still runs.
                    LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action,action, schemeInit.getThirdOrgname());

                    LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail,"10002",message);

                    CIPActionLogFactory.createLog(LogApplicationEnum.ORG_SYN, actionMessage, detailMessage,  user==null?null:user.getId(), null, null);

                } catch (Exception e1) {
                    log.error(e1.getMessage(), e);
                }
            } finally{
                // Always clears the auto and hand flags, even if the run failed.
                setSyningAuto(false);
                setSyning(false);
            }
        }

        /**
         * 保存同步成功日志
         * @param param 日志附加参数
         * @throws BusinessException ex
         */
        private void saveCipRecord(Map<String, Object> param) throws BusinessException {
            // Action code follows the run type, while detail code "10001" marks success and
            // saveCipRecodeFail uses "10002" for failure.
            LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action,action, schemeInit.getThirdOrgname());
            LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail,"10001","");
            CIPActionLogFactory.createLog(LogApplicationEnum.ORG_SYN, actionMessage, detailMessage,  user==null?null:user.getId(), null, param);

        }

        /**
         * 保存同步失败日志
         * @param tip 同步类型
         * @param errorTip 错误信息
         * @throws BusinessException ex
         */
        private void saveCipRecodeFail(String tip,String errorTip) throws BusinessException {
            // Called from the catch blocks of the per-entity sync methods, so one failing entity
            // type is logged while the run goes on with the next one. tip is the label suffix of
            // the entity type.
            LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action,action,tip);
            LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail,"10002",schemeInit.getThirdOrgname(),errorTip);
            CIPActionLogFactory.createLog(LogApplicationEnum.ORG_SYN, actionMessage, detailMessage,  user==null?null:user.getId(), null, null);

        }

        /**
         * For each scheme init in turn: validates the ERP unit or group and the bound local
         * entity, computes the change-since time, loads the personnel field mapping, sets the
         * thread's current-init fields, and runs begin, syn and ok. Skipped entities are described
         * in the returned tip map. Work that needs every init done, namely cross-account
         * concurrent posts, department stop handling and saving the records, runs once after the
         * loop.
         */
        private Map<String, String> synERPEntityBySchemeInits(List<Long> schemeInitIds) throws BusinessException{
        	Map<String, String> tipMap = new HashMap<String, String>();
        	if(CollectionUtils.isEmpty(schemeInitIds)){
        		return tipMap;
        	}
        	
        	List<CipSynSchemeInit> initList = cipSynSchemeManager.getSchemeInitListByIds(schemeInitIds);
        	
        	if(CollectionUtils.isEmpty(initList)){
        		log.error("同步方案初始化为空，不同步！");
        		tipMap.put("1", "同步方案初始化为空，不同步！");
        		return tipMap;
        	}
            // Filters are reloaded on every run, so configuration changes since the last run
            // apply.
            readFilderAccount(); //读取过滤器
            // Cleared so that concurrent posts collected in an earlier run are not committed
            // again.
            multiSecondPostMap.clear();
            
        	List<Map<Integer, CipSynRecord>> cipSynRecordsList = new ArrayList<Map<Integer, CipSynRecord>>();

            // The interface call is triggered at most once per run, for the first scheme whose
            // mode is interface_syn, however many inits use such a scheme.
            boolean isTriggerInterface = false;
            for(CipSynSchemeInit init : initList){
        		// Each init gets its own record map; addSynRead fills it and it is saved at the
        		// end together with the maps of the other inits.
        		cipSynRecords = new HashMap<Integer, CipSynRecord>();
        		
        		CipSynScheme scheme = cipSynSchemeManager.getSchemeById(init.getSchemeId());
        		
        		if(!isTriggerInterface && scheme.getSynMode().intValue() == SynModeEnum.interface_syn.getKey())
        		{
        			cipSynAccountManager.triggerInterfaceCall(scheme, CipEnumUtils.CipOrgInterfaceTypeEnum.values());
        			isTriggerInterface = true;
        		}
		        // 查询第三方组织模型在关系型组织库的唯一标识
		        ERPOrgEntity corp = null;
		        // A group-type init looks up the ERP group, and any other type looks up an ERP
		        // unit.
		        if(init.getThirdOrgType().equals(CipEnumUtils.ERPOrgEntityEnum.group.name())){
		        	corp = cipSynAccountManager.findGroupByGroupId(scheme, init.getThirdOrgid());
		        }else{
		        	corp = cipSynAccountManager.findCorpByUnitId(scheme,init.getThirdOrgid());
		        }
		        // An unresolved ERP entity is skipped without a tip.
		        if(corp == null)continue;
		        if(!corp.isEnable() || corp.isDeleted()){
		            log.info("此ERP单位或集团已经被封存或删除，不再同步；"+ corp.getName());
		            // Tips are keyed by ERP id, so several inits pointing at the same disabled
		            // unit produce one tip.
		            if(tipMap.get(corp.getId())==null){
		            	tipMap.put(corp.getId(), "  "+ corp.getCode()+"  "+corp.getName()+"已经被封存或删除,不再同步");
		            }
		            continue;
		        }

		        V3xOrgUnit voa = null;
		        // The init type selects the local target: a department, a group account that must
		        // still be a group, or otherwise an account. A deleted target is skipped with a
		        // tip; a null target is not rejected here.
		        if(init.getType().intValue() == CipEnumUtils.SchemeInitTypeEnum.department.key()){
		        	voa = orgManager.getDepartmentById(init.getEntityId());
		        	if(voa!=null && voa.getIsDeleted()){
		        		log.info("此协同部门已经被删除，不再同步；"+ voa.getName());
		        		tipMap.put(String.valueOf(voa.getId()), "  "+voa.getCode()+" "+voa.getName()+"此协同部门已经被删除，不再同步");
		        		continue;
		        	}
		        }else if(init.getType().intValue() == CipEnumUtils.SchemeInitTypeEnum.group.key()){
		        	voa = orgManager.getAccountById(init.getEntityId());
		        	if(voa!=null && (voa.getIsDeleted()||!((V3xOrgAccount)voa).isGroup())){
		        		log.info("绑定集团无效，不再同步；"+ voa.getName());
		        		tipMap.put(Long.toString(voa.getId()), "  "+voa.getCode()+"  "+voa.getName()+"绑定集团无效，不再同步；");
		        		continue;
		        	}
		        	
		        }else{
		        	voa = orgManager.getAccountById(init.getEntityId());
		        	if(voa!=null && voa.getIsDeleted()){
		        		log.info("此协同单位已经被删除，不再同步；"+ voa.getName());
		        		tipMap.put(Long.toString(voa.getId()),"  "+voa.getCode()+"  "+voa.getName()+"此协同单位已经被删除，不再同步");
		        		continue;
		        	}
		        }

    			// Automatic incremental init: reads the stored timestamp (or keeps the current
    			// dateString when none is stored) and stores a new one. Automatic whole init:
    			// reads everything from the fixed start value but still stores a timestamp. Manual
    			// run: keeps the user's start time and stores a timestamp. dateString is a thread
    			// field, so an init with no stored timestamp reuses the value left by the previous
    			// init.
    			if("10001".equals(action) && !AutoSynModeEnum.whole.getValue().equals(init.getExtAttr2())) {
    				dateString = CipSynOperationManagerImpl.this.getTimeStampInfo(init.getEntityId(), init.getThirdOrgid(), dateString);
    			} else if("10001".equals(action) && AutoSynModeEnum.whole.getValue().equals(init.getExtAttr2())) {
    				dateString = "2000-01-01 00:00";
    				CipSynOperationManagerImpl.this.setTimeStampInfo(init.getEntityId(), init.getThirdOrgid());
    			} else {
    				CipSynOperationManagerImpl.this.setTimeStampInfo(init.getEntityId(), init.getThirdOrgid());  
    			}
    			
    			this.scheme = scheme;
                // The personnel config is a JSON list of maps keyed "en", "extend", "addr" and
                // "hr". For example, {"en":"f1","extend":"0","addr":"3"} puts f1 into memberFields
                // and maps f1 to 3 in bookFields. A non-numeric "addr" value throws
                // NumberFormatException.
                String inforConfig = scheme.getPersonnInforConfig();
                // These collections are thread fields reused across inits, so each init's mapping
                // must replace the previous one.
                memberFields.clear();
                hrFields.clear();
                bookFields.clear();
                List<Map<String,String>> list = (List<Map<String, String>>) JSONUtil.parseJSONString(inforConfig);
                for (Map<String,String> map :list){
                	if(map == null){
                		continue;
                	}
                	String fieldName=map.get("en");
                    String memberAttr=map.get("extend");
                    if("0".equals(memberAttr)){
                    	memberFields.add(fieldName);
                    }
                    String bookAttr=map.get("addr");
                    String hrAttr = map.get("hr");
                    if (Strings.isNotBlank(bookAttr)){
						bookFields.put(fieldName,Long.parseLong(bookAttr));
                    }
                    
                    // HR fields are collected only when the hr plugin is installed.
                    if("0".equals(hrAttr) && AppContext.hasPlugin("hr")){
                    	hrFields.add(fieldName);
                    }
                }

                schemeInit = init;

                // Null when this init has no filter; every filter check below tests for null
                // before use.
                filterImpl = filderCacheMap.get(init.getId());

    			this.corp = corp;
    			this.voa = voa;
    			this.thirdname = init.getThirdOrgname();
                // begin opens a record wrap, syn runs the entity passes (each switch of entity
                // type flushes one record), and ok flushes the last record into cipSynRecords
                // before the map is collected.
                begin();
                syn();
                ok();
                cipSynRecordsList.add(cipSynRecords);
                
                log.info(schemeInit.getThirdOrgid()+" "+schemeInit.getThirdOrgname()+" "+corp.getCode()+" "+new Date());
            }

            /*
             * 最后提交组织模型所有sheme初始化之后的人员兼职关系
             */
            commitOverAccountSecendPost();
            // Runs after all inits so that member counts reflect every person synced in this run.
            updateStopDepartments();
            save(cipSynRecordsList);

        	return tipMap;
        }
        
        /**
         * Checks departments of every valid non-group account. A valid department in DISABLED
         * status, meaning a stop was requested, is disabled and put back to NORMAL status when it
         * has no members; otherwise it is left as is. Each department's error is logged and the
         * loop continues.
         */
        protected void updateStopDepartments(){
        	// The labeled block lets an empty account list leave early without returning out of
        	// nested code.
        	exitSpin:{
        		try {
        			List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        			if(CollectionUtils.isEmpty(accounts)) {
        				break exitSpin;
        			}
        			for(V3xOrgAccount account:accounts) {	
        				if(account.getIsGroup() || !account.isValid()){
        					continue ;
        				}
        				List<V3xOrgDepartment> departments = orgManager.getAllDepartments(account.getId());
        				if(CollectionUtils.isEmpty(departments)) {
        					continue ;
        				}
        				// Descending string order on path places a path that extends another as a
        				// prefix before that shorter path.
        				Collections.sort(departments, new Comparator<V3xOrgDepartment>() {
        					@Override
        					public int compare(V3xOrgDepartment o1, V3xOrgDepartment o2) {
        						return o2.getPath().compareTo(o1.getPath());
        					}
        				});
        				for(V3xOrgDepartment department:departments) {
        					try {
        						if(department.isValid() && department.getStatus() == OrgConstants.ORGENT_STATUS.DISABLED.ordinal()) {
									List<V3xOrgMember> members = orgManager.getAllMembersByDepartmentBO(department.getId());
									if(CollectionUtils.isNotEmpty(members)) {
										log.info("申请停用部门："+department.getName()+" "+department.getCode()+"里面有人员，不做停用！");
										continue;
									}
		                    		department.setEnabled(false);
		                    		department.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
									log.info("申请停用部门："+department.getName()+" "+department.getCode()+"里面没有人员，自动停用！");
		                			organizationServices.updateDepartment(department);
		                		} 
        					} catch (Exception e) {
        						log.error("自动处理申请停用部门异常："+e.getLocalizedMessage(), e);
        					}
        				}
					}
        		} catch (Exception e) {
        			log.error("自动处理申请停用部门异常："+e.getLocalizedMessage(), e);
        		}
        	}
        }


        private void begin() throws BusinessException {
        	// Opens the record wrap that counts results until the next change of entity type.
        	synRecordWrap = doOrgSynRecord(thirdname);

            log.info("CIP组织模型同步开始...");
        }




        /**
         * Chooses the structure to build from the init's ERP type and the bound local entity. For
         * a group: in group edition with a group bound, ERP units become accounts; otherwise they
         * become departments of the bound account. For a unit: departments, levels, posts and
         * people go into the bound account, or into the bound department's account with that
         * department as the top.
         */
        private void syn() throws BusinessException {

            // 读取已停用的岗位
        	if(CipSynUtil.isSynPost(this.schemeInit)) {
        		// The list of stopped posts is replaced with the result from the scheme's source;
        		// createPost receives it for every post of this init.
        		if(isAbortList == null) {
        			isAbortList = new ArrayList<String>();
        		}
        		isAbortList.clear();
                isAbortList = cipSynAccountManager.findAllPostWithStop(this.scheme);
        	}
        	
        	//3.集团下单位直属部门同步，集团，部门以及人员
        	if(this.schemeInit.getThirdOrgType().equals(CipEnumUtils.ERPOrgEntityEnum.group.name())){
        		V3xOrgAccount topAccount = (V3xOrgAccount) voa;
        		List<ERPOrgUnit> allCorps = cipSynAccountManager.findAllCorpByGroupId(scheme,schemeInit.getThirdOrgid(), null);  
        		
        		//集团版绑定集团时单位同步到单位，否则单位同步到部门
        		if(topAccount.isGroup() && (Boolean)SysFlag.sys_isGroupVer.getFlag()){
        			long startTime = System.currentTimeMillis();
              	    log.info(new StringBuilder("开始同步单位：共").append(allCorps.size()).append("个").append(" ").append(voa.getName()).toString());
              	    synCorp(allCorps);
              	    log.info("完成同步单位：共"+allCorps.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");
              	  
              	    V3xOrgAccount defAccount = null;
              	    if(CipSynUtil.isSynDept(this.schemeInit)){
              	    	List<ERPOrgDept> gdepts = cipSynAccountManager.findAllDeptByGroupId(scheme,schemeInit.getThirdOrgid(), dateString); 
          	    		if(CollectionUtils.isNotEmpty(gdepts)) {
	            			defAccount = cipSynManager.getDefGroupOwner(voa.getId());
	            			
	            			startTime = System.currentTimeMillis();
	          	    		log.info(new StringBuilder("开始集团直属部门同步：共").append(gdepts.size()).append("个").append(" ").append(defAccount.getName()).toString());
	          	    		
	          	    		synDept(gdepts, defAccount, null);
	          	    		log.info("完成集团直属部门部门同步：共"+gdepts.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");  
          	    		}
              	    }
              	    
              	    // Levels are written to the default owner account when it exists, and always
              	    // to the root account.
              	    if(defAccount != null){
                	    synLevel(schemeInit.getThirdOrgid(), defAccount.getId(), corp);
              	    }
              	    synLevel(schemeInit.getThirdOrgid(), orgManager.getRootAccount().getId(), corp);

              	    // Passing GROUPID makes synPost collect every valid account, so each group
              	    // post is copied as a benchmark post into each of them.
              	    synPost(schemeInit.getThirdOrgid(),OrgConstants.GROUPID, corp);
              	    if(CipSynUtil.isSynPerson(this.schemeInit)){
              	    	List<ERPOrgPerson> pds = cipSynAccountManager.findAllPersonByGroupId(scheme,schemeInit.getThirdOrgid(),dateString);
          	    		if(CollectionUtils.isNotEmpty(pds)) {
				            // The default owner is fetched here only when the department pass did
				            // not fetch it, and it then gets its levels before people are added.
				            if(defAccount == null){
				            	defAccount = cipSynManager.getDefGroupOwner(voa.getId());
				            	synLevel(schemeInit.getThirdOrgid(), defAccount.getId(), corp);
				            }
				            synPerson(schemeInit.getThirdOrgid(), defAccount.getId(),CipEnumUtils.ERPOrgEntityEnum.group.name());
          	    		}
              	    }
        		}else{
        			// Each ERP unit is wrapped as an ERP department carrying the group's id, and
        			// then processed like a unit-level department tree.
        			long startTime = System.currentTimeMillis();
        			log.info(new StringBuilder("开始同步单位到部门：共").append(allCorps.size()).append("个").append(" ").append(voa.getName()).toString());
        			List<ERPOrgDept> depts = new ArrayList<ERPOrgDept>();
        			for(ERPOrgUnit unit : allCorps){
        				depts.add(new ERPOrgDept(unit, corp.getId()));
        			}
        			doProcessAccount4Deps(depts,(V3xOrgAccount)voa, null);
		            log.info("完成同步单位到部门：共"+allCorps.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");  
		            
		            synLevel(schemeInit.getThirdOrgid(), voa.getId(), corp);
		            //集团下部门同步
		            if(CipSynUtil.isSynDept(this.schemeInit)){
		            	List<ERPOrgDept> gdepts = cipSynAccountManager.findAllDeptByGroupId(scheme,schemeInit.getThirdOrgid(), dateString);
		            	if(CollectionUtils.isNotEmpty(gdepts)){
		            		startTime = System.currentTimeMillis();
			          	    log.info(new StringBuilder("开始集团下部门同步：共").append(gdepts.size()).append("个").append(" ").append(voa.getName()).toString());
			          	    
			          	    synDept(gdepts, (V3xOrgAccount)voa, null);
			          	    log.info("完成集团下部门部门同步：共"+gdepts.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms"); 
		            	}
		            }
		            
		            synPost(schemeInit.getThirdOrgid(), voa.getId(), corp);
		            if(CipSynUtil.isSynPerson(this.schemeInit)){
		            	List<ERPOrgPerson> pds = cipSynAccountManager.findAllPersonByGroupId(scheme,schemeInit.getThirdOrgid(),dateString);
		            	if(CollectionUtils.isNotEmpty(pds)) {
		            		synPerson(schemeInit.getThirdOrgid(), voa.getId(),CipEnumUtils.ERPOrgEntityEnum.group.name());
		            	}
		            }
        		}
        	
        	}else if(this.schemeInit.getThirdOrgType().equals(CipEnumUtils.ERPOrgEntityEnum.unit.name())){
        		long startTime = System.currentTimeMillis();
        		Long topAccountId = -1L;
        		V3xOrgAccount topAccount = null;
        		V3xOrgDepartment topDepart = null;
        		// For a bound department, topAccountId and topAccount are its account and
        		// topDepart is the department itself; top-level ERP departments are then placed
        		// under that department.
        		if(OrgConstants.ORGENT_TYPE.Account.name().equals(voa.getType().name())){
        			topAccountId = voa.getId();
        			topAccount = (V3xOrgAccount) voa;
        		}else if(OrgConstants.ORGENT_TYPE.Department.name().equals(voa.getType().name())){
        			// 绑定的是部门时，同步到该部门所在单位下
        			topAccountId = voa.getOrgAccountId();
        			topAccount = orgManager.getAccountById(voa.getOrgAccountId());
        			topDepart = (V3xOrgDepartment) voa;
        		}
        		if(CipSynUtil.isSynDept(this.schemeInit)){
        			List<ERPOrgDept> depts = cipSynAccountManager.findAllDeptByUnitId(scheme,schemeInit.getThirdOrgid(), dateString);
	    			log.info(new StringBuilder("开始部门同步：共").append(depts.size()).append("个").append(" ").append(voa.getName()).toString());
	    			
	    			synDept(depts, topAccount, topDepart);
	    			log.info("完成部门同步：共"+depts.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");  
        		}
            	// Group-level levels are synced first with the unit passed as context for the
            	// records, and then the unit's own levels.
            	synLevel(((ERPOrgUnit)corp).getGroupId(), topAccountId, corp);
        		
        		synLevel(corp.getId(), topAccountId, null);
        		
        		synPost(corp.getId(), topAccountId, null);
        		
        		synPerson(corp.getId(), topAccountId,CipEnumUtils.ERPOrgEntityEnum.unit.name());
        	}
        	
        }
        
        /**
         * 同步企业
         */
        protected void synCorp(List<ERPOrgUnit> corps)throws BusinessException {
    		// Called before the empty check, so even an empty list flushes the record of the
    		// previous entity type.
    		updateEntTpye(SynType.corp.getKey());
        	if(CollectionUtils.isEmpty(corps)) {
        		return;
        	}
    		Map<V3xOrgAccount, ERPOrgUnit> corpMap = new HashMap<V3xOrgAccount, ERPOrgUnit>();
        	try {
        		  for (ERPOrgUnit corp : corps) {
                      if(corp == null)continue; 
                      if(filterImpl!=null&&filterImpl.filterCorp(corp.getId(), schemeInit.getThirdOrgid())){
                    	  CipSynRecordDetail recordDetail = new CipSynRecordDetail();
                          recordDetail.setIdIfNew();
                          recordDetail.setAction("忽略");
                          recordDetail.setData("单位名称："+corp.getName()+" 单位编码："+corp.getCode());
                          recordDetail.appendMemo("忽略同步过滤单位");
                          log.info("过滤单位: "+corp.getName()+" " +corp.getId());
                          synRecordWrap.incOknum(recordDetail);
                    	  continue;
                      }
                      V3xOrgAccount a8Account = doProcess4Corp(corp);
                      if(a8Account == null) continue;
                      // Only accounts with no parent or placed directly under the bound group are
                      // queued for the parent pass; an account whose parent was already resolved
                      // is left alone.
                      if(a8Account.getSuperior().longValue() == -1L || a8Account.getSuperior().longValue() == voa.getId().longValue()){
                    	  corpMap.put(a8Account,corp);
                      }
                      if(CipSynUtil.isSynDept(this.schemeInit)){
                          List<ERPOrgDept> depts = cipSynAccountManager.findAllDeptByUnitId(scheme, corp.getId(), dateString);
                          long startTime = System.currentTimeMillis();
	                      log.info(new StringBuilder("开始单位下部门同步：共").append(depts.size()).append("个").append(" ").append(corp.getName()).toString());
	                      synDept(depts, a8Account, null);
	                      log.info("完成单位下部门同步：共"+depts.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");   
	                }
                      synLevel(corp.getGroupId(),a8Account.getId(), corp);
                      
                      synLevel(corp.getId(),a8Account.getId(), null);
                      
                      synPost(corp.getId(),a8Account.getId(), null);
                      
                      synPerson(corp.getId(),a8Account.getId(),CipEnumUtils.ERPOrgEntityEnum.unit.name());
                  }
                
                  doProcess4CorpsParent(corpMap);
        	} catch (Exception e) {
        		log.error(e.getMessage(), e);
        		// The nested passes changed EntType, so switching back to the unit type flushes
        		// their record and counts the failure under units.
        		updateEntTpye(SynType.corp.getKey());
        		saveCipRecodeFail("-单位同步",e.getMessage() );
        	}
        }

        /**
         * 同步岗位
         * @param thirdOrgid 第三方组织id
         * @param accontId 协同单位id
         * @param currentCorp 当前ERP单位对象，用于同步记录
         * @throws BusinessException
         */
        private void synPost(String thirdOrgid, Long accontId ,ERPOrgEntity currentCorp) throws BusinessException{
                	// Posts are read with the change-since time. Each post is created or updated,
                	// then bound to benchmark posts in every valid account when the target is the
                	// group, and finally the department-to-post links collected in allDeptPostMap
                	// are applied per department. Errors are logged as a post-sync failure.
                	updateEntTpye(SynType.post.getKey());
    				if(!CipSynUtil.isSynPost(this.schemeInit)){return ;}
        	try {
        			V3xOrgAccount topAccount = orgManager.getAccountById(accontId);
	                List<ERPOrgPost> pList = cipSynAccountManager.findAllPostByUnitId(scheme,thirdOrgid, dateString);
	                if(CollectionUtils.isEmpty(pList)) {return;}
	                long startTime = System.currentTimeMillis();
	                log.info(new StringBuilder("开始同步岗位：共").append(pList.size()).append("个").append(" ").append(topAccount.getName()).toString());
	                
                  	// Created once per thread and not cleared here, so it keeps the links gathered
                  	// by earlier calls in the same run.
                  	if (allDeptPostMap == null) {
                  		allDeptPostMap = new MultiValueMap();
					}
                  	// Null unless the target is the group; doProcessBasePost only reads it in that
                  	// case.
                  	List<V3xOrgAccount> accountList = getAllValidAccountList(accontId);
                  	for (ERPOrgPost ncJob : pList) {
                  		V3xOrgPost v3xOrgPost = doProcess4Post(ncJob, accontId, currentCorp);
                  		//岗位基准岗同步和绑定
                  		doProcessBasePost(accontId, accountList, v3xOrgPost);
                  		
					}
                  	//按部门岗位同步，增量或者全量
                  	for (Object key : allDeptPostMap.keySet()) {
                  		List<V3xOrgPost> posts =new ArrayList<V3xOrgPost>(allDeptPostMap.getCollection(key));
						orgManagerDirect.incrementDepartmentPost(posts, (Long)key);
					}
                  	log.info("完成同步岗位：共"+pList.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");  
        		} catch (Exception e) {
        			
        			log.error("同步岗位异常："+e.getMessage(), e);
        			saveCipRecodeFail("-岗位同步", e.getMessage());
        			
        		}
        	
        }
        
    	/**
    	 * For the group id, returns every enabled, undeleted non-group account whose mapped ERP
    	 * unit exists, is enabled and is not deleted, followed by at most one enabled default
    	 * group owner account. For any other id it returns null.
    	 */
    	private List<V3xOrgAccount> getAllValidAccountList(Long accontId) throws BusinessException {
    		List<V3xOrgAccount> accountList = null;
    		if (accontId.equals(OrgConstants.GROUPID)) {
    			accountList = new ArrayList<V3xOrgAccount>();
    			List<V3xOrgAccount> list = orgManager.getAllAccounts();
    			for (V3xOrgAccount account : list) {
    				if (account.isGroup() || account.getIsDeleted() || !account.getEnabled()) {
    					continue;
    				}
    				String guid = guidMapper.getGuid(account.getId(), ERPOrgUnit.class.getName());
    				// Accounts without a mapped ERP unit are left out.
    				if (Strings.isBlank(guid)) {
    					continue;
    				}
    				ERPOrgUnit erpOrgUnit = cipSynAccountManager.findCorpByUnitId(scheme, guid);
    				if (erpOrgUnit != null && !erpOrgUnit.isDeleted() && erpOrgUnit.isEnable()) {
    					accountList.add(account);
    				}
    			}
    			
    			// Among the local ids mapped as default group owner, only the first that is
    			// enabled and not deleted is added.
    			List<Long> localIds = CipSynOperationManagerImpl.this.guidMapper.getLocalIds("集团直属", "SYN_GROUP_DEF_OWNER");
    			if(CollectionUtils.isNotEmpty(localIds)){
    				for(Long localId : localIds){
    					
    					V3xOrgAccount account = orgManager.getAccountById(localId);
    					if(account != null && account.getEnabled() && !account.getIsDeleted()) {
    						accountList.add(account);
    						break;
    					}
    					
    				}
    			}
    			
    		}
    		return accountList;
    	}
    	
    	/**
    	 * For a group post, finds the post with the same name in each given account (taking the
    	 * first match) or creates one there, copies code, name, type, description, enabled flag
    	 * and status from the group post, and makes sure a Banchmark_Post relationship links the
    	 * account post to the group post. A null post, or a non-group target, does nothing.
    	 */
    	private void doProcessBasePost(Long topAccontId, List<V3xOrgAccount> accountList, V3xOrgPost v3xOrgPost)throws BusinessException {
    		updateEntTpye(SynType.post.getKey());
    		if (v3xOrgPost != null && topAccontId.equals(OrgConstants.GROUPID)) {
    			for (V3xOrgAccount account : accountList) {
    				List<V3xOrgEntity> entityList = orgManager.getEntityNoRelation(V3xOrgPost.class.getSimpleName(), "name", v3xOrgPost.getName(), account.getId(), false, true, null);
    				V3xOrgPost accountPost = null;
    				if (CollectionUtils.isNotEmpty(entityList)) {
    					accountPost = (V3xOrgPost) entityList.get(0);
    				}
    				boolean isNew = false;
    				if (accountPost == null) {
    					accountPost =new V3xOrgPost();
						accountPost.setIdIfNew();
						accountPost.setOrgAccountId(account.getId());
						isNew = true;
    				}
    				
    				accountPost.setCode(v3xOrgPost.getCode());
    				accountPost.setName(v3xOrgPost.getName());
    				accountPost.setTypeId(v3xOrgPost.getTypeId());
    				accountPost.setDescription(v3xOrgPost.getDescription());
    				accountPost.setEnabled(v3xOrgPost.getEnabled());
    				accountPost.setStatus(v3xOrgPost.getStatus());
    				List<V3xOrgRelationship> ships = null;
					// A new post cannot have a relationship yet, so ships stays null and the link
					// is always added; for an existing post it is added only when the lookup finds
					// none.
					if(isNew) {
						organizationServices.addPost(accountPost);
					}else {
	    				organizationServices.updatePost(accountPost);
	    				
	    				EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
	    				objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, v3xOrgPost.getId());
	    				ships = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post, accountPost.getId(), account.getId(), objectiveIds);
					}
					if (CollectionUtils.isEmpty(ships)) {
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
    	 * Returns the local post, or null when the post is filtered, ignored by createPost, or
    	 * fails. Filtered and ignored posts count as OK, and failures count as failed with the
    	 * exception text added to the memo. On success the GUID mapping is saved and the post's
    	 * department links go into allDeptPostMap.
    	 */
    	private V3xOrgPost doProcess4Post(ERPOrgPost erpPost,Long topAccountId, ERPOrgEntity currentCorp) throws BusinessException {
    		updateEntTpye(SynType.post.getKey());
    		if(erpPost == null){
    			return null;
    		}
    		 if(filterImpl!=null&&filterImpl.filterPost(erpPost.getId(), schemeInit.getThirdOrgid())){
           		  CipSynRecordDetail recordDetail = new CipSynRecordDetail();
                     recordDetail.setIdIfNew();
                     recordDetail.setAction("忽略");
                     recordDetail.setData("岗位名称："+erpPost.getName()+" 岗位编码："+erpPost.getCode()+" "+ (currentCorp!=null?currentCorp.getName():""));
                     recordDetail.appendMemo("忽略同步过滤岗位");
                     log.info("过滤岗位: "+erpPost.getName()+" " +erpPost.getCode());
                     synRecordWrap.incOknum(recordDetail);
                     return null;
               }
             try {
            	 V3xOrgPost a8Post = erpPost.createPost(orgManagerDirect, guidMapper, orgManager ,topAccountId,isAbortList);
            	 if(currentCorp != null){
					erpPost.getRecordDetail().appendData(currentCorp.getName());
            	 }
            	 if(a8Post == null) {
            		 log.info("ignor post for  "+erpPost.getCode()+" "+erpPost.getName());
            		 synRecordWrap.incOknum(erpPost.getRecordDetail());
                     return null;
            	 }
            	 if(erpPost.isCreateNew()){
            		 log.info("insert post for  "+erpPost.getId()+" "+erpPost.getName()+" "+erpPost.getCode());
                     organizationServices.addPost(a8Post);
            	 } else {
            		 log.info("update post for  "+erpPost.getId()+" "+erpPost.getName()+" "+erpPost.getCode());
                     organizationServices.updatePost(a8Post);
                 }
            	 
            	 // Mapping the local id to the ERP id lets later runs update this post instead of
            	 // creating another.
            	 guidMapper.map(a8Post.getId(), erpPost.getId(), ERPOrgPost.class.getName());
            	 erpPost.processDepartmentPost(a8Post, topAccountId, guidMapper, orgManager,allDeptPostMap);
            	 synRecordWrap.incOknum(erpPost.getRecordDetail());
            	 
            	 return a8Post;
             } catch (Exception pe) {
            	 log.error("map post error!"+pe.getMessage(), pe);
            	 if (null != erpPost.getRecordDetail()) {
            		 erpPost.getRecordDetail().appendMemo("\n" + pe.getMessage());
            	 }
            	 synRecordWrap.incFailnum(erpPost.getRecordDetail());
            	 return null;
             }
    		 
    	 }
    	 /**
    	  * Per-init field lists filled in synERPEntityBySchemeInits: memberFields are copied onto
    	  * members, hrFields and bookFields go to the address book save.
    	  */
    	 private List<String> memberFields = new ArrayList<String>();
    	 private List<String> hrFields = new ArrayList<String>();
    	 private Map<String, Long> bookFields = new HashMap<String, Long>();
    	 
         /**
          * Loads people of the group or the unit, queues them through a new CipMemberUpdater, and
          * commits them in one call. It then marks commit failures in the records, saves address
          * book data, and syncs department managers, which needs the new member mappings. Any
          * exception is logged as a people-sync failure.
          */
         private void synPerson(String thirdOrgId,Long topAccountId ,String type) throws BusinessException  {
          	updateEntTpye(SynType.people.getKey());
         	if(!CipSynUtil.isSynPerson(this.schemeInit)){return ;}
             try {
            	 updater = new CipMemberUpdater(orgManager, orgManagerDirect, organizationServices);
            	 List<ERPOrgPerson> pds = null ;
            	 if(CipEnumUtils.ERPOrgEntityEnum.group.name().equals(type)) {
            		 pds = cipSynAccountManager.findAllPersonByGroupId(scheme,thirdOrgId,dateString);
            	 } else {
            		 pds = cipSynAccountManager.findAllPersonByUnitId(scheme,thirdOrgId, dateString);
            	 }
                 long startTime = System.currentTimeMillis();
                 log.info(new StringBuilder("开始同步人员：共").append(pds.size()).append("人").append(" ").append(voa.getName()).toString());
                 
                 doProcessPersons(pds,topAccountId);
                 // Nothing is written until this commit; the map it returns holds a per-member
                 // status that recordFailLog reads.
                 Map<Long, String> logMap = updater.commit(topAccountId);
                 recordFailLog(logMap);
                 cipSynAddressBookManager.savePersonAddressBook(addressBookMap, bookFields , hrFields, thirdOrgId, topAccountId);
                 log.info("完成同步人员：共"+pds.size()+"人,耗时"+(System.currentTimeMillis()-startTime)+"ms");             
                
                 synDeptManagers(thirdOrgId, topAccountId, type);
                 
             } catch (Exception e) {
             	log.error(e.getMessage(), e);
             	saveCipRecodeFail("-人员同步", e.getMessage());
             }
         }

		/**
		 * A status starting with "1" means the commit failed for that member, and its message
		 * starts at index 2. For example, "1,MEMBER_REPEAT_CODE" gives the message
		 * MEMBER_REPEAT_CODE, which becomes the duplicate-code text. The person, already counted
		 * OK in doProcessPersons, is moved to the failed count and their GUID mapping is removed
		 * so that the next run treats them as unmapped.
		 */
		protected void recordFailLog(Map<Long, String> logMap) {
			if(logMap != null){
				for(Long memberId : logMap.keySet()){
					ERPOrgPerson person = updater.getERPOrgPersonByMemberId(memberId);
					if(person == null){continue;}
					String value = logMap.get(memberId);
					if(value!=null && "1".equals(value.substring(0,1))){
						String errlog = value.substring(2);
						log.error("提交人员出错："+memberId+" "+errlog);
						if(Strings.isNotBlank(errlog) && errlog.indexOf("MEMBER_REPEAT_CODE") != -1){
							errlog = "人员编码重复";
						}else if(Strings.isNotBlank(errlog) && errlog.indexOf("MEMBER_POST_DISABLED") != -1){
							errlog = ResourceUtil.getString("MessageStatus.MEMBER_POST_DISABLED");
						}
						person.getRecordDetail().reAppendMemo(errlog);
						if(person.isCreateNew()){
			                 person.getRecordDetail().reAppendAction("新增");
			            }else{
			                 person.getRecordDetail().reAppendAction("修改");
			            }
						person.getRecordDetail().appendAction("——失败");
						try {
							guidMapper.remove(memberId, person.getId(), ERPOrgPerson.class.getName());
						} catch (MapperException e) {
						}
						synRecordWrap.decOknum();
						synRecordWrap.incFailnum();
					}
				}
			}
		}
         
         /**
          * Reloads the departments, collects each mapped, unfiltered department's listed manager
          * ids, then builds allDeptManagerMap from manager posts, part-time managers and the
          * listed managers, and applies it. The call order matters: removeRelationship checks
          * allDeptManagerMap after the post-based managers are in it.
          */
         private void synDeptManagers(String thirdOrgId,Long topAccountId,String type){
        	 List<ERPOrgDept> depts = null;
        	 try {
	        	 if(CipEnumUtils.ERPOrgEntityEnum.group.name().equals(type)) {
	        		 depts = cipSynAccountManager.findAllDeptByGroupId(scheme,thirdOrgId, dateString);
	        	 } else {
	        		 depts = cipSynAccountManager.findAllDeptByUnitId(scheme,thirdOrgId, dateString);
	        	 }
		         if(CollectionUtils.isEmpty(depts)){return;}
		         deptManagerMap = new HashMap<Long, List<String>>();
		         for(ERPOrgDept thirdDep : depts){
		        	 if(filterImpl != null && filterImpl.filterDept(thirdDep.getId(),schemeInit.getThirdOrgid())) {
		        		 log.info("过滤掉此部门： "+thirdDep.getName()+" 不同步此部门的部门负责人");
						 continue;
		        	 }
			         long did = CipSynUtil.getDeptIdByThirdId(thirdDep.getId(), guidMapper, orgManager, topAccountId);
			         if(did == -1L) {continue ;}
		             try {
		            	 V3xOrgDepartment dept = orgManager.getDepartmentById(did);
			             preSynDepartmentManager(dept, thirdDep.getDepartmanagers()); 
		             } catch (BusinessException e) {
		            	 log.error("同步部门主管出错",e);
		             }
		         }
		         // Cleared only after deptManagerMap is built, since it is refilled from scratch
		         // below.
		         allDeptManagerMap.clear();
		         
		         synDepartmentManagerPost(topAccountId,thirdOrgId);
		         
		         synDepartmentManager(topAccountId);
		         
		         commitDepartmentManagers(topAccountId);
        	 } catch (Exception e) {
        		 log.error("同步部门主管异常："+e.getMessage(), e);
        	 }
         }
         
         /**
          * Member mapped to the ERP person base, cleared at the start of each doProcessPersons
          * call and passed to the address book save.
          */
         private Map<V3xOrgMember, ERPOrgPersonBase> addressBookMap = new HashMap<V3xOrgMember, ERPOrgPersonBase>();
         
         private CipMemberUpdater updater = null;
         
         /**
          * For each person: applies the person, post and level filters, binds the person to this
          * init's settings and shared maps, converts it to a local member, assigns a department,
          * post and level, copies extended fields, and queues an add or update. Skipped people
          * count as OK; exceptions count as failed and processing goes on with the next person.
          */
         private void doProcessPersons(List<ERPOrgPerson> persons,Long topAccountId) throws BusinessException {
             if(CollectionUtils.isEmpty(persons)){return;}
             //获取兼职人员
            MultiValueMap seconPostMap = new MultiValueMap();
            
            // Part-time posts are grouped by ERP person id; a failure to load them is logged and
            // people are synced without them.
            try {
                List<ERPOrgSecondPost> secondPosts = cipSynAccountManager.findAllPersonByPartTime(scheme);
                if(CollectionUtils.isNotEmpty(secondPosts)){
                    for(ERPOrgSecondPost secondPost : secondPosts){
                        seconPostMap.put(secondPost.getPersonId(), secondPost);
                    }
                }
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }
            addressBookMap.clear();
            for (ERPOrgPerson person : persons) {
                 try {
	               	 //同步前校验过滤器
	                 CipSynRecordDetail recordDetail = new CipSynRecordDetail();
	                 recordDetail.setIdIfNew();

	                 if (filterImpl != null && filterImpl.filterPerson(person.getId(),schemeInit.getThirdOrgid())){
			           		  recordDetail.setAction("忽略");
			                 recordDetail.setData("姓名："+person.getName()+" 工号："+person.getCode());
			                 recordDetail.appendMemo("忽略同步过滤人员");
			                 log.info("过滤人员: "+person.getName()+" " +person.getId()+" "+person.getDeptId());
			                 synRecordWrap.incOknum(recordDetail);
			                 continue;
			           	}
					 if (filterImpl != null && filterImpl.filterPost(person.getPostId(), schemeInit.getThirdOrgid())){
						 recordDetail.setAction("忽略");
						 recordDetail.setData("姓名："+person.getName()+" 工号："+person.getCode());
						 recordDetail.appendMemo("忽略同步按岗位过滤人员");
						 log.info("过滤人员: "+person.getName()+" " +person.getId()+" "+person.getDeptId());
						 synRecordWrap.incOknum(recordDetail);
						 continue;
					 }
					 if (filterImpl != null && filterImpl.filterLevel(person.getLevelId(),schemeInit.getThirdOrgid())){
						 recordDetail.setAction("忽略");
						 recordDetail.setData("姓名："+person.getName()+" 工号："+person.getCode());
						 recordDetail.appendMemo("忽略同步按职务过滤人员");
						 log.info("过滤人员: "+person.getName()+" " +person.getId()+" "+person.getDeptId());
						 synRecordWrap.incOknum(recordDetail);
						 continue;
					 }
	 
	                 person.setSchemeInit(schemeInit);
	                 person.setUpdater(updater);
	                 person.setFilterCacheMap(filderCacheMap);
	                 person.setIsSynSecondPostIncremental(schemeInit.getIncreortotal());
	                 // The shared map collects this person's concurrent posts for
	                 // commitOverAccountSecendPost after all inits.
	                 person.setMutilSecondPost(multiSecondPostMap);
	                 Collection<ERPOrgSecondPost> personSecondPosts = seconPostMap.getCollection(person.getId());
	                 if (CollectionUtils.isNotEmpty(personSecondPosts)) {
						person.setSecondPosts(new ArrayList<ERPOrgSecondPost>(personSecondPosts));
					 }
	                 
	                 V3xOrgMember a8Member = person.transA8Member(guidMapper, orgManager,topAccountId);
	                 
	                 if (a8Member == null) {
	                	 log.info("a8 ignore "+person.getCode()+" "+person.getName());
	                	 synRecordWrap.incOknum(person.getRecordDetail());
	                	 continue;
	                 }
	                 
	                 long depId = a8Member.getOrgDepartmentId();
	                 // No ERP department and no local department puts the person in the account's
	                 // default department. An ERP department that has no local match, for example
	                 // one that is not synced, makes the person ignored.
	                 if (Strings.isBlank(person.getDeptId()) && depId == -1) {
	                	 a8Member.setOrgDepartmentId(cipSynManager.getDefDepartByAccountId(a8Member.getOrgAccountId()).getId());
	                 } else if (depId == -1) {
	                	 // 部门被撤销,封存或部门没有同步的在职人员
	                	 person.getRecordDetail().setAction("忽略");
			             person.getRecordDetail().appendMemo("部门被撤销,封存或部门没有同步 的在职人员");
	                	 synRecordWrap.incOknum(person.getRecordDetail());
	                	 log.info("忽略部门被撤销,封存或部门没有同步的在职人员"+person.getName());
	                	 continue;
	                 }
	                 //未匹配到岗位、职务级别时使用方案配置的默认值
	                 if(a8Member.getOrgPostId()==-1L && Strings.isNotBlank(schemeInit.getDefPost())){
	                	 a8Member.setOrgPostId(cipSynManager.getDefPostByAccountId(a8Member.getOrgAccountId(),schemeInit.getDefPost()).getId());
	                 }
	                 if(a8Member.getOrgLevelId()==-1L && Strings.isNotBlank(schemeInit.getDefLevel())){
	                	 a8Member.setOrgLevelId(cipSynManager.getDefLevelByAccountId(a8Member.getOrgAccountId(),schemeInit.getDefLevel()).getId());
	                 }
	                 person.setSecondPost(a8Member, guidMapper, orgManager,topAccountId);
	                 Long memberId = a8Member.getId();
	                 
	                 // Each configured field is read from the person base by reflection; blank
	                 // values are skipped and a "reporter" field is turned into a local member id
	                 // before it is set.
	                 for(String fieldName : memberFields){
	                	 if (person.getPersonBase() == null) {
							break;
						}
	                	 Object fieldValue = BeanUtils.getPrivateProperty(person.getPersonBase(), fieldName);
	                	 if(fieldValue == null || Strings.isBlank(fieldValue.toString())) {continue ;}
	                	 if(fieldValue != null && Strings.isNotBlank(fieldName)){
	                		 if("reporter".equals(cipSynAddressBookManager.getMemberMetaDataMap().get(fieldName))){
	                			 fieldValue = CipSynUtil.getMemberIdByThirdId(fieldValue.toString(), guidMapper, orgManager, topAccountId);
	                		 }
	                		 a8Member.setProperty(cipSynAddressBookManager.getMemberMetaDataMap().get(fieldName), fieldValue);
	                	 }
	                 }
	                 
	                 log.info(memberId+" "+person.getId()+" "+a8Member.getCode()+" "+a8Member.getName() + (person.isCreateNew()?" add":" update"));
	                  recordDetail = person.getRecordDetail();
	                 if (person.isCreateNew()) {
							log.debug("do addMember");
							updater.addMember(a8Member, person);
						} else {
							updater.updateMember(a8Member, person);
						}
	                 person.setRecordDetail(recordDetail);
	                 // The mapping is written before the commit; recordFailLog removes it again if
	                 // the commit rejects this member.
	                 guidMapper.map(memberId, person.getId(), ERPOrgPerson.class.getName());
	                 synRecordWrap.incOknum(person.getRecordDetail());
	                 if (person.getPersonBase() != null) {
						addressBookMap.put(a8Member, person.getPersonBase());
					}
                 } catch (Exception e) {
	                log.error("sync person error!" + person.getName() + " " + person.getCode(), e);
	                
	                if (person.getRecordDetail() != null) {
	                	person.getRecordDetail().appendMemo("\n" + e.getMessage());
	                }
	                synRecordWrap.incFailnum(person.getRecordDetail());
                 }
             	
             }
         }
         
         
 
         /**
          * 同步职务级别
          * @param thirdOrgId 第三方组织id
          * @param topAccountId 协同单位id
          * @param currentCorp 当前ERP单位对象，用于同步记录
          * @throws BusinessException
          */
         private void synLevel(String thirdOrgId,Long topAccountId, ERPOrgEntity currentCorp) throws BusinessException  {
             updateEntTpye(SynType.lev.getKey());
             if(!CipSynUtil.isSynLevel(this.schemeInit)){return ;}
             try {
                 List<ERPOrgLevel> list = cipSynAccountManager.findAllLevelByEntityId(scheme, thirdOrgId, dateString);
                 if(CollectionUtils.isEmpty(list))return;
                 for (ERPOrgLevel level : list) {
                	 if(filterImpl!=null&&filterImpl.filterLevel(level.getId(), schemeInit.getThirdOrgid())){
                		 CipSynRecordDetail recordDetail = new CipSynRecordDetail();
                         recordDetail.setIdIfNew();
                         recordDetail.setAction("忽略");
                         recordDetail.setData("职务名称："+level.getName()+" 职务编码："+level.getCode()+" "+ (currentCorp!=null?currentCorp.getName():""));
                         recordDetail.appendMemo("忽略同步过滤职务");
                         log.info("过滤职务: "+level.getName()+" " +level.getCode());
                         synRecordWrap.incOknum(recordDetail);
                    	  continue;
                      }
                     V3xOrgLevel v3xOrgLevel = level.createLevel(guidMapper, orgManager, topAccountId);
                     
                     if(currentCorp != null){
    					level.getRecordDetail().appendData(currentCorp.getName());
                     }
                     if(v3xOrgLevel == null){
                    	 synRecordWrap.incOknum(level.getRecordDetail());
                    	 continue;
                     }
                     try {
                         if (level.isCreateNew()) {
                             if(v3xOrgLevel.getOrgAccountId()!=-1L){
                                 organizationServices.addLevel(v3xOrgLevel);
                             }
                         }
                         else {
                            organizationServices.updateLevel(v3xOrgLevel);
                         }
                         guidMapper.map(v3xOrgLevel.getId(), level.getId(), ERPOrgLevel.class.getName());
                         synRecordWrap.incOknum(level.getRecordDetail());
                     }catch (Exception pe) {
                    	 log.error("add level error!", pe);
                         if(level.getRecordDetail()!=null){
                             level.getRecordDetail().appendMemo("\n" + pe.getMessage());
                         }
                    	 synRecordWrap.incFailnum(level.getRecordDetail());
                     }
                 }
             } catch (Exception e) {
                 log.error("同步第三方职务级别异常："+e.getMessage(), e);
                 saveCipRecodeFail("-职务同步",e.getMessage());
             }
         }
         
         /**
          * Handles ERP units as departments of topAccount. Each unit is filtered with the unit
          * filter, created as a department, then gets its child departments, levels, posts and
          * people before the next unit. Unlike synDept, this loop has no catch of its own, so an
          * exception thrown here goes up to the caller.
          */
         protected void doProcessAccount4Deps(List<ERPOrgDept> vals,V3xOrgAccount topAccount, V3xOrgDepartment topDepart) throws BusinessException {
        	 updateEntTpye(SynType.department.getKey());
     		if(vals == null){return;}
     		Map<V3xOrgDepartment, ERPOrgDept> depMap = new HashMap<V3xOrgDepartment, ERPOrgDept>();
     		for (ERPOrgDept ncDep : vals){
     		updateEntTpye(SynType.department.getKey());
                 if(ncDep == null)continue;
                 if(filterImpl!=null&&filterImpl.filterCorp(ncDep.getId(), schemeInit.getThirdOrgid())){
                	  CipSynRecordDetail recordDetail = new CipSynRecordDetail();
                      recordDetail.setIdIfNew();
                      recordDetail.setAction("忽略");
                      recordDetail.setData("部门名称："+ncDep.getName()+" 部门编码："+ncDep.getCode());
                      recordDetail.appendMemo("忽略同步过滤部门");
                      log.info("过滤部门: "+ncDep.getName()+" " +ncDep.getCode());
                      synRecordWrap.incOknum(recordDetail);
                 	  continue;
                   }
                 V3xOrgDepartment a8Dep = doProcess4Dep(depMap,ncDep, topAccount , topDepart);
                 if(a8Dep == null)continue;
                 
                 //仅把本层级的部门设定父账户，其他的后面递归 或者走其他部门集成。
                 Long defaultSuperior = topDepart == null ? topAccount.getId() : topDepart.getId();
                 if(a8Dep.getSuperior().longValue() == -1L || a8Dep.getSuperior().longValue() == defaultSuperior.longValue()){
                	 depMap.put(a8Dep, ncDep);
                 }
                 if(CipSynUtil.isSynDept(this.schemeInit)){
                     List<ERPOrgDept> depts = cipSynAccountManager.findAllDeptByUnitId(scheme, ncDep.getId(), dateString);
                     long startTime = System.currentTimeMillis();
                     log.info(new StringBuilder("开始单位下部门同步：共").append(depts.size()).append("个").append(" ").append(ncDep.getName()).toString());
                     synDept(depts, topAccount, a8Dep);
                     log.info("完成单位下部门同步：共"+depts.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");   
                 }
                 synLevel(ncDep.getId(),topAccount.getId(), null);
                     
                 synPost(ncDep.getId(),topAccount.getId(), null);
                     
                 synPerson(ncDep.getId(), topAccount.getId(),CipEnumUtils.ERPOrgEntityEnum.unit.name());
     	     }
     		doProcess4DepsParent(depMap);
         }

         
         /**
          * 同步部门
          */
         protected void synDept(List<ERPOrgDept> vals,V3xOrgAccount topAccount, V3xOrgDepartment topDepart) throws BusinessException {
        	 updateEntTpye(SynType.department.getKey());
        	 if(vals == null){return;}
         	Map<V3xOrgDepartment, ERPOrgDept> depMap = new HashMap<V3xOrgDepartment, ERPOrgDept>();
             try {
                 updateEntTpye(SynType.department.getKey());
                 for (ERPOrgDept ncDep : vals) {
                     if(ncDep == null)continue;
                     
                     if(filterImpl!=null&&filterImpl.filterDept(ncDep.getId(), schemeInit.getThirdOrgid())){
                    	 CipSynRecordDetail recordDetail = new CipSynRecordDetail();
                         recordDetail.setIdIfNew();
                         recordDetail.setAction("忽略");
                         recordDetail.setData("部门名称："+ncDep.getName()+" 部门编码："+ncDep.getCode());
                         recordDetail.appendMemo("忽略同步过滤部门");
                         log.info("过滤部门: "+ncDep.getName()+" " +ncDep.getCode());
                         synRecordWrap.incOknum(recordDetail);
                    	 continue;
                     }
                     V3xOrgDepartment a8Dep = doProcess4Dep(depMap,ncDep,topAccount, topDepart);
                     if(a8Dep == null)continue;
                     
                     //仅把本层级的部门设定父账户，其他的后面递归 或者走其他部门集成。
                     Long defaultSuperior = topDepart == null ? topAccount.getId() : topDepart.getId();
                     if(a8Dep.getSuperior().longValue() == -1L || a8Dep.getSuperior().longValue() == defaultSuperior.longValue()){
                    	 depMap.put(a8Dep, ncDep);
                     }
                 }
                 
                 doProcess4DepsParent(depMap);
             }catch (Exception e) {
                 log.error(e.getMessage(), e);
                 updateEntTpye(SynType.department.getKey());
                 saveCipRecodeFail("-部门同步",e.getMessage());
             }
         }


         /**
          * Returns the saved department, or null when it is ignored or fails. Without a mapped ERP
          * parent, the department is placed under topDepart or else under topAccount. An error
          * whose message says the parent is the department's own child is not counted; the
          * department is queued for the parent pass and returned instead.
          */
         protected V3xOrgDepartment doProcess4Dep(Map<V3xOrgDepartment, ERPOrgDept> depMap,ERPOrgDept ncDep,V3xOrgAccount topAccount, V3xOrgDepartment topDepart)throws BusinessException {
        	 updateEntTpye(SynType.department.getKey());
        	 V3xOrgDepartment a8Dep = ncDep.transA8Department(guidMapper,orgManager, topAccount.getId());
             if( a8Dep==null ){
            	 log.info("ignor dep:"+ncDep.getCode()+" "+ncDep.getName());  
            	 synRecordWrap.incOknum(ncDep.getRecordDetail());
                 return null;
             }
             try {
                 long pId = ncDep.catchParentDepartmentId(guidMapper, orgManager, topAccount.getId());
                 if(pId == -1L){
                     if(topDepart != null){
                         pId = topDepart.getId();
                     }else{
                         pId = topAccount.getId();
                     }
                     // The parent is set on the object only when it was defaulted; a resolved
                     // parent id is passed to add or update directly.
                     a8Dep.setSuperior(pId);
                 }

                 if(ncDep.isCreateNew()){
                     log.info("insert  dep for  "+ncDep.getId()+" "+ncDep.getName()+" "+ncDep.getCode()+" "+pId);
                     organizationServices.addDepartment(a8Dep,Long.valueOf(pId));
                 }else{
                     log.info("update  dep for  "+a8Dep.getId()+" "+ncDep.getId()+" "+ncDep.getName()+" "+ncDep.getCode()+" "+pId);
                     organizationServices.updateDepartment(a8Dep,Long.valueOf(pId));
                 }
                 Long a8DepId = a8Dep.getId();
                 guidMapper.map(a8DepId, ncDep.getId(), ERPOrgDept.class.getName());
                 synRecordWrap.incOknum(ncDep.getRecordDetail());
			     return a8Dep;
             } catch (Exception e) {
            	 log.error("同步部门暂时发生异常:"+e.getMessage(), e);
            	 if(e.getMessage()!=null && e.getMessage().contains("父部门是自己的子部门")){
			   		 depMap.put(a8Dep, ncDep);
					 return a8Dep;
            	 }
            	 if(null!=ncDep.getRecordDetail()){
            		 ncDep.getRecordDetail().appendMemo("\n"+e.getMessage());
            	 }
            	 synRecordWrap.incFailnum(ncDep.getRecordDetail());
            	 return null;
            }
         }

         
         /**
          * Second pass: sets each queued department's parent to its mapped ERP parent. It skips
          * departments with no mapped parent or whose parent belongs to another account. Errors
          * are logged per department.
          */
         protected void doProcess4DepsParent(Map<V3xOrgDepartment, ERPOrgDept> depMap){
        	if(MapUtils.isEmpty(depMap)){return;}
         	Set<V3xOrgDepartment> a8DepSet = depMap.keySet();
         	Iterator<V3xOrgDepartment> it = a8DepSet.iterator();
         	while(it.hasNext()){
         		V3xOrgDepartment a8Dep = it.next();
         		ERPOrgDept ncDep = depMap.get(a8Dep);
         		long pdepid = ncDep.catchParentDepartmentId(guidMapper, orgManager, a8Dep.getOrgAccountId());
         		if(pdepid == -1L) {continue ;}
         		try {
         			if(!orgManager.getDepartmentById(pdepid).getOrgAccountId().equals(a8Dep.getOrgAccountId())) {
         				continue ;
         			}
	                 organizationServices.updateDepartment(a8Dep,Long.valueOf(pdepid));
	                 Long a8DepId = a8Dep.getId();
	                 guidMapper.map(a8DepId, ncDep.getId(), ERPOrgDept.class.getName());
         		} catch (Exception e) {
         			log.error("error", e);
				}
         	}
         }
        

         /**
          * Second pass for accounts: sets each queued account's parent to its mapped ERP parent
          * and saves it, leaving unmapped parents alone. Errors are logged per account.
          */
         private void doProcess4CorpsParent(Map<V3xOrgAccount, ERPOrgUnit> corpMap){
            if(MapUtils.isEmpty(corpMap)){return;}
             	Set<V3xOrgAccount> a8AccountSet = corpMap.keySet();
             	Iterator<V3xOrgAccount> it = a8AccountSet.iterator();
             	while(it.hasNext()){
             		V3xOrgAccount a8Account = it.next();
             		ERPOrgUnit ncCorp = corpMap.get(a8Account);
             		long pdepid = ncCorp.catchParentAccountId(guidMapper, orgManager);
             		if(pdepid == -1L) {continue ;}
             		try {
             			a8Account.setSuperior(pdepid);
                     organizationServices.updateAccount(a8Account);
	                 guidMapper.map(a8Account.getId(), ncCorp.getId(), ERPOrgUnit.class.getName());
             		} catch (Exception e) {
             			log.error("error", e);
    				}
             	}
            }
         /**
          * Returns the saved account, or null when it is ignored, skipped or fails. Without a
          * mapped parent, the account goes under the bound local unit.
          */
         protected V3xOrgAccount doProcess4Corp(ERPOrgUnit corp) throws BusinessException {
        	 updateEntTpye(SynType.corp.getKey());
        	 V3xOrgAccount a8Account = corp.transA8Account(guidMapper, orgManager);
        	 if(a8Account==null ){
            	 log.info("ignor account:"+corp.getCode()+" "+corp.getName());  
            	 synRecordWrap.incOknum(corp.getRecordDetail());
                 return null;
             }
             try {
                 long pId = corp.catchParentAccountId(guidMapper, orgManager);
                 if(pId == -1L){
                     pId = voa.getId();
                 }
                 a8Account.setSuperior(pId);

                 if(corp.isCreateNew()){
                     log.info("insert  account for  "+corp.getId()+" "+corp.getName()+" "+corp.getCode());
                     // A new account is skipped when an admin login named after its code already
                     // exists; for code C01 the login checked is "C01-admin".
                     if(principalManager.isExist(a8Account.getCode()+"-admin")){
                       	  corp.getRecordDetail().setAction("忽略");
                       	  corp.getRecordDetail().appendMemo("单位管理员已存在："+a8Account.getCode()+"-admin");
                       	  synRecordWrap.incOknum(corp.getRecordDetail());         
                       	  return null;
                         }
                     organizationServices.addAccount(a8Account);
                 }else{
                     log.info("update  account for  "+a8Account.getId()+" "+corp.getId()+" "+corp.getName()+" "+corp.getCode());
                     organizationServices.updateAccount(a8Account);
                 }
                 Long accountId = a8Account.getId();
                 guidMapper.map(accountId, corp.getId(), ERPOrgUnit.class.getName());
                 synRecordWrap.incOknum(corp.getRecordDetail());
			    return a8Account;
             }catch (Exception e) {
            	 log.error("同步单位暂时发生异常:"+e.getMessage() , e);
            	 if(null!=corp.getRecordDetail()){
            		 corp.getRecordDetail().appendMemo("\n"+e.getMessage());
            	 }
            	 synRecordWrap.incFailnum(corp.getRecordDetail());
            	 return null;
            }

         }
         
        
        
         /**
          * Closes the current record and opens a new one only when the entity type changes and a
          * type was already set. For example, with EntType at corp, a synDept call flushes the
          * unit results and then counts departments; a second synDept call flushes nothing.
          */
         private void updateEntTpye(int synType) throws BusinessException{
        	 if(EntType != synType && EntType!=-1){
        		 okSyn();
        	 }
	         setEntType(synType);
         }

         /**
          * Adds the comma-separated manager ids to the department's entry, skipping blanks and
          * filtered people; for example "P1,,P2" adds P1 and P2. When deptManagers is blank, the
          * existing entry, which may be null, is stored back unchanged.
          */
         private void preSynDepartmentManager(V3xOrgDepartment a8Dep, String deptManagers) throws BusinessException {
             Long a8DepId = a8Dep.getId();

             List<String> managers = deptManagerMap.get(a8DepId);
             if (Strings.isNotBlank(deptManagers)) {
            	 String[] arr = deptManagers.split(",");
            	 if(arr != null){
            		managers = managers == null ? new ArrayList<String>() : managers;
            	 }
                 for (String string : arr) {
					if (Strings.isBlank(string)) {
						continue;
					} else {
						if(filterImpl != null && filterImpl.filterPerson(string, schemeInit.getThirdOrgid())) {
							log.info("过滤掉此人： "+string+" 不同步此人为部门负责人");
							continue;
				         } else {
				        	 managers.add(string);
				         }
					}
				}
                
             }
             deptManagerMap.put(a8DepId, managers);
         }


		
		/*
		 * 同步部门主管岗位职责
		 */
		private void synDepartmentManagerPost(Long topAccountId,String thirdOrgId) throws BusinessException{
			List<String> erpManagers = cipSynAccountManager.findAllDepartmentManagerPostPersonIds(scheme,thirdOrgId);
			if(CollectionUtils.isNotEmpty(erpManagers)){
			   for(String personId : erpManagers){
				   try{
					   if(filterImpl != null && filterImpl.filterPerson(personId, schemeInit.getThirdOrgid())) {
						   log.info("过滤掉部门负责岗的此人： "+personId+" 不同步此人为部门负责人");
						   continue;
             		}
                	long uid = CipSynUtil.getMemberIdByThirdId(personId, guidMapper, orgManager, topAccountId);
                	if(uid != -1L){
                		V3xOrgMember m = orgManager.getMemberById(uid);
                		log.info("同步部门负责岗位下的人员到A8部门负责人 "+personId +" "+m.getName()+" "+m.getCode());
                    	Long a8DepId = m.getOrgDepartmentId();
                    	allDeptManagerMap.put(a8DepId, uid);
                	}
            	}catch(BusinessException e){
            		log.error("同步部门负责岗位出错",e);
            	}
            }
           }
			processManagerPostHI(topAccountId, cipSynAccountManager.findAllPersonByPartTimeAndDeptrespon(scheme,thirdOrgId));
		}
		
		@SuppressWarnings("unchecked")
		private void processManagerPostHI(Long topAccountId, List<Map<String, Object>> partManagers) {
			   if(CollectionUtils.isEmpty(partManagers)) {return ;}
			   for (Map<String, Object> partMap : partManagers) {
				   try{
					   String personid = String.valueOf(partMap.get("personid"));
					   String is_finish = String.valueOf(partMap.get("is_finish"));
					   String departmentid = String.valueOf(partMap.get("departmentid"));
					   if(filterImpl != null && filterImpl.filterPerson(personid, schemeInit.getThirdOrgid())) {
						   log.info("过滤掉部门负责岗的此人： "+personid+" 不同步此人为部门负责人");
						   continue;
             		}
                	long uid = CipSynUtil.getMemberIdByThirdId(personid, guidMapper, orgManager, topAccountId);
                	if(uid != -1L){
                		V3xOrgMember m = orgManager.getMemberById(uid);
                		long deptid = -1;
                		if(m != null){
                			 deptid = CipSynUtil.getDeptIdByThirdId(departmentid, guidMapper, orgManager, topAccountId);
                		}
                		if("1".equals(is_finish)){
                			if(!schemeInit.getIncreortotal()){
                				log.info(personid+" 已经结束兼职部门主管");
                    			V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(), topAccountId);
                    			removeMemberRole(role,m,topAccountId,deptid);
                			}
                		}else if(m != null && deptid != -1L){
                			log.info("同步兼职部门负责岗位下的人员到A8部门负责人 "+personid +" "+m.getName()+" "+m.getCode()+" "+departmentid);
                    		allDeptManagerMap.put(deptid, uid);
                		}
                	}
            	}catch(BusinessException e){
            		log.error("同步部门负责岗位出错",e);
            	}
            }
		}

		/**
		 * Turns each department's third-party manager ids into local member ids in
		 * allDeptManagerMap, skipping unmapped ones. In full sync it also calls
		 * removeRelationship, which needs the collection to be complete up to this point.
		 */
		private void synDepartmentManager(Long topAccountId) {
			if(deptManagerMap == null) return;
			for (Map.Entry<Long, List<String>> e : deptManagerMap.entrySet()) {
            	try {
            		long a8DepId = e.getKey();
		            List<String> ncPsndocs = e.getValue();
		            V3xOrgDepartment a8Dep = orgManager.getDepartmentById(a8DepId);
		            if (CollectionUtils.isNotEmpty(ncPsndocs)){
				        for(String psndoc : ncPsndocs){
				        	long mid = CipSynUtil.getMemberIdByThirdId(psndoc, guidMapper, orgManager, topAccountId);
		                	if(mid != -1L){
		                		allDeptManagerMap.put(a8Dep.getId(), mid);
		                	}
				        }
		            }
		            if (!schemeInit.getIncreortotal()) {
		                	removeRelationship(a8Dep, ncPsndocs,topAccountId);
		            }
            	} catch (BusinessException e1) {
                	log.error("同步部门负责人出错", e1);
                }
            }
		}
        
		/**
		 * Only when the ERP lists no manager and no post-based manager was gathered for this
		 * department are all of its current managers removed.
		 */
		private void removeRelationship(V3xOrgDepartment a8Dep,List<String> ncPsndocs, Long topAccountId) throws BusinessException {
			if(CollectionUtils.isEmpty(ncPsndocs) && allDeptManagerMap.get(a8Dep.getId())==null){
		   		 List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8Dep.getId(), OrgConstants.Role_NAME.DepManager.name());
		         V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(), topAccountId);
		         log.info("第三方系统没有设置此部门主管，全量同步删除全部部门主管:"+a8Dep.getName());
		         for (V3xOrgMember v3xOrgMember : roleMembers) {
		        	 removeMemberRole(role,v3xOrgMember,topAccountId,a8Dep.getId());
		         }
		   	}
		}

		/**
		 * A HashSet per department removes member ids that were added more than once from
		 * different sources.
		 */
		private void commitDepartmentManagers(long topAccountId) {
			for(Object key : allDeptManagerMap.keySet()){
				try{
					Long a8DepId = (Long)key;
					V3xOrgDepartment dept = orgManager.getDepartmentById(a8DepId);
					if(dept == null){continue;}
					log.info("同步部门主管:"+dept.getName());
					updateDeptManager(a8DepId, new HashSet<Long>(allDeptManagerMap.getCollection(key)),topAccountId);
				}catch(BusinessException e){
					log.error("同步部门主管出错",e);
				}
			}
		}
 
		/**
		 * In full sync, current managers still in the set are kept and taken out of the set, and
		 * the others lose the role. For example, current {A,B} and set {B,C} removes A and then
		 * adds C. In incremental sync nobody is removed and every id in the set is added.
		 * needUpdate is taken before these removals.
		 */
		private void updateDeptManager(Long a8DepId, Collection<Long> idSet, long topAccountId) throws BusinessException {
			List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8DepId, OrgConstants.Role_NAME.DepManager.name());
            V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(), topAccountId);
            boolean needUpdate = false;
            needUpdate = idSet.size() !=0 ? true:false;
            StringBuilder sb2 = new StringBuilder();
            if(roleMembers!=null) {
            	StringBuilder sb = new StringBuilder();
	            for(V3xOrgMember m1:roleMembers){
	            	sb.append(m1.getName());  
	            	sb.append(" ");  
	            }
	            log.info("同步前部门主管为："+sb.toString());  
            	if (!schemeInit.getIncreortotal()) {
            		for (V3xOrgMember member : roleMembers) {
            			if (idSet.contains(member.getId())) {
            				idSet.remove(member.getId());
            				sb2.append( "  "+member.getName()+","+member.getCode());
            			} else {
            				removeMemberRole(role,member,topAccountId,a8DepId);
            			}
            		}
            	}
            }
            if(needUpdate){
            	for (Long id : idSet) {
            		V3xOrgMember m1 = orgManager.getMemberById(id);
            		if(m1!=null){
            			sb2.append((m1.getName()+","+m1.getCode()));
            		}else{
            			sb2.append(id);
            		}
                	sb2.append(" ");
                	orgManagerDirect.addRole2Entity(role.getId(), a8DepId, m1);
                }
            	log.info("同步后部门主管为："+sb2.toString());  
            }
		}

		/**
		 * Deletes the member's Member_Role relationships for this role in the account: only those
		 * whose objective0 is deptId when a real department id is given, and all of them when
		 * deptId is null or -1.
		 */
		private void removeMemberRole(V3xOrgRole role,V3xOrgMember v3xOrgMember,Long topAccountId,Long deptId) throws BusinessException {
			EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
	        enummap.put(OrgConstants.RelationshipObjectiveName.objective1Id, role.getId());
	        List<V3xOrgRelationship> memberRole = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role,v3xOrgMember.getId(), topAccountId, enummap);
	        for (V3xOrgRelationship v3xOrgRelationship : memberRole) {
	        	if(null!=deptId&&deptId!=-1L){
	        		if(v3xOrgRelationship.getObjective0Id().longValue() == deptId.longValue()){
	        			orgManagerDirect.deleteRelationById(v3xOrgRelationship.getId());
	                    log.info("全量同步删除部门主管："+v3xOrgRelationship.getId()+" "+v3xOrgMember.getName());
	        		}
	        	}else{
	        		orgManagerDirect.deleteRelationById(v3xOrgRelationship.getId());
	                log.info("全量同步删除部门主管："+v3xOrgRelationship.getId()+" "+v3xOrgMember.getName());
	        	}
	        }
		}
		

		
		 /**
		  * Flushes the current record and starts a fresh one with the current EntType.
		  */
		 private void okSyn() throws BusinessException{
			 ok();
			 synRecordWrap = doOrgSynRecord(thirdname);
	        }
		 
		 /**
		  * Marks the record valid and ties it to the current scheme init before merging it into
		  * cipSynRecords.
		  */
		 private void ok() throws BusinessException{
			 synRecordWrap.getRecord().setIsvalid(1);
			 synRecordWrap.getRecord().setSchemeinitid(schemeInit.getId());
			 recordTimestamp();
		 }
		 
	 	/**
	 	 * Stamps the record with the current EntType and merges it into the per-init map through
	 	 * addSynRead.
	 	 */
	 	private void recordTimestamp() throws BusinessException{
//	 		记录异步完成时间戳
	 		
	 		CipSynRecord ncOrgSynRecord = synRecordWrap.getRecord();
	 		if(ncOrgSynRecord==null){
	 			CipSynRecord recordTimeStamp = new CipSynRecord();
					recordTimeStamp.setIdIfNew();
					recordTimeStamp.setSyntype(synRecordWrap.getRecord().getSyntype());
					recordTimeStamp.setMemo(synRecordWrap.getRecord().getSyntype());
					recordTimeStamp.setDetails(synRecordWrap.getRecord().getDetails());
					addSynRead(recordTimeStamp);
	 		}else{
	 			ncOrgSynRecord.setSyntype(EntType);
	 			ncOrgSynRecord.setMemo(synRecordWrap.getRecord().getSyntype());
	 			addSynRead(ncOrgSynRecord);
	 		}
	 		log.info("记录时间戳："+synRecordWrap.getRecord().getSyntype()+" "+DateUtil.formatDateTime(new Date()));
	 	}

		/**
		 * Merges records of the same type within one init. For example, an existing department
		 * record with 3 OK and 1 failed, merged with a new one with 2 OK and 0 failed, becomes 5
		 * OK and 1 failed, with the new details listed first.
		 */
		private void addSynRead(CipSynRecord ncOrgSynRecord) {
			if(cipSynRecords == null){return ;}
			if(cipSynRecords.get(EntType)!=null){
				CipSynRecord synRead = cipSynRecords.get(EntType);
				synRead.setOknum(synRead.getOknum()+ncOrgSynRecord.getOknum());
				synRead.setFailnum(synRead.getFailnum()+ncOrgSynRecord.getFailnum());
				List<CipSynRecordDetail> details = ncOrgSynRecord.getDetails();
				details.addAll(synRead.getDetails());
				synRead.setDetails(details);
				cipSynRecords.put(EntType, synRead);
			}else{
				cipSynRecords.put(EntType, ncOrgSynRecord);
			}
			
		}
		
		/**
		 * For each person gathered during the run, resolves the local member and each concurrent
		 * post's account, post and department. A step that does not resolve, or a department, post
		 * or level excluded by the target account's filter, skips that post with a memo. A
		 * finished post deletes its existing Concurrent Member_Post relationship or is skipped. An
		 * unfinished post with no existing relationship is created with the account's default
		 * role.
		 */
		private void commitOverAccountSecendPost() throws BusinessException{
			if(multiSecondPostMap.size()==0){return ;}
			for(Object key : multiSecondPostMap.keySet()){
				ERPOrgPerson person = (ERPOrgPerson) key;
				
				Long memberId = CipSynUtil.getMemberIdByThirdId(person.getId(), guidMapper, orgManager, null);
				V3xOrgMember member = orgManager.getMemberById(memberId);
				
				List<ERPOrgSecondPost> secondPostList = new ArrayList<ERPOrgSecondPost>(multiSecondPostMap.getCollection(person));
				for(ERPOrgSecondPost secondPost : secondPostList){
					 boolean finishSecond = false;
					 long secondAccountId = CipSynUtil.getAccountIdByThirdId(secondPost.getUnitId(), person.getGroupId(), guidMapper, orgManager);
					 if(secondAccountId == -1L){ person.getRecordDetail().appendMemo(" 兼职的单位不存在！"); continue ;}
					 
					
					 long secondPostId = CipSynUtil.getPostIdByThirdId(secondPost.getPostId(), guidMapper, orgManager, secondAccountId);
					 if(secondPostId == -1L){ person.getRecordDetail().appendMemo(" 兼职的岗位不存在"); continue ;}
					 
					 // A post is treated as finished when its finish or deleted flag is 1; this is
					 // checked before the department lookup, so a missing department still skips
					 // it.
					 if(secondPost.getIsFinish()==1||secondPost.getIsDeleted()==1){
						 person.getRecordDetail().appendMemo(" 兼职结束");
						 finishSecond = true;
					 }
					 
					 
					 long secondDeptId = CipSynUtil.getDeptIdByThirdId(secondPost.getDeptId(), guidMapper, orgManager, secondAccountId);
					 if(secondDeptId == -1L){ person.getRecordDetail().appendMemo(" 兼职的部门不存在");continue ;}
					 
					 CipSynSchemeInit init = CipSynUtil.getSchemeInitByThirdId(secondPost.getUnitId(),person.getGroupId());
		             // The filter belongs to the scheme init of the concurrent post's unit, not to
		             // the init that was being processed.
		             if(init!=null&&filderCacheMap.get(init.getId())!=null){
		            	 SynNewFilter fileter =filderCacheMap.get(init.getId());
		            	 if(fileter.filterDept(secondPost.getDeptId(),init.getThirdOrgid())){
		            		 person.getRecordDetail().appendMemo(" 兼职的部门被过滤，不同步兼职");
		            		 continue;
		            	 }else if(fileter.filterPost(secondPost.getPostId(),init.getThirdOrgid())){
		            		 person.getRecordDetail().appendMemo(" 兼职的岗位被过滤，不同步兼职");
		                	 continue;	
		                 }else if(fileter.filterLevel(secondPost.getLevelId(),init.getThirdOrgid())){
		                	 person.getRecordDetail().appendMemo(" 兼职的职务被过滤，不同步兼职");
		                	 continue;
		                 }
		             }
					 
					 Map<String, Object> map = new HashMap<String, Object>();
					 
					 
					 
					 EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
					 objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, secondDeptId);
				     objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective1Id, secondPostId);
					 objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective5Id, OrgConstants.MemberPostType.Concurrent.name());
				     List<V3xOrgRelationship> relationshipList = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, member.getId(), secondAccountId, objectiveIds);
					 
					 if(CollectionUtils.isNotEmpty(relationshipList)) {
						 if(finishSecond){
							 orgManagerDirect.deleteRelationById(relationshipList.get(0).getId());
							 person.getRecordDetail().appendMemo(" 删除结束的跨单位兼职");
							 continue ;
						 }
						 map.put("id", relationshipList.get(0).getId());
					 }else{
						 if(finishSecond){
							 person.getRecordDetail().appendMemo(" 跨单位兼职结束，不同步");
							 continue ;
						 }
					 }
					 
					 map.put("cMemberId", String.valueOf(member.getId()));
					 map.put("cAccountId", String.valueOf(secondAccountId));
					 map.put("cPostId", String.valueOf(secondPostId));
					 //级别所在位置
					 long levelId = CipSynUtil.getLevelIdByThirdId(secondPost.getLevelId(), guidMapper, orgManager, secondAccountId);
					 if(levelId != -1L){
						 map.put("cLevelId",String.valueOf(levelId));
					 }
					 map.put("cDeptId",String.valueOf(secondDeptId));
					 
					 // "id" was set only when a relationship already exists, so createOne runs
					 // only for new posts; in that case the member id is used.
					 if(map.get("id") == null){
						 map.put("id",member.getId());
						 // Default roles are cached per account in CipSynUtil's map, so the role
						 // manager is asked once per account.
						 V3xOrgRole defultRole = CipSynUtil.getDefultRoleByAccount().get(secondAccountId);
						 if(defultRole == null){
							 defultRole = roleManager.getDefultRoleByAccount(secondAccountId);
							 CipSynUtil.getDefultRoleByAccount().put(secondAccountId, defultRole);
						 } 
						 map.put("cRoleIds", defultRole == null ? null : String.valueOf(defultRole.getId()));
						 person.getRecordDetail().appendMemo(" 新增兼职");
						 conPostManager.createOne(map);
					 }else{
						 person.getRecordDetail().appendMemo(" 兼职已存在！");
					 }
					 
				}
				
			}
		}

		/**
		 * Saves every record of every init with the current time and the record's own scheme init
		 * id.
		 */
		private void save(List<Map<Integer, CipSynRecord>> cipSynRecordsList) throws BusinessException {
    		if(CollectionUtils.isNotEmpty(cipSynRecordsList)) {
    			for(Map<Integer, CipSynRecord> map : cipSynRecordsList) {
		     		Iterator<Map.Entry<Integer, CipSynRecord>> iter = map.entrySet().iterator();
		     		while(iter.hasNext()){
		     			Map.Entry<Integer, CipSynRecord> e = iter.next();
		     			CipSynRecord synRecord = e.getValue();
		     			CipSynOperationManagerImpl.this.cipSynRecordManager.saveRecord(synRecord, new Date(),synRecord.getSchemeinitid());
		     			
		     		}
    			}
    		}
    	}


        /**
         * 打印同步总用时
         * @param startTime 开始时间
         */
        private void showSynTime(long startTime) {
            long endTime = System.currentTimeMillis();
            long  time = endTime - startTime;
            long mSec = time % 1000;
            time = time / 1000;
            time = time % (3600 * 24 * 365);
            time = time % (3600 * 24 * 30);
            long day = time / (3600 * 24);
            time = time % (3600 * 24);
            long hour = time / 3600;
            time = time % 3600;
            long min = time / 60;
            time = time % 60;
            long sec = time;
            log.info("CIP同步结束总用时:"+day+"天"+hour+"小时"+min+"分钟"+sec+"秒零"+mSec+"毫秒");
        }

		public CipSynRecordWrap getSynRecordWrap() {
			return synRecordWrap;
		}

		public void setSynRecordWrap(CipSynRecordWrap synRecordWrap) {
			this.synRecordWrap = synRecordWrap;
		}

    }


    /**
     * Creates an empty record with zero counts and the current EntType. A login name, falling back
     * to "admin", is set only on the manual thread, detected by its name, which yields optype 1;
     * automatic runs keep a null name and optype 0.
     */
    public  CipSynRecordWrap doOrgSynRecord(String thirdname) throws BusinessException {
    	CipSynRecord r = new CipSynRecord();
        String loginName = null;
        if("CIP_ORG_Hand synOperation".equals(Thread.currentThread().getName())){
            User user = AppContext.getCurrentUser();
            if(user != null){
                loginName = user.getLoginName();
            }
            if(StringUtils.isEmpty(loginName)){
                loginName = "admin";
            }
        }
        r.setLoginname(loginName);
        r.setIdIfNew();
        r.setDetails(new ArrayList<CipSynRecordDetail>());
        r.setSyntype(EntType);
        r.setFailnum(0);
        r.setOknum(0);
        r.setTotal(0);
        r.setThirdname(thirdname);
        if(StringUtils.isNotBlank(loginName)){
            r.setOptype(1);
        }
        if(StringUtils.isBlank(loginName)){
            r.setOptype(0);
        }
        CipSynRecordWrap rw = new CipSynRecordWrap();
        rw.setRecord(r);
        return rw;
    }

    /**
     * Returns the stored change-since time, or the given dateString when none is stored, and in
     * both cases stores the time 30 minutes before now. For example, a call at 10:00 stores
     * 09:30:00, so the next incremental run also rereads changes made in the half hour before this
     * call.
     */
    public String getTimeStampInfo(Long localId, String guid, String dateString) {
    	ConfigItem item = configManager.getConfigItem(guid, "CIPORG_SYNCH_TIMESTAMP", localId);
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MINUTE, -30);
		String currentTimeStamp = Datetimes.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
		String returnTime = dateString;
    	if(item == null) {
    		item = new ConfigItem();
	    	item.setIdIfNew();
	    	item.setConfigCategory(guid);
	    	item.setConfigItem("CIPORG_SYNCH_TIMESTAMP");
	    	item.setOrgAccountId(localId);
	    	item.setConfigValue(currentTimeStamp);
	    	configManager.addConfigItem(item);
    	} else {
    		returnTime = item.getConfigValue();
    		item.setConfigValue(currentTimeStamp);
    		configManager.updateConfigItem(item);
    	}
    	return returnTime;
    }
    
    /**
     * Stores the same 30-minute-earlier time without reading one, so that after a whole or manual
     * run the next incremental automatic run starts from here.
     */
    public void setTimeStampInfo(Long localId, String guid) {
    	ConfigItem item = configManager.getConfigItem(guid, "CIPORG_SYNCH_TIMESTAMP", localId);
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MINUTE, -30);
		String currentTimeStamp = Datetimes.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
    	if(item == null) {
    		item = new ConfigItem();
	    	item.setIdIfNew();
	    	item.setConfigCategory(guid);
	    	item.setConfigItem("CIPORG_SYNCH_TIMESTAMP");
	    	item.setOrgAccountId(localId);
	    	item.setConfigValue(currentTimeStamp);
	    	configManager.addConfigItem(item);
    	} else {
    		item.setConfigValue(currentTimeStamp);
    		configManager.updateConfigItem(item);
    	}
    }


    public  void setCipSynSchemeManager(CipSynSchemeManager cipSynSchemeManager) {
        this.cipSynSchemeManager = cipSynSchemeManager;
    }

	public  void setCipSynAccountManager(
			CipSynAccountManager cipSynAccountManager) {
		this.cipSynAccountManager = cipSynAccountManager;
	}

	public  void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public  void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public  void setOrganizationServices(OrganizationServices organizationServices) {
		this.organizationServices = organizationServices;
	}
	

	@Override
    public  void saveOrUpdateOperation(Map<String,Object> timeConfig,int isEnable) throws BusinessException {
    	String hql = "from CipOrgSynquartz ";
    	Map<String, Object> params = new HashMap<String, Object>();
    	List<CipOrgSynquartz> list =  DBAgent.find(hql,params);
    	CipOrgSynquartz cipOrgSynquartz = null;
    	if(list != null && list.size() > 0){
    		cipOrgSynquartz = list.get(0);
    	}else{
    		cipOrgSynquartz = new CipOrgSynquartz();
    		cipOrgSynquartz.setId(UUIDLong.longUUID());
    	}
    	cipOrgSynquartz.setIsenable(isEnable);
    	cipOrgSynquartz.setTimeconfig(JSONUtil.toJSONString(timeConfig));
    	cipOrgSynquartz.setUpdatetime(new Date());
    	DBAgent.saveOrUpdate(cipOrgSynquartz);
    	log.info(cipOrgSynquartz.getId());
    }
    	
	@Override
    public  CipOrgSynquartz selectOperation() throws BusinessException {
    	String hql = "from CipOrgSynquartz ";
    	Map<String, Object> params = new HashMap<String, Object>();
    	List<CipOrgSynquartz> list =  DBAgent.find(hql,params);
    	if(list != null && list.size() > 0) {
    		return list.get(0); 
    	}
    	return new CipOrgSynquartz();
    }

	@Override
	public ModelAndView getQuartzInfo(ModelAndView mav, String syncType, int isEnable, CipOrgSynquartz cipOrgSynquartz) {
		if("{}".equals(cipOrgSynquartz.getTimeconfig()) || cipOrgSynquartz.getIsenable() == 1) {
			mav.addObject("type", CipOrgSyncTask.getTriggerDate().getKey());
	        mav.addObject("hour", CipOrgSyncTask.getHour());
	        mav.addObject("min", CipOrgSyncTask.getMinute());
	       
	        int hours = CipOrgSyncTask.getIntervalHour();
	        mav.addObject("intervalDay", hours/24);
	        mav.addObject("intervalHour", hours%24);
	        mav.addObject("intervalMin", CipOrgSyncTask.getIntervalMin());
	        mav.addObject("synchTimeType", CipOrgSyncTask.getSynchTimeType());
		} else {
			Map<String, String> timeConfig = (Map<String, String>) JSONUtil.parseJSONString(cipOrgSynquartz.getTimeconfig());
			if("0".equals(timeConfig.get("type"))) {
				mav.addObject("type", timeConfig.get("day"));
				mav.addObject("hour", timeConfig.get("hour"));
		        mav.addObject("min", timeConfig.get("min"));
		        
		        int hours = CipOrgSyncTask.getIntervalHour();
		        mav.addObject("intervalDay", hours/24);
		        mav.addObject("intervalHour", hours%24);
		        mav.addObject("intervalMin", CipOrgSyncTask.getIntervalMin());
		        mav.addObject("synchTimeType", timeConfig.get("type"));
			} else {
				mav.addObject("type", CipOrgSyncTask.getTriggerDate().getKey());
		        mav.addObject("hour", CipOrgSyncTask.getHour());
		        mav.addObject("min", CipOrgSyncTask.getMinute());
		       
		        mav.addObject("intervalDay", timeConfig.get("intervalDay"));
		        mav.addObject("intervalHour", timeConfig.get("intervalHour"));
		        mav.addObject("intervalMin", timeConfig.get("intervalMin"));
		        mav.addObject("synchTimeType", timeConfig.get("type"));
			}
		
		}
		return mav;
	}


	public  void setEntType(int key) {
		this.EntType = key;
	}


	public CipSynRecordManager getCipSynRecordManager() {
		return cipSynRecordManager;
	}


	public  void setCipSynRecordManager(CipSynRecordManager cipSynRecordManager) {
		this.cipSynRecordManager = cipSynRecordManager;
	}
	

	public  void setCipSynAddressBookManager(
			CipSynAddressBookManager cipSynAddressBookManager) {
		this.cipSynAddressBookManager = cipSynAddressBookManager;
	}


	public  void setConPostManager(ConcurrentPostManager conPostManager) {
		this.conPostManager = conPostManager;
	}

	public  void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}


	public  void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}


	public  void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

}
