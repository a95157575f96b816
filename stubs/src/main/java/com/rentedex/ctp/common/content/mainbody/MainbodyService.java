// Stand-in for the host platform's service of documents' bodies: a body is a row of table CtpContentAll.
package com.rentedex.ctp.common.content.mainbody;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainbodyService {

    private static final MainbodyService INSTANCE = new MainbodyService();

    public static MainbodyService getInstance() {
        return INSTANCE;
    }

    /** The first body of the module's item, or null. */
    @SuppressWarnings("unchecked")
    public CtpContentAll getContent(int moduleType, Long moduleId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("moduleType", moduleType);
        params.put("moduleId", moduleId);
        List<CtpContentAll> list = DBAgent.find("from CtpContentAll where moduleType = :moduleType and moduleId = :moduleId order by sort", params);
        return list.isEmpty() ? null : list.get(0);
    }

    public CtpContentAll getContent(ModuleType moduleType, Long moduleId) throws BusinessException {
        return getContent(moduleType.getKey(), moduleId);
    }

    /** The text of the item's body, or "" when it has none. */
    public String getContentHTML(int moduleType, Long moduleId) throws BusinessException {
        CtpContentAll content = getContent(moduleType, moduleId);
        return content == null || content.getContent() == null ? "" : content.getContent();
    }

    /** Deletes the bodies of the module's item. */
    public void deleteContentAllByModuleId(ModuleType moduleType, Long moduleId, boolean deleteAll) throws BusinessException, java.sql.SQLException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("moduleType", moduleType.getKey());
        params.put("moduleId", moduleId);
        DBAgent.bulkUpdate("delete from CtpContentAll where moduleType = :moduleType and moduleId = :moduleId", params);
    }
}
