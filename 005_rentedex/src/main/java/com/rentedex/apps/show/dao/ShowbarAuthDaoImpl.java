/*
 * Stores ShowbarAuth rows through static DBAgent calls. It can save one row or many, and list
 * every row of one showbar. Deletion works either on given entity objects or on all rows of a
 * showbar at once with one bulk HQL statement.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微讨论授权信息访问实现类
 *
 */
public class ShowbarAuthDaoImpl implements ShowbarAuthDao {

    @Override
    public void save(ShowbarAuth showbarAuth) throws BusinessException {
        DBAgent.save(showbarAuth);
    }

    @Override
    public void saveAll(List<ShowbarAuth> showbarAuth) throws BusinessException {
        DBAgent.saveAll(showbarAuth);
    }

    @Override
    public List<ShowbarAuth> findAll(Long showbarId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<>();
        hql.append(" from ");
        hql.append(ShowbarAuth.class.getName());
        hql.append(" where  showbarId = :showbarId ");
        params.put("showbarId", showbarId);
        // Returns every authorization row of the given showbar.
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public void deleteAll(List<ShowbarAuth> showbarAuths) throws BusinessException {
        DBAgent.deleteAll(showbarAuths);
    }

    @Override
    public void deleteAll(Long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("showbarId", id);
        // Deletes all of the showbar's authorization rows in one statement without loading them,
        // unlike the list overload, which needs the entities.
        DBAgent.bulkUpdate("delete from " + ShowbarAuth.class.getName() + " where showbarId = :showbarId ", params);
    }
}
