/*
 * Synchronises the local organisation (accounts, departments, members) with a remote learning
 * service through YXTUtil requests, and records each unit's sync selection in GuidMapper under two
 * categories, one for accounts and one for departments. In both, value "-1" means selected but not
 * yet synced, "0" means synced, and no entry means not selected. saveSynConfig writes these marks,
 * showAccountTree and showTable read them for the admin screens, and synAll, synSelected and
 * synUnit update them. Remote calls share one result convention: a "connect error" response
 * becomes "-2", a response failing YXTUtil.checkSynState becomes "-1", and success becomes "0".
 * The api key, signature and domain are config items under category "yunxuetang"; synAll,
 * synSelected and saveSynConfig return null until the api key item exists.
 */
package com.rentedex.apps.yunxuetang.manager;

import com.rentedex.apps.yunxuetang.constants.YXTConstants;
import com.rentedex.apps.yunxuetang.po.WebDepartmentPO;
import com.rentedex.apps.yunxuetang.util.YXTUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.CompareUnitPath;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class YXTSynManagerImpl implements YXTSynManager {
    /**
     * Shared by all instances; used for the warn and info lines that record each remote request
     * and its response.
     */
    private static Log log = LogFactory.getLog(YXTSynManagerImpl.class);
    /**
     * Produces the per-request salt for signed requests; nextInt(60000) + 1 yields a value from 1
     * to 60000 inclusive.
     */
    private static final SecureRandom SALT_RANDOM = new SecureRandom();
    /**
     * Records audit entries with codes 8001 (full sync), 8002 (selected sync) and 8003
     * (registration) for the current user.
     */
    private AppLogManager appLogManager;
    /**
     * Source of accounts, departments and members; every sync and delete walks structures fetched
     * from it.
     */
    private OrgManager orgManager;
    /**
     * Holds the selection and sync marks described above, keyed by unit id within the two category
     * strings.
     */
    private GuidMapper guidMapper;
    /**
     * Stores the api key, signature and domain obtained by registration or by checkApikey.
     */
    private ConfigManager configManager;
    
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }
    
    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }
    
    @Override
    public List<WebV3xOrgAccount> showAccountTree(Map map) throws BusinessException {
        List<V3xOrgAccount> list = orgManager.getAllAccounts();
        List<WebV3xOrgAccount> treeResult = new ArrayList<WebV3xOrgAccount>();
        if (Strings.isNotEmpty(list)) {
            for (V3xOrgAccount account : list) {
                // Null, invalid and non-internal accounts are skipped here and in every other
                // account loop of this class.
                if(account == null || !account.isValid() || !account.getIsInternal()) {
                    continue;
                }
                Long id = account.getId();
                V3xOrgUnit parentAccount = OrgHelper.getParentUnit(account);
                // An account with no parent unit gets parent id 0, which marks it as the tree
                // root.
                Long parentId = parentAccount == null ? 0 : parentAccount.getId();
                // Outside the group version the root account is shown under the fixed label below
                // instead of its own name. In the group version it falls through and is listed
                // with its name and parent 0 like any other account.
                if (parentId == 0 && !(Boolean) SysFlag.sys_isGroupVer.getFlag()) {
                    WebV3xOrgAccount nonAccount = new WebV3xOrgAccount(id, "组织机构部署", 0l);
                    nonAccount.setIconSkin("treeAccount");
                    treeResult.add(nonAccount);
                    continue;
                }
                WebV3xOrgAccount treeAccount = new WebV3xOrgAccount(id, account.getName(), parentId);
                treeAccount.setIconSkin("account");
                // Accounts that have child accounts get the "treeAccount" icon so the client can
                // render them as expandable; leaf accounts keep "account".
                if (OrgHelper.isHasChildAccountsById(account.getId())) { treeAccount.setIconSkin("treeAccount"); }
                treeResult.add(treeAccount);
            }
        } else {
            return treeResult;
        }
        return treeResult;
    }
    
    @Override
    public FlipInfo showTable(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        String idStr = (String) param.get("id");
        List<WebDepartmentPO> result = new ArrayList<WebDepartmentPO>();
        if (!"-1".equals(idStr)) {
            result = getDeptsTab(Long.parseLong(idStr));
        } else {
            result = getAccountsTab();
        }
        fi.setData(result);
        return fi;
    }
    
    @Override
    public String synAll(Map<String, Object> param) throws BusinessException {
        User user = AppContext.getCurrentUser();
        appLogManager.insertLog(user, 8001, user.getName());
        String synType = (String) param.get("synType");
        ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
        if (apiKey == null) { return null; }
        // With synType "cleanBeforeSyn" the remote data is cleared first; a network failure aborts
        // with "-2" and a rejected clean aborts with "-3" before anything is pushed.
        if ("cleanBeforeSyn".equals(synType)) {
            String result = cleanAll();
            if ("-2".equals(result)) {
                return "-2";
            } else if (!YXTUtil.checkSynState(result)) {
                return "-3";
            }
        }
        List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        if (Strings.isNotEmpty(accounts)) {
            // Accounts and, below, departments are sorted with CompareUnitPath before sending, so
            // units are added in the same path order each run; the delete methods later walk this
            // same ordering backwards.
            Collections.sort(accounts, CompareUnitPath.getInstance());
            for (V3xOrgAccount account : accounts) {
                if(account == null || !account.isValid() || !account.getIsInternal()) {
                    continue;
                }
                guidMapper.map(account.getId(), "-1", "before.account.yunxuetang");
                String accountResult = synUnit(account);
                // Departments of an account are pushed only when the account itself succeeded; a
                // "-1" account is skipped silently and the loop continues with the next account.
                if ("0".equals(accountResult)) {
                    List<V3xOrgDepartment> departments = orgManager.getChildDeptsByAccountId(account.getId(), false);
                    if (Strings.isNotEmpty(departments)) {
                        Collections.sort(departments, CompareUnitPath.getInstance());
                        for (V3xOrgDepartment department : departments) {
                            if(department == null || !department.isValid() || !department.getIsInternal()) {
                                continue;
                            }
                            guidMapper.map(department.getId(), "-1", "before.department.yunxuetang");
                            String departmentResult = synUnit(department);
                            if ("0".equals(departmentResult)) {
                                // The second argument true is passed to getMembersByDepartment
                                // here, whereas delDept passes false.
                                List<V3xOrgMember> members = orgManager.getMembersByDepartment(department.getId(), true);
                                for (V3xOrgMember member : members) {
                                    if(member == null || !member.isValid() || !member.getIsInternal()) {
                                        continue;
                                    }
                                    String memberResult = synMember(member);
                                    // synMember returns the raw response rather than "0"/"-1", so
                                    // only the network case is checked; a member the remote side
                                    // rejects is logged there and the loop carries on.
                                    if ("-2".equals(memberResult)) {
                                        return "-2";
                                    }
                                }
                            } else if ("-2".equals(departmentResult)) { 
                                return "-2";
                            }
                        }
                    }
                } else if ("-2".equals(accountResult)) { 
                    return "-2";
                }
            }
        } else {
            return "0";
        }
        return "0";
    }
    
    @Override
    public String synSelected(Map<String, Object> param) throws BusinessException {
        User user = AppContext.getCurrentUser();
        appLogManager.insertLog(user, 8002, user.getName());
        String synType = (String) param.get("synType");
        ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
        if (apiKey == null) { return null; }
        if ("cleanBeforeSyn".equals(synType)) {
            String result = cleanAll();
            if ("-2".equals(result)) {
                return "-2";
            } else if (!YXTUtil.checkSynState(result)) {
                return "-3";
            }
        }
        // Collects ids of accounts whose push returned anything but "0"; departments belonging to
        // these accounts are skipped below, so no department is sent under an account the remote
        // side lacks.
        Map<Long, String> failedList = new HashMap<Long, String>();
        Map<Long, String> accounts = guidMapper.getAll("before.account.yunxuetang");
        List<V3xOrgAccount> accountList = new ArrayList<V3xOrgAccount>();
        if(accounts != null && !accounts.isEmpty()) {
            Set<Map.Entry<Long, String>> accountEntrys = accounts.entrySet();
            for(Map.Entry<Long, String> entry : accountEntrys) {
                // Mapper entries whose account no longer exists or is no longer valid and internal
                // are ignored here, but their marks are left in place.
                V3xOrgAccount temp = orgManager.getAccountById(entry.getKey());
                if(temp != null && temp.isValid() && temp.getIsInternal()) {
                    accountList.add(temp);
                }
            }
        }
        // Sorted with CompareUnitPath, so accounts are pushed in the same path order synAll uses.
        Collections.sort(accountList, CompareUnitPath.getInstance());
        for(V3xOrgAccount account : accountList) {
            String accountResult = synUnit(account);
            if (!"0".equals(accountResult)) {
                failedList.put(account.getId(), "false");
                if ("-2".equals(accountResult)) { 
                    return "-2";
                }
            }
        }
        Map<Long, String> depts = guidMapper.getAll("before.department.yunxuetang");
        List<V3xOrgDepartment> deptList = new ArrayList<V3xOrgDepartment>();
        if(depts != null && !depts.isEmpty()) {
            Set<Map.Entry<Long, String>> deptEntrys = depts.entrySet();
            for (Map.Entry<Long, String> entry : deptEntrys) {
                V3xOrgDepartment temp = orgManager.getDepartmentById(entry.getKey());
                if(temp != null && temp.isValid() && temp.getIsInternal()) {
                    deptList.add(orgManager.getDepartmentById(entry.getKey()));
                }
            }
        }
        Collections.sort(deptList, CompareUnitPath.getInstance());
        for (V3xOrgDepartment department : deptList) {
            // Lookup by the department's owning account id; a non-null value means that account
            // was recorded as failed.
            if(failedList.get(department.getOrgAccountId()) != null) {
                continue;
            } else {
                String departmentResult = synUnit(department);
                if ("0".equals(departmentResult)) {
                    List<V3xOrgMember> members = orgManager.getMembersByDepartment(department.getId(), true);
                    for (V3xOrgMember member : members) {
                        if(member == null || !member.isValid() || !member.getIsInternal()) {
                            continue;
                        }
                        String memberResult = synMember(member);
                        if ("-2".equals(memberResult)) { 
                            return "-2";
                        }
                    }
                } else if ("-2".equals(departmentResult)) { 
                    return "-2";
                }
            }
        }
        return "0";
    }
    
    @Override
    public String saveSynConfig(Map<String, Object> param) throws BusinessException {
        ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
        if (apiKey == null) { return null; }
        String selectType = (String) param.get("selectType");
        String selectId = (String) param.get("selectId");
        String checkedIds = (String) param.get("checkedIds");
        String isAll = (String) param.get("isAll");
        String[] ids = (String[])null;
        if (Strings.isNotBlank(checkedIds)) {
            // For example "101,102" becomes ["101", "102"]; a blank value leaves ids null, which
            // the helpers treat as clearing the selection.
            ids = checkedIds.split(",");
        }
        String result = null;
        if ("account".equals(selectType)) {
            result = saveAccountState(ids);
            if ("yes".equals(isAll)) {
            }   
        } if ("dept".equals(selectType)) {
            result = saveDeptState(ids, selectId);
            if ("yes".equals(isAll)) {
            }
        } if (Strings.isNotBlank(checkedIds)) {
            saveAllChildDeptConfig(ids);
        }
        return  result;
    }
    
    @Override
    public String saveApiKey(Map<String, Object> param) throws BusinessException {
        String yxtOrgName = (String) param.get("yxtOrgName");
        String yxtDomainName = (String) param.get("yxtDomainName");
        String yxtMobile = (String) param.get("yxtMobile");
        String result = yxtRegister(yxtOrgName, yxtDomainName, yxtMobile);
        // The response itself is masked as "***" in the log unless it is the network-error marker,
        // so the returned credentials are not written to the log.
        log.info("获取云学堂企业大学验证码：" + ("connect error".equals(result) ? result : "***"));
        if ("connect error".equals(result)) {
            log.warn("同步失败：网络异常");
            return "-2";
        }
        String code = "";
        String message = "";
        try {
            // A response that is not valid JSON, or lacks code or message, ends in the catch below
            // and the raw response is returned unchanged.
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getString("code");
            message = jsonObject.getString("message");
            if ("0".equals(code)) {
                // The message is expected as two parts split by ";". The first part must hold at
                // least two full-width colons, with the api key after the second; the second part
                // must hold an ASCII colon with the signature after it.
                String temp1[] = message.split(";");
                String temp2[] = temp1[0].split("：");
                String temp3[] = temp1[1].split(":");
                String apikey = temp2[2];
                String signature = temp3[1];
                JSONObject jsonResult = new JSONObject();
                jsonResult.put("code", "0");
                jsonResult.put("apikey", apikey);
                jsonResult.put("signature", signature);
                jsonResult.put("domainName", yxtDomainName);
                result = jsonResult.toString();
                // All three values are persisted only after both were extracted, so a parse that
                // throws stores nothing.
                saveRigisterResult("apikey", apikey);
                saveRigisterResult("signature", signature);
                saveRigisterResult("domain", yxtDomainName);
            }
        } catch (JSONException e) {
            log.error("", e);
        }
        return result;
    }
    
    @Override
    public Map<String, String> showApiKey() throws BusinessException {
        Map<String, String> result = new HashMap<String, String>();
        ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
        ConfigItem signature = configManager.getConfigItem("yunxuetang", "signature");
        ConfigItem domain = configManager.getConfigItem("yunxuetang", "domain");
        if (apiKey != null) {
            result.put("apikey", apiKey.getConfigValue());
            result.put("signature", signature.getConfigValue());
            result.put("domain", domain.getConfigValue());
        }
        return result;
    }
    
    @Override
    public String synUnit(V3xOrgUnit unit) throws BusinessException {
        String unitJson = YXTUtil.unitToJson(unit);
        String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_ADD_DEPT, unitJson);
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_ADD_DEPT, send);
        if ("connect error".equals(result)) {
            log.warn("同步失败：网络异常，" + send);
            return "-2";
        } else if (YXTUtil.checkSynState(result)) {
            if (unit instanceof V3xOrgAccount) {
                // The mapper category is picked by runtime type, so accounts and departments keep
                // separate marks even though they share one request type.
                guidMapper.updateGuid(unit.getId(), "0", "before.account.yunxuetang");
                log.info("单位同步成功：" + unit.getName() +"，" + result);
            } else {
                guidMapper.updateGuid(unit.getId(), "0", "before.department.yunxuetang");
                log.info("部门同步成功：" + unit.getName() + "，" + result);
            }
            return "0";
        } else {
            if (unit instanceof V3xOrgAccount) {
                guidMapper.updateGuid(unit.getId(), "-1", "before.account.yunxuetang");
                log.warn("单位同步失败：" + result + "，" + send);
            } else {
                guidMapper.updateGuid(unit.getId(), "-1", "before.department.yunxuetang");
                log.warn("部门同步失败：" + result + "，" + send);
            }
            return "-1";
        }
    }
    
    @Override
    public String synDelUnit(V3xOrgUnit unit) throws BusinessException {
        String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_DELETE_DEPT, String.valueOf(unit.getId()));
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_DELETE_DEPT, send);
        if ("connect error".equals(result)) {
            log.warn("同步失败：网络异常，" + send);
            return "-2";
        } else if (YXTUtil.checkSynState(result)) {
            if (unit instanceof V3xOrgAccount) {
                guidMapper.remove(unit.getId(), "0", "before.account.yunxuetang");
                log.info("单位删除成功：" + unit.getName() +"，" + result);
            } else {
                guidMapper.remove(unit.getId(), "0", "before.department.yunxuetang");
                log.info("部门删除成功：" + unit.getName() + "，" + result);
            }
            return "0";
        } else {
            if (unit instanceof V3xOrgAccount) {
                log.warn("单位删除失败：" + unit.getName() + "，" + result + "，" + send);
            } else {
                log.warn("部门删除失败：" + unit.getName() + "，" + result + "，" + send);
            }
            return "-1";
        }
    }
    
    @Override
    public String synMember(V3xOrgMember member) throws BusinessException {
        String memberJson = YXTUtil.memberoJson(member);
        String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_ADD_MEMBER, memberJson);
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_ADD_MEMBER, send);
        if ("connect error".equals(result)) {
            log.warn("同步失败：网络异常，" + send);
            return "-2";
        } else if (YXTUtil.checkSynState(result)) {
            log.info("人员同步成功：" + member.getName() + "，" + result);
        } else {
            log.warn("人员同步失败：" + result + "，" + send);
        }
        return result;
    }
    
    @Override
    public String synDelMember(V3xOrgMember member) throws BusinessException {
        String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_DELETE_MEMBER, member.getLoginName());
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_DELETE_MEMBER, send);
        if ("connect error".equals(result)) {
            log.warn("同步失败：网络异常，" + send);
            return "-2";
        } else if (YXTUtil.checkSynState(result)) {
            log.info("人员删除成功：" + member.getName() + "，" + result);
            return "0";
        } else {
            log.warn("人员删除失败：" + member.getName() + "，" + result + "，" + send);
            return "-1";
        }
    }

    @Override
    public String synEnableMember(V3xOrgMember member) throws BusinessException {
        String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_ENABLE_MEMBER, member.getLoginName());
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_ENABLE_MEMBER, send);
        if ("connect error".equals(result)) {
            log.warn("同步失败：网络异常，" + send);
            return "-2";
        } else if (YXTUtil.checkSynState(result)) {
            log.info("人员启用成功：" + member.getName() + "，" + result);
            return "0";
        } else {
            log.warn("人员启用失败：" + member.getName() + "，" + result + "，" + send);
            return "-1";
        }
    }

    @Override
    public String synDisableMember(V3xOrgMember member) throws BusinessException {
        String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_DISABLE_MEMBER, member.getLoginName());
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_DISABLE_MEMBER, send);
        if ("connect error".equals(result)) {
            log.warn("同步失败：网络异常，" + send);
            return "-2";
        } else if (YXTUtil.checkSynState(result)) {
            log.info("人员禁用成功：" + member.getName() + "，" + result);
            return "0";
        } else {
            log.warn("人员禁用失败：" + member.getName() + "，" + result + "，" + send);
            return "-1";
        }
    }
    
    /**
     * Lists non-group, valid, internal accounts that have a parent unit, with names indented by
     * depth and with synConfig/synState flags taken from each account's mark.
     */
    private List<WebDepartmentPO> getAccountsTab() throws BusinessException {
        List<WebDepartmentPO> result = new ArrayList<WebDepartmentPO>();
        List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        if (Strings.isNotEmpty(accounts)) {
            for(V3xOrgAccount account : accounts) {
                // Group accounts and accounts without a parent are left out, so the root never
                // appears in this table.
                if(account == null || account.isGroup() || !account.isValid() || !account.getIsInternal()) {
                    continue;
                }
                V3xOrgUnit parentAccount = OrgHelper.getParentUnit(account);
                if (parentAccount == null) {
                    continue;
                }
                String path = account.getPath();
                // Paths are measured in 4-character segments. A path of length 12 gives level 3,
                // the loop runs once for i = 1 and adds one 8-space indent; length 8 gives level 2
                // and no indent.
                int pathLevel = path.length() / 4;
                String pathSpace = "";
                for (int i=1; i < pathLevel - 1; i++) {
                    pathSpace += "        ";
                }
                WebDepartmentPO webDepartment = new WebDepartmentPO();
                webDepartment.setId(account.getId().toString());
                webDepartment.setParentId(parentAccount.getId().toString());
                webDepartment.setName(pathSpace + account.getName());
                // Mark "-1" yields synConfig 1 and synState 0 (selected, not synced); "0" yields 1
                // and 1 (selected and synced); no mark yields 0 and 0.
                if("-1".equals(guidMapper.getGuid(account.getId(), "before.account.yunxuetang"))) {
                    webDepartment.setSynConfig("1");
                    webDepartment.setSynState("0");
                } else if("0".equals(guidMapper.getGuid(account.getId(), "before.account.yunxuetang"))) {
                    webDepartment.setSynConfig("1");
                    webDepartment.setSynState("1");
                } else {
                    webDepartment.setSynConfig("0");
                    webDepartment.setSynState("0");
                }
                webDepartment.setType("account");
                result.add(webDepartment);
            }
        } else {
            return result;
        }
        return result;
    }
    
    /**
     * Lists the departments of one account in the same row format as getAccountsTab, indenting
     * each relative to the account's own depth.
     */
    private List<WebDepartmentPO> getDeptsTab(Long accountId) throws BusinessException {
        List<WebDepartmentPO> result = new ArrayList<WebDepartmentPO>();
        List<V3xOrgDepartment> departments = orgManager.getChildDeptsByAccountId(accountId, false);
        V3xOrgAccount account = orgManager.getAccountById(accountId);
        if (Strings.isNotEmpty(departments)) {
            for(V3xOrgDepartment department : departments) {
                if(department == null || department.isGroup() || !department.isValid() || !department.getIsInternal()) {
                    continue;
                }
                V3xOrgUnit parentDepartment = OrgHelper.getParentUnit(department);
                if (parentDepartment == null) {
                    continue;
                }
                // Depth is counted from the account's level. For an account path of length 8
                // (level 2), a department path of length 16 (level 4) runs the loop once for i =
                // 2, giving one indent; length 12 gives none.
                int level = account.getPath().length() / 4;
                int pathLevel = department.getPath().length() / 4;
                String pathSpace = "";
                for (int i=level; i < pathLevel - 1; i++) {
                    pathSpace += "        ";
                }
                WebDepartmentPO webDepartment = new WebDepartmentPO();
                webDepartment.setId(department.getId().toString());
                webDepartment.setParentId(parentDepartment.getId().toString());
                webDepartment.setName(pathSpace + department.getName());
                // Same mark-to-flag mapping as for accounts, read from the department category.
                if("-1".equals(guidMapper.getGuid(department.getId(), "before.department.yunxuetang"))) {
                    webDepartment.setSynConfig("1");
                    webDepartment.setSynState("0");
                } else if("0".equals(guidMapper.getGuid(department.getId(), "before.department.yunxuetang"))) {
                    webDepartment.setSynConfig("1");
                    webDepartment.setSynState("1");
                } else {
                    webDepartment.setSynConfig("0");
                    webDepartment.setSynState("0");
                }
                webDepartment.setType("dept");
                result.add(webDepartment);
            }
        } else {
            return result;
        }
        return result;
    }
    
    /**
     * With ids null, clears every account mark and every department mark under those accounts.
     * Otherwise each group account and each selected account is marked "-1", and every other
     * account loses its marks along with those of all its departments. Always returns null.
     */
    private String saveAccountState(String[] ids) throws BusinessException {
        Map<String, String> selectAccounts = new HashMap<String, String>();
        Map<Long, String> dbAccount = guidMapper.getAll("before.account.yunxuetang");
        if (ids == null) {
            Set<Map.Entry<Long, String>> entryValue = dbAccount.entrySet();
            if(dbAccount != null && !dbAccount.isEmpty()) {
                for (Map.Entry<Long, String> entry : entryValue) {
                    // Both possible values are removed, so the account ends with no mark whatever
                    // its prior state.
                    guidMapper.remove(entry.getKey(), "-1", "before.account.yunxuetang");
                    guidMapper.remove(entry.getKey(), "0", "before.account.yunxuetang");
                    List<V3xOrgDepartment> departments = orgManager.getAllDepartments(entry.getKey());
                    for(V3xOrgEntity dept : departments) {
                        guidMapper.remove(dept.getId(), "-1", "before.department.yunxuetang");
                        guidMapper.remove(dept.getId(), "0", "before.department.yunxuetang");
                    }
                }
            } else {
                return null;
            }
        } else {
            // Ids are kept as strings in a map only for membership tests against each account id's
            // string form.
            for (int i = 0; i < ids.length; i++) {
                selectAccounts.put(ids[i], ids[i]);
            }
            List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();
            for (V3xOrgAccount account : allAccounts) {
                Long accountId = account.getId();
                String accountIdString = String.valueOf(accountId);
                // Group accounts are marked "-1" whether or not they were checked, so they never
                // lose selection through this path.
                if(account.isGroup()) {
                    guidMapper.map(accountId, "-1", "before.account.yunxuetang");
                    continue;
                }
                if (selectAccounts.get(accountIdString) != null) {
                    guidMapper.map(accountId, "-1", "before.account.yunxuetang");
                    continue;
                } else {
                    guidMapper.remove(accountId, "-1", "before.account.yunxuetang");
                    guidMapper.remove(accountId, "0", "before.account.yunxuetang");
                    List<V3xOrgDepartment> departments = orgManager.getAllDepartments(accountId);
                    for(V3xOrgDepartment dept : departments) {
                        guidMapper.remove(dept.getId(), "-1", "before.department.yunxuetang");
                        guidMapper.remove(dept.getId(), "0", "before.department.yunxuetang");
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Handles the department selection inside account accountId. With ids null, removes the marks
     * of mapped departments belonging to that account. Otherwise the account and its ancestors are
     * marked, each selected department and its ancestors are marked, and unselected departments
     * lose their marks unless a descendant is still marked. Always returns null.
     */
    private String saveDeptState(String[] ids, String accountId) throws BusinessException {
        Map<String, String> selectDepts = new HashMap<String, String>();
        Map<Long, String> dbDept = guidMapper.getAll("before.department.yunxuetang");
        if (ids == null) {
            Set<Map.Entry<Long, String>> entryValue = dbDept.entrySet();
            if(dbDept != null && !dbDept.isEmpty()) {
                for (Map.Entry<Long, String> entry : entryValue) {
                    V3xOrgDepartment temp = orgManager.getDepartmentById(entry.getKey());
                    String accId = temp.getOrgAccountId().toString();
                    // Compared as strings because accountId arrives as the request's string value.
                    if(accId.equals(accountId)) {
                        guidMapper.remove(entry.getKey(), "-1", "before.department.yunxuetang");
                        guidMapper.remove(entry.getKey(), "0", "before.department.yunxuetang");
                    }
                }
            } else {
                return null;
            }
        } else {
            for (int i = 0; i < ids.length; i++) {
                selectDepts.put(ids[i], ids[i]);
            }
            // Marking the account chain first means a department selection also selects the owning
            // account and its unmarked superiors.
            saveAccountConfig(accountId);
            List<V3xOrgDepartment> alldepts = orgManager.getChildDeptsByAccountId(Long.parseLong(accountId), false);
            for (V3xOrgDepartment dept : alldepts) {
                Long deptId = dept.getId();
                String deptIdString = String.valueOf(deptId);
                if (selectDepts.get(deptIdString) != null) {
                    saveDeptmentConfig(deptIdString);
                    continue;
                } else {
                    // An unselected department keeps its mark while any child department is still
                    // marked, which preserves the path from a selected department up to its
                    // account.
                    if(!checkChildDeptSyn(dept.getId())) {
                        guidMapper.remove(deptId, "-1", "before.department.yunxuetang");
                        guidMapper.remove(deptId, "0", "before.department.yunxuetang");
                    }
                }
            }
        }
        return null;
    }

    private boolean checkChildDeptSyn(Long id) throws BusinessException {
        // Returns true as soon as any department returned by getChildDepartments(id, true) has a
        // department mark of either value; false for an empty list.
        List<V3xOrgDepartment> list = orgManager.getChildDepartments(id, true);
        for (V3xOrgDepartment dept : list) {
            String guid = guidMapper.getGuid(dept.getId() , "before.department.yunxuetang");
            if (guid != null) return true;
        }
        return false;
    }
    
    private boolean checkChildAccountSyn(Long id) throws BusinessException {
        // Same test over child accounts, skipping the entry whose id equals the given id; the ids
        // are compared as strings.
        List<V3xOrgAccount> list = orgManager.getChildAccount(id, true);
        for (V3xOrgAccount account : list) {
            if(id.toString().equals(account.getId().toString())) {
                continue;
            } else {
                String guid = guidMapper.getGuid(account.getId(), "before.account.yunxuetang");
                if (guid != null) return true;
            }
        }
        return false;
    }

    /**
     * Sends the registration request signed with the built-in credentials from YXTConstants and a
     * fresh salt, and returns the raw response or the network-error marker.
     */
    private String yxtRegister(String yxtOrgName, String yxtDomainName, String yxtMobile) {
        User user = AppContext.getCurrentUser();
        appLogManager.insertLog(user, 8003, user.getName());
        int random = SALT_RANDOM.nextInt(60000) + 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apikey", YXTConstants.APIKEY);
            jsonObject.put("salt", String.valueOf(random));
            // The signature field is YXTUtil.encodeSHA256 of the secret followed by the salt
            // digits; for salt 437 the hashed input is the secret with "437" appended, and the
            // receiving side needs the same salt, which is sent alongside.
            jsonObject.put("signature", YXTUtil.encodeSHA256(YXTConstants.SIGNATURE + String.valueOf(random)));
            jsonObject.put("orgName", yxtOrgName);
            jsonObject.put("domainName", yxtDomainName);
            jsonObject.put("mobile", yxtMobile);
        } catch (JSONException e) {
            log.error("", e);
        }
        return YXTUtil.sendPackage(YXTConstants.SYN_URL_REGISTER, jsonObject.toString());
    }
    
    /**
     * Upserts one config item under category "yunxuetang"; a new item is created with account id
     * 1L and equal create and modify timestamps, an existing one only gets its value and modify
     * time updated.
     */
    private void saveRigisterResult(String key, String value) {
        ConfigItem configItem = configManager.getConfigItem("yunxuetang", key);
        Date date = new Date();
        Timestamp stamp = new Timestamp(date.getTime());
        if (configItem == null) {
            configItem = new ConfigItem();
            configItem.setNewId();
            configItem.setConfigCategory("yunxuetang");
            configItem.setConfigItem(key);
            configItem.setConfigValue(value);
            configItem.setCreateDate(stamp);
            configItem.setModifyDate(stamp);
            configItem.setOrgAccountId(1L);
            configManager.addConfigItem(configItem);
        } else {
            configItem.setConfigValue(value);
            configItem.setModifyDate(stamp);
            configManager.updateConfigItem(configItem);
        }
    }
    
    /**
     * Asks the remote side to clear all synchronised data. Returns "-2" on network failure,
     * otherwise the raw response, which callers test with YXTUtil.checkSynState.
     */
    private String cleanAll() {
        String send = YXTUtil.getSynJson(99, null);
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_CLEAR_ALL, send);
        if ("connect error".equals(result)) {
            log.warn("清空失败：网络超时，" + send);
            return "-2";
        } else {
            return result;
        }
    }
    
    @Override
    public String synClean() throws BusinessException {
        log.info("YXT-开始执行清空操作");
        // Members are removed before units, so units are deleted only after the members listed
        // here have been sent for deletion.
        List<V3xOrgMember> memberList = orgManager.getAllMembers(1L);
        for (V3xOrgMember member : memberList) {
            synDelMember(member);
        }
        
        List<V3xOrgUnit> unitList = new ArrayList<V3xOrgUnit>();
        List<V3xOrgAccount> accList = orgManager.getAllAccounts();
        unitList.addAll(accList);
        for (V3xOrgAccount account : accList) {
            List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(account.getId(), false);
            unitList.addAll(deptList);
        }
        Collections.sort(unitList, CompareUnitPath.getInstance());
        // Walking the sorted list from the end deletes units in the reverse of the path order used
        // when adding them.
        for (int i = unitList.size() - 1; i >= 0; i--) {
            V3xOrgUnit unit = unitList.get(i);
            synDelUnit(unit);
        }
        
        // Clearing by value removes every mark in both categories, including those of units that
        // synDelUnit could not delete.
        guidMapper.removeByGuid("-1", "before.account.yunxuetang");
        guidMapper.removeByGuid("0", "before.account.yunxuetang");
        guidMapper.removeByGuid("-1", "before.department.yunxuetang");
        guidMapper.removeByGuid("0", "before.department.yunxuetang");
        return "0";
    }

    @Override
    public String delAccount(Long accountId) throws BusinessException {
        log.info("YXT-开始执行删除单位操作");
        List<V3xOrgMember> memberList = orgManager.getAllMembers(accountId, true);
        for (V3xOrgMember member : memberList) {
            synDelMember(member);
        }
        
        List<V3xOrgUnit> unitList = new ArrayList<V3xOrgUnit>();
        List<V3xOrgAccount> accList = orgManager.getChildAccount(accountId, false);
        unitList.addAll(accList);
        for (V3xOrgAccount account : accList) {
            List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(account.getId(), false);
            unitList.addAll(deptList);
        }
        Collections.sort(unitList, CompareUnitPath.getInstance());
        for(int i=unitList.size()-1; i>=0; i--) {
            V3xOrgUnit unit = unitList.get(i);
            synDelUnit(unit);
            // All four removals run for every unit, since the list mixes accounts and departments
            // and an id is only mapped in its own category.
            guidMapper.remove(unit.getId(), "-1", "before.account.yunxuetang");
            guidMapper.remove(unit.getId(), "0", "before.account.yunxuetang");
            guidMapper.remove(unit.getId(), "-1", "before.department.yunxuetang");
            guidMapper.remove(unit.getId(), "0", "before.department.yunxuetang");
        }
        return "0";
    }
    
    @Override
    public String delDept(Long deptId) throws BusinessException {
        log.info("YXT-开始执行删除部门操作");
        List<V3xOrgMember> memberList = orgManager.getMembersByDepartment(deptId, false);
        for (V3xOrgMember member : memberList) {
            synDelMember(member);
        }
        V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
        List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(deptId, false);
        // The department itself is appended so it is sorted with its children and, walking
        // backwards, deleted after the units that sort later.
        deptList.add(dept);
        Collections.sort(deptList, CompareUnitPath.getInstance());
        for(int i=deptList.size()-1; i>=0; i--) {
            V3xOrgUnit unit = deptList.get(i);
            synDelUnit(unit);
            guidMapper.remove(unit.getId(), "-1", "before.department.yunxuetang");
            guidMapper.remove(unit.getId(), "0", "before.department.yunxuetang");
        }
        return "0";
    }

    @Override
    public String ssoLogin() throws BusinessException {
        String name = AppContext.currentUserName();
        Map<String, String> map = showApiKey();
        String apikey = map.get("apikey");
        String signature = map.get("signature");
        int random = SALT_RANDOM.nextInt(60000) + 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apikey", apikey);
            jsonObject.put("salt", String.valueOf(random));
            jsonObject.put("signature", YXTUtil.encodeSHA256(signature + String.valueOf(random)));
            jsonObject.put("uname", name);
        } catch (JSONException e) {
            log.error("", e);
        }
        return YXTUtil.sendPackage(YXTConstants.SYN_URL_SSO, jsonObject.toString());
    }
    /**
     * 保存单位的配置项目
     * @param accountId
     * @throws BusinessException
     * @throws NumberFormatException
     */
    public String saveAccountConfig(String accountId) throws NumberFormatException, BusinessException{
    	V3xOrgAccount account = orgManager.getAccountById(Long.parseLong(accountId));
    	String guid=guidMapper.getGuid(account.getId(), "before.account.yunxuetang");
    	String pGuid=guidMapper.getGuid(account.getSuperior(), "before.account.yunxuetang");
    	if(guid==null){
    		guidMapper.map(Long.parseLong(accountId), "-1", "before.account.yunxuetang");
    		if(account.isGroup()){
    			return null;
    		}
    	}
    	// This walks up the superior chain, marking each unmarked ancestor "-1". It stops at the
    	// first ancestor that already has a mark, or at a superior that does not exist. A group
    	// account that was just marked returns before looking further up.
    	if(pGuid==null){
    		if(orgManager.getAccountById(account.getSuperior())!=null){
    			saveAccountConfig(account.getSuperior().toString());
    		}
    		return null;
    	}else {
    		return null;
		}
    }
    /**
     * 保存部门的配置项目
     * @param departmentId
     * @throws NumberFormatException
     * @throws BusinessException
     */
    public String saveDeptmentConfig(String departmentId) throws NumberFormatException, BusinessException{
    	V3xOrgDepartment department = orgManager.getDepartmentById(Long.parseLong(departmentId));
    	String guid=guidMapper.getGuid(department.getId(), "before.department.yunxuetang");
    	if(guid==null){
    		guidMapper.map(Long.parseLong(departmentId), "-1", "before.department.yunxuetang");
    	}
    	if(department.getSuperior().toString().equals(department.getOrgAccountId().toString())){
			return null;
		}
    	String pGuid=guidMapper.getGuid(department.getSuperior(), "before.department.yunxuetang");
    	if(pGuid==null){
    		saveDeptmentConfig(department.getSuperior().toString());
    		return null;
    	}else {
    		return null;
    	}
    }
    /**
     * 保存所有子部门配置项目
     * @param ids
     * @throws NumberFormatException
     * @throws BusinessException
     */
    private String saveAllChildDeptConfig(String[] ids) throws NumberFormatException, BusinessException{
    	for (String orgId :ids) {
    		List<V3xOrgDepartment> allDept = orgManager.getChildDepartments(Long.parseLong(orgId), false);
    		for (V3xOrgDepartment dept : allDept) {
    			String guid=guidMapper.getGuid(dept.getId(), "before.department.yunxuetang");  
    			if(Strings.isEmpty(guid))
    				guidMapper.map(dept.getId(), "-1", "before.department.yunxuetang");  
    		}
    	}
    	return null;
    }
    /**
     * 保存所有子单位的配置项目
     * @param ids
     * @throws NumberFormatException
     * @throws BusinessException
     */
    private String saveAllChildAccConfig(String[] ids) throws NumberFormatException, BusinessException{
    	for (String orgId :ids) {
    		List<V3xOrgAccount> allAccount = orgManager.getChildAccount(Long.parseLong(orgId), false);
    		for (V3xOrgAccount acc : allAccount) {
    			String guid=guidMapper.getGuid(acc.getId(), "before.account.yunxuetang");
    			if(Strings.isEmpty(guid))
    				guidMapper.map(acc.getId(), "-1", "before.account.yunxuetang");  
    		}
    	}
    	return null;
    }
    
    @Override
    public String checkApikey(Map<String, Object> param) throws JSONException {
        String orgDomain = (String) param.get("orgDomain");
        String apikey = (String) param.get("apikey");
        String signature = (String) param.get("signature");
        String name = "admin";
        String url = "http://" + orgDomain + ".yunxuetang.cn";
        int random = SALT_RANDOM.nextInt(60000) + 1;
        JSONObject jsonObject = new JSONObject();
        // Default reply if building the request fails before it is sent; after a send, a
        // JSONException while reading the response leaves result as the raw response, which is
        // then returned.
        String result = "{\"code\":-2}";
        try {
            jsonObject.put("apikey", apikey);
            jsonObject.put("salt", String.valueOf(random));
            jsonObject.put("signature", YXTUtil.encodeSHA256(signature + String.valueOf(random)));
            jsonObject.put("uname", name);
            result = YXTUtil.sendPackage(YXTConstants.SYN_URL_SSO, jsonObject.toString());
            String code = new JSONObject(result).getString("code");
            // Any code other than "0" returns the remote response unchanged, so the caller sees
            // the remote error code.
            if(!"0".equals(code)) {
                return result;
            } else {
                String data = new JSONObject(result).getString("data");
                if(data == null || !data.contains(url)) {
                    return "{\"code\":-1}";
                } else {
                    saveRigisterResult("apikey", apikey);
                    saveRigisterResult("signature", signature);
                    saveRigisterResult("domain", orgDomain);
                    return result;
                }
            }
        } catch (JSONException e) {
            log.error("", e);
        }
        return result;
    }
    
	@Override
    public String checkUsed(Map<String, Object> param) {
        // Sizes are read from separate getAll calls; an empty category skips its value scan.
        int accBefore = guidMapper.getAll("before.account.yunxuetang").size();
        int depBefore = guidMapper.getAll("before.department.yunxuetang").size();
        Map<Long, String> tempAb = guidMapper.getAll("before.account.yunxuetang");
        Map<Long, String> tempDb = guidMapper.getAll("before.department.yunxuetang");
        if(accBefore > 0) {
            for(String value : tempAb.values()) {
                if("0".equals(value)) {
                    return "{\"code\":-1}";
                }
            }
        }
        if(depBefore > 0) {
            for(String value : tempDb.values()) {
                if("0".equals(value)) {
                    return "{\"code\":-1}";
                }
            }
        }
        return "{\"code\":0}";
    }
}
