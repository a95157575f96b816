// Stand-in for the host platform's portal: a key figure offered on the desk: its category, sub category, figure and name.
package com.rentedex.ctp.portal.quota;

public class QuotaContextBo {

    private String id;
    private String categoryId;
    private String subCategoryId;
    private String quotaId;
    private String quotaName;
    private String quotaMoreUrl;
    private String mQuotaMoreUrl;
    /** The member's settings of the figure on his desk (e.g. its period, datatime), as JSON. */
    private String modifyQuotaProperty;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getQuotaId() {
        return quotaId;
    }

    public void setQuotaId(String quotaId) {
        this.quotaId = quotaId;
    }

    public String getQuotaName() {
        return quotaName;
    }

    public void setQuotaName(String quotaName) {
        this.quotaName = quotaName;
    }

    public String getQuotaMoreUrl() {
        return quotaMoreUrl;
    }

    public void setQuotaMoreUrl(String quotaMoreUrl) {
        this.quotaMoreUrl = quotaMoreUrl;
    }

    public String getmQuotaMoreUrl() {
        return mQuotaMoreUrl;
    }

    public void setmQuotaMoreUrl(String mQuotaMoreUrl) {
        this.mQuotaMoreUrl = mQuotaMoreUrl;
    }

    public String getModifyQuotaProperty() {
        return modifyQuotaProperty;
    }

    public void setModifyQuotaProperty(String modifyQuotaProperty) {
        this.modifyQuotaProperty = modifyQuotaProperty;
    }

    /** The member's settings of the figure as a map; empty where he set none. */
    @SuppressWarnings("unchecked")
    public java.util.Map<String, Object> transModifyQuotaProperty() {
        if (modifyQuotaProperty == null || modifyQuotaProperty.trim().isEmpty()) {
            return new java.util.HashMap<String, Object>();
        }
        return com.rentedex.ctp.util.json.JSONUtil.parseJSONString(modifyQuotaProperty, java.util.Map.class);
    }
}
