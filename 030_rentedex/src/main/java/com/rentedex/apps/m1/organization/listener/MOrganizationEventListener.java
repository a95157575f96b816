/*
 * Mirrors organization changes into offline-sync tables and, when the M1 product is present,
 * clears or updates a member's mobile authorization and client bindings. Every handler first
 * checks notShowFlag and does nothing when it is set. Handlers for accounts, departments, levels,
 * members and posts call saveOrgInfo with an entity type code (1 account, 2 department, 4 level, 5
 * member, 7 post) and a handle type: 1 for add or re-enable, 2 for plain update, 3 for delete or
 * disable. Member and concurrent-post handlers also keep per-member post rows in
 * mOfflineMemberPostDao. Each record is stamped with the current time as its version.
 */
package com.rentedex.apps.m1.organization.listener;

import com.rentedex.apps.m1.authorization.mobileAuth.service.MobileAuthService;
import com.rentedex.apps.m1.bind.service.MClientBindService;
import com.rentedex.apps.m1.message.cache.MMessageCache;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushOperateMessageListItem;
import com.rentedex.apps.m1.organization.bo.MOfflineMemberPost;
import com.rentedex.apps.m1.organization.bo.MOfflineOrgUpdateInfo;
import com.rentedex.apps.m1.organization.dao.MOfflineMemberPostDao;
import com.rentedex.apps.m1.organization.dao.MOfflineOrgUpdateDao;
import com.rentedex.apps.m1.product.manager.MProductManager;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddConCurrentPostEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.util.UUID;

public class MOrganizationEventListener {

    private MobileAuthService     mobileAuthService;

    private MClientBindService    mClientBindService;

    private MProductManager       mProductManager;

    /**
     * Receives one MOfflineOrgUpdateInfo row per organization change through saveOrgInfo.
     */
    private MOfflineOrgUpdateDao  mOfflineOrgUpdateDao;

    /**
     * Stores the member post rows that the member and concurrent-post handlers write and delete.
     */
    private MOfflineMemberPostDao mOfflineMemberPostDao;

    private static final Log      log         = LogFactory.getLog(MOrganizationEventListener.class);

    /**
     * Read once per instance from the "m1_notShow" system flag; when true, every listener method
     * below returns without doing anything.
     */
    boolean                       notShowFlag = (Boolean) SysFlag.valueOf("m1_notShow").getFlag();

    @ListenEvent(event = DeleteMemberEvent.class, async = true)
    public void listenEventDeleteMember(DeleteMemberEvent event) {
        if (!notShowFlag) {
            V3xOrgMember member = event.getMember();// 删除
            // The offline delete record is written whether or not M1 is present; only the mobile
            // cleanup below depends on hasM1.
            saveOrgInfo(member.getId(), 3, 5, System.currentTimeMillis(), member.getOrgAccountId());
            if (mProductManager.hasM1()) {
                // Queues the push message before the auth user and binding rows are removed.
                addMessageToCache(member.getId());
                mobileAuthService.deleteUserByID(member.getId());
                mClientBindService.deleteInfoByMemberID(member.getId());
                mClientBindService.updateSafeLevel(member.getId());
                mClientBindService.deleteApplyById(member.getId());
            }
        }
    }

    @ListenEvent(event = UpdateMemberEvent.class, async = true)
    public void listenEventUpdateMember(UpdateMemberEvent event) {
        if (!notShowFlag) {
            V3xOrgMember member = event.getMember();
            V3xOrgMember oldMember = event.getOldMember();
            if (mProductManager.hasM1()) {
                Integer m1Type = mProductManager.getType();
                Integer permissionType = mProductManager.getPermissionType();
                // Runs only when both snapshots exist and the account id changed, so a member
                // moved between accounts has its binding info re-pointed to the new account.
                if (oldMember != null && member != null && !member.getOrgAccountId().equals(oldMember.getOrgAccountId())) {// 单位修改
                    // The auth user is moved only when the product type is 2: permission type 1
                    // reassigns the user to the new account, 2 deletes it, and any other value
                    // leaves it as is.
                    if (m1Type.intValue() == 2) {
                        if (permissionType.intValue() == 1)
                            mobileAuthService.updateUserByOrgId(member.getOrgAccountId(), oldMember.getId());
                        else if (permissionType.intValue() == 2)
                            mobileAuthService.deleteUserByID(oldMember.getId());
                    }
                    mClientBindService.updateSafeLevel(oldMember.getId());
                    mClientBindService.updateMBindedInfo(member.getId().longValue(), member.getOrgAccountId().longValue());
                    mClientBindService.deleteApplyById(member.getId());
                }
                // An invalid member gets the same push and auth removal as a deleted member, but
                // unlike the delete handler its binding info is kept.
                if (!member.getIsValid()) {
                    addMessageToCache(member.getId());
                    mobileAuthService.deleteUserByID(member.getId());
                    mClientBindService.updateSafeLevel(oldMember.getId());
                    mClientBindService.deleteApplyById(member.getId());
                }
                if (!member.getEnabled()) {
                    mClientBindService.deleteApplyById(member.getId());
                    mClientBindService.deleteInfoByMemberID(member.getId());
                }
                // A rename is copied into the auth user, the binding info and the pending apply
                // record.
                if (oldMember != null && member != null && !member.getName().equals(oldMember.getName())) {
                    mobileAuthService.updateUserByID(member.getId(), member.getName());
                    mClientBindService.updateMBindedInfo(member.getId().longValue(), member.getName());
                    mClientBindService.updateApply(member.getId(), member.getName());
                }
            }

            // Admin members still get the M1 handling above, but no offline-sync records are
            // written for them.
            if (member.getIsAdmin())
                return;

            if (!member.getEnabled()) {// 禁用
                // A disabled member is recorded as deleted (3), not updated.
                saveOrgInfo(member.getId(), 3, 5, System.currentTimeMillis(), member.getOrgAccountId());
                // Removes the member's rows for type 0, then saves one placeholder row of that
                // type with account, department, level and post all set to -1.
                mOfflineMemberPostDao.deleteByMemberID(member.getId(), 0);
                MOfflineMemberPost post = new MOfflineMemberPost();
                post.setId(UUID.randomUUID().getLeastSignificantBits());
                post.setAccountID(-1L);
                post.setDepartID(-1L);
                post.setLevelID(-1L);
                post.setMemberID(member.getId());
                post.setOrgType(0);
                post.setPostID(-1L);
                post.setVersion(System.currentTimeMillis());
                mOfflineMemberPostDao.save(post);
            } else {// 启用 更新user数据库
                // Re-enabling a member whose old snapshot was disabled is recorded as an add (1);
                // any other enabled update is recorded as 2.
                if (!oldMember.getEnabled())
                    saveOrgInfo(member.getId(), 1, 5, System.currentTimeMillis(), member.getOrgAccountId());
                else
                    saveOrgInfo(member.getId(), 2, 5, System.currentTimeMillis(), member.getOrgAccountId());
                List<MemberPost> newsecondPost = member.getSecond_post();
                List<MemberPost> oldsecondPost = oldMember.getSecond_post();
                // Concurrent posts are compared as sets of "departmentId.postId" keys, so level or
                // account changes alone never trigger a rewrite, and repeated pairs count once.
                Set<String> oldPostStrList = checkOrgIDsBympList(oldsecondPost);// 兼职
                // The size is taken before addAll, because the addAll below turns oldPostStrList
                // into the union of old and new keys.
                int oldSize = oldPostStrList.size();
                Set<String> newPostStrList = checkOrgIDsBympList(newsecondPost);
                int newSize = newPostStrList.size();
                oldPostStrList.addAll(newPostStrList);
                if (oldSize == 0 && newSize != 0) {// 之前没有兼职，修改后有兼职
                    List<MOfflineMemberPost> mmpostList = convertPostList(newsecondPost, 1);
                    mOfflineMemberPostDao.deleteByMemberID(member.getId(), 1);
                    mOfflineMemberPostDao.save(mmpostList);
                } else if (oldSize != 0 && newSize == 0) {// 之前有兼职修改后没有
                    List<MOfflineMemberPost> mmpostList = convertPostList(oldsecondPost, 3);
                    mOfflineMemberPostDao.deleteByMemberID(member.getId(), 1);
                    mOfflineMemberPostDao.save(mmpostList);
                } else if (oldPostStrList.size() != oldSize || oldPostStrList.size() != newSize) {// 说明数据库id与兼职的新添你id不一致
                    List<MOfflineMemberPost> mmpostList = convertPostList(newsecondPost, 1);
                    mOfflineMemberPostDao.deleteByMemberID(member.getId(), 1);
                    mOfflineMemberPostDao.save(mmpostList);
                }
            }
        }
    }

    @ListenEvent(event = AddMemberEvent.class, async = true)
    public void addMemberEvent(AddMemberEvent event) {
        if (!notShowFlag) {
            V3xOrgMember member = event.getMember();
            saveOrgInfo(member.getId(), 1, 5, System.currentTimeMillis(), member.getOrgAccountId());
            List<MemberPost> postList = member.getSecond_post();
            // Each concurrent post becomes an added row (1); an empty list saves an empty list.
            List<MOfflineMemberPost> mmpostList = convertPostList(postList, 1);
            mOfflineMemberPostDao.save(mmpostList);
            log.info("============= AddMemberEvent" + event.getMember().getName());
        }
    }

    @ListenEvent(event = DeleteLevelEvent.class, async = true)
    public void levelDeleteEvent(DeleteLevelEvent event) {
        if (!notShowFlag) {
            V3xOrgLevel level = event.getLevel();
            saveOrgInfo(level.getId(), 3, 4, System.currentTimeMillis(), level.getOrgAccountId());
            log.info("============= DeleteLevelEvent" + event.getLevel().getName());
        }
    }

    @ListenEvent(event = UpdateLevelEvent.class, async = true)
    public void levelUpdateEvent(UpdateLevelEvent event) {
        if (!notShowFlag) {
            V3xOrgLevel level = event.getLevel();
            // Levels have no re-enable case: any enabled update is recorded as 2, even if the old
            // level was disabled.
            if (!level.getEnabled()) {
                saveOrgInfo(level.getId(), 3, 4, System.currentTimeMillis(), level.getOrgAccountId());
            } else {
                saveOrgInfo(level.getId(), 2, 4, System.currentTimeMillis(), level.getOrgAccountId());
            }
        }
    }

    @ListenEvent(event = AddLevelEvent.class, async = true)
    public void levelAddEvent(AddLevelEvent event) {
        if (!notShowFlag) {
            saveOrgInfo(event.getLevel().getId(), 1, 4, System.currentTimeMillis(), event.getLevel().getOrgAccountId());
        }
    }

    @ListenEvent(event = AddDepartmentEvent.class, async = true)
    public void departAddEvent(AddDepartmentEvent event) {
        if (!notShowFlag) {
            saveOrgInfo(event.getDept().getId(), 1, 2, System.currentTimeMillis(), event.getDept().getOrgAccountId());
        }
    }

    @ListenEvent(event = DeleteDepartmentEvent.class, async = true)
    public void departdeleteEvent(DeleteDepartmentEvent event) {
        if (!notShowFlag) {
            saveOrgInfo(event.getDept().getId(), 3, 2, System.currentTimeMillis(), event.getDept().getOrgAccountId());
        }
    }

    @ListenEvent(event = UpdateDepartmentEvent.class, async = true)
    public void departUpdateEvent(UpdateDepartmentEvent event) {
        if (!notShowFlag) {
            V3xOrgDepartment oldDepart = event.getOldDept();
            V3xOrgDepartment depart = event.getDept();
            // The disabled check comes first, so a department disabled in this update is always
            // recorded as 3. A department changing from disabled to enabled is recorded as an add
            // (1).
            if (!depart.getEnabled()) {
                saveOrgInfo(depart.getId(), 3, 2, System.currentTimeMillis(), event.getDept().getOrgAccountId());
            } else if (!oldDepart.getEnabled()) {
                saveOrgInfo(depart.getId(), 1, 2, System.currentTimeMillis(), event.getDept().getOrgAccountId());
            } else {
                saveOrgInfo(depart.getId(), 2, 2, System.currentTimeMillis(), event.getDept().getOrgAccountId());
            }
        }
    }

    @ListenEvent(event = AddAccountEvent.class, async = true)
    public void accountAddEvent(AddAccountEvent event) {
        if (!notShowFlag) {
            // Accounts pass their own id as the account id of the record.
            saveOrgInfo(event.getAccount().getId(), 1, 1, System.currentTimeMillis(), event.getAccount().getId());
        }
    }

    @ListenEvent(event = DeleteAccountEvent.class, async = true)
    public void accountDeleteEvent(DeleteAccountEvent event) {
        if (!notShowFlag) {
            saveOrgInfo(event.getAccount().getId(), 3, 1, System.currentTimeMillis(), event.getAccount().getId());
        }
    }

    @ListenEvent(event = DeleteConCurrentPostEvent.class, async = true)
    public void deleteConCurrentPost(DeleteConCurrentPostEvent event) {
        if (!notShowFlag) {
            V3xOrgRelationship ship = event.getRel();

            // The row is built from the same relationship fields that addConCurrentPost uses; no
            // id, version or handle type is set before delete.
            MOfflineMemberPost mp = convertRelationShip(ship);
            mOfflineMemberPostDao.delete(mp);
        }
    }

    @ListenEvent(event = AddConCurrentPostEvent.class, async = true)
    public void addConCurrentPost(AddConCurrentPostEvent event) {
        if (!notShowFlag) {
            V3xOrgRelationship ship = event.getRel();
            MOfflineMemberPost mp = convertRelationShip(ship);
            // Unlike the delete path, the added row gets a fresh id and version and handle type 1
            // before saving.
            mp.setVersion(System.currentTimeMillis());
            mp.setId(UUID.randomUUID().getLeastSignificantBits());
            mp.setHandleType(1);
            mOfflineMemberPostDao.save(mp);

        }
    }

    @ListenEvent(event = UpdateAccountEvent.class, async = true)
    public void accountUpdateEvent(UpdateAccountEvent event) {
        if (!notShowFlag) {
            V3xOrgAccount acc = event.getAccount();

            V3xOrgAccount oldAcc = event.getOldAccount();
            // Same precedence as departments: disabled gives 3, re-enabled gives 1, otherwise 2.
            if (!acc.getEnabled()) {
                saveOrgInfo(acc.getId(), 3, 1, System.currentTimeMillis(), acc.getId());
            } else if (!oldAcc.getEnabled()) {
                saveOrgInfo(acc.getId(), 1, 1, System.currentTimeMillis(), acc.getId());
            } else {
                saveOrgInfo(acc.getId(), 2, 1, System.currentTimeMillis(), acc.getId());
            }
        }
    }

    /**
     * Handles post updates despite sharing its name with the DeletePostEvent handler below; the
     * parameter type selects which overload the event reaches.
     */
    @ListenEvent(event = UpdatePostEvent.class, async = true)
    public void postDeleteEvent(UpdatePostEvent event) {
        if (!notShowFlag) {
            V3xOrgPost post = event.getPost();
            V3xOrgPost oldPost = event.getOldPost();
            if (!post.getEnabled()) {
                saveOrgInfo(event.getPost().getId(), 3, 7, System.currentTimeMillis(), event.getPost().getOrgAccountId());
            } else if (!oldPost.getEnabled()) {
                saveOrgInfo(event.getPost().getId(), 1, 7, System.currentTimeMillis(), event.getPost().getOrgAccountId());
            } else {// 修改
                saveOrgInfo(event.getPost().getId(), 2, 7, System.currentTimeMillis(), event.getPost().getOrgAccountId());
            }
        }
    }

    @ListenEvent(event = AddPostEvent.class, async = true)
    public void postAddEvent(AddPostEvent event) {
        if (!notShowFlag) {
            saveOrgInfo(event.getPost().getId(), 1, 7, System.currentTimeMillis(), event.getPost().getOrgAccountId());
        }
    }

    @ListenEvent(event = DeletePostEvent.class, async = true)
    public void postDeleteEvent(DeletePostEvent event) {
        if (!notShowFlag) {
            saveOrgInfo(event.getPost().getId(), 3, 7, System.currentTimeMillis(), event.getPost().getOrgAccountId());
        }
    }

    /**
     * Queues a push item for the member, with message category 1 and operate type 3, in the static
     * MMessageCache. Nothing is queued when M1 is absent, even though both callers already check
     * hasM1.
     */
    private void addMessageToCache(Long memberID) {
        if (mProductManager.hasM1()) {
            MPushMessageListItem item = new MPushMessageListItem();
            MPushOperateMessageListItem operateItem = new MPushOperateMessageListItem();
            operateItem.setMemberID(memberID.toString());
            operateItem.setOperateType(3);
            item.setMessageCategory(1);
            item.setPushMessageItem(operateItem);
            MMessageCache.add(item);
        }
    }

    /**
     * Builds one offline update record and saves it immediately. The id is the low 64 bits of a
     * random UUID, handleType is 1/2/3 for add/update/delete, and entityType is the organization
     * type code chosen by the caller.
     */
    private void saveOrgInfo(long entityID, int handleType, int entityType, long version, long accountID) {
        MOfflineOrgUpdateInfo info = new MOfflineOrgUpdateInfo();
        info.setId(UUID.randomUUID().getLeastSignificantBits());
        info.setHandleType(handleType);
        info.setEntityID(entityID);
        info.setVersion(version);
        info.setOrgType(entityType);
        info.setAccountID(accountID);
        this.mOfflineOrgUpdateDao.saveInfo(info);

    }

    /**
     * Converts every entry in order, including entries that repeat a department and post pair;
     * each gets its own random id and the current time as version.
     */
    private List<MOfflineMemberPost> convertPostList(List<MemberPost> list, int handleType) {
        List<MOfflineMemberPost> result = new ArrayList<MOfflineMemberPost>();
        for (MemberPost m : list) {
            result.add(convertPost(m, handleType));
        }
        return result;
    }

    /**
     * A null level id becomes -1, matching the -1 placeholders used elsewhere. orgType stores the
     * ordinal of the member post type, so it follows the declaration order of that enum.
     */
    private MOfflineMemberPost convertPost(MemberPost m, int handleType) {
        MOfflineMemberPost result = new MOfflineMemberPost();
        result.setAccountID(m.getOrgAccountId());
        result.setDepartID(m.getDepId());
        result.setId(UUID.randomUUID().getLeastSignificantBits());
        result.setLevelID(m.getLevelId() == null ? -1L : m.getLevelId().longValue());
        result.setMemberID(m.getMemberId());
        result.setOrgType(m.getType().ordinal());
        result.setPostID(m.getPostId());
        result.setHandleType(handleType);
        result.setVersion(System.currentTimeMillis());
        return result;
    }

    /**
     * Objective 0, 1 and 2 of the relationship map to department, post and level. Objective 5
     * holds a MemberPostType constant name, resolved with valueOf, which throws
     * IllegalArgumentException for a name that is not a constant.
     */
    private MOfflineMemberPost convertRelationShip(V3xOrgRelationship rel) {
        MOfflineMemberPost post = new MOfflineMemberPost();
        post.setMemberID(rel.getSourceId());
        post.setDepartID(rel.getObjective0Id());
        post.setPostID(rel.getObjective1Id());
        post.setLevelID(rel.getObjective2Id());
        post.setOrgType(OrgConstants.MemberPostType.valueOf(rel.getObjective5Id()).ordinal());
        post.setAccountID(rel.getOrgAccountId());
        return post;
    }

    /**
     * For example, a post with department 10 and post 20 yields the key "10.20".
     */
    private Set<String> checkOrgIDsBympList(List<MemberPost> mplist) {
        Set<String> result = new HashSet<String>();
        for (MemberPost m : mplist) {
            String str = m.getDepId() + "." + m.getPostId();
            result.add(str);
        }
        return result;
    }

    /**
     * The services and DAOs are supplied through these setters; mobileAuthService and
     * mClientBindService have setters but no getters.
     */
    public void setMobileAuthService(MobileAuthService mobileAuthService) {
        this.mobileAuthService = mobileAuthService;
    }

    public MProductManager getmProductManager() {
        return mProductManager;
    }

    public void setmProductManager(MProductManager mProductManager) {
        this.mProductManager = mProductManager;
    }

    public void setmClientBindService(MClientBindService mClientBindService) {
        this.mClientBindService = mClientBindService;
    }

    public MOfflineOrgUpdateDao getmOfflineOrgUpdateDao() {
        return mOfflineOrgUpdateDao;
    }

    public void setmOfflineOrgUpdateDao(MOfflineOrgUpdateDao mOfflineOrgUpdateDao) {
        this.mOfflineOrgUpdateDao = mOfflineOrgUpdateDao;
    }

    public MOfflineMemberPostDao getmOfflineMemberPostDao() {
        return mOfflineMemberPostDao;
    }

    public void setmOfflineMemberPostDao(MOfflineMemberPostDao mOfflineMemberPostDao) {
        this.mOfflineMemberPostDao = mOfflineMemberPostDao;
    }
}
