package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DocTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from doc_storage_space");
    }

    private DocStorageSpacePO space(long userId) throws Exception {
        return (DocStorageSpacePO) launcher.call("docSpaceApi", "getDocSpaceByUserId", String.valueOf(userId));
    }

    private void refused(String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = "docSpaceApi";
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        try {
            launcher.call(args);
            fail(method + " passed");
        } catch (BusinessException expected) {
        }
    }

    @Test
    public void docPluginIsStarted() {
        assertTrue(AppContext.hasPlugin("doc"));
    }

    @Test
    public void usedSpaceGrowsAndShrinksWithinTheTotal() throws Exception {
        launcher.call("docSpaceApi", "addDocSpace", "7", "100", "20");
        launcher.call("docSpaceApi", "addUsedSpaceSize", "7", "60");
        refused("addUsedSpaceSize", "7", "41");
        assertEquals(Long.valueOf(60), space(7).getUsedSpaceSize());
        launcher.call("docSpaceApi", "subUsedSpaceSize", "7", "80");
        assertEquals(Long.valueOf(0), space(7).getUsedSpaceSize());
        refused("addUsedSpaceSize", "8", "1");
    }

    @Test
    public void blogSpaceIsAShareOfTheDocSpace() throws Exception {
        launcher.call("docSpaceApi", "addDocSpace", "7", "100", "20");
        refused("assignBlogSpace", "7", "101");
        launcher.call("docSpaceApi", "assignBlogSpace", "7", "30");
        launcher.call("docSpaceApi", "addBlogSpaceSize", "7", "25");
        refused("addBlogSpaceSize", "7", "6");
        launcher.call("docSpaceApi", "deleteBlogSpaceSize", "7", "10");
        assertEquals(Long.valueOf(15), space(7).getBlogUsedSpaceSize());
    }

    @Test
    public void versionCommentKeepsAPlainIdAndRejectsMarkup() throws Exception {
        Map<?, ?> view = (Map<?, ?>) launcher.call("/doc/pub.do", "editVersionComment", "docVersionId=42");
        assertEquals("apps/doc/history/editVersionComment", view.get("view"));
        assertEquals("42", ((Map<?, ?>) view.get("model")).get("docVersionId"));
        try {
            launcher.call("/doc/pub.do", "editVersionComment", "docVersionId=<b>42");
            fail("markup passed");
        } catch (BusinessException expected) {
        }
    }
}
