/*
 * Backs the admin screens that connect the OA system to external messaging platforms. It seeds and
 * updates the "wechat_switch" configuration items and keeps a REST user named "wechat" whose
 * regenerated password is pushed to the remote messaging server. It also stores ding, feishu and
 * PC-app credentials and builds entry URLs for portal navigations. Organization data flows out
 * through orgDepartmentSyn, which turns accounts, departments and members into short-keyed maps
 * and posts them page by page through sync. Remote calls go through HttpClientUtil to
 * WeixinUtil.getIp() with oa_url and oa_mark headers. Per-corp publishing progress lives in an
 * AppContext cache that checkCorpId resets and getProgress reads.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.WechatSetDao;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatNavigation;
import com.rentedex.apps.weixin.usersystem.WeixinPasswordDeliver;
import com.rentedex.apps.weixin.util.AccessToken;
import com.rentedex.apps.weixin.util.DingDingUtil;
import com.rentedex.apps.weixin.util.FeishuUtil;
import com.rentedex.apps.weixin.util.PortalNavigationUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.apps.weixin.vo.PortalNavigationSettingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators arrive through the setters below and no method checks them for null, so every
 * manager must be wired before any public method runs.
 */
public class WeixinSetManagerImpl implements WeixinSetManager {
    private static final Log log = LogFactory.getLog(WeixinSetManagerImpl.class);
    private static final int PAGESIZE = 500;
    /**
     * Keys under which checkCorpId stores department and member publishing progress in the
     * per-corp cache that getProgress reads.
     */
    private static final String PROGRESS_DEPARTMENT = "Department";
    private static final String PROGRESS_MEMBER = "Member";
    //添加配置category
    private static final String WECHAT_PC_APP_CONFIG_CATEGORY = "wechat_pcapp_secret";
    private ConfigManager configManager;
    private RestUserManager restUserManager;
    private WeixinPasswordDeliver weixinPasswordDeliver;
    private WechatSetDao wechatSetDao;
    private OrgManager orgManager;
    private OrgManagerDirect orgManagerDirect;
    private AppLogManager appLogManager;
    private WechatAccountManager wechatAccountManager;
    private WechatUserManager wechatUserManager;
    private DingdingManager dingdingManager;
    private FeishuManager feishuManager;

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setRestUserManager(RestUserManager restUserManager) {
        this.restUserManager = restUserManager;
    }

    public void setWeixinPasswordDeliver(WeixinPasswordDeliver weixinPasswordDeliver) {
        this.weixinPasswordDeliver = weixinPasswordDeliver;
    }

    public void setWechatSetDao(WechatSetDao wechatSetDao) {
        this.wechatSetDao = wechatSetDao;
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

    public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
        this.wechatAccountManager = wechatAccountManager;
    }

    public void setWechatUserManager(WechatUserManager wechatUserManager) {
        this.wechatUserManager = wechatUserManager;
    }

    public void setDingdingManager(DingdingManager dingdingManager) {
        this.dingdingManager = dingdingManager;
    }

    public void setFeishuManager(FeishuManager feishuManager) {
        this.feishuManager = feishuManager;
    }

    /**
     * Seeds every missing wechat_switch item with its default and, when the integration is on,
     * makes sure the "wechat" REST user exists. The method is synchronized, so two calls on this
     * instance cannot both see an item as missing and add it twice. isEnable, oaAddress and
     * weixinAddress are read only from items that already existed. An item created here leaves its
     * variable at the default, so a first run counts as disabled and skips the REST user block.
     */
    @Override
    public synchronized void init() {
        //企业号协同是否开启,默认为0，关闭状态
        boolean isEnable = false;
        ConfigItem enableConfig = this.configManager.getConfigItem("wechat_switch", "wechat_enable");
        if (enableConfig == null) {
            this.saveConfigItem("wechat_enable", "0", (String) null);
        } else {
            // Only the exact value "1" counts as enabled.
            isEnable = "1".equals(enableConfig.getConfigValue());
        }

        //oa服务器地址
        String oaAddress = "";
        ConfigItem oaUrlConfig = this.configManager.getConfigItem("wechat_switch", "oa_url");
        if (oaUrlConfig == null) {
            this.saveConfigItem("oa_url", "", (String) null);
        } else {
            oaAddress = oaUrlConfig.getConfigValue();
        }

        //oa服务器标识码
        ConfigItem oaMarkConfig = this.configManager.getConfigItem("wechat_switch", "oa_mark");
        if (oaMarkConfig == null) {
            this.saveConfigItem("oa_mark", UUID.randomUUID().toString(), (String) null);
        } else {
            String oaMark = oaMarkConfig.getConfigValue();
            // A random UUID string is 36 characters long, so a mark generated here always passes
            // this test; only a stored mark shorter than 25 characters is replaced.
            if (oaMark.length() < 25) {
                this.saveConfigItem("oa_mark", UUID.randomUUID().toString(), (String) null);
            }
        }

        //微信服务器地址
        String weixinAddress = "";
        ConfigItem weixinUrlConfig = this.configManager.getConfigItem("wechat_switch", "wechat_url");
        if (weixinUrlConfig == null) {
            this.saveConfigItem("wechat_url", WeixinUtil.DEFAULT_URL, (String) null);
        } else {
            weixinAddress = weixinUrlConfig.getConfigValue();
        }

        //是否同步组织机构
        ConfigItem oaSyncOrgConfig = this.configManager.getConfigItem("wechat_switch", "oa_syncOrg");
        if (oaSyncOrgConfig == null) {
            this.saveConfigItem("oa_syncOrg", "0", (String) null);
        }

        //是否发送消息
        ConfigItem oaOnlineConfig = this.configManager.getConfigItem("wechat_switch", "oa_online");
        if (oaOnlineConfig == null) {
            this.saveConfigItem("oa_online", "0", (String) null);
        }

        //微信端是否需要连接到OA端
        ConfigItem oaLinkConfig = this.configManager.getConfigItem("wechat_switch", "oa_link");
        if (oaLinkConfig == null) {
            this.saveConfigItem("oa_link", "1", (String) null);
        }

        //默认的mp地址
        ConfigItem mpUrlConfig = this.configManager.getConfigItem("wechat_switch", "mp_url");
        if (mpUrlConfig == null) {
            this.saveConfigItem("mp_url", WeixinUtil.DEFAULT_MP_URL, (String) null);
        }

        //飞书是否同步组织机构，默认关闭
        ConfigItem feishuSyncOrgConfig = this.configManager.getConfigItem("wechat_switch", "syncOrg_feishu");
        if (feishuSyncOrgConfig == null) {
            this.saveConfigItem("syncOrg_feishu", "0", (String) null);
        }


        if (isEnable) {
            //判断是否已存在wechat的rest用户，没有则创建
            boolean hasRest = false;
            List<RestUser> users = this.restUserManager.getAllRestUser();
            Iterator userIterator = users.iterator();

            // Stops at the first REST user whose user name is "wechat"; every method here finds
            // the integration user by that name.
            while (userIterator.hasNext()) {
                RestUser user = (RestUser) userIterator.next();
                if ("wechat".equals(user.getUserName())) {
                    hasRest = true;
                    break;
                }
            }
            if (!hasRest) {
                String loginName = "wechat";
                // One generated password feeds the new user, the encoded rest_info copy and the
                // delivery below, so all three carry the same value.
                String passWord = this.restUserManager.generatePassword();
                //生成微信rest用户
                this.saveRestUser((RestUser) null, loginName, passWord);
                List<WechatAccount> wechatAccounts = this.wechatAccountManager.getWechatAccounts();
                // rest_info is written at most once, and only if some account has type "ding" or
                // "mini_program"; with no such account rest_info is left as it was.
                if (Strings.isNotEmpty(wechatAccounts)) {
                    for (WechatAccount wechatAccount : wechatAccounts) {
                        if ("ding".equals(wechatAccount.getAccountType()) || "mini_program".equals(wechatAccount.getAccountType())) {
                            this.saveConfigItem("rest_info", "wechat", TextEncoder.encode(passWord));
                            break;
                        }
                    }
                }
                //将密码信息发送给微信企业号
                try {
                    this.weixinPasswordDeliver.send(loginName, passWord, oaAddress, weixinAddress);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        }

    }

    /**
     * Creates the "wechat" REST user when user is null; otherwise it rewrites the given user's
     * login name and password and stamps its update time. A BusinessException from the user
     * manager is logged and rethrown unchecked. init therefore propagates it, while
     * saveBasicWechatSetting's catch turns it into "0".
     */
    private void saveRestUser(RestUser user, String loginName, String passWord) {
        try {
            if (user == null) {
                user = new RestUser();
                user.setUserName("wechat");
                user.setLoginName(loginName);
                user.setPassWord(passWord);
                user.setEnabled(1);
                user.setResourceAuthority("11111111111");
                this.restUserManager.createUser((RestUser) user);
            } else {
                user.setLoginName(loginName);
                user.setPassWord(passWord);
                user.setUpdateTime(new Date());
                this.restUserManager.updateUser((RestUser) user);
            }
        } catch (BusinessException e) {
            log.error("", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Upserts one item in the wechat_switch category keyed by key. A null extValue never
     * overwrites anything: new items are created without one and existing items keep theirs. On
     * insert, the creation and modification dates share one timestamp.
     */
    private void saveConfigItem(String key, String value, String extValue) {
        ConfigItem configItem = this.configManager.getConfigItem("wechat_switch", key);
        Date date = new Date();
        Timestamp stamp = new Timestamp(date.getTime());
        if (configItem == null) {
            configItem = new ConfigItem();
            configItem.setNewId();
            configItem.setConfigCategory("wechat_switch");
            configItem.setConfigItem(key);
            configItem.setConfigValue(value);
            configItem.setCreateDate(stamp);
            configItem.setModifyDate(stamp);
            if (extValue != null) {
                configItem.setExtConfigValue(extValue);
            }

            configItem.setOrgAccountId(1L);
            this.configManager.addConfigItem(configItem);
        } else {
            configItem.setConfigValue(value);
            configItem.setModifyDate(stamp);
            if (extValue != null) {
                configItem.setExtConfigValue(extValue);
            }

            this.configManager.updateConfigItem(configItem);
        }

    }

    /**
     * isOpen "1" enables the link, "999" only tests it, and any other value, such as "0", goes
     * straight to saving the settings. Both "1" and "999" first regenerate the "wechat" REST
     * user's password and may rewrite rest_info, so even a test changes the stored password. A
     * test returns testConnect's result and saves nothing. A failed enable or any thrown exception
     * returns "0" before an item is saved. Only a successful enable or a non-enable value reaches
     * the save and audit log and returns "1".
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String saveBasicWechatSetting(Map<String, Object> params) {
        String isOpenWechat = (String) params.get("isOpen");
        String oaAddress = (String) params.get("oaAddress");
        String weixinAddress = (String) params.get("weixinAddress");
        if ("1".equals(isOpenWechat) || "999".equals(isOpenWechat)) {
            try {
                RestUser wechatUser = null;
                List<RestUser> users = this.restUserManager.getAllRestUser();
                Iterator userIterator = users.iterator();

                while (userIterator.hasNext()) {
                    RestUser user = (RestUser) userIterator.next();
                    if ("wechat".equals(user.getUserName())) {
                        wechatUser = user;
                        break;
                    }
                }

                String loginName = "wechat";
                // Generated before the branch so the same value goes to the REST user, the
                // rest_info item and the remote server.
                String passWord = this.restUserManager.generatePassword();
                // 设置微信rest用户登录名，密码，启用相关权限
                if (wechatUser != null) {
                    // An existing user keeps its stored login name; only a newly created user gets
                    // the fixed name "wechat".
                    loginName = wechatUser.getLoginName();
                    this.saveRestUser(wechatUser, loginName, passWord);
                } else {
                    this.saveRestUser((RestUser) null, loginName, passWord);
                }

                List<WechatAccount> wechatAccounts = this.wechatAccountManager.getWechatAccounts();
                // As in init, rest_info is written only when a ding or mini_program account
                // exists, here with the user's actual login name.
                if (Strings.isNotEmpty(wechatAccounts)) {
                    Iterator accountIterator = wechatAccounts.iterator();

                    while (accountIterator.hasNext()) {
                        WechatAccount wechatAccount = (WechatAccount) accountIterator.next();
                        if ("ding".equals(wechatAccount.getAccountType()) || "mini_program".equals(wechatAccount.getAccountType())) {
                            this.saveConfigItem("rest_info", loginName, TextEncoder.encode(passWord));
                            break;
                        }
                    }
                }

                boolean setFlag;
                if ("1".equals(isOpenWechat)) {
                    //开启微信连接
                    setFlag = this.weixinPasswordDeliver.send(loginName, passWord, oaAddress, weixinAddress);
                    if (!setFlag) {
                        return "0";
                    }
                } else if ("999".equals(isOpenWechat)) {
                    //测试微信连接
                    int connectResult = this.weixinPasswordDeliver.testConnect(loginName, passWord, oaAddress, weixinAddress);
                    return String.valueOf(connectResult);
                }
            } catch (Exception e) {
                log.error("", e);
                return "0";
            }
        }

        //开启or关闭微信连接时，保存数据并且记录日志
        this.saveConfigItem("wechat_enable", isOpenWechat, (String) null);
        this.saveConfigItem("oa_url", oaAddress, (String) null);
        this.saveConfigItem("wechat_url", weixinAddress, (String) null);
        // getCurrentUser must return a user here, since its name is the single argument of the
        // audit entry.
        User user = AppContext.getCurrentUser();
        this.appLogManager.insertLog(user, 8302, new String[]{user.getName()});
        return "1";
    }

    /**
     * The type parameter picks which switch receives isSyncOrg: "feishu" writes syncOrg_feishu,
     * and anything else, including a missing type, writes oa_syncOrg. Always answers "1".
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String saveOrgChange(Map<String, Object> params) {
        String isSyncOrg = (String) params.get("isSyncOrg");
        String type = params.get("type") != null ? params.get("type").toString() : "";
        if (Strings.equals("feishu", type)) {
            this.saveConfigItem("syncOrg_feishu", isSyncOrg, (String) null);
        } else {
            this.saveConfigItem("oa_syncOrg", isSyncOrg, (String) null);
        }

        return "1";
    }

    /**
     * 保存是否发送消息及消息是否带链接的配置
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String saveMessageConfig(Map<String, Object> params) {
        // Both values are saved exactly as sent, with no check against the "0"/"1" values that
        // init seeds.
        String isSendMsg = (String) params.get("isSendMsg");
        String isHavingLinks = (String) params.get("isHavingLinks");
        this.saveConfigItem("oa_online", isSendMsg, (String) null);
        this.saveConfigItem("oa_link", isHavingLinks, (String) null);
        return "1";
    }

    /**
     * Replaces the whole stored navigation set with the three submitted position groups, then
     * pushes it to the remote server. It returns that server's reply, or "noConfig"/"error" from
     * pushNavigation. Each group is a list of maps with menuId, menuName and optionally menuUrl.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String saveNavigationConfig(Map<String, Object> params) {
        List<Map<String, String>> pos1 = (List) params.get("pos1");
        List<Map<String, String>> pos2 = (List) params.get("pos2");
        List<Map<String, String>> pos3 = (List) params.get("pos3");
        String corpId = (String) params.get("corpId");
        List<WechatNavigation> all = new ArrayList();
        // Empty leading groups are shifted up. Trace: pos1 empty, pos2 [a], pos3 [b] gives pos1
        // [a], pos2 [b], pos3 empty. With pos1 and pos2 both empty and pos3 [c], the first shift
        // leaves pos1 empty and pos2 [c]; the second test then finds pos2 non-empty, so c ends up
        // in position 2.
        if (pos1.size() == 0) {
            pos1 = pos2;
            pos2 = pos3;
            pos3 = new ArrayList();
        }

        if (pos2.size() == 0) {
            pos2 = pos3;
            pos3 = new ArrayList();
        }

        // The negative roots -1, -2 and -3 tag each group's top-level rows, and findAllNavigations
        // uses the same three values to sort rows back into pos1, pos2 and pos3.
        List<WechatNavigation> pos1Navigations = this.transNavigationPerPosition(pos1, -1L);
        List<WechatNavigation> pos2Navigations = this.transNavigationPerPosition(pos2, -2L);
        List<WechatNavigation> pos3Navigations = this.transNavigationPerPosition(pos3, -3L);
        all.addAll(pos1Navigations);
        all.addAll(pos2Navigations);
        all.addAll(pos3Navigations);
        // All old rows are deleted before the new ones are saved, so the stored set never merges
        // with an earlier one; the push happens only after both steps.
        List<WechatNavigation> old = this.wechatSetDao.findAll();
        DBAgent.deleteAll(old);
        DBAgent.saveAll(all);
        // pushNavigation gets the in-memory list rather than a reload, so the pushed menus are
        // exactly the rows just saved.
        String result = this.pushNavigation(corpId, all);
        User user = AppContext.getCurrentUser();
        this.appLogManager.insertLog(user, 8308, new String[]{user.getName()});
        return result;
    }

    /**
     * Rebuilds the three position groups from navigation rows, reading from the DAO only when
     * allList is null. Each position tracks a current parent id that starts at its negative root.
     * A row with sort 0 and code "menu" whose parent matches becomes the group's root, and from
     * then on only rows whose parent is that root's id join the group. Example: rows (id 7, parent
     * -1, sort 0, "menu") then (id 8, parent 7) both land in pos1, but a later row with parent -1
     * no longer matches. Rows are matched in list order. menuUrl is filled only when hasUrl is
     * true.
     */
    @Override
    public Map<String, List<Map<String, String>>> findAllNavigations(boolean hasUrl, List<WechatNavigation> allList) {
        Map<String, List<Map<String, String>>> result = new HashMap();
        List<WechatNavigation> all;
        if (allList != null) {
            all = allList;
        } else {
            all = this.wechatSetDao.findAll();
        }

        List<Map<String, String>> pos1 = new ArrayList();
        List<Map<String, String>> pos2 = new ArrayList();
        List<Map<String, String>> pos3 = new ArrayList();
        Long pId1 = -1L;
        Long pId2 = -2L;
        Long pId3 = -3L;
        Iterator navigationIterator = all.iterator();

        while (true) {
            while (navigationIterator.hasNext()) {
                WechatNavigation navigation = (WechatNavigation) navigationIterator.next();
                Map<String, String> menu = new HashMap();
                menu.put("menuId", navigation.getCode());
                menu.put("menuName", navigation.getName());
                if (hasUrl) {
                    menu.put("menuUrl", navigation.getUrl());
                }

                if (navigation.getSort() == 0 && "menu".equals(navigation.getCode())) {
                    if (navigation.getParentId().equals(pId1)) {
                        pId1 = navigation.getId();
                        pos1.add(menu);
                    }

                    if (navigation.getParentId().equals(pId2)) {
                        pId2 = navigation.getId();
                        pos2.add(menu);
                    }

                    if (navigation.getParentId().equals(pId3)) {
                        pId3 = navigation.getId();
                        pos3.add(menu);
                    }
                } else {
                    if (navigation.getParentId().equals(pId1)) {
                        pos1.add(menu);
                    }

                    if (navigation.getParentId().equals(pId2)) {
                        pos2.add(menu);
                    }

                    if (navigation.getParentId().equals(pId3)) {
                        pos3.add(menu);
                    }
                }
            }

            result.put("pos1", pos1);
            result.put("pos2", pos2);
            result.put("pos3", pos3);
            return result;
        }
    }

    /**
     * Turns one submitted group into WechatNavigation rows under root. A menuId of the form
     * "choice_" plus a portal navigation id is resolved to that navigation's URL; any other id
     * keeps the menuUrl sent by the client.
     */
    private List<WechatNavigation> transNavigationPerPosition(List<Map<String, String>> pos, Long root) {
        List<WechatNavigation> list = new ArrayList();
        List<PortalNavigationSettingVO> voList = PortalNavigationUtil.getAllPortalNavigation();
        Map<String, PortalNavigationSettingVO> voMap = new HashMap();
        Iterator voIterator = voList.iterator();

        while (voIterator.hasNext()) {
            PortalNavigationSettingVO vo = (PortalNavigationSettingVO) voIterator.next();
            voMap.put("choice_" + vo.getId(), vo);
        }

        Long pId = root;
        Iterator posIterator = pos.iterator();

        while (true) {
            while (posIterator.hasNext()) {
                Map<String, String> menu = (Map) posIterator.next();
                // sort is the item's position found by indexOf, which compares maps by equality,
                // so an item equal to an earlier one gets the earlier index.
                int i = pos.indexOf(menu);
                WechatNavigation tempPo = new WechatNavigation();
                // Only a first item with menuId "menu" becomes a group root. It gets a fresh id,
                // parent root, an empty URL and level 1, and its id becomes the parent of every
                // later item in the group.
                if (i == 0 && "menu".equals(menu.get("menuId"))) {
                    tempPo.setIdIfNew();
                    tempPo.setParentId(root);
                    pId = tempPo.getId();
                    tempPo.setCode((String) menu.get("menuId"));
                    tempPo.setName((String) menu.get("menuName"));
                    tempPo.setUrl("");
                    tempPo.setCreateDate(new Date());
                    tempPo.setCreateDate((Date) null);
                    tempPo.setSort(i);
                    tempPo.setLevel(1);
                } else {
                    PortalNavigationSettingVO vo = (PortalNavigationSettingVO) voMap.get(menu.get("menuId"));
                    tempPo.setIdIfNew();
                    tempPo.setParentId(pId);
                    tempPo.setCode((String) menu.get("menuId"));
                    tempPo.setName((String) menu.get("menuName"));
                    if (vo != null) {
                        tempPo.setUrl(vo.getUrl());
                    } else {
                        tempPo.setUrl((String) menu.get("menuUrl"));
                    }

                    tempPo.setCreateDate(new Date());
                    tempPo.setCreateDate((Date) null);
                    tempPo.setSort(i);
                    // pId still equals -1 only in group 1 with no menu root, which gives level 1.
                    // Items under a root, and every item of groups 2 and 3, get level 2 because -2
                    // and -3 differ from -1.
                    tempPo.setLevel(pId == -1L ? 1 : 2);
                }

                list.add(tempPo);
            }

            return list;
        }
    }

    /**
     * Returns "noConfig" without sending a request when the OA URL is blank, "error" when the
     * request throws, and otherwise the raw response body. The menus parameter is the JSON form of
     * findAllNavigations over the given list, with URLs included.
     */
    private String pushNavigation(String corpId, List<WechatNavigation> all) {
        String result = "success";
        String oaUrl = WeixinUtil.getOaUrl();
        if (Strings.isBlank(oaUrl)) {
            result = "noConfig";
        } else {
            Map<String, List<Map<String, String>>> allNavigations = this.findAllNavigations(true, all);
            String json = PortalNavigationUtil.transNavigationJsonStr(allNavigations);
            String sendUrl = WeixinUtil.getIp() + "/api/restAccount/updateBottomNavigation";
            HttpClientUtil client = new HttpClientUtil();

            try {
                client.open(sendUrl, "post");
                client.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
                client.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
                client.addParameter("oaUrl", oaUrl);
                client.addParameter("menus", json);
                client.addParameter("corpId", corpId);
                client.send();
                result = client.getResponseBodyAsString("UTF-8");
            } catch (Exception e) {
                result = "error";
                log.error("", e);
            } finally {
                // close runs in finally, so the client is released after both success and failure.
                client.close();
            }
        }

        return result;
    }

    /**
     * Validates and stores a ding account. Every listed key must be in the map, because each value
     * is read with toString. Credentials are checked by fetching an access token. A non-blank
     * secretId uses the corpId and secretId pair; otherwise appKey and appSecret are used. A blank
     * OA URL or a null token returns type "1" before anything is saved.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public Map<String, String> updateAccount(Map<String, Object> map) {
        Map<String, String> res = new HashMap();
        String companyName = map.get("companyName").toString().trim();
        String corpId = map.get("corpId").toString().trim();
        String secretId = map.get("secretId").toString().trim();
        String appKey = map.get("appKey").toString().trim();
        String appSecret = map.get("appSecret").toString().trim();
        String agentId = map.get("agentId").toString().trim();
        String oaUrl = WeixinUtil.getOaUrl();
        String flag = map.get("flag").toString();
        if (Strings.isBlank(oaUrl)) {
            res.put("msg", ResourceUtil.getString("weixin.appDingDing.text23"));
            res.put("type", "1");
            return res;
        } else {
            AccessToken token = null;
            // 有secretId时用corpId+secretId获取token，否则用appKey+appSecret
            if (Strings.isNotBlank(secretId)) {
                token = DingDingUtil.getDingAccessTokenForIntegrate(corpId, secretId);
            } else {
                token = DingDingUtil.getDingAccessTokenForKey(appKey, appSecret);
            }

            if (token == null) {
                res.put("msg", ResourceUtil.getString("weixin.appDingDing.text26"));
                res.put("type", "1");
                return res;
            } else {
                WechatAccount wechatAccount = this.wechatAccountManager.getWechatAccountByCorpId(corpId);
                if (wechatAccount != null) {
                    // An existing account with the same corpId is overwritten only when flag is
                    // non-blank; a blank flag gets the text24 message with type "1".
                    if (Strings.isBlank(flag)) {
                        res.put("msg", ResourceUtil.getString("weixin.appDingDing.text24"));
                        res.put("type", "1");
                    } else {
                        wechatAccount.setAccountName(companyName);
                        wechatAccount.setCorpSecret(secretId);
                        wechatAccount.set_extAttr1(appKey);
                        wechatAccount.set_extAttr5(appSecret);
                        wechatAccount.setAgentId(agentId);
                        res.put("msg", ResourceUtil.getString("weixin.appDingDing.text25"));
                        res.put("type", "0");
                    }
                } else {
                    // New accounts get type "ding"; appKey goes to _extAttr1 and appSecret to
                    // _extAttr5, the fields getAccountByCorpId reads back.
                    wechatAccount = new WechatAccount(companyName, "ding", corpId, secretId, agentId, new Date());
                    wechatAccount.set_extAttr1(appKey);
                    wechatAccount.set_extAttr5(appSecret);
                    res.put("msg", ResourceUtil.getString("weixin.appDingDing.text25"));
                    res.put("type", "0");
                }

                // Reached from every branch that obtained a token, including the blank-flag one,
                // and followed by saveRestInfo and the audit entry.
                this.wechatAccountManager.saveOrUpdate(wechatAccount);
                this.saveRestInfo();
                User user = AppContext.getCurrentUser();
                this.appLogManager.insertLog(user, 8303, new String[]{user.getName()});
                return res;
            }
        }
    }

    /**
     * Follows the same flow as updateAccount, but for type "feishu". The token is always requested
     * with corpId, appKey and appSecret together. An existing account is looked up by corpId and
     * appKey, so one corp can hold several feishu apps. New accounts carry no corp secret or agent
     * id; the app credentials sit in _extAttr1 and _extAttr5.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public Map<String, String> updateFeiShuAccount(Map<String, Object> map) {
        Map<String, String> res = new HashMap();
        String appName = map.get("appName").toString().trim();
        String corpId = map.get("corpId").toString().trim();
        //获取appId相当于过去的appKey
        String appKey = map.get("appKey").toString().trim();
        String appSecret = map.get("appSecret").toString().trim();
        String oaUrl = WeixinUtil.getOaUrl();
        String flag = map.get("flag").toString();
        if (Strings.isBlank(oaUrl)) {
            res.put("msg", ResourceUtil.getString("weixin.appDingDing.text23"));
            res.put("type", "1");
            return res;
        } else {
            AccessToken token = null;
            //获取appAccessToken
            token = FeishuUtil.getFeishuAccessTokenForIntegrate(corpId, appKey, appSecret);
            if (token == null) {
                res.put("msg", ResourceUtil.getString("weixin.appDingDing.text26"));
                res.put("type", "1");
                return res;
            } else {
                WechatAccount wechatAccount = this.wechatAccountManager.getWechatAccountByCorpIdAndAppId(corpId, appKey);
                if (wechatAccount != null) {
                    if (Strings.isBlank(flag)) {
                        res.put("msg", ResourceUtil.getString("weixin.appDingDing.text24"));
                        res.put("type", "1");
                    } else {
                        wechatAccount.setAccountName(appName);
                        wechatAccount.set_extAttr1(appKey);
                        wechatAccount.set_extAttr5(appSecret);
                        res.put("msg", ResourceUtil.getString("weixin.appDingDing.text25"));
                        res.put("type", "0");
                    }
                } else {
                    wechatAccount = new WechatAccount(appName, "feishu", corpId, null, null, new Date());
                    wechatAccount.set_extAttr1(appKey);
                    wechatAccount.set_extAttr5(appSecret);
                    res.put("msg", ResourceUtil.getString("weixin.appDingDing.text25"));
                    res.put("type", "0");
                }

                this.wechatAccountManager.saveOrUpdate(wechatAccount);
                this.saveRestInfo();
                User user = AppContext.getCurrentUser();
                this.appLogManager.insertLog(user, 8303, new String[]{user.getName()});
                return res;
            }
        }
    }

    /**
     * Acts only when the stored rest_info name or password is blank. It then regenerates the
     * password of the first REST user named "wechat" and writes the encoded copy to rest_info.
     * Finally it sends the pair to the remote server, whose address here comes from
     * WeixinUtil.getIp(). With no such user nothing changes. A send failure is only logged, after
     * the new password is already stored.
     */
    @Override
    public void saveRestInfo() {
        String[] restInfo = WeixinUtil.getRestInfo();
        String restName = restInfo[0];
        String restPass = restInfo[1];
        if (Strings.isBlank(restName) || Strings.isBlank(restPass)) {
            List<RestUser> users = this.restUserManager.getAllRestUser();
            Iterator userIterator = users.iterator();

            while (userIterator.hasNext()) {
                RestUser user = (RestUser) userIterator.next();
                if ("wechat".equals(user.getUserName())) {
                    String loginName = user.getLoginName();
                    String passWord = this.restUserManager.generatePassword();
                    this.saveRestUser(user, loginName, passWord);
                    this.saveConfigItem("rest_info", loginName, TextEncoder.encode(passWord));

                    try {
                        this.weixinPasswordDeliver.send(loginName, passWord, WeixinUtil.getOaUrl(), WeixinUtil.getIp());
                    } catch (Exception e) {
                        log.error("", e);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Answers type "1" with the text22 message when no account has this corpId. Otherwise msg is a
     * map of the account's stored fields, including the secret and both extension attributes.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public Map<String, Object> getAccountByCorpId(String corpId) {
        Map<String, Object> res = new HashMap();
        WechatAccount wechatAccount = this.wechatAccountManager.getWechatAccountByCorpId(corpId);
        if (wechatAccount == null) {
            res.put("msg", ResourceUtil.getString("weixin.appDingDing.text22"));
            res.put("type", "1");
        } else {
            Map<String, Object> map = new HashMap();
            map.put("corpid", wechatAccount.getCorpId());
            map.put("secret", wechatAccount.getCorpSecret());
            map.put("agentid", wechatAccount.getAgentId());
            map.put("accountName", wechatAccount.getAccountName());
            map.put("companyId", wechatAccount.getId());
            map.put("_extAttr1", wechatAccount.get_extAttr1());
            map.put("_extAttr5", wechatAccount.get_extAttr5());
            res.put("msg", map);
            res.put("type", "0");
        }

        return res;
    }

    /**
     * Looks up the account by corpId plus appId, matching how updateFeiShuAccount stores feishu
     * apps, and returns only the corp id and the two extension attributes. Both keys must be
     * present in the map.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public Map<String, Object> getFeiShuAccountByCorpId(Map<String, Object> mapp) {
        String corpId = mapp.get("corpId").toString();
        String appId = mapp.get("appId").toString();
        Map<String, Object> res = new HashMap();
        WechatAccount wechatAccount = this.wechatAccountManager.getWechatAccountByCorpIdAndAppId(corpId, appId);
        if (wechatAccount == null) {
            res.put("msg", ResourceUtil.getString("weixin.appDingDing.text22"));
            res.put("type", "1");
        } else {
            Map<String, Object> map = new HashMap();
            map.put("corpid", wechatAccount.getCorpId());
            map.put("_extAttr1", wechatAccount.get_extAttr1());
            map.put("_extAttr5", wechatAccount.get_extAttr5());
            res.put("msg", map);
            res.put("type", "0");
        }

        return res;
    }

    /**
     * Mirrors the token choice in updateAccount. A non-blank secretId tests the corpId and
     * secretId pair with the last argument false; otherwise appKey and appSecret are tested with
     * true. All four keys must be present.
     */
    @AjaxAccess
    public String testDingConnect(Map<String, Object> map) {
        String corpId = map.get("corpId").toString();
        String secretId = map.get("secretId").toString();
        String appKey = map.get("appKey").toString();
        String appSecret = map.get("appSecret").toString();
        if (Strings.isNotBlank(secretId)) {
            return DingDingUtil.testDingConnect(corpId, secretId, false);
        } else {
            return DingDingUtil.testDingConnect(appKey, appSecret, true);
        }
    }

    /**
     * All three keys must be present because each is read with toString; the connection test
     * itself takes appKey and appSecret.
     */
    @AjaxAccess
    public String testFeiShuConnect(Map<String, Object> map) {
        map.get("corpId").toString();
        String appKey = map.get("appKey").toString();
        String appSecret = map.get("appSecret").toString();
        return FeishuUtil.testFeishuConnect(appKey, appSecret, true);
    }

    /**
     * Removes members locally and then on the remote server, but only when the integration is
     * enabled and the OA URL is set. Stripping the prefix turns "Member|11,Member|12" into
     * "11,12". A feishu account with a corp id deletes by corp id; every other case deletes by
     * account id, with a blank accountid passed as null. A local failure, including a non-numeric
     * accountid, returns code "500" with alert2 and skips the remote call.
     */
    @Override
    @AjaxAccess
    public Map<String, Object> deleteMembers(String Members, String isAccount, String accountid) {
        String oaUrl = WeixinUtil.getOaUrl();
        String xtUserIds = null;
        Map<String, Object> res = new HashMap();
        if (WeixinUtil.isEnable() && !Strings.isBlank(oaUrl)) {
            xtUserIds = Members.replace("Member|", "");

            try {
                WechatAccount wechatAccountFeishu = this.wechatAccountManager.getWechatAccountById(Strings.isNotBlank(accountid) ? Long.valueOf(Long.parseLong(accountid)) : (Long) null);
                if (wechatAccountFeishu != null && "feishu".equals(wechatAccountFeishu.getAccountType()) && wechatAccountFeishu.getCorpId() != null) {
                    this.wechatUserManager.deleteUserByXtUserIdAndCorpId(xtUserIds, wechatAccountFeishu.getCorpId());
                    res.put("msg", ResourceUtil.getString("weixin.system.userManagement.alert3"));
                    res.put("type", "0");
                    res.put("code", "200");
                } else {
                    this.wechatUserManager.deleteUserByXtUserIds(Strings.isNotBlank(accountid) ? Long.valueOf(Long.parseLong(accountid)) : (Long) null, xtUserIds);
                    res.put("msg", ResourceUtil.getString("weixin.system.userManagement.alert3"));
                    res.put("type", "0");
                    res.put("code", "200");
                }
            } catch (Exception e) {
                log.error("", e);
                res.put("msg", ResourceUtil.getString("weixin.system.userManagement.alert2"));
                res.put("type", "1");
                res.put("code", "500");
                return res;
            }

            // The remote batch delete is a GET carrying the same ids. Its body is read, but the
            // reply depends only on whether the request threw, giving alert1 and code "500" on
            // failure.
            String url = WeixinUtil.getIp() + "/api/sync/member/batchDelete";
            HttpClientUtil client = new HttpClientUtil();
            String response = "";
            client.open(url, "get");
            client.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
            client.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
            client.addParameter("collSiteUrl", oaUrl);
            client.addParameter("xtUserIds", xtUserIds);
            client.addParameter("isAccount", isAccount);
            client.addParameter("accountid", accountid);

            try {
                client.send();
                response = client.getResponseBodyAsString("UTF-8");
            } catch (Exception e) {
                log.error("", e);
                res.put("msg", ResourceUtil.getString("weixin.system.userManagement.alert1"));
                res.put("type", "1");
                res.put("code", "500");
                return res;
            } finally {
                client.close();
            }

            res.put("msg", ResourceUtil.getString("weixin.system.userManagement.alert3"));
            res.put("type", "0");
            res.put("code", "200");
            return res;
        } else {
            res.put("msg", ResourceUtil.getString("weixin.system.notEnabled"));
            res.put("type", "1");
            res.put("code", "500");
            return res;
        }
    }

    /**
     * Result codes: "3" when the integration is off, "1" when a ding or feishu corp is marked in
     * that manager's lockMap, "2" when no local account has the corp id, and "0" when one does.
     * Any other corpType asks the remote server and passes its reply through. A blank reply
     * becomes "2", and a thrown request returns null.
     */
    @Override
    @AjaxAccess
    public String checkCorpId(String corpId, String corpType) {
        if (!WeixinUtil.isEnable()) {
            return "3";
        } else if ("ding".equals(corpType)) {
            if ("1".equals(DingdingManagerImpl.lockMap.get(corpId))) {
                return "1";
            } else {
                WechatAccount wechatAccount = this.wechatAccountManager.getWechatAccountByCorpId(corpId);
                if (wechatAccount == null) {
                    return "2";
                } else {
                    return "0";
                }
            }
        } else if ("feishu".equals(corpType)) {
            if ("1".equals(FeishuManagerImpl.lockMap.get(corpId))) {
                return "1";
            } else {
                // Feishu corps are looked up by corp id alone here, so any app stored under that
                // corp counts as found.
                WechatAccount wechatAccount = this.wechatAccountManager.getWechatAccountByCorpId(corpId);
                if (wechatAccount == null) {
                    return "2";
                } else {
                    return "0";
                }
            }
        } else {
            String url = WeixinUtil.getIp() + "/api/sync/checkCorpId";
            HttpClientUtil httpClient = new HttpClientUtil();

            try {
                httpClient.open(url, "post");
                httpClient.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
                httpClient.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
                httpClient.addParameter("corpId", corpId);
                httpClient.addParameter("corpType", corpType);
                httpClient.addParameter("collSiteUrl", WeixinUtil.getOaUrl());
                httpClient.send();
                String result = httpClient.getResponseBodyAsString("utf-8");
                if ("0".equals(result)) {
                    // 每次检测通过时，清空部门和人员的发布进度值
                    this.saveCacheData(corpId, PROGRESS_DEPARTMENT, 0);
                    this.saveCacheData(corpId, PROGRESS_MEMBER, 0);
                    return result;
                } else {
                    return !Strings.isBlank(result) ? result : "2";
                }
            } catch (Exception e) {
                log.error("can SyncFlag getting error,corpId: " + corpId, e);
                return null;
            } finally {
                httpClient.close();
            }
        }
    }

    /**
     * Pushes organization data in two phases, departments then members. Each phase is split into
     * pages of 500 maps and posted through sync with one shared timeStamp. accountIds is a comma
     * list of "Type|id" pairs such as "Account|5,Account|6"; only Account entries are used, and a
     * valid group account switches to syncing all accounts. The first page whose reply is not "1"
     * stops everything and returns false. Audit entries are written only for corpType "1" or "2".
     */
    @Override
    @AjaxAccess
    public boolean orgDepartmentSyn(String corpId, String corpType, boolean synAll, String accountIds, String isFull) throws BusinessException {
        Long timeStamp = (new Date()).getTime();
        UniqueList list = new UniqueList();
        if (!synAll) {
            String[] typeAndIds = accountIds.split(",");
            for (String item : typeAndIds) {
                String[] data = item.split("\\|");
                String type = data[0];
                if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
                    Long accontId = Long.valueOf(data[1]);
                    V3xOrgAccount account = this.orgManager.getAccountById(accontId);
                    if (account != null && account.isValid()) {
                        if (account.isGroup()) {
                            // Once a group account is seen, the remaining entries are skipped and
                            // the synAll branch below appends every account to the list.
                            synAll = true;
                            break;
                        }

                        ((List) list).add(account);
                    }
                }
            }
        }

        if (synAll) {
            ((List) list).addAll(this.orgManager.getAllAccounts());
        }

        List<Map> result = new ArrayList();
        Iterator accountIterator = ((List) list).iterator();

        while (accountIterator.hasNext()) {
            V3xOrgAccount account = (V3xOrgAccount) accountIterator.next();
            // Each account is sent as a department-shaped row ahead of its own child departments.
            Map accountMap = this.getDeptItem(account);
            result.add(accountMap);
            List<V3xOrgDepartment> deptList = this.orgManager.getChildDepartments(account.getId(), false);
            Iterator deptIterator = deptList.iterator();

            while (deptIterator.hasNext()) {
                V3xOrgDepartment dept = (V3xOrgDepartment) deptIterator.next();
                Map deptMap = this.getDeptItem(dept);
                result.add(deptMap);
            }
        }

        // Example: 1201 rows split into pages of 500, 500 and 201; isLast stays "0" until the
        // third page, which is sent with "1". If no accounts were gathered there are no pages, and
        // no department request is sent.
        List<Map>[] deptPages = Strings.splitList(result, 500);
        String isLast = "0";
        log.info("开始同步部门，总共" + deptPages.length + "页");

        String flag;
        for (int i = 0; i < deptPages.length; ++i) {
            log.info("正在同步第" + (i + 1) + "页");
            if (i == deptPages.length - 1) {
                isLast = "1";
            }

            List<Map> pageData = deptPages[i];
            Map<String, List> itemMap = new HashMap();
            itemMap.put("data", pageData);
            flag = this.sync(timeStamp, corpId, corpType, JSONUtil.toJSONString(itemMap), isLast, "syncDepartment", isFull);
            if (!"1".equals(flag)) {
                return false;
            }
        }

        Object memberList = new UniqueList();
        // The account list is parsed again for members. If the first pass already set synAll, this
        // loop is skipped and all members are loaded at once.
        if (!synAll) {
            String[] typeAndIds = accountIds.split(",");
            for (String item : typeAndIds) {
                String[] data = item.split("\\|");
                String type = data[0];
                if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
                    Long accontId = Long.valueOf(data[1]);
                    V3xOrgAccount account = this.orgManager.getAccountById(accontId);
                    if (account != null && account.isValid()) {
                        if (account.isGroup()) {
                            synAll = true;
                            break;
                        }

                        ((List) memberList).addAll(this.orgManagerDirect.getAllMembers(account.getId(), false));
                    }
                }
            }
        }

        if (synAll) {
            memberList = this.orgManagerDirect.getAllMembers((Long) null, false);
        }


        List<Map> resultMember = new ArrayList();
        Map<Long, V3xOrgPost> postMap = new HashMap();
        Iterator memberIterator = ((List) memberList).iterator();

        while (memberIterator.hasNext()) {
            V3xOrgMember member = (V3xOrgMember) memberIterator.next();
            // Only valid internal members are sent. postMap is shared across all of them, so each
            // valid post is fetched from orgManager at most once.
            if (member.isValid() && member.getIsInternal()) {
                Map memberMap = this.getMemberItem(member, postMap);
                resultMember.add(memberMap);
            }
        }

        List<Map>[] memberPages = Strings.splitList(resultMember, 500);
        String isLastMember = "0";
        log.info("开始同步人员，部门下没有人员，传一个空集合过来！");
        // Unlike departments, members always produce at least one request. With no members, an
        // empty data page marked last is sent, so the remote side still receives a final member
        // page.
        if (memberPages.length == 0) {
            isLastMember = "1";
            List<Map> pageData = new ArrayList();
            Map<String, List> itemMap = new HashMap();
            itemMap.put("data", pageData);
            flag = this.sync(timeStamp, corpId, corpType, JSONUtil.toJSONString(itemMap), isLastMember, "syncMember", isFull);
            if (!"1".equals(flag)) {
                return false;
            }
        } else {
            for (int i = 0; i < memberPages.length; ++i) {
                log.info("正在同步第" + (i + 1) + "页");
                if (i == memberPages.length - 1) {
                    isLastMember = "1";
                }

                List<Map> pageData = memberPages[i];
                Map<String, List> itemMap = new HashMap();
                itemMap.put("data", pageData);
                flag = this.sync(timeStamp, corpId, corpType, JSONUtil.toJSONString(itemMap), isLastMember, "syncMember", isFull);
                if (!"1".equals(flag)) {
                    return false;
                }
            }
        }

        User user = AppContext.getCurrentUser();
        if ("1".equals(corpType)) {
            this.appLogManager.insertLog(user, 8304, new String[]{user.getName()});
        } else if ("2".equals(corpType)) {
            this.appLogManager.insertLog(user, 8305, new String[]{user.getName()});
        }

        return true;
    }

    /**
     * Returns the remote server's raw status text for corpId, or "" when the request throws.
     */
    @Override
    @AjaxAccess
    public String getSyncStatus(String corpId, String corpType) {
        String status = "";
        String url = WeixinUtil.getIp() + "/api/sync/getSyncStatus";
        HttpClientUtil httpClient = new HttpClientUtil();

        try {
            httpClient.open(url, "post");
            httpClient.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
            httpClient.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
            httpClient.addParameter("corpId", corpId);
            httpClient.send();
            status = httpClient.getResponseBodyAsString("utf-8");
        } catch (Exception e) {
            log.error("get Sync state failed,corpId: " + corpId, e);
            return status;
        } finally {
            httpClient.close();
        }

        return status;
    }

    /**
     * Corp ids starting with "ding" are answered by dingdingManager. Others ask the remote server
     * and turn each "|" in its reply into a line break; a failed request yields "" after logging.
     */
    @Override
    @AjaxAccess
    public String getWarnMemberInfoNew(String corpId) {
        if (corpId.startsWith("ding")) {
            return this.dingdingManager.getWarnMemberInfoNew(corpId);
        } else {
            String msg = "";
            String url = WeixinUtil.getIp() + "/api/sync/getWarnMemberInfo";
            HttpClientUtil httpClient = new HttpClientUtil();

            try {
                httpClient.open(url, "post");
                httpClient.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
                httpClient.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
                httpClient.addParameter("corpId", corpId);
                httpClient.send();
                msg = httpClient.getResponseBodyAsString("utf-8");
            } catch (Exception e) {
                log.error("get member sync state failed,corpId: " + corpId, e);
            } finally {
                httpClient.close();
            }

            return msg.replaceAll("\\|", "\n");
        }
    }

    /**
     * Serializes an account or department under short keys: i id, n name, s sort, p path, su
     * superior. The characters < > * : ? | and backslash are removed from the name before it is
     * cut to 64, so "A<B>|C" becomes "ABC". Sort ids below 1 are sent as 1.
     */
    private Map getDeptItem(V3xOrgUnit unit) {
        Map map = new HashMap();
        map.put("i", unit.getId());
        String name = unit.getName();
        name = name.replaceAll("[<>\\*:\\?|\\\\]", "");
        name = Strings.getLimitLengthString(name, 64, "");
        map.put("n", name);
        map.put("s", unit.getSortId() < 1L ? 1L : unit.getSortId());
        map.put("p", unit.getPath());
        map.put("su", unit.getSuperior());
        return map;
    }

    /**
     * Serializes a member under short keys; a blank phone, office number or email becomes "". The
     * post name comes from postMap when cached, otherwise from orgManager. Only a valid post is
     * cached, so a missing or invalid post gives "" and is looked up again for the next member who
     * holds it.
     */
    private Map getMemberItem(V3xOrgMember member, Map<Long, V3xOrgPost> postMap) throws BusinessException {
        Map map = new HashMap();
        map.put("i", member.getId());
        map.put("odi", member.getOrgDepartmentId());
        map.put("l", member.getLoginName());
        map.put("n", member.getName());
        map.put("t", Strings.isBlank(member.getTelNumber()) ? "" : member.getTelNumber());
        map.put("on", Strings.isBlank(member.getOfficeNum()) ? "" : member.getOfficeNum());
        map.put("e", Strings.isBlank(member.getEmailAddress()) ? "" : member.getEmailAddress());
        map.put("g", member.getGender());
        String postName = "";
        if (postMap.containsKey(member.getOrgPostId())) {
            postName = ((V3xOrgPost) postMap.get(member.getOrgPostId())).getName();
        } else {
            V3xOrgPost post = this.orgManager.getPostById(member.getOrgPostId());
            if (post != null && post.isValid()) {
                postName = post.getName();
                postMap.put(member.getOrgPostId(), post);
            }
        }

        map.put("p", postName);
        map.put("s", member.getSortId());
        return map;
    }

    /**
     * Posts one page to the department or member endpoint chosen by syncType and returns the reply
     * body; callers treat only "1" as success. A thrown request returns null, which callers count
     * as failure. timeStamp is sent only when non-null, and isLast and isFull are forwarded as
     * given.
     */
    private String sync(Long timeStamp, String corpId, String corpType, String json, String isLast, String syncType, String isFull) {
        long start = System.currentTimeMillis();
        String url = WeixinUtil.getIp();
        if ("syncDepartment".equals(syncType)) {
            url = url + "/api/sync/syncDepartment";
        } else if ("syncMember".equals(syncType)) {
            url = url + "/api/sync/syncMember";
        }

        HttpClientUtil httpClient = new HttpClientUtil();

        String result;
        try {
            httpClient.open(url, "post");
            httpClient.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
            httpClient.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
            httpClient.addParameter("corpId", corpId);
            httpClient.addParameter("corpType", corpType);
            httpClient.addParameter("content", json);
            httpClient.addParameter("isLast", isLast);
            httpClient.addParameter("isFull", isFull);
            if (timeStamp != null) {
                httpClient.addParameter("timeStamp", timeStamp.toString());
            }

            httpClient.send();
            result = httpClient.getResponseBodyAsString("utf-8");
            log.info("同步一批数据 ：" + (System.currentTimeMillis() - start) + "MS ,同步返回结果：" + result);
            return result;
        } catch (Exception e) {
            log.error("Sync failed,corpId: " + corpId, e);
            result = null;
        } finally {
            httpClient.close();
        }

        return result;
    }

    /**
     * Reads the Integer stored under key in the corp's progress cache, answering "0" when nothing
     * is stored.
     */
    @Override
    @AjaxAccess
    public String getProgress(String corpId, String key) {
        Integer data = this.getCacheData(corpId, key);
        return data != null ? String.valueOf(data) : "0";
    }

    /**
     * Caches are named by corp id plus "Data", so each corp has its own map shared through
     * AppContext.
     */
    private <T extends Serializable> T getCacheData(String corpId, String key) {
        Map<String, T> dataCache = this.getLocalCache(corpId + "Data");
        return (T) dataCache.get(key);
    }

    private <T> void saveCacheData(String corpId, String key, T progress) {
        Map<String, T> dataCache = this.getLocalCache(corpId + "Data");
        dataCache.put(key, progress);
    }

    /**
     * Returns the AppContext cache of that name, creating and registering an empty
     * ConcurrentHashMap on first use so that later calls see the same map.
     */
    private <K, V> Map<K, V> getLocalCache(String cacheName) {
        Map<K, V> cache = (Map) AppContext.getCache(cacheName);
        if (cache == null) {
            cache = new ConcurrentHashMap();
            AppContext.putCache(cacheName, cache);
        }

        return cache;
    }

    /**
     * Builds a JSON list of id and url pairs for every portal navigation plus any custom "cip"
     * entries; msg is "noConfig" when either the remote server address or the OA URL is blank. For
     * type "dingding", URLs point at the OA dingding page with the navigation URL encoded after
     * html, or after clientType for the navigation whose id is 1003. For type "weixin", they are
     * WeChat OAuth authorize links with an encoded redirect_uri. Any other type gives empty URLs.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String getAppUrl(Map<String, Object> params) throws UnsupportedEncodingException {
        Map<String, Object> resultMap = new HashMap();
        String weixinIp = WeixinUtil.getIp();
        String oaUrl = WeixinUtil.getOaUrl();
        if (!Strings.isBlank(weixinIp) && !Strings.isBlank(oaUrl)) {
            String _URLTPL = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={corpId}&redirect_uri=";
            String _URLTPLPC = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={corpId}&redirect_uri=";
            String _DingURL = oaUrl + SystemEnvironment.getContextPath() + "/wechat/dingding.do?method=newIndex&corpId={corpId}&html=";
            String _DingPcURL = oaUrl + SystemEnvironment.getContextPath() + "/wechat/dingding.do?method=newIndex&corpId={corpId}&clientType=";
            String _REDIRECTURI = weixinIp + "/menuController/redirectUrl?from=weixin&corpId={corpId}&html=";
            String _FIXURL = "&response_type=code&scope=snsapi_base&state=123#wechat_redirect";
            String corpId = (String) params.get("corpId");
            String type = (String) params.get("type");
            List cipList = (List) params.get("cip");
            List<PortalNavigationSettingVO> voList = PortalNavigationUtil.getAllPortalNavigation();
            List<Map<String, String>> resultList = new ArrayList();
            Iterator voIterator = voList.iterator();

            Map voMap;
            while (voIterator.hasNext()) {
                PortalNavigationSettingVO vo = (PortalNavigationSettingVO) voIterator.next();
                voMap = new HashMap();
                String fillUrl = "";
                if ("dingding".equals(type)) {
                    if (vo.getId() == 1003L) {
                        fillUrl = _DingPcURL.replaceAll("\\{corpId}", corpId) + URLEncoder.encode(vo.getUrl(), "UTF-8");
                    } else {
                        fillUrl = _DingURL.replaceAll("\\{corpId}", corpId) + URLEncoder.encode(vo.getUrl(), "UTF-8");
                    }
                } else if ("weixin".equals(type)) {
                    // The navigation whose id is 2003 supplies its own redirect target, with its
                    // {weixinIp} and {corpId} placeholders filled. Every other navigation is
                    // routed through the remote server's redirectUrl page, with its URL appended
                    // as html.
                    if (vo.getId() == 2003L) {
                        fillUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={corpId}&redirect_uri=".replaceAll("\\{corpId}", corpId) + URLEncoder.encode(vo.getUrl().replaceAll("\\{weixinIp}", weixinIp).replaceAll("\\{corpId}", corpId), "UTF-8") + "&response_type=code&scope=snsapi_base&state=123#wechat_redirect";
                    } else {
                        fillUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={corpId}&redirect_uri=".replaceAll("\\{corpId}", corpId) + URLEncoder.encode(_REDIRECTURI.replaceAll("\\{corpId}", corpId) + vo.getUrl(), "UTF-8") + "&response_type=code&scope=snsapi_base&state=123#wechat_redirect";
                    }
                }

                voMap.put("id", "choice_" + vo.getId());
                voMap.put("url", fillUrl);
                resultList.add(voMap);
            }

            // Custom entries keep their own id and always use the non-PC templates; a null element
            // is skipped.
            if (cipList != null) {
                for (int i = 0; i < cipList.size(); ++i) {
                    Map<String, String> jsonObject = (Map) cipList.get(i);
                    if (jsonObject != null) {
                        String cipId = (String) jsonObject.get("id");
                        String cipUrl = (String) jsonObject.get("url");
                        String fillUrl = "";
                        if ("dingding".equals(type)) {
                            fillUrl = _DingURL.replaceAll("\\{corpId}", corpId) + URLEncoder.encode(cipUrl, "UTF-8");
                        } else if ("weixin".equals(type)) {
                            fillUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={corpId}&redirect_uri=".replaceAll("\\{corpId}", corpId) + URLEncoder.encode(_REDIRECTURI.replaceAll("\\{corpId}", corpId) + cipUrl, "UTF-8") + "&response_type=code&scope=snsapi_base&state=123#wechat_redirect";
                        }

                        voMap = new HashMap();
                        voMap.put("id", cipId);
                        voMap.put("url", fillUrl);
                        resultList.add(voMap);
                    }
                }
            }

            resultMap.put("msg", "success");
            resultMap.put("data", resultList);
        } else {
            resultMap.put("msg", "noConfig");
        }

        return JSONUtil.toJSONString4Ajax(resultMap);
    }

    /**
     * Stores the submitted secret for corpId before building anything, so the secret is saved even
     * when no URL results. Returns the WeChat authorize link for the navigation whose id is 2003,
     * or "" when no such navigation exists or encoding fails.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String getPcAppUrl(Map<String, Object> params) throws BusinessException {
        String corpId = ParamUtil.getString(params, "corpId");
        this.saveOrUpdatePcAppSecret(params);
        String weixinIp = WeixinUtil.getIp();
        String _URLTPLPC = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={corpId}&redirect_uri=";
        String _FIXURL = "&response_type=code&scope=snsapi_base&state=123#wechat_redirect";
        List<PortalNavigationSettingVO> voList = PortalNavigationUtil.getAllPortalNavigation();
        String fillUrl = "";

        try {
            Iterator voIterator = voList.iterator();

            while (voIterator.hasNext()) {
                PortalNavigationSettingVO vo = (PortalNavigationSettingVO) voIterator.next();
                if (2003L == vo.getId()) {
                    fillUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={corpId}&redirect_uri=".replaceAll("\\{corpId}", corpId) + URLEncoder.encode(vo.getUrl().replaceAll("\\{weixinIp}", weixinIp).replaceAll("\\{corpId}", corpId), "UTF-8") + "&response_type=code&scope=snsapi_base&state=123#wechat_redirect";
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            log.error("", e);
        }

        return fillUrl;
    }

    /**
     * Reads the secret saved by saveOrUpdatePcAppSecret for this corp, answering "" when none is
     * stored.
     */
    @Override
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String querySecretByPcAppCorpId(String corpId) throws BusinessException {
        ConfigItem configItem = this.configManager.getConfigItem("wechat_pcapp_secret", corpId);
        return null != configItem ? configItem.getConfigValue() : "";
    }

    /**
     * Upserts one wechat_pcapp_secret item per corpId with the secret as its value; unlike
     * saveConfigItem, it sets no dates or account id.
     */
    private void saveOrUpdatePcAppSecret(Map<String, Object> params) {
        String corpId = ParamUtil.getString(params, "corpId");
        String secret = ParamUtil.getString(params, "secret");
        ConfigItem configItem = this.configManager.getConfigItem("wechat_pcapp_secret", corpId);
        if (null == configItem) {
            configItem = new ConfigItem();
            configItem.setConfigCategory("wechat_pcapp_secret");
            configItem.setConfigItem(corpId);
            configItem.setConfigValue(secret);
            configItem.setIdIfNew();
            this.configManager.addConfigItem(configItem);
        } else {
            configItem.setConfigValue(secret);
            this.configManager.updateConfigItem(configItem);
        }

    }

    /**
     * Builds feishu authorize links for every feishu portal navigation and custom entry, but only
     * when an account with this corpId exists; otherwise msg is text22 and no data is returned.
     * app_id comes from _extAttr1, where updateFeiShuAccount stores appKey, and state carries the
     * corp id. The navigation whose id is 1003 uses the clientType template, and any type other
     * than "feishu" yields empty URLs.
     */
    @AjaxAccess
    @CheckRoleAccess(
            roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
    )
    public String getFeiShuAppUrl(Map<String, Object> params) throws UnsupportedEncodingException {
        Map<String, Object> resultMap = new HashMap();
        String weixinIp = WeixinUtil.getIp();
        String oaUrl = WeixinUtil.getOaUrl();
        if (!Strings.isBlank(weixinIp) && !Strings.isBlank(oaUrl)) {
            String _FeiShuCommonURL = "https://open.feishu.cn/open-apis/authen/v1/index?redirect_uri=";
            String _FeiShuEncodeUrl = oaUrl + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=newMain&corpId={corpId}&html=";
            String _FeiShuEncodePcUrl = oaUrl + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=newMain&corpId={corpId}&clientType=";
            String corpId = (String) params.get("corpId");
            WechatAccount wechatAccount = this.wechatAccountManager.getWechatAccountByCorpId(corpId);
            if (wechatAccount == null) {
                resultMap.put("msg", ResourceUtil.getString("weixin.appDingDing.text22"));
                return JSONUtil.toJSONString4Ajax(resultMap);
            }

            String appId = wechatAccount.get_extAttr1();
            String type = (String) params.get("type");
            List cipList = (List) params.get("cip");
            List<PortalNavigationSettingVO> voList = PortalNavigationUtil.getFeiShuAllPortalNavigation();

            List<Map<String, String>> resultList = new ArrayList();
            Iterator voIterator = voList.iterator();

            Map voMap;
            while (voIterator.hasNext()) {
                PortalNavigationSettingVO vo = (PortalNavigationSettingVO) voIterator.next();
                voMap = new HashMap();
                String fillUrl = "";
                if ("feishu".equals(type)) {
                    if (vo.getId() == 1003L) {
                        fillUrl = _FeiShuCommonURL + URLEncoder.encode(_FeiShuEncodePcUrl.replaceAll("\\{corpId}", corpId) + vo.getUrl(), "UTF-8") + "&app_id=" + appId + "&state=" + corpId;
                    } else {
                        fillUrl = _FeiShuCommonURL + URLEncoder.encode(_FeiShuEncodeUrl.replaceAll("\\{corpId}", corpId) + vo.getUrl(), "UTF-8") + "&app_id=" + appId + "&state=" + corpId;
                    }
                }

                voMap.put("id", "choice_" + vo.getId());
                voMap.put("url", fillUrl);
                resultList.add(voMap);
            }

            // Custom entries always use the html template, never the clientType one.
            if (cipList != null) {
                for (int i = 0; i < cipList.size(); ++i) {
                    Map<String, String> jsonObject = (Map) cipList.get(i);
                    if (jsonObject != null) {
                        String cipId = (String) jsonObject.get("id");
                        String cipUrl = (String) jsonObject.get("url");
                        String fillUrl = "";
                        if ("feishu".equals(type)) {
                            fillUrl = _FeiShuCommonURL + URLEncoder.encode(_FeiShuEncodeUrl.replaceAll("\\{corpId}", corpId) + cipUrl, "UTF-8") + "&app_id=" + appId + "&state=" + corpId;
                        }

                        voMap = new HashMap();
                        voMap.put("id", cipId);
                        voMap.put("url", fillUrl);
                        resultList.add(voMap);
                    }
                }
            }

            resultMap.put("msg", "success");
            resultMap.put("data", resultList);
        } else {
            resultMap.put("msg", "noConfig");
        }

        return JSONUtil.toJSONString4Ajax(resultMap);
    }

    /**
     * 通过appId获取飞书应用的移动端、PC端及回调地址
     */
    @AjaxAccess
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
    public String getFeiShuAppUrlByappId(Map<String, Object> params) throws UnsupportedEncodingException {
        List<Map<String, String>> resultList = new ArrayList<>();
        Map<String, Object> resultMap = new HashMap<>();
        // A single map holds all four URLs, so on success data is always a one-element list.
        Map<String, String> voMap = new HashMap<>();
        String weixinIp = WeixinUtil.getIp();
        String oaUrl = WeixinUtil.getOaUrl();
        if (!Strings.isBlank(weixinIp) && !Strings.isBlank(oaUrl)) {
            String _FeiShuCommonURL = "https://open.feishu.cn/open-apis/authen/v1/index?redirect_uri=";
            String _FeiShuEncodeUrl = oaUrl + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=newMain&appId={appId}&html=";
            String _FeiShuEncodePcUrl = oaUrl + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=newMain&appId={appId}&clientType=";
            String htmlCode = (String) params.get("appIds");
            String appId = (String) params.get("appId");

            // The mobile link appends the appIds value as html, and the PC link appends "pc" as
            // clientType. Both encode the OA callback into redirect_uri and carry appId as app_id,
            // but unlike getFeiShuAppUrl they add no state.
            String moveFillUrl = _FeiShuCommonURL + URLEncoder.encode(_FeiShuEncodeUrl.replaceAll("\\{appId}", appId) + htmlCode, "UTF-8") + "&app_id=" + appId;
            String pcFillUrl = _FeiShuCommonURL + URLEncoder.encode(_FeiShuEncodePcUrl.replaceAll("\\{appId}", appId) + "pc", "UTF-8") + "&app_id=" + appId;
            // The two redirect URLs are returned unencoded, as plain OA addresses.
            String redirectUrl1 = oaUrl + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=newMain";
            String redirectUrl2 = oaUrl + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=viewh5Message";

            voMap.put("moveFillUrl", moveFillUrl);
            voMap.put("pcFillUrl", pcFillUrl);
            voMap.put("redirectUrl1", redirectUrl1);
            voMap.put("redirectUrl2", redirectUrl2);
            resultList.add(voMap);
            resultMap.put("msg", "success");
            resultMap.put("data", resultList);
        } else {
            resultMap.put("msg", "noConfig");
        }

        return JSONUtil.toJSONString4Ajax(resultMap);
    }
}
