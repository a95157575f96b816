/*
 * Spring MVC controller for mapping organization members to U8 user accounts. The self-service
 * pages (viewU8UserMapper, u8PendingLogin) put the current user's mapping bean, U8User record and
 * enabled U8 servers into the model. The admin list filters out admins and disabled members, pages
 * the rest in memory, and adds department, level, post and mapped U8 ids to each row.
 * updateUserMapper writes an alert script and then renders editUserMapper with the same request,
 * passing an "oper" request attribute that editUserMapper prefers over the "oper" parameter.
 * Collaborators are injected through the setters, and the handlers use them without null checks.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.manager.IU8UserManager;
import com.rentedex.apps.u8.manager.IU8UserMapperBeanManager;
import com.rentedex.apps.u8.manager.U8ServerManager;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8User;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgMember;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * @Description: 人员账号映射设置
 *
 */
public class U8UserMapperController extends BaseController {

	/**
	 * Used only by updateUserMapper to record binding failures.
	 */
	private static final Log log = LogFactory.getLog(U8UserMapperController.class);

	private OrgManager orgManager;
	private IU8UserManager userMapper;
	private IU8UserMapperBeanManager u8UserMapperBeanManager;
	private U8ServerManager u8ServerManager;
	private U8UserInfoManager u8UserInfoManager;

	public ModelAndView userMapper(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Returns the view name only; this handler adds nothing to the model.
		ModelAndView mav = new ModelAndView("plugin/u8/userbind/userMapper");

		return mav;
	}

	/**
	 * 查看人员账号映射。
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView viewU8UserMapper(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(
				"plugin/u8/userbind/setU8UserMapper");

		User user = AppContext.getCurrentUser();//获取当前用户
		// 根据用户的ID获取当前用户的U8账号映射信息
		U8UserMapperBean u8UserMapperBean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(user.getId());
		// 获取启用的多个U8服务。
		List<U8ServerBean> serverList = u8ServerManager.loadAllUsedServers();
		// The U8User record is loaded separately from the mapping bean, and the page receives
		// both.
		U8User u8User = userMapper.getUserMappersByMemberId(user.getId());
		mav.addObject("u8UserMapperBean", u8UserMapperBean);
		mav.addObject("u8User", u8User);
		mav.addObject("serverList", serverList);
		mav.addObject("user", user);

		return mav;
	}

	/**
	 * 保存人员账号映射。
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ModelAndView saveU8UserMapper(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The manager reads the form fields from the request itself. The "msg" attribute is set
		// before re-rendering so the reloaded view, which shows the saved state, can tell a save
		// just happened.
		u8UserMapperBeanManager.saveU8UserMapper(request);
		request.setAttribute("msg", "msg");
		return viewU8UserMapper(request, response);
	}

	/**
	 * 查看所有人员账号映射（管理员）。
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView listUserMapper(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(
				"plugin/u8/userbind/listUserMapper");

		String condition = request.getParameter("condition");
		String textfield = request.getParameter("textfield");

		List<V3xOrgMember> templist = new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> memberlist = new ArrayList<V3xOrgMember>();

		// A non-null condition runs a filtered search using condition and textfield; otherwise
		// every member under VIRTUAL_ACCOUNT_ID is listed.
		if (condition != null) {
			templist = orgManager.getAllMembersByAccountId(null, null, null, null, condition, textfield, null);
		} else {
			templist = orgManager.getAllMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		}

		// 需要剔除系统管理员，不需要集团管理员。
		for (V3xOrgMember member : templist) {
			// Admins and disabled members are dropped before paging, so the row count given to the
			// pager covers only listable members.
			if (member.getIsAdmin() || !member.getEnabled()) {
				continue;
			}
			memberlist.add(member);
		}

		List<WebV3xOrgMember> resultlist = new ArrayList<WebV3xOrgMember>();

		long deptId = -1;
		long levelId = -1;
		long postId = -1;

		// Keeps only the current page of the filtered list; later lookups run only for rows on
		// that page.
		memberlist = pagenate(memberlist);
		for (V3xOrgMember member : memberlist) {
			if (member.getIsAdmin() || !member.getEnabled()) {
				continue;
			}
			WebV3xOrgMember webMember = new WebV3xOrgMember();
			webMember.setV3xOrgMember(member);
			// 页面部门、职务、级别属性赋值处理
			deptId = member.getOrgDepartmentId() == null ? -1 : member
					.getOrgDepartmentId();
			levelId = null == member.getOrgLevelId() ? -1 : member
					.getOrgLevelId();
			postId = null == member.getOrgPostId() ? -1 : member
					.getOrgPostId();
			webMember.setV3xOrgMember(member);

			// An id of -1 stands for a missing department, level or post; when a lookup returns
			// null, the name is left unset.
			V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
			if (dept != null) {
				webMember.setDepartmentName(dept.getName());
			}

			V3xOrgLevel level = orgManager.getLevelById(levelId);
			if (null != level) {
				webMember.setLevelName(level.getName());
			}

			V3xOrgPost post = orgManager.getPostById(postId);
			if (null != post) {
				webMember.setPostName(post.getName());
			}
			String stateNames = "";
			// The row's state column shows the mapped U8 user ids, or an empty string when the
			// member has no mapping.
			U8User u8User = userMapper.getUserMappersByMemberId(member.getId());
			if (u8User != null) {
				stateNames = u8User.getU8UserIds();
			}
			webMember.setStateName(stateNames);
			resultlist.add(webMember);
		}
		//获取启用的多个U8服务
		List<U8ServerBean> serverList = u8ServerManager.loadAllUsedServers();
		
		// The enabled servers are loaded once per request, after the rows are built.
		mav.addObject("serverList", serverList);
		mav.addObject("userMapperList", resultlist);
		// The condition is sent back so the page can keep the current search.
		mav.addObject("condition", condition);

		return mav;
	}

	/**
	 * 进入人员账号映射修改页面（管理员）。
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView editUserMapper(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
				"plugin/u8/userbind/editUserMapper");
		// Throws NumberFormatException when "id" is missing or not a number.
		Long id = Long.parseLong(request.getParameter("id"));

		V3xOrgMember member = orgManager.getMemberById(id);

		long deptId = member.getOrgDepartmentId() == null ? -1 : member.getOrgDepartmentId();
		long levelId = null == member.getOrgLevelId() ? -1 : member.getOrgLevelId();
		long postId = null == member.getOrgPostId() ? -1 : member.getOrgPostId();

		WebV3xOrgMember webMember = new WebV3xOrgMember();
		webMember.setV3xOrgMember(member);
		Map memeberProperties = member.getProperties();
		// officeNum is read from the member's properties map and cast to String.
		String officeNum = (String) memeberProperties.get("officeNum");
		webMember.setOfficeNum(officeNum);

		V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
		if (dept != null) {
			webMember.setDepartmentName(dept.getName());
		}

		V3xOrgLevel level = orgManager.getLevelById(levelId);
		if (null != level) {
			webMember.setLevelName(level.getName());
		}

		V3xOrgPost post = orgManager.getPostById(postId);
		if (null != post) {
			webMember.setPostName(post.getName());
		}
		String stateNames = "";
		U8User u8User = userMapper.getUserMappersByMemberId(member.getId());
		if (u8User != null) {
			stateNames = u8User.getU8UserIds();
			// u8User is added only when a mapping exists, so the view must allow it to be absent.
			mav.addObject("u8User", u8User);
		}
		webMember.setStateName(stateNames);
		mav.addObject("member", webMember);
		// 启用U8服务
		List<U8ServerBean> serverList = u8ServerManager.loadAllUsedServers();
		// 获取主数据源
		U8UserInfoBean u8UserInfoBean = u8UserInfoManager
				.findUserInfoByMasterData();
		mav.addObject("u8UserInfoBean", u8UserInfoBean);
		// 查询所有数据源
		List<U8UserInfoBean> userInfoList = u8UserInfoManager.findAllUserInfo();
		// Server data sources are filled in only when at least one data source is configured;
		// otherwise the servers go to the view as loaded.
		if (CollectionUtils.isNotEmpty(userInfoList)) {// 不为空
			// 初始化服务器数据(URL、用户名、密码)
			for (U8ServerBean u8ServerBean : serverList) {
				u8ServerBean.initDataSource(userInfoList);
			}
		}
		mav.addObject("serverList", serverList);
		// 通过转发页面传的参数
		if (StringUtils.isEmpty((String) request.getAttribute("oper"))) {
			// A request attribute set by updateUserMapper before it calls this method takes
			// precedence over the request parameter.
			mav.addObject("oper", request.getParameter("oper"));
		} else {
			mav.addObject("oper", request.getAttribute("oper"));
		}
		return mav;
	}

	/**
	 * 修改人员账号映射（管理员）。
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView updateUserMapper(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String ncReturnString = "";
		String loginName = request.getParameter("valideLogin");
		String u8UserCodes = request.getParameter("u8UserCodes");
		String serverName = request.getParameter("serverName");
		//通过服务名称。获取服务信息
		U8ServerBean u8ServerBean = u8ServerManager.findU8ServerByServerName(serverName);
		// 查询所有数据源
		List<U8UserInfoBean> userInfoList = u8UserInfoManager.findAllUserInfo();
		// 不为空，就初始化
		if (CollectionUtils.isNotEmpty(userInfoList)) {
			// Must run before getDataSource below, so the server carries the configured data
			// source.
			u8ServerBean.initDataSource(userInfoList);
		}
		
		String dataSource = u8ServerBean.getDataSource();
		// The content type is set before getWriter so the writer uses UTF-8.
		response.setContentType("text/html; charset=utf-8");
		PrintWriter out = response.getWriter();

		// The script tag opens before the try block, and the finally block closes it and reloads
		// the list frame whether binding succeeds or fails.
		out.println("<script>");
		try {
			User user = new User();
			V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
			user.setId(member.getId());
			user.setLoginName(loginName);

			// Splits the comma-separated codes and removes duplicates while keeping order, for
			// example "a,b,a" becomes [a, b]. An empty value becomes a single empty code, which
			// the branch below reports as a deletion.
			String[] splitCodes = u8UserCodes.split(",");
			List<String> list = new LinkedList<String>();
			for (int i = 0; i < splitCodes.length; i++) {
				if (!list.contains(splitCodes[i]))
					list.add(splitCodes[i]);
			}
			splitCodes = list.toArray(new String[list.size()]);
//			修改人员账号映射
			ncReturnString = userMapper.usersBindingMapper(splitCodes, user,
					serverName, true, dataSource);
			// With no codes submitted the result is reported as a successful removal; otherwise
			// the manager's returned text is shown as-is.
			if (StringUtils.isEmpty(u8UserCodes)) {
				out.println("alert(\""
						+ ResourceUtil.getString("u8.user.mapper.delSuccess")
						+ "\\n" + "\");");
			} else {
				out.println("alert(\"" + ncReturnString + "\\n" + "\");");
			}
			// 设置一个流程属性,解决跳转
			if (!StringUtils.isEmpty(ncReturnString)) {
				// 忽略
				String ignore = ResourceUtil.getString("u8.user.mapper.ignore");
				// "update" is chosen when the result contains the localized ignore text and codes
				// were submitted; otherwise "edit". When the result is empty no attribute is set,
				// and editUserMapper falls back to the "oper" parameter.
				if (ncReturnString.indexOf(ignore) > -1
						&& !StringUtils.isEmpty(u8UserCodes)) {
					request.setAttribute("oper", "update");
				} else {
					request.setAttribute("oper", "edit");
				}
			}
		} catch (Exception e) {
			// On failure the error is logged, a generic localized alert is written, and "oper" is
			// left unset.
			log.error("U8账号绑定异常，请检查！", e);
			out.println("alert(\"" + ResourceUtil.getString("u8.bind.account.exception") + "\");");
		} finally {
			out.println("parent.listFrame.location.href = parent.listFrame.location.href;");
			out.println("</script>");
			out.flush();
		}

		// Builds the edit page from the same request, so the "oper" attribute set above reaches
		// it.
		return editUserMapper(request, response);

	}

	/**
	 * 设置组织模型管理接口。
	 *
	 * @param orgManager
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Pages the list in memory using the first-result and page-size values held by Pagination, and
	 * records the full size as the row count. For example, with first 20, pageSize 10 and 25
	 * items, 30 > 25 gives subList(20, 25). With first 30 the start is clamped to 25, giving an
	 * empty page. A null or empty list returns a new empty list without setting the row count.
	 */
	private <T> List<T> pagenate(List<T> list) {
		if (null == list || list.size() == 0) {
			return new ArrayList<T>();
		}
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(list.size());

		List<T> subList = null;
		if ((first + pageSize) > list.size()) {
			subList = list.subList(Math.min(first, list.size()), list.size());
		} else {
			subList = list.subList(first, first + pageSize);
		}

		return subList;
	}

	/**
	 * 设置U8用户接口文件。
	 *
	 * @param userMapper
	 */
	public void setUserMapper(IU8UserManager userMapper) {
		// The IU8UserManager stored here supplies U8User lookups and performs the binding update.
		this.userMapper = userMapper;
	}

	/**
	 * 设置用户账号映射接口文件。
	 *
	 * @param u8UserMapperBeanManager
	 */
	public void setU8UserMapperBeanManager(
			IU8UserMapperBeanManager u8UserMapperBeanManager) {
		this.u8UserMapperBeanManager = u8UserMapperBeanManager;
	}
	/**
	 * 设置 u8ServerManager 属性。
	 * @param u8ServerManager
	 */
	public void setU8ServerManager(U8ServerManager u8ServerManager) {
		this.u8ServerManager = u8ServerManager;
	}
	/**
	 * 设置 u8UserInfoManager 属性。
	 * @param u8UserInfoManager
	 */
	public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
		this.u8UserInfoManager = u8UserInfoManager;
	}
	
	/**
	 * 查看U8账号待登录页面。
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView u8PendingLogin(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Loads the same model data as viewU8UserMapper, but for the pending-login view.
		ModelAndView mav = new ModelAndView(
				"plugin/u8/userbind/pendingLogin");

		User user = AppContext.getCurrentUser();
		U8UserMapperBean u8UserMapperBean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(user.getId());

		// 获取启用的多个U8服务。
		List<U8ServerBean> serverList = u8ServerManager.loadAllUsedServers();
		// The U8User record is fetched by the current member id, the same lookup the mapping page
		// uses.
		U8User u8User = userMapper.getUserMappersByMemberId(user.getId());

		mav.addObject("u8UserMapperBean", u8UserMapperBean);
		mav.addObject("u8User", u8User);
		mav.addObject("serverList", serverList);
		mav.addObject("user", user);

		return mav;
	}
	
}
