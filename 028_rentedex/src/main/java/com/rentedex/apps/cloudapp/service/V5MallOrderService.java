package com.rentedex.apps.cloudapp.service;

import com.rentedex.apps.cloudapp.bo.OrderBaseBO;
import com.rentedex.apps.cloudapp.vo.OrderInfoVO;

import java.util.Map;

/**
 * 订单查询接口类
 *
 */
public interface V5MallOrderService {
    /**
     * 根据应用中心订单ID获取OA订单信息.
     * @param App_order_code
     * @return
     */
    OrderInfoVO getOrderBaseInfos(String App_order_code);
    
    /**
     * 提交订单.
     * @param BO OrderBaseBO
     * @return
     */
    Map<String,Object> submitOrder(OrderBaseBO BO);
    
    /**
     * 订单列表查询.
     * @param param 参数
     * @return
     */
    Map<String,Object> getOrderList(Map<String,Object> param);
}
