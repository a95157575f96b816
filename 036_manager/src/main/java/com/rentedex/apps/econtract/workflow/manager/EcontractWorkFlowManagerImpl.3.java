package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.cloud.manager.EcontractAppManager;
import com.rentedex.apps.econtract.cloud.vo.FixedSignAuth;
import com.rentedex.apps.econtract.dao.EcontractSealDao;
import com.rentedex.apps.econtract.enums.RelativeRoleEnum;
import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.fdd.vo.FddAccountInfo;
import com.rentedex.apps.econtract.manager.SignerNodeManager;
import com.rentedex.apps.econtract.platform.bean.Corp;
import com.rentedex.apps.econtract.platform.bean.ExternalSigner;
import com.rentedex.apps.econtract.platform.bean.Seal;
import com.rentedex.apps.econtract.platform.bean.Signatory;
import com.rentedex.apps.econtract.platform.bean.Signers;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.platform.po.EcontractSignRecord;
import com.rentedex.apps.econtract.po.EcontractSeal;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.po.SignerNodeConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.apps.econtract.workflow.comparator.BMPActivityComparator;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMParticipant;
import net.joinwork.bpm.definition.BPMParticipantType;
import net.joinwork.bpm.definition.BPMProcess;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {

	private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

	private WorkflowApiManager wapi;
	private GuidMapper guidMapper;
	private FormApi4Cap4 formApi4Cap4;
	private OrgManager orgManager;
	private CollaborationApi collaborationApi;
	private CipApi cipApi;
	private EcontractSealDao econtractSealDao;

	@Inject
	private SignerNodeManager signerNodeManager;

	private EcontractSignRecordManager econtractSignRecordManager;

	@Inject
	private EcontractAppManager econtractAppManager;

	private final Object object = new Object();


	@Override
	public List<Signers> getSigners(Map<String, Object> params, EnterpriseConfig ec) throws BusinessException, SQLException {

		List<Signers> signers = new ArrayList<Signers>();

		String processId = String.valueOf(params.get("processId"));
		String templateWorkflowId = String.valueOf(params.get("templateWorkflowId"));
		Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));
		Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));
		java.lang.Long caseId = Long.valueOf(String.valueOf(params.get("caseId")));

		Map<String, String> nodeMapper = null;

		//接口返回
		//结果对象
  		Map<String,Boolean> checkMap = cipApi.isTemplateEcontract(params);
		//电子合同流程节点配置信息
		List< Map<String, Object> > signConfigs = (List<Map<String, Object>>)params.get("signConfigs");
		//电子合同签署流程节点配置-静默签署
		Map<String, Map<String, Object>> silentMap = new HashMap<String, Map<String, Object>>();

		if( signConfigs != null && signConfigs.size() > 0 ) {

			nodeMapper = new HashMap<String, String>();
			for (Map<String, Object> innerMap : signConfigs) {
				// Every config is kept by node id for the silent-sign lookup. The corp mapping is
				// added only when both nodeId and corpId are present.
				silentMap.put(innerMap.get("nodeId").toString(), innerMap);
				if( null != innerMap.get("nodeId") && null != innerMap.get("corpId")  ) {
					nodeMapper.put(innerMap.get("nodeId").toString(), innerMap.get("corpId").toString());
				}
			}

		}

		boolean isTemplateEcontract = checkMap.get("isTemplateEcontract");

		List<String> allInnerSigners = new ArrayList<String>();
		List<String> allOutSigners =  new ArrayList<String>();
		String nodeAddtion = String.valueOf(params.get("nodeAdditon"));
		Map<String,String> nodeAddtionMaps =  new HashMap<String,String>();
		if( Strings.isNotBlank(nodeAddtion) && !"null".equals(nodeAddtion)){
			List<Map<String,Object>> nodeAddtions = (List)JSONUtil.parseJSONString(nodeAddtion);
			for(Map<String,Object> node : nodeAddtions ){
				// Only the first entry of "pepole" is used. A value with '_' keeps the part before
				// it ("A_B" gives "A"). A value with '#' keeps the part after it ("A#B" gives
				// "B"). Anything else adds no entry.
				String peoples = ((List) node.get("pepole")).get(0).toString();
				if(peoples.contains("_")){
					String[] people = peoples.split("_");
					nodeAddtionMaps.put(node.get("nodeId").toString(),people[0]);
				}else if(peoples.contains("#")){
					String[] people = peoples.split("#");
					nodeAddtionMaps.put(node.get("nodeId").toString(),people[1]);
				}
			}
		}

		BPMProcess prcess = wapi.getBPMProcess(processId,caseId);
		if( prcess != null ) {

			// The sequence starts at 1 and only goes up when a Signers object is built. Nodes
			// skipped before that point leave no gap, so three kept signers are always numbered 1,
			// 2, 3.
			int signSort = 1;
 			List<BPMActivity> list = prcess.getActivitiesList();

			// The list is sorted in place, and signSort numbers are handed out in this order, so
			// the comparator decides each signer's sequence number.
			Collections.sort(list, new BMPActivityComparator());

			// A non-empty nodeMapper passed in params replaces the one built from signConfigs.
			if( params.get("nodeMapper") != null && !"".equals(params.get("nodeMapper")) && ((Map<String, String>)params.get("nodeMapper")).size() > 0  ) {
				nodeMapper = (Map<String, String>)params.get("nodeMapper");
			}

			//电子合同签署流程节点配置-固定签署区
			Map<String, List<FixedSignAuth>>  fixedSignAuthMap = econtractAppManager.handleFixedSignCtrl(params);

			for (BPMActivity object : list) {
				if(object instanceof BPMHumenActivity){
					if( isExtSign(object)){  //外部签章
						List<BPMActor> actorList = object.getActorList();
						if(CollectionUtils.isEmpty(actorList)){
							continue;
						}else {

							boolean isExtSeal = false;
							for(BPMActor actor : actorList){
								BPMParticipant participant = actor.getParty();

								BPMParticipantType type = participant.getType();
								// A node counts as external only if a participant has one of these
								// two names and the super-node type.
								if(("法大大外部签署".equals(participant.getName()) || "外部签署".equals(participant.getName())) && "WF_SUPER_NODE".equals(type.id)){
									isExtSeal = true;
									break;
								}
							}

							if( isExtSeal ) {

								List<Map<String, String>> extSignerInfo = cipApi.getEcontractExtSignerInfo(Long.parseLong(templateWorkflowId), formDataId, Long.parseLong(object.getId()));

								if( org.apache.commons.collections.CollectionUtils.isEmpty(extSignerInfo)) continue;
								for (Map<String, String> extSigner : extSignerInfo) {


									Signers extSigners = new Signers("", "", extSigner.get("phoneNum"), extSigner.get("personName"),
											extSigner.get("signerName"), signSort++);
									//检查外部签署人
									checkExtSigners(extSigners.getExternalSigner(), ec);

									if (isTemplateEcontract) {
										setTemplateRoleName(extSigners, params, extSigner, true);
									}
									//设置固定签章区
									extSigners.setSignRegions(fixedSignAuthMap.get(object.getId()));

									signers.add(extSigners);
									allOutSigners.add(extSigner.get("phoneNum"));
								}
							}
						}
					}else {
						String policyId = object.getRentedexPolicy().getId();
						if ("法大大盖章".equals(policyId) || "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId) || "e_contract_stamp".equals(policyId)) {
							List actors = object.getActorList();
							if (CollectionUtils.isNotEmpty(actors)) {
								BPMParticipant part = ((BPMActor) actors.get(0)).getParty();
								if (part != null) {
									LOGGER.info(part.getName() + " " + part.getId());


									Long memberId = null;

									// A node addition entry for this node takes priority over
									// resolving the participant.
									if(!nodeAddtionMaps.isEmpty() && nodeAddtionMaps.get(object.getId())!=null){
										memberId = Long.valueOf(nodeAddtionMaps.get(object.getId()));
									}else {
										memberId = getSignMember(colSummaryId, formDataId, part);
									}
										// A node whose member cannot be resolved gives no signer
										// and uses no sequence number.
										if( memberId == null ) {
										continue;
									}

									if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId)) {
										// On seal nodes the member must own at least one seal.
										// This is checked before the member is looked up, so the
										// error can come even for a member who would later be
										// skipped.
										List<EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
										if (seals.isEmpty()) {

											throw new BusinessException(object.getName()+ResourceUtil.getString("econtract.workflow.30"));
										}
									}


									String guid = guidMapper.getGuid(memberId, "fdd_person_unionid_type");
									//签章的是这个人
									V3xOrgMember member = orgManager.getMemberById(memberId);

									// A missing member only logs a warning and skips the node; it
									// does not fail the whole list.
									if (member == null) { //可能删除了
										LOGGER.warn("法大大电子合同签署人无效：" + memberId);
										continue;
									}

									// A blank union id means the person has no identity
									// verification bound, so the whole request stops.
									if( Strings.isBlank(guid) ) {
										throw new BusinessException("存在未实名认证的用户："+member.getName()+" ,请联系管理员完成认证");
									}

									java.lang.String signMobile = member.getTelNumber();
									if( Strings.isBlank(signMobile) ) {
										throw new BusinessException(member.getName()+ResourceUtil.getString("econtract.common.mobilenull"));
									}

									// Every internal signer must belong to the current user's
									// account.
									if( AppContext.currentAccountId() != member.getOrgAccountId() ) {
										throw new BusinessException("不支持跨单位的人员签署："+member.getName());
									}

									allInnerSigners.add("Member|"+memberId);

									Map<String, Object> signParam = silentMap.get(object.getId());
									//电子合同流程节点配置-静默签署
									boolean isSilentSign = false;
									if( signParam != null && signParam.size() > 0 ) {
										if( signParam.get("signWay") != null && Strings.isNotBlank(signParam.get("signWay").toString())  ) {
											// Only the exact signWay value "1" turns on silent
											// signing; a missing or blank value leaves it off.
											isSilentSign = signParam.get("signWay").toString().equals("1");
										}
									}

									Signers signer = null;
									if ("法大大签字".equals(policyId) || "e_contract_sign".equals(policyId)) {
										signer = new Signers(member, guid, signSort++,isSilentSign);
									} else {
										// For a template contract, a configured sealId on the node
										// decides the corp union id through the stored seal.
										// Otherwise the per-node mapping is used, and without a
										// mapping the enterprise config is used.
										if ( isTemplateEcontract && null != signParam && signParam.containsKey("sealId")
												&& StringUtils.isNotBlank(String.valueOf(signParam.get("sealId")))
												&&  !"null".equals(signParam.get("sealId").toString())) {

											String sealId = signParam.get("sealId").toString();
											EcontractSeal seal = econtractSealDao.getDxSealPOBySealId(sealId);
											signer = new Signers(guid, seal.getUnionId(), signSort++, isSilentSign, seal.getSealId(), member);
									    } else {
									    	if( nodeMapper != null ) {
												signer = new Signers(guid, nodeMapper.get(object.getId()), signSort++, isSilentSign, null, member);

											}else{

									    		signer = new Signers(guid, ec.getUnionId(), signSort++, isSilentSign, null, member);
											}
                                        }

										//设置对方企业信息与签章信息
										if( isSilentSign && signParam.get("corpId") !=null && Strings.isNotBlank(signParam.get("corpId").toString())  ) {

											Corp corp = new Corp();
											corp.setCorpId(signParam.get("corpId").toString());

											if( signParam.get("sealId") != null  && !"null".equals(signParam.get("sealId").toString()) ) {
												Seal seal = new Seal();
												seal.setSealId(signParam.get("sealId").toString());
												corp.setSeal(seal);
                                            }

                                            signer.getSigner().setCorp(corp);

											Signatory signatory = new Signatory();
											signatory.setSignerId("");
                                            signer.getSigner().setSignatory(signatory);
										}

									}

									if (isTemplateEcontract) {
										// The caller's params map is changed here, and
										// setTemplateRoleName reads activityId back from it, so
										// this put must come before that call on every internal
										// node.
										params.put("activityId", object.getId());
										setTemplateRoleName(signer, params, null, false);
									}

									//设置固定签章区
									signer.setSignRegions(fixedSignAuthMap.get(object.getId()));

									signers.add(signer);
								}
							}
						}
					}
				}
			}
		}

		// The check runs before any record is written, so an empty result saves nothing.
		if(CollectionUtils.isEmpty(signers)){
			throw new BusinessException("没有签署人");
		}

		// There is one sign record per summary id. An existing record has both signer lists
		// replaced, not merged.
		EcontractSignRecord econtractSignRecord = econtractSignRecordManager.selectEcontractSignRecordByCondition("summaryId",colSummaryId.toString());
		if(econtractSignRecord != null){
			//更新操作
			LOGGER.info("已有数据，对数据进行更新操作");
			// Internal entries look like "Member|<id>" and external ones are phone numbers, each
			// list joined with commas.
			econtractSignRecord.setAllInnerSigners(Strings.join(allInnerSigners, ","));
			econtractSignRecord.setOutSignPerson(Strings.join(allOutSigners,","));
			econtractSignRecord.setUpdateDate(new Date());
			econtractSignRecordManager.updateEcontractSignRecord(econtractSignRecord);
		}else {
			//新建记录
			LOGGER.info("创建记录数据");
			econtractSignRecordManager.saveEcontractSignRecord(Strings.join(allInnerSigners, ","),Strings.join(allOutSigners,","),colSummaryId);
		}



		LOGGER.info("签署人信息：" + JSONUtil.toJSONString(signers));
		return signers;
	}

	@Override
	public void setTemplateRoleName(Signers signers, Map<String, Object> params, Map<String, String> extSigner, boolean isSuperNode) throws BusinessException {

		if (isSuperNode) {
			@SuppressWarnings("unchecked")
			Map<String, Object> roleKeyMap = (Map<String, Object>)params.get("roleKeyMap");
			String roleName = extSigner.get("templateRoleName");
			// An external signer must carry a template role name.
			if (!Strings.isNotBlank(roleName)) {
				throw new BusinessException(ResourceUtil.getString("econtract.workflow.9"));
			}

			signers.setTemplateRoleName(roleName);

			// The role type comes from roleKeyMap by role name. Type 1 combined with a non-blank
			// external corp name is rejected.
			Integer roleType = Integer.parseInt(roleKeyMap.get(roleName)+"");
			//企业签署，必须后台录入对方企业信息
			if (signers.getExternalSigner().getExternalCorp() != null &&
					Strings.isNotBlank(signers.getExternalSigner().getExternalCorp().getCorpName())
					&& 1 == roleType.intValue()) {
				throw new BusinessException(ResourceUtil.getString("econtract.workflow.9"));
			}

		} else {

			// Missing ids turn into 0 through NumberUtils.toLong, which finds no node config and
			// leaves the role name unset.
			Long processId = NumberUtils.toLong(String.valueOf(params.get("processId")));
			Long activityId = NumberUtils.toLong(String.valueOf(params.get("activityId")));
			SignerNodeConfig nodeConfig = signerNodeManager.getSignerNodeConfig(processId, activityId);
			if (nodeConfig != null) {
				signers.setTemplateRoleName(nodeConfig.getRoleName());
			}
		}
	}

	@Override
	public Long getSignMember(Long colSummaryId, Long formDataId, BPMParticipant part) throws BusinessException, SQLException {
		// -1 is the "not resolved yet" marker. It is returned as is for participant types not
		// matched below, and for a FormField id without exactly two '#' parts. Only a non-numeric
		// "user" id gives null.
		long memberId = -1;
		if ("user".equals(part.getType().id)) { //选人
			String[] memberIdsArr = part.getId().split("#");
			// With no '#', the whole id is used; otherwise the second part is. For example, "x#42"
			// gives "42".
			String memberIds = (memberIdsArr.length < 2 ? memberIdsArr[0] : memberIdsArr[1]);

			if (!Strings.isLong(memberIds)) {
				return null;
			}
			memberId = Long.parseLong(memberIds);

		} else if ("FormField".equals(part.getType().id) && part.getId().startsWith("Member@")) { //表单人员选择字段
			// The id has the form "Member@<field>#<label>". The field name is the text between '@'
			// and '#', and the label only appears in the error message.
			if (part.getId().split("#").length == 2) {

				ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
				// Form data held in the session is preferred; stored data is read only when there
				// is none.
				FormDataMasterBean cap4FormDataMasterBean =formApi4Cap4.getSessioMasterDataBean(formDataId);
				if(cap4FormDataMasterBean==null){
					cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, colSummary.getFormAppid(), null);
				}
				String fieldName = part.getId().split("#")[0].split("@")[1];
				Object fieldValue = cap4FormDataMasterBean.getFieldValue(fieldName);
				if (fieldValue == null) {
					throw new BusinessException(part.getId().split("#")[1] + " 表单控件没有值！");
				}
				memberId = Long.parseLong(fieldValue.toString());
			}

		} else if ("Node".equals(part.getType().id)) { //节点
			ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
			Long senderId = colSummary.getStartMemberId();

			V3xOrgMember sender = orgManager.getMemberById(senderId);
			String roleName = part.getId();

			List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
			// "SenderSuper" uses the parent of the sender's department, "Sender" is the sender,
			// and any other id uses a role in the sender's own department.
			if (roleName.contains("SenderSuper")) {
				//发起者上级
				V3xOrgDepartment superDept = orgManager.getParentDepartment(sender.getOrgDepartmentId());
				if (superDept == null) {
					throw new BusinessException(ResourceUtil.getString("econtract.sign.1")+sender.getName()+ResourceUtil.getString("econtract.sign.2"));
				}
				members = getMember(superDept.getId(), part);
			} else if (Strings.equals("Sender", roleName)) {
				memberId = senderId;
			} else {
				//local部门
				members = getMember(sender.getOrgDepartmentId(), part);
			}
			// A role lookup must give exactly one member; none and several each raise their own
			// error.
			if (memberId == -1) {
				if (members.size() == 0) {
					throw new BusinessException(ResourceUtil.getString("econtract.workflow.9"));
				}
				if (members.size() > 1) {
					throw new BusinessException(ResourceUtil.getString("econtract.workflow.10"));
				}
				memberId = members.get(0).getId();
			}
		}
		return memberId;
	}

	private List<V3xOrgMember> getMember(Long deptId, BPMParticipant part) throws BusinessException {
		List<V3xOrgMember> list = new ArrayList<V3xOrgMember>();


		String partId = part.getId();
		String accountLeaderId = getAccountLeaderId(part);
		String roleName = "";
		// The account-leader role is used when the id equals this label or the id given by
		// getAccountLeaderId. Any other id is mapped through RelativeRoleEnum.
		if (Strings.equals("发起者单位分管领导", part.getId()) || Strings.equals(accountLeaderId, partId)) {
			roleName = OrgConstants.Role_NAME.AccountLeader.toString();
		} else {
			roleName = RelativeRoleEnum.getValue(partId).getValue();
		}
		if (Strings.isNotBlank(roleName)) {
			list = orgManager.getMembersByDepartmentRole(deptId, roleName);
		}
		return list;
	}

	private String getAgentSufix(long memberId, long agentMemberId) {
		String sufix = "";
		// The suffix is added only when the agent differs from the member.
		if (agentMemberId != memberId) {
			sufix = "(代理人)";
		}
		return sufix;
	}

	@Override
	public void checkExtSigners(ExternalSigner externalSigner,EnterpriseConfig ec) throws BusinessException {

		// Verification stays off unless the property is exactly "true"; it defaults to "false".
		String verifySwitch = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "econtract.extsigner.verify.switch", "false");
		if(!"true".equals(verifySwitch))
			return;

		// A missing corp or corp name is sent as an empty string.
		FddAccountInfo accountInfo = new FddAccountInfo(
				externalSigner.getMobile(),
				externalSigner.getPersonName(),
				externalSigner.getExternalCorp() != null && externalSigner.getExternalCorp().getCorpName() != null ? externalSigner.getExternalCorp().getCorpName() : ""
		);


		BaseEcontractParamResponse r = EcontractClient.getInstance().getEcontract().invoke(FddApiEnums.CheckAccountInfo, ec.getAppId(), ec.getAppKey(), accountInfo);

		// Both a failed call and a match value other than 1 throw, so one bad external signer
		// stops the whole signer list.
		if (r.isSuccess()) {

			if (((Integer) ((Map) r.getData()).get("match")).intValue() != 1) {
				throw new BusinessException("法大大外部签署人信息不正确：" + externalSigner.getMobile() + " " + (externalSigner.getPersonName() == null ? "" : externalSigner.getPersonName()) + " " + (externalSigner.getExternalCorp() != null && externalSigner.getExternalCorp().getCorpName() != null ? externalSigner.getExternalCorp().getCorpName() : ""));
			}

		} else {
			LOGGER.warn("校验法大大外部签署人信息失败：" + r.getMsg());
			throw new BusinessException("校验法大大外部签署人信息失败：" + r.getMsg());
		}
	}

	/**
	 * 获取代理人
	 *
	 * @param policyId
	 * @param memberId
	 */
	@Override
	public long getAgentMember(String policyId, long memberId) {
		//法大大签字，获取代理人
		if( "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId) ) {
			Long agent = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.getKey(), memberId);
			// With no agent set, the member itself is returned.
			if (agent != null) {
				return agent;
			}
		}
		return memberId;
	}

}
