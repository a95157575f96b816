// Stand-in for the host platform's data magic engine (the form engine's service broker): a method of a service.
package com.rentedex.datamagic.engine.domain.service;

import com.rentedex.datamagic.engine.domain.base.MagicDisplay;
import com.rentedex.datamagic.engine.domain.config.ArgsConfigGuide;
import com.rentedex.datamagic.engine.domain.config.ResultConfigGuide;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceMethodConfig {

    private String methodName;
    private String serviceType;
    private List<ServiceArgumentConfig> argsConfig;
    private ReturnConfig returnConfig;
    private List<ArgsConfigGuide> argsConfigGuide;
    private ResultConfigGuide resultConfigGuide;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public List<ServiceArgumentConfig> getArgsConfig() {
        return argsConfig;
    }

    public void setArgsConfig(List<ServiceArgumentConfig> argsConfig) {
        this.argsConfig = argsConfig;
    }

    public ReturnConfig getReturnConfig() {
        return returnConfig;
    }

    public void setReturnConfig(ReturnConfig returnConfig) {
        this.returnConfig = returnConfig;
    }

    public List<ArgsConfigGuide> getArgsConfigGuide() {
        return argsConfigGuide;
    }

    public void setArgsConfigGuide(List<ArgsConfigGuide> argsConfigGuide) {
        this.argsConfigGuide = argsConfigGuide;
    }

    public ResultConfigGuide getResultConfigGuide() {
        return resultConfigGuide;
    }

    public void setResultConfigGuide(ResultConfigGuide resultConfigGuide) {
        this.resultConfigGuide = resultConfigGuide;
    }

    private final Map<String, Object> otherAttr = new LinkedHashMap<String, Object>();
    private final List<MagicDisplay> names = new ArrayList<MagicDisplay>();
    private final List<MagicDisplay> des = new ArrayList<MagicDisplay>();

    public Object getOtherAttr(String key) {
        return otherAttr.get(key);
    }

    public void addOtherAttr(String key, Object value) {
        otherAttr.put(key, value);
    }

    public List<MagicDisplay> getNames() {
        return names;
    }

    public void addName(MagicDisplay name) {
        names.add(name);
    }

    public List<MagicDisplay> getDes() {
        return des;
    }

    public void addDes(MagicDisplay text) {
        des.add(text);
    }
}
