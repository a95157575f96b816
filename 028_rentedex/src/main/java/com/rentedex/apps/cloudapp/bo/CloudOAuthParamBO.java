package com.rentedex.apps.cloudapp.bo;

/**
 * @Description: 商城接口的公共入参：加密的公共参数code、应用ID、授权码access_token，以及分页
 */
public class CloudOAuthParamBO {

    //加密后的公共参数
    private String code;
    //应用ID
    private int appID;
    //授权码
    private String accessToken;
    //页码
    private Integer page;
    //每页条数
    private Integer list_rows;

    public CloudOAuthParamBO(String code, int appID, String accessToken) {
        this.code = code;
        this.appID = appID;
        this.accessToken = accessToken;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAppID() {
        return appID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getList_rows() {
        return list_rows;
    }

    public void setList_rows(Integer list_rows) {
        this.list_rows = list_rows;
    }
}
