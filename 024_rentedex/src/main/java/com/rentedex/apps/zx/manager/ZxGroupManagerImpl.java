/*
 * Manages chat groups that are kept in three places: a database reached through ZxGroupDao, a
 * cache reached through ZxRongCache, and a remote group service reached through s2sRongManager.
 * Each public trans* method takes a per-group lock and reads the group from the cache. It checks
 * the caller with validateGroupPermission, then writes the change to the database and cache before
 * sending a notification and updating the remote side. Join is the one exception: it updates the
 * remote side before the notification. Ordinary groups are built from a comma-separated member
 * list, while department groups take their id, name, members and head from OrgManager and are kept
 * in step with organization changes through the department hooks. Other methods import groups from
 * an exported JSON file, rebuild a group that exists only remotely, kick invalid members in bulk,
 * and page group data for an admin view.
 */
package com.rentedex.apps.zx.manager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.zx.bo.ZxGroupInfoBO;
import com.rentedex.apps.zx.bo.ZxGroupMemberBO;
import com.rentedex.apps.zx.constant.ZxConstants;
import com.rentedex.apps.zx.dao.ZxGroupDao;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.enums.ZxEnums.groupOperation;
import com.rentedex.apps.zx.event.GroupAvatarEvent;
import com.rentedex.apps.zx.exception.ZxGroupException;
import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.io.rong.models.GroupUser;
import com.rentedex.apps.zx.io.rong.models.GroupUserQueryResult;
import com.rentedex.apps.zx.manager.lock.ZxLockManager;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.apps.zx.po.groupauth.ZxGroupAuth;
import com.rentedex.apps.zx.service.S2sRongService;
import com.rentedex.apps.zx.utils.FilterUtil;
import com.rentedex.apps.zx.utils.ZxOrgHelper;
import com.rentedex.apps.zx.utils.ZxUtils;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.apps.zx.vo.ZxGroupInfoVo;
import com.rentedex.apps.zx.vo.ZxGroupInfoVoList;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.i18n.pager.PageParameter;
import com.rentedex.ctp.common.i18n.pager.PageResult;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.json.JSONUtils;

/**
 * Holds no group state of its own: every read and write goes to the collaborators injected through
 * the setters below, so those that a method uses must be set before it is called.
 */
public class ZxGroupManagerImpl implements ZxGroupManager {

    private static Log log = LogFactory.getLog(ZxGroupManagerImpl.class);

    /**
     * Serializes changes to one group: lock takes the acting member id and the group id, while
     * unLock takes only the group id, always in a finally block.
     */
    private ZxLockManager zxLockManager;
    /**
     * Remote side of every group: create, join, quit, dismiss, rename and the notification
     * messages. For create, join, quit and dismiss, a result code other than 200 is turned into
     * ZxGroupException 6119 by the callers.
     */
    private S2SRongManager s2sRongManager;
    /**
     * Used only by cleanResignPerson, which calls syncGroupInfoBatch after kicking members.
     */
    private S2sRongService s2sRongService;
    /**
     * Persistent store; getGroupInfo, getUcGroupInfoById and the admin listings read from here
     * rather than from the cache.
     */
    private ZxGroupDao zxGroupDao;
    /**
     * Source of truth for the trans* methods and the membership checks: group info, member id
     * sets, group auth and the "groupsize" limit are all read from it.
     */
    private ZxRongCache zxRongCache;
    private FileManager fileManager;
    private OrgManager orgManager;

    public void setS2sRongManager(S2SRongManager s2sRongManager) {
        this.s2sRongManager = s2sRongManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }


    public void setS2sRongService(S2sRongService s2sRongService) {
        this.s2sRongService = s2sRongService;
    }

    public void setZxLockManager(ZxLockManager zxLockManager) {
        this.zxLockManager = zxLockManager;
    }

    public void setZxGroupDao(ZxGroupDao zxGroupDao) {
        this.zxGroupDao = zxGroupDao;
    }

    public void setZxRongCache(ZxRongCache zxRongCache) {
        this.zxRongCache = zxRongCache;
    }

    /**
     * Member ids come from the cache as strings and are parsed one by one, so a non-numeric entry
     * throws NumberFormatException. A group with no cached members yields whatever getGroupMember
     * returns for it.
     */
    @Override
    public Set<Long> listGroupMemberId(Long groupId) {
        Set<String> groupMemberIdStrs = zxRongCache.getGroupMember(groupId.toString());
        Set<Long> groupMemberIds = Sets.newHashSet();
        for (String idStr : groupMemberIdStrs) {
            groupMemberIds.add(Long.valueOf(idStr));
        }
        return groupMemberIds;
    }

    /**
     * Builds the full member set on each call before testing, so the cost grows with the group
     * size.
     */
    @Override
    public boolean containsMember(Long groupId, Long memberId) {
        return listGroupMemberId(groupId).contains(memberId);
    }


    /**
     * Serializes the context of a group event into the JSON extraData string sent with each
     * notification. Both branches of each null test put the same value, so the targetUserIds and
     * targetUserDisplayNames keys are added whether or not the arrays are null. operation is the
     * label the caller passes, such as "Create", "Quit" or "Kicked".
     */
    private String buildExtraDate(String userId, String userName, Long creatorId, String creatorName,
                                  String groupId, String groupName, String[] targetUserIds,
                                  String[] targetUserDisplayNames, String operation) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("userId", userId);
        extraData.put("userName", userName);
        extraData.put("creatorId", creatorId);
        extraData.put("creatorName", creatorName);
        extraData.put("groupId", groupId);
        extraData.put("groupName", groupName);
        if (targetUserIds == null) {
            extraData.put("targetUserIds", null);
        } else {
            extraData.put("targetUserIds", targetUserIds);
        }
        if (targetUserDisplayNames == null) {
            extraData.put("targetUserDisplayNames", null);
        } else {
            extraData.put("targetUserDisplayNames", targetUserDisplayNames);
        }
        extraData.put("operation", operation);
        return JSONUtils.toJSON(extraData);
    }

    /**
     * Same as the overload above, plus an "oldgroupName" key (lower-case n). Only
     * renameGroupNtfMessage calls it, so that the message carries both the old and the new name.
     */
    private String buildExtraDate(String userId, String userName, Long creatorId, String creatorName,
                                  String groupId, String oldgroupName, String groupName, String[] targetUserIds,
                                  String[] targetUserDisplayNames, String operation) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("userId", userId);
        extraData.put("userName", userName);
        extraData.put("creatorId", creatorId);
        extraData.put("creatorName", creatorName);
        extraData.put("groupId", groupId);
        extraData.put("oldgroupName", oldgroupName);
        extraData.put("groupName", groupName);
        if (targetUserIds == null) {
            extraData.put("targetUserIds", null);
        } else {
            extraData.put("targetUserIds", targetUserIds);
        }
        if (targetUserDisplayNames == null) {
            extraData.put("targetUserDisplayNames", null);
        } else {
            extraData.put("targetUserDisplayNames", targetUserDisplayNames);
        }
        extraData.put("operation", operation);
        return JSONUtils.toJSON(extraData);
    }

    /**
     * Decides whether currentMemberId may perform groupOperation; memberId is read only for QUIT
     * and creatorId only for the edit operations. groupId doubles as the department id in the
     * DEPARTMENT create check, because department groups share their department's id.
     */
    private boolean validateGroupPermission(Long groupId, Long creatorId, Long memberId, Long currentMemberId,
                                            SpecialGroupEnum specialGroupEnum, groupOperation groupOperation) throws BusinessException {
        boolean flag;
        switch (groupOperation) {
            // A member may quit only by themselves: the target member must be the caller.
            case QUIT:
                flag = currentMemberId.equals(memberId);
                break;
            case UPDATE:
            case DISMISS:
            case ADD:
            case KICK:
                // Ordinary groups may be edited by their creator or the system admin; department
                // groups may be edited by the system admin alone. The department hooks below
                // therefore pass OrgConstants.SYSTEM_ADMIN_ID as the caller.
                switch (specialGroupEnum) {
                    case ORDINARY:
                        flag = currentMemberId.equals(creatorId)
                                || OrgConstants.SYSTEM_ADMIN_ID.equals(currentMemberId);
                        break;
                    case DEPARTMENT:
                        flag = OrgConstants.SYSTEM_ADMIN_ID.equals(currentMemberId);
                        break;
                    default:
                        throw new IllegalArgumentException("没有此枚举");
                }
                break;
            case CREATE:
                // Anyone may create an ordinary group. A department group may be created only by
                // someone with a Main, Second or Concurrent post in that department, as checked by
                // orgManager.isInDepartment.
                switch (specialGroupEnum) {
                    case ORDINARY:
                        flag = true;
                        break;
                    case DEPARTMENT:
                        flag = orgManager.isInDepartment(currentMemberId, Lists.newArrayList(new String[]{OrgConstants.MemberPostType.Main.name(), OrgConstants.MemberPostType.Second.name(), OrgConstants.MemberPostType.Concurrent.name()}), Lists.newArrayList(new Long[]{groupId}), false);
                        break;
                    default:
                        throw new IllegalArgumentException("没有此枚举");
                }
                break;
            default:
                throw new IllegalArgumentException("没有此枚举");
        }
        // A refusal is logged with all inputs before false is returned; the callers turn false
        // into ZxGroupException 6123.
        if (!flag) {
            log.warn(new StringBuilder("检验未通过----groupId:").append(groupId).append("--creatorId:").append(creatorId).append("--memberId:").append(memberId).append("--currentMemberId:").append(currentMemberId).append("--specialGroupEnum:").append(specialGroupEnum.name()).append("--groupOperation:").append(groupOperation.name()).toString());
        }
        return flag;
    }

    /**
     * Wraps the three user inputs in the param map that generateZxGroupInfo reads for ORDINARY
     * groups. A null relationId makes that method assign a new id, and saveZxGroupInfo(…, true)
     * also sends the "started a group chat" notification.
     */
    @Override
    public Long createGroup(Long creatorId, String groupName, String description, String groupMembers)
            throws Exception {
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("开始创建普通群组-groupName：").append(groupName).toString());
            log.debug(new StringBuilder("groupMembers：").append(groupMembers).toString());
        }
        Map<String, Object> param = Maps.newHashMap();
        param.put("groupName", groupName);
        param.put("description", description);
        param.put("groupMembers", groupMembers);
        ZxGroupInfo zxGroupInfo = generateZxGroupInfo(SpecialGroupEnum.ORDINARY, creatorId, null, param);
        saveZxGroupInfo(zxGroupInfo, true);
        log.debug(new StringBuilder("创建普通群组成功-groupName：").append(groupName).toString());
        return zxGroupInfo.getId();
    }

    /**
     * Imports groups from the exported JSON text (see getGroupJsonByFile). Each converted group
     * keeps its exported id and is saved locally and remotely with a creation notification.
     */
    @Override
    public void createOldGroup(String json) throws Exception {
        // Guava Optional.of throws NullPointerException on null, so a JSON parse failure or a file
        // with no usable group makes this method throw before anything is saved.
        List<ZxGroupInfo> zxGroupInfoList = Optional.of(convertZxGroupInfos(json)).get();
        for (ZxGroupInfo zxGroupInfo : zxGroupInfoList) {
            saveZxGroupInfo(zxGroupInfo, true);
        }
    }

    /**
     * Fires a GroupAvatarEvent that carries the group id, name, type and member ids, with the
     * creator placed first, for whatever listener builds the group picture.
     */
    private void generateGroupImage(ZxGroupInfo zxGroupInfo) {
        Long[] memberIds = (Long[]) ConvertUtils.convert(zxGroupInfo.getMemberArray(), Long.class);
        // the creator is moved to the front of the avatar member list
        int i = 0;
        // Example: ids [5, 7, 9] with creator 9. At i = 2 the creator is found, memberIds[2] takes
        // 5 from slot 0 and slot 0 takes 9, giving [9, 7, 5].
        for (Long memberId : memberIds) {
            if (zxGroupInfo.getCreatorId().equals(memberId)) {
                memberIds[i] = memberIds[0];
                memberIds[0] = zxGroupInfo.getCreatorId();
            }
            i++;
        }
        GroupAvatarEvent event = new GroupAvatarEvent(this);
        event.setGroupId(zxGroupInfo.getId());
        event.setGroupName(zxGroupInfo.getName());
        event.setmId(memberIds);
        // Groups with no stored type count as ORDINARY; otherwise the stored name must match a
        // SpecialGroupEnum constant, or valueOf throws.
        event.setSpecialGroupEnum(zxGroupInfo.getGroupType() == null ? SpecialGroupEnum.ORDINARY : SpecialGroupEnum.valueOf(zxGroupInfo.getGroupType()));
        EventDispatcher.fireEvent(event);
    }

    /**
     * Order matters: member rows are built from the group's id and member array, the database and
     * cache are written, and then the remote group is created. A remote failure throws after the
     * local records already exist, so the avatar event and the notification are then skipped.
     */
    private void saveZxGroupInfo(ZxGroupInfo zxGroupInfo, boolean isSendGroupNtf) throws Exception {
        Preconditions.checkNotNull(zxGroupInfo);
        List<ZxGroupMember> zxGroupMembers = generateZxGroupMembers(zxGroupInfo.getId(), zxGroupInfo.getMemberArray());
        saveLocalZxGroupInfo(zxGroupInfo, zxGroupMembers);
        saveCloudZxGroupInfo(zxGroupInfo);
        generateGroupImage(zxGroupInfo);
        if (isSendGroupNtf) {
            createGroupNtfMessage(zxGroupInfo);
        }
    }

    /**
     * Creates the remote group with the same id, name and member array as the local record.
     */
    private void saveCloudZxGroupInfo(ZxGroupInfo zxGroupInfo) throws Exception {
        CodeSuccessResult codeSuccessResult = s2sRongManager.createGroup(zxGroupInfo.getMemberArray(), zxGroupInfo.getId().toString(), zxGroupInfo.getName());
        if (!codeSuccessResult.getCode().equals(200)) {
            throw new ZxGroupException(codeSuccessResult.getErrorMessage(), 6119);
        }
    }

    /**
     * Writes the group row and member rows to the database first, then mirrors both into the cache
     * that the trans* methods read.
     */
    private void saveLocalZxGroupInfo(ZxGroupInfo zxGroupInfo, List<ZxGroupMember> zxGroupMembers)
            throws BusinessException {
        zxGroupDao.insertUcGroupInfo(zxGroupInfo);
        zxGroupDao.insertGroupMember(zxGroupMembers);
        zxRongCache.addGroupInfo(zxGroupInfo);
        zxRongCache.addGroupMemberRelationship(zxGroupMembers);
    }

    /**
     * Sender and creator are both the group creator, and no target users are listed. pushData
     * carries the same text as the message.
     */
    private void createGroupNtfMessage(ZxGroupInfo zxGroupInfo) throws BusinessException {
        Long creatorId = zxGroupInfo.getCreatorId();
        String creatorName = zxGroupInfo.getCreatorName();
        String[] groupIds = {zxGroupInfo.getId().toString()};
        String message = new StringBuilder().append(zxGroupInfo.getCreatorName()).append("发起群聊").toString();
        HashMap<String, String> pushData = Maps.newHashMap();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(creatorId.toString(), creatorName,
                creatorId, creatorName, zxGroupInfo.getId().toString(),
                zxGroupInfo.getName(), null, null, "Create");
        s2sRongManager.createGroupNtfMessage(creatorId.toString(), creatorName, groupIds, zxGroupInfo.getName(), message,
                extraData, null, pushData);
    }

    /**
     * Shared by quit and kick. Every listed member is checked first, so a single refused id aborts
     * the call before anything changes; then the local state changes before any message or remote
     * call.
     */
    private void quitGroup_(ZxGroupInfo zxGroupInfo, String[] memberIds, Long currentMemberId,
                            SpecialGroupEnum specialGroupEnum, groupOperation groupOperation, boolean isSendGroupNtf) throws Exception {
        ZxPreconditions.checkNotNull(new Serializable[]{zxGroupInfo, memberIds});
        for (String memberId : memberIds) {
            if (!validateGroupPermission(zxGroupInfo.getId(), zxGroupInfo.getCreatorId(), Long.valueOf(memberId), currentMemberId, specialGroupEnum, groupOperation)) {
                throw new ZxGroupException(6123);
            }
        }
        quitLocalGroup(zxGroupInfo, memberIds, currentMemberId);
        if (isSendGroupNtf) {
            // Display names are resolved in the same order as memberIds, so index i of memberNames
            // names memberIds[i] in the message.
            String[] memberNames = new String[memberIds.length];
            int i = 0;
            for (int length = memberIds.length; i < length; i++) {
                memberNames[i] = Functions.showMemberNameOnly(Long.valueOf(memberIds[i]));
            }
            // The notification is sent before quitCloudGroup, that is, while the targets are still
            // members on the remote side. newCreatorId is passed as null for QUIT.
            switch (groupOperation) {
                case QUIT:
                    quitGroupNtfMessage(currentMemberId, Functions.showMemberNameOnly(currentMemberId), zxGroupInfo.getCreatorId(), Functions.showMemberNameOnly(zxGroupInfo.getCreatorId()), zxGroupInfo.getId().toString(), zxGroupInfo.getName(), memberIds, memberNames, null);
                    quitCloudGroup(zxGroupInfo, memberIds);
                    break;
                case KICK:
                    kickedGroupNtfMessage(currentMemberId, Functions.showMemberNameOnly(currentMemberId), zxGroupInfo.getCreatorId(), Functions.showMemberNameOnly(zxGroupInfo.getCreatorId()), zxGroupInfo.getId().toString(), zxGroupInfo.getName(), memberIds, memberNames);
                    quitCloudGroup(zxGroupInfo, memberIds);
                    break;
                default:
                    throw new IllegalArgumentException("没有此枚举");
            }
        } else {
            // Without a notification, the remote membership is still updated, so local and remote
            // state stay in step either way.
            quitCloudGroup(zxGroupInfo, memberIds);
        }
    }

    /**
     * memberIds is a comma-separated id string. For an ordinary group that is missing from the
     * cache, the call fails with 6120; a missing department group is silently ignored.
     */
    @Override
    public void transQuitGroup(Long groupId, String memberIds, Long currentMemberId,
                               SpecialGroupEnum specialGroupEnum, groupOperation groupOperation, boolean isSendGroupNtf) throws Exception {
        ZxPreconditions.checkNotNull(new Comparable[]{groupId, memberIds,
                currentMemberId, groupOperation, Boolean.valueOf(isSendGroupNtf)});
        try {
            zxLockManager.lock(currentMemberId, groupId);
            ZxGroupInfo zxGroupInfo = zxRongCache.getGroupInfo(groupId.toString());
            if (zxGroupInfo == null) {
                if (specialGroupEnum == SpecialGroupEnum.ORDINARY)
                    throw new ZxGroupException(6120);
            } else {
                // Example: "11,12" becomes ["11", "12"]. Each id is then permission-checked and
                // later filtered against the cached membership.
                String[] memberIdArr = memberIds.split(",");
                quitGroup_(zxGroupInfo, memberIdArr, currentMemberId, specialGroupEnum, groupOperation, isSendGroupNtf);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e);
        } finally {
            zxLockManager.unLock(groupId);
        }
    }

    /**
     * Removes only the ids that are really cached members of the group. If the creator is among
     * them, a new creator is chosen and saved through updateLocalGroup_.
     */
    private void quitLocalGroup(ZxGroupInfo zxGroupInfo, String[] memberIds, Long currentMemberId) throws Exception {
        ZxPreconditions.checkNotNull(new Serializable[]{zxGroupInfo, memberIds});
        Long groupId = zxGroupInfo.getId();
        List<Long> correctMemberIds = Lists.newArrayList();
        Set<String> members = Optional.of(zxRongCache.getGroupMember(groupId.toString())).get();
        for (String memberId : memberIds) {
            // Example: cache holds {"11", "12"}, request is ["12", "13"]. Only 12 is deleted; 13
            // is ignored without an error.
            if (members.contains(memberId)) {
                correctMemberIds.add(Long.valueOf(memberId));
            }
        }
        zxGroupDao.deleteGroupMember(groupId, correctMemberIds);
        // The cache is updated before getHeader runs, so the random pick for an ordinary group is
        // made from the remaining members and cannot be someone who just left.
        zxRongCache.removeGroupMemberRelationship(groupId.toString(), correctMemberIds);
        V3xOrgMember creator = null;
        boolean hasCreatorId = false;
        for (Long memberId : correctMemberIds) {
            if (zxGroupInfo.getCreatorId().equals(memberId)) {
                hasCreatorId = true;
                break;
            }
        }
        // An ordinary group (including one with no stored type) gets a random new creator when its
        // creator leaves. This does not happen when the system admin performs the removal, so a
        // creator kicked by the admin stays recorded as creator.
        if (((zxGroupInfo.getGroupType() == null) || (
                SpecialGroupEnum.ORDINARY.name().equals(zxGroupInfo.getGroupType())))
                && (hasCreatorId) && (!OrgConstants.SYSTEM_ADMIN_ID.equals(currentMemberId))) {
            creator = getHeader(groupId, SpecialGroupEnum.ORDINARY);
        } else if ((SpecialGroupEnum.DEPARTMENT.name().equals(zxGroupInfo.getGroupType())) && (hasCreatorId)) {
            creator = getHeader(groupId, SpecialGroupEnum.DEPARTMENT);
        }
        // getHeader returns null when no candidate exists, for example when the last member left;
        // the creator then stays unchanged.
        if (creator != null) {
            Map<String, Object> param = Maps.newHashMap();
            param.put("creatorId", creator.getId());
            updateLocalGroup_(zxGroupInfo, param);
        }
    }

    /**
     * Calls the remote quit once per member, so a failure at the third id leaves the first two
     * already removed remotely.
     */
    private void quitCloudGroup(ZxGroupInfo zxGroupInfo, String[] memberIds) throws BusinessException, ZxGroupException {
        ZxPreconditions.checkNotNull(new Serializable[]{zxGroupInfo, memberIds});
        for (String memberId : memberIds) {
            CodeSuccessResult codeSuccessResult = s2sRongManager.quit(new String[]{memberId}, zxGroupInfo.getId().toString());
            if (!codeSuccessResult.getCode().equals(200))
                throw new ZxGroupException(codeSuccessResult.getErrorMessage(), 6119);
        }
    }

    /**
     * Builds the "quit group" text around the group name, attaches extraData with operation "Quit"
     * and publishes it; the result is only logged at debug level.
     */
    private void quitGroupNtfMessage(Long userId, String userName, Long creatorId, String creatorName, String groupId, String groupName, String[] targetUserIds, String[] targetUserDisplayNames, String newCreatorId) throws BusinessException {
        String[] groupIds = {groupId};
        String message = new StringBuilder().append("退出群聊").append(" \"").append(groupName).append("\"").toString();
        HashMap<String, String> pushData = new HashMap<String, String>();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(Long.toString(userId.longValue()), userName,
                creatorId, creatorName, groupId, groupName, targetUserIds,
                targetUserDisplayNames, "Quit");
        CodeSuccessResult codeSuccessResult = s2sRongManager
                .quitGroupNtfMessage(Long.toString(userId.longValue()), userName, groupIds, targetUserIds,
                        targetUserDisplayNames, newCreatorId, message, extraData,
                        null, pushData);
        log.debug(new StringBuilder().append("publishGroup:  ").append(codeSuccessResult.toString()).toString());
    }

    /**
     * Same pattern as quitGroupNtfMessage, with the "kicked out" text and operation "Kicked", and
     * with no new-creator argument.
     */
    private void kickedGroupNtfMessage(Long userId, String userName, Long creatorId, String creatorName, String groupId,
                                       String groupName, String[] targetUserIds, String[] targetUserDisplayNames) throws BusinessException {
        String[] groupIds = {groupId};
        String message = new StringBuilder().append("被踢出群聊 \"").append(groupName).append("\"").toString();
        HashMap<String, String> pushData = new HashMap<String, String>();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(Long.toString(userId.longValue()), userName, creatorId, creatorName,
                groupId, groupName, targetUserIds, targetUserDisplayNames, "Kicked");
        CodeSuccessResult codeSuccessResult = s2sRongManager.kickedGroupNtfMessage(Long.toString(userId.longValue()), userName, groupIds, targetUserIds,
                targetUserDisplayNames, message, extraData, null, pushData);
        log.debug(codeSuccessResult.toString());
    }

    /**
     * For an ordinary group that is missing from the cache, the call fails with 6120; a missing
     * department group is ignored. Any failure is wrapped in BusinessException.
     */
    @Override
    public void transDismissGroup(Long currentMemberId, Long groupId, SpecialGroupEnum specialGroupEnum,
                                  boolean isSendGroupNtf) throws BusinessException {
        ZxPreconditions.checkNotNull(new Comparable[]{currentMemberId, groupId, specialGroupEnum});
        try {
            zxLockManager.lock(currentMemberId, groupId);
            ZxGroupInfo zxGroupInfo = zxRongCache.getGroupInfo(groupId.toString());
            if (zxGroupInfo == null) {
                if (specialGroupEnum == SpecialGroupEnum.ORDINARY)
                    throw new ZxGroupException(6120);
            } else dismissGroup_(zxGroupInfo, currentMemberId, specialGroupEnum, isSendGroupNtf);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e);
        } finally {
            zxLockManager.unLock(groupId);
        }
    }

    /**
     * Refuses with 6123 unless the caller may DISMISS. It then clears the local state, optionally
     * announces the dismissal, and finally dismisses the remote group with the caller as operator.
     */
    private void dismissGroup_(ZxGroupInfo zxGroupInfo, Long currentMemberId, SpecialGroupEnum specialGroupEnum,
                               boolean isSendGroupNtf) throws Exception {
        ZxPreconditions.checkNotNull(new Serializable[]{zxGroupInfo, currentMemberId});
        if (!validateGroupPermission(zxGroupInfo.getId(), zxGroupInfo.getCreatorId(),
                null, currentMemberId, specialGroupEnum, groupOperation.DISMISS)) {
            throw new ZxGroupException(6123);
        }
        // The local group is soft-deleted before the remote call, so a remote failure leaves the
        // group gone locally but still present remotely.
        dismissLocalGroup(zxGroupInfo);
        if (isSendGroupNtf) {
            dismissGroupNtfMessage(currentMemberId, Functions.showMemberNameOnly(currentMemberId),
                    zxGroupInfo.getCreatorId(), Functions.showMemberNameOnly(zxGroupInfo.getCreatorId()),
                    zxGroupInfo.getId().toString(), zxGroupInfo.getName());
        }
        dismissCloudGroup(zxGroupInfo, currentMemberId);
    }

    /**
     * The acting member id is sent as the operator of the remote dismiss; any result code other
     * than 200 throws 6119.
     */
    private void dismissCloudGroup(ZxGroupInfo zxGroupInfo, Long currentMemberId) throws Exception {
        ZxPreconditions.checkNotNull(new Serializable[]{zxGroupInfo, currentMemberId});
        CodeSuccessResult codeSuccessResult = s2sRongManager.dismiss(currentMemberId.toString(), zxGroupInfo.getId().toString());
        if (!codeSuccessResult.getCode().equals(200))
            throw new ZxGroupException(codeSuccessResult.getErrorMessage(), 6119);
    }

    /**
     * The "delete" key makes updateLocalGroup_ stamp a delete date on the group row, which is
     * kept. Member rows are deleted outright, and both the group and its membership are dropped
     * from the cache.
     */
    private void dismissLocalGroup(ZxGroupInfo zxGroupInfo) {
        Map<String, Object> param = Maps.newHashMap();
        param.put("delete", "1");
        updateLocalGroup_(zxGroupInfo, param);
        zxGroupDao.deleteGroupMemberByGroupId(zxGroupInfo.getId());
        zxRongCache.removeZxGroup(zxGroupInfo.getId());
        zxRongCache.dismissGroupMemberRelationship(zxGroupInfo.getId().toString());
    }

    /**
     * Announces "group has been dismissed" with operation "Dismiss" and no target users; the
     * remote result is only logged.
     */
    private void dismissGroupNtfMessage(Long userId, String userName, Long creatorId, String creatorName, String groupId, String groupName) throws BusinessException {
        String[] groupIds = {groupId};
        String message = new StringBuilder().append("群聊 \"").append(groupName).append("\" 已解散!").toString();
        HashMap<String, String> pushData = new HashMap<String, String>();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(Long.toString(userId.longValue()), userName,
                creatorId, creatorName, groupId, groupName, null,
                null, "Dismiss");
        CodeSuccessResult messagePublishGroupResult = s2sRongManager.dismissGroupNtfMessage(Long.toString(userId.longValue()), userName, groupIds, message, extraData, null, pushData);
        log.debug(new StringBuilder().append("publishGroup:  ").append(messagePublishGroupResult.toString()).toString());
    }

    /**
     * Returns the cached group after the join, or null when a department group is not cached; a
     * missing ordinary group fails with 6120. Callers that add to department groups therefore get
     * null, with no error, if the department group was never created.
     */
    @Override
    public ZxGroupInfo transJoinGroup(Long groupId, String[] memberIds, Long currentMemberId,
                                      SpecialGroupEnum specialGroupEnum, boolean isSendGroupNtf) throws BusinessException {
        ZxPreconditions.checkNotNull(new Serializable[]{currentMemberId, groupId, specialGroupEnum, memberIds});
        try {
            zxLockManager.lock(currentMemberId, groupId);
            ZxGroupInfo zxGroupInfo = zxRongCache.getGroupInfo(groupId.toString());
            if (zxGroupInfo == null) {
                if (specialGroupEnum == SpecialGroupEnum.ORDINARY)
                    throw new ZxGroupException(6120);
                return null;
            }
            joinGroup_(zxGroupInfo, memberIds, currentMemberId, specialGroupEnum, isSendGroupNtf);
            return zxGroupInfo;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e);
        } finally {
            zxLockManager.unLock(groupId);
        }
    }

    /**
     * Adds members after an ADD permission check, then mirrors the change remotely and optionally
     * notifies. Only the ids that joinLocalGroup returns are sent on, so the remote call and the
     * message use the filtered list.
     */
    private void joinGroup_(ZxGroupInfo zxGroupInfo, String[] memberIds, Long currentMemberId,
                            SpecialGroupEnum specialGroupEnum, boolean isSendGroupNtf) throws BusinessException {
        ZxPreconditions.checkNotNull(new Serializable[]{zxGroupInfo, memberIds, currentMemberId, specialGroupEnum});
        // When the caller is ZxConstants.M3_GROUP_QR_ADMIN, the group creator is used instead,
        // both for the permission check and as the sender shown in the notification.
        if (ZxConstants.M3_GROUP_QR_ADMIN.equals(currentMemberId)) {
            currentMemberId = zxGroupInfo.getCreatorId();
        }
        if (!validateGroupPermission(zxGroupInfo.getId(), zxGroupInfo.getCreatorId(), null, currentMemberId, specialGroupEnum, groupOperation.ADD)) {
            throw new ZxGroupException(6123);
        }
        String[] filterMemberIds = joinLocalGroup(zxGroupInfo, memberIds);
        joinCloudGroup(zxGroupInfo, filterMemberIds);
        if (isSendGroupNtf) {
            addGroupNtfMessage(currentMemberId, Functions.showMemberNameOnly(currentMemberId),
                    zxGroupInfo.getCreatorId(), Functions.showMemberNameOnly(zxGroupInfo.getCreatorId()),
                    zxGroupInfo.getId().toString(), zxGroupInfo.getName(), filterMemberIds);
        }
    }

    /**
     * Returns the ids actually added. ZxUtils.compare is given the cached member set and the
     * requested ids, and its result alone is counted, inserted and returned.
     */
    private String[] joinLocalGroup(ZxGroupInfo zxGroupInfo, String[] memberIds) throws BusinessException {
        Set<String> groupMembers = zxRongCache.getGroupMember(zxGroupInfo.getId().toString());
        String[] addMemberIds = ZxUtils.compare(groupMembers, memberIds).toArray(new String[0]);
        // The size limit here is read from the cache key "groupsize", not from the system property
        // used at creation. Example: 498 members, 3 new ids and a limit of 500 gives 501 > 500, so
        // the call fails with 6124 and nothing is inserted.
        int groupMaxSize = Integer.parseInt(zxRongCache.getUcAppCache("groupsize"));
        if (groupMembers.size() + addMemberIds.length > groupMaxSize) {
            throw new ZxGroupException(6124);
        }
        List<ZxGroupMember> groupMemberList = generateZxGroupMembers(zxGroupInfo.getId(), addMemberIds);
        zxGroupDao.insertGroupMember(groupMemberList);
        // Each new member is written both as a member entry and as a group–member relationship in
        // the cache, after the database insert.
        zxRongCache.putZxGroupMember(groupMemberList);
        zxRongCache.addGroupMemberRelationship(groupMemberList);
        // For a department group, the creator is replaced by the department head when the current
        // creator is not a department admin and the department has one. An added member can thus
        // trigger a change of group owner.
        if ((SpecialGroupEnum.DEPARTMENT.name().equals(zxGroupInfo.getGroupType())) && (!ZxOrgHelper.isDepartmentAdmin(zxGroupInfo.getCreatorId(), zxGroupInfo.getId())) && (ZxOrgHelper.hasDepartmentAdmin(zxGroupInfo.getId()))) {
            V3xOrgMember creator = getHeader(zxGroupInfo.getId(), SpecialGroupEnum.DEPARTMENT);
            if (creator != null) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("creatorId", creator.getId());
                updateLocalGroup_(zxGroupInfo, param);
            }
        }
        return addMemberIds;
    }

    private void joinCloudGroup(ZxGroupInfo zxGroupInfo, String[] memberIds) throws BusinessException {
        CodeSuccessResult codeSuccessResult = s2sRongManager.joinGroup(memberIds, zxGroupInfo.getId().toString(), zxGroupInfo.getName());
        if (!codeSuccessResult.getCode().equals(200))
            throw new ZxGroupException(codeSuccessResult.getErrorMessage(), 6119);
    }

    /**
     * Builds one member row per id with role value 1 and not deleted. File and picture rights are
     * copied from the cached group auth, or all set to 1 when the group has none; each id must
     * parse as a Long.
     */
    private List<ZxGroupMember> generateZxGroupMembers(Long groupId, String[] memberIds) {
        ZxPreconditions.checkNotNull(new Serializable[]{groupId, memberIds});
        List<ZxGroupMember> zxGroupMembers = Lists.newArrayList();
        ZxGroupAuth zxGroupAuth = zxRongCache.getZxGroupAuth(groupId);
        int length = memberIds.length;
        for (int i = 0; i < length; i++) {
            String memberId = memberIds[i];
            ZxGroupMember ugm = new ZxGroupMember();
            ugm.setNewId();
            ugm.setGroupId(groupId);
            ugm.setMemberId(Long.valueOf(memberId));
            ugm.setIsDeleted(0);
            ugm.setRoleValue(1);
            // The time is read again for each member, so rows in one batch can carry slightly
            // different timestamps.
            long time = System.currentTimeMillis();
            ugm.setTimestamp(time);
            ugm.setCreateDate(new Date(time));
            ugm.setUpdateDate(new Date(time));
            if (zxGroupAuth == null) {
                ugm.setCanSendFile(1);
                ugm.setCanReceiveFile(1);
                ugm.setCanSendPicture(1);
                ugm.setCanReceivePicture(1);
            } else {
                ugm.setCanSendFile(zxGroupAuth.getCanSendFile());
                ugm.setCanReceiveFile(zxGroupAuth.getCanReceiveFile());
                ugm.setCanSendPicture(zxGroupAuth.getCanSendPicture());
                ugm.setCanReceivePicture(zxGroupAuth.getCanReceivePicture());
            }
            zxGroupMembers.add(ugm);
        }
        return zxGroupMembers;
    }

    /**
     * Resolves a display name for each added id, in order, and announces "joined group" with
     * operation "Add". Both arrays are passed to the remote call and into extraData.
     */
    private void addGroupNtfMessage(Long userId, String userName, Long creatorId, String creatorName,
                                    String groupId, String groupName, String[] targetUserIds) throws BusinessException {
        int i = 0;
        String[] targetUserDisplayNames = new String[targetUserIds.length];
        for (String targetUserId : targetUserIds) {
            targetUserDisplayNames[i] = Functions.showMemberNameOnly(Long.valueOf(targetUserId));
            i++;
        }
        String[] groupIds = {groupId};
        String message = new StringBuilder().append("加入群聊").append(" \"").append(groupName).append("\"").toString();
        HashMap<String, String> pushData = new HashMap<String, String>();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(Long.toString(userId.longValue()), userName,
                creatorId, creatorName, groupId, groupName, targetUserIds,
                targetUserDisplayNames, "Add");
        CodeSuccessResult codeSuccessResult = s2sRongManager
                .addGroupNtfMessage(Long.toString(userId.longValue()), userName, groupIds, targetUserIds,
                        targetUserDisplayNames, message, extraData, null, pushData);
        log.debug(new StringBuilder().append("publishGroup:  ").append(codeSuccessResult.toString()).toString());
    }

    /**
     * param keys drive the change: "groupName", "bulletin", "creatorId" or "delete". A missing
     * ordinary group fails with 6120, a missing department group is ignored, and any failure is
     * wrapped in BusinessException.
     */
    @Override
    public void transUpdateGroup(Long groupId, Map<String, Object> param, Long currentMemberId,
                                 SpecialGroupEnum specialGroupEnum, boolean isSendGroupNtf) throws BusinessException {
        ZxPreconditions.checkNotNull(new Object[]{groupId, param, currentMemberId, specialGroupEnum});
        try {
            zxLockManager.lock(currentMemberId, groupId);
            ZxGroupInfo zxGroupInfo = zxRongCache.getGroupInfo(groupId.toString());
            if (zxGroupInfo == null) {
                if (specialGroupEnum == SpecialGroupEnum.ORDINARY)
                    throw new ZxGroupException(6120);
            } else {
                updateGroup_(zxGroupInfo, param, currentMemberId, specialGroupEnum, isSendGroupNtf);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e);
        } finally {
            zxLockManager.unLock(groupId);
        }
    }

    /**
     * Order is required: updateLocalGroup_ adds "oldGroupName" to param, and both the rename
     * notification and updateCloudGroup_ depend on that key.
     */
    private void updateGroup_(ZxGroupInfo zxGroupInfo, Map<String, Object> param, Long currentMemberId,
                              SpecialGroupEnum specialGroupEnum, boolean isSendGroupNtf) throws BusinessException {
        ZxPreconditions.checkNotNull(new Object[]{zxGroupInfo, param, currentMemberId, specialGroupEnum});
        if (!validateGroupPermission(zxGroupInfo.getId(), zxGroupInfo.getCreatorId(), null,
                currentMemberId, specialGroupEnum, groupOperation.UPDATE)) {
            throw new ZxGroupException(6123);
        }
        updateLocalGroup_(zxGroupInfo, param);
        if (isSendGroupNtf) {
            updateGroupNtfMessage(zxGroupInfo, param, currentMemberId);
        }
        updateCloudGroup_(zxGroupInfo, param);
    }

    /**
     * Applies each present key to the cached group object, then saves it to the database and puts
     * it back into the cache. Key presence decides the change; a present key with a null value
     * makes Optional.of throw NullPointerException.
     */
    private void updateLocalGroup_(ZxGroupInfo zxGroupInfo, Map<String, Object> param) {
        if (param.containsKey("groupName")) {
            // The old name is stored in the caller's map before it is overwritten, which mutates
            // param for the later steps.
            param.put("oldGroupName", zxGroupInfo.getName());
            String newGroupName = (String) Optional.of(param.get("groupName")).get();
            zxGroupInfo.setName(newGroupName);
        }
        if (param.containsKey("bulletin")) {
            String bulletin = (String) Optional.of(param.get("bulletin")).get();
            zxGroupInfo.setBulletin(bulletin);
        }
        if (param.containsKey("creatorId")) {
            // Parsing through String.valueOf accepts the id as either a Long or a numeric String,
            // for example 42L or "42".
            Long creatorId = Long.parseLong(String.valueOf(Optional.of(param.get("creatorId")).get()));
            zxGroupInfo.setCreatorId(creatorId);
        }
        // Any value under "delete" sets the delete date to now; the value itself is not read.
        if (param.containsKey("delete")) {
            zxGroupInfo.setDeleteDate(new Date(System.currentTimeMillis()));
        }
        zxGroupDao.updateUcGroupInfo(zxGroupInfo);
        zxRongCache.addGroupInfo(zxGroupInfo);
    }

    /**
     * Only a rename reaches the remote side. After updateLocalGroup_, "oldGroupName" is present
     * whenever "groupName" is, so the inner test holds on the normal update path.
     */
    private void updateCloudGroup_(ZxGroupInfo zxGroupInfo, Map<String, Object> param) throws BusinessException {
        if (param.containsKey("groupName")) {
            if (param.containsKey("oldGroupName")) {
                String newGroupName = (String) Optional.of(param.get("groupName")).get();
                s2sRongManager.refreshGroup(zxGroupInfo.getId().toString(), newGroupName);
            }
        }
    }

    /**
     * Each present key sends its own message, so one update that changes both name and bulletin
     * produces two notifications.
     */
    private void updateGroupNtfMessage(ZxGroupInfo zxGroupInfo, Map<String, Object> param, Long currentMemberId)
            throws BusinessException {
        if (param.containsKey("groupName")) {
            String newGroupName = (String) param.get("groupName");
            String oldGroupName = (String) param.get("oldGroupName");
            renameGroupNtfMessage(currentMemberId, Functions.showMemberNameOnly(currentMemberId), zxGroupInfo.getCreatorId(), Functions.showMemberNameOnly(zxGroupInfo.getCreatorId()), zxGroupInfo.getId().toString(), oldGroupName,
                    newGroupName);
        }
        // The replacement message names the new creator from param as its creator, not the stored
        // one.
        if (param.containsKey("creatorId")) {
            Long creatorId = Long.parseLong(String.valueOf(param.get("creatorId")));
            replacementGroupNtfMessage(currentMemberId, Functions.showMemberNameOnly(currentMemberId), creatorId, Functions.showMemberNameOnly(creatorId), zxGroupInfo.getId().toString(), zxGroupInfo.getName());
        }
        if (param.containsKey("bulletin"))
            rebulletinGroupNtfMessage(currentMemberId, Functions.showMemberNameOnly(currentMemberId), zxGroupInfo.getCreatorId(), Functions.showMemberNameOnly(zxGroupInfo.getCreatorId()), zxGroupInfo.getId().toString(), zxGroupInfo.getName());
    }

    /**
     * Announces the new group name with operation "Rename"; extraData carries both the old and the
     * new name through the ten-argument buildExtraDate.
     */
    private void renameGroupNtfMessage(Long userId, String userName, Long creatorId, String creatorName,
                                       String groupId, String oldGroupName, String newGroupName)
            throws BusinessException {
        String[] groupIds = {groupId};
        String message = new StringBuilder().append("修改群名为 \"").append(newGroupName).append("\"").toString();
        HashMap<String, String> pushData = new HashMap<String, String>();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(Long.toString(userId.longValue()),
                userName, creatorId, creatorName, groupId, oldGroupName, newGroupName,
                null, null, "Rename");
        CodeSuccessResult codeSuccessResult = s2sRongManager.renameGroupNtfMessage(Long.toString(userId.longValue()), userName, groupIds, newGroupName, message, extraData, null, pushData);
        log.debug(new StringBuilder().append("publishGroup: ").append(oldGroupName).append(" 修改群名为 ").append(newGroupName).append(codeSuccessResult.toString()).toString());
    }

    /**
     * Announces a bulletin change with operation "Rebulletin"; the bulletin text itself is not
     * included in the message.
     */
    private void rebulletinGroupNtfMessage(Long userId, String userName, Long creatorId,
                                           String creatorName, String groupId, String groupName)
            throws BusinessException {
        String[] groupIds = {groupId};
        String message = new StringBuilder().append("群公告变更").toString();
        HashMap<String, String> pushData = new HashMap<String, String>();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(Long.toString(userId.longValue()), userName, creatorId, creatorName, groupId, groupName, null, null, "Rebulletin");

        CodeSuccessResult codeSuccessResult = s2sRongManager.rebulletinGroupNtfMessage(Long.toString(userId.longValue()), userName, groupIds, groupName, message, extraData, null, pushData);
        log.debug(new StringBuilder().append("publishGroup:  ").append(codeSuccessResult.toString()).toString());
    }

    /**
     * Announces the new owner with operation "Replacement". creatorId and creatorName here
     * describe the new creator.
     */
    private void replacementGroupNtfMessage(Long userId, String userName, Long creatorId,
                                            String creatorName, String groupId, String groupName)
            throws BusinessException {
        String[] groupIds = {groupId};
        String message = new StringBuilder().append("已成为群聊\"").append(groupName).append("\"的群主").toString();
        HashMap<String, String> pushData = new HashMap<String, String>();
        pushData.put("pushData", message);
        String extraData = buildExtraDate(Long.toString(userId.longValue()), userName, creatorId, creatorName, groupId, groupName, null, null, "Replacement");
        CodeSuccessResult codeSuccessResult = s2sRongManager.replacementGroupNtfMessage(Long.toString(userId.longValue()), userName, groupIds, groupName, message, extraData, null, pushData);
        log.debug(new StringBuilder().append("publishGroup:  ").append(codeSuccessResult.toString()).toString());
    }

    /**
     * Rebuilds local records for a group that exists remotely but not in the cache. The group
     * keeps its remote id, and membership comes from the remote member list.
     */
    @Override
    public void fixLostGroup(Long groupId, Long creatorId, String groupName) throws Exception {
        ZxPreconditions.checkNotNull(new Comparable[]{groupId, groupName});
        GroupUserQueryResult groupUserQueryResult = s2sRongManager.queryGroupForUser(groupId.toString());
        // The remote query is made before this check. Any cached group with this id stops the
        // rebuild, so existing local data is not overwritten.
        if (getGroupInfoForCache(groupId) != null) {
            throw new BusinessException("A8数据库中存在此群组，无法进行删除");
        }
        if ((groupUserQueryResult.getUsers() == null) || (groupUserQueryResult.getUsers().isEmpty())) {
            throw new BusinessException("融云中群组没有找到");
        }
        List<GroupUser> groupUsers = groupUserQueryResult.getUsers();
        StringBuilder memberIds = new StringBuilder();
        // A given creatorId must be one of the remote members, or the call fails; the member list
        // is built in the same loop.
        if (creatorId != null) {
            boolean isIn = false;
            for (GroupUser groupUser : groupUsers) {
                memberIds.append(groupUser.getId()).append(",");
                if (groupUser.getId().equals(creatorId.toString())) {
                    isIn = true;
                }
            }
            if (!isIn)
                throw new BusinessException("群成员中没有此人");
        } else {
            // Without a creatorId, the first remote member becomes creator.
            creatorId = Long.valueOf(groupUsers.get(0).getId());
            for (GroupUser groupUser : groupUsers) {
                memberIds.append(groupUser.getId()).append(",");
            }
        }
        Map<String, Object> param = Maps.newHashMap();
        param.put("groupName", groupName);
        param.put("description", "");
        // The loop leaves a trailing comma, which substring drops; example: users 11 and 12 give
        // "11,12," and then "11,12". The empty-list check above guarantees at least one id.
        param.put("groupMembers", memberIds.substring(0, memberIds.length() - 1));
        // Passing groupId as relationId makes generateZxGroupInfo keep the remote id instead of
        // assigning a new one.
        ZxGroupInfo zxGroupInfo = generateZxGroupInfo(SpecialGroupEnum.ORDINARY, creatorId, groupId, param);
        List<ZxGroupMember> zxGroupMembers = generateZxGroupMembers(zxGroupInfo.getId(), zxGroupInfo.getMemberArray());
        // Only local records are written: no remote create, avatar event or notification, since
        // the group already exists remotely.
        saveLocalZxGroupInfo(zxGroupInfo, zxGroupMembers);
    }

    /**
     * Reads from the database, unlike getGroupInfoForCache, so it can return a group that the
     * cache no longer holds.
     */
    @Override
    public ZxGroupInfo getGroupInfo(Long groupId) {
        return zxGroupDao.getUcGroupInfo(groupId);
    }

    @Override
    public ZxGroupInfo getGroupInfoForCache(Long groupId) {
        return this.zxRongCache.getGroupInfo(Long.toString(groupId.longValue()));
    }

    /**
     * createDate must match the pattern yyyy-MM-dd. A parse failure, a file lookup failure or a
     * read failure returns null after logging.
     */
    @Override
    public String getGroupJsonByFile(long fileId, String createDate) {
        File groupInfoFile;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(createDate);
            groupInfoFile = this.fileManager.getFile(Long.valueOf(fileId), date);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
        StringBuilder json = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(groupInfoFile), "UTF-8"));
            String line;
            // Lines are concatenated without separators, which suits JSON text but drops line
            // breaks inside string values.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        return json.toString();
    }

    /**
     * Returns null when parsing fails or when no group survives conversion; createOldGroup relies
     * on that null to stop.
     */
    private List<ZxGroupInfo> convertZxGroupInfos(String json) {
        List<ZxGroupInfoVo> zxGroupInfoVoList = parseJson(json);
        if (zxGroupInfoVoList == null) {
            return null;
        }
        List<ZxGroupInfo> zxGroupInfoList = convertUcGroupInfoListByUcGroupInfoVoList(zxGroupInfoVoList);
        if (zxGroupInfoList == null) {
            return null;
        }
        return zxGroupInfoList;
    }

    /**
     * handleJson renames the exported keys first so that Jackson can bind them to
     * ZxGroupInfoVoList. Any binding error is logged and returns null.
     */
    private List<ZxGroupInfoVo> parseJson(String json) {
        json = handleJson(json);
        ObjectMapper mapper = new ObjectMapper();
        try {
            List<ZxGroupInfoVo> zxGroupInfoVoList = mapper.readValue(json, ZxGroupInfoVoList.class).getZxGroupInfoVos();
            return zxGroupInfoVoList;
        } catch (Exception e) {
            log.error("convertUcGroupInfoListByJson方法中，mapper.readValue()报错！");
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Groups that fail conversion are skipped. An empty result is reported as null rather than as
     * an empty list.
     */
    private List<ZxGroupInfo> convertUcGroupInfoListByUcGroupInfoVoList(List<ZxGroupInfoVo> zxGroupInfoVoList) {
        List<ZxGroupInfo> zxGroupInfoList = new ArrayList<ZxGroupInfo>();
        for (ZxGroupInfoVo zxGroupInfoVo : zxGroupInfoVoList) {
            ZxGroupInfo zxGroupInfo = convertUcGroupInfoByUcGroupInfoVo(zxGroupInfoVo);
            if (zxGroupInfo != null) {
                zxGroupInfoList.add(zxGroupInfo);
            }
        }
        if (zxGroupInfoList.size() == 0) {
            return null;
        }
        return zxGroupInfoList;
    }

    /**
     * Keeps only members that pass getOnboardMemberId and drops the group when none do. The
     * creator is kept if still present; otherwise the first remaining member becomes creator.
     */
    private ZxGroupInfo convertUcGroupInfoByUcGroupInfoVo(ZxGroupInfoVo zxGroupInfoVo) {
        String[] memberArray = zxGroupInfoVo.getMemberIdList().split(",");
        memberArray = getOnboardMemberId(memberArray);
        if (memberArray == null) {
            return null;
        }
        ZxGroupInfo zxGroupInfo = new ZxGroupInfo();
        zxGroupInfo.setName(zxGroupInfoVo.getName());
        zxGroupInfo.setBulletin(zxGroupInfoVo.getBulletin());
        // Imported groups get a fixed maximum of 500 members, regardless of the system property
        // used by createGroup.
        zxGroupInfo.setMaxMemberCount(Integer.valueOf(500));
        try {
            // Example: creatorId 9 with members ["5", "9"] keeps 9; with members ["5", "7"],
            // member 5 becomes creator. An org lookup error drops the whole group.
            if (contains(String.valueOf(zxGroupInfoVo.getCreatorId()), memberArray)) {
                zxGroupInfo.setCreatorId(zxGroupInfoVo.getCreatorId());
                zxGroupInfo.setCreatorName(orgManager.getMemberById(zxGroupInfoVo.getCreatorId()).getName());
            } else {
                zxGroupInfo.setCreatorId(Long.parseLong(memberArray[0]));
                zxGroupInfo.setCreatorName(orgManager.getMemberById(Long.parseLong(memberArray[0])).getName());
            }
        } catch (Exception e) {
            log.error("convertUcGroupInfoByUcGroupInfoVo方法中，orgManager.getMemberById()报错！");
            log.error(e.getMessage(), e);
            return null;
        }
        zxGroupInfo.setMemberArray(memberArray);
        zxGroupInfo.setMemberCount(Integer.valueOf(memberArray.length));
        long time = System.currentTimeMillis();
        zxGroupInfo.setTimestamp(time);
        zxGroupInfo.setCreateDate(new Date(time));
        zxGroupInfo.setUpdateDate(new Date(time));
        // The exported id is kept, so the imported group reuses its earlier id locally and
        // remotely.
        zxGroupInfo.setId(zxGroupInfoVo.getId());
        return zxGroupInfo;
    }

    /**
     * Compares ids as strings, so the creator id must be formatted exactly as in the member list.
     */
    private boolean contains(String creatorId, String[] memberArray) {
        for (String id : memberArray) {
            if (id.equals(creatorId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps ids whose member exists and has state 1; lookup errors are logged and the id is
     * skipped. Returns null, not an empty array, when nothing is left.
     */
    private String[] getOnboardMemberId(String[] memberArray) {
        List<String> onboardMemberList = new ArrayList<String>();
        for (String id : memberArray) {
            V3xOrgMember member = null;
            try {
                member = orgManager.getMemberById(Long.parseLong(id));
            } catch (Exception e) {
                log.error("getOnboardMemberId方法中，orgManager.getMemberById()报错！");
                log.error(e.getMessage(), e);
            }
            if ((member != null) && (member.getState().intValue() == 1)) {
                onboardMemberList.add(id);
            }
        }
        if (onboardMemberList.size() == 0) {
            log.debug("该群组无在职人员或无有效人员");
            return null;
        }
        return (String[]) onboardMemberList.toArray(new String[0]);
    }

    /**
     * Renames three JSON keys; whitespace between a key and its colon is allowed. Example:
     * {"group" : [{"creator_id":1,"memberlist":"1,2"}]} becomes
     * {"zxGroupInfoVos":[{"creatorId":1,"memberIdList":"1,2"}]}.
     */
    private String handleJson(String json) {
        return json.replaceAll("\"creator_id\"\\s*:", "\"creatorId\":").replaceAll("\"memberlist\"\\s*:", "\"memberIdList\":").replaceAll("\"group\"\\s*:", "\"zxGroupInfoVos\":");
    }

    /**
     * Chooses one of three searches from params "value" and "condition": all groups when value is
     * empty, groups whose creator matches a member name when condition is "creatorName", or a
     * field filter otherwise. The results go into flipInfo.
     */
    @Override
    @AjaxAccess
    public FlipInfo getALLUcGroupInfo(FlipInfo flipInfo, Map params) {
        String value = (String) params.get("value");
        String condition = (String) params.get("condition");
        if ((value == null) || ("".equals(value))) {
            setResource(flipInfo);
        } else if ("creatorName".equals(condition)) {
            List<V3xOrgEntity> members = new ArrayList<V3xOrgEntity>();
            try {
                // A failed name lookup leaves the list empty, so the search runs with no creator
                // ids.
                members = this.orgManager.getEntityList(V3xOrgMember.class.getSimpleName(), "name", value, null);
            } catch (BusinessException e) {
                log.error(e.getMessage(), e);
            }
            List<Long> memberIds = new ArrayList<Long>();
            for (V3xOrgEntity member : members) {
                memberIds.add(member.getId());
            }
            setResource(flipInfo, memberIds);
        } else {
            // The condition string is passed to findGroups as the key, together with the search
            // value.
            Map<String, String> map = new HashMap();
            map.put(condition, value);
            setResource(flipInfo, map);
        }
        return flipInfo;
    }

    private void setResource(FlipInfo flipInfo, Map<String, String> map) {
        List<ZxGroupInfoBO> zxGroupInfoBOS = convertUcGroupInfoBOListByUcGroupInfoBOList(this.zxGroupDao.findGroups(flipInfo, map));
        flipInfo.setData(zxGroupInfoBOS);
    }

    private void setResource(FlipInfo flipInfo, List<Long> memberIds) {
        List<ZxGroupInfoBO> zxGroupInfoBOS = convertUcGroupInfoBOListByUcGroupInfoBOList(this.zxGroupDao.findGroups(flipInfo, memberIds));
        flipInfo.setData(zxGroupInfoBOS);
    }

    private void setResource(FlipInfo flipInfo) {
        List<ZxGroupInfoBO> zxGroupInfoBOS = convertUcGroupInfoBOListByUcGroupInfoBOList(this.zxGroupDao.findGroups(flipInfo));
        flipInfo.setData(zxGroupInfoBOS);
    }

    /**
     * convertUcGroupInfoBOByUcGroupInfo never returns null, so no entry is dropped here.
     */
    private List<ZxGroupInfoBO> convertUcGroupInfoBOListByUcGroupInfoBOList(List<ZxGroupInfo> zxGroupInfoList) {
        List<ZxGroupInfoBO> zxGroupInfoBOList = new ArrayList<ZxGroupInfoBO>();
        for (ZxGroupInfo zxGroupInfo : zxGroupInfoList) {
            ZxGroupInfoBO zxGroupInfoBO = convertUcGroupInfoBOByUcGroupInfo(zxGroupInfo);
            if (zxGroupInfoBO != null) {
                zxGroupInfoBOList.add(zxGroupInfoBO);
            }
        }
        return zxGroupInfoBOList;
    }

    /**
     * Maps a group to the short-field BO used by the admin page. A null group yields an empty BO,
     * and a creator that cannot be found gets an empty name.
     */
    private ZxGroupInfoBO convertUcGroupInfoBOByUcGroupInfo(ZxGroupInfo zxGroupInfo) {
        ZxGroupInfoBO zxGroupInfoBO = new ZxGroupInfoBO();
        if (zxGroupInfo != null) {
            zxGroupInfoBO.setI(zxGroupInfo.getId().toString());
            zxGroupInfoBO.setN(zxGroupInfo.getName());
            zxGroupInfoBO.setPu(zxGroupInfo.getPortraitUri());
            zxGroupInfoBO.setMc(zxGroupInfo.getMemberCount().toString());
            zxGroupInfoBO.setMmc(zxGroupInfo.getMaxMemberCount().toString());
            zxGroupInfoBO.setCi(zxGroupInfo.getCreatorId().toString());
            V3xOrgMember m = null;
            try {
                m = this.orgManager.getMemberById(zxGroupInfo.getCreatorId());
            } catch (BusinessException e) {
                log.error(e.getMessage(), e);
            }
            if (m != null) {
                zxGroupInfoBO.setCn(m.getName());
            } else {
                zxGroupInfoBO.setCn("");
            }
            zxGroupInfoBO.setB(zxGroupInfo.getBulletin() == null ? "" : zxGroupInfo.getBulletin());
            zxGroupInfoBO.setTs(zxGroupInfo.getTimestamp() == null ? "" : zxGroupInfo.getTimestamp().toString());
            // Each date's toString form loses its last two characters; the same cut is applied to
            // the update and delete dates.
            zxGroupInfoBO.setCd(zxGroupInfo.getCreateDate() == null ? "" : zxGroupInfo.getCreateDate().toString().substring(0, zxGroupInfo.getCreateDate().toString().length() - 2));
            zxGroupInfoBO.setUp(zxGroupInfo.getUpdateDate() == null ? "" : zxGroupInfo.getUpdateDate().toString().substring(0, zxGroupInfo.getUpdateDate().toString().length() - 2));
            zxGroupInfoBO.setDd(zxGroupInfo.getDeleteDate() == null ? "" : zxGroupInfo.getDeleteDate().toString().substring(0, zxGroupInfo.getDeleteDate().toString().length() - 2));
            // A null or empty member array becomes an empty array, so the BO never carries a null
            // member list.
            if ((zxGroupInfo.getMemberArray() != null) && (zxGroupInfo.getMemberArray().length > 0)) {
                zxGroupInfoBO.setMa(zxGroupInfo.getMemberArray());
            } else {
                zxGroupInfoBO.setMa(new String[0]);
            }
        }
        return zxGroupInfoBO;
    }

    /**
     * params "id" is the group id as a string. Only the data list of the page result is copied
     * into flipInfo.
     */
    @Override
    @AjaxAccess
    public FlipInfo getUcGroupMemberByGroupId(FlipInfo flipInfo, Map params) {
        PageResult<ZxGroupMemberBO> result = getResource(flipInfo, (String) params.get("id"));
        flipInfo.setData(result.getDataList());
        return flipInfo;
    }

    /**
     * Loads the group from the database to learn its creator, then loads one page of member rows
     * and converts them to id and name pairs.
     */
    private PageResult<ZxGroupMemberBO> getResource(FlipInfo flipInfo, String groupId) {
        PageParameter pageParameter = new PageParameter(flipInfo.getPage(), flipInfo.getSize());
        ZxGroupInfoBO zxGroupInfoBO = getGroupInfoBoByGroupId(Long.parseLong(groupId));
        String creatId = zxGroupInfoBO.getCi();
        List<ZxGroupMember> zxGroupMemberList = this.zxGroupDao.findGroupMemberByGroupId(Long.valueOf(Long.parseLong(groupId)), flipInfo);
        List<ZxGroupMemberBO> zxGroupMemberBOList = convertUcGroupMemberBOListByUcGroupMemberList(zxGroupMemberList);
        // When a creator is known, FilterUtil.addIdentification receives the creator id and a
        // label built from a resource string in parentheses, applied to the "name" field.
        if ((creatId != null) && (!"".equals(creatId))) {
            Map<String, Object> param = new HashMap();
            Long creatorIdValue = Long.valueOf(Long.parseLong(creatId));
            param.put("id", String.valueOf(creatorIdValue));
            FilterUtil.addIdentification(zxGroupMemberBOList, param, "name", new StringBuilder().append("(").append(ResourceUtil.getString("uc.config.rong.table.grouplord.js")).append(")").toString());
        }
        // Member names are passed through FilterUtil.filterJsOrHtml before they are returned to
        // the page.
        FilterUtil.filterJsOrHtml(zxGroupMemberBOList, new String[]{"name"});
        return new PageResult(zxGroupMemberBOList, pageParameter);
    }

    private List<ZxGroupMemberBO> convertUcGroupMemberBOListByUcGroupMemberList(List<ZxGroupMember> zxGroupMemberList) {
        List<ZxGroupMemberBO> zxGroupMemberBOList = new ArrayList<ZxGroupMemberBO>();
        for (ZxGroupMember zxGroupMember : zxGroupMemberList) {
            ZxGroupMemberBO zxGroupMemberBO = convertUcGroupMemberBOByUcGroupMember(zxGroupMember);
            if (zxGroupMemberBO != null) {
                zxGroupMemberBOList.add(zxGroupMemberBO);
            }
        }
        return zxGroupMemberBOList;
    }

    /**
     * A failed name lookup leaves the name unset but keeps the entry with its id.
     */
    private ZxGroupMemberBO convertUcGroupMemberBOByUcGroupMember(ZxGroupMember zxGroupMember) {
        if (zxGroupMember == null) {
            return null;
        }
        ZxGroupMemberBO zxGroupMemberBO = new ZxGroupMemberBO();
        zxGroupMemberBO.setId(Long.toString(zxGroupMember.getMemberId().longValue()));
        try {
            zxGroupMemberBO.setName(this.orgManager.getMemberById(zxGroupMember.getMemberId()).getName());
        } catch (BusinessException e) {
            log.error("convertUcGroupInfoByUcGroupInfoVo方法中，orgManager.getMemberById()报错！");
            log.error(e.getMessage(), e);
        }
        return zxGroupMemberBO;
    }

    private ZxGroupInfoBO getGroupInfoBoByGroupId(long groupId) {
        return convertUcGroupInfoBOByUcGroupInfo(getGroupInfo(groupId));
    }

    /**
     * Dismisses and recreates the remote group from the local record. The second step runs even if
     * the first threw, and false is returned if either threw a BusinessException.
     */
    private boolean resetRongGroup(ZxGroupInfo zxGroupInfo) {
        boolean flag = true;
        String groupId = String.valueOf(zxGroupInfo.getId());
        try {
            this.s2sRongManager.dismiss(String.valueOf(zxGroupInfo.getCreatorId()), String.valueOf(groupId));
        } catch (BusinessException e) {
            flag = false;
            log.error(new StringBuilder().append("解散群组失败，群组id号为：").append(groupId).toString());
            log.error(e.getMessage(), e);
        }
        try {
            this.s2sRongManager.createGroup(zxGroupInfo.getMemberArray(), String.valueOf(groupId), zxGroupInfo.getName());
        } catch (BusinessException e) {
            flag = false;
            log.error(new StringBuilder().append("创建群组失败，群组id号为：").append(groupId).toString());
            log.error(e.getMessage(), e);
        }
        return flag;
    }

    @Override
    public ZxGroupInfo getUcGroupInfoById(String groupId) {
        return this.zxGroupDao.getUcGroupInfo(Long.parseLong(groupId));
    }

    @Override
    public List<ZxGroupMember> getUcGroupMemberListByGroupId(long groupId) {
        return this.zxGroupDao.findGroupMemberByGroupId(Long.valueOf(groupId));
    }

    /**
     * Walks every cached group and kicks each member whose org record exists but is not valid,
     * acting as system admin with a notification. A batch remote sync follows. The first exception
     * stops the walk and returns {"status":"failed"}.
     */
    @Override
    @AjaxAccess
    public String cleanResignPerson() {
        Map<String, Object> result = Maps.newHashMap();
        try {
            Map<String, HashSet<String>> totalGroup = zxRongCache.listAllUcGroupInfo();
            for (String groupIdStr : totalGroup.keySet()) {
                Set<String> memberIdStrs = totalGroup.get(groupIdStr);
                if (memberIdStrs != null)
                    for (String memberIdStr : memberIdStrs) {
                        V3xOrgMember member = orgManager.getMemberById(Long.valueOf(memberIdStr));
                        // Members with no org record are skipped as well as valid ones, so only
                        // existing invalid members are removed.
                        if ((member == null) || (member.isValid())) {
                            continue;
                        }
                        SpecialGroupEnum specialGroupEnum = null;
                        // A group id that is also a department id is treated as a department
                        // group; any other id is treated as ordinary.
                        if (orgManager.getDepartmentById(Long.parseLong(groupIdStr)) == null) {
                            specialGroupEnum = SpecialGroupEnum.ORDINARY;
                        } else {
                            specialGroupEnum = SpecialGroupEnum.DEPARTMENT;
                        }
                        // Each member is kicked in a separate locked call, so members processed
                        // before a failure stay removed.
                        transQuitGroup(Long.valueOf(Long.parseLong(groupIdStr)), memberIdStr, OrgConstants.SYSTEM_ADMIN_ID, specialGroupEnum, groupOperation.KICK, true);
                    }
            }
            s2sRongService.syncGroupInfoBatch();
            result.put("status", "successed");
        } catch (Exception e) {
            result.put("status", "failed");
            log.error(e.getMessage(), e);
        }
        return JSONUtil.toJSONString(result);
    }

    /**
     * Reports success when the database query runs without throwing; the returned groups are not
     * inspected.
     */
    @Override
    public Map<String, Object> verifyZxGroupInfoIntegrity() {
        Map<String, Object> result = Maps.newHashMap();
        try {
            zxGroupDao.findGroups();
            result.put("status", "successed");
        } catch (Exception e) {
            result.put("status", "failed");
        }
        return result;
    }

    /**
     * The group must be in the cache; the check compares memberId with the cached creator id.
     */
    @Override
    public boolean validateCreater(Long groupId, Long memberId) {
        ZxGroupInfo zxGroupInfo = zxRongCache.getGroupInfo(groupId.toString());
        return memberId.equals(zxGroupInfo.getCreatorId());
    }

    /**
     * Returns the cached department group, creating it on first use. The id is relationId, and
     * groupType must name a SpecialGroupEnum constant, case-insensitively.
     */
    @Override
    public ZxGroupInfo createSpecialGroup(Long currentId, String groupType, Long relationId) throws BusinessException {
        SpecialGroupEnum specialGroupEnum = SpecialGroupEnum.valueOf(groupType.toUpperCase());
        ZxGroupInfo zxGroupInfo = zxRongCache.getGroupInfo(relationId.toString());
        if (zxGroupInfo == null) {
            zxLockManager.lock(currentId, relationId);
            try {
                // Second read under the lock: two callers that both missed the first read create
                // the group only once.
                zxGroupInfo = zxRongCache.getGroupInfo(relationId.toString());
                if (zxGroupInfo == null) {
                    // The check is made as a DEPARTMENT CREATE, so the caller must hold a post in
                    // the department relationId.
                    if (!validateGroupPermission(relationId, currentId, null, currentId, SpecialGroupEnum.DEPARTMENT, groupOperation.CREATE)) {
                        throw new ZxGroupException(6123);
                    }
                    zxGroupInfo = generateZxGroupInfo(specialGroupEnum, currentId, relationId, null);
                    // No notification is sent for a new department group.
                    saveZxGroupInfo(zxGroupInfo, false);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new BusinessException(e);
            } finally {
                zxLockManager.unLock(relationId);
            }
        }
        return zxGroupInfo;
    }

    /**
     * Builds an unsaved group record; param is read only for ORDINARY and may be null for
     * DEPARTMENT. Both branches set the portrait URI and store the enum name as group type.
     */
    private ZxGroupInfo generateZxGroupInfo(SpecialGroupEnum specialGroupEnum, Long currentId,
                                            Long relationId, Map<String, Object> param) throws Exception {
        long time = System.currentTimeMillis();
        ZxGroupInfo zxGroupInfo;
        switch (specialGroupEnum) {
            case ORDINARY:
                String groupName = (String) param.get("groupName");
                String description = (String) param.get("description");
                String groupMembers = (String) param.get("groupMembers");
                ZxPreconditions.checkNotBlank(groupMembers, groupName);
                // A group name for which ZxUtils.containsEmoji is true is rejected with 6111.
                if (ZxUtils.containsEmoji(groupName)) {
                    throw new ZxGroupException(6111);
                }
                zxGroupInfo = new ZxGroupInfo();
                // relationId is null for a new group; fixLostGroup passes the remote id to keep
                // it.
                if (relationId == null) {
                    zxGroupInfo.setNewId();
                } else {
                    zxGroupInfo.setId(relationId);
                }
                zxGroupInfo.setName(groupName);
                zxGroupInfo.setBulletin(description);
                // Optional.of makes an unknown creator fail with NullPointerException here.
                V3xOrgMember currentMember = Optional.of(orgManager.getMemberById(currentId)).get();
                zxGroupInfo.setCreatorId(currentMember.getId());
                zxGroupInfo.setCreatorName(currentMember.getName());
                String[] mids = groupMembers.split(",");
                // The limit comes from the system property zx.set.service.groupsize, defaulting to
                // 500. Example: 501 ids with the default exceed 500 and fail with 6113; the
                // creator is not added to the list automatically.
                Integer groupSize = SystemProperties.getInstance().getIntegerProperty("zx.set.service.groupsize", Integer.valueOf(500));
                zxGroupInfo.setMaxMemberCount(groupSize);
                if (mids.length > groupSize.intValue()) {
                    throw new ZxGroupException(6113);
                }
                zxGroupInfo.setMemberCount(Integer.valueOf(mids.length));
                zxGroupInfo.setMemberArray(mids);
                zxGroupInfo.setTimestamp(time);
                zxGroupInfo.setCreateDate(new Date(time));
                zxGroupInfo.setUpdateDate(new Date(time));
                zxGroupInfo.setPortraitUri(new StringBuilder().append("/rest/orgMember/groupavatar?ucFlag=yes&groupId=").append(zxGroupInfo.getId()).toString());
                zxGroupInfo.setGroupType(specialGroupEnum.name());
                break;
            case DEPARTMENT:
                // The department must exist and have a head or at least one member from getHeader;
                // otherwise Optional.of throws NullPointerException.
                V3xOrgDepartment department = Optional.of(orgManager.getDepartmentById(relationId)).get();
                zxGroupInfo = new ZxGroupInfo();
                zxGroupInfo.setId(relationId);
                zxGroupInfo.setName(department.getName());
                // Department groups allow 1000 members, and their name and members come from the
                // organization, not from the user.
                zxGroupInfo.setMaxMemberCount(Integer.valueOf(1000));
                zxGroupInfo.setBulletin("");
                V3xOrgMember creator = Optional.of(getHeader(relationId, specialGroupEnum)).get();
                zxGroupInfo.setCreatorId(creator.getId());
                zxGroupInfo.setCreatorName(creator.getName());
                List<V3xOrgMember> members = orgManager.getMembersByDepartment(relationId, true);
                // A department with no members fails with IllegalStateException before any id is
                // built.
                Preconditions.checkState(!members.isEmpty());
                zxGroupInfo.setMemberCount(Integer.valueOf(members.size()));
                String[] memberIds = new String[members.size()];
                for (int i = 0; i < members.size(); i++) {
                    memberIds[i] = members.get(i).getId().toString();
                }
                zxGroupInfo.setMemberArray(memberIds);
                zxGroupInfo.setTimestamp(time);
                zxGroupInfo.setCreateDate(new Date(time));
                zxGroupInfo.setUpdateDate(new Date(time));
                zxGroupInfo.setPortraitUri(new StringBuilder().append("/rest/orgMember/groupavatar?ucFlag=yes&groupId=").append(zxGroupInfo.getId()).toString());
                zxGroupInfo.setGroupType(specialGroupEnum.name());
                break;
            default:
                throw new IllegalArgumentException("没有此枚举");
        }
        return zxGroupInfo;
    }

    /**
     * Renames the department group as system admin, which passes the DEPARTMENT update check, and
     * announces the rename. oldDepartment is only checked for null.
     */
    @Override
    public void updateDepGroupName(V3xOrgDepartment department, V3xOrgDepartment oldDepartment) throws BusinessException {
        ZxPreconditions.checkNotNull(new V3xOrgDepartment[]{department, oldDepartment});
        Map<String, Object> param = Maps.newHashMap();
        param.put("groupName", department.getName());
        transUpdateGroup(department.getId(), param, OrgConstants.SYSTEM_ADMIN_ID, SpecialGroupEnum.DEPARTMENT, true);
    }

    /**
     * Adds the member to the group of every department in which getMemberPosts reports a post. A
     * department without a cached group is skipped by transJoinGroup.
     */
    @Override
    public void addOrdinaryDepGroupMember(V3xOrgMember member) throws BusinessException {
        List<MemberPost> memberPosts = orgManager.getMemberPosts(null, member.getId());
        for (MemberPost memberPost : memberPosts)
            addDepGroupMember(member, memberPost.getDepId());
    }

    /**
     * Makes the current department head the group creator without a notification; it expects
     * getHeader to find someone.
     */
    @Override
    public void updateDepGroupRole(V3xOrgDepartment department) throws BusinessException {
        V3xOrgMember creator = getHeader(department.getId(), SpecialGroupEnum.DEPARTMENT);
        Map<String, Object> param = Maps.newHashMap();
        param.put("creatorId", creator.getId());
        transUpdateGroup(department.getId(), param, OrgConstants.SYSTEM_ADMIN_ID, SpecialGroupEnum.DEPARTMENT, false);
    }

    /**
     * changeResult must hold non-null sets under both "add" and "del"; additions run before
     * removals.
     */
    @Override
    public void updateDepGroupMember(V3xOrgMember member, Map<String, Set<Long>> changeResult) throws Exception {
        Set<Long> addSet = changeResult.get("add");
        for (Long addDepartmentId : addSet)
            addDepGroupMember(member, addDepartmentId);
        Set<Long> delSet = changeResult.get("del");
        for (Long delDepartmentId : delSet)
            removeDepGroupMember(member, delDepartmentId);
    }

    /**
     * Joins as system admin with no notification, one member at a time.
     */
    private void addDepGroupMember(V3xOrgMember member, Long departmentId) throws BusinessException {
        ZxPreconditions.checkNotNull(new Serializable[]{member, departmentId});
        transJoinGroup(departmentId, new String[]{member.getId().toString()}, OrgConstants.SYSTEM_ADMIN_ID, SpecialGroupEnum.DEPARTMENT, false);
    }

    /**
     * Kicks as system admin with no notification; a department group that is not cached is
     * ignored.
     */
    private void removeDepGroupMember(V3xOrgMember member, Long departmentId) throws Exception {
        ZxPreconditions.checkNotNull(new Serializable[]{member, departmentId});
        transQuitGroup(departmentId, member.getId().toString(), OrgConstants.SYSTEM_ADMIN_ID, SpecialGroupEnum.DEPARTMENT, groupOperation.KICK, false);
    }

    @Override
    public void addConCurrentPostGroupMember(V3xOrgMember member, Long departmentId) throws BusinessException {
        addDepGroupMember(member, departmentId);
    }

    @Override
    public void removeConCurrentPostGroupMember(V3xOrgMember member, Long departmentId) throws Exception {
        removeDepGroupMember(member, departmentId);
    }

    /**
     * Picks the member who should own a group, or null when nobody qualifies.
     */
    private V3xOrgMember getHeader(Long groupId, SpecialGroupEnum specialGroupEnum) throws BusinessException {
        ZxPreconditions.checkNotNull(new Comparable[]{groupId, specialGroupEnum});
        V3xOrgMember creator = null;
        switch (specialGroupEnum) {
            case ORDINARY:
                Set<String> set = Optional.of(zxRongCache.getGroupMember(String.valueOf(groupId))).get();
                if (!set.isEmpty()) {
                    String[] ids = set.toArray(new String[0]);
                    // Uniform random pick; example: 4 ids and Math.random() = 0.6 give index (int)
                    // 2.4 = 2.
                    Long newMemberId = Long.parseLong(ids[((int) (Math.random() * ids.length))]);
                    creator = orgManager.getMemberById(newMemberId);
                }
                break;
            case DEPARTMENT:
                // Priority for departments is the first department manager, then the first
                // department admin, then a random department member.
                List<V3xOrgMember> headMembers = orgManager.getMembersByDepartmentRole(groupId,
                        OrgConstants.Role_NAME.DepManager.name());
                if ((headMembers != null) && (!headMembers.isEmpty())) {
                    creator = headMembers.get(0);
                } else {
                    headMembers = orgManager.getMembersByDepartmentRole(groupId,
                            OrgConstants.Role_NAME.DepAdmin.name());
                    if ((headMembers != null) && (!headMembers.isEmpty())) {
                        creator = headMembers.get(0);
                    } else {
                        List<V3xOrgMember> members = orgManager.getMembersByDepartment(groupId, true);
                        if (!members.isEmpty()) {
                            creator = members.get((int) (Math.random() * members.size()));
                        }
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("群组枚举参数有问题");
        }
        return creator;
    }
}
