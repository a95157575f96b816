// Stand-in for the host platform's portal: the sub categories of a category of portlets, as a tree.
package com.rentedex.ctp.portal.portlet;

import java.util.List;
import java.util.Map;

public class SubCategory {

    private int displayType;
    private List<Map<String, Object>> treeList;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public List<Map<String, Object>> getTreeList() {
        return treeList;
    }

    public void setTreeList(List<Map<String, Object>> treeList) {
        this.treeList = treeList;
    }
}
