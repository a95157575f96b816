/*
 * Forwards each operation on the per-server U8 user settings to U8UserInfoDao, except the lookup
 * by id, which reads the entity through DBAgent directly.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.U8UserInfoDao;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

/**
 *U8的用户设置服务器业务层实现
 *
 */
public class U8UserInfoManagerImpl implements U8UserInfoManager {
    private U8UserInfoDao u8UserInfoDao;
    /**
     * Returns true once the DAO call returns; a DAO failure propagates as an exception instead of
     * a false result.
     */
    public boolean saveU8UserInfo(U8UserInfoBean u8UserInfoBean) {
        u8UserInfoDao.saveU8UserInfo(u8UserInfoBean);
        return true;
    }

    public U8UserInfoDao getU8UserInfoDao() {
        return u8UserInfoDao;
    }

    /**
     * 设置u8用户信息类的持久层
     * @param u8UserInfoDao U8UserInfo持久层
     */
    public void setU8UserInfoDao(U8UserInfoDao u8UserInfoDao) {
        this.u8UserInfoDao = u8UserInfoDao;
    }

    /**
     * 根据U8服务器的名称，查U8用户配置信息
     *
     * @param u8ServerName U8服务器的名称
     * @return 返回用户配置信息的U8UserInfoBean对象
     */
    public U8UserInfoBean findUserInfoByServerName(String u8ServerName) throws BusinessException{
        // Returns whatever the DAO finds for the name; isReferenced in U8ServerManagerImpl treats
        // null as meaning there is no settings row.
        return u8UserInfoDao.findUserInfoByServerName(u8ServerName);
    }

    /**
     * 查询主数据源的用户配置信息
     *
     * @return U8UserInfoBean
     */
    public U8UserInfoBean findUserInfoByMasterData() throws BusinessException{
        return u8UserInfoDao.findUserInfoByMasterData();
    }

    /**
     * 所有的用户设置
     *
     * @return
     */
    public List<U8UserInfoBean> findAllUserInfo() throws BusinessException{
        List<U8UserInfoBean> list = u8UserInfoDao.findAllUserInfo();
        return list;
    }

    /**
     * 删除用户设置信息
     */
    public boolean deleteU8UserInfo(U8UserInfoBean bean) throws BusinessException{
        // As with saveU8UserInfo, true only reports that the DAO call returned.
        u8UserInfoDao.deleteU8UserInfo(bean);
        return true;
    }

    /**
     * 根据id获取用户设置信息
     * @param id
     * @return
     */
    public U8UserInfoBean findUserInfoById(long id) {
        // Does not use u8UserInfoDao, so this lookup works even if setU8UserInfoDao was never
        // called.
        U8UserInfoBean userInfoBean = (U8UserInfoBean) DBAgent.get(U8UserInfoBean.class, id);
        return userInfoBean;
    }


}
