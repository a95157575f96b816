package com.rentedex.apps.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

public class RssTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] { "RssCategory", "RssCategoryChannel", "RssChannelInfo", "RssChannelItems",
                "RssSubscribe", "RssItemStatus" }) {
            jdbc.update("delete from " + table);
        }
    }

    /** A feed file on this machine with these items (title, link, pubDate); its url. */
    private String feed(File file, String title, String... items) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>")
                .append(title).append("</title><link>http://localhost/news</link><description>about ").append(title)
                .append("</description>");
        for (int i = 0; i < items.length; i += 3) {
            xml.append("<item><title>").append(items[i]).append("</title><link>").append(items[i + 1])
                    .append("</link><pubDate>").append(items[i + 2]).append("</pubDate></item>");
        }
        xml.append("</channel></rss>");
        Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
    }

    private RssCategory category(String name) throws Exception {
        return (RssCategory) launcher.call("rssFontPageManager", "insertCategory", "{\"name\":\"" + name + "\"}");
    }

    private RssCategoryChannel channel(String name, String url, RssCategory category) throws Exception {
        return (RssCategoryChannel) launcher.call("rssFontPageManager", "insertCategoryChannel",
                "{\"name\":\"" + name + "\",\"url\":\"" + url + "\",\"categoryId\":" + category.getId() + "}");
    }

    private void subscribe(RssCategoryChannel channel, boolean add) throws Exception {
        launcher.call("rssFontPageManager", "updateSubscribe",
                "{\"channelId\":\"" + channel.getId() + "\",\"addOne\":\"" + add + "\"}");
    }

    @SuppressWarnings("unchecked")
    private List<RssChannelItems> items() throws Exception {
        return (List<RssChannelItems>) launcher.call("rssDao", "getAll", RssChannelItems.class.getName());
    }

    private List<String> titles(List<RssChannelItems> items) {
        List<String> titles = new ArrayList<String>();
        for (RssChannelItems item : items) {
            titles.add(item.getTitle());
        }
        java.util.Collections.sort(titles);
        return titles;
    }

    @Test
    public void taskerReadsEachChannelsFeedFromItsUrl() throws Exception {
        String url = feed(folder.newFile("harbour.xml"), "Harbour News",
                "Ferry times changed", "http://localhost/news/1", "Mon, 02 Jun 2025 08:30:00 +0800");
        RssCategoryChannel channel = channel("Harbour", url, category("Local"));

        launcher.call("rssTasker", "run");

        List<RssChannelItems> items = items();
        assertEquals(1, items.size());
        assertEquals("Ferry times changed", items.get(0).getTitle());
        assertEquals(channel.getId(), items.get(0).getCategoryChannelId());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2025-06-02 00:30", utc.format(items.get(0).getPubDate()));
        RssChannelInfo info = (RssChannelInfo) ((List<?>) launcher.call("rssDao", "getAll", RssChannelInfo.class.getName())).get(0);
        assertEquals("Harbour News", info.getTitle());
    }

    @Test
    public void readingAgainAddsOnlyNewItemsAndKeepsOneInfoPerChannel() throws Exception {
        File file = folder.newFile("feed.xml");
        String url = feed(file, "First", "Old", "http://localhost/news/1", "Mon, 02 Jun 2025 08:30:00 GMT");
        channel("News", url, category("Local"));
        launcher.call("rssTasker", "run");
        feed(file, "Second", "Old", "http://localhost/news/1", "Mon, 02 Jun 2025 08:30:00 GMT",
                "New", "http://localhost/news/2", "not a date");

        launcher.call("rssTasker", "run");

        List<RssChannelItems> items = items();
        assertEquals("[New, Old]", titles(items).toString());
        for (RssChannelItems item : items) {
            assertEquals(item.getTitle().equals("Old"), item.getPubDate() != null);
        }
        List<?> infos = (List<?>) launcher.call("rssDao", "getAll", RssChannelInfo.class.getName());
        assertEquals(1, infos.size());
        assertEquals("Second", ((RssChannelInfo) infos.get(0)).getTitle());
    }

    @Test
    public void aChannelThatCannotBeReadDoesNotStopTheOthers() throws Exception {
        RssCategory category = category("Local");
        channel("Gone", new File(folder.getRoot(), "missing.xml").toURI().toString(), category);
        channel("Harbour", feed(folder.newFile("harbour.xml"), "Harbour", "Crane fixed", "http://localhost/news/3",
                "Tue, 03 Jun 2025 10:00:00 GMT"), category);

        launcher.call("rssTasker", "run");
        assertEquals("[Crane fixed]", titles(items()).toString());

        try {
            launcher.call("rssChannelManager", "updateAllChannelInfo");
            fail("the unread channel is reported");
        } catch (BusinessException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Gone"));
            assertFalse(e.getMessage(), e.getMessage().contains("Harbour"));
        }
    }

    @Test
    public void subscribedChannelIsInTheMemberTreeUnderItsCategory() throws Exception {
        RssCategory local = category("Local");
        category("Sport");
        RssCategoryChannel harbour = channel("Harbour", "file:/none.xml", local);
        subscribe(harbour, true);
        subscribe(harbour, true);

        List<?> tree = (List<?>) launcher.call("rssFontPageManager", "getCategoryChannelTreeList", "{}");

        assertEquals(3, tree.size());
        assertEquals("Local", ((Map<?, ?>) tree.get(1)).get("name"));
        Map<?, ?> leaf = (Map<?, ?>) tree.get(2);
        assertEquals(harbour.getId(), leaf.get("id"));
        assertEquals(local.getId(), leaf.get("pid"));
        assertEquals(1, jdbc.queryForObject("select count(*) from RssSubscribe", Integer.class).intValue());

        subscribe(harbour, false);
        assertEquals(1, ((List<?>) launcher.call("rssFontPageManager", "getCategoryChannelTreeList", "{}")).size());
    }

    @Test
    public void channelsOfACategoryArePagedInTheirOrder() throws Exception {
        RssCategory local = category("Local");
        RssCategoryChannel first = channel("First", "file:/a.xml", local);
        RssCategoryChannel second = channel("Second", "file:/b.xml", local);
        channel("Other", "file:/c.xml", category("Sport"));

        FlipInfo page = (FlipInfo) launcher.call("rssFontPageManager", "getCategoryChannelByCategory",
                "{\"page\":1,\"size\":10}", "{\"categoryId\":\"" + local.getId() + "\"}");

        assertEquals(2, page.getTotal());
        assertEquals(first.getId(), ((RssCategoryChannel) page.getData().get(0)).getId());
        assertEquals(second.getId(), ((RssCategoryChannel) page.getData().get(1)).getId());
        assertTrue(first.getOrderNum() < second.getOrderNum());
    }

    @Test
    public void namesAreUniqueAndUsedRecordsAreNotDeleted() throws Exception {
        RssCategory local = category("Local");
        try {
            category("Local");
            fail("a second category of the same name");
        } catch (BusinessException e) {
            assertEquals("rss.exception.name", e.getMessage());
        }
        RssCategoryChannel harbour = channel("Harbour", "file:/a.xml", local);
        try {
            channel("Harbour", "file:/b.xml", local);
            fail("a second channel of the same name");
        } catch (BusinessException e) {
            assertEquals("rss.exception.name", e.getMessage());
        }
        try {
            launcher.call("rssFontPageManager", "deleteCategory", "{\"id\":" + local.getId() + "}");
            fail("a category with a channel");
        } catch (BusinessException e) {
            assertEquals("rss.category.alter.contain.channel", e.getMessage());
        }
        subscribe(harbour, true);
        try {
            launcher.call("rssFontPageManager", "deleteCategoryChannel", "[\"" + harbour.getId() + "\"]");
            fail("a subscribed channel");
        } catch (BusinessException e) {
            assertEquals("rss.channel.has.subscribed", e.getMessage());
        }
    }

    @Test
    public void deletingAChannelDeletesItsItemsAndInfo() throws Exception {
        RssCategory local = category("Local");
        RssCategoryChannel harbour = channel("Harbour", feed(folder.newFile("a.xml"), "A", "One", "http://localhost/1",
                "Mon, 02 Jun 2025 08:30:00 GMT"), local);
        channel("Town", feed(folder.newFile("b.xml"), "B", "Two", "http://localhost/2",
                "Mon, 02 Jun 2025 08:30:00 GMT"), local);
        launcher.call("rssTasker", "run");

        assertEquals(true, launcher.call("rssFontPageManager", "deleteCategoryChannel", "[\"" + harbour.getId() + "\"]"));

        assertEquals("[Two]", titles(items()).toString());
        assertEquals(1, jdbc.queryForObject("select count(*) from RssChannelInfo", Integer.class).intValue());
        assertEquals(1, jdbc.queryForObject("select count(*) from RssCategoryChannel", Integer.class).intValue());
    }

    @Test
    public void deletingAnEmptySelectionOfChannelsDeletesNone() throws Exception {
        channel("Harbour", "file:/a.xml", category("Local"));

        assertEquals(true, launcher.call("rssFontPageManager", "deleteCategoryChannel", "[]"));

        assertEquals(1, jdbc.queryForObject("select count(*) from RssCategoryChannel", Integer.class).intValue());
    }

    @Test
    public void anItemIsMarkedReadOnceForTheMembersSubscription() throws Exception {
        RssCategoryChannel harbour = channel("Harbour", feed(folder.newFile("a.xml"), "A", "One", "http://localhost/1",
                "Mon, 02 Jun 2025 08:30:00 GMT"), category("Local"));
        launcher.call("rssTasker", "run");
        subscribe(harbour, true);
        Long itemId = items().get(0).getId();
        String mark = "{\"channelId\":\"" + harbour.getId() + "\",\"itemId\":\"" + itemId + "\"}";

        launcher.call("rssFontPageManager", "insertReadFlag", mark);
        launcher.call("rssFontPageManager", "insertReadFlag", mark);

        Map<String, Object> row = jdbc.queryForMap("select * from RssItemStatus");
        assertEquals(itemId, row.get("RSSITEMID"));
        assertEquals(1001L, row.get("UESRID"));
        assertEquals(jdbc.queryForObject("select id from RssSubscribe", Long.class), row.get("RSSSUBSCRIBEID"));
        assertEquals(1, jdbc.queryForList("select * from RssItemStatus").size());

        subscribe(harbour, false);
        assertEquals(0, jdbc.queryForList("select * from RssItemStatus").size());
    }
}
