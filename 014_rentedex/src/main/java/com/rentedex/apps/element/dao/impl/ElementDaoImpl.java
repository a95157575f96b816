/*
 * Builds HQL strings for element records and runs them through DBAgent. The paged query limits
 * rows to an app type and the login domain, then adds at most one filter chosen from the query
 * map. The other methods save, update, list one fixed app type, or bulk-delete a domain.
 */
package com.rentedex.apps.element.dao.impl;

import com.rentedex.apps.element.dao.ElementDao;
import com.rentedex.apps.element.enums.ElementEnums;
import com.rentedex.apps.element.enums.ElementQueryCondition;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.util.ElementUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 要素 DAO
 */
public class ElementDaoImpl implements ElementDao {

    public List<GovElement> findList(FlipInfo flipInfo, Map<String, String> conditionMap) throws BusinessException {
        // appType falls back to the default key when absent; loginAccount must be present and
        // numeric, or Long.parseLong throws.
        int appType = conditionMap.get("appType") == null ? ElementEnums.ElementAppTypeEnum.appType_default.getKey() : Integer.parseInt(conditionMap.get("appType"));
        Long domainId = Long.parseLong(conditionMap.get("loginAccount"));
        StringBuffer buffer = new StringBuffer();
        buffer.append("from GovElement where appType = :appType and domainId = :domainId");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("appType", appType);
        parameterMap.put("domainId", domainId);
        // Only the first non-blank of name, fieldName and status adds a clause. A name search
        // expects the matching ids already in the elementIds entry; a blank entry returns an empty
        // list without querying.
        if(Strings.isNotBlank(conditionMap.get(ElementQueryCondition.condition.name()))){
            if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.name.name()))) {
                String elementIds = conditionMap.get("elementIds");
                if(!Strings.isNotBlank(elementIds)){
                    return new ArrayList<GovElement>();
                }
                buffer.append(" and id in (:elementIds) ");
                parameterMap.put("elementIds", ElementUtil.convertLongList(elementIds));
            }else if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.fieldName.name()))) {
                // The property and parameter names come from enum constant names, so renaming a
                // constant changes the HQL. The value is escaped and wrapped for a contains match:
                // code becomes %code%.
                buffer.append(" and " + ElementQueryCondition.fieldName.name() + " like :" + ElementQueryCondition.fieldName.name()) ;
                parameterMap.put(ElementQueryCondition.fieldName.name(), "%" + SQLWildcardUtil.escape(conditionMap.get(ElementQueryCondition.fieldName.name())) + "%");
            }else if(Strings.isNotBlank(conditionMap.get(ElementQueryCondition.status.name()))){
                buffer.append(" and "+ElementQueryCondition.status.name()+" = :" + ElementQueryCondition.status.name());
                parameterMap.put(ElementQueryCondition.status.name(), Integer.valueOf(conditionMap.get((ElementQueryCondition.status.name()))));
            }
        }

        // Rows sort by status descending, then elementId ascending, before the page in flipInfo is
        // applied.
        buffer.append(" order by status desc, elementId asc");
        return DBAgent.find(buffer.toString(), parameterMap, flipInfo);
    }

    public List<GovElement> findAll() throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        // Unlike findList, this ignores the domain and filters on the fixed appType 32; system
        // elements sort first, then by type and elementId.
        buffer.append("from GovElement as a where a.appType=32 order by a.isSystem desc, a.type, a.elementId");
        return DBAgent.find(buffer.toString());
    }
    public void saveGovElement(GovElement govElement) throws BusinessException {
        DBAgent.save(govElement);
    }
    public void updateGovElement(GovElement govElement) throws BusinessException {
        DBAgent.update(govElement);
    }

    /**
     * Removes every element of the domain in one bulk statement, binding the id as a positional
     * parameter rather than loading each record.
     */
    public void deleteElementsByDomainId(Long domainId) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("delete from GovElement where domainId = ?");
        DBAgent.bulkUpdate(buffer.toString(),new Object[] { domainId });
    }
}
