/*
 * Declares the service contract for the e-contract workflow module. It covers starting,
 * submitting, checking and cancelling signatures, step-back and repeal, file, seal-node and
 * template listings, and status reads. Many operations take or return String-keyed Maps of
 * Objects, so which keys must be present is agreed between callers and implementations rather than
 * checked by the compiler. In this document both hook classes receive an implementation by setter.
 * Only the take-back routine calls it, invoking deleteAttachMent once a remote cancel has
 * succeeded.
 */
package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.econtract.enums.SignAffairState;
import com.rentedex.apps.econtract.fdd.vo.FddTempalteInfo;
import com.rentedex.apps.econtract.fdd.vo.Roles;
import com.rentedex.apps.econtract.fdd.vo.TempleteContent;
import com.rentedex.apps.econtract.platform.bean.ExternalSigner;
import com.rentedex.apps.econtract.platform.bean.Signers;
import com.rentedex.apps.econtract.po.EcontractSeal;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.workflow.bo.SignatureNodeInfo;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.workflow.exception.BPMException;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMParticipant;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

public interface EcontractWorkFlowManager {

    /**
     * controllerInfo is an untyped map; the same map shape is passed to isSuccessSign,
     * dealWithStepBack, submitSign, starSign and chooseAttach, so a key change affects all of
     * them.
     */
    String checkFlowSign(Map<String,Object> controllerInfo)throws BusinessException;

    /**
     * The boolean carries pass or fail, while errorMsg is a mutable StringBuffer that an
     * implementation can append to and the caller reads afterwards; checkSignatureTemplate uses
     * the same pattern.
     */
    boolean checkSaveFlowTemplate(Long summaryId,Long templateId,String policyName, StringBuffer errorMsg);

    String starSign(List<Map<String, Object>> attachList1,Map<String,Object> controllerInfo)throws BusinessException;

    void checkExtSigners(ExternalSigner externalSigner, EnterpriseConfig enterpriseConfig)  throws BusinessException;

    /**
     * Both the summary id and the result are primitive long, so unlike the Long-based methods here
     * neither can be null.
     */
    long getAgentMember(String currentUserId,long summaryId);

    boolean isSuccessSign(Map<String,Object> controllerInfo)throws BusinessException;

    boolean dealWithStepBack(Map<String,Object> controllerInfo)throws BusinessException;

    String submitSign(Map<String,Object> controllerInfo)throws BusinessException;

    boolean isSignOnCondition(Long nodeId)throws BPMException;

    void uploadAttachMent(String fileName)throws BusinessException;

    /**
     * The take-back routine calls this with the summary id only after the remote task was
     * cancelled; if it throws, that routine skips removing its local mapping.
     */
    void deleteAttachMent(Long summaryId)throws BusinessException;

    /**
     * Overloaded by arity: three Strings for user, id and task id, or a user id plus a Long affair
     * id.
     */
    void finishWorkItem(String currentUserId, String id,String taskId)throws BusinessException;

    void finishWorkItem(String currentUserId, Long affairId)throws BusinessException;

    /**
     * Three of the four arguments are typed Object, so any value compiles and an implementation
     * has to check or convert them at run time.
     */
    void transRepeal(String affairId, Object userId, Object workItemId, Object improperActivity)throws BusinessException;

    void transRepeal(String id, Long id2, String newNodeId)throws BusinessException;

    int getEcontractSign(Map<String,Object> signatureInfos) throws BusinessException;

    Map<String,Object> chooseAttach(List<Map<String,Object>> attachments, Map<String,Object> controllerInfo) throws BusinessException;

    FlipInfo listFileData(FlipInfo flipInfo, Map<String, Object> params)throws BusinessException;

    /**
     * Declares a plain Exception, as do listSealNodeEsgin, showEcontractFileList,
     * getEcontractFileLength, downloadFile, setMobileTemplateEcontract and getMainFormFields, so
     * callers must handle any checked exception.
     */
    FlipInfo listSealNode(FlipInfo flipInfo, Map<String, Object> params)throws Exception;

    boolean hasSilentSignAuth(String id)throws BPMException;

    FlipInfo listSealNodeEsgin( FlipInfo flipInfo, Map<String, Object> params)throws Exception;

    void updateAttachment(String newStr)throws BusinessException;

    /**
     * One of four methods declaring SQLException alongside or instead of BusinessException;
     * getSigners, getSignMember and creatTask are the others.
     */
    Map<String, Object> sendTemplateEcontract(Map<String, Object> templateInfo, EcontractSeal econtractSeal)throws BusinessException, SQLException;

    List<Signers> getSigners(Map<String, Object> templateInfo, EnterpriseConfig enterpriseConfig)throws BusinessException, SQLException;

    void setTemplateRoleName(Signers signersData, Map<String, Object> templateInfo, Map<String, String> filedsFindValue, boolean isExtWorkflow)throws BusinessException;

    Long getSignMember(Long summaryId, Long processId, BPMParticipant participant)throws BusinessException, SQLException;

    /**
     * The only method in this interface annotated AjaxAccess; it declares SQLException but not
     * BusinessException.
     */
    @AjaxAccess
    Map<String, Object> creatTask(Map<String, Object> SignersData,String templateNo)throws SQLException;

    List<FddTempalteInfo> getFddTempletes()throws BusinessException;

    Map<String, TempleteContent> getFddTempleteLabels(String id)throws BusinessException;

    List<Roles> getFddTempleteRoles(String id)throws BusinessException;

    /**
     * 获取关联主表字段的映射关系
     */
    Map<String, String> getMainFormFields(String templateNo)throws Exception;

    Map<String, String> getTemplatePreviewUrl(String id)throws BusinessException;

    /**
     * Returns a boxed Integer, so the type admits null and a caller must check before unboxing.
     */
    Integer getSignAffairCount(SignAffairState signAffairState)throws BusinessException;

    String getFddPersonCertUrl()throws BusinessException;

    FlipInfo getCurrentUserNeedSignAffairs(FlipInfo flipInfo, Map<String, Object> params)throws BusinessException;

    boolean isLastNode(Long affairId)throws BusinessException;

    /**
     * The result is keyed by Long, one entry per key, built from the given list of affairs.
     */
    Map<Long, Map<String,Object>> getUnSingerMembersBySummaryId(List<CtpAffair> affaris) throws BusinessException;

    /**
     * retrieveEcontract and retrieveEcontractEsign share a signature: a Long summary id in and a
     * Long out.
     */
    Long retrieveEcontract(Long summaryId)throws BusinessException;

    Long getPendingAffairByActivityId(String processId, Long caseId)throws BusinessException;

    Long retrieveEcontractEsign(Long summaryId)throws BusinessException;

    /**
     * batchSign, silentBatchSign, distinctSummaryId and dealWithBatchSignData each receive their
     * ids as a single String, so the separator format must match between callers and
     * implementation.
     */
    Map<String, String> batchSign(String ids)throws BusinessException;

    Map<String, Object> silentBatchSign(String ids)throws BusinessException;

    Map<String, String> distinctSummaryId(String ids);

    void dealWithBatchSignData(String ids)throws BusinessException;

    String CuiBanSign(String affairIds)throws BusinessException;

    FlipInfo showEcontractFileList(FlipInfo flipInfo, Map<String, String> params)throws Exception;

    int getEcontractFileLength(String fileid)throws Exception;

    /**
     * Receives the HttpServletResponse so an implementation can write the file content to it
     * directly; nothing is returned.
     */
    void downloadFile(String delimiter,String appId,HttpServletResponse response)throws Exception;

    Map<String, Object> getAttachmentSelectType();

    String getSignUrl(String id);

    /**
     * Declared to return Object, so callers must cast the result to whatever type the
     * implementation produces.
     */
    Object pageAffair(SignAffairState signAffairState, FlipInfo flipInfo)throws BusinessException;

    Map<String,Object> getUserForIndexPage()throws BusinessException;

    String getEcontractType();

    String getSilentSignStatus();

    Map<String, TempleteContent> getEsignTemplateLabels(String id)throws BusinessException;

    boolean checkSignatureTemplate(String appId, String currentNodePolicy, Long summaryId, StringBuffer ContractsErrorMsg)throws BusinessException;

    String getTemplateEcontractType(String tempCaseId,Long summaryId)throws BPMException;

    LinkedList<List<SignatureNodeInfo>> getSignatureInfo(String tempCaseId,Long summaryId)throws BusinessException;

    WorkflowBpmContext createWorkflowBpmContext(String string, Long startId)throws BPMException;

    List<BPMAbstractNode> findSaveLevelNode(String currentProcessId, Long currentCaseId, String routeKey)throws BPMException;

    boolean checkSignatureNodeInLastLevel(String currentProcessId, Long currentCaseId, String Id)throws BusinessException;

    FlipInfo setMobileTemplateEcontract(Map<String, Object> params)throws Exception;

    Map<String, Object> sendMobileTemplateEcontract(Map<String, Object> templateInfo)throws BusinessException;

    Map<String, Object> creteMobileTask(Map<String, Object> SignersData)throws BusinessException;

    /**
     * The status is an Integer here but a String in saveFlowStatusToGuidMapper, so the two status
     * kinds are passed in different forms.
     */
    void saveSignStatusToGuidMapper( Integer status, Long summaryId,Long affairId)throws BusinessException;

    void saveFlowStatusToGuidMapper(Long summaryId,String statue)throws BusinessException;

    String getNodeSignType( Map<String, Object> currentNodeData);

    boolean getTemplateStatus(String appId)throws BusinessException;

    /**
     * Item is a raw Map, so its key and value types are unchecked at compile time.
     */
    Object getFieldDisplay(FormDataMasterBean masterData, Map Item)throws BusinessException;

    /**
     * 是否为法大大私有云部署
     */
    Boolean isFddPrivateCloud();
}
