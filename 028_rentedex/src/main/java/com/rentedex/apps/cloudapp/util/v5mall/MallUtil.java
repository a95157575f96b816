/*
 * Holds the user-center and mall base addresses, the fixed app ID, and the enums naming REST paths
 * and mall actions, with helpers that build a request envelope and read an error message.
 * getMallCommonParams is the shared builder for mall calls: it timestamps the request, copies
 * selected identity fields, encodes them into the code value and attaches the raw params. FileUtil
 * also uses it for its token request.
 */
package com.rentedex.apps.cloudapp.util.v5mall;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

public class MallUtil {
    private static final Log logger = CtpLogFactory.getLog(MallUtil.class);

    /**
     * Evaluated once at class load; TOKEN_LOCATION, CODE_LOCATION, STORE_API_URL and
     * STORE_REST_URL are derived from it at that moment, so reassigning it later leaves them
     * unchanged.
     */
    public static String CLOUD_APP_URL = Strings.isBlank(AppContext.getSystemProperty("cloudapp.userCenter")) ? "https://usercenter.example" : AppContext.getSystemProperty("cloudapp.userCenter");
    public static String CLOUD_MALL_URL = Strings.isBlank(AppContext.getSystemProperty("cloudapp.newMallCloudUrl")) ? "https://mall.example" : AppContext.getSystemProperty("cloudapp.newMallCloudUrl");

    /* secret key 相关 */

    // Token请求地址
    public static final String TOKEN_LOCATION = MallUtil.CLOUD_APP_URL + "/OAuth/token.php";


    // 注册的应用对象ID
    public static String CLIENT_ID = AppContext.getSystemProperty("cloudapp.clientId");

    // 注册的应用对象的安全码
    public static String CLIENT_SECRET = AppContext.getSystemProperty("cloudapp.clientSecret");

    // 获取Code地址
    public static final String CODE_LOCATION = MallUtil.CLOUD_APP_URL + "/OAuth/authorize.php";

    // 授权模式，为固定值
    public static final String RESPONSE_TYPE = "code";

    // 前端访问唯享商城接口地址
    public static final String STORE_API_URL = MallUtil.CLOUD_APP_URL + "/apiPortal.php";

    // 后端调用REST 绑定
    public static final String STORE_REST_URL = MallUtil.CLOUD_APP_URL + "/rest/";

    // 应用ID
    public static final int APP_ID = 9;

    /**
     * getRestApiUrl joins STORE_REST_URL and apiUrl, so MALL_INDEX gives the user-center base
     * followed by "/rest/mall/index".
     */
    public enum RestApi {

        /**
         * 老商城首页地址
         */
        MALL_INDEX("mall/index"),

        /**
         * 新商城首页地址
         */
        INDEX_INDEX("index/index"),

        /**
         * 云平台代理接口地址
         */
        USER_INFO("ucenter/proxy");

        public String apiUrl;

        RestApi(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public String getApiUrl() {
            return apiUrl;
        }

    }

    /**
     * v5商城接口的action定义枚举
     */
    public enum MallAction {

        /**
         * 广告位图片接口地址
         */
        V5MALL_AD_BANNER("/api/v5mall/ad"),

        /**
         * 免费区分类地址
         */
        V5MALL_FREE_CATEGORY("/api/v5mall/freeAreaGoodsTypeList"),

        /**
         * 免费区商品列表地址
         */
        V5MALL_CATEGORY_GOODS("/api/v5mall/freeAreaByTypeId"),

        /**
         * 推荐商品地址
         */
        V5MALL_COMMEND_GOODS("/api/v5mall/recommend"),

        /**
         * 文件下载地址
         */
        V5MALL_FILEDOWNLOAD("/api/v5mall/fileDownload"),

        V5MALL_BUYEDLIST("/api/v5mall/buyList"),

        V5MALL_GOODSLIST("/api/v5mall/goodsList"),


        /**
         * v5商城的商品分类接口
         */
        V5MALL_GOODSCATEGORYLIST("/api/v5mall/goodsCategoryList"),

        /**
         * v5商城的商品标签接口
         */
        V5MALL_GOODSTAGLIST("/api/v5mall/goodsTagList"),

        /**
         * 获取案例板块分类接口
         */
        V5MALL_CASE_BLOCK("/rest/shop/getCaseBlockList"),

        /**
         * app升级Action
         */
        V5MALL_APPLICENSEUPDATE("appLicenseUpdate"),

        /**
         * 下载订单对应商品的接口
         */
        V5MALL_GOODSFILEDOWNLOAD("/api/v5mall/orderGoodsFileDownload"),

        /**
         * 获取UC的单位信息
         */
        V5MALL_UCORGS("/api/v5mall/getUcOrgsByUid");

        /**
         * Sent verbatim as the action entry of the envelope; most values sit under /api/v5mall/,
         * but V5MALL_CASE_BLOCK points under /rest/shop/ and V5MALL_APPLICENSEUPDATE is a bare
         * name.
         */
        public String action;

        MallAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * 组装REST地址地址
     */
    public static String getRestApiUrl(RestApi restApi) {
        return MallUtil.STORE_REST_URL + restApi.getApiUrl();
    }

    /**
     * 返回商城公共的参数对象 检查用的 token 也再次
     */
    public static Map<String, Object> getMallCommonParams(MallAction mallAction, Map<String, Object> params) {
        // With a null mallAction neither action nor actionDefine is added; otherwise actionDefine
        // is the lower-cased constant name, e.g. V5MALL_AD_BANNER gives "v5mall_ad_banner".
        Map<String, Object> obj = new HashMap<>();
        if (mallAction != null) {
            obj.put("action", mallAction.getAction());
            obj.put("actionDefine", mallAction.name().toLowerCase());
        }
        // Seconds by integer division of milliseconds, so 5500 ms becomes 5.
        obj.put("time", DateUtil.currentDate().getTime() / 1000);

        // params must not be null, as it is read with no check; only these three keys, when
        // non-null, go into the encoded code.
        if (params.get("app_uid") != null)
            obj.put("app_uid", params.get("app_uid"));


        if (params.get("mall_uid") != null)
            obj.put("mall_uid", params.get("mall_uid"));

        if (params.get("access_token") != null)
            obj.put("access_token", params.get("access_token"));

        // Covers only the keys gathered so far, passed through Authcode.encode and then
        // URL-encoded; appID and params are added afterwards and are not part of it.
        String encodeString = URLEncoder.encode(Authcode.encode(JSONUtil.toJSONString(obj)));
        //加密后的一堆参数
        obj.put("appID", MallUtil.APP_ID);

        obj.put("params", params);
        // 日志中不输出access_token
        Map<String, Object> logObj = new HashMap<>(obj);
        logObj.remove("access_token");
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        logObj.put("params", logParams);
        logger.info("request mall . params is " + logObj);
        // Added last, after logging, so the code never appears in the log line.
        obj.put("code", encodeString);
        return obj;
    }

    /**
     * 获取调用商城后的错误消息
     */
    public static String getMallErrorMessage(Map<String, Object> httpResult) {
        // Yields a fixed text for a null result, the message field when it is non-blank, or
        // otherwise a fixed fallback after logging the whole result.
        if (httpResult == null) {
            return "mall request return null";
        }
        /** http返回request的访问错误 */
        String message = httpResult.get("message") != null ? String.valueOf(httpResult.get("message")) : null;
        if (Strings.isBlank(message)) {
            logger.error("mall request error ,no message " + httpResult.toString());
            message = "mall service exception";
        }

        if (httpResult.get("accessTokenCheck") != null) {
            if ("0".equals(String.valueOf(httpResult.get("accessTokenCheck")))) {
            }
        }
        return message;
    }
}
