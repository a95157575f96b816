package com.rentedex.ctp.portal.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Cell;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Row;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class WaitSendSectionTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from ctp_affair");
    }

    private void waitSend(long id, long memberId, String subject, Long templeteId, int subState) {
        CtpAffair affair = new CtpAffair();
        affair.setId(id);
        affair.setObjectId(id + 100);
        affair.setMemberId(memberId);
        affair.setState(1);
        affair.setSubState(subState);
        affair.setApp(1);
        affair.setSubject(subject);
        affair.setTempleteId(templeteId);
        affair.setImportantLevel(3);
        affair.setIdentifier("1000");
        affair.setCreateDate(new Date(1000L * id));
        DBAgent.saveOrUpdate(affair);
    }

    @Test
    public void sectionShowsTheMembersWaitingAffairsNewestFirst() throws Exception {
        waitSend(7001, 1001, "Older draft", 55L, 2);
        waitSend(7002, 1001, "Newer draft", null, 1);
        waitSend(7003, 2001, "Someone else's", null, 1);
        MultiRowVariableColumnTemplete section = (MultiRowVariableColumnTemplete) launcher.call("waitSendSection", "projection",
                "{\"count\":\"5\",\"width\":\"20\",\"entityId\":\"78\",\"ordinal\":\"0\"}");
        assertEquals(5, section.getDataNum());
        assertEquals("/collaboration/collaboration.do?method=moreWaitSend&fragmentId=78&ordinal=0&rowStr=subject,receiveTime,state,category"
                + "&columnsName=menu.collaboration.listWaitsend", section.getBottomButtons().get(0)[1]);
        List<Row> rows = section.getRows();
        assertEquals(2, rows.size());
        List<Cell> newer = rows.get(0).getCells();
        assertEquals(4, newer.size());
        assertEquals("Newer draft", newer.get(0).getCellContent());
        assertNull(newer.get(0).getLinkURL());
        assertEquals("collaboration.substate.new.1.label", newer.get(2).getCellContent());
        assertEquals("application.1.label", newer.get(3).getCellContentHTML());
        assertTrue(newer.get(0).getExtPreClasses().contains("ico16 important3_16"));
        assertTrue(newer.get(0).getExtClasses().contains("ico16 affix_16"));
        // a template's draft opens as a new collaboration even without the menu
        Cell older = rows.get(1).getCells().get(0);
        assertEquals("/collaboration/collaboration.do?method=newColl&summaryId=7101&affairId=7001&from=waitSend&subState=2", older.getLinkURL());
    }

    @Test
    public void doubleListDealsTheAffairsIntoTwoColumns() throws Exception {
        for (int i = 1; i <= 3; i++) {
            waitSend(7010 + i, 1001, "Draft " + i, null, 1);
        }
        MultiListTemplete section = (MultiListTemplete) launcher.call("waitSendSection", "projection",
                "{\"count\":\"2\",\"columnsStyle\":\"doubleList\",\"rowList\":\"subject\"}");
        MultiRowVariableColumnTemplete left = (MultiRowVariableColumnTemplete) section.getTempletes().get(0);
        MultiRowVariableColumnTemplete right = (MultiRowVariableColumnTemplete) section.getTempletes().get(1);
        assertEquals(2, left.getRows().size());
        assertEquals("Draft 3", left.getRows().get(0).getCells().get(0).getCellContent());
        assertEquals("Draft 1", left.getRows().get(1).getCells().get(0).getCellContent());
        assertEquals("Draft 2", right.getRows().get(0).getCells().get(0).getCellContent());
        assertEquals(100, left.getRows().get(0).getCells().get(0).getCellContentWidth());
    }

    @Test
    public void remindSectionIsHiddenByItsFlag() throws Exception {
        assertTrue((Boolean) launcher.call("collaborationRemindSection", "isAllowUsed"));
        System.setProperty("sysflag.section_notShow", "TRUE");
        try {
            assertFalse((Boolean) launcher.call("collaborationRemindSection", "isAllowUsed"));
        } finally {
            System.clearProperty("sysflag.section_notShow");
        }
    }
}
