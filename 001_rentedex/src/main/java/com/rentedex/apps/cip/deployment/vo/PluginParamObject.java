package com.rentedex.apps.cip.deployment.vo;

public class PluginParamObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String ncVersion;
    private String ncIP;
    private String accoundCode;
    private String dbUrl;
    private String dbPwd;
    private String dbUsername;
    private String dbDriver;

    public String getNcVersion() {
        return ncVersion;
    }

    public void setNcVersion(String ncVersion) {
        this.ncVersion = ncVersion;
    }

    public String getNcIP() {
        return ncIP;
    }

    public void setNcIP(String ncIP) {
        this.ncIP = ncIP;
    }

    public String getAccoundCode() {
        return accoundCode;
    }

    public void setAccoundCode(String accoundCode) {
        this.accoundCode = accoundCode;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getDbPwd() {
        return dbPwd;
    }

    public void setDbPwd(String dbPwd) {
        this.dbPwd = dbPwd;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }
}
