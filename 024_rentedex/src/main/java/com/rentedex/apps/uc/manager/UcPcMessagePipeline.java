/*
 * Message pipeline named "ucpc" that hands each batch of messages to
 * S2SManager.SynchronousMessage. A BusinessException during delivery is logged and not rethrown.
 * The pipeline is available only when the "uc" plugin is present, has no user settings and is not
 * sent by default.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UcPcMessagePipeline implements MessagePipeline {

    private static final Log log = LogFactory.getLog(UcPcMessagePipeline.class);

    /**
     * Must be injected before invoke is called; invoke does not null-check it.
     */
    private S2SManager s2sManager;
     
    public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}

    public void invoke(Message[] messages) {
        try {
            s2sManager.SynchronousMessage(messages);
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Fixed sort position 5 among the pipelines.
     */
    public int getSortId() {return 5;}


    @Override
    public String getName() {
        return "ucpc";
    }

    public String getShowName() {
        return "ucpc";
    }

    public boolean isAvailability() {
    	return AppContext.hasPlugin("uc");
    }

	@Override
	public boolean isShowSetting() {
		return false;
	}

	public String isAllowSetting(User currentUser) {
		return null;
	}

	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}

	public boolean isDefaultSend() {
		return false;
	}
}
