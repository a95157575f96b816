/*
 * Implements praise storage with HQL through DBAgent, plus one native SQL count through a
 * JDBCAgent closed in a finally block. A praise row pairs praiseId, the praised target, with
 * createId, the user who gave it. The native query joins praise_id to showpost_info.ID, so there
 * praiseId is a post id. Lookups and deletes for one user need both keys in the params map.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ShowPraiseDaoImpl implements ShowPraiseDao {

    @Override
    public List<Map<String, String>> findShowPraise(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Returns only creator ids, keyed createId, for the target's praises, newest first.
        hql.append("select new Map(p.createId as createId) from ShowPraise p where  p.praiseId=:praiseId order by p.createTime desc");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 添加点赞
     *
     * @param showPraise
     */
    @Override
    public void addNewPraise(ShowPraise showPraise) {
        DBAgent.save(showPraise);
    }

    /**
     * 删除点赞
     *
     * @param params
     */
    @Override
    public void deletePraise(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Removes every praise this user gave the target, duplicates included; the map needs
        // praiseId and createId.
        hql.append("delete from ShowPraise p where p.praiseId=:praiseId and createId=:createId");
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    /**
     * 获取点赞
     *
     * @param params
     * @return
     */
    @Override
    public ShowPraise getShowPraise(Map<String, Object> params) throws BusinessException {
        StringBuilder hql = new StringBuilder(50);
        hql.append("from ShowPraise p where p.praiseId=:praiseId and createId=:createId");
        // With several matching rows, only the first one DBAgent returns is used, since no order
        // is given; null means the user has not praised the target.
        List<ShowPraise> list = DBAgent.find(hql.toString(), params);
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取点赞数目
     *
     * @param params;
     * @return
     */
    @Override
    public List<Map<String, Integer>> getShowPraiseNums(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // praiseId must be a collection; targets without praise produce no row rather than a zero
        // count.
        hql.append("select new map(p.praiseId as praiseId,count(*) as num) from ShowPraise p where p.praiseId in(:praiseId) group by p.praiseId");
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public void deleteShowPraisebyPraiseId(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        hql.append("delete from ShowPraise p where p.praiseId=:praiseId");
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    /**
     * 获取动态点赞点赞的数目
     *
     * @param params
     * @return
     */
    @Override
    public int getShowPraiseNum(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Because of group by, a target without praise yields an empty list rather than a zero
        // count, and the empty check turns that into 0.
        hql.append("select new map(count(*) as num) from ShowPraise p where p.praiseId =:praiseId group by p.praiseId");
        List<Map> list = DBAgent.find(hql.toString(), params);
        int num = 0;
        if (CollectionUtils.isNotEmpty(list)) {
            Map map = list.get(0);
            num = ParamUtil.getInt(map, "num");
        }
        return num;
    }

    /**
     * 根据Id获取点赞
     *
     * @param praiseId
     * @return
     */
    @Override
    public ShowPraise getShowPraiseById(Long praiseId) {
        // Loads by entity id, not by the praiseId column that the other queries filter on.
        return (ShowPraise) DBAgent.get(ShowPraise.class, praiseId);
    }

    /**
     * 根据shokebarIds获取点赞数
     *
     * @param shokebarids
     * @return
     */
    @Override
    public List<Map> countPraiseByShowbarIds(List<Long> shokebarids) throws BusinessException {
        StringBuilder sql = new StringBuilder(50);
        // The left join lets count(praise.id) count posts without praise as 0, but a showbar with
        // no posts gets no row; failures are rethrown as BusinessException.
        sql.append("select info.SHOWBAR_ID as showbarid,count(praise.id) as num from showpost_info info ");
        sql.append("left join show_praise praise on praise.praise_id=info.ID ");
        sql.append("where info.SHOWBAR_ID IN(:showbarIds) group by info.SHOWBAR_ID");
        JDBCAgent agent = new JDBCAgent();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showbarIds", shokebarids);
        try {
            agent.executeNamedSql(sql.toString(), params);
            return agent.resultSetToList();
        } catch (Exception e) {
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }

    @Override
    public List<ShowPraise> findShowPraiseList(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Returns which of the listed targets one user has praised; praiseId is a collection and
        // createId a single value.
        hql.append("from ShowPraise p where p.praiseId in(:praiseId) and createId=:createId");
        return DBAgent.find(hql.toString(), params);
    }
}
