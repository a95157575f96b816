/*
 * Maps a banner type code to its shared IBanner instance: "0" gives the RecommendBanner and "1"
 * gives the OrderBanner, with the codes held in the private enum.
 */
package com.rentedex.apps.cloudapp.bo.banner;

/**
 * @Description: Banner工厂
 */
public class BannerFactory {

    /**
     * 获取Banner实例
     * @Param [type]
     * @return IBanner
     */
    public static IBanner getInstance(String type){
        IBanner banner = null;
        // The constant is the receiver of equals, so a null type falls through without error. Null
        // and any unknown code both return null, which callers must handle.
        if(BannerEnum.RECOMMEND.type.equals(type)){
            banner = RecommendBanner.getBanner();
        }else if(BannerEnum.ORDER.type.equals(type)){
            banner = OrderBanner.getBanner();
        }
        return banner;
    }

    /**
    * @Description: bannerEnum
    */ 
    private  enum BannerEnum {

        RECOMMEND("0", "为您推荐"),ORDER("1","应用定制");


        private String type;
        private String message;

        BannerEnum(String type, String message) {
            this.type = type;
            this.message = message;
        }
    }
}
