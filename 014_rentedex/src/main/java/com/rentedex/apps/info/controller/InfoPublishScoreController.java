/*
 * Serves the publish-score list pages. Each handler takes a list type from the request, or its own
 * default, and maps it through getRightUrlName to a view path under /apps/. The shared
 * getWebQueryCondition turns the optional condition/textfield search pair into a query map and
 * pager params. The detail and manual handlers pass that map, with listType added, to
 * infoPublishScoreManager and store the result as a request attribute. Only the detail handler
 * checks a resource code first, and the manager must be injected through its setter before those
 * two handlers run.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoPublishScoreManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class InfoPublishScoreController extends BaseController {
    private InfoPublishScoreManager infoPublishScoreManager;

    /**
     * 查看积分明细视图
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoPublishScoreDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = AppContext.getCurrentUser();
        // A user without the F18_magazineCheck resource gets a null ModelAndView, so no view is
        // rendered for the request.
        if(!InfoRoleHelper.checkByInfoResourceCode(user, "F18_magazineCheck")) return null;

        // A blank or missing listType falls back to listInfoPublishScoreDetail. The value chosen
        // also picks the view path and is echoed into both the query map and the model.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listInfoPublishScoreDetail" : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView("/apps/" + rightUrl);

        FlipInfo fi = new FlipInfo();
        Map<String, String> param = this.getWebQueryCondition(fi, request);
        param.put("listType", listType);

        // The list goes into a request attribute rather than the model. hasScoreRole is set to
        // true because only users who passed the check above reach this line.
        request.setAttribute("fflistInfoPublishScoreDetail", infoPublishScoreManager.getInfoPublishScoreDetailList(fi, param));
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasScoreRole", true);
        return modelAndView;
    }

    /**
     * 处室查看积分视图
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoPublishScoreRecord(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listInfoPublishScoreRecord" : request.getParameter("listType");
        // A blank infoId becomes 0, and a non-numeric one makes parseLong throw
        // NumberFormatException before any view is built.
        Long infoId = Strings.isBlank(request.getParameter("infoId")) ? 0L : Long.parseLong(request.getParameter("infoId"));
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView("/apps/" + rightUrl);

        FlipInfo fi = new FlipInfo();
        Map<String, String> param = this.getWebQueryCondition(fi, request);
        param.put("listType", listType);
        param.put("infoId", String.valueOf(infoId));

        // openScoreView is copied to the model as is, so it is null when absent.
        modelAndView.addObject("openScoreView",request.getParameter("openScoreView"));
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("infoId", infoId);
        return modelAndView;
    }
    /**
     * 处室查看积分视图(合并)
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoStatPublishScoreRecord(HttpServletRequest request, HttpServletResponse response) 
    		throws Exception {
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listInfoStatPublishScoreRecord" 
        		: request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView("/apps/" + rightUrl);

        FlipInfo fi = new FlipInfo();
        Map<String, String> param = this.getWebQueryCondition(fi, request);
        param.put("listType", listType);
        // The raw infoIds string goes into the query map, while the model gets the value passed
        // through Functions.toHTML for output on the page.
        param.put("infoIds", request.getParameter("infoIds"));

        modelAndView.addObject("openScoreView",request.getParameter("openScoreView"));
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("infoIds", Functions.toHTML(request.getParameter("infoIds")));
        
        // Unlike the detail view, hasScoreRole here reflects whether the current user holds
        // F18_infoStatToScore.
        modelAndView.addObject("hasScoreRole",AppContext.getCurrentUser().hasResourceCode("F18_infoStatToScore"));
        return modelAndView;
    }

    /**
     * 自动积分视图
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView autoMaticScoreDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 校验 infoId 参数格式，非数字时抛出异常
        if (!Strings.isBlank(request.getParameter("infoId"))) {
            Long.parseLong(request.getParameter("infoId"));
        }
        ModelAndView modelAndView = new ModelAndView("/apps/");
        return modelAndView;
    }

    /**
     * 手动积分视图
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView manualScoreDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Defaults to listInfoReported when no listType is given. The loaded list is stored under
        // fflistPublishScore, a different attribute name from the detail view.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listInfoReported" : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView("/apps/" + rightUrl);

        FlipInfo fi = new FlipInfo();
        Map<String, String> param = this.getWebQueryCondition(fi, request);
        param.put("listType", listType);
        request.setAttribute("fflistPublishScore", infoPublishScoreManager.getInfoPublishScoreDetailList(fi, param));
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }
    /**
     * 获取查询条件
     *
     * @param fi
     * @param request
     * @return
     */
    private Map<String, String> getWebQueryCondition(FlipInfo fi, HttpServletRequest request) {
        // Both condition and textfield must be non-blank. Then the condition value becomes the
        // key, e.g. condition=subject and textfield=abc give {subject=abc}, and that map is also
        // set as the pager params. Otherwise an empty but mutable map is returned and fi is left
        // untouched, so callers can always add listType to the result.
        String condition = request.getParameter("condition");
        String textfield = request.getParameter("textfield");
        Map<String, String> query = new HashMap<String, String>();
        if (Strings.isNotBlank(condition) && Strings.isNotBlank(textfield)) {
            query.put(condition, textfield);
            fi.setParams(query);
        }
        return query;
    }

    public void setInfoPublishScoreManager(InfoPublishScoreManager infoPublishScoreManager) {
        this.infoPublishScoreManager = infoPublishScoreManager;
    }
}
