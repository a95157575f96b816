/*
 * Writes the approval outcome of a collaboration flow back to an external NC system and then
 * finishes or steps back the flow's pending "NC审核" or "NC回写" node to match the result.
 * sendA8Form2NC is the entry point when the flow reaches that node. It resolves the template
 * number, DEE task name, flow type and binding, then starts a background thread. That thread runs
 * a DEE task, reads the NCState it returns and calls dealWithCol with a bounded retry. editNCState
 * instead posts the approval directly to the NC A8Approve service and is used by sendFlowstate,
 * reNCFlowstate and revocationFlow. All methods share the setter-injected managers and the site
 * URL and web-service password that are read once when the object is built.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.ColHandleType;
import com.rentedex.apps.collaboration.event.CollaborationStepBackEvent;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.services.ColMessageService;
import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.framework.rsa.Encode;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Fields are filled only through the setters and read by the worker threads, so every collaborator
 * must be injected before sendA8Form2NC starts any thread.
 */
public class NCBusinessManagerImpl implements NCBusinessManager {
	/**
	 * logger for NCBusinessManagerImpl
	 */
	private static Log log = LogFactory.getLog(NCBusinessManagerImpl.class);
	/**
	 * The m_collaboration api.协同Api
	 */
	private CollaborationApi collaborationApi;
	/**
	 * The m_guid mapper.guid关系表
	 */
	private GuidMapper guidMapper;
	/**
	 * The principal manager.
	 */
	private PrincipalManager principalManager;

	/**
	 * The A8 url. A8地址
	 */
	private String A8URL = SystemProperties.getInstance().getProperty("internet.site.url");
	/**
	 * Service password. webservice口令
	 */
	private String A8Password = SystemProperties.getInstance().getProperty("webservice.password");
	/**
	 * The m_affair manager.事项管理
	 */
	private AffairManager affairManager;
	/**
	 * The m_org manager.
	 */
	private OrgManager orgManager;
	/**
	 * The m_ctp comment manager.评论管理
	 */
	private CommentManager ctpCommentManager;
	/**
	 * The m_template manager.模板管理
	 */
	private TemplateManager templateManager;
	/**
	 * The m_wapi.工作流管理
	 */
	private WorkflowApiManager wapi;
	/**
	 * The m_col message service.协同消息管理
	 */
	private ColMessageService colMessageService;
	/**
	 * The m_process log manager.流程日志管理
	 */
	private ProcessLogManager processLogManager;
	/**
	 * The m_cap form manager.
	 */
	private CAPFormManager capFormManager;
	/**
	 * The nc mutil business manager 多nc管理
	 */
	private NCMutilBusinessManager ncMutilBusinessManager;

	/**
	 * The attachment manager附件管理
	 */
	private AttachmentManager attachmentManager;
	/**
	 * The nc busi bind manager nc单据绑定管理
	 */
	private NCBusiBindManager ncBusiBindManager;
	/**
	 * The index api 索引插件
	 */
	private IndexApi indexApi;


	/**
	 * Sets the nc busi bind manager.
	 *
	 * @param ncBusiBindManager
	 *            the new nc busi bind manager
	 */

	public void setNcBusiBindManager(NCBusiBindManager ncBusiBindManager) {
		// Each setter only stores its collaborator. The methods below dereference these fields
		// without null checks.
		this.ncBusiBindManager = ncBusiBindManager;
	}

	/**
	 * Sets the attachment manager.
	 *
	 * @param attachmentManager
	 *            the new attachment manager
	 */
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	/**
	 * Sets the cap form manager.
	 *
	 * @param capFormManager
	 *            the cap form manager
	 */
	public void setCapFormManager(CAPFormManager capFormManager) {
		this.capFormManager = capFormManager;
	}

	/**
	 * Sets the index api.
	 *
	 * @param indexApi
	 *            the index api
	 */
	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}

	/**
	 * Sets the col message service.
	 *
	 * @param colMessageService
	 *            the col message service
	 */
	public void setColMessageService(ColMessageService colMessageService) {
		this.colMessageService = colMessageService;
	}

	/**
	 * Sets the process log manager.
	 *
	 * @param processLogManager
	 *            the new process log manager
	 */
	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}

	/**
	 * Sets the wapi.
	 *
	 * @param wapi
	 *            the wapi
	 */
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	/**
	 * Sets the ctp comment manager.
	 *
	 * @param ctpCommentManager
	 *            the new ctp comment manager
	 */
	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}

	/**
	 * Sets the org manager.
	 *
	 * @param orgManager
	 *            the new org manager
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Sets the template manager.
	 *
	 * @param templateManager
	 *            the new template manager
	 */
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	/**
	 * 回写NC时所需的单据信息及重试状态
	 */
	class PendingColOptation {
		/**
		 * The deename.
		 */
		protected String deeName;
		/**
		 * The flag.
		 */
		protected boolean flag = true;
		/**
		 * The flow id.
		 */
		protected Long flowId;
		/**
		 * The count.
		 */
		protected int count = 0;
		/**
		 * The attitude.
		 */
		protected String attitude;

		// 单据表头主键
		/**
		 * The pk_form.
		 */
		protected String pk_form;
		// 表单类型
		/**
		 * The billtype.
		 */
		protected String billtype;
		// 工作项ID
		/**
		 * The pk_task.
		 */
		protected String pk_task;
		// 单据组织
		/**
		 * The pk_unit.
		 */
		protected String pk_unit;

		/**
		 * The ticket.
		 */
		protected String ticket;

		/**
		 * Holds the value built by getTicket, passed unchanged to the DEE task as its "ticket"
		 * parameter.
		 */
		public String getTicket() {
			return ticket;
		}

		public void setTicket(String ticket) {
			this.ticket = ticket;
		}

		public String getDeeName() {
			return deeName;
		}

		public void setDeeName(String deeName) {
			this.deeName = deeName;
		}

		/**
		 * flag and count are the retry state of PendingColOptationFormNCThread: flag stops the
		 * loop and count records the attempts made.
		 */
		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public Long getFlowId() {
			return flowId;
		}

		public void setFlowId(Long flowId) {
			this.flowId = flowId;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getAttitude() {
			return attitude;
		}

		public void setAttitude(String attitude) {
			this.attitude = attitude;
		}

		public String getPk_form() {
			return pk_form;
		}

		public void setPk_form(String pk_form) {
			this.pk_form = pk_form;
		}

		public String getBilltype() {
			return billtype;
		}

		public void setBilltype(String billtype) {
			this.billtype = billtype;
		}

		public String getPk_task() {
			return pk_task;
		}

		public void setPk_task(String pk_task) {
			this.pk_task = pk_task;
		}

		public String getPk_unit() {
			return pk_unit;
		}

		public void setPk_unit(String pk_unit) {
			this.pk_unit = pk_unit;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.apps.ncbusiness.manager.NCBusinessManager#sendFlowstate(long,
	 * java.lang.String, java.lang.String)
	 */
	public String[] sendFlowstate(long colSummaryId, String signOpinion, String attitude) throws Exception {
		// Only the exact key "collaboration.dealAttitude.disagree" maps to "N"; any other
		// attitude, including null, is sent to NC as "Y".
		String toNCAttitude = "Y";
		if ("collaboration.dealAttitude.disagree".equals(attitude)) {
			toNCAttitude = "N";
		}

		// 回写NC工作流状态
		String[] result = new String[2];
		// NC's reply counts as success only when its whole body is "success". Any other text,
		// including editNCState's own error messages, is returned as {"1", text}.
		String state = editNCState(colSummaryId, signOpinion, toNCAttitude);

		log.info("协同id: " + colSummaryId + " 意见: " + attitude + " " + "内容: " + signOpinion + " " + state);
		if ("success".equals(state)) {
			return null;
		}
		result[0] = "1";
		result[1] = state;
		return result;
	}

	/**
	 * 回写NC审批状态，并按结果处理当前协同节点<br>
	 * 
	 * @param colSummaryId
	 * @param signOpinion
	 * @param attitude
	 * @return
	 * @throws Exception
	 * @return String
	 */
	public String reNCFlowstate(long colSummaryId, String signOpinion, String attitude) throws Exception {
		// The approval sent to NC is always "Y" here; the attitude argument is only logged.
		String toNCAttitude = "Y";
		String[] result = new String[2];
		// 回写NC工作流状态

		String state = this.editNCState(colSummaryId, signOpinion, toNCAttitude);
		log.info("协同id: " + colSummaryId + " 意见: " + attitude + " " + "内容: " + signOpinion + " 回写NC状态如何：" + state);

		// On success the NC node is finished with an agree comment. Otherwise the flow is stepped
		// back with NC's message, after every "Re " substring is removed. The method returns null
		// on both paths.
		if ("success".equals(state)) {
			dealWithCol(colSummaryId, "collaboration.dealAttitude.agree", " 已经回写NC审批状态 ", true);

		} else {
			result[0] = "1";
			result[1] = state;
			dealWithCol(colSummaryId, "collaboration.dealAttitude.rollback", StringUtils.remove(state, "Re "), false);
		}
		return null;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.apps.ncbusiness.manager.NCBusinessManager#revocationFlow(long,
	 * java.lang.String)
	 */
	public String[] revocationFlow(long colSummaryId, String attitude) throws Exception {
		log.info("协同id: " + colSummaryId + " 意见: " + attitude);
		// 回写NC工作流状态
		String[] result = new String[2];
		// "RF" is sent as the approval type with an empty opinion; the result follows the same
		// null or {"1", text} rule as sendFlowstate.
		String state = editNCState(colSummaryId, "", "RF");
		if ("success".equals(state)) {
			return null;
		}
		result[0] = "1";
		result[1] = state;
		return result;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.apps.ncbusiness.manager.NCBusinessManager#sendA8Form2NC(com.rentedex.ctp
	 * .common.po.affair.ColSummary, java.lang.String)
	 */
	public String sendA8Form2NC(ColSummary colSummary, String attitude) throws Exception {
		// Every early exit below calls dealWithCol before returning. With the disagree attitude
		// and nodeSign true, that still finishes the NC node, and the reason is stored as the
		// comment text.
		Long flowId = colSummary.getId();

		// 获取模板类型编码
		String a8FormCode = getA8FormCode(colSummary);
		// A flow with no template, or a template without a number, ends here: the node is finished
		// with the message that the template number is not set.
		if (StringUtils.isBlank(a8FormCode)) {
			log.info("模板编号为空:" + colSummary.getSubject());
			dealWithCol(flowId, "collaboration.dealAttitude.disagree",
					"此流程表单的模板编号未填写", true);
			return null;
		}
		// 获取dee名称
		String deeName = NCBusinessFactory.getInstance().getA8DEENameByA8FormCode(a8FormCode);

		// With no logged-in user, as in a background call, a synthetic "NCBusiness" user with a
		// fresh random id is used. Its id is stored on any auto-created binding.
		User user = AppContext.getCurrentUser();
		if (user == null) {
			user = createCurrentUser();
		}
		// 流转类型
		String flowType = NCBusinessFactory.getInstance().getFlowTypeByA8FormCode(a8FormCode);
		// A blank flow type, a blank DEE name, or the "flowname_toA8" flow type means nothing is
		// sent to NC, and the node is finished straight away.
		if (StringUtils.isBlank(flowType) || StringUtils.isBlank(deeName)
				|| "flowname_toA8".equals(flowType)) {
			log.info("模板编号: " + deeName + a8FormCode + "  flowType_" + flowType + "  不发起NC流程");
			dealWithCol(flowId, "collaboration.dealAttitude.disagree",
					"没有授权信息不录制到NC", true);
			return null;
		}
		// 判断NC业务集成插件是否启用
		if (!NCBusinessFactory.getInstance().isPluginEnabed()) {
				// The plugin check comes after the flow-type check, so an unlicensed plugin is
				// only reported for flows that would otherwise have gone to NC.
				dealWithCol(flowId, "collaboration.dealAttitude.disagree",
						"没有授权的NC业务集成插件", true);
			return null;

		}
		if (!"flowname_toA8".equals(flowType)) {
			// A disagree attitude never contacts NC; DisagreeNCBusinessThread only finishes the
			// node in the background.
			if (!"collaboration.dealAttitude.disagree".equals(attitude)) {
				try {
					// 获取绑定配置信息
					NCMultiManager.Provider provider= ncMutilBusinessManager.getBindProviderByTemplateCode(a8FormCode);
					// When the template code has no provider, a binding is created from the
					// template: provider code "0001", enabled, extAttr1 "1". The lookup then runs
					// again, and a second miss steps the flow back.
					if (provider == null) {
						// 沒有對應的NC單據綁定數據，自动创建绑定
						try {
							CtpTemplate template = templateManager
									.getTempleteByTemplateNumber(a8FormCode);
							HashMap newbusibind = new HashMap();
							newbusibind.put("templete_id", template.getId());
							newbusibind.put("form_id", template.getFormAppId());
							newbusibind.put("orgAccountId", template.getOrgAccountId());
							newbusibind.put("ncMultiJcId", "0001");
							// 默認啟用
							newbusibind.put("enable", "1");
							newbusibind.put("memberId", user.getId());
							newbusibind.put("extAttr1", "1");
							// create一条新的数据
							ncBusiBindManager.createBusiBind(newbusibind);
						} catch (Throwable e) {
							log.error("NC审核时没有做业务绑定，自动绑定出现异常但是不拦截继续向下进行："
									+ e.getMessage(), e);
							log.info("模板编号: " + deeName + a8FormCode + "  flowType_" + flowType + "  不发起NC流程");
							dealWithCol(flowId, "collaboration.dealAttitude.rollback", "未配置NC业务集成单据绑定，不录制到NC", false);
							return null;
						}
						// 重新获取绑定配置信息
						provider= 	ncMutilBusinessManager.getBindProviderByTemplateCode(a8FormCode);
						// The lookup is repeated because createBusiBind stores the binding but
						// does not return a provider.
						if (provider == null) {
							log.info("模板编号: " + deeName + a8FormCode + "  flowType_" + flowType + "  不发起NC流程");
							dealWithCol(flowId, "collaboration.dealAttitude.rollback", "未配置NC业务集成单据绑定，不录制到NC", false);
							return null;
						}
					}
					String 	ncurl=provider.getUrl();

					log.info("模板编号:" + flowId + " " + a8FormCode + " " + deeName
							+ " 审批通过则触发NC登记");

					// The save state defaults to "1" and is replaced by the binding's extAttr1
					// when that value is not blank. It reaches the DEE task as "saveState".
					String savestate="1";
					NCBusinessTemplateBind bind= ncBusiBindManager.getNCBindingBytempleteNumber(a8FormCode);
					if (bind!=null){
						if (StringUtils.isNotBlank(bind.getExtAttr1())){
							savestate=bind.getExtAttr1();
						}
						log.warn("A8单据录制到NC:生成NC数据状态savestate="+savestate);

						Thread ColDealWith = null;
						// "flowname_toNC" always uses the plain DEE thread. Other flow types use
						// the form-carrying thread only when getPendingColOptation can build
						// complete NC bill data, and fall back to the plain thread when it returns
						// null.
						if ("flowname_toNC".equals(flowType)) {
                            ColDealWith = new PendingColOptationThread(flowId, deeName,
                                    user, ncurl, savestate);
                        } else {
							PendingColOptation pendingCol = getPendingColOptation(
									flowId, deeName, attitude, colSummary,
									a8FormCode);
							if (null == pendingCol) {
                                ColDealWith = new PendingColOptationThread(flowId,
                                        deeName, user, ncurl, savestate);
                            } else {
                                ColDealWith = new PendingColOptationFormNCThread(
                                        pendingCol, user, ncurl);
                            }
						}
						// The thread is started and this method returns at once. The node is
						// finished or stepped back later on that thread, not in the caller's
						// transaction.
						ColDealWith.setName("NCBusinessColSignThread");
					ColDealWith.start();
					}else{
						dealWithCol(flowId, "collaboration.dealAttitude.disagree", "业务集成绑定不存在或已经停用", true);
						return null;
					}

				} catch(Throwable t){
					// Any Throwable while preparing the thread, such as a null template during
					// auto-binding, steps the flow back with the comment "异常". A failure of that
					// step-back is only logged.
					log.error(t.getMessage(),t);
					try {
						dealWithCol(flowId, "collaboration.dealAttitude.rollback", "异常", false);
					} catch (Exception e1) {
						log.error(e1.getMessage(), e1);
					}
				}
			} else {
				log.info("模板编号:" +  a8FormCode + " " + deeName + " 审批不通过则不触发NC登记");
				// The disagree path also runs on its own thread, so the caller never waits for the
				// node to be finished.
				Thread disThread = new DisagreeNCBusinessThread(flowId);
				disThread.setName("NCBusinessColDisagreeThread");
				disThread.start();
			}
		}

		// The method always returns null; results are shown only through the comments and node
		// state written by dealWithCol.
		return null;
	}

	/**
	 * Creates the current user.
	 *
	 * @return the user
	 */
	private User createCurrentUser() {
		// Department, level and post are set to -1 because the synthetic user belongs to no
		// organisation unit.
		User user = new User();
		user.setId(UUIDLong.longUUID());
		user.setLoginName("NCBusiness");
		user.setName("NCBusiness");
		user.setDepartmentId(-1L);
		user.setLevelId(-1L);
		user.setPostId(-1L);
		return user;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.apps.ncbusiness.manager.NCBusinessManager#beforeStart(java.lang.String
	 * )
	 */
	public String[] beforeStart(String xml) throws Exception {
		// Connect and socket timeouts are 120000 ms, so one check can block the caller for up to
		// two minutes on each phase.
		HttpClient client = new HttpClient();
		HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
		ps.setSoTimeout(120000);
		ps.setConnectionTimeout(120000);
		// Form checks always go to the provider registered under code "0001"; when it is missing
		// the caller gets an exception instead of a result array.
		NCMultiManager.Provider p= NCMultiManager.getInstance().getProvider("0001");
		if (p==null){
			throw new Exception("没有可用NC配置");
		}
		final String ncurl=p.getUrl();
		PostMethod httpMethod = new PostMethod(ncurl + "/service/A8FormCheck");
		HttpMethodParams httpMethodParams = httpMethod.getParams();
		httpMethodParams.setContentCharset("UTF-8");
		httpMethod.setRequestHeader("Connection", "close");
		httpMethod.addParameter("formXml", xml);
		String returnString = null;
		try {
			// 执行postMethod
			client.executeMethod(httpMethod);
			InputStream instream = httpMethod.getResponseBodyAsStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[4096];
			int len;
			// The body is copied in 4096-byte chunks until read returns 0 or -1, and is then
			// decoded as UTF-8.
			while ((len = instream.read(buffer)) > 0) {
				outstream.write(buffer, 0, len);
			}
			outstream.close();

			// 判断是否成功
			byte[] rawdata = outstream.toByteArray();
			returnString = new String(rawdata, "UTF-8");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// A transport failure is turned into a localized message, so the caller sees it as a
			// failed check through the same {"1", text} result.
			returnString = ResourceUtil.getString("form.operhigh.start.error.AllTask");
		} finally {
			httpMethod.releaseConnection();
		}
		// Any non-blank body, whether NC's reply or the error message, is returned as {"1", body}.
		// Null is returned only when the body is blank.
		if (StringUtils.isNotBlank(returnString)) {
			String[] result = new String[2];
			result[0] = "1";
			result[1] = returnString;
			return result;
		}
		return null;
	}

	/**
	 * Edits the nc state.
	 *
	 * @param colSummaryId
	 *            the col summary id
	 * @param signOpinion
	 *            the sign opinion
	 * @param approvetype
	 *            the approvetype
	 * @return the string
	 */
	private String editNCState(long colSummaryId, String signOpinion, String approvetype) {
		// The method works in two phases. The first resolves the bill type, the NC keys and the
		// attachment lists, and returns an error text on any gap. The second posts everything to
		// NC's A8Approve service and returns the raw response body.
		String pkForm = "", pk_unit = "", billtype = "", ticket = "";
		String returnString = "";
		String fileid = "", filename = "", filesize = "";
		PostMethod httpMethod = null;
		// 存储可以用到的nc配置信息
		NCMultiManager.Provider provider=null;
		try {
			String checkString = null;
			ColSummary deeDateObj = collaborationApi.getColSummary(colSummaryId);

			String formCode = this.getA8FormCode(deeDateObj);
			if (StringUtils.isBlank(formCode)) {
				log.warn("NC业务集成找不到模板编号：" + colSummaryId);
				checkString = "NC业务集成找不到模板编号，请先设置流程模板编号";
			} else {
				// When the full template number has no NC bill type, the part before the first
				// underscore is tried. For example, "PO01_v2" falls back to "PO01".
				billtype = NCBusinessFactory.getInstance().getNcDocumentByA8FormCode(formCode);
				if (StringUtils.isBlank(billtype)){
					// 兼容机制：按下划线前截取的模板编号再查找NC单据
					if (formCode.indexOf("_") != -1) {
						log.info("NC业务集成---截取后模板编号："+formCode.substring(0, formCode.indexOf("_")));
						billtype = NCBusinessFactory.getInstance()
								.getNcDocumentByA8FormCode(
										formCode.substring(0, formCode.indexOf("_")));
					}
					// 根据模板编号对照，得到NC单据，还找不到。
					if (StringUtils.isBlank(billtype)) {
						checkString = "NC业务集成模板编号找不到对应NC单据";
					}
				}
			}
			if (checkString == null) {
				// 引入业务单据映射关系，格式：pk_form::pk_unit[::NC配置编号]
				String formAndUnit = guidMapper.getGuid(colSummaryId, "NCBusiness");
				if (formAndUnit.indexOf("::") != -1) {
					String[] formUnitParts=formAndUnit.split("::");
					pkForm = formUnitParts[0];
					pk_unit = formUnitParts[1];
					if (formUnitParts.length==3){
						provider=NCMultiManager.getInstance().getProvider(formUnitParts[2]);
					}

				} else {
					pkForm = formAndUnit;
				}
				// 引入业务单据映射关系,校验
				if (StringUtils.isBlank(pkForm)) {
					log.info("NC业务集成找不到NC单据的主键映射：" + formAndUnit + " "
							+ pkForm);
					return "NC业务集成找不到NC单据的主键映射：" + formAndUnit + " "
							+ pkForm;
				}
				// 处理附件信息
				List<Attachment> attchmens = attachmentManager.getByReference(colSummaryId);
				if (!CollectionUtils.isEmpty(attchmens)) {
					log.info("回写NC审批状态：处理附件");
					List<Attachment> attsM = attachmentManager
							.getByReference(templateManager.getTempleteByTemplateNumber(formCode).getId());
					for (Attachment attchmen : attchmens) {
						// 过滤掉模板带来的附件
						boolean isContinue = false;
						for (Attachment a : attsM) {
							// Flow and template attachments are matched by fileUrl, so a file
							// inherited from the template is skipped even though it is attached to
							// the flow.
							if (a.getFileUrl().longValue() == attchmen.getFileUrl().longValue()) {
								log.warn("NC业务集成去掉模板附件："
										+ attchmen.getFileUrl() + " "
										+ attchmen.getFilename());
								isContinue = true;
								break;
							}
						}
						if (isContinue || this.isFilter(attchmen)) {
							continue;
						}

						// The three lists are joined with commas in the same order, so the Nth id,
						// name and size describe the same file. For example, two files give fileid
						// "11,22" and filesize "1024,2048".
						if (fileid == null || "".equals(fileid)
								|| ",".equals(fileid)) {
							fileid = attchmen.getFileUrl().toString();
						} else {
							fileid += "," + attchmen.getFileUrl().toString();
						}

						if (filename == null || "".equals(filename)
								|| ",".equals(filename)) {
							filename = attchmen.getFilename().toString();
						} else {
							filename += "," + attchmen.getFilename().toString();
						}

						if (filesize == null || "".equals(filesize)
								|| ",".equals(filesize)) {
							filesize = attchmen.getSize().toString();
						} else {
							filesize += "," + attchmen.getSize().toString();

						}

					}
				}
			}

			else {
				return checkString;
			}
		} catch (Throwable e) {
			log.error("NC业务集成流程状态回写异常：" + e.getMessage(), e);
			return "NC业务集成流程状态回写异常：" + e.getMessage();
		}
		// 取得身份编码
		try {
			// getTicket returns null when the summary or the sender affair is missing, and the
			// request is then posted without a usable ticket.
			ticket = getTicket(colSummaryId);

			log.info("修改NC状态：A8协同id: " + colSummaryId);

			HttpClient client = new HttpClient();
			HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
			ps.setSoTimeout(120000);
			ps.setConnectionTimeout(120000);

			// Only a mapping with a third segment selects a provider; otherwise provider "0001" is
			// used.
			if (null == provider){
				provider= NCMultiManager.getInstance().getProvider("0001");
				log.info("支持多NC系统:"+provider.getUrl());
			}
			final String  ncurl=provider.getUrl();
			log.info("NC系统URL：:"+ncurl+"/service/A8Approve");
			 httpMethod = new PostMethod(ncurl + "/service/A8Approve");

			httpMethod.setRequestHeader("Connection", "close");
			httpMethod.addParameter("pk_form", pkForm);
			httpMethod.addParameter("billtype", billtype);
			// pk_task is always sent empty on this path.
			httpMethod.addParameter("pk_task", "");
			httpMethod.addParameter("ticket", ticket);
			httpMethod.addParameter("pk_unit", pk_unit);
			httpMethod.addParameter("approvetype", approvetype);
			httpMethod.addParameter("fileid", fileid);
			// 对filename做编码转换
			if (filename != null) {
				// The joined name list is URL-encoded as one string, so the separating commas are
				// sent as %2C. For example, "a.doc,b.doc" becomes "a.doc%2Cb.doc".
				filename = URLEncoder.encode(filename, "UTF-8");
			}
			httpMethod.addParameter("filename", filename);
			httpMethod.addParameter("filesize", filesize);

			// 执行postMethod
			client.executeMethod(httpMethod);
			InputStream instream = httpMethod.getResponseBodyAsStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = instream.read(buffer)) > 0) {
				outstream.write(buffer, 0, len);
			}
			outstream.close();

			// 判断是否成功
			byte[] rawdata = outstream.toByteArray();
			// A 404 is reported as a configuration or service problem. Any other status returns
			// the body, which callers compare with "success".
			if (404 == httpMethod.getStatusCode()) {
				return "请确认是否NC地址配置正确或NC服务已经启用";
			}
			returnString = new String(rawdata, "UTF-8");
		} catch (NoSuchPrincipalException e) {
			log.error(e.getMessage(), e);
			return "NC端发生异常或者与NC交互超时，请重新提交或去检查NC日志";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return "NC端发生异常或者与NC交互超时，请重新提交或去检查NC日志";
		} finally {
			if (httpMethod != null) {
				try {
					httpMethod.releaseConnection();
				} catch (Exception e) {
				}
			}
		}
		return returnString;
	}

	/**
	 * 判断附件是否为需要过滤的关联类附件（协同、公文、文档、会议）<br>
	 * 
	 * @param attchmen
	 * @return boolean
	 */
	private boolean isFilter(Attachment attchmen) {
		// An attachment is filtered only when its type is 2 and its MIME type is one of the four
		// listed values; every other attachment is kept.
		String[] filterType = {"collaboration","edoc","km","meeting"};
		for (int i=0;i<filterType.length;i++)
			if (attchmen.getType().intValue() == 2)
				if (filterType[i].equals(attchmen.getMimeType()))
					return true;
		return false;
	}

	/**
	 * 取得协同所用模板的模板编号<br>
	 * 
	 * @param colSummary
	 * @return
	 * @throws BusinessException
	 * @return String
	 */
	private String getA8FormCode(ColSummary colSummary) throws BusinessException {
		// Each missing link (summary, template id or template) gives null, which callers treat as
		// a blank template number.
		if (colSummary == null) {
			return null;
		}
		Long templetId = colSummary.getTempleteId();
		if (templetId == null) {
			return null;
		}
		CtpTemplate templete = templateManager.getCtpTemplate(templetId);
		if (templete == null) {
			return null;
		}
		return templete.getTempleteNumber();
	}

	/**
	 * 生成回写NC用的身份票据<br>
	 * 
	 * @param colSummaryId
	 * @return
	 * @throws Exception
	 * @throws NoSuchPrincipalException
	 * @return String
	 */
	private String getTicket(long colSummaryId) throws Exception, NoSuchPrincipalException {
		// Errors while loading the summary are logged, and a missing summary or sender affair
		// yields a null ticket.
		ColSummary summary = null;
		try {
			summary = collaborationApi.getColSummary(colSummaryId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (summary == null) {
			return null;
		}
		CtpAffair affair = affairManager.getSenderAffair(colSummaryId);
		if (affair == null) {
			return null;
		}
		// The sender's login name is only logged; the ticket itself is built from the member id
		// and the sender affair id.
		String a8LoginName = principalManager.getLoginNameByMemberId(summary.getStartMemberId());
		log.info("NC单据回写人:" + a8LoginName);

		// 发起人ID::发起人事项ID 编码后作为票据
		return new Encode().encode(Long.toString(summary.getStartMemberId().longValue()) + "::"
				+ String.valueOf(affair.getId()));

	}

	/**
	 * 父Thread<br>
	 */
	abstract class AbstractNCBusinessThread extends Thread {
		/**
		 * 具体执行的操作<br>
		 * @return void
		 */
		abstract void execute();

		@Override
		public void run() {
			// Subclasses put their work in execute; run adds nothing else, so uncaught errors end
			// the thread.
			execute();
		}
	}

	/**
	 * 审批不通过时处理NC节点的线程<br>
	 */
	class DisagreeNCBusinessThread extends AbstractNCBusinessThread {
		/**
		 * The flag.
		 */
		protected boolean flag = true;
		/**
		 * The flow id.
		 */
		protected Long flowId;
		/**
		 * The count.
		 */
		protected int count = 0;

		/**
		 * 构造函数<br>
		 * @param flowId
         */
        DisagreeNCBusinessThread(Long flowId) {
			this.flowId = flowId;
		}

		@Override
        void execute() {
			// A null from dealWithCol means no NC node could be handled yet, and the call is
			// retried immediately with no delay. The count goes 0 to 4, the flag is cleared when
			// it is 4, and then it reaches 5, so there are at most five attempts. Any non-null
			// result stops the loop at once.
			while (flag) {
				String pendingState = null;
				try {
					// 不通过不发起NC流程
					pendingState = dealWithCol(flowId, "collaboration.dealAttitude.disagree", "", true);
				} catch (Throwable e) {
					log.error(e.getMessage(), e);
					try {
						dealWithCol(flowId, "collaboration.dealAttitude.rollback", "异常", false);
					} catch (Exception e1) {
						log.error(e1.getMessage(), e1);
					}
					flag = false;
				} finally {
					if (flag) {
						if (pendingState == null) {
							if (count == 4) {
								flag = false;
							}
							count++;
						} else {
							flag = false;
							log.info("NC对节点操作正常完成! ");
						}
					}
				}
			}
			log.info("NC审核已经提交: 提交次数 " + count);

		}
	}

	/**
	 * 通过DEE将A8单据录制到NC并处理NC节点的线程<br>
	 */
	class PendingColOptationThread extends AbstractNCBusinessThread {
		/**
		 * The deename.
		 */
		protected String deeName;
		/**
		 * The flag.
		 */
		protected boolean flag = true;
		/**
		 * The flow id.
		 */
		protected Long flowId;
		/**
		 * The count.
		 */
		protected int count = 0;
		private User user;
		private String ncurl;
		private String saveState;

		/**
		 * @param flowId
		 * @param deeName
		 * @param user
         * @param ncurl
         * @param saveState
         */
        PendingColOptationThread(Long flowId, String deeName, User user, String ncurl, String saveState) {
			this.flowId = flowId;
			this.deeName = deeName;
			this.user = user;
			this.ncurl = ncurl;
			this.saveState=saveState;
		}

		@Override
        void execute() {
			// The binding user is put in the thread context before the DEE call, because the new
			// thread does not inherit the caller's session context.
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
			try {
				log.warn("A8单据录制到NC: " + deeName + " " + String.valueOf(flowId)+" NCURL:"+ncurl+" wsUrl:"+A8URL);
				// 未配置DEE任务时回退
				if (StringUtils.isBlank(this.deeName)) {
					dealWithCol(flowId, "collaboration.dealAttitude.rollback",
							"控制DEE流程异常", false);
					return;
				}
				// The DEE task gets the flow id, the site URL, the NC address, the web-service
				// password and the save state. It reports its outcome through the "NCState"
				// context attribute.
				Document document = new DEEClient()
						.execute(
								deeName,
								new Parameters().add("colSummaryId", String.valueOf(flowId)).add("wsUrl", A8URL)
										.add("NCIP",ncurl).add("pwd", A8Password).add("saveState",saveState));

				String ncState = (String) document.getContext().getAttribute(
						"NCState");
				log.warn("A8单据录制到NC: " + deeName + " " + ncState);
				while (flag) {
					String pendingState = null;
					// A blank state, or the literal text "null", steps the flow back once and
					// leaves execute without retrying or logging the attempt count.
					if (StringUtils.isBlank(ncState) || "null".equals(ncState)) {
						pendingState = dealWithCol(flowId,
								"collaboration.dealAttitude.rollback",
								"NC返回状态异常，请查看系统日志", false);
						return;
					}
					// The "fail" marker is removed only when it is a prefix. For example, "failRe
					// bill missing" becomes "Re bill missing", and the rollback comment is then
					// "bill missing".
					if (ncState.indexOf("fail") != -1) {
						ncState = StringUtils.removeStart(ncState, "fail");
					}
					try {
						// Any "OK" in the state counts as success and finishes the node with the
						// agree attitude; all other text steps the flow back.
						if (ncState.indexOf("OK") != -1) {
							pendingState = dealWithCol(flowId, "collaboration.dealAttitude.agree", "", true);
						} else {
							pendingState = dealWithCol(flowId,
									"collaboration.dealAttitude.rollback",
									StringUtils.remove(ncState, "Re "), false);
						}
					} catch (Throwable e) {
						log.error(e.getMessage(), e);
						try {
							dealWithCol(flowId, "collaboration.dealAttitude.rollback", "异常", false);
						} catch (Exception e1) {
							log.error(e1.getMessage(), e1);
						}
						flag = false;
					} finally {
						// This uses the same five-attempt rule as DisagreeNCBusinessThread: retry
						// while dealWithCol returns null and stop on any non-null result.
						if (flag) {
							if (pendingState == null) {
								if (count == 4) {
									flag = false;
								}
								count++;
							} else {
								flag = false;
								log.info("NC对节点操作正常完成! ");
							}
						}
					}

				}
				log.info("NC审核已经提交: 提交次数 " + count);

			} catch (Throwable e) {
				log.error("DEE异常", e);
				try {
					// The exception's message becomes the rollback comment when it has one;
					// otherwise a generic message pointing to ctp.log is used.
					if (e.getLocalizedMessage() != null)
                    {
                        dealWithCol(flowId, "collaboration.dealAttitude.rollback", "DEE 异常:" + e.getLocalizedMessage(), false);
                    }
					else{
						dealWithCol(flowId, "collaboration.dealAttitude.rollback", "DEE 异常:NC服务异常，请检查NC服务，具体问题请查看ctp.log日志", false);
					}
				} catch (Exception e1) {
					log.error(e1.getMessage(), e1);
				}
				flag = false;
			}
		}
	}

	/**
	 * 携带NC单据信息通过DEE回写NC并处理NC节点的线程<br>
	 */
	class PendingColOptationFormNCThread extends AbstractNCBusinessThread {
		/**
		 * The pco.
		 */
		PendingColOptation pco = null;
		private User user;
		private String ncurl;

		/**
		 * @param pendingColOptation
		 * @param user
         * @param ncurl
         */
        public PendingColOptationFormNCThread(PendingColOptation pendingColOptation, User user,
                                              String ncurl) {
			// The PendingColOptation is owned by this thread from here on; its flag and count are
			// changed as the retry loop runs.
			pco = pendingColOptation;
			this.user = user;
			this.ncurl = ncurl;
		}

		@Override
        void execute() {
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
			try {
				log.warn("A8单据录制到NC: " + pco.getDeeName() + " "
						+ String.valueOf(pco.getFlowId()));
				// Unlike PendingColOptationThread, this call also passes the NC bill keys, the
				// ticket, the bill type and the Y/N attitude, and it passes no saveState.
				Document document = new DEEClient()
						.execute(pco.getDeeName(), new Parameters()
								.add("colSummaryId",
										String.valueOf(pco.getFlowId()))
								.add("wsUrl", A8URL)
								.add("NCIP",ncurl)
								.add("pwd", A8Password)
								.add("pk_form", pco.getPk_form())
								.add("pk_task", pco.getPk_task())
								.add("ticket", pco.getTicket())
								.add("pk_unit", pco.getPk_unit() )
								.add("billtype", pco.getBilltype() )
								.add("attitude", pco.getAttitude()));
				String ncState = (String) document.getContext().getAttribute(
						"NCState");
				log.warn("A8单据录制到NC: " + pco.getDeeName() + " "
						+ ncState);
				while (pco.isFlag()) {
					String pendingState = null;
					// There is no blank check on ncState here; a null state throws on indexOf, and
					// the outer catch steps the flow back with "DEE 异常".
					if (ncState.indexOf("fail") != -1) {
						ncState = StringUtils.removeStart(ncState, "fail");
					}
					try {
						if (ncState.indexOf("OK") != -1) {
							pendingState = dealWithCol(pco.getFlowId(),
									"collaboration.dealAttitude.agree", "", true);
						} else {
							pendingState = dealWithCol(pco.getFlowId(),
									"collaboration.dealAttitude.rollback",
									StringUtils.remove(ncState, "Re "), false);
						}
					} catch (Throwable e) {
						log.error(e.getMessage(), e);
						try {
							dealWithCol(pco.getFlowId(), "collaboration.dealAttitude.rollback", "异常", false);
						} catch (Exception e1) {
							log.error(e1.getMessage(), e1);
						}
						pco.setFlag(false);
					} finally {
						if (pco.isFlag()) {
							if (pendingState == null) {
								// The retry count lives in pco, and the rule matches the other
								// threads: at most five attempts while dealWithCol returns null.
								if (pco.getCount() == 4) {
									pco.setFlag(false);
								}
								pco.setCount(pco.getCount() + 1);
							} else {
								pco.setFlag(false);
								log.info("NC对节点操作正常完成! ");
							}
						}
					}

				}
				log.info("NC审核已经提交: 提交次数 " + pco.getCount());

			} catch (Throwable e) {
				log.error(e.getMessage(), e);
				try {
					dealWithCol(pco.getFlowId(),
							"collaboration.dealAttitude.rollback", "DEE 异常",
							false);
				} catch (Exception e1) {
					log.error(e1.getMessage(), e1);
				}
				pco.setFlag(false);
			}
		}
	}

	/**
	 * 处理协同中待办的NC审核/NC回写节点：nodeSign为true时完成节点，否则回退<br>
	 * 
	 * @param flowId
	 * @param attitude
	 * @param content
	 * @param nodeSign
	 * @throws Exception
	 * @return String 已处理返回"true"，无可处理节点返回null
	 */
	private String dealWithCol(Long flowId, String attitude, String content, boolean nodeSign) throws Exception {
		// Returns "true" when a matching node was finished, stepped back, or found already
		// handled. Returns null when there is no pending affair, no summary, no NC node, no member
		// or no workflow activity, which the threads treat as "retry".
		List<CtpAffair> affairs = affairManager.getAffairs(flowId, StateEnum.col_pending);
		ColSummary summary = collaborationApi.getColSummary(flowId);
		if (!affairs.isEmpty() && summary != null) {
			CtpAffair affair = null;
			// The first pending affair whose node policy is "NC审核" or "NC回写" (case-insensitive) is
			// handled; later matches are left alone.
			for (CtpAffair ctpAffair : affairs) {
				if(ctpAffair==null)
					continue;
				if ("NC审核".equalsIgnoreCase(ctpAffair.getNodePolicy()))
			{
					affair = ctpAffair;
					break;
				}

				if ("NC回写".equalsIgnoreCase(ctpAffair.getNodePolicy()))
			{
					affair = ctpAffair;
					break;
				}
			}
			if (affair == null) {
				return null;
			}

			// A node whose state is no longer pending counts as handled, so a retry loop stops
			// instead of acting on it twice.
			if (affair.getState()!=StateEnum.col_pending.key()){
				log.warn(affair.getId() + "(" + affair.getSubject() + ")" +"已经被处理了");
				return "true";
			}

			// A deleted or unknown handler gives null, and the caller may retry.
			V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
			if (member == null) {
				return null;
			}

			String processId = summary.getProcessId();

			BPMActivity bpmActivity = null;
			// The activity is found by the affair's activity id in the process definition; a
			// missing process or activity gives null.
			BPMProcess bpmProcess = wapi.getBPMProcess(processId);
			if (bpmProcess != null)
				bpmActivity = (BPMActivity) bpmProcess.getActivityById(affair.getActivityId().toString());

			if (bpmActivity == null) {
				return null;
			}
            User user = new User();
			user.setId(member.getId());
			user.setName(member.getName());
			// The node's handler, not the caller, is put into the thread context, so the workflow
			// and comment services act as that member.
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
			Map<String, Object> tempMap = new HashMap<>();
			Comment comment = new Comment();

			comment.setHidden(false);
			comment.setId(UUIDLong.longUUID());
			comment.setPid(0L);
			comment.setModuleType(ModuleType.collaboration.getKey());
			comment.setModuleId(summary.getId());
			comment.setCreateDate(new Timestamp(System.currentTimeMillis()));
			comment.setContent(content);
			comment.setExtAtt1(attitude);
			comment.setPraiseNumber(0);
			comment.setPraiseToComment(false);
			comment.setPraiseToSummary(false);
			// The comment is linked to the NC node's affair and handler before either branch runs,
			// and the affair data is reused by both the finish and the step-back contexts.
			AffairData affairData = this.collaborationApi.getAffairData(summary);
			if (affair != null){
				comment.setAffairId(affair.getId());
				comment.setCreateId(affair.getMemberId());
			}
			Long workItemId = null;
			// Finishing runs the workflow first and then stores the comment. For form bodies, the
			// form data state is updated with the full comment list.
			if (nodeSign) {
				// NC审批节点正常完结
				workItemId = affair.getSubObjectId(); // subObject代表工作流的workItemId
				finishWorkItem(comment, affair, tempMap, workItemId, bpmActivity, summary, affairData);
				ctpCommentManager.insertComment(comment);
				if (String.valueOf(MainbodyType.FORM.getKey()).equals(summary.getBodyType())) {
					List<Comment> commentList = ctpCommentManager.getCommentList(ModuleType.collaboration,
							affair.getObjectId());
					capFormManager.updateDataState(summary, affair, ColHandleType.finish, commentList);
				}
			} else {
				// NC退回节点流程回退
				comment.setPushMessage(false);
				// The step-back context uses operation type 1, the current activity and work item,
				// and no selected target node, leaving the target to the workflow engine.
				WorkflowBpmContext context = new WorkflowBpmContext();
				context.setCurrentActivityId(String.valueOf(affair.getActivityId()));
				context.setCurrentWorkitemId(affair.getSubObjectId());
				context.setSelectTargetNodeId(null);
				context.setBusinessData("operationType", 1);
				context.setBusinessData("CTP_AFFAIR_DATA", affairData);

				context.setVersion("2.0");
				// The returned array is used twice: result[1] is written to the process log, and
				// result[0] equal to "1" marks the form data as repealed instead of stepped back.
				String[] result = wapi.stepBack(context);

				// The affair is marked stepped-back only after the workflow call returns, so a
				// failing step-back leaves it pending for the next attempt.
				affair.setState(StateEnum.col_stepBack.key());
				affair.setSubState(SubStateEnum.col_normal.key());
				this.affairManager.updateAffair(affair);

				ctpCommentManager.insertComment(comment);

				// Listeners get a step-back event for the summary, and tracking members are
				// messaged; pushMessage was set to false on the comment above.
				CollaborationStepBackEvent backEvent = new CollaborationStepBackEvent(this);
				backEvent.setSummaryId(summary.getId());
				EventDispatcher.fireEvent(backEvent);
				List<CtpAffair> trackingAffairLists = this.affairManager.getValidTrackAffairs(summary.getId());
				this.colMessageService.stepBackMessage(trackingAffairLists, affair, flowId, comment, false);

				// The process id is parsed as a long, so a non-numeric process id throws a
				// NumberFormatException here.
				processLogManager.insertLog(user, Long.parseLong(summary.getProcessId()), affair.getActivityId(), ProcessLogAction.stepBack, new String[] {result[1]});

				// The search index is refreshed only when the "index" plugin is present, under the
				// form category for form bodies and the collaboration category otherwise.
				if (AppContext.hasPlugin("index")) {
					if(String.valueOf(MainbodyType.FORM.getKey()).equals(summary.getBodyType())){
						indexApi.update( flowId, ApplicationCategoryEnum.form.getKey());
					}else{
						indexApi.update( flowId, ApplicationCategoryEnum.collaboration.getKey());
					}
				}

				if(String.valueOf(MainbodyType.FORM.getKey()).equals(summary.getBodyType())){
					try {
						// A failed form-state update is logged and rethrown as a
						// BusinessException, which the calling thread treats as an error and
						// answers with a rollback attempt.
						capFormManager.updateDataState(summary, affair, "1".equals(result[0]) ? ColHandleType.repeal : ColHandleType.stepBack, null);
					} catch (Exception e) {
						log.error("更新表单相关信息异常", e);
						throw new BusinessException("更新表单相关信息异常", e);
					}
				}

			}
			// Both branches report "true" so that the retry loops stop.
			return "true";
		}

		return null;
	}

	/**
	 * 由系统自动完成当前工作项<br>
	 * 
	 * @param c
	 * @param affair
	 * @param fieldDataBaseMap
	 * @param workItemId
	 * @param bpmActivity
	 * @param summary
	 * @param affairData
	 * @throws Exception
	 * @return void
	 */
	private synchronized void finishWorkItem(Comment c, CtpAffair affair, Map<String, Object> fieldDataBaseMap, Long workItemId,
			BPMActivity bpmActivity, Object summary, AffairData affairData) throws Exception {
		// Because the method is synchronized on this manager, concurrent worker threads finish
		// work items one at a time.
		WorkflowBpmContext wfContext = new WorkflowBpmContext();
		wfContext.setCurrentUserId(affair.getMemberId().toString());
		wfContext.setCurrentAccountId(orgManager.getMemberById(affair.getMemberId()).getOrgAccountId().toString());
		wfContext.setCurrentWorkitemId(workItemId);
		wfContext.setBusinessData("CTP_FORM_DATA", fieldDataBaseMap);
		wfContext.setCurrentActivityId(bpmActivity.getId());
		// The system auto-finish flag and operation type 13 tell the workflow engine that the item
		// is closed by the system on behalf of the handler.
		wfContext.setSysAutoFinishFlag(true);
		wfContext.setBusinessData("operationType", 13);
		wfContext.setAppName("collaboration");
		wfContext.setAppObject(summary);
		// Form ids are passed only for a ColSummary. A missing form app id or record id is passed
		// as null rather than as the text "null".
		if ((summary instanceof ColSummary)) {
			ColSummary cs = (ColSummary) summary;
			String formAppId = cs.getFormAppid() == null ? null : cs.getFormAppid().toString();
			String masterId = cs.getFormRecordid() == null ? null : cs.getFormRecordid().toString();
			wfContext.setFormData(formAppId);
			wfContext.setMastrid(masterId);
		}

		wfContext.setBusinessData("comment", c);
		wfContext.setBusinessData("CTP_AFFAIR_DATA", affairData);
		wfContext.setBusinessData("CtpAffair", affair);

		wapi.transFinishWorkItem(wfContext);
	}

	/**
	 * 组装回写NC所需的单据信息，信息不全时返回null<br>
	 * 
	 * @param flowId
	 * @param deeName
	 * @param attitude
	 * @param colSummary
	 * @param a8FormCode
	 * @return
	 * @throws NoSuchPrincipalException
	 * @throws Exception
	 * @return PendingColOptation
	 */
	public PendingColOptation getPendingColOptation(Long flowId, String deeName, String attitude, ColSummary colSummary,
			String a8FormCode) throws NoSuchPrincipalException, Exception {
		// The attitude becomes "N" only for the exact disagree key; count 0 and flag true set up a
		// fresh retry state for the form thread.
		PendingColOptation pco = new PendingColOptation();
		if ("collaboration.dealAttitude.disagree".equals(attitude)) {
			pco.setAttitude("N");
		} else {
			pco.setAttitude("Y");
		}
		pco.setCount(0);
		pco.setFlag(true);
		pco.setFlowId(flowId);
		pco.setDeeName(deeName);
		String billtype = NCBusinessFactory.getInstance().getNcDocumentByA8FormCode(a8FormCode);
		// 引用业务单据映射关系
		String formAndUnit = guidMapper.getGuid(colSummary.getId(), "NCBusiness");
		// Without an NC bill type or a stored mapping, null is returned, and sendA8Form2NC then
		// uses the plain DEE thread.
		if (StringUtils.isBlank(formAndUnit) || StringUtils.isBlank(billtype)) {
			return null;
			
		}

		String pk_form = "", pk_unit = "", ticket = "";
		ticket = getTicket(colSummary.getId());
		// Only the first two "::" segments are read; a provider code in a third segment is ignored
		// on this path.
		if (formAndUnit.indexOf("::") != -1) {
			pk_form = formAndUnit.split("::")[0];
			pk_unit = formAndUnit.split("::")[1];
		} else {
			pk_form = formAndUnit;
		}


		// 控件检测
		if (StringUtils.isBlank(pk_form) || StringUtils.isBlank(ticket)) {
			// A blank bill key or a missing ticket also gives null, so the form thread runs only
			// with complete data.
			return null;
		}
		pco.setBilltype(billtype);
		pco.setPk_form(pk_form);
		pco.setTicket(ticket);
		// pk_task is always empty, matching what editNCState sends.
		pco.setPk_task("");
		pco.setPk_unit(pk_unit);

		return pco;
	}

	/**
	 * Sets the collaboration api.
	 *
	 * @param collaborationApi
	 *            the new collaboration api
	 */
	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	/**
	 * Sets the guid mapper.
	 *
	 * @param guidMapper
	 *            the new guid mapper
	 */
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * Sets the principal manager.
	 *
	 * @param principalManager
	 *            the new principal manager
	 */
	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	/**
	 * Sets the affair manager.
	 *
	 * @param affairManager
	 *            the new affair manager
	 */
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/**
	 * Sets the nc mutil business manager.
	 *
	 * @param ncMutilBusinessManager
	 *            the new nc mutil business manager
	 */
	public void setNcMutilBusinessManager(NCMutilBusinessManager ncMutilBusinessManager) {
		this.ncMutilBusinessManager = ncMutilBusinessManager;
	}

}
