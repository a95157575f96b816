/*
 * Declares storage of member client-device bindings: recording one, listing them by member, by
 * account or by a member subset of an account, and counting them overall or per client type.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.dao;

import com.rentedex.apps.m3.authorization.mobileAuth.po.XiaoZhiClientInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 成员客户端绑定操作
 */
public interface M3XiaozhiClientBindDao {

    boolean bind(XiaoZhiClientInfo info) throws BusinessException;

    List<XiaoZhiClientInfo> listClientByMemberId(long memberId) throws BusinessException;

    List<XiaoZhiClientInfo> listClientByAccountId(long accountId) throws BusinessException;

    List<XiaoZhiClientInfo> listClientByMembers(List<Long> members, long accountId) throws BusinessException;

    int countByClient(String clientType) throws BusinessException;

    int count() throws BusinessException;

}
