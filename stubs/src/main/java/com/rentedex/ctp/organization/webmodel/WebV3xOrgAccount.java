// Stand-in for the host platform's account as a screen shows it: the account and the name of the one above.
package com.rentedex.ctp.organization.webmodel;

import com.rentedex.ctp.organization.bo.V3xOrgAccount;

public class WebV3xOrgAccount {

    private V3xOrgAccount v3xOrgAccount;
    private String superiorName;
    /** A node of an account tree: the account's id and name, the id of the one above (0 at the root), its icon. */
    private Long id;
    private String name;
    private Long parentId;
    private String iconSkin;

    public WebV3xOrgAccount() {
    }

    public WebV3xOrgAccount(Long id, String name, Long parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getIconSkin() {
        return iconSkin;
    }

    public void setIconSkin(String iconSkin) {
        this.iconSkin = iconSkin;
    }

    public V3xOrgAccount getV3xOrgAccount() {
        return v3xOrgAccount;
    }

    public void setV3xOrgAccount(V3xOrgAccount v3xOrgAccount) {
        this.v3xOrgAccount = v3xOrgAccount;
    }

    public String getSuperiorName() {
        return superiorName;
    }

    public void setSuperiorName(String superiorName) {
        this.superiorName = superiorName;
    }
}
