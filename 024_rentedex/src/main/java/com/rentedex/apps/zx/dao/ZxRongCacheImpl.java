/*
 * Keeps several named in-memory maps for users, groups, tokens, broadcast data, group permissions
 * and tickets, each obtained by name from a CacheFactory bound to ZxRongCache. init must run
 * first, since the map fields start null and most accessors use them without checking. The init*
 * loaders then fill the maps from the injected DAOs and the broadcast manager, and the put, remove
 * and refresh methods keep them in step as things change. Group membership is held three ways: a
 * group-to-members set and a member-to-groups set, both keyed by id strings, plus a Long-keyed map
 * of ZxGroupMember records per group. Each cached ZxGroupInfo also carries a memberArray snapshot
 * that is rebuilt from the group-to-members set. Bulk writers build new values in local maps,
 * cloning any cached entry first, and publish them with one putAll per map.
 */
package com.rentedex.apps.zx.dao;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastManagerDao;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastManagerGroupDao;
import com.rentedex.apps.zx.dao.groupauth.ZxGroupAuthDao;
import com.rentedex.apps.zx.manager.broadcast.ZxBroadcastManager;
import com.rentedex.apps.zx.po.ZxAuthUser;
import com.rentedex.apps.zx.po.ZxBroadcastManagerGroup;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.apps.zx.po.groupauth.ZxGroupAuth;
import com.rentedex.apps.zx.vo.ZxBroadcastIssueVo;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 称象--融云用户缓存
 * <p/>
 */
public class ZxRongCacheImpl implements ZxRongCache {
    /**
     * Used to record exceptions from the group loaders and from failed clone calls.
     */
    private static final Log log = LogFactory.getLog(ZxRongCacheImpl.class);

    /**
     * 应用缓存
     */
    private CacheMap<String, String> ucAppCache = null;

    /**
     * 在线设备缓存
     */
    private CacheMap<String, String> ucOnlineCache = null;
    /**
     * 用户在线状态
     */
    private CacheMap<String, HashMap<String, String>> ucOnlineStatusCache = null;
    /**
     * 融云用户Token
     */
    private CacheMap<Long, ZxToken> ucTokensCache = null;
    /**
     * 融云群组信息
     */
    private CacheMap<String, ZxGroupInfo> ucGroupsCache = null;
    /**
     * 分组和人员
     */
    private CacheMap<String, HashSet<String>> ucGroupMemberCache = null;
    /**
     * 人员和分组
     */
    private CacheMap<String, HashSet<String>> ucMemberGroupCache = null;

    /**
     * 称象系统已开启用户Cache 人员id ==> 人员信息
     */
    private CacheMap<Long, ZxAuthUser> zxAuthUserCache = null;

    /**
     * 称象最近5条应用广播消息列表
     */
    private CacheMap<Long, ZxBroadcastIssueVo> ucBroadcastIssueVoCache = null;

    /**
     * 称象系统已开启广播管理人员Cache
     */
    private CacheMap<Long, HashSet<Long>> ucBroadcastManagerCache = null;

    /**
     * 获得称象系统用户的粗粒度权限
     * key: memberId ;value : ZxGroupAuth
     */
    private CacheMap<Long, ZxGroupAuth> zxGroupAuthCoarseCache = null;

    /**
     * 群成员缓存 key 为 组的Id<p> 结构 --> Map<GroupId, Map<MemberId, ZxGroupMember>>
     */
    private CacheMap<Long, HashMap<Long, ZxGroupMember>> zxGroupMemberCache = null;

    /**
     * 临时密钥
     */
    private CacheMap<Long, Long> zxTicketCache = null;

    /**
     * 登录密钥
     */
    private CacheMap<Long, Long> zxLoginTicketCache = null;

    /**
     * Supplies every group and every group-member row to the startup loaders, and receives the
     * permission values that initZxGroupAuth fills in.
     */
    private ZxGroupDao zxGroupDao;

    /**
     * Read only by initZxAuthUser, which loads every auth user and keeps those in state 2.
     */
    private ZxAuthDao zxAuthDao;

    /**
     * Used with zxBroadcastManagerDao by initucBroadcastManager: that DAO lists the managers, and
     * this one lists the member rows for each manager id.
     */
    private ZxBroadcastManagerGroupDao zxBroadcastManagerGroupDao;

    private ZxBroadcastManagerDao zxBroadcastManagerDao;

    /**
     * Supplies the newest broadcast issue list that initUcBroadcastIssueVo copies into
     * ucBroadcastIssueVoCache.
     */
    private ZxBroadcastManager zxBroadcastManager;

    /**
     * Read once by initZxGroupAuth to fill zxGroupAuthCoarseCache, keyed by member id.
     */
    private ZxGroupAuthDao zxGroupAuthDao;

    /**
     * The collaborators arrive through these setters, and each must be set before the loader that
     * uses it runs, because no loader checks them for null.
     */
    public void setZxBroadcastManager(ZxBroadcastManager zxBroadcastManager) {
        this.zxBroadcastManager = zxBroadcastManager;
    }

    public void setZxAuthDao(ZxAuthDao zxAuthDao) {
        this.zxAuthDao = zxAuthDao;
    }

    public void setZxBroadcastManagerGroupDao(ZxBroadcastManagerGroupDao zxBroadcastManagerGroupDao) {
        this.zxBroadcastManagerGroupDao = zxBroadcastManagerGroupDao;
    }

    public void setZxBroadcastManagerDao(ZxBroadcastManagerDao zxBroadcastManagerDao) {
        this.zxBroadcastManagerDao = zxBroadcastManagerDao;
    }

    public void setZxGroupAuthDao(ZxGroupAuthDao zxGroupAuthDao) {
        this.zxGroupAuthDao = zxGroupAuthDao;
    }

    public void setZxGroupDao(ZxGroupDao zxGroupDao) {
        this.zxGroupDao = zxGroupDao;
    }

    @Override
    public void init() {
        // Every map below is looked up by a fixed name in this one factory, so an instance that
        // calls init with the same names is bound to the same named maps.
        CacheAccessable factory = CacheFactory.getInstance(ZxRongCache.class);
        // The map is fetched again when the factory has no map of that name yet or this field is
        // still null; when both already exist, the field is kept as is, so a second call to init
        // leaves bound maps alone.
        if (!factory.isExist("ucAppCache") || ucAppCache == null) {
            ucAppCache = factory.createMap("ucAppCache");
        }

        if (!factory.isExist("ucOnlineCache") || ucOnlineCache == null) {
            ucOnlineCache = factory.createMap("ucOnlineCache");
        }
        if (!factory.isExist("ucOnlineStatusCache") || ucOnlineStatusCache == null) {
            ucOnlineStatusCache = factory.createMap("ucOnlineStatusCache");
        }
        if (!factory.isExist("ucTokensCache") || ucTokensCache == null) {
            ucTokensCache = factory.createMap("ucTokensCache");
        }
        if (!factory.isExist("ucGroupsCache") || ucGroupsCache == null) {
            ucGroupsCache = factory.createMap("ucGroupsCache");
        }
        if (!factory.isExist("ucGroupMemberCache") || ucGroupMemberCache == null) {
            ucGroupMemberCache = factory.createMap("ucGroupMemberCache");
        }
        if (!factory.isExist("ucMemberGroupCache") || ucMemberGroupCache == null) {
            ucMemberGroupCache = factory.createMap("ucMemberGroupCache");
        }
        if (!factory.isExist("zxAuthUserCache") || zxAuthUserCache == null) {
            zxAuthUserCache = factory.createMap("zxAuthUserCache");
        }
        if (!factory.isExist("ucBroadcastIssueVoCache") || ucBroadcastIssueVoCache == null) {
            ucBroadcastIssueVoCache = factory.createMap("ucBroadcastIssueVoCache");
        }
        if (!factory.isExist("ucBroadcastManagerCache") || ucBroadcastManagerCache == null) {
            ucBroadcastManagerCache = factory.createMap("ucBroadcastManagerCache");
        }
        if (!factory.isExist("zxGroupAuthCoarseCache") || zxGroupAuthCoarseCache == null) {
            zxGroupAuthCoarseCache = factory.createMap("zxGroupAuthCoarseCache");
        }
        if (!factory.isExist("zxGroupMemberCache") || zxGroupMemberCache == null) {
            zxGroupMemberCache = factory.createMap("zxGroupMemberCache");
        }
        if (!factory.isExist("zxTicketCache") || zxTicketCache == null) {
            zxTicketCache = factory.createMap("zxTicketCache");
        }
        if (!factory.isExist("zxLoginTicketCache") || zxLoginTicketCache == null) {
            zxLoginTicketCache = factory.createMap("zxLoginTicketCache");
        }
    }

    @Override
    public void initUcGroupRelation() {
        // Members load before groups because initUcGroups fills each group's memberArray from
        // ucGroupMemberCache; in the other order every group would get an empty array.
        try {
            initUcGroupMember();
            initUcGroups();
        } catch (Exception e) {
            // Any failure is logged and not rethrown, so the caches may hold only what was loaded
            // before the failure.
            log.error(e.getMessage(), e);
        }
    }

    private void initUcGroups() {
        // Every group row is cached under the string form of its id, which is the key type all the
        // String-keyed group methods expect.
        List<ZxGroupInfo> groups = zxGroupDao.findGroups();
        for (ZxGroupInfo ug : groups) {
            String groupId = ug.getId().toString();
            ucGroupsCache.put(groupId, ug);
            // The memberArray is filled in on the same object that was just put, after the put; a
            // group with no member set gets an empty array, not null.
            HashSet<String> mset = getGroupMember(groupId);
            if (mset != null) {
                String[] arr = new String[mset.size()];
                mset.toArray(arr);
                ug.setMemberArray(arr);
            } else {
                ug.setMemberArray(new String[0]);
            }
        }
    }

    @Override
    public Collection<ZxGroupInfo> getUcGroups() {
        // Returns null when init has not run; otherwise it returns the values of the group cache.
        if (ucGroupsCache != null) {
            return ucGroupsCache.values();
        }
        return null;
    }

    private void initUcGroupMember() {
        // Each membership row feeds three structures: the group-to-members set, the
        // member-to-groups set, and the per-group map of full member records.
        List<ZxGroupMember> groupMembers = zxGroupDao.findGroupMembers();
        for (ZxGroupMember ugm : groupMembers) {
            //如果群对人   //如果人对群
            putUcGroupMember(ugm.getGroupId().toString(), ugm.getMemberId().toString());
            putUcMemberGroup(ugm.getMemberId().toString(), ugm.getGroupId().toString());

            //群性质的已开启称象的用户缓存
            putZxGroupMember(ugm);
        }
    }

    @Override
    public void putUcAppCache(String key, String value) {
        ucAppCache.put(key, value);
    }

    @Override
    public String getUcAppCache(String key) {
        // Returns null when the key is null, when init has not run, or when the key is absent, so
        // a null result does not tell these cases apart.
        if (key != null && ucAppCache != null && ucAppCache.contains(key)) {
            return ucAppCache.get(key);
        } else {
            return null;
        }
    }

    @Override
    public String removeUcAppCache(String key) {
        // Unlike getUcAppCache, a miss here returns an empty string rather than null, so callers
        // cannot use null to detect a missing entry.
        if (key != null && ucAppCache != null && ucAppCache.contains(key)) {
            return ucAppCache.remove(key);
        } else {
            return "";
        }
    }

    @Override
    public void putUcOnlineCache(String key, String value) {
        ucOnlineCache.put(key, value);
    }

    @Override
    public void removeUcOnlineCache(String key) {
        // Removing an absent key or a null key does nothing.
        if (key != null && ucOnlineCache != null && ucOnlineCache.contains(key)) {
            ucOnlineCache.remove(key);
        }
    }

    @Override
    public String getUcOnlineCache(String key) {
        if (key != null && ucOnlineCache != null && ucOnlineCache.contains(key)) {
            return ucOnlineCache.get(key);
        } else {
            return null;
        }
    }

    @Override
    public void putUcOnlineStatusCache(String key, HashMap<String, String> value) {
        ucOnlineStatusCache.put(key, value);
    }

    @Override
    public HashMap<String, String> getUcOnlineStatusCach(String key) {
        // A null key or a cache that is not yet initialised gives null; otherwise a missing key is
        // filled with a new empty map.
        if (key != null && ucOnlineStatusCache != null) {
            if (ucOnlineStatusCache.contains(key)) {
                return ucOnlineStatusCache.get(key);
            } else {
                HashMap<String, String> initMap = new HashMap<String, String>();
                // The new empty map is stored before it is returned, so the next call for the same
                // key finds an entry and takes the contains branch.
                ucOnlineStatusCache.put(key, initMap);

                return initMap;
            }
        } else {
            return null;
        }
    }

    private void putUcGroupMember(String groupId, String memberId) {
        HashSet<String> memberSet;

        // An existing set is changed in place; a group seen for the first time gets a new
        // one-element set.
        if (ucGroupMemberCache.contains(groupId)) {
            memberSet = ucGroupMemberCache.get(groupId);
            memberSet.add(memberId);
        } else {
            memberSet = new HashSet<String>();
            memberSet.add(memberId);
        }

        // The set is put back in both branches, so the cache is written even when only the stored
        // set changed.
        ucGroupMemberCache.put(groupId, memberSet);
    }

    private void putUcGroupMember(Map<String, HashSet<String>> ucGroupMemberCacheTemp, String groupId, String memberId) {
        HashSet<String> memberSet;
        // Three cases: the first sighting of a cached group clones its set, later sightings in the
        // same batch reuse the copy already in the local map, and an unknown group starts empty.
        // Example: group "7" is cached with {"1","2"}; adding "3" clones it to {"1","2","3"}, and
        // adding "4" then grows the same copy to {"1","2","3","4"}, while the cached set stays
        // untouched until putAll.
        if (!ucGroupMemberCacheTemp.containsKey(groupId) && ucGroupMemberCache.contains(groupId)) {
            memberSet = (HashSet<String>) (ucGroupMemberCache.get(groupId)).clone();
        } else if (ucGroupMemberCacheTemp.containsKey(groupId)) {
            memberSet = ucGroupMemberCacheTemp.get(groupId);
        } else {
            memberSet = new HashSet<String>();
        }

        memberSet.add(memberId);
        ucGroupMemberCacheTemp.put(groupId, memberSet);
    }


    private void putUcMemberGroup(Map<String, HashSet<String>> ucMemberGroupCacheTemp, String memberId, String groupId) {
        HashSet<String> groupSet;
        // Mirrors the group-side helper for the member-to-groups map: clone the cached set on
        // first sight in the batch, reuse the local copy afterwards, or start an empty set.
        if (!ucMemberGroupCacheTemp.containsKey(memberId) && ucMemberGroupCache.contains(memberId)) {
            groupSet = (HashSet<String>) (ucMemberGroupCache.get(memberId)).clone();
        } else if (ucMemberGroupCacheTemp.containsKey(memberId)) {
            groupSet = ucMemberGroupCacheTemp.get(memberId);
        } else {
            groupSet = new HashSet<String>();
        }
        groupSet.add(groupId);
        ucMemberGroupCacheTemp.put(memberId, groupSet);
    }

    private void putUcMemberGroup(String memberId, String groupId) {

        HashSet<String> groupSet;
        // Same in-place-then-put pattern as putUcGroupMember, applied to the member-to-groups map.
        if (ucMemberGroupCache.contains(memberId)) {
            groupSet = ucMemberGroupCache.get(memberId);
            groupSet.add(groupId);
        } else {
            groupSet = new HashSet<String>();
            groupSet.add(groupId);
        }
        ucMemberGroupCache.put(memberId, groupSet);
    }

    @Override
    public void addCache(Long userId, ZxToken zxToken) {
        // The entry is keyed by the userId argument, whereas updateUcToken keys tokens by their
        // own getId, so the two only match when a token's id equals the user id.
        ucTokensCache.put(userId, zxToken);
    }

    @Override
    public String getRongToken(Long userId) {
        String ucTokenStr = null;
        // An unknown user gives null; a known user whose token object holds no value also gives
        // null.
        if (ucTokensCache.contains(userId)) {
            ZxToken ut = ucTokensCache.get(userId);
            ucTokenStr = ut.getUcToken();
        }
        return ucTokenStr;
    }

    @Override
    public String getJrmfToken(Long userId) {
        String ucJrmfTokenStr = null;
        if (ucTokensCache.contains(userId)) {
            ZxToken ut = ucTokensCache.get(userId);
            ucJrmfTokenStr = ut.getJrmfToken();
        }
        return ucJrmfTokenStr;
    }

    @Override
    public ZxToken getAllToken(Long userId) {
        // Unlike the two getters above, this one does no contains check and returns whatever the
        // cache yields for the id.
        return ucTokensCache.get(userId);
    }

    @Override
    public ZxGroupInfo getGroupInfo(String gId) {
        if (ucGroupsCache.contains(gId)) {
            try {
                // Callers receive clone() of the cached group rather than the cached object; if
                // cloning fails, the error is logged and null is returned, as for an unknown id.
                return (ZxGroupInfo) ucGroupsCache.get(gId).clone();
            } catch (CloneNotSupportedException e) {
                log.error(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean existGroup(Long groupId) {
        // Group ids are cached as strings, so the Long is converted; a null groupId throws
        // NullPointerException here.
        return ucGroupsCache.contains(groupId.toString());
    }

    @Override
    public void addGroupInfo(ZxGroupInfo ugi) {
        ucGroupsCache.put(ugi.getId().toString(), ugi);
    }

    @Override
    public HashSet<String> getMemberGroup(String memberId) {
        // A miss returns a fresh empty set that is not stored, so adding to it has no effect on
        // the cache unless the caller puts it back.
        if (ucMemberGroupCache.contains(memberId)) {
            return ucMemberGroupCache.get(memberId);
        }
        return new HashSet<String>();
    }

    @Override
    public HashSet<String> getGroupMember(String groupId) {
        // Unlike getMemberGroup, an unknown group yields null, and callers such as
        // refreshGroupInfo and dismissGroupMemberRelationship branch on that.
        if (ucGroupMemberCache.contains(groupId)) {
            return ucGroupMemberCache.get(groupId);
        }
        return null;
    }

    private void removeGroup(String groupId) {
        if (ucGroupMemberCache.contains(groupId)) {
            ucGroupMemberCache.remove(groupId);
        }
    }

    @Override
    public void removeGroupMemberRelationship(String groupId, String memberId) {
        //getMemberGroup==ucMemberGroupCache.get
        HashSet<String> memberGroup = getMemberGroup(memberId);
        // getMemberGroup never returns null, so this check always passes; when the pair exists,
        // the cached set is edited in place and notifyUpdate is called with the member key instead
        // of putting the set again.
        if (memberGroup != null) {
            if (memberGroup.contains(groupId)) {
                memberGroup.remove(groupId);

                ucMemberGroupCache.notifyUpdate(memberId);
            }
        }
        //getGroupMember==ucGroupMemberCache.get
        HashSet<String> groupMember = getGroupMember(groupId);
        // For an unknown group getGroupMember returns null, and the group side is skipped.
        if (groupMember != null) {
            if (groupMember.contains(memberId)) {
                groupMember.remove(memberId);

                ucGroupMemberCache.notifyUpdate(groupId);
            }
        }
    }

    @Override
    public void removeGroupMemberRelationship(String groupId, String memberIds[]) {
        // Each id goes through the single-member removal; the group's memberArray is rebuilt once
        // at the end, not once per member.
        for (String mid : memberIds) {
            removeGroupMemberRelationship(groupId, mid);
        }
        refreshGroupInfo(groupId);
    }

    @Override
    public void dismissGroupMemberRelationship(String groupId) {
        // Only groups present in ucGroupMemberCache are handled; the group is removed from each of
        // its members' sets, and notifyUpdate fires only for sets that actually held it.
        HashSet<String> groupMember = getGroupMember(groupId);
        if (groupMember != null) {
            for (String mId : groupMember) {
                HashSet<String> memberGroup = getMemberGroup(mId);
                if (memberGroup != null && memberGroup.remove(groupId)) {
                    ucMemberGroupCache.notifyUpdate(mId);
                }
            }
            // The group-to-members entry is dropped last, after the loop over it has finished;
            // ucGroupsCache and zxGroupMemberCache are not changed here.
            removeGroup(groupId);
        }
    }

    /**
     * getMemberGroup never returns null; on a miss it returns a new empty set, and the put below
     * stores it. getGroupMember returns null for an unknown group, and a new set holding the member
     * is put instead.
     */
    @Override
    public void addGroupMemberRelationship(String groupId, String memberId) {
        HashSet<String> memberGroup = getMemberGroup(memberId);
        if (memberGroup != null) {
            if (!memberGroup.contains(groupId)) {
                memberGroup.add(groupId);
            }
        }
        // The member-to-groups set is always put back, whether it was new or already cached;
        // adding a pair that already exists leaves both sets unchanged apart from the re-put.
        ucMemberGroupCache.put(memberId, memberGroup);
        //getGroupMember==ucGroupMemberCache.get
        HashSet<String> groupMember = getGroupMember(groupId);
        if (groupMember != null) {
            if (!groupMember.contains(memberId)) {
                groupMember.add(memberId);
            }
        } else {
            groupMember = new HashSet<String>();
            groupMember.add(memberId);
        }
        ucGroupMemberCache.put(groupId, groupMember);
    }

    @Override
    public void addGroupMemberRelationship(String groupId, String memberIds[]) {
        // All members are added first, then the group's memberArray is rebuilt once from the
        // updated member set.
        for (String mid : memberIds) {
            addGroupMemberRelationship(groupId, mid);
        }
        refreshGroupInfo(groupId);
    }

    @Override
    public void addGroupMemberRelationship(String groupId, List<String> memberIds) {
        // Same as the array overload: add each member, then rebuild the memberArray once.
        for (String mid : memberIds) {
            addGroupMemberRelationship(groupId, mid);
        }
        refreshGroupInfo(groupId);
    }

    /**
     * 成员变更后，刷新群组信息
     */
    private void refreshGroupInfo(String groupId) {
        // getGroupInfo returns a clone, and the group must be in ucGroupsCache because ugi is used
        // without a null check; the clone, with its rebuilt memberArray, replaces the cached entry
        // through addGroupInfo.
        ZxGroupInfo ugi = getGroupInfo(groupId);
        HashSet<String> mset = getGroupMember(groupId);

        if (mset != null) {
            String[] arr = new String[mset.size()];
            mset.toArray(arr);
            ugi.setMemberArray(arr);
        } else {
            ugi.setMemberArray(new String[0]);
        }
        addGroupInfo(ugi);
    }

    @Override
    public void addGroupMemberRelationship(List<ZxGroupMember> zxGroupMembers) {
        // The three local maps collect every new value before anything is written, so the cached
        // sets and maps are not mutated in place; each entry starts as a copy of the cached value.
        Map<String, HashSet<String>> ucGroupMemberCacheTemp = Maps.newHashMap();
        Map<String, HashSet<String>> ucMemberGroupCacheTemp = Maps.newHashMap();
        Map<Long, HashMap<Long, ZxGroupMember>> zxGroupMemberCacheTemp = Maps.newHashMap();
        for (ZxGroupMember gm : zxGroupMembers) {
            putUcGroupMember(ucGroupMemberCacheTemp, gm.getGroupId().toString(), gm.getMemberId().toString());
            putUcMemberGroup(ucMemberGroupCacheTemp, gm.getMemberId().toString(), gm.getGroupId().toString());
            putZxGroupMember(zxGroupMemberCacheTemp, gm);
        }
        // Each cache gets a single putAll, so a group or member appearing in many rows is written
        // once, with all of its additions already merged.
        ucGroupMemberCache.putAll(ucGroupMemberCacheTemp);
        ucMemberGroupCache.putAll(ucMemberGroupCacheTemp);
        zxGroupMemberCache.putAll(zxGroupMemberCacheTemp);
    }

    /**
     * Unlike the String-array overload, this one works on copies: it clones the cached set or map,
     * removes the ids, and puts the copy back. The group must be present in both
     * ucGroupMemberCache and zxGroupMemberCache, because the clone calls would otherwise throw
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void removeGroupMemberRelationship(String groupId, List<Long> memberIds) {
        /** 移除群*/
        HashSet<String> groupMember = (HashSet<String>) Optional.of(getGroupMember(groupId).clone()).get();
        // Member ids are Longs here but the relation sets hold strings, hence toString before each
        // removal.
        for (Long memberId : memberIds) {
            groupMember.remove(memberId.toString());
        }
        ucGroupMemberCache.put(groupId, groupMember);

        /** 从成员所属群关系中移除该群*/
        Map<String, HashSet<String>> memberGroupTemp = Maps.newHashMap();
        for (Long memberId : memberIds) {
            // getMemberGroup never returns null, so an unknown member gets an empty copy; the
            // result, without this group, is then stored for that member.
            HashSet<String> memberGroup = (HashSet<String>) Optional.of(getMemberGroup(memberId.toString()).clone()).get();
            memberGroup.remove(groupId);
            memberGroupTemp.put(memberId.toString(), memberGroup);
        }
        ucMemberGroupCache.putAll(memberGroupTemp);

        /** 群成员*/
        HashMap<Long, ZxGroupMember> zxGroupMembers = (HashMap<Long, ZxGroupMember>) Optional.of(zxGroupMemberCache.get(Long.valueOf(groupId)).clone()).get();
        // zxGroupMemberCache is keyed by Long, so the String groupId must parse as a number, or
        // Long.valueOf throws NumberFormatException.
        for (Long memberId : memberIds) {
            zxGroupMembers.remove(memberId);
        }
        zxGroupMemberCache.put(Long.valueOf(groupId), zxGroupMembers);
    }

    /**
     * Batch counterpart of the public putZxGroupMember: it writes into the local map and clones
     * the cached per-group map on first sight, so the cache itself is unchanged until putAll.
     */
    private void putZxGroupMember(Map<Long, HashMap<Long, ZxGroupMember>> zxGroupMemberCacheTemp, ZxGroupMember zxGroupMember) {
        Preconditions.checkNotNull(zxGroupMember);
        Long groupId = zxGroupMember.getGroupId();
        Map<Long, ZxGroupMember> zxGroupMemberMap;
        // Same three cases as the batch relation helpers: clone the cached map, reuse the local
        // one, or start empty; a later record for the same member in one batch replaces the
        // earlier one.
        if (!zxGroupMemberCacheTemp.containsKey(groupId) && zxGroupMemberCache.contains(groupId)) {
            zxGroupMemberMap = (HashMap<Long, ZxGroupMember>) (zxGroupMemberCache.get(groupId)).clone();
        } else if (zxGroupMemberCacheTemp.containsKey(groupId)) {
            zxGroupMemberMap = zxGroupMemberCacheTemp.get(groupId);
        } else {
            zxGroupMemberMap = Maps.newHashMap();
        }
        zxGroupMemberMap.put(zxGroupMember.getMemberId(), zxGroupMember);
        zxGroupMemberCacheTemp.put(groupId, (HashMap<Long, ZxGroupMember>) zxGroupMemberMap);
    }

    @Override
    public boolean refreshUcGroupInfoCache(ZxGroupInfo zxGroupInfo) {

        // Null input returns false and changes nothing; any non-null group returns true.
        if (zxGroupInfo == null) {
            return false;
        }
        String groupId = zxGroupInfo.getId().toString();
        // The object is cached first, and its memberArray is set afterwards on that same instance
        // from the current member set.
        ucGroupsCache.put(groupId, zxGroupInfo);
        HashSet<String> mset = getGroupMember(groupId);
        if (mset != null) {
            String[] arr = new String[mset.size()];
            mset.toArray(arr);
            zxGroupInfo.setMemberArray(arr);
        } else {
            zxGroupInfo.setMemberArray(new String[0]);
        }
        return true;

    }

    @Override
    public boolean refreshUcGroupMemberCache(List<ZxGroupMember> zxGroupMemberList) {
        // Null or empty input returns false; otherwise the relations are added and true is
        // returned.
        if (zxGroupMemberList == null || zxGroupMemberList.size() == 0) {
            return false;
        } else {
            // The pairs are only added: relations that exist in the cache but are missing from the
            // list are not removed.
            for (ZxGroupMember zxGroupMember : zxGroupMemberList) {
                //如果群对人   //如果人对群
                putUcGroupMember(zxGroupMember.getGroupId().toString(), zxGroupMember.getMemberId().toString());
                putUcMemberGroup(zxGroupMember.getMemberId().toString(), zxGroupMember.getGroupId().toString());
            }
            return true;
        }
    }

    @Override
    public void addAuthUser(ZxAuthUser zxAuthUser) {
        // A null user throws NullPointerException; the user is keyed by getUserId, so a later add
        // for the same user replaces the entry.
        Preconditions.checkNotNull(zxAuthUser);
        zxAuthUserCache.put(zxAuthUser.getUserId(), zxAuthUser);
    }

    @Override
    public void refreshAuthUser() {
        // The cache is emptied before reloading, so during the reload isAuthed returns false for
        // users not yet put back.
        zxAuthUserCache.clear();
        initZxAuthUser();
    }

    @Override
    public List<ZxAuthUser> listAllAuthedUser() {
        // A new list is returned, so changes to it do not change the cache.
        return new ArrayList<ZxAuthUser>(zxAuthUserCache.values());
    }

    @Override
    public List<ZxAuthUser> listAuthedUser(Long accountId) {
        // A null account gives an immutable empty list; otherwise every cached user whose orgId
        // equals the account is scanned for and collected.
        if (accountId != null) {
            List<ZxAuthUser> zxAuthUsers = Lists.newArrayList();
            for (ZxAuthUser zxAuthUser : zxAuthUserCache.values()) {
                if (accountId.equals(zxAuthUser.getOrgId())) {
                    zxAuthUsers.add(zxAuthUser);
                }
            }
            return zxAuthUsers;
        }
        return Collections.emptyList();
    }

    @Override
    public boolean isAuthed(long id) {
        // The primitive id is boxed to Long to match the cache's key type.
        return zxAuthUserCache.contains(id);
    }

    /**
     * 初始化 Cache<人员id, 人员信息>，只缓存状态为2的用户
     */
    @Override
    public void initZxAuthUser() {
        List<ZxAuthUser> allZxAuthUsers = zxAuthDao.getAllZxAuthUser();
        for (ZxAuthUser zxAuthUser : allZxAuthUsers) {
            // Only users in state 2 are cached, so every other state counts as not authed for
            // isAuthed and the counters.
            if (zxAuthUser.getState() == 2) {
                zxAuthUserCache.put(zxAuthUser.getUserId(), zxAuthUser);
            }
        }
    }

    @Override
    public int getAuthUserCount(Long accId) {
        // Counts by a full scan of cached users that compares orgId with accId, so the cost grows
        // with the total number of users.
        Preconditions.checkNotNull(accId);
        int num = 0;
        for (ZxAuthUser zxAuthUser : zxAuthUserCache.values()) {
            if (accId.equals(zxAuthUser.getOrgId())) {
                num++;
            }
        }
        return num;
    }

    @Override
    public int getAuthUserCount() {
        // Counts every cached user across all organisations.
        return zxAuthUserCache.size();
    }

    @Override
    public void removeAuthedUser(Long id) {
        // A null id is ignored instead of being passed to the cache.
        if (id != null) {
            zxAuthUserCache.remove(id);
        }
    }

    @Override
    public Set<Long> getSpeMemberGroup(String memberId, String type) {
        // For a known member, each group id is looked up in ucGroupsCache, and the numeric ids of
        // groups whose type equals the given type are collected; an unknown member gives an empty
        // set.
        Set<Long> departmentSet = new HashSet<Long>();
        Set<String> groupIdSet = null;
        if (ucMemberGroupCache.contains(memberId)) {
            groupIdSet = ucMemberGroupCache.get(memberId);
            for (String groupId : groupIdSet) {
                // Every group listed for the member must also be in ucGroupsCache, or the
                // getGroupType call below throws NullPointerException.
                ZxGroupInfo zxGroupInfo = ucGroupsCache.get(groupId);
                // Groups with no type never match, so a null type argument matches nothing.
                if (zxGroupInfo.getGroupType() != null && zxGroupInfo.getGroupType().equals(type)) {
                    departmentSet.add(zxGroupInfo.getId());
                }
            }
            return departmentSet;
        }
        return new HashSet<Long>();
    }

    @Override
    public void initUcBroadcastIssueVo() throws BusinessException {
        // Entries are keyed by issue id and put on top of any existing ones; nothing is evicted
        // here, unlike updateUcBroadcastIssueVo.
        List<ZxBroadcastIssueVo> zxBroadcastIssueVos = zxBroadcastManager.listNewestUcBroadcastIssueVo();
        for (ZxBroadcastIssueVo zxBroadcastIssueVo : zxBroadcastIssueVos) {
            ucBroadcastIssueVoCache.put(zxBroadcastIssueVo.getId(), zxBroadcastIssueVo);
        }
    }

    @Override
    public void initucBroadcastManager() {
        // The fully qualified type is needed because the simple name ZxBroadcastManager already
        // refers to the imported manager class used by the field.
        List<com.rentedex.apps.zx.po.ZxBroadcastManager> zxBroadcastManagers = zxBroadcastManagerDao.listUcBroadcastManager();
        for (com.rentedex.apps.zx.po.ZxBroadcastManager zxBroadcastManager2 : zxBroadcastManagers) {
            // One query per manager, filtered on the managerId column, gives that manager's member
            // rows.
            List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups = zxBroadcastManagerGroupDao.listUcBroadcastManagerGroup("managerId", zxBroadcastManager2.getId());
            HashSet<Long> set = Sets.newHashSet();
            for (ZxBroadcastManagerGroup zxBroadcastManagerGroup : zxBroadcastManagerGroups) {
                set.add(zxBroadcastManagerGroup.getMemberId());
            }
            // Each manager's member set is replaced as a whole, so members dropped from the
            // database disappear on reload; managers missing from the list keep their old entries
            // unless clearUcBroadcastManager ran first.
            ucBroadcastManagerCache.put(zxBroadcastManager2.getId(), set);
        }
    }

    @Override
    public void initUcBroadcastCache() throws BusinessException {
        initucBroadcastManager();
        initUcBroadcastIssueVo();
    }

    @Override
    public void updateUcBroadcastIssueVo(ZxBroadcastIssueVo newZxBroadcastIssueVo) {
        // Once five or more issues are cached, the one with the earliest updateDate is evicted
        // before the new one is added. Example: five issues dated the 1st to the 5th; adding a new
        // one removes the 1st, so the size stays 5.
        if (ucBroadcastIssueVoCache.size() >= 5) {
            ZxBroadcastIssueVo minZxBroadcastIssueVo = null;
            Set<Long> keys = ucBroadcastIssueVoCache.keySet();
            for (Long key : keys) {
                if (minZxBroadcastIssueVo == null) {
                    minZxBroadcastIssueVo = ucBroadcastIssueVoCache.get(key);
                } else {
                    ZxBroadcastIssueVo issueVo = ucBroadcastIssueVoCache.get(key);
                    if (issueVo.getUpdateDate().before(minZxBroadcastIssueVo.getUpdateDate())) {
                        minZxBroadcastIssueVo = issueVo;
                    }
                }
            }
            // The check always passes when the size is at least 5; an issue whose updateDate is
            // null throws NullPointerException in the comparison above.
            if (minZxBroadcastIssueVo != null) {
                ucBroadcastIssueVoCache.remove(minZxBroadcastIssueVo.getId());
                ucBroadcastIssueVoCache.put(newZxBroadcastIssueVo.getId(), newZxBroadcastIssueVo);
            }
        } else {
            // Below five entries the issue is simply added, or replaces an entry with the same id.
            ucBroadcastIssueVoCache.put(newZxBroadcastIssueVo.getId(), newZxBroadcastIssueVo);
        }
    }

    @Override
    public ZxBroadcastIssueVo getUcBroadcastIssueVo(Long id) {
        return ucBroadcastIssueVoCache.get(id);
    }

    @Override
    public void removeUcBroadcastIssueVo(Long id) {
        ucBroadcastIssueVoCache.remove(id);
    }

    @Override
    public Boolean validateBroadcastAdmin(Long userId) {
        Boolean flag = false;
        // Scans every manager's member set and stops at the first one that contains the user, so
        // the result is true if the user belongs to any manager.
        Set<Long> keys = ucBroadcastManagerCache.keySet();
        for (Long key : keys) {
            Set<Long> set = ucBroadcastManagerCache.get(key);
            if (set.contains(userId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void clearUcBroadcastManager() {
        ucBroadcastManagerCache.clear();
    }

    @Override
    public void putUcBroadcastManagerCache(List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups) {
        // All members of the list are stored under one key, taken from the first element's
        // managerId, so the list must not be empty and is treated as one manager's members.
        HashSet<Long> set = Sets.newHashSet();
        for (ZxBroadcastManagerGroup zxBroadcastManagerGroup : zxBroadcastManagerGroups) {
            set.add(zxBroadcastManagerGroup.getMemberId());
        }
        ucBroadcastManagerCache.put(zxBroadcastManagerGroups.get(0).getManagerId(), set);
    }

    @Override
    public Map<String, HashMap<String, String>> getAllUcOnlineStatusCach() {
        if (ucOnlineStatusCache != null) {
            // Returns the cache contents as a map, or null when init has not run.
            return ucOnlineStatusCache.toMap();
        }
        return null;
    }

    /**
     * 批量更新token信息
     */
    @Override
    public void updateUcToken(List<ZxToken> zxTokens) {
        // A null list throws NullPointerException; tokens are keyed by their own getId and written
        // with one putAll.
        Preconditions.checkNotNull(zxTokens);
        Map<Long, ZxToken> tokenMap = Maps.newHashMap();
        for (ZxToken zxToken : zxTokens) {
            tokenMap.put(zxToken.getId(), zxToken);
        }
        ucTokensCache.putAll(tokenMap);
    }

    /**
     * 单个更新token信息
     */
    @Override
    public void updateUcToken(ZxToken zxToken) {
        // A token with a blank value is ignored, which keeps entries in the cache from being
        // overwritten by empty ones.
        if (zxToken != null && Strings.isNotBlank(zxToken.getUcToken())) {
            ucTokensCache.put(zxToken.getId(), zxToken);
        }
    }

    /**
     * 移除member的token
     */
    @Override
    public void removeToken(Long memberId) {
        // A null id throws NullPointerException; removing an unknown id does nothing.
        Preconditions.checkNotNull(memberId);
        ucTokensCache.remove(memberId);
    }

    /**
     * 移除多个member的token
     */
    @Override
    public void removeAllToken(List<Long> memberIds) {
        Preconditions.checkNotNull(memberIds);
        // The whole list is checked for null first; each id then goes through removeToken, so a
        // null element throws part-way through.
        for (Long memberId : memberIds) {
            removeToken(memberId);
        }
    }

    /**
     * 清除融云所有token信息
     */
    @Override
    public void clearUcToken() {
        ucTokensCache.clear();
    }

    @Override
    public Map<String, HashSet<String>> listAllUcGroupInfo() {
        HashSet<String> memberIds;
        Map<String, HashSet<String>> cloneMap = Maps.newHashMap();
        // Each member set is copied into a new HashSet, so callers can change the result without
        // touching the cached sets.
        for (String groupId : ucGroupMemberCache.keySet()) {
            memberIds = ucGroupMemberCache.get(groupId);
            cloneMap.put(groupId, new HashSet<String>(memberIds));
        }
        return cloneMap;
    }

    @Override
    public void initZxGroupAuth() throws BusinessException {
        // The coarse permissions are loaded first because the loop below reads them through
        // getZxGroupAuth.
        List<ZxGroupAuth> totalZxGroupAuth = zxGroupAuthDao.listTotalGroupAuth();
        for (ZxGroupAuth zxGroupAuth : totalZxGroupAuth) {
            zxGroupAuthCoarseCache.put(zxGroupAuth.getMemberId(), zxGroupAuth);
        }
        /** 获得所有群成员信息*/
        List<ZxGroupMember> zxGroupMembers = zxGroupDao.findGroupMembers();
        /** 权限未设置完整的群成员：按粗粒度权限补全，无粗粒度权限时4种权限(发送、接收图片和文件)都置为1*/
        List<ZxGroupMember> needInitZxGroupMembers = Lists.newArrayList();
        ZxGroupAuth zxGroupAuth;
        for (ZxGroupMember zxGroupMember : zxGroupMembers) {
            // A row needs completing when any one of its four permission flags is null; rows with
            // all four set are left as they are.
            if (zxGroupMember.getCanReceiveFile() == null ||
                    zxGroupMember.getCanReceivePicture() == null ||
                    zxGroupMember.getCanSendFile() == null ||
                    zxGroupMember.getCanSendPicture() == null) {
                // A member without a coarse entry gets 1 for all four flags; otherwise all four
                // come from the member's coarse entry, which also overwrites flags that were
                // already set.
                zxGroupAuth = this.getZxGroupAuth(zxGroupMember.getMemberId());
                if (zxGroupAuth == null) {
                    /** 领导未授权的 */
                    zxGroupMember.setCanReceiveFile(1);
                    zxGroupMember.setCanReceivePicture(1);
                    zxGroupMember.setCanSendFile(1);
                    zxGroupMember.setCanSendPicture(1);
                } else {
                    /** 领导已授权的 */
                    zxGroupMember.setCanReceiveFile(zxGroupAuth.getCanReceiveFile());
                    zxGroupMember.setCanReceivePicture(zxGroupAuth.getCanReceivePicture());
                    zxGroupMember.setCanSendFile(zxGroupAuth.getCanSendFile());
                    zxGroupMember.setCanSendPicture(zxGroupAuth.getCanSendPicture());
                }
                needInitZxGroupMembers.add(zxGroupMember);
            }
        }
        // Only the completed rows are written back through the DAO; zxGroupMemberCache and the
        // relation caches are not updated here.
        zxGroupDao.updateGroupMember(needInitZxGroupMembers);
    }

    @Override
    public boolean existsGroupAuth(Long memberId) {
        // Keyed by member id, so this checks whether the member has any coarse permission entry.
        return zxGroupAuthCoarseCache.contains(memberId);
    }

    @Override
    public void updateZxGroupAuth(Long groupId, List<ZxGroupAuth> zxGroupAuths) {
        // Old entries for the group are removed first, then the new ones are put by member id, so
        // a member missing from the new list loses its entry.
        this.removeZxGroupAuth(groupId);
        for (ZxGroupAuth zxGroupAuth : zxGroupAuths) {
            zxGroupAuthCoarseCache.put(zxGroupAuth.getMemberId(), zxGroupAuth);
        }
    }

    @Override
    public ZxGroupAuth getZxGroupAuth(Long memberId) {
        return zxGroupAuthCoarseCache.get(memberId);
    }

    @Override
    public void removeZxGroupAuth(Long groupId) {
        if (groupId != null) {
            // Matching keys are collected first and removed in one call afterwards, so the key set
            // is not changed while it is being iterated.
            List<Long> needRemoveKeys = Lists.newArrayList();
            for (Long memberId : zxGroupAuthCoarseCache.keySet()) {
                // Every cached entry must have a non-null groupId, or this comparison throws
                // NullPointerException.
                if (zxGroupAuthCoarseCache.get(memberId).getGroupId().equals(groupId)) {
                    needRemoveKeys.add(memberId);
                }
            }
            zxGroupAuthCoarseCache.removeAll(needRemoveKeys);
        }
    }

    @Override
    public void putZxGroupMember(ZxGroupMember zxGroupMember) {
        Preconditions.checkNotNull(zxGroupMember);
        Long groupId = zxGroupMember.getGroupId();
        Map<Long, ZxGroupMember> zxGroupMemberMap;
        // A cached per-group map is changed in place, and a new group starts with an empty map;
        // either way the map is put back under the group id.
        if (zxGroupMemberCache.contains(groupId)) {
            zxGroupMemberMap = zxGroupMemberCache.get(groupId);
        } else {
            zxGroupMemberMap = Maps.newHashMap();
        }
        zxGroupMemberMap.put(zxGroupMember.getMemberId(), zxGroupMember);
        zxGroupMemberCache.put(groupId, (HashMap<Long, ZxGroupMember>) zxGroupMemberMap);
    }

    @Override
    public void putZxGroupMember(List<ZxGroupMember> zxGroupMembers) {
        // A null list throws NullPointerException; each record goes through the single-record
        // method.
        Preconditions.checkNotNull(zxGroupMembers);
        for (ZxGroupMember zxGroupMember : zxGroupMembers) {
            this.putZxGroupMember(zxGroupMember);
        }
    }

    @Override
    public ZxGroupMember getZxGroupMember(Long groupId, Long memberId) throws CloneNotSupportedException {
        // Returns clone() of the stored record rather than the record itself; an unknown group or
        // member gives null, and CloneNotSupportedException is passed to the caller.
        if (zxGroupMemberCache != null && zxGroupMemberCache.contains(groupId)) {
            Map<Long, ZxGroupMember> zxGroupMemberMap = zxGroupMemberCache.get(groupId);
            if (zxGroupMemberMap != null && zxGroupMemberMap.containsKey(memberId)) {
                return (ZxGroupMember) zxGroupMemberMap.get(memberId).clone();
            }
        }
        return null;
    }

    @Override
    public void removeZxGroup(Long groupId) {
        Preconditions.checkNotNull(groupId);
        // Only zxGroupMemberCache is cleared for the group; the relation caches and ucGroupsCache
        // keep their entries.
        zxGroupMemberCache.remove(groupId);
    }

    @Override
    public void removeZxGroupMember(Long groupId, Long memberId) {
        Preconditions.checkNotNull(groupId);
        Preconditions.checkNotNull(memberId);
        // The cached per-group map is edited in place and notifyUpdate is called with the group
        // key; an unknown group is ignored.
        if (zxGroupMemberCache.contains(groupId)) {
            Map<Long, ZxGroupMember> zxGroupMemberMap = zxGroupMemberCache.get(groupId);
            zxGroupMemberMap.remove(memberId);
            zxGroupMemberCache.notifyUpdate(groupId);
        }
    }

    @Override
    public List<ZxGroupMember> getZxGroupMembers(Long memberId) throws CloneNotSupportedException {
        Preconditions.checkNotNull(memberId);
        ZxGroupMember groupMember;
        List<ZxGroupMember> zxGroupMembers = Lists.newArrayList();
        // Groups come from the member-to-groups relation, so a group is only returned when both
        // that relation and zxGroupMemberCache hold the member; each group id must parse as a
        // Long.
        for (String groupId : this.getMemberGroup(memberId.toString())) {
            if (zxGroupMemberCache != null && zxGroupMemberCache.contains(Long.valueOf(groupId))) {
                Map<Long, ZxGroupMember> zxGroupMemberMap = zxGroupMemberCache.get(Long.valueOf(groupId));
                if (zxGroupMemberMap != null && zxGroupMemberMap.containsKey(memberId)) {
                    groupMember = (ZxGroupMember) zxGroupMemberMap.get(memberId).clone();
                    zxGroupMembers.add(groupMember);
                }
            }
        }
        return zxGroupMembers;
    }

    @Override
    public Long getTicket(Long memberId) {
        Preconditions.checkNotNull(memberId);
        // A new value is generated on each call; nothing is stored in zxTicketCache here.
        return UUIDLong.longUUID();
    }

    @Override
    public void clearTicket(Long memberId) {
        Preconditions.checkNotNull(memberId);
        // Removing an id that has no ticket does nothing; a null id throws NullPointerException.
        if (zxTicketCache.contains(memberId)) {
            zxTicketCache.remove(memberId);
        }
    }

    @Override
    public Long getLoginTicket(Long memberId) {
        Preconditions.checkNotNull(memberId);
        Long ticket;
        // The first call for a member generates and stores a ticket, and later calls return that
        // same value until clearLoginTicket removes it. Example: member 5 gets v on the first
        // call, v again on the second, and a new value after clearLoginTicket(5).
        if (zxLoginTicketCache.contains(memberId)) {
            ticket = zxLoginTicketCache.get(memberId);
        } else {
            ticket = UUIDLong.longUUID();
            zxLoginTicketCache.put(memberId, ticket);
        }
        return ticket;
    }

    @Override
    public void clearLoginTicket(Long memberId) {
        Preconditions.checkNotNull(memberId);
        // Only an existing entry is removed, so clearing twice is harmless; a null id throws
        // NullPointerException.
        if (zxLoginTicketCache.contains(memberId)) {
            zxLoginTicketCache.remove(memberId);
        }
    }
}
