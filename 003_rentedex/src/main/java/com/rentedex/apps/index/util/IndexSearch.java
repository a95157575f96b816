/*
 * Runs Lucene keyword searches over one or more named indexes held by an IndexContext and turns
 * the hits into pages of SearchResult objects with HTML-highlighted summaries. The constructor
 * stores the context, its config and its analyzer in static fields, so every instance and the
 * static getAuthorHits rely on some constructor having run first. Each search parses the query
 * against the content field and runs it under the instance lock, retrying when the index was
 * closed during the search. It then builds a red-span highlighter and slices one page of hits,
 * turning each document into a SearchResult through handleDoc. searchDateScope only checks whether
 * there is any hit, and getAuthorHits reads every live document of the author index into a map
 * keyed by id.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.ConfigHolder;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.vo.SearchResult;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searchable;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldDocs;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.util.Version;

public class IndexSearch {

    private static final Log log = LogFactory.getLog(IndexSearch.class);

    /**
     * Static and replaced by every constructor call, so all instances and getAuthorHits share the
     * context of the most recently built IndexSearch; it stays null until one is built.
     */
    private static IndexContext context = null;
    /**
     * Taken from the config and used by every query parser here, while handleDoc tokenizes text
     * for highlighting with a new StandardAnalyzer instead.
     */
    private static Analyzer analyzer = null;
    /**
     * Also supplies the page size used when a caller's size is out of range, and always in the
     * single-index search.
     */
    private static ConfigHolder config = null;

    /**
     * A lock per instance: it serializes the retry loops and document loading of this instance
     * only, so two instances do not block each other.
     */
    private Object sync = new Object();
    /**
     * Formats a score as a percentage with at most one decimal, e.g. 0.8 gives 80% and 0.1234
     * gives 12.3%; DecimalFormat keeps mutable state, and it is only called inside the sync block.
     */
    private DecimalFormat format = new DecimalFormat("##.#%");

    /**
     * Each search collects at most this many top hits, so totalHits can be larger than the number
     * of entries held in scoreDocs.
     */
    private static int resultMaxNum = 100000;//返回最大结果数，用于分页

    /**
     * Name of the default query field and of the stored field that is highlighted into the
     * summary.
     */
    private String content = "content";

    /**
     * Besides setting the shared statics, raises Lucene's global BooleanQuery clause limit to
     * 10000 for the whole JVM, so wildcard and prefix terms can expand into more terms before a
     * TooManyClauses error.
     */
    public IndexSearch(IndexContext indexContext) {
        context = indexContext;
        config = context.getConfigHolder();
        analyzer = config.getAnalyzer();
        BooleanQuery.setMaxClauseCount(10000);
    }

    /**
     * Searches all indexes named in libType together. A blank sortType or 1 orders by createDate,
     * any other value orders by relevance, and only 2 puts a percentage score on each result.
     * startPoint is the zero-based offset of the first hit. An IndexException is thrown for a
     * parse or I/O failure or for a document that cannot be read; any other exception is logged
     * and the wrapper is returned as filled so far.
     */
    public SearchResultWapper search(String queryStr, String[] libType,
                                     int startPoint, String sortType, int pageSize) throws IndexException {
        // Opened before the try, so a failure to build the combined reader reaches the caller as
        // an IndexException directly.
        IndexSearcher multiSearcher = openIndexSearcher(libType);
        Object result = null;
        SearchResult[] results = null;
        SearchResultWapper searchResultWapper = new SearchResultWapper();
        try {
            QueryParser queryParser = new QueryParser(
                    Version.LUCENE_29, content, analyzer);
            // Lets a term begin with * or ?, as in *port.
            queryParser.setAllowLeadingWildcard(true);
            Highlighter highlighter = null;
            try {
                Sort sort = null;
                // The third SortField argument true reverses the order, so the newest createDate
                // comes first; otherwise sort stays null and the search falls back to score order.
                if (StringUtils.isBlank(sortType) || "1".equals(sortType)) {
                    SortField[] sortArray = new SortField[1];
                    sortArray[0] = new SortField("createDate", 3,
                            true);
                    sort = new Sort(sortArray);
                }
                Query query = queryParser.parse(queryStr);
                synchronized (sync) {
                    boolean isFind = false;
                    boolean isOk = true;
                    int retryCount = 0;
                    String errorMsg = "";
                    // Only AlreadyClosedException is retried. The limit check comes before each
                    // attempt, so attempts run at retryCount 0 through 20: up to 21 attempts, each
                    // failure sleeping 100 ms and rebuilding the combined searcher. Only the first
                    // error message is kept for the log.
                    while (isOk && !isFind) {
                        if (retryCount >= 20) {
                            isOk = false;
                        }
                        try {
                            if (sort == null) {
                                result = multiSearcher.search(query, resultMaxNum);
                            } else {
                                result = multiSearcher.search(query, resultMaxNum, sort);
                            }
                            isFind = true;
                        } catch (AlreadyClosedException e) {
                            if (Strings.isBlank(errorMsg)) {
                                errorMsg = e.getMessage();
                            }
                            retryCount++;
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e1) {
                                log.warn(e1);
                            }
                            multiSearcher = openIndexSearcher(libType);
                        }
                    }
                    // After every attempt fails, an empty TopFieldDocs with zero totalHits is
                    // used, so the paging below yields an empty page rather than an error.
                    if (!isFind) {
                        result = new TopFieldDocs(0, null, null, 0.0F);
                        log.warn(errorMsg);
                    }
                }
                // Built from the parsed query, so handleDoc wraps that query's terms in each
                // summary with a red span.
                QueryScorer scorer = new QueryScorer(query);
                SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(
                        "<span style=color:#ff0000>", "</span>");
                highlighter = new Highlighter(formatter, scorer);
            } catch (ParseException e) {
                throw new IndexException("index search key-word parse error:", e);
            } catch (IOException e) {
                throw new IndexException("index search error:", e);
            }
            int hitLength = ((TopDocs) result).totalHits;
            searchResultWapper.setResultCount(hitLength);
            if (pageSize <= 0 || pageSize > 99) {
                pageSize = config.getSizeOfPage();
            }
            //开始位置 + 每页条数 = 本页结束位置
            int maxIndex = startPoint + pageSize;
            //分页返回结果条数
            int searchResultSize = pageSize;
            //结束位置超过结果数或最大结果数时 缩短返回结果条数
            if (maxIndex >= hitLength || maxIndex >= resultMaxNum) {
                // 查询条数 - (当前条数+页面展示条数 - 一共有多少条数)
                searchResultSize = pageSize - (maxIndex - hitLength);
                // Worked example: startPoint 20, pageSize 10 and hitLength 25 give maxIndex 30, so
                // searchResultSize becomes 10 - (30 - 25) = 5 and maxIndex becomes 25;
                // documentHandle then reads hits 20 to 24 into results 0 to 4.
                maxIndex = hitLength;
            }
            // A negative size means startPoint lay beyond the last hit, and the first page is
            // returned instead. Example: startPoint 40, pageSize 10 and hitLength 25 give 10 - (50
            // - 25) = -15, so startPoint becomes 0 and maxIndex and the size become 10.
            if (searchResultSize < 0) {
                startPoint = 0;
                //len<pageSize  maxIndex=hitLength searchREsultSize=hitLength
                //len>=pageSize maxIndex=pageSize  searchREsultSize=pageSize
                maxIndex = (pageSize < hitLength) ? pageSize : hitLength;
                searchResultSize = maxIndex;
            }
            // With zero hits and startPoint 0 the size works out to 10 - (10 - 0) = 0 for pageSize
            // 10, which gives an empty array.
            results = new SearchResult[searchResultSize];
            // maxIndex is passed as documentHandle's exclusive end bound, the parameter there
            // named hitLength.
            documentHandle(multiSearcher, startPoint, (TopDocs) result, results, highlighter, maxIndex, sortType);
            searchResultWapper.setSearchResults(results);
        } catch (IndexException e) {
            throw e;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return searchResultWapper;
    }

    /**
     * Combines the IndexSearcher of each named index into one MultiSearcher. Names that have no
     * wrapper in the context are skipped; if none are found, the error is logged but a
     * MultiSearcher over an empty array is still built.
     */
    private MultiSearcher openMultiSearcher(String[] libType)
            throws IndexException {
        int length = libType.length;
        List<IndexSearcher> tempSearchers = new ArrayList<IndexSearcher>();
        for (int i = 0; i < length; i++) {
            IndexWapper indexWapper = context.getIndexWapper(libType[i]);
            if (indexWapper != null) {
                tempSearchers.add(indexWapper.getIndexSearcher());
            }
        }
        int size = tempSearchers.size();
        IndexSearcher[] searchers = tempSearchers
                .toArray(new IndexSearcher[size]);
        try {
            if (searchers.length == 0) {
                log.error("open multiple searcher error:无法获取到"
                        + libType.toString() + "中的IndexSearcher，可能是插件校验出现问题");
            }
            MultiSearcher multiSearcher = new MultiSearcher(
                    (Searchable[]) searchers);
            return multiSearcher;
        } catch (IOException e) {
            throw new IndexException("open multiple searcher error:", e);
        }
    }


    /**
     * Builds one IndexSearcher over a MultiReader that joins the current reader of each named
     * index, so hits from all of them come back in one ranked list with document numbers local to
     * that MultiReader. Unknown names are skipped; if none resolve, the error is logged and
     * construction still proceeds. Any failure becomes an IndexException. A new searcher is built
     * on every call, so the retry loop gets the readers the wrappers hold at that moment.
     */
    private IndexSearcher openIndexSearcher(String[] libType) throws IndexException {
        int length = libType.length;
        List<IndexReader> tempIndexReaders = new ArrayList<IndexReader>();
        for (int i = 0; i < length; i++) {
            IndexWapper indexWapper = context.getIndexWapper(libType[i]);
            if (indexWapper != null) {
                tempIndexReaders.add(indexWapper.getIndexSearcher().getIndexReader());
            }
        }
        int size = tempIndexReaders.size();
        IndexReader[] indexReaders = tempIndexReaders
                .toArray(new IndexReader[size]);
        try {
            if (indexReaders.length == 0) {
                log.error("open multiple searcher error:无法获取到" + libType.toString() + "中的IndexSearcher，可能是插件校验出现问题");
            }
            MultiReader mr = new MultiReader(indexReaders);
            IndexSearcher searcher = new IndexSearcher(mr);
            return searcher;
        } catch (Exception e) {
            throw new IndexException("open multiple searcher error:", e);
        }
    }

    /**
     * Searches one index chosen by the enum's string form, always in relevance order and always
     * with the configured page size. The wrapper's searcher is borrowed with getIndexSearcher and
     * handed back with releaseIndexSearcher: inside the retry loop, in the finally when setup
     * failed, and after the page is loaded.
     */
    public SearchResultWapper search(String queryStr,
                                     ApplicationCategoryEnum libType, int startPoint) throws IndexException {
        Object result = null;
        SearchResult[] results = null;
        SearchResultWapper resultWapper = new SearchResultWapper();
        IndexWapper wapper = context.getIndexWapper(libType.toString());
        IndexSearcher indexSearcher = wapper.getIndexSearcher();
        Highlighter highlighter = null;
        try {
            QueryParser queryParser = new QueryParser(
                    Version.LUCENE_36, content, analyzer);
            queryParser.setAllowLeadingWildcard(true);
            if (log.isDebugEnabled()) {
                log.debug("queryStr = " + queryStr);
            }
            Query query = queryParser.parse(queryStr);
            synchronized (sync) {
                boolean isFind = false;
                boolean isOk = true;
                int retryCount = 0;
                String errorMsg = "";
                // Uses the same retry scheme as the multi-index search, with up to 21 attempts,
                // but here the closed searcher is released to its old wrapper before the wrapper
                // and searcher are fetched again from the context.
                while (isOk && !isFind) {
                    if (retryCount >= 20) {
                        isOk = false;
                    }
                    try {
                        result = indexSearcher.search(query, resultMaxNum);
                        isFind = true;
                    } catch (AlreadyClosedException e) {
                        if (Strings.isBlank(errorMsg)) {
                            errorMsg = e.getMessage();
                        }
                        retryCount++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            log.warn(e1);
                        }
                        try {
                            wapper.releaseIndexSearcher(indexSearcher);
                        } catch (IOException e1) {
                            log.warn(e1);
                        }
                        wapper = context.getIndexWapper(libType.toString());
                        indexSearcher = wapper.getIndexSearcher();
                    }
                }
                // After every attempt fails, an empty result with zero hits is used, so the page
                // below is empty.
                if (!isFind) {
                    result = new TopFieldDocs(0, null, null, 0.0F);
                    log.warn(errorMsg);
                }
            }
            QueryScorer scorer = new QueryScorer(query);
            SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(
                    "<span style=color:#ff0000>", "</span>");
            highlighter = new Highlighter(formatter, scorer);
        } catch (ParseException e) {
            throw new IndexException("index search key-word parse error:", e);
        } catch (IOException e1) {
            throw new IndexException("index search error:", e1);
        } finally {
            // On success the searcher is kept to load the page and released after that.
            if (highlighter == null) {
                // A release failure here replaces any parse or I/O IndexException that is already
                // being thrown.
                try {
                    wapper.releaseIndexSearcher(indexSearcher);
                } catch (IOException e) {
                    throw new IndexException("index search error:", e);
                }
            }
        }
        int hitLength = ((TopDocs) result).totalHits;
        resultWapper.setResultCount(((TopDocs) result).totalHits);
        // Paging here always uses the configured page size. A startPoint past hitLength gives an
        // empty page.
        int varLength = startPoint + config.getSizeOfPage();
        // Example with a configured size of 20: startPoint 0 and hitLength 7 give varLength 20, an
        // array of 20 - 13 = 7, and hits 0 to 6. With startPoint 30 and 7 hits the size is max(0,
        // -23) = 0 and the loop does not run.
        if (varLength >= hitLength) {
            results = new SearchResult[Math.max(0, config.getSizeOfPage()
                    - (varLength - hitLength))];
            for (int i = startPoint; i < hitLength; i++) {
                try {
                    Document doc = indexSearcher
                            .doc(((TopDocs) result).scoreDocs[i].doc);
                    results[i - startPoint] = handleDoc(highlighter, doc);
                } catch (Exception e) {
                    // A document that fails to load or convert is logged and its slot is left
                    // null, so the returned array may hold null entries.
                    log.error("", e);
                }
            }
        } else {
            // A full page: hits startPoint up to varLength - 1, all of which lie below hitLength.
            results = new SearchResult[config.getSizeOfPage()];
            for (int i = startPoint; i < varLength; i++) {
                try {
                    Document doc = indexSearcher
                            .doc(((TopDocs) result).scoreDocs[i].doc);
                    results[i - startPoint] = handleDoc(highlighter, doc);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        }
        try {
            // Released only after the page is loaded, because indexSearcher.doc reads through the
            // borrowed searcher.
            wapper.releaseIndexSearcher(indexSearcher);
        } catch (IOException e) {
            throw new IndexException("index search error:", e);
        }
        resultWapper.setSearchResults(results);
        return resultWapper;
    }

    /**
     * Loads documents from startPoint up to the exclusive bound hitLength, which callers pass as
     * the page end, and stores each converted result at results[i - startPoint]. Each load runs
     * under sync, which also guards the shared DecimalFormat. Any failure stops the page and is
     * rethrown as an IndexException.
     */
    private void documentHandle(IndexSearcher searcher, int startPoint,
                                TopDocs hits, SearchResult[] results, Highlighter highlighter,
                                int hitLength, String sortType) throws IndexException {
        ScoreDoc[] docs = hits.scoreDocs;
        for (int i = startPoint; i < hitLength; i++) {
            try {
                synchronized (sync) {
                    Document doc = searcher.doc(docs[i].doc);
                    SearchResult searchResult = handleDoc(highlighter, doc);
                    float score = docs[i].score;
                    // A score is written only in relevance mode 2, and a NaN score is left unset.
                    if (!Float.isNaN(score) && sortType != null && "2".equals(sortType)) {
                        searchResult.setScore(format.format(score));
                    }
                    results[i - startPoint] = searchResult;
                }
            } catch (Exception e) {
                throw new IndexException(e.getMessage(), e);
            }
        }
    }

    /**
     * Copies the stored fields of one hit into a SearchResult and builds highlighted summaries for
     * content, opinion, comment, accessoryName and accessory. Each text goes through
     * Strings.toHTML first, then is tokenized again with a StandardAnalyzer and scored against the
     * highlighter's query to pick the best fragments.
     */
    private SearchResult handleDoc(Highlighter highlighter, Document doc)
            throws IOException {
        SearchResult searchResult = new SearchResult();
        String id = doc.get("id");
        searchResult.setId(id);
        searchResult.setLinkId(id);
        searchResult.setContentType(doc.get("contentType"));
        String content = Strings.toHTML(doc.get(this.content));
        // A missing field or the literal text null becomes an empty string, which gives an empty
        // summary.
        if (content == null || "null".equalsIgnoreCase(content)) {
            content = "";
        }
        // Each fragment is about 50 characters long; getBestFragments keeps up to 3 of the
        // highest-scoring ones, joined by ..., so matches spread over a long text give separate
        // snippets.
        Fragmenter fragmenter = new SimpleFragmenter(50);
        highlighter.setTextFragmenter(fragmenter);
        TokenStream stream = (new StandardAnalyzer(Version.LUCENE_36)).tokenStream(this.content, new StringReader(content));
        String fragment = "";
        try {
            // An InvalidTokenOffsetsException is ignored and leaves fragment at its empty start
            // value, so the fallback below applies.
            fragment = highlighter.getBestFragments(stream, content, 3, "...");
        } catch (InvalidTokenOffsetsException e) {
        }
        // When no query term matched the content, the first 100 characters are shown without
        // highlighting, or the whole text when it is shorter.
        if (StringUtils.isBlank(fragment)) {
            if (content.length() > 100) {
                fragment = content.substring(0, 100);
            } else {
                fragment = content;
            }
        }
        searchResult.setSummary(fragment);
        // The optional fields below are summarized only when non-blank, and each reuses the same
        // highlighter and the same fragment variable.
        String opinion = Strings.toHTML(doc.get("opinion"));
        if (StringUtils.isNotBlank(opinion)) {
            stream = (new StandardAnalyzer(Version.LUCENE_36)).tokenStream("opinion", new StringReader(opinion));
            try {
                fragment = highlighter.getBestFragments(stream, opinion, 3, "...");
            } catch (InvalidTokenOffsetsException e) {
            }
            searchResult.setOpinionSummary(fragment);
        }
        String comment = Strings.toHTML(doc.get("comment"));
        if (StringUtils.isNotBlank(comment)) {
            stream = (new StandardAnalyzer(Version.LUCENE_36)).tokenStream("comment", new StringReader(comment));
            try {
                fragment = highlighter.getBestFragments(stream, comment, 3, "...");
            } catch (InvalidTokenOffsetsException e) {
            }
            searchResult.setCommentSummary(fragment);
        }
        String accessoryNames = Strings.toHTML(doc.get("accessoryName"));
        if (StringUtils.isNotBlank(accessoryNames)) {
            stream = (new StandardAnalyzer(Version.LUCENE_36)).tokenStream("accessoryName", new StringReader(accessoryNames));
            try {
                fragment = highlighter.getBestFragments(stream, accessoryNames, 3, "...");
            } catch (InvalidTokenOffsetsException e) {
            }
            // When no term matched the attachment names, they are shortened through
            // Strings.getSafeLimitLengthString with a limit of 45 and the ... marker.
            if (Strings.isBlank(fragment)) {
                fragment = Strings.getSafeLimitLengthString(accessoryNames, 45, "...");
            }
            searchResult.setAccessoryNames(fragment);
        }
        String createDate = doc.get("createDate");
        if (createDate != null && createDate.length() > 0) {
            // Parsed and formatted again with the same yyyy-MM-dd HH:mm:ss pattern; createDateFile
            // keeps the first 10 characters, which is the yyyy-MM-dd date part.
            createDate = Datetimes.format(Datetimes.parseNoTimeZone(createDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
            searchResult.setCreateDate(createDate);
            searchResult.setCreateDateFile(StringUtils.substring(createDate, 0, 10));
        }
        String accessory = Strings.toHTML(doc.get("accessory"));
        if (StringUtils.isNotBlank(accessory)) {
            stream = (new StandardAnalyzer(Version.LUCENE_36)).tokenStream("accessory", new StringReader(accessory));
            try {
                fragment = highlighter.getBestFragments(stream, accessory, 3, "...");
            } catch (InvalidTokenOffsetsException e) {
            }
            searchResult.setAccessorySummary(fragment);
        }
        String appType = doc.get("appType");
        searchResult.setAppType(appType);
        searchResult.setTitle(doc.get("title"));
        String startMemberId = doc.get("startmemberid");
        searchResult.setStartMember(doc.get("author"));
        // The fields from here on share one try: an exception, for example from appType.equals
        // when the document has no appType, is logged, the remaining fields stay unset, and the
        // partly filled result is still returned.
        try {
            searchResult.setStartMemberId(startMemberId);
            searchResult.setIsHasAttachment(doc.get("isHasAttachment"));
            // A missing or non-numeric level defaults to 1.
            searchResult.setImportantLevel(NumberUtils.toInt(doc.get("importantLevel"), 1));
            String docType = doc.get("docType");
            // An icon from the document's own docType takes precedence; otherwise one is chosen by
            // appType through IndexDocTypeUtil.
            if (docType != null) {
                searchResult.setDocType(IndexDocTypeUtil.getDocTypeImage(docType));
            } else {
                searchResult.setDocType(IndexDocTypeUtil.getAppTypeImage(appType));
            }
            String docPath = doc.get("docPath");
            if (docPath != null) {
                searchResult.setDocPath(docPath);
            }
            String changeTime = doc.get("changeTime");
            if (changeTime != null) {
                searchResult.setChangeTime(changeTime);
            }
            String fileSize = doc.get("fileSize");
            if (fileSize != null) {
                searchResult.setFileSize(fileSize);
            }
            String fileId = doc.get("fileId");
            if (fileId != null) {
                searchResult.setFileId(fileId);
            }
            String folderId = doc.get("folderId");
            if (folderId != null) {
                searchResult.setFolderId(folderId);
            }
            if (StringUtils.isNotBlank(doc.get("typeId"))) {
                // NumberUtils.toLong gives 0 for non-numeric text, and the round trip normalizes
                // the value, so 007 becomes 7 and abc becomes 0.
                long typeId = NumberUtils.toLong(doc.get("typeId"));
                searchResult.setTypeId(typeId + "");
            }
            if (StringUtils.isNotBlank(doc.get("picturePath"))) {
                searchResult.setPicturePath(doc.get("picturePath"));
            }
            // Organization entries, whose appType equals the key of
            // ApplicationCategoryEnum.organization, also carry member contact details.
            if (appType.equals(ApplicationCategoryEnum.organization.key() + "")) {
                makeMemberExtPro(doc, searchResult);
            }

            String extendKeys = doc.get("extendKeys");
            if (Strings.isNotBlank(extendKeys)) {
                // extendKeys lists stored field names separated by commas, and each named field's
                // value is copied, so a,b adds properties a and b with doc.get of each.
                String[] extendKeyList = extendKeys.split(",");
                for (String extendKey : extendKeyList) {
                    searchResult.addExtendProperties(extendKey, doc.get(extendKey));
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return searchResult;
    }

    /**
     * Copies the member contact and position fields as stored; a field missing from the document
     * is passed on as null.
     */
    private void makeMemberExtPro(Document doc, SearchResult searchResult) {
        searchResult.setOfficePhoto(doc.get("officePhoto"));
        searchResult.setTelePhoto(doc.get("telePhoto"));
        searchResult.setEmail(doc.get("email"));
        searchResult.setDeptName(doc.get("department"));
        searchResult.setPostName(doc.get("post"));
        searchResult.setLevel(doc.get("level"));
        searchResult.setMemo(doc.get("memo"));
    }

    /**
     * Returns true when the query has at least one hit in the named index; only one hit is
     * collected because totalHits alone decides. Parse errors, an unknown libType and search
     * failures are logged and give false. The borrowed searcher is released in the finally even
     * when true is returned.
     */
    public boolean searchDateScope(String queryStr, String libType) {
        QueryParser queryParser = new QueryParser(Version.LUCENE_36, content, analyzer);
        queryParser.setAllowLeadingWildcard(true);
        if (log.isDebugEnabled()) {
            log.debug("queryStr = " + queryStr);
        }
        try {
            Query query = queryParser.parse(queryStr);
            IndexWapper indexWapper = context.getIndexWapper(libType);
            IndexSearcher searcher = indexWapper.getIndexSearcher();
            try {
                TopDocs docs = searcher.search(query, 1);
                if (docs != null && docs.totalHits != 0) {
                    return true;
                }
            } finally {
                indexWapper.releaseIndexSearcher(searcher);
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * 把权限索引中的所有数据取出来，按id组成映射
     *
     * @return id到权限信息（以分号分隔）的映射
     * @throws IOException
     */
    public static Map<String, String> getAuthorHits() throws IOException {
        String id = null;
        Map<String, String> authorMap = new HashMap<String, String>();
        try {
            // context is static and set only by the constructor, so an IndexSearch must have been
            // built before this static method is called. Without an author index the map comes
            // back empty.
            IndexWapper authorWapper = context.getIndexWapper("author");
            if (authorWapper != null) {
                IndexSearcher authorSearcher = authorWapper.getIndexSearcher();
                try {
                    // Walks every document number below maxDoc and skips deleted ones, so the map
                    // covers all live documents without running a query.
                    for (int i = 0; i < authorSearcher.maxDoc(); i++) {
                        if (authorSearcher.getIndexReader().isDeleted(i)) {
                            continue;
                        }
                        Document document = authorSearcher.doc(i);
                        id = document.get("id");
                        // Each value starts with one space and appends every present field
                        // followed by a semicolon, in the order account, department, owner, role,
                        // post, level; e.g. account u1 and role r2 give " u1;r2;".
                        String value = " ";
                        String account = document.get("account");
                        if (account != null) {
                            value += account + ";";
                        }
                        String department = document.get("department");
                        if (department != null) {
                            value += department + ";";
                        }
                        String owner = document.get("owner");
                        if (owner != null) {
                            value += owner + ";";
                        }
                        String role = document.get("role");
                        if (role != null) {
                            value += role + ";";
                        }
                        String post = document.get("post");
                        if (post != null) {
                            value += post + ";";
                        }
                        String level = document.get("level");
                        if (level != null) {
                            value += level + ";";
                        }
                        // A later document with the same id overwrites the earlier entry.
                        authorMap.put(id, value);
                    }
                } finally {
                    authorWapper.releaseIndexSearcher(authorSearcher);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the entries read so far are returned.
            log.error("", e);
        }
        return authorMap;
    }

}
