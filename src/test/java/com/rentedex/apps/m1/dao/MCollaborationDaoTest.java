package com.rentedex.apps.m1.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.system.signet.domain.V3xSignet;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The write-out of the session that the mobile client's handling of a collaboration does before it goes on. */
public class MCollaborationDaoTest {

    @Test
    public void pendingChangesAreWrittenBeforeTheSessionIsEmptied() throws Exception {
        Launcher launcher = Started.launcher();
        MCollaborationDao dao = (MCollaborationDao) launcher.getContext().getBean("mCollaborationDao");
        SessionFactory sessions = (SessionFactory) launcher.getContext().getBean("sessionFactory");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) launcher.getContext().getBean("transactionManager"));
        V3xSignet signet = new V3xSignet(UUIDLong.longUUID());
        signet.setMarkName("Finance seal");
        transaction.execute(status -> {
            Session session = sessions.getCurrentSession();
            session.save(signet);
            try {
                dao.flushData();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            assertFalse(session.contains(signet));
            assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from V3xSignet where id = ?", Integer.class, signet.getId()));
            status.setRollbackOnly();
            return null;
        });
    }
}
