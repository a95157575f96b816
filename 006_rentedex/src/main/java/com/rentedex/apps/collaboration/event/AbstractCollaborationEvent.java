/*
 * Base for collaboration events that carry a summary id and answer questions about that summary on
 * demand. A per-instance FunctionCache resolves the colManager and templateManager beans, and the
 * summary itself, the first time each is asked for, then reuses the stored value for the life of
 * the event. The template-code, finished and terminated checks all read through that cached
 * summary, so setSummaryId must be called before any of them.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.event.Event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractCollaborationEvent extends Event {
    private final Log logger = LogFactory.getLog(AbstractCollaborationEvent.class);


	private static final long serialVersionUID = -9009449975423422403L;
	
	private Long summaryId;
	
	/**
	 * The summary entry calls back into this event, and the cache keeps whatever the first lookup
	 * returned, null included, so a later setSummaryId cannot refresh it.
	 */
	private FunctionCache cache = new FunctionCache() {{
		add(new Function("summary") {
			@Override
			public Object get() throws BusinessException {
				return getColManager().getColSummaryById(getSummaryId());
			}
		});
		addBean("colManager");
		addBean("templateManager");
	}};

	public AbstractCollaborationEvent(Object source) {
		super(source);
	}
	
	public Long getSummaryId() {
		return summaryId;
	}



	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}

	protected ColManager getColManager() throws BusinessException {
		return cache.get("colManager", ColManager.class);
	}
	
	protected TemplateManager getTemplateManager() throws BusinessException {
		return cache.get("templateManager", TemplateManager.class);
	}
	
	public String getTemplateCode() throws BusinessException {
		// Yields the template's number. It is an empty string when the summary has no template id
		// or the template is not found, and null, after logging, when any lookup throws.
		String templateCode = null;
		try {
			ColSummary summary = this.getSummary();
			if (summary.getTempleteId() != null && this.getTemplateManager().getCtpTemplate(summary.getTempleteId()) != null) {
				templateCode =  this.getTemplateManager().getCtpTemplate(summary.getTempleteId()).getTempleteNumber();
			} else {
				templateCode = "";
			}
		} catch (Exception e) {
		    logger.error("", e);
		}
		return templateCode;
	}
	
	public boolean isFinished() throws BusinessException {
		ColSummary summary = this.getSummary();
		if (summary == null) {
			return false;
		}
		// State is compared with the enum position, so finish means 3; in isTerminated, terminate
		// means 1.
		return summary.getState().equals(CollaborationEnum.flowState.finish.ordinal());
	}

    public boolean isTerminated() throws BusinessException {
        ColSummary summary = this.getSummary();
        if (summary == null) {
            return false;
        }
        return summary.getState().equals(CollaborationEnum.flowState.terminate.ordinal());
    }
	
	private ColSummary getSummary() throws BusinessException {
		return cache.get("summary", ColSummary.class);
	}
	
	public boolean isTemplate(String templateCode) throws BusinessException {
		if (templateCode == null) {
			return false;
		}
		
		return templateCode.equals(getTemplateCode());
	}
}
