/*
 * Synchronizes the OA organization (accounts, departments and members) into the Ding directory
 * over its HTTP API, and keeps local binding rows that pair OA ids with Ding ids. The manual path
 * is sync, which checks the Ding department list and then runs orgDepartmentSyn before
 * orgMemberSyn; members are placed through the oaToDingdingIdMap that the department pass fills,
 * so that order is required. Progress is kept as comma-joined "step|status|..." strings in the
 * static syncMap, which info writes and getSyncProgressDing drains, while errors for a corp
 * collect in errorMsgInfoMap and in SyncLog tasks. syncDeptDing and syncMemberDing handle single
 * add, update and delete events with the same HTTP helpers, each of which fetches a token by
 * corpId and returns the parsed JSON map or null.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.WechatDepartmentDao;
import com.rentedex.apps.weixin.dao.WechatUserDao;
import com.rentedex.apps.weixin.enums.DingdingErrorCodeEnum;
import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatDepartment;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.apps.weixin.util.AccessToken;
import com.rentedex.apps.weixin.util.DingDingUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.CompareUnitPath;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DingdingManagerImpl implements DingdingManager {
    private static final Log LOG = LogFactory.getLog(DingdingManagerImpl.class);

    private static final int PAGESIZE = 500;
    /**
     * Key under which orgMemberSyn saves member progress as "member|<percent>" in the corp's local
     * cache; getProgress reads it back under the same key.
     */
    private static final String PROGRESS_SYNC = "Sync";
    /**
     * Progress text per corpId: entries joined by commas, each entry pipe-separated, with the step
     * first (1 reading Ding departments, 2 departments, 3 members, 4 done) and the status second
     * (2 running with "done|total", 1 complete, 0 failed, 99 item error, 98 member skipped), as
     * the info calls in this class use them.
     */
    public static Map<String, String> syncMap = new HashMap<String, String>();
    /**
     * Per-corp flag set to "1" when sync starts and back to "0" on its failure, exception and
     * completion exits.
     */
    public static Map<String, String> lockMap = new HashMap<String, String>();
    /**
     * Grows by one line per failed department, the department name followed by the error message,
     * for as long as this instance lives.
     */
    public StringBuffer sb = new StringBuffer();

    private WechatDepartmentDao wechatDepartmentDao;
    private WechatUserDao wechatUserDao;
    private WechatAccountManager wechatAccountManager;
    private WechatUserManager wechatUserManager;
    // 组织模型接
    private OrgManager orgManager;
    private OrgManagerDirect orgManagerDirect;
    // 应用日志
    private AppLogManager appLogManager;
    /**
     * Receives each SyncLog built by addSyncLogToList; logs are queued there rather than written
     * directly.
     */
    private SyncLogTask syncLogTask;
    // 缓存oa部门id到ding部门id的mapping
    private Map<String, String> oaToDingdingIdMap;
    // 缓存oa直接根据名字找ding dept id
    private Map<String, String> dingdingNameIdMap;

    public void setWechatUserDao(WechatUserDao wechatUserDao) {
        this.wechatUserDao = wechatUserDao;
    }

    public void setSyncLogTask(SyncLogTask syncLogTask) {
        this.syncLogTask = syncLogTask;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setWechatDepartmentDao(
        WechatDepartmentDao wechatDepartmentDao) {
        this.wechatDepartmentDao = wechatDepartmentDao;
    }

    public void setWechatAccountManager(
        WechatAccountManager wechatAccountManager) {
        this.wechatAccountManager = wechatAccountManager;
    }

    public void setWechatUserManager(WechatUserManager wechatUserManager) {
        this.wechatUserManager = wechatUserManager;
    }

	/**
	 * Error entries per corpId, each a map with id, errcode and errmsg. sync installs a fresh list
	 * before the department and member passes, and those passes read it without a null check, so
	 * they expect sync to have registered the corp first.
	 */
	private static Map<String, List<Map<String, Object>>> errorMsgInfoMap = new HashMap<String, List<Map<String, Object>>>();
    /**
     * Runs a full manual sync for one Ding corp and returns true only when neither pass collected
     * an error entry. It returns false on a blank corpId, an unknown corp, an unreadable Ding
     * department list or any exception.
     */
    @AjaxAccess
    public boolean sync(final String corpId, String corpType, boolean synAll, String accountIds, String isFull) throws BusinessException {
        // Clearing the entry makes the first info call of this run start a new progress string
        // instead of appending to the previous run's text.
        syncMap.put(corpId, null);
        lockMap.put(corpId, "1");
        try {

            // Both caches are rebuilt per run; orgDepartmentSyn fills oaToDingdingIdMap with OA
            // department id to Ding department id, and orgMemberSyn reads it to place members, so
            // mappings from an earlier run cannot carry over.
            this.oaToDingdingIdMap = new HashMap<String, String>();
            this.dingdingNameIdMap = new HashMap<>();

            if (Strings.isBlank(corpId)) {
                return false;
            }

            WechatAccount rootAccountInfo = wechatAccountManager.getWechatAccountByCorpId(corpId);
            if (rootAccountInfo == null) {
                lockMap.put(corpId, "0");
                return false;
            }

			List<Map<String, Object>> msg = new ArrayList<Map<String, Object>>();
			errorMsgInfoMap.put(corpId, msg);
			// "1|2|..." marks step 1 as running; the later "1|1|..." marks it done and "1|0|..."
			// marks a failure.
			this.info(corpId, "1|2|" + ResourceUtil.getString("weixin.sync.ding.step1"));

            Map<String, Object> queryOption = new HashMap<String, Object>();
            queryOption.put("fetch_child", true);
            // Department id "1" serves as the Ding root: the list is fetched recursively from it,
            // and it is the parent given to units with no known parent.
            queryOption.put("id", "1");
            Map queryResult = getDeptListByOption(queryOption, rootAccountInfo.getCorpId(),rootAccountInfo.getCorpSecret());

            if (queryResult == null) {
                this.info(corpId, "1|0|" + ResourceUtil.getString("weixin.get.dingding.deptInfo.failed"));
                lockMap.put(corpId, "0");
                return false;
            }

            // A non-zero errcode stops the run before any department or member is touched; the
            // service's code and message are added to the progress text when a message is present.
            if(queryResult.get("errcode") != null && (Integer)queryResult.get("errcode")!=0){
                if(queryResult.get("errmsg") != null && Strings.isNotBlank((String) queryResult.get("errmsg"))){
                    this.info(corpId, "1|0|" + ResourceUtil.getString("weixin.get.dingding.deptInfo.failed")+ ":"+ (Integer)queryResult.get("errcode")+" "+ (String)queryResult.get("errmsg"));
                } else {
                    this.info(corpId, "1|0|" + ResourceUtil.getString("weixin.get.dingding.deptInfo.failed"));
                }
                lockMap.put(corpId, "0");
                return false;
            }

            List deptList = (List) queryResult.get("department");

            // 记录原钉钉所有部门的id及名字
            if(Strings.isNotEmpty(deptList)) {
                for (Object o : deptList) {
                    Map<String, Object> deptInfo = (Map<String, Object>) o;
                    // Keyed as "name|parentid" to the Ding id; for example a department named
                    // Sales under parent 1 with id 42 gives "Sales|1" mapped to "42".
                    dingdingNameIdMap.put(deptInfo.get("name") + "|" + deptInfo.get("parentid"), deptInfo.get("id").toString());
                }
            }

            this.info(corpId, "1|1|" + ResourceUtil.getString("weixin.get.deptinfo.complete"));


            // Order matters: the member pass looks up each member's department in the mapping the
            // department pass has just built.
            orgDepartmentSyn(corpId, corpType, synAll, accountIds, isFull);
            orgMemberSyn(corpId, corpType, synAll, accountIds, isFull);
            this.info(corpId, "4|1|OA" + ResourceUtil.getString("weixin.synchronized.dingding.completed"));

			// Skipped members (no phone, duplicate phone, unmapped department, phone owned by
			// another bound user) add no error entries, so they do not turn the result false.
			List<Map<String, Object>> finalMsg = errorMsgInfoMap.get(corpId);
			LOG.info("钉钉同步完成，错误信息" + finalMsg.size() + "条");

            lockMap.put(corpId, "0");

			if (finalMsg.size() > 0) {
				return false;
			} else {
				return true;
			}
        }
        catch (Exception e) {
            // The flag is released and the error logged; the progress text is left as it stood
            // when the exception occurred.
            lockMap.put(corpId, "0");
            LOG.error("", e);
            return false;
        }
    }

    /**
     * Creates or updates one Ding department per selected OA account and per child department, in
     * unit-path order, and records each pairing in a WechatDepartment binding row and in
     * oaToDingdingIdMap. It returns false only when the Ding department list cannot be read;
     * per-department failures go to the corp's error list and the method still returns true.
     */
    @Override
    @AjaxAccess
    public boolean orgDepartmentSyn(String corpId, String corpType, boolean synAll, String accountIds, String isFull) throws BusinessException {
        List<Map<String, Object>> msg = errorMsgInfoMap.get(corpId);
        UniqueList list = new UniqueList();
        WechatAccount rootAccountInfo = wechatAccountManager.getWechatAccountByCorpId(corpId);

        boolean updateRootAccount = false;

        // 删除钉钉上已不存在部门的绑定数据，其余绑定数据保留用于重新绑定
        Map<String, Object> queryOption = new HashMap<>();
        queryOption.put("fetch_child", true);
        queryOption.put("id", "1");
        // The live Ding list is fetched again here, so this pass works on current Ding ids even
        // when it is called outside sync.
        Map queryResult = getDeptListByOption(queryOption, rootAccountInfo.getCorpId(),rootAccountInfo.getCorpSecret());

        if (queryResult == null) {
            this.info(corpId, "1|0|" + ResourceUtil.getString("weixin.get.dingding.deptInfo.failed"));
            lockMap.put(corpId, "0");
            return false;
        }

        if(queryResult.get("errcode") != null && (Integer)queryResult.get("errcode")!=0){
            if(queryResult.get("errmsg") != null && Strings.isNotBlank((String) queryResult.get("errmsg"))){
                this.info(corpId, "1|0|" + ResourceUtil.getString("weixin.get.dingding.deptInfo.failed")+ ":"+ (Integer)queryResult.get("errcode")+" "+ (String)queryResult.get("errmsg"));
            } else {
                this.info(corpId, "1|0|" + ResourceUtil.getString("weixin.get.dingding.deptInfo.failed"));
            }
            lockMap.put(corpId, "0");
            return false;
        }

        List deptListFromDing = (List) queryResult.get("department");
        Set<String> dingDeptIdsCache = new HashSet<>();
        HashMap<String, String> dingPidNameCache = new HashMap<>();

        // Entries without an id are ignored; for the others parentid and name are read with
        // toString.
        for (int i = 0; i < deptListFromDing.size(); i++) {
            Map<String, Object> deptFromDing = (Map<String, Object>) deptListFromDing.get(i);
            if (Objects.nonNull(deptFromDing.get("id"))) {
                String dingDeptId = deptFromDing.get("id").toString();
                String dingDeptPId = deptFromDing.get("parentid").toString();
                String name = deptFromDing.get("name").toString();
                // Keyed "parentid|name", the reverse field order of the cache built in sync, so
                // keys from the two caches are not interchangeable.
                dingPidNameCache.put(dingDeptPId + "|" + name, dingDeptId);
                dingDeptIdsCache.add(dingDeptId);
            }
        }
        List<WechatDepartment> deptListFromOA = wechatDepartmentDao.getAllWechatDeptListByAccountId(rootAccountInfo.getId());
        HashMap<String, WechatDepartment> bindingDeptCache = new HashMap<>();
        for (int i = 0; i < deptListFromOA.size(); i++) {
            WechatDepartment tempOADept = deptListFromOA.get(i);
            // Bindings whose Ding id is missing from the live list are deleted; the surviving ones
            // are indexed by OA department id for reuse below.
            if (!dingDeptIdsCache.contains(tempOADept.getDeptId())) {
                wechatDepartmentDao.deleteWechatDepartmentById(tempOADept.getId());
            }
            else {
                bindingDeptCache.put(tempOADept.getXtDeptId(), tempOADept);
            }
        }

        List<Map> result = new ArrayList<Map>();
        if (!synAll) {

            // accountIds is a comma list of "type|id" pairs, for example
            // "Account|1001,Department|2002"; only Account entries are used, and an unknown or
            // invalid account is skipped.
            String[] typeAndIds = accountIds.split(",");

            for (String item : typeAndIds) {
                String[] data = item.split("\\|");
                String type = data[0];
                if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
                    Long accountId = Long.valueOf(data[1]);
                    V3xOrgAccount account = orgManager.getAccountById(accountId);
                    if (account == null||!account.isValid()) {
                        continue;
                    }

                    // Selecting a group account turns the call into a full sync and stops parsing;
                    // the full branch below then adds accounts to the same list.
                    if (account.isGroup()) {
                        synAll = true;
                        break;
                    }
                    list.add(account);
                }
            }
        }

        if (synAll) {
            updateRootAccount = true;
            // In a group edition all accounts are synced, otherwise only the root account.
            if ((Boolean) SysFlag.sys_isGroupVer.getFlag()) {
                list.addAll(orgManager.getAllAccounts());
            } else {
                list.add(orgManager.getRootAccount());
            }
        }

        // Sorting by unit path matters: a parent's Ding id is found in oaToDingdingIdMap only if
        // that parent was synced earlier in the loop below.
        Collections.sort(list, CompareUnitPath.getInstance2());

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            V3xOrgAccount account = (V3xOrgAccount) iterator.next();
            // Each account is followed by its child departments, also path-sorted, giving a flat
            // list such as [account A, A's departments..., account B, B's departments...].
            Map accountMap = getDeptItem(account);
            result.add(accountMap);
            List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(account.getId(), false);
            Collections.sort(deptList, CompareUnitPath.getInstance2());
            for (V3xOrgDepartment dept : deptList) {
                Map deptMap = getDeptItem(dept);
                result.add(deptMap);
            }
        }

        int total = result.size();
        LOG.info("开始同步部门，总共" + total + "个");
        // Progress starts as "2|2|0|total"; later "2|2|n|total" entries replace it in place
        // through info.
        info(corpId, "2|2|0|" + total);

        int departmentCount = 0;
        for (int i = 0; i < result.size(); i++) {
            Map<String, String> dataMap = result.get(i);

            // With no surviving bindings, the first unit (an account) is hung directly under the
            // Ding root.
            if (i == 0 && bindingDeptCache.size() == 0) {
                dataMap.put("parentid", "1");
            }

            else {

                // 同步的机构或部门的父节点此时都已经在钉钉上了，不在钉钉上的都不会开始同步。
                // 因此能找到父节点对应的钉钉节点
                // 1. 在oa到ding缓存中找到对应ding ID
                // 2. 在binding表中找到对应ding ID
                // 3. 如果2找不到，死活找不到，意味着父节点也不在钉钉上，直接让他子节点乱飞，同步到根节点，父节点就是1
                // 4. 如果2找到了，则使用binding表中的deptId
                // 5. 如果2也找不到，但1还能找到有缓存的父节点，直接使用1的id
                String oaToDingParentId = this.oaToDingdingIdMap.get(dataMap.get("parentid"));
                // Example: for OA parent 555, if this run already mapped 555 to 8123 the parent
                // becomes 8123; if not, but a binding maps 555 to 8000, it becomes 8000; with
                // neither it falls back to 1. The run's own mapping wins when both exist.
                WechatDepartment wechatDepartment = bindingDeptCache.get(dataMap.get("parentid"));

                if (Objects.isNull(oaToDingParentId) && Objects.isNull(wechatDepartment)) {
                    dataMap.put("parentid", "1");
                } else if (Objects.isNull(oaToDingParentId) && Objects.nonNull(wechatDepartment)) {
                    dataMap.put("parentid", wechatDepartment.getDeptId());
                } else {
                    dataMap.put("parentid", oaToDingParentId);
                }
            }

            // 检测当前节点是否在钉钉上
            String pidAndName = dataMap.get("parentid") + "|" + dataMap.get("name");
            // Matching on the resolved parent plus the sanitized name lets an OA unit reuse a Ding
            // department that already has that name under that parent, even without a binding row.
            String dingDeptId = dingPidNameCache.get(pidAndName);

            Map<String, Object> syncResult = null;
            // 如果top自身编码和父节点编码都能找到ding中对应的id，直接把ding Id 放入进行更新
            if (Objects.nonNull(dingDeptId)) {
                // From here dataMap's id is the Ding id; only xtDeptId still carries the OA id
                // that the success branch uses.
                dataMap.put("id", dingDeptId);
                syncResult = this.updateUnit(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());
            } else {
                WechatDepartment bindingDepartment = bindingDeptCache.get(dataMap.get("xtDeptId"));
                if (Objects.nonNull(bindingDepartment)) {
                    dataMap.put("id",bindingDepartment.getDeptId());
                    syncResult = this.updateUnit(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());
                    // The OA id is put back into id after the update; the code that follows reads
                    // the OA id from xtDeptId in any case.
                    dataMap.put("id",bindingDepartment.getXtDeptId());
                } else {
                    // No name match and no binding: a new Ding department is created from name,
                    // order and parentid.
                    syncResult = this.syncUnit(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());
                }
            }

            // A null result comes from a missing token or a non-timeout exception in the HTTP
            // helpers; a timeout instead returns errcode "Socket Time Out" and lands in the
            // failure branch below.
            if (Objects.isNull(syncResult)) {
                // 异常中断
                Map<String, Object> msgInfo = new HashMap<String, Object>();
                msgInfo.put("id", dataMap.get("name"));
                Object errorCode ="null error";
                Object errorMsg = "null error;visit ctp.log";
                msgInfo.put("errcode", errorCode);
                msgInfo.put("errmsg", errorMsg);
                sb.append(ResourceUtil.getString("weixin.department.name")+dataMap.get("name") + " " + errorMsg + "\n");
                msg.add(msgInfo);
                addSyncLogToList(errorMsg.toString(), "department", "manual", dataMap.get("name"), dataMap.get("name"));
                info(corpId, "2|2|" + departmentCount + "|" + total);
                info(corpId, "2|99|" + dataMap.get("name") + "|" + errorCode + " " + errorMsg);
            }
            else {
                // errcode is turned into a string and compared with the success code of
                // DingdingErrorCodeEnum.
                String errCode = syncResult.get("errcode").toString();
                if (DingdingErrorCodeEnum.success.getCode().equals(errCode)) {
                    departmentCount++;
                    // Recording the Ding id here is what later units and orgMemberSyn rely on; a
                    // failed unit leaves no entry, so its children fall back to a binding or to
                    // the root and its members are skipped.
                    this.oaToDingdingIdMap.put(dataMap.get("xtDeptId"), syncResult.get("id").toString());
                    info(corpId, "2|2|" + departmentCount + "|" + total);
                    // The binding is looked up by OA id; an existing row is updated in place and
                    // keeps its creation time, while a new row gets a fresh id and a creation
                    // time.
                    WechatDepartment wechatDepartment = bindingDeptCache.get(dataMap.get("xtDeptId"));
                    if (Objects.isNull(wechatDepartment)) {
                        wechatDepartment = new WechatDepartment();
                        wechatDepartment.setIdIfNew();
                        wechatDepartment.setAccountId(rootAccountInfo.getId());
                        wechatDepartment.setDeptId(syncResult.get("id").toString());
                        wechatDepartment.setXtDeptId(dataMap.get("xtDeptId"));
                        wechatDepartment.setXtDeptName(dataMap.get("name"));
                        wechatDepartment.setCreateTime(new Date());
                    } else {
                        wechatDepartment.setAccountId(rootAccountInfo.getId());
                        wechatDepartment.setDeptId(syncResult.get("id").toString());
                        wechatDepartment.setXtDeptId(dataMap.get("xtDeptId"));
                        wechatDepartment.setXtDeptName(dataMap.get("name"));
                        wechatDepartment.setUpdateTime(new Date());
                    }
                    wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                }
                else {
                    // The error entry carries fixed code and message text; the service's errmsg
                    // goes only into sb.
                    Map<String, Object> msgInfo = new HashMap<String, Object>();
					msgInfo.put("id", dataMap.get("name"));
					Object errorCode ="unknown error";
					Object errorMsg = "unknown error;visit ctp.log";
					msgInfo.put("errcode", errorCode);
					msgInfo.put("errmsg", errorMsg);
					sb.append(ResourceUtil.getString("weixin.department.name")+dataMap.get("name") + " " + syncResult.get("errmsg") + "\n");
					msg.add(msgInfo);
					addSyncLogToList(errorMsg.toString(), "department", "manual", dataMap.get("name"), dataMap.get("name"));
					info(corpId, "2|2|" + departmentCount + "|" + total);
					info(corpId, "2|99|" + dataMap.get("name") + "|" + errorCode+ " " + errorMsg);
                }
            }
        }

        // On a full sync the first account of the path-sorted list is stored as the Ding account's
        // OA account id; syncDeptDing later checks that value and its path to decide which units
        // are in scope.
        if (updateRootAccount) {
            rootAccountInfo.setXtAccountId(((V3xOrgAccount)list.get(0)).getId().toString());
            wechatAccountManager.saveOrUpdate(rootAccountInfo);
        }

        this.info(corpId, "2|1|" + ResourceUtil.getString("weixin.department.completed.synchronously"));

        return true;
    }

    /**
     * Pushes OA members to Ding: members already bound are updated, the rest created, and phone or
     * userid conflicts are resolved by updating the existing Ding user. It returns true unless an
     * exception propagates; per-member failures go to the corp's error list.
     */
    @Override
    @AjaxAccess
    public boolean orgMemberSyn(String corpId, String corpType, boolean synAll, String accountIds, String isFull) throws BusinessException {
        List<Map<String, Object>> msg = errorMsgInfoMap.get(corpId);
        // Members of the selected accounts are gathered here; on a full sync the list is replaced
        // by all members.
        List list = new UniqueList();

        if (!synAll) {

            String[] typeAndIds = accountIds.split(",");
            for (String item : typeAndIds) {
                String[] data = item.split("\\|");
                String type = data[0];
                if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
                    Long accontId = Long.valueOf(data[1]);
                    V3xOrgAccount account = orgManager.getAccountById(accontId);
                    if (account == null ||!account.isValid()) {
                        continue;
                    }
                    if (account.isGroup()) {
                        synAll = true;
                        break;
                    }
                    list.addAll(orgManagerDirect.getAllMembers(account.getId(), false));
                }
            }
        }

        if (synAll) {
            list = orgManagerDirect.getAllMembers(null, false);
        }

        WechatAccount rootAccountInfo = wechatAccountManager.getWechatAccountByCorpId(corpId);

        // Existing bindings indexed by OA member id; a member found here is first tried as an
        // update rather than a create.
        HashMap<String, WechatUser> dingMemberXtUserIdCache = new HashMap<>();
        List<WechatUser> wechatUserList = wechatUserDao.getUsersByAccountId(rootAccountInfo.getId());
        for (int i = 0; i < wechatUserList.size(); i++) {
            WechatUser wechatUserTemp = wechatUserList.get(i);
            dingMemberXtUserIdCache.put(wechatUserTemp.getXtUserId(), wechatUserTemp);
        }

        List<Map> result = new ArrayList<Map>();
        Set<String> mobileList = new HashSet<String>();
        Map<Long, V3xOrgPost> postMap = new HashMap<Long, V3xOrgPost>();


        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            V3xOrgMember member = (V3xOrgMember) iterator.next();
            // Only valid internal members are sent. A blank phone, or a phone already used by an
            // earlier member in this run, skips the member with a sync log and a "3|98" progress
            // entry, so the first member in list order keeps a shared number.
            if (member.isValid() && member.getIsInternal()) {

                if (Strings.isBlank(member.getTelNumber())) {
                    LOG.info(member.getName() + " " + ResourceUtil.getString("weixin.no.phone.number.skip"));
                    addSyncLogToList(ResourceUtil.getString("weixin.no.phone.number.skip"), "member", "manual", member.getName(),
                            member.getLoginName());
                    info(corpId, "3|98|" + member.getName() + "|" + ResourceUtil.getString("weixin.no.phone.number.skip"));
                    continue;
                }
                if (mobileList.contains(member.getTelNumber())) {
                    LOG.info(member.getName() + " " + ResourceUtil.getString("weixin.no.phone.number.repeat"));
                    addSyncLogToList(ResourceUtil.getString("weixin.no.phone.number.repeat"), "member", "manual", member.getName(),
                            member.getLoginName());
                    info(corpId, "3|98|" + member.getName() + "|" + ResourceUtil.getString("weixin.no.phone.number.repeat"));
                    continue;
                }
                // postMap is shared by all members of the run, so each valid post is fetched from
                // orgManager once.
                Map memberMap = getMemberItem(member, postMap);
                mobileList.add(member.getTelNumber());
                result.add(memberMap);
            }
        }

        int memberCount = 0;
        int total = result.size();
        LOG.info("开始同步人员，总共" + total + "人");

        info(corpId, "3|2|0|" + total);
        for (int i = 0; i < result.size(); i++) {
            Map dataMap = result.get(i);
            // department still holds the OA department id; it is replaced by a one-element list
            // holding the Ding id. Members whose department was not mapped by the department pass
            // are only written to the log and add no error entry.
            String dingDeptId = oaToDingdingIdMap.get(dataMap.get("department"));
            if (Strings.isBlank(dingDeptId)) {
                LOG.info(dataMap.get("name") + "|" + dataMap.get("userid") + " 的deptId异常，跳过同步; " + dataMap.get("department"));
                continue;
            }
            List<String> deptList = new ArrayList<String>();
            deptList.add(dingDeptId);
            dataMap.put("department", deptList);

            WechatUser user = dingMemberXtUserIdCache.get(dataMap.get("xtUserId").toString());
            // For a bound member the local names are refreshed first, then Ding is updated under
            // the bound userid; on success the member is done and the member counter is not
            // advanced. On failure userid reverts to the OA id and the member falls through to
            // creation.
            if (user != null) {
                user.setXtUserName(dataMap.get("name").toString());
                user.setXtLoginName(dataMap.get("loginName").toString());
                wechatUserManager.updateUserByXtUserId(user);
                dataMap.put("userid", user.getUserId());
                Map<String, Object> updateResult = this.updateMember(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());
                String errcode = updateResult == null ? null : updateResult.get("errcode").toString();
                if (!DingdingErrorCodeEnum.success.getCode().equals(errcode)) {
                    dataMap.put("userid", dataMap.get("xtUserId"));
                } else {
                    continue;
                }
            }

            // Creation posts the whole dataMap, including xtUserId, loginName and the department
            // list.
            Map syncResult = this.syncMember(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());

            if (Objects.isNull(syncResult)) {
                Map<String, Object> nullInfo = new HashMap<String, Object>();
                nullInfo.put("id", dataMap.get("name"));
                nullInfo.put("errcode", "null error");
                nullInfo.put("errmsg", "null error;visit ctp.log");
                msg.add(nullInfo);
                info(corpId, "3|2|" + memberCount + "|" + total);
                String content = "";
                String name = dataMap.get("name").toString();
                addSyncLogToList(content, "member", "manual", name, name);
                info(corpId, "3|99|" + name + "|" + content);
                continue;
            }

            String errcode = syncResult.get("errcode").toString();

            if (!DingdingErrorCodeEnum.success.getCode().equals(errcode)) {
                // Both conflict codes lead to an update instead of a create; only for
                // mobile_already_exist is the Ding user that owns the phone, named by the
                // response's userid, checked against local bindings.
                if (DingdingErrorCodeEnum.mobile_already_exist.getCode().equals(errcode) ||
                    DingdingErrorCodeEnum.userid_already_exist.getCode().equals(errcode)) {
                     if (DingdingErrorCodeEnum.mobile_already_exist.getCode().equals(errcode)) {
                         String userId = syncResult.get("userid").toString();
                         WechatUser wechatUserTemp = wechatUserDao.getUserByUserIdAndAccountId(userId, rootAccountInfo.getId());
                         // If that Ding user is already bound in this account, this member is
                         // skipped as a duplicate phone without an error entry; otherwise this
                         // member takes over that Ding userid.
                         if (Objects.nonNull(wechatUserTemp)) {
                             LOG.info("用户:" + dataMap.get("name") + "手机已被" + wechatUserTemp.getXtUserName() + "注册");
                             addSyncLogToList(ResourceUtil.getString("weixin.no.phone.number.repeat"), "member", "manual", dataMap.get("name").toString(),
                                 dataMap.get("loginName").toString());
                             info(corpId, "3|98|" + dataMap.get("name").toString() + "|" + ResourceUtil.getString("weixin.no.phone.number.repeat"));
                             continue;
                         } else {
                             dataMap.put("userid", syncResult.get("userid"));
                             addSyncLogToList(ResourceUtil.getString("weixin.same.phone.number.update"), "member", "manual", dataMap.get("name").toString(),
                                 dataMap.get("loginName").toString());
                             info(corpId, "3|98|" + dataMap.get("name") + "|" + errcode + " " + syncResult.get("errmsg") + " " + ResourceUtil.getString("weixin.same.phone.number.update"));
                         }
                     }
                     // For userid_already_exist the update runs under the userid still in dataMap,
                     // which is the OA id.
                     Map<String, Object> syncResultAgain = this.updateMember(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());
                     // Success here is tested against the literal "0" rather than against
                     // DingdingErrorCodeEnum.
                     if (syncResultAgain == null || !"0".equals(syncResultAgain.get("errcode").toString())) {
                         Map<String, Object> map = new HashMap<String, Object>();
                         map.put("id", syncResult.get("id") + "|" + dataMap.get("name"));
                         map.put("errcode", syncResult.get("errcode")==null?"":syncResult.get("errcode").toString());
                         map.put("errmsg", syncResult.get("errmsg")==null?"":syncResult.get("errmsg").toString());
                         msg.add(map);
                         info(corpId, "3|2|" + memberCount + "|" + total);
                         this.addSyncLogToList(map.get("errmsg").toString(), "member", "manual", dataMap.get("name").toString(), "unknown");
                         info(corpId, "3|98|" + dataMap.get("name") + "|" + map.get("errcode") + " " + map.get("errmsg"));
                         continue;
                     } else {
                         memberCount++;
                         info(corpId, "3|2|" + memberCount + "|" + total);
                         // Percent is (i+1)/size*100 truncated; for example i = 4 of 8 members
                         // gives 62.5, saved as "member|62". Skipped members still advance i, so
                         // the figure tracks position in the list, not successes.
                         this.saveCacheData(corpId, PROGRESS_SYNC, "member|" + (int) ((i + 1) / (double) result.size() * 100));
                     }
                }  else {
                    if (syncResult != null ) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", dataMap.get("name"));
                        map.put("errcode", syncResult.get("errcode")==null?"":syncResult.get("errcode").toString());
                        map.put("errmsg", syncResult.get("errmsg")==null?"":syncResult.get("errmsg").toString());
                        msg.add(map);
                        String content = syncResult.get("errmsg")==null?"":syncResult.get("errmsg").toString();
                        String name = dataMap.get("name").toString();
                        addSyncLogToList(content, "member", "manual", name, name);
                        info(corpId, "3|99|" + name + "|" + map.get("errcode") + " " + map.get("errmsg"));
                        info(corpId, "3|2|" + memberCount + "|" + total);
                        continue;
                    }
                }
            } else {
                memberCount++;
                info(corpId, "3|2|" + memberCount + "|" + total);
                this.saveCacheData(corpId, PROGRESS_SYNC, "member|" + (int) ((i + 1) / (double) result.size() * 100));
            }

            // Reached after a successful create or conflict update; the new binding row stores the
            // userid actually used, which after a phone conflict is the adopted Ding userid.
            WechatUser wechatUser = new WechatUser();
            wechatUser.setIdIfNew();
            wechatUser.setAccountId(rootAccountInfo.getId());
            wechatUser.setUserId((String) dataMap.get("userid"));
            wechatUser.setXtUserId(dataMap.get("xtUserId") == null ? (String) dataMap.get("userid") : (String) dataMap.get("xtUserId"));
            wechatUser.setXtUserName((String) dataMap.get("name"));
            wechatUser.setXtLoginName((String) dataMap.get("loginName"));
            wechatUser.setCreateTime(new Date());
            wechatUserManager.addUser(wechatUser);
        }

        // 按企业类型记录同步人员的应用日志
        User user = AppContext.getCurrentUser();
        // The application log entry depends on corpType; values other than "1" and "2" write none.
        if ("1".equals(corpType)) {
            appLogManager.insertLog(user, 8304, new String[]{user.getName()});
        } else if ("2".equals(corpType)) {
            appLogManager.insertLog(user, 8305, new String[]{user.getName()});
        }

        info(corpId, "3|1|" + ResourceUtil.getString("weixin.personnel.synchronized.completion"));
        return true;
    }

    /**
     * Creates a Ding department. Only name, order and parentid are posted, so the OA id is not
     * sent, and the service response is returned as parsed.
     */
    @Override
    public Map syncUnit(Map<String, String> unitMap, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();

        String url = DingDingUtil.DING_DEPARTMENT_CREATE;


        // The token is looked up by corpId; corpSecret plays no part in this request.
        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            this.addSyncLogToList(content, "token", "auto", "common", "common");
            LOG.info("同步unit失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        // The endpoint constant contains the placeholder ACCESS_TOKEN, which is replaced by the
        // token string.
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", unitMap.get("name"));
            map.put("order", unitMap.get("order"));
            map.put("parentid", unitMap.get("parentid"));

            httpClient.open(url, "POST");
            httpClient.setRequestBodyJson(map);
            httpClient.send();

            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            LOG.info("同步unit ：" + unitMap.get("id") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (SocketTimeoutException e) {
            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("errcode", "Socket Time Out");
            errorMap.put("errmsg", "Socket Time Out");
            LOG.error("Sync failed timeout,unitId: " + unitMap.get("id"), e);
            return errorMap;
        }
        catch (Exception e) {
            LOG.error("Sync failed,unitId: " + unitMap.get("id"), e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    /**
     * Posts the whole unitMap to the update endpoint, including extra fields from getDeptItem such
     * as xtDeptId and accountid; the map's id must already be the Ding department id. Unlike
     * syncUnit, a timeout is not singled out and yields null.
     */
    @Override
    public Map updateUnit(Map<String, String> unitMap, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();

        String url = DingDingUtil.DING_DEPARTMENT_UPDATE;

        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            this.addSyncLogToList(content, "token", "auto", "common", "common");
            LOG.info("同步unit失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "POST");
            httpClient.setRequestBodyJson(unitMap);
            httpClient.send();

            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            LOG.info("update unit ：" + unitMap.get("id") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("update unit,unitId: " + unitMap.get("id"), e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    /**
     * Deletes a Ding department through a GET with DEPTID in the URL; the id is copied into the
     * result, and a non-zero errcode, compared as text, is also queued as a sync log.
     */
    @Override
    public Map delUnit(String deptId, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();

        String url = DingDingUtil.DING_DEPARTMENT_DEL;

        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
                String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
                this.addSyncLogToList(content, "token", "auto", "common", "common");
            LOG.info("del unit失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);
        url = url.replace("DEPTID", deptId);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "GET");
            httpClient.send();
            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            result.put("id", deptId);
            if (!"0".equals(String.valueOf(result.get("errcode")))) {
                this.addSyncLogToList(result.get("errmsg").toString(), "token", "auto", "common", "common");
            }
            LOG.info("del unit ：" + deptId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("del unit error,unitId: " + deptId, e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    /**
     * Reads one Ding department; unlike the write helpers it queues no SyncLog when the token is
     * missing.
     */
    @Override
    public Map getUnitInfo(String deptId, String corpId, String corpSecret) {

        long start = System.currentTimeMillis();

        String url = DingDingUtil.DING_DEPARTMENT_GET;

        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            LOG.info("获取钉钉部门信息失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);
        url = url.replace("DEPTID", deptId);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "GET");
            httpClient.send();
            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            result.put("id",deptId);
            LOG.info("get unitInfo ：" + deptId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("get unitInfo error,unitId: " + deptId, e);
            return null;
        } finally {
            httpClient.close();
        }

    }




    /**
     * Creates a Ding user from unitMap; the result's id is set to the userid that was sent, which
     * is the value createDingMember stores in the binding row.
     */
    @Override
    public Map syncMember(Map<String, Object> unitMap, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();

        String url = DingDingUtil.DING_USER_CREATE;

        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            this.addSyncLogToList(content, "token", "auto", "common", "common");
            LOG.info("同步member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "POST");
            httpClient.setRequestBodyJson(unitMap);
            httpClient.send();

            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            result.put("id", unitMap.get("userid"));
            LOG.info("同步member ：" + unitMap.get("userid") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }  catch (SocketTimeoutException e) {
            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("errcode", "Socket Time Out");
            errorMap.put("errmsg", "Socket Time Out");
            LOG.error("Sync failed timeout,memberId: " + unitMap.get("id"), e);
            return errorMap;
        }catch (Exception e) {
            LOG.error("Sync failed ,memberId: " + unitMap.get("id"), e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    /**
     * Same request shape as syncMember on the update endpoint, without the timeout special case;
     * the result's id again echoes the userid that was sent.
     */
    @Override
    public Map updateMember(Map<String, Object> unitMap, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();

        String url = DingDingUtil.DING_USER_UPDATE;

        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            this.addSyncLogToList(content, "token", "auto", "common", "common");
            LOG.info("更新member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "POST");
            httpClient.setRequestBodyJson(unitMap);
            httpClient.send();

            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            result.put("id", unitMap.get("userid"));
            LOG.info("更新member ：" + unitMap.get("userid") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("update member failed,memberId: " + unitMap.get("userid"), e);
            return null;
        }
        finally {
            httpClient.close();
        }

    }

    /**
     * MEMBERID is substituted before the token check; a missing token still returns null after
     * queuing a sync log.
     */
    @Override
    public Map delMember(String memberId, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();
        String url = DingDingUtil.DING_USER_DELETE;
        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        url = url.replace("MEMBERID",memberId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            this.addSyncLogToList(content, "token", "auto", "common", "common");
            LOG.info("删除member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "GET");
            httpClient.send();
            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            LOG.info("删除member ：" + memberId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("del member failed,memberId: " + memberId, e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    /**
     * Sends the ids as one JSON array in the useridlist parameter; no SyncLog is queued when the
     * token is missing.
     */
    @Override
    public Map delMembers(List<String> memberIdList, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();
        String url = DingDingUtil.DING_USER_BATCHDELETE;
        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            LOG.info("删除member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "POST");
            httpClient.addParameter("useridlist", JSONUtil.toJSONString(memberIdList));
            httpClient.send();
            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            LOG.info("批量删除member ：" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("batch del member failed", e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    @Override
    public Map getMemberById(String memberId, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();
        String url = DingDingUtil.DING_USER_GET;
        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            LOG.info("获取member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);
        url = url.replace("MEMBERID",memberId);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "GET");
            httpClient.send();
            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            LOG.info("获取member ：" + memberId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("get member,memberId: " + memberId, e);
            return null;
        }
        finally {
            httpClient.close();
        }

    }
    /**
     * Returns the corp's collected error entries in Map.toString form, or null when sync has not
     * run for the corp or found no errors.
     */
    @Override
    public String getWarnMemberInfoNew(String corpId) {
        List<Map<String, Object>> msg = errorMsgInfoMap.get(corpId);

        if (Strings.isNotEmpty(msg)) {
            return msg.toString();
        }

        return null;
    }

    /**
     * map must contain fetch_child and id; a missing key throws inside the try and yields null. A
     * response with a non-zero errcode is still returned, after its errmsg is queued as a SyncLog,
     * so callers check errcode themselves.
     */
    @Override
    public Map getDeptListByOption(Map<String,Object> map,String corpId,String corpSecret){
        long start = System.currentTimeMillis();
        String url = DingDingUtil.DING_DEPARTMENT_LIST;
        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            LOG.info("取出所有子部门失败，无法获取token");
            addSyncLogToList(ResourceUtil.getString("weixin.get.deptinfo.failed.check.config"), "token", "manual", "common", "common");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "GET");
            httpClient.addParameter("fetch_child",map.get("fetch_child").toString());
            httpClient.addParameter("id",map.get("id").toString());
            httpClient.send();
            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            if (LOG.isDebugEnabled()) {
                LOG.debug("取子单位：" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            }
            if(!"0".equals(String.valueOf(result.get("errcode")))){
                this.addSyncLogToList(result.get("errmsg").toString(), "token", "manual", "common", "common");
            }

            return result;
        }  catch (Exception e) {
            LOG.error("get child account failed", e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    /**
     * Replaces the DEPT_ID placeholder with the Ding department id and returns that department's
     * member list as parsed.
     */
    @Override
    public Map getMemberListByDeptId(String dingdingDeptId, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();
        String url = DingDingUtil.DING_USER_GET_BY_DEPT;
        AccessToken token = DingDingUtil.getDingAccessToken(corpId);
        if (token == null) {
            LOG.info("取部门下member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);
        url = url.replace("DEPT_ID", dingdingDeptId);

        HttpClientUtil httpClient = new HttpClientUtil();
        try {
            httpClient.open(url, "GET");
            httpClient.send();
            Map result = (Map) httpClient.getResponseJsonAsObject(Map.class);
            LOG.info("取memberList ：" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        }
        catch (Exception e) {
            LOG.error("get memberList failed ", e);
            return null;
        }
        finally {
            httpClient.close();
        }
    }

    /**
     * Hyphens and both ASCII and full-width commas become underscores; for example "R&D-East, Lab"
     * becomes "R&D_East_ Lab". A name over 64 characters is cut to its first 63, while one of
     * exactly 64 is kept.
     */
    @Override
    public Map getDeptItem(V3xOrgUnit unit) {
        String name = unit.getName();
        name = name.replaceAll("-", "_");
        name = name.replaceAll("，", "_");
        name = name.replaceAll(",", "_");
        if (name.length() > 64) {
            name = name.substring(0, 63);
        }
        Map map = new HashMap();
        // id and xtDeptId both start as the OA id; callers overwrite id with the Ding id for
        // updates and keep xtDeptId as the OA key. parentid is the OA superior id until
        // orgDepartmentSyn or syncDeptDing replaces it.
        map.put("xtDeptId", unit.getId().toString());
        map.put("id", unit.getId().toString());
        map.put("name", name);
        String order = "1";
        // A missing or non-positive sortId sends order "1".
        if (unit.getSortId() != null && unit.getSortId() > 0L) {
            order = unit.getSortId().toString();
        }
        map.put("order", order);
        map.put("parentid", unit.getSuperior().toString());
        map.put("accountid", unit.getOrgAccountId().toString());

        return map;
    }

    /**
     * Batch variant: adds xtUserId and loginName for the binding rows and caches posts in postMap;
     * a missing or invalid post is not cached and is looked up again for the next member holding
     * it.
     */
    private Map getMemberItem(V3xOrgMember member, Map<Long, V3xOrgPost> postMap) throws BusinessException {
        String name = member.getName();
        String loginName = member.getLoginName();
        name = name.replaceAll("-", "_");
        name = name.replaceAll("，", "_");
        name = name.replaceAll(",", "_");
        if (name.length() > 64) {
            name = name.substring(0, 63);
        }

        String postName = "";
        if (postMap.containsKey(member.getOrgPostId())) {
            postName = postMap.get(member.getOrgPostId()).getName();
        } else {
            V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
            if (post != null&&post.isValid()) {
                postName = post.getName();
                postMap.put(member.getOrgPostId(), post);
            }
        }

        Map map = new HashMap();
        map.put("xtUserId", member.getId().toString());
        map.put("userid", member.getId().toString());
        map.put("name", name);
        map.put("loginName", loginName);
        // The OA department id as a string; orgMemberSyn replaces it with a list of Ding ids
        // before sending.
        map.put("department", member.getOrgDepartmentId().toString());
        map.put("position", postName);
        map.put("mobile", Strings.isBlank(member.getTelNumber()) ? "" : member.getTelNumber());
        map.put("email", Strings.isBlank(member.getEmailAddress()) ? "" : member.getEmailAddress());

        return map;
    }

    /**
     * Event variant: no xtUserId or loginName and no post cache; callers replace department with a
     * Ding id list and may set userid to a bound Ding id.
     */
    @Override
    public Map getMemberItem(V3xOrgMember member) throws BusinessException {
        String name = member.getName();
        name = name.replaceAll("-", "_");
        name = name.replaceAll("，", "_");
        name = name.replaceAll(",", "_");
        if (name.length() > 64) {
            name = name.substring(0, 63);
        }

        String postName = "";
        V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
        if (post != null && post.isValid()) {
            postName = post.getName();
        }

        Map map = new HashMap();
        map.put("userid", member.getId().toString());
        map.put("name", name);
        map.put("department", member.getOrgDepartmentId().toString());
        map.put("position", postName);
        map.put("mobile", Strings.isBlank(member.getTelNumber()) ? "" : member.getTelNumber());
        map.put("email", Strings.isBlank(member.getEmailAddress()) ? "" : member.getEmailAddress());

        return map;
    }


    /**
     * Handles one OA unit event of type "add", "update" or "del". The bindings of the unit's
     * parent decide the path: with none, the unit is handled as a Ding account's root and only
     * update or delete apply; with some, the unit is created or updated under each bound parent.
     * Exceptions are logged and queued as a SyncLog.
     */
    @Override
    public void syncDeptDing(V3xOrgUnit orgUnit, String type) {

        if (!WeixinUtil.isSyncOrg()) {
            return;
        }

        try {
            Long deptId = orgUnit.getId();
            Long parentId = orgUnit.getSuperior();
            // Each row holds the parent's WechatDepartment binding, the corp id and the corp
            // secret, one row per Ding account where the parent is bound.
            List<Object[]> dataByDeptId = wechatDepartmentDao.getDataByDeptId(parentId, "ding");
            if (dataByDeptId == null) {
                // With the parent unbound, the unit matters only if some Ding account has it as
                // its OA account id; otherwise the event is out of scope.
                List<WechatAccount> rootAccount = wechatAccountManager.getWechatAccountByXtIdAndType(orgUnit.getId(), "ding");
                if (!Strings.isNotEmpty(rootAccount)) {
                    LOG.info("同步部门/单位监听，" + orgUnit.getName() + "可能不在范围内，跳过");
                    return;
                }

                if ("update".equals(type)) {
                    if (!orgUnit.isValid()) {
                        return;
                    }
                    for (WechatAccount acc : rootAccount) {
                        WechatDepartment wechatDeptByXtDeptIdAndAccountId = wechatDepartmentDao.getWechatDeptByXtDeptIdAndAccountId(deptId, acc.getId());

                        Map deptMap = getDeptItem(orgUnit);
                        deptMap.put("id", wechatDeptByXtDeptIdAndAccountId.getDeptId());
                        // The root unit is kept directly under Ding department 1.
                        deptMap.put("parentid", "1");

                        Map syncResult = this.updateUnit(deptMap, acc.getCorpId(), acc.getCorpSecret());

                        if (syncResult != null) {
                            // The event paths test success by errmsg "ok", while the batch path
                            // tests errcode.
                            if ("ok".equals(syncResult.get("errmsg"))) {
                                WechatDepartment wechatDepartment = new WechatDepartment();
                                wechatDepartment.setId(wechatDeptByXtDeptIdAndAccountId.getId());
                                wechatDepartment.setAccountId(acc.getId());
                                wechatDepartment.setDeptId(syncResult.get("id").toString());
                                wechatDepartment.setXtDeptId((String) deptMap.get("xtDeptId"));
                                wechatDepartment.setXtDeptName((String) deptMap.get("name"));
                                wechatDepartment.setCreateTime(new Date());
                                wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                            } else {
                                String name = orgUnit.getName();
                                this.addSyncLogToList((String) syncResult.get("errmsg"), "department", "auto", name, name);
                            }
                        }
                    }
                }

                else if ("del".equals(type)) {
                    for (WechatAccount acc : rootAccount) {
                        WechatDepartment wechatDeptByXtDeptIdAndAccountId = wechatDepartmentDao.getWechatDeptByXtDeptIdAndAccountId(deptId, acc.getId());
                        Map delResult = this.delUnit(wechatDeptByXtDeptIdAndAccountId.getDeptId(), acc.getCorpId(), acc.getCorpSecret());
                        // The local binding is removed and the account's OA account id cleared
                        // before the remote result is checked, so a failed remote delete still
                        // unlinks the account.
                        wechatDepartmentDao.deleteWechatDepartmentById(wechatDeptByXtDeptIdAndAccountId.getId());
                        acc.setXtAccountId("");
                        wechatAccountManager.saveOrUpdate(acc);
                        if (delResult == null) {
                            continue;
                        }
                        if ("ok".equals(delResult.get("errmsg"))) {
                            LOG.info("同步根单位监听删除成功，" + orgUnit.getName() + "");
                        } else {
                            String name = orgUnit.getName();
                            this.addSyncLogToList((String) delResult.get("errmsg"), "department", "auto", name, name);
                            LOG.info("同步根单位监听删除失败，" + orgUnit.getName() + delResult.get("errcode"));
                        }
                    }
                }
            }


            // With dataByDeptId null this block is skipped, so an add event for a unit whose
            // parent is unbound changes nothing.
            if (("add".equals(type) || "update".equals(type)) && dataByDeptId != null) {
                if (!orgUnit.isValid()) {
                    return;
                }

                for (Object[] data : dataByDeptId) {
                    WechatDepartment dept = (WechatDepartment) data[0];
                    WechatAccount wechatAccountById = wechatAccountManager.getWechatAccountById(dept.getAccountId());
                    // Accounts without an OA account id, such as one whose root unit was deleted
                    // above, are skipped.
                    if (Strings.isBlank(wechatAccountById.getXtAccountId())) {
                        LOG.info("同步部门/单位监听，" + orgUnit.getName() + "可能不在指定范围内，跳过 1");
                        continue;
                    }

                    V3xOrgAccount accountById = orgManager.getAccountById(Long.parseLong(wechatAccountById.getXtAccountId()));

                    // The unit's path must contain the configured account's path, which keeps
                    // units of other accounts out of this Ding account.
                    if (wechatAccountById == null
                            || accountById == null
                            || !orgUnit.getPath().contains(accountById.getPath())
                            ) {
                        LOG.info("同步部门/单位监听，" + orgUnit.getName() + "可能不在指定范围内，跳过 2");
                        continue;
                    }

                    String corpId = (String) data[1];
                    String corpSecrect = (String) data[2];

                    WechatDepartment maybeDept = wechatDepartmentDao.getWechatDeptByXtDeptIdAndAccountId(deptId, dept.getAccountId());

                    // No binding for the unit under this account: create it under the parent's
                    // Ding department; otherwise update the bound Ding department and place it
                    // under that parent.
                    if (maybeDept == null) {
                        Map deptMap = getDeptItem(orgUnit);
                        deptMap.put("parentid", dept.getDeptId());

                        Map syncResult = syncUnit(deptMap, corpId, corpSecrect);

                        if (syncResult != null) {
                            if ("ok".equals(syncResult.get("errmsg"))) {
                                WechatDepartment wechatDepartment = new WechatDepartment();
                                wechatDepartment.setIdIfNew();
                                wechatDepartment.setAccountId(dept.getAccountId());
                                wechatDepartment.setDeptId(syncResult.get("id").toString());
                                wechatDepartment.setXtDeptId((String) deptMap.get("id"));
                                wechatDepartment.setXtDeptName((String) deptMap.get("name"));
                                wechatDepartment.setCreateTime(new Date());
                                wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                            }
                            else {
                                String name = orgUnit.getName();
                                this.addSyncLogToList((String) syncResult.get("errmsg"), "department", "auto", name, name);
                            }
                        }
                    }
                    else {

                        Map deptMap = getDeptItem(orgUnit);
                        deptMap.put("id", maybeDept.getDeptId());
                        deptMap.put("parentid", dept.getDeptId());

                        Map syncResult = this.updateUnit(deptMap,corpId,corpSecrect);
                        if (syncResult != null) {
                            if ("ok".equals(syncResult.get("errmsg"))) {
                                WechatDepartment wechatDepartment = new WechatDepartment();
                                wechatDepartment.setId(maybeDept.getId());
                                wechatDepartment.setAccountId(dept.getAccountId());
                                wechatDepartment.setDeptId(syncResult.get("id").toString());
                                wechatDepartment.setXtDeptId(orgUnit.getId().toString());
                                wechatDepartment.setXtDeptName((String) deptMap.get("name"));
                                // The update keeps the binding's original creation time and adds
                                // an update time.
                                wechatDepartment.setCreateTime(maybeDept.getCreateTime());
                                wechatDepartment.setUpdateTime(new Date());
                                wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                            }
                            else {
                                String name = orgUnit.getName();
                                this.addSyncLogToList((String) syncResult.get("errmsg"), "department", "auto", name, name);
                            }
                        }
                    }
                }
            }

            else if ("del".equals(type)) {
                // Deletion uses the unit's own bindings; each binding row is dropped whether the
                // remote delete succeeds, fails or returns null.
                List<Object[]> deptList = wechatDepartmentDao.getDataByDeptId(deptId, "ding");
                if (deptList != null) {
                    for (Object[] data : deptList) {
                        WechatDepartment dept = (WechatDepartment) data[0];
                        String corpId = (String) data[1];
                        String corpSecrect = (String) data[1];

                        Map delResult = delUnit(dept.getDeptId(), corpId, corpSecrect);
                        wechatDepartmentDao.deleteWechatDepartmentById(dept.getId());
                        if (delResult == null) {
                            continue;
                        }
                        if ("0".equals(String.valueOf(delResult.get("errcode")))) {
                            LOG.info("同步部门/单位监听删除成功，" + orgUnit.getName() + "");
                        } else {
                            String name = orgUnit.getName();
                            this.addSyncLogToList((String) delResult.get("errmsg"), "department", "auto", name, name);
                            LOG.info("同步部门/单位监听删除失败，" + orgUnit.getName() + delResult.get("errcode"));
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            LOG.error("", e);
            String name = orgUnit.getName();
            this.addSyncLogToList(e.getMessage(), "department", "auto", name, name);
        }
    }

    /**
     * Handles one OA member event. The member's first "ding" binding, if any, chooses between
     * update and create; update falls back to add when unbound, which works because add is a
     * separate if after the update block. Invalid members are ignored except for deletion, and
     * external members are ignored entirely.
     */
    @Override
    public void syncMemberDing(V3xOrgMember member, String type) {

        if (!WeixinUtil.isSyncOrg() || !member.getIsInternal()) {
            return;
        }

        try {
            Long memberId = member.getId();
            Long deptId = member.getOrgDepartmentId();

            List<WechatUser> wechatUsers = wechatUserManager.getWechatUserByAccountTypeAndXtUserId("ding", memberId.toString());
            WechatUser wechatUserByXtUserId = null;
            if (Strings.isNotEmpty(wechatUsers)) {
                wechatUserByXtUserId = wechatUsers.get(0);
            }

            if (!member.isValid() && !"del".equals(type)) {
                return;
            }

            if ("update".equals(type)) {

                // A member without a phone is left unchanged in Ding.
                if (Strings.isBlank(member.getTelNumber())) {
                    LOG.info(member.getName() + " 未填手机号，update 执行删除钉钉人员");
                    return;
                }

                if (wechatUserByXtUserId != null) {
                    // One request per binding of the member's OA department, that is per Ding
                    // account where that department is bound; with no binding nothing is sent.
                    List<WechatDepartment> wechatDeptList = wechatDepartmentDao.getWechatDeptListByXtDeptId(deptId);
                    if (wechatDeptList.size() > 0) {
                        for (WechatDepartment dept : wechatDeptList) {
                            Long accountId = dept.getAccountId();
                            WechatAccount account = wechatAccountManager.getWechatAccountById(accountId);
                            if (account != null) {
                                String corpId = account.getCorpId();
                                String corpSecret = account.getCorpSecret();

                                Map memberItem = null;
                                try {
                                    memberItem = getMemberItem(member);
                                } catch (BusinessException e) {
                                    LOG.error("Ding Sync, get member" + member.getName() + " info error", e);
                                }
                                if (memberItem == null) {
                                    continue;
                                }

                                List<String> deptList = new ArrayList<String>();
                                deptList.add(dept.getDeptId());
                                memberItem.put("department", deptList);
                                // The update targets the Ding userid stored in the binding, not
                                // the OA id.
                                memberItem.put("userid", wechatUserByXtUserId.getUserId());

                                Map syncResult = this.updateMember(memberItem, corpId, corpSecret);
                                if (syncResult != null) {

                                    String errmsg = syncResult.get("errmsg").toString();
                                    String errcode = syncResult.get("errcode").toString();
                                    if ("ok".equals(errmsg)) {
                                        LOG.info(member.getName() + " 监听修改成功！");
                                    }

                                    else if (DingdingErrorCodeEnum.userid_not_exist.getCode().equals(errcode) ||
                                        DingdingErrorCodeEnum.userid_can_not_find.getCode().equals(errcode)) {
                                        // When Ding reports the user as missing, the member is
                                        // created again through createDingMember.
                                        this.createDingMember(memberItem, corpId, corpSecret, accountId, member);
                                    }

                                    else {
                                        this.addSyncLogToList((String) syncResult.get("errmsg"), "member", "auto", member.getName(), member.getLoginName());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LOG.info(member.getName() + " 未在关联关系中找到对应帐号，转为新建");
                    type = "add";
                }
            }

            if ("add".equals(type)) {
// add type 如果已存在，修改重复数据的userID
                if (Strings.isBlank(member.getTelNumber())) {
                    this.addSyncLogToList(ResourceUtil.getString("weixin.no.phone.number.skip"), "member", "auto", member.getName(),
                            member.getLoginName());
                    LOG.info(member.getName() + " " + ResourceUtil.getString("weixin.no.phone.number.skip"));
                    return;
                }
                // Add creates only for members with no binding; a bound member reaching add is
                // left alone.
                if (wechatUserByXtUserId == null) {
                    List<WechatDepartment> wechatDeptList = wechatDepartmentDao.getWechatDeptListByXtDeptId(deptId);
                    if (wechatDeptList.size() > 0) {
                        for (WechatDepartment dept : wechatDeptList) {
                            Long accountId = dept.getAccountId();
                            WechatAccount account = wechatAccountManager.getWechatAccountById(accountId);
                            if (account != null) {
                                String corpId = account.getCorpId();
                                String corpSecret = account.getCorpSecret();

                                Map memberItem = null;
                                try {
                                    memberItem = getMemberItem(member);

                                } catch (BusinessException e) {
                                    LOG.error("Ding Sync, get member" + member.getName() + " info error", e);
                                }
                                if (memberItem == null) {
                                    continue;
                                }

                                List<String> deptList = new ArrayList<String>();
                                deptList.add(dept.getDeptId());
                                memberItem.put("department", deptList);

                                this.createDingMember(memberItem, corpId, corpSecret, accountId, member);
                            }
                        }
                    }
                }
            }

            if ("del".equals(type)) {
                if (wechatUserByXtUserId != null) {
                    List<WechatDepartment> wechatDeptList = wechatDepartmentDao.getWechatDeptListByXtDeptId(deptId);
                    if (wechatDeptList.size() > 0) {
                        for (WechatDepartment dept : wechatDeptList) {
                            Long accountId = dept.getAccountId();
                            WechatAccount account = wechatAccountManager.getWechatAccountById(accountId);
                            if (account != null) {
                                String corpId = account.getCorpId();
                                String corpSecret = account.getCorpSecret();

                                // Deletion uses the bound Ding userid; the local binding for this
                                // account is removed in both outcomes, and when Ding refuses its
                                // message is queued as a sync log.
                                Map syncResult = this.delMember(wechatUserByXtUserId.getUserId(), corpId, corpSecret);
                                if (syncResult != null) {
                                    if ("ok".equals(syncResult.get("errmsg"))) {
                                        wechatUserManager.deleteUserByXtUserIds(account.getId(), memberId.toString());
                                        LOG.info(member.getName() + " 监听删除成功！");
                                    } else {
                                        wechatUserManager.deleteUserByXtUserIds(account.getId(), memberId.toString());
                                        this.addSyncLogToList((String) syncResult.get("errmsg")+",钉钉企业删除人员失败，仅删除关联关系", "member", "auto", member.getName(), member.getLoginName());

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            LOG.error("", e);
            this.addSyncLogToList(e.getMessage(), "member", "auto", member.getName(), member.getLoginName());
        }

    }

    /**
     * Creates a Ding user and, on either of two conflict codes, retries as an update; only a final
     * errmsg "ok" adds a binding row, whose userId is the userid echoed back from the request.
     */
    private void createDingMember(Map<String,Object> memberItem,String corpId,String corpSecret,Long accountId,V3xOrgMember member){
        Map syncResult = this.syncMember(memberItem, corpId, corpSecret);
        String errcode = syncResult == null ? null : syncResult.get("errcode").toString();

        // For the phone conflict the response's userid names the Ding user that owns the phone; if
        // that user is bound in this account the call stops with a sync log, otherwise memberItem
        // takes that userid so the update targets it.
        if (syncResult != null && ("60102".equals(errcode) || "60104".equals(errcode))) {
            if (DingdingErrorCodeEnum.mobile_already_exist.getCode().equals(errcode)) {
                String userid = syncResult.get("userid").toString();
                WechatUser tempWechatUser = wechatUserDao.getUserByUserIdAndAccountId(userid, accountId);
                if (Objects.nonNull(tempWechatUser)) {
                    this.addSyncLogToList("该手机号属于:" + tempWechatUser.getXtUserName() + "更新失败", "member", "auto", member.getName(),
                        member.getLoginName());
                    return;
                }
                else {
                    memberItem.put("userid",userid);
                }
            }

            // For the other conflict code the update runs under memberItem's original userid.
            syncResult = this.updateMember(memberItem, corpId, corpSecret);
        }

        if (syncResult != null) {
            if ("ok".equals(syncResult.get("errmsg"))) {
                WechatUser wechatUser = new WechatUser();
                wechatUser.setIdIfNew();
                wechatUser.setAccountId(accountId);
                wechatUser.setXtUserId(member.getId().toString());
                wechatUser.setUserId((String) syncResult.get("id"));
                wechatUser.setXtUserName(member.getName());
                wechatUser.setXtLoginName(member.getLoginName());
                wechatUser.setCreateTime(new Date());
                wechatUserManager.addUser(wechatUser);
                LOG.info(member.getName() + " 监听增加成功！");
            }
            else {
                this.addSyncLogToList((String) syncResult.get("errmsg"), "member", "auto", member.getName(), member.getLoginName());
            }
        }
    }

    /**
     * Returns the member progress saved by orgMemberSyn, for example "member|62", or "0" before
     * any has been saved.
     */
    @AjaxAccess
    @Override
    public String getProgress(String corpId, String key) {
        String data = getCacheData(corpId, key);
        return data != null ? data : "0";
    }

    private <T extends Serializable> T getCacheData(String corpId, String key) {
        Map<String, T> dataCache = getLocalCache(corpId + "Data");
        return dataCache.get(key);
    }

    private <T> void saveCacheData(String corpId, String key, T progress) {
        Map<String, T> dataCache = getLocalCache(corpId + "Data");
        dataCache.put(key, progress);
    }

    /**
     * Caches live in AppContext under corpId + "Data"; the first use creates a ConcurrentHashMap
     * and registers it, and later calls get the same map.
     */
    private <K, V> Map<K, V> getLocalCache(String cacheName) {
        Map<K, V> cache = (Map<K, V>) AppContext.getCache(cacheName);
        if (cache == null) {
            cache = new ConcurrentHashMap<K, V>();
            AppContext.putCache(cacheName, cache);
        }
        return cache;
    }

    /**
     * Adds an entry to the corp's progress string; for step 2 or 3 entries whose step and status
     * match the last entry it replaces that entry, so counters update in place. Example:
     * "1|1|x,2|2|3|10" plus "2|2|4|10" becomes "1|1|x,2|2|4|10", while "2|99|..." is appended
     * because its status differs.
     */
    private void info(String accountId, String info) {
        String syncInfo = this.syncMap.get(accountId);
        if (Strings.isNotBlank(syncInfo)) {

            String[] arr = syncInfo.split("\\,");
            String[] originStr = arr[arr.length - 1].split("\\|");
            String[] newStr = info.split("\\|");

            if ((info.startsWith("2") || info.startsWith("3")) && originStr[0].equals(newStr[0]) && originStr[1].equals(newStr[1])) {
                int pos = syncInfo.lastIndexOf(",");
                if (pos > -1) {
                    this.syncMap.put(accountId, syncInfo.substring(0, pos) + "," + info);
                } else {
                    this.syncMap.put(accountId, info);
                }
            } else {
                this.syncMap.put(accountId, syncInfo + "," + info);
            }
        } else {
            this.syncMap.put(accountId, info);
        }
    }

    /**
     * Removes and returns the accumulated progress, so each poll sees only entries added since the
     * previous poll. If the last entry starts with 2 or 4, has four fields and its done count
     * differs from its total, as in "2|2|4|10", it is put back so the next poll resumes from it;
     * "2|2|10|10" is not, and step 3 counters are not kept this way.
     */
    @Override
    @AjaxAccess
    public String getSyncProgressDing(String corpId) {

        String result = "";
        result = syncMap.remove(corpId);
        if (Strings.isNotBlank(result)) {

            String[] resultArr = result.split("\\,");
            String oneStr = resultArr[resultArr.length - 1];
            if (oneStr.startsWith("2") || oneStr.startsWith("4")) {
                String[] oneStrArr = oneStr.split("\\|");
                if (oneStrArr.length == 4 && !oneStrArr[2].equals(oneStrArr[3])) {
                    syncMap.put(corpId, oneStr);
                }
            }
        } else {
            result = "";
        }

        return result;
    }

    // 增加sync日志记录到日志任务
    private void addSyncLogToList(String content, String entityType, String syncType, String name, String loginName) {
        // Each entry is tagged corpType "ding"; the content, entity type, sync type ("manual" or
        // "auto") and names come from the caller, and the finished log is handed to syncLogTask.
        SyncLog syncLog = new SyncLog();
        syncLog.setIdIfNew();
        syncLog.setCreateTime(new Date());
        syncLog.setContent(content);
        syncLog.setCorpType("ding");
        syncLog.setEntityType(entityType);
        syncLog.setLoginName(loginName);
        syncLog.setName(name);
        syncLog.setSyncType(syncType);

        syncLogTask.addTask(syncLog);
    }

}
