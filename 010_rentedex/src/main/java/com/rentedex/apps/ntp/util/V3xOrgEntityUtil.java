/*
 * Factories for blank local org entities that carry starting defaults. The level, department and
 * member get an ID through setIdIfNew; the level and post start enabled, and the department is
 * typed as a department unit.
 */
package com.rentedex.apps.ntp.util;

import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;

import java.util.Date;

public final class V3xOrgEntityUtil {
  

    /**
     * 新生成的考虑为顶层级别
     * @return
     */
    public static V3xOrgLevel toNewV3xOrgLevel() {
        V3xOrgLevel level = new V3xOrgLevel();
        level.setIdIfNew();
        level.setUpdateTime(new Date());
        level.setDescription("");
        level.setEnabled(true);       
        return level;
    }

    public static V3xOrgDepartment toNewV3xOrgDeptment() {
        V3xOrgDepartment dep = new V3xOrgDepartment();
        dep.setIdIfNew();
        dep.setType(OrgConstants.UnitType.Department);
        return dep;
    }

    public static V3xOrgPost toNewV3xOrgPost() {
        V3xOrgPost post = new V3xOrgPost();
        // The post type ID follows the system government-version flag: 5 when it is set, 1
        // otherwise. Unlike the other factories, the post gets no ID here.
        if ((Boolean)SysFlag.sys_isGovVer.getFlag()) {
            post.setTypeId(5l); //岗位类别
        } else{
            post.setTypeId(1l); //岗位类别
        }
        post.setEnabled(true);
        return post;
    }
    public static V3xOrgMember toNewV3xOrgMember() {
        V3xOrgMember member = new V3xOrgMember();
        member.setIdIfNew();
        return member;
    }
    
}
