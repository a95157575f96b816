/*
 * Serves the common-phrase pages: systemFrame lists the login account's type-1 phrases,
 * updateOrAddSysPhrase and deleteSysPhrase change them and then redirect back to systemFrame, and
 * openPersonalPhraseDetail shows one phrase by id. Each handler reads the current user from
 * AppContext or its input from the JSON parameters, and hands persistence to phraseManager.
 */
package com.rentedex.ctp.common.phrase.controller;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.phrase.manager.CommonPhraseManager;
import com.rentedex.ctp.common.po.phrase.CommonPhrase;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class CommonPhraseController extends BaseController {

	private static Log log = LogFactory
			.getLog(CommonPhraseController.class);
	private CommonPhraseManager phraseManager; // 常用语的Manager层

	/**
	 * Every handler except the two plain view methods calls phraseManager, so it must be injected
	 * before the first request.
	 */
	public void setPhraseManager(CommonPhraseManager phraseManager) {
		this.phraseManager = phraseManager;
	}

	/**
	 * 得到系统常用语句
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView systemFrame(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		Map map = new HashMap();
		// Type 1 is the system-phrase set; updateOrAddSysPhrase writes the same type, so saved
		// rows show up in this list.
		map.put("type", Integer.parseInt("1"));
		map.put("accountId", user.getLoginAccount());
		FlipInfo fi = phraseManager.getAll(new FlipInfo(), map);
		// The view receives the page result under this key, together with its row count.
		request.setAttribute("ffflexme3", fi);
		request.setAttribute("dataCount", fi.getDataCount());
		return new ModelAndView("common/phrase/systemphraseset");
	}

	/**
	 * 添加或更新系统常用语句
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView updateOrAddSysPhrase(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		User currentUser = AppContext.getCurrentUser();
		// Input comes from the JSON parameters, not the request: "s" carries the phrase id and
		// "txtPhrase" the text.
		Map params = ParamUtil.getJsonParams();
		String pId = (String) params.get("s");
		String pcontent = (String) params.get("txtPhrase");
		CommonPhrase c = new CommonPhrase();
		// One Date serves as updateDate and, for new rows, as createDate, so a fresh phrase has
		// both equal.
		Date date = new Date();
		c.setUpdateDate(date);
		c.setMemberId(currentUser.getId());
		c.setAccountId(currentUser.getLoginAccount());
		c.setType(1);
		// A null or empty text saves nothing, but the request still ends in the redirect below.
		if (pcontent == null || "".equals(pcontent)) {

		} else {
			// With no id the phrase is new: setIdIfNew assigns one and save inserts it. Otherwise
			// the id is parsed, and a non-numeric "s" throws NumberFormatException.
			if (pId == null || "".equals(pId)) {
				c.setIdIfNew();
				c.setContent(pcontent);
				c.setCreateDate(date);
				phraseManager.save(c);
			} else {
				// On this path createDate is not set on the object passed to update.
				c.setId(new Long(pId));
				c.setContent(pcontent);
				phraseManager.update(c);
			}
		}
		return this.redirectModelAndView("/phrase/phrase.do?method=systemFrame");
	}

	/**
	 * 删除常用语句
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView deleteSysPhrase(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map params = ParamUtil.getJsonParams();
		String pId = (String) params.get("s");
		// The id string is passed on unparsed, so several ids in one value are left to the manager
		// to split.
		phraseManager.deleteAll(pId);
		return redirectModelAndView("/phrase/phrase.do?method=systemFrame");
	}

	public ModelAndView turntophrase(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		return new ModelAndView("common/phrase/commonphraseset");
	}

	public ModelAndView gotolistpage(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		return new ModelAndView("common/phrase/personalphraselist");
	}
	
	public ModelAndView openPersonalPhraseDetail(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = new ModelAndView("common/phrase/personalPhraseDetail");
		// objId is added to the model even when blank, so the view always gets the key.
		String _objId=request.getParameter("objId");
		modelAndView.addObject("objId", _objId);
		if(Strings.isNotBlank(_objId)){
			// Content is looked up only for a non-blank id; Long.valueOf throws on a non-numeric
			// id.
			CommonPhrase commonPhrase=phraseManager.get(Long.valueOf(_objId));
			String cc=commonPhrase.getContent();
			modelAndView.addObject("objContent", cc);
		}
		
		return modelAndView;
	}

}
