/*
 * Carries the same four role flags as TaskUserRoles, each false until set, with the same isAll,
 * canEdit and isTaskView checks but no feedback check.
 */
package com.rentedex.apps.taskmanage.util;

public class UserRoles {

    private boolean creator;

    private boolean manager;

    private boolean participator;

    private boolean inspector;

    /**
     * True only when none of the four flags is set.
     */
    public boolean isAll() {
        if (!creator && !manager && !participator && !inspector) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for a creator or a manager, whatever the participator and inspector flags are.
     */
    public boolean canEdit() {
        if (!creator && !manager) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when any flag is set, the exact opposite of isAll.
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
