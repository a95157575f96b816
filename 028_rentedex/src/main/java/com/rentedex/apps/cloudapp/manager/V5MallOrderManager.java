/*
 * Contract for listing mall orders in pages through a FlipInfo.
 */
package com.rentedex.apps.cloudapp.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface V5MallOrderManager {
    public FlipInfo getOrderList(FlipInfo fi, Map<String, Object> params);
}
