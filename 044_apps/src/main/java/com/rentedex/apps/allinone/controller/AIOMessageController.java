/*
 * Serves the ALL-IN-ONE message pages for the current user. aioMessage converts the raw msgList
 * parameter into U8MessageBean objects through the message manager. When flag is set, it stores
 * them in the session and redirects to messageList, which shows one page of that session list.
 * command sends a decoded command to its view. The aioMessage and command views also receive the
 * ALL-IN-ONE server URL prefix and the user's operator mapping. Both managers are injected through
 * setters, and every handler needs them to be set.
 */
package com.rentedex.apps.allinone.controller;

import com.rentedex.apps.allinone.manager.AioMessageManagerImpl;
import com.rentedex.apps.allinone.manager.IAioMessageManager;
import com.rentedex.apps.allinone.manager.IU8AioUserMappingManager;
import com.rentedex.apps.u8.po.U8AioUserMappingBean;
import com.rentedex.apps.u8.vo.U8MessageBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AIOMessageController extends BaseController {

	private IU8AioUserMappingManager u8AioUserMappingManager;
	private IAioMessageManager aioMessageManager;

	/**
	 * 跳转到处理消息界面
	 */
	public ModelAndView aioMessage(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 跳转至对应的页面
		ModelAndView mav = new ModelAndView(
				"plugin/allinone/message/messageFrame");
		// 获取当前用户
		User user = AppContext.getCurrentUser();
		// 获取ALL-IN-ONE访问地址
		String aioAddress = AppContext
				.getSystemProperty("allinone.aiosrv.url.prefix");
		mav.addObject("aioAddress", aioAddress);
		// 获取当前用户所对应的操作员信息
		U8AioUserMappingBean aioUserMappingBean = u8AioUserMappingManager.getU8AioMappingByUserId(user.getId());
		mav.addObject("aioUserMappingBean", aioUserMappingBean);

		// msgList holds the raw encoded message data; only the manager parses it.
		String msgs = request.getParameter("msgList");

		String productCode = request.getParameter("productCode");
		// 如果前台没有传过来产品标识，默认为U8
		if (Strings.isBlank(productCode)) {
			productCode = "U8";
		}
		mav.addObject("productCode", productCode);

		// With a blank msgList the view gets an empty list, not null.
		List<U8MessageBean> list = new ArrayList<U8MessageBean>();
		if (Strings.isNotBlank(msgs)) {
			list = aioMessageManager.getMessageList(msgs, productCode);
		}
		mav.addObject("list", list);
		// The view gets an empty msgList, so the raw data is not echoed back to the page.
		mav.addObject("msgList", "");
		String flag = request.getParameter("flag");
		// flag不为空表示页面加载后，转到消息列表界面。
		if (Strings.isNotBlank(flag)) {
			// The session attribute aioMessageList is the only link between this handler and
			// messageList.
			request.getSession().setAttribute("aioMessageList", list);
			response.sendRedirect(request.getContextPath()
					+ "/u8AioMessageController.do?method=messageList");
		}
		return mav;
	}

	/**
	 * 到达消息列表界面
	 */
	public ModelAndView messageList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/allinone/message/message");
		@SuppressWarnings("unchecked")
		List<U8MessageBean> sessionList = (List<U8MessageBean>) request.getSession().getAttribute("aioMessageList");
		mav.addObject("list", pagenate(sessionList));
		return mav;
	}

	/**
	 * 执行命令
	 */
	public ModelAndView command(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 跳转至对应的页面
		ModelAndView mav = new ModelAndView("plugin/allinone/message/command");
		// 获取当前用户
		User user = AppContext.getCurrentUser();
		// 获取ALL-IN-ONE访问地址
		String aioAddress = AppContext
				.getSystemProperty("allinone.aiosrv.url.prefix");
		mav.addObject("aioAddress", aioAddress);
		// 获取当前用户所对应的操作员信息
		U8AioUserMappingBean aioUserMappingBean = u8AioUserMappingManager
				.getU8AioMappingByUserId(user.getId());
		mav.addObject("aioUserMappingBean", aioUserMappingBean);

		String command = request.getParameter("command");
		// The command parameter arrives encoded and is decoded here with the same helper the
		// message manager provides.
		mav.addObject("command", AioMessageManagerImpl.decode(command));

		String productCode = request.getParameter("productCode");
		// 如果前台没有传过来产品标识，默认为ERP
		if (Strings.isBlank(productCode)) {
			// The default here is "ERP", while aioMessage defaults to "U8".
			productCode = "ERP";
		}
		mav.addObject("productCode", productCode);

		return mav;
	}

	public void setU8AioUserMappingManager(
			IU8AioUserMappingManager u8AioUserMappingManager) {
		this.u8AioUserMappingManager = u8AioUserMappingManager;
	}

	public void setAioMessageManager(IAioMessageManager aioMessageManager) {
		this.aioMessageManager = aioMessageManager;
	}

	/**
	 * Cuts one page out of the full list using the offset and page size held by Pagination, and
	 * records the total row count for the pager. For example, with 25 items, first 20 and pageSize
	 * 10, 20+10 exceeds 25, so items 20 to 24 are returned. When first equals the size, the result
	 * is an empty sublist. The returned sublist is a view backed by the list passed in, which here
	 * is the session list.
	 */
	private <T> List<T> pagenate(List<T> list) {
		if (list == null || list.size() == 0)
			return new ArrayList<T>();
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(list.size());
		List<T> subList = null;
		if (first > list.size()) {
			subList = new ArrayList<T>();
		} else if (first + pageSize > list.size()) {
			subList = list.subList(first, list.size());
		} else {
			subList = list.subList(first, first + pageSize);
		}
		return subList;
	}

}
