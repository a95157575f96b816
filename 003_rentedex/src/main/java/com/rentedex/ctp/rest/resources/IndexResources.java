/*
 * REST endpoints under "index" for full-text search. They cover hot words, reading and clearing
 * the caller's search history, a per-application paged search, and a combined home search. Both
 * search methods build a keyword map, get an author key from IndexSearchHelper, and call
 * indexManager.search. The results are then adjusted before serialization: icons for .exe titles,
 * summaries shortened or blanked, form and document link fields filled from each index's
 * findSourceInfo. search returns a JSON map keyed by application id, while indexHome returns a
 * FlipInfo page.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexSearchHelper;
import com.rentedex.apps.index.vo.SearchResult;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 搜索REST接口
 */
@Path("index")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
public class IndexResources extends BaseResource {

    private static final Log log = LogFactory.getLog(IndexResources.class);

    // Each of the three managers is looked up from AppContext when an instance is constructed, so
    // the application context must already be initialized by then.
    private IndexManager indexManager  = (IndexManager) AppContext.getBean("indexManager");

    private IndexContext indexContext  = (IndexContext) AppContext.getBean("indexContext");

    private OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");

    @GET
    @Path("hotKeys")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response hotKeys() throws BusinessException {
    	List<?> hotKeysList = indexManager.searchHotWord();
        return super.success(JSONUtil.toJSONString(hotKeysList));
    }

    @GET
	@Path("searchHis/{memberId}")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response searchHis(@PathParam("memberId") String memberId) throws BusinessException {
		if (StringUtils.isBlank(memberId)) {
			return super.fail("成员ID不能为空");
		}
        // Only the logged-in user's own history can be read. A memberId that isn't numeric makes
        // Long.valueOf throw NumberFormatException, and that exception leaves this method.
        if (Long.valueOf(memberId).longValue() != AppContext.currentUserId()) {
            return super.fail("无权查看其他成员的搜索历史");
        }
        List<?> searchHisList = indexManager.findSearchHis(Long.valueOf(memberId));
        return super.success(JSONUtil.toJSONString(searchHisList));
	}

    @GET
    @Path("searchHis")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response searchHis() throws BusinessException {
        List<?> searchHisList = indexManager.findSearchHis(AppContext.currentUserId());
        return super.success(JSONUtil.toJSONString(searchHisList));
    }

    @GET
	@Path("clearSearchHis/{memberId}")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response clearSearchHis(@PathParam("memberId") String memberId) throws BusinessException {
    	if(StringUtils.isBlank(memberId)) {
    		return super.fail("成员ID不能为空");
    	}
        // The same ownership rule as searchHis applies here: the id in the path must equal the
        // current user's id before anything is cleared.
        if (Long.valueOf(memberId).longValue() != AppContext.currentUserId()) {
            return super.fail("无权清除其他成员的搜索历史");
        }
        // The number of cleared entries returned by indexManager is sent back as a JSON number.
        Integer clearCount = indexManager.clearSearchHis(Long.valueOf(memberId));
		return super.success(JSONUtil.toJSONString(clearCount));
	}

    @GET
	@Path("clearSearchHis")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response clearSearchHis() throws BusinessException {
		Integer clearCount = indexManager.clearSearchHis(AppContext.currentUserId());
		return super.success(JSONUtil.toJSONString(clearCount));
	}
    // The body may contain "keyword" and a comma-separated "appId". The response maps each
    // application id to its result array, plus a key made of the id followed by "totalCount" that
    // holds its hit count.
    @POST
    @Path("search/{pageSize}/{pageNo}")
    public Response search(@PathParam("pageSize")
    String pageSize, @PathParam("pageNo")
    String pageNo, Map<String, String> params) {
        try {
            String keyword = "";
            String appId = "";
            if (params != null) {
                if (params.get("keyword") != null && !"".equals(params.get("keyword")))
                    keyword = params.get("keyword");
                if (params.get("appId") != null && !"".equals(params.get("appId")))
                    appId = params.get("appId");
            }

            // Non-numeric page values throw NumberFormatException here; the outer catch turns that
            // into a fail response.
            FlipInfo fi = new FlipInfo(Integer.parseInt(pageNo), Integer.parseInt(pageSize));

            LinkedHashMap searchResultMap = new LinkedHashMap();
            if (StringUtils.isBlank(keyword)) {
                return super.fail("搜索关键字不能为空");
            }

            // When no appId is given, every indexed application is searched, in the order built by
            // getAllIndexApp.
            if (appId == null || "".equals(appId)) {
                appId = getAllIndexApp();
            }
            String[] apps = appId.split(",");

            // This is a zero-based offset. For example, page 3 with size 10 gives (3 − 1) × 10 =
            // 20.
            int firstResult = (fi.getPage() - 1) * fi.getSize();

            Map keyMap = new HashMap();
            // The keyword is stored before replaceSearchKey rewrites it, so callbacks can still
            // see the text the user typed.
            keyMap.put("KEYWORD_ORIGINAL", keyword);//原始关键字，供调用时修改关键字回调时使用
            keyword = IndexSearchHelper.replaceSearchKey(keyword);
            keyMap.put("KEYWORD", keyword);
            keyMap.put("pageSize", pageSize+"");
            keyMap.put("currentUserId", String.valueOf(AppContext.currentUserId()));
            String authorKey = IndexSearchHelper.getAuthorKey();

            SearchResultWapper resultWapper = null;
            SearchResult[] results = null;
            Map resultMap = new HashMap();
            // Each application is searched on its own, with a one-element library array, so every
            // id gets its own count and result page. The same keyMap and offset are reused for
            // every search.
            for(int i=0;i<apps.length;i++){
                if(searchResultMap.containsKey(apps[i])){
                    continue;
                }
                // Ids for which valueOf returns null are skipped. An id that isn't an integer
                // throws instead, and the whole request fails.
                ApplicationCategoryEnum app = ApplicationCategoryEnum.valueOf(Integer.parseInt(apps[i]));
                if(app == null){
                    continue;
                }
                String[] oneLib = {app.name()};
                resultWapper = indexManager.search(authorKey,keyMap,oneLib,firstResult);
                results = resultWapper.getSearchResults();
                //路径替换处理
                for (SearchResult searchResult : results) {
                    // For form results, findSourceInfo is looked up by linkId. Unless the module
                    // type is ModuleType.form, rightId, moduleId, moduleType, name and formId are
                    // added to the extend properties. A missing index entry or a failed lookup is
                    // logged below, and that result is left unchanged.
                    if (ApplicationCategoryEnum.form == app) {
                        try {
                            Map<String, Object> map = IndexContext.getIndexEnableMap().get(Integer.valueOf(apps[i])).findSourceInfo(Long.valueOf(searchResult.getLinkId()));
                            if (map.containsKey("sourceId")) {
                                String sourceId = String.valueOf(map.get("sourceId"));
                                ModuleType type = (ModuleType)map.get("moduleType");
                                if(type != ModuleType.form){
                                    String rightId = map.get("rightId") == null ? "" : map.get("rightId").toString();
                                    String moduleId = String.valueOf(map.get("sourceId"));
                                    String moduleType = map.get("moduleType") == null ? "" : map.get("moduleType").toString();
                                    String formId = map.get("formId") == null ? "" : map.get("formId").toString();
                                    // The module type string is turned into a numeric code.
                                    // "cap4UnflowForm" also switches the result's app type to the
                                    // cap4Form key, and any other value becomes "37".
                                    if ("unflowBasic".equals(moduleType)) {
                                        moduleType = "36";
                                    } else if ("cap4UnflowForm".equals(moduleType)) {
                                        moduleType = "42";
                                        searchResult.setAppType(String.valueOf(ApplicationCategoryEnum.cap4Form.getKey()));
                                    } else {
                                        moduleType = "37";
                                    }
                                    String name = map.get("name") == null ? "" : map.get("name").toString();
                                    searchResult.getExtendProperties().put("rightId", rightId);
                                    searchResult.getExtendProperties().put("moduleId", moduleId);
                                    searchResult.getExtendProperties().put("moduleType", moduleType);
                                    searchResult.getExtendProperties().put("name", name);
                                    searchResult.getExtendProperties().put("formId", formId);
                                }
                            }
                        }catch (Exception e){
                            log.error("findSourceInfo() exception:",e);
                        }
                    }
                    if(searchResult.getTitle().endsWith(".exe")){
                        searchResult.setDocType("exe_small.gif");
                    }
                }
                // Applications with no hits add no keys at all, so the client only gets entries
                // for applications that matched.
                if (resultWapper == null || resultWapper.getResultCount() <= 0) { //没有数据则不放进Map里面
                    continue;
                }
                // For example, app "1" with 57 hits stores "1totalCount" → 57.
                resultMap.put(apps[i]+"totalCount",resultWapper.getResultCount()); //记录总数
                // With 15 hits, page 3 and size 10, the offset of 20 is past the end, so an empty
                // string is stored instead of an array. The total count is still reported.
                if(resultWapper.getResultCount()<=firstResult){ //传进来的不是第一页，并且已经没有更多的数据
                    resultMap.put(apps[i],"");
                }else{
                    resultMap.put(apps[i],results);
                }
            }
            return super.success(JSONUtil.toJSONString(resultMap));
        } catch (Exception e) {
            log.error("REST全文检索异常",e);
            return super.fail("REST全文检索异常!" + e);
        }
    }

    // The addressbook key always comes first. It is followed by the ids from the fixed sort order
    // that indexContext reports as indexed, and then by ThirdPartyIntegration if that is indexed.
    // For example, if the indexed apps are 1, 2 and 4, the result is the addressbook key followed
    // by ",1,2,4".
    public String getAllIndexApp(){
        String sort = "1,2,4,5,6,11,30,8,7,10,9,3";
        StringBuilder result = new StringBuilder();
        result.append(ApplicationCategoryEnum.addressbook.getKey()).append(",");
        List<Integer> all =  indexContext.getAllAppInt();
        String[] apps = sort.split(",");
        for(String appId :apps){
            if(all.contains(Integer.parseInt(appId))){
                result.append(appId).append(",");
            }
        }
        // The ThirdPartyIntegration key is appended without a trailing comma, so it returns
        // directly. Every other path ends with "," and is trimmed below. Because the addressbook
        // entry is always there, the builder is never empty at that point.
        if(all.contains(ApplicationCategoryEnum.ThirdPartyIntegration.getKey())){
            result.append(ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
            return result.toString();
        }
        return result.substring(0,result.length()-1).toString();
    }


    // Expects pageNo, pageSize, keyword and _appCategory in the body. The FlipInfo from the base
    // resource is returned with its total and data filled in, even after most failures.
    @POST
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response indexHome(Map<String, String> params) throws BusinessException {
        SearchResult[] results = null;
        FlipInfo flipInfo = super.getFlipInfo();
        try {
            String sortName = "";
            String author = "";
            String title = "";
            String accessoryName = "";
            // 分页信息
            int page = Integer.parseInt(params.get("pageNo"));
            int pageSize = Integer.parseInt(params.get("pageSize"));
            int firstResult = (page - 1) * pageSize;

            String key = params.get("keyword");
            if (StringUtils.isBlank(key)) {
                key = "";
            }
            // Keywords are cut to their first 40 characters before they are searched.
            if (key != null && key.length() > 40) {
                key = key.substring(0, 40);
            }
            SearchResultWapper resultWapper = null;
            /*支持多选查询*/
            String[] libStr = null;
            String _appCategory = params.get("_appCategory");
            // The category is a comma-separated list of numeric application ids. A blank value or
            // "all" falls back to the fixed default list.
            if (!StringUtils.isBlank(_appCategory) && !"all".equals(_appCategory)) {
                libStr = _appCategory.split(",");
            }else{
                //未选择时使用默认的应用列表
                libStr = new String[]{"1","3","4","6","7","8","9","10"};
            }
            //如果选中的是索引库
            String[] lib = null;
            if (libStr !=null) {
                lib = new String[libStr.length];
                for (int i = 0; i < libStr.length; i++) {
                    // Each numeric id is turned into the enum name, and indexManager.search
                    // receives that name as the library identifier.
                    ApplicationCategoryEnum app = ApplicationCategoryEnum.valueOf(Integer.parseInt(libStr[i]));
                    lib[i] = app.name();
                }
            }else{ //如果选中的是全部
                List<String> indexNames = indexContext.getIndexAllAppName();
                lib = indexNames.toArray(new String[indexNames.size()]);
            }

            Map keyMap = new HashMap();
            // A title that is numeric once asterisks are removed and longer than one character
            // gets a leading "*". For example, "12" becomes "*12".
            if(StringUtils.isNotBlank(title) && StringUtils.isNotBlank(title.replaceAll("\\*","")) && StringUtils.isNumeric(title.replaceAll("\\*","").trim()) && StringUtils.length(title.replaceAll("\\*","").trim())>1){
                title = "*"+title;
            }
            keyMap.put("KEYWORD", key);
            // The date bounds, sort type, author and accessory name are all sent empty, so only
            // the keyword limits this search.
            keyMap.put("SEARCHDATE_BEGIN", "");
            keyMap.put("SEARCHDATE_END", "");
            keyMap.put("SORT_TYPE", sortName);
            keyMap.put("author", author);
            keyMap.put("title", title);
            keyMap.put("accessoryName", accessoryName);
            keyMap.put("pageSize", pageSize+"");
            keyMap.put("currentUserId", AppContext.currentUserId()+"");
            try {
                String authorKey = IndexSearchHelper.getAuthorKey();
                resultWapper = indexManager.search(authorKey,keyMap, lib,firstResult);
                results = resultWapper.getSearchResults();
                // The total comes from the search count before any post-processing, so it can be
                // larger than the number of results on this page.
                flipInfo.setTotal(resultWapper.getResultCount());
                for (SearchResult result : results) {
                    if (result.getTitle().endsWith(".exe")) {
                        result.setDocType("exe_small.gif");
                    }
                    // 应用类型2和37之外的结果缩短摘要，其余清空
                    if (!Strings.equals(result.getAppType(), "2") && !Strings.equals(result.getAppType(), "37")) {
                        result.setSummary(handleStr(result.getSummary()));
                        result.setOpinionSummary(handleStr(result.getOpinionSummary()));
                        result.setCommentSummary(handleStr(result.getCommentSummary()));
                        result.setAccessorySummary(handleStr(result.getAccessorySummary()));
                        result.setAccessoryNames(handleStr(result.getAccessoryNames()));
                    } else {
                        result.setSummary("");
                        result.setOpinionSummary("");
                        result.setCommentSummary("");
                        result.setAccessorySummary("");
                        result.setAccessoryNames("");
                    }
                }

            }catch (Exception e){
                // The cause's message is used first. The "numHits must be > 0" error is treated as
                // an empty result, and an empty page is returned right away. Any other error is
                // logged, and the method continues with whatever results already holds.
                String msg = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
                if(msg!=null && msg.contains("numHits must be > 0")){
                    flipInfo.setTotal(0);
                    flipInfo.setData(new ArrayList<SearchResult>());
                    return super.ok(flipInfo);
                }
                log.error("全文检索异常: " + e.getMessage(), e);
            }
            if(ArrayUtils.isEmpty(results)){
            }else{
                // Links are only rewritten when the array has at least one result.
                resultUrlHandle(resultWapper);
            }
        } catch (RuntimeException e) {
        	log.error("", e);
        }
        // If the search failed before results were set, data stays unset and only the total that
        // was set earlier is sent.
        if(results!=null){
            flipInfo.setData(Arrays.asList(results));
        }
        return super.ok(flipInfo);
    }

	// Blank values and the literal string "null" become empty, and "<br/>" tags are removed. Text
	// with no space and no "&nbsp" is abbreviated to 20 characters by commons-lang. For example, a
	// 30-character word becomes its first 17 characters followed by "...". Text that contains a
	// space keeps its full length.
	private String handleStr(String str){
		if (Strings.isBlank(str) || StringUtils.equals("null", str)) {
			str = "";
		} else {
			str = str.replaceAll("<br/>", "");
			if(!StringUtils.contains(str, "&nbsp") && !StringUtils.contains(str, " ")) {
				str = StringUtils.abbreviate(str, 20);
			}
		}
		return str;
	}


   // Each result first gets showMember "false". It becomes "true" only when its start member id is
   // present, is not "-1", and resolves to a valid organization member. After that, the link, file
   // or folder fields are rewritten according to the application type.
   private void resultUrlHandle(SearchResultWapper resultWapper){
	   SearchResult[] results = resultWapper.getSearchResults();
       for(int i=0;i<results.length;i++){
           SearchResult indexR = results[i];
           indexR.setShowMember("false");
           if(indexR.getStartMemberId() != null && !"-1".equals(indexR.getStartMemberId())){
               // A non-numeric member id throws here, outside the try, so the exception reaches
               // indexHome's RuntimeException catch and the results after it are left unprocessed.
               Long memberId = Long.valueOf(indexR.getStartMemberId());
               try {
                   V3xOrgMember member = orgManager.getMemberById(memberId);
                   if (member != null && member.isValid()) {
                       indexR.setShowMember("true");
                   }
               } catch (Exception e) {
            	   log.error("", e);
               }
           }

           Integer appInt = Integer.parseInt(results[i].getAppType());
           //协同、公文、表单
           if(appInt == ApplicationCategoryEnum.collaboration.getKey() ||appInt == ApplicationCategoryEnum.form.getKey() || appInt == ApplicationCategoryEnum.edoc.getKey()){
               try{
                   // Here findSourceInfo is looked up by the result's id, while search uses
                   // linkId.
                   Map<String,Object> map = IndexContext.getIndexEnableMap().get(appInt).findSourceInfo(Long.parseLong(results[i].getId()));
                   if(map.containsKey("sourceId")){
                       if(appInt == ApplicationCategoryEnum.form.getKey()){
                           ModuleType type = (ModuleType)map.get("moduleType");
                           if(type == ModuleType.form){ //原来老版本的表单路径还是老的
                               results[i].setLinkId(String.valueOf(map.get("sourceId")));
                               results[i].setAppType(String.valueOf(ApplicationCategoryEnum.collaboration.getKey()));
                           }else{//补充表单权限Id传递进去
                               Long rightId = (Long)map.get("rightId");
                               // The new link has the form sourceId|typeKey|rightId. For example,
                               // source 100 with right 5 becomes "100|" + the type key + "|5". A
                               // missing module type, or a rightId that isn't a Long, throws and
                               // is logged below.
                               results[i].setLinkId(map.get("sourceId")+"|"+type.getKey()+"|"+rightId);
                           }
                       }else{
                           results[i].setLinkId(String.valueOf(map.get("sourceId")));
                       }

                   }else{
                       // When there is no sourceId, the link is set to "-1" so the client has a
                       // fixed value for results that cannot be opened.
                       results[i].setLinkId("-1");
                   }
               }catch (Exception e){
                   log.error("findSourceInfo() exception:",e);
               }
           //知识管理
           }else if(appInt == ApplicationCategoryEnum.doc.getKey()){
               try {
                   Map<String, Object> map = IndexContext.getIndexEnableMap().get(appInt).findSourceInfo(Long.parseLong(results[i].getId()));
                   String fileId = String.valueOf(map.get("sourceId"));
                   if ("".equals(fileId)) {
                       results[i].setFileId("");
                   } else {
                       results[i].setFileId(fileId);
                   }
                   // The folder id is only filled in when the file id is blank, so a document
                   // result carries either a file id or a folder id.
                   if (StringUtils.isBlank(results[i].getFileId())) {
                       results[i].setFolderId(String.valueOf(map.get("folderId")));
                   }
                   String path = String.valueOf(map.get("sourcePath"));
                   // The document path is only overwritten when sourcePath is not blank; otherwise
                   // the value from the index stays.
                   if (!Strings.isBlank(path)) {
                       results[i].setDocPath(path);
                   }
               } catch (Exception e) {
                   log.error("findSourceInfo() exception:", e);
               }
           }
       }

   }

}
