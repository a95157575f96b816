/*
 * Serves mobile form requests by reusing the server's form and mainbody controllers. It fills the
 * request's parameter map, calls FormDataController or MainbodyController directly with the
 * thread's request and response, and turns each returned ModelAndView into mobile value objects
 * through MFormUtils. Paged master-data lists go instead through FormManager with a FlipInfo page,
 * and relation collaboration lists go through MCollaborationManager or ColManager. Two static
 * cache maps keyed by the current user id carry state between calls: contentDaterMapper hands one
 * content data id to the next non-pre-create view, and MCollaborationManagerImpl.coll_Mapper under
 * the user id plus ".2" remembers the master data id whose session data a later view clears.
 */
package com.rentedex.apps.m1.form.manager.impl;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.m1.collaboration.bo.MCollaborationUtils;
import com.rentedex.apps.m1.collaboration.manager.MCollaborationManager;
import com.rentedex.apps.m1.collaboration.manager.impl.MCollaborationManagerImpl;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.workflow.MSignatureUtils;
import com.rentedex.apps.m1.common.manager.signature.MSignatureManager;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.utils.MHttpServletResponse;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.apps.m1.form.manager.MFormManager;
import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.apps.m1.template.manager.MTemplateManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyController;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.modules.engin.base.formData.FormDataManager;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormDataController;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.portal.portaltemplate.manager.PortalTemplateManager;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.manager.MenuManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class MFormManagerImpl implements MFormManager {

	private static final Log log = LogFactory.getLog(MFormManagerImpl.class);

	/**
	 * Used both to wire each new FormDataController and directly for paging, deletion and session
	 * master-data removal.
	 */
	private FormManager formManager;

	private FormCacheManager formCacheManager;

	private FormDataManager formDataManager;

	/**
	 * Given to each MainbodyController built in getNoFlowLightForm, and used by saveNoFlowForm to
	 * validate and store the content bean.
	 */
	private MainbodyManager ctpMainbodyManager;

	/**
	 * Target of the relation-collaboration load, refresh and search delegations.
	 */
	private MCollaborationManager mCollaborationManager;

	/**
	 * Checks template rights only when a new unflowed form is opened.
	 */
	private MTemplateManager mTemplateManager;

	/**
	 * Saves signature data and its history after a no-flow form is stored.
	 */
	private MSignatureManager mSignatureManager;
	
	private PortalTemplateManager portalTemplateManager;

	/**
	 * Queried directly only by loadRelationCollForLatestVersion.
	 */
	private ColManager colManager;

	/**
	 * Static, so the map created from it below is one map for all instances of this class.
	 */
	private static com.rentedex.ctp.common.cache.CacheAccessable morgfactory = CacheFactory.getInstance(MFormManagerImpl.class);
	/**
	 * Maps a user id string to a content data id. This file only reads an entry and then removes
	 * it, so each stored id reaches at most one non-pre-create view.
	 */
	public static com.rentedex.ctp.common.cache.CacheMap<String, String> contentDaterMapper = morgfactory.createMap("m_flow_contentDataMapper");

	@Override
	public MNoFlowFormBasicInfo getBasicInfo(long formID, long templateID) throws BusinessException {
		MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();

		// If templateID matches a menu, that menu's getExt17() value replaces it; otherwise the
		// passed id is used unchanged. For example, a menu 42 whose getExt17() is 900 yields
		// formTemplateId "900".
		MenuManager menuManager = (MenuManager) AppContext.getBean("menuManager");
		PrivMenuBO bo = menuManager.findById(templateID);
		if (bo != null) {
			templateID = bo.getExt17();
		}
		MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();
		// The same map later becomes the list request params in the result, so keys put here carry
		// over to the paging calls.
		Map<String, Object> ext = new HashMap<String, Object>();
		ext.put("formId", String.valueOf(formID));
		ext.put("type", "baseInfo");
		ext.put("formTemplateId", String.valueOf(templateID));
		request.setParameterMap(ext);
		// A new controller is built per call and wired with this manager's three form services.
		FormDataController formDataController = new FormDataController();
		formDataController.setFormManager(formManager);
		formDataController.setFormCacheManager(formCacheManager);
		formDataController.setFormDataManager(formDataManager);
		ModelAndView view = null;
		try {
			// Any exception from the controller is rethrown as a BusinessException that carries
			// only the original message, not the exception as its cause.
			view = formDataController.getFormMasterDataList(request, response);
		} catch (Exception e) {
			throw new BusinessException(e.getMessage());
		}
		MNoFlowFormBasicInfo result = MFormUtils.convertNOFlowFormBasicInfo(view);
		// After type is removed and sortStr from the converted result is added, the map holds
		// formId, formTemplateId and sortStr.
		ext.put("sortStr", result.getSortStr());
		ext.remove("type");
		result.setListDateRequestParams(ext);
		return result;
	}

	/**
	 * Builds the list header for a target form reached from another form's record: toRelationObj
	 * becomes formId, and contentDataId, recordID and fromRelationObj describe the source record.
	 */
	@Override
	public MNoFlowFormBasicInfo getNoFlowRelationFormBasicInfo(Map<String, Object> params) throws BusinessException {
		MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
		MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();
		Map<String, Object> ext = new HashMap<String, Object>();

		// Each value is cast to String, so a non-String value throws ClassCastException, while a
		// missing key stores null.
		ext.put("formId", (String) params.get("toRelationObj"));
		ext.put("fromDataId", (String) params.get("contentDataId"));
		ext.put("fromRecordId", (String) params.get("recordID"));
		ext.put("fromFormId", (String) params.get("fromRelationObj"));
		ext.put("fromRelationAttr", (String) params.get("fromRelationAttr"));
		ext.put("toRelationAttr", (String) params.get("toRelationAttr"));
		// formTemplateId is fixed at "0" here, whereas getBasicInfo resolves it from the menu.
		ext.put("formTemplateId", "0");

		ext.put("type", "formRelation");

		request.setParameterMap(ext);

		FormDataController formDataController = new FormDataController();
		formDataController.setFormManager(formManager);
		formDataController.setFormCacheManager(formCacheManager);
		formDataController.setFormDataManager(formDataManager);
		ModelAndView view = null;
		try {
			view = formDataController.getFormMasterDataList(request, response);
		} catch (Exception e) {
			throw new BusinessException(e.getMessage());
		}
		MNoFlowFormBasicInfo result = MFormUtils.convertNOFlowFormBasicInfo(view);
		// type and toRelationAttr are dropped before the map is returned as list params;
		// fromRelationAttr and the other source keys stay.
		ext.remove("type");
		ext.remove("toRelationAttr");
		ext.put("sortStr", result.getSortStr());
		result.setListDateRequestParams(ext);
		return result;
	}

	/**
	 * Unlike the two methods above, this one adds formId and fromFormId to the caller's own params
	 * map and sets that map on the request. Exceptions from colFormRelationList are not wrapped.
	 */
	@Override
	public MFlowFormBasicInfo getFlowRelationFormBasicInfo(Map<String, Object> params) throws BusinessException {
		MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
		MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();
		String formID = (String) params.get("toRelationObj");
		params.put("formId", formID);
		String fromFormID = (String) params.get("fromRelationObj");
		params.put("fromFormId", fromFormID);
		request.setParameterMap(params);

		FormDataController formDataController = new FormDataController();
		formDataController.setFormManager(formManager);
		formDataController.setFormCacheManager(formCacheManager);
		formDataController.setFormDataManager(formDataManager);
		ModelAndView view = formDataController.colFormRelationList(request, response);
		Map<String, Object> model = view.getModel();
		/**
		 * relation init param
		 * */
		String relationInitParam = (String) model.get("relationInitParam");

		/**
		 * to inflate the relational form data to page directly.
		 * */
		String toFormBean = (String) model.get("toFormBean");
		log.info(toFormBean);
		MFlowFormBasicInfo result = new MFlowFormBasicInfo();
		result.setRelationInitParam(relationInitParam);
		// Multi-select is set for an empty relationInitParam or for "ss" or "sm". Any other value,
		// null included, leaves multiSelect unset.
		if("".equals(relationInitParam) || "ss".equals(relationInitParam) || "sm".equals(relationInitParam)){
			result.setMultiSelect(true);
		}
		result.setToFormBean(toFormBean);
		// MFormUtils derives the subtable flag from the toFormBean string itself.
		boolean isContainSubTable = MFormUtils.isContainSubTable(toFormBean);
		result.setContainSubTable(isContainSubTable);
		// A fresh map is built for paging, so the formId and fromFormId keys added to params above
		// reach the client only through the values copied here. toRelationAttr is not copied.
		Map<String, Object> listDateRequestParams = new HashMap<String, Object>();
		listDateRequestParams.put("formId", (String) params.get("toRelationObj"));
		listDateRequestParams.put("fromDataId", (String) params.get("contentDataId"));
		listDateRequestParams.put("fromRecordId", (String) params.get("recordID"));
		listDateRequestParams.put("fromFormId", (String) params.get("fromRelationObj"));
		listDateRequestParams.put("fromRelationAttr", (String) params.get("fromRelationAttr"));
		result.setListDateRequestParams(listDateRequestParams);

		return result;

	}

	/**
	 * Fetches one page of master data. MPageUtils.getPageNum turns the start offset into a page
	 * number, and lastDataID is not read. The FlipInfo returned by formManager replaces the local
	 * one and supplies both the rows and the total.
	 */
	@Override
	public MPageData<MNoflowFormDataItem> loadMoreFormData(long formID, long templateID, String sortStr, long lastDataID, int startIndex, int size)
			throws BusinessException {
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(size);
		flipInfo.setPage(MPageUtils.getPageNum(startIndex, size));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sortStr", sortStr);
		params.put("formId", String.valueOf(formID));
		params.put("formTemplateId", String.valueOf(templateID));

		// A SQLException is logged and rethrown as a BusinessException.
		try {
			flipInfo = formManager.getFormMasterDataListByFormId(flipInfo, params);
		} catch (SQLException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage());
		}

		// Raw row maps become mobile items, which are wrapped with the query's total count.
		List<Map<String, Object>> sourceList = flipInfo.getData();
		List<MNoflowFormDataItem> dataList = MFormUtils.convertFormDataItemList(sourceList);
		MPageData<MNoflowFormDataItem> result = MPageUtils.convert2PageObj(dataList, flipInfo.getTotal());
		return result;
	}

	/**
	 * Paging values come from the "size" and "Number" keys. They are removed, and every other
	 * entry in the caller's map goes to the query as given.
	 */
	@Override
	public MPageData<MNoflowFormDataItem> loadMoreFormDataForLatestVersion(
			Map<String, Object> params) throws BusinessException {
		int size = ParamUtil.getInt(params, "size");
		int startIndex = ParamUtil.getInt(params, "Number");
		
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(size);
		flipInfo.setPage(MPageUtils.getPageNum(startIndex, size));
		// The caller's map is changed in place, so the paging keys are not seen by
		// getFormMasterDataListByFormId.
		params.remove("size");
		params.remove("Number");

		try {
			flipInfo = formManager.getFormMasterDataListByFormId(flipInfo, params);
		} catch (SQLException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage());
		}

		List<Map<String, Object>> sourceList = flipInfo.getData();
		List<MNoflowFormDataItem> dataList = MFormUtils.convertFormDataItemList(sourceList);
		MPageData<MNoflowFormDataItem> result = MPageUtils.convert2PageObj(dataList, flipInfo.getTotal());
		return result;
	}

	/**
	 * A refresh is the first page, startIndex 0, delegated to loadMoreFormData with the same size.
	 */
	@Override
	public MPageData<MNoflowFormDataItem> refreshFormData(long formID, long templateID, String sortStr, long lastDataID, int size) throws BusinessException {
		MPageData<MNoflowFormDataItem> result = this.loadMoreFormData(formID, templateID, sortStr, lastDataID, 0, size);
		return result;
	}

	/**
	 * Builds the same query as loadMoreFormData, but the caller's conditions are merged in last. A
	 * condition key such as sortStr or formId therefore overrides the value set above.
	 */
	@Override
	public MPageData<MNoflowFormDataItem> searchFormData(long formID, long templateID, String sortStr, Map<String, Object> conditions, int startIndex, int size)
			throws BusinessException {
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(size);
		flipInfo.setPage(MPageUtils.getPageNum(startIndex, size));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sortStr", sortStr);
		params.put("formId", String.valueOf(formID));
		params.put("formTemplateId", String.valueOf(templateID));
		params.putAll(conditions);
		// A SQLException here is only logged, and the code then reads data and total from the
		// FlipInfo it passed in.
		try {
			flipInfo = formManager.getFormMasterDataListByFormId(flipInfo, params);
		} catch (SQLException e) {
			log.error(e.getLocalizedMessage(), e);
		}

		List<Map<String, Object>> sourceList = flipInfo.getData();
		List<MNoflowFormDataItem> dataList = MFormUtils.convertFormDataItemList(sourceList);
		MPageData<MNoflowFormDataItem> result = MPageUtils.convert2PageObj(dataList, flipInfo.getTotal());
		return result;
	}

	/**
	 * Packs its arguments into a parameter map for getNoFlowLightForm; style and firstPreCreate
	 * are not put in that map.
	 */
	@Override
	public MNoFlowForm getNoFlowForm(long moduleID, int moduleType, String rightID, int viewState, boolean isNew) throws BusinessException {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("isNew", isNew);
		parameters.put("moduleID", moduleID);
		parameters.put("moduleType", moduleType);
		parameters.put("viewState", viewState);
		parameters.put("rightID", rightID);
		return getNoFlowLightForm(parameters);
	}

	/**
	 * Builds the content views of an unflowed form. It calls MainbodyController.index once per
	 * right id and converts each view with MFormUtils, in the order the ids appear.
	 */
	@Override
	public MNoFlowForm getNoFlowLightForm(Map<String, Object> parameters) throws BusinessException {
		int moduleType = ParamUtil.getInt(parameters, "moduleType");
		boolean isNew = Boolean.parseBoolean(String.valueOf(parameters.get("isNew")));
		long moduleID = ParamUtil.getLong(parameters, "moduleID");
		String rightID = ParamUtil.getString(parameters, "rightID");
		int viewState = ParamUtil.getInt(parameters, "viewState");
		String style = ParamUtil.getString(parameters, "style");
		String firstPreCreate =  ParamUtil.getString(parameters,"firstPreCreate");
		// Incoming moduleType 2 maps to the unflowInfo key and 3 to the unflowBasic key; any other
		// value passes through unchanged.
		if(moduleType == 2){
			moduleType = ModuleType.unflowInfo.getKey();
		}else if(moduleType == 3){
			moduleType = ModuleType.unflowBasic.getKey();
		}
		
		MCollaborationUtils.setContentStyleByLoginType();

		// Only a new form checks template rights, and a failed MResultMessage aborts the call with
		// its message.
		if (isNew) {
			MResultMessage msg = mTemplateManager.checkTemplateRight(moduleID, false);
			if (!msg.isSuccess()) {
				throw new BusinessException(msg.getMessage());
			}
		}

		MNoFlowForm result = new MNoFlowForm();
		MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
		MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();
		Map<String, Object> params = new HashMap<String, Object>();
		List<MContent> listContent = new ArrayList<MContent>();
		MainbodyController mainbodyController = new MainbodyController(); 	
		mainbodyController.setCtpMainbodyManager(ctpMainbodyManager);
		mainbodyController.setPortalTemplateManager(portalTemplateManager);

		params.put("moduleId", moduleID);
		params.put("moduleType", moduleType);
		params.put("viewState", viewState);
		params.put("contentType", 20);
		params.put("indexParam",0);
		
		// When the online user has login type "ipad", style "1" is set and the pre-create branch
		// is forced, whatever firstPreCreate came in.
		OnlineUser onlineuser = OnlineRecorder.getOnlineUser(AppContext.currentUserLoginName());
		if(onlineuser != null){
        	String loginType =  onlineuser.getLoginType();
        	if("ipad".equals(loginType)){
        		params.put("style", "1");
        		firstPreCreate = "firstPreCreate";
        	}
        }
		
		/** Add FlowNoPage Data*/
		if(!"firstPreCreate".equals(firstPreCreate)){
			params.put("style", style);
			String contentDataID = contentDaterMapper.get(String.valueOf(AppContext.currentUserId()));
			params.put("contentDataId", contentDataID);
	        AppContext.putThreadContext("contentDataId", String.valueOf(contentDataID));
			contentDaterMapper.remove(String.valueOf(AppContext.currentUserId()));
		}else {
			// In pre-create for an existing form, the session master data for the id remembered
			// under user id + ".2" is removed. A failure is only logged, and the entry is dropped
			// either way before the end of this method sets it again.
			if(!isNew){
				try{
					String contentDataID = MCollaborationManagerImpl.coll_Mapper.get(String.valueOf(AppContext.currentUserId()) + ".2");
					Map<String, Object> param = new HashMap<String, Object>();
					if(Strings.isNotBlank(contentDataID)){
						param.put("masterDataId", contentDataID);
						formManager.removeSessionMasterData(param);
					}
				}
				catch(Exception e){
					log.error("清除缓存错误");
				}
				MCollaborationManagerImpl.coll_Mapper.remove(String.valueOf(AppContext.currentUserId()) + ".2");
			}
		}
		// With no right id, index is called once, with rightId null.
		if (rightID == null) {// default view one content
			params.put("rightId", rightID);
			request.setParameterMap(params);
			ModelAndView view = mainbodyController.index(request, response);

			listContent.addAll(MFormUtils.convertNoFlowForm(view, isNew, false, style).getContent());
		} else {

			// Right ids are split on '|'. With several ids, the ones after the first are loaded in
			// order, and the first is loaded last but inserted at position 0. For example, "a|b|c"
			// calls index for b, then c, then a, and the list ends as a, b, c.
			String[] rightIDs = rightID.split("\\|");
			int length = rightIDs.length;
			if (length == 1) {// only mainbody right
				params.put("rightId", rightID);
				request.setParameterMap(params);
				ModelAndView view = mainbodyController.index(request, response);
				listContent.addAll(MFormUtils.convertNoFlowForm(view, isNew, false, style).getContent());
			} else {
				for (int x = 1; x < rightIDs.length; x++) {
					params.put("rightId", rightIDs[x]);
					request.setParameterMap(params);
					ModelAndView view = mainbodyController.index(request, response);
					listContent.addAll(MFormUtils.convertNoFlowForm(view, isNew, false, style).getContent());
				}
				params.put("rightId", rightIDs[0]);
				request.setParameterMap(params);
				ModelAndView view = mainbodyController.index(request, response);
				listContent.addAll(0, MFormUtils.convertNoFlowForm(view, isNew, false, style).getContent());
			}

		}
		
		/** Remember the current user's master data id so its session data can be cleared later */
		if(!isNew){
			// Reads masterDataId from the first content's extras, so listContent must not be empty
			// here. A missing value is stored as the text "null" through the string concatenation.
			MCollaborationManagerImpl.coll_Mapper.put(String.valueOf(AppContext.currentUserId()) + ".2", listContent.get(0).getExtrasAttrs().get("masterDataId") + "");
		}
		
		result.setContent(listContent);
		return result;
	}

	/**
	 * Merges the posted data strings, then validates and saves the mainbody, links signature ids
	 * and saves signature data. If merging yields null, nothing is saved and success is still
	 * returned.
	 */
	@Override
	public MResultMessage saveNoFlowForm(List<String> formDataStrList) throws BusinessException {
		String formDataStrs = MFormUtils.mergeFormData(formDataStrList);

		if (formDataStrs != null) {
			AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", formDataStrs);
			// The _currentDiv value chooses which mainbodyDataDiv_ domain is mapped onto the
			// content bean; for example, a value of 0 reads mainbodyDataDiv_0.
			Map<String, String> div = ParamUtil.getJsonDomain("_currentDiv");
			String curDiv = div.get("_currentDiv");
			CtpContentAllBean contentAllBean = (CtpContentAllBean) ParamUtil.mapToBean(ParamUtil.getJsonDomain("mainbodyDataDiv_" + curDiv),
					CtpContentAllBean.class, true);

			/**
			 * 后台校验
			 * */
			try {
				// If validation fails, the exception message is parsed as JSON and its "ruleError"
				// text is rethrown. If the message does not parse to a map, the original exception
				// is rethrown.
				ctpMainbodyManager.transContentSaveOrUpdate(contentAllBean);
			} catch (com.rentedex.ctp.common.exceptions.BusinessException e) {
				String msg = e.getMessage();
				Map m = (Map) JSONUtil.parseJSONString(msg);
				if(m!=null){
					String errorMsg = (String) m.get("ruleError");
					throw new com.rentedex.ctp.common.exceptions.BusinessException(errorMsg);
				}
				throw e;
			}

			// The merged JSON is parsed again as a map to reach the signature ids and the module
			// id.
			Map<String, Object> formDataMapper = (Map<String, Object>) JSONUtil.parseJSONString(formDataStrs);
			
			// Signature ids are linked to the moduleId found in mainbodyDataDiv_0. Any exception
			// in this block, such as a missing key, is printed and ignored, so the save still
			// reports success.
			try{
				String msignatureIdsStr = (String) formDataMapper.get("msignatureIds");
				Map<String, Object> formData = (Map<String, Object>) formDataMapper.get("mainbodyDataDiv_0");
				List<String> msignatureIds = (List<String>) JSONUtil.parseJSONString(msignatureIdsStr, List.class);
				Long summaryID =  Long.parseLong(formData.get("moduleId").toString());
				MCollaborationUtils.updateSignatures(msignatureIds, summaryID);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			// Signature data is saved only when the mapper yields a non-blank string.
			String signatureDataStr = MSignatureUtils.getSignatureDataStrFromMapper(formDataMapper);
			if (Strings.isNotBlank(signatureDataStr)) {
				mSignatureManager.transSaveSignatureAndHistory(signatureDataStr);
			}
		}
		MResultMessage result = new MResultMessage();
		result.setSuccess(true);
		return result;
	}

	/**
	 * Joins the ids with commas, so [5, 7] becomes "5,7". Any exception from the delete is logged
	 * and reported as success=false instead of being thrown.
	 */
	@Override
	public MResultMessage transDelFormData(long formID, List<Long> delIDList, long templateID) throws BusinessException {
		String delIDs = StringUtils.join(delIDList, ",");
		MResultMessage message = new MResultMessage();
		try {
			boolean b = formManager.delFormData(formID, delIDs, templateID);
			message.setSuccess(b);

		} catch (Exception e) {

			log.error(e.getLocalizedMessage(), e);
			message.setSuccess(false);
		}
		return message;
	}

	/**
	 * Passes the call unchanged to MCollaborationManager, as the refresh and search variants below
	 * also do.
	 */
	@Override
	public MPageData<MCollaborationListItem> loadMoreRelationCollaborationForForm(long formID, int colType, int startIndex, int size) throws BusinessException {
		return mCollaborationManager.loadMoreRelationCollaboration(formID, colType, startIndex, size);
	}

	/**
	 * Reads size, Number, searchMethod (default -1) and condition from params, adds at most one
	 * filter key to the same map and queries ColManager directly.
	 */
	@Override
	public MPageData<MCollaborationListItem> loadRelationCollForLatestVersion(Map<String, Object> params) throws BusinessException {
		FlipInfo flipInfo = new FlipInfo();
		int size = ParamUtil.getInt(params, "size");
		int startIndex = ParamUtil.getInt(params, "Number");
		int searchMethod = ParamUtil.getInt(params, "searchMethod", -1);
		String condition = ParamUtil.getString(params, "condition");
		flipInfo.setSize(size);
		// Integer division gives the page number. With startIndex 20 and size 10 this is page 3,
		// and startIndex 25 is page 3 as well. A size of 0 throws ArithmeticException.
		flipInfo.setPage(startIndex / size + 1);
		// map the search method to the matching query field
		switch (searchMethod) {
		case 2:
			params.put("createDate", condition);
			break;
		case 3:
			params.put("subject", condition);
			break;
		case 4:
			params.put("importantLevel", condition);
			break;
		// Any other searchMethod, including the default -1, adds no filter key.
		default:
			break;
		}
		flipInfo = colManager.getRelationAffairs(flipInfo, params);
		List<ColSummaryVO> sourceList = flipInfo.getData();
		List<MCollaborationListItem> dataList = MCollaborationUtils.covertCollaborationList(sourceList, 2);
		// The page object is filled here with the total from ColManager and the converted list.
		MPageData<MCollaborationListItem> result = new MPageData<MCollaborationListItem>();
		result.setTotal(flipInfo.getTotal());
		result.setDataList(dataList);
		return result;
	}

	@Override
	public MPageData<MCollaborationListItem> refreshRelationCollaborationForForm(long formID, int colType, int size) throws BusinessException {
		return mCollaborationManager.refreshRelationCollaboration(formID, colType, size);
	}

	@Override
	public MPageData<MCollaborationListItem> searchRelationCollaborationForForm(long formID, int colType, int searchMethod, String condition, int startIndex,
			int size) throws BusinessException {
		return mCollaborationManager.searchRelationCollaboration(formID, colType, searchMethod, condition, startIndex, size);
	}

	/**
	 * Each setter only stores the reference, and the methods above read the fields directly.
	 */
	public FormCacheManager getFormCacheManager() {
		return formCacheManager;
	}

	public void setFormCacheManager(FormCacheManager formCacheManager) {
		this.formCacheManager = formCacheManager;
	}

	public FormManager getFormManager() {
		return formManager;
	}

	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

	public FormDataManager getFormDataManager() {
		return formDataManager;
	}

	public void setFormDataManager(FormDataManager formDataManager) {
		this.formDataManager = formDataManager;
	}

	public MainbodyManager getCtpMainbodyManager() {
		return ctpMainbodyManager;
	}

	public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
		this.ctpMainbodyManager = ctpMainbodyManager;
	}

	public MCollaborationManager getmCollaborationManager() {
		return mCollaborationManager;
	}

	public void setmCollaborationManager(MCollaborationManager mCollaborationManager) {
		this.mCollaborationManager = mCollaborationManager;
	}

	public MTemplateManager getmTemplateManager() {
		return mTemplateManager;
	}

	public void setmTemplateManager(MTemplateManager mTemplateManager) {
		this.mTemplateManager = mTemplateManager;
	}

	public MSignatureManager getmSignatureManager() {
		return mSignatureManager;
	}

	public void setmSignatureManager(MSignatureManager mSignatureManager) {
		this.mSignatureManager = mSignatureManager;
	}

	/**
	 * Has no matching getter; the value is passed to each MainbodyController built in
	 * getNoFlowLightForm.
	 */
	public void setPortalTemplateManager(PortalTemplateManager portalTemplateManager) {
		this.portalTemplateManager = portalTemplateManager;
	}

	public ColManager getColManager() {
		return colManager;
	}

	/**
	 * Must be set before loadRelationCollForLatestVersion runs, since that method is its only
	 * user.
	 */
	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

}
