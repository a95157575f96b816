/*
 * Wraps the remote mall and store HTTP services in one class: each method packs its bean into a
 * parameter map, posts it through HttpClientUtil and returns the response. Most calls send "code"
 * and "appID" at the top level, plus a "params" entry holding a JSON string with the access token
 * and call-specific fields. formatResultMap then turns the response into a map of "code",
 * "message" and "data", with "1000" for success and "5000" otherwise. The banner, user, org and
 * order-submit calls skip that step and shape their own results. Order submission first uploads
 * any unsaved requirement files through the injected FileManager.
 */
package com.rentedex.apps.cloudapp.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.rentedex.apps.cloudapp.bo.CloudCategoriesGoodParamBO;
import com.rentedex.apps.cloudapp.bo.CloudFileParamBO;
import com.rentedex.apps.cloudapp.bo.CloudOAuthParamBO;
import com.rentedex.apps.cloudapp.bo.CloudOrderParamBO;
import com.rentedex.apps.cloudapp.bo.OrderBaseBO;
import com.rentedex.apps.cloudapp.bo.banner.IBanner;
import com.rentedex.apps.cloudapp.constant.ResultMap;
import com.rentedex.apps.cloudapp.util.HttpClientUtil;
import com.rentedex.apps.cloudapp.util.v5mall.CAPParamUtil;
import com.rentedex.apps.cloudapp.util.v5mall.FileUtil;
import com.rentedex.apps.cloudapp.util.v5mall.ListUtil;
import com.rentedex.apps.cloudapp.util.v5mall.MallUtil;
import com.rentedex.apps.cloudapp.vo.UserInfoVO;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 云商城接口数据
 */
public class CloudMallDataServiceImpl implements CloudMallDataService {

	private static final Log logger = LogFactory.getLog(CloudMallDataServiceImpl.class);
	/**
	 * Set through setFileManager and used only by submitCustomerOrder, to turn an unsaved
	 * requirement entry's numeric "fileUrl" into a local File for upload; a null value fails that
	 * path.
	 */
	private FileManager fileManager;

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    /**
     * Value of "errorCode" or "result_code" that formatResultMap treats as success; it is compared
     * with Integer.equals, so a missing or null code never counts.
     */
    private final static Integer CODE_COMMENDBANNER_SUCCESS = 0;

	/**
	 * Returns the raw response map from the ad-banner action, not passed through formatResultMap,
	 * so callers see the server's own keys.
	 */
	@Override
    public Map<String,Object> getBanner(IBanner banner) {
        Map<String, Object> params = new HashMap<>();
        // The "code" value comes from whatever MallUtil.getMallCommonParams returns for a null
        // first argument and this same map; only its "code" entry is kept.
        params.put("code",MallUtil.getMallCommonParams(null,params).get("code"));

        params.put("appID",9);

        Map<String, String> map = new HashMap<String, String>() {{
        put("access_token", "");
        put("keyword", banner.getBannerKeyword());
        }};

        params.put("params", JSON.toJSONString(map));
        params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());

        // The current millis is appended to the query string, so each banner request has a
        // distinct URL.
        return HttpClientUtil.doPost(MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_AD_BANNER.getAction()+"&time="+System.currentTimeMillis(), params);
    }

    /**
     * Uploads or reuses the order's requirement files, then either deletes the order or submits it
     * to the store API's customorder endpoint. Upload failures return a 5001 failure map instead
     * of throwing.
     */
    @Override
    public Map<String,Object> submitCustomerOrder(OrderBaseBO orderBaseBO) {
        List<Map<String,Object>> requirementDocObj = orderBaseBO.getRequirementDoc();
        StringBuilder fileUrlStrSb =new StringBuilder();
        StringBuilder fileNameSb =new StringBuilder();
        // Sentinel order statuses: -1 means delete and -2 means cancel; any other value is treated
        // as a normal submit.
        int delete = -1;
        int cancel = -2;
        // File handling is skipped for delete and cancel, so both joined strings stay empty in
        // those cases.
        if (orderBaseBO.getOrderStatus() != delete && orderBaseBO.getOrderStatus() != cancel){
            try {
                // A null requirement list throws inside the try, so it also ends in the 5001
                // "Files upload error!" result.
                for (Map<String,Object> map:requirementDocObj){
                    String fileId;
                    // Entries not yet saved hold a local file id in "fileUrl"; that file is
                    // uploaded under the entry's "filename" and the returned id is used. Saved
                    // entries already hold the remote id, which is sent as is.
                    if (!CAPParamUtil.getBooleanValue(map,"hasSaved")){
                        File file = fileManager.getFile(CAPParamUtil.getLong(map, "fileUrl"));
                        fileId = FileUtil.uploadFile(file, file.getName(),CAPParamUtil.getString(map,"filename"));
                    }else{
                        fileId = CAPParamUtil.getString(map,"fileUrl");
                    }
                    // Ids and names are joined with a trailing comma after each one; the comma is
                    // trimmed off when the parameters are built.
                    fileUrlStrSb.append(fileId).append(",");
                    fileNameSb.append(map.get("filename")).append(",");
                }
            } catch (Exception e) {
                logger.error("Files upload error!",e);
                return ResultMap.failed("5001","Files upload error!",e.getMessage());
            }
        }
        String requirementDocStr = fileUrlStrSb.toString();
        String requirementNameStr = fileNameSb.toString();
        Map<String,Object> params = new HashMap<>();
        // A delete sends only is_deleted, order_id and parameterType to the delete action, and
        // none of the buyer or file fields.
        if (orderBaseBO.getOrderStatus() == delete){
            params.put("is_deleted",1);
            params.put("order_id",orderBaseBO.getOrderId());
            params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());
            return HttpClientUtil.doPost(MallUtil.STORE_API_URL+"?m=customorder&a=delete",params);
        }
        // An order id of 0 leaves "orderId" out of the request entirely.
        if(orderBaseBO.getOrderId() != 0l){
            params.put("orderId",orderBaseBO.getOrderId());
        }
        // A cancel goes through the normal submit action, with the server-side status -1 rather
        // than the local sentinel -2.
        if (orderBaseBO.getOrderStatus() == cancel){
            params.put("orderStatus",-1);
        }
        params.put("buyerId",orderBaseBO.getBuyerId());
        params.put("buyerName",orderBaseBO.getBuyerName());
        params.put("buyerOrgId",orderBaseBO.getBuyerOrgId());
        params.put("customizeInfo",orderBaseBO.getCustomizeInfo());
        params.put("isCustomize",orderBaseBO.isCustomize());
        // The last character is trimmed, with a guard for empty input: "a.pdf,b.doc," (12 chars)
        // becomes "a.pdf,b.doc", and "" stays "" because -1 is clamped to 0.
        params.put("requirementFileName",requirementNameStr.substring(0,requirementNameStr.length()-1<0 ? 0 : requirementNameStr.length()-1));
        params.put("requirementFileUrl",requirementDocStr.substring(0,requirementDocStr.length()-1<0 ? 0 : requirementDocStr.length()-1));
        params.put("orderName",orderBaseBO.getOrderName());
        params.put("collaborationVersion",orderBaseBO.getCollaborationVersion());
        params.put("buyerCorpId",orderBaseBO.getBuyerCorpId());
        // The dog number is read from SystemEnvironment on every submit and sent as "dogNo".
        String sysDogNo = SystemEnvironment.getDogNo();
        // A dog number starting with "/1.0/" is passed through TextEncoder.decode before it is sent.
        if(sysDogNo.startsWith("/1.0/")){
            sysDogNo = TextEncoder.decode(sysDogNo);
        }
        params.put("dogNo",sysDogNo);
        params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());
        // This logs the whole parameter map, including buyer names and the dog number.
        logger.info("Cloud submit order parameter is :"+params);
        return HttpClientUtil.doPost(MallUtil.STORE_API_URL+"?m=customorder&a=submit",params);
    }

	/**
	 * Unlike the other methods, a null bean is rejected here with a BusinessException, after
	 * logging the same message.
	 */
	@Override
    public Map<String, Object> freeGoodsCateGory(CloudOAuthParamBO cloudOAuthParamBO)throws BusinessException{
	    if (cloudOAuthParamBO == null){
	        logger.error("获取免费商品分类参数不能为空");
            throw new BusinessException("获取免费商品分类参数不能为空");
        }
            Map<String, Object> params = new HashMap<>();
            params.put("code",cloudOAuthParamBO.getCode());		
            params.put("appID",cloudOAuthParamBO.getAppID());
            Map<String, String> map = new HashMap<String, String>() {{
            put("access_token", cloudOAuthParamBO.getAccessToken());
            }};
            
            params.put("params", JSON.toJSONString(map));

            params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());

            String url = MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_FREE_CATEGORY.getAction();

        return formatResultMap(HttpClientUtil.doPost(url, params));
    }

	/**
	 * Pages goods in one category: type_id, page, list_rows and sysVersion go inside the JSON
	 * "params" string next to the token.
	 */
	@Override
    public Map<String,Object> categoriesGoods(CloudCategoriesGoodParamBO cloudCategoriesGoodParamBO){
        Map<String, Object> params = new HashMap<>();
        params.put("code",cloudCategoriesGoodParamBO.getCode());
        params.put("appID",cloudCategoriesGoodParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
            put("access_token", cloudCategoriesGoodParamBO.getAccessToken());
            put("type_id", cloudCategoriesGoodParamBO.getTypeId());
            put("page", cloudCategoriesGoodParamBO.getPage());
            put("list_rows", cloudCategoriesGoodParamBO.getList_rows());
            put("sysVersion", cloudCategoriesGoodParamBO.getSysVersion());
        }};

        params.put("params", JSON.toJSONString(map));
        params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());

        String url = MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_CATEGORY_GOODS.getAction();

        return formatResultMap(HttpClientUtil.doPost(url, params));
    }

    /**
     * Fetches one page of recommended goods; the page number and list_rows are sent from the bean
     * unchanged.
     */
    @Override
    public Map<String, Object> commendGoods(CloudOAuthParamBO cloudOAuthParamBO) {
	Map<String, Object> params = new HashMap<>();
		params.put("code",cloudOAuthParamBO.getCode());
		params.put("appID",cloudOAuthParamBO.getAppID());
		Map<String, Object> map = new HashMap<String, Object>() {{
			put("access_token", cloudOAuthParamBO.getAccessToken());
            put("page", cloudOAuthParamBO.getPage());
            put("list_rows", cloudOAuthParamBO.getList_rows());
		}};

		params.put("params", JSON.toJSONString(map));
		params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());
		String url =MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_COMMEND_GOODS.getAction();
        return formatResultMap(HttpClientUtil.doPost(url, params));
    }

	/**
	 * Asks for download details for one goods_id; the response is normalised by formatResultMap
	 * like the other catalogue calls.
	 */
	@Override
    public Map<String, Object> getDownloadFileUrl(CloudFileParamBO cloudFileParamBO) {
		
		Map<String, Object> params = new HashMap<>();
		params.put("code",cloudFileParamBO.getCode());
		params.put("appID",cloudFileParamBO.getAppID());
		Map<String, Object> map = new HashMap<String, Object>() {{
			put("access_token", cloudFileParamBO.getAccessToken());
			put("goods_id", cloudFileParamBO.getGoodsId());
		}};

		params.put("params", JSON.toJSONString(map));
		params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());
		String url = MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_FILEDOWNLOAD.getAction();
		return formatResultMap(HttpClientUtil.doPost(url, params));
    }

	/**
	 * Looks up the user-centre profile for a token. Any failed lookup still returns a UserInfoVO
	 * with isBind set to 1, so callers cannot tell failure from success by the bind flag alone.
	 */
	@Override
    public UserInfoVO getUserInfo(CloudOAuthParamBO cloudOAuthParamBO)throws BusinessException {
		
        Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOAuthParamBO.getCode());
        // This endpoint takes flat parameters, with the key spelled "appId" and no JSON "params"
        // wrapper, unlike the mall actions.
        params.put("appId",cloudOAuthParamBO.getAppID());
        params.put("service", "user");
        params.put("action", "getUserByToken");
        params.put("time", System.currentTimeMillis());
        params.put("access_token", cloudOAuthParamBO.getAccessToken());
        String url =MallUtil.getRestApiUrl(MallUtil.RestApi.USER_INFO);
        Map<String,Object> respMap = HttpClientUtil.doPost(url, params);
        // Success here is "result" equal to 1. The profile fields are copied one by one from the
        // "data" sub-map.
        if (CAPParamUtil.getIntValue(respMap,"result") == 1){
            Map<String,Object> data = CAPParamUtil.getParamsMapByKey(respMap,"data");
            UserInfoVO userInfoVO = new UserInfoVO();
            userInfoVO.setUserName(CAPParamUtil.getString(data,"username"));
            userInfoVO.setPetName(CAPParamUtil.getString(data,"petname"));
            userInfoVO.setUserId(CAPParamUtil.getLong(data,"uid"));
            userInfoVO.setMobile(CAPParamUtil.getString(data,"mobile"));
            userInfoVO.setAvatarUrl(CAPParamUtil.getString(data,"avatars"));
            userInfoVO.setIsBind(1);
            return userInfoVO;
        }
        logger.error("用户已绑定，但获取用户中心信息失败"+respMap);
            // The fallback is an anonymous subclass with every field but isBind left at its
            // default.
            return new UserInfoVO(){
            {
                setIsBind(1);
            }
        };
         
    }
	/**
	 * Lists the corp's orders from the store API and replaces null "service_org_name" values
	 * before returning.
	 */
	@Override
	public Map<String, Object> getOrderList(CloudOrderParamBO cloudOrderParamBO) {
		
		Map<String, Object> params = new HashMap<>();
		params.put("page", cloudOrderParamBO.getPage());
		params.put("count_per_page", cloudOrderParamBO.getList_rows());
		params.put("order_id", cloudOrderParamBO.getOrderId());
		params.put("create_time_start", cloudOrderParamBO.getCreateTimeStart());
		params.put("create_time_end", cloudOrderParamBO.getCreateTimeEnd());
		params.put("buyer_corp_id", cloudOrderParamBO.getCorpId());
		params.put("search_text",cloudOrderParamBO.getSearchText());
        params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());
        logger.info("cloud order list param is "+params);
        // The access token travels in the query string while the filters go in the posted map.
        Map<String, Object> resultMap = formatResultMap(HttpClientUtil.doPost(MallUtil.STORE_API_URL+"?m=customorder&a=ls&access_token="+ cloudOrderParamBO.getAccessToken(), params));
        Map<String,Object> dataMap = CAPParamUtil.getParamsMapByKey(resultMap,"data");
        if (resultMap != null && dataMap != null){
            // The code expects "order_list" to arrive as a JSON string; it is parsed and put back
            // as a JSONArray, so callers get a structured list.
            JSONArray orderArray = JSONArray.parseArray((String)dataMap.get("order_list"));
            // The helper gets the key "service_org_name" and the text "待定"; the changed array is
            // then stored back into dataMap and resultMap.
            ListUtil.convertListMapParamNullToString(orderArray,"service_org_name","待定");
            dataMap.put("order_list",orderArray);
            resultMap.put("data",dataMap);
        }
		return resultMap;
	}

	@Override
	public Map<String, Object> getOrderInfo(CloudOrderParamBO cloudOrderParamBO) {
		Map<String, Object> params = new HashMap<>();
		params.put("order_id", cloudOrderParamBO.getOrderId());
		params.put("buyer_corp_id", cloudOrderParamBO.getCorpId());
		params.put("parameterType", HttpClientUtil.ParameterType.SERVLET_TYPE.getValue());
		return formatResultMap(HttpClientUtil.doPost(MallUtil.STORE_API_URL +"?m=customorder&a=ls&access_token="+cloudOrderParamBO.getAccessToken(), params));
		}

	/**
	 * Missing input gives a failure map from ResultMap instead of an exception.
	 */
	@Override
	public Map<String, Object> getBoughtListByOrgId(CloudOrderParamBO cloudOrderParamBO) {
		// Only a null bean or a null corp id is checked; the other fields go out as they are.
		if(cloudOrderParamBO == null || cloudOrderParamBO.getCorpId() == null){
            return ResultMap.failed("Object cloudOrderParamBO is null or OrgId is null");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOrderParamBO.getCode());
        params.put("appID",cloudOrderParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
            	put("access_token", cloudOrderParamBO.getAccessToken());
                put("page", cloudOrderParamBO.getPage());
                put("list_rows", cloudOrderParamBO.getList_rows());
                 put("corp_id", cloudOrderParamBO.getCorpId());
                }};
        params.put("params", JSON.toJSONString(map));
        String url = MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_BUYEDLIST.getAction();
        return formatResultMap(HttpClientUtil.doPost(url, params));
    }

	/**
	 * Searches goods by category, tags and sort order; the int arguments are sent without range
	 * checks.
	 */
	@Override
	public Map<String, Object> getGoodsByConditions(CloudOAuthParamBO cloudOAuthParamBO,int categoryId,String goodsTagId,int orderMethod) {
		Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOAuthParamBO.getCode());
        params.put("appID",cloudOAuthParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
            put("access_token", cloudOAuthParamBO.getAccessToken());
            put("page", cloudOAuthParamBO.getPage());
            put("list_rows", cloudOAuthParamBO.getList_rows());
            put("order", orderMethod);
            put("category_id", categoryId);
            // The tag ids arrive as a JSON string and are parsed, so they nest as JSON values
            // inside "params" rather than as an escaped string.
            put("tag_ids", JSONUtil.parseJSONString(goodsTagId));
        }};

        params.put("params", JSON.toJSONString(map));
        String url = MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_GOODSLIST.getAction();
        // the access token is kept out of the log
        logger.info("Cloud bought goods list params, is :category_id="+categoryId+", tag_ids="+goodsTagId+", order="+orderMethod);
        return formatResultMap(HttpClientUtil.doPost(url, params));
	}

	/**
	 * Fetches the category list with only the access token in "params".
	 */
	@Override
	public Map<String, Object> getGoodsCategories(CloudOAuthParamBO cloudOAuthParamBO) {
		Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOAuthParamBO.getCode());
        params.put("appID",cloudOAuthParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
            put("access_token", cloudOAuthParamBO.getAccessToken());
        }};

        params.put("params", JSON.toJSONString(map));
        String url = MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_GOODSCATEGORYLIST.getAction();
        return formatResultMap(HttpClientUtil.doPost(url, params));
	}

	/**
	 * Fetches the goods tag list with only the access token in "params".
	 */
	@Override
	public Map<String, Object> getGoodTags(CloudOAuthParamBO cloudOAuthParamBO) {
		Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOAuthParamBO.getCode());
        params.put("appID",cloudOAuthParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
            put("access_token", cloudOAuthParamBO.getAccessToken());
        }};

        params.put("params", JSON.toJSONString(map));
        String url = MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_GOODSTAGLIST.getAction();

        return formatResultMap(HttpClientUtil.doPost(url, params));
	}

	/**
	 * Requests the download details for one bought order line, keyed by order_goods_id.
	 */
	@Override
	public Map<String, Object> getBoughtOrderDownloadUrl(CloudOAuthParamBO cloudOAuthParamBO,long orderGoodsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOAuthParamBO.getCode());
        params.put("appID",cloudOAuthParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
            put("access_token", cloudOAuthParamBO.getAccessToken());
            put("order_goods_id", orderGoodsId);
        }};
        params.put("params", JSON.toJSONString(map));
        String url =MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_GOODSFILEDOWNLOAD.getAction();
        return formatResultMap(HttpClientUtil.doPost(url, params));
    }

	/**
	 * Fetches the case block list with only the access token in "params".
	 */
	@Override
	public Map<String, Object> getCaseBlockList(CloudOAuthParamBO cloudOAuthParamBO) {
		Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOAuthParamBO.getCode());
        params.put("appID",cloudOAuthParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
            put("access_token", cloudOAuthParamBO.getAccessToken());
        }};

        params.put("params", JSON.toJSONString(map));
        String url =MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_CASE_BLOCK.getAction();
        return formatResultMap(HttpClientUtil.doPost(url, params));
	}

	/**
	 * Uses the INDEX_INDEX REST base, not MALL_INDEX, to report a licence update for one goods id
	 * and corp.
	 */
	@Override
	public Map<String, Object> appLicenseUpdate(CloudOrderParamBO cloudOrderParamBO,long goodsId) {
		Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOrderParamBO.getCode());
        params.put("appID",cloudOrderParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
        	put("access_token", cloudOrderParamBO.getAccessToken());
        	put("corp_id", cloudOrderParamBO.getCorpId());
        	put("goods_id", goodsId);
        	}};
         params.put("params", JSON.toJSONString(map));
        String url =MallUtil.getRestApiUrl(MallUtil.RestApi.INDEX_INDEX)+"?action="+MallUtil.MallAction.V5MALL_APPLICENSEUPDATE.getAction();
        return formatResultMap(HttpClientUtil.doPost(url, params));
	}

	/**
	 * Returns the first user-centre org as a map with "id" and "name"; it is not passed through
	 * formatResultMap.
	 */
	@Override
	public Map<String, Object> getUcOrgs(CloudOAuthParamBO cloudOAuthParamBO){
		Map<String, Object> params = new HashMap<>();
        params.put("code",cloudOAuthParamBO.getCode());
        params.put("appID",cloudOAuthParamBO.getAppID());
        Map<String, Object> map = new HashMap<String, Object>() {{
        	put("access_token", cloudOAuthParamBO.getAccessToken());
        	}};

        params.put("params", JSON.toJSONString(map));
        String url =MallUtil.getRestApiUrl(MallUtil.RestApi.MALL_INDEX)+"?action="+MallUtil.MallAction.V5MALL_UCORGS.getAction();
        Map<String,Object> respMap = HttpClientUtil.doPost(url, params);
        Map<String,Object> orgMap = new HashMap<>();
        // Both keys start as empty strings, so callers always get them back, even on a failed or
        // empty response.
        orgMap.put("id","");
        orgMap.put("name","");
        // Success is a string "code" of "1000"; only the first list element's "orgid" and "name"
        // are used.
        if (respMap!=null && "1000".equals(CAPParamUtil.getString(respMap,"code"))){
            List<Map<String,String>> list = CAPParamUtil.getParamsListByKey(respMap,"data");
            if (!list.isEmpty()){
                orgMap.put("id",list.get(0).get("orgid"));
                orgMap.put("name",list.get(0).get("name"));
            }
        }
        return orgMap;
	}

    /**
     * 格式化返回结果格式
     */
    private Map<String,Object> formatResultMap(Map<String,Object> httpResultMap){
        // A null HTTP result is returned as null, so callers that post-process the result must
        // allow for it.
        if (httpResultMap == null){
            return null;
        }
        // "data" is copied whether or not the call succeeded.
        Map<String,Object> formatedMap = new HashMap<>();
        formatedMap.put("data",httpResultMap.get("data"));
        //处理错误
        formatedMap.put("code","5000");
        formatedMap.put("message","the operation is failed, please contacts programmer!!!");
        // Three response styles are recognised, and a later match overwrites the message of an
        // earlier one. For example, {"errorCode":0,"msg":"ok","code":"1000","message":"done"} ends
        // as code "1000" and message "done".
        if (CODE_COMMENDBANNER_SUCCESS.equals(CAPParamUtil.getInteger(httpResultMap,"errorCode"))){
            formatedMap.put("code","1000");
            formatedMap.put("message",CAPParamUtil.getString(httpResultMap,"msg"));
        }

        // Second style: "result_code" 0 with its text in "result_message".
        if (CODE_COMMENDBANNER_SUCCESS.equals(CAPParamUtil.getInteger(httpResultMap,"result_code"))){
            formatedMap.put("code","1000");
            formatedMap.put("message",CAPParamUtil.getString(httpResultMap,"result_message"));
        }

        // Third style: a string "code" of "1000" with its text in "message".
        if ("1000".equals(CAPParamUtil.getString(httpResultMap,"code"))){
            formatedMap.put("code","1000");
            formatedMap.put("message",CAPParamUtil.getString(httpResultMap,"message"));
        }

        // Only responses that match none of the three styles are logged, with the full response
        // body.
        if ("5000".equals(formatedMap.get("code"))){
            logger.error("服务调用异常,respons:"+httpResultMap);
        }

        return formatedMap;
    }
}
