// Stand-in for the host platform's comment (opinion) service: the comments written are kept in memory, for the run.
// The opinions of the host's flows are not kept by the stand-ins.
package com.rentedex.ctp.common.content.comment;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentManager {

    private final List<Comment> comments = new CopyOnWriteArrayList<Comment>();

    /** The comments on the module's item with this id, oldest first, each with its praise count and whether the signed-in member praised it. */
    public List<Comment> getCommentAllByModuleId(ModuleType moduleType, long moduleId) throws BusinessException {
        List<Comment> found = new ArrayList<Comment>();
        for (Comment comment : comments) {
            if (comment.getModuleType() != null && comment.getModuleType() == moduleType.getKey()
                    && comment.getModuleId() != null && comment.getModuleId() == moduleId) {
                found.add(getComment(comment.getId()));
            }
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
        comment.setCreateDate(new Date());
        if (comment.getCreateId() == null) {
            comment.setCreateId(com.rentedex.ctp.common.AppContext.currentUserId());
        }
        comments.add(comment);
        return comment;
    }

    /** The latest comment given on this affair, as the persistent comment, or null. */
    public com.rentedex.ctp.common.po.comment.CtpCommentAll getLastDealComment(Long affairId) throws BusinessException {
        Comment last = null;
        for (Comment c : comments) {
            if (affairId != null && affairId.equals(c.getAffairId())) {
                last = c;
            }
        }
        if (last == null) {
            return null;
        }
        com.rentedex.ctp.common.po.comment.CtpCommentAll all = new com.rentedex.ctp.common.po.comment.CtpCommentAll();
        all.setId(last.getId());
        all.setContent(last.getContent());
        all.setExtAtt1(last.getExtAtt1());
        all.setCreateId(last.getCreateId());
        all.setCreateDate(last.getCreateDate());
        return all;
    }

    /** The comment that this one answers, or null. */
    public Comment getParentComment(Comment comment) throws BusinessException {
        for (Comment c : comments) {
            if (c.getId().equals(comment.getPid())) {
                return c;
            }
        }
        return null;
    }

    /** Drops the comments on the module's item. */
    public void deleteCommentAllByModuleId(ModuleType moduleType, Long moduleId) throws BusinessException {
        for (Comment comment : getCommentAllByModuleId(moduleType, moduleId)) {
            comments.remove(comment);
        }
    }

    /** Drops the comments of these kinds on the module's item. */
    public void deleteCommentAllByModuleIdAndCtypes(ModuleType moduleType, Long moduleId, List<Comment.CommentType> types)
            throws BusinessException {
        for (Comment comment : getCommentAllByModuleId(moduleType, moduleId)) {
            for (Comment.CommentType type : types) {
                if (Integer.valueOf(type.getKey()).equals(comment.getCtype())) {
                    comments.remove(comment);
                }
            }
        }
    }

    /** The comment with this id (null if none), with its praise count and whether the signed-in member praised it. */
    public Comment getComment(Long id) throws BusinessException {
        for (Comment c : comments) {
            if (c.getId().equals(id)) {
                List<String> ids = praisers(c);
                c.setPraiseNumber(ids.size());
                c.setPraiseToComment(ids.contains(String.valueOf(com.rentedex.ctp.common.AppContext.currentUserId())));
                return c;
            }
        }
        return null;
    }

    private static List<String> praisers(Comment c) {
        List<String> ids = new ArrayList<String>();
        if (c.getPraiseMemberIds() != null) {
            for (String s : c.getPraiseMemberIds().split(",")) {
                if (s.trim().length() > 0) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    /** Adds praiseMemberId to the praisers of comment moduleId. */
    public void addPraise(Map<String, String> params) throws BusinessException {
        Comment c = getComment(Long.valueOf(params.get("moduleId")));
        List<String> ids = praisers(c);
        if (!ids.contains(params.get("praiseMemberId"))) {
            ids.add(params.get("praiseMemberId"));
        }
        c.setPraiseMemberIds(join(ids));
    }

    /** Takes praiseMemberId from the praisers of comment moduleId. */
    public void deletePraise(Map<String, String> params) throws BusinessException {
        Comment c = getComment(Long.valueOf(params.get("moduleId")));
        List<String> ids = praisers(c);
        ids.remove(params.get("praiseMemberId"));
        c.setPraiseMemberIds(join(ids));
    }

    private static String join(List<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            b.append(b.length() == 0 ? "" : ",").append(id);
        }
        return b.toString();
    }

    /** The comments on the item that answer none, newest first, the page's share of them. */
    public List<com.rentedex.ctp.common.po.comment.CtpCommentAll> findRootComments(com.rentedex.ctp.util.FlipInfo flipInfo, int moduleType, Long moduleId) {
        List<com.rentedex.ctp.common.po.comment.CtpCommentAll> found = new ArrayList<com.rentedex.ctp.common.po.comment.CtpCommentAll>();
        for (Comment c : comments) {
            if (c.getModuleType() != null && c.getModuleType() == moduleType && moduleId.equals(c.getModuleId())
                    && (c.getPid() == null || c.getPid() == 0L)) {
                found.add(0, row(c));
            }
        }
        if (flipInfo != null) {
            flipInfo.setTotal(found.size());
            int from = Math.min(found.size(), Math.max(0, (flipInfo.getPage() - 1) * flipInfo.getSize()));
            found = new ArrayList<com.rentedex.ctp.common.po.comment.CtpCommentAll>(found.subList(from, Math.min(found.size(), from + flipInfo.getSize())));
        }
        return found;
    }

    /** The answers to these comments, oldest first. */
    public List<com.rentedex.ctp.common.po.comment.CtpCommentAll> findChildCommentByRootIds(List<Long> rootIds) {
        List<com.rentedex.ctp.common.po.comment.CtpCommentAll> found = new ArrayList<com.rentedex.ctp.common.po.comment.CtpCommentAll>();
        for (Comment c : comments) {
            if (c.getPid() != null && rootIds.contains(c.getPid())) {
                found.add(row(c));
            }
        }
        return found;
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
        r.setPraiseNumber(praisers(c).size());
        r.setForwardCount(c.getForwardCount());
        r.setM1Info(c.getM1Info());
        return r;
    }
}
