package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * One member in one role of a task (roleType: RoleType's key); rootTaskId is the root of the task's tree.
 */
public class TaskRole extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long roleId;
    private Integer roleType;
    private Long taskId;
    private Long rootTaskId;

    /** The roles a member holds in a task; the key is what task_role.role_type stores. */
    public enum RoleType {
        Creator(0), Manager(1), Participator(2), inspector(3);

        private final int key;

        RoleType(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    public TaskRole() {
    }

    public TaskRole(Long roleId, Integer roleType, Long taskId) {
        setNewId();
        this.roleId = roleId;
        this.roleType = roleType;
        this.taskId = taskId;
    }

    public TaskRole(Long roleId, Integer roleType, Long taskId, Long rootTaskId) {
        this(roleId, roleType, taskId);
        this.rootTaskId = rootTaskId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getRootTaskId() {
        return rootTaskId;
    }

    public void setRootTaskId(Long rootTaskId) {
        this.rootTaskId = rootTaskId;
    }

}
