/*
 * Synchronizes organization data from an external source into the local organization model: every
 * local account or department mapped to a source corp gets its departments, posts, levels and
 * people created or updated, and its department managers and second posts reconciled. A manual run
 * enters through synThreadOperation, which starts one background thread that calls
 * syncNcCorpsByA8Accounts. Each mapping becomes an AbstractSynNCCorpToA8Entity built by
 * SynNCCorpToA8EntityFactory and driven through begin, syn and ok, which also record the run and
 * its timestamp. Members are queued in a MemberUpdater and committed in batches, while guidMapper
 * holds the links between source keys and local ids. Per-corp SynNewFilter objects in
 * filderCacheMap, stored as config items and guidMapper rows, decide which departments and people
 * are skipped. The other public methods edit those filters, prune mappings of deleted entities and
 * sync a single person on demand by login name.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.constants.U8Constants.LevelSource;
import com.rentedex.apps.u8.constants.U8Constants.PostSource;
import com.rentedex.apps.u8.constants.U8Constants.SynType;
import com.rentedex.apps.u8.dao.IU8UserMapperDao;
import com.rentedex.apps.u8.dao.U8OrgDao;
import com.rentedex.apps.u8.po.OrgSynParameter;
import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
import com.rentedex.apps.u8.po.U8OrgSynRecordWrap;
import com.rentedex.apps.u8.po.U8User;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.pou8.U8Defdoc;
import com.rentedex.apps.u8.pou8.U8HiPsndocDeptchg;
import com.rentedex.apps.u8.pou8.U8OMDuty;
import com.rentedex.apps.u8.pou8.U8OrgCorp;
import com.rentedex.apps.u8.pou8.U8OrgDeptdoc;
import com.rentedex.apps.u8.pou8.U8OrgEntity;
import com.rentedex.apps.u8.pou8.U8OrgOmJob;
import com.rentedex.apps.u8.pou8.U8OrgPerson;
import com.rentedex.apps.u8.pou8.U8OrgUserDetail;
import com.rentedex.apps.u8.pou8.U8SmUser;
import com.rentedex.apps.u8.util.CommunicationTypeUtil;
import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants.MemberPostType;
import com.rentedex.ctp.organization.OrgConstants.ROLE_BOND;
import com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName;
import com.rentedex.ctp.organization.OrgConstants.RelationshipType;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8OrgManagerImpl implements U8OrgManager {
    private static final Log log = LogFactory.getLog(U8OrgManagerImpl.class);

    /**
     * 过滤器集合Map
     */
    private Map<String, SynNewFilter> filderCacheMap;
    private UserMessageManager userMessageManager;

    private ConfigManager configManager;
    private U8OrgDao u8dao;
    /**
     * doProcessAccountLevel and doProcessGroupLevel load duties only when this is dutyname. The
     * value is also handed to each person before conversion in doProcessPersons.
     */
    private LevelSource levelSource = LevelSource.dutyname;
    /**
     * synPosts loads jobs only when this is omjob. processA8detptoNCUnit uses it to choose the
     * post key of a second-post row: pk_postdoc for omjob, pk_jobrank otherwise.
     */
    private PostSource postSource = PostSource.omjob;
    /**
     * Links source keys (guids) to local ids under a type string. The same store also holds the
     * per-corp filter selections under the filder type strings, with the corp key as localId and
     * the department or person key as guid.
     */
    private GuidMapper guidMapper;
    private U8OrgSynRecordManager u8OrgRecordManager;
    private OrgManager orgManager;
    private OrganizationServices organizationServices;
    private U8UserMapperManager u8UserMapperManager;
    private U8UserInfoManager u8UserInfoManager;
    private IU8UserMapperDao u8UserMapperDao;
    private OrgManagerDirect orgManagerDirect;

    /**
     * @return the guidMapper
     */
    public GuidMapper getGuidMapper() {
        return guidMapper;
    }

    /**
     * @param u8UserMapperDao the u8UserMapperDao to set
     */
    public void setU8UserMapperDao(IU8UserMapperDao u8UserMapperDao) {
        this.u8UserMapperDao = u8UserMapperDao;
    }

    /**
     * @param u8UserInfoManager the u8UserInfoManager to set
     */
    public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
        this.u8UserInfoManager = u8UserInfoManager;
    }

    /**
     * @param u8UserMapperManager the u8UserMapperManager to set
     */
    public void setU8UserMapperManager(U8UserMapperManager u8UserMapperManager) {
        this.u8UserMapperManager = u8UserMapperManager;
    }

    /**
     * @param u8dao the u8dao to set
     */
    public void setU8dao(U8OrgDao u8dao) {
        this.u8dao = u8dao;
    }

    /**
     * @return the u8dao
     */
    public U8OrgDao getU8dao() {
        return u8dao;
    }

    /**
     * @param orgManagerDirect the orgManagerDirect to set
     */
    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    /**
     * Holds no state, so one instance serves every run. Each call returns a new sync entity, and
     * all per-run state lives on that entity.
     */
    SynNCCorpToA8EntityFactory synFactory = new SynNCCorpToA8EntityFactory();

    /**
     * 是否手动同步
     */
    private volatile boolean isSyningHand;

    /**
     * Filled from u8dao.findAllStopJob at the start of syncNcCorpsByA8Accounts and handed to every
     * U8OrgOmJob.createPost during that run. It is cleared when the run ends, so between runs it
     * may be null or empty.
     */
    private List<String> isAbortList;

    /**
     * Removes mappings whose local account or department still exists but is flagged deleted. The
     * corp filter keyed by the same source key is dropped with each removed mapping. Ids that
     * orgManager cannot find are left in place.
     */
    public void delInvalidMapperInfo(Map<Long, String> accoutMap, Map<Long, String> deptMap) throws BusinessException {
        // A null map means every stored mapping of that type is checked.
        if (accoutMap == null) {
            accoutMap = guidMapper.getAll("com.rentedex.v3x.organization.domain.V3xOrgAccount");
        }
        if (accoutMap != null) {
            Iterator<Entry<Long, String>> it = accoutMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Long, String> accout = it.next();
                V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(accout.getKey());
                // The source key is read back from the map by the entity's id, which equals the
                // entry key here.
                if (v3xOrgAccount != null && v3xOrgAccount.getIsDeleted()) {
                    String NC_PK = accoutMap.get(v3xOrgAccount.getId());
                    u8OrgRecordManager.delAccountMapperInfo(v3xOrgAccount.getId(), NC_PK, "com.rentedex.v3x.organization.domain.V3xOrgAccount");

                    // The filter is keyed by the same source key as the removed mapping, so it
                    // goes at the same time.
                    deleteFilder(NC_PK);
                }
            }
        }
        if (deptMap == null) {
            deptMap = guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType());
        }
        if (deptMap != null) {
            Iterator<Entry<Long, String>> it = deptMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Long, String> dept = it.next();
                V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(dept.getKey());
                if (v3xOrgDepartment != null && v3xOrgDepartment.getIsDeleted()) {
                    String NC_PK = deptMap.get(v3xOrgDepartment.getId());
                    // Department mappings go through the same delAccountMapperInfo call and differ
                    // only in the type string.
                    u8OrgRecordManager.delAccountMapperInfo(v3xOrgDepartment.getId(), NC_PK, U8Util.getNCCorpMapA8DepartmentType());

                    deleteFilder(NC_PK);
                }
            }
        }
    }

    /**
     * @param configManager the configManager to set
     */
    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Rebuilds filderCacheMap from stored configuration through readFilderAccount.
     */
    private void init() {
        getU8OrgRecordManager();
        readFilderAccount();
    }

    /**
     * Builds one SynNewFilterImp for each config item in the filter category whose value is "1".
     * Blank keys are skipped, and so are other values such as the "0" that addFilderAccount writes
     * when a filter is switched off. If the category has no items, the method returns before
     * clearing, so an existing filderCacheMap stays as it was.
     */
    private void readFilderAccount() {
        if (configManager == null) {
            log.error("初始化U8过滤器失败");
            return;
        } else {

            List<ConfigItem> configManagerFilderList = configManager.listAllConfigByCategory("v3x_plugin_u8_Configuration_filder");
            if (configManagerFilderList == null || configManagerFilderList.isEmpty()) {
                return;
            }
            // A ConcurrentHashMap lets the background sync thread read it through
            // SynOperationFilder while the filter-editing methods change it.
            if (filderCacheMap == null) {
                filderCacheMap = new ConcurrentHashMap<String, SynNewFilter>();
            }
            // Cleared before reloading so that corps whose item was switched off or deleted drop
            // out.
            filderCacheMap.clear();
            for (ConfigItem configManagerItem : configManagerFilderList) {
                String configManagerItmeFilter = configManagerItem.getConfigItem();
                if (StringUtils.isBlank(configManagerItmeFilter)) {
                    continue;
                }
                if (!configManagerItem.getConfigValue().equals("1")) {
                    continue;
                }
                SynNewFilter filder = new SynNewFilterImp(configManagerItmeFilter);
                // loadEntity pulls the corp's department and person selections from guidMapper
                // before the filter is placed in the map.
                filder.loadEntity();
                filderCacheMap.put(configManagerItmeFilter, filder);
            }
            log.info("初始化U8过滤器: " + filderCacheMap.size() + " 个");
        }
    }

    /**
     * @return the postSource
     */
    public PostSource getPostSource() {
        return postSource;
    }

    /**
     * @return the levelSource
     */
    public LevelSource getLevelSource() {
        return levelSource;
    }

    /**
     * @param organizationServices the organizationServices to set
     */
    public void setOrganizationServices(OrganizationServices organizationServices) {
        this.organizationServices = organizationServices;
    }

    /**
     * @param orgManager the orgManager to set
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * @return the u8OrgRecordManager
     */
    public U8OrgSynRecordManager getU8OrgRecordManager() {
        return u8OrgRecordManager;
    }

    /**
     * @param userMessageManager the userMessageManager to set
     */
    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    /**
     * @param u8OrgRecordManager the u8OrgRecordManager to set
     */
    public void setU8OrgRecordManager(U8OrgSynRecordManager u8OrgRecordManager) {
        this.u8OrgRecordManager = u8OrgRecordManager;
    }

    public boolean isSyningHand() {
        return isSyningHand;
    }

    /**
     * Always false, so only isSyningHand can block a new manual run.
     */
    public boolean isSyningAuto() {
        return false;
    }

    private void setSyning(boolean isSyning) {
        this.isSyningHand = isSyning;
    }

    /**
     * @param guidMapper the guidMapper to set
     */
    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public Map<String, SynNewFilter> getFilderCacheMap() {
        return filderCacheMap;
    }

    /**
     * 单位添加过滤器
     */
    public String addFilderAccount(String ncOrgCorp) throws BusinessException {
        // Toggles the filter of one corp. If filderCacheMap already holds a filter, the config
        // item is set to "0" and the cache entry removed. Otherwise the item is created or set to
        // "1" and a freshly loaded SynNewFilterImp is cached. Switching off leaves the guidMapper
        // selections in place, so switching on again reloads them through loadEntity. The result
        // is "successful", or null when a step throws.
        if (filderCacheMap == null) {
            filderCacheMap = new ConcurrentHashMap<String, SynNewFilter>();
        }
        // The item is read before the branch so both paths update the stored row instead of adding
        // a second one.
        ConfigItem item = configManager.getConfigItem("v3x_plugin_u8_Configuration_filder", ncOrgCorp);
        if (filderCacheMap.get(ncOrgCorp) != null) {
            try {
                if (item != null) {
                    item.setConfigValue("0");
                    configManager.updateConfigItem(item);
                }
                filderCacheMap.remove(ncOrgCorp);
            } catch (Exception e2) {
                log.error("过滤器异常：", e2);
                return null;
            }
        } else {
            try {
                if (item == null) {
                    configManager.addConfigItem("v3x_plugin_u8_Configuration_filder", ncOrgCorp, "1");// 创建过滤器
                } else {
                    item.setConfigValue("1");
                    configManager.updateConfigItem(item);
                }
                SynNewFilter filder = new SynNewFilterImp(ncOrgCorp);
                filder.loadEntity();
                filderCacheMap.put(ncOrgCorp, filder);
            } catch (Exception e) {
                log.error("过滤器异常：", e);
                return null;
            }
        }
        return "successful";
    }

    /**
     * Starts at most one manual sync. Because the method is synchronized and checks the
     * isSyningHand flag, a second call during an active run returns without doing anything and
     * without telling the caller. The flag is set here before the thread starts and cleared only
     * in the worker's finally block. The current user is captured on the calling thread and
     * installed later into the worker's thread context.
     */
    public synchronized void synThreadOperation(List<Long> accounts, String dataStr) {
        if (isSyningHand() || isSyningAuto()) {
            return;
        }
        setSyning(true);
        Thread thread = new SynchOperationThread(accounts, dataStr, AppContext.getCurrentUser());
        // doOrgSynRecord compares the current thread's name with this exact string to decide
        // whether a run is recorded as manual with a login name, so the two must stay equal.
        thread.setName("U8 synOperation");
        thread.start();
    }

    /**
     * Runs the three phases in the order they depend on: begin creates the record wrap that syn
     * writes its counters into, and ok saves that record and the timestamp. A null entity, which
     * the factory returns when the corp or the local entity is null, does nothing. An exception in
     * syn skips ok, so no record and no timestamp are saved for that run.
     */
    private void doSyncNCCorpToA8Entity(SynNCCorpToA8Entity snae) throws BusinessException {
        if (snae == null) {
            return;
        }
        snae.begin();
        snae.syn();
        snae.ok();
    }

    /**
     * Worker for one manual sync. It reports the outcome to the starting user as a system message
     * and clears the busy flag however the run ends.
     */
    private class SynchOperationThread extends Thread {
        List<Long> accounts;
        String dataStr;
        Collection<MessageReceiver> res;
        Collection<Long> receivers = new ArrayList<Long>();
        User user;

        /**
         * user must not be null, because its id is read here as the only message receiver.
         */
        SynchOperationThread(List<Long> accounts, String dataStr, User user) {
            this.accounts = accounts;
            this.dataStr = dataStr;
            receivers.add(user.getId());
            this.user = user;
        }

        public void run() {
            try {
                // Puts the starting user into this thread's context so that
                // AppContext.getCurrentUser in doOrgSynRecord finds the login name.
                AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);

                res = MessageReceiver.get(null, receivers);

                log.info(Thread.currentThread().getName() + " start....");
                long startTime = System.currentTimeMillis(); // 获取开始时间
                log.info("U8手动同步开始");
                // An empty list is reported to the user as an error. Passing it on would make
                // findSynEntity expand it to every mapping.
                if (CollectionUtils.isEmpty(accounts)) {
                    throw new BusinessException("没有同步单位，不执行同步");
                }
                Map<String, String> tip = syncNcCorpsByA8Accounts(accounts, dataStr);
                StringBuilder tipString = new StringBuilder();
                // The tip values are the notes about sealed corps and deleted entities, appended
                // one after another to the completion text.
                for (String s : tip.values()) {
                    tipString.append(s);
                }
                showSynTime(startTime);
                userMessageManager.sendSystemMessage(MessageContent.get(ResourceUtil.getString("u8.org.hand.complete.tip") + tipString), 102, user.getId(), new Date(), res);
            } catch (Throwable e) {
                String message = e.getMessage();
                if (e instanceof BusinessException) {
                    BusinessException ex = ((BusinessException) e);
                    message = ex.getLocalizedMessage();
                }
                log.error(Thread.currentThread().getName() + " 手工同步异步线程异常: ", e);
                try {
                    if (StringUtils.isBlank(message)) {
                        userMessageManager.sendSystemMessage(MessageContent.get(ResourceUtil.getString("u8.org.hand.error.tip")), 102, user.getId(), new Date(), res);
                    } else {
                        userMessageManager.sendSystemMessage(MessageContent.get(message), 102, user.getId(), new Date(), res);
                    }
                } catch (BusinessException e1) {
                }
            } finally {
                // Runs after success and after failure alike, so a later synThreadOperation can
                // start again.
                setSyning(false);
            }
        }

        /**
         * Logs the elapsed time as days, hours, minutes, seconds and milliseconds. The seconds are
         * first reduced modulo 31536000 and then modulo 2592000, so day stays between 0 and 29.
         * Example: 90061500 ms gives 500 ms and 90061 s, which neither reduction changes; that
         * yields 1 day, 1 hour, 1 minute and 1 second.
         */
        private void showSynTime(long startTime) {
            long endTime = System.currentTimeMillis(); // 获取结束时间
            long time = endTime - startTime;
            long mSec = time % 1000;
            time = time / 1000;
            long year = time % 31536000;
            time = year;
            long month = time % 2592000;
            time = month;
            long day = time / 86400;
            time = time % 86400;
            long hour = time / 3600;
            time = time % 3600;
            long min = time / 60;
            time = time % 60;
            long sec = time;
            log.info("U8手动同步结束总用时:" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒零" + mSec + "毫秒");
        }
    }

    /**
     * Syncs every mapping of one type, account or department. accounts narrows the set, and empty
     * means all local ids mapped under that type. Each OrgSynParameter pairs a local id with a
     * corp key. An entry is skipped if corpMap has no corp for it, if its corp is sealed (isseal
     * "Y"), or if its local entity is deleted; the last two cases are noted in tipMap. The
     * caller's ncMultiAccount is filled only in the department pass when second posts are synced,
     * recording local account id to corp key.
     */
    private void synEntity(MultiValueMap ncMultiAccount, String type, String dataStr, List<Long> accounts, Map<String, String> tipMap, Map<String, U8OrgCorp> corpMap) throws BusinessException {
        MultiValueMap collectMap = ncMultiAccount;
        // The local reference is cleared so account passes, and passes without second-post sync,
        // never write to the caller's map. It is restored below only for the department case.
        ncMultiAccount = null;
        List<Long> tempAccounts = accounts;
        accounts = findSynEntity(type, tempAccounts);
        boolean isAuto = false;
        if (U8Util.getNCCorpMapA8DepartmentType().equals(type)) {
            // isAuto is true only for the department pass when the caller named no accounts.
            isAuto = CollectionUtils.isEmpty(tempAccounts);
        }
        List<OrgSynParameter> synPara = U8Util.createOrgSynParameters(this, accounts, type, dataStr, isAuto);
        if (U8Util.getNCCorpMapA8DepartmentType().equals(type)) {
            boolean syncSecondPost = U8OrgPerson.syncSecondPost;
            if (!CollectionUtils.isEmpty(synPara) && syncSecondPost) {
                ncMultiAccount = collectMap;
            }
        }
        for (OrgSynParameter orgSynParameter : synPara) {
            U8OrgCorp corp = corpMap.get(orgSynParameter.getGuid());
            if (corp == null) {
                continue;
            }
            if ("Y".equals(corp.getIsseal())) {
                log.info("此nc单位已经被封存，不再同步；" + corp.getUnitname());
                // Only the first note for each corp key is kept, so a corp sealed under several
                // mappings is reported once.
                if (tipMap.get(corp.getPkCorp()) == null) {
                    tipMap.put(corp.getPkCorp(), "  " + corp.getUnitname() + "已经被封存,不再同步");
                }
                continue;
            }
            V3xOrgEntity voa = null;
            if (U8Util.getNCCorpMapA8DepartmentType().equals(type)) {
                voa = orgManager.getDepartmentById(orgSynParameter.getLocalId());
                if (voa != null && voa.getIsDeleted()) {
                    log.info("此协同部门已经被删除，不再同步；" + voa.getName());
                    tipMap.put(Long.toString(voa.getId()), "  " + voa.getName() + "此协同部门已经被删除，不再同步");
                    continue;
                }
            } else {
                voa = orgManager.getAccountById(orgSynParameter.getLocalId());
                if (voa != null && voa.getIsDeleted()) {
                    log.info("此协同单位已经被删除，不再同步；" + voa.getName());
                    tipMap.put(Long.toString(voa.getId()), "  " + voa.getName() + "此协同单位已经被删除，不再同步");
                    continue;
                }
            }
            if (voa == null) {
                continue;
            }
            if (ncMultiAccount != null) {
                // Keeps each account and corp pair once. Example: two departments of account 5
                // both mapped to corp c leave just one entry 5 to c.
                if (!ncMultiAccount.containsValue(voa.getOrgAccountId(), corp.getPkCorp())) {
                    ncMultiAccount.put(voa.getOrgAccountId(), corp.getPkCorp());
                }
            }
            beginSyn(synFactory, corpMap, orgSynParameter, voa);

        }

    }

    /**
     * A null or empty list expands to every local id that guidMapper maps under synType. A
     * non-empty list is returned as it was passed.
     */
    private List<Long> findSynEntity(String synType, List<Long> accounts) {
        if (CollectionUtils.isEmpty(accounts)) {
            Map<Long, String> mvoas = guidMapper.getAll(synType);
            return new ArrayList<Long>(mvoas.keySet());
        }
        return accounts;
    }

    /**
     * Runs a full sync for the given local ids and returns notes keyed by corp key or local id.
     * Account mappings are processed before department mappings. The second posts gathered during
     * the department pass are applied afterwards. The stop-job list is loaded first because every
     * createPost of the run receives it, and it is cleared at the end. Any exception from a
     * mapping ends the whole run.
     */
    @SuppressWarnings({"rawtypes"})
    public Map<String, String> syncNcCorpsByA8Accounts(List<Long> accounts, String dataStr) throws BusinessException {
        Map<String, String> tipMap = new HashMap<String, String>();
        MultiValueMap ncMultiAccount = new MultiValueMap();
        isAbortList = u8dao.findAllStopJob();
        log.info("加载封存岗位:" + isAbortList.size());
        U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
        String accountNo = u8UserInfoBean.getAccount_no();
        // Takes the last three characters of account_no, which must therefore be at least three
        // long. Example: "X123" gives "123", which is passed to findU8Corp with the data source.
        String caaId = accountNo.substring(accountNo.length() - 3);// 后三位
        // Keyed by the value OrgSynParameter.getGuid() returns, which synEntity and beginSyn look
        // up.
        Map<String, U8OrgCorp> corpMap = U8Util.toCorpMap(u8dao.findU8Corp(u8UserInfoBean.getU8DataSource(), caaId), true, "display");
        String[] type = {U8Util.getNCCorpMapA8AccountType(), U8Util.getNCCorpMapA8DepartmentType()};
        for (String entityString : type) {
            synEntity(ncMultiAccount, entityString, dataStr, accounts, tipMap, corpMap);
        }
        boolean syncSecondPost = U8OrgPerson.syncSecondPost;
        // Runs after both passes because only the department pass fills ncMultiAccount.
        processA8detptoNCUnit(ncMultiAccount, syncSecondPost);
        if (isAbortList != null) {
            isAbortList.clear();
        }
        return tipMap;
    }

    /**
     * For each local account in ncMultiAccount, loads the second-post rows of its corps and adds
     * each one to the member as a second post. A row counts only when the member belongs to that
     * account, the department resolves, and the department and post pair differs from the member's
     * main department and post. Rows whose person or department is unmapped are skipped. All
     * changes go through one MemberUpdater, committed once at the end.
     */
    private void processA8detptoNCUnit(MultiValueMap ncMultiAccount, boolean syncSecondPost) throws BusinessException {
        if (syncSecondPost) {
            if (ncMultiAccount == null) {
                return;
            }

            MemberUpdater updater = new MemberUpdater();
            Set set = ncMultiAccount.keySet();
            for (Object object : set) {
                // A key can carry several corp keys, and all of them are queried in one call.
                List<String> ncLists = new ArrayList<String>(ncMultiAccount.getCollection(object));
                List<U8HiPsndocDeptchg> allSecondPosts = u8dao.findAllPersonSecondPosts(ncLists);
                log.info("A8部门->U8单位兼职记录: " + allSecondPosts.size() + " 条" + " - " + object);
                for (U8HiPsndocDeptchg secondPost : allSecondPosts) {
                    long uid = U8Util.getMemberIdFromIdList(orgManager, guidMapper.getLocalIds(secondPost.getPk_psndoc(), V3xOrgMember.class.getName()), -1);
                    V3xOrgMember member = null;
                    if (uid != -1) {
                        // A member already changed earlier in this loop is taken from the updater,
                        // so further second posts stack on that object rather than on the one
                        // orgManager returns.
                        V3xOrgMember updateMember = updater.getMemberById(uid);
                        if (updateMember != null) {
                            member = updateMember;
                        } else {
                            member = orgManager.getMemberById(uid);
                        }
                    }
                    if (member != null) {
                        // The key is a Long stored as Object, hence the round trip through its
                        // string form. Members of other accounts are left alone.
                        if (member.getOrgAccountId().longValue() == NumberUtils.toLong(String.valueOf(object))) {
                            Long secondDeptId = U8Util.getDepIdFromIdLists(guidMapper, orgManager, guidMapper.getLocalIds(secondPost.getPk_deptdoc(), V3xOrgDepartment.class.getName()));
                            if (secondDeptId == -1) {
                                continue;
                            }
                            String postPk;
                            // postSource picks which key of the row identifies the post.
                            if (postSource.equals(PostSource.omjob)) {
                                postPk = secondPost.getPk_postdoc();
                            } else {
                                postPk = secondPost.getPk_jobrank();
                            }
                            Long secondPostId = U8Util.getPostIdFromIdList(orgManager, guidMapper.getLocalIds(postPk, V3xOrgPost.class.getName()), Long.parseLong(String.valueOf(object)));
                            // A row that repeats the member's main department and post is not
                            // added as a second post.
                            boolean b = secondDeptId.equals(member.getOrgDepartmentId()) && secondPostId.equals(member.getOrgPostId());
                            if (b == false) {
                                member.addSecondPost(secondDeptId, secondPostId);

                                updater.updateMember(member);
                                log.info("A8部门->U8单位兼职提交  " + member.getName() + " " + member.getCode() + " ");
                            }
                        }
                    }
                }
            }

            updater.commit();
        }

    }

    /**
     * Builds the sync entity for one mapping and runs it. The corp key is handed to
     * U8Util.setPk_corp before the entity is built. Any exception is rethrown as a
     * BusinessException with the same message, which stops synEntity and with it the remaining
     * mappings of the run.
     */
    private void beginSyn(SynNCCorpToA8EntityFactory synFactory, Map<String, U8OrgCorp> corpMap, OrgSynParameter orgSynParameter, V3xOrgEntity voa) throws BusinessException {
        U8OrgCorp corp = corpMap.get(orgSynParameter.getGuid());
        if (corp == null) {
            return;
        }
        U8Util.setPk_corp(corp.getPkCorp());
        SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(corp, voa, orgSynParameter.getDate(), orgSynParameter.getEntityEnum());
        try {
            doSyncNCCorpToA8Entity(entityFactory);
        } catch (Exception e) {
            throw new BusinessException(e.getMessage(), e);
        }
        log.info(orgSynParameter.getGuid() + orgSynParameter.getLocalId() + " " + orgSynParameter.getSynType() + " " + Datetimes.parseDatetime(orgSynParameter.getDate()));
    }

    /**
     * On-demand sync of one person for an account-bound corp. It replaces the base synPersons so
     * that only this person is processed. The manager reconciliation and relation clean-up of a
     * full people sync do not run.
     */
    public class SynNcPerson extends SynNCCorpToA8Account {
        private U8OrgPerson ncPerson;

        public U8OrgPerson getNcPerson() {
            return ncPerson;
        }

        public void setPerson(U8OrgPerson ncPerson) {
            this.ncPerson = ncPerson;
        }

        /**
         * A fresh updater per run, committed at the end of this method.
         */
        protected void synPersons() throws BusinessException {
            this.updater = new MemberUpdater();
            ncPerson.setOrganizationService(organizationServices);
            ncPerson.setOrgManagerDirect(orgManagerDirect);
            ncPerson.setSynSecondPostIncremental(this.isIncremental);
            if (!isPassPerson(ncPerson)) {
                return;
            }
            // Resolves the person's department within the master account. -1 means no usable local
            // department was found.
            long deptId = U8Util.getDepIdFromIdList(guidMapper, orgManager, guidMapper.getLocalIds(ncPerson.getPk_deptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), this.getMasterAccount().getId(),
                    this.catchTopDep(), this.corpDeptList, -1);
            // When the department is unmapped or gone, a full department sync of the corp runs
            // first so the member has a department to join. The fixed date string and the require
            // code make that nested run an on-demand one, so recordTimestamp leaves the timestamp
            // alone.
            if (deptId == -1) {
                SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(this.getNcCorp(), this.getVoa(), "2000-01-01 00:00:00", U8OrgEntityEnum.department);
                ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
                doSyncNCCorpToA8Entity(entityFactory);
            } else {
                V3xOrgDepartment dep = null;
                try {
                    dep = orgManager.getDepartmentById(deptId);
                } catch (BusinessException e) {
                    log.error("", e);
                }
                if (dep == null) {
                    SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(this.getNcCorp(), this.getVoa(), "2000-01-01 00:00:00", U8OrgEntityEnum.department);
                    ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
                    doSyncNCCorpToA8Entity(entityFactory);
                }
            }

            // Commit is called without an account id, so the updater groups the member under its
            // own account.
            doProcessPerson(ncPerson);
            updater.commit();
            autoNcUserMapper();
        }
    }

    /**
     * Department-bound counterpart of SynNcPerson. The only difference is that the fallback
     * department sync is built on the bound department returned by getVop rather than on an
     * account.
     */
    public class SynNcPerson2 extends SynNcCorpToA8Department {
        private U8OrgPerson ncPerson;

        public U8OrgPerson getNcPerson() {
            return ncPerson;
        }

        public void setPerson(U8OrgPerson ncPerson) {
            this.ncPerson = ncPerson;
        }

        protected void synPersons() throws BusinessException {
            this.updater = new MemberUpdater();
            ncPerson.setOrganizationService(organizationServices);
            ncPerson.setSynSecondPostIncremental(this.isIncremental);
            ncPerson.setOrgManagerDirect(orgManagerDirect);
            if (!isPassPerson(ncPerson)) {
                return;
            }
            long deptId = U8Util.getDepIdFromIdList(guidMapper, orgManager, guidMapper.getLocalIds(ncPerson.getPk_deptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), this.getMasterAccount().getId(),
                    this.catchTopDep(), this.corpDeptList, -1);
            if (deptId == -1) {
                SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(this.getNcCorp(), this.getVop(), "2000-01-01 00:00:00", U8OrgEntityEnum.department);
                ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
                doSyncNCCorpToA8Entity(entityFactory);
            } else {
                V3xOrgDepartment dep = null;
                try {
                    dep = orgManager.getDepartmentById(deptId);
                } catch (BusinessException e) {
                    log.error("", e);
                }
                if (dep == null) {
                    SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(this.getNcCorp(), this.getVop(), "2000-01-01 00:00:00", U8OrgEntityEnum.department);
                    ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
                    doSyncNCCorpToA8Entity(entityFactory);
                }
            }

            doProcessPerson(ncPerson);
            updater.commit();
            autoNcUserMapper();
        }

    }

    /**
     * Holds per-run state and logic for syncing one corp into one local account or department.
     * Subclasses supply the master account, the top department (null for an account binding), the
     * default parent and its path, and how the run record is built. syn dispatches on entType to
     * levels, departments, posts or people. Every outcome is counted into synRecordWrap, which
     * begin must create first.
     */
    private abstract class AbstractSynNCCorpToA8Entity implements SynNCCorpToA8Entity {
        /**
         * Maps a login name to source users for autoNcUserMapper. While it is null, that method
         * does nothing.
         */
        protected Map<String, List<U8SmUser>> ncUserMap;
        /**
         * True by default. synPersons reloads it from CommunicationTypeUtil. In updateDeptManager,
         * true keeps the existing department managers and false makes them match the source
         * exactly.
         */
        protected boolean isIncremental = true;

        /**
         * Maps a local department id to the source person keys listed as managers in the dept
         * docs. preSynDepartmentManager fills it.
         */
        private Map<Long, List<String>> deptManagerMap;
        List<U8HiPsndocDeptchg> allSecondPosts;
        /**
         * Maps a local department id to member ids, collected from dept-doc managers, manager
         * posts and second-post responsibility rows. commitDepartmentManagers applies it. A member
         * may appear under several departments.
         */
        private MultiValueMap allDeptManagerMap = new MultiValueMap();
        /**
         * Maps a local department id to the posts to attach. doProcess4Post fills it and the end
         * of synPosts applies it. Created lazily.
         */
        private MultiValueMap allDeptPostMap;
        protected U8OrgCorp ncCorp;
        protected String dateString;
        protected U8OrgEntityEnum entType;
        /**
         * Departments of the master account under the default path, loaded by synDepartments and
         * passed to the create and lookup helpers. Only synDepartments sets it, so entities built
         * for other entTypes pass null.
         */
        protected List<V3xOrgDepartment> corpDeptList;
        protected MemberUpdater updater;
        /**
         * True for an account binding. The factory sets it to false for a department binding. It
         * decides whether synPersons clears account relations, and it is passed to transA8Member.
         */
        protected boolean isA8Account = true;
        /**
         * Ids from ncPerson.memberid, collected in doProcessPerson. clearOrginAccountRelation
         * removes each member it has handled.
         */
        protected List<Long> cleanMemberRelationShip;
        /**
         * Set for on-demand runs. When non-blank, it makes the run record a required sync unless a
         * login name applies.
         */
        protected String synRequireCode;
        protected U8OrgSynRecordWrap synRecordWrap;
        /**
         * Holds the SynNewFilter cached when setNcCorp ran. Later edits to that filter object are
         * seen here, but a filter added to or removed from filderCacheMap afterwards is not.
         */
        protected SynFilter filterImp;

        protected abstract V3xOrgAccount getMasterAccount();

        protected abstract V3xOrgDepartment catchTopDep();

        protected abstract long defaultParentDepId();

        protected abstract String defaultParentPath();

        protected abstract U8OrgSynRecordWrap doBuildSynRecordWrap(String msg);

        /**
         * A filtered person is counted as successful in the run record with an ignore note, so it
         * is not reported as a failure.
         */
        protected boolean isPassPerson(U8OrgPerson ncPerson) {
            if (!filterImp.passPerson(ncPerson.getPk_deptdoc(), ncPerson.getPk_psndoc())) {
                U8OrgSynRecordDetail recordDetail = new U8OrgSynRecordDetail();
                recordDetail.setIdIfNew();
                recordDetail.setAction("忽略");
                recordDetail.setData("姓名：" + ncPerson.getPsnname() + " 工号：" + ncPerson.getPsncode());
                recordDetail.appendMemo("忽略同步过滤人员");
                log.info("过滤人员: " + ncPerson.getPsnname() + " " + ncPerson.getPk_psndoc() + " " + ncPerson.getPk_deptdoc());
                synRecordWrap.incOknum(recordDetail);
                return false;
            } else {
                return true;
            }
        }

        /**
         * Binds each login name's source users to the local member with that login name. A failure
         * for one name, including a missing member, is logged and the loop moves on. init on
         * u8UserMapperManager runs once after all bindings.
         */
        protected void autoNcUserMapper() {
            if (ncUserMap == null) {
                return;
            }
            for (String loginName : ncUserMap.keySet()) {
                List<U8SmUser> upks = ncUserMap.get(loginName);
                try {
                    V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
                    User user = new User();
                    user.setId(member.getId());
                    user.setLoginName(loginName);
                    u8UserMapperManager.usersBindingMapper(upks.toArray(new U8SmUser[upks.size()]), user, "U8", false);
                    log.info(" " + loginName + " ");
                } catch (Exception ex) {
                    log.error("map loginName error!", ex);
                }
            }
            u8UserMapperManager.init();
        }

        /**
         * Builds the run record. Only the manual worker thread, recognized by its name, gets a
         * login name, and that defaults to "admin" when the context user has none. opType is
         * HANDLE when a login name is set; otherwise it is REQUIRE when synRequireCode is
         * non-blank; otherwise it keeps whatever U8OrgSynRecord sets. Example: a person sync
         * started from a login outside the worker thread gets REQUIRE.
         */
        protected U8OrgSynRecordWrap doOrgSynRecord(String msg, String mapType, Long topId) {
            String loginName = "";
            if ("U8 synOperation".equals(Thread.currentThread().getName())) {
                User user = AppContext.getCurrentUser();
                if (user != null) {
                    loginName = user.getLoginName();
                }
                if (StringUtils.isEmpty(loginName)) {
                    loginName = "admin";
                }
            }
            U8OrgSynRecord r = new U8OrgSynRecord();
            r.setIdIfNew();
            r.setLoginName(loginName);
            r.setDetails(new ArrayList<U8OrgSynRecordDetail>());
            r.setMapGuid(this.ncCorp.getPkCorp());
            r.setMapLocalId(topId);
            r.setMapType(mapType);// 机构同步类型
            r.setSynType(this.getEntType().getKey());
            if (StringUtils.isNotBlank(loginName)) {
                r.setOpType(SynType.ORG_SYNC_TYPE_HANDLE.ordinal());
            } else if (Strings.isNotBlank(this.getSynRequireCode())) {
                r.setOpType(SynType.ORG_SYNC_TYPE_REQUIRE.ordinal());
            }
            U8OrgSynRecordWrap rw = new U8OrgSynRecordWrap();
            rw.setRecord(r);
            if (StringUtils.isNotBlank(msg)) {
                r.setMemo(msg);
            }
            return rw;
        }

        public String getSynRequireCode() {
            return synRequireCode;
        }

        public void setSynRequireCode(String synRequireCode) {
            this.synRequireCode = synRequireCode;
        }

        /**
         * Makes the department's DepManager role match idSet. In incremental mode, the current
         * managers are merged into idSet, and the role is then added for every id in it. In full
         * mode, a current manager found in idSet is dropped from idSet, and a current manager
         * missing from idSet loses the role in this department. Example: idSet {1,2} and current
         * managers {2,3}: full mode removes 3 and adds 1; incremental mode adds 1, 2 and 3.
         */
        private void updateDeptManager(Long a8DepId, Collection<Long> idSet, long accountId) throws BusinessException {
            List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8DepId, Role_NAME.DepManager.name());
            V3xOrgRole role = orgManager.getRoleByName(Role_NAME.DepManager.name(), accountId);
            boolean needUpdate = false;
            // Decided from idSet as passed in, before the merging below. An empty set adds no
            // roles, although full mode still removes every current manager.
            needUpdate = idSet.size() != 0;
            if (roleMembers != null) {
                StringBuilder sb = new StringBuilder();
                for (V3xOrgMember m1 : roleMembers) {
                    sb.append(m1.getName());
                    sb.append(" ");
                }
                log.info("同步前部门主管为：" + sb.toString());
                // 部门主管取反
                if (this.isIncremental) {
                    for (V3xOrgMember member : roleMembers) {
                        idSet.add(member.getId());
                    }
                } else {
                    for (V3xOrgMember member : roleMembers) {
                        if (idSet.contains(member.getId())) {
                            idSet.remove(member.getId());
                        } else {
                            removeMemberRole(role, member, a8DepId);
                        }
                    }
                }
            }
            if (needUpdate) {
                StringBuilder sb = new StringBuilder();
                for (Long id : idSet) {// 角色表添加主管
                    V3xOrgMember managerMember = orgManager.getMemberById(id);
                    if (managerMember != null) {
                        sb.append(managerMember.getName() + "," + managerMember.getCode());
                    } else {
                        sb.append(id);
                    }
                    sb.append(" ");
                    orgManagerDirect.addRole2Entity(role.getId(), a8DepId, managerMember);
                }
                log.info("同步后部门主管为：" + sb.toString());
            }
        }

        /**
         * 判断人员在本单位是否有兼职角色关系
         */
        private boolean ConcurrnetDeptManager(Long a8DepId, V3xOrgMember a8Member, Collection<Long> idSet) throws BusinessException {
            // Looks for Member_Role relations of the member in the master account whose
            // objective5Id is the Concurrent post type. Any match counts, and the member id then
            // goes into idSet when one is given.
            EnumMap<RelationshipObjectiveName, Object> enummap = new EnumMap<RelationshipObjectiveName, Object>(RelationshipObjectiveName.class);
            enummap.put(RelationshipObjectiveName.objective5Id, MemberPostType.Concurrent.name());
            List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, a8Member.getId(), this.getMasterAccount().getId(), enummap);
            if (!CollectionUtils.isEmpty(relationShips)) {
                if (idSet != null) {
                    idSet.add(a8Member.getId());
                }
                return true;

            }
            return false;
        }

        /**
         * True when checkSecondPostAndConcurrent holds for the department itself. It is also true
         * when a child returned by getChildDepartments(a8DepId, false) is the member's main
         * department or passes ConcurrnetDeptManager. With a null idSet the method only answers
         * the question and collects nothing.
         */
        private boolean isChildDepartmentsMember(Long a8DepId, V3xOrgMember m, Collection<Long> idSet) throws BusinessException {
            List<V3xOrgDepartment> childDepartments = orgManager.getChildDepartments(a8DepId, false);
            if (checkSecondPostAndConcurrent(a8DepId, m, idSet)) {
                return true;
            }
            for (V3xOrgDepartment child : childDepartments) {
                if (child.getId().equals(m.getOrgDepartmentId())) {
                    if (idSet != null) {
                        idSet.add(m.getId());
                    }
                    return true;
                }
                if (ConcurrnetDeptManager(child.getId(), m, idSet)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A second post in the department and a concurrent role relation both count.
         */
        private boolean checkSecondPostAndConcurrent(Long a8DepId, V3xOrgMember m, Collection<Long> idSet) throws BusinessException {
            if (!CollectionUtils.isEmpty(m.getSecondPostByDeptId(a8DepId))) {
                if (idSet != null) {
                    idSet.add(m.getId());
                }
                return true;
            }
            if (ConcurrnetDeptManager(a8DepId, m, idSet)) {
                return true;
            }
            return false;
        }

        /**
         * Applies allDeptManagerMap one department at a time. A failure in one department is
         * logged and the rest continue. Departments that orgManager no longer returns are skipped.
         * Each call receives a new HashSet because updateDeptManager changes the set it gets.
         */
        private void commitDepartmentManagers(long accountId) {
            for (Object key : allDeptManagerMap.keySet()) {
                CommunicationTypeUtil.getInstance().getSynParam().isIncremental();
                try {

                    Long a8DepId = (Long) key;
                    V3xOrgDepartment dept = orgManager.getDepartmentById(a8DepId);
                    if (dept == null) {
                        continue;
                    }
                    log.info("同步部门主管:" + dept.getName());

                    updateDeptManager(a8DepId, new HashSet<Long>(allDeptManagerMap.getCollection(key)), accountId);
                } catch (BusinessException e) {
                    log.error("同步部门主管出错", e);
                }
            }
        }

        /**
         * Resolves a source person key to a member of the department's account and records it both
         * in idSet and under the department in allDeptManagerMap. Keys that resolve to -1 are
         * dropped.
         */
        private void parseDepartmentManager(String psndoc, V3xOrgDepartment a8Dep, Set<Long> idSet) throws BusinessException {
            long uid = U8Util.getMemberIdFromIdList(orgManager, guidMapper.getLocalIds(psndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember"), a8Dep.getOrgAccountId());
            if (uid != -1) {
                orgManager.getMemberById(uid);
                idSet.add(uid);
                /**
                 * 可能 拟一个人是多个部门的主管
                 */
                allDeptManagerMap.put(a8Dep.getId(), uid);
            }
        }

        /**
         * Feeds the dept-doc managers gathered by preSynDepartmentManager into allDeptManagerMap.
         * In full mode it also calls removeRelationship, which acts only for a department with an
         * empty manager list. Errors are logged per department.
         */
        private void synDepartmentManager() {
            if (deptManagerMap == null) {
                return;
            }
            for (Entry<Long, List<String>> e : deptManagerMap.entrySet()) {
                try {
                    long a8DepId = e.getKey();
                    List<String> ncPsndocs = e.getValue();
                    V3xOrgDepartment a8Dep = orgManager.getDepartmentById(a8DepId);
                    Set<Long> idSet = new HashSet<Long>();
                    for (String psndoc : ncPsndocs) {
                        parseDepartmentManager(psndoc, a8Dep, idSet);
                    }
                    if (!this.isIncremental) {
                        removeRelationship(a8DepId, ncPsndocs, false);
                    }
                } catch (BusinessException e1) {
                    log.error("同步部门负责人出错", e1);
                }
            }
        }

        /**
         * Only an empty manager list has an effect. Then every DepManager of the department loses
         * that role, provided allDeptManagerMap has no manager for it or isAllDelete is true.
         * Example: a dept doc with no manager fields, and no manager from the manager-post
         * queries, leaves the department with no DepManager.
         */
        private void removeRelationship(long a8DepId, List<String> ncPsndocs, boolean isAllDelete) throws BusinessException {
            // 全量
            if (CollectionUtils.isEmpty(ncPsndocs)) {
                if (allDeptManagerMap.get(a8DepId) == null || isAllDelete) {
                    // 全删
                    List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8DepId, Role_NAME.DepManager.name());
                    V3xOrgRole role = orgManager.getRoleByName(Role_NAME.DepManager.name(), this.getMasterAccount().getId());
                    for (V3xOrgMember v3xOrgMember : roleMembers) {
                        removeMemberRole(role, v3xOrgMember, a8DepId);
                    }
                }
            }
        }

        /**
         * The query filters only by member, master account and role id, so the relations are then
         * narrowed to the given department: the member's DepManager relations in other departments
         * stay.
         */
        private void removeMemberRole(V3xOrgRole role, V3xOrgMember v3xOrgMember, Long a8DepId) throws BusinessException {
            EnumMap<RelationshipObjectiveName, Object> enummap = new EnumMap<RelationshipObjectiveName, Object>(RelationshipObjectiveName.class);
            enummap.put(RelationshipObjectiveName.objective1Id, role.getId());
            List<V3xOrgRelationship> memberRole = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, v3xOrgMember.getId(), this.getMasterAccount().getId(), enummap);
            for (V3xOrgRelationship v3xOrgRelationship : memberRole) {
                if (!a8DepId.equals(v3xOrgRelationship.getObjective0Id())) {
                    continue;
                }
                orgManagerDirect.deleteRelationById(v3xOrgRelationship.getId());
                log.info("全量同步删除部门主管：" + v3xOrgRelationship.getId() + " " + v3xOrgMember.getName());
            }
        }

        private void clearOrginDepartmentRelation(long accountId) {
            try {
                List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, null, accountId, null);
                for (V3xOrgRelationship rel : relationShips) {
                    long deptId = rel.getObjective0Id();
                    long memberId = rel.getSourceId();
                    V3xOrgMember member = updater.getMemberById(memberId);
                    if (member == null) {
                        continue;
                    }
                    // 当前部门主管
                    if (deptId == member.getOrgDepartmentId()) {
                        continue;
                    }
                    // 子部门交叉支持不删除
                    if (isChildDepartmentsMember(deptId, member, null)) {
                        continue;
                    }
                    V3xOrgRole role = orgManager.getRoleById(rel.getObjective1Id());
                    if (role == null) {
                        continue;
                    } else if (Role_NAME.DepLeader.name().equals(role.getName())) {
                        log.info("部门领导不删除 " + member.getName());
                        continue;
                    } else if (ROLE_BOND.DEPARTMENT.ordinal() == role.getBond()) { // 角色为部门角色
                        if (!rel.getObjective0Id().equals(member.getOrgDepartmentId())) {
                            log.info("部门调动不清理原部门角色:" + member.getName() + role.getName());
                            continue;
                        }
                    }
                }
            } catch (BusinessException e) {
                log.error("delete department member relationShip error", e);
            }
        }

        /**
         * Collects managers from two queries for this corp before the dept-doc managers are added.
         * People in department manager posts count for their own main department. Second-post
         * responsibility rows count for the row's department.
         */
        private void synDepartmentManagerPost() throws BusinessException {
            Long accountId = this.getMasterAccount().getId();
            List<String> ncManagers = u8dao.findAllDepartmentManagerPostPersonIds(this.getNcCorp().getPkCorp());
            processManagerPostPerson(accountId, ncManagers);

            processManagerPostHI(accountId, u8dao.findAllPersonByNCHiPsndocDeptchgAndDeptrespon(this.getNcCorp().getPkCorp()));

        }

        /**
         * The filter check runs without a department, so only the person list can exclude someone.
         * Unmapped people are skipped, and an error for one person is logged without stopping the
         * loop.
         */
        private void processManagerPostPerson(Long accountId, List<String> ncManagers) {
            for (String psndoc : ncManagers) {
                try {
                    if (!filterImp.passPerson(null, psndoc)) {
                        log.info("过滤掉部门负责岗的此人： " + psndoc + " 不同步此人为部门负责人");
                        continue;
                    }
                    long uid = U8Util.getMemberIdFromIdList(orgManager, guidMapper.getLocalIds(psndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember"), accountId);
                    if (uid != -1) {
                        V3xOrgMember m = orgManager.getMemberById(uid);
                        log.info("同步部门负责岗位下的人员到A8部门负责人 " + psndoc + " " + m.getName() + " " + m.getCode());
                        // Recorded under the member's main department, whatever department the
                        // post belongs to.
                        Long a8DepId = m.getOrgDepartmentId();
                        /**
                         * 可能 拟一个人是多个部门的主管
                         */
                        allDeptManagerMap.put(a8DepId, uid);
                    }
                } catch (BusinessException e) {
                    log.error("同步部门负责岗位出错", e);
                }
            }
        }

        /**
         * Each row holds the person key, the department key and an end date at indexes 0, 1 and 2.
         */
        private void processManagerPostHI(Long accountId, List<Object[]> ncManagers) {
            for (Object[] psndoc : ncManagers) {
                try {
                    String personid = String.valueOf(psndoc[0]);
                    // A null end date becomes the text "null", which is not blank and therefore
                    // goes to DateUtil.parse. A ParseException is ignored, and the row is then
                    // treated as current.
                    String endDate = String.valueOf(psndoc[2]);
                    if (!filterImp.passPerson(null, personid)) {
                        log.info("过滤掉部门负责岗的此人： " + personid + " 不同步此人为部门负责人");
                        continue;
                    }
                    long uid = U8Util.getMemberIdFromIdList(orgManager, guidMapper.getLocalIds(personid, "com.rentedex.v3x.organization.domain.V3xOrgMember"), accountId);
                    if (uid != -1) {
                        V3xOrgMember m = orgManager.getMemberById(uid);
                        if (StringUtils.isNotBlank(endDate)) {
                            try {
                                // An end date before now removes the member's DepManager role in
                                // that department and skips the row.
                                if (DateUtil.parse(endDate).before(new Date(System.currentTimeMillis()))) {
                                    log.info(personid + " 已经结束兼职部门主管");
                                    V3xOrgRole role = orgManager.getRoleByName(Role_NAME.DepManager.name(), this.getMasterAccount().getId());
                                    removeMemberRole(role, m, U8Util.getDepIdFromIdLists(guidMapper, orgManager, guidMapper.getLocalIds(String.valueOf(psndoc[1]), "com.rentedex.v3x.organization.domain.V3xOrgDepartment")));
                                    continue;
                                }
                            } catch (ParseException e) {

                            }
                        }
                        // Rows whose department is not mapped are dropped. The others add the
                        // member under that department.
                        if (m != null) {
                            long deptid = U8Util.getDepIdFromIdLists(guidMapper, orgManager, guidMapper.getLocalIds(String.valueOf(psndoc[1]), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"));
                            if (deptid != -1) {
                                log.info("同步兼职部门负责岗位下的人员到A8部门负责人 " + personid + " " + m.getName() + " " + m.getCode() + " " + psndoc[1]);
                                allDeptManagerMap.put(deptid, uid);
                            }
                        }
                    }
                } catch (BusinessException e) {
                    log.error("同步部门负责岗位出错", e);
                }
            }
        }

        /**
         * Sorts a moved member's relations. Relations in the master account stay. Member_Role
         * relations in other accounts are grouped by account. Concurrent Member_Post relations
         * stay, and their accounts are noted. Any other post relation, and every other key, is
         * deleted at once. Finally, the roles are deleted in each account that has no concurrent
         * post. Example: roles in accounts 5 and 6 and a concurrent post in 5 delete only the
         * account 6 roles.
         */
        protected void cleanAccountRelationShip(List<V3xOrgRelationship> relationShips) throws BusinessException {
            MultiValueMap accountMap = new MultiValueMap();
            List<Long> acountId = new ArrayList<Long>();
            for (V3xOrgRelationship orgRelationship : relationShips) {
                if (orgRelationship.getOrgAccountId().longValue() == this.getMasterAccount().getId().longValue()) {
                    log.info("调入新单位设置的角色不删除");
                } else if (orgRelationship.getKey().equals(RelationshipType.Member_Role.name())) {
                    accountMap.put(orgRelationship.getOrgAccountId(), orgRelationship);
                } else if (orgRelationship.getKey().equals(RelationshipType.Member_Post.name())) {
                    if (orgRelationship.getObjective5Id().equals(MemberPostType.Concurrent.name())) {
                        log.info("不删除兼职 ");
                        acountId.add(orgRelationship.getOrgAccountId());
                    } else {
                        orgManagerDirect.deleteOrgRelationship(orgRelationship);
                    }
                } else {
                    orgManagerDirect.deleteOrgRelationship(orgRelationship);
                }
            }
            for (Object mapKey : accountMap.keySet()) {
                if (!acountId.contains(mapKey)) {
                    List<V3xOrgRelationship> rls = new ArrayList<V3xOrgRelationship>(accountMap.getCollection(mapKey));
                    for (V3xOrgRelationship v3xOrgRelationship : rls) {
                        log.info("删除没有兼职的单位角色");
                        orgManagerDirect.deleteOrgRelationship(v3xOrgRelationship);
                    }
                }
            }
        }

        /**
         * Handles the people that findAllOldPersonByNewPKCorp reports for this corp; each row is a
         * person key and a name. For each person mapped to a member of the master account, the
         * member's role, post and team relations are gathered and passed to
         * cleanAccountRelationShip. Each row is guarded separately, so one failure does not stop
         * the rest.
         */
        private void clearOrginAccountRelation() throws BusinessException {
            String[][] arrays = u8dao.findAllOldPersonByNewPKCorp(this.getNcCorp().getPkCorp());
            if (arrays != null) {
                for (int i = 0; i < arrays.length; i++) {
                    try {
                        String guid = arrays[i][0];
                        String guidName = arrays[i][1];
                        if (Strings.isBlank(guid)) {
                            continue;
                        }
                        Long memberId = U8Util.getMemberIdFromIdList(orgManager, guidMapper.getLocalIds(guid, "com.rentedex.v3x.organization.domain.V3xOrgMember"), this.getMasterAccount().getId());
                        if (memberId == -1) {
                            continue;
                        }
                        log.info("delete relationShip " + guid + " " + guidName);
                        List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, memberId, null, null);

                        List<V3xOrgRelationship> memberPost = orgManager.getV3xOrgRelationship(RelationshipType.Member_Post, memberId, null, null);
                        if (!CollectionUtils.isEmpty(memberPost)) {
                            relationShips.addAll(memberPost);
                        }

                        List<V3xOrgRelationship> TeamMember = orgManager.getV3xOrgRelationship(RelationshipType.Team_Member, memberId, null, null);
                        if (!CollectionUtils.isEmpty(TeamMember)) {
                            relationShips.addAll(TeamMember);
                        }

                        log.info("delete relationShip size " + relationShips.size());
                        cleanAccountRelationShip(relationShips);
                        if (cleanMemberRelationShip != null) {
                            // The member's relations have been handled here, so it leaves the
                            // pending list.
                            cleanMemberRelationShip.remove(memberId);
                        }
                    } catch (Throwable e) {
                        log.error("delete relationShip error", e);
                    }
                }
            }

        }

        /**
         * Reads the per-member result of updater.commit. A value starting with "1" marks a
         * failure, and its text from index 2 becomes the memo. Example: "1:duplicate code" gives
         * the memo "duplicate code". The guid mapping written by doProcessPerson before commit is
         * removed for that member, and the detail is counted as failed with the add or modify
         * action. Members without a stored source person are skipped.
         */
        protected void recordFailLog(Map<Long, String> logMap) {
            if (logMap != null) {
                for (Long memberId : logMap.keySet()) {
                    U8OrgPerson ncOrgPerson = updater.getNCOrgPersonByMemberId(memberId);
                    if (ncOrgPerson == null) {
                        continue;
                    }
                    String value = logMap.get(memberId);
                    if (value != null && "1".equals(value.substring(0, 1))) {// 保存人员错误信息
                        String errlog = value.substring(2);
                        log.error("提交人员出错：" + memberId + " " + errlog);
                        ncOrgPerson.getRecordDetail().reAppendMemo(errlog != null ? errlog : "");
                        if (ncOrgPerson.isCreateNew()) {
                            ncOrgPerson.getRecordDetail().reAppendAction("新增");
                        } else {
                            ncOrgPerson.getRecordDetail().reAppendAction("修改");
                        }
                        try {
                            guidMapper.remove(memberId, ncOrgPerson.getPk_psndoc(), "com.rentedex.v3x.organization.domain.V3xOrgMember");
                        } catch (MapperException e) {
                        }
                        synRecordWrap.incFailnum(ncOrgPerson.getRecordDetail());
                    }
                }
            }
        }

        /**
         * Only the omjob post source loads jobs. With any other source, or when the query returns
         * null, nothing is synced. Posts are saved first, then attached to departments with one
         * addDepartmentPost call per department.
         */
        protected void synPosts() throws BusinessException {

            String jobT = "岗位";
            List u8OrgJobs = null;
            U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
            if (getPostSource().equals(PostSource.omjob)) {
                u8OrgJobs = u8dao.findJobByCorp(u8UserInfoBean.getU8DataSource());
            }
            if (u8OrgJobs == null) {
                return;
            }
            long startTime = System.currentTimeMillis(); // 获取开始时间
            log.info("开始同步" + jobT + "：共" + u8OrgJobs.size() + "个" + " " + this.getMasterAccount().getName());
            this.doProcess4Posts(u8OrgJobs);
            if (allDeptPostMap != null) {
                for (Object key : allDeptPostMap.keySet()) {
                    List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(allDeptPostMap.getCollection(key));
                    orgManagerDirect.addDepartmentPost(posts, (Long) key);
                }
            }
            log.info("完成同步" + jobT + "：共" + u8OrgJobs.size() + "个,耗时" + (System.currentTimeMillis() - startTime) + "ms");
        }

        /**
         * Each job is handled separately, and failures are counted inside doProcess4Post.
         */
        protected void doProcess4Posts(List<U8OrgEntity> ncOrgOmJobs) throws BusinessException {
            for (U8OrgEntity ncJob : ncOrgOmJobs) {

                this.doProcess4Post(ncJob);
            }
        }

        protected V3xOrgPost transA8Post(U8OrgOmJob ncJob) throws BusinessException {
            return ncJob.createPost(orgManagerDirect, isAbortList, guidMapper, orgManager, this.getMasterAccount(), this.catchTopDep(), this.corpDeptList);
        }

        /**
         * Jobs flagged isabort "Y", in any letter case, are not attached to a department, although
         * their post has already been saved. The job's department is resolved within the master
         * account, giving -1 when it is unknown.
         */
        private void processDepartmentPost(U8OrgOmJob ncpost, V3xOrgPost post, long voaid, V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList) throws Exception {
            if ("Y".equalsIgnoreCase(ncpost.isabort)) {
                return;
            }
            List<Long> lids = guidMapper.getLocalIds(ncpost.getPk_dep(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
            long depid = U8Util.getDepIdFromIdList(guidMapper, orgManager, lids, voaid, topDep, corpDeptList, -1);
            processDepartmentPost(post, depid);
        }

        /**
         * Queues the post for its department. An unresolved or missing department is skipped
         * without a note.
         */
        private void processDepartmentPost(V3xOrgPost post, long depId) throws Exception {
            if (depId == -1) {
                return;
            }
            V3xOrgDepartment dep = orgManager.getDepartmentById(depId);
            if (dep == null) {
                return;
            }
            if (allDeptPostMap == null) {
                allDeptPostMap = new MultiValueMap();
            }
            allDeptPostMap.put(depId, post);
            log.info("add post to department  ok");
        }

        /**
         * Turns a job row into a local post. A U8OrgOmJob goes through createPost; any other row
         * is cast to U8Defdoc and becomes a job rank. A null post means the row is ignored and
         * counted as ok. Otherwise the post is added or updated and mapped to the job key, and om
         * jobs are queued for their department. Any exception counts the row as failed, with the
         * message in its memo, and the loop continues.
         */
        protected void doProcess4Post(U8OrgEntity ncJob) throws BusinessException {
            if (ncJob == null) {
                return;
            }
            V3xOrgPost a8Post = null;
            String jobPk = null;
            String jobname = null;
            boolean isNew = false;
            boolean isOmJob = true;
            if (ncJob instanceof U8OrgOmJob) {
                U8OrgOmJob omJob = (U8OrgOmJob) ncJob;
                a8Post = this.transA8Post(omJob);
                jobPk = omJob.getPk_om_job();
                jobname = omJob.getJobname();
                isNew = omJob.isCreateNew();
            } else {
                isOmJob = false;
                U8Defdoc job = (U8Defdoc) ncJob;
                long aid = 0;
                // A department binding can have a null master account when the account lookup
                // throws. The top department's account is used in that case.
                if (this.getMasterAccount() == null) {
                    aid = this.catchTopDep().getOrgAccountId();
                } else {
                    aid = this.getMasterAccount().getId();
                }
                a8Post = job.createJobRank(guidMapper, orgManager, aid);
                jobPk = job.getPk_defdoc();
                jobname = job.getDocname();
                isNew = job.isCreateNew();
            }
            if (a8Post == null) {
                log.info("ignor post for  " + jobPk + " " + jobname);
                synRecordWrap.incOknum(ncJob.getRecordDetail());
                return;
            }
            try {
                if (isNew) {
                    organizationServices.addPost(a8Post);
                } else {
                    organizationServices.updatePost(a8Post);
                }
                guidMapper.map(a8Post.getId(), jobPk, "com.rentedex.v3x.organization.domain.V3xOrgPost");
                if (isOmJob) {
                    processDepartmentPost((U8OrgOmJob) ncJob, a8Post, this.getMasterAccount().getId(), this.catchTopDep(), this.corpDeptList);
                }
                synRecordWrap.incOknum(ncJob.getRecordDetail());
            } catch (BusinessException e) {
                log.error("add post error!", e);
                if (null != ncJob.getRecordDetail()) {
                    ncJob.getRecordDetail().appendMemo("\n" + e.getMessage());
                }
                synRecordWrap.incFailnum(ncJob.getRecordDetail());
            } catch (Exception pe) {
                log.error("map post error!", pe);
                if (null != ncJob.getRecordDetail()) {
                    ncJob.getRecordDetail().appendMemo("\n" + pe.getMessage());
                }
                synRecordWrap.incFailnum(ncJob.getRecordDetail());
            }
        }

        /**
         * -1 stands for the binding's default parent. The department is added only when it is new
         * in the source and update is false. The re-parenting pass passes update as true, so it
         * always updates.
         */
        protected V3xOrgDepartment doDep(U8OrgDeptdoc ncDep, V3xOrgDepartment a8Dep, long pId, boolean update) throws BusinessException {
            long rpid = pId;
            if (pId == -1) {
                rpid = defaultParentDepId();
            }
            a8Dep.setSuperior(rpid);
            if (ncDep.isCreateNew() && !update) {
                log.info("insert dep for  " + a8Dep.getId() + " " + ncDep.getPk_deptdoc() + " " + ncDep.getDeptname() + " " + ncDep.getDeptcode() + "  rpid" + rpid);
                organizationServices.addDepartment(a8Dep, rpid);
            } else {
                log.info("update dep for  " + a8Dep.getId() + " " + ncDep.getPk_deptdoc() + " " + ncDep.getDeptname() + " " + ncDep.getDeptcode() + "  rpid" + rpid);
                organizationServices.updateDepartment(a8Dep, rpid);
            }
            return a8Dep;
        }

        /**
         * Second pass over departments that ended up at the top of the binding. Their parent is
         * looked up again now that every department in the list has been saved and mapped, and
         * they move under it when it resolves. Failures are logged per department.
         */
        protected void doProcess4DepsParent(Map<V3xOrgDepartment, U8OrgDeptdoc> depMap) {
            if (MapUtils.isEmpty(depMap)) {
                return;
            }
            Set<V3xOrgDepartment> a8DepSet = depMap.keySet();
            Iterator<V3xOrgDepartment> it = a8DepSet.iterator();
            while (it.hasNext()) {
                V3xOrgDepartment a8Dep = it.next();
                U8OrgDeptdoc ncDep = depMap.get(a8Dep);
                long pdepid = ncDep.catchParentDepartmentId(guidMapper, orgManager, this.getMasterAccount().getId(), this.defaultParentPath());
                if (pdepid == -1) {
                    continue;
                }
                try {
                    this.doProcess4Dep(ncDep, a8Dep, pdepid, true);
                } catch (Exception e) {
                    log.error("error", e);
                }
            }
        }

        protected V3xOrgDepartment doProcess4Dep(U8OrgDeptdoc ncDep, V3xOrgDepartment a8Dep, long pId, boolean update) throws BusinessException {

            // A pId of -1, or a parent outside the binding, falls back to defaultParentDepId.
            if (-1 == pId) {
                return this.doDep(ncDep, a8Dep, this.defaultParentDepId(), update);
            } else {
                V3xOrgDepartment pdep = orgManager.getDepartmentById(pId);
                boolean okpdep = false;
                if (pdep != null) {
                    long pdepaid = pdep.getOrgAccountId();
                    String pdeppath = pdep.getPath();
                    // A parent is accepted only when it belongs to the master account and its path
                    // begins with the binding's path. Example: with binding path "ab", a parent at
                    // "abcd" is accepted and one at "ac" is not.
                    if (pdepaid == this.getMasterAccount().getId() && StringUtils.isNotBlank(pdeppath) && pdeppath.startsWith(this.defaultParentPath())) {
                        okpdep = true;
                    }
                }
                if (okpdep) {
                    return this.doDep(ncDep, a8Dep, pId, update);
                } else {
                    return this.doDep(ncDep, a8Dep, this.defaultParentDepId(), update);
                }
            }

        }

        public U8OrgEntityEnum getEntType() {
            return entType;
        }

        public void setEntType(U8OrgEntityEnum entType) {
            this.entType = entType;
        }

        protected String getDateString() {
            return dateString;
        }

        protected void setDateString(String dateString) {
            this.dateString = dateString;
        }

        public U8OrgCorp getNcCorp() {
            return ncCorp;
        }

        public void setNcCorp(U8OrgCorp ncCorp) {
            this.ncCorp = ncCorp;
            // The filter is built here, so setNcCorp must run before any passDept or passPerson
            // call, and corp must not be null.
            filterImp = new SynOperationFilder(ncCorp.getPkCorp());
        }

        /**
         * Must run before syn, whose counters write into this wrap.
         */
        public void begin() {
            synRecordWrap = this.doBuildSynRecordWrap(null);

        }

        /**
         * Before dispatch, every run maps the root account to a fixed guid. One branch runs for
         * entType, and any other value does nothing before ok.
         */
        public void syn() throws BusinessException {
            V3xOrgAccount account = orgManager.getRootAccount();
            guidMapper.map(account.getId(), "0001", account.getClass().getName());
            if (U8OrgEntityEnum.level.equals(entType)) {
                U8Util.setSynLevel(this.getNcCorp().getPkCorp());
                this.doProcessAccountLevel();
            } else if (U8OrgEntityEnum.department.equals(entType)) {
                this.synDepartments();
            } else if (U8OrgEntityEnum.post.equals(entType)) {
                U8Util.setSynPost(this.getNcCorp().getPkCorp());
                this.synPosts();
            } else if (U8OrgEntityEnum.people.equals(entType)) {
                this.synPersons();
            }
        }

        /**
         * Marks the record valid and saves it with the current time. The timestamp step that
         * follows reads fields of this record.
         */
        public void ok() throws BusinessException {
            synRecordWrap.getRecord().setIsValid(1);
            u8OrgRecordManager.saveRecord(synRecordWrap.getRecord(), new Date());

            this.recordTimestamp();
        }

        /**
         * Leaves the timestamp alone for on-demand runs (REQUIRE). Otherwise one timestamp row
         * exists for each local id, corp key and synType: the first run creates it, and later runs
         * copy the record's dt into it.
         */
        private void recordTimestamp() throws BusinessException {
            // 同步的最后一步记录时间戳
            if (synRecordWrap.getRecord().getOpType() != SynType.ORG_SYNC_TYPE_REQUIRE.ordinal()) {
                U8OrgSynRecord existingTimeStamp = u8OrgRecordManager.getTimeStampInfo(synRecordWrap.getRecord().getMapLocalId(), synRecordWrap.getRecord().getMapGuid(), synRecordWrap.getRecord()
                        .getSynType());
                if (existingTimeStamp == null) {
                    U8OrgSynRecord recordTimeStamp = new U8OrgSynRecord();
                    recordTimeStamp.setMapType("U8_SYNCH_TIMESTAMP");// 同步时间戳
                    recordTimeStamp.setIdIfNew();
                    recordTimeStamp.setMapGuid(synRecordWrap.getRecord().getMapGuid());
                    recordTimeStamp.setMapLocalId(synRecordWrap.getRecord().getMapLocalId());
                    recordTimeStamp.setSynType(synRecordWrap.getRecord().getSynType());
                    u8OrgRecordManager.saveRecord(recordTimeStamp, new Date());
                } else {
                    existingTimeStamp.setDt(synRecordWrap.getRecord().getDt());
                    u8OrgRecordManager.updateRecord(existingTimeStamp);
                }
                log.info("记录时间戳：" + synRecordWrap.getRecord().getSynType() + " " + DateUtil.formatDateTime(new Date()) + this.getMasterAccount().getName());
            }
        }

        protected V3xOrgMember transA8Member(U8OrgPerson ncPd, boolean isDeptSyn) throws BusinessException {
            return ncPd.createMember(guidMapper, orgManager, this.getMasterAccount(), this.catchTopDep(), this.corpDeptList, isDeptSyn, updater);
        }
        
        /**
         * Stores one mapper row linking the member to the source operator looked up by
         * ncPerson.getUserId() in the configured data source. The first two returned values become
         * the stored user ids and login names.
         */
        protected void sysnchOperator(U8OrgPerson ncPerson,V3xOrgMember a8Member) throws BusinessException {
            U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
            
            StringBuilder userIdsSb = new StringBuilder();
            StringBuilder loginNamesSb = new StringBuilder();
            Object[] objs = u8UserMapperDao.findU8UserByLoginName(ncPerson.getUserId(), u8UserInfoBean.getDataSource());
            userIdsSb.append(objs[0]).append(",");
            loginNamesSb.append(objs[1]).append(",");
            U8User u8User = new U8User();
            u8User.setId(UUIDLong.longUUID());
            u8User.setoAUserID(a8Member.getId());
            u8User.setU8ServerName(u8UserInfoBean.getU8_server_name());
            // userIdsSb and loginNamesSb hold exactly one value plus a trailing comma, so cutting the last
            // character leaves objs[0] and objs[1] as text. Example: objs[0] = 7 gives "7".
            u8User.setU8UserIds(userIdsSb.substring(0, userIdsSb.length() - 1));
            u8User.setU8loginNames(loginNamesSb.substring(0, loginNamesSb.length() - 1));
            u8UserMapperDao.saveUserMapper(u8User);
            
        }

        /**
         * Converts one source person to a member and queues it in the updater, so nothing reaches
         * the organization until updater.commit. The guid mapping is written now, before commit,
         * so recordFailLog can undo it for members that fail. A null member from transA8Member
         * means the person is ignored and counted as ok. Any exception counts the person as
         * failed, with the message in its memo.
         */
        protected void doProcessPerson(U8OrgPerson ncPerson) throws BusinessException {
            if (ncPerson == null) {
                return;
            }
            V3xOrgMember a8Member = this.transA8Member(ncPerson, isA8Account);
            if (a8Member == null) {
                log.info("a8 ignore " + ncPerson.getPsnname());
                synRecordWrap.incOknum(ncPerson.getRecordDetail());
                return;
            }
            // An operator mapping is created only when the person has a user id and the member has
            // no mapping yet, so a rerun adds none.
            if(ncPerson.getUserId() != null && u8UserMapperDao.getUserMappersByMemberId(a8Member.getId()).size() == 0){
                sysnchOperator(ncPerson, a8Member);
            }

            Long memberId = a8Member.getId();
            try {
                log.info(memberId + " " + ncPerson.getPk_psndoc() + " " + a8Member.getCode() + " " + a8Member.getName() + (ncPerson.isCreateNew() ? " add" : " update"));
                if (ncPerson.isCreateNew()) {
                    log.debug("do addMember");
                    a8Member.setEnabled(true);
                    updater.addMember(a8Member, ncPerson);
                } else {
                    updater.updateMember(a8Member);
                }
                guidMapper.map(memberId, ncPerson.getPk_psndoc(), "com.rentedex.v3x.organization.domain.V3xOrgMember");

                // A person whose memberid is not -1 is collected in cleanMemberRelationShip.
                if (ncPerson.memberid != -1) {
                    if (this.cleanMemberRelationShip == null) {
                        this.cleanMemberRelationShip = new ArrayList<Long>();
                    }
                    this.cleanMemberRelationShip.add(ncPerson.memberid);
                }

                synRecordWrap.incOknum(ncPerson.getRecordDetail());
            } catch (Exception e) {
                log.error("add member error!", e);
                if (ncPerson.getRecordDetail() != null) {
                    ncPerson.getRecordDetail().appendMemo("\n" + e.getMessage());
                }
                synRecordWrap.incFailnum(ncPerson.getRecordDetail());
            }

        }

        /**
         * When second-post sync is on, all second-post rows of the corp are read once, grouped by
         * person key, and attached to each person before conversion. Each person also receives the
         * post and level source, the services and the incremental flag. Filtered persons are
         * counted and skipped, and an exception for one person is logged without stopping the
         * loop.
         */
        protected void doProcessPersons(List<U8OrgPerson> persons) throws BusinessException {
            if (persons == null) {
                return;
            }

            boolean syncSecondPost = U8OrgPerson.syncSecondPost;

            MultiValueMap seconPostMap = new MultiValueMap();
            if (syncSecondPost) {

                allSecondPosts = u8dao.findAllPersonSecondPosts(this.getNcCorp().getPkCorp());
                for (U8HiPsndocDeptchg seconPost : allSecondPosts) {

                    seconPostMap.put(seconPost.getPk_psndoc(), seconPost);
                }
            }
            for (U8OrgPerson ncPerson : persons) {
                try {
                    if (!this.isPassPerson(ncPerson)) {
                        continue;
                    }
                    if (syncSecondPost) {
                        Collection personSecondPosts = seconPostMap.getCollection(ncPerson.getPk_psndoc());
                        if (personSecondPosts != null) {
                            ncPerson.setSecondPosts(new ArrayList(personSecondPosts));
                        }
                    }
                    ncPerson.setPostSource(getPostSource());
                    ncPerson.setLevelSource(getLevelSource());
                    ncPerson.setOrganizationService(organizationServices);
                    ncPerson.setSynSecondPostIncremental(this.isIncremental);
                    ncPerson.setOrgManagerDirect(orgManagerDirect);
                    doProcessPerson(ncPerson);
                } catch (Exception e) {
                    log.error("sync person error!" + ncPerson.getPsnname() + " " + ncPerson.getPsncode(), e);
                }
            }
        }

        /**
         * Adds up to three manager keys from a dept doc to the department's list, skipping
         * filtered and blank keys. A null key passes the filter and is then dropped as blank. When
         * several docs resolve to the same local department, they append to the same list.
         */
        private void preSynDepartmentManager(V3xOrgDepartment a8Dep, String psndoc, String psndoc2, String psndoc3) throws BusinessException {
            Long a8DepId = a8Dep.getId();
            List<String> managers = deptManagerMap.get(a8DepId);
            managers = managers == null ? new ArrayList<String>() : managers;
            String[] ts = {psndoc, psndoc2, psndoc3};
            for (String string : ts) {
                if (filterImp.passPerson(null, string)) {
                    if (StringUtils.isNotBlank(string)) {
                        managers.add(string);
                    }
                } else {
                    log.info("过滤掉此人： " + string + " 不同步此人为部门负责人");
                }
            }
            deptManagerMap.put(a8DepId, managers);
        }

        /**
         * Full people sync in a fixed order. First the persons are converted and committed, and
         * failures are recorded. Then managers are gathered from manager posts and dept docs and
         * applied. Account relations are cleared for account bindings, and operators are mapped
         * last. The manager steps come after updater.commit, so queued members have been handed to
         * synchMember before orgManager is asked for them.
         */
        protected void synPersons() throws BusinessException {
            this.updater = new MemberUpdater();
            List<U8OrgPerson> pds = null;
            U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
            if (u8UserInfoBean != null) {
                U8DataSource u8DataSource = u8UserInfoBean.getU8DataSource();
                if (u8DataSource != null) {
                    pds = u8dao.findPersonHRByCorp(u8DataSource);
                }
            }
            long startTime = System.currentTimeMillis(); // 获取开始时间
            // The binding's communication info is set first, because isIncremental is read from it
            // on the next line.
            CommunicationTypeUtil.getInstance().setCommunicationTypeByNCCorp(u8OrgRecordManager.getAccountMapperCommunicationInfo(this.defaultParentDepId(), this.getNcCorp().getPkCorp()));
            isIncremental = CommunicationTypeUtil.getInstance().getSynParam().isIncremental();

            // The corp's post and level markers are set while persons are processed and cleared
            // right after.
            U8Util.setSynPost2Person(this.getNcCorp().getPkCorp());
            U8Util.setSynLevel2Person(this.getNcCorp().getPkCorp());
            log.info("开始同步人员：共" + ((pds == null) ? 0 : pds.size()) + "人" + " " + this.getMasterAccount().getName());
            log.info("全量覆盖同步主管，副岗");// 处理主副职
            this.doProcessPersons(pds);
            U8Util.clearSynPost(this.getNcCorp().getPkCorp());
            U8Util.clearSynLevel(this.getNcCorp().getPkCorp());
            // Commit groups all members under the master account, and its result drives
            // recordFailLog.
            Map<Long, String> logMap = updater.commit(getMasterAccount().getId());
            this.recordFailLog(logMap);
            long endTime = System.currentTimeMillis();
            log.info("完成同步人员：共" + ((pds == null) ? 0 : pds.size()) + "人,耗时" + (endTime - startTime) + "ms");

            // The departments are read again to collect their listed managers. Filtered and
            // unmapped departments contribute none.
            List<U8OrgDeptdoc> deps = u8dao.findDeptDocByCorp(u8UserInfoBean.getU8DataSource());
            deptManagerMap = new HashMap<Long, List<String>>();

            for (U8OrgDeptdoc ncDep : deps) {
                if (filterImp.passDept(ncDep.getPk_deptdoc())) {
                    long did = U8Util.getDepIdFromIdList(guidMapper, orgManager, guidMapper.getLocalIds(ncDep.getPk_deptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), this.getMasterAccount().getId(),
                            this.catchTopDep(), this.corpDeptList, -1);
                    if (did == -1) {
                        continue;
                    }
                    try {
                        V3xOrgDepartment dept = orgManager.getDepartmentById(did);
                        preSynDepartmentManager(dept, ncDep.getPk_psndoc(), ncDep.getPk_psndoc2(), ncDep.getPk_psndoc3());
                    } catch (BusinessException e) {
                        log.error("同步部门主管出错", e);
                    }
                } else {
                    log.info("过滤掉此部门： " + ncDep.deptname + " 不同步此部门的部门负责人");
                }
            }
            // Reset so that only this run's managers are applied.
            allDeptManagerMap = new MultiValueMap();

            // Manager-post entries go in first, so removeRelationship sees them when it checks
            // whether a department without dept-doc managers still has one.
            synDepartmentManagerPost();
            // 同步的最后同步部门负责人
            this.synDepartmentManager();
            // 处理全量
            this.commitDepartmentManagers(this.getMasterAccount().getId());
            // Only account bindings clear the relations of members who moved in, and commit the
            // recorded cross-account moves.
            if (isA8Account) {
                this.clearOrginAccountRelation();
                updater.commitMoveAccountMember(this.getMasterAccount().getId());
            }

            this.clearOrginDepartmentRelation(this.getMasterAccount().getId());

            autoNcUserMapper();

        }

        /**
         * corpDeptList is loaded before processing because transA8Dep and the parent lookups
         * receive it.
         */
        protected void synDepartments() throws BusinessException {

            U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
            List<U8OrgDeptdoc> deps = u8dao.findDeptDocByCorp(u8UserInfoBean.getU8DataSource());

            long startTime = System.currentTimeMillis(); // 获取开始时间
            log.info("开始同步部门：共" + deps.size() + "个" + " " + this.getMasterAccount().getName());
            corpDeptList = U8Util.getCorpDeptList(guidMapper, orgManager, this.getMasterAccount().getId(), this.defaultParentPath());
            this.doProcess4Deps(deps);
            log.info("完成同步部门：共" + deps.size() + "个,耗时" + (System.currentTimeMillis() - startTime) + "ms");
        }

        /**
         * The first pass saves each department in list order, and filtered ones are counted as ok
         * with an ignore note. Departments that end up with a blank parent path, or directly under
         * the binding's path, are collected for doProcess4DepsParent. That lets a parent saved
         * later in the same list still be found in the second pass.
         */
        protected void doProcess4Deps(List<U8OrgDeptdoc> vals) throws BusinessException {
            if (vals == null) {
                return;
            }
            Map<V3xOrgDepartment, U8OrgDeptdoc> depMap = new HashMap<V3xOrgDepartment, U8OrgDeptdoc>();
            for (U8OrgDeptdoc u8Dep : vals) {
                if (u8Dep == null) {
                    continue;
                }
                if (!filterImp.passDept(u8Dep.getPk_deptdoc())) {
                    U8OrgSynRecordDetail recordDetail = new U8OrgSynRecordDetail();
                    recordDetail.setIdIfNew();
                    recordDetail.setAction("忽略");
                    recordDetail.setData("部门名称：" + u8Dep.getDeptname() + " 部门编码：" + u8Dep.getDeptcode());
                    recordDetail.appendMemo("忽略同步过滤部门");
                    log.info("过滤部门: " + u8Dep.deptname + " " + u8Dep.getPk_deptdoc());
                    synRecordWrap.incOknum(recordDetail);
                    continue;
                }
                V3xOrgDepartment a8Dep = doProcess4Dep(u8Dep);
                if (a8Dep == null) {
                    continue;
                }
                // Only departments placed directly under the binding root, or with no parent path,
                // get the second pass.
                if (StringUtils.isBlank(a8Dep.getParentPath()) || defaultParentPath().equals(a8Dep.getParentPath())) {

                    depMap.put(a8Dep, u8Dep);
                }

            }
            doProcess4DepsParent(depMap);

        }

        protected V3xOrgDepartment transA8Dep(U8OrgDeptdoc u8Dep) throws BusinessException {
            return u8Dep.createDepartment(guidMapper, orgManager, this.getMasterAccount(), this.catchTopDep(), this.corpDeptList);
        }

        /**
         * A null result from transA8Dep means the department is ignored and counted as ok.
         * Otherwise the parent is resolved, the department saved and mapped to its source key, and
         * the row counted as ok. Any exception counts it as failed and returns null, so the
         * department skips the second pass.
         */
        protected V3xOrgDepartment doProcess4Dep(U8OrgDeptdoc u8Dep) throws BusinessException {
            V3xOrgDepartment a8Dep = this.transA8Dep(u8Dep);
            if (a8Dep == null) {
                log.info("ignor dep:" + u8Dep.getDeptcode());
                synRecordWrap.incOknum(u8Dep.getRecordDetail());
                return null;
            }
            try {
                long pId = u8Dep.catchParentDepartmentId(guidMapper, orgManager, this.getMasterAccount().getId(), this.defaultParentPath());
                log.info(a8Dep.getName() + "部门转换父部门ID:" + this.getMasterAccount().getId() + "转换后:" + pId);
                this.doProcess4Dep(u8Dep, a8Dep, pId, false);
                Long a8DepId = a8Dep.getId();
                guidMapper.map(a8DepId, u8Dep.getPk_deptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment");

                synRecordWrap.incOknum(u8Dep.getRecordDetail());
                return a8Dep;
            } catch (Exception e) {
                log.error("syn department error!", e);
                if (null != u8Dep.getRecordDetail()) {
                    u8Dep.getRecordDetail().appendMemo("\n" + e.getMessage());
                }
                synRecordWrap.incFailnum(u8Dep.getRecordDetail());
                return null;
            }
        }

        /**
         * Only the dutyname level source loads anything. Each duty of this corp as of dateString
         * becomes a level through processDuty.
         */
        protected void doProcessAccountLevel() throws BusinessException {
            if (getLevelSource().equals(LevelSource.dutyname)) {
                U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
                List<U8OMDuty> duties = u8dao.findCorpJobDuty(u8UserInfoBean.getU8DataSource(), this.getNcCorp().getPkCorp(), dateString);
                if (CollectionUtils.isEmpty(duties)) {
                    return;
                }
                for (U8OMDuty duty : duties) {
                    this.processDuty(duty);
                }
            }
        }

        protected void doProcessGroupLevel() throws BusinessException {
            U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
            if (getLevelSource().equals(LevelSource.dutyname)) {
                List<U8OMDuty> duties = u8dao.findGroupJobDuty(u8UserInfoBean.getU8DataSource(), dateString);
                if (CollectionUtils.isEmpty(duties)) {
                    return;
                }
                for (U8OMDuty duty : duties) {
                    this.processDuty(duty);
                }

            }
        }

        @SuppressWarnings("unused")
        private void processRank(U8Defdoc nclevel) throws BusinessException {
            V3xOrgLevel level = nclevel.createRank(guidMapper, orgManager);
            String ncLevelPk = nclevel.getPk_defdoc();
            boolean isCreateNew = nclevel.isCreateNew();
            this.processLevel(level, ncLevelPk, isCreateNew);
        }

        private void processDuty(U8OMDuty ncduty) throws BusinessException {
            V3xOrgLevel level = ncduty.createLevel(guidMapper, orgManager);
            this.processLevel(level, ncduty.getPk_om_duty(), ncduty.isCreateNew());
        }

        /**
         * A new level is added only when its account id is not -1, while an existing level is
         * always updated. The guid mapping is written in both cases.
         */
        private void processLevel(V3xOrgLevel level, String ncLevelPk, boolean isCreateNew) throws BusinessException {
            if (isCreateNew) {
                if (level.getOrgAccountId() != -1) {
                    organizationServices.addLevel(level);
                }
            } else {
                organizationServices.updateLevel(level);
            }
            guidMapper.map(level.getId(), ncLevelPk, "com.rentedex.v3x.organization.domain.V3xOrgLevel");
        }

        /**
         * 复制到其他单位
         *
         * @param srcLev
         * @param targetAccount
         */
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
         * 复制生成一份职务级别
         *
         * @param srcLev
         * @return 复制出的职务级别
         */
        @SuppressWarnings("unused")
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
            return nlev;
        }

        private V3xOrgLevel cloneLevelByCode(V3xOrgLevel srcLev, long accountId) throws Exception {

            List l = orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(), "code", srcLev.getCode(), accountId);
            if (l != null && !l.isEmpty()) {
                V3xOrgLevel nlev = (V3xOrgLevel) l.get(0);
                if (nlev.getIsDeleted()) {
                    return null;
                }
                nlev.setDescription(srcLev.getDescription());
                nlev.setEnabled(srcLev.getEnabled());
                nlev.setIsDeleted(srcLev.getIsDeleted());
                nlev.setName(srcLev.getName());
                return nlev;
            }
            return null;
        }

    }

    /**
     * Account binding: the account is both the master account and the default parent, and there is
     * no top department.
     */
    private class SynNCCorpToA8Account extends AbstractSynNCCorpToA8Entity {
        V3xOrgAccount voa;

        public V3xOrgAccount getVoa() {
            return voa;
        }

        public void setVoa(V3xOrgAccount voa) {
            this.voa = voa;
        }

        @Override
        protected V3xOrgAccount getMasterAccount() {
            return voa;
        }

        @Override
        protected V3xOrgDepartment catchTopDep() {
            return null;
        }

        @Override
        protected long defaultParentDepId() {
            return this.getVoa().getId();
        }

        @Override
        protected String defaultParentPath() {
            return voa.getPath();
        }

        @Override
        protected U8OrgSynRecordWrap doBuildSynRecordWrap(String msg) {
            return this.doOrgSynRecord(msg, U8Util.getNCCorpMapA8AccountType(), this.getVoa().getId());
        }

    }

    /**
     * Department binding: the bound department is the top and the default parent. The master
     * account is the department's account, or null when that lookup throws.
     */
    public class SynNcCorpToA8Department extends AbstractSynNCCorpToA8Entity {

        V3xOrgDepartment vop;

        public V3xOrgDepartment getVop() {
            return vop;
        }

        public void setVop(V3xOrgDepartment vop) {
            this.vop = vop;
        }

        @Override
        protected V3xOrgAccount getMasterAccount() {
            long aid = vop.getOrgAccountId();
            try {
                return orgManager.getAccountById(aid);
            } catch (BusinessException e) {
                return null;
            }
        }

        public SynNcCorpToA8Department() {
        }

        @Override
        protected long defaultParentDepId() {
            return this.getVop().getId();
        }

        @Override
        protected String defaultParentPath() {
            return this.getVop().getPath();
        }

        @Override
        protected V3xOrgDepartment catchTopDep() {
            return vop;
        }

        @Override
        protected U8OrgSynRecordWrap doBuildSynRecordWrap(String msg) {
            return super.doOrgSynRecord(msg, U8Util.getNCCorpMapA8DepartmentType(), this.getVop().getId());
        }

    }

    /**
     * Queues member adds and updates and commits them in batches through
     * organizationServices.synchMember. batchCommit is true as initialized and nothing here
     * changes it, so addMember and updateMember only queue. memberMap and ncOrgPersonMap survive
     * commit, so getMemberById and getNCOrgPersonByMemberId still answer for members already
     * committed.
     */
    public class MemberUpdater {

        private boolean batchCommit = true;
        private Map<Long, Long> moveAccountMemberMap;

        public boolean contains(V3xOrgMember member) {
            return memberMap.containsKey(member.getId());
        }

        /**
         * Records a member id once. commitMoveAccountMember later removes that member's relations
         * in other accounts.
         */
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
         * 提交其他单位调入同步的人员
         */
        public void commitMoveAccountMember(long curentAccountId) {
            // For each recorded member, relations outside curentAccountId are deleted, except
            // concurrent post relations. Errors are logged per member. The set is emptied
            // afterwards, so a second call does nothing.
            if (moveAccountMemberMap != null) {
                log.info("开始提交跨单位调来人员：" + moveAccountMemberMap.size());
                for (Long mebmerid : moveAccountMemberMap.values()) {
                    try {
                        List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, mebmerid, null, null);
                        for (V3xOrgRelationship v3xOrgRelationship : relationShips) {
                            if (v3xOrgRelationship.getOrgAccountId() == curentAccountId) {
                                continue;
                            }
                            if (v3xOrgRelationship.getKey().equals(RelationshipType.Member_Post.name())) {
                                if (v3xOrgRelationship.getObjective5Id().equals(MemberPostType.Concurrent.name())) {
                                    log.info("不删除兼职 ");
                                    continue;
                                }
                            }

                            orgManagerDirect.deleteOrgRelationship(v3xOrgRelationship);
                        }
                        relationShips = orgManager.getV3xOrgRelationship(RelationshipType.Member_Post, mebmerid, null, null);
                        for (V3xOrgRelationship v3xOrgRelationship : relationShips) {
                            if (v3xOrgRelationship.getOrgAccountId() == curentAccountId) {
                                continue;
                            }
                            if (v3xOrgRelationship.getKey().equals(RelationshipType.Member_Post.name())) {
                                if (v3xOrgRelationship.getObjective5Id().equals(MemberPostType.Concurrent.name())) {
                                    log.info("不删除兼职 ");
                                    continue;
                                }
                            }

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

        /**
         * The pending batch. commit swaps in a new list before submitting this one.
         */
        private List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        /**
         * Every queued member by id, kept across commits. Queuing the same id again replaces the
         * entry here while the list holds both.
         */
        private Map<Long, V3xOrgMember> memberMap = new HashMap<Long, V3xOrgMember>();
        private Map<Long, U8OrgPerson> ncOrgPersonMap = new HashMap<Long, U8OrgPerson>();

        public U8OrgPerson getNCOrgPersonByMemberId(long id) {
            return ncOrgPersonMap.get(id);
        }

        public V3xOrgMember getMemberById(long id) {
            return memberMap.get(id);
        }

        /**
         * Swaps out the queue first, so members queued during commit go into the next batch. With
         * no account id, members are grouped by their own account and committed one group at a
         * time. Example: members of accounts 5, 5 and 7 give two synchMember calls. With an id,
         * all members go under accountID[0]. Returns the map from the last call, or null when
         * nothing was queued. A failure is rethrown with the message, or the localized message
         * when the message is blank.
         */
        public Map<Long, String> commit(Long... accountID) throws BusinessException {
            if (members.size() > 0) {
                List<V3xOrgMember> commitMemberList = members;
                members = new ArrayList<V3xOrgMember>();
                log.info("开始提交人员：" + commitMemberList.size());
                try {
                    Map<Long, List<V3xOrgMember>> map = new HashMap<Long, List<V3xOrgMember>>();
                    if (accountID == null || accountID.length == 0) {
                        for (V3xOrgMember m : commitMemberList) {
                            Long orgAccountId = m.getOrgAccountId();
                            List<V3xOrgMember> l = map.get(orgAccountId);
                            if (l == null) {
                                l = new ArrayList<V3xOrgMember>();
                            }
                            l.add(m);
                            map.put(orgAccountId, l);
                        }
                    } else {
                        map.put(accountID[0], commitMemberList);
                    }
                    Map<Long, String> r = null;
                    for (Long accId : map.keySet()) {
                        r = commitOrganizationService(map.get(accId), accId);
                    }
                    log.info("完成提交人员：" + commitMemberList.size());
                    return r;
                } catch (Exception e) {
                    log.error("提交人员出错：" + e.getLocalizedMessage(), e);
                    if (StringUtils.isBlank(e.getMessage())) {
                        throw new BusinessException(e.getLocalizedMessage());
                    } else {
                        throw new BusinessException(e.getMessage());
                    }

                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        private Map<Long, String> commitOrganizationService(List<V3xOrgMember> commitMemberList, Long accId) throws Exception {
            Map<Long, String> r = organizationServices.synchMember(commitMemberList, false, true, accId);
            return r;
        }

        /**
         * Keeps the source person so recordFailLog can trace a failed member back to its record
         * detail.
         */
        private void addMember2CommitQueque(V3xOrgMember member, U8OrgPerson ncOrgPerson) {
            if (member == null) {
                return;
            }
            members.add(member);
            memberMap.put(member.getId(), member);
            ncOrgPersonMap.put(member.getId(), ncOrgPerson);
        }

        /**
         * Updates store no source person, so recordFailLog skips them unless an earlier add stored
         * one.
         */
        private void addMember2CommitQueque(V3xOrgMember member) {
            if (member == null) {
                return;
            }
            members.add(member);
            memberMap.put(member.getId(), member);
        }

        public void addMember(V3xOrgMember member, U8OrgPerson ncOrgPerson) throws BusinessException {
            if (this.batchCommit) {
                this.addMember2CommitQueque(member, ncOrgPerson);
            } else {
                organizationServices.addMember(member);
            }
        }

        public void updateMember(V3xOrgMember member) throws BusinessException {
            if (this.batchCommit) {
                this.addMember2CommitQueque(member);
            } else {
                organizationServices.updateMember(member);
            }
        }

    }

    /**
     * Chooses the entity class from the local entity's type. An account gives
     * SynNCCorpToA8Account; a department gives SynNcCorpToA8Department with isA8Account false. Any
     * other type, a null corp or a null entity gives null.
     */
    class SynNCCorpToA8EntityFactory {
        SynNCCorpToA8Entity createSynNCCorpToA8EntityAccount(U8OrgCorp corp, V3xOrgAccount voa, String date, U8OrgEntityEnum entType) {
            if ((corp == null) || (voa == null)) {
                return null;
            }
            SynNCCorpToA8Account snae = new SynNCCorpToA8Account();
            snae.setNcCorp(corp);
            snae.setVoa(voa);
            snae.setDateString(date);
            snae.setEntType(entType);
            return snae;
        }

        SynNCCorpToA8Entity createSynNCCorpToA8Department(U8OrgCorp corp, V3xOrgDepartment voa, String date, U8OrgEntityEnum entType) {
            if ((corp == null) || (voa == null)) {
                return null;
            }
            SynNcCorpToA8Department snae = new SynNcCorpToA8Department();
            snae.setNcCorp(corp);
            snae.setVop(voa);
            snae.setDateString(date);
            // Marks the department binding. synPersons then skips account relation clean-up, and
            // transA8Member receives false.
            snae.isA8Account = false;
            snae.setEntType(entType);
            log.info("同步绑定类型： " + snae.isA8Account + " false 是部门绑定");
            return snae;
        }

        SynNCCorpToA8Entity createSynNcCorpToA8Entity(U8OrgCorp corp, V3xOrgEntity voe, String date, U8OrgEntityEnum entType) {
            if (voe instanceof V3xOrgAccount) {
                return createSynNCCorpToA8EntityAccount(corp, (V3xOrgAccount) voe, date, entType);
            } else if (voe instanceof V3xOrgDepartment) {
                return createSynNCCorpToA8Department(corp, (V3xOrgDepartment) voe, date, entType);
            }
            return null;
        }

        /**
         * 创建按需同步单个人员的同步实体（单位绑定）
         */
        public SynNCCorpToA8Entity createSynNcPersonToA8Entity(U8OrgCorp corp, V3xOrgAccount voa, U8OrgPerson person) {
            // person must not be null. Its code becomes synRequireCode, which makes the run record
            // a required sync outside the manual thread, so the timestamp is not touched.
            if ((corp == null) || (voa == null)) {
                return null;
            }
            log.info("按需同步开始: " + person.getPsncode());
            SynNcPerson snae = new SynNcPerson();
            snae.setPerson(person);
            snae.setNcCorp(corp);
            snae.setVoa(voa);
            snae.setDateString("2000-01-01 00:00:00");
            snae.setEntType(U8OrgEntityEnum.people);
            snae.setSynRequireCode(person.getPsncode());
            return snae;
        }

        /**
         * 创建按需同步单个人员的同步实体（部门绑定）
         */
        public SynNCCorpToA8Entity createSynNcPersonToA8Entity(U8OrgCorp corp, V3xOrgDepartment vop, U8OrgPerson person) {
            // Same as the account variant, but builds SynNcPerson2 on the bound department.
            if ((corp == null) || (vop == null)) {
                return null;
            }
            log.info("按需同步开始: " + person.getPsncode());
            SynNcPerson2 snae = new SynNcPerson2();
            snae.setPerson(person);
            snae.setNcCorp(corp);
            snae.setVop(vop);
            snae.setDateString("2000-01-01 00:00:00");
            snae.setEntType(U8OrgEntityEnum.people);
            snae.setSynRequireCode(person.getPsncode());
            return snae;
        }
    }

    /**
     * Lifecycle of one sync unit: begin, syn and ok, in that order, as doSyncNCCorpToA8Entity
     * calls them.
     */
    private interface SynNCCorpToA8Entity {
        public void begin() throws BusinessException;

        public void syn() throws BusinessException;

        public void ok() throws BusinessException;
    }

    /**
     * Per-entity view of one corp's SynNewFilter. When the corp has no cached filter, every
     * department and person passes. Only passDept and passPerson carry logic.
     */
    class SynOperationFilder implements SynFilter {

        private SynNewFilter doFilter;

        /**
         * A null or empty corp key, or a null filderCacheMap, leaves doFilter null.
         */
        public SynOperationFilder(String pkCorp) {
            if (null != pkCorp && !"".equals(pkCorp)) {
                if (filderCacheMap != null) {
                    if (filderCacheMap.get(pkCorp) != null) {
                        log.info(pkCorp + " 设置单位过滤器");
                        doFilter = filderCacheMap.get(pkCorp);
                    } else {
                        doFilter = null;
                    }
                }
            }
        }

        public boolean pass(Object o) {
            return false;
        }

        public void addAccount(String unitCode) {
        }

        public boolean pass(String type, Object o) {
            return false;
        }

        public void setAccountPK(String unitCode, String pk) {
        }

        /**
         * Example: with the dept map {d1: "all", d2: other marker}, d1 is rejected while d2 and an
         * unlisted d3 pass. Once a filter exists, a null key is rejected.
         */
        public boolean passDept(Object o) {

            if (doFilter == null) {
                return true;
            }
            if (o == null) {
                return false;
            }
            Object mapV = doFilter.getDeptMap().get(o);
            if (mapV == null) {
                return true;
            }
            if ("all".equals(mapV)) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * With a department key, the department's entry decides first. No entry means pass
         * whatever the person list says; "all" means reject; any other marker rejects only persons
         * in the person list. Without a department, the person list alone decides. Example: d2 has
         * the other marker and p is listed; passPerson(d2, p) is false, passPerson(d3, p) with
         * unlisted d3 is true, and passPerson(null, p) is false.
         */
        public boolean passPerson(Object dept, Object o) {
            if (doFilter == null) {
                return true;
            }
            Object mapV = null;
            if (dept != null) {
                mapV = doFilter.getDeptMap().get(dept);
                if (mapV == null) {
                    return true;
                }
                if ("all".equals(mapV)) {
                    return false;
                }
                if (doFilter.getPersonList().containsKey(o)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (o != null) {
                    if (doFilter.getPersonList().containsKey(o)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            // A null department together with a null person passes.
            return true;
        }

    }

    /**
     * In-memory copy of one corp's filter selections. deptMap holds either "all" or the
     * second-category type string for each department key, and ncOrgPerson holds the filtered
     * person keys as a set. Both are ConcurrentHashMaps, so the sync thread can read them while
     * the editing methods change them.
     */
    class SynNewFilterImp implements SynNewFilter {

        private String ncOrgCorpId;

        private Map<String, Object> deptMap = new ConcurrentHashMap<String, Object>();
        private Map<String, String> ncOrgPerson = new ConcurrentHashMap<String, String>();

        /**
         * 加载过滤实体
         */
        public void loadEntity() {
            // Reads the corp's selections from guidMapper, with the corp key parsed as a number.
            // Category-1 departments are loaded first as "all". A key stored in both categories
            // keeps "all", because the later loop skips keys already present. Existing entries are
            // not cleared first.
            List<String> listNCOrgDept = null;
            if (StringUtils.isBlank(ncOrgCorpId)) {
                return;
            }
            listNCOrgDept = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_u8_Configuration_filder_dept_1");
            for (String string : listNCOrgDept) {
                if (!deptMap.containsKey(string)) {
                    deptMap.put(string, "all");
                }
            }
            listNCOrgDept = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_u8_Configuration_filder_dept_2");
            for (String string : listNCOrgDept) {
                if (!deptMap.containsKey(string)) {
                    deptMap.put(string, "v3x_plugin_u8_Configuration_filder_dept_2");
                }
            }
            List<String> list = guidMapper.getGuids(NumberUtils.toLong(ncOrgCorpId), "v3x_plugin_u8_Configuration_filder_dept_person");
            for (String string2 : list) {
                ncOrgPerson.put(string2, string2);
            }

            log.info(ncOrgCorpId + " 单位下过滤人数：" + ncOrgPerson.size());
        }

        SynNewFilterImp(String corpId) {
            ncOrgCorpId = corpId;
        }

        public void addAccount(String pkCorp) {
        }

        public void addDept(String pkDept) {
        }

        /**
         * Adding a person already listed changes nothing.
         */
        public void updatePerson(String pkPerson) {
            if (!ncOrgPerson.containsKey(pkPerson)) {
                ncOrgPerson.put(pkPerson, pkPerson);
            }
        }

        /**
         * 根据 pkDept 和 filterType 确定子级属性
         */
        public void updateDept(String pkDept, String filterType) {
            // A null filterType removes the entry. "1" stores "all" and "2" stores the
            // second-category marker. Any other value leaves the entry as it was.
            Object object = deptMap.get(pkDept);
            if (filterType == null) {
                if (object != null) {
                    deptMap.remove(pkDept);
                }
                return;
            }
            if (filterType.equals("1")) {
                deptMap.put(pkDept, "all");
            } else if (filterType.equals("2")) {
                deptMap.put(pkDept, "v3x_plugin_u8_Configuration_filder_dept_2");
            }
        }

        public void removeDept(String pkDept) {
            deptMap.remove(pkDept);
        }

        public Map<String, Object> getDeptMap() {
            return deptMap;
        }

        public void removePerson(String pkPerson) {
            if (ncOrgPerson.containsKey(pkPerson)) {
                ncOrgPerson.remove(pkPerson);
            }
        }

        public Map<String, String> getPersonList() {
            return ncOrgPerson;
        }

    }

    interface SynFilter {

        public boolean pass(Object o);

        public void addAccount(String unitCode);

        public void setAccountPK(String unitCode, String pk);

        boolean passDept(Object o);

        boolean passPerson(Object dept, Object o);
    }

    interface SynNewFilter {

        public void loadEntity();

        public void addAccount(String pkCorp);

        public void addDept(String pkDept);

        public void updatePerson(String pkPerson);

        public void updateDept(String pkDept, String filterType);

        public void removeDept(String pkDept);

        public void removePerson(String pkPerson);

        Map<String, Object> getDeptMap();

        Map<String, String> getPersonList();

    }

    /**
     * 查询部门过滤状态
     */
    public String syncFilderState(String ncOrgCorp, String orgDeptdoc) throws Exception {
        // Returns "0" when the department has no entry, "1" for "all" and "2" for any other
        // marker. Requires a cached filter for ncOrgCorp.
        if (getFilderCacheMap().get(ncOrgCorp).getDeptMap().get(orgDeptdoc) == null) {//不存在
            return "0";
        } else {// 存在
            if ("all".equals(getFilderCacheMap().get(ncOrgCorp).getDeptMap().get(orgDeptdoc))) {
                // 存在同级
                return "1";
            } else {
                // 存在子级
                return "2";
            }
        }

    }

    /**
     * 修改部门过滤器
     */
    public String updateFilderDeptState(String ncOrgCorp, String deptId, String filderState) throws BusinessException {

        // Clears both stored categories and the cache entry first, so switching states never
        // leaves two rows. State "1" or "2" then writes one mapping and updates the cache. Any
        // other state leaves the department unfiltered. Both steps require a cached filter for
        // ncOrgCorp and a numeric corp key.
        clearMapper(ncOrgCorp, deptId);
        if (filderState.equals("2")) {
            try {
                guidMapper.map(Long.parseLong(ncOrgCorp), deptId, "v3x_plugin_u8_Configuration_filder_dept_2");
                filderCacheMap.get(ncOrgCorp).updateDept(deptId, "2");
            } catch (Exception e) {
                log.error(e);
                throw new BusinessException(e);
            }
        } else if (filderState.equals("1")) {
            try {
                guidMapper.map(Long.parseLong(ncOrgCorp), deptId, "v3x_plugin_u8_Configuration_filder_dept_1");
                filderCacheMap.get(ncOrgCorp).updateDept(deptId, "1");
            } catch (NumberFormatException e) {
                log.error(e);
                throw new BusinessException(e);
            } catch (Exception e) {
                log.error(e);
                throw new BusinessException(e);
            }
        }
        return "successful";
    }

    /**
     * Removes the department's stored rows of both categories by its key and drops its cache
     * entry. Any exception becomes a BusinessException.
     */
    private void clearMapper(String ncOrgCorp, String deptId) throws BusinessException {
        try {
            guidMapper.removeByGuid(deptId, "v3x_plugin_u8_Configuration_filder_dept_2");
            guidMapper.removeByGuid(deptId, "v3x_plugin_u8_Configuration_filder_dept_1");

            filderCacheMap.get(ncOrgCorp).removeDept(deptId);

        } catch (NumberFormatException e) {
            log.error(e);
            throw new BusinessException(e);
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }

    }

    /**
     * Adds person keys to the corp's filter. Blank and already-listed keys are skipped, the cache
     * is updated key by key, and the new rows are saved in one saveAll call. If saveAll throws
     * MapperException, the keys added in this call leave the cache again and the method returns
     * normally. Nothing happens when no filter is cached for pkCorp or the array is empty.
     */
    public void saveFilderPerson(String pkCorp, String[] ncOrgPersons) throws BusinessException {
        SynNewFilter filter = null;
        List<CTPGuidMapper> listGuidMapper = null;
        try {
            filter = getFilderCacheMap().get(pkCorp);
            if (filter == null) {
                return;
            }
            if (ncOrgPersons == null || ncOrgPersons.length <= 0) {
                return;
            }
            Map<String, String> list = filter.getPersonList();
            if (list == null) {
                return;
            }
            listGuidMapper = new ArrayList<CTPGuidMapper>();
            for (int i = 0; i < ncOrgPersons.length; i++) {
                if (ncOrgPersons[i] == null || "".equals(ncOrgPersons[i])) {
                    continue;
                }
                // updatePerson writes into the same map this check reads, so a key repeated in the
                // array is saved only once.
                if (!list.containsKey(ncOrgPersons[i])) {
                    CTPGuidMapper pj = makeMapperPojo(pkCorp, ncOrgPersons[i]);
                    listGuidMapper.add(pj);
                    filter.updatePerson(ncOrgPersons[i]);
                }
            }
            guidMapper.saveAll(listGuidMapper);
        } catch (NumberFormatException e) {
            log.error(e);
            throw new BusinessException(e);
        } catch (MapperException ek) {
            // The MapperException is neither logged nor rethrown; only the cache is reverted.
            rollback(listGuidMapper, filter);
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }

    }

    /**
     * Removes from the cache each person key in the rows of the failed save.
     */
    private void rollback(List<CTPGuidMapper> listGuidMapper, SynNewFilter filter) {
        for (CTPGuidMapper guidMapperPojo : listGuidMapper) {
            filter.removePerson(guidMapperPojo.getGuid());
        }
    }

    /**
     * Builds a person-selection row: the corp key as localId, which must parse as a long, the
     * person key as guid, stamped with the current time.
     */
    private CTPGuidMapper makeMapperPojo(String pkCorp, String ncOrgPersons) {
        CTPGuidMapper pj = new CTPGuidMapper();
        pj.setNewId();
        pj.setUpdateTime(new Timestamp(System.currentTimeMillis()));
        pj.setGuid(ncOrgPersons);
        pj.setLocalId(Long.parseLong(pkCorp));
        pj.setType("v3x_plugin_u8_Configuration_filder_dept_person");
        return pj;
    }

    /**
     * 查询单位过滤器下被过滤的人员
     */
    public List<U8OrgPerson> findFilderPerson(List<U8OrgPerson> list, String ncOrgCorp) throws BusinessException {
        // Returns the persons from list that the corp's filter lists and whose getPsnclscope() is
        // 0. A filter missing from the cache is loaded for this call only and is not cached. A
        // filter is consulted only when StringUtil.checkNull(account_no) is false; otherwise the
        // result is empty.
        List<U8OrgPerson> filderPersonList = new ArrayList<U8OrgPerson>();// 过滤后人员集合

        if (list == null || list.isEmpty()) {
            return filderPersonList;
        }
        // Only the first element is tested for null, and a null there gives an empty result.
        U8OrgPerson person = list.get(0);

        if (person == null) {
            return filderPersonList;
        }
        U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
        Map<String, String> listPerson = null;
        if (!StringUtil.checkNull(u8UserInfoBean.getAccount_no())) {
            SynNewFilter filter = getFilderCacheMap().get(ncOrgCorp);
            if (filter == null) {
                log.info(ncOrgCorp + " 人员过滤器为空，重新加载");
                filter = new SynNewFilterImp(ncOrgCorp);
                filter.loadEntity();
            }
            listPerson = filter.getPersonList();
        }
        if (listPerson != null) {
            for (U8OrgPerson string : list) {
                if (listPerson.containsKey(string.getPk_psndoc())) {
                    if (string.getPsnclscope() == 0) {
                        filderPersonList.add(string);
                    }
                }
            }
        }
        return filderPersonList;
    }

    /**
     * A person who is not listed changes nothing. The stored row is removed before the cache
     * entry, so a failing removal leaves the cache unchanged. Requires a cached filter for
     * ncOrgCorp.
     */
    public String deleteFilderPerson(String ncOrgCorp, String pkPsndoc) throws BusinessException {
        if (filderCacheMap.get(ncOrgCorp).getPersonList().get(pkPsndoc) != null) {
            try {
                guidMapper.removeByGuid(pkPsndoc, "v3x_plugin_u8_Configuration_filder_dept_person");
                filderCacheMap.get(ncOrgCorp).getPersonList().remove(pkPsndoc);
                log.info("删除过滤人员：" + pkPsndoc);
            } catch (Exception e) {
                log.error(e);
                throw new BusinessException(e);
            }
        }

        return "successful";
    }

    /**
     * 登录名在A8中不存在时按需同步该人员
     */
    public void transNCPersonByLoginName(String loginName) throws BusinessException {
        // Syncs a person on demand only when no member with that login name exists. An existing
        // active member returns at once. A deleted member, or a lookup that throws, leads to no
        // sync. Errors from the sync are logged, not thrown.
        boolean isRequireSyn = false;
        V3xOrgMember memberByLoginName = null;
        try {
            memberByLoginName = orgManager.getMemberByLoginName(loginName);
            if (memberByLoginName == null) {
                isRequireSyn = true;
            }
            // A deleted member falls through with isRequireSyn still false, so no sync follows.
            if ((memberByLoginName != null) && (!memberByLoginName.getIsDeleted())) {
                return;
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        if (isRequireSyn) {
            try {
                this.requireSyn(loginName);
            } catch (BusinessException e) {
                log.error("", e);
            }
        }
    }

    /**
     * Finds the source person through the login's first user record, matching its pk_psnbasdoc
     * against the cPsn_Num field. Failing that, the login name is used as a person code. The
     * person's corp is looked up among account mappings first, then among department mappings. The
     * first match runs one SynNcPerson or SynNcPerson2 entity and returns. With neither mapping,
     * nothing is synced.
     */
    private void requireSyn(String loginName) throws BusinessException {

        U8OrgPerson ncPerson = null;
        List<U8OrgUserDetail> ncUser = u8dao.findUserByLogin(loginName);
        if (ncUser.size() > 0) {
            U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
            List<U8OrgPerson> l = u8dao.findPersonHR(u8UserInfoBean.getU8DataSource(), "cPsn_Num", ncUser.get(0).getPk_psnbasdoc());
            if (l.size() > 0) {
                ncPerson = l.get(0);
            }
        }
        // Fallback when the login has no user record or no HR row matches.
        if (ncPerson == null) {
            ncPerson = u8dao.getPersonHRByCode(loginName);
        }

        if (ncPerson == null) {
            return;
        }
        if (ncUser.size() > 0) {
            ncPerson.setUsers(ncUser);
        }
        // The person's own corp key decides which mapping is used.
        String pk_corp = ncPerson.getPk_corp();
        Map<Long, String> mvoas = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
        if (mvoas != null) {
            Long aid = getEntityId(pk_corp, mvoas);
            if (aid != null) {
                try {
                    V3xOrgAccount voa = orgManager.getAccountById(aid);
                    SynNCCorpToA8Entity snae = synFactory.createSynNcPersonToA8Entity(u8dao.findCorpPK(pk_corp), voa, ncPerson);
                    doSyncNCCorpToA8Entity(snae);
                } catch (Exception e) {
                    log.error("", e);
                }
                return;
            } else {
                log.info("按需同步时没有单位映射关系");
            }
        }

        Map<Long, String> mvops = guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType());
        if (mvops != null) {
            Long did = getEntityId(pk_corp, mvops);
            if (did != null) {
                try {
                    V3xOrgDepartment voa = orgManager.getDepartmentById(did);
                    SynNCCorpToA8Entity snae = synFactory.createSynNcPersonToA8Entity(u8dao.findCorpPK(pk_corp), voa, ncPerson);
                    doSyncNCCorpToA8Entity(snae);
                } catch (Exception e) {
                    log.error("", e);
                }
                return;
            } else {

                log.info("按需同步时没有部门映射关系");
            }

        }

    }

    /**
     * Reverse lookup of a local id by corp key; containsValue skips the scan when the key is
     * absent. When several ids map to one key, the first met in the map's iteration order wins.
     */
    private Long getEntityId(String pkCorp, Map<Long, String> mvoas) {
        if (mvoas.containsValue(pkCorp)) {
            for (Long key : mvoas.keySet()) {
                String v = mvoas.get(key);
                if (v.equals(pkCorp)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * 删除单位过滤器及其过滤映射
     */
    public void deleteFilder(String ncOrgCorp) throws BusinessException {

        // Drops the cached filter whether or not it is stored.
        if (filderCacheMap != null) {
            filderCacheMap.remove(ncOrgCorp);
        }
        ConfigItem item = configManager.getConfigItem("v3x_plugin_u8_Configuration_filder", ncOrgCorp);
        // The config item and the stored rows of all three selection types are removed only when
        // the item exists. The corp key must parse as a long for this part.
        if (item != null) {
            configManager.deleteConfigItem("v3x_plugin_u8_Configuration_filder", ncOrgCorp);
            String[] fileType = {"v3x_plugin_u8_Configuration_filder_dept_2", "v3x_plugin_u8_Configuration_filder_dept_1", "v3x_plugin_u8_Configuration_filder_dept_person"};
            List<String> filer = null;
            for (String string : fileType) {
                filer = guidMapper.getGuids(Long.parseLong(ncOrgCorp), string);
                for (String guid : filer) {
                    guidMapper.remove(Long.parseLong(ncOrgCorp), guid, string);
                }
            }
        }

    }

}
