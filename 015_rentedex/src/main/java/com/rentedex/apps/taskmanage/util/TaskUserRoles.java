/*
 * Holds four role flags a user can have on one task, each false until set, and derives checks from
 * them; TaskPurviewUtil.getTaskRoles fills all four flags, and the permission builders read
 * isCreator, isManager and isTaskView.
 */
package com.rentedex.apps.taskmanage.util;

public class TaskUserRoles {

    private boolean creator;

    private boolean manager;

    private boolean participator;

    private boolean inspector;

    /**
     * Returns true only when none of the four flags is set, as for a user with no role on the
     * task.
     */
    public boolean isAll() {
        if (!creator && !manager && !participator && !inspector) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canEdit() {
        if (!creator && !manager) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when at least one flag is set, so it is always the negation of isAll.
     */
    public boolean isTaskView() {
        boolean bool = false;
        if (creator) {
            bool = true;
        }
        if (manager) {
            bool = true;
        }
        if (participator) {
            bool = true;
        }
        if (inspector) {
            bool = true;
        }
        return bool;
    }

    /**
     * True for a manager or an inspector; creator or participator alone does not count.
     */
    public boolean isFeedback() {
        if (!isManager() && !isInspector()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isParticipator() {
        return participator;
    }

    public void setParticipator(boolean participator) {
        this.participator = participator;
    }

    public boolean isInspector() {
        return inspector;
    }

    public void setInspector(boolean inspector) {
        this.inspector = inspector;
    }
}
