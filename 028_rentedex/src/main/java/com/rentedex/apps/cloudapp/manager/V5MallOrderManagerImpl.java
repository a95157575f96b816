/*
 * Fetches one page of mall orders for the logged-in user and writes it into the caller's FlipInfo.
 * It builds a request from the user's stored access token, the corp id, an optional time range,
 * the page size, the page number and the search text, then calls cloudMallDataService. Each
 * returned order is tagged with source "v5". cloudMallDataService is looked up from AppContext
 * when the object is constructed, while appDatasDao and mplusApi are injected through setters.
 */
package com.rentedex.apps.cloudapp.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentedex.apps.cloudapp.bo.CloudOrderParamBO;
import com.rentedex.apps.cloudapp.dao.CloudAppDatasDao;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.service.CloudMallDataService;
import com.rentedex.apps.cloudapp.util.v5mall.CAPParamUtil;
import com.rentedex.apps.cloudapp.util.v5mall.MallUtil;
import com.rentedex.apps.mplus.api.MplusApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class V5MallOrderManagerImpl implements V5MallOrderManager {
    private static final Log logger = LogFactory.getLog(V5MallOrderManagerImpl.class);
    /**
     * The bean must already be registered when this object is constructed, or the field is set at
     * that point from whatever the lookup returns.
     */
    private CloudMallDataService cloudMallDataService = (CloudMallDataService) AppContext
            .getBean("cloudMallDataService");
    private CloudAppDatasDao appDatasDao;
    private MplusApi mplusApi;

    public void setappDatasDao(CloudAppDatasDao appDatasDao) {
        this.appDatasDao = appDatasDao;
    }


    public void setMplusApi(MplusApi mplusApi) {
        this.mplusApi = mplusApi;
    }

    @Override
    @AjaxAccess
    public FlipInfo getOrderList(FlipInfo fi, Map<String, Object> params) {
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        // A user with no binding still gets a request, sent with an empty access token.
        String accessToken = "";
        if (cloudAppDatas != null) {
            accessToken = cloudAppDatas.getAccessToken();
        }
        CloudOrderParamBO cloudOrderParamBO = new CloudOrderParamBO((String) MallUtil
                .getMallCommonParams(null, new HashMap<String, Object>()).get("code"), 9, accessToken);
        String corpId;
        try {
            Map<String, String> corpInfo = mplusApi.getCorpInfo();
            corpId = corpInfo.get("corpid");
        } catch (BusinessException e) {
            logger.error("corpId获取异常",e);
            // If the corp info cannot be read, the FlipInfo is returned untouched.
            return fi;
        }
        List<String> timeConditionsList = CAPParamUtil.getParamsListByKey(params, "searchTime");
        // The time filter is applied only when searchTime has exactly two entries, taken as start
        // then end.
        if (timeConditionsList != null && !timeConditionsList.isEmpty() && timeConditionsList.size() == 2) {
            cloudOrderParamBO.setCreateTimeStart(timeConditionsList.get(0));
            cloudOrderParamBO.setCreateTimeEnd(timeConditionsList.get(1));
        }
        cloudOrderParamBO.setCorpId(corpId);
        cloudOrderParamBO.setList_rows(fi.getSize());
        cloudOrderParamBO.setPage(fi.getPage());
        cloudOrderParamBO.setSearchText(CAPParamUtil.getString(params, "searchText"));
        Map<String, Object> listMap = cloudMallDataService.getOrderList(cloudOrderParamBO);
        // Only reply code "1000" fills the page; any other reply returns fi with its earlier data
        // and total.
        if (listMap != null && "1000".equals(CAPParamUtil.getString(listMap, "code"))) {
            JSONArray orderArrays = ((JSONObject) listMap.get("data")).getJSONArray("order_list");
            JSONArray transArrays = new JSONArray();
            // Each order object is changed in place and collected into a new array.
            for (Object obj:orderArrays) {
                JSONObject json = (JSONObject) obj;
                json.put("source", "v5");
                transArrays.add(json);
            }
            fi.setData(transArrays);
            // The total comes from data.total_num.
            fi.setTotal(CAPParamUtil.getIntValue(CAPParamUtil.getParamsMapByKey(listMap, "data"), "total_num"));
        }
        return fi;
    }
    
}
