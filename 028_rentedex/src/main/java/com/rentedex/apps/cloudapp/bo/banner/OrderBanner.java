/*
 * Supplies the fixed banner keyword for the customization banner from one instance created when
 * the class loads. The private constructor leaves getBanner as the only way to obtain it.
 */
package com.rentedex.apps.cloudapp.bo.banner;

/**
 * @Description: 定制banner
 */
public class OrderBanner implements IBanner {

    private String keyword = "pc_custom_ad";

    private static final OrderBanner orderBanner = new OrderBanner();

    private OrderBanner() {
    }

    @Override
    public String getBannerKeyword() {
        return keyword;
    }

    public static IBanner getBanner(){
        if(orderBanner == null){
            return new OrderBanner();
        }else{
            return orderBanner;
        }
    }
}
