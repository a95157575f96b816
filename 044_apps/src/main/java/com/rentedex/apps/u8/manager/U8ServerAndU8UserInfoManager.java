package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8ServerAndUserInfoBean;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * U8服务器以及业务层接口
 * U8服务器
 *
 */
public interface U8ServerAndU8UserInfoManager {
    /**
     * 添加U8服务器以及用户设定基本信息
     * @param u8ServerBean
     * @param u8UserInfoBean
     * @return
     */
    boolean addU8ServerAndU8UserInfo(U8ServerBean u8ServerBean, U8UserInfoBean u8UserInfoBean)throws BusinessException;
    /**
     * 修改U8服务器以及用户设定基本信息
     * @param u8ServerBean
     * @param u8UserInfoBean
     * @return
     */
    boolean updateU8ServerAndU8UserInfo(U8ServerBean u8ServerBean,U8UserInfoBean u8UserInfoBean) throws BusinessException;

    /**
     * 根据id删除U8服务器与用户设置信息
     * @param id
     * @return
     */
    boolean deleteU8ServerAndU8UserInfo(long id) throws Exception;

    /**
     * 获取所有的服务器和初始化设置信息
     */
    List<U8ServerAndUserInfoBean> loadAllServersAndUserInfo()throws BusinessException;
}
