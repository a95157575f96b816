/*
 * HTTP handlers that read push-configuration fields from request parameters, build a PnsConfig,
 * hand it to the injected IM3PnsConfigManager and write the manager's result straight into the
 * response body as JSON. Every handler sends its output through the private ok helper and returns
 * null, so no view is rendered. The manager must be set through setM3PnsConfigManager before the
 * first request, and it is the only state the handlers share.
 */
package com.rentedex.apps.m3.message.controller;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.message.manager.IM3PnsConfigManager;
import com.rentedex.apps.m3.message.po.PnsConfig;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 推送配置API
 */
public class M3PnsConfigController extends BaseController {

    /**
     * Set through the setter below; every handler delegates to it, so while it is unset each
     * request ends in a NullPointerException.
     */
    private IM3PnsConfigManager m3PnsConfigManager;
    
    /**
     * Creates a configuration from twelve request parameters. Only configId is guarded: when it is
     * absent the response carries false and the manager is never called; otherwise the manager's
     * boolean outcome is written back.
     */
    public ModelAndView addConfig(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String userId = request.getParameter("userId");
        String configId = request.getParameter("configId");
        String baiduChannelId = request.getParameter("baiduChannelId");
        String baiduStatus = request.getParameter("baiduStatus");
        String createDate = request.getParameter("createDate");
        String deviceId = request.getParameter("deviceId");
        String deviceType = request.getParameter("deviceType");
        String huaweiChannelId = request.getParameter("huaweiChannelId");
        String huaweiStatus = request.getParameter("huaweiStatus");
        String miChannelId = request.getParameter("miChannelId");
        String miStatus = request.getParameter("miStatus");
        String deviceFirm = request.getParameter("deviceFirm");
        // Only absence is checked, so a present but non-numeric configId still reaches
        // Long.valueOf and throws NumberFormatException.
        if(configId == null) {
            ok(response,false);
            return null;
        }
        PnsConfig config = new PnsConfig();
        config.setUserId(userId);
        config.setConfigId(Long.valueOf(configId));
        config.setBaiduChannelId(baiduChannelId);
        // Integer.valueOf throws NumberFormatException for a missing or non-integer value, so
        // baiduStatus, huaweiStatus and miStatus must all arrive as integer text, for example "1"
        // becoming 1.
        config.setBaiduStatus(Integer.valueOf(baiduStatus));
        config.setCreateDate(createDate);
        config.setDeviceId(deviceId);
        config.setDeviceType(deviceType);
        config.setHuaweiChannelId(huaweiChannelId);
        config.setHuaweiStatus(Integer.valueOf(huaweiStatus));
        config.setMiChannelId(miChannelId);
        config.setMiStatus(Integer.valueOf(miStatus));
        config.setDeviceFirm(deviceFirm);
        boolean success = m3PnsConfigManager.addConfig(config);
        ok(response, success);
        return null;
    }
    
    /**
     * Looks up by userId and writes whatever the manager returns, a null result included, wrapped
     * in ResponseResult.
     */
    public ModelAndView findConfigByUserId(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String userId = request.getParameter("userId");
        PnsConfig config = m3PnsConfigManager.findConfigByUserId(userId);
        ok(response,config);
        return null;
    }
    
    /**
     * Builds a config holding only configId, the three channel ids, the device fields and userId;
     * the status fields stay unset on the object, and statuses are set through settingStatus. The
     * configId guard matches addConfig, followed by Long.parseLong.
     */
    public ModelAndView updateConfig(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String configId = request.getParameter("configId");
        String baiduChannelId = request.getParameter("baiduChannelId");
        String deviceType = request.getParameter("deviceType");
        String huaweiChannelId = request.getParameter("huaweiChannelId");
        String deviceId = request.getParameter("deviceId");
        String miChannelId = request.getParameter("miChannelId");
        String deviceFirm = request.getParameter("deviceFirm");
        String userId = request.getParameter("userId");
        if(configId == null) {
            ok(response,false);
            return null;
        }
        PnsConfig config = new PnsConfig();
        config.setBaiduChannelId(baiduChannelId);
        config.setConfigId(Long.parseLong(configId));
        config.setDeviceType(deviceType);
        config.setHuaweiChannelId(huaweiChannelId);
        config.setDeviceId(deviceId);
        config.setMiChannelId(miChannelId);
        config.setDeviceFirm(deviceFirm);
        config.setUserId(userId);
        boolean success = m3PnsConfigManager.updateConfig(config);
        ok(response,success);
        return null;
    }
    
    /**
     * Deletes by userId alone and writes the manager's boolean; userId is passed on even when the
     * parameter is absent.
     */
    public ModelAndView deleteConfig(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String userId = request.getParameter("userId");
        boolean success = m3PnsConfigManager.deleteConfig(userId);
        ok(response,success);
        return null;
    }
    
    @NeedlessCheckLogin
    public ModelAndView settingStatus(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String userId = request.getParameter("userId");
        String miStatus = request.getParameter("miStatus");
        String huaweiStatus = request.getParameter("huaweiStatus");
        String baiduStatus = request.getParameter("baiduStatus");
        PnsConfig config = new PnsConfig();
        config.setUserId(userId);
        config.setMiStatus(Integer.valueOf(miStatus));
        config.setHuaweiStatus(Integer.valueOf(huaweiStatus));
        config.setBaiduStatus(Integer.valueOf(baiduStatus));
        boolean success = m3PnsConfigManager.settingStatus(config);
        ok(response,success);
        return null;
    }
    
    @NeedlessCheckLogin
    public ModelAndView findConfigByBaiduChannelId(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String channelId = request.getParameter("channelId");
        PnsConfig config = m3PnsConfigManager.findConfigByBaiduChannelId(channelId);
        ok(response,config);
        return null;
    }
    
    @NeedlessCheckLogin
    public ModelAndView findConfigByDeviceId(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String deviceId = request.getParameter("deviceId");
        PnsConfig config = m3PnsConfigManager.findConfigByDeviceId(deviceId);
        ok(response, config);
        return null;
    }
    
    
    /**
     * Writes the manager's whole list; this handler applies no filter or paging.
     */
    public ModelAndView findAll(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ok(response,m3PnsConfigManager.findAll());
        return null;
    }
    
    /**
     * Wraps result in ResponseResult, serializes the built value with JSONUtil, encodes it as
     * UTF-8 bytes and copies them to the servlet output stream. An IOException is rethrown as
     * BusinessException, so handlers declare only that type. No content type is set here.
     */
    private final void ok(HttpServletResponse response, Object result) throws BusinessException {
        try {
            ServletOutputStream sos = response.getOutputStream();
            IOUtility.copy(JSONUtil.toJSONString(new ResponseResult(result).build()).getBytes("UTF-8"), sos);
        }
        catch(IOException e) {
            throw new BusinessException(e);
        }
    }

    public IM3PnsConfigManager getM3PnsConfigManager() {
        return m3PnsConfigManager;
    }

    public void setM3PnsConfigManager(IM3PnsConfigManager m3PnsConfigManager) {
        this.m3PnsConfigManager = m3PnsConfigManager;
    }
}
