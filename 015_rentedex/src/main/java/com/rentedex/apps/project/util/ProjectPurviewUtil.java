/*
 * Works out a user's rights in one project. getProjectRoles loads that user's member rows through
 * ProjectQueryManager and collects their role codes, getProjectPurview maps those roles to
 * permission codes, and getManagerFlag reduces a permission list to 1 or 2 by whether it holds the
 * manage code. An empty list at any step means no rights.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectPurviewUtil {
    private static final Log  logger = LogFactory.getLog(ProjectPurviewUtil.class);

    //查询一个人在项目中身兼的所有角色
    public static List<Integer> getProjectRoles(ProjectQueryManager projectQueryManager,Long projectId,Long userId){
        List<Integer> roleList=new ArrayList<Integer>();
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("projectId",projectId);
        params.put("memberId",userId);
        List<ProjectMemberInfo> projectMemberList=null;
        // A BusinessException is logged and swallowed, so a failed lookup gives the same empty
        // role list as not being a member.
        try {
            projectMemberList=projectQueryManager.selectProjectMemberList(params);
        } catch (BusinessException e) {
            logger.error("",e);
        }
        if(CollectionUtils.isNotEmpty(projectMemberList)){
            for(ProjectMemberInfo projectMemberInfo:projectMemberList){
                // One code is added per member row, so a user listed twice in a project yields
                // that role twice.
                roleList.add(projectMemberInfo.getMemberType());
            }
            return roleList;
        }else {
            //为空则无权限
            return roleList;
        }
    }

    //查询他所拥有功能权限
    public static List<Integer> getProjectPurview(ProjectQueryManager projectQueryManager,Long projectId,Long userId){
        List<Integer> purviewList=new ArrayList<Integer>();
        List<Integer> projectRoleList =getProjectRoles(projectQueryManager,projectId,userId);
        if(CollectionUtils.isNotEmpty(projectRoleList)){
            // Roles are handled in list order and codes are not deduplicated. Manager then
            // interfix gives manage, Editdoc, New, View, View, and member then manager gives New
            // and View twice. The contains check only keeps charge and member from repeating New
            // and View after each other or after a manager role.
            for(Integer projectRole:projectRoleList){
                // manage 管理（包括编辑项目文库，新建项目文库目录，查看项目文库目录）
                // New 新建 (查看)
                // View 查看项目文档
                //项目经理或者助理
                if(projectRole==ProjectRoleEnums.manager.getKey()||projectRole==ProjectRoleEnums.assistant.getKey()){
                    purviewList.add(ProjectPurviewEnums.manange.key());
                    purviewList.add(ProjectPurviewEnums.Editdoc.key());
                    purviewList.add(ProjectPurviewEnums.New.key());
                    purviewList.add(ProjectPurviewEnums.View.key());
                }
                //团队成员或者项目主管
                if(projectRole==ProjectRoleEnums.charge.getKey()||projectRole==ProjectRoleEnums.member.getKey()){
                    if(!purviewList.contains(ProjectPurviewEnums.New.key())){
                        purviewList.add(ProjectPurviewEnums.New.key());
                        purviewList.add(ProjectPurviewEnums.View.key());
                    }
                }
                //接口人
                if(projectRole==ProjectRoleEnums.interfix.getKey()){
                    purviewList.add(ProjectPurviewEnums.View.key());
                }
            }
            return purviewList;
        }else {
            //为空则无权限
            return purviewList;
        }
    }


    public static int getManagerFlag(List<Integer> projectPurviewList){
        // Returns 1 when the list holds the manage code and 2 otherwise, including for a null or
        // empty list.
        int managerFlag=2;
        if(projectPurviewList!=null&&projectPurviewList.contains(ProjectPurviewEnums.manange.key())){
            managerFlag=1;
        }
        return managerFlag;
    }
}
