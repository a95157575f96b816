/*
 * Form configuration pages for vouchers. Adding and editing share the addFormDataMapper view. Add
 * creates a blank FormDataMapper and runs parseConfigXml on it. Edit loads the mapper by id and
 * loads its form, then parses the config. It also builds a FormDataMapperVO with the form's
 * display name, the owner's name and the owner's unit name. The three managers are injected
 * through setters, and only updateFormDataMapper uses them.
 */
package com.rentedex.apps.voucher.controller;

import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.FormDataMapperManager;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.vo.FormDataMapperVO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 	凭证单据配置
 *
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator }) 
public class DocumnentationMapperController extends BaseController {

	private FormDataMapperManager formDataMapperManager;
	private FormManager formManager;
	private OrgManager orgManager;

	/**
	 * 单据配置列表页
	 */
	public ModelAndView showDocumnentationMapperList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("plugin/voucher/formDataMapper");
		return mv;
	}
	
	/**
	 * 新增单据配置
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	 public ModelAndView addFormDataMapper(HttpServletRequest request, HttpServletResponse response) throws Exception{
		 ModelAndView mv = new ModelAndView("plugin/voucher/addFormDataMapper");
		 FormDataMapper mapper = new FormDataMapper();
		 // Parsed as in updateFormDataMapper, so both paths give the shared view a mapper that has
		 // been through parseConfigXml.
		 mapper.parseConfigXml();
		 mv.addObject("mapper", mapper);
		 return mv;
	 }
	 
	 /**
	  * 修改单据配置
	  */
	 public ModelAndView updateFormDataMapper(HttpServletRequest request, HttpServletResponse response) throws Exception{
		 ModelAndView mv = new ModelAndView("plugin/voucher/addFormDataMapper");
		 String id = request.getParameter("id");
		 // A missing id throws NumberFormatException. A null mapper would fail at getFormId on the
		 // next line.
		 FormDataMapper mapper = formDataMapperManager.getMapperById(Long.parseLong(id));
		 FormBean formBean = formManager.getForm(mapper.getFormId());
		 mapper.parseConfigXml();
		 mv.addObject("mapper", mapper);
		 
		 FormDataMapperVO vo = new FormDataMapperVO();
		 vo.setId(mapper.getId());
		 // 如果单据已停用在单据名称后面拼接(已停用)
		 vo.setFormName(formBean.getFormName() + (formBean.getUseFlag() == Enums.FormUseFlagEnum.disabled.getKey() ? ResourceUtil.getString(VoucherConstants.VOUCHER_DISABLEDEPT) : ""));
		 // The owner comes from the form's ownerId, and the unit comes from that member's
		 // orgAccountId. If either lookup returns null, a NullPointerException follows.
		 V3xOrgMember member = orgManager.getMemberById(formBean.getOwnerId());
		 vo.setFormOwner(member.getName());
		 // 单据所属单位
		 vo.setFormUnit(orgManager.getAccountById(member.getOrgAccountId()).getName());
		 mv.addObject("mapperVO", vo);
		return mv;
	 }
	 
	 /**
	  * 单据列表页
	  * @param request
	  * @param response
	  * @return
	  */
	 public ModelAndView showFormList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		 ModelAndView mv = new ModelAndView("plugin/voucher/formList");
		 return mv;
	 }
	 
	 /**
	  * 单据字段列表页
	  * @param request
	  * @param response
	  * @return
	  */
	 public ModelAndView showFormFieldList(HttpServletRequest request, HttpServletResponse response) throws Exception{
		 ModelAndView mv = new ModelAndView("plugin/voucher/formFieldList");
		 // Both values are passed as raw strings and are null when absent.
		 String formId = request.getParameter("formId");
		 String isHead = request.getParameter("isHead");
		 mv.addObject("formId", formId);
		 mv.addObject("isHead", isHead);
		 return mv;
	 }
	 
	 
	 /**
	  * 数据库存档档案多选页
	  * @param request
	  * @param response
	  * @return
	  */
	 public ModelAndView showArchivesMappers(HttpServletRequest request, HttpServletResponse response) throws Exception{
		 ModelAndView mv = new ModelAndView("plugin/voucher/showArchivesMappers");
		 return mv;
	 }

	public void setFormDataMapperManager(FormDataMapperManager formDataMapperManager) {
		this.formDataMapperManager = formDataMapperManager;
	}
	
	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	 
}
