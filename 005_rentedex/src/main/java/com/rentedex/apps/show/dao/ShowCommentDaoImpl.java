/*
 * Runs show comment queries through DBAgent as HQL over ShowComment, except the per-showbar count,
 * which uses native SQL through a JDBCAgent it opens and closes itself. Comments form two-level
 * threads: a top-level reply has pId 0, and nested replies carry their top-level reply's id in
 * rootId. Callers can therefore page the top-level list first and then fetch the nested replies
 * for those ids. Most count methods return one map per grouped id rather than a single number.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ShowCommentDaoImpl extends BaseHibernateDao<ShowComment> implements ShowCommentDao {

    /**
     * 获取直接回复列表
     */
    public List<ShowComment> findDirectReplyList(Map<String, Object> params, FlipInfo flipInfo) {
        StringBuilder hql = new StringBuilder(50);
        // The params map needs key showPostId; pId=0 keeps only top-level replies, newest first,
        // and flipInfo selects the page.
        hql.append("from ShowComment where showPostId=:showPostId and pId=0 order by createTime desc");
        return DBAgent.find(hql.toString(), params, flipInfo);
    }

    @Override
    public List<Map> countDirectReplyByPostIds(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Counts only top-level replies, and a post with none produces no row, so callers must
        // read a missing post id as zero. Keys are lowercase showpostid and replynum, unlike
        // getShowReplyNums.
        hql.append("select new Map(s.showPostId as showpostid,count(s.id) as replynum) from ShowComment s where s.showPostId in(:showPostIds) and pId=0  group by s.showPostId");
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public List<ShowComment> findShokeReplyList(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // rootId must be bound to a collection of top-level reply ids; nested replies come back
        // oldest first.
        hql.append("from ShowComment where showPostId=:showPostId and rootId in(:rootId) order by createTime asc");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 根据ID删除回复，同时删除以该回复为根的所有子回复
     */
    public int deleteReply(Map<String, Object> parmas) {
        StringBuilder hql = new StringBuilder(50);
        // The map needs key replyId, which both conditions bind; the returned int is whatever
        // DBAgent.bulkUpdate reports.
        hql.append("delete from ShowComment where id=:replyId or rootId=:replyId");
        return DBAgent.bulkUpdate(hql.toString(), parmas);
    }

    /**
     * 保存评论信息
     */
    @Override
    public void saveShowComment(ShowComment showReply) {
        DBAgent.save(showReply);
    }

    /**
     * 根据showPostIds获取各动态的评论数目
     */
    @Override
    public List<Map<String, Long>> getShowReplyNums(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Counts every comment, nested ones included, under key num per showPostId; showPostId
        // must be a collection here, and posts without comments are absent.
        hql.append("select new map(c.showPostId as showPostId,count(*) as num) from ShowComment c where c.showPostId in(:showPostId) group by c.showPostId");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 根据postId删除评论信息
     */
    @Override
    public void deleteShowReplyByPostId(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        hql.append("delete from ShowComment where showPostId=:showPostId");
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    /**
     * 获取动态评论数目
     */
    @Override
    public int getShowReplyNum(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // count(*) without group by yields one row even for a post with no comments, so num is 0
        // then; the empty check only guards a missing result.
        hql.append("select new map( count(*) as num) from ShowComment c where c.showPostId =:showPostId");
        List<Map> list = DBAgent.find(hql.toString(), params);
        int num = 0;
        if (CollectionUtils.isNotEmpty(list)) {
            Map map = list.get(0);
            num = ParamUtil.getInt(map, "num");
        }
        return num;
    }

    /**
     * 根据评论Id获取评论
     */
    @Override
    public ShowComment getShowReplyById(Long replyId) {
        return (ShowComment) DBAgent.get(ShowComment.class, replyId);
    }

    /**
     * 根据动态ID获取评论信息
     */
    @Override
    public List<ShowComment> findReplyByPostId(Map<String, Object> map) {
        StringBuilder hql = new StringBuilder(50);
        hql.append("from ShowComment where showPostId=:showPostId");
        return DBAgent.find(hql.toString(), map);
    }

    /**
     * 根据shokebarIds获取评论数
     */
    @Override
    public List<Map> countReplyByShowbarIds(List<Long> shokebarids) throws BusinessException {
        // The left join keeps posts without comments, and count(comm.id) skips their nulls, so
        // they add 0; a showbar with no posts at all gets no row. Example: showbar 7 with two
        // posts holding 3 and 0 comments yields showbarid 7, num 3.
        StringBuilder sql = new StringBuilder(50);
        sql.append("select info.SHOWBAR_ID as showbarid,count(comm.id) as num from showpost_info info ");
        sql.append("left join show_comment comm on comm.show_post_id=info.ID ");
        sql.append("where info.SHOWBAR_ID IN(:showbarIds) group by info.SHOWBAR_ID");
        JDBCAgent agent = new JDBCAgent();
        Map<String, Object> params = new HashMap<>();
        params.put("showbarIds", shokebarids);
        try {
            // Failures are logged with the SQL and rethrown as BusinessException; the finally
            // block closes the agent on both paths.
            agent.executeNamedSql(sql.toString(), params);
            return agent.resultSetToList();
        } catch (Exception e) {
            logger.error("sql:" + sql.toString(), e);
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }

    @Override
    public List<Map> findReplyByPostIds(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(50);
        // Same grouping and keys as countDirectReplyByPostIds but without pId=0, so nested replies
        // are counted too.
        hql.append("select new Map(s.showPostId as showpostid,count(s.id) as replynum) from ShowComment s where s.showPostId in(:showPostIds) group by s.showPostId");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 根据动态ID获取评论信息
     */
    public List<ShowComment> findCommentBypostIds(List<Long> showpostIds) {
        StringBuilder sql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        // All comments of the given posts come back in one list, newest first, mixed across posts.
        sql.append(" FROM  ").append(ShowComment.class.getName()).append(" where showPostId in(:showpostIds) order by createTime desc ");
        params.put("showpostIds", showpostIds);
        return DBAgent.find(sql.toString(), params);
    }
}
