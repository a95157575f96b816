/*
 * Serves portal pages for third-party pending items: a paged list for one register and the current
 * user, and section trees with one pending or done section per registered system. The tree
 * builders read the cached pending configurations and keep systems whose register is cached and
 * allowed for the PC or M3 mobile space. They then keep only the sections the current user may
 * use. The register manager and the section bean are fetched lazily from the application context
 * when not injected, and a fixed ERP pending tree is also offered.
 */
package com.rentedex.apps.cip.messageandpending.controller;

import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdPendingManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingCacheManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.BaseSection;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ThirdPendingController extends BaseController{
	private ThirdPendingManager thirdPendingManager;
	private MessageOrPendingCacheManager messageOrPendingCacheManager;
	
	private RegisterManager regManager;
	private BaseSection section;

    public MessageOrPendingCacheManager getMessageOrPendingCacheManager() {
        return messageOrPendingCacheManager;
    }

    public void setMessageOrPendingCacheManager(MessageOrPendingCacheManager messagePendingHandleManage) {
        this.messageOrPendingCacheManager = messagePendingHandleManage;
    }

    /**
     * Falls back to the "registerManager" bean on first use and keeps it, so later calls reuse the
     * same instance.
     */
    public RegisterManager getRegManager() {
		if(regManager==null){
			regManager=(RegisterManager)AppContext.getBean("registerManager");
		}
		return regManager;
	}

	public void setRegManager(RegisterManager regManager) {
		this.regManager = regManager;
	}

	/**
	 * Same lazy lookup for the pending section bean. The done section is never cached here;
	 * getPendingAndDone looks it up on each use.
	 */
	public BaseSection getSection() {
		if (section==null) {
			section=(BaseSection)AppContext.getBean("thirdPendingSection");
		}
		return section;
	}

	public void setSection(BaseSection section) {
		this.section = section;
	}

	public ThirdPendingManager getThirdPendingManager() {
		return thirdPendingManager;
	}

	public void setThirdPendingManager(ThirdPendingManager thirdPendingManager) {
		this.thirdPendingManager = thirdPendingManager;
	}

	public ModelAndView morePending(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ModelAndView mv = new ModelAndView("cip/pending/moreThridPending");
		// With has=true, items come from findHasPending. Otherwise they come back inside the
		// FlipInfo that the manager returns.
		boolean hasPending=ReqUtil.getBoolean(request, "has", false);
		User user = AppContext.getCurrentUser();
		long memberId = user.getId();
		Long registerId=ReqUtil.getLong(request, "registerId");
		String page=request.getParameter("page");
		String pageSize=request.getParameter("pageSize");
		FlipInfo fi = new FlipInfo();
		fi.setNeedTotal(true);
		// page and pageSize are optional, but when present they must be integers, or
		// Integer.parseInt throws NumberFormatException.
		if(!Strings.isBlank(page)){
			fi.setPage(Integer.parseInt(page));
		}
		if(!Strings.isBlank(pageSize)){
			fi.setSize(Integer.parseInt(pageSize));
		}
		List<ThirdPendingPO> dd =null;
		if (hasPending) {
			dd = this.thirdPendingManager.findHasPending(registerId,memberId, fi);
		}else {
			fi = this.thirdPendingManager.findPendingsByRegisterIdAndReceiverId(registerId,memberId, fi);
			dd = fi.getData();
		}
		// 添加分页
		Pagination.setRowCount(fi.getTotal());
		
		// The register is read once for the whole page, and its appCode goes into every rewritten
		// link.
		RegisterPO register = getRegManager().getRegisterById(registerId.longValue());
		
		if(null!=dd){
			for (ThirdPendingPO thirdPendingPO : dd) {
				// Each stored url is replaced with a link through cipMessage.do that carries the
				// Base64 of the original url. For example, url u on a register with appCode 7
				// becomes /rentedex/cip/message/cipMessage.do?url=<Base64 of
				// u>&registerCode=7&from=P.
				StringBuilder sb=new StringBuilder("/rentedex/cip/message/cipMessage.do?url=");
				new Base64();
				sb.append(Base64.encodeString(thirdPendingPO.getUrl()));
				sb.append("&registerCode=");
				sb.append(String.valueOf(register.getAppCode()));
				sb.append("&from=P");
				thirdPendingPO.setUrl(sb.toString());
			}
		}
		mv.addObject("Pendings", dd);
		mv.addObject("providerId", registerId);
		return mv;
	}
	
	/**
	 * The two public endpoints differ only in the flag: false for pending sections and true for
	 * done sections.
	 */
	public ModelAndView getPendingData(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
	    
	    return getPendingAndDone(request, response, false);
	}
	
	public ModelAndView getDonePendingData(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
	    
	    return getPendingAndDone(request, response, true);
	}
	    

	private ModelAndView getPendingAndDone(HttpServletRequest request,
			HttpServletResponse response, boolean isDonePending) throws Exception {

		boolean hasDone = isDonePending;
        
		String isMoible = ReqUtil.getString(request, "spaceType", "pc");
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		SectionTreeNode rootNode = new SectionTreeNode();

		// The root id is a fresh long UUID on each request, and every system node is parented to
		// it. The root itself hangs under the fixed forumSectionTreeRoot.
		String rootID = String.valueOf(UUIDLong.longUUID());

		ModelAndView mv = new ModelAndView("cip/portal/cipThirdPendingData");

		rootNode.setId(rootID);
		rootNode.setSectionName(hasDone ? CIPConstants.SECTION_NAME_DONE() : CIPConstants.SECTION_NAME_PENDING());

		rootNode.setParentId("forumSectionTreeRoot");
		l.add(rootNode);
		
		 List<MessageOrPending> pendingCache = messageOrPendingCacheManager.getThirdPendingCache();

		for (MessageOrPending pending : pendingCache) {
		    
		    // Null entries in the cache are skipped, and so are configurations whose register is
		    // no longer in the register cache.
		    if(null == pending){
		        continue;
		    }
			RegisterPO po = getRegManager().getRegisterByCache(pending.getRegisterId());
			if (null != po) {
				// For spaceType m3mobile (in any case), the register must pass isCanM3Show, and
				// for done trees the configuration must also pass isHasDonePending. For any other
				// space type only isCanPCShow is checked, with no done-specific test.
				if (("m3mobile".equalsIgnoreCase(isMoible) ? CIPUtil.isCanM3Show(po) && (!hasDone || CIPUtil.isHasDonePending(pending)) : CIPUtil.isCanPCShow(po))) {
					SectionTreeNode rootNode1 = new SectionTreeNode();
					// Example: register id 42 gives id and board id thirdPendingSection_42, or
					// thirdHasPendingSection_42 for done trees. The board id is what the
					// permission check below receives.
					rootNode1
							.setId((hasDone ? "thirdHasPendingSection_" : "thirdPendingSection_") + String.valueOf(po.getId()));
					rootNode1.setSectionName(po.getAppName() + (hasDone ? CIPConstants.SUFFIX_DONE() : CIPConstants.SUFFIX_PENDING()));
					rootNode1.setSectionBeanId(hasDone ? "thirdHasPendingSection" : "thirdPendingSection");
					rootNode1.setSectionCategory(hasDone ? "已办" : "待办");

					rootNode1.setParentId(rootID);
					Map<String, String> showProps = new LinkedHashMap<String, String>();
					rootNode1.setProperties(showProps);

					rootNode1.setSingleBoardId((hasDone ? "thirdHasPendingSection_" : "thirdPendingSection_") + String.valueOf(po.getId()));

					// Done trees fetch thirdHasPendingSection from the context each time instead
					// of using the cached pending section.
					BaseSection section = getSection();
					if(hasDone){
                        section = (BaseSection) AppContext.getBean("thirdHasPendingSection");
					}
                    if (section.isAllowUserUsed(rootNode1.getSingleBoardId())) {
                        l.add(rootNode1);
                    }
				}
			}
		}
		
		// The tree goes into a request attribute rather than the model, while pendingType gets the
		// id prefix used for the nodes above.
		request.setAttribute("ffformTree", l);
		mv.addObject("pendingType", hasDone ? "thirdHasPendingSection_" : "thirdPendingSection_");
		return mv;
	}
	/**
	 * erp第三方待办
	 */
	public ModelAndView getPendingNC(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Unlike getPendingAndDone, this tree has no register or permission checks: it has one
		// root and one fixed NC1 child bound to NCmobilesection.
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		SectionTreeNode rootNode = new SectionTreeNode();

		String rootID = String.valueOf(UUIDLong.longUUID());

		ModelAndView mv = new ModelAndView("cip/portal/cipThirdPendingData");

		rootNode.setId(rootID);
		String pengdingName=ResourceUtil.getString("cip.pending.erp");
		rootNode.setSectionName(pengdingName);

		rootNode.setParentId("forumSectionTreeRoot");
		l.add(rootNode);
		SectionTreeNode rootNode1 = new SectionTreeNode();
		rootNode1.setId("NC1");
		rootNode1.setSectionName(pengdingName);
		rootNode1.setSectionBeanId("NCmobilesection");
		rootNode1.setSectionCategory("待办");
		rootNode1.setParentId(rootID);
		Map<String, String> showProps = new LinkedHashMap<String, String>();
		rootNode1.setProperties(showProps);
		rootNode1.setSingleBoardId("NCmobilesection");
		l.add(rootNode1);
		request.setAttribute("ffformTree", l);
		mv.addObject("pendingType","NCmobilesection");
		return mv;
	}

	
}
