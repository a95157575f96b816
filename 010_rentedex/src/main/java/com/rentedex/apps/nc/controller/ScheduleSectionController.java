/*
 * Serves NC pending-item pages in the portal. morePending takes the current user's id, plus a has
 * flag and a provider id from the request. It asks the injected manager for that user's pending
 * items from the chosen provider, then pages them in memory before handing them to the view.
 * getPendingNC builds a two-level section tree for the default provider and places it on the
 * request, and ncAppletLoading only returns its view. The manager must be set through the setter
 * before morePending runs.
 */
package com.rentedex.apps.nc.controller;

import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.nc.manager.ScheduleSectionManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ScheduleSectionController extends BaseController {
	
	
	/**
	 * Injected through the setter, and used only by morePending.
	 */
	private ScheduleSectionManager scheduleSectionManager;
	
	public void setScheduleSectionManager(
			ScheduleSectionManager scheduleSectionManager) {
		this.scheduleSectionManager = scheduleSectionManager;
	}

	public ModelAndView morePending(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("plugin/nc/moreNCPending");
		User user = AppContext.getCurrentUser();
		long memberId = user.getId();
		String param = request.getParameter("param");
		boolean flag = false;
		// Only the exact text has turns the flag on; a missing or different value leaves it false.
		// The same flag goes to the manager and back to the view as sectionFlag.
		if (param != null && "has".equals(param)) {
			flag = true;
		}
		String columnsName = request.getParameter("columnsName");
		String providerId = request.getParameter("providerId");
		// providerId comes straight from the request, is used to pick the provider, and is also
		// echoed to the view.
		List<NCPendingOrMsg> ps = scheduleSectionManager.getNCPending(memberId, flag, NCMultiManager.getInstance().getProvider(providerId));
		
		// Only the current page slice reaches the view, while pagenate records the full list size
		// in Pagination.
		mv.addObject("NCPendings", pagenate(ps));
		mv.addObject("sectionFlag", flag);
		mv.addObject("columnsName", columnsName);
		mv.addObject("providerId", providerId);
		return mv;
	}

	public ModelAndView ncAppletLoading(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("plugin/nc/ncAppletLoading");
		return mv;
	}
	
	public ModelAndView getPendingNC(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(NCConstants.DEFAULT_EHR);
		String pengdingName = provider.getName() + ResourceUtil.getString("nc.section.ehr.title");
		SectionTreeNode rootNode = new SectionTreeNode();
		// A fresh random id on each call links the root node to its child through the child's
		// setParentId below.
		String rootID = String.valueOf(UUIDLong.longUUID());
		ModelAndView mv = new ModelAndView("plugin/nc/ncPendingData");
		rootNode.setId(rootID);
		rootNode.setSectionName(pengdingName);
		rootNode.setParentId("forumSectionTreeRoot");
		l.add(rootNode);
		SectionTreeNode rootNode1 = new SectionTreeNode();
		// The child node has the fixed id NC1. Its section bean and board both point at
		// NCmobilesection, the same value the view receives as pendingType.
		rootNode1.setId("NC1");
		rootNode1.setSectionName(pengdingName);
		rootNode1.setSectionBeanId("NCmobilesection");
		rootNode1.setSectionCategory("待办");
		rootNode1.setParentId(rootID);
		Map<String, String> showProps = new LinkedHashMap<String, String>();
		// An empty ordered map, so the node carries no display properties.
		rootNode1.setProperties(showProps);
		rootNode1.setSingleBoardId("NCmobilesection");
		l.add(rootNode1);
		request.setAttribute("ffformTree", l);
		mv.addObject("pendingType", "NCmobilesection");
		return mv;
	}
	/**
	 * Slices one page out of an in-memory list. Example: 25 items, first 20, page size 10 gives
	 * subList(20, 25). A first beyond the list size gives an empty page. The result is a view of the given
	 * list, not a copy.
	 */
	private <T> List<T> pagenate(List<T> list) {
		if(null==list || list.size()==0){
			// 避免页面空指针
			return new ArrayList<T>();
		}
	    List<T> subList = null;
	    Integer first = Pagination.getFirstResult();
	    Integer pageSize = Pagination.getMaxResults();
	    // The row count is set from the whole list before slicing, so paging shows the total
	    // rather than the page length.
	    Pagination.setRowCount(list.size());
	    // For example, 25 items with first 10 and page size 10 gives 20, which is not over 25, so
	    // the else branch returns subList(10, 20).
	    if(first+pageSize > list.size()) {
	    	subList = list.subList(Math.min(first, list.size()), list.size());
	    }else{
	    	subList = list.subList(first, first+pageSize);
	    }
	    return subList;
	}
}
