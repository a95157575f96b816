// Stand-in for the host platform's sign-in records: those of a member or a department whose sign-in falls in
// [start, end), by sign-in time, from table logon_log.
package com.rentedex.ctp.login.logonlog.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.po.LogonLog;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogonLogManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public List<LogonLog> findMemberLogonLog(Long memberId, Date start, Date end) throws BusinessException {
        return find(Collections.singletonList(memberId), start, end);
    }

    /** The member's sign-in records in [start, end). */
    public List<LogonLog> getDetailList(long memberId, Date start, Date end) {
        return find(Collections.singletonList(memberId), start, end);
    }

    /** The records of the members of the department itself. */
    public List<LogonLog> findDepartmentLogonLog(Long departmentId, Date start, Date end) throws BusinessException {
        List<Long> memberIds = new ArrayList<Long>();
        for (V3xOrgMember member : orgManager.getMembersByDepartment(departmentId, true)) {
            memberIds.add(member.getId());
        }
        return memberIds.isEmpty() ? new ArrayList<LogonLog>() : find(memberIds, start, end);
    }

    @SuppressWarnings("unchecked")
    private List<LogonLog> find(List<Long> memberIds, Date start, Date end) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberIds", memberIds);
        params.put("start", start);
        params.put("end", end);
        return DBAgent.find("from LogonLog where memberId in (:memberIds) and logonTime >= :start and logonTime < :end order by logonTime",
                params);
    }
}
