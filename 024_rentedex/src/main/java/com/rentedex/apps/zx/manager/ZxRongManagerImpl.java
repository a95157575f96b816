/*
 * Issues, stores, masks and removes per-member chat tokens, keeping the database (through
 * ZxTokenDao) and ZxRongCache in step after each change. Tokens come from S2SRongManager, with a
 * second token from ZxJrmfManager when ZxHelper reports the hongbao plugin. Which members get
 * tokens depends on the mode: in public mode it is all members plus a fixed set of administrator
 * entries, and in private mode it is the members that ZxAuthManager lists as authorized.
 * initUcToken runs in a set order: it clears the administrator tokens, loads the stored tokens
 * into the cache, and then issues tokens to members who lack one. Paged queries return masked
 * copies of the tokens, with member names filled in.
 */
package com.rentedex.apps.zx.manager;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.zx.bo.ZxTokenBo;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.dao.ZxTokenDao;
import com.rentedex.apps.zx.enums.OperationEnum;
import com.rentedex.apps.zx.manager.auth.ZxAuthManager;
import com.rentedex.apps.zx.manager.jrmf.ZxJrmfManager;
import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxRongManagerImpl implements ZxRongManager {
    private static Log           log = LogFactory.getLog(ZxRongManagerImpl.class);
    /**
     * Persistent token store; every write here is followed by the matching cache update.
     */
    private ZxTokenDao        zxTokenDao;
    // manager
    private OrgManager           orgManager;
    /**
     * Source of chat tokens, and of account blocking in clearAdmin.
     */
    private S2SRongManager       s2sRongManager;
    // cache
    private ZxRongCache       zxRongCache;

    /**
     * Supplies the extra token that is stored only when the hongbao plugin is present.
     */
    private ZxJrmfManager     zxJrmfManager;
    /**
     * Decides which members count as authorized in private mode.
     */
    private ZxAuthManager     zxAuthManager;

    // setter
    public void setZxRongCache(final ZxRongCache zxRongCache) {
        this.zxRongCache = zxRongCache;
    }

    public void setS2sRongManager(final S2SRongManager s2sRongManager) {
        this.s2sRongManager = s2sRongManager;
    }

    public void setOrgManager(final OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setZxTokenDao(final ZxTokenDao zxTokenDao) {
        this.zxTokenDao = zxTokenDao;
    }

    public void setZxJrmfManager(final ZxJrmfManager zxJrmfManager) {
        this.zxJrmfManager = zxJrmfManager;
    }

    public void setZxAuthManager(final ZxAuthManager zxAuthManager) {
        this.zxAuthManager = zxAuthManager;
    }

    @Override
    public List<ZxToken> findTokenAll() throws BusinessException {
        return zxTokenDao.findTokenAll();
    }

    // query All UcTokens
    @Override
    @AjaxAccess
    public FlipInfo getALLUcToken(final FlipInfo flipInfo, final Map params) {
        // A null or empty search value lists every token page; any other value limits the page to
        // members whose name matches.
        final String value = (String) params.get("value");
        if (value == null || "".equals(value)) {
            setResource(flipInfo);
        } else {
            // query by name
            List<V3xOrgEntity> members = new ArrayList<V3xOrgEntity>();
            try {
                members = orgManager.getEntityList(V3xOrgMember.class.getSimpleName(),
                                                   "name", value, null);
            } catch (final BusinessException e) {
                // A failed name lookup is only logged, so the page is then filtered by an empty id
                // list.
                log.error(e.getMessage(), e);
            }
            final List<Long> memberIds = new ArrayList<Long>();
            for (final V3xOrgEntity member: members) {
                memberIds.add(member.getId());
            }
            setResource(flipInfo, memberIds);
        }
        return flipInfo;
    }

    @Override
    public void deleteAll(final List<Long> memberIds) throws BusinessException {
        // A null list throws NullPointerException; otherwise tokens are deleted one by one, and a
        // failure stops the loop with earlier deletions already done.
        Preconditions.checkNotNull(memberIds);
        for (final Long memberId: memberIds) {
            deleteToken(memberId);
        }
    }

    @Override
    public ZxToken getZxToken(final Long userId) {
        return zxRongCache.getAllToken(userId);
    }

    @Override
    public void deleteToken(final Long memberId) throws BusinessException {
        // The database row is removed before the cache entry, so a database failure leaves the
        // cache untouched.
        Preconditions.checkNotNull(memberId);
        // delete Dao
        zxTokenDao.delete(memberId);
        // delete Cache
        zxRongCache.removeToken(memberId);
    }

    // private methods
    private void setResource(final FlipInfo flipInfo, final List<Long> memberIds) {
        // The DAO applies the paging in flipInfo, and the results are converted to masked view
        // objects.
        final List<ZxTokenBo> ucTokens = convertUcTokenBoListByUcTokenList(zxTokenDao
            .findTokenAll(flipInfo, memberIds));
        // set data
        flipInfo.setData(ucTokens);
    }

    private void setResource(final FlipInfo flipInfo) {
        final List<ZxTokenBo> ucTokens = convertUcTokenBoListByUcTokenList(zxTokenDao
            .findTokenAll(flipInfo));
        flipInfo.setData(ucTokens);
    }

    private List<ZxTokenBo> convertUcTokenBoListByUcTokenList(final List<ZxToken> zxTokenList) {
        final List<ZxTokenBo> zxTokenBoList = new ArrayList();
        for (final ZxToken zxToken: zxTokenList) {
            final ZxTokenBo tb = convertUcTokenBoByUcToken(zxToken);
            zxTokenBoList.add(tb);
        }
        return zxTokenBoList;
    }

    /**
     * Builds the display object: the token is masked and, where possible, the member's name and
     * login name are added.
     */
    private ZxTokenBo convertUcTokenBoByUcToken(final ZxToken zxToken) {
        final ZxTokenBo zxTokenBo = new ZxTokenBo();
        zxTokenBo.setId(zxToken.getId());
        zxTokenBo.setCreateDate(DateUtil.formatSys(zxToken.getCreateDate()));
        // 将中间部分字符替换为 *****
        final String originalUcToken = zxToken.getUcToken();
        String encryptUcToken = "";
        // Keeps the ends and puts five asterisks over the middle five characters. For a
        // 12-character token, start is (12-5)/2 = 3, so characters 0–2 and 8–11 are kept and the
        // length stays 12. For a 6-character token, start is 0 and only the last character
        // remains. Blank tokens and tokens of five characters or fewer become just "*****".
        if (!Strings.isBlank(originalUcToken) && originalUcToken.length() > 5) {
            final int length = originalUcToken.length();
            final int start = (length - 5) / 2;
            encryptUcToken = originalUcToken.substring(0, start) + "*****"
                             + originalUcToken.substring(start + 5, originalUcToken.length());
        } else {
            encryptUcToken = "*****";
        }
        zxTokenBo.setUcToken(encryptUcToken);
        // set name & loginName & memberId
        try {
            final V3xOrgMember member = orgManager.getMemberById(zxTokenBo.getId());
            if (member != null) {
                zxTokenBo.setName(member.getName());
                zxTokenBo.setLoginName(member.getLoginName());
                zxTokenBo.setMemberId(member.getId().toString());
            } else {
                // The id -1 is the anonymous entry built in listNeedGetTokenAdmin, so it has no
                // org member and is given that fixed name. Other unknown ids show the id itself.
                if (-1L == zxTokenBo.getId()) {
                    zxTokenBo.setName("匿名");
                } else {
                    zxTokenBo.setName(zxTokenBo.getId().toString());
                }
            }
        } catch (final BusinessException e) {
            // Lookup failures are logged, and the object is still returned with a masked token and
            // no name.
            log.error("convertUcGroupInfoByUcGroupInfoVo方法中，orgManager.getMemberById()报错！");
            log.error(e.getMessage(), e);
        }
        return zxTokenBo;
    }

    @Override
    public void reInitUcToken() throws BusinessException {
        // An empty array leads to the full rebuild path with REPLACE.
        reInitUcToken(new String[0]);
    }

    @Override
    public void reInitUcToken(final String[] memberIds) throws BusinessException {
        List<V3xOrgMember> members = Lists.newArrayList();
        // With no ids, every eligible member is reissued and the stored set is replaced. With ids,
        // only those members are reissued and merged.
        if (memberIds == null || memberIds.length == 0) {
            members = listNeedGetTokenMember();
            mergeAllUcToken_(members, OperationEnum.REPLACE);
        } else {
            for (final String memberId: memberIds) {
                // && binds tighter than ||, so public mode accepts every id, while private mode
                // accepts only authorized ones. In any other mode the id is skipped. Non-numeric
                // ids throw NumberFormatException.
                if (ZxHelper.isPublic() || ZxHelper.isPrivate() && zxAuthManager.isAuthed(Long.valueOf(memberId))) {
                    final V3xOrgMember member = orgManager.getMemberById(Long.valueOf(memberId));
                    members.add(member);
                }
            }
            mergeAllUcToken_(members, OperationEnum.COVER);
        }
    }

    @Override
    public void reInitUcToken(final Long accountId) throws BusinessException {
        List<V3xOrgMember> members = Lists.newArrayList();
        // A null account does nothing. Outside private mode the list is empty, so nothing is
        // reissued either.
        if (accountId != null) {
            members = listNeedGetTokenMember(accountId);
            mergeAllUcToken_(members, OperationEnum.COVER);
        }
    }

    private List<V3xOrgMember> listNeedGetTokenMember(final Long accountId) throws BusinessException {
        List<V3xOrgMember> members = Lists.newArrayList();
        if (ZxHelper.isPrivate()) {
            if (accountId != null)
                members = zxAuthManager.listAuthedMember(accountId);
        }
        return members;
    }

    private List<V3xOrgMember> listNeedGetTokenMember() throws BusinessException {
        List<V3xOrgMember> members = Lists.newArrayList();
        // Public mode adds the administrator entries to all members; private mode uses only
        // authorized members. In any other mode the list is empty.
        if (ZxHelper.isPublic()) {
            members.addAll(orgManager.getAllMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID));
            members.addAll(listNeedGetTokenAdmin());
        } else if (ZxHelper.isPrivate()) {
            members = zxAuthManager.listAuthedMember();
        }
        return members;
    }

    /**
     * Returns the system administrator plus four clones of it, each with a fixed id, fixed name
     * and admin flag. Apart from those, the clones keep the system administrator's other fields.
     * The list is empty outside public mode, so clearAdmin then does nothing.
     */
    private List<V3xOrgMember> listNeedGetTokenAdmin() {
        final List<V3xOrgMember> members = Lists.newArrayList();
        if (ZxHelper.isPublic()) {
            final V3xOrgMember systemAdmin = orgManager.getSystemAdmin();
            members.add(systemAdmin);
            final V3xOrgMember anonymous = (V3xOrgMember) OrgHelper.cloneEntity(systemAdmin);
            anonymous.setId(-1L);
            anonymous.setName("匿名");
            anonymous.setIsAdmin(false);
            members.add(anonymous);
            final V3xOrgMember formAdmin = (V3xOrgMember) OrgHelper.cloneEntity(systemAdmin);
            formAdmin.setId(2L);
            formAdmin.setName("系统自动触发");
            formAdmin.setIsAdmin(true);
            members.add(formAdmin);
            final V3xOrgMember salaryAdmin = (V3xOrgMember) OrgHelper.cloneEntity(systemAdmin);
            salaryAdmin.setId(7974674186147152704L);
            salaryAdmin.setName("工资管理员");
            salaryAdmin.setIsAdmin(true);
            members.add(salaryAdmin);
            final V3xOrgMember aiAdmin = (V3xOrgMember) OrgHelper.cloneEntity(systemAdmin);
            aiAdmin.setId(8116875651793571198L);
            aiAdmin.setName("智能推送");
            aiAdmin.setIsAdmin(false);
            members.add(aiAdmin);
        }
        return members;
    }

    @Override
    public void initUcToken() throws Exception {
        // 删除管理员令牌并封禁其账号
        clearAdmin();
        // 加载令牌到缓存
        initOldUcToken();
        // 为缺少令牌的人员获取令牌
        List<V3xOrgMember> members = Lists.newArrayList();
        // Admin tokens were just deleted from both the database and the cache before loading, so
        // in public mode the admin entries fall into this group and are given fresh tokens.
        for (final V3xOrgMember member: listNeedGetTokenMember()) {
            final ZxToken zxToken = zxRongCache.getAllToken(member.getId());
            // A member is reissued when they have no entry, when their chat token is blank, or
            // when the plugin is present and the second token is blank.
            if (zxToken == null || Strings.isBlank(zxToken.getUcToken())
                || ZxHelper.hasPluginHongbao() && Strings.isBlank(zxToken.getJrmfToken())) {
                members.add(member);
            }
        }
        mergeAllUcToken_(members, OperationEnum.COVER);
    }

    private void clearAdmin() throws Exception {
        // For each admin entry, the stored token is removed and the account is blocked through
        // S2SRongManager.
        for (final V3xOrgMember member: listNeedGetTokenAdmin()) {
            deleteToken(member.getId());
            s2sRongManager.permanentblock(String.valueOf(member.getId()), 1);
        }
    }

    // 初始化令牌到缓存
    private void initOldUcToken() throws BusinessException {
        // Loads every stored token into the cache. This must run after clearAdmin and before the
        // missing-token check in initUcToken.
        final List<ZxToken> zxTokens = zxTokenDao.findTokenAll();
        zxRongCache.updateUcToken(zxTokens);
    }

    @Override
    public ZxToken mergeUcToken(final Long memberId) throws BusinessException {
        // An unknown member id leads createUcToken to return null, which ends in the failure
        // exception below.
        return mergeUcToken(orgManager.getMemberById(memberId));
    }

    @Override
    public ZxToken mergeUcToken(final V3xOrgMember member) throws BusinessException {
        final ZxToken zxToken = createUcToken(member);

        // The database is written before the cache; a token that cannot be created throws instead
        // of storing anything.
        if (zxToken != null) {
            // update DB
            zxTokenDao.mergeUcToken(zxToken);
            // update Cache
            zxRongCache.updateUcToken(zxToken);
            return zxToken;
        } else {
            throw new BusinessException("刷新失败！");
        }
    }

    @Override
    public void mergeAllUcToken(final List<Long> memberIds, final OperationEnum operationEnum) throws BusinessException {
        final List<V3xOrgMember> members = Lists.newArrayList();
        for (final Long memberId: memberIds) {
            // Members that are not found stay in the list as null and are skipped by
            // createUcToken.
            members.add(orgManager.getMemberById(memberId));
        }
        mergeAllUcToken_(members, operationEnum);
    }

    @Override
    public void mergeAllUcToken_(final List<V3xOrgMember> members,
                                 final OperationEnum operationEnum) throws BusinessException {
        // A null or empty list does nothing. Members whose token cannot be created are dropped,
        // and the exception is thrown only when none succeeded.
        if (members != null && !members.isEmpty()) {
            final List<ZxToken> zxTokens = Lists.newArrayList();
            for (final V3xOrgMember member: members) {
                final ZxToken zxToken = createUcToken(member);
                if (zxToken != null) {
                    zxTokens.add(zxToken);
                }
            }
            // Because this check comes before the switch, REPLACE never empties the store when no
            // new token was obtained.
            if (zxTokens.isEmpty()) {
                throw new BusinessException("刷新失败");
            }
            switch (operationEnum) {
                // COVER merges only the given tokens and leaves all other entries in place.
                case COVER:
                    // update DB
                    zxTokenDao.mergeAllUcToken(zxTokens);
                    // update Cache
                    zxRongCache.updateUcToken(zxTokens);
                    break;
                // REPLACE deletes every stored and cached token, then writes only the new ones, so
                // members left out of the list lose their tokens.
                case REPLACE:
                    // clearDB
                    zxTokenDao.deleteAll();
                    // merge DB
                    zxTokenDao.mergeAllUcToken(zxTokens);
                    // clearCache
                    zxRongCache.clearUcToken();
                    // update Cache
                    zxRongCache.updateUcToken(zxTokens);
                    break;
            }
        }
    }

    /**
     * Returns null for a null member or when the service gives a blank token, and callers treat
     * null as a failed issue.
     */
    private ZxToken createUcToken(final V3xOrgMember member) throws BusinessException {
        if (member != null) {
            // The member id, the name and an avatar path built from the id are sent to the token
            // service.
            final String token = s2sRongManager.getToken(member.getId().toString(),
                                                         member.getName(),
                                                         "/rest/orgMember/avatar/"
                                                                            + member.getId());
            if (Strings.isBlank(token)) {
                return null;
            }
            final ZxToken zxToken = new ZxToken();
            zxToken.setId(member.getId());
            zxToken.setUcToken(token);
            zxToken.setIsAdmin(member.getIsAdmin());
            // The creation time is stored as the default toString form of the current date.
            zxToken.setCreateDate(new Date(System.currentTimeMillis()).toString());
            if (ZxHelper.hasPluginHongbao()) {
                zxToken.setJrmfToken(zxJrmfManager.getJrmfToken(String.valueOf(zxToken.getId())));
            }
            return zxToken;
        }
        return null;
    }

    @Override
    public Map<String, Object> verifyZxTokenIntegrity() {
        final Map<String, Object> result = Maps.newHashMap();
        try {
            // Only checks that reading all tokens completes without an exception; the rows are not
            // examined.
            zxTokenDao.findTokenAll();
            result.put("status", "successed");
        } catch (final Exception e) {
            result.put("status", "failed");
        }
        return result;
    }
}
