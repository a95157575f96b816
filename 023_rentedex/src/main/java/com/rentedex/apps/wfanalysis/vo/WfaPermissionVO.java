package com.rentedex.apps.wfanalysis.vo;

import java.util.ArrayList;
import java.util.List;

import com.rentedex.ctp.common.permission.bo.Permission;

/**
 * The node permissions of one module type that the report's nodes use, each marked whether the
 * query selects it.
 */
public class WfaPermissionVO {

    private Integer moduleType;

    private List<PermissionEntry> permissions = new ArrayList<PermissionEntry>();

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public List<PermissionEntry> getPermissions() {
        return permissions;
    }

    public void addPermissionEntry(Permission permission, boolean selected) {
        permissions.add(new PermissionEntry(permission.getName(), permission.getLabel(), selected));
    }

    /** One permission: its name (the node policy id), its label and whether it is selected. */
    public static class PermissionEntry {
        private final String name;
        private final String label;
        private final boolean selected;

        public PermissionEntry(String name, String label, boolean selected) {
            this.name = name;
            this.label = label;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public boolean getSelected() {
            return selected;
        }
    }
}
