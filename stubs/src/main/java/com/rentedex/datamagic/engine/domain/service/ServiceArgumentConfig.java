// Stand-in for the host platform's data magic engine (the form engine's service broker): an argument of a service method.
package com.rentedex.datamagic.engine.domain.service;

import com.rentedex.datamagic.engine.domain.base.MagicDisplay;
import java.util.ArrayList;
import java.util.List;

public class ServiceArgumentConfig {

    private String argsName;
    private String type;
    private String limitConfig;

    public String getArgsName() {
        return argsName;
    }

    public void setArgsName(String argsName) {
        this.argsName = argsName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLimitConfig() {
        return limitConfig;
    }

    public void setLimitConfig(String limitConfig) {
        this.limitConfig = limitConfig;
    }

    private final List<MagicDisplay> names = new ArrayList<MagicDisplay>();
    private final List<MagicDisplay> des = new ArrayList<MagicDisplay>();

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
