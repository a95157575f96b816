package com.rentedex.apps.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.scheduletask.NCMessageTimerJob;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The NC plug-in's message jobs over the NC platform (ntp), from behind the product licence that keeps the platform shut. */
public class NCMessageJobTest {

    private static Launcher launcher;
    private static GenericApplicationContext ntp;

    @BeforeClass
    public static void loadThePlatform() throws Exception {
        launcher = Started.launcherWithNC();
        ntp = new GenericApplicationContext(launcher.getContext());
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(ntp);
        reader.loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-beans.xml");
        reader.loadBeanDefinitions("classpath:plugin/nc/spring/nc-beans.xml");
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

    /** The polling thread hands the NC messages of a bound NC user on to the bound member as system messages. */
    @Test
    public void theTimerJobPassesAnNCMessageOnToTheBoundMember() throws Exception {
        NCServer nc = NCServer.start(0);
        System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:" + nc.getPort());
        System.setProperty("plugin_ntp.ntp.aancversion", "nc6");
        System.setProperty("plugin_ntp.nc.message.isopen", "Y");
        CtpOrgUserMapper mapper = new CtpOrgUserMapper();
        mapper.setType("NC");
        mapper.setMemberId(UUIDLong.longUUID());
        mapper.setExUserId("U" + mapper.getMemberId());
        mapper.setExLoginName("wang" + mapper.getMemberId());
        UserMapperDao dao = (UserMapperDao) ntp.getBean("userMapperDao");
        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) ntp.getBean("transactionManager"));
        transaction.execute(status -> {
            dao.saveUserMapper(mapper);
            return null;
        });
        try {
            NCMultiManager.getNewInstance();
            ((NCUserMapperManager) ntp.getBean("ncUserMapperManager")).init();
            nc.message(mapper.getExUserId(), "1", "Bill 42", "to approve");
            UserMessageManager messages = (UserMessageManager) ntp.getBean("userMessageManager");
            int before = messages.getSent().size();
            NCMessageTimerJob job = new NCMessageTimerJob();
            job.setDaemon(true);
            job.start();
            List<String> received = new ArrayList<String>();
            for (int i = 0; i < 100 && received.isEmpty(); i++) {
                Thread.sleep(100);
                for (Object[] sent : new ArrayList<Object[]>(messages.getSent().subList(before, messages.getSent().size()))) {
                    if (mapper.getMemberId().equals(((MessageReceiver) sent[3]).getReceiverId())) {
                        received.addAll(((MessageContent) sent[0]).getParts());
                    }
                }
            }
            String provider = NCMultiManager.getInstance().getProvider("0001").getName();
            assertEquals("[" + provider + "]Bill 42:to approve", String.join("", received));
        } finally {
            for (String setting : new String[] {"nc.server.url.prefix", "ntp.aancversion", "nc.message.isopen"}) {
                System.clearProperty("plugin_ntp." + setting);
            }
            transaction.execute(status -> {
                dao.deleteUserMapper(mapper);
                return null;
            });
            nc.stop();
        }
    }

    /** The polling thread ends when it is interrupted while it waits, as at shutdown or redeploy. */
    @Test
    public void theTimerJobEndsWhenInterrupted() throws Exception {
        NCMessageTimerJob job = new NCMessageTimerJob();
        job.setDaemon(true);
        job.start();
        job.interrupt();
        job.join(5000);
        assertFalse(job.isAlive());
    }
}
