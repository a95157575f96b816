/*
 * Undoes a generated voucher given its voucherPK. It finds the stored voucher record, takes the
 * summary ids saved on the first match, and then either hands them to VoucherManager.cancelVoucher
 * (cancelType "1") or, for any other type, unbinds each collaboration itself. Unbinding removes
 * the summary's voucher_type guid mappings and blanks the voucherno field in its Cap3 or Cap4 form
 * data. init() fills every collaborator from AppContext and must run before the lookup and
 * removeVoucherNo, which use them. The outcome is returned as a success/flag/message map rather
 * than an error.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.voucher.enums.FormTypeEnum;
import com.rentedex.apps.voucher.manager.FormDataMapperManager;
import com.rentedex.apps.voucher.manager.VoucherInfoManager;
import com.rentedex.apps.voucher.manager.VoucherManager;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.po.VoucherInfo;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;

/**
 * 删除凭证生成
 */
@Consumes({ "application/json", "application/xml", "application/x-www-form-urlencoded" })
@Produces({ "application/json" })
@Path("voucher/cancel")
public class CancelVoucherResource  extends BaseResource {

	// Each collaborator field stays null until init() runs on the first cancellation, and later
	// requests on the same instance reuse it.
	private VoucherManager voucherManager = null;

	private VoucherInfoManager voucherInfoManager = null;

	private GuidMapper guidMapper = null;
	private FormApi4Cap3 formApi4Cap3;
	private FormApi4Cap4 formApi4Cap4;
	private CollaborationApi collaborationApi;
	private FormDataMapperManager formDataMapperManager;

	/**
	 * 删除凭证
	 */
	@POST
	@Path("nc")
	@RestInterfaceAnnotation
	public Response  cancelNCVouche(Map<String, Object> param) throws com.rentedex.ctp.common.exceptions.BusinessException{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		boolean success = true;
		String message = "";
		String voucherPK = param.get("voucherPK").toString();
		// cancelType defaults to "0" when the key is absent or its value is empty. Only "1"
		// chooses manager cancellation, and any other value takes the local unbinding path.
		String cancelType = "0";
		if(param.containsKey("cancelType")){
			cancelType=param.get("cancelType").toString();
			if(Strings.isEmpty(cancelType)){
				cancelType="0";
			}
		}

		String flag = "1";
		if(AppContext.hasPlugin("ncvoucher")){
			// init runs here because every manager used below is null until it fills them.
			this.init();
			try {
				List<VoucherInfo> infolist = voucherInfoManager.getVoucherInfoByVoucherPK(voucherPK);
				// When several records share the PK, only the first one's summary ids are used.
				if(infolist.size()>0) {
					// Brackets are stripped, so a stored value such as "[101,102]" becomes
					// "101,102".
					String summaryIdStr = infolist.get(0).getSummaryIds().replace("[", "").replace("]", "");
					if ("1".equals(cancelType)) {
						// The stripped ids travel to cancelVoucher inside the caller's own param
						// map, and the string it returns becomes the reply message.
						param.put("summaryIdStr", summaryIdStr);
						message = voucherManager.cancelVoucher(param);
					} else {
						//解除协同与凭证的绑定，并清空表单中的凭证号
						String[] summaryIds = summaryIdStr.split(",");
						for (int i = 0; i < summaryIds.length; i++) {
							// Long.parseLong rejects surrounding spaces, so " 102" throws
							// NumberFormatException. The catch below reports it, and ids earlier
							// in the loop have already been unbound by then.
							Long voucherSummaryId = Long.parseLong(summaryIds[i]);
							//根据协同id取出绑定的guid
							List<String> list = guidMapper.getGuids(voucherSummaryId, "voucher_type");
							// An empty or null guid list skips removal, but the voucherno field is
							// still cleared for that summary.
							if (CollectionUtils.isNotEmpty(list)) {
								for (String guid : list) {
									//根据协同id、guid和guidType删除绑定
									guidMapper.remove(voucherSummaryId, guid, "voucher_type");
								}
							}
							//数据置空
							removeVoucherNo(voucherSummaryId);
						}
					}
				}
				else{
					// An unknown voucherPK is reported as a failure with a fixed message, and
					// nothing is changed.
					success = false;
					flag = "0";
					message = "未找到该条凭证信息！";
				}
			} catch (Exception e) {
				// Any exception from either path is reported with its message appended to the
				// generic failure text.
				success = false;
				flag = "0";
				message = ResourceUtil.getString("voucher.automation.failed.error")+":"+e.getMessage();
			}
		} else{
			success = false;
			flag = "0";
			message =ResourceUtil.getString("voucher.automation.failed.error")+","+ResourceUtil.getString("voucher.automation.enable.error");
		}

		returnMap.put("success", success);
		returnMap.put("flag", flag);
		returnMap.put("message", message);
		return ok(returnMap);
	}

	//Cap3和Cap4的主表根据voucherno都置空
	private Boolean removeVoucherNo(Long summaryId) throws BusinessException, SQLException {
		// Returns false only when the chosen form API finds no master data. It returns true
		// otherwise, even when the form has no field displayed as voucherno.
		Boolean isCap4Type = true;
		// The content record supplies the content data id used to load the form's master data.
		CtpContentAll contentAll = MainbodyService.getInstance().getContent(
				ModuleType.collaboration.getKey(), summaryId);
		//根据协同id得到summary对象
		ColSummary colSummary = collaborationApi.getColSummary(summaryId);

		//根据表单映射的extAttr2判断是否为Cap4表单
		Long formAppid = colSummary.getFormAppid();
		FormDataMapper mapper = formDataMapperManager.getMapperByFormId(formAppid);
		// The mapper's extAttr2 must parse as an integer. It is compared with the cap4 enum key,
		// and any other number selects the Cap3 path.
		if(FormTypeEnum.cap4.getKey() !=Integer.parseInt(mapper.getExtAttr2())){
			isCap4Type = false;
		}

		FormDataMasterBean masterBean = null;
		com.rentedex.cap4.form.bean.FormDataMasterBean cap4MasterBean = null;
		if(isCap4Type){
			//Cap4的formApi通过ContentData拿cap4MasterBean对象
			cap4MasterBean = formApi4Cap4.findDataById(
					contentAll.getContentDataId(), colSummary.getFormAppid(), null);
		}else{
			//Cap3的formApi通过ContentData拿masterBean对象
			masterBean = formApi4Cap3.findDataById(
					contentAll.getContentDataId(), colSummary.getFormAppid(), null);
		}
		// Only the bean matching the detected form type was loaded, so this null check effectively
		// tests that one.
		if (masterBean == null && cap4MasterBean == null) {
			return false;
		}
		//Cap4置空
		if (isCap4Type) {
			FormTableBean formTableBean = cap4MasterBean.getFormTable();
			//主表的表名
			String tableName = formTableBean.getTableName();
			//根据fieldBeanByDisplay获取字段名voucherno
			FormFieldBean formFieldBean = formTableBean.getFieldBeanByDisplay("voucherno");
			// The field is found by its display name "voucherno". When the form lacks it, nothing
			// is written and the method still returns true.
			if (formFieldBean != null) {
				// Writes null into that column of the master table row identified by the bean id.
				formApi4Cap3.updateData(cap4MasterBean.getId(), tableName, formFieldBean.getName(), null);
			}
		} else {//Cap3置空
			com.rentedex.ctp.form.bean.FormTableBean formTableBean = masterBean.getFormTable();
			//主表的表名
			String tableName = formTableBean.getTableName();
			//根据fieldBeanByDisplay获取字段名voucherno
			com.rentedex.ctp.form.bean.FormFieldBean formFieldBean = formTableBean.getFieldBeanByDisplay("voucherno");
			if (formFieldBean != null) {
				// The same null write, aimed at the Cap3 master table and column.
				formApi4Cap3.updateData(masterBean.getId(), tableName, formFieldBean.getName(), null);
			}
		}
		return true;
	}

	 // Each bean is fetched only while its field is still null, so calling init on every request
	 // does the AppContext lookups once per instance.
	 private void init() {
		if (null == voucherManager) {
			voucherManager = (VoucherManager) AppContext.getBean("voucherManager");
		}
		if (null == voucherInfoManager) {
			voucherInfoManager = (VoucherInfoManager) AppContext.getBean("voucherInfoManager");
		}
		if (null == guidMapper) {
			guidMapper = (GuidMapper) AppContext.getBean("guidMapper");
		}
		if (null == formApi4Cap3) {
			formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("formApi4Cap3");
		}
		if (null == formApi4Cap4) {
			formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		}
		if (null == collaborationApi) {
			collaborationApi = (CollaborationApi) AppContext.getBean("collaborationApi");
		}
		if (null == formDataMapperManager) {
			formDataMapperManager = (FormDataMapperManager) AppContext.getBean("formDataMapperManager");
		}
	}
}
