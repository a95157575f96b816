package com.rentedex.apps.cloudapp.service;

import java.util.Map;

/**
 * Mall goods queries for the current user. Methods documented as 各组织相同 return the same data for
 * every organization. Results are maps with a "code" field, and only "1000" is treated as success.
 */
public interface V5MallGoodsService {
    /***
     * 获得免费专区的商品分类
     * 各组织相同
     * @return
     */
    @Deprecated
    Map<String,Object> getFreeCategories();

    /***
     * 获得分类下的商品列表
     * 各组织相同
     * @return
     */
    Map<String,Object> getCategoryGoods(Map<String,Object> params);

    /***
     * 云商店首页推荐商品接口
     * 各组织相同
     * @return
     */
    @Deprecated
    Map<String,Object> commendGoods(Map<String,Object> params);

    /***
     * 获得商品的下载文件地址链接
     * @param goodsId 商品Id
     * @return
     */
    Map<String,Object> getDownloadFileUrl(Long goodsId);

    /***
     * 根据提供的不同的条件去查询商品，提供分页功能在内
     * @return 查询后的商品
     */
    Map<String,Object> getGoodsByConditions(Map<String,Object> params);

    /**
     * 获取商品分类信息
     * @return
     */
    Object getGoodsCategories();

    /**
     * 获取商品标签信息
     * @return
     */
    Object getGoodsTags();

    /***
     * 获取已付款的产品
     * 各个组织不同
     * @param params
     * 参数列表
     * page:页码
     * listRows:每页取多少条数据
     * 返回字段：
     * buy_id:购买时候的订单id,用于获取下载此地址
     * buy_time:购买时间
     * custom_domain:域名第一级
     * goods_id:商品关联的id
     * goods_ico:商品图片
     * goods_name:商品名字
     * goods_price:商品的报错价格
     * license_key:证书key，提供证书下载会用
     * order_id:订单id
     * sale_count:销售量
     * order_goods_id:订单关联的商品id,用于下载
     * year_co:年销售量
     *
     * @return 返回结果格式为{"code": "1000", "data": {"count": 1, "list": [......]}}
     */
    Map<String,Object> getBoughtGoods(Map<String,Object> params);

    /***
     * 异步获取我的下载页右上的广告位的数据
     * 各组织相同
     * @return
     */
    Map<String, Object> getCaseBlockList();

    /**
     * 获取已购商品包的下载地址
     * @param params orderGoodsId:订单关联的商品id
     * @return
     */
    Map<String, Object> getBoughtOrderDownloadUrl(Map<String, Object> params);

    /**
     * params carries goodsId. The implementation returns a failure with a message when the corp id
     * cannot be read.
     */
    Map<String, Object> appLicenseUpdate(Map<String, Object> params);

    /**
     * 头部Banner信息，根据点击按钮的标识切换不同Banner
     * @return
     */
    Map<String,Object> getBanner(Map<String,Object> params);

    /**
     * 获取UC组织列表
     *
     * @return
     */
    Map<String, Object> getUCOrg();
}
