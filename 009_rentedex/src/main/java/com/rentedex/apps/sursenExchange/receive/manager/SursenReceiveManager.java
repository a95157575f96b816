package com.rentedex.apps.sursenExchange.receive.manager;

import com.rentedex.apps.sursenExchange.po.MidReceiveSummary;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.util.List;

/**
 * 接收交换中间表的文档，转为收文
 */
public interface SursenReceiveManager {

    public void saveReceiveSummary(MidReceiveSummary receiveSummary) throws BusinessException;

    public void updateReceiveSummary(MidReceiveSummary receiveSummary) throws BusinessException;

    public MidReceiveSummary getReceiveSummaryById(Long sendSummaryId) throws BusinessException;

    /**
     * 定时任务：读取未接收的文档并生成收文
     */
    public void getSursenSummary();

    public void saveFile(List<V3XFile> files, List<Attachment> attachments, User user);
}
