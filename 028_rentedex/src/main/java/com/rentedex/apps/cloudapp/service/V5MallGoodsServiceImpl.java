/*
 * Wraps the cloud mall's goods calls for the current user. Most methods look up the user's bound
 * cloud app data by member id, build a parameter object from the common "code", the fixed value 9
 * and the bound access token (or none), and delegate to cloudMallDataService; getBanner is the
 * exception and does no user lookup. Methods differ on an unbound user: the download methods fail
 * with "1101", while the others carry on without a token. Results are maps whose "code" of "1000"
 * marks success, and several methods unwrap or reshape "data". appDatasDao and mplusApi come in
 * through setters, so those must be called before any method that uses them.
 */
package com.rentedex.apps.cloudapp.service;

import com.rentedex.apps.cloudapp.bo.CloudCategoriesGoodParamBO;
import com.rentedex.apps.cloudapp.bo.CloudFileParamBO;
import com.rentedex.apps.cloudapp.bo.CloudOAuthParamBO;
import com.rentedex.apps.cloudapp.bo.CloudOrderParamBO;
import com.rentedex.apps.cloudapp.bo.banner.BannerFactory;
import com.rentedex.apps.cloudapp.constant.ResultMap;
import com.rentedex.apps.cloudapp.dao.CloudAppDatasDao;
import com.rentedex.apps.cloudapp.enums.GoodsOrderMethodEnum;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.v5mall.CAPParamUtil;
import com.rentedex.apps.cloudapp.util.v5mall.MallUtil;
import com.rentedex.apps.mplus.api.MplusApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class V5MallGoodsServiceImpl implements V5MallGoodsService {

    private static final Log logger = LogFactory.getLog(V5MallGoodsServiceImpl.class);

    /**
     * Looked up from the application context when the instance is built, not injected, so a bean
     * named "cloudMallDataService" must exist by then.
     */
    private CloudMallDataService cloudMallDataService = (CloudMallDataService) AppContext
            .getBean("cloudMallDataService");
    /**
     * Maps a member id to the user's bound cloud app data; a null result means the user is not
     * bound. Every method except getBanner dereferences it.
     */
    private CloudAppDatasDao appDatasDao;
    /**
     * Used only by getBoughtGoods and appLicenseUpdate, to read the corp id sent to the mall.
     */
    private MplusApi mplusApi;

    public void setappDatasDao(CloudAppDatasDao appDatasDao) {
        this.appDatasDao = appDatasDao;
    }

    public void setMplusApi(MplusApi mplusApi) {
        this.mplusApi = mplusApi;
    }

    /***
     * 获得免费专区的商品分类
     * 各个企业是一样的
     * @return
     */
    @Deprecated
    @Override
    public Map<String,Object> getFreeCategories() {
        // Both branches call freeGoodsCateGory. They differ only in whether the stored access
        // token replaces the empty one, and each turns a BusinessException into a failed result.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        // Built with an empty-string token; the bound branch overwrites it with the stored one
        // before the call.
        CloudOAuthParamBO cloudOAuthParamBO = new CloudOAuthParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,"");
        if(cloudAppDatas == null){
            // 获得免费专区的时候不阻断业务
            try{
                return cloudMallDataService.freeGoodsCateGory(cloudOAuthParamBO);
            }catch (BusinessException e){
                logger.error(e.getMessage(),e);
                return ResultMap.failed(e.getMessage());
            }
        }else{
            String accessToken = cloudAppDatas.getAccessToken();
            cloudOAuthParamBO.setAccessToken(accessToken);
            try{
                return cloudMallDataService.freeGoodsCateGory(cloudOAuthParamBO);
            }catch (BusinessException e){
                logger.error(e.getMessage(),e);
                return ResultMap.failed(e.getMessage());
            }
        }
    }

    /***
     * 获得分类下的商品列表
     * 各个企业是一样的
     * @param params 参数
     * typeId:分类的id，可以不传是全部，也可以传整数表示选择一个
     * @return
     */
    @Override
    public Map<String,Object> getCategoryGoods(Map<String,Object> params) {
        // Rejects null params here because both branches below call params.get.
        if(params == null){
            return ResultMap.failed("参数不能为空");
        }
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        // An unbound user gets recommended goods instead of category goods, so typeId is ignored
        // in this branch.
        if(cloudAppDatas == null){
            // 没有绑定的企业信息，获取推荐商品
            return cloudMallDataService.commendGoods(
                    new CloudOAuthParamBO((String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,""){{
                        // The anonymous subclass sets paging when it is constructed. page and
                        // listRows must be Integer or absent, or the casts throw
                        // ClassCastException.
                        setPage((Integer) params.get("page"));
                        setList_rows((Integer) params.get("listRows"));
                    }});
        }else{
            // 有绑定的企业信息，按分类获取商品
            CloudCategoriesGoodParamBO cloudCategoriesGoodParamBO = new CloudCategoriesGoodParamBO(
                    (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,
                    cloudAppDatas.getAccessToken());
            // A null typeId is passed through unchanged. The running product version goes along
            // with it.
            cloudCategoriesGoodParamBO.setTypeId((Integer) params.get("typeId"));
            cloudCategoriesGoodParamBO.setSysVersion(SystemEnvironment.getProductVersion());
            cloudCategoriesGoodParamBO.setPage((Integer) params.get("page"));
            cloudCategoriesGoodParamBO.setList_rows((Integer) params.get("listRows"));
            return cloudMallDataService.categoriesGoods(cloudCategoriesGoodParamBO);
        }
    }

    @Override
    public Map<String, Object> commendGoods(Map<String,Object> params) {
        // The same null guard as getCategoryGoods, needed for the params.get calls below.
        if(params == null){
            return ResultMap.failed("参数不能为空");
        }
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        // The unbound branch sends the same request as getCategoryGoods' unbound branch; the bound
        // branch differs only by carrying the access token.
        if(cloudAppDatas == null){
            // 没有绑定数据，不带access_token获取推荐商品
            return cloudMallDataService.commendGoods(
                    new CloudOAuthParamBO((String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,""){{
                        setPage((Integer) params.get("page"));
                        setList_rows((Integer) params.get("listRows"));
                    }});
        }else{
            // 有绑定数据，带access_token获取推荐商品
            CloudOAuthParamBO cloudOAuthParamBO = new CloudOAuthParamBO(
                    (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,
                    cloudAppDatas.getAccessToken());
            cloudOAuthParamBO.setPage((Integer) params.get("page"));
            cloudOAuthParamBO.setList_rows((Integer) params.get("listRows"));
            return cloudMallDataService.commendGoods(cloudOAuthParamBO);
        }
    }

    /***
     * 获得商品下载文件地址链接
     * 各个企业应该是不一样的
     * @param goodsId 商品Id
     * @return
     */
    @Override
    public Map<String, Object> getDownloadFileUrl(Long goodsId) {
        // A null goodsId fails before any lookup or remote call.
        if(goodsId == null){
            return ResultMap.failed("参数不能为空");
        }
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        if(cloudAppDatas == null){
            // 未绑定应用数据，不允许获取
            return ResultMap.failed("1101", "用户未绑定");
        }
        // Only bound users reach this point, and their stored access token goes with the file
        // request for goodsId.
        CloudFileParamBO cloudFileParamBO = new CloudFileParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,
                cloudAppDatas.getAccessToken());
        cloudFileParamBO.setGoodsId(goodsId);
        return cloudMallDataService.getDownloadFileUrl(cloudFileParamBO);
    }

    @Override
    public Map<String, Object> getGoodsByConditions(Map<String, Object> params) {
        // Unbound users can still query; accessToken stays null and is passed as is.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        String accessToken = null;

        if(cloudAppDatas != null){
            accessToken = cloudAppDatas.getAccessToken();
        }
        CloudOAuthParamBO cloudOrderParamBO = new CloudOAuthParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"), 9, accessToken);
        // 设置分页相关信息
        cloudOrderParamBO.setPage(CAPParamUtil.getIntValue(params,"page"));
        cloudOrderParamBO.setList_rows(CAPParamUtil.getInteger(params,"listRows"));

        // 选择的应用商品类型
        int categoryId = CAPParamUtil.getIntValue(params, "categoryId");
        // 选择的标签
        Map<String, List<String>> tagIdsMap = CAPParamUtil.getParamsMapByKey(params, "groupId");
        // Each groupId key maps to a list of tag ids. Null or empty lists are skipped, and the
        // others are joined with commas. For example, {"a":["1","2"],"b":[]} becomes {"a":"1,2"}.
        Map<String, String> tagParam = new HashMap<>();
        String tagId = "";
        for (String key : tagIdsMap.keySet()) {
            List<String> list = tagIdsMap.get(key);
            if (list == null || list.size() == 0) {
                continue;
            }
            tagParam.put(key, StringUtils.join(list.toArray(), ","));
        }

        // The whole group-to-tags map is sent as one JSON string. With no non-empty group this is
        // the JSON of an empty map.
        tagId = JSONUtil.toJSONString(tagParam);

        // The numeric "order" value is mapped to a known sort method. An unknown value is logged
        // with the supported list and fails without calling the mall.
        GoodsOrderMethodEnum goodsOrderMethodEnum = GoodsOrderMethodEnum.getByMethod(CAPParamUtil.getIntValue(params, "order"));
        if (goodsOrderMethodEnum == null) {
            logger.info("不支持的排序方式:" + CAPParamUtil.getIntValue(params, "order") + "，" +
                    "现已支持：" + GoodsOrderMethodEnum.getAll());
            return ResultMap.failed("不支持的排序方式");
        }

        // Passes the enum's method value rather than the raw input, so only supported orders reach
        // the mall.
        return cloudMallDataService.getGoodsByConditions(cloudOrderParamBO, categoryId, tagId, goodsOrderMethodEnum.getMethod());
    }

    /**
     * 获取商品分类信息
     * @return
     */
    @Override
    public Object getGoodsCategories() {
        // Returns the raw "data" on success instead of the usual result map, so callers receive
        // either that data or an empty array.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        CloudOAuthParamBO cloudOrderParamBO = new CloudOAuthParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,null);
        if(cloudAppDatas != null){
            cloudOrderParamBO.setAccessToken(cloudAppDatas.getAccessToken());
        }

        try {
            Map<String, Object> responseMap = cloudMallDataService.getGoodsCategories(cloudOrderParamBO);
            // Compares the code as the string "1000"; a numeric code would not match.
            if (responseMap!=null && "1000".equals(responseMap.get("code"))) {
                return responseMap.get("data");
            }
        }catch (Exception e){
            logger.error("商品分类获取异常", e);
        }
        // This is the fallback for a null response, a code other than "1000", or any exception
        // caught above.
        return new Object[0];
    }

    /**
     * 获取商品标签信息
     * @return
     */
    @Override
    public Object getGoodsTags() {
        // Follows the same pattern as getGoodsCategories, but against the tag endpoint.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        CloudOAuthParamBO cloudOAuthParamBO = new CloudOAuthParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,null);
        if(cloudAppDatas != null){
            cloudOAuthParamBO.setAccessToken(cloudAppDatas.getAccessToken());
        }

        try{
            Map<String, Object> responseMap = cloudMallDataService.getGoodTags(cloudOAuthParamBO);
            if(responseMap != null && "1000".equals(responseMap.get("code"))){
                return responseMap.get("data");
            }
        }catch (Exception e){
            logger.error("商品标签获取异常", e);
        }

        return new Object[0];
    }

    /***
     * 获取已付款的订单接口
     * @param params
     * 参数列表
     * page / listRows
     * @return
     */
    @Override
    public Map<String, Object> getBoughtGoods(Map<String, Object> params) {
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        CloudOrderParamBO cloudOrderParamBO = new CloudOrderParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"), 9,null);
        if(cloudAppDatas != null){
            cloudOrderParamBO.setAccessToken(cloudAppDatas.getAccessToken());
        }
        Map<String,String> corpInfo = null;
        // A BusinessException from the corp lookup does not stop the listing: corpId is set to
        // null and the request is still sent. Any other exception propagates.
        try {
            // 新商城需要传corp_id 字段过去
            corpInfo = mplusApi.getCorpInfo();
            cloudOrderParamBO.setCorpId(corpInfo.get("corpid"));
        }catch (BusinessException e){
            logger.info("corpId获取失败", e);
            cloudOrderParamBO.setCorpId(null);
        }
        // page and listRows come from the caller's map under these exact keys.
        cloudOrderParamBO.setPage(CAPParamUtil.getIntValue(params,"page"));
        cloudOrderParamBO.setList_rows(CAPParamUtil.getIntValue(params,"listRows"));
        // 调用新商城已购接口
        Map<String, Object> newMallBoughtRespMap = cloudMallDataService.getBoughtListByOrgId(cloudOrderParamBO);
        // The mall's response is returned unchanged, in the format described on the interface.
        return newMallBoughtRespMap;
    }

    /***
     * 获取中间广告位的信息
     * 异步获取的，加载页面专门写一个接口
     *
     * @return
     */
    @Override
    public Map<String, Object> getCaseBlockList() {
        // The token is optional here, so unbound users still get the block list.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        CloudOAuthParamBO cloudOAuthParamBO = new CloudOAuthParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),
                9,null);
        if(cloudAppDatas != null){
            cloudOAuthParamBO.setAccessToken(cloudAppDatas.getAccessToken());
        }
        return cloudMallDataService.getCaseBlockList(cloudOAuthParamBO);
    }

    @Override
    public Map<String, Object> getBoughtOrderDownloadUrl(Map<String, Object> params){
        // Binding is checked before params are read, so an unbound user gets "1101" even when
        // orderGoodsId is missing.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        if(cloudAppDatas == null){
            return ResultMap.failed("1101","请绑定");
        }
        CloudOAuthParamBO cloudOAuthParamBO = new CloudOAuthParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"),9,cloudAppDatas.getAccessToken());

        // Both null and 0 count as no selection and return a failure without calling the mall.
        Long orderGoodsId = CAPParamUtil.getLong(params, "orderGoodsId");
        if(orderGoodsId == null || orderGoodsId == 0){
            logger.error("获取已购商品包下载中地址，商品Id为null|0");
            return ResultMap.failed("请选择商品");
        }
        try{
            Map<String, Object> downloadMap = cloudMallDataService.getBoughtOrderDownloadUrl(cloudOAuthParamBO, orderGoodsId);
            // On "1000", "data" must be the URL string. It is rewrapped as {downloadUrl,
            // source:"v5"}; a non-string value throws ClassCastException, which the catch below
            // turns into a failure.
            if(downloadMap != null && "1000".equals(downloadMap.get("code"))){
                String downloadUrl = (String) downloadMap.get("data");
                Map<String, Object> successData = new HashMap<>();
                successData.put("downloadUrl", downloadUrl);
                successData.put("source", "v5");
                return ResultMap.success(successData);
            }
            // Any other response is logged whole, and the caller gets a fixed failure message.
            logger.error(downloadMap);
            return ResultMap.failed("云商品应用包下载失败");
        }catch(Exception e){
            logger.error("获取已购应用下载包异常", e);
            // Any exception, including a cast error, yields a failure with no message.
            return ResultMap.failed();
        }
    }

    @Override
    public Map<String, Object> appLicenseUpdate(Map<String, Object> params) {
        // Unlike getBoughtGoods, a failed corp lookup here aborts the update with "证书获取失败" instead
        // of sending a null corpId.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        CloudOrderParamBO cloudOrderParamBO = new CloudOrderParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"), 9,null);
        if(cloudAppDatas != null){
            cloudOrderParamBO.setAccessToken(cloudAppDatas.getAccessToken());
        }
        Map<String,String> corpInfo = null;
        try {
            // 新商城需要传corp_id 字段过去
            corpInfo = mplusApi.getCorpInfo();
            cloudOrderParamBO.setCorpId(corpInfo.get("corpid"));
        }catch (BusinessException e){
            logger.info("corpId获取失败", e);
            return ResultMap.failed("证书获取失败");
        }
        long goodsId = CAPParamUtil.getLong(params, "goodsId");
        return cloudMallDataService.appLicenseUpdate(cloudOrderParamBO, goodsId);
    }

    /**
     * 头部Banner信息，根据点击按钮的标识切换不同Banner
     * @return
     */
    @Override
    public Map<String,Object> getBanner(Map<String,Object> params){
        // "type" chooses the banner definition from BannerFactory. No user or token is involved.
        String type = CAPParamUtil.getString(params, "type");
        Map<String, Object> resultMap = cloudMallDataService.getBanner(BannerFactory.getInstance(type));
        // Only a "1000" result has its data inspected. Any other code is logged and returned
        // unchanged.
        if("1000".equals(CAPParamUtil.getString(resultMap, "code"))){
            Map<String, Object> resultData = CAPParamUtil.getParamsMapByKey(resultMap, "data");
            if(resultData != null){
                // is_use为0时不显示广告位图片
                int isUse = CAPParamUtil.getIntValue(resultData, "is_use");
                // With is_use equal to 0, adv_list in the data map read from the result is
                // replaced by an empty list. resultMap itself is what is returned.
                if(isUse == 0){
                    logger.info("Banner is not available, cloud result:" + resultMap);
                    resultData.put("adv_list", new ArrayList<>());
                    ResultMap.success(resultData);
                }
            }
        }else{
            logger.info("banner interface is bad, type is " + type + ", cloud result is " + resultMap);
        }
        return resultMap;
    }

    /**
     * 获取UC组织列表
     *
     * @return
     */
    @Override
    public Map<String, Object> getUCOrg() {
        // For a bound user, the code is computed again by passing a map holding access_token to
        // getMallCommonParams, replacing the code computed from an empty map.
        User user = AppContext.getCurrentUser();
        CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
        CloudOrderParamBO cloudOrderParamBO = new CloudOrderParamBO(
                (String) MallUtil.getMallCommonParams(null, new HashMap<>()).get("code"), 9,null);
        if(cloudAppDatas != null){
            Map<String, Object> encodeMap = new HashMap<>();
            encodeMap.put("access_token", cloudAppDatas.getAccessToken());
            cloudOrderParamBO.setAccessToken(cloudAppDatas.getAccessToken());
            cloudOrderParamBO.setCode((String) MallUtil.getMallCommonParams(null, encodeMap).get("code"));
        }
        return cloudMallDataService.getUcOrgs(cloudOrderParamBO);
    }
}
