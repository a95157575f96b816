// Stand-in for the host platform's node of a tree shown to pick from: its id, name, parent, whether it is a
// category (a folder), and further properties.
package com.rentedex.apps.common.bean;

import java.util.HashMap;
import java.util.Map;

public class TreeNode<T> {

    private Object id;
    private String name;
    private Object parentId;
    private boolean category;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getParentId() {
        return parentId;
    }

    public void setParentId(Object parentId) {
        this.parentId = parentId;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
