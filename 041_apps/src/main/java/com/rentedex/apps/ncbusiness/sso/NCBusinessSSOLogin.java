package com.rentedex.apps.ncbusiness.sso;

import com.rentedex.apps.nc.sso.DecodePassWordUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstract;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCBusinessSSOLogin  extends SSOLoginHandshakeAbstract{
	/**
	 * 日志
	 */
	private static Log log = LogFactory.getLog(NCBusinessSSOLogin.class);

	private PrincipalManager principalManager = (PrincipalManager)AppContext.getBean("principalManager");

	public NCBusinessSSOLogin(){

	}

	/**
	 * 解码ticket（人员ID::业务主键），根据其中的人员ID返回对应的登录名，解析失败时返回null
	 */
	public String handshake(String ticket){
		
		String usernameAndAffairid = DecodePassWordUtil.decode(ticket);// 人员ID以及业务主键
        String[] u = usernameAndAffairid.split("::");
        if(u!=null && u.length==2){
            try {
                if(principalManager == null) {
                	principalManager = (PrincipalManager)AppContext.getBean("principalManager");
                }
                
                String a8LoginName = null;
                
                try{
                	a8LoginName = principalManager.getLoginNameByMemberId(NumberUtils.toLong(u[0]));
                }catch(NoSuchPrincipalException e){
                	log.error("NC业务集成穿透: " + e.getMessage(), e);
                }
                return a8LoginName;
                
            } catch (Exception e) {
            	log.error("NC业务集成穿透: ", e);
            }
        }
        return null;
    }

	
	@Override
	public void logoutNotify(String ticket) {
		
	}
	

	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	
	
}
