package com.rentedex.apps.cloudapp.bo;

/**
 * @Description: 商城文件下载接口参数bo
 */
public class CloudFileParamBO extends CloudOAuthParamBO {

    //商品ID
    private Long goodsId;

    public CloudFileParamBO(String code, int appID, String accessToken) {
        super(code, appID, accessToken);
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }
}
