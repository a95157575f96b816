/*
 * Organization-mapping pages for administrators. showERPDeptTree is the only handler that computes
 * anything. It loads the account config by id, asks the voucher bean for that config's type
 * whether the ledger is multi-unit, and only then fetches the ERP units, finds a root unit and
 * collects the unit codes. The other handlers only choose a view, and showErpUnitTree also echoes
 * the raw accountId. All three managers are injected through setters.
 */
package com.rentedex.apps.voucher.controller;

import com.rentedex.apps.voucher.manager.AccountCfgManager;
import com.rentedex.apps.voucher.manager.BaseVoucherManager;
import com.rentedex.apps.voucher.manager.DeptMapperManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.vo.ErpUnitVO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 组织对照
 *
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator }) 
public class DeptMapperController extends BaseController{

	private DeptMapperManager deptMapperManager;
	private AccountCfgManager accountCfgManager;
	private BaseVoucherManager baseVoucherManager;
	
	public void setDeptMapperManager(DeptMapperManager deptMapperManager) {
		this.deptMapperManager = deptMapperManager;
	}
	
	public void setAccountCfgManager(AccountCfgManager accountCfgManager){
		this.accountCfgManager = accountCfgManager;
	}
	
	public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
		this.baseVoucherManager = baseVoucherManager;
	}
	
	/**
	 * 组织对照信息列表页
	 */
	public ModelAndView showDeptMapperList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/deptMapperList");
		return mv;
	}
	/**
	 * 显示ERP组织树
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showERPDeptTree(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("plugin/voucher/erpDeptTree");
		// Long.parseLong throws NumberFormatException when accountId is missing or not numeric, so
		// the page fails before any lookup.
		Long accountId = Long.parseLong(request.getParameter("accountId"));
		mav.addObject("accountId", accountId);
		AccountConfig accountConfig = accountCfgManager.getAccountCfgById(accountId);
		// The bean is looked up by the account's type. If either the config lookup or the bean
		// lookup returns null, this line throws NullPointerException.
		boolean bool = baseVoucherManager.getBeanByName(accountConfig.getType()).getMultiUnit();
		mav.addObject("multiUnit", bool);
		
		// 如果不是多单位版，直接跳出
		if(!bool){
			return mav;
		}
		
		List<ErpUnitVO> units = deptMapperManager.getERPUnits(accountId);
		mav.addObject("units", units);
		List<String> accountString = new ArrayList<String>();
		// The empty string means "root not found yet". If no unit has the father value "root",
		// pk_corp stays empty.
		String pk_corp = "";
		// 取第一个根单位，并收集所有单位编码
		for(ErpUnitVO erpUnitVO : units){
			// Only the first root is kept. For units A(root), B(root), pk_corp becomes A's id.
			// pk_corp takes getId, while the list collects getPkCorp.
			if("".equals(pk_corp) && "root".equals(erpUnitVO.getFathercorp())){
				pk_corp = erpUnitVO.getId();
			}
			accountString.add(erpUnitVO.getPkCorp());
		}
		mav.addObject("accountString", accountString);
		mav.addObject("pk_corp", pk_corp);
		
		return mav;
	}
	
	/**
	 * 显示待注册ERP组织树
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showErpUnitTree(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/erpUnitTree");
		// accountId is passed as the raw string, not parsed as it is in showERPDeptTree.
		mv.addObject("accountId", request.getParameter("accountId"));
		return mv;
	}
	
	/**
	 * 自动注册OA部门
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView importDeptByAuto(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("plugin/voucher/importDept");
	}
	
}
