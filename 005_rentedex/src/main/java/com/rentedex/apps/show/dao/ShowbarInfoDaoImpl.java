/*
 * Stores ShowbarInfo rows and builds the HQL for showbar listings, counters, pinning and
 * duplicate-name checks. Both listing queries wrap a visibility subquery from
 * ShowbarAuthUtils.getShowAuthHql, which returns an HQL fragment and its parameter map. That map
 * is then extended with this class's own parameters and passed to the inherited find. Pinning is
 * held in settopTime: ShowConstants.DEFAULT_TIME means not pinned, a later time means pinned, and
 * the listings sort on it.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.bo.ShowbarCarouselBO;
import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微讨论基础信息访问实现类
 *
 */
public class ShowbarInfoDaoImpl extends AbstractHibernateDao<ShowbarInfo> implements ShowbarInfoDao {

    /**
     * 新增微讨论
     *
     * @param showbarInfo 微讨论基础信息对象
     * @throws BusinessException
     */
    @Override
    public void save(ShowbarInfo showbarInfo) {
        DBAgent.save(showbarInfo);
    }

    /**
     * 更新微讨论
     *
     * @param showbarInfo 微讨论基础信息对象
     * @throws BusinessException
     */
    @Override
    public void update(ShowbarInfo showbarInfo) {
        DBAgent.update(showbarInfo);
    }

    /**
     * 查询轮播图微讨论
     *
     * @return 微讨论基础信息对象列表
     * @throws BusinessException
     */
    @Override
    public List<ShowbarCarouselBO> findShowbarTopList(User user) throws BusinessException {
        // A showbar qualifies only if the user may see it through the ShowbarAuth subquery, the
        // login account owns it, and it is pinned, meaning its settopTime is later than
        // DEFAULT_TIME. The last constructor argument, viewNum + likeNum, is the popularity score.
        StringBuilder hql = new StringBuilder();
        hql.append("SELECT  NEW ").append(ShowbarCarouselBO.class.getName())
                .append("(sb.id,sb.showbarName,sb.startDate,sb.endDate,sb.address,sb.settopTime,sb.viewNum,sb.likeNum," +
                        "sb.imgNum,sb.commentNum,sb.coverPicture,sb.createTime,sb.viewNum + sb.likeNum)  ").append(" FROM ").append(ShowbarInfo.class.getName()).append(" sb").append(" WHERE ");
        hql.append(" sb.id IN  (  ");
        hql.append("  select showbarAuth.showbarId from ").append(ShowbarAuth.class.getCanonicalName()).append(" showbarAuth where ");
        Object[] obj = ShowbarAuthUtils.getShowAuthHql(user, "showbarAuth");
        hql.append(String.valueOf(obj[0]));
        // The helper's map already holds the fragment's bindings. The names added below must
        // therefore not collide with any name the fragment uses.
        Map<String, Object> params = (Map<String, Object>) obj[1];
        hql.append(" ) ");
        hql.append(" AND sb.accountId = :hotaccountId ");
        hql.append(" AND sb.settopTime > :topsettopTime ");
        params.put("hotaccountId", user.getLoginAccount());
        params.put("topsettopTime", ShowConstants.DEFAULT_TIME);
        // Sorts by newest pin first, then higher viewNum + likeNum, then older createTime. The 0,
        // 5 passed to find keep at most the first five rows.
        hql.append(" ORDER BY ").append(" sb.settopTime DESC , (sb.viewNum + sb.likeNum) DESC,sb.createTime ASC");
        return super.find(hql.toString(), 0, 5, params);
    }

    /**
     * 查询热门微讨论
     *
     * @return 微讨论基础信息对象列表
     * @throws BusinessException
     */
    @Override
    public List<ShowbarCarouselBO> findShowbarHotList(User user, int size) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        hql.append("SELECT NEW ").append(ShowbarCarouselBO.class.getName())
                .append("(sb.id,sb.showbarName,sb.startDate,sb.endDate,sb.address,sb.settopTime,sb.viewNum," +
                        "sb.likeNum,sb.imgNum,sb.commentNum,sb.coverPicture,sb.createTime,sb.viewNum + sb.likeNum)  ")
                .append(" FROM ").append(ShowbarInfo.class.getName()).append(" sb").append(" WHERE ");
        hql.append(" sb.id IN  (  ");
        hql.append("  select showbarAuth.showbarId from ").append(ShowbarAuth.class.getCanonicalName()).append(" showbarAuth where ");
        Object[] obj = ShowbarAuthUtils.getShowAuthHql(user, "showbarAuth");
        hql.append(String.valueOf(obj[0]));
        Map<String, Object> params = (Map<String, Object>) obj[1];
        hql.append(" ) ");
        // For the user's own account, this condition is the opposite of the carousel's: it keeps
        // own showbars only when unpinned, and other accounts' showbars whether pinned or not. For
        // example, with login account A, a pinned showbar of A appears only in findShowbarTopList,
        // while an unpinned showbar of A and any showbar of account B appear here.
        hql.append(" AND ( ");
        hql.append(" (sb.accountId = :hotaccountId ");
        hql.append(" AND sb.settopTime = :topsettopTime)");
        hql.append(" OR sb.accountId <> :hotaccountId ) ");
        params.put("hotaccountId", user.getLoginAccount());
        params.put("topsettopTime", ShowConstants.DEFAULT_TIME);
        hql.append(" ORDER BY ").append(" sb.settopTime DESC , (sb.viewNum + sb.likeNum) DESC,sb.createTime ASC");
        // Uses the same ordering as the carousel, so pinned showbars of other accounts come first.
        // size limits how many rows are returned.
        return super.find(hql.toString(), 0, size, params);
    }

    /**
     * 将微讨论设置为置顶
     *
     * @param id       微讨论id
     * @param settopTime 置顶时间
     * @throws BusinessException
     */
    @Override
    public void updateSettop4ShowbarInfo(Long id, Date settopTime) throws BusinessException {
        // Passing ShowConstants.DEFAULT_TIME unpins the showbar, because findShowbarTopList
        // requires a settopTime later than it. Any later time pins the showbar and sets its rank
        // among pinned ones.
        StringBuilder hql = new StringBuilder();
        hql.append("UPDATE ");
        hql.append(ShowbarInfo.class.getName());
        hql.append(" set settopTime =:date");
        hql.append(" where id=:id");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("date", settopTime);
        params.put("id", id);
        DBAgent.bulkUpdate(hql.toString(), params);
    }



    /**
     * 根据对象Ids查询数量信息
     *
     * @param dataIds 微讨论对象Ids
     * @return 数量信息
     * @throws BusinessException
     */
    @Override
    public List<Map> findShowbarNums(Long[] dataIds) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // The aliases key each returned map as id, viewNum, likeNum, imgNum and commentNum. An id
        // with no row simply produces no map.
        hql.append("SELECT New Map(");
        hql.append("id as id,");
        hql.append(" viewNum  as viewNum,");
        hql.append(" likeNum  as likeNum,");
        hql.append(" imgNum   as imgNum,");
        hql.append(" commentNum  as commentNum ");
        hql.append(") FROM ");
        hql.append(ShowbarInfo.class.getCanonicalName());
        hql.append(" WHERE id in (:ids)");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ids", dataIds);
        return DBAgent.find(hql.toString(), param);
    }

    /**
     * 修改微讨论数量信息
     *
     * @param showbarNums 数量信息
     * @throws BusinessException
     */
    @Override
    public void updateShowbarNum(ShowoperatNumBO showbarNums) throws BusinessException {
        // Overwrites all four counters on the row whose id is getDataId() with the values carried
        // by the BO. The caller computes the new totals; nothing is incremented here.
        StringBuilder hql = new StringBuilder();
        hql.append("UPDATE ");
        hql.append(ShowbarInfo.class.getCanonicalName());
        hql.append(" SET ");
        hql.append(" viewNum ").append("=:viewNum,");
        hql.append(" likeNum ").append("=:likeNum,");
        hql.append(" imgNum ").append("=:imgNum,");
        hql.append(" commentNum ").append("=:commentNum ");
        hql.append(" WHERE id=:id ");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("viewNum", showbarNums.getViewNum());
        param.put("likeNum", showbarNums.getLikeNum());
        param.put("imgNum", showbarNums.getImgNum());
        param.put("commentNum", showbarNums.getCommentNum());
        param.put("id", showbarNums.getDataId());
        DBAgent.bulkUpdate(hql.toString(), param);

    }


    /**
     * 判断微讨论名称是否重复
     *
     * @param showbarName 微讨论名称
     * @param showbarId   微讨论id
     * @param accountId   单位id
     * @return 名称未被占用时为true
     */
    @Override
    public boolean checkName(String showbarName, Long showbarId, Long accountId) {
        // Counts other active showbars with the same name in the same account. The method returns
        // true only when that count is 0.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        hql.append(" select  count(*)  from ");
        hql.append(ShowbarInfo.class.getName()).append(" showbar ");
        hql.append(" where showbar.showbarName = :showbarName ");
        params.put("showbarName", showbarName);
        hql.append("  and  showbar.accountId = :accountId ");
        params.put("accountId", accountId);
        // When editing, the showbar's own row is left out, so keeping its current name passes. A
        // null id, as when creating, counts every row with the same name. Example: renaming
        // showbar 7 to a name that only showbar 7 holds gives a count of 0 and returns true.
        if (showbarId != null) {
            hql.append("  and  showbar.id <> :showbarId ");
            params.put("showbarId", showbarId);
        }
        hql.append("  and  showbar.status in (:status) ");
        // Statuses are matched by enum ordinal, so reordering the ShowConstants.Status constants
        // changes which rows are counted.
        params.put("status", new Integer[]{ShowConstants.Status.Normal.ordinal(),ShowConstants.Status.SystemDefault.ordinal()});
        // Showbars without any ShowbarAuth row are skipped, so their names do not block reuse.
        hql.append("  and  ( select count(sba.id) from ").append(ShowbarAuth.class.getName()).append(" as sba where sba.showbarId = showbar.id )>0 ");
        int count = DBAgent.count(hql.toString(), params);
        if (count > 0) {
            return false;
        }
        return true;
    }

    @Override
    public ShowbarInfo getById(Long showbarId) throws BusinessException {
        return (ShowbarInfo) DBAgent.get(ShowbarInfo.class, showbarId);
    }
}
