// Stand-in for the host platform's data magic engine (the form engine's service broker): the guide to a service's result.
package com.rentedex.datamagic.engine.domain.config;

import java.util.List;

public class ResultConfigGuide {

    private List<EntryConfigItem> configList;

    public List<EntryConfigItem> getConfigList() {
        return configList;
    }

    public void setConfigList(List<EntryConfigItem> configList) {
        this.configList = configList;
    }
}
