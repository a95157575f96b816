package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * FTP 接口的连接设置
 */
public class FTPInfoBean {

    private String ftpIP;
    private String ftpPort;
    private boolean anonymous;
    private String ftpUserName;
    private String ftpPwd;
    private String ftpAddress;
    private String ftpWorkMode;

    public String getFtpIP() {
        return ftpIP;
    }

    public void setFtpIP(String ftpIP) {
        this.ftpIP = ftpIP;
    }

    public String getFtpPort() {
        return ftpPort;
    }

    public void setFtpPort(String ftpPort) {
        this.ftpPort = ftpPort;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getFtpUserName() {
        return ftpUserName;
    }

    public void setFtpUserName(String ftpUserName) {
        this.ftpUserName = ftpUserName;
    }

    public String getFtpPwd() {
        return ftpPwd;
    }

    public void setFtpPwd(String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public String getFtpAddress() {
        return ftpAddress;
    }

    public void setFtpAddress(String ftpAddress) {
        this.ftpAddress = ftpAddress;
    }

    public String getFtpWorkMode() {
        return ftpWorkMode;
    }

    public void setFtpWorkMode(String ftpWorkMode) {
        this.ftpWorkMode = ftpWorkMode;
    }

}
