/*
 * Contract for running a list of SQL statements given a JDBC URL and credentials.
 */
package com.rentedex.apps.ncdeploy.db;

import java.util.List;

public interface DataBase {
    public boolean exec(String url,String username,String password,List<String> sql) throws Exception;
}
