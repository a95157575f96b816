// Stand-in for the host platform's data magic engine (the form engine's service broker): the objects of one service.
package com.rentedex.datamagic.engine.domain.metadata;

import java.util.List;

public class Metadata {

    private String businessId;
    private String version;
    private List<MetadataConfig> metadatas;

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

    public List<MetadataConfig> getMetadatas() {
        return metadatas;
    }

    public void setMetadatas(List<MetadataConfig> metadatas) {
        this.metadatas = metadatas;
    }
}
