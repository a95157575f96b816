/*
 * Info-module content hooks that override the comment-reply push and like callbacks of
 * AbstractContentInterface. Each override only writes an info-level log line and does not use its
 * arguments.
 */
package com.rentedex.apps.info.helper;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.AbstractContentInterface;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.comment.CtpCommentAll;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoContentInterfaceImpl extends AbstractContentInterface{

    private static final Log log = LogFactory.getLog(InfoContentInterfaceImpl.class);

    /**
     * The BusinessException comes from the base signature; this body never throws it.
     */
    @Override
    public void doCommentPushMessage(Comment comment) throws BusinessException {
        // 回复时只记录日志
        log.info("信息报送回复执行消息推送");
    }

    @Override
    public void doCommentPrise(User sender, String subject, CtpCommentAll c) throws BusinessException {
        // 点赞时只记录日志
        log.info("信息报送点赞执行消息推送");
    }
}
