// Stand-in for the host platform's base of the workflow screens' controllers: a controller with the comment orders.
package com.rentedex.ctp.workflow.designer;

import java.util.Comparator;
import java.util.Date;

import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.controller.BaseController;

public abstract class WorkFlowBaseController extends BaseController {

    private static long time(Comment c) {
        Date d = c.getCreateDate();
        return d == null ? 0L : d.getTime();
    }

    /** Comments newest first. */
    public static class InvertedOrder implements Comparator<Comment> {
        public int compare(Comment a, Comment b) {
            return Long.compare(time(b), time(a));
        }
    }

    /** Comments oldest first. */
    public static class CorrectOrder implements Comparator<Comment> {
        public int compare(Comment a, Comment b) {
            return Long.compare(time(a), time(b));
        }
    }
}
