/*
 * Serves JSON endpoints under joinPortal that look up portal hotspots, build a report-chart tree
 * for the current user, list portal spaces page by page, and fetch space details and space access.
 * Each handler gets its service bean through a lazy getter, which looks the bean up in AppContext
 * on first use and caches it in a field, and then wraps the result with ok. getFormChartList
 * builds the chart tree and getFormChart trims it; getFormChart relies on the list's last element
 * being the requested node itself. The space list is filtered by name in memory and then paged
 * through a FlipInfo with a page size of 20.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.vjoin.manager.JoinPortalManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.formreport.Constants4Report;
import com.rentedex.ctp.form.formreport.vo.ReportTreeBean;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.report.design.po.ChartCfg;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.report.enums.ReportTypeEnums;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportTreeItemVO;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportTreeVO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.util.ArrayList;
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
import javax.ws.rs.core.MediaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类额外提供的Resource，用于提供业务相关信息查询
 */
@Path("joinPortal")
@Produces({
        MediaType.APPLICATION_JSON
})
public class JoinPortalResource extends BaseResource {

    /** The logger. */
    private final static Log log = LogFactory.getLog(JoinPortalResource.class);

    // These fields stay null until the matching getter first runs, so code should call the getter
    // rather than read the field.
    private JoinPortalManager joinPortalManager;
    private PortalApi portalApi;
    private FormApi4Cap3 formApi4Cap3;

    public JoinPortalManager getJoinPortalManager() {
        if (joinPortalManager == null) {
            joinPortalManager = (JoinPortalManager)AppContext.getBean("joinPortalManager");
        }

        return joinPortalManager;
    }
    
    public PortalApi getPortalApi() {
        if (portalApi == null) {
        	portalApi = (PortalApi)AppContext.getBean("portalApi");
        }

        return portalApi;
    }
    
    public FormApi4Cap3 getFormApi4Cap3() {
        if (formApi4Cap3 == null) {
        	formApi4Cap3 = (FormApi4Cap3)AppContext.getBean("formApi4Cap3");
        }

        return formApi4Cap3;
    }

    

    /**
     * 门户登录前设置：获取相关联的布局门户热点.
     * @param entityId 模板id
     * @return 热点信息
     * @throws Exception
     */
    @POST
    @Path("loadLoginSetting/{entityId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public javax.ws.rs.core.Response loadLoginSetting(@PathParam("entityId") String entityId) throws Exception {
    	// The manager receives its key through a map under entityId and returns the hotspot data
    	// already as a String, which is handed straight to ok.
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("entityId", entityId);
		String hotspotList=getJoinPortalManager().getHotspotByTemplateId(params);
		return ok(hotspotList); 
    }    
    

    /**
     * 连接统一门户相关接口：获取可以引入统计图标的 报表.
     * 
     * @return 返回值为JAVA或者JSP与JS直接交互时候使用的格式，返回值将会自动转成JSON格式
     */
    @GET
    @Path("getFormChart")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces(MediaType.APPLICATION_JSON)
    public javax.ws.rs.core.Response getFormChart(@QueryParam("aId") String aId) {
        FormQueryReportTreeVO formQueryReportTreeVO = new FormQueryReportTreeVO();
        // The client sends the literal text null when no node is chosen, so that text is mapped to
        // a real null and treated as the root.
        aId = "null".equals(aId) ? null : aId;// 前台传上来的参数是字符串形式
        String caption = null;
        List<FormQueryReportTreeItemVO> list = this.getFormChartList(aId);

        formQueryReportTreeVO.setId(aId);
        formQueryReportTreeVO.setList(list);
        // For a non-root id, the last item is the node's own title entry appended by
        // getFormChartList. Example: aId 42 with three children gives four items; the fourth sets
        // the caption and is removed. An empty list, which can also come from a failure, falls
        // back to the root caption even for a non-root id.
        if (aId != null && "".equals(aId) != true && list != null && list.isEmpty() != true) {// 如果不是根
            // 最后一个元素是当前节点自身，用作标题
            caption = list.get(list.size() - 1).getTitle() != null ? list.get(list.size() - 1).getTitle() : ResourceUtil.getString("form.formstat.label");
            list.remove(list
                    .size() - 1);// 如果不是根的情况下，要把最后一个元素移出，否则会出现2个
        }
        else {// 根的情况下
            caption = ResourceUtil.getString("form.formstat.label");
        }
        formQueryReportTreeVO.setCaption(caption);
        
        return ok(formQueryReportTreeVO);
        
    }

    // 获得左侧树的完整列表
    private List<FormQueryReportTreeItemVO> getFormChartList(String aId) {
        // Lists the children of node aId from the current user's personal form-statistics reports.
        // For a non-root node it also appends a title-only item for the node itself. Any exception
        // produces an empty list.
        List<FormQueryReportTreeItemVO> treeList = new ArrayList<FormQueryReportTreeItemVO>();
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("formType", Constants4Report.BASE_FORMTYPE + Constants4Report.GOVDOC_FORMTYPE);
            params.put("deleteFlag", 0);
            params.put("firstCategory", ReportTypeEnums.FormStatistics.getKey());// 表单统计
            params.put("Departmentid", AppContext.getCurrentUser().getDepartmentId());
            params.put("Memberid", AppContext.getCurrentUser().getId());
            params.put("categoryId", "1");// 1是个人 2是分享 3是部门
            List<ReportTreeBean> sourceList = this.getFormApi4Cap3().findSingleReportListTree(params);// 获得列表
            boolean isInit = false;// 是否初始化
            // A blank id means the root, whose children have parent id 1. isInit records this so
            // that no self-title item is appended for the root.
            if (Strings.isBlank(aId)) {
                aId = "1";
                isInit = true;// 初始化的情况
            }
            if (sourceList != null && sourceList.isEmpty() != true) {
                for (ReportTreeBean treeBean : sourceList) {

                    // The parent id is compared as a string, so aId must equal String.valueOf of
                    // the parent exactly: 42 matches, but 042 does not.
                    if (treeBean.getParentId() != null && aId.equals(String.valueOf(treeBean.getParentId()))) {
                        FormQueryReportTreeItemVO treeItem = new FormQueryReportTreeItemVO();
                        // Each chart of a report becomes its own type 2 item. Example: report 7
                        // named Sales with chart 3 titled Bar gives id 7|3|Bar and title
                        // Sales(Bar). A report with no charts adds nothing.
                        if (("report").equals(treeBean.getType())) {// 如果是报表，按图表逐个列出
                            ReportCfg reportCfg = this.getFormApi4Cap3().getReportCfg(treeBean.getId());
                            List<ChartCfg> chartCfgs = reportCfg.getChartCfgList();
                            // /要把所有的ChartCfg信息列出来才可以
                            for (ChartCfg chartCfg : chartCfgs) {
                                treeItem = new FormQueryReportTreeItemVO();
                                String sectionName = treeBean.getName() + "(" + chartCfg.getTitle() + ")";
                                treeItem.setTitle(sectionName);
                                treeItem.setId(treeBean.getId() + "|" + chartCfg.getChartId() + "|" + chartCfg.getTitle());
                                treeItem.setItemtype(2);
                                treeList.add(treeItem);
                            }
                        }
                        else {// 如果不是报表那么就按照普通模式加
                            // Every node that is not a report becomes a type 0 item whose id is
                            // its numeric id as a string, the same form this endpoint accepts back
                            // as aId.
                            treeItem.setItemtype(0);
                            treeItem.setTitle(treeBean.getName());
                            treeItem.setId(String.valueOf(treeBean.getId()));
                            treeList.add(treeItem);
                        }
                    }

                }
                // For a non-root request, the node whose id equals aId is appended as a title-only
                // item. If aId is not numeric, Long.valueOf throws and the catch below returns an
                // empty list.
                if (isInit == false) {
                    for (ReportTreeBean tree : sourceList) // 找出符合的列表
                    {
                        if (tree.getId() == null) {
                            continue;
                        }
                        if (tree.getId().longValue() == Long.valueOf(aId).longValue()) {
                            FormQueryReportTreeItemVO treeItem = new FormQueryReportTreeItemVO();
                            treeItem.setTitle(tree.getName());
                            treeList.add(treeItem);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // A failure clears whatever was built so far, so callers get an empty tree, never a
            // partial one.
            log.error("", e);
            treeList.clear();
        }
        return treeList;
    }
    
   
    /**
     * 首页space(版块)列表
     */
    @POST
    @Path("getSpaceList")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public javax.ws.rs.core.Response getSpaceList(Map data) {
    	// Both values are cast to String, so the body must send pageNo and name as JSON strings.
    	String pageNo = (String)data.get("pageNo");
    	String searchName = (String)data.get("name");
    	
    	// The whole request map goes to the manager as the query; name filtering and paging then
    	// happen in memory.
    	List<PortalSpaceFix> spaceFixForVjoin = getJoinPortalManager().getSpaceFixForVjoin(data);
	   if(Strings.isNotBlank(searchName)){
		   List<PortalSpaceFix> searchResult = new ArrayList<PortalSpaceFix>();
		   for (int i = 0; i < spaceFixForVjoin.size(); i++) {
			   PortalSpaceFix psf = spaceFixForVjoin.get(i);
			   // The name is resolved through ResourceUtil first, so the case-sensitive substring
			   // test runs against the localized space name.
			   if(ResourceUtil.getString(psf.getSpacename()).contains(searchName)){
				   searchResult.add(psf);
			   }
		   }
		   spaceFixForVjoin = searchResult;
	   }
	   // The page size is fixed at 20 whatever the client sends, and a pageNo that is not all
	   // digits falls back to page 1. The total is the count after filtering.
	   FlipInfo fi = getFlipInfo();
	   fi.setSize(20);
	   if(Strings.isDigits(pageNo)){
		   fi.setPage(Integer.valueOf(pageNo));
	   }else{
		   fi.setPage(1);
	   }
	   fi.setTotal(spaceFixForVjoin.size());
	   DBAgent.memoryPaging(spaceFixForVjoin, fi);
	   
	   List pageList = fi.getData();
	   List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	   
	   // The page's data is replaced by display maps only when the page is not empty; otherwise fi
	   // keeps what memoryPaging left in it.
	   if(Strings.isNotEmpty(pageList)){
		      
			  for (Object psf_ : pageList) {
				  PortalSpaceFix space = (PortalSpaceFix)psf_;
				  
				  Map<String, Object> item = new HashMap<String, Object>();
				  item.put("id", space.getId());
				  item.put("name", ResourceUtil.getString(space.getSpacename()));
				  item.put("sortId", space.getSortId());
				  String spaceType = "";
				  // Type codes 27 and 28 get the preset information portal label, and 29 and 30
				  // get the custom one; any other code leaves the label empty. Type, default flag
				  // and state are unboxed with intValue, so each must be non-null.
				  if(27 == space.getType().intValue()){
					  spaceType = "预置信息门户";
				  }		  			
				  if(28 == space.getType().intValue()){
					  spaceType = "预置信息门户";
				  }
				  if(29 == space.getType().intValue()){
					  spaceType = "自定义信息门户";
				  }
				  if(30 == space.getType().intValue()){
					  spaceType = "自定义信息门户";
				  }
				  item.put("spaceType", space.getType());
				  item.put("spaceTypeStr", spaceType);
					
				  String defaultSpace = "";
				  // Default flag 0 is labelled user-defined and 1 system-preset. Likewise state 0
				  // is labelled enabled and 1 disabled. Any other value gets an empty label.
				  if(0 == space.getDefaultspace().intValue()){
					  defaultSpace = "用户自定义";
				  }
				  if(1 == space.getDefaultspace().intValue()){
					  defaultSpace = "系统预置";
				  } 		  			
				  item.put("defaultSpace", space.getDefaultspace());
				  item.put("defaultSpaceStr", defaultSpace);
					
				  String state = "";
				  if(0 == space.getState().intValue()){
					  state = "启用";
				  }
				  if(1 == space.getState().intValue()){
					  state = "停用";
				  }	
				  item.put("state", space.getState());
				  item.put("stateStr", state);
					
				  result.add(item);
			  }  
		      
		      fi.setData(result);
	   }
	   return ok(fi); 
    }
    
    
    /**
     * 统一门户space(版块)信息查询
     * @param entityId spaceId
     * @return 版块信息
     */
    @POST
    @Path("loadSpaceFixInfo/{entityId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public javax.ws.rs.core.Response loadSpaceInfo(@PathParam("entityId") Long entityId) throws Exception{   	  
       // The JAX-RS runtime converts the path segment to Long, so a non-numeric id fails before
       // reaching this method; the manager's map is returned unchanged.
       Map<String, Object> spaceInfoById = getJoinPortalManager().getSpaceInfoById(entityId);
       return ok(spaceInfoById);
    }
    
    /**
     * 统一门户space(版块)权限查询
     * @param type 版块类型
     * @param userId 用户id
     * @return 有权限的版块
     */
    @POST
    @Path("loadAllSpaceHasAccess/{type}/{userId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public javax.ws.rs.core.Response loadAllSpaceHasAccess(@PathParam("type") String type, @PathParam("userId") Long userId) throws Exception{   	  
       // The portal API decides access for the given type and user; despite the variable name, the
       // map holds the spaces that user can access.
       Map<String, Object> spaceInfoById = getPortalApi().getSpaceMapByAccess(type, userId);
       return ok(spaceInfoById);
    }
}
