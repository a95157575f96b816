// Stand-in for the host platform's report engine: how a row of a report opens its source table: the table, the views it may open in, and further properties.
package com.rentedex.ctp.report.engine.api.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TablePenetrate {

    /** A view a row may open in. */
    public static class ViewBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private String category;
    private String categoryId;
    private Long entityId;
    private String entityName;
    private List<ViewBean> viewList;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<ViewBean> getViewList() {
        return viewList;
    }

    public void setViewList(List<ViewBean> viewList) {
        this.viewList = viewList;
    }

    private final Map<String, String> props = new HashMap<String, String>();

    public void setPropValue(String name, String value) {
        props.put(name, value);
    }

    public String getPropValue(String name) {
        return props.get(name);
    }
}
