package com.rentedex.apps.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.eas.dao.EASOrgDaoImp;
import com.rentedex.apps.eas.poeas.NCOrgCorp;
import com.rentedex.apps.eas.poeas.NCOrgPerson;
import com.rentedex.apps.eas.poeas.NCOrgPsnBasDoc;
import com.rentedex.apps.eas.poeas.NCOrgSmUser;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.dao.ERPOrgDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The EAS organisation reader of the NC platform (behind the product licence): chosen where the platform's ERP version is EAS. */
public class EASOrgDaoTest {

    private static final String TS = "2026-12-01 08:00:00";

    private static NCOrgCorp corp(String pk, String name, String hasAccount, int dr) {
        NCOrgCorp corp = new NCOrgCorp();
        corp.setPkCorp(pk);
        corp.setUnitcode(pk);
        corp.setUnitname(name);
        corp.setIsHasAccount(hasAccount);
        corp.setDr(dr);
        corp.setTs(TS);
        return corp;
    }

    private Launcher launcher;
    private GenericApplicationContext ntp;

    /** The NC platform's beans, loaded as its licence would (the start leaves them out), with the ERP version EAS. */
    @Before
    public void loadThePlatform() throws Exception {
        launcher = Started.launcher();
        ntp = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(ntp).loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-beans.xml");
        for (String name : ntp.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) ntp.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(ntp);
        ntp.refresh();
        System.setProperty("plugin_ntp.ntp.aancversion", "EAS");
    }

    @After
    public void restore() {
        System.clearProperty("plugin_ntp.ntp.aancversion");
        launcher.activate();
    }

    private void saving(Consumer<HibernateTemplate> rows) {
        new TransactionTemplate((PlatformTransactionManager) ntp.getBean("transactionManager")).execute(status -> {
            rows.accept(((EASOrgDaoImp) ERPBaseBean.setERPDao()).getHibernateTemplate());
            return null;
        });
    }

    private static Map<String, Object> row(String... pairs) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        row.put("dr", 0);
        row.put("ts", TS);
        return row;
    }

    /** The EAS reader lists the not deleted units that have an account, by name; an unknown unit is none. */
    @Test
    public void theEASVersionReadsTheUnitsWithAnAccount() throws Exception {
        ERPOrgDao dao = ERPBaseBean.setERPDao();
        assertTrue(dao instanceof EASOrgDaoImp);
        saving(db -> {
            db.save(corp("C02", "Beta", "Y", 0));
            db.save(corp("C01", "Alpha", "Y", 0));
            db.save(corp("C03", "Gamma", "N", 0));
            db.save(corp("C04", "Delta", "Y", 1));
        });
        List<ERPOrgCorp> corps = dao.findAllCorp(null);
        assertEquals(2, corps.size());
        assertEquals("Alpha", corps.get(0).getUnitname());
        assertEquals("C02", corps.get(1).getPkCorp());
        assertEquals("Beta", dao.findCorpPK("C02").getUnitname());
        assertNull(dao.findCorpPK("C99"));
    }

    /** Persons with their base document, ranks by their document list, and users by login through their clerk row. */
    @Test
    public void theEASVersionReadsPersonsRanksAndUsers() throws Exception {
        saving(db -> {
            NCOrgPsnBasDoc bas = new NCOrgPsnBasDoc();
            bas.setPkPsnbasdoc("B1");
            bas.setMobile("13800000000");
            db.save(bas);
            NCOrgPerson person = new NCOrgPerson();
            person.setPkPsndoc("P1");
            person.setPsncode("007");
            person.setPsnname("Zhang San");
            person.setPkCorp("E01");
            person.setPkPsnbasdoc("B1");
            person.setIndocflag("Y");
            person.setDr(0);
            person.setTs(TS);
            db.save(person);
            NCOrgSmUser user = new NCOrgSmUser();
            user.setCuserid("U1");
            user.setUserCode("zhang");
            user.setLockedTag("N");
            user.setAbleTime("2020-01-01 00:00:00");
            user.setDr(0);
            db.save(user);
            db.save("NCOrgSmUserandclerk", row("pkUserandclerk", "UC1", "userid", "U1", "pkPsndoc", "B1"));
            db.save("NCDefdoclist", row("pkDefdoclist", "L1", "doclistcode", "HR234"));
            db.save("NCDefdoclist", row("pkDefdoclist", "L2", "doclistcode", "HR113"));
            db.save("NCDefdoc", row("pkDefdoc", "R1", "pkDefdoclist", "L1", "doccode", "D1", "docname", "Senior", "pkCorp", "0001"));
            db.save("NCDefdoc", row("pkDefdoc", "R2", "pkDefdoclist", "L2", "doccode", "J1", "docname", "Level 1", "pkCorp", "E01"));
        });
        ERPOrgDao dao = ERPBaseBean.setERPDao();
        NCOrgPerson person = (NCOrgPerson) dao.getPersonHRByCode("007");
        assertEquals("Zhang San", person.getPsnname());
        assertEquals("13800000000", person.getPsnbas().getMobile());

        List<ERPOMDuty> dutyRanks = dao.findAllDutyRank("2026-01-01", "E01");
        assertEquals(1, dutyRanks.size());
        assertEquals("R1", dutyRanks.get(0).getPkOmDuty());
        List<ERPOrgOmJob> jobRanks = dao.findAllJobRank("E01", "2026-01-01");
        assertEquals(1, jobRanks.size());
        assertEquals("J1", jobRanks.get(0).getJobCode());

        List<ERPOrgEntity[]> login = dao.findUserByLogin("zhang");
        assertEquals(1, login.size());
        assertEquals("U1", ((NCOrgSmUser) login.get(0)[0]).getCuserid());
        assertEquals("P1", ((NCOrgPerson) login.get(0)[1]).getPkPsndoc());
        assertTrue(dao.findUserByLogin("nobody").isEmpty());
    }

    /** The start starts the EAS plug-in, whose definition sets eas.enabled to 1 (no other value does), and its sign-on page. */
    @Test
    public void theStartStartsEASWithItsSignOnPage() throws Exception {
        assertEquals("started", launcher.getPlugins().get("eas"));
        Map<?, ?> page = (Map<?, ?>) launcher.call("/eas.do", "ssoLogin");
        assertNull(page.get("view"));
        assertTrue(((Map<?, ?>) page.get("model")).isEmpty());
        Properties other = new Properties();
        other.setProperty("eas.enabled", "true");
        assertFalse(new EASPluginDefintion().isAllowStartup(new PluginDefinition("eas", other), null));
    }
}
