/*
 * Subject maintenance pages. showBookList fills the selectBookList view, which
 * AccountCfgController fills from request parameters, with the stored account config instead.
 * selectEnum, for the organization and unit-image enum types, builds a flat list of units. Each
 * non-group account whose path has length 8 comes first, followed depth-first by its descendants.
 * Descendant names are prefixed with one indent step per four path characters beyond the first
 * eight.
 */
package com.rentedex.apps.voucher.controller;

import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.AccountCfgManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 会计科目维护
 *
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator }) 
public class SubjectMapperController extends BaseController {
	
	private AccountCfgManager accountCfgManager;
	private OrgManager orgManager;
	
	public void setAccountCfgManager(AccountCfgManager accountCfgManager){
		this.accountCfgManager = accountCfgManager;
	}
	public void setOrgManager(OrgManager orgManager){
		this.orgManager = orgManager;
	}
	
	/**
	 * 科目列表页
	 */
	public ModelAndView showSubjectMapperList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/subjectMapperList");
		
		return mv;
	}
	
	/**
	 * 选择账套页
	 */
	public ModelAndView showBookList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/selectBookList");
		
		String accountId = request.getParameter("accountId");
		AccountConfig accountConfig = accountCfgManager.getAccountCfgById(Long.parseLong(accountId));
				
		mv.addObject("accountId", accountId);
		mv.addObject("dbDrive", accountConfig.getDbType());
		mv.addObject("dbURL", accountConfig.getDbUrl());
		mv.addObject("dbUser", accountConfig.getDbUser());
		// dbPwd is set to VoucherConstants.VOUCHER_PASSWORD rather than to anything from
		// accountConfig, so the stored password never enters the model.
		mv.addObject("dbPwd", VoucherConstants.VOUCHER_PASSWORD);
		mv.addObject("type", accountConfig.getType());
		
		return mv;
	}
	
	/**
	 * 选择生效科目页
	 */
	public ModelAndView showSubjectList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/selectSubject");
		
		Long accountId=Long.parseLong(request.getParameter("accountId"));
		
		mv.addObject("bookCode",request.getParameter("bookCode"));
		mv.addObject("accountId", accountId);
		
		return mv;
	}
	
	/**
	 * 枚举名称展示页地址
	 */
	public ModelAndView enumIframe(HttpServletRequest request, HttpServletResponse response) throws Exception{

		return new ModelAndView("plugin/voucher/enum_iframe");
	}
	
	/**
	 * 导入日志页
	 */
	public ModelAndView showImportLogList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("plugin/voucher/subjectImportLogs");
	}
	
	/**
	 * 选择枚举属性
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView selectEnum(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/selectEnum");
		
		String enumType = request.getParameter("enumType");
		
		// Integer.parseInt throws NumberFormatException when enumType is missing. For any other
		// enum type, unitList is not added to the model.
		if(Enums.EnumTabType.ORGENUM.getKey() == Integer.parseInt(enumType) || 
				Enums.EnumTabType.UNITIMAGEENUM.getKey() == Integer.parseInt(enumType)){
			List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
			
			List<V3xOrgAccount> unitList = new ArrayList<V3xOrgAccount>();  
			
			for(V3xOrgAccount account : accountList){
				// Only non-group accounts whose path is exactly 8 characters start a branch. Each
				// is added with no indent and is followed by its descendants.
				if(!account.isGroup() && account.getPath().length() == 8){
					unitList.add(account);
					processChildAccount(unitList, account);
				}
			}
			mv.addObject("unitList", unitList);
		}
		
		
		mv.addObject("enumType", enumType);
		return mv;
	}
	
	// One indent step: four HTML non-breaking-space entities.
	private String space = "&nbsp;&nbsp;&nbsp;&nbsp;";
	
	private void processChildAccount(List<V3xOrgAccount> unitList, V3xOrgAccount account) throws BusinessException{
		// A result of size 1 or less ends the recursion. Otherwise the account itself is removed
		// before the children are walked, which relies on V3xOrgAccount equality.
		List<V3xOrgAccount> childList = orgManager.getChildAccount(account.getId(),true);
		
		if(childList.size() > 1){
			childList.remove(account);
			for(V3xOrgAccount child : childList){ 
				// A child already in unitList is skipped. A unit reached again through another
				// branch is therefore not renamed twice, not added twice and not recursed into
				// again.
				if(!unitList.contains(child)){
					// The indent is written into the account object's name itself.
					child.setName(getSpaceString(child.getPath())+child.getName());
					unitList.add(child);
					processChildAccount(unitList, child);
				}
			}
		}
	}
	
	// 按路径层级生成缩进
	private String getSpaceString(String path){
		StringBuilder returnString = new StringBuilder();
		
		// Paths shorter than 12 characters, such as top-level paths of 8, get no indent.
		if(Strings.isBlank(path) || path.length() < 12){
			return returnString.toString();
		}
		// Each full four characters beyond the first eight adds one step, using integer division.
		// A path of length 12 gives 1 step, 16 gives 2, and 14 gives (14-8)/4 = 1.
		for(int i = 0; i < (path.length() - 8) / 4 ; i++){
			returnString.append(space);
		}
		return returnString.toString();
	}
}
