/*
 * REST endpoints under weixinProduct that serve the mobile clients. The root GET reports product
 * facts as strings: the home flag, the mobile edition suffix, the current edition, the last mobile
 * enable timestamp and whether the WeChat integration is enabled. appList and banners return lists
 * from their managers only when the m3 or weixin plugin is present; otherwise they fail with a
 * localized message. saveUserApps and customizeApps forward to WechatAppManager without that
 * plugin check.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.weixin.manager.WechatAppManager;
import com.rentedex.apps.weixin.manager.WechatBannerManager;
import com.rentedex.apps.weixin.po.WechatApp;
import com.rentedex.apps.weixin.po.WechatBanner;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("weixinProduct")
@Produces( { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class WeixinProductResource extends BaseResource {
    private WechatAppManager wechatAppManager;
    private WechatBannerManager wechatBannerManager;
    
    public WeixinProductResource() {
        this.wechatAppManager = (WechatAppManager) AppContext.getBean("wechatAppManager");
        this.wechatBannerManager = (WechatBannerManager) AppContext.getBean("wechatBannerManager");
    }
    

    // Every value in the response is a string, including the boolean flags.
    @GET
    public Response getProductPatchForWechat() throws BusinessException {
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("v5Home", "true");//v5首页标识
    	String suffix = (String) SysFlag.mobileEditionSuffix.getFlag();
    	map.put("suffix", suffix);//获取移动端版本号
    	
    	//获取当前版本
    	ProductEditionEnum pe = ProductEditionEnum.getCurrentProductEditionEnum();
    	String edition = pe.getValue();
    	map.put("edition", edition);
    	
    	//获取手机端最近一次启用时间
    	String v5timestamp = WeixinUtil.getV5Timestamp();
    	map.put("v5timestamp", v5timestamp);
    	
        // isEnable is "true" only when the weixin plugin is installed and WeixinUtil also reports
        // it enabled.
        if(AppContext.hasPlugin("weixin") && WeixinUtil.isEnable()){
        	map.put("isEnable", "true");
        } else {
        	map.put("isEnable", "false");
        }
        return ok(map);
    }
    

    /**
     * 获取移动应用列表
     * 
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("appList")
    public Response getAppList() throws BusinessException {
        // Either plugin is enough to serve the list.
        if (!AppContext.hasPlugin("m3") && !AppContext.hasPlugin("weixin")) {
            return this.fail(ResourceUtil.getString("common.no.rest.label"));
        }
        List<WechatApp> resData = this.wechatAppManager.getAllApps4User();
        return this.success(resData);
    }

    /**
     * 获取banner轮播图
     * 
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("banners")
    public Response getBanners() throws BusinessException {
        // Uses the same plugin rule as appList.
        if (!AppContext.hasPlugin("m3") && !AppContext.hasPlugin("weixin")) {
            return this.fail(ResourceUtil.getString("common.no.rest.label"));
        }
        List<WechatBanner> banners = this.wechatBannerManager.getBanners();
        return this.success(banners);
    }
    
    
    /**
     * 保存用户移动端应用设置
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("saveUserApps")
    public Response saveUserApps(Map<String, String> params) throws BusinessException {
    	// The appList value is passed on unchanged and is null when the body lacks that key.
    	String appIds = params.get("appList");
    	wechatAppManager.saveUserApps(appIds);
    	return this.success("success");
    }
    
    
    /**
     * 定制化时需要定制的应用重新获取列表的参数
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("customizeApps")
    public Response getCustomizeApps() throws BusinessException {
    	// Returns the manager's array as it stands, wrapped in a success response.
    	String[] appIds = wechatAppManager.getCustomizeApp();
    	return this.success(appIds);
    }
}
