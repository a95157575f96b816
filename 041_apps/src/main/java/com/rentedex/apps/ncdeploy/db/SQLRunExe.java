/*
 * Command-line entry point that reads a script file, splits it into statements and hands them to a
 * DataBase implementation chosen from the URL.
 */
package com.rentedex.apps.ncdeploy.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SQLRunExe {
    private static InputStreamReader sqlFileIn ;
    /**
     * Reads the whole file as UTF-8 one char at a time, then splits on a semicolon followed by
     * optional whitespace and a line break, e.g. "a;\n b;" gives "a" and " b;", so a final
     * semicolon with no newline after it stays in the statement.
     */
    private static List<String> getSQLs(String sqlFile) throws IOException{
    	sqlFileIn = new InputStreamReader(new FileInputStream(sqlFile),"UTF-8");
        StringBuilder sqlSb = new StringBuilder();
        int byteRead = 0;
          
        try {
            while ((byteRead = sqlFileIn.read()) != -1) {
            	sqlSb.append((char) byteRead);
            }
        } finally {
        	sqlFileIn.close();
        }
          
        // 以分号为SQL分割符，若有特殊需求，可以对这个参数进行修改
        String[] sqlArr = sqlSb.toString().split("(;\\s*\\r\\n)|(;\\s*\\n)");
        List<String> list=new ArrayList<String>();
        for (int i = 0; i < sqlArr.length; i++) {
            list.add(sqlArr[i]);
        }
        return list;
    }
    public static void main(String[] args) {
    	// Needs exactly four arguments, otherwise it exits silently; the fourth is a path prefix,
    	// so "/opt/db/" with a non-jTDS URL reads "/opt/db/oracle.sql".
    	if(args.length!=4){
    		return;
    	}
    	String url=args[0];
    	String username=args[1];
    	String password=args[2];
    	String sql=args[3];
    	DataBase db=null;
    	if(url.indexOf("jdbc:jtds:sqlserver:")!=-1){
    		db=new SQLServerRun();
    		sql+="sqlserver.sql";
    	}else{
    		db=new OracleRun();
    		sql+="oracle.sql";
    	}
		List<String> sqls=null;
		try {
			sqls=getSQLs(sql);
			db.exec(url, username, password, sqls);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
