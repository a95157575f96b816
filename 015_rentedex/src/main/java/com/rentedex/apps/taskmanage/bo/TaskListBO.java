package com.rentedex.apps.taskmanage.bo;

import java.util.List;

/**
 * One group of a task list (a state, or a member): its name, icon, count, the tasks in it (suffixList), and what the viewer may do.
 */
public class TaskListBO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String iconClass;
    private String count = "0";
    private String value;
    private String content;
    private List<TaskInfoBO> suffixList;
    private boolean canView;
    private boolean canUpdate;
    private boolean canDelete;
    private boolean canFeedback;
    private boolean canHasten;
    private boolean canDecompose;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconClass() {
        return iconClass;
    }

    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<TaskInfoBO> getSuffixList() {
        return suffixList;
    }

    public void setSuffixList(List<TaskInfoBO> suffixList) {
        this.suffixList = suffixList;
    }

    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanFeedback() {
        return canFeedback;
    }

    public void setCanFeedback(boolean canFeedback) {
        this.canFeedback = canFeedback;
    }

    public boolean isCanHasten() {
        return canHasten;
    }

    public void setCanHasten(boolean canHasten) {
        this.canHasten = canHasten;
    }

    public boolean isCanDecompose() {
        return canDecompose;
    }

    public void setCanDecompose(boolean canDecompose) {
        this.canDecompose = canDecompose;
    }

}
