package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 *U8的用户设置服务器业务层接口
 *
 */
public interface U8UserInfoManager {
   /**
    * 保存U8用户初始化信息到数据库
    * @param u8UserInfoBean  U8UserInfoBean对象
    * @return  若成功，返回true
    */
   boolean saveU8UserInfo(U8UserInfoBean u8UserInfoBean) throws BusinessException;

   /**
    * 根据U8服务器的名称，查U8用户配置信息
    * @param u8ServerName U8服务器的名称
    * @return 返回用户配置信息的U8UserBean对象
    */
   U8UserInfoBean findUserInfoByServerName(String u8ServerName) throws BusinessException;

   /**
    * 查询主数据源的用户配置信息
    * @return U8UserInfoBean
    */
   U8UserInfoBean findUserInfoByMasterData() throws BusinessException;
   /**
    * 所有的用户设置
    */
   List<U8UserInfoBean> findAllUserInfo() throws BusinessException;

   /**
    * 删除用户设置信息
    * @return
    */
   boolean deleteU8UserInfo(U8UserInfoBean bean) throws BusinessException;
   /**
    * 根据id获取用户设置信息
    * @param id
    * @return
    */
   U8UserInfoBean findUserInfoById(long id);
}
