package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocActionPO;

import java.util.Date;
import java.util.List;

/** The actions of members on documents (created, filed, read, borrowed ...). */
public interface DocActionManager {

    /** Records the action and the members it was done for (its userSet); returns its id. */
    Long insertDocAction(DocActionPO action);

    Long insertDocAction(Long userId, Long accountId, Date time, int actionType, Long subjectId, String description);

    /** As above; canEarn: whether the action earns the member points (not where he acts on his own document). */
    Long insertDocAction(Long userId, Long accountId, Date time, int actionType, Long subjectId, String description,
            boolean canEarn) throws com.rentedex.apps.doc.exception.KnowledgeException;

    /** As above, for these entities (ids, with their kinds Member, Department ...), such as the receivers of a recommendation. */
    Long insertDocAction(Long userId, Long accountId, Date time, int actionType, Long subjectId, String description,
            List<Long> userIds, List<String> userTypes);

    /** The actions of this type on the document, newest first. */
    List<DocActionPO> findActions(Long subjectId, int actionType);

    /** Deletes the signed-in member's actions of this type on the document (such as his collecting it). */
    void deleteDocActionBySubject(Long subjectId, int actionType);
}
