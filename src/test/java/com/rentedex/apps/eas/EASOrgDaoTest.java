package com.rentedex.apps.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.eas.dao.EASOrgDaoImp;
import com.rentedex.apps.eas.poeas.NCOrgCorp;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.dao.ERPOrgDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import java.util.List;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The EAS organisation reader of the NC platform (behind the product licence): chosen where the platform's ERP version is EAS. */
public class EASOrgDaoTest {

    private static NCOrgCorp corp(String pk, String name, String hasAccount, int dr) {
        NCOrgCorp corp = new NCOrgCorp();
        corp.setPkCorp(pk);
        corp.setUnitcode(pk);
        corp.setUnitname(name);
        corp.setIsHasAccount(hasAccount);
        corp.setDr(dr);
        corp.setTs("2026-12-01 08:00:00");
        return corp;
    }

    /** The EAS reader lists the not deleted units that have an account, by name; an unknown unit is none. */
    @Test
    public void theEASVersionReadsTheUnitsWithAnAccount() throws Exception {
        Launcher launcher = Started.launcher();
        GenericApplicationContext ntp = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(ntp).loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-beans.xml");
        for (String name : ntp.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) ntp.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(ntp);
        ntp.refresh();
        System.setProperty("plugin_ntp.ntp.aancversion", "EAS");
        try {
            ERPOrgDao dao = ERPBaseBean.setERPDao();
            assertTrue(dao instanceof EASOrgDaoImp);
            new TransactionTemplate((PlatformTransactionManager) ntp.getBean("transactionManager")).execute(status -> {
                EASOrgDaoImp eas = (EASOrgDaoImp) dao;
                eas.save(corp("C02", "Beta", "Y", 0));
                eas.save(corp("C01", "Alpha", "Y", 0));
                eas.save(corp("C03", "Gamma", "N", 0));
                eas.save(corp("C04", "Delta", "Y", 1));
                return null;
            });
            List<ERPOrgCorp> corps = dao.findAllCorp(null);
            assertEquals(2, corps.size());
            assertEquals("Alpha", corps.get(0).getUnitname());
            assertEquals("C02", corps.get(1).getPkCorp());
            assertEquals("Beta", dao.findCorpPK("C02").getUnitname());
            assertNull(dao.findCorpPK("C99"));
        } finally {
            System.clearProperty("plugin_ntp.ntp.aancversion");
            launcher.activate();
        }
    }
}
