// Stand-in for the host platform's portal section template of a task list: rows of cells under tabs (pages), or
// on the mobile desk the tasks as data.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class TaskListTemplate extends MultiRowVariableColumnTemplete {

    /** The tabs: each a map with its pageId, name, count and (the one shown) current. */
    private List<Map<String, Object>> pages;
    /** Whether the tabs are shown ("yes"). */
    private String columnCategory;
    private List data;
    /** Whether the member may make a task from the section. */
    private boolean hasNewTask;

    public List<Map<String, Object>> getPages() {
        return pages;
    }

    public void setPages(List<Map<String, Object>> pages) {
        this.pages = pages;
    }

    public String getColumnCategory() {
        return columnCategory;
    }

    public void setColumnCategory(String columnCategory) {
        this.columnCategory = columnCategory;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    public boolean isHasNewTask() {
        return hasNewTask;
    }

    public void setHasNewTask(boolean hasNewTask) {
        this.hasNewTask = hasNewTask;
    }
}
