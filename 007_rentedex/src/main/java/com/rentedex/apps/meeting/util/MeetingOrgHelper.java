/*
 * Resolves organization members for meetings: turns a stored list of member entries into display
 * names, and expands an organization entry into its member objects through OrgManager.
 */
package com.rentedex.apps.meeting.util;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：会议组织辅助类
 */
public class MeetingOrgHelper {
    /**
     * 获取接所有会人、参会人、列席人员名称
     * 
     * @param memberIds
     * @return
     */
    public static String getMemberNames(String memberIds) {
        StringBuilder buffer = new StringBuilder();
        if (Strings.isNotBlank(memberIds)) {
            // memberIds is comma separated, and each entry must hold a '|' followed by a numeric
            // member id; an entry without it, or with a non-numeric id, throws.
            String[] memberIdArr = memberIds.split(",");
            for (String memberId : memberIdArr) {
                // A comma goes before each name except while nothing has been written yet.
                if (Strings.isNotBlank(buffer.toString())) {
                    buffer.append(",");
                }
                buffer.append(MeetingHelper.getMemberById(Long.parseLong(memberId.split("[|]")[1])).getName());
            }
        }

        return buffer.toString();
    }

    /**
     * 根据组织模型类型和ID获取人员列表
     */
    public static List<V3xOrgMember> getMembersByTypeAndId(String typeAndId, OrgManager orgManager) {
        try {
            // Any failure, in resolving ids or in looking up a member, yields null instead of a
            // partial list; when no ids are found the list is empty.
            List<Long> memberIdList = OrgHelper.getMemberIdsByTypeAndId(typeAndId, orgManager);
            List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
            if (Strings.isNotEmpty(memberIdList)) {
                for (Long memberId : memberIdList) {
                    memberList.add(orgManager.getMemberById(memberId));
                }
            }
            return memberList;
        }
        catch (Exception e) {
            return null;
        }
    }
}
