// Stand-in for the host platform's data magic engine (the form engine's service broker): the entries of a guide.
package com.rentedex.datamagic.engine.domain.config;

import java.util.List;

public class EntryAnnotation {

    private List<EntryConfigItem> configList;

    public List<EntryConfigItem> getConfigList() {
        return configList;
    }

    public void setConfigList(List<EntryConfigItem> configList) {
        this.configList = configList;
    }
}
