// Stand-in for the host platform's data magic engine (the form engine's service broker): a service: its business id, version, category, objects and methods.
package com.rentedex.datamagic.engine.domain.service;

import com.rentedex.datamagic.engine.domain.base.MagicDisplay;
import java.util.ArrayList;
import java.util.List;

public class ServiceConfig {

    private String businessId;
    private String version;
    private String category;
    private com.rentedex.datamagic.engine.domain.metadata.Metadata metadata;
    private List<ServiceMethodConfig> methodConfig;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public com.rentedex.datamagic.engine.domain.metadata.Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(com.rentedex.datamagic.engine.domain.metadata.Metadata metadata) {
        this.metadata = metadata;
    }

    public List<ServiceMethodConfig> getMethodConfig() {
        return methodConfig;
    }

    public void setMethodConfig(List<ServiceMethodConfig> methodConfig) {
        this.methodConfig = methodConfig;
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
