// Stand-in for the host platform's base of an app's handling of its content (bodies and comments): the host calls
// it after a comment on an item of the app was saved.
package com.rentedex.ctp.common.content;

import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;

public abstract class AbstractContentInterface {

    /** Sends the messages of a new comment; an app without any keeps this. */
    public void doCommentPushMessage(Comment comment) throws BusinessException {
    }

    /** Tells the comment's writer that sender praised it; an app without such messages keeps this. */
    public void doCommentPrise(com.rentedex.ctp.common.authenticate.domain.User sender, String subject,
            com.rentedex.ctp.common.po.comment.CtpCommentAll comment) throws BusinessException {
    }
}
