/*
 * Declares paged listings of base apps and update apps, each taking a FlipInfo page and a filter
 * map and returning the filled FlipInfo.
 */
package com.rentedex.apps.m3.app.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface M3AppShowManager {

    FlipInfo listBaseApp(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    FlipInfo listUpdateApp(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;
}
