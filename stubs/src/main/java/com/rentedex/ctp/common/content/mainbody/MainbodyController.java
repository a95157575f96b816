// Stand-in for the host platform's controller of an item's body page: the page's model holds the bodies of the item
// (contentList) for the view state and form right asked for.
package com.rentedex.ctp.common.content.mainbody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.portaltemplate.manager.PortalTemplateManager;

public class MainbodyController {

    private MainbodyManager ctpMainbodyManager;

    public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
        this.ctpMainbodyManager = ctpMainbodyManager;
    }

    /** The page's logo comes from it; the model here needs nothing of it. */
    public void setPortalTemplateManager(PortalTemplateManager portalTemplateManager) {
    }

    /** The body page of the item (moduleType, moduleId) for viewState, rightId and indexParam. */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModuleType moduleType = ModuleType.getEnumByKey(Integer.parseInt(request.getParameter("moduleType")));
        String viewState = request.getParameter("viewState");
        String index = request.getParameter("indexParam");
        ModelAndView view = new ModelAndView("ctp/common/content/content");
        view.addObject("contentList", ctpMainbodyManager.transContentViewResponse(moduleType, Long.valueOf(request.getParameter("moduleId")),
                viewState == null ? null : Integer.valueOf(viewState), request.getParameter("rightId"),
                index == null ? 0 : Integer.parseInt(index), -1L));
        return view;
    }
}
