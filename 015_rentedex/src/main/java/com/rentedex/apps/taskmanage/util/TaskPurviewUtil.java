/*
 * Computes the list of task permission keys a user holds on a task by combining three sources: the
 * user's own roles on the task, being manager of any other task on the task's dot-separated
 * logical path, and holding a manager, assistant or charge role in the task's project.
 * getCurrentUserTaskPurview calls the three builders, concatenates their lists and removes
 * duplicates. Each builder is public and returns an empty list rather than null when nothing
 * applies. The class keeps no state beyond a logger, so the calls need no order.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskPurviewUtil {

    private final static Log logger = LogFactory.getLog(TaskPurviewUtil.class);

    /**
     * 获取当前用戶在当前任务的角色
     * @param task 任务对象
     * @param userId 人员id
     * @return
     */
    public static TaskUserRoles getTaskRoles(TaskInfo task, Long userId) {
        // Stays null when the task is null; both callers test for null and then grant nothing from
        // that task, which is how a failed parent lookup gets skipped.
        TaskUserRoles roles = null;
        if (task != null) {
            roles = new TaskUserRoles();
            List<Long> managerList = CommonTools.parseStr2Ids(task.getManagers());
            // Blank participator or inspector strings become empty lists, so that flag ends up
            // false; the managers string is parsed without that check.
            List<Long> participatorList = StringUtil.checkNull(task.getParticipators()) ? new ArrayList<>() : CommonTools.parseStr2Ids(task.getParticipators());
            List<Long> inspectorList = StringUtil.checkNull(task.getInspectors()) ? new ArrayList<>() : CommonTools.parseStr2Ids(task.getInspectors());
            // Creator is matched with equals on the task's creating user id, so that id must be
            // set on the task.
            roles.setCreator(task.getCreateUser().equals(userId));
            roles.setManager(managerList.contains(userId));
            roles.setParticipator(participatorList.contains(userId));
            roles.setInspector(inspectorList.contains(userId));
        }
        return roles;
    }

    /**
     * 获取当前任务和用戶的权限列表
     * @param currentTask 当前任务对象
     * @param userId 当前用戶id
     * @return
     */
    public static List<Integer> getCurrentTaskPurview(TaskInfo currentTask, Long userId){
        List<Integer> purviewList = new ArrayList<>();
        TaskUserRoles taskUserRoles = TaskPurviewUtil.getTaskRoles(currentTask,userId);
        if (taskUserRoles != null) {
            //当前任务权限判断
            if (taskUserRoles.isCreator() || taskUserRoles.isManager()) {
                purviewList.add(TaskPurviewEnums.Update.key());
                purviewList.add(TaskPurviewEnums.Delete.key());
                purviewList.add(TaskPurviewEnums.Decompose.key());
            }
            if (taskUserRoles.isManager()) {
                purviewList.add(TaskPurviewEnums.Feedback.key());
            }
            if(taskUserRoles.isTaskView()) {
                purviewList.add(TaskPurviewEnums.Reply.key());
                purviewList.add(TaskPurviewEnums.View.key());
            }
        }
        return purviewList;
    }

    /**
     * 判断当前用戶是否是父任务的负责人
     * @param currentTask 当前任务对象
     * @param taskInfoDao
     * @param userId 用戶id
     * @return
     */
    public static List<Integer> getParentTaskPurview(TaskInfo currentTask, TaskInfoDao taskInfoDao, Long userId){

        List<Integer> purviewList = new ArrayList<>();
        //父任务权限判断
        if (currentTask != null) {
            // The logical path is a dot-separated chain of task ids, each parsed as a Long, so a
            // non-numeric or empty segment throws NumberFormatException. The current task's own id
            // is skipped, so for task 42 with path "3.17.42" tasks 3 and 17 are loaded in that
            // order.
            String[] taskLevels = currentTask.getLogicalPath().split("[.]");
            for (String taskId : taskLevels) {
                if (!currentTask.getId().equals(Long.parseLong(taskId))) {
                    TaskInfo parentTaskInfo = null;
                    try {
                        parentTaskInfo = taskInfoDao.getById(Long.parseLong(taskId));
                    } catch (BusinessException e) {
                        logger.error(e.getLocalizedMessage(), e);
                    }
                    TaskUserRoles taskUserRoles = TaskPurviewUtil.getTaskRoles(parentTaskInfo, userId);
                    // Being manager of the first matching ancestor grants the full six-key set,
                    // and the loop stops because later ancestors could add nothing more.
                    if (taskUserRoles != null && taskUserRoles.isManager()) {
                        purviewList.add(TaskPurviewEnums.Update.key());
                        purviewList.add(TaskPurviewEnums.Delete.key());
                        purviewList.add(TaskPurviewEnums.Decompose.key());
                        purviewList.add(TaskPurviewEnums.Feedback.key());
                        purviewList.add(TaskPurviewEnums.Reply.key());
                        purviewList.add(TaskPurviewEnums.View.key());
                        break;//跳出循环
                    }
                }
            }
        }
        return purviewList;
    }

    /**
     * 如果当前任务在项目中，判断当前用戶是否是项目的项目经理/项目助理，权限赋予最大
     * @param projectQueryManager
     * @param projectId 当前项目id
     * @param userId 当前用戶id
     * @return
     */
    public static List<Integer> getProjectPurviewInTask(ProjectQueryManager projectQueryManager, Long projectId, Long userId){
        List<Integer> purviewList = new ArrayList<>();
        List<Integer> projectRoleList = ProjectPurviewUtil.getProjectRoles(projectQueryManager, projectId, userId);
        if (CollectionUtils.isNotEmpty(projectRoleList)) {//项目经理/项目助理
            for(Integer projectRole:projectRoleList) {
                // Project manager or assistant gets five keys, all but Feedback; a user holding
                // both roles gets them twice, and the combining method drops the repeats.
                if (projectRole.intValue() == ProjectRoleEnums.manager.getKey() || projectRole.intValue() == ProjectRoleEnums.assistant.getKey()) {
                    purviewList.add(TaskPurviewEnums.Update.key());
                    purviewList.add(TaskPurviewEnums.Delete.key());
                    purviewList.add(TaskPurviewEnums.Decompose.key());
                    purviewList.add(TaskPurviewEnums.Reply.key());
                    purviewList.add(TaskPurviewEnums.View.key());
                }
                if (projectRole.intValue() == ProjectRoleEnums.charge.getKey()) {//项目负责人在任务中是“查看者”
                    // The contains check keeps a charge role from adding View again after a
                    // manager or assistant role earlier in the list; if charge comes first, a
                    // later manager role still appends a second View.
                    if (!purviewList.contains(TaskPurviewEnums.View.key())) {
                        purviewList.add(TaskPurviewEnums.View.key());
                    }
                }
            }
        }
        return purviewList;
    }

    /**
     * 获取当前用戶当前任务的权限列表
     * @param currentTask 当前任务
     * @param projectQueryManager
     * @param taskInfoDao
     * @param projectId 当前项目
     * @param userId 当前用戶id
     * @return
     */
    public static List<Integer> getCurrentUserTaskPurview(TaskInfo currentTask, ProjectQueryManager projectQueryManager, TaskInfoDao taskInfoDao, Long projectId, Long userId) throws BusinessException {
        List<Integer> tempPurviewList = new ArrayList<>();
        //判断当前用戶在当前任务的权限
        if (currentTask != null) {
            //当前任务权限判断
            List<Integer> taskPurviewList = getCurrentTaskPurview(currentTask, userId);
            if (CollectionUtils.isNotEmpty(taskPurviewList)) {
                tempPurviewList.addAll(taskPurviewList);
            }
            //父任务权限判断
            List<Integer> parentTaskPurviewList = getParentTaskPurview(currentTask, taskInfoDao, userId);
            if (CollectionUtils.isNotEmpty(parentTaskPurviewList)) {
                tempPurviewList.addAll(parentTaskPurviewList);
            }
        }
        // The comparison unboxes projectId, so it must not be null; -1 skips the project-role
        // check, while the task-based checks run whenever currentTask is given.
        if (projectId != -1L) {
            List<Integer> proejctTaskPurviewList = getProjectPurviewInTask(projectQueryManager, projectId, userId);
            if (CollectionUtils.isNotEmpty(proejctTaskPurviewList)) {
                tempPurviewList.addAll(proejctTaskPurviewList);
            }
        }
        // Going through a HashSet drops duplicate keys from the three sources, so the result is
        // not kept in insertion order.
        List<Integer> taskPurviewList = new ArrayList<>(new HashSet(tempPurviewList));
        return taskPurviewList;
    }
}
