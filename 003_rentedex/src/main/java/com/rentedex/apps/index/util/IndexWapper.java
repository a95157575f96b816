/*
 * Buffers index changes in two bounded queues of up to 100 entries each: uuids to delete and
 * Lucene documents to add. scheduleJob drains up to 50 entries from each queue per call, applies
 * the deletes and then the inserts through the IndexHolder, and refreshes the shared IndexSearcher
 * if the index changed. getIndexSearcher also refreshes, and it hands out the searcher with its
 * reader's reference count raised, so each caller pairs it with releaseIndexSearcher. Both
 * searcher swaps lock on this instance.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.ConfigHolder;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;

public class IndexWapper {

  private static final Log log = LogFactory.getLog(IndexWapper.class);

  private IndexSearcher searcher;

  private IndexHolder FSIndex;

  private BlockingQueue<String> deleteList;

  private BlockingQueue<Document> insertList;

  private int count = 0;

  public IndexWapper(IndexHolder indexHolder, ConfigHolder configHolder) throws IndexException, IOException {
    this.FSIndex = indexHolder;
    // 待删除索引文档队列
    this.deleteList = new LinkedBlockingQueue<String>(100);
    // 待加入索引文档队列
    this.insertList = new LinkedBlockingQueue<Document>(100);
    // IndexReader.open throws IOException if the holder's directory does not already hold an
    // index, so construction fails then.
    searcher = new IndexSearcher(IndexReader.open(FSIndex.getDirectory()));
  }

  @SuppressWarnings("unchecked")
  public void scheduleJob() throws IndexException, InterruptedException, IOException {

    // With both queues empty the call returns at once, and no searcher refresh happens.
    if (CollectionUtils.isEmpty(deleteList) && CollectionUtils.isEmpty(insertList)) {
      return;
    }

    // While the holder reports isOptioning, nothing is drained, so queued entries wait for a later
    // call.
    if (FSIndex.isOptioning()) {
      return;
    }

    int maxlength = 50;

    List<String> tmpDeleteList = new ArrayList<String>();
    List<Document> tmpInsertList = new ArrayList<Document>();
    // Each pass polls at most one entry from each queue, so one call takes up to 50 of each; with
    // 120 documents and 3 uuids queued, it takes 50 and 3 and leaves 70 documents for later calls.
    for (int i = 0; i < maxlength; i++) {
      if (CollectionUtils.isNotEmpty(insertList)) {
        Document doc = insertList.poll();
        // poll can still return null if another thread emptied the queue after the isNotEmpty
        // check.
        if (doc != null) {
          tmpInsertList.add(doc);
        }
      }
      if (CollectionUtils.isNotEmpty(deleteList)) {
        String str = deleteList.poll();
        if (str != null) {
          tmpDeleteList.add(str);
        }
      }
    }

    // Deletes run before inserts, so within one batch a delete never follows an insert.
    if (Strings.isNotEmpty(tmpDeleteList)) {
      deleteDocuments(tmpDeleteList,true);
    }

    if (Strings.isNotEmpty(tmpInsertList)) {
      insertDocuments(tmpInsertList,true);
    }

    tmpDeleteList.clear();
    tmpInsertList.clear();

    if (null == searcher) {
      log.info(FSIndex.getDirectory());
    }
    // Same lock as getIndexSearcher, so the two never swap the searcher at once; openIfChanged
    // returns null when the index is unchanged, and then the current searcher is kept.
    synchronized (this) {
      IndexReader newReader = IndexReader.openIfChanged(searcher.getIndexReader());
      if (newReader != null) {
        searcher.getIndexReader().close();
        searcher = new IndexSearcher(newReader);
      }
    }

  }

  /**
   * @param tmpDeleteList
   */
  private void deleteDocuments(List<String> tmpDeleteList,boolean isNeedDeleteDBQueue) throws IndexException {
    // Only the holder call is timed, in milliseconds.
    long starttime = System.currentTimeMillis();
    FSIndex.deleteFromIndexSet(tmpDeleteList,isNeedDeleteDBQueue);
    if (log.isInfoEnabled()) {
      log.info("DeleteIndex(" + FSIndex.getAppName() + "),Queue(" + tmpDeleteList.size() + ") time:" + (System.currentTimeMillis() - starttime));
      if (log.isDebugEnabled()) {
        for (String e : tmpDeleteList) {
          log.debug("DeleteIndex:" + e);
        }
      }
    }
    // Clears the caller's list as well, since it is the same object scheduleJob passed in.
    tmpDeleteList.clear();
  }

  /**
   * @param tmpInsertList
   */
  private void insertDocuments(List<Document> tmpInsertList,boolean isNeedDeleteDBQueue) throws IndexException {
    long starttime = System.currentTimeMillis();
    FSIndex.indexDocumentSet(tmpInsertList,isNeedDeleteDBQueue);
    if (log.isInfoEnabled()) {
      log.info("InsertIndex(" + FSIndex.getAppName() + "),Queue(" + tmpInsertList.size() + ") time:" + (System.currentTimeMillis() - starttime));
      if (log.isDebugEnabled()) {
        for (Document e : tmpInsertList) {
          log.debug("InsertIndex:" + e);
        }
      }
    }
    tmpInsertList.clear();
  }

  /**
   * <p>Title: optimizeIndex</p>
   * <p>Description: 检测索引是否需要优化</p>
   * @throws IndexException
   * @throws InterruptedException
   * @throws IOException
   */
  public void optimizeIndex() throws IndexException, InterruptedException, IOException {
    FSIndex.optimizeIndex();
  }

  /**
   * <p>Title: getIndexSearcher</p>
   * <p>Description: 返回IndexSearcher实例</p>
   * @return
   * @throws IndexException
   */
  public synchronized IndexSearcher getIndexSearcher() throws IndexException {
    // Synchronized so that two callers cannot swap the searcher at once. The reader handed out
    // has its reference count incremented to match releaseIndexSearcher. If the refresh fails,
    // the searcher is reopened from the directory, and if that also fails, the previous searcher
    // is returned.
    IndexReader newReader = null;
    try {
      newReader = IndexReader.openIfChanged(searcher.getIndexReader());
      if (newReader != null) {
        // close releases the wrapper's own reference; callers still holding an incRef keep the old
        // reader open until they call releaseIndexSearcher.
        searcher.getIndexReader().close();
        searcher = new IndexSearcher(newReader);
        // The new reader's first reference belongs to the wrapper, and this extra one belongs to
        // the caller.
        newReader.incRef();
      } else {
        searcher.getIndexReader().incRef();
      }
    } catch (Exception e) {
      log.warn("刷新IndexReader失败 [" + e.getLocalizedMessage() + "]");
      try {
        IndexReader oldReader = searcher.getIndexReader();
        // Falls back to a fresh reader on the directory and gives the caller one reference to it
        // before the old reader is closed.
        searcher = new IndexSearcher(IndexReader.open(FSIndex.getDirectory()));
        searcher.getIndexReader().incRef();
        oldReader.close();
      } catch (IOException ex) {
        log.warn("重新打开IndexReader失败 [" + ex.getLocalizedMessage() + "]");
      }
    }
    return searcher;
  }

  /**
   * Pass the searcher returned by getIndexSearcher, once per call, or the reader's count drifts.
   */
  public void releaseIndexSearcher(IndexSearcher searcher) throws IOException {
    searcher.getIndexReader().decRef();
  }

  /**
   * 加入删除文档索引队列
   * @param uuid
   */
  public void addToDeleteList(String uuid) {
    try {
      // put blocks while 100 uuids are waiting. If interrupted, the uuid is not queued; the
      // interrupt status is restored.
      deleteList.put(uuid);
    } catch (InterruptedException e) {
      log.error("addToDeleteList(String uuid):", e);
      Thread.currentThread().interrupt();
    }
  }

  /**
   * 加入文档索引队列
   * @param obj
   */
  public void addToInsertList(Document obj) {
    try {
      // Blocks while 100 documents are waiting; on interrupt the document is dropped and the
      // interrupt status is restored.
      insertList.put(obj);
    } catch (InterruptedException e) {
      log.error("addToInsertList(Document obj):", e);
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Counts only documents still queued, not those already taken by scheduleJob.
   */
  public Integer insertListSize() {
    return insertList.size();
  }
}
