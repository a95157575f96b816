/*
 * Collects organization members to be synchronised and saves them in batches. While batchCommit is
 * true, addMember and updateMember add each member to the members list. They also index it by ID
 * in memberMap, and in erpOrgPersonMap when an ERPOrgPerson is passed. contains, getMemberById and
 * getMemberByLoginName search that index. commit passes the queued list to
 * OrganizationServices.synchMember, grouped by account. Separately, addMoveAccountMember records
 * members who came from another account, and commitMoveAccountMember later deletes their role and
 * post relationships outside a given account.
 */
package com.rentedex.apps.cip.organization.manager.syn;

import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class CipMemberUpdater {
    private static Log log = CtpLogFactory.getLog(CipMemberUpdater.class);
    private OrgManager orgManager;
    private OrgManagerDirect orgManagerDirect;
    private OrganizationServices organizationServices;

    public CipMemberUpdater() {
    }

    /**
     * Sets the three collaborators. The no-argument constructor leaves them null, and commit,
     * commitMoveAccountMember and the non-batch add/update paths all use them.
     */
    public CipMemberUpdater(OrgManager orgManager, OrgManagerDirect orgManagerDirect, OrganizationServices organizationServices) {
        this.orgManager = orgManager;
        this.orgManagerDirect = orgManagerDirect;
        this.organizationServices = organizationServices;
    }



    /**
     * Checks only the ID index. commit swaps out the members list but does not empty memberMap, so
     * a member stays found after commit.
     */
    public boolean contains(V3xOrgMember member) {
        return memberMap.containsKey(member.getId());

    }

    /**
     * 提交人员列表（批量提交）
     */
    private List<V3xOrgMember> members = new ArrayList<>();

    /**
     * 已加入提交队列的人员，按人员ID索引
     */
    private Map<Long, V3xOrgMember> memberMap = new HashMap<>();


    /**
     * Links each queued member ID to the ERPOrgPerson it came from. Only the two-argument queue
     * path fills it, so for members queued through updateMember(member) the lookup returns null.
     */
    private Map<Long, ERPOrgPerson> erpOrgPersonMap = new HashMap<>();

    /**
     * 跨单位调来、需要删除其他单位关系（兼职除外）的人员列表
     */
    private Map<Long, Long> moveAccountMemberMap;

    /**
     * The map is created on first use. It works as a set, with the member ID as both key and
     * value, so adding the same ID twice keeps a single entry.
     */
    public void addMoveAccountMember(Long memberId) {
        if (moveAccountMemberMap == null) {
            moveAccountMemberMap = new HashMap<Long, Long>();
        }
        if (moveAccountMemberMap.containsKey(memberId)) {
            return;
        }
        moveAccountMemberMap.put(memberId, memberId);
    }

    /**
     * Returns 0 before any member has been added, because the map does not exist yet.
     */
    public int getMoveAccountMemberSize() {
        if (moveAccountMemberMap != null) {
            return moveAccountMemberMap.size();
        }
        return 0;
    }

    /**
     * Roles and posts are fetched with only the member ID as a filter, so relationships in every
     * account are checked. Those in curentAccountId are kept, concurrent posts elsewhere are kept,
     * and all others are deleted. Example: a member with a role in A, a primary post in B and a
     * concurrent post in C, called with A, loses only the B post.
     */
    public void commitMoveAccountMember(long curentAccountId) {
        if (moveAccountMemberMap != null) {
            log.info("开始提交跨单位调来人员：" + moveAccountMemberMap.size());
            for (Long mebmerid : moveAccountMemberMap.values()) {
                try {
                    List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, mebmerid, null, null);
                    relationShips.addAll(orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, mebmerid, null, null));
                    for (V3xOrgRelationship v3xOrgRelationship : relationShips) {
                        // Relationships that belong to the current account are left untouched.
                        if (v3xOrgRelationship.getOrgAccountId() == curentAccountId) {
                        } else {
                            // Only Member_Post relationships carry the post type in objective5Id,
                            // and a Concurrent post survives the move.
                            if (v3xOrgRelationship.getKey().equals(OrgConstants.RelationshipType.Member_Post.name()) && v3xOrgRelationship.getObjective5Id().equals(OrgConstants.MemberPostType.Concurrent.name())) {
                                log.info("不删除兼职 ");
                                continue;
                            }
                            log.info("跨单位删除人员关系：" + v3xOrgRelationship.toString());
                            this.orgManagerDirect.deleteOrgRelationship(v3xOrgRelationship);
                        }
                    }
                } catch (Exception e) {
                    // A failure on one member is logged and the loop goes on to the next member.
                    this.log.error(e.getMessage(), e);
                }
            }
            log.info("完成提交跨单位调来人员：" + moveAccountMemberMap.size());
            // The map is cleared after the loop even when some deletions failed, so a later call
            // does not retry those members.
            moveAccountMemberMap.clear();
        }
    }

    public ERPOrgPerson getERPOrgPersonByMemberId(long id) {
        return erpOrgPersonMap.get(new Long(id));

    }

    public V3xOrgMember getMemberById(long id) {
        return memberMap.get(new Long(id));

    }

    /**
     * Scans the queued members one by one and returns the first whose login name matches.
     */
    public V3xOrgMember getMemberByLoginName(String loginName) {
        for (Map.Entry<Long, V3xOrgMember> entry : memberMap.entrySet()) {
            V3xOrgMember m = entry.getValue();
            if (m.getLoginName().equals(loginName)) {
                return m;
            }
        }
        return null;
    }


    /**
     * Swaps in a fresh members list before submitting, so members queued after this point go to
     * the next batch, and a failed batch is not queued again. With no argument, members are
     * grouped by their own orgAccountId: members in accounts 1, 1 and 2 give two synchMember
     * calls. With arguments, all members go under the first one. Exceptions are wrapped in
     * BusinessException, which uses the localized message when the plain message is blank. Returns
     * null when nothing is queued.
     */
    public Map<Long, String> commit(Long... accountID) throws BusinessException {
        Map<Long, String> r = null;
        if (members.size() > 0) {
            List<V3xOrgMember> commitMemberList = members;
            members = new ArrayList<>();

            log.info("开始提交人员：" + commitMemberList.size());
            try {
                Map<Long, List<V3xOrgMember>> map = new HashMap<Long, List<V3xOrgMember>>();
                if (accountID == null || accountID.length == 0) {
                    for (V3xOrgMember m : commitMemberList) {
                        Long orgAccountId = m.getOrgAccountId();
                        List<V3xOrgMember> l = map.get(orgAccountId);
                        if (l == null) {
                            l = new ArrayList<V3xOrgMember>();
                        }
                        l.add(m);
                        map.put(orgAccountId, l);
                    }
                } else {
                    map.put(accountID[0], commitMemberList);
                }

                for (Long accId : map.keySet()) {
                    r = this.commitOrganizationService(map.get(accId), accId);
                }
                log.info("完成提交人员：" + commitMemberList.size());

                return r;
            } catch (Exception e) {
                log.error("提交人员出错：" + e.getLocalizedMessage(), e);
                if (StringUtils.isBlank(e.getMessage())) {
                    throw new BusinessException(e.getLocalizedMessage());
                } else {
                    throw new BusinessException(e.getMessage());
                }
            }
        }
        return r;
    }

    /**
     * Calls synchMember for one account with the fixed flags false and true.
     */
    private Map<Long, String> commitOrganizationService(List<V3xOrgMember> commitMemberList, Long accId) throws Exception {
        return organizationServices.synchMember(commitMemberList, false, true, accId);
    }

    /**
     * When true, add and update calls only queue members until commit; when false, they go
     * straight to OrganizationServices. It starts as true.
     */
    private boolean batchCommit = true;

    /**
     * Null members are ignored. If the same ID is queued twice, it appears twice in members, while
     * the maps keep the latest object.
     */
    private void addMember2CommitQueque(V3xOrgMember member, ERPOrgPerson ncOrgPerson) {
        if (member == null) {
            return;
        }
        members.add(member);
        memberMap.put(member.getId(), member);
        erpOrgPersonMap.put(member.getId(), ncOrgPerson);
    }

    private void addMember2CommitQueque(V3xOrgMember member) {
        if (member == null) {
            return;
        }
        members.add(member);
        memberMap.put(member.getId(), member);
    }


    /**
     * 批量模式下加入提交队列，否则直接新增人员
     */
    public void addMember(V3xOrgMember member, ERPOrgPerson ncOrgPerson) throws BusinessException {
        if (batchCommit) {
            addMember2CommitQueque(member, ncOrgPerson);
        } else {
            organizationServices.addMember(member);
        }
    }

    /**
     * 批量模式下加入提交队列，否则直接更新人员
     */
    public void updateMember(V3xOrgMember member, ERPOrgPerson ncOrgPerson) throws BusinessException {
        if (batchCommit) {
            addMember2CommitQueque(member, ncOrgPerson);
        } else {
            organizationServices.updateMember(member);
        }
    }

    /**
     * 批量模式下加入提交队列，否则直接更新人员
     */
    public void updateMember(V3xOrgMember member) throws BusinessException {
        if (batchCommit) {
            addMember2CommitQueque(member);
        } else {
            organizationServices.updateMember(member);
        }
    }


}
