package com.rentedex.apps.m3.message.dao;

import com.rentedex.apps.m3.message.po.PnsConfig;

import java.util.List;

/**
 * 配置模块DAO接口
 */
public interface IM3PnsConfigDao {
    /**
     * 添加配置
     * @param config
     * @return
     */
    public boolean addConfig(PnsConfig config);
    /**
     * 获取配置
     * @param userId
     * @return
     */
    public PnsConfig findConfigByUserId(String userId);
    /**
     * 更新设备id及渠道id
     * @param config
     */
    public boolean updateConfig(PnsConfig config);
    
    /**
     * 删除配置
     * @param userId
     * @return
     */
    public boolean deleteConfig(String userId);
    
    /**
     * 设置推送渠道是否可用
     * @param config
     * @return
     */
    public boolean settingStatus(PnsConfig config);
    
    /**
     * 通过百度渠道id获取配置
     * @param channelId
     * @return
     */
    public PnsConfig findConfigByBaiduChannelId(String channelId);
    /**
     * 通过设备id获取配置
     * @param deviceId
     * @return
     */
	public PnsConfig findConfigByDeviceId(String deviceId);

	public List<PnsConfig> findAll();
}
