package com.rentedex.apps.formtalk.utils;

import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Organisation lookups that the formtalk org sync reads straight from the stored members.
 */
public class FormDBUtil {

    /**
     * The stored members of the department (and, with includeChildren, of the departments below it),
     * in their sort order. internal, where given, keeps only members of that kind. The stored rows
     * hold no member type or enabled flag, so type, enable, condition and value are not applied: the
     * callers check each member's state on the organisation's own objects.
     */
    @SuppressWarnings("unchecked")
    public static List<OrgMember> getAllMemberPOByDepartmentId(Long departmentId, boolean includeChildren, Integer type,
            Boolean internal, Boolean enable, String condition, Object value, FlipInfo flipInfo) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        hql.append("SELECT m FROM OrgMember as m WHERE ");
        if (includeChildren) {
            hql.append(" m.orgDepartmentId in (select u.id from OrgUnit u, OrgUnit d where d.id=:departmentId and u.path like concat(d.path, '%'))");
        } else {
            hql.append(" m.orgDepartmentId=:departmentId");
        }
        params.put("departmentId", departmentId);
        if (internal != null) {
            hql.append(" AND m.internal=:internal");
            params.put("internal", internal);
        }
        hql.append(" ORDER BY m.sortId");
        return DBAgent.find(hql.toString(), params, flipInfo);
    }
}
