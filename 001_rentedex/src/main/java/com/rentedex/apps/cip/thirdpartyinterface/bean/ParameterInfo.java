/*
 * A serializable description of one parameter: its name, data type, standard and config text, plus
 * two int flags for preset and required. The flags are ints rather than booleans and read 0 until
 * set. The string fields read null until set.
 */
package com.rentedex.apps.cip.thirdpartyinterface.bean;

import java.io.Serializable;

public class ParameterInfo implements Serializable {

    /**
     * A fixed UID, so deserialization does not fail on a computed-UID mismatch after compatible
     * class changes.
     */
    private static final long serialVersionUID = 8878878353544547563L;
    private String name;
    private int isPreset;
    private String dataType;
    private String standard;
    private int isRequired;
    private String paramConfig;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public String getParamConfig() {
        return paramConfig;
    }

    public void setParamConfig(String paramConfig) {
        this.paramConfig = paramConfig;
    }

}
