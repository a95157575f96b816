package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.Date;
import java.util.List;

/** The latest changes of documents that the members who subscribed to them are told of. */
public interface DocAlertLatestManager {

    /**
     * Tells each member subscribed to the document or a folder above it (but the one who made the change) of the
     * change: changeType 1 added, 2 changed, 3 deleted, 4 commented, 5 collected.
     */
    void addAlertLatest(DocResourcePO dr, byte changeType, Long userId, Date time, String messageKey, String opinion);

    /** The member's latest changes, newest first. */
    List<DocAlertLatestPO> getAlertLatests(Long alertUserId);

    /**
     * As above for a comment: where it replies to another (replayForum), that comment's maker hears of it too; the
     * members of noSendUserId are left out (forumCreater, who wrote it, always).
     */
    void addAlertLatest(DocResourcePO dr, byte changeType, Long userId, Date time, String messageKey, String opinion,
            com.rentedex.apps.doc.po.DocForumPO replayForum, Long forumCreater, java.util.Set<Long> noSendUserId);
}
