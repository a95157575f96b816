/*
 * Declares the mall-data operations of the cloud app: banners, order submission, goods by
 * category, recommendation, tag or search, file download URLs, the current user's info, order
 * lists and details, bought applications, license updates and organisation lists. Every method
 * except getUserInfo returns a loosely typed Map<String, Object>, so callers must know each
 * response's keys. Only freeGoodsCateGory and getUserInfo declare BusinessException.
 */
package com.rentedex.apps.cloudapp.service;

import com.rentedex.apps.cloudapp.bo.CloudCategoriesGoodParamBO;
import com.rentedex.apps.cloudapp.bo.CloudFileParamBO;
import com.rentedex.apps.cloudapp.bo.CloudOAuthParamBO;
import com.rentedex.apps.cloudapp.bo.CloudOrderParamBO;
import com.rentedex.apps.cloudapp.bo.OrderBaseBO;
import com.rentedex.apps.cloudapp.bo.banner.IBanner;
import com.rentedex.apps.cloudapp.vo.UserInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface CloudMallDataService {

    /**
     * The parameter name banerIBO is misspelled but harmless; implementations receive any IBanner.
     */
    Map<String, Object> getBanner(IBanner banerIBO);

    Map<String, Object> submitCustomerOrder(OrderBaseBO orderBO);

    /**
     * 获取免费应用分类
     *
     * @param paramBO
     * @return
     */
    @Deprecated Map<String, Object> freeGoodsCateGory(CloudOAuthParamBO paramBO) throws BusinessException;

    /**
     * 获取应用分类商品
     *
     * @param paramBO
     * @return
     */
    Map<String, Object> categoriesGoods(CloudCategoriesGoodParamBO paramBO);

    /**
     * 获取推荐商品
     *
     * @param paramBO
     * @return
     */
    Map<String, Object> commendGoods(CloudOAuthParamBO paramBO);

    /**
     * 获取文件下载地址
     */
    Map<String, Object> getDownloadFileUrl(CloudFileParamBO paramBO);

    /**
     * boos-token 校验 获取登录用户信息
     *
     * @param paramBO
     * @return
     */
    UserInfoVO getUserInfo(CloudOAuthParamBO paramBO) throws BusinessException;


    /**
     * 获取订单信息 列表
     *
     * @param paramBO
     * @return
     */
    Map<String, Object> getOrderList(CloudOrderParamBO paramBO);

    /**
     * 获取订单详情
     *
     * @param paramBO
     * @return
     */
    Map<String, Object> getOrderInfo(CloudOrderParamBO paramBO);


    /**
     * No separate organisation argument, so whatever organisation the lookup uses has to travel
     * inside the CloudOrderParamBO.
     */
    Map<String, Object> getBoughtListByOrgId(CloudOrderParamBO paramBO);

    /**
     * Paging and the name filter are passed beside the BO; pageNum and pageSize are primitive
     * ints, so they can never be null and callers must always supply numbers.
     */
    Map<String, Object> getGoodsByConditions(CloudOAuthParamBO paramBO, int pageNum, String goodName, int pageSize);

    Map<String, Object> getGoodsCategories(CloudOAuthParamBO paramBO);

    Map<String, Object> getGoodTags(CloudOAuthParamBO paramBO);

    /**
     * 授权码激活。获取已购应用的信息，以及已经激活的授权码信息
     *
     * @param paramBO
     * @return
     */
    Map<String, Object> getBoughtOrderDownloadUrl(CloudOAuthParamBO paramBO, long orderId);


    Map<String, Object> getCaseBlockList(CloudOAuthParamBO paramBO);

    /**
     * The order is identified by a primitive long next to the BO, so it cannot be null.
     */
    Map<String, Object> appLicenseUpdate(CloudOrderParamBO paramBO, long orderId);

    /**
     * Takes only the auth BO; any filtering of the organisations must come from it.
     */
    Map<String, Object> getUcOrgs(CloudOAuthParamBO paramBO);
}
