// Stand-in for the host platform's comment (opinion) service: the comments written are kept in the host's comment table (ctp_comment_all).
// The opinions of the host's flows are not kept by the stand-ins.
package com.rentedex.ctp.common.content.comment;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.comment.CtpCommentAll;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CommentManager {

    /** The time of the last comment kept: each new one comes at least 1 ms later, so that their order is that of their times. */
    private static final AtomicLong lastTime = new AtomicLong();

    private static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** The comments on the module's item with this id, oldest first, each with its praise count and whether the signed-in member praised it. */
    public List<Comment> getCommentAllByModuleId(ModuleType moduleType, long moduleId) throws BusinessException {
        List<Comment> found = new ArrayList<Comment>();
        for (Object row : DBAgent.find("from CtpCommentAll where moduleType = :moduleType and moduleId = :moduleId order by createDate",
                params("moduleType", moduleType.getKey(), "moduleId", moduleId))) {
            found.add(comment((CtpCommentAll) row));
        }
        return found;
    }

    public List<Comment> getCommentList(ModuleType moduleType, Long moduleId) throws BusinessException {
        return getCommentAllByModuleId(moduleType, moduleId);
    }

    /** The comments of the item, for its page: commentList. */
    public Map<String, Object> getCommentsWithForward(ModuleType moduleType, Long moduleId) throws BusinessException {
        return Collections.<String, Object>singletonMap("commentList", getCommentList(moduleType, moduleId));
    }

    /** Keeps a new comment: it gets an id, its time and (where it has none) the signed-in member as writer. */
    public Comment insertComment(Comment comment) throws BusinessException {
        comment.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        comment.setCreateDate(new Date(lastTime.updateAndGet(last -> Math.max(System.currentTimeMillis(), last + 1))));
        if (comment.getCreateId() == null) {
            comment.setCreateId(com.rentedex.ctp.common.AppContext.currentUserId());
        }
        DBAgent.save(row(comment));
        return comment;
    }

    /** The latest comment given on this affair, as the persistent comment, or null. */
    public com.rentedex.ctp.common.po.comment.CtpCommentAll getLastDealComment(Long affairId) throws BusinessException {
        List rows = DBAgent.find("from CtpCommentAll where affairId = :affairId order by createDate desc", params("affairId", affairId));
        return rows.isEmpty() ? null : (CtpCommentAll) rows.get(0);
    }

    /** The comment that this one answers, or null. */
    public Comment getParentComment(Comment comment) throws BusinessException {
        return comment.getPid() == null ? null : getComment(comment.getPid());
    }

    /** Drops the comments on the module's item. */
    public void deleteCommentAllByModuleId(ModuleType moduleType, Long moduleId) throws BusinessException {
        DBAgent.bulkUpdate("delete from CtpCommentAll where moduleType = :moduleType and moduleId = :moduleId",
                params("moduleType", moduleType.getKey(), "moduleId", moduleId));
    }

    /** Drops the comments of these kinds on the module's item. */
    public void deleteCommentAllByModuleIdAndCtypes(ModuleType moduleType, Long moduleId, List<Comment.CommentType> types)
            throws BusinessException {
        List<Integer> ctypes = new ArrayList<Integer>();
        for (Comment.CommentType type : types) {
            ctypes.add(type.getKey());
        }
        DBAgent.bulkUpdate("delete from CtpCommentAll where moduleType = :moduleType and moduleId = :moduleId and ctype in (:ctypes)",
                params("moduleType", moduleType.getKey(), "moduleId", moduleId, "ctypes", ctypes));
    }

    /** The comment with this id (null if none), with its praise count and whether the signed-in member praised it. */
    public Comment getComment(Long id) throws BusinessException {
        CtpCommentAll row = DBAgent.get(CtpCommentAll.class, id);
        return row == null ? null : comment(row);
    }

    private static Comment comment(CtpCommentAll row) {
        Comment c = new Comment(row);
        List<String> ids = praisers(row.getPraiseMemberIds());
        c.setPraiseNumber(ids.size());
        return c;
    }

    static List<String> praisers(String praiseMemberIds) {
        List<String> ids = new ArrayList<String>();
        if (praiseMemberIds != null) {
            for (String s : praiseMemberIds.split(",")) {
                if (s.trim().length() > 0) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    /** Adds praiseMemberId to the praisers of comment moduleId. */
    public void addPraise(Map<String, String> params) throws BusinessException {
        CtpCommentAll c = DBAgent.get(CtpCommentAll.class, Long.valueOf(params.get("moduleId")));
        List<String> ids = praisers(c.getPraiseMemberIds());
        if (!ids.contains(params.get("praiseMemberId"))) {
            ids.add(params.get("praiseMemberId"));
        }
        c.setPraiseMemberIds(join(ids));
        c.setPraiseNumber(ids.size());
        DBAgent.update(c);
    }

    /** Takes praiseMemberId from the praisers of comment moduleId. */
    public void deletePraise(Map<String, String> params) throws BusinessException {
        CtpCommentAll c = DBAgent.get(CtpCommentAll.class, Long.valueOf(params.get("moduleId")));
        List<String> ids = praisers(c.getPraiseMemberIds());
        ids.remove(params.get("praiseMemberId"));
        c.setPraiseMemberIds(join(ids));
        c.setPraiseNumber(ids.size());
        DBAgent.update(c);
    }

    private static String join(List<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            b.append(b.length() == 0 ? "" : ",").append(id);
        }
        return b.toString();
    }

    /** The comments on the item that answer none, newest first, the page's share of them (a page size of 0 or less: all). */
    public List<CtpCommentAll> findRootComments(com.rentedex.ctp.util.FlipInfo flipInfo, int moduleType, Long moduleId) {
        return DBAgent.find("from CtpCommentAll where moduleType = :moduleType and moduleId = :moduleId and (pid is null or pid = 0) order by createDate desc",
                params("moduleType", moduleType, "moduleId", moduleId), flipInfo);
    }

    /** The answers to these comments, oldest first. */
    public List<com.rentedex.ctp.common.po.comment.CtpCommentAll> findChildCommentByRootIds(List<Long> rootIds) {
        return DBAgent.find("from CtpCommentAll where pid in (:rootIds) order by createDate", params("rootIds", rootIds));
    }

    private static com.rentedex.ctp.common.po.comment.CtpCommentAll row(Comment c) {
        com.rentedex.ctp.common.po.comment.CtpCommentAll r = new com.rentedex.ctp.common.po.comment.CtpCommentAll();
        r.setId(c.getId());
        r.setModuleId(c.getModuleId());
        r.setModuleType(c.getModuleType());
        r.setPid(c.getPid());
        r.setCreateId(c.getCreateId());
        r.setCreateDate(c.getCreateDate());
        r.setContent(c.getContent());
        r.setCtype(c.getCtype());
        r.setClevel(c.getClevel());
        r.setPath(c.getPath());
        r.setRelateInfo(c.getRelateInfo());
        r.setPraiseMemberIds(c.getPraiseMemberIds());
        r.setPraiseNumber(praisers(c.getPraiseMemberIds()).size());
        r.setForwardCount(c.getForwardCount());
        r.setM1Info(c.getM1Info());
        r.setExtAtt1(c.getExtAtt1());
        r.setAffairId(c.getAffairId());
        r.setPraiseToSummary(c.isPraiseToSummary());
        r.setHidden(c.isHidden());
        r.setShowToId(c.getShowToId());
        r.setTitle(c.getTitle());
        return r;
    }
}
