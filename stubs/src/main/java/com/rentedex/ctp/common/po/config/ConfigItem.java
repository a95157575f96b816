// Stand-in for the host platform's configuration item: one value of a category, for an account.
package com.rentedex.ctp.common.po.config;

public class ConfigItem extends com.rentedex.ctp.common.po.BasePO {

    private static final long serialVersionUID = 1L;

    private java.util.Date createDate;
    private java.util.Date modifyDate;
    private String configCategory;
    private String configItem;
    private String configValue;
    private Long orgAccountId;

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public java.util.Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(java.util.Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getConfigCategory() {
        return configCategory;
    }

    public void setConfigCategory(String configCategory) {
        this.configCategory = configCategory;
    }

    public String getConfigItem() {
        return configItem;
    }

    public void setConfigItem(String configItem) {
        this.configItem = configItem;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    /** A second value of the item (such as when the value was last brought up to date). */
    private String extConfigValue;

    public String getExtConfigValue() {
        return extConfigValue;
    }

    public void setExtConfigValue(String extConfigValue) {
        this.extConfigValue = extConfigValue;
    }

    /** The shown name of the item's category. */
    private String configCategoryName;

    public String getConfigCategoryName() {
        return configCategoryName;
    }

    public void setConfigCategoryName(String configCategoryName) {
        this.configCategoryName = configCategoryName;
    }

    private String configType;
    private String configDescription;

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getConfigDescription() {
        return configDescription;
    }

    public void setConfigDescription(String configDescription) {
        this.configDescription = configDescription;
    }
}
