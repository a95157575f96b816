/*
 * Declares five operations, each able to throw BusinessException: one returns a map from no input,
 * one takes a map, one takes a list of maps, one looks up by a string tag, and one fills a
 * FlipInfo page.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface NCMultiJCManager {

    Map addNCConf() throws BusinessException;

    String createNCConf(Map map) throws BusinessException;

    String deleteNCConf(List<Map<String, Object>> mapList) throws BusinessException;

    Map viewNCConf(String tag) throws BusinessException;

    FlipInfo showNCConfList(FlipInfo fi, Map params) throws BusinessException;
}
