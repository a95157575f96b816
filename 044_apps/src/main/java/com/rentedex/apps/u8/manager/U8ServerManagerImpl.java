/*
 * Saves, updates, finds and deletes U8 server records through U8ServerDao. It also decides whether
 * a server is still in use by checking its user settings, the GUID mapping tables, and its user
 * mappings against live organization members. Methods report failure differently: some let
 * exceptions through, some log and return false or null, and loadAllServers wraps the exception in
 * BusinessException.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.U8ServerDao;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

/**
 * U8Server业务层实现类
 * U8SERVER服务器的读取
 *
 */
public class U8ServerManagerImpl implements U8ServerManager {
    /**
     * u8UserInfoManager, u8UserMapperBeanManager, guidMapper and orgManager are used only by
     * isReferenced.
     */
    private U8ServerDao u8ServerDao;
    private U8UserInfoManager u8UserInfoManager;
    private IU8UserMapperBeanManager u8UserMapperBeanManager;
    private GuidMapper guidMapper;
    private OrgManager orgManager;

    private static Log log = CtpLogFactory.getLog(U8ServerManagerImpl.class);
    /**
     * 保存U8服务到数据库
     *
     * @param u8Server U8Server对象
     * @return 若成功，返回true
     */
    public boolean addU8Server(U8ServerBean u8Server) throws BusinessException {
        // There is no try block here, so a DAO failure propagates, and true only means that
        // saveServer returned.
        u8ServerDao.saveServer(u8Server);
       return true;
    }

    public U8ServerDao getU8ServerDao() {
        return u8ServerDao;
    }

    public void setU8ServerDao(U8ServerDao u8ServerDao) {
        this.u8ServerDao = u8ServerDao;
    }

    /**
     * 返回所有的U8Server列表
     *
     * @return List
     */
    public List<U8ServerBean> loadAllServers() throws BusinessException{
        try {
            // Errors are logged and rethrown as BusinessException.
            return u8ServerDao.findAllServers();
        }catch (Exception e){
            log.error(e.getMessage(),e);
            throw new BusinessException(e.getMessage(), e);
        }
    }

    /**
     * 修改U8服务器设置
     *
     * @param u8Server U8Server对象
     */
    public boolean modifyU8Server(U8ServerBean u8Server) {
        // Errors are logged and swallowed, so false is the only failure signal;
        // U8ServerAndU8UserInfoManagerImpl relies on it to skip saving user settings.
        try {
            u8ServerDao.updateU8Server(u8Server);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * 根据U8服务器名称，查找U8服务器
     *
     * @param u8ServerName u8ServerName
     * @return 返回对应的U8Server对象
     */
    public U8ServerBean findU8ServerByServerName(String u8ServerName) {
        // Returns null both when no server has the name and when the lookup threw, so callers
        // cannot tell the two cases apart.
        try {
            return u8ServerDao.findU8ServerByServerName(u8ServerName);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    public boolean deleteU8server(U8ServerBean bean)throws BusinessException {
        // Uses the same log-and-return-false pattern as modifyU8Server.
        try {
            u8ServerDao.deleteU8server(bean);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        return false;
    }
    /**
     * The page number is passed straight to the DAO without checks or error handling.
     */
    public List<U8ServerBean> findFlipU8Server(int currPage) {
        return u8ServerDao.findFlipU8Server(currPage);
    }

    public U8ServerBean findU8ServerById(long id)throws BusinessException {
        return u8ServerDao.findU8ServerById(id);
    }

    public List<U8ServerBean>loadAllUsedServers(){
        List<U8ServerBean> serverList = u8ServerDao.loadAllUsedServers();
        return serverList;
    }

    @Override
    public boolean isReferenced(U8ServerBean bean) throws BusinessException {

        // The GUID mapping checks run only when the server has a settings row whose key is 1;
        // otherwise the method goes straight to the user mappings.
        U8UserInfoBean userInfoBean = u8UserInfoManager.findUserInfoByServerName(bean.getU8_server_name());
        if (userInfoBean != null && userInfoBean.getU8_key() == 1) {
            //是否已经引用
            Map<Long, String> deptMap = guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType());
            // Any department mapping at all counts as a reference.
            if (MapUtils.isNotEmpty(deptMap)) {
                return true;
            }

            Map<Long, String> accountMap = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());

            if (MapUtils.isNotEmpty(accountMap)) {
                // Account mappings count unless the map holds exactly one entry whose value is
                // "0001". For example, {5:"0001"} is ignored, but {5:"0001", 6:"0002"} returns
                // true.
                if (!(accountMap.size() == 1 && accountMap.containsValue("0001"))) {
                    return true;
                }
            }
        }

        // Without settings or GUID mappings, the server is still referenced if any user mapping on
        // it belongs to a member who exists and is not deleted. Mappings for missing or deleted
        // members are skipped.
        List<U8UserMapperBean> userMapperBeanList = u8UserMapperBeanManager.findBeansByServerName(bean.getU8_server_name());
        if(userMapperBeanList!=null&&userMapperBeanList.size()>0){
            for(U8UserMapperBean mapperBean :userMapperBeanList){
                long memberId = mapperBean.getA8UserID();
                V3xOrgMember m = orgManager.getMemberById(memberId);
                if(m!=null&&!m.getIsDeleted()){
                    return true;
                }
            }

        }
        return false;
    }

    public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
        this.u8UserInfoManager = u8UserInfoManager;
    }

    public void setU8UserMapperBeanManager(IU8UserMapperBeanManager u8UserMapperBeanManager) {
        this.u8UserMapperBeanManager = u8UserMapperBeanManager;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
}
