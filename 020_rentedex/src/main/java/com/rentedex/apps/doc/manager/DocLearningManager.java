package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.List;

/** The documents recommended for learning to members, departments and accounts. */
public interface DocLearningManager {

    /** The entity's learning documents, the newest first, at most count (from: the screen that asks). */
    List<DocLearningPO> getDocLearningsByCount(String orgType, Long orgId, int count, String from);

    /** The documents of the entity's learning documents, the newest first, each once, at most count. */
    List<DocResourcePO> getDocResourceByCount(String orgType, Long orgId, int count);

    /** Whether the document is recommended for learning to the signed-in member (or his department, account). */
    boolean isLearnDoc(Long docResourceId);

    boolean isLearnDoc(Long docResourceId, Long userId);

    /**
     * One page (Pagination's first row and size; the count of all set) of the entity's learning documents, the newest
     * first: [the learning records, their ids].
     */
    List<Object> getDocLearningsByPage(String orgType, Long orgId);

    /** The learning records of these ids, in that order, with their documents' makers' names. */
    List<com.rentedex.apps.doc.vo.DocLearningVO> getDocLearningVOs(List<Long> docLearningIds);
}
