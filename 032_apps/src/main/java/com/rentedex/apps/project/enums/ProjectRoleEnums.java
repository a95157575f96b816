package com.rentedex.apps.project.enums;

/**
 * 项目成员角色
 */
public enum ProjectRoleEnums {
    manager(0),     //项目经理
    assistant(1);   //项目助理

    private int key;

    ProjectRoleEnums(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
