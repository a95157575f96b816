/*
 * Routes index work to two managers: single entities queued by id go to a lazily looked-up local
 * manager, while full IndexInfo records, searches and failure queues go to realManager. Most
 * public entry points first require the "index" plugin and a resolvable realManager, and otherwise
 * return quietly (null or false for queries). Searches on their first page also queue a
 * search-history row, which the AsynchronousBatchTask base class later hands back in batches to
 * doBatch for saving. processIndexDBCache and resumeDBIndexInfo form a loop: failures drained from
 * realManager are stored in the database, then later re-queued and their try count bumped. Hot
 * words are cached in static fields and reloaded at most once per calendar day.
 */
package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.dao.IndexFailInfoDAO;
import com.rentedex.apps.index.dao.IndexInfoDAO;
import com.rentedex.apps.index.dao.IndexSearchHisDAO;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.po.IndexSearchHis;
import com.rentedex.apps.index.util.Convertor;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexPropertiesUtil;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.task.AsynchronousBatchTask;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 区分远程、本地模式。所有调用接口，先走这个类
 */
public class ProxyManagerImpl extends AsynchronousBatchTask<IndexSearchHis> implements IndexInnerManager {

    private static final Log  log = LogFactory.getLog(ProxyManagerImpl.class);
    /**
     * Target for IndexInfo indexing, search, queue sizes and failure draining; it can be null
     * until set through setRealManager, and isNullRealManager tries to resolve it on demand.
     */
    private IndexInnerManager realManager;
    /**
     * Loaded on first use by getLocalManager from the bean named "realManager"; receives the
     * id-based queue entries and failure records.
     */
    private IndexInnerManager localManager;
    private IndexInfoDAO      indexInfoDAO;
    private IndexFailInfoDAO  indexFailInfoDAO;

    private int commitSize = 1000;
    
    private IndexSearchHisDAO indexSearchHisDAO;

    public IndexSearchHisDAO getIndexSearchHisDAO() {
        return indexSearchHisDAO;
    }

    public void setIndexSearchHisDAO(IndexSearchHisDAO indexSearchHisDAO) {
        this.indexSearchHisDAO = indexSearchHisDAO;
    }

    /**
     * 添加索引
     */
    @Override
    public void add(Long entityId, Integer appType) throws BusinessException {
        // Skip silently when the index plugin is absent or realManager cannot be resolved, so
        // callers never see an error for a missing index service.
        if (!AppContext.hasPlugin("index") || isNullRealManager())
            return;

        // Deduplicates: if an insert for the same entity id and app type is already recorded,
        // queuing it again is skipped.
        if (getLocalManager().containsIndexId(entityId, appType, IndexIdInfo.INDEX_TYPE_INSERT))
            return;

        getLocalManager().index(entityId, appType, IndexIdInfo.INDEX_TYPE_INSERT);
    }

    @Override
    public boolean containsIndexId(Long indexId, Integer appType, Integer indexType) {
        return getLocalManager().containsIndexId(indexId, appType, indexType);
    }

    @Override
    public boolean containsIndexId(IndexIdInfo indexIdInfo) {
        return getLocalManager().containsIndexId(indexIdInfo);
    }

    /**
     * 批量添加索引
     */
    @Override
    public void add(List<Long> entityIds, Integer appType) throws BusinessException {
        // A null list is ignored; each id goes through the single-entity add, so the plugin guard
        // and duplicate check run once per element.
        if (entityIds != null) {
            for (Long entityId : entityIds) {
                add(entityId, appType);
            }
        }
    }

    @Override
    public void add(IndexInfo indexInfo) throws BusinessException {
        if (!AppContext.hasPlugin("index") || isNullRealManager())
            return;

        // Unlike the id-based add, the duplicate check asks realManager, using the app type enum's
        // key as the numeric type.
        if (realManager.containsIndexId(indexInfo.getEntityID(), Integer.valueOf(indexInfo.getAppType().key()),
                IndexIdInfo.INDEX_TYPE_INSERT))
            return;

        realManager.index(indexInfo);
    }

    /**
     * 更新索引
     */
    @Override
    public void update(Long entityId, Integer appType) throws BusinessException {
        if (!AppContext.hasPlugin("index") || isNullRealManager())
            return;

        if (getLocalManager().containsIndexId(entityId, appType, IndexIdInfo.INDEX_TYPE_UPDATE))
            return;

        getLocalManager().index(entityId, appType, IndexIdInfo.INDEX_TYPE_UPDATE);

    }

    /**
     * 批量更新索引
     */
    @Override
    public void update(List<Long> entityIds, Integer appType) throws BusinessException {
        if (entityIds != null) {
            for (Long entityId : entityIds) {
                update(entityId, appType);
            }
        }
    }

    @Override
    public void update(IndexInfo indexInfo) throws BusinessException {
        if (!AppContext.hasPlugin("index") || isNullRealManager())
            return;

        if (realManager.containsIndexId(indexInfo.getEntityID(), Integer.valueOf(indexInfo.getAppType().key()),
                IndexIdInfo.INDEX_TYPE_UPDATE))
            return;
        // The old document is removed before the new one is indexed, so the update replaces rather
        // than duplicates the entry.
        realManager.deleteFromIndex(indexInfo.getEntityID(), indexInfo.getAppType().key());
        realManager.index(indexInfo);
    }

    /** 更新索引 */
    @Override
    public void update(Long entityId, Integer appType, Map param) throws BusinessException {
        if (!AppContext.hasPlugin("index") || isNullRealManager())
            return;
    }

    /**
     * 删除索引
     */
    @Override
    public void delete(Long entityId, Integer appType) throws BusinessException {
        if (!AppContext.hasPlugin("index") || isNullRealManager())
            return;

        // No containsIndexId check is made here, unlike add and update, so each call hands a
        // delete entry to the local manager.
        getLocalManager().index(entityId, appType, IndexIdInfo.INDEX_TYPE_DELETE);
    }

    /**
     * 批量删除索引
     */
    @Override
    public void delete(List<Long> entityIds, Integer appType) throws BusinessException {
        if (entityIds != null) {
            for (Long entityId : entityIds) {
                delete(entityId, appType);
            }
        }
    }

    /**
     * 记录索引ID到队列
     */
    @Override
    public void index(IndexIdInfo indexIdInfo) throws IndexException {
        // An id already set is kept; the creation date is stamped on every call, including for the
        // overload below that builds a new IndexIdInfo.
        indexIdInfo.setIdIfNew();
        indexIdInfo.setCreateDate(new Date());

        getLocalManager().index(indexIdInfo);
    }

    @Override
    public void index(Long entityId, Integer appType, Integer indexType) throws IndexException {
        index(new IndexIdInfo(entityId, appType, indexType));
    }

    @Override
    public void index(IndexInfo indexInfo) throws IndexException {
        // In remote mode the record passes through Convertor.fileConvertor before realManager
        // indexes it.
        if (IndexContext.isRemoteModel()) {
            Convertor.fileConvertor(indexInfo);
        }
        // No plugin or null guard here, so realManager must already be set.
        realManager.index(indexInfo);
    }

    @Override
    public void putAddFail(IndexIdFailInfo idFailInfo) {
        getLocalManager().putAddFail(idFailInfo);
    }

    @Override
    public void putDelFail(IndexIdFailInfo idFailInfo) {
        getLocalManager().putDelFail(idFailInfo);
    }

    @Override
    public IndexIdFailInfo getAddFail() {
        return getLocalManager().getAddFail();
    }

    @Override
    public IndexIdFailInfo getDelFail() {
        return getLocalManager().getDelFail();
    }

    @Override
    public void addToIndex(IndexInfo record) throws IndexException {
        if (!AppContext.hasPlugin("index") || isNullRealManager()) {
            return;
        }
        // Any exception from realManager is logged and swallowed, so the caller never receives it.
        try {
            realManager.addToIndex(record);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void deleteFromIndex(Long entityId, Integer appType) throws IndexException {
        if (!AppContext.hasPlugin("index") || isNullRealManager()) {
            return;
        }
        try {
            realManager.deleteFromIndex(entityId, appType);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 进行搜索
     */
    @SuppressWarnings("rawtypes")
    @Override
    public SearchResultWapper search(String userInfoStr, Map keyMap, String[] indexLib, int startPoint)
            throws BusinessException {
        if (!AppContext.hasPlugin("index") || isNullRealManager()) {
            return null;
        }
        // KEYWORD_ORIGINAL wins when it is present and not blank; otherwise KEYWORD is cast to
        // String and used.
        String term = null;
        if (keyMap.get("KEYWORD_ORIGINAL") != null && Strings.isNotBlank(keyMap.get("KEYWORD_ORIGINAL").toString())) {
            term = keyMap.get("KEYWORD_ORIGINAL").toString();
        } else {
            term = (String) keyMap.get("KEYWORD");
        }
        
        // History is recorded only for the first page (startPoint 0), so paging through results
        // adds no extra rows.
        if (StringUtils.isNotBlank(term) && startPoint == 0) {

            // Asterisks are stripped before truncation, e.g. "**report*" becomes "report"; a
            // 150-character term keeps its first 100 characters.
            term = term.replaceAll("\\*", "");
            
            if (term.length() > 100) {
                term = term.substring(0,100);
            }
            
            IndexSearchHis indexSearchHis = new IndexSearchHis();
            indexSearchHis.setId(UUIDLong.longUUID());
            // currentUserId must be a String holding a number; a missing or non-numeric value
            // throws before the search itself runs.
            indexSearchHis.setMemberId(Long.valueOf((String) keyMap.get("currentUserId")));
            indexSearchHis.setTerm(term);
            indexSearchHis.setCreateDate(DateUtil.currentTimestamp());
            indexSearchHis.setDelFlag(0L);

            // Queued before the search call, so the term is recorded even if realManager.search
            // then fails.
            insertSearchHis(indexSearchHis);
        }

        return realManager.search(userInfoStr, keyMap, indexLib, startPoint);
    }

    /**
     * 进行搜索
     */
    @SuppressWarnings("rawtypes")
    @Override
    public SearchResultWapper search(String userInfoStr, Map keyMap, ApplicationCategoryEnum indexLib, int startPoint)
            throws BusinessException {
        if (!AppContext.hasPlugin("index") || isNullRealManager()) {
            return null;
        }
        // This overload reads only KEYWORD and, unlike the String[] overload, keeps asterisks in
        // the stored term.
        String term = (String) keyMap.get("KEYWORD");
        
        if (StringUtils.isNotBlank(term) && startPoint == 0) {
            
            if (term.length() > 100) {
                term = term.substring(0,100);
            }
            IndexSearchHis indexSearchHis = new IndexSearchHis();
            indexSearchHis.setId(UUIDLong.longUUID());
            indexSearchHis.setMemberId(Long.valueOf((String) keyMap.get("currentUserId")));
            indexSearchHis.setTerm(term);
            indexSearchHis.setCreateDate(DateUtil.currentTimestamp());
            indexSearchHis.setDelFlag(0L);

            insertSearchHis(indexSearchHis);
        }
        return realManager.search(userInfoStr, keyMap, indexLib, startPoint);
    }

    @Override
    public void setA8Info(String a8Ip, String indexParseTimeSlice, String indexPort, String indexServiceName) {
        // This check skips the plugin test, so the settings reach realManager whenever it can be
        // resolved.
        if (isNullRealManager()) {
            return;
        }
        realManager.setA8Info(a8Ip, indexParseTimeSlice, indexPort, indexServiceName);
    }

    @Override
    public String getIndexSystemName() {
        // Precondition for this and the two queue-size getters: realManager must be set, as they
        // call it without a guard.
        return realManager.getIndexSystemName();
    }

    @Override
    public Integer getIndexInfoQueueSize() {
        return realManager.getIndexInfoQueueSize();
    }

    @Override
    public Integer getIndexDocQueueSize() {
        return realManager.getIndexDocQueueSize();
    }

    private boolean isNullRealManager() {
        // When the field is null, IndexUtil.getRMIClientProxy(this) is asked to supply it; the
        // method reports true only if that call throws, and returns false otherwise without
        // re-reading the field.
        try {
            if (realManager == null) {
                IndexUtil.getRMIClientProxy(this);
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    public Set<Long> getIndexInsertList() {
        return null;
    }

    public Set<Long> getIndexInsertFailList() {
        return null;
    }

    public Set<Long> getIndexDeleteList() {
        return null;
    }

    @Override
    public void processIndexDBCache() {
        // Returns at once when realManager is null, without the on-demand resolution that
        // isNullRealManager attempts.
        if (realManager == null) {
            return;
        }
        boolean indexFail = false;
        boolean isInsert = false;
        List<IndexIdFailInfo> batchAddFailList = new ArrayList<IndexIdFailInfo>();
        // At most 100 add failures are drained per call; the loop stops early once getAddFail
        // returns null, e.g. three queued failures give three pulls plus one null.
        for (int i = 0; i < 100; i++) {
            IndexIdFailInfo indexIdFailInfo = realManager.getAddFail();
            if (null == indexIdFailInfo) {
                break;
            }
            indexIdFailInfo.setOperation(IndexIdInfo.INDEX_TYPE_INSERT);
            // A failure is kept only when the database has no insert record for that entity yet,
            // so repeated failures do not create duplicate rows.
            if (indexFailInfoDAO.find(indexIdFailInfo.getEntityId(), IndexIdInfo.INDEX_TYPE_INSERT).size() <= 0) {
                batchAddFailList.add(indexIdFailInfo);
            }
        }
        if (CollectionUtils.isNotEmpty(batchAddFailList)) {
            processCache(batchAddFailList);
        }
        batchAddFailList.clear();

        List<IndexIdFailInfo> batchDelFailList = new ArrayList<IndexIdFailInfo>();
        // Same drain for delete failures, again capped at 100 per call and deduplicated against
        // existing delete records.
        for (int i = 0; i < 100; i++) {
            IndexIdFailInfo indexIdFailInfo = realManager.getDelFail();
            if (null == indexIdFailInfo) {
                break;
            }
            indexIdFailInfo.setOperation(IndexIdInfo.INDEX_TYPE_DELETE);
            if (CollectionUtils.isEmpty(indexFailInfoDAO.find(indexIdFailInfo.getEntityId(), IndexIdInfo.INDEX_TYPE_DELETE))) {
                batchDelFailList.add(indexIdFailInfo);
            }
        }
        if (CollectionUtils.isNotEmpty(batchDelFailList)) {
            this.processCache(batchDelFailList);
        }

        batchDelFailList.clear();
        // Obsolete failure rows are purged after both batches are written.
        indexFailInfoDAO.clearObsoleteRecords();
    }
    
    private void processCache(List<IndexIdFailInfo> indexIdFailInfoList) {
        // The whole list is written with one DAO batch call.
        indexFailInfoDAO.batchAddIndexIdFailInfo(indexIdFailInfoList);
    }

    /**
     * 得到索引失败的队列列表，进行数据库记录操作
     * 
     * @param insertSet 队列
     * @param indexFail 是否异常
     * @param isInsert 是否是插入操作
     */
    @SuppressWarnings("unused")
    private void processCache(Set<Long> insertSet, boolean indexFail, boolean isInsert) {
        try {
            List<Long> jobList = new ArrayList<Long>(insertSet);
            int totalCount = jobList.size();
            if (totalCount > 1000) {
                int totalPage = 2;
                totalPage = totalCount % this.commitSize == 0 ? totalCount / this.commitSize : totalCount
                        / this.commitSize + 1;
                for (int currentPage = 1; currentPage < totalPage + 1; currentPage++) {
                    int fromIndex = (currentPage - 1) * this.commitSize;
                    int toIndex = fromIndex + this.commitSize;
                    if (toIndex > totalCount) {
                        toIndex = totalCount;
                    }
                    List<Long> subLists = jobList.subList(fromIndex, toIndex);
                    if (indexFail) {
                        if (isInsert) {
                            if (indexFailInfoDAO.addRecordsFromIndexIdInfo(subLists, true) < subLists.size()) {
                                indexFailInfoDAO.updateTryCount(subLists);
                            }
                        } else {
                            indexFailInfoDAO.updateTryCountForDelete(subLists);
                        }
                    }
                }
            } else {
                if (indexFail) {
                    if (isInsert) {
                        indexFailInfoDAO.updateTryCount(jobList);
                    } else {
                        indexFailInfoDAO.updateTryCountForDelete(jobList);
                    }
                }
            }
            jobList.clear();
        } catch (Exception e) {
            log.error("parse error!", e);
        }
    }

    public Set<Long> getIndexDeleteFailList() {
        return null;
    }

    @Override
    public boolean searchDateScope(String startDate, String endDate, String libType) throws Exception {
        // Returns false, rather than throwing, when the index service is unavailable.
        if (!AppContext.hasPlugin("index") || isNullRealManager()) {
            return false;
        }
        return realManager.searchDateScope(startDate, endDate, libType);
    }

    @Override
    public void resumeDBIndexInfo() throws IndexException {
        // Only the plugin is checked here; the re-queuing goes through the local manager.
        if (!AppContext.hasPlugin("index")) {
            return;
        }
        // Purging obsolete records first keeps them out of the re-queue list.
        indexFailInfoDAO.clearObsoleteRecords();
        List<IndexIdFailInfo> recoverIndexs = indexFailInfoDAO.records();
        if (recoverIndexs.isEmpty()) {
            return;
        }
        try {
            List<Long> entityList = new ArrayList<Long>();
            for (IndexIdFailInfo idFailInfo : recoverIndexs) {
                // Each stored failure is converted back to an IndexIdInfo and queued again; its
                // entity id is collected for the try-count update.
                getLocalManager().index(idFailInfo.transferToInfo());
                entityList.add(idFailInfo.getEntityId());
                log.info("处理创建索引失败记录：" + idFailInfo.transferToInfo());
            }
            // Try counts are bumped in one call after the loop; if a BusinessException stops the
            // loop, this update is skipped for every record, including ones already queued.
            indexFailInfoDAO.updateTryCount(entityList);
        } catch (BusinessException e) {
            log.error("", e);
        }

    }

    /**
     * 是否处理远程业务系统索引数据
     */
    @Override
    public boolean isRemoteIndex() {
        // Properties are read on every call; the result is true only when modelName equals
        // "remote" exactly, and a missing key gives false.
        Properties prop = IndexPropertiesUtil.readProperties();
        if ("remote".equals(prop.getProperty("modelName"))) {
            return true;
        }
        return false;
    }

    public IndexInfoDAO getIndexInfoDAO() {
        return indexInfoDAO;
    }

    public void setIndexInfoDAO(IndexInfoDAO indexInfoDAO) {
        this.indexInfoDAO = indexInfoDAO;
    }

    public IndexFailInfoDAO getIndexFailInfoDAO() {
        return indexFailInfoDAO;
    }

    public void setIndexFailInfoDAO(IndexFailInfoDAO indexFailInfoDAO) {
        this.indexFailInfoDAO = indexFailInfoDAO;
    }

    public IndexInnerManager getRealManager() {
        return realManager;
    }

    @Override
    public void setRealManager(IndexInnerManager realManager) {
        this.realManager = realManager;
    }

    public IndexInnerManager getLocalManager() {
        // Lazy lookup: the bean is fetched once and cached in the field for later calls.
        if (this.localManager == null) {
            this.localManager = (IndexInnerManager) AppContext.getBean("realManager");
        }
        return localManager;
    }
    
    /* 查询历史搜索记录 */
    @Override
    public List<String> findSearchHis(Long memberId) {
        // Delegates to the search-history DAO; the insertSearchHis queue is not consulted, so
        // unflushed terms are not included.
        return indexSearchHisDAO.findSearchHis(memberId);
    }
    
    /* 清除历史搜索记录 */
    @Override
    public int clearSearchHis(Long memberId) {
        
        return indexSearchHisDAO.clearSearchHis(memberId);
    }
    
    /**
     * Static, so the cache is shared by every instance; holds the date of the last load in
     * yyyy-MM-dd form, empty before the first load.
     */
    private static String todayStr = "";
    /**
     * Volatile and replaced wholesale on reload, so readers see either the old list or the new
     * one.
     */
    private static volatile List<String> hotwordLinkList = new LinkedList<String>();

    /* 搜索热点词，每天只加载一次 */
    @Override
    public List<String> searchHotWord() {
        // A non-empty todayStr equal to today's date serves the cached list; otherwise the date is
        // recorded first, before any loading is done.
        if(!"".equals(todayStr) && DateUtil.getDate("yyyy-MM-dd").equals(todayStr)) {
            return hotwordLinkList;
        }else{
            todayStr = DateUtil.getDate("yyyy-MM-dd");
        }
        
        // If the query yields nothing, the previous list is returned and, since todayStr is
        // already today, no reload is tried until the date changes.
        List hotwordList = indexSearchHisDAO.findHotWord();
        if(null != hotwordList && hotwordList.size() > 0){
            Map map = (Map)hotwordList.get(0);
            // Only the first row's config_value is read; it is expected to be a JSON array of
            // objects.
            String json = (String)map.get("config_value");

            // 新建 热点词list
            List<String> newHotwordList = new LinkedList<String>();
            
            try {
                // Each array element is turned back into a string and parsed as a map; an element
                // carrying both "TERM" and "term" adds two entries.
                List jsonList = JSONUtil.parseJSONString(json, List.class);
                for(Object jsonObj : jsonList){
                    Map teamMap = JSONUtil.parseJSONString(jsonObj.toString(), Map.class);
                    if (null != teamMap.get("TERM")) {
                        newHotwordList.add(teamMap.get("TERM").toString());
                    }
                    if (null != teamMap.get("term")) {
                        newHotwordList.add(teamMap.get("term").toString());
                    }
                }

            } catch (Exception e) {
                log.error("解析热词数据时出错!", e);
            }
            // Assigned outside the try, so after a parse error the terms collected before it still
            // replace the cached list.
            hotwordLinkList = newHotwordList;
        }
        
        return hotwordLinkList;
    }
    
    // 将搜索历史异步存入数据库
    @Override
    public void insertSearchHis(IndexSearchHis indexSearchHis) {
        try {
            // Hands the row to the base class queue; a failure there is only logged so the search
            // itself still proceeds.
            super.addTask(indexSearchHis);
        } catch (Exception e) {
            log.error("将搜索历史存入队列异常！", e);
        }
    }
    
    protected void doBatch(List<IndexSearchHis> indexSearchHisList) {
       
        // Called by the AsynchronousBatchTask base class with queued history rows, which are saved
        // in a single DAO call.
        indexSearchHisDAO.savePatchAll(indexSearchHisList);
       
    }
}
