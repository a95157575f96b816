package com.rentedex.apps.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.dao.IndexFailInfoDAO;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.queue.IndexIDQueue;
import com.rentedex.apps.index.queue.IndexInfoQueue;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexHolder;
import com.rentedex.apps.index.util.IndexPropertiesUtil;
import com.rentedex.apps.index.util.IndexSearchHelper;
import com.rentedex.apps.index.util.IndexWapper;
import com.rentedex.apps.index.util.LuceneTestCase;
import com.rentedex.apps.index.vo.SearchResult;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.apps.indexResume.vo.IndexResumeInfo;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The full-text index's jobs, through the start: its initializer has started the id, parse, DB and file jobs. */
public class IndexJobsTest {

    private static final int ORG = ApplicationCategoryEnum.organization.key();

    private Launcher launcher;
    private String word;
    private long id;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        word = "w" + System.nanoTime();
        id = System.nanoTime();
    }

    /** A document of the organisation index that account 100 (admin's) may see, with the word in its content. */
    private IndexInfo document(long entityId, String title, String content) {
        IndexInfo info = new IndexInfo();
        info.setEntityID(entityId);
        info.setTitle(title);
        info.setAppType(ApplicationCategoryEnum.organization);
        info.setContentType(IndexInfo.CONTENTTYPE_HTMLSTR);
        info.setContent(content);
        info.setCreateDate(new Date());
        AuthorizationInfo authorization = new AuthorizationInfo();
        authorization.setAccount(Arrays.asList("100"));
        info.setAuthorizationInfo(authorization);
        return info;
    }

    /** The ids that the signed-in member finds for the keyword. */
    private List<String> found(String keyword) throws Exception {
        Map<String, String> keys = new HashMap<String, String>();
        keys.put("KEYWORD", keyword);
        keys.put("currentUserId", String.valueOf(AppContext.currentUserId()));
        List<String> ids = new ArrayList<String>();
        for (SearchResult result : ((IndexInnerManager) launcher.getContext().getBean("indexManager"))
                .search(IndexSearchHelper.getAuthorKey(), keys, new String[] {"organization"}, 0)
                .getSearchResults()) {
            ids.add(result.getId());
        }
        return ids;
    }

    /** Waits up to 20 s for the background jobs to make the condition true. */
    private static boolean eventually(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private boolean foundSoon(final String keyword, final long entityId, final boolean present) throws Exception {
        return eventually(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return found(keyword).contains(String.valueOf(entityId)) == present;
            }
        });
    }

    @Test
    public void addedDocumentIsFoundThroughTheRestSearchAndTheTermIsRemembered() throws Exception {
        launcher.call("indexApi", "add", launcher.toJson(document(id, "Harbour plan", "<p>tidal <b>" + word + "</b> review</p>")));
        assertTrue(foundSoon(word, id, true));

        Response response = (Response) launcher.call("indexResources", "search", "10", "1", "{\"keyword\":\"" + word + "\",\"appId\":\"" + ORG + "\"}");
        String body = (String) response.getEntity();
        assertTrue(body, body.contains("\"id\":\"" + id + "\"") && body.contains("Harbour plan"));
        assertTrue(body.contains("<span style=color:#ff0000>" + word + "</span>"));
        List<?> terms = (List<?>) launcher.call("indexApi", "findSearchHis", String.valueOf(AppContext.currentUserId()));
        assertEquals(word, terms.get(0));

        Response blank = (Response) launcher.call("indexResources", "search", "10", "1", "{\"keyword\":\"\"}");
        assertEquals(500, blank.getStatus());
    }

    @Test
    public void searchPageCountsEveryHitAndAPagePastThemIsEmpty() throws Exception {
        launcher.call("indexApi", "add", launcher.toJson(document(id, "Berth plan", "<p>" + word + "</p>")));
        launcher.call("indexApi", "add", launcher.toJson(document(id + 1, "Berth rota", "<p>" + word + "</p>")));
        assertTrue(foundSoon(word, id, true) && foundSoon(word, id + 1, true));

        Response response = (Response) launcher.call("indexResources", "indexHome",
                "{\"pageNo\":\"1\",\"pageSize\":\"1\",\"keyword\":\"" + word + "\",\"_appCategory\":\"" + ORG + "\"}");
        FlipInfo page = (FlipInfo) response.getEntity();
        assertEquals(1, page.getData().size());
        assertEquals(2, page.getTotal());

        Map<String, String> keys = new HashMap<String, String>();
        keys.put("KEYWORD", word);
        keys.put("currentUserId", String.valueOf(AppContext.currentUserId()));
        SearchResultWapper past = ((IndexInnerManager) launcher.getContext().getBean("indexManager"))
                .search(IndexSearchHelper.getAuthorKey(), keys, ApplicationCategoryEnum.organization, 20);
        assertEquals(0, past.getSearchResults().length);
    }

    @Test
    public void searcherHandedOutAfterAChangeStaysOpenUntilItsHolderReleasesIt() throws Exception {
        IndexContext context = (IndexContext) launcher.getContext().getBean("indexContext");
        IndexHolder holder = new IndexHolder(new File(SystemEnvironment.getSystemTempFolder(), word).getPath(),
                context.getConfigHolder().getAnalyzer(), "organization");
        IndexWapper wapper = new IndexWapper(holder, context.getConfigHolder());
        holder.indexDocument(luceneDocument(id), false);
        IndexSearcher first = wapper.getIndexSearcher();
        IndexSearcher second = wapper.getIndexSearcher();
        wapper.releaseIndexSearcher(first);

        holder.indexDocument(luceneDocument(id + 1), false);
        wapper.releaseIndexSearcher(wapper.getIndexSearcher());
        assertEquals(1, second.search(new MatchAllDocsQuery(), 10).totalHits);
        wapper.releaseIndexSearcher(second);
    }

    private static Document luceneDocument(long entityId) {
        Document document = new Document();
        document.add(new Field("id", String.valueOf(entityId), Field.Store.YES, Field.Index.NOT_ANALYZED));
        return document;
    }

    @Test
    public void hotWordsAreReadFromTheConfigUnderEitherKey() throws Exception {
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("insert into ctp_config_item"
                + " (id, config_category, config_item, config_value) values (?, 'index', 'index_hot_term', ?)", id,
                "[{\"term\":\"budget\"},{\"TERM\":\"harbour\"}]");
        Response response = (Response) launcher.call("indexResources", "hotKeys");
        assertEquals("[\"budget\",\"harbour\"]", response.getEntity());
    }

    @Test
    public void idJobTakesTheDocumentFromItsAppAndDeletesIt() throws Exception {
        IndexContext.getIndexEnableMap().put(ORG, new Documents(document(id, "Quay duty", "<p>" + word + " rota</p>")));
        launcher.call("indexApi", "add", String.valueOf(id), String.valueOf(ORG));
        assertTrue(foundSoon(word, id, true));

        launcher.call("indexApi", "delete", String.valueOf(id), String.valueOf(ORG));
        assertTrue(foundSoon(word, id, false));
    }

    @Test
    public void batchIdAndParseJobsIndexAndDeleteFromTheirLists() throws Exception {
        for (String job : new String[] {"indexParseJob", "indexIdJob"}) {
            Thread thread = new Thread((Runnable) launcher.getContext().getBean(job));
            thread.setDaemon(true);
            thread.start();
        }
        ((IndexInfoQueue) launcher.getContext().getBean("indexInfoQueue")).add(document(id, "Dock list", "<p>" + word + "</p>"));
        assertTrue(foundSoon(word, id, true));
        ((IndexIDQueue) launcher.getContext().getBean("indexIdQueue")).add(ORG, id, IndexIdInfo.INDEX_TYPE_DELETE);
        assertTrue(foundSoon(word, id, false));
    }

    @Test
    public void documentThatCantBeIndexedIsKeptAsAFailureAndRetried() throws Exception {
        IndexContext.getIndexEnableMap().put(ORG, new Documents(null) {
            public IndexInfo getIndexInfo(Long entityId) {
                throw new IllegalStateException("store offline");
            }
        });
        launcher.call("indexApi", "add", String.valueOf(id), String.valueOf(ORG));
        final IndexFailInfoDAO failInfoDAO = (IndexFailInfoDAO) launcher.getContext().getBean("indexFailInfoDAO");
        assertTrue(eventually(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                launcher.call("indexManager", "processIndexDBCache");
                return !failures(failInfoDAO).isEmpty();
            }
        }));
        assertEquals(Integer.valueOf(1), failures(failInfoDAO).get(0).getRetryCount());

        launcher.call("indexManager", "resumeDBIndexInfo");
        assertEquals(Integer.valueOf(2), failures(failInfoDAO).get(0).getRetryCount());
    }

    @Test
    public void documentWithoutTitleIsSkippedNotKeptAsAFailure() throws Exception {
        IndexInnerManager indexManager = (IndexInnerManager) launcher.getContext().getBean("indexManager");
        indexManager.addToIndex(document(id, null, "<p>no title</p>"));
        indexManager.processIndexDBCache();
        assertTrue(failures((IndexFailInfoDAO) launcher.getContext().getBean("indexFailInfoDAO")).isEmpty());
    }

    private List<IndexIdFailInfo> failures(IndexFailInfoDAO failInfoDAO) {
        return failInfoDAO.find(id, IndexIdInfo.INDEX_TYPE_INSERT);
    }

    @Test
    public void stopJobEndsARebuildBeforeItsNextPage() throws Exception {
        Documents documents = new Documents(null) {
            public List<Long> findIndexResumeIDList(Date from, Date to, Integer pageNo, Integer perSize) {
                try {
                    launcher.call("indexResumeStopTaskJob", "execute", "null");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return Arrays.asList(id + pageNo);
            }
        };
        IndexContext.getIndexEnableMap().put(ORG, documents);
        IndexResumeInfo rebuild = new IndexResumeInfo();
        rebuild.setAppTypes(Arrays.asList(ORG));
        launcher.call("indexResumeManager", "resumeStart", launcher.toJson(rebuild));

        IndexInnerManager indexManager = (IndexInnerManager) launcher.getContext().getBean("indexManager");
        assertTrue(indexManager.containsIndexId(id + 1, ORG, IndexIdInfo.INDEX_TYPE_INSERT));
        assertFalse(indexManager.containsIndexId(id + 2, ORG, IndexIdInfo.INDEX_TYPE_INSERT));
    }

    @Test
    public void cleanerDropsOnlyTemporaryFilesOlderThanTenMinutes() throws Exception {
        File temp = new File(SystemEnvironment.getSystemTempFolder(), word);
        temp.mkdirs();
        File old = new File(temp, "old");
        File fresh = new File(temp, "fresh");
        old.createNewFile();
        fresh.createNewFile();
        old.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);

        launcher.call("indexCleanHolder", "run");
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void clusterNotificationRewritesTheIndexSettings() throws Exception {
        Properties settings = new Properties();
        settings.putAll(IndexPropertiesUtil.readProperties());
        settings.setProperty("indexUpdateTimeSlice", word);
        assertEquals(Arrays.asList("indexHandler.writeProperties"),
                NotificationManager.getInstance().receive(NotificationType.IndexWriteProperties, settings));
        assertEquals(word, IndexPropertiesUtil.getProperties("indexUpdateTimeSlice"));

        NotificationManager.getInstance().receive(NotificationType.IndexWriteProperties, "indexUpdateTimeSlice=3");
        assertEquals(word, IndexPropertiesUtil.getProperties("indexUpdateTimeSlice"));
    }

    @Test
    public void luceneTestCaseCountsWhatItsConsumersTook() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            LuceneTestCase.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").startsWith("1 produced, 10 consumed in "));
    }

    /** An app's documents for the index: the one given, under its own id. */
    private static class Documents implements IndexEnable {
        private final IndexInfo info;

        Documents(IndexInfo info) {
            this.info = info;
        }

        public Integer getAppEnumKey() {
            return ORG;
        }

        public IndexInfo getIndexInfo(Long id) {
            return info != null && id.equals(info.getEntityID()) ? info : null;
        }

        public Integer findIndexResumeCount(Date from, Date to) {
            return 250;
        }

        public List<Long> findIndexResumeIDList(Date from, Date to, Integer pageNo, Integer perSize) {
            return new ArrayList<Long>();
        }

        public Map<String, Object> findSourceInfo(Long id) {
            return new HashMap<String, Object>();
        }

        public boolean isShowIndexSummary(Long id, Map<String, String> extendsProperties) {
            return true;
        }
    }
}
