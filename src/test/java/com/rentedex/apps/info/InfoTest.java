package com.rentedex.apps.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class InfoTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from GovCategory");
        launcher.call("categoryCacheManager", "init");
        System.setProperty("resourceCodes.admin", "F18_infoDatabase");
    }

    @After
    public void stop() {
        System.clearProperty("resourceCodes.admin");
    }

    private void create(String name, int sort) throws Exception {
        Long creator = ((CategoryVO) launcher.call("categoryManager", "addCategory")).getCreateUserId();
        launcher.call("categoryManager", "createCategory", "{\"name\":\"" + name + "\",\"sort\":" + sort
                + ",\"level\":1,\"createUserId\":" + creator + "}");
    }

    @SuppressWarnings("unchecked")
    private List<String> names(String... conditions) throws Exception {
        StringBuilder map = new StringBuilder("{");
        for (int i = 0; i < conditions.length; i += 2) {
            map.append(i == 0 ? "" : ",").append('"').append(conditions[i]).append("\":\"").append(conditions[i + 1]).append('"');
        }
        FlipInfo list = (FlipInfo) launcher.call("categoryManager", "getCategoryList", "{}", map.append('}').toString());
        List<String> names = new ArrayList<String>();
        for (CategoryVO vo : (List<CategoryVO>) list.getData()) {
            names.add(vo.getName());
        }
        return names;
    }

    @Test
    public void listScreenNeedsTheRightAndHandsOnTheQuery() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> view = (Map<String, Object>) launcher.call("/category/category.do", "list", "name=Roads", "size=5");
        assertEquals("apps/gov/category/list", view.get("view"));
        assertEquals("{name=Roads}", ((Map<?, ?>) view.get("model")).get("paramMap").toString());

        System.clearProperty("resourceCodes.admin");
        try {
            launcher.call("/category/category.do", "list");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("loginUserState.wuquanfangwen"));
        }
    }

    @Test
    public void createdCategoriesAreListedBySortAndFilteredByName() throws Exception {
        create("Roads", 2);
        create("Harbour", 1);
        create("Road signs", 3);

        assertEquals("[Harbour, Roads, Road signs]", names().toString());
        assertEquals("[Roads, Road signs]", names("name", "Road").toString());
        System.clearProperty("resourceCodes.admin");
        assertEquals("[]", names().toString());
    }

    @Test
    public void aNameTakenInTheUnitOrBySystemCategoryIsARepeat() throws Exception {
        create("Roads", 1);
        assertEquals(true, launcher.call("categoryManager", "hasRepeatNameByCategory", "Roads", ""));
        assertEquals(false, launcher.call("categoryManager", "hasRepeatNameByCategory", "roads", ""));
        assertEquals(true, launcher.call("categoryManager", "hasRepeatNameByCategory", "category.name.rczw", ""));
    }

    @Test
    public void deletedCategoriesLeaveListAndCacheButKeepTheirRow() throws Exception {
        create("Roads", 1);
        create("Harbour", 2);
        FlipInfo list = (FlipInfo) launcher.call("categoryManager", "getCategoryList", "{}", "{}");
        CategoryVO roads = (CategoryVO) list.getData().get(0);

        launcher.call("categoryManager", "deleteCategory", "[{\"id\":" + roads.getId() + ",\"name\":\"Roads\"}]");

        assertEquals("[Harbour]", names().toString());
        List<?> left = (List<?>) launcher.call("categoryManager", "findCategoryListByDomainId", "32",
                String.valueOf(roads.getDomainId()));
        assertEquals(1, left.size());
        assertFalse(launcher.call("categoryDao", "findAll").toString().equals("[]"));
    }
}
