/*
 * Backs the form that stores the U8 connection settings: server name, user, password, account
 * number and year, login date and data source. initU8UserInfo chooses which server's settings to
 * show. checkU8Key writes 1 or 0 straight to the response. saveU8UserInfo builds a bean from the
 * posted fields and saves it through U8UserInfoManager. The server list and server address come
 * from U8ServerManager, and checkU8Key also reads department and account id mappings through
 * GuidMapper.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.manager.U8ServerManager;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class U8UserInfoController extends BaseController{
	
	private U8UserInfoManager u8UserInfoManager;
	
	private U8ServerManager u8ServerManager;

	/**
	 * Used only by checkU8Key, to read the department and account mappings.
	 */
	private GuidMapper guidMapper;
	
	public U8UserInfoManager getU8UserInfoManager() {
		return u8UserInfoManager;
	}
	public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
		this.u8UserInfoManager = u8UserInfoManager;
	}
	
	/**
	 * The server name is chosen in this order: the request's u8ServerName, then the master
	 * configuration's server, then the first entry from loadAllUsedServers. If a name is found but
	 * has no saved settings, a new bean with a fresh id and that name is shown, so saving creates
	 * it. With no name at all, an empty bean without an id is shown.
	 */
	public ModelAndView initU8UserInfo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("/plugin/u8/user_config/setU8User");
		
		List<U8ServerBean> list = u8ServerManager.loadAllUsedServers();
		U8UserInfoBean masterBean = u8UserInfoManager.findUserInfoByMasterData();
		String u8ServerName = request.getParameter("u8ServerName");
		if(Strings.isBlank(u8ServerName)){
			if(masterBean != null){
				u8ServerName = masterBean.getU8_server_name();
			}else{
				if(list!=null&&list.size()>0)
					u8ServerName = list.get(0).getU8_server_name();
			}
		}
		
		U8UserInfoBean u8UserInfoBean = null;
		if(Strings.isBlank(u8ServerName)){
			u8UserInfoBean = new U8UserInfoBean();
		}else{
			u8UserInfoBean = u8UserInfoManager.findUserInfoByServerName(u8ServerName);
			if(u8UserInfoBean == null){
				u8UserInfoBean = new U8UserInfoBean();
				u8UserInfoBean.setId(UUIDLong.longUUID());
				u8UserInfoBean.setU8_server_name(u8ServerName);
			}
		}

		mv.addObject("u8ServerList", list);
		mv.addObject("u8UserInfoBean", u8UserInfoBean);
		return mv;
	}

	/**
	 * Writes 1 when no master configuration exists, or when the request names the master server
	 * with u8Key "0" and both mapping tables are null or empty; every other case writes 0.
	 * Returning null tells Spring MVC the response is already written and no view is rendered.
	 */
	public ModelAndView checkU8Key(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
	    
	    String u8ServerName  = request.getParameter("u8serverName");
	    String u8Key  = request.getParameter("u8Key");
	    
	    U8UserInfoBean bean = u8UserInfoManager.findUserInfoByMasterData();
	    
	    response.setContentType("text/html;charset=UTF-8");
	    PrintWriter writer = response.getWriter();
	    if(bean!=null){
	        String masterServerName = bean.getU8_server_name();
	        if(masterServerName.equals(u8ServerName)&&"0".equals(u8Key)){
	            // Both maps are read from guidMapper under type keys built by U8Util.
	            Map<Long,String> deptMap = guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType());
	            Map<Long,String> accountMap = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
	            if((deptMap==null||deptMap.isEmpty())&&(accountMap==null||accountMap.isEmpty()))
	                writer.print("1");
	            else
	                writer.print("0");
	        }else{
	            writer.print("0");
	        }
	    }else{
	        writer.print("1");
	    }
	    writer.close();
	    return null;
	}

	/**
	 * Rebuilds the bean entirely from request fields, so any field missing from the form is passed
	 * as null to its setter. A blank id gets a fresh UUIDLong id. u8_key is set only for a
	 * non-empty value other than "0", so "0" leaves the bean's default. The server address is
	 * copied from the matching server configuration when one exists. u8_key_success is set to 1
	 * whatever the save result, while success is "1" only when saveU8UserInfo returns true.
	 */
	public ModelAndView saveU8UserInfo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("/plugin/u8/user_config/setU8User");
		String success = "";
		int u8_key_success = 0;
		U8UserInfoBean u8UserInfoBean = new U8UserInfoBean();
		
		String id = request.getParameter("id");
		if(id!=null&&!"".equals(id))
			u8UserInfoBean.setId(Long.parseLong(id));
		else
			u8UserInfoBean.setId(UUIDLong.longUUID());
		
		String u8_key = request.getParameter("u8_key");
		if(u8_key!=null&&!"".equals(u8_key)&&!"0".equals(u8_key))
			u8UserInfoBean.setU8_key(Integer.parseInt(u8_key));
		
		String u8_server_name = request.getParameter("u8_server_name");
		u8UserInfoBean.setU8_server_name(u8_server_name);
		
		String u8_user = request.getParameter("u8_user");
		u8UserInfoBean.setU8_user(u8_user);
		
		String u8_password = request.getParameter("u8_password");
		u8UserInfoBean.setU8_password(u8_password);
		
		String account_no = request.getParameter("account_no");
		u8UserInfoBean.setAccount_no(account_no);
		
		String account_year = request.getParameter("account_year");
		u8UserInfoBean.setAccount_year(account_year);
		
		String login_date = request.getParameter("login_date");
		u8UserInfoBean.setLogin_date(login_date);
		
		String dataSource = request.getParameter("dataSource");
		u8UserInfoBean.setDataSource(dataSource);
		
		U8ServerBean bean = u8ServerManager.findU8ServerByServerName(u8_server_name);
		if(bean!=null){
			u8UserInfoBean.setU8ServerAddress(bean.getU8_server_address());
		}
		u8_key_success = 1;
		if(u8UserInfoManager.saveU8UserInfo(u8UserInfoBean))
			success = "1";
		mv.addObject("success", success);
		mv.addObject("u8_key_success", u8_key_success);
		return mv;
	}
	public U8ServerManager getU8ServerManager() {
		return u8ServerManager;
	}
	public void setU8ServerManager(U8ServerManager u8ServerManager) {
		this.u8ServerManager = u8ServerManager;
	}

	/**
	 * @param guidMapper the guidMapper to set
	 */
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
}
