// Stand-in for the host platform's item of the business map (a form app, a report, a category of them).
package com.rentedex.ctp.form.modules.business;

public class FormAppBO {

    private String id;
    private String name;
    private String categoryId;
    private int sourceType;
    private Long sourceValue;
    private Long formAppmainId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Gives the item a new id. */
    public void setNewId() {
        this.id = String.valueOf(com.rentedex.ctp.util.UUIDLong.longUUID());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Long getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(Long sourceValue) {
        this.sourceValue = sourceValue;
    }

    public Long getFormAppmainId() {
        return formAppmainId;
    }

    public void setFormAppmainId(Long formAppmainId) {
        this.formAppmainId = formAppmainId;
    }
}
