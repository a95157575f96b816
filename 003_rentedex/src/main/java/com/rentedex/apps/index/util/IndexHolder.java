/*
 * Manages the Lucene index of one application in one folder. The constructor prepares the folder,
 * makes sure a committed index exists and closes its writer, so no writer is held between calls.
 * Each public add, delete or optimize call opens a writer through openWriter, commits its work and
 * closes it through closeWriter, with isOptioning true meanwhile. Failed adds and deletes become
 * IndexIdFailInfo records handed to IndexDBQueue's static queues. Batch adds also hand an
 * IndexCleanHolder task to a thread pool about every 200 documents.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.queue.IndexDBQueue;
import com.rentedex.apps.indexResume.util.IndexCleanHolder;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LimitTokenCountAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.LogByteSizeMergePolicy;
import org.apache.lucene.index.LogMergePolicy;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class IndexHolder {
    private static final Log log = LogFactory.getLog(IndexHolder.class);
    /**
     * Null except while an operation runs. deleteFromIndex with isBuilt_In false relies on the
     * caller having opened it.
     */
    private IndexWriter writer; // 主逻辑使用的IndexWriter对象
    private Directory directory;
    private String appName;

    /**
     * Exposed through isOptioning(). It is set true while a method holds the writer and cleared in
     * that method's finally block.
     */
    private AtomicBoolean isOptioning = new AtomicBoolean(false);// 是否正在加载索引，优化索引

    /**
     * 初始化IndexHolder，代表单个应用的索引管理对象，可以管理单个应用的索引。
     * 
     * @param directoryPath
     * @param analyzer
     * @param appName
     * @throws Exception
     */
    public IndexHolder(String directoryPath, Analyzer analyzer, String appName) throws Exception {
        this.appName = appName;
        File indexDir = new File(directoryPath);// 每个文件夹就是一个Directory
        // Stale lock files are removed first so the writer below can open the directory.
        verifyDirectory(indexDir);
        directory = FSDirectory.open(indexDir);
        // Only the first 300000 tokens of each field get indexed.
        LimitTokenCountAnalyzer limit = new LimitTokenCountAnalyzer(new StandardAnalyzer(Version.LUCENE_36), 300000);
        IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_36, limit);
        LogMergePolicy mergePolicy = new LogByteSizeMergePolicy();
        // 每次100条做一次合并
        mergePolicy.setMergeFactor(100);
        // 使用复合文件
        mergePolicy.setUseCompoundFile(true);
        if (IndexWriter.isLocked(directory)) {
            IndexWriter.unlock(directory);
        }
        writer = new IndexWriter(directory, iwc);
        // An empty folder gets a first commit here, so writers that openWriter later opens in
        // APPEND mode find an index to append to.
        if (needInit(indexDir)) {

            iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
            iwc.setMergePolicy(mergePolicy);
            writer.commit();

        } else {

            iwc.setOpenMode(IndexWriterConfig.OpenMode.APPEND);
            iwc.setMergePolicy(mergePolicy);
        }
        // The writer is not kept; every later operation opens its own.
        writer.close();
        writer = null;

    }

    /**
     * 判断是否需要初始化索引(目录中没有segments文件)
     */
    private boolean needInit(File file) {
        // Any file whose name starts with segments counts as an existing index. If listFiles
        // returns null, the folder is treated as needing init.
        boolean needInit = true;

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("segments");
            }
        };

        File segmentsFile[] = file.listFiles(filter);
        if (segmentsFile != null && segmentsFile.length > 0)
            needInit = false;

        return needInit;
    }

    /**
     * Removes every file whose name ends in lock, so a leftover lock does not block opening the
     * index. A missing folder is created first.
     */
    private void verifyDirectory(File file) {

        // 目录不存在就建一个
        if (!file.exists()) {
            file.mkdirs();
        }

        // 删除锁文件
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("lock");
            }
        };

        File lockFile[] = file.listFiles(filter);

        if (lockFile != null) {
            for (int i = 0; i < lockFile.length; i++) {
                lockFile[i].delete();
            }
        }
    }

    /**
     * 当索引发送变化的时候，需要调用该方法，对索引进行优化。
     * 
     * @throws IndexException
     */
    public void optimizeIndex() throws IndexException {
        // The whole work is opening and closing a writer. isOptioning is cleared before
        // closeWriter runs, and an IndexException from closeWriter in finally replaces any error
        // thrown from the try.
        final long start = System.currentTimeMillis();
        try {
            isOptioning.set(true);
            openWriter();
        } catch (Exception e) {
            throw new IndexException("optimize index(" + appName + ") error ", e);
        } finally {
            isOptioning.set(false);
            log.info("optimize(" + appName + ") index time: " + (System.currentTimeMillis() - start));

            closeWriter();
        }

    }

    /**
     * 从索引库中删除index
     * 
     * @param indexId
     * @throws IndexException
     */
    public void deleteFromIndex(final String indexId, boolean isBuilt_In, boolean isNeedDeleteDBQueue)
        throws IndexException {
        // A null id does nothing. With isBuilt_In true this call opens and closes its own writer;
        // with false it uses the writer an outer call already holds.
        if (indexId == null)
            return;
        try {
            if (isBuilt_In) {
                isOptioning.set(true);
                openWriter();
            }
            Term term = new Term("id", indexId);
            // Removes every document whose id field equals indexId, then commits at once.
            writer.deleteDocuments(term);
            writer.commit();
            if (log.isDebugEnabled()) {
                log.debug("Delete Index(" + appName + ":" + indexId + ")");
            }
        } catch (Exception e) {
            // Errors are never rethrown. They are recorded for retry only when isNeedDeleteDBQueue
            // is true, so the internal calls from the add methods drop them.
            if (isNeedDeleteDBQueue) {
                putDelFailIndexInfo(indexId);
                log.warn(" delete index(" + appName + ":" + indexId + ") error claused by " + e.getMessage());
            }
        } finally {
            if (isBuilt_In) {
                isOptioning.set(false);
                closeWriter();
            }
        }

    }

    /**
     * 放置需要从全文中删除的indexId
     * 
     * @param indexId
     */
    public void putDelFailIndexInfo(String indexId) {
        IndexIdFailInfo indexIdFailInfo = new IndexIdFailInfo();
        indexIdFailInfo.setId(UUIDLong.longUUID());
        // indexId must be a decimal long. Otherwise NumberFormatException leaves this method, and
        // from deleteFromIndex's catch it reaches the caller after the finally block runs.
        indexIdFailInfo.setEntityId(Long.parseLong(indexId));
        // The type is looked up from this holder's app name, not from the entity.
        indexIdFailInfo.setType((ApplicationCategoryEnum.getEnumByName(appName)).key());
        indexIdFailInfo.setCreateDate(DateUtil.toDate(DateUtil.getDate()));
        indexIdFailInfo.setOperation(IndexIdInfo.INDEX_TYPE_DELETE);
        IndexDBQueue.putDelFail(indexIdFailInfo);
    }

    /**
     * 从索引库中批量删除indexId
     * 
     * @param list
     * @throws IndexException
     */
    public void deleteFromIndexSet(List<String> list, boolean isNeedDeleteDBQueue) throws IndexException {
        if (list == null || list.isEmpty())
            return;

        // One writer serves the whole list, but each id is committed on its own. Deletes done
        // before a failing id stay in the index, and the loop continues past the failure.
        try {
            isOptioning.set(true);
            openWriter();
            for (String indexId : list) {
                try {
                    Term term = new Term("id", indexId);
                    writer.deleteDocuments(term);
                    writer.commit();
                    if (log.isDebugEnabled()) {
                        log.debug("Delete Index(" + appName + ":" + indexId + ")");
                    }
                } catch (Exception e) {
                    if (isNeedDeleteDBQueue) {
                        putDelFailIndexInfo(indexId);
                        log.warn(" delete index(" + appName + ":" + indexId + ") error claused by " + e.getMessage());
                    }
                }
            }
        } finally {
            closeWriter();
            isOptioning.set(false);
        }
    }

    /**
     * 向索引库中添加记录
     * 
     * @param doc
     * @throws IndexException
     */
    public void indexDocument(final Document doc, boolean isNeedDeleteDBQueue) throws IndexException {
        // Replaces rather than duplicates: the old document with the same id is deleted through
        // the writer opened here, then the new one is added and committed. Any failure in the try,
        // including a failed openWriter, becomes an add-failure record instead of an exception.
        if (doc == null)
            return;

        try {
            isOptioning.set(true);
            openWriter();
            deleteFromIndex(doc.get("id"), false, false);// 将索引中的旧数据删除
            writer.addDocument(doc);
            writer.commit();

            if (log.isDebugEnabled()) {
                log.debug("Add Index(" + appName + ":" + doc.get("id") + ")");
            }
        } catch (Exception e) {
            putAddFailIndexInfo(doc);
            log.warn(" insert list index(" + appName + ":" + doc.get("id") + ") error claused by " + e.getMessage());
        } finally {

            isOptioning.set(false);
            closeWriter();
        }
    }

    /**
     * 放置需要从全文中增加的indexId
     * 
     * @param doc
     */
    public void putAddFailIndexInfo(Document doc) {

        IndexIdFailInfo indexIdFailInfo = new IndexIdFailInfo();
        indexIdFailInfo.setId(UUIDLong.longUUID());
        // Needs the document fields id as a long, appType as an int and createDate in the
        // yyyy-MM-dd HH:mm:ss pattern. A date that fails to parse is logged and left unset, while
        // a bad number throws out of this method.
        indexIdFailInfo.setEntityId(Long.parseLong(doc.get("id")));
        indexIdFailInfo.setType(Integer.valueOf(doc.get("appType")));
        try {
            indexIdFailInfo.setCreateDate(DateUtil.parse(doc.get("createDate"), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            log.error(e);
        }
        indexIdFailInfo.setOperation(IndexIdInfo.INDEX_TYPE_INSERT);
        IndexDBQueue.putAddFail(indexIdFailInfo);
    }

    private ExecutorService cleanFixedThreadPool = newCleanThreadPool(); // 给清理任务分配的线程池

    /**
     * Ten threads over an unbounded LinkedBlockingQueue, so extra tasks wait instead of being
     * rejected. allowCoreThreadTimeOut lets all ten threads end after 60 idle seconds.
     */
    private static ExecutorService newCleanThreadPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
    /**
     * Static, so the count runs across calls and across all holders, not per batch.
     */
    private static int indexnum = 0;

    /**
     * 向索引库中批量添加记录
     * 
     * @param docList
     * @throws IndexException
     */
    public void indexDocumentSet(List<Document> docList, boolean isNeedDeleteDBQueue) throws IndexException {
        // A failed document is recorded and the loop moves on to the next one. A failure in
        // openWriter or closeWriter leaves this method as IndexException.
        if (docList == null || docList.isEmpty())
            return;

        try {
            isOptioning.set(true);
            openWriter();

            for (Document doc : docList) {

                try {
                    deleteFromIndex(doc.get("id"), false, false);// 将索引中的旧数据删除
                    writer.addDocument(doc);
                    writer.commit();

                    if (log.isDebugEnabled()) {
                        log.debug("Add Index(" + appName + ":" + doc.get("id") + ")");
                    }
                } catch (Exception e) {
                    putAddFailIndexInfo(doc);
                    log.warn(" insert list index(" + appName + ":" + doc.get("id") + ") error claused by "
                            + e.getMessage());
                }
                // 每处理约200条提交一次清理任务
                if (indexnum > 200) {
                    long startTime = System.nanoTime();
                    cleanFixedThreadPool.execute(new IndexCleanHolder());
                    long consumingTime = System.nanoTime() - startTime; // 耗时
                    indexnum = 0;
                }
                // The check above runs before this increment. Counting from zero, the first task
                // is handed over on the 202nd document, then once every 201 documents.
                indexnum++;
            }
        } finally {
            isOptioning.set(false);
            closeWriter();
        }
    }

    private void openWriter() throws IndexException {
        // Does nothing when a writer is already open, so the nested delete inside the add methods
        // shares one writer.
        if (writer == null) {
            try {
                if (IndexWriter.isLocked(directory)) {
                    IndexWriter.unlock(directory);
                }
                LimitTokenCountAnalyzer limit = new LimitTokenCountAnalyzer(new StandardAnalyzer(Version.LUCENE_36),
                    300000);
                IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_36, limit);
                LogMergePolicy mergePolicy = new LogByteSizeMergePolicy();
                // 每次100条做一次合并
                mergePolicy.setMergeFactor(100);
                // 使用复合文件
                mergePolicy.setUseCompoundFile(true);

                // APPEND needs an existing index, which the constructor's first commit provides.
                iwc.setOpenMode(IndexWriterConfig.OpenMode.APPEND);
                iwc.setMergePolicy(mergePolicy);

                writer = new IndexWriter(directory, iwc);
            } catch (Exception e) {
                throw new IndexException("open index(" + appName + ") writer error ", e);
            }
        }

    }

    private void closeWriter() throws IndexException {
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception e) {
                throw new IndexException("close index(" + appName + ") writer error ", e);
            } finally {
                // Nulled even when close fails, so the next openWriter builds a fresh writer
                // instead of reusing the old one.
                writer = null;
            }

        }
    }

    public Directory getDirectory() {
        return directory;
    }

    public boolean isOptioning() {
        return isOptioning.get();
    }

    public String getAppName() {
        return appName;
    }

}
