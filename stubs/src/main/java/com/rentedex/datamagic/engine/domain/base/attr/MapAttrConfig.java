// Stand-in for the host platform's data magic engine (the form engine's service broker): the limits of a map attribute (its keys' and values' types).
package com.rentedex.datamagic.engine.domain.base.attr;

public class MapAttrConfig {

    private String keyType;
    private String velueType;

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getVelueType() {
        return velueType;
    }

    public void setVelueType(String velueType) {
        this.velueType = velueType;
    }
}
