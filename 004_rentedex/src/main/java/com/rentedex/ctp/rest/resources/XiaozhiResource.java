/*
 * Serves JSON REST endpoints under the path "xiaozhi" for an assistant client: leave-day
 * arithmetic and leave submission, client start-up configuration, message retrieval, intent
 * listings, shorthand phrase management, and creating form data by starting a workflow. Each
 * endpoint delegates to a manager bean taken from AppContext through a getter, and most getters
 * cache the bean in a field on first use. Form creation runs parseRequestParams, then
 * assembleParams4Form (template to form to master table, building the data map), then
 * callFormInterface, which fills a start-process parameter through initParam and hands it to the
 * workflow API. The only state shared across requests is the static switchButton, which is loaded
 * once from a properties file.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.xiaoz.aicommand.manager.XiaozCommandManager;
import com.rentedex.apps.xiaoz.aicommand.vo.CommandVo;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozFaqManager;
import com.rentedex.apps.xiaoz.aiscene.vo.FaqVo;
import com.rentedex.apps.xiaoz.aiscene.vo.IntentVo;
import com.rentedex.apps.xiaoz.common.ResponseResult;
import com.rentedex.apps.xiaoz.leaveapplicaition.bo.LeaveApplicationError;
import com.rentedex.apps.xiaoz.leaveapplicaition.manager.XiaozLeaveApplicationManager;
import com.rentedex.apps.xiaoz.message.manager.XiaozMessageManager;
import com.rentedex.apps.xiaoz.shorthand.manager.XiaozShorthandManager;
import com.rentedex.apps.xiaoz.yunlian.exceptions.BaiduAppException;
import com.rentedex.apps.xiaoz.yunlian.manager.XiaozYunlianManager;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;
import com.rentedex.ctp.cap.api.bean.CAPFormBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;

/**
 * 小致AI接口
 */
@Path("xiaozhi")
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
public class XiaozhiResource extends BaseResource {
    private static final Log LOGGER=CtpLogFactory.getLog(XiaozhiResource.class);

    // Stays null until getOrgManager looks up the "orgManager" bean, unless setOrgManager has
    // injected one first.
    private OrgManager orgManager = null;

    // assembleParams4Form puts this value under "appName", so callFormInterface's required-key
    // check for appName passes on the form path.
    private static final String XIAOZHI_APP_NAME_COLLABORATION = "collaboration";
    // checkNecessaryParams appends each missing key after this prefix, followed by a comma, and
    // callFormInterface appends "templateCode" to it with no comma.
    private static final String NO_PARAMETER_OR_THE_VALUE_IS_NULL = "No parameter or the value is NULL :";

    private TemplateManager templateManager;

    private CAPFormManager capFormManager;

    private WorkflowApiManager wapi;

    private XiaozMessageManager xiaozMessageManager;

    private XiaozFaqManager xiaozFaqManager;
    
    private XiaozYunlianManager xiaozYunlianManager;

    private XiaozCommandManager xiaozCommandManager;
    
    private XiaozShorthandManager xiaozShorthandManager;
    
    // Static, so every instance and request shares it; getXiaozhiMessage loads it while it is null
    // or empty, and after that a non-empty value is kept for the life of the class.
    private static String switchButton = null;

    /**
     * 计算请假天数或请假结束时间
     * @param begin 开始时间
     * @param end 结束时间
     * @param type type=0计算请假天数，type=1计算结束时间
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("cacldays")
    public Response caclDays(
            @QueryParam("begin")String begin, @QueryParam("end")String end,
            @QueryParam("days")String days,@QueryParam("type")int type) throws BusinessException {
        // The three inputs are echoed back so the client always gets begin, end and days,
        // whichever one was computed; success is the string "1" or "0" here, unlike sendLeave,
        // which uses integers.
        Map<String, Object> result=new HashMap<>();

        result.put("begin",begin);
        result.put("end",end);
        result.put("days",days);
        result.put("success","1");

        // Under JAX-RS a missing type query parameter binds to the int default 0, so it falls into
        // this branch; the echoed days string is then replaced by the computed float.
        if( type == 0 ){
            float daysNum=getXiaozLeaveApplicationManager().calLeaveDays(begin,end);

            result.put("days",daysNum);
        }else if(type == 1){
            // Type 1 derives the end time from begin plus the days string and leaves days as sent.
            String endTime=getXiaozLeaveApplicationManager().calLeaveEndTime(begin,days);

            result.put("end",endTime);
        }else{
            result.put("success","0");
            result.put("msg","无效的type");
        }

        // An invalid type still goes through success(...), so the failure shows only as success
        // "0" and msg in the body.
        return success(result);
    }

    /**
     * 请假
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("send/leave")
    public Response sendLeave(Map<String, Object> params) throws BusinessException, ParseException {

        // handleType defaults to "new"; only the exact value "modify" edits an application, and
        // any other value submits a new one.
        String handleType = ParamUtil.getString(params, "handleType", "new");
        String type = ParamUtil.getString(params, "type");
        String begin = ParamUtil.getString(params, "begintime");
        String end = ParamUtil.getString(params, "endtime");
        String reason = ParamUtil.getString(params, "reason");
        // Holding the bean in a local means the send or modify call and the later error read go to
        // the same object, since the getter fetches the bean anew on every call.
        XiaozLeaveApplicationManager xiaozLeaveApplicationManager = getXiaozLeaveApplicationManager();
        Map<String, Object> result;
        if( "modify".equals(handleType) ){
            result = xiaozLeaveApplicationManager.modifyLeaveApplication(type, begin, end, reason);
        }else{
            result = xiaozLeaveApplicationManager.sendLeaveApplication(type, begin, end, reason);
        }
        
        // Failure is taken from the manager's error state after the call, not from the returned
        // map, so this read must follow the send or modify call.
        LeaveApplicationError leaveApplicationError = xiaozLeaveApplicationManager.getLeaveApplicationError();
        if(null != leaveApplicationError) {
            // When an error is reported the returned map may be null, so a fresh map is made to
            // carry the error fields.
            if(null == result) {
                result = new HashMap<>();
            }
            result.put("success", 0);
            result.put("errorType", leaveApplicationError.getType());
            result.put("msg", leaveApplicationError.getMessage());
        }else {
            result.put("success", 1);
        }
        
        return success(result);
    }

    /**
     * 获取小致客户端配置信息
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("getXiaozhiMessage")
    public Response getXiaozhiMessage() throws BusinessException {
        Map<String,Object> result=new HashMap<String,Object>();
        String ticket="";
        // A ticket failure ends the request with HTTP 500 and the exception message, while an app
        // key failure below is only logged and the key is left out of the result.
        try{
            ticket=getXiaozYunlianManager().getTicket();
        } catch (Exception e){
            return status(500,e.getMessage());
        }
        result.put("ticket",ticket);

        try{
            BaiduAppKeyVo baiduAppKeyVo=getXiaozYunlianManager().getBaiduAppKey();
            result.put("baiduAppKey",baiduAppKeyVo);
        }catch (BaiduAppException e){
            LOGGER.error("",e);
        }
        // getResourceAsStream with a relative name resolves xiaoz.properties against this class's
        // package.
        if(switchButton==null || switchButton.length()==0){
        	try(InputStream in = getClass().getResourceAsStream("xiaoz.properties")){
				Properties prop = new Properties();
		        prop.load(in);
		        // If the key is absent, getProperty returns null, so the next request tries the
		        // load again.
		        switchButton = prop.getProperty("switchButton");
			}catch(Exception e){
				// On any load failure, including a missing resource where load(null) throws
				// NullPointerException, the cache is set to "true" before the BusinessException is
				// thrown. Later requests then skip the load and return "true".
				switchButton = "true";
				throw new BusinessException(e.getMessage());
			}
        }
        result.put("switchButton",switchButton);
        Map<String,Object> messageRemindRule=getXiaozMessageManager().getMessageRemindRule();
        result.put("messageRemindRule",messageRemindRule);
        
        //返回robotCheckUrl
        Map<String, Object> yunlianConfig = getXiaozYunlianManager().getYunlianConfig();
        // Copies only robotCheckUrl out of the config map, not the whole config.
        result.put("robotCheckUrl", ParamUtil.getString(yunlianConfig, "robotCheckUrl"));
        
        // Commands are looked up for the current session user's id.
        List<CommandVo> commandList = getXiaozCommandManager().getClientCommandByUser(AppContext.currentUserId());
        result.put("commands", commandList);
        return ok(result);
    }

    @POST
    @Path("createAppData")
    public Response createAppData(Map<String, Object> params) throws BusinessException {
        // The result is empty unless extData is non-empty and its appId is "1", and it is null
        // when assembleParams4Form fails, so both cases fall through to the 500 below.
        Map<String, Object> requestParams = this.parseRequestParams(params);
        if(requestParams != null && !requestParams.isEmpty()){
            String appId = ParamUtil.getString(requestParams, "appId");
            if("1".equals(appId)){
                Map<String, Object> result = callFormInterface(requestParams);
                if(result != null){
                    // A "code" key marks a rejection built by callFormInterface; its code (400)
                    // becomes the HTTP status and its message the status text.
                    if(result.containsKey("code")){
                        return status(ParamUtil.getInt(result, "code"), ParamUtil.getString(result, "message"));
                    }
                    return ok(new ResponseResult(result).build());
                }
            }
        }
        return status(500, "创建应用数据失败");
    }
    /*
  获取消息
   */
    @POST
    @Path("obtainMessage")
    public Response getMessage(Map<String, Object> params) throws BusinessException {
        Object messageResult=new Object();
        // An unchecked cast: the body's messageTypeList is used as a list of type strings.
        List<String>  messageTypeList = (List<String>) params.get("messageTypeList");
        // The mere presence of the searchParams key chooses a filtered search over fetching all
        // messages of the listed types.
        if(params.containsKey("searchParams")) {
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            messageResult = getXiaozMessageManager().searchMessageData( messageTypeList, searchParams);
        }else{
            messageResult = getXiaozMessageManager().getAllMessageData(messageTypeList);
        }
        // Only a null from the manager is reported as a 500; an empty result still returns 200.
        if(null!=messageResult) {
            return ok(new ResponseResult(messageResult,200,"success").build());
        }
        return status(500,"智能消息调用api失败");
    }
    //通过智能场景id获取场景名称
    @GET
    @Path("aiApp/{intentId}")
    public Response getAiAppByIntentId(@PathParam("intentId")String intentId) throws BusinessException {
        IntentVo intent=getXiaozFaqManager().getIntentByIntentId(intentId);
        if(null!=intent){
            return ok(new ResponseResult(intent,200,"success").build());
        }
        // A missing intent yields HTTP 500 whose body is a ResponseResult carrying the localized
        // error text.
        return status(500,new ResponseResult("",500,ResourceUtil.getString("xz.error.getAiAppError")).build());
    }
    //获取智能消息场景列表
    @GET
    @Path("aiApp")
    public Response getAiApp() throws BusinessException {
        // Each FaqVo is reduced to an IntentVo holding only the intent id and name; a null or
        // empty list gives an empty list with status 200.
        List<FaqVo> trainFinishedFaq=getXiaozFaqManager().getTrainFinishedAndPresetFaq();
        List<IntentVo> result=new ArrayList<>();
        if(null!=trainFinishedFaq&&!trainFinishedFaq.isEmpty()){
            for(int i=0;i<trainFinishedFaq.size();i++){
                FaqVo faq=trainFinishedFaq.get(i);
                IntentVo intentVo=new IntentVo();
                intentVo.setIntentId(faq.getFaqIntentId());
                intentVo.setIntentName(faq.getFaqIntentName());
                result.add(intentVo);
            }
        }
        return ok(new ResponseResult(result,200,"success").build());
    }
    
    /**
     * 获取快捷用语
     * 描述:用于获取快捷用语列表
     * @param params pageNo=页码(Integer),pageSize=每页返回条数(Integer)
     * @return 快捷用语分页列表
     */
    @POST
    @Path("shorthand/get")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
    public Response getShorthand(Map<String, Object> params) throws BusinessException {
    	// Page number and size from the body go into a FlipInfo, and the manager returns the
    	// FlipInfo filled with the page of phrases.
    	FlipInfo flipInfo = new FlipInfo();
    	int pageNo = ParamUtil.getInt(params, "pageNo");
    	int pageSize = ParamUtil.getInt(params, "pageSize");
    	flipInfo.setSize(pageSize);
        flipInfo.setPage(pageNo);
        flipInfo = getXiaozShorthandManager().getShorthand(params, flipInfo);
        return ok(new ResponseResult(flipInfo, 200, "success").build());
    }
    
    /**
     * 保存快捷用语
     * 描述:用于保存用户录入的快捷用语
     * @param params title=标题(String),content=内容
     * @return long id 用户快捷用语id
     */
    @POST
    @Path("shorthand/save")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
    public Response saveShorthand(Map<String, Object> params) throws BusinessException {
    	// A missing title becomes an empty string, while content is read with no default.
    	String title = ParamUtil.getString(params, "title", "");
    	String content = ParamUtil.getString(params, "content");
    	long id = getXiaozShorthandManager().saveShorthand(title, content);
    	return ok(new ResponseResult(id, 200, "success").build());
    }
    
    /**
     * 更新快捷用语
     * 描述:用于更新快捷用语
     * @param params id=快捷用语id(long),title=标题(String),
     * 				 content=内容, appId=绑定的最新选中的应用数组
     * @return long id 快捷用语id
     */
    @POST
    @Path("shorthand/update")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
    public Response updateShorthand(Map<String, Object> params) throws BusinessException {
    	// appId is passed as the raw string of the latest selected apps; missing title, content or
    	// appId become empty strings.
    	String title = ParamUtil.getString(params, "title", "");
    	String content = ParamUtil.getString(params, "content", "");
    	long id = ParamUtil.getLong(params, "id");
    	String appId = ParamUtil.getString(params, "appId", "");
    	getXiaozShorthandManager().updateShorthand(id, title, content, appId);
    	return ok(new ResponseResult(id, 200, "success").build());
    }
    
    /**
     * 删除快捷用语
     * 描述:用于删除快捷用语
     * @param params id=快捷用语id(long)
     * @return String 删除成功
     */
    @POST
    @Path("shorthand/delete")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
    public Response deleteShorthand(Map<String, Object> params) throws BusinessException {
    	long id = ParamUtil.getLong(params, "id");
    	getXiaozShorthandManager().deleteShorthand(id);
    	return ok(new ResponseResult("delete success", 200, "success").build());
    }
    
    /**
     * 获取快捷转发应用列表
     * 描述:用于获取快捷用语转发应用类型
     * @param params id=快捷用语id(long),appId=绑定的最新选中的应用数组(String),pageNo=页码(Integer),pageSize=每页返回条数(Integer)
     * @return 转发应用分页列表
     */
    @POST
    @Path("shorthand/getForwardApp")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
    public Response getShorthandForwardApp(Map<String, Object> params) throws BusinessException {
    	// Paging is set up as in getShorthand, and the shorthand id and appId string narrow the
    	// forwarding app list.
    	FlipInfo flipInfo = new FlipInfo();
    	int pageNo = ParamUtil.getInt(params, "pageNo");
    	int pageSize = ParamUtil.getInt(params, "pageSize");
    	flipInfo.setSize(pageSize);
        flipInfo.setPage(pageNo);
    	long id = ParamUtil.getLong(params, "id");
    	String appId = ParamUtil.getString(params, "appId");
    	flipInfo = getXiaozShorthandManager().getForwardAppList(id, appId, flipInfo);
    	return ok(new ResponseResult(flipInfo, 200, "success").build());
    }

    // Expects a body with an "extData" map and a "sendParms" list of maps; it returns an empty
    // map, not null, unless extData is non-empty and names appId "1".
    private Map<String,Object> parseRequestParams(Map<String, Object> requestParams) throws BusinessException {
        Map<String, Object> result = new HashMap<>();
        if(requestParams != null){
            Map<String, Object> extData = (Map<String, Object>)  requestParams.get("extData");
            ArrayList<Map<String,Object>> params =  (ArrayList<Map<String,Object>>) requestParams.get("sendParms");
            if(extData != null && !extData.isEmpty()){
                // appId defaults to "1", so an extData without appId is still treated as form
                // creation.
                String appId = ParamUtil.getString(extData, "appId", "1");
                if("1".equals(appId)) {//表单新建
                    result = this.assembleParams4Form(extData, params);
                }
            }
        }
        return result;
    }
    private Map<String, Object> assembleParams4Form(Map<String, Object> extData, ArrayList<Map<String, Object>> params) throws BusinessException {
        Map<String, Object> result = new HashMap<>();
        // templateId is required; without it a warning is logged and null is returned, which
        // createAppData turns into a 500.
        String templateId = ParamUtil.getString(extData, "templateId", null);
        String formmain = null;
        String appId = ParamUtil.getString(extData, "appId","1");
        if(templateId == null){
            LOGGER.warn("必填参数templateId没有获取到,请检查配置文件参数");
            return null;
        }

        result.put("appName",XIAOZHI_APP_NAME_COLLABORATION);

        Map<String,Object> data = new HashMap<>();
        // Resolves the template by numeric id, then the CAP form through the template's form app
        // id, then that form's input form bean.
        CtpTemplate template = getTemplateManager().getCtpTemplate(Long.parseLong(templateId));
        CAPFormBean formBean = getCapFormManager().getForm(template.getFormAppId());
        FormBean inputFormBean = (FormBean) formBean.getInputFormBean();
        if(inputFormBean!=null){
            ArrayList<FormTableBean> tableList = (ArrayList<FormTableBean>)inputFormBean.getTableList();
            if(tableList!=null && !tableList.isEmpty()){
                // The table whose type is "master" supplies formmain, the key under which field
                // values are stored; if several match, the last one wins.
                for(FormTableBean formTableBean:tableList){
                    String tableType = formTableBean.getTableType();
                    if("master".equals(tableType)){
                        formmain = formTableBean.getTableName();
                    }
                }
            }
            String templateCode = template.getTempleteNumber();
            data.put("templateCode",templateCode);
            Map<String,Object> dataData = new HashMap<>();
            Map<String,Object> dataDataFormMain = new HashMap<>();
            // Each sendParms entry contributes one field, keyed by its display name with its
            // value.
            for (Map<String, Object> oneParam : params) {
                String display = ParamUtil.getString(oneParam, "display");
                String value = ParamUtil.getString(oneParam, "value");
                try{
                	// A value that parses as a JSON list of member objects is replaced by their
                	// comma-joined ids, so "[{\"id\":\"11\"},{\"id\":\"22\"}]" becomes "11,22"; a
                	// value that does not parse is kept as sent and only logged at info level.
                	List<Map<String,Object>> memberData = JSONUtil.parseJSONString(value,List.class);
                	value = this.parseOrgDataString4Member(memberData);
                }catch (Exception e){
                	LOGGER.info("不是json格式，不做处理");
                }
                dataDataFormMain.put(display,value);
            }
            // The assembled shape is {appName:"collaboration", appId, data:{templateCode,
            // data:{<master table>:{display:value}}}}, which callFormInterface and initParam read.
            dataData.put(formmain,dataDataFormMain);
            data.put("data",dataData);
            result.put("data",data);
            result.put("appId",appId);
            return result;
        }else{
            LOGGER.warn("没有找到formmain,请检查配置文件参数");
        }

        return null;
    }
    // Joins each member's "id" with commas and no trailing comma, e.g. ids 11 and 22 give "11,22";
    // a null or empty list gives "".
    private String parseOrgDataString4Member(List<Map<String, Object>> memberData) {
    	StringBuilder sb = new StringBuilder();
    	if(null!=memberData&&!memberData.isEmpty()){
    		for(int i = 0; i < memberData.size(); i++) {
		    	Map<String, Object> jsonObject = memberData.get(i);
		    	String id = ParamUtil.getString(jsonObject,"id");
		    	sb.append(id);
		    	if(i < memberData.size() - 1) {
		    		sb.append(",");
		    	}
		    }
    	}
    	
    	return sb.toString();
    }
    
    /**
	 * 调用表单接口
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	private Map<String,Object> callFormInterface(Map<String,Object> params)throws BusinessException{
        // Returns either a map with "code" 400 and "message" for a rejection, or the data map from
        // a successful process start.
        Map<String,Object> ret=new HashMap<String,Object>();
		
		String checkRet=checkNecessaryParams(params,"appName");
		if(Strings.isNotBlank(checkRet)){
            ret.put("code",400);
            ret.put("message",checkRet);
			return ret;
		}
		
		// The start-process parameter is filled by initParam with the app name, current member and
		// app data before templateCode is read back from it.
		RentedexBPMHandParam4Start startParam = new RentedexBPMHandParam4Start();
		
		initParam(params,startParam );
		
		
		String templateCode=(String)startParam.getStringParam("templateCode");
		if(Strings.isBlank(templateCode)){
			String returnMsg = NO_PARAMETER_OR_THE_VALUE_IS_NULL + "templateCode";
            ret.put("code",400);
            ret.put("message",returnMsg);
			return ret;
		}
		
		LOGGER.info("******BPM startProcess begign******");
		LOGGER.info("appName:="+startParam.getAppName());
		LOGGER.info("templateCode:="+templateCode);
		LOGGER.info("draft:="+startParam.getStringParam("draft"));
		
		RentedexBPMHandResult handRet=getWapi().transStartProcess(startParam);
		
		LOGGER.info("******BPM startProcess end******");
		
		// A failed start is reported with code 400 and the workflow's error message, which
		// createAppData turns into an HTTP 400.
		if(!handRet.isHandResult()){
            ret.put("code",400);
            ret.put("message",handRet.getErrorMsg());
			return ret;
		}
		ret = handRet.getDatas();

		return ret;
		
	}
	
	// Returns null when no keys are given or none is missing; a key counts as missing when absent,
	// null or a blank string, and non-string values only need to be non-null. With keys "appName"
	// and params {appName:" "} it returns the prefix followed by "appName,". A null params map
	// flags nothing.
	private String checkNecessaryParams(Map<String,Object> params,String... keys){
		String ret=null;
		
		StringBuilder missKey=new StringBuilder();
		if(keys==null || keys.length==0){
			return ret;
		}
		if(params!=null){
			for(String key :keys){
				if(!params.containsKey(key)
						||params.get(key)==null
						||(params.get(key) instanceof String && Strings.isBlank(params.get(key).toString()))){
					missKey.append(key).append(",");
				}
			}
		}
		if(missKey.length()>0){
			ret=NO_PARAMETER_OR_THE_VALUE_IS_NULL+missKey.toString();
		}
		
		return ret;
	
	}
	
	
	// Copies appName and the "data" map from the request into the parameter, plus the org member
	// record of the current session user.
	private void initParam(Map<String,Object> reqDatas,RentedexBPMHandParam param){
		
		if(reqDatas!=null && param!=null){
			param.setAppName(( String) reqDatas.get("appName"));
			
			User user=	AppContext.getCurrentUser() ;
			
			try {
				V3xOrgMember member=this.getOrgManager().getMemberById(user.getId());
				param.setCurrentUser(member);
			} catch (BusinessException e) {
                 // A failed member lookup is only logged, so the parameter is left without a
                 // current user and the process start still goes ahead.
                 LOGGER.error("rest接口初始化人员信息失败",  e) ;
			}
			
			
			param.setAppData((Map<String,Object>)reqDatas.get("data"));
			
		}
		
	}
	
	
	// Looks up the "orgManager" bean on first use and caches it in the field; the other getters
	// below follow the same pattern with their own bean names.
	private OrgManager getOrgManager(){
		if(null == orgManager){
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public XiaozFaqManager getXiaozFaqManager() {
        if(xiaozFaqManager==null){
            xiaozFaqManager=(XiaozFaqManager)AppContext.getBean("xiaozFaqManager");
        }
        return xiaozFaqManager;
    }

    public XiaozMessageManager getXiaozMessageManager() {
        if(xiaozMessageManager==null){
            xiaozMessageManager=(XiaozMessageManager)AppContext.getBean("xiaozMessageManager");
        }
        return xiaozMessageManager;
    }

    public XiaozYunlianManager getXiaozYunlianManager() {
        if(xiaozYunlianManager==null){
            xiaozYunlianManager=(XiaozYunlianManager)AppContext.getBean("xiaozYunlianManager");
        }
        return xiaozYunlianManager;
    }

    public TemplateManager getTemplateManager() {
        if(templateManager == null){
            templateManager = (TemplateManager)AppContext.getBean("templateManager");
        }
        return templateManager;
    }

    public CAPFormManager getCapFormManager() {
        if(capFormManager == null){
            capFormManager = (CAPFormManager)AppContext.getBean("capFormManager");
        }
        return capFormManager;
    }

    public WorkflowApiManager getWapi(){
        if(wapi==null){
            wapi=(WorkflowApiManager)AppContext.getBean("wapi");
        }
        return  wapi;
    }

    // Unlike the other getters, this one does not cache and asks AppContext for the bean on every
    // call.
    public XiaozLeaveApplicationManager getXiaozLeaveApplicationManager(){
        return  (XiaozLeaveApplicationManager)AppContext.getBean("xiaozLeaveApplicationManager");
    }

    public XiaozCommandManager getXiaozCommandManager() {
        if(xiaozCommandManager==null){
            xiaozCommandManager=(XiaozCommandManager)AppContext.getBean("xiaozCommandManager");
        }
        return xiaozCommandManager;
    }
    
    public XiaozShorthandManager getXiaozShorthandManager() {
        if(xiaozShorthandManager==null){
            xiaozShorthandManager=(XiaozShorthandManager)AppContext.getBean("xiaozShorthandManager");
        }
        return xiaozShorthandManager;
    }
        
}
