package com.rentedex.apps.m1.common;

import static org.junit.Assert.assertEquals;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MOpinionTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void aHiddenReplyIsKeptOnTheItemShownOnlyToTheAffairsSender() throws Exception {
        CtpAffair affair = new CtpAffair();
        affair.setIdIfNew();
        affair.setSubject("Budget 2027");
        affair.setSenderId(1004L);
        DBAgent.save(affair);
        long moduleId = 7900000000L + System.nanoTime() % 100000000L;
        launcher.call("mOpinionManager", "addComment", "{\"moduleType\":1,\"moduleID\":" + moduleId + ",\"opinionID\":77,"
                + "\"affairID\":" + affair.getId() + ",\"hidden\":2,\"content\":\"Agreed\"}");
        List<Comment> comments = ((CommentManager) AppContext.getBean("ctpCommentManager"))
                .getCommentAllByModuleId(ModuleType.collaboration, moduleId);
        assertEquals(1, comments.size());
        Comment reply = comments.get(0);
        assertEquals("Agreed", reply.getContent());
        assertEquals(Long.valueOf(77), reply.getPid());
        assertEquals("Budget 2027", reply.getTitle());
        assertEquals("Member|1004", reply.getShowToId());
        assertEquals(true, reply.isHidden());
    }
}
