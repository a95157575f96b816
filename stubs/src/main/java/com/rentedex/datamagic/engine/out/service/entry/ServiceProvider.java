// Stand-in for the host platform's data magic engine (the form engine's service broker): the provider of one service method.
package com.rentedex.datamagic.engine.out.service.entry;

public class ServiceProvider {

    private String businessId;
    private String version;
    private String methodName;
    private int sourceType;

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

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
