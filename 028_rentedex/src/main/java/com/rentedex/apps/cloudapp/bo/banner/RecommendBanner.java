/*
 * Supplies the fixed banner keyword for the recommendation banner. One instance is built at class
 * load, its constructor sets the keyword, and getBanner hands that instance out.
 */
package com.rentedex.apps.cloudapp.bo.banner;

/**
 * @Description: 推荐banner
 */
public class RecommendBanner implements IBanner {

    private String keyword;

    private static final RecommendBanner recommendBanner = new RecommendBanner();

    private RecommendBanner() {
        this.keyword = "synergetic";
    }

    @Override
    public String getBannerKeyword() {
        return this.keyword;
    }

    public static IBanner getBanner(){
        if(recommendBanner == null){
            return new RecommendBanner();
        }else{
            return recommendBanner;
        }
    }
}
