/*
 * Declares two collaboration operations: notifying participants that an affair was stepped back,
 * and finding a member's agent allowed to start a collaboration on a date.
 */
package com.rentedex.apps.ncbusiness.services;

import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.Date;
import java.util.List;

public interface ColMessageService {
    public Boolean stepBackMessage( List<CtpAffair> allTrackAffairLists, CtpAffair affair, Long summaryId, Comment signOpinion, boolean traceFlag);

    public Long isAgent(Long templateId, Long memberId, Date date);

}
