/*
 * Binds the current OA user to an external mall account and runs the OAuth authorization-code
 * flow, keeping progress in session attributes. getRandomImg puts a four-digit image code in the
 * session. sendCode checks that code, asks the store API to send an SMS code and records the send
 * time, code and mobile in the session. bindMallUser checks the SMS code with checkCode, registers
 * the user through createOrUpdateMallUser, saves the mall's reply in the session and calls
 * authorize for the authorization URL. certificated then trades the returned code for tokens,
 * persists them through saveOrUpdate and sets the auth state that getAuthState reports.
 * getUserInfos, cancelBind and getRedirectUrl work from the stored CloudAppDatas record.
 */
package com.rentedex.apps.cloudapp.service;

import com.rentedex.apps.cloudapp.bo.CloudOAuthParamBO;
import com.rentedex.apps.cloudapp.constant.ResultMap;
import com.rentedex.apps.cloudapp.dao.CloudAppDatasDao;
import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CAPBusinessUtil;
import com.rentedex.apps.cloudapp.util.HttpClientUtil;
import com.rentedex.apps.cloudapp.util.RandomVerifyImgCodeUtil;
import com.rentedex.apps.cloudapp.util.v5mall.Authcode;
import com.rentedex.apps.cloudapp.util.v5mall.CAPParamUtil;
import com.rentedex.apps.cloudapp.util.v5mall.MallUtil;
import com.rentedex.apps.cloudapp.vo.UserInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

/**
 * Stateless apart from its collaborators; all per-user progress lives in session attributes keyed
 * by the constants below, so calls from one user's session build on each other.
 */
public class V5MallOAuthServiceImpl implements V5MallOAuthService{
	private static final Log logger = LogFactory.getLog(V5MallOAuthServiceImpl.class);

	/**
	 * Looked up from AppContext when the instance is created, unlike the three fields below, which
	 * are filled through setters.
	 */
	private CloudMallDataService cloudMallDataService = (CloudMallDataService) AppContext.getBean("cloudMallDataService");
	
	/**
	 * Used without null checks by the methods below, so the setters must run before any service
	 * call.
	 */
	private CloudAppDatasManager appDatasManager;
	
	private OrgManager orgManager;

	private CloudAppDatasDao appDatasDao;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAppDatasManager(CloudAppDatasManager appDatasManager) {
		this.appDatasManager = appDatasManager;
	}

	public CloudAppDatasDao getappDatasDao() {
		return appDatasDao;
	}

	public void setappDatasDao(CloudAppDatasDao appDatasDao) {
		this.appDatasDao = appDatasDao;
	}
	
	/**
	 * Seconds an SMS code stays valid; checkCode compares it with seconds elapsed since sendCode,
	 * and sendCode returns it to the client as "data".
	 */
	private static final int SEND_CODE_INTERVAL = 60; // 验证码发送过期时间
	
	private static final String KEY_CLOUD_SMS_TIME = "CLOUD_SMS_TIME"; // 验证码发送时间
	
	private static final String KEY_CLOUD_SMS_CODE = "CLOUD_SMS_CODE"; // 验证码内容
	
	private static final String KEY_CLOUD_SMS_MOBILE = "CLOUD_SMS_MOBILE"; // 验证码手机号
	
	/**
	 * Session attribute holding a map with the time, code and mobile keys above; sendCode writes
	 * it, checkCode reads it, and bindMallUser removes it once the mall bind call has returned an
	 * accepted state.
	 */
	private static final String KEY_CLOUD_SMS = "CLOUD_SMS"; // 验证码session名
	
	private static final String KEY_CODE = "code"; // 验证码名称
	
	private static final String KEY_MOBILE = "mobile"; // 手机号名称
	
	private static final String KEY_IMG_CODE = "imgcode"; // 图形验证码
	
	/**
	 * Written by getRandomImg, compared by sendCode and removed by sendCode only after a
	 * successful send, so each image code can drive one accepted SMS request.
	 */
	private static final String KEY_CLOUD_IMAGE_CODE = "CLOUD_IMAGE_CODE"; // 图形验证码名
	
	/**
	 * Holds one of the three state values below; getAuthState treats an absent value as in
	 * progress ("2").
	 */
	private static final String KEY_CLOUD_AUTH_STATE = "CLOUD_AUTH_STATE"; // 商城授权状态
	
	/**
	 * The mall's bind reply; authorize uses its "userid" to limit which account may be authorized,
	 * and saveOrUpdate reads userid, servicecode, account and rebind from it.
	 */
	private static final String KEY_CLOUD_BIND_RESULT = "CLOUD_BIND_RESULT"; // 商城绑定结果
	
	private static final String USER_IS_BIND = "1"; // 1:已绑定
	
	
	private static final String USER_IS_NOT_BIND = "0"; // 0:未绑定
	
	private static final String AUTH_STATE_SUCCESS = "1"; // 授权成功
	
	private static final String AUTH_STATE_FAIL = "0"; // 授权失败
	
	private static final String AUTH_STATE_DOING = "2"; // 授权中
	
	/**
	 * Error codes returned in the "code" entry; success is always the literal "1000".
	 */
	private static final String CODE_PARAMS_ERROR = "1001"; // 输入参数错误
	
	private static final String CODE_METHOD_ERROR = "1003"; // 系统异常，请稍后再试！
	
	private static final String CODE_REQUEST_ERROR = "1004"; // 请求出错
	
	private static final String MESSAGE1 = "certificated the code is null!!!";
	
	private static final String MESSAGE2 = "certificated get token request is error!!!";
	
	private static final String MESSAGE3 = "certificated query is error!!!";
	
	private static final String MESSAGE4 = "authorize is error!!!";
	
	private static final String MESSAGE5 = "应用中心账号创建失败";
	
	private static final String MESSAGE6 = "图形验证码错误";
	
	private static final String MESSAGE7 = "未发送验证码";
	
	private static final String MESSAGE8 = "验证码已过期";
	
	private static final String MESSAGE9 = "验证码不正确";
	
	private static final String MESSAGE10 = "手机号为空";
	
	private static final String MESSAGE11 = "generate image error";
	
	private static final String MESSAGE12 = "手机号错误";
	
	@Override
	public Map<String, Object> getRandomImg(Integer w, Integer h) {
		// When the image cannot be built, the session is not touched, so any image code stored
		// earlier remains the one sendCode will accept.
		Map<String, Object> result = new HashMap<String, Object>(); // 返回结果.
		// Digits only, length 4.
		String imgcode = RandomVerifyImgCodeUtil.generateVerifyCode(4, "0123456789"); // 生成随机验证码.
		String imageStr = RandomVerifyImgCodeUtil.getRandomBase64Image(imgcode, w, h); // 生成随机图片.
		if (Strings.isBlank(imageStr)) {
			result.put(KEY_CODE, CODE_METHOD_ERROR);
			result.put("message", MESSAGE11);
			return result;
		}
		// Stored only after the image exists, overwriting any earlier image code for this session.
		AppContext.putSessionContext(KEY_CLOUD_IMAGE_CODE, imgcode); // 将验证码保存到session中
		result.put(KEY_CODE, "1000");
		result.put("message", "the operation is success!!!");
		result.put("data", imageStr);
		return result;
	}
	
	/**
	 * 获取用户基本信息.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Map<String,Object> getUserInfos() {
		try {
			// A value of "0" means no mall binding for the current user, so only the local part of
			// the result is built.
			String isBind = appDatasManager.isBind(); // 是否是已绑定用户
			if ("0".equals(isBind)) {
				logger.debug("人员未绑定");
				return appDatasManager.getBindMallResult(null);
			}
			User user = AppContext.getCurrentUser();
			// If no record exists, the next line throws and the catch below returns the local-only
			// result instead.
			CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
			Map<String,Object> encodeMap=new HashMap<String,Object>();
			encodeMap.put("access_token", cloudAppDatas.getAccessToken());
			// The common mall parameters are built around the access token, and their "code" entry
			// is handed to the BO together with the raw token.
			CloudOAuthParamBO cloudOAuthParamBO = new CloudOAuthParamBO((String) MallUtil.getMallCommonParams(null, encodeMap).get("code"),
					9, cloudAppDatas.getAccessToken());
			return appDatasManager.getBindMallResult(cloudMallDataService.getUserInfo(cloudOAuthParamBO)); // 接口返回数据.
		} catch (Exception e) {
			logger.error("The cloud information missed.",e);
			// Falls back twice: first the local-only result from a null input, and if that also
			// throws, a result built from an empty UserInfoVO.
			try {
				return appDatasManager.getBindMallResult(null);
			} catch (Exception e1) {
				logger.error("The native user information is not available!");
				return appDatasManager.getBindMallResult(new UserInfoVO());
			}
		}
	}
	
	//取消绑定。
	@Override
	public void cancelBind(){
		// Only the local record for the current user is deleted; no mall call is made here.
		appDatasDao.deleteCloudAppDatas(AppContext.getCurrentUser().getId());
	}

	/**
	 * 发送验证码.
	 * 参数：
	 * {
	 * 	mobile,			//手机号.
	 * 	imgcode			//图形验证码.
	 * }
	 */
	@Override
	public Map<String,Object> sendCode(Map<String,Object> map) {
		Map<String,Object> result = new HashMap<String,Object>(); // 返回结果.
		Map<String,Object> param = new HashMap<String,Object>(); // 入参.
		String mobile = CAPParamUtil.getString(map, KEY_MOBILE); // 获取手机号.
		// String.valueOf turns a missing entry into the text "null", which is not blank, so that
		// case is rejected by the comparison on the next check rather than by the blank test.
		String imgcode = String.valueOf(map.get(KEY_IMG_CODE)); // 获取图形验证码.
		if (Strings.isBlank(mobile)) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE12);
			return result;
		}
		// Also rejects when the session holds no image code, because String.equals returns false
		// for a null argument.
		if (Strings.isBlank(imgcode) || !imgcode.equals(AppContext.getSessionContext(KEY_CLOUD_IMAGE_CODE))) {//校验图形验证码
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE6);
			return result;
		}
		
		//重发验证码时清除授权结果
		AppContext.removeSessionArrribute(KEY_CLOUD_AUTH_STATE);

		// The mobile goes both encoded by Authcode as "code" and plain as "param"; "m"/"a" select
		// the account-bind send-code action.
		param.put("appId", 9);
		param.put("code", Authcode.encode(mobile));
		param.put("param", mobile);
		param.put("m", "accountbind");
		param.put("a", "send_code");
		Map<String,Object> httpResult = HttpClientUtil.doPost(MallUtil.STORE_API_URL, param);		
		// Success only when the reply's "result" is "1"; the code the mall returns is kept in the
		// session, so checkCode verifies locally without another call.
		if ("1".equals(CAPParamUtil.getString(httpResult ,"result"))) {
			
			Map<String,Object> jsonObject = new HashMap<String,Object>();
			// Stored in seconds to match the seconds arithmetic in checkCode.
			jsonObject.put(KEY_CLOUD_SMS_TIME, System.currentTimeMillis()/1000);
			jsonObject.put(KEY_CLOUD_SMS_CODE, CAPParamUtil.getString(httpResult, "code"));
			jsonObject.put(KEY_CLOUD_SMS_MOBILE, mobile);
			AppContext.putSessionContext(KEY_CLOUD_SMS, jsonObject);
			// Removed only on success, so after a failed send the same image code can be retried.
			AppContext.removeSessionArrribute(KEY_CLOUD_IMAGE_CODE); // 删除图形验证
			result.put(KEY_CODE, "1000");
			result.put("message", "the operation is success!!!");
			result.put("data", SEND_CODE_INTERVAL); // 失效时间.
			if (MallUtil.CLOUD_APP_URL.indexOf("test")>-1 || MallUtil.CLOUD_APP_URL.indexOf("192.168.225.18")>-1) {
				result.put("TODO", jsonObject);
			}
			return result;
		} else {
			// Failure replies carry the mall's own message under the request-error code.
			String message = MallUtil.getMallErrorMessage(httpResult);
			result.put(KEY_CODE, CODE_REQUEST_ERROR);
			result.put("message", message);
			return result;
		}
	}
	
	/**
	 * 校验验证码.
	 * @param mobile 手机号.
	 * @param code 验证码.
	 * @return Map
	 */
	@Override
	public Map<String,Object> checkCode(String mobile,String code) {
		// Checks run in order: blank mobile, blank code, nothing sent, expired, mismatch; the
		// session data is not removed here, so a valid code can be checked repeatedly until it
		// expires.
		Map<String,Object> result = new HashMap<String,Object>(); // 返回结果.
		if (Strings.isBlank(mobile)) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE10);
			return result;
		}
		if (Strings.isBlank(code)) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE9);
			return result;
		}
		Map<String,Object> sessionData = (Map<String, Object>) AppContext.getSessionContext(KEY_CLOUD_SMS);
		if (sessionData == null) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE7);
			return result;
		}
		Long sendTime = CAPParamUtil.getLong(sessionData,KEY_CLOUD_SMS_TIME);
		Long nowTime = System.currentTimeMillis()/1000;
		// Example: sent at 1000 s, checked at 1060 s gives 60, still valid; at 1061 s gives 61 >
		// 60, expired.
		if (sendTime == null || (nowTime.intValue()-sendTime.intValue() > SEND_CODE_INTERVAL)) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE8);
			return result;
		}
		String sessionCode = CAPParamUtil.getString(sessionData,KEY_CLOUD_SMS_CODE);
		String sessionMobile = CAPParamUtil.getString(sessionData,KEY_CLOUD_SMS_MOBILE);
		// Both values must equal those recorded at send time, so a code sent to one number cannot
		// confirm a different number.
		if (!mobile.equals(sessionMobile) || !code.equals(sessionCode)) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE9);	
		} else {
			result.put(KEY_CODE, "1000");
			result.put("message", "the operation is success!!!");
		}
		return result;
	}
	
	/**
	 * 手机号绑定/添加.
	 */
	@Override
	public Map<String,Object> bindMallUser(Map<String,Object> map) {
		Map<String,Object> result = new HashMap<String,Object>(); // 返回结果.
		String mobile = CAPParamUtil.getString(map, KEY_MOBILE);
		// A missing code becomes the text "null", which passes the blank test and is then rejected
		// by checkCode's comparison with the sent code.
		String code = String.valueOf(map.get(KEY_CODE));
		if (Strings.isBlank(mobile)) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE10);
			return result;
		}
		if (Strings.isBlank(code)) {
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE9);
			return result;
		}
		// The check's own map is returned on failure, so callers see the same code and message
		// checkCode produced.
		Map<String,Object> checkCodeResult = checkCode(mobile, code);
		if (!"1000".equals(CAPParamUtil.getString(checkCodeResult, KEY_CODE))) { // 校验验证码出错.
			return checkCodeResult;
		}
		Map<String,Object> jsonObject = createOrUpdateMallUser(mobile);
		String state = CAPParamUtil.getString(jsonObject,"state");
		// Only mall states "1" or "0" continue; any other value, including a missing state, is
		// reported as an account-creation failure.
		if (!AUTH_STATE_SUCCESS.equals(state) && !AUTH_STATE_FAIL.equals(state)) {
			result.put(KEY_CODE, CODE_METHOD_ERROR);
			result.put("message", MESSAGE5);
			return result;
		}
		// Order matters: the SMS data is cleared so the code cannot be reused, the state is set to
		// in progress, and the bind reply must be in the session before authorize reads it.
		AppContext.removeSessionArrribute(KEY_CLOUD_SMS);
		AppContext.putSessionContext(KEY_CLOUD_AUTH_STATE, AUTH_STATE_DOING);
		AppContext.putSessionContext(KEY_CLOUD_BIND_RESULT, jsonObject);
		
		// Passes the userid from the same reply just stored, so authorize's ownership check
		// matches.
		return authorize(CAPParamUtil.getString(jsonObject,"userid"));
	}
	
	/*
	获取商城授权地址
	*/
	@Override
	public Map<String, Object> authorize(String uid) {
		Map<String,Object> result = new HashMap<String,Object>();
		Map<String,Object> bindResult = (Map<String, Object>) AppContext.getSessionContext(KEY_CLOUD_BIND_RESULT);
		// Only the mall userid from this session's latest bind reply is accepted; any other uid
		// gets the parameter error.
		if (uid == null || !uid.equals(CAPParamUtil.getString(bindResult, "userid"))) { // 只为当前人员经验证码绑定的商城账号授权
			result.put(KEY_CODE, CODE_PARAMS_ERROR);
			result.put("message", MESSAGE4);
			return result;
		}
		try {
			OAuthClientRequest outh2Request = getOuth2RequestByUid(uid); // 有redirect_URI
			result.put(KEY_CODE, "1000");
			result.put("message", "the operation is success!!!");
			// The client is given the authorization URL to navigate to; the mall later redirects
			// back with a code.
			result.put("data", outh2Request.getLocationUri());
			return result;
		} catch (OAuthSystemException e) {
			logger.error("Cloud Auth method authorize is error AND param uid is " + uid,e);
			result.put(KEY_CODE, CODE_METHOD_ERROR);
			result.put("message", MESSAGE4);
			return result;
		}
		
	}
	
	/**
	 * @see V5MallOAuthService#certificated(HttpServletRequest)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Map<String, Object> certificated(HttpServletRequest request) {
		// Starts as success; each failure branch below overwrites code and message.
		Map<String,Object> result = new HashMap<String,Object>();
		result.put(KEY_CODE, "1000");
		result.put("message", "the operation is success!!!");
		String code = ReqUtil.getString(request, "code");
		if (Strings.isBlank(code)) {
			AppContext.putSessionContext(KEY_CLOUD_AUTH_STATE, AUTH_STATE_FAIL); //失败置为授权失败
			result.put(KEY_CODE, CODE_METHOD_ERROR);
			result.put("message", MESSAGE1);
			return result;
		}
		String scope = "";
		Map<String,Object> param = new HashMap<String,Object>();
		// Standard OAuth 2 authorization_code grant, posted as form parameters to the mall's token
		// endpoint.
		param.put("grant_type", "authorization_code");
		param.put("code", code);
		param.put("client_id", MallUtil.CLIENT_ID);
		param.put("client_secret", MallUtil.CLIENT_SECRET);
		if (!Strings.isBlank(scope)) {
		  param.put("scope", scope);
		}
		Map<String,Object> jsonObject = HttpClientUtil.doPost(MallUtil.TOKEN_LOCATION, param);
		// Only an "isSuccess" of exactly "false" is treated as failure; any other reply is taken
		// as a token response.
		if("false".equals(CAPParamUtil.getString(jsonObject,"isSuccess"))){
			logger.error("Cloud Auth certificated request token is fail . code is " + code + " , request data is "+jsonObject.toString());
			// A failing callback does not overwrite a success already recorded in this session.
			if (!AUTH_STATE_SUCCESS.equals(AppContext.getSessionContext(KEY_CLOUD_AUTH_STATE))) { //已授权成功时不修改
				AppContext.putSessionContext(KEY_CLOUD_AUTH_STATE, AUTH_STATE_FAIL);
			}
			result.put(KEY_CODE, CODE_REQUEST_ERROR);
			result.put("message", MESSAGE2);
			result.put("data",  jsonObject);		
			return result;
		} else {
			Long memberId = AppContext.currentUserId();
			CloudAppDatas cloudAppDatas = appDatasManager.getByMemberId(memberId);
			logger.info("Cloud Auth 用户：[" + AppContext.currentUserName() + "]根据code:["+code +"]获取token成功");
			boolean isNew = false;
			// An existing record is updated in place; a missing one gets a new id, and the "isNew"
			// flag put into the map below tells saveOrUpdate whether to insert or update.
			if (cloudAppDatas == null) {
				isNew = true;
				cloudAppDatas = new CloudAppDatas();
				cloudAppDatas.setCid(UUIDLong.longUUID());
			}
			cloudAppDatas.setAccessToken(CAPParamUtil.getString(jsonObject, "access_token"));
			Date current=new Date();
			// Round-trips the time through the datetime text format, so the stored value keeps
			// only the precision that format carries.
			cloudAppDatas.setApplyTime(Datetimes.parseDatetime(Datetimes.formatDatetime(current)));
			cloudAppDatas.setRefreshToken(CAPParamUtil.getString(jsonObject, "refresh_token"));
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 180);
			// Refresh time is now plus 180 days minus one minute; for example, a call at 10:00:00
			// gives 09:59:00 on the 180th day after.
			Date refreshTime = new Date(cal.getTime().getTime() - (60 * 1000));
			cloudAppDatas.setRefreshTime(refreshTime);
			cloudAppDatas.setMemberId(memberId);
			jsonObject.put("isNew",isNew);
			
			// Any save failure sets the auth state to failed and reports the query error, while
			// the token exchange itself is treated as done.
			boolean query = saveOrUpdate(jsonObject, cloudAppDatas);
			
			if (query) {
				AppContext.putSessionContext(KEY_CLOUD_AUTH_STATE, AUTH_STATE_SUCCESS);
			} else  {
				AppContext.putSessionContext(KEY_CLOUD_AUTH_STATE, AUTH_STATE_FAIL);
				result.put(KEY_CODE, CODE_METHOD_ERROR);
				result.put("message", MESSAGE3);
			}
		}		
		return result;
	}

	/**
	 * 保存
	 * @param map
	 * @param cloudAppDatas
	 * @return 是否保存成功
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean saveOrUpdate(Map<String,Object> map, CloudAppDatas cloudAppDatas) {
		User user = AppContext.getCurrentUser();		
		// Token type and expiry come from the token reply; the mall ids come from the bind reply
		// kept in the session.
		boolean isNew = CAPParamUtil.getBooleanValue(map, "isNew");
		String tokenType = CAPParamUtil.getString(map, "token_type");
		Long expiresIn = CAPParamUtil.getLong(map, "expires_in");
		
		cloudAppDatas.setOrg_account_id(user.getAccountId());
		
		cloudAppDatas.setTokenType(tokenType);
		cloudAppDatas.setExpiresIn(expiresIn);
		cloudAppDatas.setEwaccount(user.getLoginName());
		
		Map<String,Object> bindResult = (Map<String, Object>) AppContext.getSessionContext(KEY_CLOUD_BIND_RESULT);
		// A missing bind reply is replaced by an empty map so the lookups below run against a map
		// rather than null.
		bindResult = bindResult == null ? new HashMap<String,Object>() : bindResult;
		String userID = CAPParamUtil.getString(bindResult, "userid");
		String serviceCodeObj = CAPParamUtil.getString(bindResult, "servicecode");
		cloudAppDatas.setServiceCode(serviceCodeObj==null ? null : String.valueOf(serviceCodeObj));
		cloudAppDatas.setMallId(userID);

		//扩展字段，设置是否集团管理员（1：是/0：否）
		cloudAppDatas.setExpandS1(user.isGroupAdmin() ? "1" : "0");
		//由于会判断二次授权时isAdmin的修改，所以要先判断是否重复绑定。
		cloudAppDatas.setIsAdmin(user.isAdmin()?1:0);//是否管理员
		String reBindObj = CAPParamUtil.getString(bindResult, "rebind");
		//重复绑定时沿用原有记录的管理员标识
		if(reBindObj!=null){
			CloudAppDatas oldCtpCloudAppData = appDatasManager.getByMemberId(cloudAppDatas.getMemberId());
			if(oldCtpCloudAppData !=null){
				cloudAppDatas.setIsAdmin(oldCtpCloudAppData.getIsAdmin());
			}
		}
		cloudAppDatas.setAdministrator(user.isAdministrator()?1:0);//OA3.0平台管理员
		cloudAppDatas.setSystemadmin(user.isSystemAdmin()?1:0);//是否系统管理员
		
		// The mall account comes from the bind reply; when blank, the member's phone number from
		// the org record is used, and a failed org lookup aborts the save with false.
		String mallAccount = CAPParamUtil.getString(bindResult, "account");
		if(Strings.isBlank(mallAccount)
				){
			try {
				V3xOrgMember member = orgManager.getMemberById(user.getId());
				mallAccount = member.getTelNumber();
			} catch (BusinessException e) {
				logger.error("Cloud Auth method saveOrUpdate is error AND param memberId is " + cloudAppDatas.getMemberId(),e);
				return false;
			}
		}
		cloudAppDatas.setMallAccount(mallAccount);
		boolean query = true;
		
		// Any exception from persisting is logged and turned into false rather than thrown.
		try{
			if (isNew) {
				appDatasManager.saveCloudAppDatas(cloudAppDatas);
			} else {
				appDatasManager.updateCloudAppDatas(cloudAppDatas);
			}
		}catch (Exception e) {
			logger.error("save or update CloudAppDatas exception : " + e);
			query = false;
		}
		return query;
	}

	/**
	 * 绑定到商城账号
	 * 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map<String, Object> createOrUpdateMallUser(String telNum) {
		Map<String,Object> param = new HashMap<String,Object>();
		User user = AppContext.getCurrentUser();
		String telNumber = "";
		param.put("oaAccount", user.getLoginName());
		param.put("orgName", user.getLoginAccountName());
		// A failed org lookup is only logged; the request still goes out with the login and org
		// names, and the mall's profile fields are left out.
		try {
			V3xOrgMember member = orgManager.getMemberById(user.getId());
			telNumber = member.getTelNumber();
			V3xOrgDepartment department =  orgManager.getDepartmentById(member.getOrgDepartmentId());
			V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
			param.put("email", member.getEmailAddress());
			param.put("realname", member.getName());
			param.put("departName", department.getName());
			param.put("postName", post.getName());
		} catch (BusinessException e) {
			logger.error("Cloud Auth method saveOrUpdate is error AND param telNum is " + telNum,e);
		}
		// A blank number falls back to the member's phone from the org record, which stays empty
		// when the lookup failed.
		if(Strings.isBlank(telNum)){
			telNum = telNumber;
		}
		param.put("mobile", telNum);
		param.put("dogNo", CAPBusinessUtil.getDogNo());
		param.put("bindStr", "yes");
		param.put("isAdmin", user.isAdmin());

		param.put("ignoreDog", 1);
		param.put("m", "accountbind");
		param.put("a", "bind");
		logger.info("Cloud Auth createOrUpdateMallUser parameter is : " + param);
		// The raw mall reply is returned; bindMallUser reads "state" and "userid" from it, and
		// saveOrUpdate later reads more keys from the copy kept in the session.
		Map<String,Object> result =  HttpClientUtil.doPost(MallUtil.STORE_API_URL, param);
		logger.info("Cloud Auth createOrUpdateMallUser return is : " + result.toString());
		return result;
	}
	
	
	/**
	 * 获取商城授权Url
	 * 
	 */
	@Override
	public OAuthClientRequest getOuth2RequestByUid(String uid)
			throws OAuthSystemException {
		// The mall user id is sent encoded by Authcode under the "uid" parameter.
		return getOuth2Request("uid", Authcode.encode(uid));
	}

	/**
	 * 获取商城授权Url
	 * 
	 */
    private OAuthClientRequest getOuth2Request(String paramName, String paramValue) throws OAuthSystemException {
    	//重定向的URL redirectURL
    	String redirectURL = CAPBusinessUtil.getCtxServerHost(AppContext.getRawRequest(),true)
    			+ "v5Mall.do?method=mallOAuthCertificated"+Functions.csrfSuffix();
    	
    	OAuthClientRequest outh2Request = null;
        // Builds the authorization-code request URL with client id, response type "code", and a
        // redirect back to this server's mallOAuthCertificated method carrying the CSRF suffix.
        outh2Request = OAuthClientRequest
                .authorizationLocation(MallUtil.CODE_LOCATION)
                .setClientId(MallUtil.CLIENT_ID).setRedirectURI(redirectURL)
                .setResponseType("code").setParameter(paramName, paramValue)
                .setParameter("state", "xyz").setParameter("appid", String.valueOf(9)).buildQueryMessage();
        logger.info("Cloud Auth OAuthClientRequest Object is " + outh2Request.getLocationUri());
        return outh2Request;
    }

	@Override
	public Map<String, Object> getAuthState() {
		String state = (String) AppContext.getSessionContext(KEY_CLOUD_AUTH_STATE);
		// No recorded state means the flow has not finished, so "2" (in progress) is reported.
		state = state == null ? AUTH_STATE_DOING : state;
		return ResultMap.success(state);
	}

	/*
	 *拼接商城免登地址：
	 *    a=loginToken
	 *     access_token为认证令牌
	 *     back_url商城的回调地址，可能是商品详情，也有可能是首页菜单
	 */
	@Override
	public String getRedirectUrl(HttpServletRequest request) {
		// 商城原地址
		String redirectUrl = Functions.encodeURI(request.getParameter("redirectUrl"));
		String source = request.getParameter("source");
		
		User user = AppContext.getCurrentUser();
		CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
		String url;
		// Without a source the mall base URL is prefixed, "hit" uses the encoded URL as given, and
		// any other source uses the app base URL; for example a null source and "/item" give the
		// mall URL plus "/item".
		if (source==null) {
			url = MallUtil.CLOUD_MALL_URL + redirectUrl;
		} else if ("hit".equals(source)) {
			url = redirectUrl;
		} else {
			url = MallUtil.CLOUD_APP_URL + redirectUrl;
		}
		// An unbound user gets the decoded target directly; a bound user goes through the portal
		// login-token page with the stored access token and the still-encoded target as back_url.
		if (cloudAppDatas == null) {
			return Functions.urlDecoder(url);
		} else {
			return MallUtil.CLOUD_APP_URL + "/portal.php?m=user&a=loginToken&access_token="+cloudAppDatas.getAccessToken()+"&back_url="+url;
		}
	}
	
}
