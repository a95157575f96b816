// Stand-in for the host platform's portal service: the login page settings and hot spots of the portal templates, in
// the database (tables PortalTemplateSetting and PortalHotspot).
package com.rentedex.ctp.portal.api;

import com.rentedex.ctp.portal.po.PortalHotspot;
import com.rentedex.ctp.portal.po.PortalTemplateSetting;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalApi {

    /** The login page setting of the entity, null where it has none. */
    public PortalTemplateSetting getLoginSettingBy(Long entityId, Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entityId", entityId);
        List<PortalTemplateSetting> found = DBAgent.find("from PortalTemplateSetting where entityId = :entityId", params);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The hot spots of the template for the entity. */
    public List<PortalHotspot> getHotSpotByTemplateId0(Long templateId, Long entityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("templateId", templateId);
        params.put("entityId", entityId);
        return DBAgent.find("from PortalHotspot where templateId = :templateId and entityId = :entityId", params);
    }

    /** Whether the member manages the space: the host's spaces are not here, so no one does. */
    public boolean isManagerOfThisSpace(Long memberId, Long spaceId) {
        return false;
    }
}
