/*
 * Stores showbar posts and runs the bulk HQL statements for their counters, pinning and deletion.
 * Pinning uses the same marker as showbars: a settopTime of ShowConstants.DEFAULT_TIME means not
 * pinned. updateShowpostInfoSettop writes that marker and findShowpostInfosSettop reads it. Saves
 * and deletes use the inherited BaseHibernateDao, while the counter and pin updates call DBAgent
 * directly.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微讨论帖子基础信息访问实现类
 */
public class ShowpostInfoDaoImpl extends BaseHibernateDao<ShowpostInfo> implements ShowpostInfoDao {

    /**
     * 新增微讨论帖子
     *
     * @param showpostInfo 微讨论帖子基础信息对象
     * @throws BusinessException
     */
    @Override
    public void save(ShowpostInfo showpostInfo) {
        super.save(showpostInfo);
    }

    /**
     * 根据微讨论帖子对象Ids查询数量信息
     *
     * @param dataIds 微讨论帖子对象Ids
     * @return 数量信息
     * @throws BusinessException
     */
    @Override
    public List<Map> findShowpostNums(Long[] dataIds) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // Unlike findShowbarNums in ShowbarInfoDaoImpl, these fields have no "as" aliases and
        // viewNum is not selected. Callers must therefore not expect the keys id, likeNum and so
        // on in the returned maps.
        hql.append("SELECT New Map(");
        hql.append("id,");
        hql.append(LIKE_NUM).append(",");
        hql.append(IMG_NUM).append(",");
        hql.append(COMMENT_NUM);
        hql.append(") FROM ");
        hql.append(ShowpostInfo.class.getCanonicalName());
        hql.append(" WHERE id in (:ids)");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ids", dataIds);
        return super.find(hql.toString(), param);
    }

    /**
     * 修改微讨论帖子数量信息
     *
     * @param showpostNums 数量信息
     * @throws BusinessException
     */
    @Override
    public void updateShowpostNum(ShowoperatNumBO showpostNums) throws BusinessException {
        // Overwrites likeNum, imgNum and commentNum on the row getDataId(). A viewNum held by the
        // BO is not written.
        StringBuilder hql = new StringBuilder();
        hql.append("UPDATE ");
        hql.append(ShowpostInfo.class.getCanonicalName());
        hql.append(" SET ");
        hql.append(LIKE_NUM).append("=:likeNum, ");
        hql.append(IMG_NUM).append("=:imgNum, ");
        hql.append(COMMENT_NUM).append("=:commentNum ");
        hql.append(" WHERE id=:id ");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("likeNum", showpostNums.getLikeNum());
        param.put("imgNum", showpostNums.getImgNum());
        param.put("commentNum", showpostNums.getCommentNum());
        param.put("id", showpostNums.getDataId());
        DBAgent.bulkUpdate(hql.toString(), param);
    }

    /**
     * 更新微讨论置顶的帖子取消置顶
     *
     * @param params
     */
    @Override
    public boolean updateShowpostInfoSettop(Map<String, Object> params) {
        // The new settopTime is the caller's SETTOP_TIME value, or DEFAULT_TIME when that value is
        // null, which unpins. An "id" entry limits the update to one post. A "showpostIds" entry
        // limits it to posts of "showbarId" that are not in the list. For example, showpostIds
        // [3,5] with showbarId 9 and no time unpins every other post of showbar 9. With neither
        // entry, no WHERE clause is added and every post row is updated.
        StringBuilder hql = new StringBuilder(200);
        Map<String, Object> paramHql = new HashMap<String, Object>();
        hql.append("UPDATE ");
        hql.append(ShowpostInfo.class.getCanonicalName());
        hql.append(" SET ");
        if (null == params.get(SETTOP_TIME)) {
            hql.append(SETTOP_TIME).append("=:settopTime ");
            paramHql.put("settopTime", ShowConstants.DEFAULT_TIME);
        } else {
            hql.append(SETTOP_TIME).append("=:settopTime ");
            paramHql.put("settopTime", params.get(SETTOP_TIME));
        }
        if (null != params.get("id")) {
            hql.append(" WHERE id=:id ");
            paramHql.put("id", params.get("id"));
        }
        if (null != params.get("showpostIds")) {
            hql.append(" WHERE id not in (:showpostIds) ");
            hql.append(" AND showbarId=:showbarId ");
            paramHql.put("showpostIds", params.get("showpostIds"));
            paramHql.put("showbarId", params.get("showbarId"));
        }
        // Returns true when at least one row changed.
        return DBAgent.bulkUpdate(hql.toString(), paramHql) > 0 ? true : false;
    }


    /**
     * 获取设置了置顶的帖子
     *
     * @param params
     */
    @Override
    public List<ShowpostInfo> findShowpostInfosSettop(Map<String, Object> params) {
        // Only posts with status 1 are returned. SHOWBAR_ID is optional, and the results are
        // pinned posts with the newest pin first.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> paramHql = new HashMap<String, Object>();
        hql.append("from ").append(ShowpostInfo.class.getCanonicalName()).append(" showp where showp.status=1 ");
        if (params.get(SHOWBAR_ID) != null) {
            hql.append(" and showp.showbarId = :showbarId ");
            paramHql.put(SHOWBAR_ID, params.get(SHOWBAR_ID));
        }
        hql.append(" AND showp.settopTime != :settopTime");
        paramHql.put("settopTime", ShowConstants.DEFAULT_TIME);
        hql.append(" order by showp.settopTime desc");
        return DBAgent.find(hql.toString(), paramHql);
    }

    @Override
    public boolean deleteShowpostById(Long showpostId) {
        // Returns false when no post has that id.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> paramHql = new HashMap<String, Object>();
        hql.append("delete from ");
        hql.append(ShowpostInfo.class.getCanonicalName());
        hql.append(" WHERE id = :showpostId");
        paramHql.put("showpostId", showpostId);
        return super.bulkUpdate(hql.toString(), paramHql) > 0 ? true : false;
    }


    @Override
    public void deleteShowpostByBarId(Long showbarId) {
        // Removes every post of the showbar in one statement. The number of rows affected is not
        // returned.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> paramHql = new HashMap<String, Object>();
        hql.append("delete from ");
        hql.append(ShowpostInfo.class.getCanonicalName());
        hql.append(" WHERE showbarId = :showbarId");
        paramHql.put("showbarId", showbarId);
        super.bulkUpdate(hql.toString(), paramHql);
    }

}
