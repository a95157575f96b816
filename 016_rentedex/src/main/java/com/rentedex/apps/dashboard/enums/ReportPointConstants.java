/*
 * Groups small enums used by the dashboard: database kinds with a key and a display name, the two
 * ways of viewing results (by department or by member), the two performance menus, and the numeric
 * action code written to the application log when score weights change.
 */
package com.rentedex.apps.dashboard.enums;

public class ReportPointConstants {
    
    public enum DBCategory{
        mysql("mysql", "MySQL"),
        oracle("oracle", "Oracle"),
        sqlServer("sql server", "Microsoft SQL Server"),
        postgreSQL("postgreSQL", "PostgreSQL"),
        dm("dm", "DM DBMS"),
        all("all", "all");
        private String key;
        private String value;
        DBCategory(String key, String value){
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches on the display value, not the key, checking each constant in declaration order.
         * "Microsoft SQL Server" yields sqlServer, while "sql server", null and any unknown string
         * yield null.
         */
        public static DBCategory getDbCategory(String db){
            DBCategory dbCategory = null;
            if(db != null){
                for(DBCategory category : DBCategory.values()){
                    if(db.equals(category.getValue())){
                        dbCategory = category;
                        break;
                    }
                }
            }
            return dbCategory;
        }
    }
    public enum DptType{
        department(1,"按部门查看"),member(2, "按人员查看");
        private int key;
        private String value;
        DptType(int key, String value){
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
    public enum MenuType{
        orgIndex(1,"组织行为绩效"),
        personalIndex(2,"个人行为绩效");
        private int key;
        private String value;
        MenuType(int key,String value){
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * 应用日志枚举值
     *
     */
    public enum AppLogActions {

        /**
         * Passed as the action id to the application log by the score-weight save in
         * IndexScoreSetManagerImpl.
         */
        Bha_Score_Weight_update(6070);
        
        private Integer key;
        AppLogActions(Integer key){
            this.key = key;
        }
        public Integer getKey(){
            return key;
        }
    }
    
}
