// Stand-in for the host platform's account (a company or the group) of the organisation.
package com.rentedex.ctp.organization.bo;

import com.rentedex.ctp.organization.OrgConstants;

public class V3xOrgAccount extends V3xOrgUnit {

    private Long id;
    private String code;
    private String name;

    private String shortName;
    /** The account above this one, -1 for the group. */
    private Long superior;

    public V3xOrgAccount() {
    }

    public V3xOrgAccount(Long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The short name; the name where none is set. */
    public String getShortName() {
        return shortName == null ? name : shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /** The account above: the group for a company, -1 for the group, unless set. */
    public Long getSuperior() {
        if (superior != null) {
            return superior;
        }
        return isGroup() ? Long.valueOf(-1L) : OrgConstants.GROUPID;
    }

    public void setSuperior(Long superior) {
        this.superior = superior;
    }

    /** The group's path is 0000; a company's is 0000 and four digits of its id, the level that its departments' paths
     *  are built below. */
    public String getPath() {
        return isGroup() ? "0000" : "0000" + String.format("%04d", getId() % 10000);
    }

    /** The path of the account above: the group's (0000) for a company, empty for the group. */
    public String getParentPath() {
        return isGroup() ? "" : "0000";
    }

    /** Whether this account is the group (OrgConstants.GROUPID). */
    public boolean isGroup() {
        return OrgConstants.GROUPID.equals(id);
    }

    public Boolean getIsGroup() {
        return isGroup();
    }

    @Override
    public String getEntityType() {
        return "Account";
    }

    private boolean customLogin;

    private Long orgAccountId;

    /** The account an account belongs to: itself, unless set. */
    public Long getOrgAccountId() {
        return orgAccountId == null ? id : orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    /** Whether the account has a login page of its own. */
    public boolean isCustomLogin() {
        return customLogin;
    }

    public void setCustomLogin(boolean customLogin) {
        this.customLogin = customLogin;
    }

    /** The account's extended properties (such as permissionType, accessLevels). */
    private final java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
