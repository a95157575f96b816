/*
 * Manages the U8 sync filter settings for the departments and people of one U8 corporation.
 * viewBindingdepTree lists a corporation's departments with their filter state, and
 * viewPersonBydept either shows one department's people or shows a fixed message for states "1"
 * and "0". saveFilderPerson stores the selected people. Department and person data come from
 * U8OrgManager's dao, read against the data source of the user info that findUserInfoByMasterData
 * returns.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.manager.U8OrgManager;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.pou8.U8OrgDeptdoc;
import com.rentedex.apps.u8.pou8.U8OrgPerson;
import com.rentedex.apps.u8.vo.U8FilderValueBean;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator})
public class U8FilderController extends BaseController{

	private U8OrgManager u8OrgManager;

	private U8UserInfoManager u8UserInfoManager;
	
	public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
		this.u8UserInfoManager = u8UserInfoManager;
	}
	
	public void setU8OrgManager(U8OrgManager u8OrgManager) {
		this.u8OrgManager = u8OrgManager;
	}

	
	
	public ModelAndView viewBindingdepTree(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/u8/synchro/deptree");
		
		String ncOrgCorp = request.getParameter("ncOrgCorp");
		
		List<U8OrgDeptdoc> ncOrgDepList = null;
		
		List<U8FilderValueBean> beanList = new ArrayList<U8FilderValueBean>();
		
		// A blank ncOrgCorp leaves the list null, so the page renders with neither ncOrgDep nor
		// ncOrgCorpId.
		if(StringUtils.isNotBlank(ncOrgCorp)){
			U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
			ncOrgDepList = u8OrgManager.getU8dao().findAllDeptByPKCorp(u8UserInfoBean.getU8DataSource(), ncOrgCorp);
		}
		if(ncOrgDepList == null){
			return mav;
		}
		
		for(U8OrgDeptdoc orgDeptdoc : ncOrgDepList){
			// A department is hidden only if its state is "0" and either cancel flag equals Y,
			// compared case-insensitively; cancelled departments in any other state are still
			// listed.
			if(u8OrgManager.syncFilderState(ncOrgCorp, orgDeptdoc.getPk_deptdoc()).equals("0") 
					&& ("Y".equalsIgnoreCase(orgDeptdoc.getCanceled()) || "Y".equalsIgnoreCase(orgDeptdoc.getHrcanceled()))){
   					continue;
			}
			
			U8FilderValueBean bean = new U8FilderValueBean();
			bean.setEntityId(orgDeptdoc.getPk_deptdoc());
			bean.setEntityName(orgDeptdoc.getDeptname());
			// syncFilderState is called a second time here rather than reusing the value from the
			// skip test above.
			bean.setState(u8OrgManager.syncFilderState(ncOrgCorp, orgDeptdoc.getPk_deptdoc()));
			beanList.add(bean);
		}
		
		mav.addObject("ncOrgDep", this.pagenate(beanList));
		mav.addObject("ncOrgCorpId", ncOrgCorp);
		
		return mav;
	}
	
	public ModelAndView viewPersonBydept(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/u8/synchro/persontree");
		
		String ncOrgDeptId = request.getParameter("ncOrgDeptId");
		
		String ncOrgDeptState = request.getParameter("ncOrgDeptState");
		
		String ncOrgCorp = request.getParameter("ncOrgCorp");
		
		String notFindPerson = "";
		// States "1" and "0" only set a message and load no people. Any other value, including
		// null, loads the department's people, unless ncOrgDeptId is null; then the page returns
		// without even the message.
		if(ncOrgDeptState != null && ncOrgDeptState.equals("1")){
			notFindPerson =  ResourceUtil.getString("u8.user.filder.person.all");	
		}else if(ncOrgDeptState != null && ncOrgDeptState.equals("0")){
			notFindPerson =  ResourceUtil.getString("u8.user.filder.person.not");	
		}else{
			if(ncOrgDeptId == null){
				return mav;	
			}
				
			U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
			List<U8OrgPerson> listPerson = u8OrgManager.getU8dao().findPersonHR(u8UserInfoBean.getU8DataSource(), "cDept_num", ncOrgDeptId);
			mav.addObject("listPerson", listPerson);
			
			mav.addObject("filderlist", u8OrgManager.findFilderPerson(listPerson, ncOrgCorp));
		}
		
		mav.addObject("notFindPerson", notFindPerson);
		
		return mav;
	}
	
	public ModelAndView saveFilderPerson(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String ncOrgCorp = request.getParameter("ncOrgCorp");
		
		String selectIds = request.getParameter("listSelect1");
		
		// A blank selection saves nothing; either way the response is a script that closes the
		// window, and null is returned so no view is rendered.
		if(StringUtils.isNotBlank(selectIds)){
			String[] ncOrgPersons = selectIds.split(",");
			u8OrgManager.saveFilderPerson(ncOrgCorp, ncOrgPersons);
		}
		
		super.rendJavaScript(response, "window.close();");
		
		return null;
	}
	
	private <T> List<T> pagenate(List<T> list) {
		if (null == list || list.size() == 0) {
			return new ArrayList<T>();
		}
		List<T> sublist = new ArrayList<T>();
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(list.size());
		// 最后一页不足一页时截取到列表末尾
		if (first > list.size())
			return new ArrayList<T>();
		// A start past the end gives an empty page above, but the row count still reports the full
		// size; with 25 rows, first 25 reaches here and gives subList(25, 25), which is also
		// empty.
		if (first + pageSize > list.size()) {
			sublist = list.subList(first, list.size());
		} else {
			sublist = list.subList(first, first + pageSize);
		}
		return sublist;
	}
}
