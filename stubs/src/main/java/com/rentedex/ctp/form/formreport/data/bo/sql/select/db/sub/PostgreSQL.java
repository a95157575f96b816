// Stand-in for the host platform's form-report SQL helper of PostgreSQL.
package com.rentedex.ctp.form.formreport.data.bo.sql.select.db.sub;

import com.rentedex.ctp.form.formreport.data.bo.sql.select.db.DBHandle;

public class PostgreSQL extends DBHandle {

    public String getFullFormatSql(String field) {
        return "to_char(" + field + ", 'YYYY-MM-DD HH24:MI:SS')";
    }
}
