package com.rentedex.apps.cloudapp.bo.banner;

public interface IBanner{

    /**
     * 根据banner的类型获取banner图片名
     * @Param []
     * @return java.lang.String
     */
    String getBannerKeyword();
}
