/*
 * Keeps report permissions in step with department roles. When a department is created or its role
 * assignments change, the DepManager and DepLeader members are handed to
 * PerformanceReportManager.saveReportAuthDefault together with the department id, the department
 * name and the current user. Both managers are injected through setters and must be set before any
 * event arrives. On an update nothing is saved when both groups are unchanged.
 */
package com.rentedex.apps.performanceReport.listener;

import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateDeptRoleEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description : 部门权限(部门领导，部门管理员)变更时处理报表权限的监听器
 */
public class ReportAuthListener {

    private Log log = LogFactory.getLog(ReportAuthListener.class);
    private PerformanceReportManager performanceReportManager;
    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setPerformanceReportManager(
            PerformanceReportManager performanceReportManager) {
        this.performanceReportManager = performanceReportManager;
    }


    /*
    *新增部门监听器管理员自动赋予报表权限
     */
    @ListenEvent(event=AddDepartmentEvent.class)
    public void createDepartment(AddDepartmentEvent event)throws BusinessException {
        Long departmentId = event.getDept().getId();
        // Members are looked up by role name for the newly created department and passed on as
        // returned.
        List<V3xOrgMember> DepManagerMembers = orgManager.getMembersByDepartmentRole(departmentId, OrgConstants.Role_NAME.DepManager.name());
        List<V3xOrgMember> DepLeaderMembers = orgManager.getMembersByDepartmentRole(departmentId, OrgConstants.Role_NAME.DepLeader.name());
        User user = AppContext.getCurrentUser();
        // The final flag is null here, the same as for an update that changes members.
        performanceReportManager.saveReportAuthDefault(DepManagerMembers, DepLeaderMembers,departmentId,event.getDept().getName(), user,null);

    }


    /*
    *部门权限更新时监听器
     */
    @ListenEvent(event=UpdateDeptRoleEvent.class)
    public void updateDepartment(UpdateDeptRoleEvent event)throws BusinessException {

        List<V3xOrgMember> oldDepManagerMembers = new ArrayList<V3xOrgMember>();
        List<V3xOrgMember> oldDepLeaderMembers = new ArrayList<V3xOrgMember>();
        List<V3xOrgMember> DepManagerMembers = new ArrayList<V3xOrgMember>();
        List<V3xOrgMember> DepLeaderMembers = new ArrayList<V3xOrgMember>();
        Long departmentId = event.getDepartment().getId();
        //更新前的
        List<Map> oldDeparemts = event.getOldRoleList();
        // Each map links a role to its members. Roles are matched by code, so other roles are
        // ignored, and members from several maps are concatenated.
        if(CollectionUtils.isNotEmpty(oldDeparemts)){
            for (Map<V3xOrgRole,List<V3xOrgMember>> ret : oldDeparemts) {
                Iterator<Entry<V3xOrgRole, List<V3xOrgMember>>> it = ret.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<V3xOrgRole, List<V3xOrgMember>> entry = (Map.Entry<V3xOrgRole, List<V3xOrgMember>>) it.next();
                    if ("DepManager".equals(entry.getKey().getCode())) {
                        oldDepManagerMembers.addAll(entry.getValue());
                    } else if ("DepLeader".equals(entry.getKey().getCode())) {
                        oldDepLeaderMembers.addAll(entry.getValue());
                    }
                }
            }
        }

        //新的
        List<Map> newDeparemts = event.getNewRoleList();
        //更新后的
        if(CollectionUtils.isNotEmpty(newDeparemts)){
            for (Map<V3xOrgRole,List<V3xOrgMember>> ret : newDeparemts) {
                Iterator<Entry<V3xOrgRole, List<V3xOrgMember>>> it = ret.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<V3xOrgRole, List<V3xOrgMember>> entry = (Map.Entry<V3xOrgRole, List<V3xOrgMember>>) it.next();
                    if ("DepManager".equals(entry.getKey().getCode())) {
                        DepManagerMembers.addAll(entry.getValue());
                    } else if ("DepLeader".equals(entry.getKey().getCode())) {
                        DepLeaderMembers.addAll(entry.getValue());
                    }
                }
            }
        }

        // The user is read from AppContext on the thread that handles the event.
        User user = AppContext.getCurrentUser();


        // containsAll in both directions compares the lists as sets, so order and repeats don't
        // matter: [A, B] against [B, A] counts as unchanged.
        boolean managersUnchanged = DepManagerMembers.containsAll(oldDepManagerMembers) && oldDepManagerMembers.containsAll(DepManagerMembers) ? true : false;
        boolean leadersUnchanged = DepLeaderMembers.containsAll(oldDepLeaderMembers) && oldDepLeaderMembers.containsAll(DepLeaderMembers) ? true : false;

        //如果前后不同，执行
        if (managersUnchanged&&leadersUnchanged){
        }else{
            //1.如果新添加的部门管理员和部门领导为空（也就是删除了，恢复之前的）
            if (CollectionUtils.isEmpty(DepManagerMembers)&&CollectionUtils.isEmpty(DepLeaderMembers)){
                // Both new groups are empty, e.g. managers [A] and leaders [B] all removed, so the
                // old lists [A] and [B] are passed with the flag "true".
                performanceReportManager.saveReportAuthDefault(oldDepManagerMembers, oldDepLeaderMembers, departmentId, event.getDepartment().getName(), user,"true");
            } else{//2.增加了部门管理员和部门领导
                // Any other change passes the new lists with a null flag, e.g. managers going from
                // [A] to [A, C].
                performanceReportManager.saveReportAuthDefault(DepManagerMembers, DepLeaderMembers, departmentId, event.getDepartment().getName(), user,null);
            }
        }




    }
}
