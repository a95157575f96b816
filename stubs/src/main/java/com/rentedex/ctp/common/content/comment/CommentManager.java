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

    /** The comments on the module's item with this id, oldest first. */
    public List<Comment> getCommentAllByModuleId(ModuleType moduleType, long moduleId) throws BusinessException {
        List<Comment> found = new ArrayList<Comment>();
        for (Comment comment : comments) {
            if (comment.getModuleType() != null && comment.getModuleType() == moduleType.getKey()
                    && comment.getModuleId() != null && comment.getModuleId() == moduleId) {
                found.add(comment);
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

    /** The comment that this one answers, or null. */
    public Comment getParentComment(Comment comment) throws BusinessException {
        for (Comment c : comments) {
            if (c.getId().equals(comment.getPid())) {
                return c;
            }
        }
        return null;
    }
}
