package com.rentedex.apps.m1.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.third.vo.MMobileWebsiteItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.po.EverybodyWorkData;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.EverybodyWorkServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The web cards of the member's page on the everybodyWork site, for the mobile client. */
public class MDajiaManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theMembersWebCardsAreListedWhileItsTokenHolds() throws Exception {
        Launcher launcher = Started.launcher();
        EverybodyWorkServer site = EverybodyWorkServer.start(0);
        System.setProperty("everybodyWork.openApiUrl", "http://localhost:" + site.getPort() + " ");
        site.card("wang", "Team board", "http://site/board");
        site.card("wang", "Weekly report", "http://site/weekly");
        EverybodyWorkData record = new EverybodyWorkData();
        record.setId(UUIDLong.longUUID());
        record.setMemberId(AppContext.currentUserId());
        record.setAccessToken(site.signIn("wang"));
        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) AppContext.getBean("transactionManager"));
        transaction.execute(status -> DBAgent.save(record));
        try {
            MList<MMobileWebsiteItem> cards = (MList<MMobileWebsiteItem>) launcher.call("mDajiaManager", "getListMobileWebsite");
            assertEquals(2, cards.getValue().size());
            assertEquals("Weekly report", cards.getValue().get(1).getTitle());
            assertEquals("http://site/weekly", cards.getValue().get(1).getLinkURL());
            record.setAccessToken("expired");
            transaction.execute(status -> {
                DBAgent.update(record);
                return null;
            });
            assertNull(((MList<MMobileWebsiteItem>) launcher.call("mDajiaManager", "getListMobileWebsite")).getValue());
        } finally {
            transaction.execute(status -> {
                DBAgent.delete(record);
                return null;
            });
            System.clearProperty("everybodyWork.openApiUrl");
            site.stop();
        }
    }
}
