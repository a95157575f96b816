/*
 * Carries the query inputs for a standard-goods category lookup: the OAuth credentials kept by the
 * parent class plus a category id and the caller's system version, both filled in through setters
 * after construction.
 */
package com.rentedex.apps.cloudapp.bo;

/**
 * @Description: 入参BO泛指，查里没有，则用这个
 */
public class CloudCategoriesGoodParamBO extends  CloudOAuthParamBO {

    //标品类别ID
    private int typeId;
    //该OA用户的版本
    private String sysVersion;

    public CloudCategoriesGoodParamBO(String code, int appID, String accessToken) {
        super(code, appID, accessToken);
    }


    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        // Prints only typeId and sysVersion. The inherited code, appID and accessToken do not
        // appear, and an unset sysVersion shows as null.
        return "CloudCategoriesGoodParamBO{" +
                "typeId=" + typeId +
                ", sysVersion='" + sysVersion + '\'' +
                '}';
    }
}
