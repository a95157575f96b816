/*
 * Pushes the internal organization (accounts, departments and members) to Feishu through its HTTP
 * API, both as a full run and as single listener events. sync drives the full run: it pages the
 * existing Feishu department tree into feishuNameIdMap, then orgDepartmentSyn creates departments
 * and fills oaToFeishuIdMap, then orgMemberSyn creates users under the Feishu department ids found
 * in that map. Because the two maps are instance fields filled by the department step, member sync
 * only resolves departments created earlier in the same run. Progress is kept per corpId as
 * comma-joined "step|status|..." segments in the static syncMap and drained by getSyncProgress;
 * failures go to errorMsgInfoMap and to SyncLog records. syncDept and syncMember apply add, update
 * or del events one at a time, using the persisted WechatDepartment and WechatUser rows as the
 * binding between internal ids and Feishu ids.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.WechatDepartmentDao;
import com.rentedex.apps.weixin.enums.FeishuErrorCodeEnum;
import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatDepartment;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.apps.weixin.util.AccessToken;
import com.rentedex.apps.weixin.util.FeishuUtil;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The static maps below are keyed by corpId and shared by every instance, while oaToFeishuIdMap,
 * feishuNameIdMap and sb belong to one instance and carry state from one method to the next during
 * a run.
 */
public class FeishuManagerImpl implements FeishuManager {
    private static final Log log = LogFactory.getLog(FeishuManagerImpl.class);

    private static final int PAGE_SIZE = 100;
    /**
     * Key under which orgMemberSyn stores its "member|percent" value in the per-corp local cache;
     * getProgress reads the same key back for the caller.
     */
    private static final String PROGRESS_SYNC = "Sync";
    /**
     * Compared with the msg of a create response carrying code 40173 or 40013; when it matches,
     * the department's custom id already exists in Feishu and orgDepartmentSyn sends an update
     * with the same body instead.
     */
    private static final String DEPARTMENT_ID_IS_EXIST = "custom_id is already exist";//部门id已经存在

    /**
     * Prepended to internal department ids to form the custom id sent to Feishu, so internal id
     * 200 becomes "dt_200"; dealWithDeptData adds it only when it is not already present.
     */
    public static final String dept_prefix = "dt_";//部门的前缀
    /**
     * getMemberItem forms each user's employee_id as this prefix plus the internal member id, so
     * member 300 is sent as "m_300".
     */
    public static final String member_prefix = "m_";//成员的前缀

    // syncMap:记录同步的进度 key=corpId，value=同步的进度 for example 2|2|20|200
    // 1|1|正在获取飞书部门信息
    // 1|0|获取飞书部门信息失败
    // 1|98|获取飞书部门信息失败:classCastException
    //1|12|get token complete
    //1|11|get token failed
    //	2|98| 部门名称：XXX;失败信息
    //2|2|4|4
    //2|1|部门同步完成
    //3|98|人员姓名|失败信息
    //3|2|100|200
    //3|1|人员同步完成
    //4|1|02部门和人员同步数据完成
    public static Map<String, String> syncMap = new HashMap<String, String>();
    //同步的锁
    public static Map<String, String> lockMap = new HashMap<String, String>();

    /**
     * 错误日志
     */
    public StringBuffer sb = new StringBuffer();

    /**
     * Holds the binding rows between internal departments and Feishu departments; a full
     * department run deletes all rows of the Feishu account first and then saves one row per
     * department it binds.
     */
    private WechatDepartmentDao wechatDepartmentDao;

    private WechatAccountManager wechatAccountManager;

    private WechatUserManager wechatUserManager;

    private OrgManager orgManager;

    private OrgManagerDirect orgManagerDirect;

    private AppLogManager appLogManager;

    private SyncLogTask syncLogTask;

    /**
     * Key is the internal unit id as a string, value is the Feishu department id that children use
     * as parent_id and members use in department_ids. It is rebuilt at the start of each sync and
     * only filled by orgDepartmentSyn.
     */
    private Map<String, String> oaToFeishuIdMap;//协同base和飞书base的映射关系

    /**
     * 存放飞书的部门，用于对部门名称重复的处理使用
     */
    private Map<String, String> feishuNameIdMap;//key部门名称  value:飞书id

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

    public void setWechatDepartmentDao(WechatDepartmentDao wechatDepartmentDao) {
        this.wechatDepartmentDao = wechatDepartmentDao;
    }

    public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
        this.wechatAccountManager = wechatAccountManager;
    }

    public void setWechatUserManager(WechatUserManager wechatUserManager) {
        this.wechatUserManager = wechatUserManager;
    }

    /**
     * Per corpId list of error entries with id, errcode and errmsg keys. sync replaces it with an
     * empty list before the department step, both sync steps append to it, and sync returns true
     * only if it is still empty at the end.
     */
    private static Map<String, List<Map<String, Object>>> errorMsgInfoMap = new HashMap<String, List<Map<String, Object>>>();

    /**
     * Runs a full sync for one Feishu account: it clears the progress string, marks the lock,
     * loads the Feishu tree, then runs the department step and the member step in that order. The
     * result is true only when neither step recorded an error entry; skipped members that are only
     * written to SyncLog do not turn it false.
     */
    @AjaxAccess
    public boolean sync(String corpId, String corpType, boolean synAll, String accountIds, String isFull) throws BusinessException {
        // A null value makes the next info call start a fresh progress string instead of appending
        // to the previous run's segments.
        syncMap.put(corpId, null);
        //不管怎样，第一次同步的时候，新增一个锁，防止点击两次同步操作
        lockMap.put(corpId, "1");

        try {
            //oa到飞书的映射
            oaToFeishuIdMap = new HashMap<String, String>();
            feishuNameIdMap = new HashMap<String, String>();
            if ((Strings.isBlank(corpId))) {
                return false;
            }
            // The stored account supplies the Feishu credentials and the row id that binding rows
            // are saved under; without it the run ends at once with the lock released.
            WechatAccount rootAccountInfo = wechatAccountManager.getWechatAccountByCorpId(corpId);
            if (rootAccountInfo == null) {
                lockMap.put(corpId, "0");
                return false;
            }
            // orgDepartmentSyn and orgMemberSyn fetch this list through
            // errorMsgInfoMap.get(corpId), so it has to be registered before either step runs;
            // called alone for a corpId that never went through sync, they get null for it.
            List<Map<String, Object>> msg = new ArrayList();
            errorMsgInfoMap.put(corpId, msg);
            //步骤1
            info(corpId, "1" + "|" + "2" + "|" + ResourceUtil.getString("weixin.sync.ding.step1"));
            // Starts at Feishu root "0" with an empty page token and follows has_more until the
            // whole tree, children included, has been collected into one list.
            List<Map<String, Object>> departments = getFeishuAllOrg(rootAccountInfo, corpId, new ArrayList<>(), "");

            if (Strings.isNotEmpty(departments)) {
                for (Object deptInfo : departments) {
                    Map<String, Object> feishuDept = (Map<String, Object>) deptInfo;
                    // The key joins the department name with its Feishu parent id, for example
                    // "Sales|od-1" mapped to that department's Feishu id. Department sync builds
                    // the same key after replacing parent_id with the Feishu parent, so a create
                    // rejected for a duplicate name under one parent can bind to the existing
                    // department.
                    feishuNameIdMap.put(feishuDept.get("name") + "|" + feishuDept.get("parent_id"), feishuDept.get("id").toString());
                }
            }

            info(corpId, "1" + "|" + "1" + "|" + ResourceUtil.getString("weixin.get.deptinfo.complete"));
            //同步的方式走 部门同步，再走人员同步。
            orgDepartmentSyn(corpId, corpType, synAll, accountIds, isFull);
            orgMemberSyn(corpId, corpType, synAll, accountIds, isFull);
            // Step 4 with status 1 marks the whole run as finished for the polling client.
            info(corpId, "4|1|OA" + ResourceUtil.getString("weixin.synchronized.dingding.completed"));

            List<Map<String, Object>> finalMsg = errorMsgInfoMap.get(corpId);
            log.info("飞书同步完成，错误信息" + finalMsg.size() + "条");
            //释放锁
            lockMap.put(corpId, "0");

            // Only entries in the error list decide the result; members skipped for a missing or
            // duplicate phone number, invalid mobile or admin status are recorded in SyncLog only
            // and leave it true.
            if (finalMsg.size() <= 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            lockMap.put(corpId, "0");
            log.error("", e);
            return false;
        }
    }

    /**
     * 部门同步
     *
     * @param corpId
     * @param corpType
     * @param synAll
     * @param accountIds
     * @param isFull
     * @return
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public boolean orgDepartmentSyn(String corpId, String corpType, boolean synAll, String accountIds, String isFull) throws BusinessException {
        List<Map<String, Object>> msg = errorMsgInfoMap.get(corpId);
        UniqueList list = new UniqueList();

        //部门的同步
        if (!synAll) {
            // accountIds is a comma list of "Type|id" items such as "Account|123,Account|456";
            // only items whose type is Account are read, and each such item needs its id after the
            // bar or the split lookup fails.
            String[] typeAndIds = accountIds.split(",");

            for (String item : typeAndIds) {
                String[] data = item.split("\\|");
                String type = data[0];

                if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
                    Long accontId = Long.valueOf(data[1]);

                    V3xOrgAccount account = orgManager.getAccountById(accontId);
                    if (account != null && account.isValid()) {
                        // A valid group account turns the call into a full sync and stops the
                        // scan; accounts collected before it stay in the list while the full
                        // branch below adds the rest.
                        if (account.isGroup()) {
                            synAll = true;
                            break;
                        } else {
                            list.add(account);
                        }
                    }
                }
            }
        }

        if (synAll) {
            // In the group edition every account is synced; otherwise only the root account is
            // taken.
            if ((Boolean) SysFlag.sys_isGroupVer.getFlag()) {
                list.addAll(orgManager.getAllAccounts());
            } else {
                list.add(orgManager.getRootAccount());
            }
        }

        // The loop below resolves each parent through oaToFeishuIdMap, so it relies on this order
        // putting a parent before its children; a parent that is not yet mapped makes the child
        // fall back to Feishu root "0".
        Collections.sort(list, CompareUnitPath.getInstance2());
        List<Map<String, Object>> result = new ArrayList<>();

        for (V3xOrgAccount account : (List<V3xOrgAccount>) list) {
            Map<String, Object> accountMap = getDeptItem(account);

            if (!accountMap.isEmpty()) {
                result.add(accountMap);
                // Each account's own entry is added first and its child departments follow, sorted
                // the same way, so within one account the account precedes its departments in
                // result.
                List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(account.getId(), false);

                //重新排序子部门
                Collections.sort(deptList, CompareUnitPath.getInstance2());
                for (V3xOrgDepartment dept : deptList) {

                    Map<String, Object> deptMap = getDeptItem(dept);
                    result.add(deptMap);
                }
            } else {
                log.warn("welink生产同步部门数据为空,accountid:" + account.getId());
            }
        }


        // Every existing binding row of this Feishu account is removed before any create call, so
        // a run that stops partway leaves only the rows saved up to that point.
        WechatAccount rootAccountInfo = wechatAccountManager.getWechatAccountByCorpId(corpId);
        wechatDepartmentDao.deleteWechatDepartmentByAccountId(rootAccountInfo.getId());
        //可以考虑一次同步所有的部门和飞书根部门的id
        int total = result.size();
        log.info("开始同步部门，总共" + total + "个");
        // Opens the step 2 counter at 0 of total; later "2|2" entries replace this segment in
        // place through info.
        info(corpId, "2" + "|" + "2" + "|0|" + total);

        int departmentCount = 0;
        boolean updateRootAccount = false;
        for (int i = 0; i < result.size(); i++) {
            Map<String, Object> dataMap = result.get(i);
            // The first sorted entry is placed directly under Feishu root "0". For the others the
            // internal superior id is swapped for its Feishu id; for example after account 100 is
            // created as "od-a", department 200 whose superior is 100 is sent with parent_id
            // "od-a".
            if (i == 0) {
                dataMap.put("parent_id", "0");
            } else {
                String parentId = oaToFeishuIdMap.get(dataMap.get("parent_id"));
                if (Strings.isBlank(parentId)) {
                    parentId = "0";
                }
                dataMap.put("parent_id", parentId);
            }

            // syncUnit returns the parsed Feishu response, a timeout map that carries errcode and
            // errmsg instead of code and msg, or null when no token could be had or the call
            // threw.
            Map<String, Object> syncResult = syncUnit(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());
            // Code 0 means the department was created; the count rises and the new id is recorded
            // before any later child looks it up.
            if (syncResult != null && (int) syncResult.get("code") == 0) {
                departmentCount++;
                Map<String, Object> data = (Map<String, Object>) syncResult.get("data");
                Map<String, Object> department_info = (Map<String, Object>) data.get("department_info");
                // open_department_id is what children and members will reference, while the
                // binding row below stores department_info.id.
                oaToFeishuIdMap.put(dataMap.get("id").toString(), department_info.get("open_department_id").toString());
                info(corpId, "2" + "|" + "2" + "|" + departmentCount + "|" + total);
                WechatDepartment wechatDepartment = new WechatDepartment();
                wechatDepartment.setIdIfNew();
                wechatDepartment.setAccountId(rootAccountInfo.getId());
                wechatDepartment.setDeptId(department_info.get("id").toString());
                wechatDepartment.setXtDeptId((String) dataMap.get("id").toString());
                wechatDepartment.setXtDeptName((String) dataMap.get("name").toString());
                wechatDepartment.setCreateTime(new Date());
                wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                updateRootAccount = true;
            } else if (syncResult != null && ((int) syncResult.get("code") == 40173 || (int) syncResult.get("code") == 40013)) {//部门id存在，直接修改

                //增加类型判断
                if (DEPARTMENT_ID_IS_EXIST.equals(syncResult.get("msg").toString())) {
                    // The update is sent with the same dataMap, so dealWithDeptData produces the
                    // same "dt_" custom id and parent as the rejected create.
                    Map<String, Object> syncResultAgain = updateUnit(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());//再次更新

                    if (syncResultAgain != null && (int) syncResultAgain.get("code") == 0 && Strings.equals("success", syncResultAgain.get("msg").toString())) {
                        // After an update the Feishu id is taken to be the custom id, "dt_" plus
                        // the internal id, because the update response is not read for an id.
                        oaToFeishuIdMap.put(dataMap.get("id").toString(), dept_prefix + dataMap.get("id").toString());
                        WechatDepartment wechatDepartment = new WechatDepartment();
                        wechatDepartment.setIdIfNew();
                        wechatDepartment.setAccountId(rootAccountInfo.getId());
                        wechatDepartment.setDeptId(dept_prefix + dataMap.get("id").toString());
                        wechatDepartment.setXtDeptId((String) dataMap.get("id").toString());
                        wechatDepartment.setXtDeptName((String) dataMap.get("name").toString());
                        wechatDepartment.setCreateTime(new Date());
                        wechatDepartmentDao.saveOrUpdate(wechatDepartment);

                        updateRootAccount = true;
                        departmentCount++;
                        info(corpId, "2" + "|" + "2" + "|" + departmentCount + "|" + total);
                        log.info(dataMap.get("name").toString() + ":部门存在的情况,进行更新处理");
                    }

                } else if ("department name should be unique under same department".equals(syncResult.get("msg").toString())) {//当名称重复，同级部门下，名称重复存错
                    String feishuDeptId = feishuNameIdMap.get(dataMap.get("name") + "|" + dataMap.get("parent_id"));
                    if (Strings.isNotBlank(feishuDeptId)) {
                        oaToFeishuIdMap.put(dataMap.get("id").toString(), feishuDeptId);
                        WechatDepartment wechatDepartment = new WechatDepartment();
                        wechatDepartment.setIdIfNew();
                        wechatDepartment.setAccountId(rootAccountInfo.getId());
                        wechatDepartment.setDeptId(feishuDeptId);
                        wechatDepartment.setXtDeptId((String) dataMap.get("id").toString());
                        wechatDepartment.setXtDeptName((String) dataMap.get("name").toString());
                        wechatDepartment.setCreateTime(new Date());
                        wechatDepartmentDao.saveOrUpdate(wechatDepartment);

                        updateRootAccount = true;
                        departmentCount++;
                        info(corpId, "2" + "|" + "2" + "|" + departmentCount + "|" + total);
                        log.info(dataMap.get("name").toString() + ":名称重复的情况，从映射map中获取deptId，进行绑定");
                    } else {
                        //2|98| 部门名称：XXX;失败信息
                        Map<String, Object> msgInfo = new HashMap<>();
                        msgInfo.put("id", dataMap.get("name"));
                        msgInfo.put("errcode", syncResult.get("code"));
                        msgInfo.put("errmsg", syncResult.get("msg"));
                        sb.append(ResourceUtil.getString("weixin.department.name") + dataMap.get("name") + ResourceUtil.getString("weixin.info.tips") + syncResult.get("msg") + "\n");
                        msg.add(msgInfo);
                        addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "department", "manual", dataMap.get("name").toString(), dataMap.get("name").toString());
                        info(corpId, "2" + "|" + "98" + "|" + dataMap.get("name") + "|" + syncResult.get("code") + " " + syncResult.get("msg"));
                    }
                } else {
                    //2|98| 部门名称：XXX;失败信息
                    Map<String, Object> msgInfo = new HashMap<>();
                    msgInfo.put("id", dataMap.get("name"));
                    msgInfo.put("errcode", syncResult.get("code"));
                    msgInfo.put("errmsg", syncResult.get("msg"));
                    sb.append(ResourceUtil.getString("weixin.department.name") + dataMap.get("name") + ResourceUtil.getString("weixin.info.tips") + syncResult.get("msg") + "\n");
                    msg.add(msgInfo);
                    addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "department", "manual", dataMap.get("name").toString(), dataMap.get("name").toString());
                    info(corpId, "2" + "|" + "98" + "|" + dataMap.get("name") + "|" + syncResult.get("code") + " " + syncResult.get("msg"));
                }
                // A "2|98" segment may have just been appended, so the counter is posted again to
                // leave the latest step 2 counter last in the progress string.
                info(corpId, "2" + "|" + "2" + "|" + departmentCount + "|" + total);
            } else {
                //2|98| 部门名称：XXX;失败信息
                Map<String, Object> msgInfo = new HashMap<>();
                msgInfo.put("id", dataMap.get("name"));
                Object errorCode;
                Object errorMsg;

                // This branch covers a null result and any other code. A timeout map has no code
                // or msg key, so it yields errcode "null error" and errmsg "null error;visit
                // ctp.log"; a null result yields "unknown error".
                if (syncResult != null) {
                    errorCode = syncResult.get("code") != null ? syncResult.get("code").toString() : "null error";
                    errorMsg = syncResult.get("msg") != null ? FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()) : "null error;visit ctp.log";

                } else {
                    errorCode = "unknown error";
                    errorMsg = "unknown error;visit ctp.log";

                }
                msgInfo.put("errcode", errorCode);
                msgInfo.put("errmsg", errorMsg);
                sb.append(ResourceUtil.getString("weixin.department.name") + dataMap.get("name") + " " + (syncResult != null ? syncResult.get("msg") : errorMsg) + "\n");
                msg.add(msgInfo);
                addSyncLogToList(errorMsg.toString(), "department", "manual", dataMap.get("name").toString(), dataMap.get("name").toString());
                info(corpId, "2" + "|" + "2" + "|" + departmentCount + "|" + total);
                // Status 99 marks failures that fall outside the recognised create errors, next to
                // the 98 used for known ones.
                info(corpId, "2" + "|" + "99" + "|" + dataMap.get("name") + "|" + errorCode + " " + errorMsg);
            }
        }
        // Once at least one department is bound, the first sorted account is recorded as the
        // internal root of this Feishu account; syncDept later uses that id to decide which
        // listener events are in scope.
        if (updateRootAccount) {
            rootAccountInfo.setXtAccountId(((V3xOrgAccount) list.get(0)).getId().toString());
            wechatAccountManager.saveOrUpdate(rootAccountInfo);
        }
        info(corpId, "2" + "|" + "1" + "|" + ResourceUtil.getString("weixin.department.completed.synchronously"));
        return true;
    }

    /**
     * 人员的同步
     *
     * @param corpId
     * @param corpType
     * @param synAll
     * @param accountIds
     * @param isFull
     * @return
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public boolean orgMemberSyn(String corpId, String corpType, boolean synAll, String accountIds, String isFull) throws BusinessException {
        // Depends on the error list registered by sync for this corpId and on oaToFeishuIdMap
        // filled by orgDepartmentSyn in the same instance.
        List<Map<String, Object>> msg = errorMsgInfoMap.get(corpId);
        List<V3xOrgMember> list = new UniqueList();

        // Parses accountIds exactly as orgDepartmentSyn does; a valid group account again widens
        // the run to all members.
        if (!synAll) {
            String[] typeAndIds = accountIds.split(",");
            for (String item : typeAndIds) {
                String[] data = item.split("\\|");
                String type = data[0];

                if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
                    Long accontId = Long.valueOf(data[1]);
                    V3xOrgAccount account = orgManager.getAccountById(accontId);
                    if (account != null && account.isValid()) {
                        if (account.isGroup()) {//集团的话，直接同步集团全部人员
                            synAll = true;
                            break;
                        } else {
                            List<V3xOrgMember> members = orgManagerDirect.getAllMembers(account.getId(), false);//单位全部人员
                            list.addAll(members);
                        }
                    }

                }
            }
        }

        if (synAll) {
            // A full run replaces anything collected above with every member returned for a null
            // account.
            list = orgManagerDirect.getAllMembers(null, false);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        List<String> mobileList = new ArrayList<>();
        Map<String, List<String>> userIdMap = new HashMap<>();
        for (V3xOrgMember member : list) {
            // Disabled members and external members are never sent to Feishu.
            if (!member.isValid() || !member.getIsInternal()) {//主要是针对内部人员的同步
                //禁用的人员，或者外部人员不做同步
                continue;
            }
            // Feishu user creation here is keyed on the phone number, so members without one are
            // skipped with a SyncLog record and a "3|98" progress segment, and the run's error
            // list is not touched.
            if (Strings.isBlank(member.getTelNumber())) {//极个别的人员没有手机号
                log.info(member.getName() + " " + ResourceUtil.getString("weixin.no.phone.number.skip"));
                Map<String, Object> errMap = new HashMap<>();
                errMap.put("id", member.getName());
                errMap.put("errcode", "00000");
                errMap.put("errmsg", ResourceUtil.getString("weixin.no.phone.number.skip"));
                addSyncLogToList(ResourceUtil.getString("weixin.no.phone.number.skip"), "member", "manual", member.getName(), member.getLoginName());
                info(corpId, "3" + "|" + "98" + "|" + member.getName() + "|" + ResourceUtil.getString("weixin.no.phone.number.skip"));
                continue;
            }
            // Only the first member seen with a given phone number is sent; later members sharing
            // it are skipped and recorded in SyncLog only.
            if (mobileList.contains(member.getTelNumber())) {
                log.info(member.getName() + " 手机号重复，跳过");
                addSyncLogToList("手机号重复，跳过", "member", "manual", member.getName(), member.getLoginName());
                continue;
            }
            Map<String, Object> memberMap = getMemberItem(member);
            mobileList.add(member.getTelNumber());
            result.add(memberMap);

        }
        WechatAccount rootAccountInfo = wechatAccountManager.getWechatAccountByCorpId(corpId);
        // All user bindings of this Feishu account are dropped first; each member that succeeds
        // below gets a new row.
        wechatUserManager.deleteUsersByAccountId(rootAccountInfo.getId());

        int memberCount = 0;
        int total = result.size();
        log.info("开始同步人员，总共" + total + "人");
        info(corpId, "3" + "|" + "2" + "|0|" + total);
        for (int i = 0; i < result.size(); i++) {
            Map<String, Object> dataMap = result.get(i);
            List<String> department_ids = new ArrayList<>();
            // xtDeptId is the member's internal department id; a member whose department was not
            // mapped in this run is skipped with only a log line, with no progress, SyncLog or
            // error entry.
            String feishuDeptId = oaToFeishuIdMap.get(dataMap.get("xtDeptId").toString());
            if (Strings.isBlank(feishuDeptId)) {
                log.info(dataMap.get("name") + "|" + dataMap.get("userid") + " 的deptId异常，跳过同步; " + dataMap.get("xtDeptId"));
            } else {
                department_ids.add(feishuDeptId);
                dataMap.put("department_ids", department_ids);

                // The whole member map is posted, including the internal keys userid, loginName
                // and xtDeptId alongside the Feishu fields and department_ids.
                Map<String, Object> syncResult = syncMember(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());

                // Success is judged here by msg "success" alone, while the department step checks
                // code 0.
                if (syncResult != null && "success".equals(syncResult.get("msg"))) {
                    memberCount++;
                    info(corpId, "3" + "|" + "2" + "|" + memberCount + "|" + total);
                    // Stores the share of processed entries as an integer percent; with i 0 and 3
                    // entries, (0+1)/3*100 is 33.3 and is cast down to "member|33".
                    saveCacheData(corpId, PROGRESS_SYNC, "member" + "|" + (int) (((i + (double) 1) / ((double) result.size())) * 100));
                } else if (syncResult != null && "40013".equals(syncResult.get("code").toString())) {
                    // An invalid mobile is not retried: the member gets a SyncLog record and a
                    // "3|98" segment and is not bound.
                    if (FeishuErrorCodeEnum.mobile_is_invalid.getMessage().equals(syncResult.get("msg").toString())) {
                        info(corpId, "3" + "|" + "2" + "|" + memberCount + "|" + total);
                        addSyncLogToList(FeishuErrorCodeEnum.mobile_is_invalid.getText(), "member", "manual", dataMap.get("name").toString(), dataMap.get("name").toString());
                        info(corpId, "3" + "|" + "98" + "|" + dataMap.get("name") + "|" + FeishuErrorCodeEnum.mobile_is_invalid.getText());
                        continue;
                    } else {

                        /**
                         * 判断手机号是否是应用管理员
                         * 应该先判断是否是应用管理员，是的话直接进行下一次的循环。不是的话再进行更新操作
                         */

                        String checkMap = checkIsAdmin(dataMap.get("employee_id").toString(), corpId);//首先判断是否是应用管理员
                        // checkIsAdmin returns "true" or "false", or a blank string when it could
                        // not tell; blank leaves isAdmin false here, so the update below still
                        // runs.
                        boolean isAdmin = false;
                        if (Strings.isNotBlank(checkMap)) {
                            isAdmin = Boolean.valueOf(checkMap);
                        }

                        // An app admin in Feishu is left unchanged: the member gets a SyncLog note
                        // and is not counted or bound.
                        if (isAdmin) {
                            String syncMsg = syncResult.get("msg").toString();
                            String content = "";
                            String name = dataMap.get("name").toString();

                            if (Strings.equals("mobile is already exist", syncMsg) && Strings.isBlank(checkMap)) {//新增
                                content = "该员手机号已注册，请联系管理员手动加入团队，并自行绑定致远账号";
                                log.warn("账号(" + dataMap.get("name") + ")是应用管理员，不进行人员信息的更新");
                            } else {//更新
                                content = "身为应用管理员，不进行人员信息的更新，并自行绑定致远账号";
                                log.warn("账号(" + dataMap.get("name") + ")是应用管理员，不进行人员信息的更新");
                            }
                            addSyncLogToList(content, "member", "manual", name, name);
                            continue;//直接跳过循环

                        }
                        //调用更新接口
                        Map<String, Object> syncResultAgain = updateMember(dataMap, rootAccountInfo.getCorpId(), rootAccountInfo.getCorpSecret());
                        // The retry is an update with the same map; code "0" counts the member and
                        // falls through to save the binding row below.
                        if (syncResultAgain != null && "0".equals(syncResultAgain.get("code").toString())) {
                            memberCount++;
                            info(corpId, "3" + "|" + "2" + "|" + memberCount + "|" + total);
                            saveCacheData(corpId, PROGRESS_SYNC, "member" + "|" + (int) (((i + (double) 1) / ((double) result.size())) * 100));
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("errcode", syncResultAgain == null || syncResultAgain.get("code") == null ? "" : syncResultAgain.get("code").toString());
                            // Code 40007 on the update gets a message naming the member and mobile
                            // and asking for a manual binding, in place of the mapped Feishu
                            // message.
                            if (syncResultAgain != null && "40007".equals(String.valueOf(syncResultAgain.get("code"))))
                                map.put("errmsg", dataMap.get("name") + "|" + dataMap.get("mobile") + "|" + "用户已经在团队存在，请手动绑定");
                            else
                                map.put("errmsg", syncResultAgain == null || syncResultAgain.get("msg") == null ? "" : FeishuErrorCodeEnum.getValue(syncResultAgain.get("code").toString(), syncResultAgain.get("msg").toString()));
                            msg.add(map);
                            info(corpId, "3" + "|" + "2" + "|" + memberCount + "|" + total);
                            addSyncLogToList(map.get("errmsg").toString(), "member", "manual", dataMap.get("name").toString(), dataMap.get("name").toString());
                            info(corpId, "3" + "|" + "98" + "|" + dataMap.get("name") + "|" + map.get("errcode") + " " + map.get("errmsg"));
                            continue;
                        }
                    }
                } else if (syncResult != null) {
                    //3|98|信息失败
                    Map<String, Object> map = new HashMap<>();
                    // Any other code from the create call becomes an error entry, a SyncLog record
                    // and a "3|99" segment, and the member is not bound.
                    map.put("id", dataMap.get("name"));

                    map.put("errcode", syncResult.get("code") == null ? "" : syncResult.get("code").toString());
                    map.put("errmsg", syncResult.get("msg") == null ? "" : syncResult.get("msg").toString());
                    msg.add(map);
                    String content = syncResult.get("msg") == null ? "" : FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString());
                    String name = dataMap.get("name").toString();
                    addSyncLogToList(content, "member", "manual", name, name);
                    info(corpId, "3" + "|" + "99" + "|" + name + "|" + map.get("errcode") + " " + map.get("errmsg"));
                    info(corpId, "3" + "|" + "2" + "|" + memberCount + "|" + total);
                    continue;
                } else {
                    // A null result, from a missing token or an exception in syncMember, is still
                    // counted as a failure because a null entry is added to the error list, which
                    // keeps sync from returning true.
                    msg.add(syncResult);
                    info(corpId, "3" + "|" + "2" + "|" + memberCount + "|" + total);

                    String content = syncResult == null || syncResult.get("msg") == null ? "" : FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString());

                    String name = dataMap.get("name").toString();
                    addSyncLogToList(content, "member", "manual", name, name);
                    info(corpId, "3" + "|" + "99" + "|" + name + "|" + content);
                    continue;
                }

                //同步成功，更新wechat_user表
                WechatUser wechatUser = new WechatUser();
                // Reached only after a create or the follow-up update succeeded; it binds the
                // Feishu employee_id to the internal member id.
                wechatUser.setIdIfNew();
                wechatUser.setAccountId(rootAccountInfo.getId());
                wechatUser.setUserId((String) dataMap.get("employee_id"));
                // getMemberItem sets no "xtuserid" key, so the internal id comes from "userid".
                wechatUser.setXtUserId((String) dataMap.get("xtuserid") == null ? (String) dataMap.get("userid") : (String) dataMap.get("xtuserid"));
                wechatUser.setXtUserName((String) dataMap.get("name"));
                wechatUser.setXtLoginName((String) dataMap.get("loginName"));
                wechatUser.setCreateTime(new Date());
                wechatUser.setCorpId(corpId);
                wechatUserManager.addUser(wechatUser);
            }

        }
        // corpType "1" and "2" select different app log codes, each with the current user's name;
        // any other value writes no app log.
        User user = AppContext.getCurrentUser();
        if ("1".equals(corpType)) {
            appLogManager.insertLog(user, 8304, new String[]{user.getName()});
        } else if ("2".equals(corpType)) {
            appLogManager.insertLog(user, 8305, new String[]{user.getName()});
        }

        info(corpId, "3" + "|" + "1" + "|" + ResourceUtil.getString("weixin.personnel.synchronized.completion"));
        return true;
    }

    /**
     * 部门同步
     *
     * @param dataMap
     * @param corpId
     * @param corpSecret
     * @return
     */
    @Override
    public Map<String, Object> syncUnit(Map<String, Object> dataMap, String corpId, String corpSecret) {
        // Creates one Feishu department. The token is fetched per call by corpId; when none is
        // available a SyncLog record is written and null returned, which department sync treats as
        // an unknown error.
        long start = System.currentTimeMillis();
        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            addSyncLogToList(content, "token", "auto", "获取AccessToken", "-");
            log.info("同步unit失败，无法获取token");
            return null;
        }
        String tokenStr = token.getToken();
        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            // The request body is not dataMap itself but the reduced map built by
            // dealWithDeptData.
            Map<String, Object> map = dealWithDeptData(dataMap);//部门数据处理
            String url = FeishuUtil.FEISHU_DEPARTMENT_CREATE;
            httpClient.open(url, "POST");
            httpClient.setRequestHeader("Authorization", "Bearer " + tokenStr);

            httpClient.setRequestBodyJson(map);
            httpClient.send();
            Map result = httpClient.getResponseJsonAsObject(Map.class);
            log.info("同步unit ：" + dataMap.get("id") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (SocketTimeoutException e) {
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("errcode", "Socket Time Out");
            errorMap.put("errmsg", "Socket Time Out");
            log.error("Sync failed timeout,unitId: " + dataMap.get("id"), e);
            return errorMap;
        } catch (Exception e) {
            log.error("Sync failed,unitId: " + dataMap.get("id"), e);
        } finally {
            // The client is closed on every path, including the early timeout return.
            httpClient.close();
        }
        return null;
    }

    /**
     * Builds the Feishu request body from an internal department map. parent_id "0" is kept; a
     * parent that already has "dt_" or differs from xtParentId has been replaced by a Feishu id
     * and is sent as is; otherwise the internal id gets "dt_". For example parent "100" with
     * xtParentId "100" becomes "dt_100", and id "200" becomes "dt_200".
     */
    private Map<String, Object> dealWithDeptData(Map<String, Object> dataMap) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", dataMap.get("name"));
        String parent_id = dataMap.get("parent_id").toString();

        if ("0".equals(dataMap.get("parent_id").toString())) {
            parent_id = "0";
        } else if (parent_id.contains(dept_prefix) || !parent_id.equals(dataMap.get("xtParentId").toString())) {//包含和不相等，则走这里
            map.put("parent_id", dataMap.get("parent_id"));
        } else {
            parent_id = dept_prefix + dataMap.get("parent_id");
        }

        map.put("parent_id", parent_id);
        if (dataMap.get("id").toString().contains(dept_prefix)) {
            map.put("id", dataMap.get("id").toString());
        } else {
            map.put("id", dept_prefix + dataMap.get("id").toString());
        }

        // Feishu receives an empty string rather than a missing field when no leader is set.
        map.put("leader_employee_id", dataMap.get("leader_employee_id") == null ? "" : dataMap.get("leader_employee_id").toString());
        map.put("create_group_chat", dataMap.get("create_group_chat"));
        return map;
    }

    @Override
    public Map<String, Object> updateUnit(Map<String, Object> dataMap, String corpId, String corpSecret) {
        // Sends the same body as syncUnit to the update endpoint; a timeout is not treated apart,
        // so every exception or missing token gives null.
        long start = System.currentTimeMillis();
        String url;
        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");

            addSyncLogToList(content, "token", "auto", "获取AccessToken", "-");
            log.info("同步unit失败，无法获取token");
            return null;
        }
        String tenantAccessToken = token.getToken();
        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            Map<String, Object> map = dealWithDeptData(dataMap);//部门数据处理
            url = FeishuUtil.FEISHU_DEPARTMENT_UPDATE;

            httpClient.open(url, "POST");
            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);
            httpClient.setRequestBodyJson(map);
            httpClient.send();
            Map result = httpClient.getResponseJsonAsObject(Map.class);
            log.info("update unit ：" + dataMap.get("id") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("update unit,unitId: " + dataMap.get("id"), e);
        } finally {
            httpClient.close();
        }
        return null;
    }

    @Override
    public Map<String, Object> delUnit(String deptId, String corpId, String corpSecret) {
        // Deletes one Feishu department by its id; the id is copied into the result so callers can
        // tell which department it was, and a non-zero code is also written to SyncLog.
        long start = System.currentTimeMillis();
        String url;
        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");

            addSyncLogToList(content, "token", "auto", "获取AccessToken", "-");

            log.info("del unit失败，无法获取token");
            return null;
        }
        String tenantAccessToken = token.getToken();
        HttpClientUtil httpClient = new HttpClientUtil();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("id", deptId);

        try {
            url = FeishuUtil.FEISHU_DEPARTMENT_DEL;

            httpClient.open(url, "POST");
            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);

            httpClient.setRequestBodyJson(body);
            httpClient.send();
            Map result = httpClient.getResponseJsonAsObject(Map.class);
            result.put("id", deptId);

            if (!"0".equals(String.valueOf(result.get("code")))) {
                addSyncLogToList(FeishuErrorCodeEnum.getValue(result.get("code").toString(),result.get("msg").toString()), "token", "auto", "common", "common");
            }
            log.info("del unit ：" + deptId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("del unit error,unitId: " + deptId, e);
        } finally {
            httpClient.close();
        }
        return null;
    }

    @Override
    public Map<String, Object> getUnitInfo(String deptId, String corpId, String corpSecret) {
        // The URL template carries the token and the department id as placeholders that are
        // substituted here, so no Authorization header is sent.
        long start = System.currentTimeMillis();
        String url = FeishuUtil.FEISHU_DEPARTMENT_GET;

        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            log.info("获取飞书部门信息失败，无法获取token");
            return null;
        }
        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);
        url = url.replace("DEPTID", deptId);
        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            httpClient.open(url, "GET");
            httpClient.send();
            Map result = httpClient.getResponseJsonAsObject(Map.class);
            result.put("id", deptId);
            log.info("get unitInfo ：" + deptId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("get unitInfo error,unitId: " + deptId, e);
        } finally {
            httpClient.close();
        }
        return null;
    }

    /**
     * 成员同步
     *
     * @param unitMap
     * @param corpId
     * @param corpSecret
     * @return
     */
    @Override
    public Map<String, Object> syncMember(Map<String, Object> unitMap, String corpId, String corpSecret) {
        // Creates one Feishu user from the given map; like syncUnit it returns the parsed
        // response, a timeout map, or null.
        long start = System.currentTimeMillis();
        String url;
        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            addSyncLogToList(content, "token", "auto", "获取AccessToken", "-");
            log.info("同步member失败，无法获取token");
            return null;
        }
        String tenantAccessToken = token.getToken();
        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            url = FeishuUtil.FEISHU_USER_CREATE;

            httpClient.open(url, "POST");
            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);
            httpClient.setRequestBodyJson(unitMap);
            httpClient.send();

            Map result = httpClient.getResponseJsonAsObject(Map.class);
            // The employee_id sent is copied into the result as "id"; the listener's add path
            // reads it back as the Feishu user id for the binding row.
            result.put("id", unitMap.get("employee_id"));

            log.info("同步member ：" + unitMap.get("employee_id") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (SocketTimeoutException e) {
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("errcode", "Socket Time Out");
            errorMap.put("errmsg", "Socket Time Out");
            log.error("Sync failed timeout,memberId: " + unitMap.get("id"), e);
            return errorMap;
        } catch (Exception e) {
            log.error("Sync failed ,memberId: " + unitMap.get("id"), e);
        } finally {
            httpClient.close();
        }

        return null;
    }

    @Override
    public Map<String, Object> updateMember(Map<String, Object> unitMap, String corpId, String corpSecret) {
        // Posts the same kind of map to the user update endpoint; callers set employee_id to the
        // Feishu user id before calling, and any failure gives null.
        long start = System.currentTimeMillis();
        String url;

        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");

            addSyncLogToList(content, "token", "auto", "获取AccessToken", "-");

            log.info("更新member失败，无法获取token");
            return null;
        }
        String tenantAccessToken = token.getToken();
        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            url = FeishuUtil.FEISHU_USER_UPDATE;

            httpClient.open(url, "POST");
            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);
            httpClient.setRequestBodyJson(unitMap);
            httpClient.send();

            Map result = httpClient.getResponseJsonAsObject(Map.class);
            result.put("id", unitMap.get("employee_id"));

            log.info("更新member ：" + unitMap.get("userid") + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("update member failed,memberId: " + unitMap.get("userid"), e);
        } finally {
            httpClient.close();
        }

        return null;
    }

    @Override
    public Map<String, Object> delMember(String memberId, String corpId, String corpSecret) {
        // Deletes one Feishu user; the body carries only the employee_id.
        long start = System.currentTimeMillis();
        String url;
        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");

            addSyncLogToList(content, "token", "auto", "获取AccessToken", "-");

            log.info("删除member失败，无法获取token");
            return null;
        }
        String tenantAccessToken = token.getToken();
        HttpClientUtil httpClient = new HttpClientUtil();

        Map<String, Object> body = new HashMap<>();
        body.put("employee_id", memberId);//用户的employee_id

        try {
            url = FeishuUtil.FEISHU_USER_DELETE;

            httpClient.open(url, "POST");
            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);
            httpClient.setRequestBodyJson(body);
            httpClient.send();
            Map result = httpClient.getResponseJsonAsObject(Map.class);
            log.info("删除member ：" + memberId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("del member failed,memberId: " + memberId, e);
        } finally {
            httpClient.close();
        }

        return null;
    }

    @Override
    public Map<String, Object> delMembers(List<String> memberIdList, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();
        String url = "";
        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            log.info("删除member失败，无法获取token");
            return null;
        }
        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);

        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            httpClient.open(url, "POST");
            httpClient.addParameter("useridlist", JSONUtil.toJSONString(memberIdList));
            httpClient.send();
            Map result = httpClient.getResponseJsonAsObject(Map.class);
            log.info("批量删除member ：" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("batch del member failed", e);
        } finally {
            httpClient.close();
        }

        return null;
    }

    @Override
    public Map<String, Object> getMemberById(String memberId, String corpId, String corpSecret) {


        long start = System.currentTimeMillis();
        String url = "";

        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            log.info("获取member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);
        url = url.replace("MEMBERID", memberId);

        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            httpClient.open(url, "GET");
            httpClient.send();

            Map result = httpClient.getResponseJsonAsObject(Map.class);
            log.info("获取member ：" + memberId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("get member,memberId: " + memberId, e);
        } finally {
            httpClient.close();
        }
        return null;
    }

    @Override
    public String getWarnMemberInfoNew(String corpId) {
        // Returns the error list collected by the last sync for this corpId as text, or null when
        // there is none or it is empty.
        List<Map<String, Object>> msg = errorMsgInfoMap.get(corpId);

        if (Strings.isNotEmpty(msg)) {
            return msg.toString();
        }

        return null;
    }

    @Override
    public Map<String, Object> getDeptListByOption(Map<String, Object> map, String appId, String appSecret) {
        // Unlike the other calls, the token is fetched with an explicit app id and secret rather
        // than by corpId.
        long start = System.currentTimeMillis();
        String url;

        AccessToken token = FeishuUtil.getFeishuTenantAccessToken(appId, appSecret);

        if (token == null) {
            log.info("取出所有子部门失败，无法获取token");
            addSyncLogToList(ResourceUtil.getString("weixin.get.deptinfo.failed.check.config"), "token", "manual", "获取AccessToken", "-");
            return null;
        }
        // The map must hold non-null id, fetch_child and page_token values; each is substituted
        // into the URL template, and getFeishuAllOrg passes "" as the first page token.
        url = FeishuUtil.FEISHU_DEPARTMENT_LIST.replace("DEPARTMENT_ID", map.get("id").toString()).replace("FETCHCHILD", map.get("fetch_child").toString()).replace("pageToken", map.get("page_token").toString());

        String tenantAccessToken = token.getToken();//TOKEN

        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            httpClient.open(url, "GET");

            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);//将tenantAccessToken放到header当中

            httpClient.send();

            Map result = httpClient.getResponseJsonAsObject(Map.class);//获取返回的部门列表。

            if (log.isDebugEnabled()) {
                log.debug("取子单位：" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            }
            // A non-zero code is logged to SyncLog but the response is still returned, so
            // getFeishuAllOrg can report it in progress.
            if (((int) result.get("code")) != 0)
                addSyncLogToList(FeishuErrorCodeEnum.getValue(result.get("code").toString(), result.get("msg").toString()), "token", "manual", "获取飞书部门列表", "-");
            return result;
        } catch (Exception e) {
            log.error("get child account failed", e);
        } finally {
            httpClient.close();
        }

        return null;
    }

    @Override
    public Map<String, Object> getMemberListByDeptId(String dingdingDeptId, String corpId, String corpSecret) {
        long start = System.currentTimeMillis();
        String url = "";

        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        if (token == null) {
            log.info("取部门下member失败，无法获取token");
            return null;
        }

        String tokenStr = token.getToken();
        url = url.replace("ACCESS_TOKEN", tokenStr);
        url = url.replace("DEPT_ID", dingdingDeptId);

        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            httpClient.open(url, "GET");
            httpClient.send();

            Map result = httpClient.getResponseJsonAsObject(Map.class);
            log.info("取memberList ：" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("get memberList failed ", e);
        } finally {
            httpClient.close();
        }

        return null;
    }

    @Override
    public Map<String, Object> getDeptItem(V3xOrgUnit unit) {
        // Builds the internal department map: hyphens and both ASCII and full-width commas become
        // "_", so "R-D,East" is sent as "R_D_East".
        String name = unit.getName();

        name = name.replaceAll("-", "_");
        name = name.replaceAll("，", "_");
        name = name.replaceAll(",", "_");

        // A name longer than 64 characters is cut to its first 63; a name of exactly 64 is kept
        // whole.
        if (name.length() > 64)
            name = name.substring(0, 63);

        Map<String, Object> map = new HashMap<>();
        map.put("id", unit.getId().toString());
        map.put("name", name);
        // parent_id is overwritten with the Feishu parent during sync, while xtParentId keeps the
        // internal superior so dealWithDeptData can tell whether the swap happened.
        map.put("parent_id", unit.getSuperior().toString());
        map.put("xtParentId", unit.getSuperior().toString());
        map.put("leader_employee_id", "");
        map.put("create_group_chat", false);
        return map;
    }

    @Override
    public Map<String, Object> getMemberItem(V3xOrgMember member) throws BusinessException {
        String name = member.getName();

        name = name.replaceAll("(.*)-(.*)", "_");
        name = name.replaceAll("(.*)，(.*)", "_");
        name = name.replaceAll("(.*),(.*)", "_");

        // A name longer than 64 characters is cut to its first 63, matching getDeptItem.
        if (name.length() > 64) {
            name = name.substring(0, 63);
        }

        Map<String, Object> map = new HashMap<>();
        // employee_id is the Feishu custom user id, userid keeps the plain internal id for the
        // binding row, and xtDeptId lets orgMemberSyn find the member's Feishu department.
        map.put("employee_id", member_prefix + member.getId().toString());
        map.put("userid", member.getId().toString());
        map.put("employee_no", member.getCode());
        map.put("mobile_visible", true);
        map.put("name", name);
        map.put("loginName", member.getLoginName());
        map.put("xtDeptId", member.getOrgDepartmentId().toString());
        // Gender is sent only when it is not -1; otherwise the field is left out of the request.
        if (member.getGender() != -1) {
            map.put("gender", member.getGender());
        }

        // Asks Feishu to send a joining notice to new users; is_frozen false keeps the account
        // active, and the del listener sends true to freeze it.
        map.put("need_send_notification", true);//新加入团队的员工自动发送入职信息至【员工邮箱】(邮箱需要有效)
        map.put("is_frozen", false);
        // A blank phone number or email is sent as an empty string instead of being left out.
        map.put("mobile", Strings.isBlank(member.getTelNumber()) ? "" : member.getTelNumber());
        map.put("email", Strings.isBlank(member.getEmailAddress()) ? "" : member.getEmailAddress());

        return map;
    }

    /**
     * Handles one department add, update or del event when Feishu org sync is enabled. It first
     * loads the binding rows of the unit's parent; when there are none the unit is treated as a
     * bound root account and only update and del apply. With parent bindings, add and update
     * create or update the unit under each bound Feishu parent, and del removes the unit's own
     * bindings.
     */
    @Override
    public void syncDept(V3xOrgUnit orgUnit, String type) {
        //部门监听
        if (!WeixinUtil.isSyncOrgFeishu()) {
            return;
        }

        try {
            Long deptId = orgUnit.getId();
            Long parentId = orgUnit.getSuperior();

            // Each row is an array whose first element is the binding WechatDepartment and whose
            // next two elements are the corp id and secret of its account.
            List<Object[]> dataByDeptId = wechatDepartmentDao.getDataByDeptId(parentId, "feishu");

            // A null result is taken to mean the parent has no binding, so the unit itself may be
            // the root of a Feishu account.
            if (dataByDeptId == null) {
                //根单位的监听处理，修改后存在的问题是监听不到新增的单位。需要继续完善
                List<WechatAccount> rootAccount = wechatAccountManager.getWechatAccountByXtIdAndType(orgUnit.getId(), "feishu");
                // A unit that is neither under a bound parent nor bound as a root account is out
                // of scope and ignored.
                if (!Strings.isNotEmpty(rootAccount)) {
                    //如果监听到的部门，在wechatAccount表中都没有，就不是我们同步的范围，直接略过，否则报错。
                    log.info("同步部门/单位监听，" + orgUnit.getName() + "可能不在范围内，跳过");
                    return;
                }
                if ("update".equals(type)) {
                    if (!orgUnit.isValid()) {
                        return;
                    }
                    for (WechatAccount acc : rootAccount) {
                        WechatDepartment wechatDeptByXtDeptIdAndAccountId = wechatDepartmentDao.getWechatDeptByXtDeptIdAndAccountId(deptId, acc.getId());
                        Map<String, Object> deptMap = getDeptItem(orgUnit);
                        // A root unit keeps its stored Feishu id and is sent under Feishu root
                        // "0", matching how the full sync placed the first account.
                        deptMap.put("id", wechatDeptByXtDeptIdAndAccountId.getDeptId());
                        deptMap.put("parent_id", "0");
                        Map<String, Object> syncResult = updateUnit(deptMap, acc.getCorpId(), acc.getCorpSecret());
                        if (syncResult != null) {
                            if ("success".equals(syncResult.get("msg"))) {
                                WechatDepartment wechatDepartment = new WechatDepartment();
                                wechatDepartment.setId(wechatDeptByXtDeptIdAndAccountId.getId());
                                wechatDepartment.setAccountId(acc.getId());
                                wechatDepartment.setDeptId(syncResult.get("id").toString());
                                wechatDepartment.setXtDeptId(deptId.toString());
                                wechatDepartment.setXtDeptName((String) deptMap.get("name"));
                                wechatDepartment.setCreateTime(new Date());
                                wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                            } else {
                                String name = orgUnit.getName();//部门名称
                                addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "department", "auto", name, name);
                            }
                        }

                    }
                } else if ("del".equals(type)) {

                    for (WechatAccount acc : rootAccount) {
                        WechatDepartment wechatDeptByXtDeptIdAndAccountId = wechatDepartmentDao.getWechatDeptByXtDeptIdAndAccountId(deptId, acc.getId());

                        // The binding row and the account's recorded internal root are cleared
                        // whether or not the remote delete worked; a null result only skips the
                        // logging.
                        Map<String, Object> delResult = delUnit(wechatDeptByXtDeptIdAndAccountId.getDeptId(), acc.getCorpId(), acc.getCorpSecret());
                        wechatDepartmentDao.deleteWechatDepartmentById(wechatDeptByXtDeptIdAndAccountId.getId());
                        acc.setXtAccountId("");
                        wechatAccountManager.saveOrUpdate(acc);//清除同步过来的根节点信息
                        if (delResult == null) {
                            continue;
                        }
                        if ("success".equals(delResult.get("msg"))) {
                            log.info("同步根单位监听删除成功，" + orgUnit.getName() + "");
                        } else {
                            String name = orgUnit.getName();
                            addSyncLogToList(FeishuErrorCodeEnum.getValue(delResult.get("code").toString(), delResult.get("msg").toString()), "department", "auto", name, name);
                            log.info("同步根单位监听删除失败，" + orgUnit.getName() + delResult.get("code"));
                        }
                    }

                }
            }

            // Root-account events handled above never enter here because this branch needs parent
            // bindings.
            if (("add".equals(type) || "update".equals(type)) && dataByDeptId != null) {
                if (!orgUnit.isValid()) {
                    return;
                }
                for (Object[] data : dataByDeptId) {
                    WechatDepartment dept = (WechatDepartment) data[0];

                    WechatAccount wechatAccountById = wechatAccountManager.getWechatAccountById(dept.getAccountId());

                    // An account with no recorded internal root has never bound a department in a
                    // full run, so its events are skipped.
                    if (Strings.isBlank(wechatAccountById.getXtAccountId())) {
                        log.info("同步部门/单位监听，" + orgUnit.getName() + "可能不在指定范围内，跳过 1");
                        continue;
                    }

                    V3xOrgAccount accountById = orgManager.getAccountById(Long.parseLong(wechatAccountById.getXtAccountId()));

                    // The unit's path must contain the root account's path, which confines events
                    // to the subtree that the full run synced.
                    if (wechatAccountById == null || accountById == null || !orgUnit.getPath().contains(accountById.getPath())) {
                        log.info("同步部门/单位监听，" + orgUnit.getName() + "可能不在指定范围内，跳过 2");
                        continue;
                    }
                    String corpId = (String) data[1];
                    String corpSecrect = (String) data[2];

                    WechatDepartment maybeDept = wechatDepartmentDao.getWechatDeptByXtDeptIdAndAccountId(deptId, dept.getAccountId());
                    Map<String, Object> syncResult;
                    String name;
                    // No binding for this unit under this account means it is new, so it is
                    // created under the parent's stored Feishu id.
                    if (maybeDept == null) {
                        Map<String, Object> deptMap = getDeptItem(orgUnit);

                        // Setting parent_id to the stored Feishu id makes it differ from
                        // xtParentId, so dealWithDeptData sends it unchanged.
                        deptMap.put("parent_id", dept.getDeptId());

                        syncResult = syncUnit(deptMap, corpId, corpSecrect);
                        if (syncResult != null) {
                            if ("success".equals(syncResult.get("msg"))) {
                                Map<String, Object> returnData = (Map<String, Object>) syncResult.get("data");
                                Map<String, Object> department_info = (Map<String, Object>) returnData.get("department_info");
                                WechatDepartment wechatDepartment = new WechatDepartment();
                                wechatDepartment.setIdIfNew();
                                wechatDepartment.setAccountId(dept.getAccountId());
                                wechatDepartment.setDeptId(department_info.get("id").toString());
                                wechatDepartment.setXtDeptId((String) deptMap.get("id"));
                                wechatDepartment.setXtDeptName((String) deptMap.get("name"));
                                wechatDepartment.setCreateTime(new Date());
                                wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                            } else if ("department name should be unique under same department".equals(syncResult.get("msg"))) {

                                // The name map is rebuilt from the whole Feishu tree because
                                // outside a full run it may be missing or out of date.
                                feishuNameIdMap = new HashMap<>();
                                List<Map<String, Object>> departments = getFeishuAllOrg(wechatAccountById, corpId, new ArrayList<>(), "");//更新同级部门的id

                                if (Strings.isNotEmpty(departments)) {
                                    for (Object deptInfo : departments) {
                                        Map<String, Object> feishuDept = (Map<String, Object>) deptInfo;
                                        feishuNameIdMap.put(feishuDept.get("name") + "|" + feishuDept.get("parent_id"), feishuDept.get("id").toString());
                                    }
                                }

                                String feishuDeptId = feishuNameIdMap.get(deptMap.get("name") + "|" + deptMap.get("parent_id"));
                                if (Strings.isNotBlank(feishuDeptId)) {
                                    WechatDepartment wechatDepartment = new WechatDepartment();
                                    wechatDepartment.setIdIfNew();
                                    wechatDepartment.setAccountId(dept.getAccountId());
                                    wechatDepartment.setDeptId(feishuDeptId);
                                    wechatDepartment.setXtDeptId((String) deptMap.get("id").toString());
                                    wechatDepartment.setXtDeptName((String) deptMap.get("name").toString());
                                    wechatDepartment.setCreateTime(new Date());
                                    wechatDepartmentDao.saveOrUpdate(wechatDepartment);

                                } else {
                                    //2|98| 部门名称：XXX;失败信息
                                    Map<String, Object> msgInfo = new HashMap<>();
                                    msgInfo.put("id", deptMap.get("name"));
                                    msgInfo.put("errcode", syncResult.get("code"));
                                    msgInfo.put("errmsg", syncResult.get("msg"));
                                    sb.append(ResourceUtil.getString("weixin.department.name") + deptMap.get("name") + ResourceUtil.getString("weixin.info.tips") + syncResult.get("msg") + "\n");
                                    addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "department", "manual", deptMap.get("name").toString(), deptMap.get("name").toString());

                                }
                            } else {
                                name = orgUnit.getName();
                                addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "department", "auto", name, name);

                            }
                        }
                    } else {
                        // An existing binding means the unit is updated in place under its
                        // parent's stored Feishu id.
                        Map<String, Object> deptMap = getDeptItem(orgUnit);
                        deptMap.put("id", maybeDept.getDeptId());
                        //保持和同步部门的一致。
                        deptMap.put("parent_id", dept.getDeptId());
                        syncResult = updateUnit(deptMap, corpId, corpSecrect);
                        if (syncResult != null) {
                            if ("success".equals(syncResult.get("msg"))) {
                                Map<String, Object> returnData = (Map<String, Object>) syncResult.get("data");
                                Map<String, Object> department_info = (Map<String, Object>) returnData.get("department_info");
                                WechatDepartment wechatDepartment = new WechatDepartment();
                                // The existing row id and create time are kept so the save updates
                                // the binding rather than adding another, with the update time set
                                // now.
                                wechatDepartment.setId(maybeDept.getId());
                                wechatDepartment.setAccountId(dept.getAccountId());
                                wechatDepartment.setDeptId(department_info.get("id").toString());
                                wechatDepartment.setXtDeptId((String) orgUnit.getId().toString());
                                wechatDepartment.setXtDeptName((String) deptMap.get("name"));
                                wechatDepartment.setCreateTime(maybeDept.getCreateTime());
                                wechatDepartment.setUpdateTime(new Date());
                                wechatDepartmentDao.saveOrUpdate(wechatDepartment);
                            } else {
                                name = orgUnit.getName();
                                addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "department", "auto", name, name);

                            }
                        }
                    }
                }
            } else if ("del".equals(type)) {
                // For del, the unit's own binding rows are used, and each row is removed only when
                // Feishu answers with code 0.
                List<Object[]> deptList = wechatDepartmentDao.getDataByDeptId(deptId, "feishu");
                if (deptList != null) {
                    for (Object[] data : deptList) {

                        WechatDepartment dept = (WechatDepartment) data[0];
                        String corpId = (String) data[1];
                        String corpSecrect = (String) data[1];
                        Map<String, Object> delResult = delUnit(dept.getDeptId(), corpId, corpSecrect);
                        if (delResult == null) {
                            continue;
                        }
                        if ((int) delResult.get("code") == 0) {

                            wechatDepartmentDao.deleteWechatDepartmentById(dept.getId());
                            log.info("同步部门/单位监听删除成功，" + orgUnit.getName() + "");

                        } else {

                            String name = orgUnit.getName();
                            addSyncLogToList(FeishuErrorCodeEnum.getValue(delResult.get("code").toString(), delResult.get("msg").toString()), "department", "auto", name, name);
                            log.info("同步部门/单位监听删除失败，" + orgUnit.getName() + delResult.get("code"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the event is logged and its message written to SyncLog under the
            // unit's name, so the listener caller never sees it.
            log.error("", e);
            String name = orgUnit.getName();
            addSyncLogToList(e.getMessage(), "department", "auto", name, name);
        }
    }


    /**
     * Handles one member add, update or del event for internal members when Feishu org sync is
     * enabled. An update of a member not bound and not found in Feishu by phone becomes an add;
     * add runs only for unbound members; del freezes the bound Feishu user instead of deleting it
     * and removes the binding.
     */
    @Override
    public void syncMember(V3xOrgMember member, String type) {
        //人员监听
        if (!WeixinUtil.isSyncOrgFeishu() || !member.getIsInternal()) {
            return;
        }
        try {
            Long memberId = member.getId();
            Long deptId = member.getOrgDepartmentId();

            // Only the first binding found for the member is used.
            List<WechatUser> wechatUsers = wechatUserManager.getWechatUserByAccountTypeAndXtUserId("feishu", memberId.toString());
            WechatUser wechatUserByXtUserId = null;
            if (Strings.isNotEmpty(wechatUsers)) {
                wechatUserByXtUserId = wechatUsers.get(0);
            }

            // Disabled members are ignored for add and update; del is still processed so the
            // Feishu user can be frozen.
            if (!member.isValid() && !"del".equals(type)) {//用户无效的话，不做监听处理
                return;
            }

            Map<String, Object> memberItem;//人员信息

            if ("update".equals(type)) {//更新无非就涉及到更新人员的姓名，部门，手机号

                if (Strings.isBlank(member.getTelNumber())) {//更新必须有手机号
                    log.info(member.getName() + " 未填手机号，update 不执行");
                    return;
                }
                // The member's department may be bound under several accounts; each bound account
                // of Feishu type gets its own update call.
                List<WechatDepartment> wechatDeptList = wechatDepartmentDao.getWechatDeptListByXtDeptId(deptId);
                //进行根据部门的循环处理
                if (!wechatDeptList.isEmpty()) {
                    for (WechatDepartment dept : wechatDeptList) {
                        Long accountId = dept.getAccountId();
                        WechatAccount account = wechatAccountManager.getWechatAccountById(accountId);
                        if (account != null && "feishu".equals(account.getAccountType())) {
                            String corpId = account.getCorpId();
                            String corpSecret = account.getCorpSecret();//飞书没有用到corpSetRet
                            try {
                                memberItem = getMemberItem(member);
                            } catch (BusinessException e) {
                                log.error("FeishuException Sync, get member" + member.getName() + " info error", e);
                                continue;
                            }

                            if (memberItem == null) {
                                continue;
                            }

                            List<String> deptList = new ArrayList<>();
                            deptList.add(dept.getDeptId());
                            memberItem.put("department_ids", deptList);

                            if (wechatUserByXtUserId == null) {
                                log.info(member.getName() + " 未绑定帐号，通过手机号获取人员信息，存在数据则进行更新");
                                // The phone number is known to be non-blank at this point, so the
                                // lookup goes by mobile.
                                Map<String, Object> feishuMemberMap = getFeishuMemberInfo(member, corpId);

                                if (feishuMemberMap != null && !feishuMemberMap.isEmpty()) {
                                    String userId = feishuMemberMap.get("user_id").toString();
                                    // The existing Feishu user id replaces the "m_" employee_id so
                                    // the update targets that user.
                                    memberItem.put("employee_id", userId);//设置成飞书的方式。
                                    Map<String, Object> syncResult = updateMember(memberItem, corpId, corpSecret);//通过手机号更新信息

                                    if (syncResult != null) {
                                        if ("success".equals(syncResult.get("msg"))) {
                                            log.info(member.getName() + " 监听修改成功！");
                                        } else {
                                            addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "member", "auto", member.getName(), member.getLoginName());
                                        }
                                    }
                                } else {//说明飞书不存在，
                                    log.info(member.getName() + "通过手机号获取人员信息，未查询到人员信息，进行新增操作");
                                    // Switching the type makes the add block below run for this
                                    // member after the loop, since no binding exists.
                                    type = "add";
                                }

                            } else {//绑定了就用已绑定的userId进行更新
                                // A bound member is updated through its stored Feishu user id,
                                // placed in both userid and employee_id.
                                memberItem.put("userid", wechatUserByXtUserId.getUserId());
                                memberItem.put("employee_id", wechatUserByXtUserId.getUserId());
                                Map<String, Object> syncResult = updateMember(memberItem, corpId, corpSecret);

                                if (syncResult != null) {
                                    if ("success".equals(syncResult.get("msg"))) {
                                        log.info(member.getName() + " 监听修改成功！");
                                    } else {
                                        addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "member", "auto", member.getName(), member.getLoginName());
                                    }
                                }
                            }
                        }
                    }
                }

            }

            if ("add".equals(type)) {// add无非就是新增人员信息 包括人员的姓名，部门，手机号

                if (Strings.isBlank(member.getTelNumber())) {//手机号必填。
                    addSyncLogToList(ResourceUtil.getString("weixin.no.phone.number.skip"), "member", "auto", member.getName(), member.getLoginName());
                    log.info(member.getName() + " " + ResourceUtil.getString("weixin.no.phone.number.skip"));
                    return;
                }

                //未绑定时才执行新增
                if (wechatUserByXtUserId == null) {
                    List<WechatDepartment> wechatDeptList = wechatDepartmentDao.getWechatDeptListByXtDeptId(deptId);
                    if (wechatDeptList.size() > 0) {
                        for (WechatDepartment dept : wechatDeptList) {
                            log.info("wechatDeptList长度....." + wechatDeptList.size());
                            Long accountId = dept.getAccountId();
                            WechatAccount account = wechatAccountManager.getWechatAccountById(accountId);
                            log.info("WechatAccount....." + account.getAccountName() +" .... " +account.getCorpId() + " .... " + account.get_extAttr1());
                            if (account != null && "feishu".equals(account.getAccountType())) {
                                String corpId = account.getCorpId();
                                String corpSecret = account.getCorpSecret();
                                Map<String, Object> syncResult;

                                //作为新增人员 调用的同步注册的接口即可，如果已经注册的，则在注册的时候进行提醒
                                memberItem = null;
                                try {
                                    memberItem = getMemberItem(member);
                                } catch (BusinessException e) {
                                    log.error("Ding Sync, get member" + member.getName() + " info error", e);
                                    continue;
                                }
                                if (memberItem == null) {
                                    continue;
                                }
                                List<String> deptList = new ArrayList<>();
                                deptList.add(dept.getDeptId());
                                memberItem.put("department_ids", deptList);
                                syncResult = syncMember(memberItem, corpId, corpSecret);
                                // For code 40013, "mobile is already exist" is only recorded for
                                // manual handling; any other 40013 message is retried as an update
                                // with the same map.
                                if (syncResult != null && "40013".equals(syncResult.get("code").toString())) {//手机号重复的情况下 直接进行更新即可
                                    if (Strings.equals("mobile is already exist", syncResult.get("msg").toString())) {
                                        addSyncLogToList("该员手机号已注册，请联系管理员手动加入团队", "member", "auto", member.getName(), member.getLoginName());
                                    } else {
                                        log.info("执行新增操作");
                                        syncResult = updateMember(memberItem, corpId, corpSecret);
                                    }
                                }

                                // On success a binding row is saved with the Feishu id that
                                // syncMember copied into the result as "id".
                                if (syncResult != null && (int) syncResult.get("code") == 0 && Strings.equals("success", syncResult.get("msg").toString())) {
                                    //如果更新成功，更新wechat_user表
                                    WechatUser wechatUser = new WechatUser();
                                    wechatUser.setIdIfNew();
                                    wechatUser.setAccountId(account.getId());
                                    wechatUser.setXtUserId(member.getId().toString());
                                    wechatUser.setUserId((String) syncResult.get("id"));
                                    wechatUser.setXtUserName((String) member.getName());
                                    wechatUser.setXtLoginName(member.getLoginName());
                                    wechatUser.setCreateTime(new Date());
                                    wechatUser.setCorpId(corpId);
                                    wechatUserManager.addUser(wechatUser);
                                    log.info(member.getName() + " 监听增加成功！");
                                } else {
                                    addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()), "member", "auto", member.getName(), member.getLoginName());

                                }
                            }


                        }
                    }

                }
            }
            if ("del".equals(type)) {
                // Only a bound member has a Feishu user to freeze; an unbound member's del does
                // nothing.
                if (wechatUserByXtUserId != null) {//直接冻结用户即可。不做删除离职用户的操作
                    List<WechatDepartment> wechatDeptList = wechatDepartmentDao.getWechatDeptListByXtDeptId(deptId);
                    if (wechatDeptList.size() > 0) {
                        for (WechatDepartment dept : wechatDeptList) {
                            Long accountId = dept.getAccountId();
                            WechatAccount account = wechatAccountManager.getWechatAccountById(accountId);
                            if (account != null && "feishu".equals(account.getAccountType())) {
                                String corpId = account.getCorpId();
                                String corpSecret = account.getCorpSecret();
                                String result = checkIsAdmin(wechatUserByXtUserId.getUserId(), corpId);
                                // isAdmin defaults to true, so when checkIsAdmin returns blank the
                                // user is left unfrozen, unlike the full sync which treats blank
                                // as not an admin.
                                boolean isAdmin = true;
                                if (Strings.isNotBlank(result)) {
                                    isAdmin = Boolean.valueOf(result);
                                }

                                if (!isAdmin) {
                                    memberItem = getMemberItem(member);
                                    // The user is frozen through an update with is_frozen true
                                    // rather than deleted.
                                    memberItem.put("is_frozen", true);
                                    Map<String, Object> syncResult = updateMember(memberItem, corpId, corpSecret);
                                    if (syncResult != null) {
                                        if ((int) syncResult.get("code") == 0 && Strings.equals("success", syncResult.get("msg").toString())) {
                                            //更新关联表,清除账号的关联关系。
                                            wechatUserManager.deleteUserByXtUserIds(account.getId(), memberId.toString());

                                            log.info(member.getName() + " 监听删除成功！");
                                        } else {//冻结失败时，仅删除关联关系。

                                            // The binding is removed whether freezing worked or
                                            // not, and a failure adds a SyncLog note that only the
                                            // binding was removed.
                                            wechatUserManager.deleteUserByXtUserIds(account.getId(), memberId.toString());
                                            addSyncLogToList(FeishuErrorCodeEnum.getValue(syncResult.get("code").toString(), syncResult.get("msg").toString()) + ",飞书企业删除人员失败，仅删除关联关系", "member", "auto", member.getName(), member.getLoginName());
                                        }
                                    }

                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            log.error("", e);
            addSyncLogToList(e.getMessage(), "member", "auto", member.getName(), member.getLoginName());
        }
        return;
    }

    /**
     * 校验是否为应用管理员
     *
     * @param userId
     * @param corpId
     * @return
     */
    public String checkIsAdmin(String userId, String corpId) {

        // Asks Feishu whether a user is an app admin. It returns "true" or "false" from
        // data.is_app_admin on a code 0 "success" response and a blank string otherwise, including
        // no token, other errors and exceptions; "no tenant scope" also writes a SyncLog hint
        // about missing permission.
        long start = System.currentTimeMillis();
        String url;

        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);
        String isAdminStr = "";
        if (token == null) {

            String content = ResourceUtil.getString("weixin.para.wrong.not.set.ipwhitelist");
            addSyncLogToList(content, "token", "auto", "获取AccessToken", "-");

            log.info("删除member失败，无法获取token");
            return isAdminStr;
        }
        String tenantAccessToken = token.getToken();
        HttpClientUtil httpClient = new HttpClientUtil();

        url = FeishuUtil.CHECK_IS_ADMIN;
        // The user id is substituted for the "userId" placeholder in the URL template.
        url = url.replace("userId", userId);

        try {
            httpClient.openGet(url);
            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);
            httpClient.send();
            Map result = httpClient.getResponseJsonAsObject(Map.class);
            log.info("飞书校验是否应用管理员  memberId ：" + userId + " " + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            if (result != null) {
                if ((int) result.get("code") == 0 && Strings.equals("success", result.get("msg"))) {
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    isAdminStr = String.valueOf(data.get("is_app_admin"));
                } else if (Strings.equals("no tenant scope", result.get("msg"))) {
                    addSyncLogToList("无法校验是否是应用管理员，请检查飞书的权限设置是否开启权限", "token", "auto", "查询是否管理员", "-");
                }
            }
            return isAdminStr;
        } catch (Exception e) {
            log.error("飞书校验是否应用管理员 failed,memberId: " + userId, e);
        } finally {
            httpClient.close();
        }

        return isAdminStr;
    }

    /**
     * Returns the member progress value last stored for this corpId under the given key, such as
     * "member|33", or "0" when nothing is stored.
     */
    @AjaxAccess
    @Override
    public String getProgress(String corpId, String key) {
        String data = getCacheData(corpId, key);
        return data != null ? data : "0";
    }

    /**
     * Reads from a cache named by the corpId plus "Data"; the caller's assignment picks the type.
     */
    private <T extends Serializable> T getCacheData(String corpId, String key) {
        Map<String, T> dataCache = getLocalCache(corpId + "Data");
        return dataCache.get(key);
    }

    private <T> void saveCacheData(String corpId, String key, T progress) {
        Map<String, T> dataCache = getLocalCache(corpId + "Data");
        dataCache.put(key, progress);
    }

    /**
     * Fetches a named cache from the application context and, on first use, registers a new
     * ConcurrentHashMap under that name.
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
     * Appends a progress segment for a corp. For steps 2 and 3, a segment whose step and status
     * match the last one replaces it instead of being appended: "1|1|x,2|2|3|10" plus "2|2|4|10"
     * becomes "1|1|x,2|2|4|10", while a following "2|98|..." is appended because its status
     * differs.
     */
    private void info(String accountId, String info) {
        /*
		value 每一个情况单独成数组
		例如
		1|1|1|1,2|2|1|1 ，2|2|10|10，2|1
	    */
        String syncInfo = syncMap.get(accountId);
        if (Strings.isNotBlank(syncInfo)) {

            String[] arr = syncInfo.split("\\,");
            String[] originStr = arr[arr.length - 1].split("\\|");
            String[] newStr = info.split("\\|");
            if ((info.startsWith("2") || info.startsWith("3")) && (originStr[0].equals(newStr[0]) && originStr[1].equals(newStr[1]))) {
                // With a single segment there is no comma and lastIndexOf gives -1, so the whole
                // string is replaced.
                int pos = syncInfo.lastIndexOf(",");
                if (pos > -1) {
                    syncMap.put(accountId, syncInfo.substring(0, pos) + "," + info);
                } else {
                    syncMap.put(accountId, info);
                }

            } else {
                syncMap.put(accountId, syncInfo + "," + info);
            }
        } else {
            syncMap.put(accountId, info);
        }

    }


    /**
     * Drains the progress string so each poll returns only the segments written since the last
     * one. If the last segment is a step 2 or 4 counter with four parts and its done and total
     * differ, it is put back alone; "2|2|4|10" is kept, while "2|2|10|10" and the three-part
     * "4|1|..." are not.
     */
    @Override
    @AjaxAccess
    public String getSyncProgress(String corpId) {
        String result = "";
        result = syncMap.remove(corpId);
        if (Strings.isNotBlank(result)) {

            String[] resultArr = result.split("\\,");
            String oneStr = resultArr[resultArr.length - 1];
            if (oneStr.startsWith("2") || oneStr.startsWith("4")) {

                String[] oneStrArr = oneStr.split("\\|");
                if (oneStrArr.length == 4) {
                    if (!oneStrArr[2].equals(oneStrArr[3]))//进度不同的时候，不删除。
                        syncMap.put(corpId, oneStr);

                }
            }

        } else {
            result = "";
        }

        return result;

    }

    /**
     * 增加同步日志单次保存功能
     *
     * @param content
     * @param entityType 主体/对象/实体  部门--》department 成员--》member； token--》token
     * @param syncType
     * @param name
     * @param loginName
     */
    private void addSyncLogToList(String content, String entityType, String syncType, String name, String loginName) {
        // Builds one SyncLog record tagged with corpType "feishu" and hands it to syncLogTask;
        // storing it is left to that task.
        SyncLog syncLog = new SyncLog();
        syncLog.setIdIfNew();
        syncLog.setCreateTime(new Date());
        syncLog.setContent(content);
        syncLog.setCorpType("feishu");
        syncLog.setEntityType(entityType);
        syncLog.setLoginName(loginName);
        syncLog.setName(name);
        syncLog.setSyncType(syncType);
        syncLogTask.addTask(syncLog);
    }


    /**
     * 获取飞书所有的组织信息。
     *
     * @param wechatAccountById
     * @param corpId
     * @param list
     * @param pageToken
     * @return
     */
    private List<Map<String, Object>> getFeishuAllOrg(WechatAccount wechatAccountById, String corpId, List<Map<String, Object>> list, String pageToken) {

        // Lists departments from Feishu root "0" with children included, one page per call; the
        // stored account's extra attributes are passed as the app id and secret.
        Map<String, Object> queryOption = new HashMap<String, Object>();
        queryOption.put("fetch_child", true);
        queryOption.put("id", "0");
        queryOption.put("page_token", pageToken);

        Map<String, Object> queryResult = getDeptListByOption(queryOption, wechatAccountById.get_extAttr1(), wechatAccountById.get_extAttr5());

        // A null result or non-zero code is reported as a "1|0" progress segment with the Feishu
        // code and msg when present.
        if (queryResult == null) {
            info(corpId, "1" + "|" + "0" + "|" + ResourceUtil.getString("weixin.get.feishu.deptInfo.failed"));
        } else if (queryResult.get("code") != null && (int) queryResult.get("code") != 0) {
            if (queryResult.get("msg") != null && Strings.isNotBlank((String) queryResult.get("msg"))) {
                info(corpId, "1" + "|" + "0" + "|" + ResourceUtil.getString("weixin.get.feishu.deptInfo.failed") + ":" + (int) queryResult.get("code") + " " + (String) queryResult.get("msg"));
            } else {
                info(corpId, "1" + "|" + "0" + "|" + ResourceUtil.getString("weixin.get.feishu.deptInfo.failed"));
            }
        }

        //获取飞书的部门信息

        Map<String, Object> data = (Map<String, Object>) queryResult.get("data");

        if (data.get("department_infos") != null) {
            List<Map<String, Object>> departments = (List<Map<String, Object>>) data.get("department_infos");
            // Each page's department_infos is added to the same list passed through the recursion,
            // so the outermost call returns every page in order.
            list.addAll(departments);
        }

        boolean has_more = (boolean) data.get("has_more");

        // When Feishu reports more pages, the call recurses with the returned page_token; the
        // first page with has_more false ends it.
        if (has_more) {
            String page_token = data.get("page_token").toString();
            return getFeishuAllOrg(wechatAccountById, corpId, list, page_token);
        } else {
            return list;
        }

    }

    /**
     * 根据手机号或者邮箱获取人员的
     *
     * @param member
     * @param corpId
     * @return
     */
    private Map<String, Object> getFeishuMemberInfo(V3xOrgMember member, String corpId) {

        // Looks a member up in Feishu by phone number when there is one, otherwise by email, and
        // returns null when both are blank.
        String url = "";
        boolean isMobile = false;
        boolean isEmail = false;

        if (Strings.isNotBlank(member.getTelNumber())) {
            url = FeishuUtil.FEISHU_GET_MEMBER_BY_MOBILE;
            isMobile = true;
        } else {//校验邮箱
            if (Strings.isNotBlank(member.getEmailAddress())) {
                url = FeishuUtil.FEISHU_GET_MEMBER_BY_MAIL;
                isEmail = true;
            } else {
                log.info(member.getName() + "手机号邮箱均为空,无法获取飞书人员信息");
                return null;
            }
        }


        long start = System.currentTimeMillis();
        AccessToken token = FeishuUtil.getFeishuTenantAccessTokenForCorpId(corpId);

        if (token == null) {
            log.info("根据手机号或邮箱获取飞书人员信息失败，无法获取token");
            addSyncLogToList("根据手机号或邮箱获取飞书人员信息失败，无法获取token", "token", "manual", "获取AccessToken", "-");
            return null;
        }
        String tenantAccessToken = token.getToken();//TOKEN

        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            httpClient.open(url, "GET");
            httpClient.setRequestHeader("Authorization", "Bearer " + tenantAccessToken);//将tenantAccessToken放到header当中
            httpClient.send();

            Map result = httpClient.getResponseJsonAsObject(Map.class);
            if (log.isDebugEnabled()) {
                log.debug("根据手机号或邮箱获取飞书人员信息" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            }

            // A response that is both non-zero and not "success" is logged to SyncLog, but its
            // data is still read below.
            if ((int) result.get("code") != 0 && !Strings.equals("success", result.get("msg").toString())) {
                addSyncLogToList(FeishuErrorCodeEnum.getValue(result.get("code").toString(), result.get("msg").toString()), "common", "manual", "根据手机号获取人员信息", "-");
            }

            Map<String, Object> data = (Map<String, Object>) result.get("data");

            if (data == null) {
                log.debug(member.getName() + "根据手机号或邮箱获取飞书人员信息获取数据为空");
                return null;
            }

            if (isMobile) {
                // mobile_users is keyed by phone number, each mapped to a list of users; the first
                // user in the list is returned.
                if (data.get("mobile_users") != null) {
                    Map<String, Object> mobileUsers = (Map<String, Object>) data.get("mobile_users");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) mobileUsers.get(member.getTelNumber().toString());
                    return list.get(0);
                } else {
                    return null;
                }
            } else if (isEmail) {
                // email_users follows the same shape keyed by email address, and again the first
                // user is returned.
                if (data.get("email_users") != null) {
                    Map<String, Object> emailUsers = (Map<String, Object>) data.get("email_users");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) emailUsers.get(member.getEmailAddress().toString());
                    return list.get(0);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            log.error("根据手机号或邮箱获取飞书人员信息失败", e);
        } finally {
            httpClient.close();
        }
        return null;
    }
}
