// Stand-in for the host platform's data magic engine (the form engine's service broker): an object it knows: its class name and attributes.
package com.rentedex.datamagic.engine.domain.metadata;

import java.util.ArrayList;
import java.util.List;

public class MetadataConfig {

    private String objName;

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    private final List<ObjAttributeDef> attrs = new ArrayList<ObjAttributeDef>();

    public List<ObjAttributeDef> getAttrs() {
        return attrs;
    }

    public void addAttr(ObjAttributeDef attr) {
        attrs.add(attr);
    }
}
