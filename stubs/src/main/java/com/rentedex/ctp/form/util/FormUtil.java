// Stand-in for the host platform's form helpers: the condition on a department column that takes in the departments
// below it.
package com.rentedex.ctp.form.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;

public final class FormUtil {

    private FormUtil() {
    }

    /** The bytes of a text of hex digits, two a byte ("0aff" gives 10, -1). */
    public static byte[] hex2Byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** "(column in ('d','child',...))", or not in (with the empty column) where the operator is "<>". */
    public static String getDepartmentsLogicString(String departmentId, String column, String operator) {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        StringBuilder ids = new StringBuilder("'").append(departmentId.replace("'", "''")).append("'");
        try {
            for (V3xOrgDepartment child : orgManager.getChildDepartments(Long.valueOf(departmentId), false)) {
                ids.append(",'").append(child.getId()).append("'");
            }
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
        return "<>".equals(operator) ? "(" + column + " not in (" + ids + ") or " + column + " is null)"
                : "(" + column + " in (" + ids + "))";
    }

    /** The id of the view (operation) in a workflow node's form operation name "<form id>.<view id>". */
    public static String parseOperationId(String operationName) {
        return operationName == null ? null : operationName.substring(operationName.lastIndexOf('.') + 1);
    }
}
