/*
 * Builds one text payload for a form: a marker header, an XML data section with one my:-prefixed
 * element per field, and an input list telling the form viewer each field's control type, length,
 * label and access. convert asks the FormApplicationHandler for the data handler that matches the
 * app type and has it fill element values from the summary. It then decides edit or browse access
 * for each element from its enabled flag, the summary, the actor id and the actor's permission
 * table, and asks the data handler to map the element to a name, value and type. The managers and
 * the application handler must be set through the setters before convert runs. The chosen data
 * handler is kept in a field, so each call replaces it.
 */
package com.rentedex.apps.form.service;

import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.manager.ElementPermissionManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.SummaryPO;
import com.rentedex.apps.form.vo.FormFieldDisplayVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FormMainbodyHandler {

	/**
	 * convert joins these four markers into topHeader: separator, xsl marker, the view1.xsl url,
	 * data marker, then the separator again.
	 */
	public static final String xmlJoin = "&&&&&&&&";
	public static final String xslJoin = "  xsl_start  ";
	public static final String urlJoin = "  Url=" + FormInfopathManager.FORM_VIEW_XSL + "  ";
	public static final String dataJoin = "  data_start  ";

	public static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	public static final String leftBracket = "<";
	public static final String domainName = "my:";
	public static final String rightBracket = ">";
	public static final String bias = "/";

	// 信息体头
	public static final String bodyHeader = "<my:myFields xmlns:my=\"www.rentedex.com/form/2007\">";
	// 信息体结束
	public static final String bodyEnder = "</my:myFields>";
	// input 信息体头
	public static final String inputHeader = "&&&&&&&&  input_start  &&&&&&&&";

	// input 信息体头
	public static final String fieldStart = "<FieldInputList>";
	// input 信息结束
	public static final String fieldEnd = "</FieldInputList>";

	/**
	 * The name attribute is left open here; convert appends "my:" and the field name, and each
	 * tail it builds starts with the closing quote.
	 */
	public static final String fieldInput = "<FieldInput name=\"";
	public static final String fieldInputEnd = "</FieldInput>";

	/**
	 * Each select option is written as <Input display="name" value="id"/>.
	 */
	public static final String display = "<Input display=\"";
	public static final String displayValue = "\" value=\"";
	public static final String displayEnd = "\"/>";

	private ElementManager elementManager;
	private ElementPermissionManager elementPermissionManager;
	
	private FormDataHandler govformDataHandler;
	private FormApplicationHandler govformApplicationHandler;

	/**
	 * 应用，表单控件类型
	 * @param formBO 表单对象以及方法
	 * @param paramMap 参数集合
	 * @param isTemplate 是否模板
	 * @return
	 * @throws BusinessException
	 */
	public StringBuffer convert(FormBO formBO, Map<String,Object> paramMap,boolean isTemplate) throws BusinessException {
		// isTemplate is not read; the call goes straight to the two-argument form.
		return convert(formBO, paramMap);
	}

	
	/**
	 * 应用，表单控件类型
	 * @param formBO 表单对象以及方法
	 * @param paramMap 参数集合
	 * @return
	 * @throws BusinessException
	 */
	public StringBuffer convert(FormBO formBO, Map<String,Object> paramMap) throws BusinessException {

		// A missing appType falls back to the default type's key. A missing actorId becomes -1,
		// which lies in the -99..-1 range that later gives edit access to every enabled field.
		// Present values must be an Integer and a Long, or the casts throw.
		int appType = paramMap.get("appType")==null?FormEnums.FormAppTypeEnum.appType_default.getKey():(Integer)paramMap.get("appType");
		long actorId = paramMap.get("actorId")==null?-1:(Long)paramMap.get("actorId");
		
		
		GovForm govForm = formBO.getFormPO();
		SummaryPO summaryPO = formBO.getSummaryPO();
		StringBuffer xml = new StringBuffer("");
		StringBuffer xmlBody = new StringBuffer("");
		StringBuffer inputBody = new StringBuffer("");

		String topHeader = xmlJoin + xslJoin + urlJoin + dataJoin + xmlJoin;
		String fieldName = "";
		String fieldValue = "";

		String fieldType = "text";
		String dbFieldType = "varchar";
		int maxLength = -1;
		
		GovElementFlowPermAcl elementPermission = null;
		List<FormElementBO> formElementList = formBO.getFormElementList();
		
		
		
		// The data handler is chosen on every call, and assignElementValue runs before the loop,
		// which later reads each element's value.
		govformDataHandler = govformApplicationHandler.getFormDataHandler(appType);
		
		govformDataHandler.assignElementValue(summaryPO, formElementList);

		// 第一步，准备权限表
		Hashtable<Long, GovElementFlowPermAcl> actorsAcc = elementPermissionManager.getElementPermissionMap(actorId);
		
		for (FormElementBO formElementBO : formElementList) {
			
			// Status 1 enables the element. If no element is found, the flag it already had stays.
			GovElement elementPO = elementManager.getElementById(formElementBO.getId());
			if (elementPO != null) {
				formElementBO.setEnable(elementPO.getStatus()==1);
			}
			
			// These are reset for each element so the previous field's results do not leak in;
			// dbFieldType restarts as "", not "varchar".
			fieldName = "";
			fieldValue = "";
			fieldType = "text";
			dbFieldType = "";
			maxLength = -1;
			// 系统内置类型字段
			
			// 信息管理类型的表单，跳过系统内置类型字段
			if(govForm.getAppType() == FormEnums.FormAppTypeEnum.appType_info.getKey()){
				// For info-type forms, elements of type 6 are left out of both sections.
				if(formElementBO.getType()==6)
					continue;
			}
			
			// 根据key获得 字段的权限
			elementPermission = actorsAcc.get(Long.parseLong(formElementBO.getElementCode()));
			// Disabled elements always stay at browse.
			String access = FormEnums.Element_Access.browse.name();
			// 字段启用时
			if (formElementBO.getEnable() != null && formElementBO.getEnable()) {

				// Edit comes from three cases: no summary, an actor id from -99 to -1, or a
				// permission whose access equals the edit ordinal. Only the last branch also sets
				// the element's access flag.
				if (summaryPO == null) {
					// 表明新建，可编辑
					access = FormEnums.Element_Access.edit.name();
				}else if(actorId<0 && actorId>-100) {
					access = FormEnums.Element_Access.edit.name();
				} else {
					// 首先判断 权限表里面是否含有 对应字段权限
					if (elementPermission != null && elementPermission.getAccess() != null&& elementPermission.getAccess() == FormEnums.Element_Access.edit.ordinal()) {
						access = FormEnums.Element_Access.edit.name();
						formElementBO.setAccess(true);
					} else {
						access = FormEnums.Element_Access.browse.name();
						formElementBO.setAccess(false);
					}

				}

			}

			// The caller's map is changed so the data handler sees this field's access; after the
			// call it still holds the last element's value.
			paramMap.put("access", access);
			//在此将参数做设置
			Map<String,Object> fieldMap = govformDataHandler.convert(formElementBO,paramMap);
			fieldName = (String) fieldMap.get("fieldName");
			fieldValue = (String) fieldMap.get("fieldValue");
			fieldType = (String) fieldMap.get("fieldType");
			dbFieldType = (String) fieldMap.get("dbFieldType");
			// With no maxLength in the result, the value stays -1 and the maxLength attribute is
			// left out.
			if(fieldMap.get("maxLength")!=null){
				maxLength = (Integer)fieldMap.get("maxLength");
			}
			
			String tempFiledName = ResourceUtil.getString(formElementBO.getLabel());
		

			// Example: maxLength 50, label "Title", edit gives " type="text" maxLength="50"
			// inputName="Title" access="edit" ... />. The select tail is not self-closed because
			// option entries follow it.
			String text = "\"" + " type=\"text\" " + (maxLength==-1?"":("maxLength=\"" + maxLength + "\"")) + " inputName=\"" + tempFiledName + "\" access=\"" + access + "\" required=\"" + formElementBO.getRequired() + "\" allowprint=\"true\" allowtransmit=\"true\" />";
			String select = "\"" + " type=\"select\" " + (maxLength==-1?"":("maxLength=\"" + maxLength + "\"")) + " inputName=\"" + tempFiledName + "\" access=\"" + access + "\"  required=\"" + formElementBO.getRequired() + "\" allowprint=\"true\" allowtransmit=\"true\">";
			String textarea = "\"" + " type=\"textarea\" " + (maxLength==-1?"":("maxLength=\"" + maxLength + "\"")) + " inputName=\"" + tempFiledName + "\" access=\"" + access + "\"  required=\"" + formElementBO.getRequired() + "\" allowprint=\"true\" allowtransmit=\"true\" />";

			String value = formElementBO.getValue();
			// A value longer than 30 characters forces required="true" on the textarea tail,
			// whatever the element says.
			if(Strings.isNotBlank(value)&&value.length()>30){
				textarea = "\"" + " type=\"textarea\" " + (maxLength==-1?"":("maxLength=\"" + maxLength + "\"")) + " inputName=\"" + tempFiledName + "\" access=\"" + access + "\"  required=\"true\" allowprint=\"true\" allowtransmit=\"true\" />";
			}
			

			// Elements that come back with a blank name write nothing to either section and keep
			// their value.
			if (Strings.isNotBlank(fieldName)) {
				//text 无值情况，导入 情况为null值
				if(fieldValue==null){
					fieldValue = "";
				}
				xmlBody.append(leftBracket);
				xmlBody.append(domainName);
				xmlBody.append(fieldName);
				xmlBody.append(rightBracket);

				// The value is XML-escaped and then HTML-converted; for textareas any <br/> is
				// escaped again, so line breaks stay as text inside the element.
				if("textarea".equals(fieldType)){
					//换行处理
					xmlBody.append(Strings.toHTML(Strings.toXmlStr(fieldValue),false).replaceAll("<br/>", "&amp;lt;br&amp;gt;"));
				}else{
					xmlBody.append(Strings.toHTML(Strings.toXmlStr(fieldValue),false));
				}
				xmlBody.append(leftBracket);
				xmlBody.append(bias);
				xmlBody.append(domainName);
				xmlBody.append(fieldName);
				xmlBody.append(rightBracket);

				if ("select".equals(fieldType)) {
					// 判断控件权限，有编辑权限时，展示下拉框字段内容
					if(access == FormEnums.Element_Access.edit.name() ){
						StringBuffer selectBody = new StringBuffer();
						//一个下拉展示
						selectBody.append(fieldInput).append(domainName).append(fieldName).append(select);
						// A select with edit access needs selectList in the handler's result, one
						// Input entry per option, using its name and id.
						List<FormFieldDisplayVO> selectList = (List<FormFieldDisplayVO>) fieldMap.get("selectList");
						for (FormFieldDisplayVO selectField : selectList) {
							selectBody.append(display).append(selectField.getName()).append(displayValue).append(selectField.getId()).append(displayEnd);
						}
						selectBody.append(fieldInputEnd);
						inputBody.append(selectBody);

						
					}else{
						inputBody.append(fieldInput).append(domainName).append(fieldName).append("\" fieldtype=\"").append(dbFieldType).append(text);
						
					}
				} else if ("text".equals(fieldType)) {
					inputBody.append(fieldInput).append(domainName).append(fieldName).append("\" fieldtype=\"").append(dbFieldType).append(text);
				} else if("textarea".equals(fieldType)){
					inputBody.append(fieldInput).append(domainName).append(fieldName).append("\" fieldtype=\"").append(dbFieldType).append(textarea);
				}else{
					// Other field types get the text tail with no fieldtype attribute.
					inputBody.append(fieldInput).append(domainName).append(fieldName).append(text);
				}
				
				//释放掉在table流程环节上产生的数据
				formElementBO.setValue(null);
			}

		}

		// 将拼接结果封装 xml标签
		xml.append(topHeader).append(xmlHeader);

		xml.append(bodyHeader).append(xmlBody).append(bodyEnder);

		xml.append(inputHeader).append(fieldStart).append(inputBody).append(fieldEnd);

		return xml;
	}

	public void setElementPermissionManager(ElementPermissionManager elementPermissionManager) {
		this.elementPermissionManager = elementPermissionManager;
	}

	/**
	 * @param govformApplicationHandler the govformApplicationHandler to set
	 */
	public void setGovformApplicationHandler(FormApplicationHandler govformApplicationHandler) {
		this.govformApplicationHandler = govformApplicationHandler;
	}


	/**
	 * @param elementManager the elementManager to set
	 */
	public void setElementManager(ElementManager elementManager) {
		this.elementManager = elementManager;
	}
}
