/*
 * Serves the application-center pages and their AJAX calls by proxying a remote mall API and
 * adapting its JSON for OA views. Most handlers build a form-style parameter string and send it
 * with CloudAppUtil.sendPost to one of the MALL_API_URL endpoints. They parse the reply with
 * JSONUtil and either render a page view or put serialized JSON into the res attribute of the
 * /apps/cloud/json view; a send or parse exception switches to the error view. Goods lists pass
 * through handelGoodsList, which calls handlePrivileges for each item against the user attributes
 * gathered by getUsInfo. The page handlers service, category, attribute and myAppIndex store the
 * mall user id in the session attribute oa_mall_uid, and myAppIndex also stores
 * oa_mall_is_manager; the AJAX handlers read these back, so a page load is expected before its
 * follow-up requests.
 */
package com.rentedex.apps.cloudapp.controller;

import com.rentedex.apps.cloudapp.enums.GoodsOrderMethodEnum;
import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.service.V5MallGoodsService;
import com.rentedex.apps.cloudapp.service.V5MallOAuthService;
import com.rentedex.apps.cloudapp.util.CloudAppUtil;
import com.rentedex.apps.cloudapp.util.UCAuthcode;
import com.rentedex.apps.cloudapp.util.v5mall.MallUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class OaMallController extends BaseController {

    /**
     * Used only on the failure paths of search, getUsInfo and checkServiceRole, where errors are
     * logged rather than rethrown.
     */
    private static final Log logger = LogFactory.getLog(OaMallController.class);

    /**
     * The value of appDatasManager.isBind() that means the OA user is bound to a mall account.
     * Every check is written as IS_BIND.equals(...), so a null result from isBind counts as
     * unbound.
     */
    public static String IS_BIND = "1";
    // 商品类型
    public static String GOODS_TYPE = "hot";
    // 分页页码
    public static int GOODS_PAGE = 1;
    // 分页数量
    public static int GOODS_SIZE = 10;

    /**
     * Added as mall_title to each full page and to every error view this controller returns.
     */
    public static String MALL_TITLE = "应用中心";

    // 请求URL
    public static String MALL_API_URL = AppContext.getSystemProperty("cloudapp.cloudAppUrl") + "/apiPortal.php";

    // 商城地址
    public static String MALL_IP = AppContext.getSystemProperty("cloudapp.mall");

    // oa 相关的请求地址
    // 首页数据请求
    public static String API_INDEX_URL = MALL_API_URL + "?m=oaCloud&a=getIndexData";

    // 首页类型请求
    public static String API_INDEX_TYPE = MALL_API_URL + "?m=oaCloud&a=getIndexType";

    // 应用中心分类栏目请求
    public static String API_CATEGORY_LIST_URL = MALL_API_URL + "?m=oaCloud&a=getCategoryListData";

    // 频道首页数据
    public static String API_CHANNEL_LIST_URL = MALL_API_URL + "?m=oaCloud&a=getChannelListData";

    // 服务落地页面请求
    public static String API_SERVICE_LIST_URL = MALL_API_URL + "?m=oaCloud&a=getServiceListData";

    // 属性列表请求
    public static String API_ATTRIBUTE_LIST_URL = MALL_API_URL + "?m=oaCloud&a=getAttributeListData";

    // 添加商品收藏
    public static String API_COLLECT_URL = MALL_API_URL + "?m=oaCloud&a=collectGoods";

    // 取消商品收藏
    public static String API_CANCEL_COLLECT_URL = MALL_API_URL + "?m=oaCloud&a=cancelCollectGoods";

    // 我的应用中心收藏列表
    public static String API_MYAPP_MY_COLLECT = MALL_API_URL + "?m=oaCloud&a=getMyAppCollectionData";

    // 我的应用中心收藏列表ajax
    public static String API_MY_COLLECT_AJAX = MALL_API_URL + "?m=oaCloud&a=getMyCollectDataAjax";

    // 我的应用中心购买列表
    public static String API_MYAPP_MY_BUY = MALL_API_URL + "?m=oaCloud&a=getMyAppBuyData";

    // 我的应用中心导入列表
    public static String API_MYAPP_MY_IMPORT = MALL_API_URL + "?m=oaCloud&a=getMyAppImportData";

    // 我的应用中心下级单位应用中心列表
    public static String API_MYAPP_MY_ORG = MALL_API_URL + "?m=oaCloud&a=getMyAppOrgData";

    // oa推送商品详情的请求地址
    public static String API_GOODS_DETAILS = MALL_API_URL + "?m=oaCloud&a=getPushOaGoodsInfo";

    /**
     * Read once when the class loads. isServiceProgressHost treats an empty value as no permitted
     * host, and getServiceProgressUrl uses it as the prefix of the link it builds.
     */
    public static final String SERVICE_MSG_DETAIL_URL = AppContext.getSystemProperty("cloudapp.serviceMsgDetailUrl");

    /**
     * Injected through setappDatasManager. It supplies the binding flag and the per-member
     * CloudAppDatas record, and getUsInfo calls it without a check, so nearly every handler needs
     * it set.
     */
    private CloudAppDatasManager appDatasManager;

    /**
     * Injected through setOrgManager; getUsInfo uses it for the form-admin role check and for the
     * login account lookup.
     */
    private OrgManager orgManager;

    /**
     * Fetched from AppContext while the instance is constructed, so the v5MallOAuthService bean
     * must already exist when this controller is created; only index uses it.
     */
    private V5MallOAuthService v5MallOAuthService = (V5MallOAuthService) AppContext.getBean("v5MallOAuthService");

    /**
     * Fetched eagerly in the same way; index uses it for categories, tags and the org entry.
     */
    private V5MallGoodsService v5MallGoodsService = (V5MallGoodsService) AppContext.getBean("v5MallGoodsService");

    /**
     * Renders a fixed view with one constant attribute and reads nothing from the request.
     */
    public ModelAndView test(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mv = new ModelAndView("apps/cloud/index/test");
        mv.addObject("test", "test");
        return mv;
    }

    /**
     * 应用中心首页
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response)throws BusinessException {
        // The mallType request value goes to the view as given, or null when absent. The rest of
        // the model comes from the two services and the GoodsOrderMethodEnum values, with no mall
        // API call made here.
        ModelAndView view = new ModelAndView("/apps/cloud/v5mall/index");
        view.addObject("mallType", request.getParameter("mallType"));
        view.addObject("cloudMall", MallUtil.CLOUD_MALL_URL);
        view.addObject("userInfo", v5MallOAuthService.getUserInfos());
        view.addObject("categories", v5MallGoodsService.getGoodsCategories());
        view.addObject("groups", v5MallGoodsService.getGoodsTags());
        view.addObject("orderMethods", GoodsOrderMethodEnum.getAll());
        view.addObject("org", v5MallGoodsService.getUCOrg());
        return view;
    }

    // 首页数据加载
    public ModelAndView getDataList(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // AJAX paging for the home list. The answer is JSON text in the res attribute, or null
        // when the mall reports a result other than 1.
        ModelAndView view = new ModelAndView("/apps/cloud/json");

        //判断当前用户是否绑定
        String userIsBind = appDatasManager.isBind();
        String userId = "";
        if (IS_BIND.equals(userIsBind)) {// 已绑定
            // The session id is read only for bound users. It is written by the page handlers
            // (service, category, attribute, myAppIndex), so this call relies on one of them
            // having run earlier in the session.
            userId = String.valueOf(request.getSession().getAttribute("oa_mall_uid"));
        }

        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();

        //拼接参数
        StringBuilder param = new StringBuilder();
        // product, version and type are copied from the request without URL encoding;
        // StringBuilder.append turns a missing parameter into the text null in the body that is
        // sent.
        String oaProduct = request.getParameter("product");
        String oaVersion = request.getParameter("version");
        String goodsType = request.getParameter("type"); // 获取商品类型
        String dataPageStr = request.getParameter("page");
        String dataSizeStr = request.getParameter("size");
        // Page defaults to 1 and size to 10, matching GOODS_PAGE and GOODS_SIZE. Non-numeric text
        // makes Integer.parseInt throw NumberFormatException before the try block, so the
        // exception leaves the handler instead of producing the error view.
        int dataPage = StringUtils.isEmpty(dataPageStr) ? 1 : Integer.parseInt(dataPageStr);
        int dataSize = StringUtils.isEmpty(dataSizeStr) ? 10 : Integer.parseInt(dataSizeStr);

        // With product=P, version=V, type=hot, no page or size, and mall uid 42, the body becomes
        // product=P&version=V&type=hot&page=1&size=10&isajax=1&uid=42.
        param.append("product=").append(oaProduct);
        param.append("&");
        param.append("version=").append(oaVersion);
        param.append("&");
        param.append("type=").append(goodsType);
        param.append("&");
        param.append("page=").append(dataPage);
        param.append("&");
        param.append("size=").append(dataSize);
        // ajax请求标识
        param.append("&");
        // The isajax=1 marker is sent on the incremental calls (here and in getMyAppDataAjax) but
        // not on the first page renders.
        param.append("isajax=").append(1);
        //向获取数据参数中添加用户id参数
        if (StringUtils.isNotEmpty(userId)) {//如果用户id不为空
            param.append("&");
            param.append("uid=").append(userId);
        }

        Map<String, Object> json = new HashMap<String, Object>();

        try {
            //获取首页数据
            String api_result = CloudAppUtil.sendPost(API_INDEX_URL, param.toString());
            // The cast expects a JSON object. A reply that parses to another type raises
            // ClassCastException inside the try and so yields the error view.
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
            if (json == null) {
                view = new ModelAndView("/apps/cloud/common/error");
                view.addObject("mall_title", MALL_TITLE);
                return view;
            }

        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        // String.valueOf turns a missing result key into the text null, which then fails the "1"
        // test below.
        String result = String.valueOf(json.get("result"));
        Object goodsList = json.get("goods_list");
        //处理商品列表，加上判断是否禁用列表中导入按钮和不禁用导入按钮显示msg的内容
        Object goodsListObj = handelGoodsList(goodsList, userIsBind, oaUserInfo);

        String jsonString = null;
        // mall_ip and the decorated list are written back into the parsed map, so the browser
        // receives both in one object.
        json.put("mall_ip", MALL_IP);
        json.put("goods_list", goodsListObj);
        //result=1表示返回正常，否则数据异常，直接提示操作失败
        if ("1".equals(result)) { //返回正常
            jsonString = JSONUtil.toJSONString(json);
        }

        view.addObject("res", jsonString);
        return view;
    }

    // 频道首页
    public ModelAndView channel(HttpServletRequest request, HttpServletResponse response)throws BusinessException {
        // Channel landing page: one mall call keyed by category id, followed by the shared user
        // and iframe attributes.
        ModelAndView view = new ModelAndView("/apps/cloud/list/channel");

        //判断当前用户是否绑定
        String userIsBind = appDatasManager.isBind();

        //拼接参数
        StringBuilder param = new StringBuilder();
        // An absent c_id becomes 0; a non-numeric one throws NumberFormatException outside the
        // try.
        int categoryId = StringUtils.isEmpty(request.getParameter("c_id")) ? 0 : Integer.parseInt(request.getParameter("c_id"));

        // The channel request carries only cid, with no product, version or uid.
        param.append("cid=").append(categoryId);

        Map<String, Object> json = new HashMap<String, Object>();
        try {
            //获取频道首页数据
            String api_result = CloudAppUtil.sendPost(API_CHANNEL_LIST_URL, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
            // Unlike getDataList, an empty object also counts as a failure here.
            if (json == null || json.isEmpty()) {
                view = new ModelAndView("/apps/cloud/common/error");
                view.addObject("mall_title", MALL_TITLE);
                return view;
            }

        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        Object categoryList = json.get("category_list");
        Object adList = json.get("channel_ad_list");
        // The empty fallback fires only for a zero-length value, because String.valueOf never
        // returns null; in practice this step trims the keyword text.
        String keyWordsStr = String.valueOf(json.get("hot_key_words"));
        keyWordsStr = StringUtils.isEmpty(keyWordsStr) ? "" : keyWordsStr.trim();
        //传递参数
        view.addObject("categoryList", categoryList);
        view.addObject("adList", adList);
        view.addObject("hotSearchKeyWords", keyWordsStr);
        view.addObject("mall_ip", MALL_IP);
        view.addObject("resources_cloud_img", "apps_res/cloud/images");
        view.addObject("resources_cloud_css", "apps_res/cloud/css");
        view.addObject("resources_cloud_js", "apps_res/cloud/js");
        view.addObject("oa_category_cid", categoryId);
        view.addObject("oa_cloud_is_index", "CHANNEL");
        view.addObject("userIsBind", userIsBind);

        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();
        if (null != oaUserInfo) {
            // The model keys for user name, avatar, mall id and the two admin flags are the same
            // in every page handler, so the common page header receives the same data everywhere.
            view.addObject("oa_user_mall_id", String.valueOf(oaUserInfo.get("mallUsId")));
            view.addObject("oa_user_name", String.valueOf(oaUserInfo.get("oa_userName")));
            view.addObject("oa_user_head_img", String.valueOf(oaUserInfo.get("oa_imageUrl")));
            view.addObject("oa_is_manager", String.valueOf(oaUserInfo.get("isManager")));
            view.addObject("oa_is_from_manager", String.valueOf(oaUserInfo.get("isFormAdmin")));
        }

        // 应用中心首页跳转地址
        CloudAppDatas data = getCloudAppDatas();
        // getCloudAppDatas returns null when there is no current user or no record, and the URL is
        // built from whatever CloudAppUtil.getCloudAppUrl makes of that.
        String iframeUrl = CloudAppUtil.getCloudAppUrl(data);
        view.addObject("iframeUrl", iframeUrl);

        // 当前界面加载地址
        String nowPathUrl = "/mallindex.do?method=channel&c_id=" + categoryId;
        view.addObject("nowPathUrl", nowPathUrl);
        view.addObject("mall_title", MALL_TITLE);
        return view;
    }

    // 服务落地页
    public ModelAndView service(HttpServletRequest request, HttpServletResponse response)throws BusinessException {
        // Service landing page: the first page of goods for a category, with import-button
        // decoration.
        ModelAndView view = new ModelAndView("/apps/cloud/list/service");

        //判断当前用户是否绑定
        String userIsBind = appDatasManager.isBind();

        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();
        String userId = "";
        if (null != oaUserInfo) {
            userId = String.valueOf(oaUserInfo.get("mallUsId"));
        }
        // 存入session
        request.getSession().setAttribute("oa_mall_uid", userId);

        //拼接参数
        StringBuilder param = new StringBuilder();
        // Product and version come from server-side user info here, not from the request as in the
        // AJAX handlers.
        String oaProduct = "";
        String oaVersion = "";
        if (null != oaUserInfo) {
            oaProduct = String.valueOf(oaUserInfo.get("oa_product"));
            oaVersion = String.valueOf(oaUserInfo.get("oa_version"));
        }

        int categoryId = StringUtils.isEmpty(request.getParameter("c_id")) ? 0 : Integer.parseInt(request.getParameter("c_id"));
        // The first render always asks for GOODS_PAGE and GOODS_SIZE; later pages go through
        // getCategoryDataList.
        int dataPage = GOODS_PAGE;
        int dataSize = GOODS_SIZE;

        param.append("product=").append(oaProduct);
        param.append("&");
        param.append("version=").append(oaVersion);
        param.append("&");
        param.append("cid=").append(categoryId);
        param.append("&");
        param.append("page=").append(dataPage);
        param.append("&");
        param.append("size=").append(dataSize);
        //向获取数据参数中添加用户id参数
        if (StringUtils.isNotEmpty(userId)) {//如果用户id不为空
            param.append("&");
            param.append("uid=").append(userId);
        }

        Map<String, Object> json = new HashMap<String, Object>();
        try {
            //获取商品列表数据
            String api_result = CloudAppUtil.sendPost(API_SERVICE_LIST_URL, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
            if (json == null || json.isEmpty()) {
                view = new ModelAndView("/apps/cloud/common/error");
                view.addObject("mall_title", MALL_TITLE);
                return view;
            }
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        Object categoryList = json.get("category_list");
        Object adList = json.get("service_ad_list");
        Object fixed_goods = json.get("fixed_goods_info");
        Object goodsList = json.get("goods_list");
        //获取分页页码
        int pageCount = Integer.parseInt(json.get("page_count").toString());

        String keyWordsStr = String.valueOf(json.get("hot_key_words"));
        keyWordsStr = StringUtils.isEmpty(keyWordsStr) ? "" : keyWordsStr.trim();

        //处理商品列表，加上判断是否禁用列表中导入按钮和不禁用导入按钮显示msg的内容
        Object goodsListObj = handelGoodsList(goodsList, userIsBind, oaUserInfo);

        //传递参数
        view.addObject("categoryList", categoryList);
        view.addObject("adList", adList);
        view.addObject("fixedGoods", fixed_goods);
        view.addObject("goodsList", goodsListObj);
        view.addObject("hotSearchKeyWords", keyWordsStr);
        view.addObject("mall_ip", MALL_IP);
        view.addObject("resources_cloud_img", "apps_res/cloud/images");
        view.addObject("resources_cloud_css", "apps_res/cloud/css");
        view.addObject("resources_cloud_js", "apps_res/cloud/js");
        view.addObject("oa_product", oaProduct);
        view.addObject("oa_version", oaVersion);
        view.addObject("oa_category_cid", categoryId);
        view.addObject("oa_cloud_is_index", "SERVICE");
        // oa_page_count and oa_goods_page tell the page script how many pages are left to fetch
        // through getCategoryDataList.
        view.addObject("oa_page_count", pageCount);
        view.addObject("oa_goods_page", GOODS_PAGE);
        view.addObject("oa_category_cid", categoryId);
        view.addObject("userIsBind", userIsBind);

        if (null != oaUserInfo) {
            view.addObject("oa_user_mall_id", String.valueOf(oaUserInfo.get("mallUsId")));
            view.addObject("oa_user_name", String.valueOf(oaUserInfo.get("oa_userName")));
            view.addObject("oa_user_head_img", String.valueOf(oaUserInfo.get("oa_imageUrl")));
            view.addObject("oa_is_manager", String.valueOf(oaUserInfo.get("isManager")));
            view.addObject("oa_is_from_manager", String.valueOf(oaUserInfo.get("isFormAdmin")));
        }

        // 应用中心首页跳转地址
        CloudAppDatas data = getCloudAppDatas();
        String iframeUrl = CloudAppUtil.getCloudAppUrl(data);
        view.addObject("iframeUrl", iframeUrl);

        // 当前界面加载地址
        String nowPathUrl = "/mallindex.do?method=service&c_id=" + categoryId;
        view.addObject("nowPathUrl", nowPathUrl);
        view.addObject("mall_title", MALL_TITLE);
        return view;
    }

    // 应用中心分类栏目
    public ModelAndView category(HttpServletRequest request, HttpServletResponse response)throws BusinessException {
        // Picks the view: a type equal to cap, ignoring case, selects the categoryCap variant; any
        // other value, or no type, keeps the plain category view.
        String mUrl = "/apps/cloud/list/category";
        String type = ReqUtil.getString(request, "type");
        //能力组件
        if (Strings.isNotEmpty(type) && "cap".equalsIgnoreCase(type)) {
            mUrl = "/apps/cloud/list/categoryCap";
        }
        ModelAndView view = new ModelAndView(mUrl);
        // Saved before any mall call, so the template and login-source context stays in the
        // session even if the mall request then fails.
        saveImportInfo(request);
        //判断当前用户是否绑定
        String userIsBind = appDatasManager.isBind();

        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();
        String userId = "";
        if (null != oaUserInfo) {
            userId = String.valueOf(oaUserInfo.get("mallUsId"));
        }
        // 存入session
        request.getSession().setAttribute("oa_mall_uid", userId);

        //拼接参数
        StringBuilder param = new StringBuilder();
        String oaProduct = "";
        String oaVersion = "";
        if (null != oaUserInfo) {
            oaProduct = String.valueOf(oaUserInfo.get("oa_product"));
            oaVersion = String.valueOf(oaUserInfo.get("oa_version"));
        }

        int categoryId = StringUtils.isEmpty(request.getParameter("c_id")) ? 0 : Integer.parseInt(request.getParameter("c_id"));
        int dataPage = GOODS_PAGE;
        int dataSize = GOODS_SIZE;
        // pageType is sent as received, so an absent type appears as pageType=null in the body.
        param.append("pageType=").append(type).append("&");
        param.append("product=").append(oaProduct);
        param.append("&");
        param.append("version=").append(oaVersion);
        param.append("&");
        param.append("cid=").append(categoryId);
        param.append("&");
        param.append("page=").append(dataPage);
        param.append("&");
        param.append("size=").append(dataSize);
        //向获取数据参数中添加用户id参数
        if (StringUtils.isNotEmpty(userId)) {//如果用户id不为空
            param.append("&");
            param.append("uid=").append(userId);
        }

        Map<String, Object> json = new HashMap<String, Object>();
        try {
            //获取商品列表数据
            String api_result = CloudAppUtil.sendPost(API_CATEGORY_LIST_URL, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
            if (json == null || json.isEmpty()) {
                view = new ModelAndView("/apps/cloud/common/error");
                view.addObject("mall_title", MALL_TITLE);
                return view;
            }
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        // This reply also carries the child categories of the chosen cid alongside the top-level
        // list.
        Object categoryChildList = json.get("category_child_list");
        Object categoryList = json.get("category_list");
        Object goodsList = json.get("goods_list");
        //获取分页页码
        int pageCount = Integer.parseInt(json.get("page_count").toString());

        String keyWordsStr = String.valueOf(json.get("hot_key_words"));
        keyWordsStr = StringUtils.isEmpty(keyWordsStr) ? "" : keyWordsStr.trim();

        //处理商品列表，加上判断是否禁用列表中导入按钮和不禁用导入按钮显示msg的内容
        Object goodsListObj = handelGoodsList(goodsList, userIsBind, oaUserInfo);

        //传递参数
        view.addObject("categoryChildList", categoryChildList);
        view.addObject("categoryList", categoryList);
        view.addObject("goodsList", goodsListObj);
        view.addObject("hotSearchKeyWords", keyWordsStr);
        view.addObject("mall_ip", MALL_IP);
        view.addObject("resources_cloud_img", "apps_res/cloud/images");
        view.addObject("resources_cloud_css", "apps_res/cloud/css");
        view.addObject("resources_cloud_js", "apps_res/cloud/js");
        view.addObject("oa_product", oaProduct);
        view.addObject("oa_version", oaVersion);
        view.addObject("oa_goods_page", GOODS_PAGE);
        view.addObject("oa_goods_size", GOODS_SIZE);
        view.addObject("oa_category_cid", categoryId);
        view.addObject("oa_cloud_is_index", "CATEGORY");
        view.addObject("oa_page_count", pageCount);
        view.addObject("userIsBind", userIsBind);

        if (null != oaUserInfo) {
            view.addObject("oa_user_mall_id", String.valueOf(oaUserInfo.get("mallUsId")));
            view.addObject("oa_user_name", String.valueOf(oaUserInfo.get("oa_userName")));
            view.addObject("oa_user_head_img", String.valueOf(oaUserInfo.get("oa_imageUrl")));
            view.addObject("oa_is_manager", String.valueOf(oaUserInfo.get("isManager")));
            view.addObject("oa_is_from_manager", String.valueOf(oaUserInfo.get("isFormAdmin")));
        }

        // 应用中心首页跳转地址
        CloudAppDatas data = getCloudAppDatas();
        String iframeUrl = CloudAppUtil.getCloudAppUrl(data);
        view.addObject("iframeUrl", iframeUrl);

        // 当前界面加载地址
        String nowPathUrl = "/mallindex.do?method=category&c_id=" + categoryId;
        view.addObject("nowPathUrl", nowPathUrl);
        view.addObject("mall_title", MALL_TITLE);
        return view;
    }

    // 属性分类列表
    public ModelAndView attribute(HttpServletRequest request, HttpServletResponse response)throws BusinessException {
        // Attribute listing: the same flow as category, but keyed by attr_id text instead of a
        // numeric cid.
        ModelAndView view = new ModelAndView("/apps/cloud/list/attribute");

        //判断当前用户是否绑定
        String userIsBind = appDatasManager.isBind();

        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();
        String userId = "";
        if (null != oaUserInfo) {
            userId = String.valueOf(oaUserInfo.get("mallUsId"));
        }
        // 存入session
        request.getSession().setAttribute("oa_mall_uid", userId);

        //拼接参数
        StringBuilder param = new StringBuilder();
        String oaProduct = "";
        String oaVersion = "";
        if (null != oaUserInfo) {
            oaProduct = String.valueOf(oaUserInfo.get("oa_product"));
            oaVersion = String.valueOf(oaUserInfo.get("oa_version"));
        }

        // attr_id is kept as text, so nothing is parsed and nothing can throw here; an absent
        // value sends an empty attrid.
        String attrId = StringUtils.isEmpty(request.getParameter("attr_id")) ? "" : request.getParameter("attr_id");
        int dataPage = GOODS_PAGE;
        int dataSize = GOODS_SIZE;

        param.append("product=").append(oaProduct);
        param.append("&");
        param.append("version=").append(oaVersion);
        param.append("&");
        param.append("attrid=").append(attrId);
        param.append("&");
        param.append("page=").append(dataPage);
        param.append("&");
        param.append("size=").append(dataSize);
        //向获取数据参数中添加用户id参数
        if (StringUtils.isNotEmpty(userId)) {//如果用户id不为空
            param.append("&");
            param.append("uid=").append(userId);
        }

        Map<String, Object> json = new HashMap<String, Object>();
        try {
            //获取商品列表数据
            String api_result = CloudAppUtil.sendPost(API_ATTRIBUTE_LIST_URL, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
            if (json == null || json.isEmpty()) {
                view = new ModelAndView("/apps/cloud/common/error");
                view.addObject("mall_title", MALL_TITLE);
                return view;
            }
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        Object categoryChildList = json.get("category_child_list");
        Object categoryList = json.get("category_list");
        Object goodsList = json.get("goods_list");
        //获取分页页码
        int pageCount = Integer.parseInt(json.get("page_count").toString());

        //传递参数
        view.addObject("categoryChildList", categoryChildList);
        view.addObject("categoryList", categoryList);
        // Goods go to the view as received, without the isEnableImportBtn and msg_str fields that
        // handelGoodsList adds on the other pages.
        view.addObject("goodsList", goodsList);
        view.addObject("mall_ip", MALL_IP);
        view.addObject("resources_cloud_img", "apps_res/cloud/images");
        view.addObject("resources_cloud_css", "apps_res/cloud/css");
        view.addObject("resources_cloud_js", "apps_res/cloud/js");
        view.addObject("oa_product", oaProduct);
        view.addObject("oa_version", oaVersion);
        view.addObject("oa_goods_page", GOODS_PAGE);
        view.addObject("oa_goods_size", GOODS_SIZE);
        view.addObject("oa_attribute_id", attrId);
        // Reports CATEGORY as the page kind, the same marker the category page uses.
        view.addObject("oa_cloud_is_index", "CATEGORY");
        view.addObject("oa_page_count", pageCount);
        view.addObject("userIsBind", userIsBind);

        if (null != oaUserInfo) {
            view.addObject("oa_user_mall_id", String.valueOf(oaUserInfo.get("mallUsId")));
            view.addObject("oa_user_name", String.valueOf(oaUserInfo.get("oa_userName")));
            view.addObject("oa_user_head_img", String.valueOf(oaUserInfo.get("oa_imageUrl")));
            view.addObject("oa_is_manager", String.valueOf(oaUserInfo.get("isManager")));
            view.addObject("oa_is_from_manager", String.valueOf(oaUserInfo.get("isFormAdmin")));
        }

        // 应用中心首页跳转地址
        CloudAppDatas data = getCloudAppDatas();
        String iframeUrl = CloudAppUtil.getCloudAppUrl(data);
        view.addObject("iframeUrl", iframeUrl);

        // 当前界面加载地址
        String nowPathUrl = "/mallindex.do?method=attribute&attr_id=" + attrId;
        view.addObject("nowPathUrl", nowPathUrl);
        view.addObject("mall_title", MALL_TITLE);
        return view;
    }


    // 应用中心分类栏目和服务分页加载数据
    public ModelAndView getCategoryDataList(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // Shared AJAX pager for the category and service pages; cat_type decides which mall
        // endpoint serves the next page.
        ModelAndView view = new ModelAndView("/apps/cloud/json");

        //判断当前用户是否绑定
        String userIsBind = appDatasManager.isBind();
        String userId = "";
        if (IS_BIND.equals(userIsBind)) {// 已绑定
            userId = String.valueOf(request.getSession().getAttribute("oa_mall_uid"));
        }

        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();

        //拼接参数
        StringBuilder param = new StringBuilder();
        String oaProduct = request.getParameter("product");
        String oaVersion = request.getParameter("version");
        String catId = request.getParameter("cid"); // 获取分类id
        String cat_type = request.getParameter("cat_type");
        String dataPageStr = request.getParameter("page");
        String dataSizeStr = request.getParameter("size");
        int dataPage = StringUtils.isEmpty(dataPageStr) ? 1 : Integer.parseInt(dataPageStr);
        int dataSize = StringUtils.isEmpty(dataSizeStr) ? 10 : Integer.parseInt(dataSizeStr);
        // A missing cat_type is treated as category.
        cat_type = StringUtils.isEmpty(cat_type) ? "category" : cat_type;

        param.append("product=").append(oaProduct);
        param.append("&");
        param.append("version=").append(oaVersion);
        param.append("&");
        param.append("cid=").append(catId);
        param.append("&");
        param.append("page=").append(dataPage);
        param.append("&");
        param.append("size=").append(dataSize);
        //向获取数据参数中添加用户id参数
        if (StringUtils.isNotEmpty(userId)) {//如果用户id不为空
            param.append("&");
            param.append("uid=").append(userId);
        }

        // Exactly category selects the category endpoint; any other value, such as service, uses
        // the service endpoint.
        String postUrl = "category".equals(cat_type) ? API_CATEGORY_LIST_URL : API_SERVICE_LIST_URL;

        Map<String, Object> json = new HashMap<String, Object>();
        try {
            //获取商品列表数据
            String api_result = CloudAppUtil.sendPost(postUrl, param.toString());
            // There is no null or empty check after parsing here, unlike the page handlers; the
            // result test below decides whether res is filled.
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }
        String result = String.valueOf(json.get("result"));
        Object goodsList = json.get("goods_list");
        //处理商品列表，加上判断是否禁用列表中导入按钮和不禁用导入按钮显示msg的内容
        Object goodsListObj = handelGoodsList(goodsList, userIsBind, oaUserInfo);

        String jsonString = null;
        json.put("mall_ip", MALL_IP);
        json.put("goods_list", goodsListObj);
        if ("1".equals(result)) { //返回正常
            jsonString = JSONUtil.toJSONString(json);
        }
        view.addObject("res", jsonString);
        return view;
    }

    // 商品收藏
    public ModelAndView collectGoods(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // Adds a favourite on the mall and returns the mall's reply to the browser as sent.
        ModelAndView view = new ModelAndView("/apps/cloud/json");

        Map<String, Object> json = new HashMap<String, Object>();
        //防止session过期，协同数据被清空的情况
        Map<String, Object> oaUserInfo = getUsInfo();
        // Returns JSON with result 0 instead of a page, so the caller's script can show the
        // message.
        if (null == oaUserInfo) {
            json.put("result", 0);
            json.put("msg", "您已退出协同环境");
            String jsonString = JSONUtil.toJSONString(json);
            view.addObject("res", jsonString);
            return view;
        }

        StringBuilder param = new StringBuilder();
        // g_id is passed through raw here, while getGoodsDetails escapes it first.
        String goods_id = request.getParameter("g_id");
        String userIsBind = appDatasManager.isBind();
        String userId = "";
        if (IS_BIND.equals(userIsBind)) {// 已绑定
            userId = String.valueOf(request.getSession().getAttribute("oa_mall_uid"));
        }
        param.append("gid=").append(goods_id);
        param.append("&");
        // uid is always appended, even when empty for unbound users, unlike the list handlers,
        // which omit it.
        param.append("uid=").append(userId);
        try {
            //商品收藏
            String api_result = CloudAppUtil.sendPost(API_COLLECT_URL, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }


    /**
     * Builds a mall search link for the browser to open; no request is sent to the mall.
     */
    public ModelAndView search(HttpServletRequest request, HttpServletResponse response)throws BusinessException {
        String s_content = request.getParameter("s_content");
        ModelAndView view = new ModelAndView("/apps/cloud/json");

        String url_str = "";
        if (StringUtils.isEmpty(s_content)) {
            url_str = MALL_IP;
        } else {
            try {
                // Example: crm tools is encoded as crm+tools, giving
                // MALL_IP/search.php?keywords=crm+tools. If encoding fails, the error is logged
                // and the raw text is used.
                s_content = URLEncoder.encode(s_content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.error(e);
            }
            url_str = MALL_IP + "/search.php?keywords=" + s_content;
        }
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("url", url_str);
        String jsonString = JSONUtil.toJSONString(json);

        view.addObject("res", jsonString);
        return view;
    }

    /**
     * Turns a page name into a mall link: target_url=goods and param_str=id=5 give
     * MALL_IP/goods.php?id=5. param_str is appended without encoding, and an empty target gives
     * the mall root.
     */
    public ModelAndView processUrl(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        String target = request.getParameter("target_url");
        String url_str = "";
        if (StringUtils.isEmpty(target)) {
            url_str = MALL_IP;
        } else {
            url_str = MALL_IP + "/" + target + ".php";
            String param = request.getParameter("param_str");
            if (StringUtils.isNotEmpty(param)) {
                url_str = url_str + "?" + param;
            }
        }
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("url", url_str);
        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }

    // oa属性信息获取
    private Map<String, Object> getUsInfo() {
        Map<String, Object> mallUsInfo = new HashMap<String, Object>();
        // The current user is dereferenced without a null check, so this needs an authenticated
        // request context.
        User user = AppContext.getCurrentUser();

        // 用户名称
        String oa_userName = user.getName();
        mallUsInfo.put("oa_userName", oa_userName);

        // 登录名称
        String oa_userLoginName = user.getLoginName();
        mallUsInfo.put("oa_userLoginName", oa_userLoginName);

        // 用户头像地址
        String oa_imageUrl = Functions.getAvatarImageUrl(user.getId());
        mallUsInfo.put("oa_imageUrl", oa_imageUrl);

        // The CloudAppDatas row links the OA member to a mall account. Without it, mallUsId stays
        // empty and isManager stays "0".
        CloudAppDatas mallData = appDatasManager.getByMemberId(user.getId());
        // UC会员ID
        String mallUsId = "";
        String isManager = "0";
        if (null != mallData) {
            mallUsId = mallData.getMallId();
            // String.valueOf of the record's admin value; handlers compare the result with "1".
            isManager = String.valueOf(mallData.getIsAdmin());
        }
        mallUsInfo.put("mallUsId", mallUsId);
        // 是否是用户中心管理员
        mallUsInfo.put("isManager", isManager);

        // 是否是表单管理员
        boolean role = false;
        String isFormAdmin = "0";
        try {
            if (null != mallData) {
                // The form-admin role is checked within the record's own account, with an empty
                // post-type array. A BusinessException counts as not having the role, and without
                // a record the flag stays "0".
                role = orgManager.isRole(mallData.getMemberId(), mallData.getOrg_account_id(), OrgConstants.Role_NAME.FormAdmin.name(), new OrgConstants.MemberPostType[0]);
            }
        } catch (BusinessException e) {
            role = false;
        }
        if (role) {
            isFormAdmin = "1";
        }
        mallUsInfo.put("isFormAdmin", isFormAdmin);

        // 集团版
        boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        // 是否是集团管理员
        String isGroupAdmin = "0";
        // A group admin always qualifies, and in a non-group edition a plain administrator also
        // qualifies. Example: a non-group edition with an administrator gives "1"; a group edition
        // with an administrator who is not group admin gives "0".
        if (user.isGroupAdmin() || (!isGroupVer && user.isAdministrator())) {
            isGroupAdmin = "1";
        }
        mallUsInfo.put("isGroupAdmin", isGroupAdmin);

        // 是否是信息管理员
        boolean isOaAdminBool = user.isAdmin();
        String isOaAdmin = "0";
        if (isOaAdminBool) {
            isOaAdmin = "1";
        }
        mallUsInfo.put("isOaAdmin", isOaAdmin);

        // oa 产品版本
        ProductEditionEnum productEnum = ProductEditionEnum.getCurrentProductEditionEnum();
        // The edition value and release version become oa_product and oa_version, which
        // handlePrivileges compares with each item's adapted product and version.
        String oa_product = productEnum.getValue();
        mallUsInfo.put("oa_product", oa_product);

        // oa 产品版号
        String oa_version = AppContext.getSystemProperty("product.release.version");
        mallUsInfo.put("oa_version", oa_version);

        // 当前用户是否允许导入登录页面模板
        String isImportLoginSkinStr = "0";
        V3xOrgAccount accountById = null;
        try {
            // A lookup failure is logged and leaves the flag at "0".
            accountById = orgManager.getAccountById(user.getLoginAccount());
        } catch (BusinessException e) {
            logger.error(e);
        }
        if (null != accountById) {
            boolean isImportLoginSkin = accountById.isCustomLogin();
            // Both conditions are needed: the login account allows a custom login page, and the
            // user is an administrator.
            if (isImportLoginSkin && user.isAdministrator()) {
                isImportLoginSkinStr = "1";
            }
        }
        mallUsInfo.put("isImportLoginSkin", isImportLoginSkinStr);
        return mallUsInfo;
    }

    // 当前用户内容
    private CloudAppDatas getCloudAppDatas() {
        User user = AppContext.getCurrentUser();
        CloudAppDatas data = null;
        Long memberId = 0L;
        if (null != user) {
            memberId = user.getId();
            data = appDatasManager.getByMemberId(memberId);
        }
        return data;
    }

    // 商品取消收藏
    public ModelAndView cancelCollectGoods(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // Mirrors collectGoods against the cancel endpoint, with the same user-info guard,
        // parameters and pass-through reply.
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        Map<String, Object> json = new HashMap<String, Object>();
        //防止session过期，协同数据被清空的情况
        Map<String, Object> oaUserInfo = getUsInfo();
        if (null == oaUserInfo) {
            json.put("result", 0);
            json.put("msg", "您已退出协同环境");
            String jsonString = JSONUtil.toJSONString(json);
            view.addObject("res", jsonString);
            return view;
        }

        StringBuilder param = new StringBuilder();
        String goods_id = request.getParameter("g_id");
        String userIsBind = appDatasManager.isBind();
        String userId = "";
        if (IS_BIND.equals(userIsBind)) {// 已绑定
            userId = String.valueOf(request.getSession().getAttribute("oa_mall_uid"));
        }
        param.append("gid=").append(goods_id);
        param.append("&");
        param.append("uid=").append(userId);
        try {
            //商品取消收藏
            String api_result = CloudAppUtil.sendPost(API_CANCEL_COLLECT_URL, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }

    /**
     * description:用户导入权限判断
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException view
     */
    public ModelAndView checkPrivileges(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // Checks whether the user may import one item. cpx, bbh and plg carry the item's product,
        // version and plugin, and ftype carries its file type.
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        String ftype = request.getParameter("ftype");
        String oaProduct = request.getParameter("cpx");
        String oaVersion = request.getParameter("bbh");
        String plagin_str = request.getParameter("plg");

        int result = 1;
        String msg_str = "";

        // The checks run in order and stop at the first failure: binding, then reachability of
        // MALL_IP, then the per-type rules in handlePrivileges.
        String userIsBind = appDatasManager.isBind();
        if (!IS_BIND.equals(userIsBind)) {
            result = 0;
            msg_str = "账户未绑定，您当前暂无该商品导入权限！";
        }
        //判断是否能连接到云应用中心
        if (result == 1) {
            // Opens a live connection to the mall on each call, so this handler waits on the
            // network before answering.
            boolean netWorkIsOk = netWorkIsOk(MALL_IP);
            if (!netWorkIsOk) {
                result = 0;
                msg_str = "协同服务器无法连接到云应用中心，请手动进入云应用中心下载再导入使用！";
            }
        }
        if (result == 1) {
            Map<String, Object> oaUserInfo = getUsInfo();
            Map<String, Object> resMap = handlePrivileges(ftype, oaProduct, oaVersion, plagin_str, oaUserInfo);
            if (null == resMap || resMap.isEmpty()) {
                result = 0;
                msg_str = "系统忙，请稍候再试！";
            } else {
                // handlePrivileges fills both keys on every return, so these reads find values.
                result = Integer.parseInt(resMap.get("result").toString());
                msg_str = resMap.get("msg_str").toString();
            }
        }

        Map<String, Object> json = new HashMap<String, Object>();
        json.put("result", result);
        json.put("msg", msg_str);
        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }

    /**
     * description: 执行导入权限判断
     *
     * @param ftype
     * @param oaProduct
     * @param oaVersion
     * @param plagin_str
     * @param oaUserInfo
     * @return Map<String, Object>
     */
    private Map<String, Object> handlePrivileges(String ftype, String oaProduct, String oaVersion, String plagin_str, Map<String, Object> oaUserInfo) {
        // Starts permissive with result 1. Each rule may set 0 and a message, and later rules are
        // skipped once result is 0.
        int result = 1;
        String msg_str = "";
        if (null == oaUserInfo) {
            result = 0;
            msg_str = "用户不存在";
        }

        // An empty ftype becomes 0, which reaches the default branch and is rejected; non-numeric
        // text throws NumberFormatException. handelGoodsList passes String.valueOf of
        // up_file_type, so a missing field arrives as the text null.
        int fileType = StringUtils.isEmpty(ftype) ? 0 : Integer.parseInt(ftype);

        if (result == 1) {
            switch (fileType) {
                // 表单类型
                case 1:
                    // 判断管理员角色是否是表单管理员
                    if (null != oaUserInfo) {
                        // Type 1 (form) requires the form-admin flag.
                        String isFormAdmin = String.valueOf(oaUserInfo.get("isFormAdmin"));
                        if (!"1".equals(isFormAdmin)) {
                            result = 0;
                            msg_str = "您当前暂无该商品导入权限！";
                        }
                    }
                    // 判断版本号
                    if (result == 1) {
                        String userOaProduct = String.valueOf(oaUserInfo.get("oa_product"));
                        String userOaVersion = String.valueOf(oaUserInfo.get("oa_version"));
                        // Version matching applies only when the item states both product and
                        // version; if either is empty, the item fits any OA. Example: user product
                        // P and item product Q, with any version, is rejected with the mismatch
                        // message.
                        if (StringUtils.isNotEmpty(oaProduct) && StringUtils.isNotEmpty(oaVersion)) {
                            if (!userOaProduct.equals(oaProduct)
                                    || !userOaVersion.equals(oaVersion)) {
                                result = 0;
                                msg_str = "该商品与当前协同版本不匹配，无法导入！";
                            }
                        }
                    }
                    // 判断是否依赖插件
                    if (result == 1) {
                        if (result == 1) {
                            if (StringUtils.isNotEmpty(plagin_str)) {
                                // The plugin name is trimmed and looked up in SystemEnvironment; a
                                // missing plugin blocks the import.
                                boolean isHasPlagin = SystemEnvironment.hasPlugin(plagin_str.trim());
                                if (!isHasPlagin) {
                                    result = 0;
                                    msg_str = "该表单模板依赖于高级表单插件，请联系系统管理员！";
                                }
                            }
                        }
                    }
                    break;
                // 主题模板
                case 2:
                    if (null != oaUserInfo) {
                        // Type 2 passes when the user is a group admin or may import login skins;
                        // failing both blocks it.
                        String isGroupAdmin = String.valueOf(oaUserInfo.get("isGroupAdmin"));
                        // 导入登录皮肤模板的权限控制
                        String isImportLoginSkin = String.valueOf(oaUserInfo.get("isImportLoginSkin"));
                        // 只有集团权限和单位管理员权限能导入
                        if (!"1".equals(isGroupAdmin) && !"1".equals(isImportLoginSkin)) {
                            result = 0;
                            msg_str = "您当前暂无该商品导入权限！";
                        }
                    }
                    break;
                case 3:
                    // The current user is taken again from AppContext and dereferenced below
                    // without a null check.
                    User user = AppContext.getCurrentUser();
                    // 首页换肤
                    if (StringUtils.isEmpty(oaProduct)) {
                        oaProduct = String.valueOf(oaUserInfo.get("oa_product"));
                    }
                    // Blocks the import only for a system-admin account whose lowercased product
                    // contains the literal tested here; every other user passes type 3.
                    if (oaProduct.toLowerCase().contains("a8") && user.isSystemAdmin()) {
                        result = 0;
                        msg_str = "当前帐号不支持首页换肤！";
                    }
                    break;
                // 其他模式暂不支持在线下载
                default:
                    // Any other type, including 0 from an empty ftype, cannot be imported online.
                    result = 0;
                    msg_str = "该商品暂不支持在线导入！";
                    break;
            }
        }
        // Both keys are set on every path, so callers can read result and msg_str directly.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", result);
        resultMap.put("msg_str", msg_str);
        return resultMap;
    }

    /**
     * description:服务进度查看权限判断
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException view
     */
    public ModelAndView checkServiceRole(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // Decides whether the user may open the service-progress site and, if so, returns the
        // signed link in url.
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        int result = 1;
        String msg_str = "";
        String ad_url = "";
        String adUrl = request.getParameter("adUrl");
        String userIsBind = appDatasManager.isBind();
        // When no adUrl is supplied and the user is bound, the link is built here so the
        // reachability test below has a target; an encoding failure leaves it empty.
        if (StringUtils.isEmpty(adUrl) && IS_BIND.equals(userIsBind)) {
            try {
                String serviceUrl = getServiceProgressUrl();
                adUrl = serviceUrl;
            } catch (UnsupportedEncodingException e) {
                adUrl = "";
            }
        }
        if (!IS_BIND.equals(userIsBind)) {
            result = 0;
            msg_str = "账户未绑定！";
        }
        if (result == 1) {
            // The host check runs first and && short-circuits, so netWorkIsOk connects only when
            // adUrl has the same host and port as SERVICE_MSG_DETAIL_URL; an empty adUrl fails.
            boolean netWorkIsOk = isServiceProgressHost(adUrl) && netWorkIsOk(adUrl);
            if (!netWorkIsOk) {
                result = 0;
                msg_str = "协同服务器无法连接到服务进度官网！";
            }
        }
        if (result == 1) {
            Map<String, Object> oaUserInfo = getUsInfo();
            if (null != oaUserInfo) {
                // Only users whose mall record marks them as admin ("1") receive the link.
                String isCloudManager = String.valueOf(oaUserInfo.get("isManager"));
                if (!"1".equals(isCloudManager)) {
                    result = 0;
                    msg_str = "您当前没有查看权限，请联系系统管理员进行授权！";
                } else {
                    try {
                        // 管理员
                        String serviceUrl = getServiceProgressUrl();
                        result = 1;
                        ad_url = serviceUrl;
                    } catch (UnsupportedEncodingException e) {
                        logger.error(e);
                        result = 0;
                        msg_str = "解析参数错误!";
                    }
                }
            }
        }
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("result", result);
        json.put("msg", msg_str);
        json.put("url", ad_url);
        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }

    /**
     * description:我的应用中心首页
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException view
     */
    public ModelAndView myAppIndex(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // First render of the user's own area, showing favourites or imports depending on the tab.
        ModelAndView view = new ModelAndView("/apps/cloud/myapp/index");
        saveImportInfo(request);
        String app_flag = request.getParameter("tab");
        // A missing tab means c (favourites).
        app_flag = StringUtils.isEmpty(app_flag) ? "c" : app_flag.trim();
        //拼接参数
        StringBuilder param = new StringBuilder();
        String userIsBind = appDatasManager.isBind();
        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();
        // Unbound users are held to favourites, whatever tab they asked for.
        if (!IS_BIND.equals(userIsBind)) {// 未绑定
            app_flag = "c";// 强制为收藏商品
        }

        String userId = "";
        String isManager = "0";
        if (null != oaUserInfo) {
            userId = String.valueOf(oaUserInfo.get("mallUsId"));
            isManager = String.valueOf(oaUserInfo.get("isManager"));
        }
        // 存入session
        request.getSession().setAttribute("oa_mall_uid", userId);
        // 是否是云应用中心管理员
        request.getSession().setAttribute("oa_mall_is_manager", isManager);

        int dataPage = GOODS_PAGE;
        int dataSize = GOODS_SIZE;

        param.append("uid=").append(userId);
        param.append("&");
        param.append("page=").append(dataPage);
        param.append("&");
        param.append("size=").append(dataSize);

        // Only i selects the import list; every other tab, including b and o, loads favourites on
        // this first render.
        String api_url = API_MYAPP_MY_COLLECT;
        if ("i".equals(app_flag)) {
            api_url = API_MYAPP_MY_IMPORT;
        }
        Map<String, Object> json = new HashMap<String, Object>();

        try {
            //获取商品列表数据
            String api_result = CloudAppUtil.sendPost(api_url, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
            if (json == null || json.isEmpty()) {
                view = new ModelAndView("/apps/cloud/common/error");
                view.addObject("mall_title", MALL_TITLE);
                return view;
            }
        } catch (Exception e) {
            //msg
            String msgStr = "";
            // The match is on the simple class name, so any exception class named JSONException,
            // from any package, gets the parse-failure text; every other failure gets the generic
            // apology.
            if (e.getClass().getSimpleName().equals("JSONException")) {//json解析数据错误
                msgStr = "云应用中心的小编正在努力抢修中...";
            } else {
                msgStr = "出错啦，我们表示很歉意！";
            }
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            view.addObject("error_msg", msgStr);
            return view;
        }

        Object categoryList = json.get("category_list");
        Object goodsList = json.get("goods_list");
        //处理商品列表，加上判断是否禁用列表中导入按钮和不禁用导入按钮显示msg的内容
        Object goodsListObj = handelGoodsList(goodsList, userIsBind, oaUserInfo);
        String keyWordsStr = String.valueOf(json.get("hot_key_words"));
        keyWordsStr = StringUtils.isEmpty(keyWordsStr) ? "" : keyWordsStr.trim();

        //获取分页页码
        int pageCount = Integer.parseInt(json.get("page_count").toString());

        // 传递参数
        view.addObject("goodsList", goodsListObj);
        view.addObject("categoryList", categoryList);
        view.addObject("hotSearchKeyWords", keyWordsStr);
        view.addObject("oa_goods_page", GOODS_PAGE);
        view.addObject("oa_goods_size", GOODS_SIZE);
        view.addObject("oa_page_count", pageCount);
        view.addObject("oa_cloud_is_index", "MYAPP");
        // oa_tabname is fixed to c, while tab carries the effective flag chosen above.
        view.addObject("oa_tabname", "c");
        view.addObject("mall_ip", MALL_IP);
        view.addObject("resources_cloud_img", "apps_res/cloud/images");
        view.addObject("resources_cloud_css", "apps_res/cloud/css");
        view.addObject("resources_cloud_js", "apps_res/cloud/js");
        view.addObject("userIsBind", userIsBind);
        view.addObject("tab", app_flag);

        if (null != oaUserInfo) {
            view.addObject("oa_user_mall_id", String.valueOf(oaUserInfo.get("mallUsId")));
            view.addObject("oa_user_name", String.valueOf(oaUserInfo.get("oa_userName")));
            view.addObject("oa_user_head_img", String.valueOf(oaUserInfo.get("oa_imageUrl")));
            view.addObject("oa_is_manager", String.valueOf(oaUserInfo.get("isManager")));
            view.addObject("oa_is_from_manager", String.valueOf(oaUserInfo.get("isFormAdmin")));
        }

        // 应用中心首页跳转地址
        CloudAppDatas data = getCloudAppDatas();
        String iframeUrl = CloudAppUtil.getCloudAppUrl(data);
        view.addObject("iframeUrl", iframeUrl);

        // 当前界面加载地址
        String nowPathUrl = "/mallindex.do?method=myAppIndex";
        view.addObject("nowPathUrl", nowPathUrl);

        view.addObject("mall_title", MALL_TITLE);
        return view;
    }

    /**
     * description: 我的应用页面Ajax请求
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException view
     */
    public ModelAndView getMyAppDataAjax(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // AJAX paging across the four tabs of the user's own area.
        ModelAndView view = new ModelAndView("/apps/cloud/json");

        //拼接参数
        StringBuilder param = new StringBuilder();
        String userIsBind = appDatasManager.isBind();
        String userId = "";
        if (IS_BIND.equals(userIsBind)) {// 已绑定
            userId = String.valueOf(request.getSession().getAttribute("oa_mall_uid"));
        }
        // 用户oa属性信息
        Map<String, Object> oaUserInfo = getUsInfo();
        String dataPageStr = request.getParameter("page");
        String dataSizeStr = request.getParameter("size");
        int dataPage = StringUtils.isEmpty(dataPageStr) ? 1 : Integer.parseInt(dataPageStr);
        int dataSize = StringUtils.isEmpty(dataSizeStr) ? 10 : Integer.parseInt(dataSizeStr);

        param.append("uid=").append(userId);
        param.append("&");
        param.append("page=").append(dataPage);
        param.append("&");
        param.append("size=").append(dataSize);
        // ajax请求标识
        param.append("&");
        // The same isajax marker that getDataList sends.
        param.append("isajax=").append(1);
        // 判断加载的页面
        String tabName = request.getParameter("tabName");
        String api_url = "";
        String isManager = "";
        // Tab letters: c is favourites, b purchases, i imports and o the subordinate-org list. o
        // needs the session manager flag set by myAppIndex, and any other value falls back to
        // favourites.
        if ("c".equals(tabName)) {// 收藏列表
            api_url = API_MYAPP_MY_COLLECT;
        } else if ("b".equals(tabName)) {// 购买列表
            api_url = API_MYAPP_MY_BUY;
        } else if ("i".equals(tabName)) {// 导入列表
            api_url = API_MYAPP_MY_IMPORT;
        } else {
            // 下级单位应用中心列表
            isManager = String.valueOf(request.getSession().getAttribute("oa_mall_is_manager"));

            if ("1".equals(isManager)) {// 下级单位应用中心列表 (云应用中心管理员权限)
                if ("o".equals(tabName)) {
                    api_url = API_MYAPP_MY_ORG;
                } else {//收藏列表（防止请求地址的丢失）
                    api_url = API_MYAPP_MY_COLLECT;
                }
            } else {
                // 防止没有权限的用户通过地址加载页面
                api_url = API_MYAPP_MY_COLLECT;
            }
        }

        Map<String, Object> json = null;
        try {
            //获取商品列表数据
            String api_result = CloudAppUtil.sendPost(api_url, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        // A null parse result becomes an empty map without mall_ip, so the decoration below still
        // runs and goods_list becomes an empty list.
        if (null != json) {
            json.put("mall_ip", MALL_IP);
        } else {
            json = new HashMap<String, Object>();
        }

        Object goodsList = json.get("goods_list");
        // 处理商品列表，加上判断是否禁用列表中导入按钮和不禁用导入按钮显示msg的内容
        Object goodsListObj = handelGoodsList(goodsList, userIsBind, oaUserInfo);
        json.put("goods_list", goodsListObj);

        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }

    // 收藏列表分页请求
    public ModelAndView getCollectDataAjax(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // Favourites paging, driven by the count already shown (dataL) and the batch size (dataS).
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        //拼接参数
        StringBuilder param = new StringBuilder();
        String userIsBind = appDatasManager.isBind();
        String userId = "";
        if (IS_BIND.equals(userIsBind)) {// 已绑定
            userId = String.valueOf(request.getSession().getAttribute("oa_mall_uid"));
        }
        String allNumStr = request.getParameter("dataL");
        int allNum = StringUtils.isEmpty(allNumStr) ? 0 : Integer.parseInt(allNumStr);
        Map<String, Object> json = new HashMap<String, Object>();
        // 传递的参数错误
        if (allNum == 0) {
            if (null != json) {
                json.put("mall_ip", MALL_IP);
            }
            String jsonString = JSONUtil.toJSONString(json);
            view.addObject("res", jsonString);
            return view;
        }

        String dataSizeStr = request.getParameter("dataS");
        // dataS defaults to 1 when absent; non-numeric text throws NumberFormatException.
        int dataSize = StringUtils.isEmpty(dataSizeStr) ? 1 : Integer.parseInt(dataSizeStr);

        param.append("uid=").append(userId);
        param.append("&");
        // Example: dataL=20, dataS=10 and uid 42 give uid=42&allNum=20&dataSize=10.
        param.append("allNum=").append(allNum);
        param.append("&");
        param.append("dataSize=").append(dataSize);
        try {
            //获取商品列表数据
            String api_result = CloudAppUtil.sendPost(API_MY_COLLECT_AJAX, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        if (null != json) {
            json.put("mall_ip", MALL_IP);
        }

        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }


    // 地址是否指向服务进度官网
    private boolean isServiceProgressHost(String targetUrl) {
        if (StringUtils.isEmpty(targetUrl) || StringUtils.isEmpty(SERVICE_MSG_DETAIL_URL)) {
            return false;
        }
        try {
            URL target = new URL(targetUrl);
            URL base = new URL(SERVICE_MSG_DETAIL_URL);
            String protocol = target.getProtocol();
            // Only http and https pass. The protocol need not equal the base's; only the effective
            // port is compared.
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                return false;
            }
            // getDefaultPort fills in 80 for http and 443 for https when the URL has no explicit
            // port.
            int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
            int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
            return target.getHost().equalsIgnoreCase(base.getHost()) && targetPort == basePort;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    // 网络连接测试
    @SuppressWarnings("resource")
    private boolean netWorkIsOk(String targetUrl) {
        if (StringUtils.isEmpty(targetUrl)) {
            return false;
        }
        boolean isOk = false;
        URL url = null;

        try {
            url = new URL(targetUrl);
            InputStream in = url.openStream();
            isOk = true;
            in.close();
        } catch (IOException e) {
            isOk = false;
        }
        return isOk;
    }

    /**
     *
     * description: 转义正则特殊字符 （\$()*+.[]?^{}|）
     * @param keyword
     * @return
     * String
     */
    private static String escapeExprSpecialWord(String keyword) {
        if (StringUtils.isNotBlank(keyword)) {
            String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[", "]",
                    "?", "^", "{", "}", "|" };
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    // 获取服务进度条地址
    private String getServiceProgressUrl() throws UnsupportedEncodingException {
        User user = AppContext.getCurrentUser();
        Long memberId = user.getId();

        CloudAppDatas appData = appDatasManager.getByMemberId(memberId);
        String mallAccount = appData.getMallAccount();

        // The token encodes the URL-encoded account plus the current time in milliseconds, passed
        // to UCAuthcode with ENCODE, UC_KEY and 60. The name encodes the bare account, without
        // that last argument.
        String token = UCAuthcode.authcode(
                "username=" + URLEncoder.encode(mallAccount, "UTF-8") + "&time=" + CloudAppUtil.getCurrentTimeMillis(),
                "ENCODE", UCAuthcode.UC_KEY, 60);
        String name = UCAuthcode.authcode(mallAccount, "ENCODE", UCAuthcode.UC_KEY);

        // Both encoded values are URL-encoded again, because they go into a query string.
        String encode = URLEncoder.encode(token, "UTF-8");
        String encodeName = URLEncoder.encode(name, "UTF-8");

        StringBuilder param = new StringBuilder();
        param.append("token=").append(encode);
        param.append("&userName=").append(encodeName).append("&finishState=no&nowPage=1");
        StringBuilder url = new StringBuilder();
        // The result has the shape
        // SERVICE_MSG_DETAIL_URL/getServiceRateList?token=...&userName=...&finishState=no&nowPage=1.
        url.append(SERVICE_MSG_DETAIL_URL).append("/getServiceRateList?").append(param);
        return url.toString();
    }

    /**
     * description: 获取商品的详情data
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException view
     */
    public ModelAndView getGoodsDetails(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        ModelAndView view = new ModelAndView("/apps/cloud/json");

        Map<String, Object> json = new HashMap<String, Object>();
        //防止session过期，协同数据被清空的情况
        Map<String, Object> oaUserInfo = getUsInfo();
        if (null == oaUserInfo) {
            json.put("result", 0);
            json.put("msg", "您已退出协同环境");
            String jsonString = JSONUtil.toJSONString(json);
            view.addObject("res", jsonString);
            return view;
        }

        StringBuilder param = new StringBuilder();
        // escapeSql from commons-lang doubles the single quotes in g_id before it is sent.
        String goods_id = StringEscapeUtils.escapeSql(request.getParameter("g_id"));
        String userIsBind = appDatasManager.isBind();
        String userId = "";
        if (IS_BIND.equals(userIsBind)) {// 已绑定
            userId = String.valueOf(request.getSession().getAttribute("oa_mall_uid"));
        }
        param.append("gid=").append(goods_id);
        param.append("&");
        param.append("uid=").append(userId);
        try {
            //获取商品详情
            String api_result = CloudAppUtil.sendPost(API_GOODS_DETAILS, param.toString());
            json = (Map<String, Object>) JSONUtil.parseJSONString(api_result);
        } catch (Exception e) {
            view = new ModelAndView("/apps/cloud/common/error");
            view.addObject("mall_title", MALL_TITLE);
            return view;
        }

        // mall_ip is added to the reply before it is re-serialized for the browser.
        json.put("mall_ip", MALL_IP);

        String jsonString = JSONUtil.toJSONString(json);
        view.addObject("res", jsonString);
        return view;
    }

    public CloudAppDatasManager getappDatasManager() {
        return appDatasManager;
    }

    public void setappDatasManager(CloudAppDatasManager appDatasManager) {
        this.appDatasManager = appDatasManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * templateId and loginSource are stored only when present, so earlier values survive a request
     * without them. source is always written, and under the servlet API a null value removes the
     * attribute.
     */
    private void saveImportInfo(HttpServletRequest request) {
        String templateId = request.getParameter("templateId");
        if (StringUtils.isNotEmpty(templateId)) {
            request.getSession().setAttribute("templateId", templateId);
        }
        String loginSource = request.getParameter("loginSource");
        if (StringUtils.isNotEmpty(loginSource)) {
            request.getSession().setAttribute("loginSource", loginSource);
        }
        //调用来源
        request.getSession().setAttribute("source", request.getParameter("source"));
    }

    /**
     * Marks every goods item with isEnableImportBtn (1 or 0) and msg_str and returns the same map
     * objects in a new list. The maps are changed in place, so the caller's parsed JSON sees the
     * new fields too.
     */
    private List<Object> handelGoodsList(Object goodsList, String userIsBind, Map<String, Object> oaUserInfo) {
        List<Object> goodsListObj = new ArrayList<Object>();
        List<Map> goodsLists = (List<Map>) goodsList;
        // A null goods list yields an empty list, which the callers then store back as goods_list.
        if (null != goodsLists) {
            int isEnableImportBtn = 1; // 默认返回1
            String msg_str = "";
            for (int k = 0; k < goodsLists.size(); k++) {
                // Reset for each item so that one refusal does not carry over to the next item.
                isEnableImportBtn = 1;
                msg_str = "";
                Map jsonObj = goodsLists.get(k);

                // 已绑定 再去判断导入权限
                if (IS_BIND.equals(userIsBind)) {// 已绑定
                    String ftype = String.valueOf(jsonObj.get("up_file_type"));
                    // ObjectUtils.toString turns a missing field into an empty string, which
                    // handlePrivileges treats as no requirement. up_file_type uses String.valueOf
                    // instead, so a missing type arrives as the text null.
                    String oa_product = ObjectUtils.toString(jsonObj.get("oa_adapte_product"));
                    String oa_version = ObjectUtils.toString(jsonObj.get("oa_adapte_version"));
                    String plagin_str = ObjectUtils.toString(jsonObj.get("oa_adapte_plugin"));
                    // Example: for a bound user, an item of type 2, and a user who is neither
                    // group admin nor login-skin importer, the result is 0 and the no-permission
                    // text is copied into msg_str.
                    Map<String, Object> resultMap = handlePrivileges(ftype, oa_product, oa_version, plagin_str, oaUserInfo);
                    if (null != resultMap && !resultMap.isEmpty()) {
                        int resultInt = Integer.parseInt(resultMap.get("result").toString());
                        if (0 == resultInt) { // 无导入权限，禁用导入按钮
                            isEnableImportBtn = 0;
                            msg_str = resultMap.get("msg_str").toString();
                        }
                    }
                }

                jsonObj.put("isEnableImportBtn", isEnableImportBtn);
                jsonObj.put("msg_str", msg_str);

                // The decorated map is added in its original position, so the output order matches
                // the mall's list.
                goodsListObj.add(jsonObj);
            }
        }
        return goodsListObj;
    }

}
