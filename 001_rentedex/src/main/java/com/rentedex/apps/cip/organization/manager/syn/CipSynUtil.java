/*
 * Static helpers used by organization sync to read a sync scheme's scope and to turn third-party
 * org ids into local ids. The isSyn* checks parse the scheme's scope JSON and test whether a key
 * is present. Each getXxxIdByThirdId lookup asks the GuidMapper for the local ids stored under a
 * fixed type key, walks them from the last to the first, and returns the first entity that passes
 * its checks, or -1. Scheme lookups try the unit id first and fall back to the group id. The post
 * lookups by code or name query OrgManager within one account. The only state is a static role map
 * that all callers share through its getter.
 */
package com.rentedex.apps.cip.organization.manager.syn;

import com.rentedex.apps.cip.organization.manager.CipSynSchemeManager;
import com.rentedex.apps.cip.organization.po.CipSynSchemeInit;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CipSynUtil {
    private static Log log = CtpLogFactory.getLog(CipSynUtil.class);

    /**
     * True when the scope JSON has a "department" key; the mapped value is never read, so any
     * value, even 0, counts as enabled.
     */
    public static boolean isSynDept(CipSynSchemeInit schemeInit) {
        boolean ret = false;
        String scope = schemeInit.getScope();
        Map<String, Integer> json = (Map<String, Integer>) JSONUtil.parseJSONString(scope);
        ret = json.get("department") != null;
        return ret;
    }

    /**
     * Same key-presence test as isSynDept, for "level"; every call parses the scope string again.
     */
    public static boolean isSynLevel(CipSynSchemeInit schemeInit) {
        boolean ret = false;
        String scope = schemeInit.getScope();
        Map<String, Integer> json = (Map<String, Integer>) JSONUtil.parseJSONString(scope);
        ret = json.get("level") != null;
        return ret;
    }

    public static boolean isSynPost(CipSynSchemeInit schemeInit) {
        boolean ret = false;
        String scope = schemeInit.getScope();
        Map<String, Integer> json = (Map<String, Integer>) JSONUtil.parseJSONString(scope);
        ret = json.get("post") != null;
        return ret;
    }

    /**
     * The person check looks for the "people" key, not "person".
     */
    public static boolean isSynPerson(CipSynSchemeInit schemeInit) {
        boolean ret = false;
        String scope = schemeInit.getScope();
        Map<String, Integer> json = (Map<String, Integer>) JSONUtil.parseJSONString(scope);
        ret = json.get("people") != null;
        return ret;
    }
    /**
     * Role map keyed by account id, shared by all callers; this class never writes to it, so
     * callers fill and read it through the map the getter returns.
     */
    private static Map<Long, V3xOrgRole> defultRoleByAccount = new HashMap<Long, V3xOrgRole>();

    public static Map<Long, V3xOrgRole> getDefultRoleByAccount() {
        return defultRoleByAccount;
    }

    /**
     * Resolves the local account id for a third-party unit, or -1 when none fits. If the unit has
     * its own scheme, type 1 gives -1, type 2 gives the scheme's entity id, and any other type
     * treats the entity id as a department and uses that department's account. If only the group
     * has a scheme, type 1 maps the unit id through the GuidMapper, type 2 gives the entity id,
     * and other types leave -1.
     */
    public static long getAccountIdByThirdId(String unitId, String groupId, GuidMapper mapper, OrgManager orgManager) throws BusinessException {
        CipSynSchemeManager cipSynSchemeManager = (CipSynSchemeManager) AppContext.getBean("cipSynSchemeManager");
        CipSynSchemeInit schemeInit = cipSynSchemeManager.getSchemeInitByThirdOrgid(unitId);
        long accountId = -1L;
        if (schemeInit == null) {
            schemeInit = cipSynSchemeManager.getSchemeInitByThirdOrgid(groupId);
            if (schemeInit == null) {
                return -1;
            }
            // Group-level type 1: the unit's own mapped ids decide, scanned from the end; the
            // first account that exists, is not deleted and is enabled wins.
            if (schemeInit.getType() == 1) {
                List<Long> dids = mapper.getLocalIds(unitId, "com.rentedex.apps.cip.organization.bo.ERPOrgUnit");
                if (CollectionUtils.isNotEmpty(dids)) {
                    try {
                        for (int i = dids.size() - 1; i > -1; i--) {
                            V3xOrgAccount account = orgManager.getAccountById(dids.get(i));
                            if (account == null || account.getIsDeleted() || !account.getEnabled()) {
                                continue;
                            }
                            accountId = account.getId();
                            break;
                        }
                    } catch (Exception e) {
                        // An exception ends the scan and is only logged, so the method returns -1.
                        log.error(e.getMessage(), e);
                    }
                }

            } else if (schemeInit.getType() == 2) {
                accountId = schemeInit.getEntityId();
            }
        } else {
            int type = schemeInit.getType();
            if (type == 1) {
                return -1;
            } else if (type == 2) {
                accountId = schemeInit.getEntityId();
            } else {
                // A missing or disabled department leaves accountId at -1.
                V3xOrgDepartment depart = orgManager.getDepartmentById(schemeInit.getEntityId());
                if (depart != null && depart.getEnabled()) {
                    accountId = depart.getOrgAccountId();
                }
            }

        }
        return accountId;
    }

    /**
     * Returns the scheme for the unit id, else the one for the group id, or null when neither
     * matches; unlike getAccountIdByThirdId, a blank group id is never looked up.
     */
    public static CipSynSchemeInit getSchemeInitByThirdId(String unitId, String groupId) throws BusinessException {
        CipSynSchemeManager cipSynSchemeManager = (CipSynSchemeManager) AppContext.getBean("cipSynSchemeManager");
        CipSynSchemeInit schemeInit = cipSynSchemeManager.getSchemeInitByThirdOrgid(unitId);
        if (schemeInit == null) {
            if (Strings.isBlank(groupId)) {
                return null;
            }
            schemeInit = cipSynSchemeManager.getSchemeInitByThirdOrgid(groupId);
        }
        return schemeInit;
    }

    /**
     * With a null topAccountId the mapped department found first from the end that exists, is
     * undeleted and is enabled is returned; otherwise it must also belong to that account.
     * Example: mapped ids [5, 9] are checked 9 then 5; if 9 is disabled and 5 is in the account, 5
     * is returned.
     */
    public static long getDeptIdByThirdId(String deptId, GuidMapper mapper, OrgManager orgManager, Long topAccountId) {
        List<Long> dids = mapper.getLocalIds(deptId, "com.rentedex.apps.cip.organization.bo.ERPOrgDept");
        long did = -1L;

        if (CollectionUtils.isNotEmpty(dids)) {
            try {
                for (int i = dids.size() - 1; i > -1; i--) {
                    V3xOrgDepartment department = orgManager.getDepartmentById(dids.get(i));
                    if (department != null && !department.getIsDeleted() && department.getEnabled()) {
                        if (topAccountId == null) {
                            return department.getId();
                        } else if (department.getOrgAccountId().equals(topAccountId)) {
                            did = department.getId();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // The try wraps the whole loop, so one failing lookup ends the search with -1.
                log.error(e.getMessage(), e);
            }
        }
        return did;
    }

    /**
     * Same search as getDeptIdByThirdId, applied to members: reverse scan, enabled and undeleted,
     * optionally limited to topAccountId, -1 when nothing matches.
     */
    public static long getMemberIdByThirdId(String thirdId, GuidMapper mapper, OrgManager orgManager, Long topAccountId) {
        List<Long> dids = mapper.getLocalIds(thirdId, "com.rentedex.apps.cip.organization.bo.ERPOrgPerson");
        long did = -1L;

        if (CollectionUtils.isNotEmpty(dids)) {
            try {
                for (int i = dids.size() - 1; i > -1; i--) {
                    V3xOrgMember member = orgManager.getMemberById(dids.get(i));
                    if (member != null && !member.getIsDeleted() && member.getEnabled()) {
                        if (topAccountId == null) {
                            did = member.getId();
                            break;
                        } else if (member.getOrgAccountId().equals(topAccountId)) {
                            did = member.getId();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return did;
    }

    /**
     * Maps a third-party post id to a local post in topAccountId, scanning from the end. Unlike
     * departments and members, only deletion is checked, not the enabled flag. The try sits inside
     * the loop, so an exception skips only that id. Returns -1 as a Long when nothing matches.
     */
    public static Long getPostIdByThirdId(String thirdPostId, GuidMapper guidMapper, OrgManager orgManager, Long topAccountId) {
        List<Long> lids = guidMapper.getLocalIds(thirdPostId, "com.rentedex.apps.cip.organization.bo.ERPOrgPost");
        if (lids != null) {
            for (int i = lids.size() - 1; i > -1; i--) {
                Long id = lids.get(i);
                try {
                    V3xOrgPost post = orgManager.getPostById(id);
                    if (post == null || post.getIsDeleted()) {
                        continue;
                    }

                    // Compares unboxed values, because == on two Long objects would test identity.
                    if (topAccountId.longValue() == post.getOrgAccountId().longValue()) {
                        return post.getId();
                    }
                } catch (Exception e) {
                    log.error("error", e);
                }
            }
        }
        return Long.valueOf(-1L);
    }

    /**
     * Same search as getPostIdByThirdId, applied to levels, returning a primitive -1 when nothing
     * matches.
     */
    public static long getLevelIdByThirdId(String thirdLevelId, GuidMapper guidMapper, OrgManager orgManager, Long topAccountId) {
        List<Long> lids = guidMapper.getLocalIds(thirdLevelId, "com.rentedex.apps.cip.organization.bo.ERPOrgLevel");
        if (lids != null) {
            for (int i = lids.size() - 1; i > -1; i--) {
                Long id = lids.get(i);
                try {
                    V3xOrgLevel level = orgManager.getLevelById(id);
                    if (level == null || level.getIsDeleted()) {
                        continue;
                    }

                    if (topAccountId.longValue() == level.getOrgAccountId().longValue()) {
                        return level.getId();
                    }
                } catch (Exception e) {
                    log.error("error", e);
                }
            }
        }
        return -1L;
    }

    /**
     * Finds posts in account voaid whose code equals jobcode and returns the first result; returns
     * null on no match or on any exception, which is logged.
     */
    public static V3xOrgPost catchA8PostsByCode(String jobcode, OrgManager om, long voaid) {
        try {
            List<V3xOrgEntity> list = om.getEntityNoRelation(V3xOrgPost.class.getSimpleName(), "code", jobcode, voaid, false, true, null);
            // The negated isNotEmpty makes a null list and an empty list both return null.
            if (!CollectionUtils.isNotEmpty(list)) {
                return null;
            }
            return (V3xOrgPost) list.get(0);
        } catch (Exception e) {
            log.error("error", e);
        }
        return null;
    }

    /**
     * Same as catchA8PostsByCode but matches on the post name; when several posts share the name,
     * the first result is taken.
     */
    public static V3xOrgPost catchA8PostsByName(String jobname, OrgManager om, long voaid) {
        try {
            List<V3xOrgEntity> list = om.getEntityNoRelation(V3xOrgPost.class.getSimpleName(), "name", jobname, voaid, false, true, null);
            if (!CollectionUtils.isNotEmpty(list)) {
                return null;
            }
            return (V3xOrgPost) list.get(0);
        } catch (Exception e) {
            log.error("error job name", e);
        }
        return null;
    }
}
