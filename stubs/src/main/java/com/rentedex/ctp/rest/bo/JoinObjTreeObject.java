// Stand-in for the host platform's node of the joined platform's (V-Join) tree of units: id, name, outside kind, icon
// and the nodes below it.
package com.rentedex.ctp.rest.bo;

import java.util.ArrayList;
import java.util.List;

public class JoinObjTreeObject {

    private String id;
    private String name;
    private String externalType;
    private String iconSkin;
    private final List<JoinObjTreeObject> children = new ArrayList<JoinObjTreeObject>();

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

    public String getExternalType() {
        return externalType;
    }

    public void setExternalType(String externalType) {
        this.externalType = externalType;
    }

    public String getIconSkin() {
        return iconSkin;
    }

    public void setIconSkin(String iconSkin) {
        this.iconSkin = iconSkin;
    }

    public List<JoinObjTreeObject> getChildren() {
        return children;
    }

    public void addChild(JoinObjTreeObject child) {
        children.add(child);
    }
}
