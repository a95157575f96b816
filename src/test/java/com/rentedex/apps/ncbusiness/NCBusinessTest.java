package com.rentedex.apps.ncbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.nc.ncbusiness.api.NCBusinessTransFormExportApi;
import com.rentedex.apps.ncbusiness.manager.NCBusiBindManager;
import com.rentedex.apps.ncbusiness.util.NCBussinessErrorCode;
import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The NC business integration stays behind the licence; its beans are loaded here from behind the check. */
public class NCBusinessTest {

    private static Launcher launcher;
    private static GenericApplicationContext ncbusiness;

    @BeforeClass
    public static void loadTheIntegration() throws Exception {
        launcher = Started.launcher();
        ncbusiness = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(ncbusiness).loadBeanDefinitions("classpath:plugin/ncbusiness/spring/ncbusiness-beans.xml");
        for (String name : ncbusiness.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) ncbusiness.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(ncbusiness);
        ncbusiness.refresh();
    }

    @AfterClass
    public static void back() {
        launcher.activate();
    }

    private static <T> T inTransaction(Callable<T> work) {
        return new TransactionTemplate((PlatformTransactionManager) ncbusiness.getBean("transactionManager")).execute(status -> {
            try {
                return work.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Map<String, Object> binding(String ncMultiJcId, long templateId, int sortId) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("ncMultiJcId", ncMultiJcId);
        post.put("templete_id", templateId);
        post.put("extAttr1", "1");
        post.put("memberId", 5L);
        post.put("sortId", sortId);
        post.put("enable", true);
        return post;
    }

    @Test
    public void theStartLeavesNCBusinessBehindTheLicence() {
        assertTrue(launcher.getPlugins().get("ncbusiness").startsWith("not started"));
        assertTrue(launcher.getPlugins().get("ncbusinessplatform").startsWith("not started"));
    }

    @Test
    public void aTemplateIsBoundOnceAndTheBindingsComeBySortId() throws Exception {
        NCBusiBindManager manager = (NCBusiBindManager) ncbusiness.getBean("ncBusiBindManager");
        String second = inTransaction(() -> manager.createBusiBind(binding("0001", 9101L, 2)));
        String first = inTransaction(() -> manager.createBusiBind(binding("0001", 9102L, 1)));
        try {
            assertEquals("tempiderror", inTransaction(() -> manager.createBusiBind(binding("0002", 9101L, 3))));
            assertEquals("nciderror", inTransaction(() -> manager.createBusiBind(binding("", 9103L, 4))));
            List<?> bindings = inTransaction(() -> manager.getNCBindingList(null));
            List<String> ids = new ArrayList<String>();
            for (Object bind : bindings) {
                ids.add(String.valueOf(((NCBusinessTemplateBind) bind).getId()));
            }
            assertTrue(ids.indexOf(first) >= 0 && ids.indexOf(first) < ids.indexOf(second));
            assertEquals(Long.valueOf(second), inTransaction(() -> manager.getNCBindingByTempID(9101L)).getId());
        } finally {
            List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
            for (String id : new String[] {first, second}) {
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("id", Long.valueOf(id));
                gone.add(row);
            }
            inTransaction(() -> {
                manager.deleteBusiBind(gone);
                return null;
            });
        }
    }

    @Test
    public void anNCBillIsRefusedWhileTheLicenceLacksTheNCBusinessPlugin() {
        NCBusinessTransFormExportApi api = (NCBusinessTransFormExportApi) ncbusiness.getBean("ncBusinessTransFormExportApi");
        String refusal = ((NCBussinessErrorCode) ncbusiness.getBean("ncBussinessErrorCode")).getErroCodeInfo("8");
        try {
            api.receiveNCForm("<templateOm ncAccount=\"zhang\" pkForm=\"F1\" billtype=\"264X\"/>");
            fail("received without the licence");
        } catch (BusinessException e) {
            assertEquals(refusal, e.getMessage());
        }
    }
}
