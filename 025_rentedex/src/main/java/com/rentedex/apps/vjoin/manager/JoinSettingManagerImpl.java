/*
 * Stores the settings for the v_join integration: a REST user of type "v_join" kept through
 * RestUserManager, plus the chosen account ids saved under the config category "v_join". Save and
 * update take JSON strings from the request map under "acc" and "user". They write the accountId
 * config item first, then create or update the REST user, and report the outcome in a map with
 * "success" and, on failure, "msg". On update in a non-enterprise version, a changed account list
 * is passed as old and new id lists to joinOrgManagerDirect.deleteAllAccessRelation. The three
 * managers are injected through setters and must all be set before any method runs.
 */
package com.rentedex.apps.vjoin.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.rest.util.ImportMessage;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinSettingManagerImpl implements JoinSettingManager {
    private RestUserManager restUserManager;
    private ConfigManager configManager;
    private JoinOrgManagerDirect joinOrgManagerDirect;

    public void setRestUserManager(RestUserManager restUserManager) {
        this.restUserManager = restUserManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }
    public void setJoinOrgManagerDirect(JoinOrgManagerDirect joinOrgManagerDirect) {
		this.joinOrgManagerDirect = joinOrgManagerDirect;
	}

    //获取vjoin rest 账号
    @Override
    public RestUser findVjoinRestUser() throws BusinessException {
        // The first user whose type is exactly "v_join" wins; with no match the method returns
        // null.
        List<RestUser> rests = restUserManager.findUser().getData();
        for (RestUser rest : rests) {
            if ("v_join".equals(rest.getType())) {
                return rest;
            }
        }
        return null;
    }
    //获取调用凭证地址
    @Override
    public String getVjoinUrl() throws BusinessException {
        //default
        String vjoinUrl = "";
        //config
        ConfigItem configItem = configManager.getConfigItem("v_join", "url");
        // Without a stored item the result is an empty string, never null.
        if(configItem != null){
            vjoinUrl = configItem.getConfigValue();
        }
        return vjoinUrl;
    }
    //保存
    @AjaxAccess
    @Override
    public Map<String, Object> saveSysSeting(Map<String, Object> map) throws BusinessException {
        Map<String, Object> res = new HashMap<>();
        // The "acc" and "user" keys must be present, since calling toString on a missing value
        // throws NullPointerException.
        String acc = map.get("acc").toString();
        @SuppressWarnings("unchecked")
        Map<String, String> m = (Map<String, String>)JSONUtil.parseJSONString(acc, Map.class);
        String account = m.get("accountId");
        // A blank accountId skips the config write, so the stored id list stays as it was.
        if (Strings.isNotBlank(account)) {
            strAndSave(account);
        }
        String userStr = map.get("user").toString();
        RestUser user = (RestUser)JSONUtil.parseJSONString(userStr, RestUser.class);
        // The type is what findVjoinRestUser matches on, so a user created here can be found again
        // later.
        user.setType("v_join");//键值
        Long userId = restUserManager.createUser(user);
        // A returned id of 0 is read as a duplicate, and the message says the REST user already
        // exists.
        if (userId == 0L) {
            res.put("success", false);
            res.put("msg", "已存在rest用户");
        } else {
            res.put("success", true);
        }
        return res;
    }

    //修改
    @AjaxAccess
    @Override
    public Map<String, Object> updateSysSeting(Map<String, Object> map) throws BusinessException {
        Map<String, Object> res = new HashMap<>();
        String acc = map.get("acc").toString();
        @SuppressWarnings("unchecked")
        Map<String, String> m = (Map<String, String>)JSONUtil.parseJSONString(acc, Map.class);
        String accountId = m.get("accountId");
        String oldAccountId = m.get("oldAccountId");
        if (Strings.isNotBlank(accountId)) {
            strAndSave(accountId);
        }
        //非企业版，修改单位权限
        boolean isEnterpriseVer = (boolean)SysFlag.sys_isEnterpriseVer.getFlag();
        // Access relations are rebuilt only when the new list is non-blank and differs as a raw
        // string from the old one. A blank oldAccountId becomes an empty old list through
        // str2List.
        if(!isEnterpriseVer && Strings.isNotBlank(accountId) && (!accountId.equals(oldAccountId)))
        {
            List<Long> newList = str2List(accountId);
            List<Long> oldList = str2List(oldAccountId);
            joinOrgManagerDirect.deleteAllAccessRelation(oldList,newList);
        }
        String userStr = map.get("user").toString();
        RestUser user = (RestUser)JSONUtil.parseJSONString(userStr, RestUser.class);
        Long userId = restUserManager.updateUser(user);
        if (userId == 0L) {
            res.put("success", false);
            res.put("msg", "已存在rest用户");
        } else {
            res.put("success", true);
        }
        return res;
    }

    /**
     * Turns entries like "a|12,b|34" into the stored value "12,34". Each entry must hold a '|'
     * with the id after it, or indexing strs[1] throws.
     */
    private void strAndSave(String str) {
        String[] accounts = str.split(",");
        String id = "";
        for (String account : accounts) {
            String[] strs = account.split("[|]");
            id += strs[1] + ",";
        }
        // This trims the trailing comma. Callers pass only non-blank text, so at least one entry
        // was added.
        String value = id.substring(0, id.length() - 1);
        saveConfig("accountId", value);
    }

    //存配置表
    private void saveConfig(String key, String value) {
        // Works as an upsert: it creates the item on first save and afterwards changes only its
        // value and modify date.
        ConfigItem configItem = configManager.getConfigItem("v_join", key);
        Timestamp stamp =  DateUtil.currentTimestamp();
        if(configItem == null) {
            configItem = new ConfigItem();
            configItem.setNewId();
            configItem.setConfigCategory("v_join");
            configItem.setConfigItem(key);
            configItem.setConfigValue(value);
            configItem.setCreateDate(stamp);
            configItem.setModifyDate(stamp);
            // New items are always attached to org account 1.
            configItem.setOrgAccountId(1L);
            configManager.addConfigItem(configItem);
        }
        else{
            configItem.setConfigValue(value);
            configItem.setModifyDate(stamp);
            configManager.updateConfigItem(configItem);
        }
    }

    /**
     * 转换AccountId
     */
    private List<Long> str2List(String str)
    {
        List<Long> l = new ArrayList<>();
        // A blank or null input gives an empty list, not an exception.
        if (Strings.isBlank(str)) {
            return l;
        }
        for (String account : str.split(",")) {
            String[] s = account.split("[|]");
            String id = s[1];
            // A non-numeric id segment makes parseLong throw NumberFormatException.
            l.add(Long.parseLong(id));
        }
        return l;
    }


    /**
     * 修改密码
     * @throws BusinessException
     */
    @AjaxAccess
    public String modifyPwd(Map<String, String> param) throws BusinessException {
        // The password change always applies to the logged-in user, never to an id taken from the
        // request.
        Long memberId = AppContext.currentUserId();// 当前登录人
        String oldPassword = param.get("oldPwd");
        String nowPassword = param.get("newPwd");
        ImportMessage result = new ImportMessage();
        OrganizationMessage message = this.joinOrgManagerDirect.modifyPwd(memberId, nowPassword, oldPassword);
        // The organization messages are copied into an ImportMessage so the Ajax caller gets them
        // back as JSON.
        result.mergeMessage(message);
        return JSONUtil.toJSONString4Ajax(result);
    }



    /**
     * 获取VJoin在线人数
     *
     * @return 在线人数
     * @throws BusinessException BusinessException
     */
    @AjaxAccess
    public String onlineNum(Map<String, String> param) throws BusinessException {
        // The count is returned as a string for the Ajax response, and the param map is not used.
        return String.valueOf(OnlineRecorder.getOnlineUserNumber4VJoin());
    }


}
