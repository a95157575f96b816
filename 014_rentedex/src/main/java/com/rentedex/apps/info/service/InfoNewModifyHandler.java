/*
 * Builds the view model for reopening an existing info report for modification, driven by the id
 * and affairId request parameters. It loads the summary and resolves its report form with the
 * user's report permission. For summaries without a template, it also checks the form's access
 * extension, falling back to the default form and flagging a warning. It then gathers the sender
 * affair, sender opinion, archive name and template data, builds the content and opinion display,
 * and records back-step state. Finally it fills the ModelAndView and strips bulky form fields.
 */
package com.rentedex.apps.info.service;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.convert.InfoDataConverter;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.exception.InfoNewException;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoNewManager;
import com.rentedex.apps.info.manager.InfoOpinionManager;
import com.rentedex.apps.info.manager.impl.InfoOpinionDisplayManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.XMLCoder;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

public class InfoNewModifyHandler extends InfoNewHandler {
    private InfoManager infoManager;
    private AttachmentManager attachmentManager;
    private InfoContentManager infoContentManager;
    private InfoOpinionManager infoOpinionManager;
    private DocHierarchyManager docHierarchyManager;
    private AffairManager affairManager;
    private TemplateManager templateManager;
    private InfoNewManager infoNewManager;
    private InfoOpinionDisplayManager infoOpinionDisplayManager;
    private FormManager govformManager;

    @Override
    public String getCreateAction() {
        return InfoEnums.InfoCreateActionEnum.modify.name();
    }

    @Override
    public InfoNewVO createInfoSummary(HttpServletRequest request, ModelAndView modelAndView) throws BusinessException {
        // 视图模型数据
        InfoNewVO summaryVO = new InfoNewVO();

        // A blank id or affairId becomes 0, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        Long summaryId = Strings.isBlank(request.getParameter("id")) ? 0L : Long.parseLong(request.getParameter("id"));
        Long affairId = Strings.isBlank(request.getParameter("affairId")) ? 0L : Long.parseLong(request.getParameter("affairId"));

        InfoSummary summary = infoManager.getInfoSummary(summaryId);

        // An unknown summary aborts with error code 2 before anything is added to the model.
        if (summary == null) {
            throw new InfoNewException(2);
        }

        //获取报表名称用户是否有权限登陆该报表
        Long permissionId = infoNewManager.getInfoReportPermission(summary.getOrgAccountId());

        //根据报表id,权限id获取报表信息
        FormBO formBO = infoManager.getInfoFormBO(summary, permissionId);

        Long formAccountId = InfoHelper.getFlowPermAccountId(AppContext.currentAccountId(),summary,templateManager);

        //扩展点校验节点权限无效性
        if( formBO!=null && summary.getTempleteId()==null){
            Boolean formDisableWarning=false;
            GovFormExtendInfo extendInfo = govformManager.getFormAclExtendInfo(formBO,formAccountId);
            if(extendInfo ==null){
                formBO = infoManager.getInfoDefultFormBO(summary,permissionId );
                if( formBO == null ){
                    throw new InfoNewException(1,
                            ResourceUtil.getString("infosend.alert.nofind_infoForm"));
                }
                // The extension is re-read for the default form, but with the warning already true
                // the status check below is skipped.
                extendInfo = govformManager.getFormAclExtendInfo(formBO,formAccountId);
                formDisableWarning = true ;
            }
            if(!formDisableWarning){
                if(extendInfo!=null && extendInfo.getStatus().intValue()==0){
                    formDisableWarning = true ;
                }
            }
            modelAndView.addObject("formDisableWarning",formDisableWarning) ;
        }
        // A null form from getInfoFormBO is never replaced by the default form in this step, so it
        // fails here with error code 1.
        if (formBO == null) {
            throw new InfoNewException(1,
                    ResourceUtil.getString("infosend.alert.nofind_infoForm"));
        }

        //信息报送发起人的所有信息
        CtpAffair sendAffair = affairManager.getSenderAffair(summaryId);

        //信息报送附言
        InfoOpinion sendOpinion =  infoOpinionManager.getOpinion(affairId, InfoOpinion.OpinionType.senderOpinion.ordinal());

        summaryVO.setCreateAction(getCreateAction());
        summaryVO.setCurrentAffairId(affairId);
        if(summary.getArchiveId() != null){
            String archiveName = docHierarchyManager.getNameById(summary.getArchiveId());
            summaryVO.setArchiveName(archiveName);
            modelAndView.addObject("archiveName", archiveName);
        }

        summaryVO.setFormBO(formBO);
        summaryVO.setSummary(summary);
        summaryVO.setSendOpinion(sendOpinion);
        summaryVO.setSendAffair(sendAffair);
        summaryVO.setAffair(sendAffair);
        // Order matters here. Template data reads the summary just set, the opinion display
        // converts the populated view model including its form, and the back-step step reads the
        // send affair, so these calls must stay after the setters.
        setInfoTemplateData(summaryVO, modelAndView);

        infoContentManager.getContentViewRet(summaryVO);
        initInfoNewOpinionDisplay(summaryVO);
        initStepBackInfoNew(summaryVO);
        //待办修改事项，归档表签 重新读取文单中的值为默认值
        modelAndView.addObject("canEditColPigeonhole",true);
        modelAndView.addObject("canDeleteOriginalAtts", Boolean.TRUE);
        modelAndView.addObject("originalAttsNeedClone", Boolean.FALSE);
        modelAndView.addObject("uuidlong", UUIDLong.longUUID());
        // Attachments are listed with the summary id passed as both arguments.
        modelAndView.addObject("attListJSON", attachmentManager.getAttListJSON(summary.getId(), summary.getId()));

        // Cleared last, after the content and opinion display have used the form. The returned
        // view model shares this FormBO, so callers see these fields as null.
        formBO.setSummaryPO(null);
        formBO.setXml(null);
        formBO.setXls(null);

        return summaryVO;
    }

    private void setInfoTemplateData(InfoNewVO summaryVO, ModelAndView modelAndView) throws BusinessException {

        // Without a template id nothing is added. An id whose template is not found returns early,
        // leaving all template attributes unset.
        if (summaryVO.getSummary().getTempleteId() != null) {
            CtpTemplate ct = this.templateManager.getCtpTemplate(summaryVO.getSummary().getTempleteId());
            if (ct == null) {
                return;
            }
            // The parent lookup uses the form parent id when present, else the template's own id:
            // template 10 with form parent 7 looks up 7, and with none it looks up 10.
            Long temformParentId=null;
            Long formParentid =ct.getFormParentid();
            if(formParentid!=null){
                temformParentId=formParentid;
            }else{
                temformParentId=ct.getId();
            }

            // A template counts as system for the view model when it is itself system or has a
            // form parent.
            if (ct != null && (ct.isSystem() ||ct.getFormParentid()!=null)) {
                summaryVO.setIsSystemTemplete(true);
            }
            CtpTemplate orgnialTemplate = this.templateManager.getCtpTemplate(temformParentId);
            modelAndView.addObject("orgnialTemplate", orgnialTemplate != null && orgnialTemplate.isSystem());
            modelAndView.addObject("temformParentId", temformParentId);
            modelAndView.addObject("curTemId", ct.getId());
            modelAndView.addObject("curTemIsSys", ct.isSystem());
            //如果是系统模板 取出该模板是否保存过限制和督办模板
            if(orgnialTemplate!=null && orgnialTemplate.isSystem()){
                String orgSummary = orgnialTemplate.getSummary();
                InfoSummary orgInfoSum = (InfoSummary)XMLCoder.decoder(orgSummary);
                modelAndView.addObject("orgnialTemplateHasDeadLine", (orgInfoSum.getDeadline() != null && orgInfoSum.getDeadline() != 0) ? true : false);
                modelAndView.addObject("orgnialTemplateHasRemind", (orgInfoSum.getAdvanceRemind()!=null && orgInfoSum.getAdvanceRemind()!=-1 && orgInfoSum.getAdvanceRemind()!=0) ? true : false);
            }
            summaryVO.setTemplate(ct);
            summaryVO.setFormParentTemplate(orgnialTemplate);
        }
    }


    /**
     * 判断信息报送节点权限下，表单是否有显示和编辑的权限
     */
    private void initInfoNewOpinionDisplay(InfoNewVO summaryVO) throws BusinessException {

        // The node policy is fixed to "shangbao", used both for the permission lookup and as the
        // policy on the converted object handed to the display manager.
        InfoSummaryBO summaryBO = InfoDataConverter.convertSummaryVOtoBO(summaryVO);
        summaryBO.setFormBO(summaryVO.getFormBO());

        //节点权限
        summaryBO.setPermission(infoManager.getInfoPermission("shangbao"));
        summaryBO.setNodePolicy("shangbao");

        infoOpinionDisplayManager.showInfoOpinionDisplay(summaryBO);
    }

    /**
     * 处理回退的情况
     */
    private void initStepBackInfoNew(InfoNewVO summaryVO) throws BusinessException {
        CtpAffair sendAffair = summaryVO.getSendAffair();
        // Nothing is recorded when the sender affair or its sub-state is missing. A specially
        // backed sub-state additionally sets fromSendBack, and any present sub-state is stored,
        // both through AppContext.putRequestContext.
        if(sendAffair != null && sendAffair.getSubState() != null){

            if(sendAffair.getSubState().equals(SubStateEnum.col_pending_specialBacked.getKey())){
                AppContext.putRequestContext("fromSendBack", Boolean.TRUE);
            }

            AppContext.putRequestContext("subState", sendAffair.getSubState());

        }
    }


    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setInfoContentManager(InfoContentManager infoContentManager) {
        this.infoContentManager = infoContentManager;
    }

    public void setInfoOpinionManager(InfoOpinionManager infoOpinionManager) {
        this.infoOpinionManager = infoOpinionManager;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setInfoOpinionDisplayManager(InfoOpinionDisplayManager infoOpinionDisplayManager) {
        this.infoOpinionDisplayManager  = infoOpinionDisplayManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setInfoNewManager(InfoNewManager infoNewManager) {
        this.infoNewManager = infoNewManager;
    }

    public void setGovformManager(FormManager govformManager) {
        this.govformManager = govformManager;
    }

}
