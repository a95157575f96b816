// Stand-in for the host platform's department of the organisation.
package com.rentedex.ctp.organization.bo;

public class V3xOrgDepartment extends V3xOrgUnit {

    private Long id;
    private String name;

    private Long orgAccountId;
    /** The department or account above this one. */
    private Long superior;
    /** The department's place in the tree, four digits a level below its account's. */
    private String path;

    private String code;

    /** A department is always of kind Department (getType()); the host's setter is kept for its callers. */
    public void setType(com.rentedex.ctp.organization.OrgConstants.UnitType type) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public V3xOrgDepartment() {
    }

    public V3xOrgDepartment(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Long getSuperior() {
        return superior;
    }

    public void setSuperior(Long superior) {
        this.superior = superior;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The path of the unit above: the department above, else the account. */
    public String getParentPath() {
        return path == null || path.length() <= 4 ? "0" : path.substring(0, path.length() - 4);
    }

    @Override
    public String getEntityType() {
        return "Department";
    }

    /** How deep the department lies below its account: 1 right below it. */
    public Integer getLevel() {
        return path == null ? null : Integer.valueOf(path.length() / 4 - 1);
    }

    /** The department's other properties by name (such as its address). */
    private final java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();
    /** The values of the custom properties of an outside organisation, in the order of its account's properties. */
    private java.util.List<String> customerProperties = new java.util.ArrayList<String>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    @SuppressWarnings("unchecked")
    public void setProperties(java.util.Map<String, ?> values) {
        properties.putAll((java.util.Map<String, Object>) values);
    }

    public java.util.List<String> getCustomerProperties() {
        return customerProperties;
    }

    public void setCustomerProperties(java.util.List<String> customerProperties) {
        this.customerProperties = customerProperties;
    }

    public Boolean getIsGroup() {
        return isGroup();
    }

    private String shortName;

    /** The superior unit as "Department|id" or "Account|id" (the form of the organisation screens). */
    private String superiorName;

    public String getSuperiorName() {
        return superiorName;
    }

    public void setSuperiorName(String superiorName) {
        this.superiorName = superiorName;
        if (superiorName != null && superiorName.indexOf('|') > 0) {
            setSuperior(Long.valueOf(superiorName.substring(superiorName.indexOf('|') + 1)));
        }
    }

    private boolean createDeptSpace;

    public boolean isCreateDeptSpace() {
        return createDeptSpace;
    }

    public void setCreateDeptSpace(boolean createDeptSpace) {
        this.createDeptSpace = createDeptSpace;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
