/*
 * Turns one external record into a platform form record and links the two ids. It builds
 * FormExport objects from the incoming data maps, then queryMasterId uses the configured condition
 * columns to find an existing master record. If none matches and inserts are allowed, a new record
 * is created through FormSerivceUtil.sendFormData; otherwise the existing record is updated.
 * Either way fillForm writes master fields, then sub-table rows via updateSubTable (with
 * querySubId matching existing rows), and saves. bindData then maps the platform ids to external
 * keys. The injected services are the only shared state, and the setters must run before
 * transFormtalk2OA.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.utils.ExportFormUtil4V5V0;
import com.rentedex.apps.formtalk.utils.ExportFormUtil4V5V1;
import com.rentedex.apps.formtalk.utils.FormDBUtil4V5;
import com.rentedex.apps.formtalk.utils.FormSerivceUtil;
import com.rentedex.apps.formtalk.utils.FormtalkMapperEnum;
import com.rentedex.apps.formtalk.vo.export.FormExport;
import com.rentedex.apps.formtalk.vo.export.RecordExport;
import com.rentedex.apps.formtalk.vo.export.SubordinateFormExport;
import com.rentedex.apps.formtalk.vo.export.ValueExport;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormBindBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerFireEvent;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Collections;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/****************************************************************
 * description ：表单接口服务实现类
 * ****************************************************************
 */
public class FormtalkTrans2V5Impl implements FormtalkTrans2V5 {
	
	/**
	 * Form service used to load definitions, load records, recalculate, validate and save; set
	 * through setFormApi4Cap3.
	 */
	private FormApi4Cap3 formApi4Cap3;
	private CollaborationApi collaborationApi;
	/**
	 * Records the links between platform ids and external "formId|dataId" keys under the
	 * categories "formtalk" and "formtalksub" (see bindData).
	 */
	private GuidMapper guidMapper;
	private AttachmentManager attachmentManager;
	private OrgManager orgManager;
	
	/**
	 * Returns the messages the export builders appended to errMsg. A missing match without insert
	 * permission, or a failed create, ends in a BusinessException instead.
	 */
	@Override
	public String transFormtalk2OA(String ftInterVer,String formtalkFormId, String formtalkDataId,
			long formBeanId, int formType,Map<String, String> dataMap,
			Map<String, Object> dataColumnMap, List<Map<String, String>> confieldMap,boolean isConfInsert,String loginName,
			String templateCode) throws Exception {
		FormBean formBean = formApi4Cap3.getForm(formBeanId);
		// The member looked up by login name is handed to the export builders.
		V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
		StringBuffer errMsg = new StringBuffer();
		FormExport export = null;
		FormExport export4New = null;
		// Version "v0" uses one export for both creating and filling. Other versions build two
		// exports over the same data: the one built with flag true goes to sendFormData, and the
		// other fills fields. Both write to the same errMsg.
		if("v0".equalsIgnoreCase(ftInterVer)){
			export = ExportFormUtil4V5V0.FormExport(member,formBean, dataMap, dataColumnMap, errMsg);
			export4New = export;
		}else{
			export = ExportFormUtil4V5V1.FormExport(false,member,formBean, dataMap, dataColumnMap, errMsg);
			export4New = ExportFormUtil4V5V1.FormExport(true,member,formBean, dataMap, dataColumnMap, errMsg);
		}
		// Flow forms go through collaboration summaries. Every other form type takes the else
		// branch, which also requires an enabled form with a bind bean.
		if(formType == FormtalkMapperEnum.FLOW.getKey()){
			long masterId = -1;
			 masterId = queryMasterId(formBean,
						confieldMap, export);
			 Map<Long, String> subBind = null;
			ColSummary summary = null;
			// A result of -1 means no existing record matched, or that there were no usable master
			// condition columns.
			if(masterId == -1){
				if(!isConfInsert){
					throw new BusinessException("formtalk.exception.Mismatcheddatacondition");
				}
				 Long summaryId = null;
				 String errStr = "";
				 // Any Throwable from the send is caught so its message can go into the
				 // BusinessException thrown below when no id came back.
				 try{
					 summaryId = FormSerivceUtil.sendFormData(formType,loginName,templateCode,null,export4New);
				 }catch(Throwable e){
					 errStr = e.getMessage();
				 }
				 if(summaryId != null){
					 // The id returned for flow forms is a summary id. fillForm gets the summary's
					 // form record id as the record to load and the summary id for attachments,
					 // while masterId (later passed to bindData) becomes summary.getId().
					 summary = collaborationApi.getColSummary(summaryId);
					 masterId = summary.getId();
					 subBind = fillForm(ftInterVer,summary.getFormRecordid(), formBean, export, confieldMap, isConfInsert,summary.getId());
				 }else{
					 throw new BusinessException("调用表单数据服务失败:"+errStr);
				 }
			}else{
				// For an existing flow record, the summary is found from the form record id. After
				// filling, a trigger event carrying the current user id is passed to
				// fireEventAfterCommit. The create branch above fires no such event.
				summary = collaborationApi.getColSummaryByFormRecordId(masterId);
				subBind = fillForm(ftInterVer,masterId, formBean, export, confieldMap, isConfInsert,summary.getId());
				
				Enums.FormType formTypeArg = Enums.FormType.getEnumByKey(formBean.getFormType());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("current_user_id", AppContext.currentUserId());
				FormTriggerFireEvent event = new FormTriggerFireEvent(this);
				event.setFormBean(formBean);
				event.setModuleType(formTypeArg.getModuleType().getKey());
				event.setModuleId(masterId);
				event.setMasterId(masterId);
				event.setParam(map);
				EventDispatcher.fireEventAfterCommit(event);
			}
			bindData(formtalkFormId,formtalkDataId,masterId,subBind);
		}else{
			// A null form counts as deleted, so it is rejected here like a disabled one.
			if(checkFormIsDeleteAndIsNotEnable(formBean)){
				throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.12"));
			}
			
			FormBindBean formBindBean = formBean.getBind();
			if(formBindBean == null){
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.Formforbindingapplications"));
			}
			
			
			

			//获取formtalk现存关联id
			long masterId = -1;
			masterId = queryMasterId(formBean,
					confieldMap, export);
			Map<Long, String> subBind = null;
			//不存在数据
			if (masterId == -1) {
				if(!isConfInsert){
					throw new BusinessException("formtalk.exception.Mismatcheddatacondition");
				}
				List<String> importCon = new ArrayList<String>();
				for (Map<String, String> map : confieldMap) {
					// oaColumn，formtalkColumn必验证
					if (StringUtils.isEmpty(map.get("oaColumn"))
							|| StringUtils
									.isEmpty(map.get("formtalkColumn"))) {
						continue;
					}
					importCon.add(map.get("oaColumn"));
				}

				Long summaryId = null;
				String errStr = "";
				try {
					summaryId = FormSerivceUtil.sendFormData(formType,loginName,templateCode,null,export4New);
				} catch (Throwable e) {
					errStr = e.getMessage();
				}
				if (summaryId != null) {
					// For non-flow forms, the returned id is used directly as the master record
					// id. summaryId -1 makes attachments reference masterId.
					masterId = summaryId;
					subBind = fillForm(ftInterVer,masterId, formBean, export, confieldMap, isConfInsert,-1L);
				} else {
					throw new  BusinessException("调用表单数据服务失败:"+errStr);
				}

			} else {
				// Updating an existing non-flow record ends, as in the flow branch, with a trigger
				// event on masterId.
				subBind = fillForm(ftInterVer,masterId, 
						formBean, export, confieldMap, isConfInsert,-1L);
				
				Enums.FormType formTypeArg = Enums.FormType.getEnumByKey(formBean.getFormType());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("current_user_id", AppContext.currentUserId());
				FormTriggerFireEvent event = new FormTriggerFireEvent(this);
				event.setFormBean(formBean);
				event.setModuleType(formTypeArg.getModuleType().getKey());
				event.setModuleId(masterId);
				event.setMasterId(masterId);
				event.setParam(map);
				EventDispatcher.fireEventAfterCommit(event);
			}
			bindData(formtalkFormId,formtalkDataId,masterId,subBind);
		}
		return errMsg.toString();

	}

	/**
	 * 填充主表及子表字段并保存
	 * @param ftInterVer
	 * @param masterId
	 * @param formBean
	 * @param export
	 * @param confieldMap
	 * @param isConfInsert
	 * @param summaryId
	 * @return
	 * @throws Exception 
	 */
	private Map<Long, String> fillForm(String ftInterVer,long masterId, FormBean formBean, FormExport export,
			final List<Map<String, String>> confieldMap,boolean isConfInsert,long summaryId)
			throws Exception {
		// The record is loaded and master values are applied by display name. Sub tables are
		// updated next, and only then is the bean put in session, recalculated, validated and
		// saved, so calculations see the new sub rows.
		FormDataMasterBean dataMasterBean = formApi4Cap3.findDataById(masterId,
				formBean.getId());
		Map<String, String> masterNameValues = new HashMap<String, String>();
		// 设置主表的值
		List<ValueExport> veList = export.getValues();
		for (ValueExport ve : veList) {
			// Values whose display name matches no master field are skipped. This includes
			// sub-table values and unknown names.
			FormTableBean ftb = formBean.getMasterTableBean();
			FormFieldBean ffb = ftb.getFieldBeanByDisplay(ve.getDisplayName());

			if (ffb == null) {
				continue;
			}
			// Image and attachment values become Attachment objects owned by summaryId, or by
			// masterId when summaryId is -1. Only the first attachment's sub-reference is stored
			// in the field. An empty value leaves the field as it was.
			if ("image".equals(ffb.getInputType()) || "attachment".equals(ffb.getInputType())) {
				if (!StringUtils.isEmpty(ve.getValue())){
					List<Attachment> attchList = new ArrayList<Attachment>();
					
					if("v0".equalsIgnoreCase(ftInterVer)){
						Attachment attch = ExportFormUtil4V5V0.createAttachment(summaryId==-1L?masterId:summaryId, ffb, ve.getValue());
						if (attch != null) {
							attchList.add(attch);
						}
					}else{
						List<Attachment> attch = ExportFormUtil4V5V1.createAttachment(summaryId==-1L?masterId:summaryId, ffb, ve.getValue());
						attchList.addAll(attch);
					}
					if(attchList != null && !attchList.isEmpty()){
						attachmentManager.create(attchList);
						masterNameValues.put(ve.getDisplayName(), attchList.get(0)
								.getSubReference().toString());
						dataMasterBean.addFieldValue(ffb.getName(), attchList.get(0)
								.getSubReference().toString());
					}
					
				}
				continue;
			}
			

			// masterNameValues collects display name to value pairs for checkInputData below.
			masterNameValues.put(ve.getDisplayName(), ve.getValue());
			dataMasterBean.addFieldValue(ffb.getName(), ve.getValue());

		}

		Map<Long, String> subBind = updateSubTable(ftInterVer,export, formBean, masterId, dataMasterBean,
				confieldMap, isConfInsert,summaryId);

		formApi4Cap3.putSessioMasterDataBean(formBean, dataMasterBean, true,
				true);
		// At least one view with an "add" authorization view is required; the first of each drives
		// recalculation.
		FormViewBean formView = (FormViewBean) formBean.getFormViewList()
				.get(0);
		List<FormAuthViewBean> authViews = formView
				.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add);
		formApi4Cap3.calcAll(formBean, dataMasterBean, authViews.get(0), false,
				false, true);
		// Validation runs on the display-name map against masterId before the save.
		formApi4Cap3.checkInputData(formBean.getId(), -1L, -1L, masterNameValues,
				null, masterId);
		formApi4Cap3.saveOrUpdateFormData(dataMasterBean, formBean.getId());

		return subBind;
	}

	private Map<Long, String> updateSubTable(String ftInterVer,FormExport export, FormBean formBean,
			Long masterId, FormDataMasterBean dataMasterBean,
			final List<Map<String, String>> confieldMap,boolean isConfInsert,long summaryId) throws Exception {
		// The returned map holds only sub rows created here, keyed by new row id with the external
		// record id as value. Rows that matched and were updated are not included.
		Map<Long, String> subBind = new HashMap<Long, String>();
		List<SubordinateFormExport> subList = export.getSubordinateForms();
		for (SubordinateFormExport subTable : subList) {
			for (RecordExport record : subTable.getValues()) {
				FormTableBean v5subTable = null;
				// The target table is the first sub table, in getSubTableBean order, that has any
				// field whose display name appears in the record. A record matching no sub table
				// is skipped.
				for (FormTableBean v5Table : formBean.getSubTableBean()) {
					for(ValueExport field : record.getRecord()){
						if (v5Table.getFieldBeanByDisplay(field
								.getDisplayName()) != null) {
							v5subTable = v5Table;
							break;
						}
					}
					if (v5subTable != null) {
						break;
					}
				}
				if (v5subTable != null) {
					// Existing rows are found from the dotted condition columns. When none are
					// found, or no such columns are configured, a new row is created, but only if
					// inserts are allowed.
					List<Long> subIdList = querySubId(v5subTable,
							masterId, confieldMap, record.getRecord());
					List<FormDataSubBean> formDataSubBeanList = new ArrayList<FormDataSubBean>();
					if (subIdList != null && subIdList.size() > 0) {
						for (Long subId : subIdList) {
							formDataSubBeanList.add(dataMasterBean.getFormDataSubBeanById(
									v5subTable.getTableName(), subId));
						}
					} else {
						if(!isConfInsert){
							throw new BusinessException("formtalk.exception.Mismatcheddatacondition");
						}
						// The new empty row is added to the master. The table's rows are then
						// re-sorted with comparableSubRow and the order is written back with
						// refreshSort.
						FormDataSubBean formDataSubBean = new FormDataSubBean(
								new HashMap<>(), v5subTable,
								dataMasterBean, new boolean[] { false });
						dataMasterBean.addSubData(v5subTable.getTableName(),
								formDataSubBean);
						formDataSubBeanList.add(formDataSubBean);
						List<FormDataSubBean> list = dataMasterBean.getSubData(v5subTable.getTableName());
						Collections.sort(list, new comparableSubRow());
						dataMasterBean.refreshSort(list);
						// The external record id comes from the field whose display value (not
						// display name) is "fromtalkRecordId". It stays "" if no field has it.
						String fromtalkRecordId = "";
						for (ValueExport field : record.getRecord()) {
							if(field.getDisplayValue().equals("fromtalkRecordId")){
								fromtalkRecordId = field.getValue();
								break;
							}
						}
						subBind.put(formDataSubBean.getId(),fromtalkRecordId);
					}

					// Ids that the master bean cannot resolve give null entries, which are
					// skipped.
					for (FormDataSubBean formDataSubBean : formDataSubBeanList) {
						if (formDataSubBean == null) {
							continue;
						}
						for (ValueExport field : record.getRecord()) {
							
							FormFieldBean ffb = v5subTable
									.getFieldBeanByDisplay(field.getDisplayName());
							if (ffb == null) {
								continue;
							}
							// Unlike the master table, an empty attachment value here clears the
							// field to null. A non-empty one stores the first attachment's
							// sub-reference object.
							if ("image".equals(ffb.getInputType()) || "attachment".equals(ffb.getInputType())) {
								if (!StringUtils.isEmpty(field.getValue())){
									List<Attachment> attchList = new ArrayList<Attachment>();
									
									if("v0".equalsIgnoreCase(ftInterVer)){
										Attachment attch = ExportFormUtil4V5V0.createAttachment(summaryId==-1L?masterId:summaryId, ffb, field.getValue());
										if (attch != null) {
											attchList.add(attch);
										}
									}else{
										List<Attachment> attch = ExportFormUtil4V5V1.createAttachment(summaryId==-1L?masterId:summaryId, ffb, field.getValue());
										attchList.addAll(attch);
									}
									if(attchList != null && !attchList.isEmpty()){
										attachmentManager.create(attchList);
										formDataSubBean.addFieldValue(ffb.getName(), attchList.get(0)
												.getSubReference());
									}
									
								}else{
									formDataSubBean.addFieldValue(ffb.getName(), null);
								}
								continue;
							}
							
							// Plain fields get the raw value. Fields with no display-name match in
							// the chosen table were skipped above.
							formDataSubBean.addFieldValue(ffb.getName(),field.getValue());

						}
					}

				}

			}
		}
		return subBind;
	}
	
	/**
	 * 绑定数据
	 * @param formtalkFormId
	 * @param formtalkDataId
	 * @param masterId
	 * @param map
	 * @throws MapperException
	 */
	private void bindData(String formtalkFormId,
			String formtalkDataId, Long masterId, Map<Long, String> map) throws MapperException {
		// 绑定主表
		guidMapper.map(masterId, formtalkFormId + "|" + formtalkDataId,
				"formtalk");

		// The master link was written above. Each newly created sub row is now mapped to
		// "formId|dataId|recordId", e.g. "F1|D9|R3", under "formtalksub".
		if (map != null && map.size() > 0) {
			for (Map.Entry<Long, String> entry : map.entrySet()) {
				guidMapper.map(entry.getKey(), formtalkFormId + "|"
						+ formtalkDataId + "|" + entry.getValue(),
						"formtalksub");
			}
		}
	}
	
	
	/**
	 * 查询数据是否已经存在，没有则返回-1
	 * @param formBean
	 * @param confieldMap
	 * @param export
	 * @return
	 * @throws BusinessException 
	 * @throws SQLException 
	 */
	private long queryMasterId(FormBean formBean,
			final List<Map<String, String>> confieldMap, FormExport export) throws BusinessException, SQLException{
		// Only entries with both columns non-empty and no dot in oaColumn are used; dotted ones
		// belong to querySubId. If none qualify, -1 is returned without a query, and the caller
		// then creates a new record.
		long masterId = -1;
		Map<String, String> importCon = new HashMap<String, String>();
		for (Map<String, String> map : confieldMap) {
			// oaColumn，formtalkColumn必验证
			if (StringUtils.isEmpty(map.get("oaColumn"))
					|| StringUtils
							.isEmpty(map.get("formtalkColumn"))) {
				continue;
			}
			if (map.get("oaColumn").indexOf(".") > -1) {
				continue;
			}
			
			String realValue = "";
			// 以[]标志的全是常量,不从export中读取值
			if(!map.get("formtalkColumn").startsWith("[") || !map.get("formtalkColumn").endsWith("]")){
				for(ValueExport v : export.getValues()){
					if(v.getDisplayName().equals(map.get("oaColumn"))){
						realValue = v.getValue();
						break;
					}
				}
			}else{
				//去掉[]
				realValue = map.get("formtalkColumn").substring(1,
						map.get("formtalkColumn").length() - 1);
			}
			// Entries with the same oaColumn overwrite each other, so the last one wins.
			importCon.put(map.get("oaColumn"), realValue);
		}

		
		if (importCon.size() > 0) {
			masterId = FormDBUtil4V5.getMasterId(formBean,importCon);
		}
		
		return masterId;
	}
	
	/**
	 * 查询子表数据是否已经存在
	 * @param formBean
	 * @param masterId
	 * @param confieldMap
	 * @param exportList
	 * @return
	 * @throws BusinessException 
	 * @throws SQLException 
	 */
	private List<Long> querySubId(FormTableBean formBean,Long masterId,
			final List<Map<String, String>> confieldMap, List<ValueExport> exportList) throws BusinessException, SQLException{
		// Only dotted oaColumn entries are used, with the field name taken after the first dot,
		// e.g. "items.qty" gives "qty". Values come from this record's fields. With no such
		// entries an empty list is returned, which leads to a new row.
		List<Long> subId = new ArrayList<Long>();
		Map<String, String> importCon = new HashMap<String, String>();
		for (Map<String, String> map : confieldMap) {
			// oaColumn，formtalkColumn必验证
			if (StringUtils.isEmpty(map.get("oaColumn"))
					|| StringUtils
							.isEmpty(map.get("formtalkColumn"))) {
				continue;
			}
			if (map.get("oaColumn").indexOf(".") < 0) {
				continue;
			}
			
			String realValue = "";
			String v5filedName = map.get("oaColumn").substring(map.get("oaColumn").indexOf(".")+1);
			// 以[]标志的全是常量,不从export中读取值
			if(!map.get("formtalkColumn").startsWith("[") || !map.get("formtalkColumn").endsWith("]")){
				for(ValueExport v : exportList){
					if(v.getDisplayName().equals(v5filedName)){
						realValue = v.getValue();
						break;
					}
				}
			}else{
				//去掉[]
				realValue = map.get("formtalkColumn").substring(1,
						map.get("formtalkColumn").length() - 1);
			}
			
			importCon.put(v5filedName, realValue);
		}

		
		if (importCon.size() > 0) {
			// The lookup is limited to rows under masterId in this sub table.
			subId = FormDBUtil4V5.getSubId(formBean,masterId,importCon);
		}
		
		return subId;
	}
	 
	/***
	 * 表单被删除或禁用返回true
	 * @param formBean
	 * @return
	 */
	private boolean checkFormIsDeleteAndIsNotEnable(FormBean formBean){
		// Returns true for a null form or one where isEnabled() is false.
		if(formBean == null || !formBean.isEnabled()){
			return true;
		}
		return false;
	}
	

/**
 * None of the injected services is null-checked before use, so every setter must have run before
 * transFormtalk2OA.
 */
public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * 子表排序类
	 */
	private class comparableSubRow implements Comparator<FormDataSubBean> {
		/**
		 * Orders rows by the number of keys in their row data, fewer first. Equal counts compare
		 * as 0, and since Collections.sort is stable, such rows keep their relative order.
		 */
		@Override
		public int compare(FormDataSubBean o1, FormDataSubBean o2) {
			if (o1.getRowData().keySet().size() == o2.getRowData().keySet()
					.size()) {
				return 0;
			} else if (o1.getRowData().keySet().size() > o2.getRowData()
					.keySet().size()) {
				return 1;
			}
			return -1;
		}

	}


	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

}
