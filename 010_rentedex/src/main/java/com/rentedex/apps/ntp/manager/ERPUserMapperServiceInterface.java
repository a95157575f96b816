package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.base.ERPVersion;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

/**
 * ERP系统同步用户服务接口
 *
 */
public interface ERPUserMapperServiceInterface extends ERPVersion {

    /**
     * 校验用户密码
     *
     * @param userCode 用户编码
     * @param password 用户密码
     * @return 校验结果
     * @throws BusinessException
     */
    int checkUserPassword(String accountCode, String userCode, String password, String url) throws BusinessException;

    /**
     * 根据用户编码查询用户基本信息
     *
     * @param userCode 用户编码
     * @return 用户基本信息
     * @throws BusinessException
     */
    ERPOrgSmUser findUser(String accountCode, String userCode, String url) throws BusinessException;

    /**
     * 获取NC待办消息
     *
     * @throws BusinessException
     */
    List<NCPendingOrMsg> readPending(String url, String[] userPK, Date lastScanTime, String accoutCode) throws BusinessException;

    /**
     * 获取待办总数
     *
     * @param handleState    是否统计办理过
     * @throws BusinessException
     */
    Integer getPendingTotal(String url, String[] userPk, String accountCode, String handleState) throws BusinessException;

    /**
     * 获取ERP待办消息列表
     * @param has         是否已办，true: 已办 false: 待办
     */
    List<NCPendingOrMsg> getERPPending(String url,String[] userPk, String accountCode, boolean has) throws BusinessException;
}
