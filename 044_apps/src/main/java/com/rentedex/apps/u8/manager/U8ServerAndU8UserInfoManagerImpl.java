/*
 * Combines each U8 server record with the user-setting record that has the same server name, so a
 * caller can add, change, delete or list the pair as one unit. Writes go through U8ServerManager
 * and then U8UserInfoManager, server first and user settings second. Listing reads both DAOs
 * directly. Each setter must be called before use, because no field has a default.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.U8ServerDao;
import com.rentedex.apps.u8.dao.U8UserInfoDao;
import com.rentedex.apps.u8.po.U8ServerAndUserInfoBean;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8ServerAndU8UserInfoManagerImpl implements U8ServerAndU8UserInfoManager{
    /**
     * The two managers handle add, update and delete; the two DAOs below are used only by
     * loadAllServersAndUserInfo.
     */
    private U8UserInfoManager u8UserInfoManager;//基本设置业务
    private U8ServerManager u8ServerManager;//服务器设置业务
    private U8ServerDao u8ServerDao;
    private U8UserInfoDao u8UserInfoDao;

    private static Log log = LogFactory.getLog(U8ServerAndU8UserInfoManagerImpl.class);

    public void setU8ServerDao(U8ServerDao u8ServerDao) {
        this.u8ServerDao = u8ServerDao;
    }

    public void setU8UserInfoDao(U8UserInfoDao u8UserInfoDao) {
        this.u8UserInfoDao = u8UserInfoDao;
    }

    public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
        this.u8UserInfoManager = u8UserInfoManager;
    }

    public void setU8ServerManager(U8ServerManager u8ServerManager) {
        this.u8ServerManager = u8ServerManager;
    }

    /**
     * 添加服务器配置信息以及初始化配置信息
     * @param u8Server
     * @param u8UserInfoBean
     * @return
     */
    public boolean addU8ServerAndU8UserInfo(U8ServerBean u8Server, U8UserInfoBean u8UserInfoBean) throws BusinessException{
        // The && short-circuits, so the user settings are saved only when the server save reports
        // true; with U8ServerManagerImpl that means the save did not throw.
        return u8ServerManager.addU8Server(u8Server) && u8UserInfoManager.saveU8UserInfo(u8UserInfoBean);
    }

    /**
     * 修改服务器配置信息以及初始化配置信息
     * @param u8Server
     * @param u8UserInfoBean
     * @return
     */
    public boolean updateU8ServerAndU8UserInfo(U8ServerBean u8Server, U8UserInfoBean u8UserInfoBean) throws BusinessException{
        // modifyU8Server returns false instead of throwing when the update fails; saveU8UserInfo
        // is then skipped and this method reports false.
        return u8ServerManager.modifyU8Server(u8Server) && u8UserInfoManager.saveU8UserInfo(u8UserInfoBean);
    }

    /**
     * 通过ID删除U8服务器以及用户设置信息
     * @param id
     * @return
     */
    public boolean deleteU8ServerAndU8UserInfo(long  id) throws Exception {
        // The settings row is keyed by server name, not by this id, so the server is loaded first
        // to learn its name.
        U8ServerBean bean = u8ServerManager.findU8ServerById(id);
        //通过U8服务器名称获取用户配置信息
        U8UserInfoBean userInfo = u8UserInfoManager.findUserInfoByServerName(bean.getU8_server_name());
        // The server is deleted before its settings; if the server delete reports false, the
        // settings row is left in place.
        return u8ServerManager.deleteU8server(bean) && u8UserInfoManager.deleteU8UserInfo(userInfo);
    }

    /**
     * 获取所有的服务器和初始化设置信息，出错时返回null
     */
    public List<U8ServerAndUserInfoBean> loadAllServersAndUserInfo() throws BusinessException{
        try {
            List<U8ServerBean> servers = u8ServerDao.findAllServers();
            List<U8ServerAndUserInfoBean> serverAndUserInfo = new ArrayList<U8ServerAndUserInfoBean>();//服务器设置+初始化设置
            // With no servers the loop is skipped and an empty list is returned, not null.
            if(servers.size()!=0){
                for (U8ServerBean u:servers) {
                    U8ServerAndUserInfoBean u8ServerAndUserInfoBean = new U8ServerAndUserInfoBean();
                    u8ServerAndUserInfoBean.setId(u.getId());
                    u8ServerAndUserInfoBean.setU8_server_name(u.getU8_server_name());
                    u8ServerAndUserInfoBean.setU8_server_address(u.getU8_server_address());
                    u8ServerAndUserInfoBean.setU8_server_enable(u.getU8_server_enable());
                    u8ServerAndUserInfoBean.setU8_version(u.getU8_version());
                    //通过U8服务器名称获取用户配置信息
                    U8UserInfoBean u8userInfoBean = u8UserInfoDao.findUserInfoByServerName(u.getU8_server_name());
                    // A server with no settings row gets key 0, so every server still appears
                    // once; two servers with one settings row between them give two entries, one
                    // with that row's key and one with 0.
                    if(u8userInfoBean==null){
                        u8ServerAndUserInfoBean.setU8_key(0);
                    }else {
                        u8ServerAndUserInfoBean.setU8_key(u8userInfoBean.getU8_key());
                    }
                    serverAndUserInfo.add(u8ServerAndUserInfoBean);
                }

            }
            return serverAndUserInfo;

        }catch (Exception e){
            log.error("获取服务器和初始化设置异常："+e.getMessage(),e);
        }
       // Reached only after an exception has been logged, so null means failure and is distinct
       // from the empty list.
       return null;
    }
}
