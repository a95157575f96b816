/*
 * Implements authorization-record persistence with HQL run through the static DBAgent helper.
 * Reads return either every row ordered by sort or the rows whose unitId is in a given list.
 * delete runs a bulk HQL delete with no condition, and createAuthList saves a whole list in one
 * call. Both write methods return true unconditionally, so failures can surface only as
 * exceptions.
 */
package com.rentedex.apps.m3.mobileOffice.authorization.dao.impl;

import com.rentedex.apps.m3.mobileOffice.authorization.dao.M3OfficeAuthUserKeyDao;
import com.rentedex.apps.m3.mobileOffice.authorization.po.M3OfficeAuthUserKey;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3OfficeAuthUserKeyDaoImpl extends BaseHibernateDao<M3OfficeAuthUserKey> implements M3OfficeAuthUserKeyDao{

    private static Log log = LogFactory.getLog(M3OfficeAuthUserKeyDaoImpl.class);

    /**
     * 获取所有授权数据
     *
     * @return
     * @throws BusinessException
     */
    @Override
    public List<M3OfficeAuthUserKey> getKeyToAllInfo() throws BusinessException {
        // Ordering by sort returns rows in the 1-based order the controller assigns when saving.
        String hql = "from M3OfficeAuthUserKey order by sort";
        return DBAgent.find(hql);
    }

    /**
     * 根据部门、人员ID查询
     * @param unitIds
     * @return
     * @throws BusinessException
     */
    @Override
    public List<M3OfficeAuthUserKey> getAuthListByUnitIDs(List<Long> unitIds) throws BusinessException{
        String hql = "from M3OfficeAuthUserKey where unitId in(:ids)";
        Map<String,Object> params = new HashMap<String, Object>();
        // The whole list is bound to the named parameter :ids used by the in clause.
        params.put("ids", unitIds);
        List<M3OfficeAuthUserKey> list = DBAgent.find(hql, params);
        return list;
    }

    /**
     * 删除
     *
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean delete() throws BusinessException {
        String sql = "delete from M3OfficeAuthUserKey";
        // The statement has no where clause, so it removes every row; the empty array is passed
        // because there are no positional parameters.
        DBAgent.bulkUpdate(sql, new Object[0]);
        // true is returned regardless of how many rows were removed, including none.
        return true;
    }

    /**
     * 保存集合
     * @param authUserKeys
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean createAuthList(List<M3OfficeAuthUserKey> authUserKeys) throws BusinessException{
        // The entire list is handed to DBAgent in one call, and true is returned if no exception
        // occurs.
        DBAgent.saveAll(authUserKeys);
        return true;
    }
}
