/*
 * Converts organization members into report-administrator business objects, tagging each one with
 * the key and text of the admin type passed in; the list method delegates each member to the
 * single-member converter.
 */
package com.rentedex.apps.vreport.util;

import com.google.common.collect.Lists;
import com.rentedex.apps.vreport.bo.ReportAdminBO;
import com.rentedex.apps.vreport.enums.ReportAdminTypeEnum;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * vreport 业务层转换工具类
 */
public class VReportBoUtil {

    /**
     * 转换报表管理员
     *
     * @param orgMembers {@link List<V3xOrgMember>}
     * @return {@link ReportAdminBO}
     */
    public static List<ReportAdminBO> toReportAdminBOs(List<V3xOrgMember> orgMembers, ReportAdminTypeEnum reportadmin) {
        // A null or empty input yields an empty list, never null. A null element adds a null
        // entry, because the single converter returns null for it.
        List<ReportAdminBO> bos = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(orgMembers)) {
            for (V3xOrgMember member : orgMembers) {
                bos.add(VReportBoUtil.toReportAdminBo(member, reportadmin));
            }
        }
        return bos;
    }

    /**
     * 转换报表管理员
     *
     * @param member {@link V3xOrgMember}
     * @return {@link ReportAdminBO}
     */
    public static ReportAdminBO toReportAdminBo(V3xOrgMember member, ReportAdminTypeEnum reportadmin) {
        if (member == null) {
            return null;
        }
        // Both id and memberId take the member's id, and isDelete is forced to false whatever the
        // member's state.
        ReportAdminBO bo = new ReportAdminBO();
        bo.setId(member.getId());
        bo.setCreateDate(member.getCreateTime());
        bo.setIsDelete(false);
        bo.setMemberId(member.getId());
        bo.setModifyDate(member.getUpdateTime());
        bo.setName(member.getName());
        bo.setOrgAccountId(member.getOrgAccountId());
        bo.setPassword(member.getPassword());
        bo.setState(member.getState());
        // reportadmin must be non-null whenever member is non-null, since its key and text are
        // read here.
        bo.setReportAdminType(reportadmin.getKey());
        bo.setReportAdminTypeDesc(reportadmin.getText());
        return bo;
    }

}
