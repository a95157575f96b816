package com.rentedex.apps.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.rest.resources.NcMobileResource;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.U8Server;

import javax.ws.rs.core.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The NC platform's REST resource for the mobile NC pages, from behind the product licence that keeps the platform shut. */
public class NcMobileResourceTest {

    private static Launcher launcher;
    private static GenericApplicationContext ntp;

    @BeforeClass
    public static void loadThePlatform() throws Exception {
        launcher = Started.launcherWithNC();
        ntp = new GenericApplicationContext(launcher.getContext());
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(ntp);
        reader.loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-beans.xml");
        reader.loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-handler-beans.xml");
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

    @Test
    public void mobileParamsNeedAReachableNCAndABoundAccount() throws Exception {
        NcMobileResource resource = (NcMobileResource) ntp.getBean("ncMobileResource");
        U8Server nc = U8Server.start(0);
        try {
            System.setProperty("plugin_ntp.nc.accountcode", "A01");
            System.setProperty("plugin_ntp.nc.groupcode", "G01");
            System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:1");
            Response unreachable = resource.getParamsForMobileUrl("0001");
            assertEquals(500, unreachable.getStatus());
            assertEquals("网络不通，请检查服务或网络是否正常", unreachable.getEntity());
            System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:" + nc.getPort() + "/U8Application/messages?receiver=nc");
            assertEquals("未绑定NC账户", resource.getParamsForMobileUrl("0001").getEntity());
        } finally {
            for (String setting : new String[] {"nc.accountcode", "nc.groupcode", "nc.server.url.prefix"}) {
                System.clearProperty("plugin_ntp." + setting);
            }
            nc.stop();
        }
    }

    /** Another node bound an NC account: its cluster notification makes this node read the bindings again. */
    @Test
    public void aBindingMadeOnAnotherNodeIsReadOnItsNotification() throws Exception {
        Object handler = ntp.getBean("ncUserMapperManagerHandler");
        NotificationManager.getInstance().addHandler("ncUserMapperManagerHandler", handler,
                handler.getClass().getMethod("ncUserMapperManager", Object.class));
        NCUserMapperManager manager = (NCUserMapperManager) ntp.getBean("ncUserMapperManager");
        UserMapperDao dao = (UserMapperDao) ntp.getBean("userMapperDao");
        CtpOrgUserMapper mapper = new CtpOrgUserMapper();
        mapper.setType("NC");
        mapper.setMemberId(UUIDLong.longUUID());
        mapper.setExUserId("U" + mapper.getMemberId());
        mapper.setExLoginName("li" + mapper.getMemberId());
        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) ntp.getBean("transactionManager"));
        transaction.execute(status -> {
            dao.saveUserMapper(mapper);
            return null;
        });
        try {
            assertNull(manager.getNCUserPK2Mapper(mapper.getExUserId(), "0001"));
            NotificationManager.getInstance().receive(NotificationType.NCManagerNotify, null);
            assertEquals(mapper.getMemberId(), manager.getNCUserPK2Mapper(mapper.getExUserId(), "0001").getMemberId());
        } finally {
            transaction.execute(status -> {
                dao.deleteUserMapper(mapper);
                return null;
            });
        }
    }
}
