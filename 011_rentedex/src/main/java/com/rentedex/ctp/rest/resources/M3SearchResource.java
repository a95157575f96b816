/*
 * Provides full-text search endpoints under m3/search. search() splits the requested app ids and
 * runs one query per app: a person lookup through M3SearchManager for the address book, and an
 * IndexApi search for the others. Non-empty pages are collected in a LinkedHashMap keyed by app
 * id, so the reply keeps request order. When no ids are sent, tempGetAllIndexApp supplies the
 * indexed apps the user may see, and classification returns that same list; hot words and per-user
 * history go through IndexApi.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.addressbook.webmodel.AddressBookMember;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.apps.m3.app.manager.M3AppManager;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.pending.vo.SearchItem;
import com.rentedex.apps.m3.search.manager.M3SearchManager;
import com.rentedex.apps.m3.search.utils.SearchUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces("application/json")
@Path("m3/search")
public class M3SearchResource extends BaseResource {

	private static final Log log = LogFactory.getLog(M3SearchResource.class);

	private IndexApi indexApi;
	private M3SearchManager m3SearchManager;
	
	// IndexApi and M3SearchManager are fetched from AppContext on first use and cached in fields.
	private IndexApi getIndexApi(){
		if(indexApi==null){
			indexApi = (IndexApi)AppContext.getBean("indexApi");
		}
		return indexApi;
	}
	private M3SearchManager getM3SearchManager(){
		if(m3SearchManager==null){
			m3SearchManager = (M3SearchManager)AppContext.getBean("m3SearchManager");
		}
		return m3SearchManager;
	}
	
	@POST
	@Path("{pageNo}/{pageSize}")
	public Response search(@PathParam("pageSize") String pageSize, @PathParam("pageNo") String pageNo,Map<String, String> params) {
		long startTime = System.currentTimeMillis();
		try {
			// A missing params map, a missing key and an empty string all reduce to "", so later
			// checks only need to test for empty.
			String keyword = (params != null&&params.get("keyword")!=null&&!"".equals(params.get("keyword"))) ? params.get("keyword"):"";
			String accountId = (params != null&&params.get("accountId")!=null&&!"".equals(params.get("accountId"))) ? params.get("accountId"):"";
			String appId = (params != null&&params.get("appId")!=null&&!"".equals(params.get("appId"))) ? params.get("appId"):"";
			// Non-numeric pageNo or pageSize throws here and ends in the 500 reply below.
			FlipInfo fi = new FlipInfo(Integer.parseInt(pageNo), Integer.parseInt(pageSize));
			LinkedHashMap<String, Object> pages = new LinkedHashMap<String, Object>();
			// A blank keyword returns an empty map without running any query.
			if(Strings.isBlank(keyword)){
				return this.ok(new ResponseResult(pages).build());
			}
			// "All" and an empty appId both mean every app the user may search.
			if("All".equals(appId)){
				appId = "";
			}
			if (appId == null || "".equals(appId)) {
				appId = this.tempGetAllIndexApp();
			}
			String[] apps = appId.split(",");
			//每页结果数，从第几条记录开始
			int firstResult = (fi.getPage() - 1) * fi.getSize();
			// The keyword is kept without wildcards for the address-book lookup, which searches
			// the Name and Telnum fields.
			String telNumKeyWord = keyword;
			// Purely alphabetic or purely numeric keywords are wrapped in wildcards, so "abc" is
			// searched as "*abc*"; mixed keywords pass unchanged.
			if (Pattern.matches("^[a-zA-Z]+$", keyword)
					|| Pattern.matches("^[0-9]+$", keyword)) {
				if (keyword.endsWith("*")) {
					keyword = "*" + keyword;
				} else {
					keyword = "*" + keyword + "*";
				}
			}
			Map<String, String> keyMap = new HashMap<String, String>();
			keyMap.put("KEYWORD", keyword);
			keyMap.put("pageSize", pageSize+ "");
			keyMap.put("currentUserId", String.valueOf(AppContext.currentUserId()));
			String authorKey = getIndexApi().getAuthorKey();
			// Hyphens are stripped from the key once, before it is reused for every app's search.
			authorKey = authorKey.replaceAll("-", "");
			SearchResultWapper resultWapper = null;
			for (int i = 0; i < apps.length; i++) {
				// A repeated id is searched only once, and the plan app id is skipped.
				if (!pages.containsKey(apps[i])
						&& !apps[i].equals(String.valueOf(ApplicationCategoryEnum.plan.getKey()))) {
					int tappId;
					try {
						tappId = Integer.parseInt(apps[i]);
					} catch (Exception e) {
						log.error("传递参数异常 ：查询应用数据不对，appid=" + appId);
						continue;
					}
					ApplicationCategoryEnum app = ApplicationCategoryEnum.valueOf(tappId);
					if (app != null) {
						if (app.getKey() == ApplicationCategoryEnum.addressbook.getKey()) {// 通讯录人员搜索
							// Runs only when the user holds the addressbook resource code; an
							// empty accountId falls back to the current user's account.
							if(AppContext.hasResourceCode("addressbook")){
								Pagination<AddressBookMember> p = new Pagination<AddressBookMember>();
								Map<String,Object> persons = getM3SearchManager().searchPerson("".equals(accountId)?AppContext.currentAccountId(): Long.parseLong(accountId), telNumKeyWord,"Name,Telnum",fi);
								// A page is added only when children exist and total is positive,
								// so an app with no hits is left out of the result.
								if(persons.get("children")!=null&&Integer.parseInt(persons.get("total").toString())>0){
									p.setData((List<AddressBookMember>)persons.get("children"));
									p.setPageNo(fi.getPage());
									p.setPageSize(fi.getSize());
									p.setTotal(fi.getTotal());
									pages.put(apps[i], p);
								}
							}
						} else {
							// Each other app is searched in its own library named after its enum
							// constant, reusing the same keyMap and offset.
							String[] oneLib = { app.name() };
							resultWapper = getIndexApi().search(authorKey,
									keyMap, oneLib, firstResult);
							if (resultWapper != null
									&& resultWapper.getResultCount() > 0) {
								Pagination<SearchItem> page = SearchUtil
										.convertSearchItem(resultWapper,
												fi.getPage(), fi.getSize());
								pages.put(apps[i], page);
							}
						}
					}
				}
			}
			log.info("M3 全文检索接口用时："+(System.currentTimeMillis()-startTime));
			return this.ok(toJSON(new ResponseResult(pages)
					.build()));
		} catch (Exception e1) {
			log.error("M3全文检索异常", e1);
			return this.status(500, "M3全文检索异常");
		}
	}

	@GET
	@Path("classification")
	public Response classification() {
		try {
			String appIds = tempGetAllIndexApp();

			return this.ok(new ResponseResult(appIds).build());
		} catch (BusinessException e1) {
			log.error("获取全文检索分类数据异常!", e1);
			return this.status(500, "获取全文检索分类数据异常!");
		}
	}
	
	@Path("hotAndHis")
	@GET
	public Response getHotAndHistory(){
		Map<String, Object> result = new HashMap<String, Object>(2);
		
		List<String> hotWordList = this.getIndexApi().searchHotWord();
		// Hot words come without a user id, while history is read for the current user only.
		List<String> historyList = this.getIndexApi().findSearchHis(AppContext.currentUserId());
		
		result.put("hot", hotWordList);
		result.put("his", historyList);
		
		return this.ok(new ResponseResult(result).build());
	}
	
	@Path("clearHistory")
	@POST
	public Response removeAllHistory(){
		this.getIndexApi().clearSearchHis(AppContext.currentUserId());
		return this.ok(new ResponseResult(true).build());
	}
	
	
	// Builds a comma-separated id list from getAllIndexApp. The id "62" is kept only with resource
	// code F12_addressbook, and the plan id is always dropped. Other ids are kept when the user's
	// app list has them with isShow "1", or when they equal the ThirdPartyIntegration id. An empty
	// source list yields "".
	private String tempGetAllIndexApp() throws BusinessException{
		M3AppManager m3AppManager = (M3AppManager)AppContext.getBean("m3AppManager");
		List<AppInfoVO> hasPriv = m3AppManager.getV5AppsByCurrentUser();
		Map<String, AppInfoVO> privMap = new HashMap<String, AppInfoVO>();
		// Indexes the user's apps by id for the lookups below; a later entry with the same id
		// replaces an earlier one.
		for(AppInfoVO v : hasPriv){
			privMap.put(v.getAppId(), v);
		}
		
		String appIds = getM3SearchManager().getAllIndexApp();
		String[] ids = appIds.split(",");
		appIds = "";
		for(String id : ids){
			if("62".equals(id) && AppContext.hasResourceCode("F12_addressbook")){
				appIds += id + ",";
			}else if(!id.equals(String.valueOf(ApplicationCategoryEnum.plan.getKey())) && ((privMap.containsKey(id) && "1".equals(privMap.get(id).getIsShow())) || String.valueOf(ApplicationCategoryEnum.ThirdPartyIntegration.getKey()).equals(id))){
				appIds += id + ",";
			}
		}
		// drop the trailing comma
		if (appIds.length() > 0) {
			appIds = appIds.substring(0, appIds.length()-1);
		}
		return appIds;
	}
}
