package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.io.Serializable;

/**
 * 接口可用的已注册系统：编码、名称与产品版本号
 */
public class RegisterVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String appCode;
    private String appName;
    private String versionNO;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionNO() {
        return versionNO;
    }

    public void setVersionNO(String versionNO) {
        this.versionNO = versionNO;
    }
}
