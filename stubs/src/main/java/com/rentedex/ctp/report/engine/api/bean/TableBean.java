// Stand-in for the host platform's report engine: a table of a data source that reports are designed on.
package com.rentedex.ctp.report.engine.api.bean;

public class TableBean {

    private Long entityId;
    private String entityName;
    private String displayName;
    private String tableName;
    private String category;
    private String categoryId;
    private String idField;
    private boolean master;
    private java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();

    /** The table's additional properties (ReportConstants.AddtionProp keys). */
    public java.util.Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(java.util.Map<String, Object> properties) {
        this.properties = properties;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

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

    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    /** For a table that belongs to another (its owner): the owner's table and the field that points at it. */
    private String foreignField;
    private String ownerTableName;

    public String getForeignField() {
        return foreignField;
    }

    public void setForeignField(String foreignField) {
        this.foreignField = foreignField;
    }

    public String getOwnerTableName() {
        return ownerTableName;
    }

    public void setOwnerTableName(String ownerTableName) {
        this.ownerTableName = ownerTableName;
    }
}
