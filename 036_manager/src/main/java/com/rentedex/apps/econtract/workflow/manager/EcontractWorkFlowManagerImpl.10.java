package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.enums.EnumUtil;
import com.rentedex.apps.econtract.enums.PlatFormEnum;
import com.rentedex.apps.econtract.enums.SignAffairState;
import com.rentedex.apps.econtract.enums.SignDatailStatus;
import com.rentedex.apps.econtract.enums.SignTaskStatus;
import com.rentedex.apps.econtract.esign.enums.ESignDatailStatus;
import com.rentedex.apps.econtract.esign.enums.ESignSignStatus;
import com.rentedex.apps.econtract.esign.manager.ESignManager;
import com.rentedex.apps.econtract.fdd.vo.FddPersonUrl;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateDetailRsp;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateInfo;
import com.rentedex.apps.econtract.fdd.vo.Roles;
import com.rentedex.apps.econtract.fdd.vo.TemplateFiles;
import com.rentedex.apps.econtract.fdd.vo.TempleteContent;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractTemplateManager;
import com.rentedex.apps.econtract.platform.bean.RoleWidget;
import com.rentedex.apps.econtract.platform.factory.TemplateManagerFactory;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.apps.econtract.workflow.dao.EcontractWorkFlowDao;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.util.json.JSONUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import org.apache.commons.logging.Log;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {

	private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

	private GuidMapper guidMapper;
	private FormApi4Cap4 formApi4Cap4;
	private EnterpriseConfigManager enterpriseConfigManager;
	private OrgManager orgManager;
	private EcontractWorkFlowDao econtractWorkFlowDao;

	@Inject
	private TemplateManagerFactory templateManagerFactory;

	private ESignManager eSignManager;


	@Override
	@AjaxAccess
	public Map<String, TempleteContent> getFddTempleteLabels(String templeteId) throws BusinessException {
		// With the newer client, labels come from the template manager for the configured contract
		// type, and the file-based loop below is skipped.
		if(EcontractClient.getInstance().isNew()){
			String eContractType = EcontractClient.getInstance().getEcontractType();
			AbstractTemplateManager templateManager = templateManagerFactory.getAbstractTemplateManager(eContractType);
			Map<String, TempleteContent> fddTemplateLabels = templateManager.getFddTemplateLabels(templeteId);
			return fddTemplateLabels;
		}

		Map<TemplateFiles, Map<String,List<RoleWidget.Widget>>> resultMap = getFddTempleteContents(templeteId);
		Map<String, TempleteContent> newMap = new LinkedHashMap<String, TempleteContent>();
		for (Map.Entry<TemplateFiles, Map<String, List<RoleWidget.Widget>>> entry : resultMap.entrySet()) {
			TemplateFiles templateFile = entry.getKey();
			Map<String, List<RoleWidget.Widget>> RoleWidgets = entry.getValue();
			for (Map.Entry<String, List<RoleWidget.Widget>> iter : RoleWidgets.entrySet()) {
				String roleName = iter.getKey();
				List<RoleWidget.Widget> widgets = iter.getValue();
				for(RoleWidget.Widget wg : widgets){
					TempleteContent content = new TempleteContent();
					/**
					 * 以文件 ID 加控件名作为键
					 */
					String newKey = templateFile.getFileId().concat(wg.getWidgetName());
					content.setFileId(templateFile.getFileId());
					content.setFileName(templateFile.getFileName());
					content.setRoleName(roleName);
					content.setWidgetName(wg.getWidgetName());
					content.setWidgetValue(wg.getWidgetValue());
					content.setRequired(String.valueOf(wg.getIsRequired()));
					newMap.put(newKey, content);
				}
			}
		}
		return newMap;
	}


	/**
	 * 获取法大大合同模板的签署的角色参数
	 */
	@Override
	@AjaxAccess
	public List<Roles> getFddTempleteRoles(String templeteId) throws BusinessException {
		if(EcontractClient.getInstance().isNew()){
			String eContractType = EcontractClient.getInstance().getEcontractType();
			AbstractTemplateManager templateManager = templateManagerFactory.getAbstractTemplateManager(eContractType);
			List<Roles> fddTemplateRoles = templateManager.getFddTemplateRoles(templeteId);
			return fddTemplateRoles;
		}
		EnterpriseConfig ec = getEnterpriseConfig();
		FddTemplateInfo info = new FddTemplateInfo();
		info.setTemplateId(templeteId);
		BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTemplateDetail(ec.getAppId(), ec.getAppKey(), info);
		FddTemplateDetailRsp detail = (FddTemplateDetailRsp) rep.toSubObject(FddTemplateDetailRsp.class);
		if (detail != null) {
			return detail.getRoles();
		}
		// An empty list is returned when the response has no template detail, so callers never
		// receive null here.
		return new ArrayList<Roles>();
	}


	/**
	 * 合同模板预览
	 *
	 * @param templeteId
	 */
	@Override
	public Map<String, String> getTemplatePreviewUrl(String templeteId) throws BusinessException {
		EnterpriseConfig ec = getEnterpriseConfig();
		FddTemplateInfo info = new FddTemplateInfo(templeteId);
		info.setTemplateId(templeteId);
		BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTemplatePreviewUrl(ec.getAppId(), ec.getAppKey(), info);
		// A failed call does not throw. Its message comes back under the "err" key instead of the
		// preview data.
		if (rep.isSuccess()) {
			return (Map<String, String>) rep.getData();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("err", rep.getMsg());
			return map;
		}
	}

    /**
	 *
	 * 获取表单主表中非自定义控件的字段
	 *
	 * @param formId
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, String> getMainFormFields(String formId) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
			// The placeholder entry is added first, and the LinkedHashMap keeps it at the top of
			// the field list.
			map.put("请选择", ResourceUtil.getString("econtract.template.field.select"));
        //获取表单元素
        FormBean formBean = this.formApi4Cap4.getEditingForm(Long.valueOf(formId));
		FormTableBean masterTableBean = formBean.getMasterTableBean();
		List<FormFieldBean> currentTableFields = masterTableBean.getFields();
        for (FormFieldBean field : currentTableFields) {

			// Only the master table's built-in controls are listed, keyed by field name.
			if(!field.isCustomerCtrl()){
				map.put(field.getName(), field.getDisplay());
			}
		}
        return map;
    }

	@Override
	public Integer getSignAffairCount(SignAffairState signState) throws BusinessException {
		return econtractWorkFlowDao.getSignAffairCount(signState);
	}


	@Override
	public Object pageAffair(SignAffairState signState, FlipInfo flipInfo) throws BusinessException {
		try {
			// These params limit the query to the current user and the requested sign state.
			flipInfo.getParams().put("memberId", AppContext.currentUserId());
			flipInfo.getParams().put("state", signState);
			this.econtractWorkFlowDao.getSignAffairList(flipInfo);
		} catch (SQLException e) {
			throw new BusinessException(e);
		}

		// When there are no rows, the FlipInfo is returned unchanged and none of the per-row
		// mapping runs.
		if (flipInfo.getDataCount() == 0) {
			return flipInfo;
		}

		List<Map<String, Object>> affairList = flipInfo.getData();

		// 判断当前是否使用 e签宝

		boolean esignFlag = EcontractClient.getInstance().getEcontractType().equals(PlatFormEnum.ESIGN.getKey());

		// 当前用户的 e签宝用户编码

		String esignUserCode = esignFlag ? this.eSignManager.getUserCodeByUserId(String.valueOf(AppContext.currentUserId())) : null;

		Map<String, Integer> summary2SignerStatus = null;
		Map<Long, Integer> summary2TaskStatus = null;
		// The two status lookups run only for the non-e签宝 platform. Otherwise both maps stay null
		// and their Optionals below stay empty.
		if (!esignFlag) {

			// object_id must be numeric. A null column turns into "null" and Long.parseLong
			// throws.
			List<Long> summaryIds = affairList.stream().map(am -> Long.parseLong(String.valueOf(am.get("object_id")))).distinct().collect(Collectors.toList());
			// 获取法大大流程状态
			List<CTPGuidMapper> summaryStatusList = DBAgent.find("from " + CTPGuidMapper.class.getSimpleName() + " where localId in (:localIds) and type=:type", new HashMap<String, Object>() {
				{
					put("localIds", summaryIds);
					put("type", "fdd_sign_flow_status");
				}
			});

			if (null != summaryStatusList && !summaryStatusList.isEmpty()) {
				// Flow status is stored in guid under localId = summaryId. Collectors.toMap throws
				// on a duplicate summaryId, and parseInt throws on a non-numeric guid.
				summary2TaskStatus = summaryStatusList.stream().collect(Collectors.toMap(CTPGuidMapper::getLocalId, k -> Integer.parseInt(k.getGuid())));
			}

			List<CTPGuidMapper> relationIds = DBAgent.find("from " + CTPGuidMapper.class.getSimpleName() + " where guid in (:guids) and type=:type", new HashMap<String, Object>() {
				{
					// Signer-status rows are keyed by guid "userId,summaryId". For example, user 5
					// and summary 9 give "5,9". The lookup further down must build exactly the
					// same string.
					put("guids", summaryIds.stream().map(id -> AppContext.currentUserId() + "," + id).collect(Collectors.toList()));
					put("type", "fdd_sign_affair_status");
				}
			});

			if (null != relationIds && !relationIds.isEmpty()) {

				// Here the mapping is reversed: the signer status is kept in localId and the key
				// is in guid. intValue truncates any localId beyond int range.
				summary2SignerStatus = relationIds.stream().collect(Collectors.toMap(CTPGuidMapper::getGuid, m -> Long.valueOf(m.getLocalId()).intValue()));

			}
		}

		// An empty Optional leaves flowSignState as set from thirdparty_flow_status. When present,
		// the map replaces it, even with null for a missing summary.
		Optional<Map<Long, Integer>> summary2TaskStatusOpt = Optional.ofNullable(summary2TaskStatus);
		Optional<Map<String, Integer>> summary2SignerStatusOpt = Optional.ofNullable(summary2SignerStatus);

		List<Map<String, Object>> resultList = affairList.stream().map(affair -> {
			Map<String, Object> resultAffair = new HashMap<>();
			resultAffair.put("affairId", String.valueOf(affair.get("id")));
			resultAffair.put("summaryId", String.valueOf(affair.get("object_id")));
			Optional.ofNullable(affair.get("process_id")).ifPresent(v -> resultAffair.put("processId", v));
			// Long.parseLong never returns null, so this Optional is always present. A null column
			// makes the parse throw and fails the whole page.
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("case_id")))).ifPresent(v -> resultAffair.put("caseId", String.valueOf(v)));
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("form_data_id")))).ifPresent(v -> resultAffair.put("formDataId", String.valueOf(v)));
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("template_workflow_id")))).ifPresent(v -> resultAffair.put("templateWorkflowId", String.valueOf(v)));
			Optional.ofNullable(affair.get("thirdparty_signflow_id")).ifPresent(v -> resultAffair.put("thirdpartySignFlowId", v));
			Optional.ofNullable(affair.get("thirdparty_flow_status") != null ? Integer.valueOf(Integer.parseInt(affair.get("thirdparty_flow_status").toString())) : null).ifPresent(v -> resultAffair.put("flowSignState", v));


			if (!esignFlag) {
				try {
					String innerSigners = (String) affair.get("inner_signers");
					String signedInnerSigners = (String) affair.get("signed_inner_signers");
					// If nobody has signed yet, every inner signer is unsigned. Otherwise the
					// signed ids are subtracted from the full list.
					if (Strings.isBlank(signedInnerSigners)) {
						List<V3xOrgMember> members = getV3xOrgMembers(innerSigners);
						resultAffair.put("unSignMembers", members.stream().map(V3xOrgEntity::getName).collect(Collectors.joining(",")));
					} else {
						List<String> unSignedMembers = Strings.getCollectionActionResult(
								Strings.newArrayList(innerSigners.split(",")),
								Strings.newArrayList(signedInnerSigners.split(",")),
								Strings.CollectionActionType.subtract);

						if (!unSignedMembers.isEmpty()) {
							List<V3xOrgMember> members = getV3xOrgMembers(Strings.join(unSignedMembers, ","));
							resultAffair.put("unSignMembers", members.stream().map(V3xOrgEntity::getName).collect(Collectors.joining(",")));
						}
					}
					// 设置流程状态
					summary2TaskStatusOpt.ifPresent(m -> resultAffair.put("flowSignState", fddTaskStatus2Common(m.get(Long.parseLong(String.valueOf(affair.get("object_id")))))));
					// 设置当前处理人签章状态
					summary2SignerStatusOpt.ifPresent(m -> resultAffair.put("affairSignState", fddSignStatus2Common(m.get(AppContext.currentUserId() + "," + resultAffair.get("summaryId")))));
				} catch (BusinessException e1) {
					LOGGER.error("法大大签署列表数据处理时异常");
				}
			}


			// e签宝数据处理
			String nextSigners = (String) affair.get("next_signers");
			// A JSON array in next_signers replaces unSignMembers on either platform.
			if (Strings.isNotBlank(nextSigners) && nextSigners.startsWith("[")) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(nextSigners, List.class);
				List<String> userNameList = list.stream().map(s -> s.get("userName").toString()).collect(Collectors.toList());
				resultAffair.put("unSignMembers", String.join(",", userNameList));

			}

			String signers = (String) affair.get("signers");
			// esignUserCode is non-null only in e签宝 mode, so this block never runs for 法大大.
			if (Strings.isNotBlank(signers) && esignUserCode != null) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(signers, List.class);
				Optional<Map<String, Object>> signMap = list.stream().filter(s -> esignUserCode.equals(s.get("userCode"))).findFirst();
				signMap.ifPresent(s -> resultAffair.put("affairSignState", s.get("signStatus")));
			}


			resultAffair.put("subject", affair.get("subject"));
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("start_member_id")))).ifPresent(v -> resultAffair.put("startMemberId", String.valueOf(v)));
			resultAffair.put("startMemberName", affair.get("start_member_name"));
			resultAffair.put("receiveTime", DateUtil.formatDateTime((Date) affair.get("receive_time")));

			try {
				// The live department name is preferred. The stored start_department_name is used
				// when the id is null, the department is not found, or the lookup throws.
				if (null != affair.get("org_unit_id") && null != this.orgManager.getDepartmentById(Long.parseLong(String.valueOf(affair.get("org_unit_id"))))) {
					resultAffair.put("startDepartmentName", this.orgManager.getDepartmentById(Long.parseLong(String.valueOf(affair.get("org_unit_id")))).getName());
				} else {
					resultAffair.put("startDepartmentName", affair.get("start_department_name"));
				}
			} catch (Exception e) {
				resultAffair.put("startDepartmentName", affair.get("start_department_name"));
			}

			resultAffair.put("workflowCreateDate", DateUtil.formatDateTime((Date) affair.get("workflow_create_date")));
			resultAffair.put("dealTime", DateUtil.formatDateTime((Date) affair.get("complete_time")));



			return resultAffair;
		}).collect(Collectors.toList());

		flipInfo.setData(resultList);

		return flipInfo;
	}

	/**
	 * 获取待签人员信息
	 *
	 * @param innerSigners
	 * @return
	 * @throws BusinessException
	 */
	private List<V3xOrgMember> getV3xOrgMembers(String innerSigners) throws BusinessException {
		// innerSigners holds comma-separated "type|id" elements, for example "Member|123". The
		// found members are put back in the order of that string, and elements without exactly two
		// parts are dropped.
		List<V3xOrgMember> members = OrgHelper.getMembersByElements(innerSigners);
		if (null != members && !members.isEmpty()) {
			// toMap throws if the returned members contain a duplicate id.
			Map<Long, V3xOrgMember> memberMap = members.stream().collect(Collectors.toMap(V3xOrgEntity::getId, m -> m));
			members = Arrays.stream(innerSigners.split(",")).map(ti -> {
				String[] split = ti.split("\\|");
				if (split.length == 2) {
					return memberMap.get(Long.valueOf(split[1]));
				}
				return null;
			}).filter(Objects::nonNull).collect(Collectors.toList());

		}
		// When the lookup finds nobody, its result is returned as is, which may be null.
		return members;
	}


	// 法大大流程状态转为统一的状态
	private Integer fddTaskStatus2Common(Integer fddStatus) {
		if (null == fddStatus) {
			return null;
		}
		// Status codes unknown to SignTaskStatus map to null, as do statuses not listed in the
		// switch.
		SignTaskStatus signStatus = SignTaskStatus.getSignStatus(fddStatus);
		if (null == signStatus) {
			return null;
		}
		switch (signStatus) {
			case TaskSignPending:
				return ESignDatailStatus.Signing.getSignCode();
			case TaskFinish:
				return ESignDatailStatus.SignFinish.getSignCode();
			case TaskReject:
				return ESignDatailStatus.SignReject.getSignCode();
			case TaskExpired:
				return ESignDatailStatus.SignOverDue.getSignCode();
			default:
				return null;
		}
	}

	// 法大大签署状态转为统一状态
	private Integer fddSignStatus2Common(Integer fddStatus) {
		if (null == fddStatus) {
			return null;
		}
		SignDatailStatus signStatus = SignDatailStatus.getSignStatus(fddStatus);
		if (signStatus == null) {
			return null;
		}

		switch (signStatus) {
			// Waiting on another signer and waiting on oneself both count as pending.
			case SignOther:
				// 其他签署人签署中
			case SignSelf:
				// 本人签署中
				return ESignSignStatus.PENDING.status;
			case SignFinish:
				// 完成签署
				return ESignSignStatus.FINISHED.status;
			case SignReject:
				// 拒绝签署
				return ESignSignStatus.REJECTED.status;
			case NotSing:
				// 无需签署
				return ESignSignStatus.NEEDLESS.status;
			default:
				return null;
		}
	}

	@Override
	public Map<String, Object> getUserForIndexPage() throws BusinessException {
		Map<String, Object> result = new HashMap<>();
		result.put("userName", AppContext.currentUserName());
		result.put("unitName", AppContext.currentAccountName());
		result.put("avatarImageUrl",OrgHelper.getAvatarImageUrl(AppContext.currentUserId()));//人员头像

		// The defaults describe the 法大大 cloud platform. The branches below override them for e签宝,
		// hybrid cloud and the 5.1 contract type.
		String signType = "fdd";
		String certificateUrl = "https://www.esign.cn/";
		String fddType = "cloud";
		String version = "";
		String thirdUserId = null;
		if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
			thirdUserId = eSignManager.getUserCodeByUserId(String.valueOf(AppContext.currentUserId()));
			signType = "esign";
			fddType = "esign";
		} else {
			// A 法大大 user counts as certified once a person unionid has been mapped for them.
			thirdUserId = guidMapper.getGuid(AppContext.currentUserId(), "fdd_person_unionid_type");
			certificateUrl = "/rentedex/rest/sign/platform/certificate/fdd/url";
		}

		// This check runs after the first branch, so for hybrid cloud it overrides the "cloud"
		// value set above.
		if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.fddHybridCloud.name())) {
			fddType = "localFdd";
		}
		if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.fddFascEcontract.name())) {
			version = "5.1";
		}

		result.put("version", version);

		result.put("signType", signType);

		result.put("fddType", fddType);

		// A null or empty third-party id means not certified.
		result.put("isCertificated", Optional.ofNullable(thirdUserId).orElse("").length() > 0); // 这里有可能为null

		result.put("certificateUrl", certificateUrl);

		result.put("securitySeed", SecurityHelper.getSessionContextSeed());

		result.put("isSealsAdmin", this.orgManager.isRole(AppContext.currentUserId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.SealsAdmin.name()));

		String canCreateLocalSeal = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.sealcreate");
		// These flags are true only when the setting equals "1", ignoring case. A missing setting
		// gives false.
		result.put("canCreateLocalSeal", "1".equalsIgnoreCase(canCreateLocalSeal));

		String canHoldSeal = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.sealhold");
		result.put("canHoldSeal", "1".equalsIgnoreCase(canHoldSeal));

		String sealAuth = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.sealauth");
		result.put("sealAuth", "1".equalsIgnoreCase(sealAuth));
		result.put("electronicContract", SystemEnvironment.hasPlugin("econtract"));
		result.put("smartSeal", SystemEnvironment.hasPlugin("qunje"));

		return result;
	}

	@Override
	public String getFddPersonCertUrl() throws BusinessException {
		User user = AppContext.getCurrentUser();
		V3xOrgMember member = this.orgManager.getMemberById(user.getId());

		// An existing unionid mapping means the member is already certified, so no new
		// certification URL is issued.
		String guid = this.guidMapper.getGuid(member.getId(), "fdd_person_unionid_type");
		if (Strings.isNotBlank(guid)) {
			throw new BusinessException(ResourceUtil.getString("econtract.employees.aleadyAuthed"));
		}

		FddPersonUrl person = new FddPersonUrl(member);

		EnterpriseConfig enterpriseConfig = this.enterpriseConfigManager.findEnterpriseConfigByAccountId(member.getOrgAccountId());
		if (null == enterpriseConfig) {
			throw new BusinessException(ResourceUtil.getString("econtract.employees.getAuthAddressFailed"));
		}

		BaseEcontractParamResponse result = EcontractClient.getInstance().getEcontract().personCertification(
				enterpriseConfig.getAppId(),enterpriseConfig.getAppKey(),
				person);

		if (null == result) {
			throw new BusinessException(ResourceUtil.getString("econtract.employees.getAuthAddressFailed"));
		}
		if (result.isSuccess()) {
			Map<String, Object> returnData = (Map<String, Object>) result.getData();

			// When the nextUrl key exists it is used even if blank, and url is not tried. A blank
			// value then ends in the error below.
			String nextUrl = returnData.containsKey("nextUrl") ? returnData.get("nextUrl").toString() : returnData.get("url").toString();

			if (Strings.isNotBlank(nextUrl)) {
				return nextUrl;
			}
			throw new BusinessException(ResourceUtil.getString("econtract.workflow.24"));
		} else {
			// The platform's own message is passed on to the caller.
			throw new BusinessException("法大大接口返回:" + result.getMsg());
		}
	}
}
