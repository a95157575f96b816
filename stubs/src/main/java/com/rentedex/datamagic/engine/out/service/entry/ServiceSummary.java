// Stand-in for the host platform's data magic engine (the form engine's service broker): an outside service, or a category of them, as
// listed: its ids, name, version and other attributes.
package com.rentedex.datamagic.engine.out.service.entry;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceSummary {

    private String id;
    private String parentId;
    private String name;
    private String version;
    private String businessId;
    private String serviceName;
    private boolean category;
    private final Map<String, Object> otherAttr = new LinkedHashMap<String, Object>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public Map<String, Object> getOtherAttr() {
        return otherAttr;
    }

    public void addOtherAttr(String key, Object value) {
        otherAttr.put(key, value);
    }
}
