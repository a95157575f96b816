/*
 * Serves the signed-in mobile user's personal settings under m3/individual: the password policy
 * and password change, the avatar, online devices and recent logons, online-state and location
 * reports, XiaoZhi device authorization and binding, concurrent accounts, group file permissions
 * and organization info. Each handler takes the current user from AppContext and wraps its payload
 * in a ResponseResult, which it returns through ok, status or success from BaseResource. Service
 * beans come from AppContext, either once through the lazy getters at the end, which keep them in
 * fields, or on every call. modifypwd runs in a fixed order: decode, check the old password, apply
 * the policy checks, update the principal, log, sync LDAP and fire the event, then update the
 * session.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.ldap.config.LDAPConfig;
import com.rentedex.apps.ldap.event.OrganizationLdapEvent;
import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.m3.authorization.mobileAuth.po.XiaoZhiClientInfo;
import com.rentedex.apps.m3.authorization.mobileAuth.service.M3XiaoZhiAuthManager;
import com.rentedex.apps.m3.authorization.mobileAuth.vo.M3XiaoZhiAuthVo;
import com.rentedex.apps.m3.common.M3OnlineDevice;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.login.utils.M3PasswordCheckUtil;
import com.rentedex.apps.m3.login.utils.MDesUtil;
import com.rentedex.apps.m3.organization.manager.M3ResponsibilityManager;
import com.rentedex.apps.m3.product.manager.M3ProductManager;
import com.rentedex.apps.uc.api.ZxApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.constants.Constants.login_sign;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.login.logonlog.manager.LogonLogManager;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.login.online.OnlineUser.LoginInfo;
import com.rentedex.ctp.login.po.LogonLog;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * M3Individual资源
 */

@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces({MediaType.APPLICATION_JSON})
@Path("m3/individual")
public class M3IndividualResource extends BaseResource {
    // Shared logger, written to by modifypwd, modifyPortrait and getPartAccount when they catch an
    // error.
    private final static Log       logger = LogFactory.getLog(M3IndividualResource.class);

    // These manager fields start null unless a setter fills them; the matching getter then looks
    // the bean up in AppContext on first use and keeps it.
    private OrgManager             orgManager;
    private AppLogManager          appLogManager;
    private CustomizeManager       customizeManager;
    private SystemConfig           systemConfig;
    private LogonLogManager        logonLogManager;
    private M3ResponsibilityManager m3ResponsibilityManager;

	// Request injected by JAX-RS for each call; modifypwd uses it only to reach the caller's
	// existing HTTP session.
	@Context
    private HttpServletRequest request;
  
    // Reports the password policy to the client: pwd_strong_require becomes a level from 1 to 4
    // (weak 1, medium 2, strong 3, best 4), and pwdmodify_same_enable is passed along unchanged.
    @SuppressWarnings({ "rawtypes" })
    @GET
    @Path("pwdmodify/config")
    public Response get() throws BusinessException {
    	//密码强度
    	String pwd_strong_require =  getSystemConfig().get("pwd_strong_require");
    	// Level 1 is the fallback, kept when the configured text matches none of the four names.
    	int requirePwdStrength = 1;
    	// An empty setting is treated as "weak", which also gives level 1.
    	if (pwd_strong_require.isEmpty()) {
    		pwd_strong_require = "weak";
   		}
    	// The four checks are independent ifs against distinct literals, so at most one of them
    	// assigns.
    	if("weak".equals(pwd_strong_require)) {
    		requirePwdStrength = 1;
    	} 
    	if("medium".equals(pwd_strong_require)) {
    		requirePwdStrength = 2;
    	} 
    	if("strong".equals(pwd_strong_require)) {
    		requirePwdStrength = 3;
    	} 
    	if("best".equals(pwd_strong_require)) {
    		requirePwdStrength = 4;
    	} 
    	
    	//是否可设置与原密码一致
    	String pwdmodify_same_enable = getSystemConfig().get("pwdmodify_same_enable");
    	
  
    	Map<String, String> data = new HashMap<String, String>();
    	// The level travels as text, for example "3" for "strong".
    	data.put("requirePwdStrength", requirePwdStrength+"");
    	data.put("pwdmodify_same_enable", pwdmodify_same_enable);
    	ResponseResult rr = new ResponseResult(data);
    	return ok(rr.build());
    }
    
    // Changes the current user's password; each failed check returns at once with a message code
    // in the body and RESULT_CODE_SEVER_ERROR as the HTTP status, so later checks and the update
    // run only when every earlier step passed.
    @SuppressWarnings("rawtypes")
    @POST
    @Path("modifypwd")
    public Response modifypwd(Map<String, String> params) throws BusinessException {
        PrincipalManager principalManager = (PrincipalManager) AppContext.getBean("principalManager");
    	//页面密码是经过des算法加密后的
    	String password=params.get("nowpassword");
    	// All three request fields are DES-encoded by the page and are decoded together below.
    	String formerpassword=params.get("formerpassword");
    	String validatepass=params.get("validatepass");
        // The login name of the session user becomes the login name of the new principal.
        User user = AppContext.getCurrentUser();
        String logerName = user.getLoginName();
        //解码，还原原先密码
        formerpassword = MDesUtil.decode(formerpassword);
        password = MDesUtil.decode(password);
        validatepass = MDesUtil.decode(validatepass);
        // The member's login name builds the cache key that holds the AD password of a bound LDAP
        // user.
        V3xOrgMember member = getOrgManager().getMemberById(user.getId());
        String individualName = member.getLoginName();
        //验证原密码是否正确
        if(LdapUtils.isLdapEnabled() && LdapUtils.isBind(member.getId())){//如果启用ldap,验证AD用户，直接从缓存中获取到当前用户的AD密码进行比较
        	//从缓存中获取ldap ad密码，是否与输入的原密码相同。
			Object adPwdCache = AppContext.getCache(individualName+"_login_ldap_ad_pwd");
			// Only a cached AD password is compared with the old password the user entered; when
			// the cache is empty, this branch lets the flow move on.
			String adPwd = adPwdCache == null ? null : String.valueOf(adPwdCache);
			if(adPwd != null && !adPwd.equals(formerpassword)){
			    String message = ResourceUtil.getString("manager.oldword");
	            // The message key matches the non-LDAP branch below, so both paths report a wrong
	            // old password the same way.
	            ResponseResult result = new ResponseResult(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(), message);
	            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
			}
		}else{
		  	// For users who are not LDAP-bound, the org manager checks the old password against
		  	// the stored principal.
		  	boolean oldPasswordCorrect = getOrgManager().isOldPasswordCorrect(individualName,formerpassword);
            if(!oldPasswordCorrect){
                String message = ResourceUtil.getString("manager.oldword");
                ResponseResult result = new ResponseResult(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(), message);
                return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
            }
		}
        
        //验证新密码是否与原密码相同
        String pwdmodify_same_enable = getSystemConfig().get("pwdmodify_same_enable");
        // Unless the setting is exactly "enable", a new password equal to the old one is rejected;
        // a null old password skips this check.
        if(!"enable".equals(pwdmodify_same_enable)){
        	if(formerpassword != null && formerpassword.equals(password)){
        		String message = ResourceUtil.getString("manager.pwdModify.notequal");
                ResponseResult result = new ResponseResult(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(), message);
                return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        	}
        }
        
        //验证两次新密码是否一致
        if (StringUtils.isBlank(password) || !password.equals(validatepass)) {
            String message = ResourceUtil.getString("manager.vialdateword");
            ResponseResult result = new ResponseResult(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(), message);
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        
        // The strength check reads the same pwd_strong_require setting that get() reports to the
        // client.
        boolean passwordStrong = M3PasswordCheckUtil.checkPasswrodStrong(systemConfig, password);
        if(!passwordStrong) {
        	
        	String pwd_strong_require =  systemConfig.get("pwd_strong_require");
        	// The message ends with a level label whose key is built from the setting, for example
        	// "m3.modify.password.check.level.medium".
        	String message = ResourceUtil.getString("m3.modify.password.check.strong") + " "+ ResourceUtil.getString("m3.modify.password.check.level."+pwd_strong_require);
        	ResponseResult result = new ResponseResult(ResultCode.PASSWORD_STRONG_ERROR.getCode(), message);
        	return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        
        try {
            // Holds the member's current principal and is handed to the LDAP event as the state
            // before the change.
            V3xOrgMember memberBeforeUpdate = new V3xOrgMember();
            memberBeforeUpdate.setId(member.getId());
            memberBeforeUpdate.setV3xOrgPrincipal(member.getV3xOrgPrincipal());
            // The new principal pairs the member id with the session login name and the plain new
            // password.
            V3xOrgPrincipal newOrgPrincipal = new V3xOrgPrincipal(member.getId(), logerName, password);
            // The loaded member now carries the new principal, so the ChangePwdEvent fired below
            // reports the new state.
            member.setV3xOrgPrincipal(newOrgPrincipal);
            V3xOrgMember newMember = new V3xOrgMember();
            newMember.setId(member.getId());
            newMember.setV3xOrgPrincipal(newOrgPrincipal);
            // The update returns an OrganizationMessage; when it holds errors, the helper throws a
            // BusinessException, which the catch below turns into an error response.
            OrganizationMessage om = principalManager.update(newOrgPrincipal);
            if (Strings.isNotEmpty(om.getErrorMsgs())) {
                OrgHelper.throwBusinessExceptionTools(om);
            }
            // The audit entry is written only after the principal update reported no errors.
            getAppLogManager().insertLog(user, AppLogAction.Update_Personal_Password, new String[] { user.getName() });
	 		//记录当前 登录人 更改密码，LDAP也需同步修改密码
			if(LdapUtils.isLdapEnabled() && LDAPConfig.getInstance().getIsEnableSSL() && LdapUtils.isBind(member.getId())){
				OrganizationLdapEvent event = (OrganizationLdapEvent)AppContext.getBean("organizationLdapEvent");
				event.changePassword(memberBeforeUpdate, newMember);
				getAppLogManager().insertLog(user, AppLogAction.LDAP_Member_PassWord_Update,new String[]{member.getName()});
			}
			// The change event fires for every successful change, whether or not LDAP is in use.
			ChangePwdEvent event = new ChangePwdEvent(this);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
			// Replaces the cached AD password so the next old-password check for this user
			// compares against the new value.
			if(LdapUtils.isLdapEnabled() && LdapUtils.isBind(member.getId())){
				AppContext.putCache(individualName+"_login_ldap_ad_pwd", password);
			}
		} catch (Exception e) {
		    // Any exception in the update steps, including the BusinessException from the helper,
		    // is logged and answered with a server error carrying its localized message.
		    logger.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
		}
        
        // getSession(false) returns the existing session and does not create one; the level below
        // is derived with the same mapping as get().
        HttpSession session = request.getSession(false);
    	//密码强度
    	String pwd_strong_require =  getSystemConfig().get("pwd_strong_require");
    	int requirePwdStrength = 1;
    	if (pwd_strong_require.isEmpty()) {
    		pwd_strong_require = "weak";
   		}
    	if("weak".equals(pwd_strong_require)) {
    		requirePwdStrength = 1;
    	} 
    	if("medium".equals(pwd_strong_require)) {
    		requirePwdStrength = 2;
    	} 
    	if("strong".equals(pwd_strong_require)) {
    		requirePwdStrength = 3;
    	} 
    	if("best".equals(pwd_strong_require)) {
    		requirePwdStrength = 4;
    	} 
        //取出老的密码检测强度,改成新的,防止下次登录还需要改密码
        session.setAttribute("login_validatePwdStrength", requirePwdStrength);
        
        // Success is sent only after the session attribute has been updated.
        ResponseResult result = new ResponseResult(ResultCode.SUCCESS);
        return ok(result.build());
    }
    // Sets the user's avatar from an uploaded attachment: the attachment is found by its file id,
    // and a customize entry "avatar" is saved as "fileId=<id>&createDate=<yyyy-MM-dd of its
    // creation>".
    @SuppressWarnings("rawtypes")
    @POST
    @Path("modifyportrait")
    public Response modifyPortrait(Map<String, Long> params){
    	// Although its name ends in Str, the file id arrives as a Long in a map of Longs.
    	Long fileIdStr = params.get("fileId");
    	
    	AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
    	Attachment icon = attachmentManager.getAttachmentByFileURL(fileIdStr);
    	// An unknown file id is logged and answered with ILLEGAL_REQUEST_PARAMETERS_ERROR as both
    	// the body code and the status.
    	if(icon != null){
    		Date createDate = icon.getCreatedate();
    	    User user = AppContext.getCurrentUser();
            Long memberId = user.getId();
    	    try {
    	    	String imageName = "fileId="+fileIdStr+"&" + "createDate="+DateUtil.format(createDate, "yyyy-MM-dd");
    	    	getCustomizeManager().saveOrUpdateCustomize(memberId, "avatar", (Strings.isNotBlank(imageName) ? imageName : ""));
		     }catch(Exception e) {
		    	 // If saving fails, the body carries RESULT_CODE_SEVER_ERROR with the exception
		    	 // text, while the HTTP status uses ILLEGAL_REQUEST_PARAMETERS_ERROR.
		    	 ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
                 return status(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR.getCode(), result.build());
			}
    	}else{
    		logger.error("not find attachment where id = " + fileIdStr);
    		ResponseResult result = new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR);
    		return status(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR.getCode(),result.build());
    	}
    	ResponseResult result = new ResponseResult(ResultCode.SUCCESS);
        return ok(result.build());
    }
    
    /*****
     * 获取当前用户所在登陆设备
     * @return 
     */
    @GET
    @Path("onlinedevice")
    public Response getOnlineDevice(){
      // Lists the current user's live logins: each entry of the online user's login-info map,
      // keyed by login sign, becomes one M3OnlineDevice with time, type, name and IP.
      OnlineUser  onlineUser = OnlineRecorder.getOnlineUser(AppContext.getCurrentUser());//获取当前登录用户，根据登录找到登陆成功信息
      Map<Constants.login_sign, OnlineUser.LoginInfo> loginInfoMapper =  onlineUser.getLoginInfoMap();//关键：登陆成功信息
      List<M3OnlineDevice> list = new ArrayList<M3OnlineDevice>();
      Iterator<Entry<login_sign, LoginInfo>> ite = loginInfoMapper.entrySet().iterator();
      while (ite.hasNext()) {
		Map.Entry<login_sign, LoginInfo> entity = ite.next();
		
		OnlineUser.LoginInfo value = entity.getValue();
		M3OnlineDevice data = new M3OnlineDevice();
		data.setOnlineTime(DateUtil.format(value.getLoginTime(), "yyyy-MM-dd HH:mm:ss"));
		// A login type that begins with "android" is reported as type "android", while deviceName
		// keeps the full text; for example "androidpad" gives type "android" and name
		// "androidpad".
		data.setType(value.getLoginType().startsWith("android")?"android":value.getLoginType());
		data.setDeviceName(value.getLoginType());
		data.setIp(value.getRemoteAddr());
		list.add(data);
      }
      return ok(new ResponseResult(list).build());
    }
    
    /****
     * 移动端主动退出PC端登录
     * @return
     */
    @GET
    @Path("exit/{device}")
    public Response exit(@PathParam("device") String device){
	  // Takes only the current user's PC login offline, with the loginAnotherone reason; other
	  // logins are not touched.
	  String loginName = AppContext.currentUserLoginName();
      OnlineUser  onlineUser = OnlineRecorder.getOnlineUser(AppContext.getCurrentUser());//获取当前登录用户，根据登录找到登陆成功信息
      LoginInfo info = onlineUser.getLoginInfoByLoginType("pc");
      // With no PC login there is nothing to move, and the call still reports success.
      if(info != null){
    	  int loginSign = info.getLoginSign();
    	  OnlineRecorder.moveToOffline(loginName, loginSign, Constants.LoginOfflineOperation.loginAnotherone);
      }
	  return ok(new ResponseResult(ResultCode.SUCCESS).build());
    }
    // Builds the logon history for the last three days from the logon log, with labels for the
    // device and the time.
    @GET
    @Path("onlinerecord")
    public Response getOnlineRecord(@QueryParam("pageSize")int pageSize, @QueryParam("pageNo")int pageNo){
    	long user = AppContext.currentUserId();
    	Calendar calendar = Calendar.getInstance();
    	// The window runs from exactly three days before now up to now.
    	calendar.add(Calendar.DATE, -3);
    	Date startDate = calendar.getTime();
    	Date endDate = new Date();
    	List<LogonLog> logList = getLogonLogManager().getDetailList(user, startDate, endDate);
    	List<M3OnlineDevice> data = new ArrayList<M3OnlineDevice>();
    	if(logList != null){
    		for(LogonLog log:logList){
    			M3OnlineDevice md = new M3OnlineDevice();
    			// "pc" is compared case-insensitively and shown with a localized PC label; any
    			// other type gets the mobile label followed by the type, with android variants
    			// reduced to "android".
    			if("pc".equals(log.getLoginType().toLowerCase())){
    				md.setDeviceName(ResourceUtil.getString("m3.login.record.pc.online"));
    			}else{
    				String loginType="";
    				if(log.getLoginType().toLowerCase().contains("android")){
    					loginType = "android";
    				}else{
    					loginType = log.getLoginType();
    				}
    				md.setDeviceName(ResourceUtil.getString("m3.login.record.mobile.device.online") + " "+ loginType);
    			}
    			
    			md.setIp(log.getIpAddress());
    			
    			Calendar cld = Calendar.getInstance();
    			cld.setTime(new Date());
    			// Each day gets the key year*1000 + day of year; because day of year is at most
    			// 366, keys never collide, for example day 45 of year Y gives Y*1000+45.
    			int currentDay = cld.get(Calendar.YEAR) * 1000 + cld.get(Calendar.DAY_OF_YEAR);
    			cld.add(Calendar.DATE, -1);
    			// Yesterday is found by calendar arithmetic, so on the first day of a year it is
    			// the last day of the year before.
    			int yesterday = cld.get(Calendar.YEAR) * 1000 + cld.get(Calendar.DAY_OF_YEAR);
    			cld.setTime(log.getLogonTime());
    			int logonDay = cld.get(Calendar.YEAR) * 1000 + cld.get(Calendar.DAY_OF_YEAR);
    			// dif is 0 for a logon today, 1 for yesterday and 2 for anything older.
    			int dif = currentDay == logonDay ? 0 : (yesterday == logonDay ? 1 : 2);
    			int h = cld.get(Calendar.HOUR_OF_DAY);
    			int m = cld.get(Calendar.MINUTE);
    			
    			switch(dif){
        			case 0:
        				// Hours and minutes are padded to two digits, for example h=9 and m=5 give
        				// "09:05" after the "today" label.
        				md.setOnlineTime(ResourceUtil.getString("m3.login.record.date.today") + " " + ((h<10)?"0"+h:h)  + ":" + ((m<10)?"0"+m:m));
        				break;
        			case 1:
        				md.setOnlineTime(ResourceUtil.getString("m3.login.record.date.yesterday") + " " +((h<10)?"0"+h:h) + ":" + ((m<10)?"0"+m:m));
        				break;
        			default:
        				// Older entries use DateUtil's default format instead of a relative label.
        				md.setOnlineTime(DateUtil.format(cld.getTime()));
        				break;
    			}
    			md.setType(log.getLoginType().startsWith("android")?"android":log.getLoginType());
    			data.add(md);
    		}
    	}
    	return ok(new ResponseResult(data).build());
    }
    
    /****
     * 手机端更新aTime，刷新在线状态信息。
     */
    @GET
    @Path("updateOnlineState")
    public Response updateOnlineState(){
    	// Refreshes the caller's online state; the payload is 1 when there is a current user and 0
    	// when there is none.
    	OnlineManager onlineManager = (OnlineManager)AppContext.getBean("onlineManager");
    	User user = AppContext.getCurrentUser();
    	if(user != null){
    		onlineManager.updateOnlineState(user);
    		return ok(new ResponseResult(Integer.valueOf(1)).build());
    	}else{
    		return ok(new ResponseResult(Integer.valueOf(0)).build());
    	}
    }
    /****
     * 手机端上报地区及经纬度信息
     */
    @POST
    @Path("updateOnlineLngLat")
    public Response updataOnlieUserLngLat(Map<String,Object> params){
    	// Takes the province, city and coordinate text; if any of the three is empty, the call
    	// still succeeds but nothing is stored.
    	String province= ParamUtil.getString(params, "province");//省
    	String city= ParamUtil.getString(params, "city");//市
    	String rectangle= ParamUtil.getString(params, "rectangle");//经纬度
    	if(Strings.isEmpty(province) || Strings.isEmpty(city) || Strings.isEmpty(rectangle)){
    		return success(true);
    	}
    	OnlineManager onlineManager = (OnlineManager)AppContext.getBean("onlineManager");
    	onlineManager.setOnlineUserLngLat(province, city, rectangle);
    	return success(true);
    }
    
    /**
     * 向导1到向导2
     * @param device
     * @return
     */
    
    @GET
    @Path("xiaozhi/permission/{device}")
    public Response xiaozhiPermission(@PathParam("device")String device) throws BusinessException{
        //判断当前登录用户是否有授权
        //判断是否设备是否已绑定或者设备数量不超过设置的上限数
        User user =  AppContext.getCurrentUser();
        //判断是否拥有小致Ai功能产品授权
        M3ProductManager m3ProductManager =(M3ProductManager) AppContext.getBean("m3ProductManager");
        // First step of the XiaoZhi wizard, which only reports a status code: 44004 with no
        // product license, 44005 with an expired or missing license, 44002 when already bound,
        // 44003 when the device quota is full, 44001 when binding may go ahead. If the product
        // manager bean is absent, both license checks are skipped.
        if(null != m3ProductManager){
            if(!m3ProductManager.hasXiaozhi()){
                return ok(new ResponseResult(44004, ResourceUtil.getString("m3.xiaozhi.auth.error.6")).build());
            }
            Date vd = m3ProductManager.getVDEndDate();
            // A null end date counts the same as one already in the past.
            if(vd == null || vd.before(new Date())){//说明没购买过产品授权，或者授权已过期
                return ok(new ResponseResult(44005, ResourceUtil.getString("m3.xiaozhi.auth.error.7")).build());
            }
        }
        
        // iPad and iPhone agents map to "iphone", Android phones and pads to "android"; any other
        // agent leaves the type blank and gets ILLEGAL_REQUEST_PARAMETERS_ERROR.
        Constants.login_useragent_from userAgent = user.getUserAgentFromEnum();
        String  clientType="";
        if(userAgent != null){
            switch(userAgent){
                case ipad:
                case iphone:{
                    clientType="iphone";
                    break;
                }
                case androidphone:
                case androidpad:{
                    clientType="android";
                    break;
                }
            }
        }
        if(Strings.isNotBlank(clientType)){
            M3XiaoZhiAuthManager m3XiaoZhiAuthManager=(M3XiaoZhiAuthManager) AppContext.getBean("m3XiaoZhiAuthManager");
            // A user with no XiaoZhi authorization record, or with a quota of 0 for this client
            // type, is reported as not authorized.
            M3XiaoZhiAuthVo vo = m3XiaoZhiAuthManager.viewOne(user.getId());
            if(vo == null){
                return ok(new ResponseResult(ResultCode.USER_NOT_AUTHORIZED.getCode(), ResourceUtil.getString("m3.xiaozhi.auth.error.4")).build());
            }
            int count = 0;
            if("android".equals(clientType))
                count= vo.getAndroidCount();
            else
                count= vo.getIphoneCount();
            if(0==count)
                return ok(new ResponseResult(ResultCode.USER_NOT_AUTHORIZED.getCode(), ResourceUtil.getString("m3.xiaozhi.auth.error.4")).build());
            boolean binded=false;
            List<XiaoZhiClientInfo> bindeClientS=m3XiaoZhiAuthManager.findClientList(user.getId(), clientType);
            //判断是否绑定过了
            for(XiaoZhiClientInfo c:bindeClientS){
                String clientId= c.getClientId();
                if(Strings.isBlank(clientId))
                    continue;
                if(clientId.equals(device)){
                    binded=true;
                    break;
                }
            }
            if(binded)
                return ok(new ResponseResult(44002, "").build());
            // The quota is per client type; for example a count of 2 with 2 devices already bound
            // gives 44003, while 1 bound gives 44001.
            if(bindeClientS.size() >= count)//数量已超过
                return ok(new ResponseResult(44003, ResourceUtil.getString("m3.xiaozhi.auth.error.4")).build());
            return ok(new ResponseResult(44001, ResourceUtil.getString("m3.xiaozhi.auth.error.8")).build());
        }else{
            return ok(new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build());
        }
    }
    
    /**
     * 向导进行绑定 2到3
     * @param device
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("xiaozhi/bind/{device}")
    public Response  xiaozhiBind(@PathParam("device") String device) throws BusinessException{
        //判断是否绑定的参数为空
        if(Strings.isBlank(device))
            return ok(new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build());
        // Second wizard step, which does the binding: it checks the device, the client type, an
        // existing binding and the quota, then creates the bind record. It does not repeat the
        // product-license checks of xiaozhiPermission, and here an existing binding (44002) is
        // detected before the authorization record is read.
        User user =  AppContext.getCurrentUser();
        Constants.login_useragent_from userAgent = user.getUserAgentFromEnum();
        String  clientType="";
        if(userAgent != null){
            switch(userAgent){
                case ipad:
                case iphone:{
                    clientType="iphone";
                    break;
                }
                case androidphone:
                case androidpad:{
                    clientType="android";
                    break;
                }
            }
        }
        if(Strings.isBlank(clientType))
            return ok(new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build());
        M3XiaoZhiAuthManager m3XiaoZhiAuthManager=(M3XiaoZhiAuthManager) AppContext.getBean("m3XiaoZhiAuthManager");
        List<XiaoZhiClientInfo> bindeClientS=m3XiaoZhiAuthManager.findClientList(user.getId(), clientType);
        //判断是否绑定过了
        for(XiaoZhiClientInfo i:bindeClientS){
                // Calling equals on device, which is known not to be blank, keeps a null stored
                // client id from throwing.
                if(device.equals(i.getClientId()))
                    return ok(new ResponseResult(44002, "").build());
        }
        //判断是否超过了绑定授权数
        M3XiaoZhiAuthVo s = m3XiaoZhiAuthManager.viewOne(user.getId());
        if(s == null){
            return ok(new ResponseResult(ResultCode.USER_NOT_AUTHORIZED, ResourceUtil.getString("m3.xiaozhi.auth.error.4")).build());
        }
        int count = 0;
        if("android".equals(clientType))
            count= s.getAndroidCount();
        else
            count= s.getIphoneCount();
        // Binding is refused once the number bound reaches the quota, for example 3 bound out of
        // 3; with 2 out of 3 the new device is added.
        if(count <= bindeClientS.size())
            return ok(new ResponseResult(44003, ResourceUtil.getString("m3.xiaozhi.auth.error.4")).build());
        //开始绑定
        m3XiaoZhiAuthManager.createBindInfo(user.getId(), user.getLoginAccount(), clientType, device);
        return ok(new ResponseResult(ResultCode.SUCCESS).build());
    }
    
    // Lists the accounts the user holds concurrent posts in; if the lookup throws a
    // BusinessException, it is logged and the response carries a null list as a success.
    @GET
    @Path("concurrent/account")
    public Response getPartAccount(){
        List<V3xOrgAccount> accountList = null;
        User currentUser = AppContext.getCurrentUser();
        try {
            accountList = getOrgManager().concurrentAccount(currentUser.getId());
        } catch (BusinessException e) {
            logger.error("M3 Concurrent Account Error : ", e);
        }
        return ok(new ResponseResult(accountList).build());
    }

    // Asks ZxApi for a member's rights in a group: a named groupAuthType gives one entry keyed by
    // that type, and with none given the map holds both SENDFILE and RECEIVEFILE.
    @SuppressWarnings("unchecked")
	@POST
    @Path("/zx/getGroupAuth")
    public Response getZxGroupAuth(Map<String, Object> params) {
        String groupId = ParamUtil.getString(params, "groupId");
        String memberId = ParamUtil.getString(params, "memberId");
        String groupAuthType = ParamUtil.getString(params, "groupAuthType");

        ZxApi zxApi = (ZxApi) AppContext.getBean("zxApi");

        // The map starts at capacity 0 and grows to hold one or two entries.
        Map<String, Object> result = new HashMap<String, Object>(0);

        if (Strings.isNotBlank(groupAuthType)) {
            result.put(groupAuthType, zxApi.getGroupAuth(groupId, memberId, groupAuthType));
        } else {
            String groupAuthSendFile = "SENDFILE";
            String groupAuthReceiveFile = "RECEIVEFILE";

            result.put(groupAuthSendFile, zxApi.getGroupAuth(groupId, memberId, groupAuthSendFile));
            result.put(groupAuthReceiveFile, zxApi.getGroupAuth(groupId, memberId, groupAuthReceiveFile));
        }
        return ok(new ResponseResult(result).build());
    }
    
    /**
     * 签单【我的组织】
     * @return
     * @throws BusinessException 
     */
    @SuppressWarnings("unchecked")
	@GET
    @Path("responsibility/org")
    public Response myOrganization() throws BusinessException{
        // The organization summary is built entirely by the responsibility manager and returned as
        // given.
        Map<String,Object> result = getM3ResponsibilityManager().getMyOrganizationInfo();
        return success(result);
    }
    /**
     * 查看我的流程权限
     * @return
     */
    @GET
    @Path("responsibility/processPermission/{classification}")
    public Response myProcessPermission(@PathParam("classification")String classification){
        return success(null);
    }
    
    /**
     * 查看我拥有的角色
     * @return
     */
    @GET
    @Path("responsibility/role")
    public Response myRole(){
        return success(null);
    }
    
	// Looks the bean up at most once while the field is null, then reuses it; a value set through
	// the setter skips the lookup.
	public OrgManager getOrgManager() {
		if(orgManager == null){
			orgManager = (OrgManager)AppContext.getBean("orgManager");
		}
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public AppLogManager getAppLogManager() {
		if(appLogManager == null){
			appLogManager = (AppLogManager)AppContext.getBean("appLogManager");
		}
		return appLogManager;
	}
	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	public CustomizeManager getCustomizeManager() {
		if(customizeManager == null){
			customizeManager = (CustomizeManager)AppContext.getBean("customizeManager");
		}
		return customizeManager;
	}
	
	public void setCustomizeManager(CustomizeManager customizeManager) {
		this.customizeManager = customizeManager;
	}
	// Shared by get() and modifypwd, so both read the password policy from the same SystemConfig
	// instance.
	public SystemConfig getSystemConfig() {
		if(systemConfig==null){
			systemConfig = (SystemConfig)AppContext.getBean("systemConfig");
		}
		return systemConfig;
	}
	
	
	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public LogonLogManager getLogonLogManager() {
		if(logonLogManager == null){
			logonLogManager = (LogonLogManager)AppContext.getBean("logonLogManager");
			
		}
		return logonLogManager;
	}

	public void setLogonLogManager(LogonLogManager logonLogManager) {
		this.logonLogManager = logonLogManager;
	}
	
	// Resolved lazily like the other managers and used only by myOrganization.
	public M3ResponsibilityManager getM3ResponsibilityManager() {
	    if(m3ResponsibilityManager == null){
	        m3ResponsibilityManager=(M3ResponsibilityManager) AppContext.getBean("m3ResponsibilityManager");
	    }
	    return m3ResponsibilityManager;
	}
}
