package com.rentedex.apps.m1.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MTemplateManagerTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;
    private long category;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        category = System.nanoTime();
        jdbc.update("insert into CtpTemplateCategory (id, name, parentId, type, sort, orgAccountId, createDate) values (?, ?, 0, 2, 1, 100, ?)",
                category, "Forms" + category, new Date());
    }

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    /** A system form template of account 100 in the category, of this module, that Wang Fang (1001) may use; its id. */
    private long template(String subject, int moduleType) {
        long id = System.nanoTime();
        jdbc.update("insert into ctp_template (id, subject, type, module_type, categoryId, org_account_id, createDate, body_type, is_system, is_delete, WORKFLOW_ID)"
                + " values (?, ?, 'template', ?, ?, 100, ?, '20', true, false, 5)", id, subject, moduleType, category, new Date());
        jdbc.update("insert into CtpTemplateAuth (id, moduleId, moduleType, authId, authType) values (?, ?, ?, 1001, 'Member')", id + 1, id, moduleType);
        return id;
    }

    @SuppressWarnings("unchecked")
    private MPageData<MTemplateListItem> list(String method, Object... args) throws Exception {
        String[] call = new String[args.length + 2];
        call[0] = "mTemplateManager";
        call[1] = method;
        for (int i = 0; i < args.length; i++) {
            call[i + 2] = String.valueOf(args[i]);
        }
        return (MPageData<MTemplateListItem>) launcher.call(call);
    }

    private static MTemplateListItem named(MPageData<MTemplateListItem> page, String title) {
        for (MTemplateListItem item : page.getDataList()) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void theFormTemplatesAreListedUnderTheirCategoryAndFoundByName() throws Exception {
        String subject = "Leave" + category;
        long id = template(subject, 2);
        MTemplateListItem folder = named(list("getTemplateList", -1, 0, 1000), "Forms" + category);
        assertEquals(1, folder.getChildTemplateNum());
        MPageData<MTemplateListItem> inside = list("getTemplateList", category, 0, 100);
        assertEquals(id, named(inside, subject).getTemplateID());
        assertEquals(4, named(inside, subject).getTemplateType());
        String sent = "Trip" + category;
        template(sent, 1);
        MPageData<MTemplateListItem> found = list("searchTemplate", 0, sent, 0, 10);
        assertEquals(1, found.getTotal());
        assertEquals(sent, found.getDataList().get(0).getTitle());
    }

    @Test
    public void aCategoryWhoseParentIsGoneIsListedAtTheTop() throws Exception {
        long orphan = category + 1;
        jdbc.update("insert into CtpTemplateCategory (id, name, parentId, type, sort, orgAccountId, createDate) values (?, ?, ?, 2, 1, 100, ?)",
                orphan, "Orphan" + orphan, category + 2, new Date());
        assertNotNull(named(list("getTemplateList", -1, 0, 1000), "Orphan" + orphan));
    }

    @Test
    public void onlyAMemberGrantedTheTemplateMayUseIt() throws Exception {
        long id = template("Claim" + category, 1);
        assertTrue(((MResultMessage) launcher.call("mTemplateManager", "checkTemplateRight", String.valueOf(id), "true")).isSuccess());
        launcher.signIn("zhangsan");
        MResultMessage refused = (MResultMessage) launcher.call("mTemplateManager", "checkTemplateRight", String.valueOf(id), "true");
        assertFalse(refused.isSuccess());
        assertTrue(((MResultMessage) launcher.call("mTemplateManager", "checkTemplateRight", String.valueOf(id), "false")).isSuccess());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aUsedTemplateComesFirstAmongTheRecentOnes() throws Exception {
        long older = template("Older" + category, 1);
        long newer = template("Newer" + category, 1);
        launcher.call("mTemplateManager", "updateTemplateHistory", String.valueOf(older));
        Thread.sleep(5);
        launcher.call("mTemplateManager", "updateTemplateHistory", String.valueOf(newer));
        MPageData<MTemplateListItem> recent = list("recentTemplateList", "{}");
        assertEquals(newer, recent.getDataList().get(0).getTemplateID());
        assertEquals(older, recent.getDataList().get(1).getTemplateID());
        Map<String, Object> portal = (Map<String, Object>) launcher.call("mTemplateManager", "getPortalRecentTemplateList", "1");
        assertEquals(1, ((List<Object>) portal.get("dataList")).size());
        assertEquals("Newer" + category, ((Map<String, Object>) ((List<Object>) portal.get("dataList")).get(0)).get("templateName"));
    }
}
