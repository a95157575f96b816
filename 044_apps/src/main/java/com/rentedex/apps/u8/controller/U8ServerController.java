/*
 * Handles account-administrator requests for U8 server records: listing and paging, opening the
 * blank or detail form, saving, deleting, checking references before a delete, and checking
 * whether a server name is taken. Saving stores the user-info bean through U8UserInfoManager
 * first, then adds or modifies the server bean through U8ServerManager, so the two records are
 * written by separate calls. The detail-by-id view loads the server and the user info with the
 * same server name. It hands the decoded password to the view separately and puts the fixed mask
 * string on the bean, which the combined controller's save reads as unchanged. The reference and
 * name checks write plain text to the response and render no view.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.manager.U8ServerManager;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Only the account administrator role may reach these handlers.
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
public class U8ServerController extends BaseController{
	
	private final static Log logger = LogFactory.getLog(U8ServerController.class);
	private U8ServerManager u8ServerManager;
	private U8UserInfoManager u8UserInfoManager;
	private int page;
	private int currPage;
	
	
	public U8ServerManager getU8ServerManager() {
		return u8ServerManager;
	}
	public void setU8ServerManager(U8ServerManager u8ServerManager) {
		this.u8ServerManager = u8ServerManager;
	}
	
	//函数名称：打开用友U8服务器列表页面的方法
	public ModelAndView initListU8Server(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ModelAndView mv = new ModelAndView("/plugin/u8/sys_config/listU8Server");
		try {
			// Every server is loaded and then cut to the current page in memory by pagenate.
			List<U8ServerBean> u8ServerList = u8ServerManager.loadAllServers();
			u8ServerList = pagenate(u8ServerList);
			mv.addObject("U8serverbeans", u8ServerList);
		} catch (Exception e) {
			// Only the message is logged here, not the stack trace, before the error is rethrown
			// as BusinessException.
			logger.error(e.getMessage());
			throw new BusinessException(e);
		}
		
		return mv;
	}
	//函数名称：打开用友U8服务器配置页面的方法
	public ModelAndView initU8Server(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Returns the blank configuration form with no model data.
		ModelAndView mav = new ModelAndView("/plugin/u8/sys_config/u8Server");
		return mav;
	}
	
	//函数名称：保存U8Server的方法
	public ModelAndView saveU8Server(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//初始化Bean
		ModelAndView mv = new ModelAndView("/plugin/u8/sys_config/listU8Server");
		//定义U8ServerBean实例
		U8ServerBean bean = new U8ServerBean();
		//定义标识保存是否成功的字符串
		String success = "";
		// Set to 1 before the user-info save and reported to the view whatever the save returns.
		int u8_key_success = 0;
		//获取U8User
		 //定义U8UserInfoBean
		 U8UserInfoBean u8UserInfoBean = new U8UserInfoBean();
		//设置u8ID
		 String id1= request.getParameter("id1");
		 // The stored user info is not loaded here. A given id1 only sets the id, so every other
		 // field comes from this request.
		 if(id1!=null&&!"".equals(id1)){
			 u8UserInfoBean.setId(Long.parseLong(id1));
		 }else{
			 u8UserInfoBean.setId(UUIDLong.longUUID());
		 }
		 
		 //设置u8key
		String u8_key = request.getParameter("u8_key");
		// "0" counts as no key, just like null or empty, and leaves the bean's key unset.
		if(u8_key!=null&&!"".equals(u8_key)&&!"0".equals(u8_key))
		 u8UserInfoBean.setU8_key(Integer.parseInt(u8_key));
		//设置U8服务器名称
		String u8_server_name = request.getParameter("u8_server_name");
		u8UserInfoBean.setU8_server_name(u8_server_name);
		//设置U8用户名
		String u8_user = request.getParameter("u8_user");
		u8UserInfoBean.setU8_user(u8_user);
		//设置密码
		String u8_password = request.getParameter("u8_password");
		u8UserInfoBean.setU8_password(u8_password);
		//设置账套号
		String account_no = request.getParameter("account_no");
		u8UserInfoBean.setAccount_no(account_no);
		//设置会计年度
		String account_year = request.getParameter("account_year");
		u8UserInfoBean.setAccount_year(account_year);
		//设置业务时间
		String login_date = request.getParameter("login_date");
		u8UserInfoBean.setLogin_date(login_date);
		//设置数据库
		String dataSource = request.getParameter("dataSource");
		u8UserInfoBean.setDataSource(dataSource);
		//u8服务器地址
		String u8_server_address = request.getParameter("u8_server_address");
		u8UserInfoBean.setU8ServerAddress(u8_server_address);
		
		//开始保存信息
		u8_key_success=1;
		// The user info is saved before the server bean is even built. The success flag reflects
		// only this call, and a later server save failure is rethrown.
		if(u8UserInfoManager.saveU8UserInfo(u8UserInfoBean))
			//保存成功以后，将其success的值设置为1，以便给其一个成功提示
			success = "1";
		else
			//保存以后，将其success的值设置为空，以便给其一个失败提示
			success = "";
		mv.addObject("success",success);
		mv.addObject("u8_key_success",u8_key_success);
		
		
		//存储U8服务器信息
		long id;
		// Server record id: parsed from the id parameter, or a new UUIDLong value when that
		// parameter is blank.
		if (Strings.isNotBlank(request.getParameter("id"))) {
			id = Long.parseLong(request.getParameter("id"));
		} else {
			id = UUIDLong.longUUID();
		}
		
		bean.setId(id);
		//判断是更新还是新增
		String point = request.getParameter("server_name");
		//设置U8服务器名称
		bean.setU8_server_name(u8_server_name);
		//设置U8服务器地址
		bean.setU8_server_address(u8_server_address);
		//设置U8Web地址
		String u8_web_address = request.getParameter("u8_web_address");
		// A blank web address falls back to the server address.
		if(Strings.isBlank(u8_web_address))
			u8_web_address = u8_server_address;
		bean.setU8_web_address(u8_web_address);
		//设置U8服务器版本号
		String u8_version = request.getParameter("u8_version");
		bean.setU8_version(u8_version);
		bean.setHas_u8(1);
		//设置用友U8使用状态
		int u8_server_enable = Integer.parseInt(request.getParameter("u8_server_enable"));
		// u8_server_enable is required. If it is missing or not numeric, parsing throws after the
		// user info has already been saved.
		bean.setU8_server_enable(u8_server_enable);
		//设置U8服务器是否同时有网报功能的状态
		
		String has_wb = request.getParameter("has_wb");
		// has_wb and has_zz count as set whenever the parameter is present, whatever its value.
		if(null != has_wb){
			bean.setHas_wb(1);
		}
		else{
			bean.setHas_wb(0);
		}
		//设置U8服务器是否同时有总账功能的 状态
		String has_zz = request.getParameter("has_zz");

		if(null != has_zz){
			bean.setHas_zz(1);
		}else{
			bean.setHas_zz(0);
		}
		// Each module enable flag is 0 when its parameter is absent and is parsed as an int
		// otherwise.
		if (null == request.getParameter("wb_enable")) {
			bean.setWb_enable(0);
		} else {
			int wb_enable = Integer.parseInt(request.getParameter("wb_enable"));
			bean.setWb_enable(wb_enable);
		}
		if (null == request.getParameter("kc_enable")) {
			bean.setKc_enable(0);
		} else {
			int kc_enable = Integer.parseInt(request.getParameter("kc_enable"));
			bean.setKc_enable(kc_enable);
		}
		if (null == request.getParameter("gz_enable")) {
			bean.setGz_enable(0);
		} else {
			int gz_enable = Integer.parseInt(request.getParameter("gz_enable"));
			bean.setGz_enable(gz_enable);
		}
		if (null == request.getParameter("ks_enable")) {
			bean.setKs_enable(0);
		} else {
			int ks_enable = Integer.parseInt(request.getParameter("ks_enable"));
			bean.setKs_enable(ks_enable);
		}
		// Applied after the individual flags, so a missing has_wb zeroes wb_enable and a missing
		// has_zz zeroes kc, gz and ks even if they were posted.
		if (null == request.getParameter("has_wb")) {
			bean.setWb_enable(0);
		}
		if (null == request.getParameter("has_zz")) {
			bean.setKc_enable(0);
			bean.setGz_enable(0);
			bean.setKs_enable(0);
		}
		// A non-empty server_name means update, anything else means add. Failures are logged and
		// rethrown as BusinessException.
		try 
		{
			//如果point不等于空，则对其进行更新操作
			if (point != null && !"".equals(point)) {
				//调用更新方法对其进行更新
				u8ServerManager.modifyU8Server(bean);
			//否则进行保存操作
			} else{
				//调用新增方法对其进行保存
				u8ServerManager.addU8Server(bean);
			}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e);
		}
		
		//调用查询方法，获得U8服务器列表
		List<U8ServerBean> u8ServerList = u8ServerManager.loadAllServers();
		u8ServerList = pagenate(u8ServerList);
		mv.addObject("U8serverbeans", u8ServerList);
		return super.refreshWorkspace();
	}
	
	//函数名称：通过U8服务器名称查询U8服务器详细信息的方法
	public ModelAndView findU8ServerByServerName(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Any failure is logged and null is returned, so no view is rendered. A blank primarykey
		// skips the lookup and leaves bean null in the view.
		try {
			//初始化界面
			ModelAndView mv = new ModelAndView("/plugin/u8/sys_config/u8ServerDetail");
			
			//获取主键
			String u8ServerName = request.getParameter("primarykey");
			
			//通过主键查询其详细信息
			U8ServerBean bean = null;
			if (u8ServerName != null && !"".equals(u8ServerName)) {
				bean = u8ServerManager.findU8ServerByServerName(u8ServerName);
			}
			
			//添加对象
			mv.addObject("bean", bean);
			return mv;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	//函数名称：通过id查询用友U8服务器详细信息的方法
	public ModelAndView findU8ServerById(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ModelAndView mv = new ModelAndView("/plugin/u8/sys_config/u8ServerDetail");
		
		try {
			//获取id
			String id = request.getParameter("primarykey");
			// readStyle is passed to the view unchanged.
			String readStyle = request.getParameter("readStyle");
			
			//调用manager层的方法，通过id获取U8ServerBean实例
			U8ServerBean bean = null;
			U8UserInfoBean userInfo = null;
			// The user info is looked up by the server's name, not by id, and only when the server
			// exists.
			if (Strings.isNotBlank(id)) {
				bean = u8ServerManager.findU8ServerById(Long.parseLong(id));
				if (bean != null) {
					userInfo = u8UserInfoManager.findUserInfoByServerName(bean.getU8_server_name());
				}
				if (userInfo != null) {
					// The decoded password goes to the view under "password". The bean's copy is
					// replaced by the mask, which the combined save compares against to keep the
					// stored password.
					mv.addObject("password", TextEncoder.decode(userInfo.getU8_password()));
					userInfo.setU8_password("~`@%^*#?");
				}
			}
			
			//添加对象
			mv.addObject("bean", bean);
			mv.addObject("userInfo", userInfo);
			mv.addObject("readStyle", readStyle);
		} catch (Exception e) {
			// The detail view is still returned on failure, possibly without bean, userInfo or
			// readStyle.
			logger.error(e.getMessage(), e);
		}
		
		
		return mv;
	}
	//函数名称：删除单个U8Sever
	public ModelAndView deleteU8Server(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		//初始化Bean
		ModelAndView mv = new ModelAndView("/plugin/u8/sys_config/listU8Server");
		//获取主键id
		long id=Long.parseLong(request.getParameter("pk"));
		//通过id获得u8Server的Bean
		U8ServerBean bean = u8ServerManager.findU8ServerById(id);
		//删除该u8Server对象
		u8ServerManager.deleteU8server(bean);
		//调用查询方法，获得U8服务器列表
		List<U8ServerBean> u8ServerList = u8ServerManager.loadAllServers();
		// After the delete, the full list is reloaded and paged.
		u8ServerList = pagenate(u8ServerList);
		mv.addObject("U8serverbeans", u8ServerList);
		return mv;
	}
	
	//函数名称：删除之前校验该U8服务器是否被引用
	public ModelAndView isReferenced(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		//获取主键id
		long id=Long.parseLong(request.getParameter("id"));
		//通过id获得u8Server的Bean
		//使用的主键id查找U8ServerBean
		U8ServerBean bean = u8ServerManager.findU8ServerById(id);
		//调用manager中判断其是否被应用了的方法
		if(u8ServerManager.isReferenced(bean)){
			//如果其被引用了，需要返回一个提示信息到检验那个位置去
			//进行设置返回内容
			response.setContentType("text/html; charset=UTF-8");
			//创建一个输出流，用于返回时的输出信息
			PrintWriter writer=response.getWriter();
			//引用上了，才返回一个提示试题
			writer.println(ResourceUtil.getString("u8.server.label")
					+ bean.getU8_server_name()
					+ ResourceUtil
							.getString("u8.server.notdeleted.error"));
			writer.close();
		}
			
		// Null is returned either way. A referenced server yields a localized message containing
		// its name as the body, and an unreferenced one leaves the body empty.
		return null;
	}
	
	//函数名称：分页查询的方法
	public ModelAndView findFlipU8Server(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Same as the list action, but a load failure propagates without being wrapped.
		ModelAndView mv = new ModelAndView("/plugin/u8/sys_config/listU8Server");
		List<U8ServerBean> u8ServerList = u8ServerManager.loadAllServers();
		u8ServerList = pagenate(u8ServerList);
		mv.addObject("U8serverbeans", u8ServerList);
		return mv;
	}
	
	//函数名称：校验U8服务器名称在数据库中是否存在
	public ModelAndView checkServerName(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		//获取数据
		String u8ServerName = request.getParameter("u8serverName");
		
		//调用manager层的方法
		U8ServerBean bean = u8ServerManager.findU8ServerByServerName(u8ServerName);
		
		//设置返回字符串类型
		response.setContentType("text/html;charset=UTF-8");
		//设置返回输出流
		PrintWriter writer = response.getWriter();
		
		//打上对应标志
		if (bean != null) {
			// "0" means a server with this name exists and "1" means the name is free.
			writer.print("0");
		} else {
			writer.print("1");
		}
		
		writer.close();
		return null;
	}
	
	// Same slicing as in the combined controller. For example, with 7 rows, first 0 and size 20,
	// 0+20 exceeds 7, so all 7 rows are returned and the row count is set to 7.
	private <T> List<T> pagenate(List<T> list) {
		if(null == list || list.size() == 0) return new ArrayList<T>();
		
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(list.size());
		List<T> subList = null;
		if(first > list.size()) return new ArrayList<T>();
		if(first+pageSize > list.size()){
			subList = list.subList(first, list.size());
		}else{
			subList = list.subList(first, first+pageSize);
		}
		return subList;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getCurrPage() {
		return currPage;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	
	// Used by the save action and by the detail-by-id action.
	public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
		this.u8UserInfoManager = u8UserInfoManager;
	}
	
	
}
