/*
 * Builds the document summary returned to a client from a server-side summary BO.
 * generateJSONForDocForm has two paths. When the form is to be shown, it serializes the content to
 * JSON, looks up the current user with department and account, and puts the form HTML, prefixed by
 * a script block of page variables, inside a centered div. When only the body is to be shown, it
 * uses a blank form and a no-permission message instead. Both paths then copy body content and
 * summary fields into a new MEdocSummary.
 */
package com.rentedex.apps.m1.edoc.bo;

import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.apps.m1.organization.bo.MOrganizationUtils;
import com.rentedex.apps.m1.organization.manager.MOrganizationManager;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgDepartment;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.json.JSONUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MEdocFormUtils {
    
    private static final Log log = LogFactory.getLog(MEdocFormUtils.class);
    
    /** JS 变量拼接模板 **/
    private static final String C_sJSFunction_Segment = "<script type=\"text/javascript\">var sourceData = %1$s;" +
                                                            "var clientType=\"%2$s\";" +
                                                            "var formState = %3$d;" +
                                                            "var summaryID = \"%4$s\";" +
                                                            "var currentUser=%5$s;" +
                                                            "</script>"; 
    
    public MEdocFormUtils(){
    }
    
    /** 模板 - auto 居中 **/
    private static final String C_sHTMLStyle_Center = "<DIV id=\"content\" align=\"center\">%1$s</DIV>";
    
    /**
     * Looked up once when the class loads, so the application context must be ready before this
     * class is first used.
     */
    private static MOrganizationManager mOrganizationManager = (MOrganizationManager)AppContext.getBean("mOrganizationManager");

    /**
     * <p>整合表单数据生成表单html信息</p>
     * @param mEdocSummary 公文摘要信息
     * @param onlyShowContent 是否越过表单样式生成
     * @param orgManager 组织机构管理
     * @return 生成的公文摘要
     */
    public static MEdocSummary generateJSONForDocForm(MEdocSummaryBO mEdocSummary,boolean onlyShowContent, OrgManager orgManager){
        // The result is always a new MEdocSummary; after any failure it holds only what was set
        // before the exception.
        MEdocContent baseContent = mEdocSummary.getContent();
        MEdocSummary edocSummary = new MEdocSummary();
        MContent mContent = new MContent();
        try{
            if(!onlyShowContent){  //不只显示正文
                
                  String html = baseContent.getDocFormHTML();
                  // Serializes the whole content before its HTML is replaced below, so sourceData
                  // carries the original form HTML. Each "</" becomes "<\/", so text such as
                  // "</script>" in the data cannot end the script block early, and JavaScript
                  // still reads "<\/" as "</".
                  String formData = JSONUtil.toJSONString(baseContent).replace("</", "<\\/");
                  String clientType = AppContext.getCurrentUser().getUserAgentFrom();
                  // Starts as an empty member, so currentUser is still JSON when no member is
                  // found for the current user ID.
                  MOrgMember handler = new MOrgMember();
                  V3xOrgMember v3xMember = orgManager.getMemberById(AppContext.currentUserId());
                  if(v3xMember!=null){
                      // The converted member is given the member's name and ID, plus a department
                      // and an account holding only ID and name, and the account's short name.
                      handler = MOrganizationUtils.convertMember(v3xMember);
                      handler.setOrgName(v3xMember.getName());
                      handler.setOrgID(v3xMember.getId());
                      V3xOrgDepartment v3xDepment = orgManager.getDepartmentById(v3xMember.getOrgDepartmentId());
                      MOrgDepartment department = new MOrgDepartment();
                      department.setOrgID(v3xDepment.getId());
                      department.setOrgName(v3xDepment.getName());
                      handler.setDepartment(department);
                      V3xOrgAccount v3xAccount = orgManager.getAccountById(v3xMember.getOrgAccountId());
                      MOrgAccount moa = new MOrgAccount();
                      moa.setOrgID(v3xAccount.getId());
                      moa.setOrgName(v3xAccount.getName());
                      moa.setAccountShortname(v3xAccount.getShortName());
                      handler.setAccount(moa);
                  }
                  
                  String currentUserStr = JSONUtil.toJSONString(handler);
                  // Fills the template in order: content JSON, client type as a quoted string,
                  // formState fixed at 1, the edoc ID as text, and the member JSON.
                  String jsSeg =  String.format(C_sJSFunction_Segment, formData, 
                                                                        clientType,
                                                                        1,
                                                                        String.valueOf(mEdocSummary.getEdocID()),
                                                                        currentUserStr);
                  html = new StringBuilder(jsSeg).append(html).toString();
  				// The script goes before the form, and both go inside the centered div; for
  				// example, "<form/>" becomes <DIV id="content" align="center"><script
  				// ...>...</script><form/></DIV>. Because html is passed as an argument, a % in it
  				// is not read as a format code.
  				html = String.format(C_sHTMLStyle_Center, html);
                  // Writes the wrapped HTML back onto the caller's content object as well as into
                  // the result.
                  baseContent.setDocFormHTML(html);
                  MFormContent formContent = new MFormContent();
                  formContent.setFormContent(html);
                  mContent.setFormContent(formContent);
              
            }else{//只显示正文,不显示表单物理样式
              MFormContent formContent = new MFormContent();
              // A single space, not an empty string, becomes the form content when the form is not
              // shown.
              formContent.setFormContent(" ");
              mContent.setFormContent(formContent);
              edocSummary.setNotShowEdocForm(true);
              edocSummary.setShowMessage("对不起，您没有权限查看文单！");
             }
			// Runs on both paths: attachment content, HTML body and type come from the base
			// content either way.
			mContent.setAttContent(baseContent.getAttContent());
			mContent.setHtmlContent(baseContent.getHtmlContent());
			mContent.setType(baseContent.getType());
			edocSummary.setContent(mContent);
			edocSummary.setAffairID(mEdocSummary.getAffairID());
			edocSummary.setAffairState(mEdocSummary.getAffairState());
			edocSummary.setAffairSubState(mEdocSummary.getAffairSubState());
			edocSummary.setAssociateDocumentList(mEdocSummary
					.getAssociateDocumentList());
			edocSummary.setAttachmentList(mEdocSummary.getAttachmentList());
			edocSummary.setCanNotViewType(mEdocSummary.getCanNotViewType());
			edocSummary.setCreateDate(mEdocSummary.getCreateDate());
			edocSummary.setCurrentNodeID(mEdocSummary.getCurrentNodeID());
			edocSummary.setCurrentNodePermission(mEdocSummary
					.getCurrentNodePermission());
			edocSummary.setHandleDate(mEdocSummary.getHandleDate());
			edocSummary.setDocInternalNumber(mEdocSummary
					.getDocInternalNumber());
			edocSummary.setDocNumber(mEdocSummary.getDocNumber());
			edocSummary.setEdocID(mEdocSummary.getEdocID());
			edocSummary.setEdocType(mEdocSummary.getEdocType());
			edocSummary.setFlowState(mEdocSummary.getFlowState());
			
			edocSummary.setHasAttsFlag(mEdocSummary.isHasAttsFlag());
			edocSummary.setHasOpinionControl(mEdocSummary
					.isHasOpinionControl());
			edocSummary.setImportLevel(mEdocSummary.getImportLevel());
			edocSummary.setOverdue(mEdocSummary.isOverdue());
			edocSummary.setReadFlag(mEdocSummary.isReadFlag());
			edocSummary.setReceiveDate(mEdocSummary.getReceiveDate());
			edocSummary.setSecretLevel(mEdocSummary.getSecretLevel());
			edocSummary.setStartMemberID(mEdocSummary.getStartMemberID());
			// The sender's icon is looked up by start member ID rather than copied from the BO.
			edocSummary.setIcon(MChoosePersonUtils.getMemberIcon(mEdocSummary.getStartMemberID()));
			edocSummary.setStartMemberName(mEdocSummary.getStartMemberName());
			edocSummary.setSupplementInfoList(mEdocSummary.getSupplementInfoList());
			edocSummary.setSupportHandle(mEdocSummary.isSupportHandle());
			edocSummary.setSupportView(mEdocSummary.isSupportView());
			edocSummary.setTitle(mEdocSummary.getTitle());
			edocSummary.setTrace(mEdocSummary.isTrace());
			edocSummary.setBindOpinionCtr(mEdocSummary.getBindOpinionCtr());

			edocSummary.setNullDocMark(mEdocSummary.isNullDocMark());
			edocSummary.setDocMarkOccupied(mEdocSummary.isDocMarkOccupied());

			edocSummary.setCannotSubmitMessage(mEdocSummary.getCannotSubmitMessage());

        }catch(Exception e){
            // The one-argument error takes the exception as the message object rather than as a
            // throwable argument.
            log.error(e);
        }
        return edocSummary;
    }

}
