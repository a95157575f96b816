/*
 * Connects collaboration workflows with an external business system in both directions.
 * receiveNCForm parses an incoming XML document, validates it against a form template and the
 * mapped sender, starts a collaboration and records the link "form key::unit::provider id" to the
 * new collaboration id in GuidMapper under the "NCBusiness" category. sendA8Form2NC reacts to
 * approval results by starting a worker thread that calls a DEE flow and then finishes or steps
 * back the pending "NC审核" work item through dealWithCol. sendFlowstate and revocationFlow post the
 * approval state back over HTTP through editNCState, which reads that stored mapping. All
 * collaborators are injected through setters and must be set before any public method runs.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.apps.collaboration.enums.ColHandleType;
import com.rentedex.apps.collaboration.event.CollaborationFinishEvent;
import com.rentedex.apps.collaboration.event.CollaborationStepBackEvent;
import com.rentedex.apps.collaboration.listener.WorkFlowEventListener;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.manager.ColMessageManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.util.NCBussinessErrorCode;
import com.rentedex.apps.ncbusiness.util.NCUserUtil;
import com.rentedex.apps.ncbusiness.util.ParseUtil;
import com.rentedex.apps.ncbusiness.xslt.XSLTransform;
import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.services.CTPLocator;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.services.flow.FlowFactory;
import com.rentedex.v3x.services.form.bean.FormExport;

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
 * Stateless apart from the injected managers and the two configuration strings, so one instance
 * serves every caller; the worker threads are inner classes that use these same managers.
 */
public class NCBusinessManagerImpl implements NCBusinessManager{

	private static Log log = LogFactory.getLog(NCBusinessManagerImpl.class);
	
	private ColManager colManager;
	private GuidMapper guidMapper;
	private PrincipalManager principalManager;
	private static final String NCBUSINESS_RESOURCE_NAME = "com.rentedex.apps.ncbusiness.i18n.NCBusinessResources";
	/**
	 * Base URL passed to DEE flows as "wsUrl"; if the property is missing at construction it stays
	 * null until receiveNCForm reads it again.
	 */
	private String A8URL=SystemProperties.getInstance().getProperty("internet.site.url");
	/**
	 * Passed unchanged to DEE flows as the "pwd" parameter.
	 */
	private String A8Password = SystemProperties.getInstance().getProperty("webservice.password");//A8WebService密码
	private AffairManager affairManager;
	private OrgManager orgManager;
	/**
	 * Turns code strings such as "0" to "9" into the error text returned to the caller of
	 * receiveNCForm.
	 */
	private NCBussinessErrorCode ncBussinessErrorCode;
	private CommentManager ctpCommentManager;
	private TemplateManager templateManager;
	private WorkflowApiManager wapi;
	private ColMessageManager colMessageManager;
	private ProcessLogManager processLogManager;// 流程日志操作处理类
	private FormManager formManager;
	private NCMutilBusinessManager ncMutilBusinessManager;
	private AttachmentManager attachmentManager;
	private NCBusinessAutoStop ncBusinessAutoStop;
	/**
	 * Supplies the per-template binding whose extAttr1 sets the save state sent to DEE.
	 */
	private NCBusiBindManager ncBusiBindManager;//业务集成单据绑定
	private IndexManager indexManager;//全文检索
	
	public void setNcBusiBindManager(NCBusiBindManager ncBusiBindManager) {
		this.ncBusiBindManager = ncBusiBindManager;
	}

	public void setNcBusinessAutoStop(NCBusinessAutoStop ncBusinessAutoStop){
		this.ncBusinessAutoStop = ncBusinessAutoStop;
	}
	public void setAttachmentManager(AttachmentManager attachmentManager){
		this.attachmentManager = attachmentManager;
	}
	public void setFormManager(FormManager formManager){
		this.formManager = formManager;
	}
	
	public void setIndexManager(IndexManager indexManager){
		this.indexManager = indexManager;
	}
	
	public void setColMessageManager(ColMessageManager colMessageManager) {
		this.colMessageManager = colMessageManager;
	}
	
	// 流程日志操作处理类
	public void setProcessLogManager(ProcessLogManager processLogManager) {
	    this.processLogManager = processLogManager;
	}
	
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}
	public void setNcBussinessErrorCode(NCBussinessErrorCode ncBussinessErrorCode){
		this.ncBussinessErrorCode = ncBussinessErrorCode;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	/**
	 * Returns either a ticket for the new collaboration or an error text; every exception is
	 * caught and turned into error code "3" plus the message, so callers never see a throw. The
	 * parsed header array is read by position: [0] and [3] give the sender, [1] and [4] the form
	 * key and unit, [2] the template number, [5] the attachment ids and [6] the provider code.
	 */
	public String receiveNCForm(String ncDataXML) throws Exception{
		String[] headInfo = null;
		try {
			//解析表头字段信息
			headInfo=ParseUtil.getNCDocumentHeadInfo(ncDataXML);
			// 单位映射
			NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(headInfo[6]);
			// An unknown provider code stops here with error code "7", before any template or user
			// lookup.
			if (provider == null) {
				return ncBussinessErrorCode.getErroCodeInfo("7");
			}
			// 根据NC模板编号获取A8模板编号
			String a8FormCode = NCBusinessFactory.getInstance().getA8FormCode(headInfo[2]);
			// 发起人
			String startLoginName = NCUserUtil.getA8LoginNameByMapper(headInfo[0],headInfo[3],provider);
			// The sender login name must be resolved before checkDataValid, which looks the member
			// up by that name.
			log.info("发起人:" + startLoginName + " " + "表单模板:" + a8FormCode);
			// 数据有效性验证
			String checkCode = checkDataValid(headInfo,a8FormCode, startLoginName);
			// A non-blank result is an error text from checkDataValid and is returned as is; null
			// means the data passed every check.
			if (StringUtils.isNotBlank(checkCode)) {
				return checkCode;
			}
			// 流程标题
			String subject =ResourceBundleUtil.getString(NCBUSINESS_RESOURCE_NAME, a8FormCode);
			// The subject comes from the resource bundle keyed by form code, but a template found
			// by that number overrides it with its own subject.
			CtpTemplate template = templateManager.getTempleteByTemplateNumber(a8FormCode);
			if(template!=null){
				subject = template.getSubject();
			}
			// Re-reads the site URL when it was null at construction, so later DEE calls get a
			// value once the property is set.
			if(A8URL == null){
				A8URL=SystemProperties.getInstance().getProperty("internet.site.url");
			}
			Long[] attachments = null;
			// Attachment ids arrive as one string; the literal "12--21" is treated as a separator,
			// so "5512--2166" becomes "55,66" and then the array [55, 66]. A non-numeric id throws
			// and ends up as error code "3".
			if (StringUtils.isNotBlank(headInfo[5])) {
				headInfo[5] = headInfo[5].replace("12--21", ",");
				String[] attachmentIds = headInfo[5].split(",");
				attachments = new Long[attachmentIds.length];
				for (int i = 0; i < attachmentIds.length; i++) {
					attachments[i] = Long.valueOf(attachmentIds[i]);
				}
			}
			
			// Looks up an existing collaboration for the same key, for example form "PK1", unit
			// "U1" and provider "P1" give "PK1::U1::P1"; -1 means no mapping exists yet.
			long firstFlowId = guidMapper.getLocalId(headInfo[1] + "::" + headInfo[4] + "::" + provider.getId(),"NCBusiness");
			// A resubmitted document first stops the older collaboration; the old mapping is
			// removed only if that stop succeeds, otherwise it stays and the new mapping is added
			// alongside.
			if(firstFlowId != -1){
				// 已存在映射且自动终止成功时清除映射关系
				if(ncBusinessAutoStop.transAutoStop(firstFlowId)){
					//清除外码
					guidMapper.remove(firstFlowId, headInfo[1] + "::" + headInfo[4]+ "::"+provider.getId(),"NCBusiness");
					log.info("清除NC修改保存提交操作的映射记录");
				}
			}
			
			FlowFactory flowService = (FlowFactory) CTPLocator.getInstance().lookup(FlowFactory.class);
			
			// 解析单据xml信息
			FormExport formExportData = XSLTransform.xmlTransformFormExport(XSLTransform.transform(ncDataXML));
			long colsummaryId = flowService.sendCollaboration(startLoginName,a8FormCode,subject,formExportData,attachments,"0",null);
			log.info("NC 2 A8 flowid" + colsummaryId);
			// The mapping is stored only after a real id comes back, so editNCState and
			// getPendingColOptation can later find the form key for this collaboration.
			if (colsummaryId != -1) {
				guidMapper.map(colsummaryId, headInfo[1] + "::" + headInfo[4] + "::" + provider.getId(),"NCBusiness");
				return getTicket(colsummaryId);
			} else {
				// A failed send returns error code "3" followed by the id, which here is -1.
				return ncBussinessErrorCode.getErroCodeInfo("3") + colsummaryId;
			} 
		} catch (Exception e) {
			log.error("DEE 发起流程异常",e);
			return ncBussinessErrorCode.getErroCodeInfo("3") + e.getMessage();
		}
	}

	/**
	 * Runs its checks in a fixed order and returns the first failure: blank form code gives "0"
	 * plus the template number, blank sender "1", blank form key "2", missing template "4",
	 * template state 1 "6", blank provider code "7", and no template permission for the sender
	 * "9". Returns null when every check passes.
	 */
	private String checkDataValid(String[] headInfo,String a8FormCode, String a8LoginName) throws Exception {
		if (StringUtils.isBlank(a8FormCode)) {
			return ncBussinessErrorCode.getErroCodeInfo("0")+headInfo[2];
		}
		if (StringUtils.isBlank(headInfo[0])) {
			return ncBussinessErrorCode.getErroCodeInfo("1");
		}
		if (StringUtils.isBlank(headInfo[1])) {
			return ncBussinessErrorCode.getErroCodeInfo("2");
		}
		CtpTemplate templete = templateManager.getTempleteByTemplateNumber(a8FormCode);
		if (templete == null) {
			return ncBussinessErrorCode.getErroCodeInfo("4");
		}
		if (templete.getState() == 1) {
			return ncBussinessErrorCode.getErroCodeInfo("6");
		}
		if(StringUtils.isBlank(headInfo[6])){
			return ncBussinessErrorCode.getErroCodeInfo("7");
		}
		// Depends on the login name from NCUserUtil resolving to a member.
		V3xOrgMember member = orgManager.getMemberByLoginName(a8LoginName);
		boolean auth = templateManager.checkTemplete(templete.getId(), member.getId());
		if(!auth){
			return ncBussinessErrorCode.getErroCodeInfo("9");
		}
		return null;
	}
   
	/**
	 * Carries everything one PendingColOptationFormNCThread needs; its flag and count also hold
	 * that thread's retry state, so the loop reads and writes them here and not in thread fields.
	 */
	class PendingColOptation{
		protected String deeName;
        protected boolean flag = true;
        protected Long flowId;
        protected int count = 0;
        protected String attitude;
        protected String pk_form;
        protected String billtype;
        protected String pk_task;
        protected String pk_unit;
        protected String ticket;
        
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

	/**
	 * Maps the disagree attitude to "N" and any other attitude to "Y", then posts it through
	 * editNCState. Returns null when the remote reply is exactly "success", otherwise {"1",
	 * reply}.
	 */
	public String[] sendFlowstate(long colSummaryId, String signOpinion, String attitude) throws Exception {
		String toNCAttitude = "Y";
		if("collaboration.dealAttitude.disagree".equals(attitude)){
			toNCAttitude = "N";
		}
		String[] s = new String[2];
		String state = editNCState(colSummaryId, signOpinion, toNCAttitude);
		log.info("协同id: "+ colSummaryId + " 意见: " + attitude+" "+"内容: "+signOpinion+" " + state);
		if("success".equals(state)){return null;}
		s[0]="1";
		s[1]=state;
		return s;
	}
	
	/**
	 * Same contract as sendFlowstate, but always sends approvetype "RF" with an empty opinion.
	 */
	public String[] revocationFlow(long colSummaryId, String attitude) throws Exception {
		log.info("协同id: "+ colSummaryId + " 意见: " + attitude);
		String[] s = new String[2];
		String state = editNCState(colSummaryId, "", "RF");
		if("success".equals(state)){return null;}
		s[0]="1";
		s[1]=state;
		return s;
	}
	
	/**
	 * Always returns null; the outcome shows up only as actions on the workflow. Missing template
	 * number, missing DEE name or flow type, or flow type "flowname_toA8" make dealWithCol sign
	 * the node with a disagree comment right away. A disagree attitude starts
	 * DisagreeNCBusinessThread. Any other attitude starts a worker thread that calls DEE.
	 */
	public String sendA8Form2NC(ColSummary colSummary,String attitude) throws Exception {
		Long flowId = colSummary.getId();
		String a8FormCode = getA8FormCode(colSummary);
		if(StringUtils.isBlank(a8FormCode)){
			log.info("模板编号为空:" + colSummary.getSubject() );
			dealWithCol(flowId, "collaboration.dealAttitude.disagree", "此流程表单的模板编号未填写",true);
			return null;
		}
		// 根据A8模板编号获取DEE名称
		String deeName = NCBusinessFactory.getInstance().getA8DEENameByA8FormCode(a8FormCode);
		// The current user is captured on the calling thread because the worker threads install it
		// into their own thread context; without a session a synthetic "NCBusiness" user is used.
		User user = AppContext.getCurrentUser();
		if(user == null){
			user = createCurrentUser();
		}
		// 根据A8表单模板编号获取流程类型
		String flowType = NCBusinessFactory.getInstance().getFlowTypeByA8FormCode(a8FormCode);
		// 判断是否为将数据从NC中发送到A8中的代理节点
		boolean willNodeSign = false;
		if (!StringUtils.isBlank(flowType) && !StringUtils.isBlank(deeName)) {
			if("flowname_toA8".equals(flowType)){
				log.info("模板编号: " + deeName + a8FormCode + "  flowType_" + flowType + "  不发起NC流程");
				dealWithCol(flowId, "collaboration.dealAttitude.disagree", "没有授权信息不录制到NC",true);
				return null;
			}else {
				if(!"flowname_toA8".equals(flowType)){
					if (!"collaboration.dealAttitude.disagree"
							.equals(attitude)) {
						willNodeSign = true;
					} else {
						// On disagree the node is signed off in the background, without any call
						// to the remote system.
						log.info("模板编号:" + a8FormCode + " " + deeName + " 审批不通过则不触发NC登记");
						// 审批不通过，不把此表单数据回录到nc中
						Thread disThread = new DisagreeNCBusinessThread(flowId);
						disThread.setName("NCBusinessColDisagreeThread");
						disThread.start();
						return null;
					}
				}
			}
		} else {
			log.info("模板编号: " + deeName + a8FormCode + "  flowType_" + flowType+ "  不发起NC流程");
			dealWithCol(flowId, "collaboration.dealAttitude.disagree", "没有授权信息不录制到NC",true);
			return null;
		}
		// Failures while choosing or starting the worker step the node back with the comment "异常"
		// rather than leaving it pending.
		try {
			if (willNodeSign) {
				// The provider comes from the template binding, not from the stored mapping, so a
				// template with no binding is stepped back.
				NCMultiManager.Provider provider = ncMutilBusinessManager.getBindProviderByTemplateCode(a8FormCode);
				if(provider==null){
					log.info("模板编号: " + deeName + a8FormCode + "  flowType_" + flowType+ "  不发起NC流程");
					dealWithCol(flowId, "collaboration.dealAttitude.rollback", "未配置NC业务集成单据绑定，不录制到NC", false);
					return null;
				}
				String ncurl = provider.getUrl();
				log.info("模板编号:"+flowId +" "+ a8FormCode + " "+ deeName + " 审批通过则触发NC登记");
				Thread colDealWith = null;
				// Default save state "1" is passed to DEE unless the binding's extAttr1 is
				// non-blank.
				String savestate = "1";
				NCBusinessTemplateBind bind = ncBusiBindManager.getNCBindingBytempleteNumber(a8FormCode);
				if(bind != null){
					if(StringUtils.isNotBlank(bind.getExtAttr1())){
						savestate = bind.getExtAttr1();
					}
					log.warn("A8单据录制到NC:生成NC数据状态savestate="+savestate);
				}else{
					dealWithCol(flowId, "collaboration.dealAttitude.disagree", "业务集成绑定不存在或已经停用", true);
					return null;
				}
				// For flow type "flowname_toNC" only the collaboration id and save state go to
				// DEE; other types first try to gather the mapped form key and ticket, and fall
				// back to the same thread when that data is incomplete.
				if("flowname_toNC".equals(flowType)){
					colDealWith = new PendingColOptationThread(flowId, deeName,user,ncurl,savestate);
				}else{
					PendingColOptation pendingCol = getPendingColOptation(flowId, deeName, attitude, colSummary, a8FormCode);
					if(pendingCol==null){
						colDealWith = new PendingColOptationThread(flowId, deeName,user,ncurl,savestate);
					}else{
						colDealWith = new PendingColOptationFormNCThread(pendingCol,user,ncurl);
					}
				}
				// Starting a thread lets the workflow action return without waiting for the DEE
				// call and the node update.
				colDealWith.setName("NCBusinessColSignThread");
				colDealWith.start();
			}
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
			try {
				dealWithCol(flowId, "collaboration.dealAttitude.rollback", "异常", false);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}  
		}
		return null;
	}

	/**
	 * Builds a placeholder session user with a random id, the login and display name "NCBusiness",
	 * and -1 for department, level and post.
	 */
	private User createCurrentUser() {
		User user = new User();
		user.setId(UUIDLong.longUUID());
		user.setLoginName("NCBusiness");
		user.setName("NCBusiness");
		user.setDepartmentId(-1L);
		user.setLevelId(-1L);
		user.setPostId(-1L);
		return user;
	}

	/**
	 * Posts the form XML to the service of provider "0001" and wraps any non-blank reply as {"1",
	 * reply}. A transport error also yields that array with a localized error text; only a blank
	 * reply returns null.
	 */
	public String[] beforeStart(String xml) throws Exception {
		HttpClient client = new HttpClient();  
        HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();  
        // Socket and connection timeouts are both 120000 ms, so one call can block the caller for
        // about two minutes per phase.
        ps.setSoTimeout(120000);  
        ps.setConnectionTimeout(120000);  
        NCMultiManager.Provider p =  NCMultiManager.getInstance().getProvider("0001");
        if(p==null){throw new Exception("没有可用NC配置");}
        String ncurl = p.getUrl();
        PostMethod httpMethod = new PostMethod(ncurl + "/service/A8FormCheck");  
           
        HttpMethodParams httpMethodParams = httpMethod.getParams();  
        httpMethodParams.setContentCharset("UTF-8");  
        // "Connection: close" together with releaseConnection in the finally block keeps no
        // connection open after the call.
        httpMethod.setRequestHeader("Connection", "close");
        httpMethod.addParameter("formXml",xml);
        String returnString = null;
        try {
        	client.executeMethod(httpMethod);
  		  InputStream instream = httpMethod.getResponseBodyAsStream();
            ByteArrayOutputStream outstream = new ByteArrayOutputStream(4096);  
            byte[] buffer = new byte[4096];
            int len;  
            // Reads the whole body in 4096-byte chunks until read returns 0 or -1, then decodes it
            // as UTF-8.
            while ((len = instream.read(buffer)) > 0)  
            {  
                outstream.write(buffer, 0, len);  
            }  
            outstream.close();  
            // 获取响应数据的二进制字节数组  
            byte[] rawdata = outstream.toByteArray();  
            returnString = new String(rawdata, "UTF-8");  
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            returnString = ResourceUtil.getString("form.operhigh.start.error.AllTask");
        } finally {
            httpMethod.releaseConnection();
        }
        if(StringUtils.isNotBlank(returnString)){
        	String[] result = new String[2];
        	result[0]="1";
        	result[1]=returnString;
        	return result;
        }
		return null;
	}
	/**
	 * Returns the remote reply body, which callers compare with "success", or a Chinese error
	 * text; no exception escapes. It needs a template number, a document type mapped from it, and
	 * a stored mapping for the collaboration. The collaboration's own attachments, minus template
	 * attachments and linked documents, are sent as comma-joined id, name and size lists.
	 */
	private String editNCState(long colSummaryId, String signOpinion, String approvetype) {
		String billtype = "";
		String pkForm = "";
		String pk_unit = "";
		String returnString = "";
		String pk_task = "";
		String fileid= "";
		String filename="";
		String filesize="";
		PostMethod httpMethod = null;
		NCMultiManager.Provider provider = null;
		try {
			try {
				String checkString = null;
				// Problems found before the HTTP call are returned as text by the inner try, so
				// they never reach the generic "NC端发生异常" reply.
				String formCode = getA8FormCode(colManager
						.getColSummaryById(colSummaryId));
				if (StringUtils.isBlank(formCode)) {
					log.warn("NC业务集成找不到模板编号：" + formCode);
					checkString = "NC业务集成找不到模板编号：" + formCode;
				} else {
					billtype = NCBusinessFactory.getInstance().getNcDocumentByA8FormCode(formCode);
					if (StringUtils.isBlank(billtype)) {
						log.warn("NC业务集成模板编号找不到对应NC单据：" +billtype + " " );
						checkString = "NC业务集成模板编号找不到对应NC单据：" +billtype + " " ;
					}
				}
				if (checkString != null) {
					return checkString;
				}
				// 获得主键映射
				String formAndUnit = guidMapper.getGuid(colSummaryId, "NCBusiness");
				// A stored key "PK1::U1::P1" gives pkForm "PK1", pk_unit "U1" and provider "P1"; a
				// key with no "::" is used whole as pkForm with an empty unit and the default
				// provider.
				if (formAndUnit.indexOf("::") != -1) {
					String[] temp = formAndUnit.split("::");
					pkForm = temp[0];
					pk_unit = temp[1];
					if(temp.length ==3 ){
						provider = NCMultiManager.getInstance().getProvider(temp[2]);
					}
				} else {
					pkForm = formAndUnit;
				}
				if (StringUtils.isBlank(pkForm)) {
					log.info("NC业务集成找不到NC单据的主键映射：" + formAndUnit + " " + pkForm);
					return "NC业务集成找不到NC单据的主键映射：" + formAndUnit + " " + pkForm;
				}
				// 收集需要回写到NC的协同附件（不含模板附件）
				List<Attachment> listattchmen = attachmentManager.getByReference(colSummaryId);
				// Template attachments are matched by fileUrl value; a collaboration attachment
				// with the same fileUrl as any template attachment is skipped.
				if(!CollectionUtils.isEmpty(listattchmen)){
					List<Attachment> attachmentList = attachmentManager.getByReference(templateManager.getTempleteByTemplateNumber(formCode).getId());
					for (Attachment colAttachment : listattchmen) {
						boolean isContinue=false;
						for (Attachment a : attachmentList) {
							if(a.getFileUrl().longValue()==colAttachment.getFileUrl().longValue()){
								log.warn("NC业务集成去掉模板附件："+ colAttachment.getFileUrl() + " " + colAttachment.getFilename());
								isContinue=true;
								break;
							}
						}
						if(isContinue){
							continue;
						}
						// 关联的协同、公文、知识、会议文档都去掉
						if(isFilter(colAttachment)){
							continue;
						}
						// Builds parallel comma lists: attachments with fileUrl 11 and 22 and
						// sizes 100 and 200 give fileid "11,22" and filesize "100,200", and the
						// names line up in the same order.
						if(fileid==null ||"".equals(fileid)||",".equals(fileid)){
							fileid = colAttachment.getFileUrl().toString();
						}else{
							fileid = fileid + "," + colAttachment.getFileUrl().toString();
						}
						if(filename==null ||"".equals(filename)||",".equals(filename)){
							filename = colAttachment.getFilename().toString();
						}else{
							filename =  filename + "," + colAttachment.getFilename().toString();
						}
						if(filesize==null ||"".equals(filesize)||",".equals(filesize)){
							filesize = colAttachment.getSize().toString();
						}else{
							filesize =  filesize + "," + colAttachment.getSize().toString();
						}
					}
				}
			} catch (Throwable e) {
				log.error("NC业务集成流程状态回写异常：" + e.getMessage(), e);
				return "NC业务集成流程状态回写异常：" + e.getMessage();
			}
			// The ticket is computed outside the inner try, so a failure here falls to the outer
			// catch and returns "NC端发生异常".
			String ticket = getTicket(colSummaryId);
			log.info("修改NC状态：A8协同id: " + colSummaryId);
			HttpClient client = new HttpClient();
			HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
			ps.setSoTimeout(120000);
			ps.setConnectionTimeout(120000);
			// Keys stored without a provider segment fall back to provider "0001".
			if (provider == null){
				provider = NCMultiManager.getInstance().getProvider("0001");
				log.info("支持多NC系统:" + provider.getUrl());
			}
			String url = provider.getUrl() + "/service/A8Approve";
			httpMethod = new PostMethod(url);
			httpMethod.setRequestHeader("Connection", "close");
			httpMethod.addParameter("pk_form", pkForm);
			httpMethod.addParameter("billtype", billtype);
			// pk_task is always sent as an empty string from this method.
			httpMethod.addParameter("pk_task", pk_task);
			httpMethod.addParameter("ticket", ticket);
			httpMethod.addParameter("pk_unit", pk_unit);
			httpMethod.addParameter("approvetype", approvetype);
			httpMethod.addParameter("fileid", fileid);
			// The joined names are percent-encoded as UTF-8, so the comma separators arrive as %2C
			// and non-ASCII names survive the form post.
			if(filename!=null){
				filename=URLEncoder.encode(filename, "UTF-8");
			}
			httpMethod.addParameter("filename", filename);
			httpMethod.addParameter("filesize", filesize);
			
			client.executeMethod(httpMethod);
			InputStream instream = httpMethod.getResponseBodyAsStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = instream.read(buffer)) > 0) {
				outstream.write(buffer, 0, len);
			}
			outstream.close();
			// 获取响应数据的二进制字节数组
			byte[] rawdata = outstream.toByteArray();
			// A 404 returns a fixed hint about the configured address instead of the body, which
			// cannot equal "success".
			if (httpMethod.getStatusCode() == 404) {
				returnString = "请确认是否NC地址配置正确或NC服务已经启用";
			} else {
				returnString = new String(rawdata, "UTF-8");
			}
		} catch (NoSuchPrincipalException e) {
			log.error(e.getMessage(), e);
			returnString = "NC端发生异常";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			returnString = "NC端发生异常";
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
	 * Excludes an attachment when its type is 2 and its MIME type is one of the four listed module
	 * names; all other attachments are kept.
	 */
	private boolean isFilter(Attachment attchmen){
		String[] filterType = new String[]{"collaboration","edoc","km","meeting"};
		for (int i = 0; i < filterType.length; i++) {
			if(attchmen.getType() == 2 && filterType[i].equals(attchmen.getMimeType())){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Resolves the template number through the summary's template id; returns null when the
	 * summary, the id or the template is missing.
	 */
	private String getA8FormCode(ColSummary colSummary)
			throws BusinessException {
		// 通过templetId找到模板编号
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
	 * Produces the value sent as "ticket": the encoded text "startMemberId::senderAffairId", for
	 * example "123::456" before encoding. Returns null if the summary cannot be loaded or has no
	 * sender affair; the login name is fetched only for the log.
	 */
	private String getTicket(long colSummaryId) throws Exception,NoSuchPrincipalException {
		ColSummary summary = null;
		try {
			summary = colManager.getColSummaryById(colSummaryId);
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
		String a8LoginName = principalManager.getLoginNameByMemberId(summary
				.getStartMemberId());
		log.info("NC单据回写人:" + a8LoginName);
		return new Encode().encode(Long.toString(summary.getStartMemberId()).toString() + "::" + String.valueOf(affair.getId()).toString());
	}

	/**
	 * run delegates to execute, so each subclass supplies only its body.
	 */
	abstract class AbstractNCBusinessThread extends Thread {

		abstract void execute();

		public void run() {
			execute();
		}
	}
	
	/**
	 * Signs the pending node with a disagree comment and retries while dealWithCol returns null.
	 */
	class DisagreeNCBusinessThread extends AbstractNCBusinessThread {
		protected boolean flag = true;
        protected Long flowId;
        protected int count = 0;
	
		DisagreeNCBusinessThread(Long flowId){
			this.flowId = flowId;
		}
		
        /**
         * Retry trace: count starts at 0 and rises by one per null result; when a null arrives
         * with count already 4, the flag is cleared, so there are at most five calls and the log
         * shows 5. A non-null result or an exception ends the loop at once.
         */
        void execute() {
            while (flag){
                String pendingState = null;
                try {
                    pendingState = dealWithCol(flowId, "collaboration.dealAttitude.disagree", "",true);
                } catch (Throwable t) {
                    log.error(t.getMessage(), t);
                    try {
						dealWithCol(flowId, "collaboration.dealAttitude.rollback", "异常",false);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
                    flag = false;
                } finally {
                    if (flag){
                        if(pendingState == null){
                            if(count == 4){ // 最大尝试次数:4次
                                flag = false;
                            }
                            ++count;
                        }else{
                            flag = false;
                            log.info("NC对节点操作正常完成! ");
                        }
                    }
                }
            }
            log.info("NC审核已经提交: 提交次数 "+count);
        }
	}

    /**
     * Runs the DEE flow for one collaboration and then completes or steps back its pending node
     * according to the reported state.
     */
    class PendingColOptationThread extends AbstractNCBusinessThread{
    	protected String deeName;
        protected boolean flag = true;
        protected Long flowId;
        protected int count = 0;
        private User user;
        private String ncurl;
        private String saveState;//生成NC数据的状态

        PendingColOptationThread(Long flowId,String deeName,User user,String ncurl,String saveState){
        	this.flowId = flowId;
            this.deeName = deeName;
            this.user = user;
            this.ncurl = ncurl;
            this.saveState = saveState;
        }

        void execute() {
        	// Installs the captured user so DEE and the managers see a session user on this new
        	// thread.
        	AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
            try {
				log.warn("A8单据录制到NC: "+deeName+" "+flowId+" NCURL:"+ncurl+" wsUrl:"+A8URL);
				if(StringUtils.isBlank(deeName)){
                	dealWithCol(flowId, "collaboration.dealAttitude.rollback", "控制DEE流程异常", false);
                	return;
                }
				DEEClient deeClient = new DEEClient();
				// The DEE call runs once, before the loop; retries only repeat the workflow
				// update, not the remote save.
				Document document = deeClient.execute(deeName, new Parameters().add("colSummaryId", String.valueOf(flowId)).add("wsUrl", A8URL).add("NCIP", ncurl).add("pwd", A8Password).add("saveState", saveState));
				// The outcome is read from the "NCState" attribute of the returned document's
				// context.
				String ncState = (String) document.getContext().getAttribute("NCState");
				
				log.warn("A8单据录制到NC: "+deeName+" "+ncState);
				while (flag) {
					// A blank state or the text "null" steps the node back and ends the thread
					// without retrying.
					String pendingState = null;
					// 必须为成功状态才将此工作项完成
					if(StringUtils.isBlank(ncState) || "null".equals(ncState)){
						pendingState = dealWithCol(flowId,
						"collaboration.dealAttitude.rollback", "NC返回状态异常，请查看系统日志", false);
						return;
					}else if (ncState.indexOf("fail") != -1) {
						ncState=StringUtils.removeStart(ncState,"fail");
					}
					try {
						// Any state containing "OK" completes the node; otherwise the node is
						// stepped back with "Re " removed, so "Re missing field" becomes the
						// comment "missing field".
						if (ncState.indexOf("OK") != -1) {
							pendingState = dealWithCol(flowId,"collaboration.dealAttitude.agree", "", true);
						} else {
							pendingState = dealWithCol(flowId,"collaboration.dealAttitude.rollback", StringUtils.remove(ncState,"Re "), false);
						}
					} catch (Throwable t) {
						log.error(t.getMessage(), t);
						try {
							dealWithCol(flowId,"collaboration.dealAttitude.rollback", "异常",false);
						} catch (Exception e) {
							log.error(e.getMessage(), e);
						}
						flag = false;
					} finally {
						// Same retry rule as DisagreeNCBusinessThread: at most five dealWithCol
						// calls while it keeps returning null.
						if (flag) {
							if (pendingState == null) {
								if (count == 4) { // 最大尝试次数:4次
									flag = false;
								}
								++count;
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
					dealWithCol(flowId, "collaboration.dealAttitude.rollback", "DEE 异常:"+e.getLocalizedMessage(), false);
				} catch (Exception e1) {
					log.error(e1.getMessage(), e1);
				}
				flag = false;
			}
        }
    }
    
    /**
     * Like PendingColOptationThread, but also sends the form key, task, ticket, unit, document
     * type and Y/N attitude to DEE, and keeps its retry flag and count in the PendingColOptation
     * object.
     */
    class PendingColOptationFormNCThread extends AbstractNCBusinessThread{
    	PendingColOptation pco = null;
    	private User user;
    	private String ncurl;
    	public PendingColOptationFormNCThread(PendingColOptation pendingColOptation, User user, String ncurl) {
			pco = pendingColOptation;
			this.user = user;
			this.ncurl = ncurl;
		}
		void execute() {
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
			try {
				log.warn("A8单据录制到NC: "+pco.getDeeName()+" "+pco.getFlowId());
				DEEClient deeClient = new DEEClient();
				Document document = deeClient.execute(pco.getDeeName(), new Parameters().add("colSummaryId", String.valueOf(pco.getFlowId())).add("wsUrl", A8URL).add("NCIP", ncurl)
				.add("pwd", A8Password)
				.add("pk_form", pco.getPk_form())
				.add("pk_task", pco.getPk_task())
				.add("ticket", pco.getTicket())
				.add("pk_unit", pco.getPk_unit())
				.add("billtype", pco.getBilltype())
				.add("attitude", pco.getAttitude()));
				
				String ncState = (String) document.getContext().getAttribute("NCState");
				
				log.warn("A8单据录制到NC: "+pco.getDeeName()+" "+ncState);
				// The retry loop follows the same five-attempt rule, reading and updating the
				// counters on pco.
				while (pco.isFlag()) {
					String pendingState = null;
					// 必须为成功状态才将此工作项完成
					if(ncState.indexOf("fail")!=-1){
						ncState=StringUtils.removeStart(ncState,"fail");
					}
					try {
						if (ncState.indexOf("OK") != -1) {
							pendingState = dealWithCol(pco.getFlowId(),"collaboration.dealAttitude.agree", "", true);
						} else {
							pendingState = dealWithCol(pco.getFlowId(),"collaboration.dealAttitude.rollback", StringUtils.remove(ncState,"Re "), false);
						}
					} catch (Throwable t) {
						log.error(t.getMessage(), t);
						try {
							dealWithCol(pco.getFlowId(),"collaboration.dealAttitude.rollback", "异常",false);
						} catch (Exception e) {
							log.error(e.getMessage(), e);
						}
						pco.setFlag(false);
					} finally {
						if (pco.isFlag()) {
							if (pendingState == null) {
								if (pco.getCount() == 4) { // 最大尝试次数:4次
									pco.setFlag(false);
								}
								pco.setCount(pco.getCount()+1);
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
					dealWithCol(pco.getFlowId(), "collaboration.dealAttitude.rollback", "DEE 异常", false);
				} catch (Exception e1) {
					log.error(e1.getMessage(), e1);
				}
				pco.setFlag(false);
			}
		}
		
	}

	/**
	 * Acts on the first pending item whose node policy equals "NC审核", ignoring case. nodeSign true
	 * finishes that work item; false steps the process back from it. Returns "true" after acting,
	 * or null when there are no pending items, no summary, no matching item or no member; the
	 * worker threads retry on null.
	 */
	private String dealWithCol(Long flowId, String attitude, String content,boolean nodeSign) throws Exception {
		// A process can have several pending items at once, which is why the loop below picks the
		// node by policy.
		List<CtpAffair> affairs = affairManager.getPendingAffairListByObject(flowId);//可能返回多个节点的待办
		ColSummary summary = colManager.getColSummaryById(flowId);
		if (affairs.isEmpty() || summary == null) {
			return null;
		}
		CtpAffair affair = null;
        for (CtpAffair ctpAffair : affairs) {
          if (ctpAffair != null && "NC审核".equalsIgnoreCase(ctpAffair.getNodePolicy())) {
            affair = ctpAffair;
            break;
          }
        }
        if(affair == null){
        	return null;
        }

		V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
		if(member==null)
			return null;
		
	    String processId = summary.getProcessId();
		BPMActivity bpmActivity = null;
		// The activity is only found when the process loads; finishWorkItem reads its id, so the
		// finish path needs a process that resolves.
		BPMProcess bpmProcess = wapi.getBPMProcessForM1(processId);
		if (bpmProcess!=null) {
	           bpmActivity = bpmProcess.getActivityById(affair.getActivityId().toString()); 
		}
		
		// The thread context user is replaced by the item's member, so later records and messages
		// are attributed to that member.
		com.rentedex.v3x.common.authenticate.domain.User user = new com.rentedex.v3x.common.authenticate.domain.User();
		user.setId(member.getId());
		user.setName(member.getName());
		AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
		Map<String,Object> tempMap = new HashMap<String,Object>();

		// One comment object serves both paths; it carries the attitude in extAtt1 and the text in
		// content, for example "collaboration.dealAttitude.rollback" with "missing field".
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
	    AffairData affairData = ColUtil.getAffairData(summary);
		if (affair != null) {
		        comment.setAffairId(affair.getId());
				comment.setCreateId(affair.getMemberId());
		} 
		// Step-back order: engine step back, insert comment, fire the step-back event, message the
		// tracking members, write the process log, refresh the index, then update form data state.
		if(!nodeSign){//不签发节点时，回退
			comment.setPushMessage(false);
            WorkflowBpmContext context = new WorkflowBpmContext();// 构造参数对象
            context.setCurrentActivityId(String.valueOf(affair.getActivityId()));
            context.setCurrentWorkitemId(affair.getSubObjectId());
            context.setSelectTargetNodeId(null);
			context.setBusinessData("operationType", 1);
			context.setBusinessData("CTP_AFFAIR_DATA", affairData);           
            context.setVersion("2.0");
            // result[1] is written to the process log and result[0] picks the form state: "1" maps
            // to repeal, anything else to stepBack.
            String[] result = wapi.stepBack(context);
            ctpCommentManager.insertComment(comment);
            //发送协同事件
            CollaborationStepBackEvent backEvent = new CollaborationStepBackEvent(this);
            backEvent.setSummaryId(summary.getId());
            EventDispatcher.fireEvent(backEvent);
			//消息提醒
            List<CtpAffair> trackingAffairLists =  affairManager.getAvailabilityTrackingAffairsBySummaryId(summary.getId());
            colMessageManager.stepBackMessage(trackingAffairLists, affair,flowId,comment,false);
            
            processLogManager.insertLog(user,Long.parseLong(summary.getProcessId()),affair.getActivityId(),ProcessLogAction.stepBack,result[1]);
			// Index refresh runs only when the "index" plugin is present, under the form category
			// for form bodies and the collaboration category otherwise.
			if (AppContext.hasPlugin("index")) {
				if(String.valueOf(MainbodyType.FORM.getKey()).equals(summary.getBodyType()))
					indexManager.update(flowId, ApplicationCategoryEnum.form.getKey());
				else
					indexManager.update(flowId, ApplicationCategoryEnum.collaboration.getKey());
			}
            if(String.valueOf(MainbodyType.FORM.getKey()).equals(summary.getBodyType())){
                try{
                	// A form-state failure is rethrown as BusinessException, so worker threads
                	// treat it as an error and step back again with "异常".
                	formManager.updateDataState(summary,affair,"1".equals(result[0])?ColHandleType.repeal:ColHandleType.stepBack,null);
                }catch(Exception e){
                	log.error("更新表单相关信息异常",e);
                	throw new BusinessException("更新表单相关信息异常",e);
                }
            }
		}else{//签发节点时，结束当前工作项
			Long workItemId = affair.getSubObjectId();
			//finish workItem
			DateSharedWithWorkflowEngineThreadLocal.setColSummary(summary);
			// The summary goes into the thread-local holder before the finish call, so code
			// reading that holder on this thread during the engine call sees this summary.
			finishWorkItem(comment, affair, tempMap, workItemId, bpmActivity, summary, affairData);
			ctpCommentManager.insertComment(comment);
			// For form bodies the comment list is read after insertComment, so it already includes
			// the new comment when form state is updated.
			if(String.valueOf(MainbodyType.FORM.getKey()).equals(summary.getBodyType())){
				List<Comment> commentList = ctpCommentManager.getCommentList(ModuleType.collaboration, affair.getObjectId()) ;
				formManager.updateDataState(summary,affair,ColHandleType.finish,commentList);
			}
			
			CollaborationFinishEvent finishEvent = new CollaborationFinishEvent(this);
			finishEvent.setSummaryId(summary.getId());
			EventDispatcher.fireEvent(finishEvent);
		}
		return "true";
     }
	
	/**
	 * 以附言 c 结束当前工作项
	 * @param c
	 * @param affair
	 * @param fieldDataBaseMap
	 * @param workItemId
	 * @param bpmActivity
	 * @param summary
	 * @param affairData 
	 * @throws Exception
	 */
    private synchronized void finishWorkItem(Comment c, CtpAffair affair,Map<String,Object> fieldDataBaseMap, Long workItemId, BPMActivity bpmActivity, Object summary, AffairData affairData)throws Exception {
		WorkflowBpmContext wfContext = new WorkflowBpmContext();
		wfContext.setCurrentUserId(affair.getMemberId().toString());
		wfContext.setCurrentAccountId(orgManager.getMemberById(affair.getMemberId()).getOrgAccountId().toString());
        wfContext.setCurrentWorkitemId(workItemId);
        wfContext.setBusinessData("CTP_FORM_DATA", fieldDataBaseMap);
        wfContext.setCurrentActivityId(bpmActivity.getId());
        // Marks the finish as a system auto-finish with the AUTOSKIP operation type, not as a
        // manual action by the member.
        wfContext.setSysAutoFinishFlag(true);
        wfContext.setBusinessData("operationType", WorkFlowEventListener.AUTOSKIP);
        wfContext.setAppName("collaboration");
    	wfContext.setAppObject(summary);
        // Form app id and master record id are passed only when the object is a ColSummary, and
        // each stays null when the summary field is null.
        if(summary instanceof ColSummary){
        	ColSummary cs = (ColSummary)summary;
        	String formAppId = cs.getFormAppid()==null?null:cs.getFormAppid().toString();
        	String masterId = cs.getFormRecordid()==null?null:cs.getFormRecordid().toString();
        	wfContext.setFormData(formAppId);
        	wfContext.setMastrid(masterId);
        }
        wfContext.setBusinessData("comment", c);
        wfContext.setBusinessData("CTP_AFFAIR_DATA", affairData);
        wfContext.setBusinessData("CtpAffair", affair);
        // The method is synchronized on this manager, so worker threads finishing items call the
        // engine one at a time.
        wapi.transFinishWorkItem(wfContext);
    }

	/**
	 * Builds the data for PendingColOptationFormNCThread with attitude "N" for disagree and "Y"
	 * otherwise. Returns null when the document type, the stored mapping, the form key or the
	 * ticket is blank; sendA8Form2NC then falls back to PendingColOptationThread.
	 */
	public PendingColOptation getPendingColOptation(Long flowId,
			String deeName, String attitude, ColSummary colSummary,
			String a8FormCode) throws NoSuchPrincipalException, Exception {
		PendingColOptation pco = new PendingColOptation();
		if("collaboration.dealAttitude.disagree".equals(attitude)){
			pco.setAttitude("N");
		}else{
			pco.setAttitude("Y");
		}
		pco.setCount(0);
		pco.setFlag(true);
		pco.setFlowId(flowId);
		pco.setDeeName(deeName);
		String billtype = NCBusinessFactory.getInstance().getNcDocumentByA8FormCode(a8FormCode);
		// 获得主键映射
		String formAndUnit = guidMapper.getGuid(colSummary.getId().longValue(), "NCBusiness");
		if(StringUtils.isBlank(formAndUnit) || StringUtils.isBlank(billtype)){
			return null;
		}
		String pk_form="";
		String pk_unit="";
		// 获得单据回写人标识
		String ticket = getTicket(colSummary.getId().longValue());
		// A mapping "PK1::U1::P1" gives pk_form "PK1" and pk_unit "U1"; the provider segment is
		// ignored because the URL is passed in separately.
		if (formAndUnit.indexOf("::") != -1) {
			pk_form = formAndUnit.split("::")[0];
			pk_unit = formAndUnit.split("::")[1];
		} else {
			pk_form = formAndUnit;
		}
		if(StringUtils.isBlank(pk_form)||StringUtils.isBlank(ticket)){
			return null;
		}
		pco.setBilltype(billtype);
		pco.setPk_form(pk_form);
		pco.setTicket(ticket);
		// No task key is known on this side, so pk_task is always empty.
		pco.setPk_task("");
		pco.setPk_unit(pk_unit);
		return pco;
	}
	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	
	public void setNcMutilBusinessManager(NCMutilBusinessManager ncMutilBusinessManager) {
		this.ncMutilBusinessManager = ncMutilBusinessManager;
	}
	
}
