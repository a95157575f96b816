// Stand-in for the host platform's node of the menu tree: its key and its menu.
package com.rentedex.ctp.privilege.bo;

public class PrivTreeNodeBO {

    private String idKey;
    private PrivMenuBO menu;

    public String getIdKey() {
        return idKey;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public PrivMenuBO getMenu() {
        return menu;
    }

    public void setMenu(PrivMenuBO menu) {
        this.menu = menu;
    }
}
