/*
 * Persistence contract for message extension records: batch save, and lookup of one record by
 * register code and third-party message id.
 */
package com.rentedex.apps.cip.messageandpending.dao;

import com.rentedex.apps.cip.messageandpending.po.CIPMessageExtendPO;

import java.util.List;

public interface CIPMessageExtendDao {
    /**
     * 批量保存消息拓展配置
     *
     * @param model 消息拓展配置
     */
    public void saveAll(List<CIPMessageExtendPO> model);

    public CIPMessageExtendPO findMessageExtend(String registerCode, String thirdMessageId);

}
