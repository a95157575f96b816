package com.rentedex.apps.zx.manager.config;

import com.rentedex.apps.zx.po.ZxConfigItem;

import java.text.ParseException;
import java.util.Map;

/**
 * Single config items are addressed by the cl_type string in the get, getOld and save item
 * methods.
 */
public interface ZxConfigManager {

    /**
     * 加载zx信息
     * @throws ParseException
     */
    void loadingZxInfo() throws ParseException;

    /**
     * 初始化zxconfig缓存
     */
    void initConfigCache();

    /**
     * 获取单个信息
     * @param cl_type
     * @return
     */
    ZxConfigItem getZxConfigItem(String cl_type);

    /**
     * 获取单个信息 不是自己的老系统
     * @param cl_type
     * @return
     */
    ZxConfigItem getOldZxConfigItem(String cl_type);

    /**
     * 新增或者修改单个信息
     * @param cl_type
     * @param content
     */
    void saveZxConfigItem(String cl_type, String content);

    /**
     * 查询推送设置
     * @return String
     */
    String getPushSetting();

    /**
     * 保存推送设置
     * @return String
     */
    String savePushSetting(String setting);


    /**
     * 检测是否开启业务操作推送
     * @return
     */
    boolean isOpenBusinessPush();

    /**
     * 查找水印配置
     * @return
     */
    Map<String, Object> getWatermarkSetting();
    
    /**
     * 查找私信配置
     * @return
     */
    Map<String, Object> getPrivateSetting();

    /**
     * 保存地址
     * @param address
     * @param type
     * @return
     */
    String saveAddress(String address, String type);

    /**
     * 保存异步时间时间参数
     * @param time
     */
    String saveCompensatedtimeSet(Integer time);

    /**
     * 查找异步时间
     * @return
     */
    Map<String,Object> getCompensateTimeSetting();

    /**
     * 查找系统分发加载配置
     * @return
     */
    Map<String, Object> getDistLoadType();

    /**
     * 获取文件传输方式
     * @return
     */
    String getFileTransType();

    /**
     * 保存文件传输方式
     */
    String saveFileTransType(Integer type);

    /**
     * Primitive result, so callers need no null check, unlike the String returned by
     * getFileTransType.
     */
    boolean isLocalFileTrans();

    /**
     * 获取登录认证方式
     * @return
     */
    String getAuthType();

    /**
     * 保存登录认证方式
     */
    String saveAuthType(Integer type);

    /**
     * saveAuthType and saveFileTransType take a boxed Integer, so null is a possible argument
     * there, while this check returns a primitive.
     */
    boolean isAuthAuto();

    /**
     * 缓存项
     * @param key
     * @param value
     */
    void putUcAppCache(String key, String value);

    /**
     * 磁盘空间警告设置
     * @return
     */
    Map<String,Object> getFileSetting();

    /**
     * 获取清除文件类型代码串
     * @return
     */
    String getCleanFileType();

    /**
     * 保存磁盘空间警告设置
     * @param action
     * @return
     */
    String saveFileSetting(String action);

    /**
     * 修复丢失的组织成员
     * @param accountOption 修复的单位
     * @param groupType 清除数据的类型
     * @param action 修复参数
     * @return
     */
    String fixLostGroup(String accountOption, String groupType, String action);

    /**
     * 查找M+的信息
     * @return
     */
    Map<String, Object> getMplusInfo();

    /**
     * Takes a parameter named tsmenu where the other item methods take cl_type.
     */
    void deleteZxConfigItem(String tsmenu);

    boolean isDark();

    boolean hasBroadcastPlugin();
    /**
     * Primitive int result, so callers always get a number and never null.
     */
    int expirationReminder();
}
