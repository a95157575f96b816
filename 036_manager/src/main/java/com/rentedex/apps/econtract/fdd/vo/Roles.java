package com.rentedex.apps.econtract.fdd.vo;

public class Roles {

    private String roleName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
