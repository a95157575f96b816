/*
 * Serves the more-pending page for the current user. It reads whether the caller reported pending
 * data, fetches that user's U8 pending items from ScheduleSectionManager, and cuts the list down
 * to the page that Pagination asks for.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.manager.ScheduleSectionManager;
import com.rentedex.apps.u8.vo.U8Pending;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ScheduleSectionController extends BaseController {
	private ScheduleSectionManager scheduleSectionManager;
	
	public void setScheduleSectionManager(ScheduleSectionManager scheduleSectionManager) {
		this.scheduleSectionManager = scheduleSectionManager;
	}

	//更多待办
	public ModelAndView morePending(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("plugin/u8/moreU8Pending");
		User user = AppContext.getCurrentUser();
		long memberId = user.getId();
		// 标识用户的待办是否有数据
		String param = request.getParameter("param");
		// Only the exact value "has" turns the flag on; a missing or different param leaves it
		// false.
		boolean isPending = false;
		if (param != null) {
			if (("has").equals(param)) {
				isPending = true;
			}
		}
		// 标识是哪一个板块的数据
		String columnsName = request.getParameter("columnsName");
		List<U8Pending> ps = scheduleSectionManager.getU8Pending(memberId, isPending);
		
		mv.addObject("U8Pendings", this.pagenate(ps));
		mv.addObject("sectionFlag", false);
		mv.addObject("columnsName", columnsName);
		return mv;
	}
	
	/**
	 * Slices a full in-memory list by Pagination's first row and page size after recording the
	 * total row count; a null or empty list returns a new empty list without setting the row
	 * count.
	 */
	private <T> List<T> pagenate(List<T> list) {
		if (null == list || list.size() == 0) {
			return new ArrayList<T>();
		}
		List<T> subList = new ArrayList<T>();;
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(list.size());
		// 最后一页不足一页时截取到列表末尾
		if (first + pageSize > list.size()) {
			// Math.min keeps a start past the end from throwing: with 25 rows and pageSize 10,
			// first 20 gives rows 20 to 24, and first 30 gives an empty list.
			subList = list.subList(Math.min(first, list.size()), list.size());
		} else {
			subList = list.subList(first, first + pageSize);
		}
		return subList;
	}
	
}
