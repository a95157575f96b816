package com.rentedex.apps.sursenExchange.receive.dao;

import com.rentedex.apps.sursenExchange.po.MidReceiveFile;
import com.rentedex.apps.sursenExchange.po.MidReceiveSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;

/**
 * 接收文あDAO接口
 */
public interface SursenReceiveDao{

    /**
     * 保存接收文あ
     * @param receiveSummary
     * @throws BusinessException
     */
    public void saveReceiveSummary(MidReceiveSummary receiveSummary)throws BusinessException;

    /**
     * 更新接收文あ
     * @param receiveSummary
     * @throws BusinessException
     */
    public void updateReceiveSummary(MidReceiveSummary receiveSummary)throws BusinessException;

    /**
     * 按名称获取单位
     * @param name
     * @return
     */
    public V3xOrgAccount findByName(String name);

    /**
     * 根据id获取
     * @param sendSummaryId
     * @return
     * @throws BusinessException
     */
    public MidReceiveSummary getReceiveSummaryById(Long sendSummaryId) throws BusinessException ;

    /**
     * 全部
     * @return
     * @throws BusinessException
     */
    public List<MidReceiveSummary> findAll()throws BusinessException;

    /**
     * Returns receive summaries whose flag matches value.
     */
    public List<MidReceiveSummary> findBy(String name, Object value);

    /**
     * value is compared with the receive file's summary id, so the summary's files are returned.
     */
    public List<MidReceiveFile> findFileBy(Object value);

    /**
     * Matches the exact member name. Several members may share a name, so the list can hold more
     * than one.
     */
    public List<V3xOrgMember> findOrgName(String name);
}
