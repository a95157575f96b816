/*
 * Feeds a plan's title, body and attachments to the collaboration forwarding framework. getParams
 * runs first and builds the shared map: "content" holds the caller's extendInfo and "plan" holds
 * the PlanBO loaded by id. The other getters read "plan" from that map, and getBodyContent also
 * reads "content". Both managers must be injected through the setters before use. Checked
 * BusinessExceptions are logged and rethrown as RuntimeException.
 */
package com.rentedex.apps.plan.handler;

import com.rentedex.apps.collaboration.api.NewCollDataHandler;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class NewPlanCollDataHandler extends NewCollDataHandler{
    private static final Log logger = CtpLogFactory.getLog(NewPlanCollDataHandler.class);
    
    private PlanManager           planManager;
    private AttachmentManager     attachmentManager;
    

	@Override
	public String getSubject(Map<String, Object> params) {
	    PlanBO plan = (PlanBO) params.get("plan");
        return plan.getTitle();
	}

	@Override
	public int getBodyType(Map<String, Object> params) {
	    PlanBO plan = (PlanBO) params.get("plan");
        // 可能是html或者office，先查出来看看，返回对应类型
        try {
            // Form bodies are reported as HTML, so a plan with contentType FORM is forwarded as an
            // HTML body.
            CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), plan.getId());
            int bodyType = contentAll.getContentType();
            if (bodyType == MainbodyType.FORM.getKey()){
                bodyType = MainbodyType.HTML.getKey();
            }
            
            return bodyType;
        }
        catch (BusinessException e) {
            logger.error("通过MainbodyService获取计划的CtpContentAll失败！planId = " + plan.getId(), e);
            throw new RuntimeException("获取正文数据失败!");
        }
	}

	@Override
	public String getBodyContent(Map<String, Object> params) {
	    PlanBO plan = (PlanBO) params.get("plan");
        // 这里直接调MainbodyService的方法来获取content，因为plan的contentType可能是html或者office的
        CtpContentAll contentAll = null;
        try {
            contentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), plan.getId());
        }
        catch (BusinessException e) {
            logger.error("通过MainbodyService获取计划的CtpContentAll失败！planId = " + plan.getId(), e);
            throw new RuntimeException("获取正文数据失败!");
        }
        
        // Office and WPS bodies that have a stored data id return that id as a string instead of
        // markup. The same body without a data id falls through to the HTML path.
        if ((contentAll.getContentType() == MainbodyType.OfficeWord.getKey() ||  
        		contentAll.getContentType() == MainbodyType.OfficeExcel.getKey() ||
        		contentAll.getContentType() == MainbodyType.WpsExcel.getKey() ||  
        		contentAll.getContentType() == MainbodyType.WpsWord.getKey()) && contentAll.getContentDataId() != null){
        	
        	
        	return String.valueOf(contentAll.getContentDataId());
        }
        else{
        	// 先从参数中获取content，获取不到再从MainbodyService获取
            String content = (String) params.get("content");
            // Uses the content passed in through getParams when present, and loads the stored HTML
            // only when it is empty.
            if (Strings.isEmpty(content)) {
                try {
                    content = MainbodyService.getInstance().getContentHTML(ModuleType.plan.getKey(), plan.getId());
                }
                catch (BusinessException e) {
                    logger.error("通过MainbodyService获取计划的内容失败！planId = " + plan.getId(), e);
                    throw new RuntimeException("获取正文数据失败!");
                }
            }
            // Checks the plan's own contentType rather than that of the CtpContentAll loaded
            // above.
            if (plan.getContentType() == MainbodyType.FORM.getKey()){
                //表单样式时隐藏编辑器添加的控件
                content += "<style>img.cke_hidden{display:none;}</style>";
            }
            
            // 去掉制表符和换行符，并屏蔽onclick属性
            content = content.replace("\t", "").replace("\n", "")
                    .replace("onclick=", "noclick=");
            
            // Tabs and newlines are stripped and every "onclick=" is renamed to "noclick=", so
            // inline click handlers in the forwarded body do not run.
            return content;
        }
	}

	@Override
	public List<Attachment> getAttachments(Map<String, Object> params) {
	    PlanBO plan = (PlanBO) params.get("plan");
	    // 直接从计划中获取附件就可以
	    List<Attachment> attachments = attachmentManager.getByReference(plan.getId());
		// Returns whatever the attachment manager holds under the plan's id as reference.
		return attachments;
	}

	@Override
	public String getHandlerName() {
		return "planToColl";
	}

	@Override
	public Map<String, Object> getParams(String sourceId, String extendInfo) {
	    Map<String, Object> params = new HashMap<String,Object>();
	    
	    // sourceId must be a decimal plan id; other text throws NumberFormatException before any
	    // lookup.
	    Long planId = Long.parseLong(sourceId);
        params.put("content", extendInfo);
        
        try {
            params.put("plan", planManager.getPlanById(planId));
            
            return params;
        }
        catch (BusinessException e) {
            logger.error("计划转发协同失败，计划的Id = " + planId, e);
            
            throw new RuntimeException("计划转发协失败");
        }
	}

    public void setPlanManager(PlanManager planManager) {
        this.planManager = planManager;
    }
    
    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }
}
