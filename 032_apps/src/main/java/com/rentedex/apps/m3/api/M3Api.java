package com.rentedex.apps.m3.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * M3端对外接口
 **/
public interface M3Api {
    /**
     * The key is looked up per user, and lookup failures surface as a BusinessException.
     */
    String getIsignatureKeysn(Long userId) throws BusinessException;

    /**
     * 获取office appId
     * @param userId
     * @return 返回office appId
     * @throws BusinessException
     */
    @Deprecated
    String getOfficeAuthKey(Long userId) throws BusinessException;

    /**
     * 获取office的appId和wps的appId
     * @param userId
     * @return office和wps的appId
     * @throws BusinessException
     */
    Map<String,Object> getOfficeAuthKeyAndWPSKey(Long userId) throws BusinessException;

    /**
     * 获取手机端扫到的服务器的barCode
     * @return 返回一个string
     * @throws BusinessException
     */
    String getServerBarCodeId() throws BusinessException;

    /**
     * 开启热编译
     * @throws BusinessException
     */
    void hotBuildApp() throws BusinessException;

    /**
     * 生成cap4.app包
     * @param apks
     * @throws BusinessException
     */
    void buildCap4App(File... apks) throws BusinessException;

    /**
     * 获取手机端登陆的密码
     * @param barCode
     * @return
     * @throws BusinessException
     */
    String getMobilePassUrl(String barCode) throws BusinessException;

    /**
     * 获取业务待办数据
     * @param topHandThirdPostId
     * @return
     * @throws BusinessException
     */
    Map<String, Object> getBusinessMsgData(String topHandThirdPostId) throws BusinessException;

    /**
     * 获取消息的跳转参数以及只读判断值
     * @param userHistoryMessage
     * @return
     * @throws BusinessException
     */
    Map<String, Object> getBusinessMsgData(UserHistoryMessage userHistoryMessage) throws BusinessException;

    /**
     * 获取当前登陆人流程待办和表单待办信息列表
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>>  getCurrnetUserAppInfoListData() throws BusinessException;

    /**
     * The result is a map keyed by string and may throw a BusinessException.
     */
    Map<String, Object> getUpgradeInfo() throws BusinessException;


    /**
     * This is the only method in this interface that declares no BusinessException, so callers get
     * no checked exception from it.
     */
    List<Map<String, String>> getAppsAllByList();

}
