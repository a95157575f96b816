/*
 * Lists departments and persons from an ERP corporation so an administrator can mark which of them
 * are filtered, and saves the chosen persons through NCOrgManager. The department view loads the
 * corporation's departments from the ERP DAO, asks the manager for each one's filter state and
 * pages the resulting value beans in memory. The person view shows either a localized message,
 * chosen by the department state passed in, or the department's persons together with those the
 * manager reports as filtered. The class annotation names the group admin and account
 * administrator roles.
 */
package com.rentedex.apps.ntp.controller;

import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.apps.ntp.vo.NCFilderValueBean;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator })
public class NCFilderController extends BaseController {

	private NCOrgManager ncOrgManager;
	
	public void setNcOrgManager(NCOrgManager ncOrgManager) {
		this.ncOrgManager = ncOrgManager;
	}

	/**
	 * 部门列表页面跳转方法
	 */
	public ModelAndView viewBindingdepTree(HttpServletRequest request,HttpServletResponse response)throws Exception{
		ModelAndView mav = new ModelAndView("plugin/nc/deptree");
		String ncOrgCorp=request.getParameter("ncOrgCorp");
		String ncOrgCorpName=request.getParameter("ncOrgCorpName");
		
		List<ERPOrgDeptdoc> ncOrgDepList = null;
	    List<NCFilderValueBean> beanList = new ArrayList<NCFilderValueBean>();
		if(StringUtils.isNotBlank(ncOrgCorp)){
			ncOrgDepList = ERPBaseBean.getERPDao().findDeptDocByCorp(ncOrgCorp, null);
        }
		// With a blank corporation id the list stays null, so the view is returned without
		// ncOrgDep, ncOrgCorpId or ncOrgCorpName.
		if(ncOrgDepList == null) return mav;
		
		for(ERPOrgDeptdoc orgDeptdoc : ncOrgDepList){
			// A department is dropped only when its state is "0" and it is also disabled; enabled
			// departments are listed whatever their state, and the state is fetched again below
			// for each kept one.
			if(ncOrgManager.syncFilderState(ncOrgCorp, orgDeptdoc.getPkDeptdoc()).equals("0") && !orgDeptdoc.isEnable())
				continue;
			
			NCFilderValueBean  bean = new NCFilderValueBean();
			bean.setEntityId(orgDeptdoc.getPkDeptdoc());
			bean.setEntityName(orgDeptdoc.getDeptname());
			bean.setState(ncOrgManager.syncFilderState(ncOrgCorp, orgDeptdoc.getPkDeptdoc()));
			beanList.add(bean);
		}
		
		mav.addObject("ncOrgDep", pagenate(beanList));
		mav.addObject("ncOrgCorpId", ncOrgCorp);
		mav.addObject("ncOrgCorpName", ncOrgCorpName);
		return mav;
	}
	
	/**
	 * 人员列表页面跳转方法
	 */
	public ModelAndView viewPersonBydept(HttpServletRequest request,HttpServletResponse response)throws Exception{
		ModelAndView mav = new ModelAndView("plugin/nc/persontree");
		String ncOrgDeptId=request.getParameter("ncOrgDeptId");
		String ncOrgDeptState=request.getParameter("ncOrgDeptState");
		String notFindPerson="";
		// States "1" and "0" only pick a message and load no persons; any other value, null
		// included, falls through to the person lookup.
		if(ncOrgDeptState !=null && ncOrgDeptState.equals("1")){
			notFindPerson =  ResourceBundleUtil.getString("com.rentedex.apps.nc.i18n.NCResources","nc.user.filder.person.all");
		}else if(ncOrgDeptState !=null && ncOrgDeptState.equals("0")){
			notFindPerson = ResourceBundleUtil.getString("com.rentedex.apps.nc.i18n.NCResources","nc.user.filder.person.not");
		}else{
			// Without a department id the view is returned without notFindPerson.
			if(ncOrgDeptId == null) return mav;
			List<ERPOrgPerson> listPerson = ERPBaseBean.getERPDao().findPersonHR("pkDeptdoc",ncOrgDeptId);
			mav.addObject("listPerson", listPerson);
			mav.addObject("filderlist", ncOrgManager.findFilderPerson(listPerson));
		}
		mav.addObject("notFindPerson", notFindPerson);
		return mav;
	}
	
	
	/**
	 * 保存过滤人员方法
	 * @return null
	 */
	public ModelAndView saveFilderPerson(HttpServletRequest request,HttpServletResponse response)throws Exception{
		String ncOrgCorp=request.getParameter("ncOrgCorp");
		String selectIds=request.getParameter("listSelect1");
    	// A blank selection saves nothing, but the window is still closed.
    	if(StringUtils.isNotBlank(selectIds)){
    		ncOrgManager.saveFilderPerson(ncOrgCorp,selectIds.split(","));
    	}
    	super.rendJavaScript(response, "window.close();");
		// Null tells the framework no view is rendered, since the script above already wrote the
		// response.
		return null;
	}
	
	// Returns one page of the list using the offset and page size held by Pagination; for 25
	// items, offset 20 and size 10, the end is clipped to give items 20 to 24, while offset 25
	// gives an empty subList.
	private <T> List<T> pagenate(List<T> list) {
		if (list == null || list.size() == 0)
		    return new ArrayList<T>();
		List<T> sublist =new ArrayList<T>();
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		// The total is recorded before the range check, so an out-of-range page still reports the
		// full row count.
		Pagination.setRowCount(list.size());
		// The last page is clipped to the list end. An offset beyond the list size gives an empty
		// page.
		if (first > list.size())
		    return new ArrayList<T>();
		if (first + pageSize > list.size()) {
		    sublist = list.subList(first, list.size());
		} else {
		    sublist = list.subList(first, first + pageSize);
		}
		return sublist;
    }
}
