package com.rentedex.apps.m1.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rentedex.apps.m1.third.manager.MNCPendingManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The mobile client's NC pending items, over the NC platform (ntp) from behind the product licence that keeps it shut. */
public class MNCPendingManagerTest {

    private static Launcher launcher;
    private static GenericApplicationContext ntp;

    @BeforeClass
    public static void loadThePlatform() throws Exception {
        launcher = Started.launcherWithNC();
        ntp = new GenericApplicationContext(launcher.getContext());
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(ntp);
        reader.loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-beans.xml");
        reader.loadBeanDefinitions("classpath:plugin/nc/spring/nc-beans.xml");
        reader.loadBeanDefinitions("classpath:plugin/nc/spring/m1-nc-beans.xml");
        for (String name : ntp.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) ntp.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(ntp);
        ntp.refresh();
    }

    @AfterClass
    public static void back() {
        launcher.activate();
    }

    /** A pending item in NC of the member's bound NC user is listed in the member's NC column; an unbound column is refused. */
    @Test
    @SuppressWarnings("unchecked")
    public void theBoundMembersNCPendingItemIsListed() throws Exception {
        NCServer nc = NCServer.start(0);
        System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:" + nc.getPort());
        System.setProperty("plugin_ntp.ntp.aancversion", "nc6");
        CtpOrgUserMapper mapper = new CtpOrgUserMapper();
        mapper.setType("NC");
        mapper.setMemberId(AppContext.currentUserId());
        mapper.setExUserId("P" + System.nanoTime());
        mapper.setExLoginName("li" + mapper.getExUserId());
        UserMapperDao dao = (UserMapperDao) ntp.getBean("userMapperDao");
        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) ntp.getBean("transactionManager"));
        transaction.execute(status -> {
            dao.saveUserMapper(mapper);
            return null;
        });
        try {
            NCMultiManager.getNewInstance();
            ((NCUserMapperManager) ntp.getBean("ncUserMapperManager")).init();
            nc.message(mapper.getExUserId(), "2", "Bill 7", "to approve");
            MNCPendingManager pending = (MNCPendingManager) ntp.getBean("mNCPendingManager");
            Map<String, Object> column = pending.getPortalNcList("0001", 0, 10);
            List<Map<String, String>> items = (List<Map<String, String>>) column.get("dataList");
            assertEquals(1, column.get("total"));
            assertEquals("Bill 7", items.get(0).get("title"));
            assertEquals(10, items.get(0).get("createDate").length());
            assertFalse(pending.checkPortalColumns("0002").getValue());
            assertEquals("noPermission", pending.getPortalNcList("0002", 0, 10).get("canNotRead"));
        } finally {
            System.clearProperty("plugin_ntp.nc.server.url.prefix");
            System.clearProperty("plugin_ntp.ntp.aancversion");
            transaction.execute(status -> {
                dao.deleteUserMapper(mapper);
                return null;
            });
            nc.stop();
        }
    }
}
