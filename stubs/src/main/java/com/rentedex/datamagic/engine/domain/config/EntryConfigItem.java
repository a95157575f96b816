// Stand-in for the host platform's data magic engine (the form engine's service broker): one entry of an argument's or result's guide.
package com.rentedex.datamagic.engine.domain.config;

import com.rentedex.datamagic.engine.domain.base.MagicDisplay;
import java.util.ArrayList;
import java.util.List;

public class EntryConfigItem {

    private String name;
    private String[] inputType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getInputType() {
        return inputType;
    }

    public void setInputType(String[] inputType) {
        this.inputType = inputType;
    }

    private final List<MagicDisplay> names = new ArrayList<MagicDisplay>();

    public List<MagicDisplay> getNames() {
        return names;
    }

    public void addName(MagicDisplay name) {
        names.add(name);
    }
}
