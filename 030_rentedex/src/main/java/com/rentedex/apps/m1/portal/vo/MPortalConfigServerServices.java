package com.rentedex.apps.m1.portal.vo;

/**
 * Server-side settings of one column: the bean, its method and the method's arguments (a JSON array) that give the
 * column's sub-columns when the portal is built.
 */
public class MPortalConfigServerServices {

    private String serviceManager;   // 服务的Bean名称
    private String serviceMethod;    // 服务的方法名称
    private String serviceParams;    // 服务的参数（JSON）

    public String getServiceManager() {
        return serviceManager;
    }

    public void setServiceManager(String serviceManager) {
        this.serviceManager = serviceManager;
    }

    public String getServiceMethod() {
        return serviceMethod;
    }

    public void setServiceMethod(String serviceMethod) {
        this.serviceMethod = serviceMethod;
    }

    public String getServiceParams() {
        return serviceParams;
    }

    public void setServiceParams(String serviceParams) {
        this.serviceParams = serviceParams;
    }
}
