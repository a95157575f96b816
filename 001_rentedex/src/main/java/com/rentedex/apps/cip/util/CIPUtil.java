/*
 * Gathers static helpers that the integration code calls to decide how third-party applications
 * are shown and opened on PC and mobile, to build single sign-on URLs with tickets, to check login
 * and admin scopes, to look up bound members and to compute MD5 hex strings. Manager beans are
 * fetched lazily from AppContext through private getters and kept in static fields, and provider
 * beans are looked up by register code, with authentication portals cached in a concurrent map.
 * Display checks compare the access method of a register or portal vo with AccessTypeEnum keys,
 * and the pending checks walk the cached pending configs and reuse those display checks. SSO links
 * go through getCIPSSOTicket, which picks an authentication mode from the message or pending
 * config and otherwise appends a v5ticket parameter via getUrlSuffixParam.
 */
package com.rentedex.apps.cip.util;

import com.rentedex.apps.cip.api.ThirdpartyAuthenticationPortal;
import com.rentedex.apps.cip.api.binding.ThirdpatyUserProvider;
import com.rentedex.apps.cip.api.message.ThirdpartyMessagePullProvider;
import com.rentedex.apps.cip.api.pending.AbstractCipPendingCountApi;
import com.rentedex.apps.cip.api.pending.ThirdpartyPendingPullProvider;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.enums.AuthenticationEnum;
import com.rentedex.apps.cip.enums.CIPUserBindingTypeEnum;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.enums.LinkAuthenticationEnum;
import com.rentedex.apps.cip.enums.LinkEnableEnum;
import com.rentedex.apps.cip.login.cas.manager.CasServiceManager;
import com.rentedex.apps.cip.manager.AppManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingCacheManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.vo.RegisterVo;
import com.rentedex.apps.ldap.util.LDAPTool;
import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * Every member is static, so the lazily filled manager fields and the two maps are shared by all
 * callers in the process.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CIPUtil {

    // Used by the methods that take no Log argument; checkUserDomain(OrgManager, ...) and
    // getMD5(byte[], Log) write to the Log passed in instead.
    private static Log LOGGER = CtpLogFactory.getLog(CIPUtil.class);

    // This and the other manager fields start null and are filled on first use by the matching
    // private getter near the end of the class, so code here reads them through those getters
    // rather than directly.
    private static RegisterManager registerManager;

    private static MessageOrPendingCacheManager messageOrPendingCacheManager;

    private static CipInterfaceManager cipInterfaceManager;

    private static AppManager appManager;
    
    // Opening and closing brackets that getAppName wraps around an app name, e.g. name Demo gives
    // [Demo].
    private static final String SUFFIXREGISTER = "[";
    
    private static final String POSTFIXREGISTER = "]";

    private static PortalConfigManager portalConfigManager;
    
    private static ConfigManager configManager;
    
    // Category and item keys of the ConfigItem that isHasDonePending(Long) parses for per-app
    // done-pending settings.
    private static final String DONE_PENDING_CAT = "cip_done_pending_cat";
    
    private static final String DONE_PENDING_ITEM = "cip_done_pending_item";

    public static String getAppName(RegisterPO register) {
        
        // A null register yields an empty string instead of brackets around null.
        if(register!=null){
            return new StringBuilder(SUFFIXREGISTER).append(register.getAppName()).append(POSTFIXREGISTER).toString();
        }
        
        return "";
    }
    
    /**
     * 空校验
     * @param param
     * @return
     */
    public static boolean checkNotNull(Map<String, Object> param){
        // Only the "value" entry is examined; a value whose toString is empty or whitespace counts
        // as empty, so a map holding value " " gives false.
        Object o = param.get("value");
        if(o!=null && StringUtils.isNotBlank(o.toString())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取参数前缀 
     * @param params
     * @param registerCode
     * @return
     */
    public static String getParam(String params, String registerCode) {
        // params is a comma list of code|value pairs, e.g. "a|x,b|y" with registerCode "b" returns
        // "y"; the first matching code wins and null means no code matched.
        String[] urla = params.split(",");
        for(String s:urla){
            // The pipe is put in a character class because split takes a regex and a bare | would
            // split between every character; each matching entry needs a part after the pipe, or
            // reading index 1 throws.
            String urlAndCode[] = s.split("[|]");
            if(registerCode.equals(urlAndCode[0])){
                return urlAndCode[1];
            }
        }
        return null;
    }
    
    // Maps a register code to the ThirdpartyAuthenticationPortal bean that declares it; filled by
    // getAuthThirdpartyPortal and never cleared in this class.
    private static Map<String,ThirdpartyAuthenticationPortal> thirdpartyAuthenPortalCache = new ConcurrentHashMap<String, ThirdpartyAuthenticationPortal>();
    
    public static ThirdpartyAuthenticationPortal getAuthThirdpartyPortal(String appCode){
        ThirdpartyAuthenticationPortal portalCache = thirdpartyAuthenPortalCache.get(appCode);
        // On a miss every portal bean is scanned; beans with a non-blank register code are cached
        // as they are met, and the scan stops at the first one whose code equals appCode, so beans
        // after it are cached on a later miss.
        if(portalCache==null){

            //加载第三方定制登录接口实现Bean
            Map<String, ThirdpartyAuthenticationPortal> auth = AppContext.getBeansOfType(ThirdpartyAuthenticationPortal.class);
            for(Entry<String, ThirdpartyAuthenticationPortal> entry:auth.entrySet()){
                ThirdpartyAuthenticationPortal portal = entry.getValue();
                if(Strings.isNotBlank(portal.registerCode())){
                    thirdpartyAuthenPortalCache.put(portal.registerCode(),portal);
                    if(appCode.equals(entry.getValue().registerCode())){
                        return portal;
                    }
                }
            }
        }
        // Reached with the cached portal on a hit, or with null when the scan found no bean for
        // appCode.
        return portalCache;
    }
    
    /**
     * 单点登录域校验
     * @param orgManager
     * @param memberId
     * @param aclList
     * @param log
     * @return
     */
    public static boolean checkUserDomain(OrgManager orgManager, Long memberId,List<Long> aclList,Log log){
        try {
            // Administrators pass without any scope check.
            if (AppContext.isAdmin()) {
                return true;
            }
            
            // An empty or null ACL list grants nothing to a non-admin; otherwise any one of the
            // member's domain ids appearing in the list is enough, e.g. domains [10, 20] against
            // ACL [20] gives true.
            if (CollectionUtils.isNotEmpty(aclList)) {
                    List<Long> userDomain = orgManager.getAllUserDomainIDs(memberId);
                    for (Long aclId : userDomain) {
                        if (aclList.contains(aclId)) {
                            return true;
                        }
                    }
            }
        }
        catch (BusinessException e) {
            // A lookup failure is logged and treated as no access rather than thrown.
            log.error("CIP 单点登录权限校验失败："+e.getMessage(),e);
        }
        return false;
    }
    
    /**
     * 单点登录域校验
     * @param userDomain
     * @param aclList
     * @return
     */
    public static boolean checkUserDomain(List<Long> userDomain,List<Long> aclList){
            // Same rule as the overload above, but the caller supplies the member's domain ids, so
            // no OrgManager lookup or BusinessException is involved.
            if (AppContext.isAdmin()) {
                return true;
            }
            
            if (CollectionUtils.isNotEmpty(aclList)) {
                    for (Long aclId : userDomain) {
                        if (aclList.contains(aclId)) {
                            return true;
                        }
                    }
            }
        return false;
    }
    
    
    
    
    /**
     * 校验管理员所在单位是否在授权范围内
     * @param orgManager
     * @param accountId
     * @param aclList
     * @return
     */
    public static boolean checkAdminDomain(OrgManager orgManager, Long accountId, List<String> aclList){
        // Only administrators can pass; a non-admin gets false before the ACL is read.
        if(!AppContext.isAdmin()){
            return false;
        }
        if(!CollectionUtils.isEmpty(aclList)){
           for(String aclString : aclList){
               // Each ACL entry is Type|id, e.g. "Department|123"; the type is matched ignoring
               // case, and an entry without a pipe part would throw on ids[1].
               String [] ids =  aclString.split("[|]");
               String key = ids[0];
               String id = ids[1];
               try {
                   V3xOrgEntity o = null;
                   if ("Account".equalsIgnoreCase(key)) {
                       long dbAccount = NumberUtils.toLong(id);
                       // An Account entry matches when its id equals accountId or equals the fixed
                       // id written here; an id that is not a number becomes 0 through
                       // NumberUtils.toLong.
                       if (-1730833917365171641l == dbAccount|| dbAccount == accountId.longValue()) {
                           return true;
                       }
                   }else if("Department".equalsIgnoreCase(key)) {//部门
                       o = orgManager.getDepartmentById(NumberUtils.toLong(id));
                   } else if ("Post".equalsIgnoreCase(key)) {//岗位
                       o = orgManager.getPostById(NumberUtils.toLong(id));
                   } else if ("Level".equalsIgnoreCase(key)) {//职务级别
                       o = orgManager.getLevelById(NumberUtils.toLong(id));
                   } else if ("Role".equalsIgnoreCase(key)) {//角色
                       o = orgManager.getRoleById(NumberUtils.toLong(id));
                   } else if ("Team".equalsIgnoreCase(key)) {//组
                       o = orgManager.getTeamById(NumberUtils.toLong(id));
                   } else if ("Member".equalsIgnoreCase(key)) {//人员
                       o = orgManager.getMemberById(NumberUtils.toLong(id));
                   } 
				// For the other entity types the entry matches when the loaded entity belongs to
				// accountId; an unknown type or an id that loads nothing leaves o null and moves
				// on to the next entry.
				if(null != o && accountId.longValue() == o.getOrgAccountId().longValue()) {
					return true;
				}
               } catch (BusinessException e) {
                   // A failed lookup only skips that entry; the loop keeps checking the rest.
                   LOGGER.error(e.getMessage(),e );
               }
           }
        }
        return false;
    }
    
    
    
    
    /**
     * 获取MD5（请保持使用相同编码的MessageDigest对象，这里只提供一个基础方法）.
     */
    public static String getMD5(byte[] source, Log log) {
        // Returns null when digesting fails, after logging the error to the given log.
        String s = null;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' }; // 用来将字节转换成16进制表示的字符
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
                                      // 用字节表示就是 16 个字节
            char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
                                           // 所以表示成 16 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
                                           // 转换成 16 进制字符的转换
                byte byte0 = tmp[i]; // 取第 i 个字节
                // The >>> is applied before the mask, so the high nibble picks the first hex digit
                // and the low nibble the second, e.g. byte 0x3c gives "3c"; the mask also drops
                // the sign bits of negative bytes, so byte -1 gives "ff".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            s = new String(str); // 换后的结果转换为字符串

        } catch (Exception e) {
            log.error(e.getLocalizedMessage(),e);
        }
        return s;
    }
    
    // Hashes the UTF-8 bytes of the seed followed by those of inStr, so the seed works as a prefix
    // salt, and returns 32 lowercase hex digits; any failure, including a null argument, is
    // rethrown as BusinessException.
    public static String getMD5(String inStr, String seed) throws BusinessException{
        MessageDigest md = null;
        String outStr = null;
        try {
            md = MessageDigest.getInstance("MD5"); // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            md.update(seed.getBytes("utf-8")); // 加盐
            byte[] digest = md.digest(inStr.getBytes("utf-8"));// 计算后获得字节数组,这就是那128位了
            outStr = bytetoString(digest); // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            return outStr;
        } catch (Exception e) {
            throw new BusinessException(e.getLocalizedMessage(),e);
        }
    }
    
    public static  String bytetoString(byte[] digest) {
        String str = "";
        String tempStr = "";
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff turns a negative byte into 0..255 before formatting, e.g. -1
            // becomes "ff" instead of "ffffffff".
            tempStr = (Integer.toHexString(digest[i] & 0xff));
            // Single-digit values get a leading zero so each byte always takes two characters,
            // e.g. 0x0a gives "0a".
            if (tempStr.length() == 1) {
                str = str + "0" + tempStr;
            }else {
                str = str + tempStr;
            }
        }
        return str.toLowerCase();
    }
    
    
    //只用于单点登录  getSSOTicket真正请求
    public static String getCIPSSOTicket(String loginName,String thirdpartyURL ,String registerCode,String messageAndPending){
        // Without a login name there is no user to issue a ticket for, so the URL is returned
        // unchanged.
        if(StringUtils.isBlank(loginName)){
            return thirdpartyURL;
        }
        try{
            // The per-app message or pending config is consulted only when both a message/pending
            // type and a register code are given; otherwise the code goes straight to the v5ticket
            // path below.
            if(null != messageAndPending && StringUtils.isNotBlank(registerCode)){
                RegisterPO register = getRegisterManager().getRegisterIdByCode(registerCode);
                if(null != register) {
                MessageOrPending message = getMessageOrPendingCacheManager().getMessageOrPendingCfg(register.getId(),messageAndPending);
                if(null != message && StringUtils.isNotBlank(message.getExtAttr1())){
                    // extAttr1 of the config selects the link authentication mode; a blank
                    // extAttr1 also falls through to the v5ticket path.
                    LinkAuthenticationEnum linkType = LinkAuthenticationEnum.geLinkAuthenticationEnumByKey(message.getExtAttr1());
                    switch (linkType) {
                    case ThirdAuth:
                        if(StringUtils.isNotBlank(message.getExtAttr2())){
                            // extAttr2 holds JSON with interfaceId, the configured certificate
                            // interface, and tokenName, the query parameter that carries the
                            // token.
                            Map<String, Object> tokenMap = (Map<String, Object>) JSONUtil.parseJSONString(message.getExtAttr2());
                            String interfaceIds = String.valueOf(tokenMap.get("interfaceId"));
                            Long cipConfigId = NumberUtils.toLong(interfaceIds);
                                try {
                                    CipInterfaceAdapter interfaceturn = getCipInterfaceManager().callInterfaceForCertificate(cipConfigId,null);
                                    CipInterfaceReturn cert = interfaceturn.send();
                                    if(cert.getIsSuccess() && StringUtils.isNotBlank(thirdpartyURL)){
                                        String tURL = getUrlSuffixParam(thirdpartyURL, 
                                                tokenMap.get("tokenName") + "=" + (Strings.isNotBlank(cert.getToken())?cert.getToken():cert.getReturnString())) ;
                                        LOGGER.info("第三方消息待办认证模式接口返回："+thirdpartyURL);
                                        return tURL;
                                    }else{
                                        LOGGER.warn("第三方消息待办认证模式接口出错："+cert.getErrorMsg()+"*"+cipConfigId+"*");
                                        // A failed or throwing certificate call, or a blank URL,
                                        // gives back the plain URL instead of raising.
                                        return thirdpartyURL;
                                    }
                                } catch (Exception e) {
                                    LOGGER.error("第三方消息待办认证模式接口出错："+"*"+cipConfigId+"*",e);
                                    return thirdpartyURL;
                                }
                        }
                        // A ThirdAuth config without extAttr2 leaves the switch and ends up on the
                        // v5ticket path, as does any mode not listed.
                        break;
                    case CASTicketAuth:
                        return getCasLoginURLWithTicket(loginName,thirdpartyURL,AuthenticationEnum.CASTicketAuthentication);
                    case CASStandardAuth:
                        return getCasLoginURLWithTicket(loginName,thirdpartyURL,AuthenticationEnum.CASStandardAuthentication);
                    case NoneAuth:
                        return thirdpartyURL;
                    default:
                        break;
                    }
                }
               }
            }
        }catch(Exception e){
            LOGGER.error("第三方消息待办打开认证模式报错："+e.getLocalizedMessage(),e);
            // Any error while reading the configs returns the plain URL rather than propagating.
            return thirdpartyURL;
        }
        
        // Reuses the user's existing SSO ticket; when none exists one is created with a random id
        // and then read back.
        SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfoByUsername(loginName);
        if(ticketInfo == null) {
            SSOTicketManager.getInstance().newTicketInfo(String.valueOf(UUIDLong.absLongUUID()), loginName, "m3token");
            ticketInfo = SSOTicketManager.getInstance().getTicketInfoByUsername(loginName);
        }
        // Appends v5ticket=<ticket>; if no ticket could be read even after creation, the URL
        // itself is placed in the parameter value.
        return getUrlSuffixParam(thirdpartyURL,"v5ticket="+(ticketInfo != null?ticketInfo.getTicket():thirdpartyURL));
    }
    
    /**
     * 通过映射类型获取人员对象
     */
    public static V3xOrgMember getMemberByMapperType(CIPUserBindingTypeEnum bindingEnum,String type, String value) throws BusinessException {
        OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
        // For none and point-to-point binding, type names the member attribute to match: "account"
        // is a login name lookup, the others go through an attribute query.
        if(CIPUserBindingTypeEnum.NoneBinding == bindingEnum || CIPUserBindingTypeEnum.Point2Point == bindingEnum) { //1 2 点对点
            if("account".equals(type)){
                return orgManager.getMemberByLoginName(value);
            }else{
                List<V3xOrgEntity> memberList = orgManager.getEntityListNoRelation(V3xOrgMember.class.getSimpleName(),type,value,null);
                // Query results are checked again against the exact field for the type: code
                // against the code, extAttr1 against the phone number and extAttr2 against the
                // email; any other type returns null even when the query found members.
                if(memberList != null && !ListUtils.EMPTY_LIST.equals(memberList)) {
                    for(V3xOrgEntity v3xOrgEntity : memberList){
                       V3xOrgMember member = (V3xOrgMember)v3xOrgEntity;
                       if("code".equals(type)){
                           if(v3xOrgEntity.getCode().equals(value)){
                               return member;
                           }
                       }else if("extAttr1".equals(type)){
                           if(member.getTelNumber().equals(value)){
                               return member;
                           }
                       }else if("extAttr2".equals(type)){
                           if(member.getEmailAddress().equals(value)){
                               return member;
                           }
                       }
                    }
                    return null;
                }else{
                    return null;
                }
            }
        }else if(CIPUserBindingTypeEnum.LDAPADBinding == bindingEnum){//3  LDAP/AD域绑定
            // LDAP binding resolves the external login name through the user mapper table for the
            // configured LDAP type, and only when LDAP is enabled and local authentication is off.
            if(LdapUtils.isLdapEnabled() ){
               if(!LDAPTool.canLocalAuth()){//不再是管理员等进行本地用户验证
                   UserMapperDao userMapperDao = (UserMapperDao)AppContext.getBean("userMapperDao");
                   CtpOrgUserMapper ep = userMapperDao.getLoginName(value,LDAPTool.catchLDAPConfig().getType());
                   if(ep != null){
                       return orgManager.getMemberById(ep.getMemberId());
                   }else{
                       // A login name with no mapping is an error here, not a null result.
                       throw new BusinessException("通过"+value+"没有找到绑定的账号");
                   }
               }else{
                    throw new BusinessException("未启用LDAP/AD认证"); 
               }
             }
             throw new BusinessException("未启用LDAP/AD认证");
        }
        // Binding types other than the three handled above yield null.
        return null;
    }
    
    /**
     * 判断应用的用户绑定方式是否为点对点
     * @param registerCode
     * @return
     * @throws BusinessException
     */
    public static boolean isPonint2Point(String registerCode) throws BusinessException{
        CIPUserConfigManager cipUserConfigManager = (CIPUserConfigManager)AppContext.getBean("cipUserConfigManager");
        CIPUserBindingConfig configItem = cipUserConfigManager.getCacheThirdpartyConfig(registerCode);
        // An app with no cached binding config counts as point-to-point.
        if(configItem==null || CIPUserBindingTypeEnum.Point2Point == CIPUserBindingTypeEnum.getCIPBindingType(configItem.getBindingType())){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 待办接口有手机链接时 或者 ”单点登录“-第三方时 页面显示
     * @param portalVo
     * @return
     */
    public static boolean isCanM3Show(ThirdpartyPortalVo portalVo){
        
        // PC-only access never shows on mobile; the mixed PC modes need their mobile part, and any
        // other access method is shown.
        if(portalVo.getAccessMethod() == AccessTypeEnum.PC.getKey()){
            return false;
        }else if(portalVo.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey()){
            // PC plus mobile URL needs either an H5 page URL or third-party token authentication,
            // which can build the link without a stored URL.
            if(StringUtils.isBlank(portalVo.getH5PageUrl()) && !portalVo.getAuthenticationMode().equals(String.valueOf(AuthenticationEnum.ThirdpartyTokenAuthentication.getKey()))){
                return false;
            }
        }else if(portalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey()){
            if(StringUtils.isBlank(portalVo.getStartCommand())){
                return false;
            }
        }else if(portalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey()){
        	// PC plus local H5 shows only when an app package version exists for the app code.
        	if(getAppManager().findNewestVersion(String.valueOf(portalVo.getRegister().getAppCode())) == null){
        	   return false;	
        	}
        }
        return true;
    }
    
    public static boolean isCanWeixinShow(ThirdpartyPortalVo portalVo){
        
        // Only mobile URL modes can show in the WeChat view, under the same H5 URL or token rule
        // as the M3 check.
        if(portalVo.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey() || portalVo.getAccessMethod() == AccessTypeEnum.MobileURL.getKey()){
            if(StringUtils.isBlank(portalVo.getH5PageUrl()) && !portalVo.getAuthenticationMode().equals(String.valueOf(AuthenticationEnum.ThirdpartyTokenAuthentication.getKey()))){
                return false;
            }
        }else {
            return false;
        }
        return true;
    }
    
    /**
     * 待办接手机链接，或者支持pc打开移动链接时，页面显示
     * @param messagevo
     * @return
     */
    public static boolean isCanM3Show(MessageReceiveVo messagevo){
        
        RegisterPO register =  messagevo.getRegister();
        // Mobile-only and local app or H5 modes always show the mobile link for a message; mixed
        // modes need their specific link, and any other mode gives false.
        if(register.getAccessMethod() == AccessTypeEnum.MobileURL.getKey() || register.getAccessMethod() == AccessTypeEnum.LocalApp.getKey() 
        		|| register.getAccessMethod() == AccessTypeEnum.LocalH5.getKey()){
            //设置为移动接入，或者纯本地应用，显示移动端链接
            return true;
        }else if(register.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey() ){
            //支持移动接入且手机链接不为空
            if(StringUtils.isNotBlank(messagevo.getMessageH5URL())){
                return true;
            }
            
        }else if(register.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey() ){
            //支持移动接入且app链接不为空
            if(StringUtils.isNotBlank(messagevo.getAppParam())){
                return true;
            }
            
        }
         else if(register.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey() ){
            //支持移动接入且存在本地H5应用包
             if(getAppManager().findNewestVersion(String.valueOf(register.getAppCode())) != null){
                 return true;
             }
        }else {
            return false;
        }
        return false;
    }
    
    public static boolean isHasWeixinLink(MessageReceiveVo messagevo){
        
        RegisterPO register =  messagevo.getRegister();
        // Only the two mobile URL modes with a non-blank message H5 URL have a WeChat link.
        if(register.getAccessMethod() == AccessTypeEnum.MobileURL.getKey() || register.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey() ){
            //支持移动接入且手机链接不为空
            if(StringUtils.isNotBlank(messagevo.getMessageH5URL())){
                return true;
            }
            
        }
        return false;
    }
    
    
    /**
     * 判断应用是否可在移动端显示（接入方式不是仅PC）
     * @param register
     * @return
     */
    public static boolean isCanM3Show(RegisterPO register){
        // Any access method other than PC-only counts as mobile capable here, without looking at
        // links.
        if(register.getAccessMethod() != AccessTypeEnum.PC.getKey()){
            return true;
        }
        return false;
    }
    
    
    /**
     * 判断应用是否在PC端
     * @param register
     * @return
     */
    public static boolean isCanPCShow(RegisterPO register){
        // The four modes that include PC access, PC-only and the three mixed ones, are shown on
        // PC.
        if(AccessTypeEnum.PC.getKey() == register.getAccessMethod() ||AccessTypeEnum.PCAndLocalApp.getKey() == register.getAccessMethod() 
        || AccessTypeEnum.PCAndLocalH5.getKey() == register.getAccessMethod() || AccessTypeEnum.PCAndMobileURL.getKey() == register.getAccessMethod() ){
            return true;
        }
        return false;
    }
    
    /**
     * 点击标题跳转链接的显示控制
     *
     * @param portalVo
     * @return 
     */
    public static boolean isCanPCShow(ThirdpartyPortalVo portalVo){
        
        // PC-only is always shown; the mixed modes need a PC page URL or authentication mode "3";
        // any other mode, such as a mobile-only one, is not shown.
        if(portalVo.getAccessMethod() == AccessTypeEnum.PC.getKey()){
            //设置为PC
            return true;
        }else if(portalVo.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey() // 支持PC接入
                || portalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey()
                || portalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey()){
            //PC接入
            if(StringUtils.isNotBlank(portalVo.getPcPageUrl()) || "3".equals(portalVo.getAuthenticationMode())){
                //有PC链接或者认证模式为3
                return true;//可以显示
            }
            return false;
        }else {
            return false;
        }
    }
    
    /**
     * 根据接入方式和待办的移动端链接判断移动端链接是否可用
     * @param thirdpending
     * @param register
     * @return 
     */
    public static int isCanM3Open(ThirdPendingPO thirdpending,RegisterPO register){
        
        // Returns the LinkEnableEnum.NO key when the pending item has a usable mobile target and
        // the YES key otherwise.
        if(register.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey() || register.getAccessMethod() == AccessTypeEnum.MobileURL.getKey()){
            if(StringUtils.isNotBlank(thirdpending.getH5url())){
                return LinkEnableEnum.NO.getKey();
            }
        }else if( register.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey() || register.getAccessMethod() == AccessTypeEnum.LocalApp.getKey()){
            // LocalApp counts as usable without app parameters, while PCAndLocalApp needs a
            // non-blank appParam on the pending item.
            if(register.getAccessMethod() == AccessTypeEnum.LocalApp.getKey() || StringUtils.isNotBlank(thirdpending.getAppParam())){
                return LinkEnableEnum.NO.getKey();
            }
        }else if(register.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey() || register.getAccessMethod() == AccessTypeEnum.LocalH5.getKey()){
        	// Local H5 modes count as usable only when an app package version exists for the app
        	// code.
        	if(getAppManager().findNewestVersion(String.valueOf(register.getAppCode())) != null){
        		return LinkEnableEnum.NO.getKey();
        	}
        }
        return LinkEnableEnum.YES.getKey();
    }
    
    /**返回接入类型：P、M、PAM*/
    public static String getPCAndMType(ThirdpartyPortalVo portalVo){
    	// Mobile-only modes give "M", mixed modes give "PAM", and PC or any unrecognized mode
    	// gives "P".
    	if(portalVo.getAccessMethod()  == AccessTypeEnum.MobileURL.getKey() || portalVo.getAccessMethod() == AccessTypeEnum.LocalApp.getKey()
    					|| portalVo.getAccessMethod() == AccessTypeEnum.LocalH5.getKey()) {
    		return "M";
    	}else if(portalVo.getAccessMethod()== AccessTypeEnum.PCAndMobileURL.getKey() || portalVo.getAccessMethod()== AccessTypeEnum.PCAndLocalH5.getKey() 
    				|| portalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey()) {
    		return "PAM";
    	}
    	return "P";
    }
    
    
    public static ThirdpartyPortalVo getThirdpartyPortalVo(Long registerId){
        try {
            // A BusinessException from the lookup is logged and turned into null, so callers must
            // handle a null portal.
            return getPortalConfigManager().getThirdpartyPortalByRegisterId(registerId);
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage(),e);
            return null;
        }
        
    }
    
    public static String getLoginAclString(String loginAcl){
        // Only values that look like a JSON object are parsed, and the selectPeopleValue field is
        // returned; a blank or non-JSON value gives "".
        if (StringUtils.isNotBlank(loginAcl) && (StringUtils.startsWith(loginAcl, "{"))) {
            Map<String,String> aclMap = JSONUtil.parseJSONString(loginAcl, Map.class);
            return  aclMap.get("selectPeopleValue");
        }
        return "";
    }
    
    /**
     * 判断是否有PC端待办数据
     * @return
     */
    public static boolean isPending4PC(){
        try {
            List<MessageOrPending> pendingCache = getMessageOrPendingCacheManager().getThirdPendingCache();
            // True as soon as one cached pending config belongs to a register that is shown on PC;
            // a register missing from the cache is skipped.
            for(MessageOrPending messageOrPending : pendingCache){
                RegisterPO register = getRegisterManager().getRegisterByCache(messageOrPending.getRegisterId());
                if(null != register && isCanPCShow(register)){
                    return true;
                }
            }
        } catch (BusinessException e) {
            // Errors are logged with their message only and reported as no pending.
            LOGGER.error(e.getMessage());
        }
        return false;
    }
    /**
     * 判断应用是否开启了待办
     * @return
     */
    public static boolean isPending(boolean isPC){
        try {
            List<MessageOrPending> pendingCache = getMessageOrPendingCacheManager().getThirdPendingCache();
            for(MessageOrPending messageOrPending : pendingCache){
                RegisterPO register = getRegisterManager().getRegisterByCache(messageOrPending.getRegisterId());
                // isPC chooses between the PC and mobile display checks applied to each register.
                if(isPC){
                    if(null != register && isCanPCShow(register)){
                        return true;
                    }
                }else{
                    if(null != register && isCanM3Show(register)){
                        return true;
                    }
                }
            }
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage());
        }
        return false;
    }
    
    public static boolean isPending(Long registerID,boolean isDonePending){
        try {
            // Reads the pending config, type "P", for one register; without one the app has no
            // pending at all.
            MessageOrPending pendingCache = getMessageOrPendingCacheManager().getMessageOrPendingCfg(registerID,"P");
            if(null == pendingCache){
                return false;
            }
            if(!isDonePending){
                return true;
            }
            // When done items are asked for, the config must also use PUSH mode.
            return isHasDonePending(pendingCache);
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage());
            return false;
        }
    }
    
    /**
     * 判断应用是否开启了已办
     * @return
     */
    public static boolean isHasDonePending(boolean isPC){
        try {
            List<MessageOrPending> pendingCache = getMessageOrPendingCacheManager().getThirdPendingCache();
            for(MessageOrPending messageOrPending : pendingCache){
                // Only PUSH-mode configs count as offering done items, and the register must then
                // pass the PC or mobile display check.
                if(isHasDonePending(messageOrPending)){
                    RegisterPO register = getRegisterManager().getRegisterByCache(messageOrPending.getRegisterId());
                    if(isPC){
                        if(null != register && isCanPCShow(register)){
                            return true;
                        }
                    }else{
                        if(null != register && isCanM3Show(register)){
                            return true;
                        }
                    }
                }
            }
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage());
        }
        return false;
    }
    
    
    /**
     * 应用是否开启PC端已办
     * @return
     */
    public static boolean isHasDonePending4PC(){
        try {
            List<MessageOrPending> pendingCache = getMessageOrPendingCacheManager().getThirdPendingCache();
            for(MessageOrPending messageOrPending : pendingCache){
                // PC-only form of isHasDonePending(boolean): PUSH-mode configs whose register is
                // shown on PC.
                if(isHasDonePending(messageOrPending)){
                    RegisterPO register = getRegisterManager().getRegisterByCache(messageOrPending.getRegisterId());
                    if(null != register && isCanPCShow(register)){
                        return true;
                    }
                }
            }
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage());
        }
        return false;
    }
    
    public static boolean isHasDonePending(Long appCode){
        ConfigItem item = getConfigManager().getConfigItem(DONE_PENDING_CAT, DONE_PENDING_ITEM);
        if(item != null){
            String itemValue = item.getConfigValue();
            if(Strings.isNotBlank(itemValue)){
                // The config value is a comma list of code|mode pairs; e.g.
                // "1001|Strong,1002|Weak" gives true for appCode 1001 and false for 1002.
                String[] registers = itemValue.split("[,]");
                for(int i=0; i < registers.length;i++){
                    String[] registerType = registers[i].split("[|]");
                    // Codes that are not numbers parse to 0, the mode is compared ignoring case,
                    // and each pair needs a part after the pipe or reading index 1 throws.
                    if(NumberUtils.toLong(registerType[0])== appCode && CIPConstants.CipDonePendingEnum.Strong.name().equalsIgnoreCase(registerType[1])) return true;
                }
            }
        }

        return false;
    }
    
    public static boolean isHasDonePending(MessageOrPending pending){
        // Only PUSH mode counts as having done pending; other get modes give false.
        if(pending.getGetMode() == (GetModeEnum.PUSH.getKey())){
            return true;
        }
        return false;
    }
    
    /**
     * 实体名称与相关分类编码的对应关系
     */
    private static Map<String,String> internalKeyMap = new LinkedHashMap<String,String>();
    static{
        internalKeyMap.put("ThirdpartyPortal", "cip.plugin.menu.ssologin");
        internalKeyMap.put("MessageOrPending", "cip.service.message|cip.service.pending");
        internalKeyMap.put("CipSynScheme", "cip.plugin.menu.masterdata");
        internalKeyMap.put("M3AppVersion", "cip.service.register.appPackageManager");
        internalKeyMap.put("CIPUserBindingConfig", "cip.service.user");
        internalKeyMap.put("EventBindingPO", "cip.plugin.menu.event");
        internalKeyMap.put("CIPConfig", "cip.relationapp");
    }
    
    public static String getRelationCatc(String catc){
        // Entity names not listed give null.
        return internalKeyMap.get(catc);
    }
    
    public static boolean isInterfaceValid(Long interfaceId){
        // Both null and -1 mark an interface as not configured.
        if(interfaceId==null || interfaceId==-1){
            return false;
        }
        return true;
    }
    
    public static boolean isPreProduct(String rCode){
        // A fixed set of register codes counts as preset products.
        return "2001".equals(rCode) || "2002".equals(rCode) || "2003".equals(rCode) || "2004".equals(rCode) || "2007".equals(rCode);
    }
    
    private static RegisterManager getRegisterManager(){
        // Unsynchronized lazy lookup: concurrent first calls may each fetch the bean, and they end
        // with a bean from the same container.
        if(registerManager==null){
            registerManager = (RegisterManager) AppContext.getBean("registerManager");
        }
        return registerManager;
    }
    
    private static MessageOrPendingCacheManager getMessageOrPendingCacheManager(){
        if(messageOrPendingCacheManager==null){
            messageOrPendingCacheManager = (MessageOrPendingCacheManager)AppContext.getBean("messageOrPendingCacheManager");
        }
        return messageOrPendingCacheManager;
    }
    
    private static CipInterfaceManager getCipInterfaceManager(){
        if(cipInterfaceManager==null){
            cipInterfaceManager = (CipInterfaceManager) AppContext.getBean("cipInterfaceManager");
        }
        return cipInterfaceManager;
    }
    
    private static PortalConfigManager getPortalConfigManager(){
        if(portalConfigManager==null){
            portalConfigManager = (PortalConfigManager) AppContext.getBean("portalConfigManager");
        }
        return portalConfigManager;
    }
    
    private static AppManager getAppManager(){
    	if(appManager==null){
    		appManager = (AppManager) AppContext.getBean("appManager");
    	}
    	
    	return appManager;
    }
    
    private static ConfigManager getConfigManager(){
        if(configManager==null){
            configManager =  (ConfigManager)AppContext.getBean("configManager");
        }
        return configManager;
    }

    public static enum DriverDialectEnum {

        /**
         * Maps a JDBC driver class name to the Hibernate dialect class used with it.
         */
        Oracle("oracle.jdbc.driver.OracleDriver","org.hibernate.dialect.OracleDialect"),

        SQLServer("net.sourceforge.jtds.jdbc.Driver","org.hibernate.dialect.SQLServerDialect");

        private String driver;

        private String hDialect;

        private DriverDialectEnum(String driver, String hDialect) {
            this.driver = driver;
            this.hDialect = hDialect;
        }

        public static String getHibernateDialect(String driver) {
            DriverDialectEnum[] values = values();
            for (DriverDialectEnum driverDialectEnum : values) {
                // Driver names must match exactly, case included; an unknown driver gives null.
                if (driverDialectEnum.getDriver().equals(driver)) {
                    return driverDialectEnum.gethDialect();
                }
            }
            return null;
        }

        public String getDriver() {
            return driver;
        }

        public String gethDialect() {
            return hDialect;
        }
    }
    
    public static ThirdpartyMessagePullProvider getThirdpartyMessagePullProvider(String appCode) {
        // Unlike the authentication portals, these provider lookups scan every bean of the type on
        // each call with no caching, and return the first whose register code equals appCode, or
        // null.
        Map<String, ThirdpartyMessagePullProvider> providerMap = AppContext.getBeansOfType(ThirdpartyMessagePullProvider.class);
        for (Entry<String, ThirdpartyMessagePullProvider> entry : providerMap.entrySet()) {
            if (entry.getValue().getRegisterCode().equals(appCode))
                return entry.getValue();
        }

        return null;
    }
    
    public static ThirdpartyPendingPullProvider getThirdpartyPendingPullProvider(String appCode) {
        Map<String, ThirdpartyPendingPullProvider> providerMap = AppContext.getBeansOfType(ThirdpartyPendingPullProvider.class);
        for (Entry<String, ThirdpartyPendingPullProvider> entry : providerMap.entrySet()) {
            if (entry.getValue().getRegisterCode().equals(appCode))
                return entry.getValue();
        }

        return null;
    }
    
    public static ThirdpatyUserProvider getThirdpatyUserProvider(String appCode) {
        Map<String, ThirdpatyUserProvider> providerMap = AppContext.getBeansOfType(ThirdpatyUserProvider.class);
        for (Entry<String, ThirdpatyUserProvider> entry : providerMap.entrySet()) {
            if (entry.getValue().registerCode().equals(appCode))
                return entry.getValue();
        }

        return null;
    }
    
    public static AbstractCipPendingCountApi getAbstractCipPendingCountApi(String appCode) {
        Map<String, AbstractCipPendingCountApi> providerMap = AppContext.getBeansOfType(AbstractCipPendingCountApi.class);
        for (Entry<String, AbstractCipPendingCountApi> entry : providerMap.entrySet()) {
            if (entry.getValue().getRegisterCode().equals(appCode))
                return entry.getValue();
        }

        return null;
    }
    
    // Register codes whose preset apps depend on a plugin, mapped to that plugin's name.
    private static Map<String, String> preset = new ConcurrentHashMap<String, String>();
    
    static {
        preset.put("2002","xc");
        preset.put("2004","multicall");
        preset.put("2008","elearning");
    }

    
    public static boolean isPrePlugin(String appCode) {
        
        String plugin = preset.get(appCode);
        // Codes without a required plugin are always allowed; listed ones need the plugin present
        // in AppContext.
        if(plugin==null){
            return true;
        }
        
        return AppContext.hasPlugin(plugin);
    }
    
    public static void createCIPLog(final LogApplicationEnum applicationEnum,final Long memberId, final String actionCode,final String actionMessage,final String detailCode,final String detailMessage,final Map<String, Object>logParam){
		// Logging runs on a new thread per call so the caller does not wait on the write; a
		// BusinessException is logged on that thread and never reaches the caller.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					CIPActionLogFactory.createLog(applicationEnum, new LogMessage(LogRecodeTypeEnum.Action, actionCode, actionMessage), new LogMessage(LogRecodeTypeEnum.Detail, detailCode, detailMessage),memberId,null, logParam);
				} catch (BusinessException e) {
					LOGGER.error(e.getMessage(),e);
				}
			}
		}).start();
	}
    
    /**
     * 在URL后追加参数
     *
     * @param url
     * @param addParam
     * @return
     */
    public static String getUrlSuffixParam(String url,String addParam){
        // Blank URLs, null included, come back unchanged, with no parameter added.
        if(Strings.isBlank(url)){
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if(url.indexOf("?") == -1){
            sb.append("?");
        }else{
            sb.append("&");
        }
        return sb.append(addParam).toString();
    }
    
    /**
     * 获取cas 带ticket的登陆地址
     *
     * @param loginName
     * @param service
     * @param authCasEnum
     * @return
     */
    public static String getCasLoginURLWithTicket(String loginName,String service,AuthenticationEnum authCasEnum){
        
        SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfoByUsername(loginName);

        // Without an SSO ticket for the user the service URL is returned unchanged.
        if(ticketInfo != null) {
            switch (authCasEnum) {
            case CASStandardAuthentication:
                // Standard mode builds <casServer>/login?service=<encoded
                // service>&casTicket=<ticket>; with no CAS server URL configured, control falls
                // through into ticket mode below.
                String casServerURL = CasServiceManager.getInstance().getCasServerUrl();
                if(Strings.isNotBlank(casServerURL)){
                    StringBuilder sb = new StringBuilder(casServerURL);
                    String encodedService = service;
                    try {
                        encodedService = URLEncoder.encode(service, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                    // The service URL is URL-encoded so its own query string stays inside the
                    // service parameter; if encoding fails the raw value is used.
                    sb.append("/login").append("?").append("service=").append(encodedService);
                    sb.append("&").append("casTicket=").append(ticketInfo.getTicket());
                    return sb.toString();
                }
            case CASTicketAuthentication:

                // Ticket mode asks CAS for a ticket tied to the SSO ticket and service, and
                // appends it as casTicket; a blank result falls through to returning the plain
                // service URL.
                String casTicket = CasServiceManager.getInstance().getTicket(ticketInfo.getTicket(), service);
                if(Strings.isNotBlank(casTicket)){
                    return getUrlSuffixParam(service,"casTicket="+casTicket);
                }
            default:
                break;
            }
        }
        return service;
    }
    
    
    public static List<RegisterVo> registerBoToVo(List<RegisterPO> list,String productVersion){
        List<RegisterVo> vos = new ArrayList<RegisterVo>();
        // A blank productVersion gives an empty list whatever registers are passed in.
        if(Strings.isNotBlank(productVersion)){
            // productVersion must be a JSON array of objects with versionId and versionNO fields.
            List<Map<String, Object>> productVersions = (List<Map<String, Object>>) JSONUtil.parseJSONString(productVersion);
        
            for(RegisterPO registerPO:list){
                RegisterVo vo = new RegisterVo();
                
                vo.setId(registerPO.getId().toString());
                vo.setAppCode(String.valueOf(registerPO.getAppCode()));
                vo.setAppName(registerPO.getAppName());
                
                for(Map<String, Object> map:productVersions){
                    // The register's versionNO is matched against versionId; when several entries
                    // match the last one wins, and with no match the vo's version is left unset.
                    if(Strings.equals(map.get("versionId").toString(), registerPO.getVersionNO())){
                        vo.setVersionNO(map.get("versionNO").toString());
                    }
                }
                vos.add(vo);
            }
        }
        return vos;
    }
    
}
