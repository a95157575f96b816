/*
 * Sets up full-text indexing for a list of application names. initialize drops the names whose
 * plugin is absent, settles the index base folder, and builds one IndexWapper per remaining name
 * over an IndexHolder in its own subfolder. It then creates the search module and the three work
 * queues, and turns each name into its category key. The wrapper map, base folder, IndexEnable
 * registry and mode are static, so every instance shares them. The queues, search module and name
 * lists belong to each instance. The name list and ConfigHolder must be injected through their
 * setters before initialize runs.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.ConfigHolder;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.queue.IndexDBQueue;
import com.rentedex.apps.index.queue.IndexIDBlockingQueue;
import com.rentedex.apps.index.queue.IndexInfoBlockingQueue;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.index.IndexFormatTooOldException;

public class IndexContext {
    private static final Log log = LogFactory.getLog(IndexContext.class);

    /**
     * Read once when the class loads. setIndexFilePath can replace it, and initialize falls back
     * to an index folder under the system base folder when it is still null.
     */
    private static String baseFolder = Strings.getCanonicalPath(SystemProperties.getInstance()
        .getProperty("index.folder"));
    private ConfigHolder configHolder;// 配置信息
    private IndexIDBlockingQueue idQueue;// 待索引数据的 ID 队列
    private IndexInfoBlockingQueue infoQueue;// 待索引数据的 对象队列
    private IndexDBQueue indexDbQueue;// 需要维护（新增|删除）到 IndexDB的ID队列
    private IndexSearch indexSearch;// 索引查询模块

    /**
     * Must be set through setIndexAllAppName before initialize. initialize removes entries from
     * this same list object, so the list the caller passed in shrinks too.
     */
    private List<String> indexAllAppName; // 全部接入全文检索的应用名称
    /**
     * Filled by initialize in the order of the name list after filtering.
     */
    private List<Integer> indexAllAppInt = new ArrayList<Integer>(); // 全部接入全文检索的应用类型值

    /**
     * Built at most once, under double-checked locking on the class. The map is assigned only
     * after its loop ends, and volatile makes the filled map visible to other threads. Names whose
     * holder failed to open are absent, so lookups for them return null.
     */
    private static volatile Map<String, IndexWapper> indexMap = null;// 全部接入全文检索的应用 IndexWapper 实例
    private static Map<Integer, IndexEnable> indexEnableMap;
    private static String modelName = "local";// 全文检索模式，local:本地模式(默认)、remote:远程库模式

    /**
     * One outer catch only logs errors, so a failure in one step leaves every later field, such as
     * the queues, unset.
     */
    public void initialize() {
        long start = System.currentTimeMillis();
        try {
            if (!AppContext.hasPlugin("edoc")) {
                indexAllAppName.remove("edoc");
            }
            if (!AppContext.hasPlugin("form")) {
                indexAllAppName.remove("form");
            }
            if (!AppContext.hasPlugin("collaboration")) {
                indexAllAppName.remove("collaboration");
            }
            if (!AppContext.hasPlugin("taskmanage")) {
                indexAllAppName.remove("taskManage");
            }
            if (!AppContext.hasPlugin("plan")) {
                indexAllAppName.remove("plan");
            }
            if (!AppContext.hasPlugin("meeting")) {
                indexAllAppName.remove("meeting");
            }
            if (!AppContext.hasPlugin("calendar")) {
                indexAllAppName.remove("calendar");
            }
            if (!AppContext.hasPlugin("news")) {
                indexAllAppName.remove("news");
            }
            if (!AppContext.hasPlugin("bulletin")) {
                indexAllAppName.remove("bulletin");
            }
            if (!AppContext.hasPlugin("inquiry")) {
                indexAllAppName.remove("inquiry");
            }
            if (!AppContext.hasPlugin("bbs")) {
                indexAllAppName.remove("bbs");
            }
            if (!AppContext.hasPlugin("doc")) {
                indexAllAppName.remove("doc");
            }

            // Example: with no configured folder and a system base folder B, indexes go under
            // B/index, and the app news gets B/index/news.
            if (baseFolder == null) {
                baseFolder = Strings.getCanonicalPathAndCreate(SystemEnvironment.getBaseFolder() + "/index");
            } else {
                File folder = new File(baseFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
            // Only the first instance to reach this point builds the map. Later instances reuse it
            // even if their name list or base folder differs.
            if (indexMap == null) {
                synchronized (IndexContext.class) {
                    if (indexMap == null) {
                    Map<String, IndexWapper> map = new HashMap<String, IndexWapper>();
                    String indexPath = null;
                    for (String indexName : indexAllAppName) {
                        try {
                            indexPath = baseFolder + File.separator + indexName;
                            IndexHolder indexHolder = new IndexHolder(indexPath, configHolder.getAnalyzer(), indexName);
                            IndexWapper indexWapper = new IndexWapper(indexHolder, configHolder);
                            map.put(indexName, indexWapper);
                        } catch (IndexFormatTooOldException e) {
                            log.error("初次从v3.6升级到v6.6，格式化索引异常！请先将" + indexPath + "目录的索引文件升级到最新版，再进行重启服务！", e);
                        } catch (Exception e) {
                            log.error("初始化 IndexContext 异常", e);
                        }
                    }
                    indexMap = map;
                    }
                }
            }

            indexSearch = new IndexSearch(this);
            infoQueue = new IndexInfoBlockingQueue();
            idQueue = new IndexIDBlockingQueue();
            indexDbQueue = new IndexDBQueue();// 需要维护（新增|删除）到 IndexDB的ID队列

            // valueOf needs each name to be an exact enum constant name. An unknown name throws,
            // and through the outer catch the keys after it are not added.
            for (String appName : indexAllAppName) {
                indexAllAppInt.add(Integer.valueOf(ApplicationCategoryEnum.valueOf(appName).key()));
            }

        } catch (Exception e) {
            log.error("", e);
        }
        log.info("加载全文检索底层接口配置信息: " + indexAllAppName + ". 耗时: " + (System.currentTimeMillis() - start) + " MS");
    }

    public ConfigHolder getConfigHolder() {
        if (configHolder == null) {
            configHolder = new ConfigHolder();
        }
        return configHolder;
    }

    /**
     * A null or empty path is ignored. The folder is static, so it changes for every instance, but
     * holders already in the shared map keep their paths.
     */
    public void setIndexFilePath(String indexFilePath) {
        if (indexFilePath != null && !indexFilePath.isEmpty()) {
            baseFolder = indexFilePath;
        }
    }

    public void setConfigHolder(ConfigHolder indexConfig) {
        this.configHolder = indexConfig;
    }

    public IndexInfoBlockingQueue getInfoQueue() {
        return this.infoQueue;
    }

    public IndexIDBlockingQueue getIdQueue() {
        return this.idQueue;
    }

    public IndexDBQueue getIndexDBQueue() {
        return this.indexDbQueue;
    }

    /**
     * The send, receive and sign document types share the single edoc index, so edocRec resolves
     * to the wrapper stored under edoc. A null name, or a call before the map is built, throws
     * NullPointerException.
     */
    public IndexWapper getIndexWapper(String indexName) {
        // 单独处理公文类型
        if (indexName.equals(ApplicationCategoryEnum.edocSend.name())
            || indexName.equals(ApplicationCategoryEnum.edocRec.name())
            || indexName.equals(ApplicationCategoryEnum.edocSign.name())) {
            return indexMap.get(ApplicationCategoryEnum.edoc.name());
        } else

            return indexMap.get(indexName);

    }

    /**
     * Works on a copy of the values. An interrupt or I/O failure in one wrapper is logged, and the
     * remaining wrappers still get their job scheduled.
     */
    public void scheduleWappersJob() throws IndexException {
        List<IndexWapper> list = new ArrayList<IndexWapper>(indexMap.values());

        for (IndexWapper wapper : list) {
            try {
                if (null != wapper) {
                    wapper.scheduleJob();
                } else {
                    log.info("wapper 不允许为null!");
                }
            } catch (InterruptedException e) {
                log.error(e);
            } catch (IOException e) {
                log.error(e);
            }
        }
    }

    /**
     * Example: two wrappers holding 3 and 5 pending documents give 8.
     */
    public int indexDocQueueSize() {
        int count = 0;

        List<IndexWapper> list = new ArrayList<IndexWapper>(indexMap.values());

        for (IndexWapper wapper : list) {
            count += wapper.insertListSize();
        }

        return count;
    }

    public IndexSearch getIndexSearch() {
        return this.indexSearch;
    }

    public static String getBaseFolder() {
        return baseFolder;
    }

    /**
     * Created lazily and returned live, so callers register implementations by putting into it.
     */
    public static Map<Integer, IndexEnable> getIndexEnableMap() {
        if (indexEnableMap == null) {
            indexEnableMap = new HashMap<Integer, IndexEnable>();
        }
        return indexEnableMap;
    }

    /**
     * Unlike getIndexEnableMap, this never creates the map and returns null until the map exists.
     */
    public static IndexEnable getIndexEnableImpl(Integer appKey) {
        if (indexEnableMap == null) {
            return null;
        }
        return indexEnableMap.get(appKey);
    }

    public List<Integer> getAllAppInt() {
        return indexAllAppInt;
    }

    public List<String> getIndexAllAppName() {
        return indexAllAppName;
    }

    public static void setModelName(String modelName) {
        IndexContext.modelName = modelName;
    }

    /**
     * Letter case is ignored, so REMOTE also selects remote mode. Null or any other value means
     * local.
     */
    public static boolean isRemoteModel() {
        return "remote".equalsIgnoreCase(modelName);
    }

    public void setIndexAllAppName(List<String> indexAllAppName) {
        this.indexAllAppName = indexAllAppName;
    }

}
