/*
 * Serves two document-center pages by returning their views: the document panel as it is, and the
 * version-comment editor, which gets the request's docVersionId as a model attribute only after an
 * injection check.
 */
package com.rentedex.apps.doc.pub.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.InjectionFilter;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DocPubController extends BaseController{
	
	public ModelAndView docPanel(HttpServletRequest request, HttpServletResponse response)throws Exception{
		ModelAndView mav=new ModelAndView("apps/doc/docPanel");
		return mav;
	}

	public ModelAndView editVersionComment(HttpServletRequest request, HttpServletResponse response)throws Exception{
		ModelAndView mav=new ModelAndView("apps/doc/history/editVersionComment");
		String docVersionId = request.getParameter("docVersionId");
        // The value is accepted only if InjectionFilter.xss leaves it unchanged. Any change throws
        // BusinessException before the view is built.
        if (!Objects.equals(InjectionFilter.xss(docVersionId), docVersionId)) {
            throw new BusinessException("illegal param");
        }
        mav.addObject("docVersionId",docVersionId);
		return mav;
	}
}
