// Stand-in for the host platform's form-report SQL helper of one kind of database (a subclass in package sub per kind,
// named as the setting db.name names it with its blanks taken out).
package com.rentedex.ctp.form.formreport.data.bo.sql.select.db;

public abstract class DBHandle {

    /** The SQL that gives the date-time column as text yyyy-MM-dd HH:mm:ss. */
    public abstract String getFullFormatSql(String field);
}
