/*
 * Spring MVC handlers for shared info pages. Each handler returns a view name. openContentDialog
 * first prepares the info content body, either new or for viewing. classifyViews loads the
 * category tree. The remaining handlers return fixed pages. categoryManager comes from its setter
 * and must be injected before classifyViews runs.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class InfoController extends BaseController{
	
	/**
	 * Set only through setCategoryManager; null until injection.
	 */
	private CategoryManager categoryManager;

	public ModelAndView openContentDialog(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView modelAndView = new ModelAndView("apps/info/common/info_content");
		String action = Strings.isBlank(request.getParameter("action"))?"create":request.getParameter("action");
		String from = Strings.isBlank(request.getParameter("from"))?"":request.getParameter("from");
		// A blank moduleId becomes null; a non-numeric one throws NumberFormatException from
		// Long.parseLong.
		Long moduleId = Strings.isBlank(request.getParameter("moduleId"))?null:Long.valueOf(Long.parseLong(request.getParameter("moduleId")));
		String newBusiness = request.getParameter("newBusiness");
		Boolean newFlag = true;
		// Only the exact string "0" turns off the new-business flag; any other value, or a missing
		// one, keeps it true.
		if(Strings.isNotBlank(newBusiness) && "0".equals(newBusiness)){
			newFlag = false;
		}
		String opFrom = request.getParameter("opFrom");
		if(opFrom!=null && "detail".equals(opFrom)){
			modelAndView.addObject("opFrom",opFrom);
		}
		// View state defaults to 1; the caller can override it with contentViewState.
		int viewState = 1;
		if(Strings.isNotBlank(request.getParameter("contentViewState"))){
			viewState = Integer.parseInt(request.getParameter("contentViewState"));
		}
		/** 新建流程即暂存待发的时候要先新建 **/
        if (action.equals("create") || newFlag ||from.equals("")) {
            // Since newFlag defaults to true, content is viewed rather than created only when
            // action is not "create", newBusiness is "0" and from is non-blank; for example
            // action=edit, newBusiness=0, from=list takes the contentView branch.
            ContentUtil.contentNew(ModuleType.info, moduleId, MainbodyType.HTML);
        }else{
			// The parsed viewState is passed through here, and only on this branch.
			ContentUtil.contentView(ModuleType.info, moduleId, null, viewState, null);
		}
		// The flag is true only for viewState 2, whichever branch ran above.
		modelAndView.addObject("viewStateFlag", (viewState == 2));
		return modelAndView;
	}
	
	public ModelAndView openChooseStepBackWayDialog(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		return new ModelAndView("apps/info/common/chooseStepBackWay");
	}
	
	/**
     * 全文检索分类视图
     * 
     * @param request
     * @param response
     * @return ModelAndView
     * @throws Exception
     */
    public ModelAndView classifyViews(HttpServletRequest request, HttpServletResponse response)throws Exception {
        // 应用分类
    	List<CategoryVO> vos = categoryManager.showCategoryTree(null);
        ModelAndView mv = new ModelAndView("apps/info/classify");

        // The raw id_str goes through Functions.toHTML before it reaches the model.
        String id_str = Functions.toHTML(request.getParameter("id_str"));
        // The tree is set as a request attribute, not a model object, so the view reads it from
        // request scope.
        request.setAttribute("ffcategoryTree", vos);
        mv.addObject("idStr", id_str);
        return mv;
    }
    
    public ModelAndView policyExplain(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/info/workflow/infoWorkflowPolicyExplain");
		return mav;
	}

	/**
	 * Injection point for the category manager used by classifyViews.
	 */
	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}
}
