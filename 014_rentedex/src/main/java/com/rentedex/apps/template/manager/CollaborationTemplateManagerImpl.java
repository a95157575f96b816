package com.rentedex.apps.template.manager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;
import com.rentedex.ctp.util.DBAgent;

/**
 * The collaboration templates' service: keeps the member's use of a template in his template history (one record a
 * template, its last use), which his recently used templates are read from.
 */
public class CollaborationTemplateManagerImpl implements CollaborationTemplateManager {

    @Override
    @SuppressWarnings("unchecked")
    public void updateTempleteHistory(Long templateId, Long memberId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("templeteId", templateId);
        params.put("memberId", memberId);
        List<CtpTemplateHistory> used = DBAgent.find("from CtpTemplateHistory where templeteId = :templeteId and memberId = :memberId", params);
        CtpTemplateHistory history = used.isEmpty() ? new CtpTemplateHistory() : used.get(0);
        if (used.isEmpty()) {
            history.setNewId();
            history.setTempleteId(templateId);
            history.setMemberId(memberId);
        }
        history.setCallDate(new Date());
        DBAgent.saveOrUpdate(history);
    }
}
