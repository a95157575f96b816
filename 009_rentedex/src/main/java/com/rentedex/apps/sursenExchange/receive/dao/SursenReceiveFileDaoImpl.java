package com.rentedex.apps.sursenExchange.receive.dao;

import com.rentedex.apps.sursenExchange.po.MidReceiveFile;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 接收正文あttdao接口实现类
 */
public class SursenReceiveFileDaoImpl extends BaseHibernateDao<MidReceiveFile> implements SursenReceiveFileDao {

    public void saveReceiveFile(MidReceiveFile receiveFile) throws BusinessException {

    }

    public void updateReceiveFile(MidReceiveFile receiveFile) throws BusinessException {

    }

    public MidReceiveFile getReceiveFileById(Long receiveFileId) throws BusinessException {
        return null;
    }

    /**
     * summaryId is bound against m.receiveSummaryId. An empty result is turned into null, so
     * callers must test for null rather than for an empty list.
     */
    public List<MidReceiveFile> getReceiveFiles(Long summaryId) throws BusinessException {
        String hql = "select m from MidReceiveFile as m where m.receiveSummaryId=:summaryId";
        List<MidReceiveFile> list = null;
        list = getSession().createQuery(hql).setParameter("summaryId", summaryId).list();
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }
}
