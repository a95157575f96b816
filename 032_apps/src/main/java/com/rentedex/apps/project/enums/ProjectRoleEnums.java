package com.rentedex.apps.project.enums;

/**
 * 项目成员角色
 */
public enum ProjectRoleEnums {
    manager(0),     //项目负责人
    charge(1),      //项目领导
    member(2),      //项目成员
    interfix(3),    //项目相关人员
    create(4),      //项目创建人
    assistant(5);   //项目助理

    private int key;

    ProjectRoleEnums(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
