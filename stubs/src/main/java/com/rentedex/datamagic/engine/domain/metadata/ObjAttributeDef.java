// Stand-in for the host platform's data magic engine (the form engine's service broker): an attribute of an object it knows.
package com.rentedex.datamagic.engine.domain.metadata;

import com.rentedex.datamagic.engine.domain.base.MagicDisplay;
import java.util.ArrayList;
import java.util.List;

public class ObjAttributeDef {

    private String name;
    private String type;
    private String limitConfig;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<MagicDisplay> getNames() {
        return names;
    }

    public void addName(MagicDisplay name) {
        names.add(name);
    }
}
