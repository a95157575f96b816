// Stand-in for the host platform's form data DAO: writes one field of a form data record in its table.
package com.rentedex.ctp.form.modules.engin.base.formData;

import com.rentedex.ctp.util.JDBCAgent;

import java.util.ArrayList;
import java.util.List;

public class FormDataDAO {

    /** Sets column field of the record id in the form table tableName to value. */
    public void updateData(Long id, String tableName, String field, Object value) throws Exception {
        List<Object> params = new ArrayList<Object>();
        params.add(value);
        params.add(id);
        JDBCAgent agent = new JDBCAgent();
        try {
            agent.execute("update " + tableName + " set " + field + " = ? where id = ?", params);
        } finally {
            agent.close();
        }
    }
}
