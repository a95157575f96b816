/*
 * Publishes the login-name lookup as the mloginService web service; each call passes the name to
 * OrgManager and then returns whatever MloginManager, and through it the DAO, finds.
 */
package com.rentedex.app.mlogin.service.impl;

import com.rentedex.app.mlogin.manager.MloginManager;
import com.rentedex.app.mlogin.service.MloginService;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.services.OrganizationServices;

import javax.jws.WebService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@WebService(serviceName = "mloginService")
public class MloginServiceImpl implements MloginService {
	
	private static final Log log = LogFactory.getLog(MloginServiceImpl.class);

	/**
	 * These beans are fetched by name while an instance is being built, so AppContext must already
	 * be able to supply all three at that point.
	 */
	OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	
	MloginManager mloginManager = (MloginManager) AppContext.getBean("mloginManager");

    OrganizationServices syncServices = (OrganizationServices)AppContext.getBean("organizationServices");
	
    /**
     * 通过登录名查询关联的id
     */
	public String getDataByLoginname(String loginname)throws Exception{
		String result="";
		orgManager.getMemberByLoginName(loginname);
		result= mloginManager.getDataByLoginname(loginname);
		return result;
	}
}
