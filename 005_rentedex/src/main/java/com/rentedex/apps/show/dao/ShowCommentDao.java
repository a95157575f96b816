/*
 * Declares the persistence operations for show comments: paged and threaded reads by post,
 * per-post and per-showbar counts, saving, and deletes by reply or by post. Most methods take a
 * Map of named parameters whose keys must match the placeholders in the implementing queries.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ShowCommentDao {
    List<ShowComment> findDirectReplyList(Map<String, Object> params,
                                          FlipInfo flipInfo);

    List<ShowComment> findShokeReplyList(Map<String, Object> params);

    int deleteReply(Map<String, Object> parmas);

    void saveShowComment(ShowComment showReply);

    List<Map<String, Long>> getShowReplyNums(Map<String, Object> params);

    int getShowReplyNum(Map<String, Object> params);

    void deleteShowReplyByPostId(Map<String, Object> map);

    ShowComment getShowReplyById(Long replyId);

    List<ShowComment> findReplyByPostId(Map<String, Object> map);

    /**
     * Unlike most methods here it takes the ids directly, and it may throw BusinessException.
     */
    List<Map> countReplyByShowbarIds(List<Long> shokebarids) throws BusinessException;

    List<Map> findReplyByPostIds(Map<String, Object> params);

    List<Map> countDirectReplyByPostIds(Map<String, Object> params);

    List<ShowComment> findCommentBypostIds(List<Long> ids);
}
