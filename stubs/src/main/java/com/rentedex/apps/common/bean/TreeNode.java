// Stand-in for the host platform's node of a tree shown to pick from: its id, name, parent, whether it is a
// category (a folder), and further properties.
package com.rentedex.apps.common.bean;

import java.util.HashMap;
import java.util.Map;

public class TreeNode<T> {

    /** The kinds of node: the root, a category (branch) or an item (leaf). */
    public enum NodeType {
        ROOT, BRANCH, LEAF
    }

    private T id;
    private String name;
    private T parentId;
    private boolean category;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getParentId() {
        return parentId;
    }

    public void setParentId(T parentId) {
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
