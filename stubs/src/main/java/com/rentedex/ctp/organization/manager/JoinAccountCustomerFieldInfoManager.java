// Stand-in for the host platform's custom property values of the joined platform's outside organisations
// (JoinAccount), kept while the start runs.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.po.JoinAccount;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanWrapperImpl;

public class JoinAccountCustomerFieldInfoManager {

    private final Map<Long, JoinAccount> byDepartment = new ConcurrentHashMap<Long, JoinAccount>();

    /** The values of the outside organisation (department), null where it has none. */
    public JoinAccount getByDepartmentId(Long departmentId) throws BusinessException {
        return byDepartment.get(departmentId);
    }

    /** The getter of the column on JoinAccount, null where there is no such column. */
    public Method getGetMethod(String columnName) {
        try {
            return JoinAccount.class.getMethod("get" + Character.toUpperCase(columnName.charAt(0)) + columnName.substring(1));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The values of the outside organisations of the account (orgAccountId). */
    @SuppressWarnings("rawtypes")
    public FlipInfo getAll(FlipInfo fi, Map params) throws BusinessException {
        List<JoinAccount> found = new ArrayList<JoinAccount>();
        for (JoinAccount joinAccount : byDepartment.values()) {
            if (params.get("orgAccountId") == null || String.valueOf(joinAccount.getOrgAccountId()).equals(params.get("orgAccountId").toString())) {
                found.add(joinAccount);
            }
        }
        fi.setTotal(found.size());
        fi.setData(found);
        return fi;
    }

    /** Saves the department's custom values (getCustomerProperties, in the order of the properties given). */
    public void save(V3xOrgDepartment department, List<MetadataColumnBO> properties) throws BusinessException {
        JoinAccount joinAccount = byDepartment.get(department.getId());
        if (joinAccount == null) {
            joinAccount = new JoinAccount();
            joinAccount.setId(UUIDLong.longUUID());
            joinAccount.setDepartmentId(department.getId());
            joinAccount.setOrgAccountId(department.getOrgAccountId());
        }
        BeanWrapperImpl bean = new BeanWrapperImpl(joinAccount);
        List<String> values = department.getCustomerProperties();
        for (int i = 0; i < properties.size() && i < values.size(); i++) {
            String value = values.get(i);
            MetadataColumnBO property = properties.get(i);
            Object typed = Strings.isBlank(value) ? null : property.getType() == 1 ? Double.valueOf(value)
                    : property.getType() == 2 ? Datetimes.parseDate(value) : value;
            bean.setPropertyValue(property.getColumnName(), typed);
        }
        byDepartment.put(department.getId(), joinAccount);
    }

    /** Empties these columns in the outside organisations of the account (their properties were switched off). */
    public void updateJoinAccountEmpty(String[] columnNames, Long orgAccountId) throws BusinessException {
        for (JoinAccount joinAccount : byDepartment.values()) {
            if (orgAccountId == null || orgAccountId.equals(joinAccount.getOrgAccountId())) {
                BeanWrapperImpl bean = new BeanWrapperImpl(joinAccount);
                for (String column : columnNames) {
                    bean.setPropertyValue(column, null);
                }
            }
        }
    }
}
