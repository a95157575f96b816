// Stand-in for the host platform's portal: the sub categories of a category of portlets, as a tree.
package com.rentedex.ctp.portal.portlet;

import java.util.List;
import java.util.Map;

public class SubCategory {

    private int displayType;
    private List<Map<String, Object>> treeList;
    private String url;
    /** The sub categories, each {key, name}, in the order added. */
    private final List<String[]> subCategorys = new java.util.ArrayList<String[]>();

    public void addSubCategorys(String[] keyAndName) {
        subCategorys.add(keyAndName);
    }

    public List<String[]> getSubCategorys() {
        return subCategorys;
    }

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

    /** The page that shows the sub categories (display type 2). */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
