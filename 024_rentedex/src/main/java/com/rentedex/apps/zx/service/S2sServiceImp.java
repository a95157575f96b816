/*
 * Implements S2sService on top of S2sRongServiceImp, reading group info, group member id sets and
 * app settings from the inherited Rong cache and turning member ids into organization members
 * through the inherited org manager. Member queries produce sorted member lists, or JSON strings
 * with the creator placed first. File delete and check calls go to an injected ZxRestManager,
 * while publishing and message formatting go to the inherited Rong manager. setUcVsersion and
 * getPcLinkUrl share the "pc_client_version" cache entry, and synchronousUserLogin fills its
 * result only when the "uc_Channel" entry is "rong".
 */
package com.rentedex.apps.zx.service;

import com.rentedex.apps.zx.bo.ZxGroupInfoBO;
import com.rentedex.apps.zx.io.rong.messages.MobileOAMessage;
import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.manager.ZxRestManager;
import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.json.JSONUtils;

/**
 * Cache, org manager, config manager and Rong manager accessors come from S2sRongServiceImp;
 * zxRestManager must be set through its setter before deleteGroupFile or checkGroupFile run.
 */
@SuppressWarnings("all")
public class S2sServiceImp extends S2sRongServiceImp implements S2sService {
    private static Log log = LogFactory.getLog(S2sServiceImp.class);

    private ZxRestManager zxRestManager;

    /**
     * 取得群组成员列表
     * 
     * @param groupId
     * @param isIncludeCreator
     * @return
     * @throws BusinessException
     */
    @Override
    public List<V3xOrgMember> getUcMemberByGroupId(String groupId, Boolean isIncludeCreator) throws BusinessException {
        List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
        ZxGroupInfo ug = this.getZxRongCache().getGroupInfo(groupId);
        HashSet<String> mset = this.getZxRongCache().getGroupMember(groupId);
        for (String memberId : mset) {
            // Long.parseLong expects every cached member id to be numeric; ids the org manager
            // cannot resolve are dropped.
            V3xOrgMember m = super.getOrgManager().getMemberById(Long.parseLong(memberId));
            if (m == null) {
                continue;
            }
            // isIncludeCreator is unboxed here, so it must not be null; when it is false the
            // cached group info must exist, and its creator id is compared as a string, so creator
            // 42 drops the entry "42".
            if (!isIncludeCreator && ug.getCreatorId().toString().equals(memberId)) {
                continue;
            }
            memberList.add(m);
        }
        sortMemberListResult(memberList);
        return memberList;
    }

    /**
     * Sorts in place by ascending sortId; a pair in which either member or either sortId is null
     * compares as equal.
     */
    private void sortMemberListResult(List<V3xOrgMember> mList) {
        Comparator<V3xOrgMember> comparator = new Comparator<V3xOrgMember>() {

            @Override
            public int compare(V3xOrgMember o1, V3xOrgMember o2) {
                if (null == o1 || null == o2) {
                    return 0;
                }
                Long sortId1 = o1.getSortId();
                Long sortId2 = o2.getSortId();
                if (sortId1 == null || sortId2 == null) {
                    return 0;
                }
                return sortId1.compareTo(sortId2);
            }
        };
        Collections.sort(mList, comparator);
    }

    @Override
    public Integer publishMobilePrivateDonotPush(String sendId, String[] toIds, MobileOAMessage message, String pushContent, String pushData, String count,
            Integer verifyBlacklist, Integer isPersisted, Integer isCounted, Integer isIncludeSender) {
        // Passes every argument to the Rong manager unchanged; a null result maps to 0, otherwise
        // the result's code is returned.
        CodeSuccessResult codeSuccessResult = this.getS2sRongManager().publishMobilePrivateDonotPush(sendId, toIds, message, pushContent, pushData, count, verifyBlacklist,
                isPersisted, isCounted, isIncludeSender);
        if (codeSuccessResult != null) {
            return codeSuccessResult.getCode();
        } else {
            return 0;
        }
    }

    @Override
    public ZxGroupInfoBO getUcGroup(String groupId, boolean isIncludeMember, String pageSize) throws BusinessException {
        ZxGroupInfo gInfo = this.getZxRongCache().getGroupInfo(groupId);
        // Returns null both when the group is not cached and when isIncludeMember is false, so
        // this overload never yields a group without members.
        if (gInfo != null && isIncludeMember) {
            // The member array is set on a new ZxGroupInfo built from the cached one, not on the
            // cached object itself, before conversion to the BO.
            ZxGroupInfo gInfoClone = new ZxGroupInfo(gInfo);
            gInfoClone.setMemberArray(getUcMemberByGroupIdForclone(groupId, gInfo.getCreatorId(), pageSize));
            return formatUcGroupInfo2BO(gInfoClone);
        }
        return null;
    }

    @Override
    public String[] getUcMemberByGroupIdForclone(String groupId, Long creatorId, String pageSize) throws BusinessException {
        HashSet<String> mset = this.getZxRongCache().getGroupMember(groupId);
        // Room for every cached member, plus one slot for the creator when the creator id is not
        // in the set: 4 members without the creator give 5 slots.
        String[] memberArray = new String[mset.contains(String.valueOf(creatorId)) ? mset.size() : mset.size() + 1];
        // An empty member set returns null rather than an empty array.
        if (mset.size() == 0) {
            return null;
        }
        int setSize = mset.size();
        // pageSize caps the output: setSize becomes pageSize minus 1 and the loop stops once i
        // exceeds it, so "3" gives the creator plus two others (after the third entry i is 3, and
        // 2 < 3 breaks). A non-numeric pageSize throws NumberFormatException.
        if (pageSize != null) {
            setSize = Integer.parseInt(pageSize) - 1;
        }
        int i = 0;
        // 创建人固定放在第一位
        V3xOrgMember creatorMember = super.getOrgManager().getMemberById(creatorId);
        // The creator entry is written only when the org manager finds the creator; each entry is
        // a JSON object with id, name and sortId.
        if (creatorMember != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", creatorMember.getId());
            map.put("name", creatorMember.getName());
            map.put("sortId", creatorMember.getSortId());
            memberArray[i++] = JSONUtils.toJSON(map);
        }
        for (String memberId : mset) {
            V3xOrgMember m = super.getOrgManager().getMemberById(Long.parseLong(memberId));
            if (setSize < i) {
                break;
            }
            // Skips unknown members and the creator, so the creator appears at most once, at index
            // 0 when found.
            if (m == null || m.getId().equals(creatorId)) {
                continue;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", m.getId());
            map.put("name", m.getName());
            map.put("sortId", m.getSortId());
            memberArray[i] = JSONUtils.toJSON(map);
            i++;
        }
        // Trims the slots left empty by skipped members, so the length equals the number of
        // entries written.
        return Arrays.copyOf(memberArray, i);
    }

    @Override
    public boolean deleteGroupFile(Long mId, String fileIds, String groupId) {
        // Any exception from the REST manager is logged and turned into false; true only means the
        // call returned without throwing.
        try {
            zxRestManager.deleteGroupFile(mId, fileIds, groupId);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkGroupFile(Long mId, String fileIds, String groupId) throws BusinessException {
        // Returns the REST manager's answer, and a BusinessException from it propagates to the
        // caller.
        if (zxRestManager.checkGroupFile(mId, fileIds, groupId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Boolean syncGroupInfo(String memberId) throws BusinessException {
        return null;
    }

    @Override
    public String getUcAppCache(String key) {
        return this.getZxRongCache().getUcAppCache(key);
    }

    @Override
    public void setUcVsersion(String version) {
        // Stores the version under "pc_client_version", the key that getPcLinkUrl later parses as
        // an integer.
        this.getZxRongCache().putUcAppCache("pc_client_version", version);
    }

    @Override
    public Map<String, String> synchronousUserLogin(String memberId, String connectType) throws Exception {
        User user = AppContext.getCurrentUser();
        // Reuses the session user only when its id matches memberId, otherwise uses a fresh User;
        // either way the id is then set from memberId, and a non-numeric memberId throws
        // NumberFormatException.
        if (user == null || !String.valueOf(user.getId()).equals(memberId)) {
            user = new User();
        }
        Map<String, String> result = new HashMap<String, String>();
        String uc_channel = getUcAppCache("uc_Channel");
        user.setId(Long.parseLong(memberId));
        // Any channel value other than "rong", including a missing one, returns an empty map.
        if ("rong".equals(uc_channel)) {
            result.putAll(this.UcSynchronousUserLogin(user));
            // "web" selects the PC service address item and any other connect type the mobile one;
            // a missing or blank value leaves uc_rongservice_ip out of the result.
            if ("web".equals(connectType)) {
                ZxConfigItem configItem_ZX_SERVICE_IP_FOR_PC = super.getZxConfigManager().getZxConfigItem("uc_service_ip_for_pc");
                if (configItem_ZX_SERVICE_IP_FOR_PC != null && !Strings.isBlank(configItem_ZX_SERVICE_IP_FOR_PC.getConfigValue())) {
                    result.put("uc_rongservice_ip", configItem_ZX_SERVICE_IP_FOR_PC.getConfigValue());
                }
            } else {
                ZxConfigItem configItem_ZX_SERVICE_IP_FOR_M3 = super.getZxConfigManager().getZxConfigItem("uc_service_ip_for_m3");
                if (configItem_ZX_SERVICE_IP_FOR_M3 != null && !Strings.isBlank(configItem_ZX_SERVICE_IP_FOR_M3.getConfigValue())) {
                    result.put("uc_rongservice_ip", configItem_ZX_SERVICE_IP_FOR_M3.getConfigValue());
                }
            }
            // Each upload size limit is read from system properties and passed through
            // Strings.escapeNULL with a fixed string literal as the second argument.
            String fileUpload_maxSize = SystemProperties.getInstance().getProperty("fileUpload.maxSize");
            result.put("fileUpload_maxSize", Strings.escapeNULL(fileUpload_maxSize, "52428800"));
            String fileUpload_image_maxSize = SystemProperties.getInstance().getProperty("fileUpload.image.maxSize");
            result.put("fileUpload_image_maxSize", Strings.escapeNULL(fileUpload_image_maxSize, "1048576"));
        }
        return result;
    }

    @Override
    public String getPcLinkUrl(String userId, String linkType, String linkParam, String createDateTime) {
        String remoteURL = "";
        String _URLPrefix = "/uc/rest.do?method=pierce";
        // The version is 6 unless a cached value exists, and that cached value must parse as an
        // integer.
        Integer version = 6;
        if (this.getZxRongCache().getUcAppCache("pc_client_version") != null) {
            version = Integer.parseInt(this.getZxRongCache().getUcAppCache("pc_client_version"));
        }
        // Without the "zx" plugin, or with a PC client version below 6, the third-party access
        // prefix replaces the default one.
        if (!AppContext.hasPlugin("zx") || version < 6) {
            _URLPrefix = "/thirdpartyController.do?method=access";
        }
        // A blank link type returns an empty string before any encoding is done.
        if (Strings.isBlank(linkType)) {
            return "";
        }
        StringBuilder url = new StringBuilder();
        url.append(_URLPrefix);
        // User id, link type and timestamp are packed into one "M=..&L=..&T=.." string, encoded,
        // then URL-encoded as UTF-8 so the result fits as a query value.
        String enc = LightWeightEncoder.encodeString("M=" + userId + "&L=" + linkType + "&T=" + createDateTime);
        try {
            url.append("&enc=" + URLEncoder.encode(enc, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            log.error(e1.getMessage(), e1);
        }
        try {
            // linkParam is appended as given under P, and only when it is not null.
            if (linkParam != null) {
                url.append("&P=" + (linkParam));
            }
        } catch (Exception e) {
            log.error(e);
        }
        remoteURL = url.toString();
        // The prefix is never empty, so "&from=ucpc" is always added here; a link type with no
        // linkParam yields prefix + "&enc=..." + "&from=ucpc".
        if (Strings.isNotBlank(remoteURL)) {
            remoteURL += "&from=ucpc";
        }
        return remoteURL;
    }

    public ZxRestManager getZxRestManager() {
        return zxRestManager;
    }

    public void setZxRestManager(ZxRestManager zxRestManager) {
        this.zxRestManager = zxRestManager;
    }

    @Override
    public Map<String, String> getUcMessage(UserHistoryMessage message) {
        try {
            // A BusinessException is logged and null is returned, so callers must handle null.
            return this.getS2sRongManager().getUcMessage(message);
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public Map<String, String> getUcMessage(Ent_UserMessage message) {
        try {
            // Same handling as the UserHistoryMessage overload: the exception is logged and the
            // caller gets null.
            return this.getS2sRongManager().getUcMessage(message);
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }
}
