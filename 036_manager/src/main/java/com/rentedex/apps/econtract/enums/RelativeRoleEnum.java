package com.rentedex.apps.econtract.enums;

/** The roles relative to the sender that a signing node names, by the label of the node's party. */
public enum RelativeRoleEnum {
    DepManager("发起者部门主管", "DepManager"), DepLeader("发起者部门分管领导", "DepLeader"), DepAdmin("发起者部门管理员", "DepAdmin"), NONE("", "");

    private final String label;
    private final String value;

    RelativeRoleEnum(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The role of this label or name; a party that is none of them names no role (value ""). */
    public static RelativeRoleEnum getValue(String labelOrName) {
        for (RelativeRoleEnum role : values()) {
            if (role.label.equals(labelOrName) || role.name().equals(labelOrName)) {
                return role;
            }
        }
        return NONE;
    }
}
