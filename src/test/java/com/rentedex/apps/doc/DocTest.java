package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.doc.manager.MetadataDefManager;
import com.rentedex.apps.doc.util.NotificationDocMetadataDefinition;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

public class DocTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void metadataDefinitionsFollowTheOtherNodes() throws Exception {
        String payload = NotificationDocMetadataDefinition.class.getName();
        launcher.call("notify", "DocMetadataInitPart", payload, "add", "[{\"id\":11,\"name\":\"author\"}]");
        MetadataDefManager defs = (MetadataDefManager) launcher.getContext().getBean("metadataDefManager");
        assertEquals("author", defs.getMetadataDefById(11L).getName());
        launcher.call("notify", "DocMetadataInitPart", payload, "rename", "[{\"id\":11,\"name\":\"writer\"}]");
        assertEquals("author", defs.getMetadataDefById(11L).getName());
        launcher.call("notify", "DocMetadataInitPart", payload, "delete", "[{\"id\":11}]");
        assertEquals(null, defs.getMetadataDefById(11L));
    }

    @Test
    public void rssScreensReadTheSubscribedChannels() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] { "RssCategory", "RssCategoryChannel", "RssChannelInfo", "RssChannelItems",
                "RssSubscribe", "RssItemStatus" }) {
            jdbc.update("delete from " + table);
        }
        File feed = folder.newFile("feed.xml");
        Files.write(feed.toPath(), ("<rss version=\"2.0\"><channel><title>Harbour</title><item><title>Ferry times"
                + "</title><link>http://localhost/1</link></item></channel></rss>").getBytes(StandardCharsets.UTF_8));
        RssCategory category = (RssCategory) launcher.call("rssFontPageManager", "insertCategory", "{\"name\":\"Local\"}");
        RssCategoryChannel channel = (RssCategoryChannel) launcher.call("rssFontPageManager", "insertCategoryChannel",
                "{\"name\":\"Harbour\",\"url\":\"" + feed.toURI() + "\",\"categoryId\":" + category.getId() + "}");
        launcher.call("rssFontPageManager", "updateSubscribe", "{\"channelId\":\"" + channel.getId() + "\",\"addOne\":\"true\"}");
        assertTrue(AppContext.hasPlugin("rss"));

        Map<?, ?> manage = (Map<?, ?>) launcher.call("/rss.do", "manageMySubscriptions");
        assertEquals(1, ((List<?>) ((Map<?, ?>) manage.get("request")).get("categories")).size());
        Map<?, ?> items = (Map<?, ?>) launcher.call("/rss.do", "listRssItemsByChannelId", "channelId=" + channel.getId());
        assertEquals(1, ((Map<?, ?>) items.get("request")).get("count"));
        try {
            launcher.call("/rss.do", "listRssItemsByChannelId", "channelId=" + (channel.getId() + 1));
            fail("unknown channel passed");
        } catch (BusinessException expected) {
        }
    }

    @Test
    public void qaModelsAreSavedFoundAndDeleted() throws Exception {
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from doc_qa_model");
        launcher.call("intelligentQAManager", "saveQAModel", "{\"modelName\":\"HR\",\"docId\":\"101\",\"desc\":\"leave\",\"guiding\":\"Ask me\"}");
        try {
            launcher.call("intelligentQAManager", "saveQAModel", "{\"modelName\":\"IT\",\"desc\":\"no documents\"}");
            fail("a model without documents passed");
        } catch (IllegalArgumentException expected) {
        }
        com.rentedex.ctp.util.FlipInfo page = (com.rentedex.ctp.util.FlipInfo) launcher.call("intelligentQAManager",
                "getQAModelList", "{\"page\":1,\"size\":10}", "{}");
        assertEquals(1, page.getTotal());
        com.rentedex.apps.doc.po.DocQAModel model = (com.rentedex.apps.doc.po.DocQAModel) page.getData().get(0);
        assertEquals("HR", model.getModelName());
        assertEquals("未找到相关答案", model.getNoAnsweRreply());
        launcher.call("intelligentQAManager", "deleteQAModels", "[\"" + model.getId() + "\"]");
        assertEquals(null, launcher.call("intelligentQAManager", "getQAModelDetail", String.valueOf(model.getId())));
    }
}
