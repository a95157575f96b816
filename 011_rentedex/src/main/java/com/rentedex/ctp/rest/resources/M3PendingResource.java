/*
 * Serves the mobile client's pending-item lists under the REST path m3/pending. It draws on three
 * sources: V5 pending affairs through PendingManager and AffairManager, third-party pending items
 * through ThirdPendingFactory with registrations from CipApi, and NC items through NCMobileApi
 * when the app id is "0001". Most list endpoints follow the same path: build a FlipInfo page from
 * the request numbers, fill a query map or condition map, let a manager fill the page, convert it
 * into a Pagination of AffairListItem, and wrap that in a ResponseResult. Service beans are
 * fetched from AppContext on first use and cached in fields. Failures handled by a method's catch
 * block are logged and answered with status 500 and a message.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.api.pending.ThirdPendingFactory;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.common.BaseAffairs;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.message.vo.MessageEums;
import com.rentedex.apps.m3.pending.utils.M3PendingConvertUtils;
import com.rentedex.apps.m3.pending.vo.AffairListItem;
import com.rentedex.apps.m3.pending.vo.PendingClassification;
import com.rentedex.apps.m3.pending.vo.ThirdpartyLastPending;
import com.rentedex.apps.m3.pending.vo.ThirdpartyPendingClassification;
import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.apps.nc.bo.NCPendingClassification;
import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.affair.manager.PendingManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Consumes({ "application/json", "application/xml" })
@Produces("application/json")
@Path("m3/pending")
public class M3PendingResource extends BaseResource {
	
	private static final Log log = LogFactory.getLog(M3PendingResource.class);
	// Each service reference starts null and is filled by its getter below from AppContext on
	// first call; only pendingManager also has a setter for injecting a value directly.
	private PendingManager pendingManager;
	private ThirdPendingFactory thirdPendingFactory;
	private PortalApi portalApi;
	private AffairManager affairManger;
	private NCMobileApi ncMobileApi;
	private CipApi cipApi;
	
	// Looks up the "cipApi" bean on the first call and returns the cached reference after that.
	private CipApi getCipApi() {
		if(this.cipApi == null) {
        	this.cipApi = (CipApi)AppContext.getBean("cipApi");
        }
		return cipApi;
	}

	// Same lazy lookup pattern, here for the "thirdPendingFactory" bean.
	public ThirdPendingFactory getThirdPendingFactory() {
        if(this.thirdPendingFactory == null){
        	this.thirdPendingFactory = (ThirdPendingFactory)AppContext.getBean("thirdPendingFactory");
        }
        return thirdPendingFactory;
    }
	
	public PendingManager getPendingManager() {
		if(this.pendingManager==null){
			this.pendingManager = (PendingManager)AppContext.getBean("pendingManager");
		}
		return pendingManager;
	}

	public void setPendingManager(PendingManager pendingManager) {
		this.pendingManager = pendingManager;
	}
	
	// The field name affairManger differs from the getter name, but this getter is the only code
	// shown that fills it.
	public AffairManager getAffairManager(){
		if(this.affairManger ==null){
			this.affairManger = (AffairManager)AppContext.getBean("affairManager");
		}
		return affairManger;
	}
	
	public PortalApi getPortalApi(){
		if(this.portalApi == null){
			this.portalApi = (PortalApi)AppContext.getBean("portalApi");
		}
		return portalApi;
		
	}
	
	// May still return null if AppContext yields no "ncMobileApi" bean, which is why callers check
	// it for null before the NC branches.
	public NCMobileApi getNCMobileApi() {
		if(this.ncMobileApi == null) {
			ncMobileApi = (NCMobileApi)AppContext.getBean("ncMobileApi");
		}
		return ncMobileApi;
	}
	/**
	 * 获取待办列表
	 *@param appId 应用id
	 *@param pageSize 分页数量
	 *@param pageNo 当前页
	 *@param MD5 摘要
	 *@see 如果想显示所有的v5列表，可以将appId置为""
	 */
	@SuppressWarnings("unchecked")
	@GET
	public Response getPending(@QueryParam("appId") String appId,
			@QueryParam("pageSize") String pageSize,
			@QueryParam("pageNo") String pageNo,
			@QueryParam("identifier") String MD5) {
		try {
				// pageNo and pageSize arrive as strings; a missing or non-numeric value makes
				// parseInt throw, and the generic catch below turns that into a 500.
				FlipInfo fi = new FlipInfo(Integer.parseInt(pageNo),Integer.parseInt(pageSize));
				Map<String,Object> query = new HashMap<String,Object>();
			    // The base V5 query: pending state, not tracked, with reply counts and processing
			    // progress requested. getLatestPending builds the same base query.
			    query.put("ordinal", "0");
			    query.put("state", StateEnum.col_pending.key());
			    query.put("isTrack",false);
			    query.put("isNeedReplayCounts", true);
				query.put("processingProgress", true);
				// A null or empty appId adds no filter, so every V5 pending item is returned.
				if(appId != null && !"".equals(appId)){
					query.put("condition", "applicationEnum");
					// When appId equals the document-category key, it is replaced with a fixed
					// comma-separated list of category keys, so one request covers every
					// document-type application.
					if(String.valueOf(ApplicationCategoryEnum.edoc.getKey()).equals(appId)){//公文则查询所有公文类应用的待办
						appId="4,19,20,21,24,22,23,34";
					}
					query.put("textfield", appId);
				}
		        // The manager fills the page object and returns it; that returned object is what
		        // gets converted.
		        fi = getPendingManager().getMoreList4SectionContion(fi, query);

				Pagination<AffairListItem> page = M3PendingConvertUtils.convertVO(fi);
				return ok(new ResponseResult(page).build());
		} catch (Exception e1) {
			log.error("获取待办异常",e1);
			return status(500, "获取待办异常");
		}
	}
	

	/**
	 * 获取第三方待办
	 *@param appId 应用id,用来获取指定类型的待办
	 *@param pageSize 分页数量
	 *@param pageNo 当前页
	 *@param MD5 摘要
	 *@return
	 */
	@GET
	@Path("thirdPending")
	public Response getThirdPending(@QueryParam("appId") String appId,
			@QueryParam("pageSize") String pageSize,
			@QueryParam("pageNo") String pageNo,
			@QueryParam("identifier") String MD5){
		// Unlike getPending, only BusinessException is caught here, so a non-numeric pageNo or
		// pageSize escapes as a runtime exception instead of this 500 message.
		try {
			long userId = AppContext.currentUserId();
			FlipInfo fi = new FlipInfo(Integer.parseInt(pageNo),Integer.parseInt(pageSize));
			// App id "0001" goes to the NC source when that bean exists, and its items are mapped
			// by convertNC. Any other id, or a missing NC bean, falls through to the third-party
			// factory.
			if("0001".equals(appId)&&getNCMobileApi()!=null){
				FlipInfo ncFi=getNCMobileApi().getNCPending(fi,userId,appId);
				ResponseResult result=new ResponseResult(convertNC(ncFi));
				return ok(result.build());
			}
			fi = getThirdPendingFactory().getThirdpartyPending4M3(fi,appId,userId);
			return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
		} catch (BusinessException e) {
			log.error("获取第三方待办异常!", e);
			return status(500, "获取第三方待办异常!");
		}
	}
	
	@SuppressWarnings("unchecked")
	@POST
	@Path("search/{searchType}/{pageNo}/{pageSize}")
	public Response searchPending(@PathParam("searchType") String searchType,Map<String,String> condition, 
			                      @PathParam("pageSize") int pageSize,@PathParam("pageNo") int pageNo) {
		try {
			// The body map supplies the search text. A null body throws here, and the catch below
			// turns that into a 500.
			String con=condition.get("condition");

				FlipInfo fi = new FlipInfo(pageNo,pageSize);
				// Empty search text returns an empty page converted from the fresh FlipInfo
				// without querying the manager.
				if(con==null||"".equals(con)){
					return ok(new ResponseResult(M3PendingConvertUtils.convertVO(fi)).build());
				}

				// Only the literal sequence %2B is restored; for example "a%2Bb" becomes "a+b".
				// Other escapes are left as sent.
				con=con.replace("%2B", "+");//处理+号,app端将+号转为%2B了
				Map<String,Object> query = new HashMap<String,Object>();
    		    query.put("ordinal", "0");
    		    query.put("state", StateEnum.col_pending.key());
    		    query.put("isTrack",false);
    		    // The path segment searchType becomes the condition name, and the decoded text
    		    // becomes its value.
    		    query.put("condition", searchType);
    		    query.put("textfield", con);
    		    query.put("isNeedReplayCounts", true);
				query.put("processingProgress", true);
				fi = getPendingManager().getMoreList4SectionContion(fi, query);
				return ok(new ResponseResult(M3PendingConvertUtils.convertVO(fi)).build());
		} catch (Exception e1) {
			log.error("获取待办异常",e1);
			return status(500, "获取待办异常!");
		}
		
	}


	@SuppressWarnings("unchecked")
	@POST
	@Path("portlet/{pageNo}/{pageSize}")
	public Response portletPending(Map<String,String> params, 
            @PathParam("pageSize") int pageSize,@PathParam("pageNo") int pageNo) {
		try {
			// A missing body is replaced by an empty map, so the branch below takes the non-agent
			// path.
			if(params==null){
				params = new HashMap<String, String>();
			}
			FlipInfo fi = new FlipInfo(pageNo,pageSize);
			Map<String,Object> map = new HashMap<String,Object>();
			if("agentSection".equals(params.get("sectionBeanId"))){
				String rowList = "subject,receiveTime,sendUser,category,currentNodesInfo,processingProgress";
				params.put("rowStr", rowList);
				// aiSortValue is set only when aiSort is exactly the string "true".
				if("true".equals(ParamUtil.getString(params,"aiSort"))){
					params.put("aiSortValue", "1");
				}
				params.put("isM3todo","true");
				fi = getPendingManager().getMoreAgentList4SectionContion(fi,params);
			}else{
				//老应用风格 
				String rowList = "subject,receiveTime,sendUser,category,currentNodesInfo,processingProgress";
				// In this branch the request params, with rowList added, are serialized as JSON
				// into fromM1, and the manager gets the remaining filters as separate keys with an
				// empty condition.
				params.put("rowList", rowList);
				
				map.put("fromM1", JSONUtil.toJSONString(params));
				map.put("condition", "");
				map.put("textfield","");
				map.put("textfield1", "");
				// State is passed as the string "3" here, not through StateEnum as in getPending.
				map.put("state", "3");
				map.put("track", "false");
				map.put("isNeedReplayCounts", true);
				map.put("processingProgress", true);
				map.put("isM3todo","true");
				fi = getPendingManager().getMoreList4SectionContion(fi,map);
			}
			return ok(new ResponseResult(M3PendingConvertUtils.convertVO(fi)).build());
		} catch (Exception e1) {
			log.error("获取待办异常",e1);
			return status(500, "获取待办异常!");
		}
		
	}
	
	/**
	 * 
	 *@function  获取第三方待办条件查询结果
	 *@param condition 查询条件
	 *@param pageSize 分页数量
	 *@param pageNo 当前页
	 *@return
	 */
	@POST
	@Path("searchThird/{pageNo}/{pageSize}")
	public Response searchThirdPending(Map<String,String> condition,@PathParam("pageSize") int pageSize,
            @PathParam("pageNo") int pageNo) {
		try {
			String con=condition.get("condition");
			FlipInfo fi = new FlipInfo(pageNo,pageSize);
			// As in searchPending, an empty condition returns an empty page without a lookup.
			if(con==null||"".equals(con)){
				return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
			}
		   con=con.replace("%2B", "+");//处理+号,app端将+号转为%2B了
		   // The free text is matched against the "title" field only.
		   fi=getThirdPendingFactory().findPendingByConfition("title",con,fi);
		   return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
			
		} catch (Exception e1) {
			log.error("searchThird异常",e1);
			return status(500, "第三方待办查询异常!");
		}	
	}
	// Builds one classification per registered third-party configuration row, each with its
	// pending count and its newest item. getClassification is the caller.
	private List<ThirdpartyPendingClassification> getThirdClassification() throws BusinessException{
		User user = AppContext.getCurrentUser();
		// From how the loop uses it, each row holds the app classification id at index 0, the
		// display name at 1, a logo path at 2, and at index 3 the value passed to
		// getThirdLoginName.
		List<Object[]>  regs= this.getCipApi().findThirdPendingCfgByRegister();
		List<ThirdpartyPendingClassification> list = new ArrayList<ThirdpartyPendingClassification>();
		for(Object[] po :regs){
			String thirdLoginName = this.getCipApi().getThirdLoginName(String.valueOf(po[3]), user.getLoginName());
			// A row is skipped only when the user has no bound third-party login and the app is
			// point-to-point; an unbound user still sees apps that are not point-to-point.
			if(StringUtils.isBlank(thirdLoginName)
					&& this.getCipApi().isPonint2Point(String.valueOf(po[0]))){
				if(log.isDebugEnabled()) {
					log.debug("当前："+user.getName() + " " + "无此第三方绑定用户"+" " + String.valueOf(po[1]));
				}
				continue;
			}
			ThirdpartyPendingClassification classification = new ThirdpartyPendingClassification();
			classification.setAppClassificationId(String.valueOf(po[0]));
			// The stored logo path is relative. It becomes server URL + "/rentedex" + path, e.g.
			// "/img/a.png" turns into "<server>/rentedex/img/a.png".
			if(po[2] != null && !"".equals(po[2])) {
				classification.setClassificationLogoUrl(M3AppContextUtils.getM3ServerAccessURL()+"/rentedex"+po[2]);
			}
			
			classification.setClassificationName(String.valueOf(po[1]));
			// A one-item first page is enough here: the total gives the count, and the single row
			// supplies the last-pending details.
			FlipInfo fi = new FlipInfo(1,1);
			fi = getThirdPendingFactory().getThirdpartyPending4M3(fi,classification.getAppClassificationId(),user.getId());
			classification.setPendingcount(fi.getTotal());
			ThirdpartyLastPending lastPending = null;
			// When the total is zero, lastPending stays null and the classification is still
			// added, showing a zero count.
			if(fi.getTotal() > 0){
				lastPending = new ThirdpartyLastPending();
				List<ThirdPendingPO> pendings = fi.getData();
				ThirdPendingPO pending = pendings.get(0);
				lastPending.setCreateTime(Datetimes.format(pending.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
				lastPending.setSender(pending.getSenderName());
				lastPending.setTitle(pending.getTitle());
			}
			
			classification.setLastPending(lastPending);
			list.add(classification);
		}
		
		return list;
	}
	/**
	 * 获取V5待办的分类列表
	 * @return
	 * @throws BusinessException 
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private List<PendingClassification> getV5Classification() throws BusinessException{
		// Each entry maps a portlet display name to that portlet's parameter map.
		List<Map<String,Map<String,String>>> portlets = getPortalApi().getPendinPropertiesListForM3();
		
		List<PendingClassification> list = new ArrayList<PendingClassification>();
		PendingClassification pc = new PendingClassification();
		Boolean hasPortlet = false;
		// With no configured portlets, a default "my pending" entry (app id "000", 20 rows, not
		// draggable) is added, and hasPortlet is set so the fallback below does not add a second
		// one.
		if(portlets == null || portlets.size()==0){
			Map<String,String> todo = new HashMap<String,String>();
			todo.put("count", "20");
			todo.put("columnStyle", "orderList");
			pc.setIsPortlet(1);
			pc.setPortletParams(JSONUtil.toJSONString(todo));
			pc.setCanDrag(0);
			pc.setTotal(this.getTotal(pc.getPortletParams()));
			pc.setAppId("000");
			pc.setClassificationName(ResourceUtil.getString("common.my.pending.title"));
			list.add(pc);
			hasPortlet = true;
		}
		if(portlets != null){
		for(Map<String,Map<String,String>> portlet : portlets){
			// Each key becomes one classification named after the key, whose portletParams are the
			// portlet's map serialized as JSON.
			for(String key : portlet.keySet()){
				pc = new PendingClassification();
				if(portlet.get(key)==null){
					log.error("错误的portlets数据，getV5Classification portlet.get(key)==null");
					continue;
				}
				pc.setAppId(portlet.get(key).get("appId"));
				pc.setClassificationName(key);
				// appId is moved out of the parameter map before serialization, so it appears only
				// as the classification's app id and not inside portletParams. This also changes
				// the map returned by the portal API.
				portlet.get(key).remove("appId");
				pc.setIsPortlet(1);
				pc.setPortletParams(JSONUtil.toJSONString(portlet.get(key)));
				// Agent-section portlets are skipped here because an agent entry with app id "997"
				// is always appended later.
				if("agentSection".equals(portlet.get(key).get("sectionBeanId"))){
					//代理栏目不在此加入，后面单独添加
				}else {
					//配置了，应该显示
					hasPortlet = true;
					
					pc.setTotal(this.getTotal(pc.getPortletParams()));
					list.add(pc);
					
				}
				
			}
		}
		}
		
		// Covers the case where portlets exist but all are agent sections. For example, a single
		// agentSection portlet leaves hasPortlet false, so the default entry is added here.
		if(!hasPortlet){
			//没有设置待办栏目，默认加一个待办
			pc = new PendingClassification();
			Map<String,String> todo = new HashMap<String,String>();
			todo.put("count", "20");
			todo.put("columnStyle", "orderList");
			pc.setIsPortlet(1);
			pc.setPortletParams(JSONUtil.toJSONString(todo));
			pc.setCanDrag(0);
			pc.setTotal(this.getTotal(pc.getPortletParams()));
			pc.setAppId("000");
			pc.setClassificationName(ResourceUtil.getString("common.my.pending.title"));
			list.add(pc);
		}
		
		// The government edition adds hidden urgent ("995") and non-urgent ("998") entries. The
		// other edition adds a hidden important entry that reuses "998" further down, so "998"
		// appears once in either case.
		if((Boolean)SysFlag.sys_isGovVer.getFlag()){
			//政务版，增加急件、非急件分类
			//急件
			pc = new PendingClassification();
			pc.setAppId("995");
			pc.setClassificationName(ResourceUtil.getString("m3.todo.category.impatient"));//急件
			pc.setIsHide(1);
			pc.setIsPortlet(1);
			pc.setPortletParams("{\"graphical_value\":\"handleType,exigency,overdue,handlingState\",\"sources_relation_name\":\"relation\",\"sources_name\":\"组合来源\",\"graphical\":\"graphical\",\"sources_relation\":\"name,select\",\"count\":\"8\",\"sources_track_catagory_name\":\"track_catagory\",\"sources_track_catagory\":\"name,value\",\"columnStyle\":\"orderList\",\"columnsName\":\"急件\",\"sources_relation_select\":\"\",\"graphical_name\":\"图形\",\"rowList\":\"subject,receiveTime,edocMark,sendUnit,sendUser,category,policy\",\"sources_track_catagory_value\":\"catagory_edoc,catagory_coll,catagory_collOrFormTemplete\",\"sources_importLevel\":\"name,value\",\"panel\":\"sources\",\"sources_importLevel_value\":\"2,3,4,5\",\"sources_importLevel_name\":\"importLevel\"}");
			pc.setTotal(this.getTotal(pc.getPortletParams()));
			list.add(pc);
			//非急件
			pc = new PendingClassification();
			pc.setAppId("998");
			pc.setClassificationName(ResourceUtil.getString("m3.todo.category.not_impatient"));//非急件
			pc.setIsHide(1);
			pc.setIsPortlet(1);
			pc.setPortletParams("{\"graphical_value\":\"importantLevel,overdue,handlingState,handleType,exigency\",\"sources_relation_name\":\"relation\",\"sources_name\":\"组合来源\",\"graphical\":\"graphical\",\"sources_relation\":\"name,select\",\"count\":\"8\",\"columnStyle\":\"orderList\",\"columnsName\":\"非急件\",\"sources_relation_select\":\"\",\"graphical_name\":\"图形\",\"rowList\":\"subject,receiveTime,sendUser,category\",\"sources_importLevel\":\"name,value\",\"panel\":\"sources\",\"sources_importLevel_value\":\"1,6\",\"sources_importLevel_name\":\"importLevel\"}");
			pc.setTotal(this.getTotal(pc.getPortletParams()));
			list.add(pc);
		}
		//代理
		pc = new PendingClassification();
		pc.setAppId("997");
		pc.setClassificationName(ResourceUtil.getString("collaboration.portal.remind.agent"));//代理事项
		pc.setIsHide(0);
		pc.setIsPortlet(1);
		pc.setPortletParams("{\"sectionBeanId\":\"agentSection\"}");
		pc.setTotal(this.getAgentTotal());
		list.add(pc);
		
		if(!(Boolean)SysFlag.sys_isGovVer.getFlag()){
			//重要
			pc = new PendingClassification();
			pc.setAppId("998");
			pc.setClassificationName(ResourceUtil.getString("collaboration.portal.remind.important"));//重要事项
			pc.setIsHide(1);
			pc.setIsPortlet(1);
			pc.setPortletParams("{\"graphical_value\":\"importantLevel,overdue,handlingState,handleType,exigency\",\"sources_relation_name\":\"relation\",\"sources_name\":\"组合来源\",\"sources_relation\":\"name,select\",\"graphical\":\"graphical\",\"count\":\"8\",\"columnStyle\":\"orderList\",\"columnsName\":\"重要事项\",\"sources_relation_select\":\"\",\"graphical_name\":\"图形\",\"rowList\":\"subject,receiveTime,sendUser,category\",\"sources_importLevel\":\"name,value\",\"panel\":\"sources\",\"sources_importLevel_value\":\"2,3\",\"sources_importLevel_name\":\"importLevel\"}");
			pc.setTotal(this.getTotal(pc.getPortletParams()));
			list.add(pc);
		}
		//超期
		pc = new PendingClassification();
		pc.setAppId("999");
		pc.setClassificationName(ResourceUtil.getString("collaboration.portal.remind.verdue"));//超期事项
		pc.setIsHide(1);
		pc.setIsPortlet(1);
		pc.setPortletParams("{\"graphical_value\":\"importantLevel,overdue,handlingState,handleType,exigency\",\"sources_relation_name\":\"relation\",\"sources_name\":\"组合来源\",\"sources_relation\":\"name,select\",\"graphical\":\"graphical\",\"count\":\"8\",\"columnStyle\":\"orderList\",\"columnsName\":\"超期事项\",\"sources_relation_select\":\"\",\"sources_overTime_name\":\"overTime\",\"sources_overTime\":\"name\",\"graphical_name\":\"图形\",\"rowList\":\"subject,receiveTime,sendUser,category\",\"panel\":\"sources\"}");
		pc.setTotal(this.getTotal(pc.getPortletParams()));
		list.add(pc);
		return list;
	}
	@SuppressWarnings("unchecked")
	private int getTotal(String params){
		try {
			Map<String,String> map = (Map<String,String>)JSONUtil.parseJSONString(params);
			return this.getPendingManager().getPendingCount(AppContext.currentUserId(), map, false);
		} catch (Exception e) {
			log.error("查询待办分类总数出错!");
			return 0;
		} 
		
	}
	// Counts the current user's agent pending items, and like getTotal, falls back to 0 on any
	// error.
	private int getAgentTotal(){
		try {
			return this.getAffairManager().getAgentPendingCount(AppContext.currentUserId());
		} catch (Exception e) {
			log.error("查询代理事项总数出错!");
			return 0;
		}
		
	}

	/**
	 * 获取分类列表
	 * @param query 查询范围: v5、third 或全部
	 * @return
	 */
	@GET
	@Path("classificationAll")
	public Response getPendingClassification(
			@QueryParam("query") String query){
		try {
			// V5 classifications are built on every call, even when only third-party ones are
			// requested.
			List<PendingClassification> v5 = this.getV5Classification();
			// "v5" returns only V5, "third" returns only third-party, and any other value,
			// including null, returns V5 plus third-party plus NC.
			if("v5".equals(query)){
				return ok(new ResponseResult(v5).build());
			}
			List<PendingClassification> third = new ArrayList<PendingClassification>();
			List<Object[]> regs= this.getCipApi().findThirdPendingCfgByRegister();
			User user =  AppContext.getCurrentUser();
			for(Object[] o : regs){
				// 过滤无第三方用户绑定的配置
				String appCode = String.valueOf(o[0]);
				String thirdLoginName = this.getCipApi().getThirdLoginName(String.valueOf(o[3]), user.getLoginName());
				// Applies the same bound-login filter as getThirdClassification.
				if(StringUtils.isBlank(thirdLoginName)
						&& this.getCipApi().isPonint2Point(appCode)){
					if(log.isDebugEnabled()) {
						log.debug("getPendingClassification："+user.getName() + " " + "无此第三方绑定用户"+" " + String.valueOf(o[1]));
					}
					continue;
				}
				
				// Entries the user fails the access check for are dropped from the list entirely,
				// not shown with a zero count.
				if(!this.getThirdPendingFactory().checkPendingAcl(appCode,user.getId())){
					continue;
				}
				PendingClassification pc = new PendingClassification();
				pc.setAppId(String.valueOf(o[0]));
				pc.setClassificationName(String.valueOf(o[1]));
				pc.setIsThird(1);
				// The count is looked up by the value at index 3, while the app id shown comes
				// from index 0.
				int thPendingCount = this.getThirdPendingFactory().findPendingsCount(String.valueOf(o[3]), user.getId());
				pc.setTotal(thPendingCount);
				third.add(pc);
			}
			if("third".equals(query)){
				return ok(new ResponseResult(third).build());
			}
			List<PendingClassification> result = new ArrayList<PendingClassification>();
			result.addAll(v5);
			result.addAll(third);
			if(getNCMobileApi()!=null){
				// NC classifications are fetched for app id "0001". Each is converted with
				// BeanUtils.convert into a fresh PendingClassification and flagged as third-party.
				List<NCPendingClassification> ncClassisList=getNCMobileApi().getNCNCPendingClassification(AppContext.currentUserId(),"0001");
				for(NCPendingClassification ncPendingClassification:ncClassisList){
					PendingClassification ncClassis=new PendingClassification();
					BeanUtils.convert(ncClassis, ncPendingClassification);
					ncClassis.setIsThird(1);
					result.add(ncClassis);
				}
			}
			return ok(new ResponseResult(result).build());
		} catch (Exception e) {
			log.error("待办classification异常!",e);
			return status(500, "查询待办分类异常!");
		}
	}
	
	/**
	 * 获取最新待办
	 * @return
	 */
	@GET
	@Path("latest")
	public Response getLatestPending(){
		long userId = AppContext.currentUserId();
		// One page of 50 without a total count; the same page settings apply to both sources.
		FlipInfo fi = new FlipInfo(1,50);
		fi.setNeedTotal(false);
		List<AffairListItem> result = new ArrayList<AffairListItem>();
		try {
			//获取第三方待办
			fi = getThirdPendingFactory().getThirdpartyPending4M3(fi,null,userId);
			Pagination<AffairListItem> third = M3PendingConvertUtils.convertThirdVO(fi);
			result.addAll(third.getData());
			
			//获取v5待办
			Map<String,Object> query = new HashMap<String,Object>();
		    query.put("ordinal", "0");
		    query.put("state", StateEnum.col_pending.key());
		    query.put("isTrack",false);
		    query.put("isNeedReplayCounts", true);
			query.put("processingProgress", true);
	        // The FlipInfo returned by the third-party call is passed on as the page for the V5
	        // query.
	        fi = getPendingManager().getMoreList4SectionContion(fi, query);

			Pagination<AffairListItem> v5 = M3PendingConvertUtils.convertVO(fi);
			result.addAll(v5.getData());
			// Newest first by parsed createTime; items with a null or empty time sort after every
			// dated item, and two undated items count as equal. For example, if one item's time is
			// later than another's, it comes first, and an undated one goes last.
			Collections.sort(result, new Comparator<AffairListItem>(){

				@Override
				public int compare(AffairListItem o1, AffairListItem o2) {
					boolean empty1 = o1.getCreateTime()==null||"".equals(o1.getCreateTime());
					boolean empty2 = o2.getCreateTime()==null||"".equals(o2.getCreateTime());
					if(empty1||empty2){
						return empty1==empty2 ? 0 : (empty1 ? 1 : -1);
					}
					return Datetimes.parse(o2.getCreateTime()).compareTo(Datetimes.parse(o1.getCreateTime()));
				}
				
			});
			return ok(new ResponseResult(result).build());
		} catch (BusinessException e) {
			log.error("待办classification异常!",e);
			return status(500, "查询待办分类异常!");
		}
	}
	
	/**
	 * 当前人员是否有未读待办
	 * @return
	 */
	@GET
	@Path("hasPending")
	public Response hasPending(){
		long userId = AppContext.currentUserId();

		try {
			//v5未读待办数量
			int v5count = getPendingManager().getUnReadPendingCount(userId, null, "0");
			if(v5count > 0){
				return ok(new ResponseResult(true).build());
			}
			
			return ok(new ResponseResult(false).build());
			
		} catch (Exception e) {
			log.error("判断当前人员是否有待办异常!",e);
			return status(500, "判断当前人员是否有待办异常!");
		}
	}
	
	/**
	 * 获取第三方待办分类列表
	 * @return
	 */
	@GET
	@Path("classification")
	public Response getClassification(){
		try {
			return ok(new ResponseResult(getThirdClassification()).build());
		} catch (Exception e) {
			log.error("第三方待办classification异常!",e);
			return status(500, "查询第三方待办分类异常!");
		}
	}
	
	/**
	 * 获取第三方待办条件查询结果
	 * @param condition 查询条件,可含 appId、content
	 * @param pageSize 
	 * @param pageNo
	 * @return
	 */
	@POST
	@Path("searchThirdByCondition/{pageNo}/{pageSize}")
	public Response searchThirdByCondition(Map<String,String> condition,@PathParam("pageSize") int pageSize,
            @PathParam("pageNo") int pageNo) {
		try {
			FlipInfo fi = new FlipInfo(pageNo,pageSize);
			// A null or empty body returns an empty third-party page without a search.
			if(condition==null || condition.size() < 1){
				return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
			}
			// The client's app code is swapped for the registration id. If the code is not found,
			// appId is still removed, so the factory receives no app filter from it.
			if(condition.containsKey("appId")){
				String appId = condition.get("appId");
				RegisterPO po = this.getCipApi().getRegisterIdByCode(appId);
				if(po != null){
					condition.put("registerId", po.getId().toString());
				}
				condition.remove("appId");
			}
			// Only a non-empty content value has its %2B sequences restored to '+'.
			if(condition.containsKey("content")){
				String content = condition.get("content");
				if(content!=null&&!"".equals(content)){
					String con=condition.get("content").replace("%2B", "+");//处理+号,app端将+号转为%2B了
					condition.put("content", con);
				}
			}
			fi = getThirdPendingFactory().findPendingByConfition(condition,fi);
			return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
		} catch (Exception e1) {
			log.error("searchThirdByCondition异常!",e1);
			return status(500, "第三方待办搜索异常!");
		}
	}

	/**
	 * 按条件搜索待办
	 * @param condition 搜索类型
	 * @param pageSize
	 * @param pageNo  
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	@POST
	@Path("searchPendingByCondition/{condition}/{pageNo}/{pageSize}")
	public Response searchPendingByCondition(Map<String,String> params,@PathParam("condition") String condition, 
            @PathParam("pageSize") int pageSize,@PathParam("pageNo") int pageNo) {
		try {
			FlipInfo fi = new FlipInfo(pageNo,pageSize);
			Map<String,Object> map = new HashMap<String,Object>();
			// Missing text fields default to empty strings.
			String textfield = ParamUtil.getString(params,"textfield","");
			String textfield1 = ParamUtil.getString(params,"textfield1","");
			String rowList = "subject,receiveTime,sendUser,category,currentNodesInfo,processingProgress";
			// The request map itself is modified by adding rowList, then serialized as a whole
			// into fromM1; a null body throws here and becomes a 500.
			params.put("rowList", rowList);
			map.put("fromM1", JSONUtil.toJSONString(params));
			map.put("condition", condition);
			map.put("textfield",textfield);
			map.put("textfield1", textfield1);
			// Same fixed state and track values as the non-agent branch of portletPending, with
			// the condition taken from the path.
			map.put("state", "3");
			map.put("track", "false");

			//是否需要返回回复数
			map.put("isNeedReplayCounts", true);
			//返回处理进度
			map.put("processingProgress", true);
			fi = getPendingManager().getMoreList4SectionContion(fi,map);
			return ok(new ResponseResult(M3PendingConvertUtils.convertVO(fi)).build());
		} catch (Exception e1) {
			log.error("获取待办异常",e1);
			return status(500, "获取待办异常!");
		}
	}

	/**
	 * 获取第三方待办条件查询结果
	 * @param params 搜索参数: textfield 查询内容,为空时返回空列表; appId 第三方应用id
	 * @param pageSize 
	 * @param pageNo
	 * @return
	 */
	@POST
	@Path("searchThirdPendingByCondition/{pageNo}/{pageSize}")
	public Response searchThirdPendingByCondition(Map<String,String> params,@PathParam("pageSize") int pageSize,
            @PathParam("pageNo") int pageNo) {
		try {
			String textfield = ParamUtil.getString(params,"textfield","");
			String appId = ParamUtil.getString(params,"appId","");//第三方的应用
			// registerId stays empty when appId is missing or unregistered. The lookup runs even
			// when the search text is empty and the result goes unused.
			String registerId = "";
		    RegisterPO po = this.getCipApi().getRegisterIdByCode(appId);
			if(po != null){
				registerId = po.getId().toString();
			}
			FlipInfo fi = new FlipInfo(pageNo,pageSize);
			// Empty search text returns an empty page, as described in the method's doc comment.
			if(textfield==null||"".equals(textfield)){
				return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
			}else{
				textfield=textfield.replace("%2B", "+");//处理+号,app端将+号转为%2B了
				// The factory receives a fresh map holding only content and registerId, not the
				// client's other parameters.
				Map<String,String> searchParams = new HashMap<String, String>();
				searchParams.put("content", textfield);
				searchParams.put("registerId", registerId);
				fi = getThirdPendingFactory().findPendingByConfition(searchParams,fi);
				return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
			}
		} catch (Exception e1) {
			log.error("searchThird异常",e1);
			return status(500, "第三方待办查询异常!");
		}	
	}
	
	
	@GET
	@Path("thirdDonePending")
	public Response getThirdDonePending(@QueryParam("appId") String appId,
			@QueryParam("pageSize") String pageSize,
			@QueryParam("pageNo") String pageNo,
			@QueryParam("identifier") String MD5){
		// Like getThirdPending, only BusinessException is caught, so bad paging strings are not
		// turned into the 500 response.
		try {
			long userId = AppContext.currentUserId();
			FlipInfo fi = new FlipInfo(Integer.parseInt(pageNo),Integer.parseInt(pageSize));

			// Fetches completed (done) items instead of pending ones, for the given app id and
			// current user, converted the same way as pending.
			fi = getThirdPendingFactory().getThirdpartyDonePending4M3(fi,appId,userId);
			return ok(new ResponseResult(M3PendingConvertUtils.convertThirdVO(fi)).build());
		} catch (BusinessException e) {
			log.error("获取第三方已办异常!", e);
			return status(500, "获取第三方已办异常!");
		}
	}
	// Maps NC pending entries into the AffairListItem form the client uses for third-party items,
	// with paging copied from the NC result.
	private Pagination<AffairListItem> convertNC(FlipInfo fi) {

		Pagination<AffairListItem> page = new Pagination<AffairListItem>();
		List<AffairListItem> list = new ArrayList<AffairListItem>();

		@SuppressWarnings("unchecked")
		List<NCPendingOrMsg> dd = (List<NCPendingOrMsg>) fi.getData();

		for (NCPendingOrMsg nc : dd) {
			AffairListItem ai = new AffairListItem();
			// A random long is generated for each item on each call, so an NC item's affairId
			// differs between requests and cannot identify it later.
			ai.setAffairId(UUIDLong.longUUID()+"");
			// An item without a mobile link is marked read-only.
			ai.setReadonly(MessageEums.ReadOnlyStatus.readOnly(nc.isHasMobileLink()).getStatus());// 必填唯读标志
			
			// The NC title is placed in content, and title is left empty.
			ai.setContent(nc.getTitle());
			ai.setAppName(nc.getType());
			ai.setTitle("");
			ai.setCreateTime(nc.getSentDate());
			ai.setSenderName(nc.getSenderName());
			ai.setSenderMark("");
			// The avatar is a relative path built from the sender's member id.
			ai.setSenderFaceUrl("/rentedex/rest/orgMember/avatar/" + nc.getSenderMemberId());
			
			// 第三方消息
			ai.setStatus(BaseAffairs.AffairStatusEnums.read.getStatus());
			
			// Every NC item is tagged with the NC app id and the default grade, and its status is
			// always set to read.
			ai.setAppId("0001");
			ai.setGrade(BaseAffairs.getGrade(null).getGrade());
			// Opening an item means going to the NC mobile link as a remote integration URL,
			// passed as JSON goto parameters.
			Map<String, String> params = new HashMap<String, String>();
			params.put("appType", AppInfoVO.AppTypeEnums.integration_remote_url.getType());
			params.put("entry", nc.getMobileLinkURL());
			ai.setGotoParams(JSONUtil.toJSONString(params));
			list.add(ai);
		}
		// Total, page number and page size are copied from the NC result, while the data is the
		// mapped list.
		page.setChange("true");
		page.setTotal(fi.getTotal());
		page.setPageNo(fi.getPage());
		page.setPageSize(fi.getSize());

		page.setData(list);
		return page;
	}
}
