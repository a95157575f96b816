/*
 * Serves the mobile report clients and external systems under the vreport path, as JSON in and
 * JSON out. The internal endpoints act as the session user. They list authorized report trees and
 * favourites, toggle favourites, return file reports, external URLs and read records, and manage
 * the demo tip. The third-party endpoints take a memberId instead and look the member up first.
 * Most of them place a synthetic User for that member into the AppContext thread context and clear
 * it in a finally block. System variables are found by reflection over SysVarProvider methods
 * whose names begin with org_ or date_.
 */
package com.rentedex.ctp.rest.resources;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.filereport.manager.FileReportManager;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.po.ReportRecordAuth;
import com.rentedex.ctp.report.category.po.ReportRecordRead;
import com.rentedex.ctp.report.engine.util.BeanUtil;
import com.rentedex.ctp.report.engine.util.SysVarProvider;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * 移动报表RESTAPI
 */

@Path("vreport")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class VreportResource extends BaseResource{

    // Used only by the two sysVar endpoints, to log the exception before they return a generic
    // failure.
    private static final Log LOG = CtpLogFactory.getLog(VreportResource.class);
	// Each manager is looked up from the application context once, when the resource is created,
	// and reused by every request it serves.
	private VReportManager vReportManager = (VReportManager) AppContext.getBean("vReportManager");
	
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	
	private FileReportManager  fileReportManager = (FileReportManager) AppContext.getBean("fileReportManager");
	
	private AttachmentManager  attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
	
	private ReportCategoryManager  reportCategoryManager = (ReportCategoryManager) AppContext.getBean("reportCategoryManager"); 
	
	// Key for the demo-report tip setting; the read and hide endpoints pass the same key, so
	// hiding affects exactly what the read endpoint reports.
	private final static String CUSTOMIZE_SHOW_DEMO_REPORT_TIP_M3 ="F08_report_viewtip_m3";	
	
    /** 
     * 查询树和报表数据 
     * @return 
     * @throws BusinessException 
     */  
	@GET
	@Path("treeAndData")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
	public Response getReportTreeAndData() throws BusinessException{
		// Records are filtered by the current user's authorization and limited to the Mobile and
		// MPC platforms; the resulting tree is returned as is.
		List<TreeNode<Long>> resData = vReportManager.findAuthTreeReportRecord(AppContext.getCurrentUser(),
				ReportCategoryConstants.RecordPlatform.Mobile,ReportCategoryConstants.RecordPlatform.MPC);
		return success(resData);
	}
	
    /** 
     * 我的收藏 
     * @return 
     * @throws BusinessException 
     */  
	@GET
	@Path("myFavour")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
	public Response getMyFavour() throws BusinessException{
		// Only favourited records the current user may still see on Mobile or MPC come back, which
		// is why every item below gets attention set to true.
		List<ReportRecord> resData = vReportManager.findAttentionAuthReportRecord(AppContext.getCurrentUser(),
				ReportCategoryConstants.RecordPlatform.Mobile,ReportCategoryConstants.RecordPlatform.MPC);
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		for(ReportRecord vReportRecord : resData){
			Map<String,Object> reportItem = new HashMap<String,Object>();
			String subject = vReportRecord.getRecordSubject();
			//报表不属于当前单位时，在名称后附加所属单位简称
			if(!ObjectUtils.equals(vReportRecord.getOrgAccountId(),Long.valueOf(AppContext.currentAccountId()))){
				subject += "("+orgManager.getAccountById(vReportRecord.getOrgAccountId()).getShortName()+")";
			}
			V3xOrgMember creator = orgManager.getMemberById(vReportRecord.getCreateMember());
			Date createDate = vReportRecord.getCreateDate();
			
			// The current year is read before setTime, because a fresh Calendar holds the present
			// moment; swapping these steps would compare the report year with itself.
			Calendar calendar = Calendar.getInstance();
			int currentYear = calendar.get(Calendar.YEAR);  
			calendar.setTime(createDate);
			int reportYear = calendar.get(Calendar.YEAR);
			
			String createDateStr = ""; //报表创建日期
			// A report created this year shows as "MM-dd HH:mm"; one from any earlier year keeps
			// the year, as "yyyy-MM-dd HH:mm".
			if(currentYear == reportYear){
				createDateStr = DateUtil.format(vReportRecord.getCreateDate(), "MM-dd HH:mm"); 
			}else{
				createDateStr = DateUtil.format(vReportRecord.getCreateDate(), "yyyy-MM-dd HH:mm"); 
			}
		
			reportItem.put("id", vReportRecord.getId());
			reportItem.put("attention", true);
			reportItem.put("name", subject);
			reportItem.put("creatorName", creator.getName());
			reportItem.put("createTime", createDateStr);
			result.add(reportItem);
		}
		return success(result);
	}
		
    /** 
     * 收藏/取消收藏
     * @return 
     * @throws BusinessException 
     */  
	@POST
	@Path("favour")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
	public Response favour(Map<String, Object> params) throws BusinessException{
		Long reportId = ParamUtil.getLong(params, "reportId");
		// 1 收藏，0-不收藏
		boolean isFavour = MapUtils.getBooleanValue(params, "isFavour", false);
		if(isFavour){
			vReportManager.attentionReportRecord(AppContext.currentUserId(),reportId);
		}else{
			vReportManager.unAttentionReportRecord(AppContext.currentUserId(),reportId);
		}
		return success(true);
	}	
	
    /** 
     * 根据ID获取到报表文件 
     * @return 
     * @throws BusinessException 
     */ 
	 
    @GET
    @Path("fileReport/{id}")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
	public Response fileReport(@PathParam("id") String id) throws BusinessException{
		Map<String, Object> resData = new HashMap<String, Object>();
		// The record is fetched through an authorization lookup for the current user, while
		// attachments are read by the raw id. A null record ends the request with the not-exist
		// message.
		ReportRecord reportRecord = fileReportManager.getReportRecordAuth(Long.parseLong(id),AppContext.currentUserId());
		List<Attachment> attachments = attachmentManager.getByReference(Long.parseLong(id));
		if(reportRecord == null){
			return fail(ResourceUtil.getString("vreport.page.message.notExist"));
		}
		V3xOrgMember creator = orgManager.getMemberById(reportRecord.getCreateMember());
		resData.put("creator", creator.getName());
		resData.put("reportSubject", reportRecord.getRecordSubject());
		// Only the first attachment linked to the report is returned to the client.
		resData.put("attachment", attachments.get(0));
		return success(resData);
	}	
	
    /** 
     * 查询cap4数据集递归查询
     * @return 
     * @throws BusinessException 
     */  
	@GET
	@Path("cap4TreeAndData")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
	public Response getCap4ReportTreeAndData() throws BusinessException{
		// 构造查询条件
		List<ReportCategoryConstants.RecordModule> moduleList = com.google.common.collect.Lists.newArrayList(ReportCategoryConstants.RecordModule.CAP4Report,ReportCategoryConstants.RecordModule.GlobalReport);
		// Only the CAP4 and global report modules are queried, with the category argument left
		// null, on both MPC and Mobile platforms.
		List<TreeNode<Long>> resData = vReportManager.findVReportTree(AppContext.getCurrentUser(),moduleList,
				null, ReportCategoryConstants.RecordPlatform.MPC,ReportCategoryConstants.RecordPlatform.Mobile);

		// The synthetic root category node is appended at the end of the list, and only when there
		// is at least one node, so an empty result stays an empty list.
		if(CollectionUtils.isNotEmpty(resData)) {
			// 构造初始节点
			TreeNode<Long> root = new TreeNode<Long>();
			root.setId(ReportCategory.ROOT_ID);
			root.setName(ResourceUtil.getString("report.category.rootNode"));
			root.setCategory(true);
			resData.add(root);
		}

		return success(resData);
	}
	
  /** 
   * 是否显示演示报表的操作提示 
   * @return true:显示;false:不显示 
   * @throws BusinessException 
   */  
  @GET
  @Path("reportViewtip")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
  public Response getReportViewtip() throws BusinessException{
      Map<String, Object> ret = Maps.newHashMap();
      // The client reads the flag from the "showTip" key.
      ret.put("showTip", vReportManager.getReportViewtip(CUSTOMIZE_SHOW_DEMO_REPORT_TIP_M3));
      return success(ret);
  }
  
  /** 
   * 隐藏演示报表的操作提示
   * @return 
   * @throws BusinessException 
   */  
  @GET
  @Path("hideReportViewtip")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
  public Response hideReportViewtip() throws BusinessException{
	  // Although mapped to GET, this call changes the stored tip setting for the same key.
	  vReportManager.hideReportViewTips(CUSTOMIZE_SHOW_DEMO_REPORT_TIP_M3);
      return success(true);
  }

  
  /** 
   * 保存阅读数据 
   * @return 
   * @throws BusinessException 
   */  
  @GET
  @Path("saveReportRecordRead/{id}")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
  public Response saveReportRecordRead(@PathParam("id") String id) throws BusinessException{
	  // The read row is saved only if none exists for this user and report. It is then read back,
	  // so the response carries the stored row whether or not this call inserted it.
	  reportCategoryManager.saveReportRecordReadIfNew(AppContext.currentUserId(),Long.valueOf(id));
	  ReportRecordRead reportRecordRead = reportCategoryManager.findReportRecordRead(AppContext.currentUserId(), Long.parseLong(id));
	  return success(reportRecordRead);
  }
  
  /** 
   * 根据ID,返回外部报表数据信息包含openURL
   * @param id
   * @return 
   * @throws BusinessException 
   */  
  @GET
  @Path("externalurl/{id}")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0SP1")
  public Response getExternalURL(@PathParam("id") Long id) throws BusinessException {
  	ReportRecord reportRecord = reportCategoryManager.getReportRecord(id);
  	if(reportRecord == null){
  		return fail("数据不存在");
  	}
  	// The binding is chosen by the record's module, and it builds the navigation URL for the
  	// Mobile platform.
  	ReportCategoryBinding externalBinding = reportCategoryManager.getReportCategoryBinding(reportRecord.getRecordModule());
  	String url = externalBinding.getResourceNavurl(reportRecord,ReportCategoryConstants.RecordPlatform.Mobile);
  	Map<String,Object> result = new HashMap<String,Object>();
  	result.put("url",url);
  	return success(result);
  }
  
  
  // Returns {"params": [...]} with every public method name of SysVarProvider, inherited ones
  // included, that starts with org_ or date_. Reflection gives no fixed order, so clients should
  // not rely on it.
  @GET
  @Path("sysVar/list")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.0SP2")
  public Response getSysVarsSupported() {
	  try {
		  // Java反射，获取方法名为 org_、date_ 开头的所有方法
		  Map<String,Object> result = new HashMap<String,Object>();
		  @SuppressWarnings("rawtypes")
		  Class clazz = SysVarProvider.class;
		  Method[] methods = clazz.getMethods();
		  List<String> methodNames = Lists.newArrayList();
		  for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().startsWith("org_")
					|| methods[i].getName().startsWith("date_")) {
				methodNames.add(methods[i].getName());
			}
		  }
		  result.put("params",methodNames);
		  return success(result);
	  }catch (Exception e){
		  LOG.error("获取系统条件参数时发生异常",e);
		  return fail("获取系统条件参数时发生异常");
	  }
  }
  
  
  // varNames is a pipe-separated list. For example, "org_a|date_b" yields one entry per name:
  // either its value evaluated for the given member, or an error text when the name is not a known
  // org_ or date_ method. A blank list returns an empty map without checking the member.
  @GET
  @Path("sysVar/{memberId}/{varNames}")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.0SP2")
  public Response getSysVar(@PathParam("memberId") Long memberId,@PathParam("varNames") String varNames) {
	  try {
		  Map<String,Object> result = new HashMap<String,Object>();
		  if(Strings.isNotBlank(varNames)){
			  //校验操作人是否存在
			  V3xOrgMember member = orgManager.getMemberById(memberId);
			  if(member == null){
				  return fail("非法的请求参数,人员信息不存在");
			  }
			  // The member must be installed as the thread user before getVar runs, so that
			  // variable values are computed for that member rather than for the caller.
			  putAppconextUser(member);
			  // Java反射，获取方法名为 org_、date_ 开头的所有方法
				@SuppressWarnings("rawtypes")
				Class clazz = SysVarProvider.class;
				Method[] methods = clazz.getMethods();
				List<String> methodNames = Lists.newArrayList();
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().startsWith("org_")
							|| methods[i].getName().startsWith("date_")) {
						methodNames.add(methods[i].getName());
					}
				}
			  // The pipe is escaped because split takes a regular expression, in which a bare |
			  // would mean alternation.
			  String[] requestVarNames = varNames.split("\\|");
			  for(String varName:requestVarNames){
				  if(methodNames.contains(varName)){
					  result.put(varName,SysVarProvider.getVar(varName));
				  }else{
					  result.put(varName,"非法的请求参数,系统参数不存在");
				  }
			  }
		  }
		  return success(result);
	  }catch (Exception e){
		  LOG.error("获取系统条件参数时发生异常",e);
		  return fail("获取系统条件参数时发生异常");
	  } finally {
		  // Runs on every path, including the blank-varNames and error paths, so the thread never
		  // keeps the member as its user.
		  removeAppcontextUser();
	  }
  }
  
  
  // Binds an external report into a category. moduleId and id default to -1 when absent. The
  // checks run in order: the category must not be the root, it must exist, and the report id must
  // not be bound yet. Only then is a record built from the whole params map.
  @POST
  @Path("thirdBind")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.0SP2")
  public Response thirdBind(Map<String, Object> params) throws BusinessException{
	  Integer moduleId = ParamUtil.getInt(params,"moduleId",-1);
	  Long reportCategoryId = ParamUtil.getLong(params,"reportCategoryId");
	  Long reportId = ParamUtil.getLong(params,"id",-1L);
	  Long memberId = ParamUtil.getLong(params,"memberId");
      V3xOrgMember member = orgManager.getMemberById(memberId);
      
      if(member != null){
		  putAppconextUser(member);
		  try {
			  //判断该报表是否可以挂在该分类下面
		      if(reportCategoryManager.isRootCategoryId(reportCategoryId)){
		    	  return fail(ResourceUtil.getString("report.category.notroot"));
		      }
			  ReportCategory category = reportCategoryManager.getReportCategory(reportCategoryId);
			  if (category == null) {
				  return fail(ResourceUtil.getString("report.category.lose"));
			  }
			  //判断当前报表是否已经绑定到OA系统 （一个报表是否可重复绑定）
			  List<ReportRecord> hasBindList = reportCategoryManager.findReportRecord(com.google.common.collect.Lists.newArrayList(reportId));
			  if(CollectionUtils.isNotEmpty(hasBindList)){
				  return fail("该报表在OA侧已存在绑定记录,不可重复绑定");
			  }
			  ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(moduleId);
			  List<ReportRecord> addRecords = Lists.newArrayList();
			  List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
			  // The entire request map is copied into a TreeNode, and the module's binding turns
			  // it into a ReportRecord. The auth rows below use record.getId(), so the binding
			  // must give the record its id.
			  TreeNode<?> node = BeanUtil.create(params, TreeNode.class);
			  ReportRecord record = binding.createReportRecord(node);
			  record.setReportCategoryId(reportCategoryId);
			  // Creator and account come from the thread user installed above, which is the
			  // requested member, not the session caller.
			  record.setCreateMember(AppContext.currentUserId());
			  record.setOrgAccountId(AppContext.currentAccountId());
			  addRecordAuths.addAll(ReportCategoryHelper.createReportRecordAuth(record.getAuth(), record.getId()));
			  addRecords.add(record);
			  // Records are saved before their auth rows, matching the order the auth rows
			  // reference them by record id.
			  reportCategoryManager.saveReportRecord(addRecords);
			  reportCategoryManager.saveReportRecordAuth(addRecordAuths);
			  return success(true);
		  } finally {
			  removeAppcontextUser();
		  }
      }else{
    	  return fail("非法的请求参数,人员信息不存在");
	  }
  }
  
  
  @POST
  @Path("thirdUnBind")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.0SP2")
  public Response thirdUnBind(Map<String, Object> params) throws BusinessException{
	  // The report id defaults to -1 when absent. Only the member who created the bound record may
	  // remove it.
	  Long reportId = ParamUtil.getLong(params,"reportId",-1L);
	  Long memberId = ParamUtil.getLong(params,"memberId");
      V3xOrgMember member = orgManager.getMemberById(memberId);
      if(member != null){
		  putAppconextUser(member);
		  try {
	    	  //判断该报表是否已经在OA侧绑定到了报表分类  且createMember与当前操作人一致
			  List<ReportRecord> hasBindList = reportCategoryManager.findReportRecord(com.google.common.collect.Lists.newArrayList(reportId));
			  if(CollectionUtils.isNotEmpty(hasBindList)){
			  	//校验当前用户是否可解绑(只有创建人即绑定人 才可以解绑自己的报表)
				  Long createMember = hasBindList.get(0).getCreateMember();
				  // Only the first matching record is checked, and Long.equals compares the
				  // values, so a null memberId never matches.
				  if(!createMember.equals(memberId)){
					  return fail("非报表绑定人员不可解绑该报表.");
				  }
				  // 删除原有记录数据
				  reportCategoryManager.deleteReportRecordAndAuth(Lists.newArrayList(reportId));
				  return success(true);
			  }else{
				  return fail("解绑失败,报表ID不存在绑定记录.");
			  }
		  } finally {
			  removeAppcontextUser();
		  }
      }else{
    	  return fail("非法的请求参数,人员信息不存在");
      }
  }
  
  
  @POST
  @Path("thirdAuth")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.0SP2")
  public Response thirdAuth(Map<String, Object> params) throws BusinessException{

	  // Unlike bind and unbind, this endpoint checks that the member exists but never installs it
	  // as the thread user.
	  Long reportId = ParamUtil.getLong(params,"reportId",-1L);
	  Long memberId = ParamUtil.getLong(params,"memberId");
      // auths 每项格式为 OrgEntityType|ID
	  String auths = StringUtils.join((List<String>) params.get("auths"),",");
      V3xOrgMember member = orgManager.getMemberById(memberId);
      if(member == null) {
    	  return fail("人员信息不存在");
	  }
      //判断该报表是否已经在OA侧绑定到了报表分类
      List<ReportRecord> hasBindList = reportCategoryManager.findReportRecord(com.google.common.collect.Lists.newArrayList(reportId));
      if(CollectionUtils.isEmpty(hasBindList)) {
    	  return fail(String.format("报表尚未绑定,ID:%s", reportId));
	  }
      //校验当前用户是否可授权(只有创建人即绑定人 才可以授权自己的报表)
	  Long createMember = hasBindList.get(0).getCreateMember();
	  // Only the member who bound the report may replace its authorization list.
	  if(!createMember.equals(memberId)){
		  return fail("非报表绑定人员不可授权该报表.");
	  }
      //人员授权
		List<Pair<Integer, Long>> authEntites = convertToAuthEntities(auths);
		List<ReportRecordAuth> addRecordAuths = com.google.common.collect.Lists.newArrayList();
	  // Every bound record gets one new auth row per parsed pair, each with a fresh id from
	  // setIdIfNew. Its auth text and update date are refreshed in memory before the update call
	  // below.
	  for(ReportRecord record : hasBindList) {
			for(Pair<Integer, Long> p : authEntites){
				ReportRecordAuth recordAuth = new ReportRecordAuth();
				recordAuth.setIdIfNew();
				recordAuth.setRecordId(record.getId());
				recordAuth.setAuthType(p.getKey());
				recordAuth.setAuthId(p.getRight());
				addRecordAuths.add(recordAuth);
			}
      	   //刷新授权信息 auth
			record.setAuth(auths);
			record.setUpdateDate(new Date());
	  }
	  //删除原有的授权信息
	  reportCategoryManager.deleteReportRecordAuthByRecordId(com.google.common.collect.Lists.newArrayList(reportId));
	  reportCategoryManager.updateReportRecord(hasBindList);
	  reportCategoryManager.saveReportRecordAuth(addRecordAuths);
      return success(true);
  }
  
  	// Parses "TYPE|ID,TYPE|ID" into (ordinal of ORGENT_TYPE, id) pairs. For example, "X|11" yields
  	// (ordinal of X, 11), so the stored type depends on the enum's declaration order. A blank
  	// string yields an empty list. An unknown type name or a non-numeric id throws, and the
  	// exception propagates out of thirdAuth.
  	private List<Pair<Integer, Long>> convertToAuthEntities(String auth) {
		List<Pair<Integer, Long>> list = Lists.newArrayList();
		if (StringUtils.isNotBlank(auth)) {
			String[] slices = auth.split(",");
			for (String slice : slices) {
				String[] arr = slice.split("\\|");
				OrgConstants.ORGENT_TYPE orgentType = OrgConstants.ORGENT_TYPE.valueOf(arr[0]);
				list.add(Pair.of(orgentType.ordinal(), Long.parseLong(arr[1])));
			}
		}
		return list;
	}
    
  
  // Reports whether the member can see the report among the records authorized for them on the PC
  // platform. The member is installed as the thread user so that the lookup uses their identity.
  @GET
  @Path("hasAuth/{memberId}/{reportId}")
  @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.0SP2")
  public Response hasAuthOfReport(@PathParam("memberId") Long memberId,@PathParam("reportId") Long reportId) throws BusinessException{
	  Map<String,Object> result = new HashMap<String, Object>();
      V3xOrgMember member =orgManager.getMemberById(memberId);
      if(member != null) {
		  putAppconextUser(member);
		  try {
		  List<ReportRecord> records = reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(),new ReportCategoryConstants.RecordPlatform[] {ReportCategoryConstants.RecordPlatform.PC});
		  if(CollectionUtils.isNotEmpty(records)) {
			  // Each non-matching record writes false and a match writes true and stops the loop,
			  // so the final value is true exactly when the id appears in the list.
			  for(ReportRecord r : records) {
				  if(r.getId() != null && r.getId().equals(reportId)) {
					result.put("hasAuth", true);
					break;
				  }else {
					result.put("hasAuth", false);
				  }
			  }
		  }else {
			  result.put("hasAuth", false); //该报表不存在授权范围内 （没有浏览权限）
		  }
		  return success(result);
		  } finally {
			  removeAppcontextUser();
		  }
	  }else {
    	  return fail("非法的请求参数,人员信息不存在");
	  }
  }
  
  	/**
 	* 根据人员信息 临时将当前处理用户放入AppContext中进行提权处理
 	* @Title: putAppconextUser  
 	* @param member 
 	* @throws BusinessException
 	*/
	private void putAppconextUser(V3xOrgMember member) throws BusinessException {
		// Builds a User from the member's id, name, account, department and login name, taking the
		// login account from the member's own account. It is stored under the session user key of
		// the thread context; a null member leaves the context untouched. Callers clear it in a
		// finally block once the work that needs it is done.
		if(member != null){
			User user = new User();
			user.setId(member.getId());
			user.setName(member.getName());
			user.setAccountId(member.getOrgAccountId());
			user.setDepartmentId(member.getOrgDepartmentId());
			user.setLoginName(member.getLoginName());
			V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
			user.setLoginAccount(account.getId());
			user.setLoginAccountName(account.getName());
			// The remote address and the zh-CN locale are fixed values, because no real client
			// session exists for this user.
			user.setRemoteAddr("127.0.0.1");
			user.setLocale(new Locale("zh", "CN"));
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
		}
	}
	
	/** 
   	* 移除临时提权的操作用户
     * @Title: removeAppcontextUser 
     */  
	private void removeAppcontextUser(){
		// Must use the same key as putAppconextUser, or the member installed there would stay on
		// the thread.
		AppContext.removeThreadContext("SESSION_CONTEXT_USERINFO_KEY");
	}
}
