/*
 * Stores and queries ShowauthInfo records through the inherited AbstractHibernateDao helpers.
 * Saves pass straight to the base class, one at a time or as a batch. The delete and both reads
 * build HQL in which MessageFormat fills in the entity's canonical class name, and the values are
 * bound as named parameters. Each of these queries is limited to one authType, and the delete and
 * the account lookup are also limited to one accountId.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowauthInfo;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权基础信息访问实现类
 *
 */
public class ShowauthInfoDaoImpl extends AbstractHibernateDao<ShowauthInfo> implements ShowauthInfoDao {

    @Override
    public void save(ShowauthInfo showauthInfo) {
        super.save(showauthInfo);
    }

    /**
     * 批量保存授权基础信息
     *
     * @param showauthInfoList 授权基础信息对象列表
     * @throws BusinessException
     */
    @Override
    public void saveAll(List<ShowauthInfo> showauthInfoList) throws BusinessException {
        super.savePatchAll(showauthInfoList);
    }

    /**
     * 按单位删除授权基础信息
     *
     * @param accountId 单位id
     * @param authType  授权类型
     * @throws BusinessException
     */
    @Override
    public int deleteByAccountId(Long accountId, Integer authType) throws BusinessException {
        // Both conditions must match, so records of other auth types in the same account are kept.
        // Only the entity name goes through MessageFormat; the values stay as bound parameters.
        String hql = MessageFormat.format("DELETE FROM {0} WHERE accountId = :accountId AND authType = :authType", ShowauthInfo.class.getCanonicalName());
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("authType", authType);
        // Returns the number of rows the bulk statement deleted; 0 means none matched.
        return super.bulkUpdate(hql, params);
    }

    /**
     * 查询所有授权基础信息
     *
     * @return 授权基础信息对象列表
     * @throws BusinessException
     */
    @Override
    public List<ShowauthInfo> findAll(Integer authType) throws BusinessException {
        // Despite the method name, the result is filtered by authType, so only records of that
        // type are returned.
        String hql = MessageFormat.format("FROM {0} WHERE authType = :authType", ShowauthInfo.class.getCanonicalName());
        Map<String, Object> params = new HashMap<>();
        params.put("authType", authType);
        return super.find(hql, -1, -1, params);
    }

    /**
     * 根据单位ID查询
     *
     * @return 授权基础信息对象列表
     * @throws BusinessException
     */
    @Override
    public List<ShowauthInfo> findByAccountId(Long accountId, Integer authType) throws BusinessException {
        // Same filter as the delete above, used as a read, so it returns exactly the rows that
        // deleteByAccountId would remove.
        String hql = MessageFormat.format("FROM {0} WHERE accountId = :accountId AND authType = :authType", ShowauthInfo.class.getCanonicalName());
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("authType", authType);
        return super.find(hql, -1, -1, params);
    }
}
