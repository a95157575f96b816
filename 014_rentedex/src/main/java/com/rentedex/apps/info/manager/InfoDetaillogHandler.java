/*
 * Connects the info module to the detail-log framework. It reports a fixed module type and
 * application name, and works out the account whose flow permissions apply to a summary. That
 * lookup reads the summary through InfoApi and, if the summary has a template, reads the template
 * through TemplateManager. Both collaborators are injected by setters and must be set before
 * getFlowPermAccountId runs.
 */
package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.api.InfoApi;
import com.rentedex.apps.info.po.InfoSummaryPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.detaillog.manager.DetaillogHandler;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;

public class InfoDetaillogHandler implements DetaillogHandler {
	
	private InfoApi    infoApi;
    private TemplateManager templateManager;
    
    public void setInfoApi(InfoApi infoApi) {
        this.infoApi = infoApi;
    }
    
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	@Override
	public ModuleType getModuleType() {
		return ModuleType.info;
	}

	@Override
	public String getAppName() {
		return ApplicationCategoryEnum.info.name();
	}
	
	@Override
	public long getFlowPermAccountId(long summaryId) throws BusinessException {
		// The current user's account is the default and is returned unchanged when no summary
		// exists for the id.
		Long flowPermAccountId = AppContext.currentAccountId();
		InfoSummaryPO infoSummary = infoApi.getInfoSummary(summaryId);
		if (infoSummary!=null) {
            if(infoSummary.getTempleteId() != null){
                CtpTemplate templete = templateManager.getCtpTemplate(infoSummary.getTempleteId());
                if (templete != null) {
                    // The template's account replaces the default. A form parent template found
                    // below takes precedence. For example, template T with form parent P resolves
                    // to P's account.
                    flowPermAccountId = templete.getOrgAccountId();
                    if(templete.getFormParentid() != null){
                        CtpTemplate formTemplete = templateManager.getCtpTemplate(templete.getFormParentid());
                        if(formTemplete != null)
                            flowPermAccountId = formTemplete.getOrgAccountId();
                    }
                }
            } else {
                if (infoSummary.getOrgAccountId() != null)
                    flowPermAccountId = infoSummary.getOrgAccountId();
            }
		}
		return flowPermAccountId;
	}
	
}
