/*
 * Keeps the set of members who hold a chat license seat consistent across a database table (via
 * the DAO), a cache and the remote messaging service's block list. Granting a seat writes a record
 * with state 2, lifts the remote permanent block, saves it, updates the cache and then rebuilds or
 * merges tokens. Revoking a seat either saves state 1 or deletes the record, and permanently
 * blocks the user remotely. Seat limits come from a per-account license distribution on group
 * editions in permission mode 2, and from an app property otherwise. Reads and counts are served
 * from the cache, so every write path updates or refreshes it after the DAO call.
 */
package com.rentedex.apps.zx.manager.auth;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.zx.dao.ZxAuthDao;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.enums.ZxEnums;
import com.rentedex.apps.zx.manager.S2SRongManager;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.manager.ZxRongManager;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.po.ZxAuthUser;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.permission.dao.LicensePerMissionCache;
import com.rentedex.ctp.permission.dao.LicensePerMissionDao;
import com.rentedex.ctp.permission.manager.LicensePermissionManager;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxAuthManagerImpl implements ZxAuthManager {

    private static final Log log = LogFactory.getLog(ZxAuthManagerImpl.class);
    /**
     * Source for every list, count and authorization check in this class; each write path below
     * updates it after persisting.
     */
    private ZxRongCache zxRongCache;
    private ZxAuthDao zxAuthDao;
    private ZxRongManager zxRongManager;
    /**
     * Remote messaging service client; permanentblock and unpermanentblock here decide whether a
     * user can use the service at all.
     */
    private S2SRongManager s2sRongManager;
    private ZxGroupManager zxGroupManager;
    private ZxConfigManager zxConfigManager;
    private LicensePermissionManager licensePermissionManager;
    private LicensePerMissionDao licensePerMissionDao;
    private LicensePerMissionCache licensePerMissionCache;
    private OrgManager orgManager;
    private static final Class<?> productInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");

    public void setZxRongManager(ZxRongManager zxRongManager) {
        this.zxRongManager = zxRongManager;
    }

    public void setS2sRongManager(S2SRongManager s2sRongManager) {
        this.s2sRongManager = s2sRongManager;
    }

    public void setZxRongCache(ZxRongCache zxRongCache) {
        this.zxRongCache = zxRongCache;
    }

    public void setZxAuthDao(ZxAuthDao zxAuthDao) {
        this.zxAuthDao = zxAuthDao;
    }


    public void setLicensePermissionManager(LicensePermissionManager licensePermissionManager) {
        this.licensePermissionManager = licensePermissionManager;
    }

    public void setLicensePerMissionDao(LicensePerMissionDao licensePerMissionDao) {
        this.licensePerMissionDao = licensePerMissionDao;
    }

    public void setLicensePerMissionCache(LicensePerMissionCache licensePerMissionCache) {
        this.licensePerMissionCache = licensePerMissionCache;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setZxGroupManager(ZxGroupManager zxGroupManager) {
        this.zxGroupManager = zxGroupManager;
    }

    public void setZxConfigManager(ZxConfigManager zxConfigManager) {
        this.zxConfigManager = zxConfigManager;
    }

    @AjaxAccess
    @Override
    public String getMembersByElements(String elements) throws BusinessException {
        Map<String, Object> result = Maps.newHashMap();

        List<V3xOrgMember> members = OrgHelper.getMembersByElements(elements);
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        int size = 0;

        for (V3xOrgMember member : members) {
            size++;
            names.append(member.getName()).append(",");
            values.append(OrgConstants.ORGENT_TYPE.Member.name()).append("|").append(member.getId()).append(",");
        }

        result.put("name", names.length() > 0 ? names.substring(0, names.length() - 1) : "");
        result.put("value", values.length() > 0 ? values.substring(0, values.length() - 1) : "");
        result.put("size", size);

        return JSONUtil.toJSONString(result);
    }

    @AjaxAccess
    @Override
    public String saveAuthedUserMsg(String membersMsg) throws Exception {

        log.debug("追踪补丁-----" + membersMsg);
        Map<String, Object> map = Maps.newHashMap();

        long accountId = AppContext.currentAccountId();

        List<V3xOrgMember> members = OrgHelper.getMembersByElements(membersMsg);

        List<ZxAuthUser> currentZxAuthUsers = new UniqueList();
        // Keyed by user id, so the check against old records below matches by id alone.
        Map<Long, ZxAuthUser> currentZxAuthUserMap = Maps.newHashMap();

        for (V3xOrgMember member : members) {
            ZxAuthUser zxAuthUser = new ZxAuthUser();

            zxAuthUser.setOrgId(accountId);
            zxAuthUser.setUserId(member.getId());
            zxAuthUser.setState(2);

            currentZxAuthUsers.add(zxAuthUser);
            currentZxAuthUserMap.put(zxAuthUser.getUserId(), zxAuthUser);
        }

        List<ZxAuthUser> oldZxAuthUsers = zxRongCache.listAuthedUser(accountId);
        List<ZxAuthUser> missList = Lists.newArrayList();

        // Example: the cache holds users 1, 2 and 3 and the input lists 2 and 4; then 2 and 4 are
        // saved with state 2 and unblocked, while 1 and 3 are saved with state 1 and permanently
        // blocked.
        for (ZxAuthUser oldZxAuthUser : oldZxAuthUsers) {
            if (!currentZxAuthUserMap.containsKey(oldZxAuthUser.getUserId())) {
                oldZxAuthUser.setState(1);
                missList.add(oldZxAuthUser);
            }
        }


        // Remote calls run before the DAO saves, so if one throws, nothing is saved and the cache
        // is not refreshed.
        for (ZxAuthUser zxAuthUser : currentZxAuthUsers) {
            s2sRongManager.unpermanentblock(String.valueOf(zxAuthUser.getUserId()));
        }

        for (ZxAuthUser zxAuthUser : missList) {
            s2sRongManager.permanentblock(String.valueOf(zxAuthUser.getUserId()), 1);
        }


        zxAuthDao.save(currentZxAuthUsers);
        zxAuthDao.save(missList);

        // The refresh must follow both saves so that counts and lists see the new states; tokens
        // for the account are rebuilt after that.
        zxRongCache.refreshAuthUser();

        zxRongManager.reInitUcToken(accountId);

        map.put("status", "successed");
        return JSONUtil.toJSONString(map);
    }

    @Override
    public void addAuthUser(Long memberId) throws Exception {
        Preconditions.checkNotNull(memberId);

        V3xOrgMember addMember = Optional.of(OrgHelper.getMember(memberId)).get();

        Long accountId = addMember.getOrgAccountId();

        /**
         * 是否还有授权
         */
        if (isFull(accountId)) {
            return;
        }

        ZxAuthUser zxAuthUser = new ZxAuthUser();

        zxAuthUser.setOrgId(accountId);
        zxAuthUser.setUserId(memberId);
        zxAuthUser.setState(2);

        s2sRongManager.unpermanentblock(String.valueOf(zxAuthUser.getUserId()));

        zxAuthDao.save(zxAuthUser);
        zxRongCache.addAuthUser(zxAuthUser);


        zxRongManager.mergeUcToken(memberId);
    }

    /**
     * In permission mode 2 compares the account's cached count with its total. Otherwise it
     * compares the global count, and when full it also saves auth type 0 as a side effect.
     * Example: total 100 and 100 already authorized gives true.
     */
    private boolean isFull(Long accountId) throws BusinessException {
        if (isPermission()) {
            return getAuthedCount(accountId) >= getTotalAuthCount(accountId);
        } else {
            if (getAuthedCount() >= getTotalAuthCount(accountId)) {
                zxConfigManager.saveAuthType(0);
                return true;
            }
            return false;
        }
    }


    @AjaxAccess
    @Override
    public String listAuthedUser() {
        Map<String, Object> result = new HashMap<String, Object>();

        try {
            Long accountId = AppContext.currentAccountId();
            int totalAuthorization = getTotalAuthCount(accountId);

            result.put("totalAuthorization", totalAuthorization);

            Map<String, Object> authedUserMsg = format(accountId);

            int unusedNum;

            // Uses the same mode split as isFull; example: total 50 with 12 authorized gives
            // unusedNum 38, and the value can go negative if the count exceeds the total.
            if (isPermission()) {
                unusedNum = totalAuthorization - getAuthedCount(accountId);
            } else {
                unusedNum = totalAuthorization - getAuthedCount();
            }

            result.put("unusedNum", unusedNum);
            result.put("data", authedUserMsg);
            result.put("isAutoAuth", zxConfigManager.isAuthAuto());
            result.put("status", "successed");
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("error_message", e);
        }

        return JSONUtil.toJSONString(result);

    }

    /**
     * Builds a "Member|id" element string from cached users of this account whose state is 2.
     * Display names are resolved only when at least one user matched, so an empty result keeps
     * both strings empty and size 0.
     */
    private Map<String, Object> format(Long accountId) {
        Map<String, Object> map = Maps.newHashMap();

        int size = 0;

        StringBuilder authedUserMsgBuf = new StringBuilder();
        String authedUserMsg = "";
        String authedUserNames = "";

        List<ZxAuthUser> zxAuthUsers = zxRongCache.listAuthedUser(accountId);

        if (!zxAuthUsers.isEmpty()) {

            for (ZxAuthUser zxAuthUser : zxAuthUsers) {
                // Filters by org id again and skips state-1 records left behind by
                // saveAuthedUserMsg.
                if (accountId.equals(zxAuthUser.getOrgId()) && zxAuthUser.getState() == 2) {
                    authedUserMsgBuf.append("Member|" + zxAuthUser.getUserId()).append(",");
                    size++;
                }
            }


            if (size > 0) {
                authedUserMsg = authedUserMsgBuf.length() == 0 ? "" : authedUserMsgBuf.substring(0,
                        authedUserMsgBuf.length() - 1);
                authedUserNames = OrgHelper.showOrgEntities(authedUserMsg, ",");
            }


        }


        map.put("authedUserMsg", authedUserMsg);
        map.put("authedUserNames", authedUserNames);
        map.put("size", size);
        return map;
    }


    @Override
    public void deleteAuthedUser(Long userId) throws Exception {
        zxAuthDao.deleteAuthedUser(userId);
        zxRongCache.removeAuthedUser(userId);
        s2sRongManager.permanentblock(String.valueOf(userId), 1);
    }

    /**
     * Public deployments treat every member as authorized without consulting the cache.
     */
    public boolean isAuthed(Long memberId) {
        return ZxHelper.isPublic() || zxRongCache.isAuthed(memberId);
    }


    /**
     * Parses the "uc_register_numbers" app property; a missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getTotalAuthCount() {
        return Integer.parseInt(ZxHelper.getAppProperties("uc_register_numbers"));
    }

    private int getTotalAuthCount(Long accountId) throws BusinessException {
        int totalAuthorization;

        // Only the exact string "true" enables group mode; any other value, or no value, falls
        // back to the property total.
        boolean groupFlag = "true".equals(SystemProperties.getInstance().getProperty("org.isGroupVer"));

        if (groupFlag && isPermission()) {
            totalAuthorization = licensePermissionManager.queryDistributionCount(3, accountId.toString());
        } else {
            totalAuthorization = getTotalAuthCount();
        }
        return totalAuthorization;
    }

    private boolean isPermission() throws BusinessException {
        // The permission type string must parse as an integer; 2 selects per-account counting.
        return Integer.parseInt(licensePermissionManager.getZXPermissionType()) == 2;

    }


    private int getAuthedCount(Long accountId) {
        return zxRongCache.getAuthUserCount(accountId);
    }

    @Override
    public int getAuthedCount() {
        return zxRongCache.getAuthUserCount();
    }

    /**
     * Returns members only on private deployments, and an empty list otherwise. A null accountId
     * lists seat holders of every account. Each member is looked up by user id and added as
     * returned.
     */
    public List<V3xOrgMember> listAuthedMember(Long accountId) throws BusinessException {
        List<V3xOrgMember> members = Lists.newArrayList();

        if (ZxHelper.isPrivate()) {
            List<ZxAuthUser> zxAuthUsers = null;

            if (accountId == null) {
                zxAuthUsers = zxRongCache.listAllAuthedUser();
            } else {
                zxAuthUsers = zxRongCache.listAuthedUser(accountId);
            }


            for (ZxAuthUser zxAuthUser : zxAuthUsers) {
                V3xOrgMember member = OrgHelper.getMember(zxAuthUser.getUserId());
                members.add(member);
            }
        }

        return members;
    }

    public List<V3xOrgMember> listAuthedMember() throws BusinessException {

        // Null selects the all-accounts branch.
        return listAuthedMember(null);


    }

    @AjaxAccess
    @Override
    public String resetAuthMember() {
        Map<String, Object> result = Maps.newHashMap();


        try {
            List<V3xOrgMember> allMembers = (List<V3xOrgMember>) orgManager.getUpdateEntityAndLastTime(V3xOrgMember.class.getSimpleName(), null, null).get("list");

            for (V3xOrgMember member : allMembers) {
                s2sRongManager.permanentblock(String.valueOf(member.getId()), 1);
            }

            zxAuthDao.resetAuthUser();
            zxRongCache.refreshAuthUser();
            zxRongManager.reInitUcToken();
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("error_message", e);
        }

        return JSONUtil.toJSONString(result);
    }

    @Override
    public void blockUser(Long memberId) throws Exception {
        Preconditions.checkNotNull(memberId);

        if (ZxHelper.isPublic()) {
            s2sRongManager.block(memberId.toString(), 43200);
        } else if (ZxHelper.isPrivate() && isAuthed(memberId)) {
            //交还补丁
            deleteAuthedUser(memberId);
        }

        zxRongManager.deleteToken(memberId);

        /**
         * 删掉所有群数据
         */
        zxRongCache.removeUcOnlineCache(memberId.toString());
        // Copying into a HashSet collapses duplicate group ids and makes the loop work on a copy
        // of the cached collection.
        HashSet<String> gset = new HashSet<String>(zxRongCache.getMemberGroup(Long.toString(memberId)));

        for (String groupId : gset) {
            SpecialGroupEnum specialGroupEnum = null;
            // A group id that matches a department is quit as a department group, any other id as
            // an ordinary group. The kick is issued as the system admin. A non-numeric id makes
            // Long.parseLong throw and stops the remaining kicks.
            if (orgManager.getDepartmentById(Long.parseLong(groupId)) == null) {
                specialGroupEnum = SpecialGroupEnum.ORDINARY;
            } else {
                specialGroupEnum = SpecialGroupEnum.DEPARTMENT;
            }
            zxGroupManager.transQuitGroup(Long.parseLong(groupId), memberId.toString(), OrgConstants.SYSTEM_ADMIN_ID, specialGroupEnum, ZxEnums.groupOperation.KICK, true);
        }
    }

    /**
     * Acts only on public deployments by lifting the block and merging the token. On private
     * deployments access comes back through addAuthUser or saveAuthedUserMsg, which lift the
     * permanent block.
     */
    public void unblockUser(Long memberId) throws Exception {
        Preconditions.checkNotNull(memberId);

        if (ZxHelper.isPublic()) {
            s2sRongManager.unBlock(memberId.toString());
            zxRongManager.mergeUcToken(memberId);
        }
    }

}
