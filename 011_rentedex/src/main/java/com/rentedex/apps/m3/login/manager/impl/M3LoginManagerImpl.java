/*
 * Implements the M3 mobile login checks. It checks an optional session verify code, then looks up
 * the member by login name, falling back to the LDAP user mapping. It then checks whether the
 * member is enabled and authorized for M3, checks the request scheme's transmission mode, and
 * applies the device binding rules. It also counts password failures per member and device in a
 * shared cache of recorders, and locks a device for thirty minutes once four failures are
 * recorded. checkM3LoginIsLock reads the state that updateM3LoginLock writes. Collaborating
 * services are looked up lazily from the application context by bean name.
 */
package com.rentedex.apps.m3.login.manager.impl;

import com.rentedex.apps.ldap.util.LDAPTool;
import com.rentedex.apps.m3.authorization.mobileAuth.service.M3MobileAuthService;
import com.rentedex.apps.m3.bind.service.M3ClientBindService;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.common.enums.PhoneTypeEnum;
import com.rentedex.apps.m3.login.manager.M3LoginManager;
import com.rentedex.apps.m3.login.vo.M3DevLoginRecorder;
import com.rentedex.apps.m3.login.vo.M3LoginRecorder;
import com.rentedex.apps.m3.transmissionmode.manager.M3TransModeManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;

public class M3LoginManagerImpl  implements M3LoginManager {

    /**
     * Recorders are keyed by member ID, and each holds a map from device ID to that device's error
     * count and last failure time. After changing a recorder, the code calls notifyUpdate or put
     * so the cache sees the change.
     */
    private CacheMap<Long, M3LoginRecorder> m3LoginRecorders = CacheFactory.getInstance(M3LoginManagerImpl.class).createMap("M3LoginRecorders");
    private static Log logger = CtpLogFactory.getLog(M3LoginManagerImpl.class);
    private M3MobileAuthService m3MobileAuthService;
    private M3TransModeManager m3TransModeManager;
    private OrgManager orgManager;
    private UserMapperDao userMapperDao;
    private M3ClientBindService m3ClientBindService;
    private SystemConfig systemConfig;
    private PrincipalManager principalManager;



    /**
     * M3登录：校验验证码、用户是否存在及M3使用权限
     *
     * params 中的参数：
     *              key：loginName, value userName
     *              key：deviceCode，value deviceCode
     */
    public ResultCode loginM3(HttpServletRequest httpRequest,  Map<String,Object> params){

        // The verify code is checked before the member lookup, so a wrong code returns the
        // verify-code error even for an unknown user.
        if (!checkVerifyCode(httpRequest)){
            return ResultCode.M3_LOGIN_ERROR_VERIFYCODE;
        }

        String loginName = ParamUtil.getString(params, "loginName");
        String deviceCode = ParamUtil.getString(params, "deviceCode");


        V3xOrgMember v3xOrgMember =  this.checkUserIsExist(loginName);
        if (v3xOrgMember ==null){
            return ResultCode.USER_NOT_EXIST_LOIGN;
        }

        // Form 1 makes a missing or disabled user come back as USER_NOT_EXIST_LOIGN rather than
        // USER_NOT_EXIST.
        return this.checkM3UserAuth(params,1);
    }

    /**
     * 根据登录名查找用户，找不到时按LDAP映射查找
     *
     * @param userName 登录名
     * @return 用户，不存在时为null
     */
    public   V3xOrgMember checkUserIsExist(String userName){
        if(Strings.isBlank(userName)) {
            return null;
        }else{
            V3xOrgMember mb = null;

            try {
                // The direct login-name match is tried first. If none is found, the user mapper is
                // searched for the name under the current LDAP configuration type, and the mapped
                // member ID is resolved.
                mb = this.getOrgManager().getMemberByLoginName(userName);
                if(mb == null) {
                    CtpOrgUserMapper ep = this.getUserMapperDao().getLoginName(userName,
                            LDAPTool.catchLDAPConfig().getType());
                    if (null != ep) {
                        mb = this.getOrgManager().getMemberById(ep.getMemberId());
                    }
                }
            } catch (Exception e) {
                // A lookup failure is only logged, and whatever was found before the exception is
                // returned, which is null if the first lookup threw.
                logger.error("m3 checkM3UserAuth error", e);
            }

            return mb;
        }
    }

    /**
     * 校验用户是否有M3使用权限
     *
     * params 中的参数：
     *              key：loginName, value userName
     *              key：scheme, value userAgent return type
     *              key：deviceCode，value deviceCode
     *              key:userAgentFrom
     *
     * @param form 1：M3登录，其他：M2登录
     */
    public ResultCode checkM3UserAuth(Map<String,Object> params,int form){
        ResultCode userNotExist;
        if(form==1){
            userNotExist = ResultCode.USER_NOT_EXIST_LOIGN; //M3登录用此变量
        }else{
            userNotExist = ResultCode.USER_NOT_EXIST;   // M2登录用此变量
        }

        String loginName = ParamUtil.getString(params, "loginName");
        String scheme = ParamUtil.getString(params, "scheme");
        String deviceCode = ParamUtil.getString(params, "deviceCode");
        String userAgentFrom = ParamUtil.getString(params, "userAgentFrom");

        if(Strings.isBlank(loginName)){
            return userNotExist;
        }else {
             V3xOrgMember  mb = checkUserIsExist(loginName);
            if (mb == null){ return userNotExist; }

            // A disabled member gets the same not-exist code as an unknown one.
            if(!mb.getEnabled()) { return userNotExist; } else {

                try {
                    // An error from the authorization service is reported as not authorized rather
                    // than as a server error.
                    boolean isFlag = this.getM3MobileAuthService().userAuthedFlag(loginName);
                    if(!isFlag) {
                        return ResultCode.USER_NOT_AUTHORIZED;
                    }
                } catch (BusinessException e) {
                    logger.error("m3 checkM3UserAuth error :", e);
                    return ResultCode.USER_NOT_AUTHORIZED;
                }


                // The transmission-mode check runs only when a scheme was sent; a blank scheme
                // skips it.
                if(Strings.isNotBlank(scheme) && this.getM3TransModeManager() != null) {
                    boolean transModes = this.getM3TransModeManager().checkTransModeForMoblie(scheme);
                    if(!transModes) {
                        return ResultCode.REQUEST_TYPE_ERROR;
                    }
                }

                try {
                    // Device binding is checked only when a device code is present; without one
                    // the member passes straight to SUCCESS.
                    if(Strings.isNotBlank(deviceCode)) {
                        long memberID = mb.getId();
                        String deviceType = userAgentFrom.toLowerCase();
                        // Only a userAgentFrom that, once lowercased, equals the iPhone type
                        // string maps to the iPhone login type; every other value is treated as
                        // Android.
                        String loginType = PhoneTypeEnum.IPHONE.getType().equals(deviceType)?PhoneTypeEnum.IPHONE.getType():PhoneTypeEnum.ANDROID.getType();
                        // Binding results 1 to 5 each map to one of the binding codes below. Any
                        // other value, such as 0, lets the login succeed.
                        int result = this.getM3ClientBindService().loginCheckByBind(deviceCode, memberID, loginType, mb.getOrgAccountId());
                        if(result == 2) { return ResultCode.LIMIT_BINDED_LOGIN; }

                        if(result == 4) { return ResultCode.BINDED_BUT_LOGIN_FORBIDDEN; }

                        if(result == 1) { return ResultCode.HIGH_SAFE_LEVEL; }

                        if(result == 3) { return ResultCode.BINDED_BY_OTHER; }

                        if(result == 5) { return ResultCode.BINDED_BUT_MATCH_TYPE; }
                    }
                } catch (Exception e) {
                        // Any exception during the binding step is reported as a server error.
                        logger.error("m3 checkM3UserAuth error:", e);
                    return ResultCode.RESULT_CODE_SEVER_ERROR;
                }

                return ResultCode.SUCCESS;
            }
        }
    }

    /**
     * 获取用户在当前设备上的认证失败次数
     * @param userID
     * @param devID
     */
    public int getLoginErrorCount(long userID, String devID){
        // Returns 0 when there is no recorder for the member or no entry for the device.
        M3LoginRecorder record = (M3LoginRecorder)m3LoginRecorders.get(userID);
        if(record != null && record.getLoginMap().get(devID) != null) {
            M3DevLoginRecorder loginRecorder = record.getLoginMap().get(devID);
            return loginRecorder.getErrorCount();
        }
        return 0;
    }



    /**
     * 判断当前session返回的验证码与登录页面输入值是否相等
     * @param httpRequest
     */
    public boolean checkVerifyCode(HttpServletRequest httpRequest){
        HttpSession session = httpRequest.getSession();
        Object useCode = session.getAttribute("m3_useVerifyCode");
        // A code is required only when the session flag m3_useVerifyCode is true and the system
        // setting verify_code is enable; otherwise every request passes.
        if (useCode != null && (Boolean) useCode && "enable".equals(this.getSystemConfig().get("verify_code"))) {
            String verifyCodeInput = httpRequest.getParameter("login.VerifyCode");
            if (Strings.isBlank(verifyCodeInput)){
                return false;
            }
            String verifyCode = (String) session.getAttribute("login.VerifyCode");
            // The stored code is removed before the comparison, so each generated code can be
            // checked once, whether it matches or not.
            session.removeAttribute("login.VerifyCode");
            // The comparison ignores case. A missing session code fails, because equalsIgnoreCase
            // with null is false.
            if (!(Strings.isNotBlank(verifyCodeInput) && verifyCodeInput.equalsIgnoreCase(verifyCode))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前设备的密码错误次数是否达到4次且仍在30分钟锁定期内，
     * 是则返回锁定结果及剩余分钟数
     * @param userID
     * @param devID
     */
    public ResultCode  checkM3LoginIsLock(long userID, String devID) {
        M3LoginRecorder record = (M3LoginRecorder)this.m3LoginRecorders.get(userID);
        if(record != null && record.getLoginMap().get(devID) != null) {
            M3DevLoginRecorder m3DevLoginRecorder = record.getLoginMap().get(devID);
            int errorCount = m3DevLoginRecorder.getErrorCount();
            // Four or more recorded failures lock the device, with the lock counted from the time
            // of the last failure.
            if(errorCount >= 4) {
                long lastLoginTime = m3DevLoginRecorder.getLoginTime();
                // After more than 1,800,000 ms (30 minutes) the lock lapses, but the error count
                // stays until it is cleared.
                if(System.currentTimeMillis() - lastLoginTime > 1800000L) {
                    return ResultCode.SUCCESS;
                }

                long nowTime = System.currentTimeMillis();
                // The remaining minutes are rounded up. After 1,000,000 ms, 800,000 ms remain, and
                // 800000/60000 = 13.33 is reported as 14.
                int exM = (int)Math.ceil((1800000L - nowTime + lastLoginTime) / 60000.0F);
                ResultCode resultCode = ResultCode.M3_LOGIN_ERROR_DEV_LOCK;
                // The minute count is passed as a string parameter on the returned result code.
                resultCode.setParms(exM+"");
                return resultCode;
            }
        }
        return ResultCode.SUCCESS;
    }



    /**
     * if isClean =true：清除当前用户当前设备的登录记录，返回null；
     * if isClean =false：增加密码错误次数，
     *              不足4次时返回密码错误及剩余次数，
     *              否则返回设备被锁30分钟
     *
     * @param devID
     * @param isClean
     * return  M3_LOGIN_ERROR_PDERROR, M3_LOGIN_ERROR_DEV_LOCK
     */
    public ResultCode updateM3LoginLock(String loginName, String devID, boolean isClean) {
        V3xOrgMember v3xOrgMember = checkUserIsExist(loginName);
        V3xOrgMember mb = this.checkUserIsExist(loginName);
        // An unknown login name ends here with USER_NOT_EXIST before any recorder is touched.
        if (mb ==null){
            return ResultCode.USER_NOT_EXIST;
        }

        long userID = v3xOrgMember.getId();

        if(isClean){
            M3LoginRecorder record = (M3LoginRecorder)m3LoginRecorders.get(userID);
            // Clearing removes only this device's entry. The member's other devices keep their
            // counts.
            if(record != null && record.getLoginMap().get(devID) != null) {
                record.getLoginMap().remove(devID);
                // The recorder was changed in place, so the cache is told about the update
                // explicitly.
                m3LoginRecorders.notifyUpdate(userID);
            }
            // A clear returns null rather than a result code, whether or not an entry existed.
            return null;
        }

        ResultCode resultCode = null;

        M3LoginRecorder  record = (M3LoginRecorder) m3LoginRecorders.get(userID);
        // A new recorder reaches the cache only through the put at the end of this method.
        if (record == null){
            record = new M3LoginRecorder();
            record.setUserID(userID);
        }
        M3DevLoginRecorder m3DevLoginRecorder = record.getLoginMap().get(devID);
        if (m3DevLoginRecorder == null){
            m3DevLoginRecorder = new M3DevLoginRecorder();
            m3DevLoginRecorder.setDeviceID(devID);
            record.getLoginMap().put(devID, m3DevLoginRecorder);
        }

        int errorCount = m3DevLoginRecorder.getErrorCount();
        //第4次密码错误时锁定设备30分钟
        if(errorCount < 3) {
            m3DevLoginRecorder.addErrorCount();
            m3DevLoginRecorder.setLoginTime(System.currentTimeMillis());
            // Counts of 0, 1 and 2 become 1, 2 and 3 after adding, which leaves 3, 2 and 1 tries.
            int spareCount = 4-m3DevLoginRecorder.getErrorCount();
            resultCode = ResultCode.M3_LOGIN_ERROR_PDERROR;
            resultCode.setParms(spareCount+"");


        }else{
            // From the fourth failure onward, each call reports a fresh 30-minute lock and
            // restarts it from the current time.
            int exM = 30;
            m3DevLoginRecorder.addErrorCount();
            m3DevLoginRecorder.setLoginTime(System.currentTimeMillis());

            resultCode = ResultCode.M3_LOGIN_ERROR_DEV_LOCK;
            resultCode.setParms(exM+"");
        }
        // Writes back a new recorder, or an existing one whose device entry changed above.
        m3LoginRecorders.put(userID, record);

        return resultCode;
    }




    /**
     * Each service below is fetched by bean name on first use and then kept in its field.
     */
    public   M3MobileAuthService getM3MobileAuthService() {
        if(this.m3MobileAuthService == null) {
            this.m3MobileAuthService = (M3MobileAuthService) AppContext.getBean("m3MobileAuthService");
        }
        return this.m3MobileAuthService;
    }

    public   M3TransModeManager getM3TransModeManager() {
        if(m3TransModeManager == null) {
            m3TransModeManager = (M3TransModeManager)AppContext.getBean("m3TransModeManager");
        }
        return m3TransModeManager;
    }

    private   OrgManager getOrgManager() {
        if(this.orgManager == null) {
            this.orgManager = (OrgManager)AppContext.getBean("orgManager");
        }
        return this.orgManager;
    }

    public   UserMapperDao getUserMapperDao() {
        if(this.userMapperDao == null) {
            this.userMapperDao = (UserMapperDao)AppContext.getBean("userMapperDao");
        }
        return this.userMapperDao;
    }

    public   M3ClientBindService getM3ClientBindService() {
        if(m3ClientBindService == null) {
            m3ClientBindService = (M3ClientBindService)AppContext.getBean("m3ClientBindService");
        }
        return m3ClientBindService;
    }



    public SystemConfig getSystemConfig() {
        if(this.systemConfig==null){
            this.systemConfig = (SystemConfig)AppContext.getBean("systemConfig");
        }
        return systemConfig;
    }

    /**
     * Setting this replaces any instance that was looked up lazily.
     */
    public void setSystemConfig(SystemConfig systemConfig) {
        this.systemConfig = systemConfig;
    }

    public PrincipalManager getPrincipalManager() {
        if(principalManager ==null){
            principalManager = (PrincipalManager)AppContext.getBean("principalManager");
        }
        return principalManager;
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }
}
