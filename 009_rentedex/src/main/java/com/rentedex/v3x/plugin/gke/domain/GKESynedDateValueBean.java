package com.rentedex.v3x.plugin.gke.domain;

/**
 * 同步列表中的一行：单位或部门，是否选为同步，是否已同步
 */
public class GKESynedDateValueBean {

    /** 已选为同步 */
    public static final String SYNSTATE_HAS = "1";
    /** 未选为同步 */
    public static final String SYNSTATE_NOT = "0";
    /** 已同步 */
    public static final String ISSYNEDSTATE_HAS = "1";
    /** 未同步 */
    public static final String ISSYNEDSTATE_NOT = "0";
    public static final String ACCOUNT_TYPE = "0";
    public static final String DEPT_TYPE = "1";

    private String a8Id;
    private String entityName;
    private String synState;
    private String entityType;
    private String isSynedState;
    private Boolean enabled;
    private int level;

    public GKESynedDateValueBean(String a8Id, String entityName, String synState, String entityType, String isSynedState, Boolean enabled, int level) {
        this.a8Id = a8Id;
        this.entityName = entityName;
        this.synState = synState;
        this.entityType = entityType;
        this.isSynedState = isSynedState;
        this.enabled = enabled;
        this.level = level;
    }

    public GKESynedDateValueBean(String a8Id, String entityName, String synState, String entityType, String isSynedState, Boolean enabled) {
        this(a8Id, entityName, synState, entityType, isSynedState, enabled, 0);
    }

    public GKESynedDateValueBean(String a8Id, String entityName, String synState, String isSynedState, Boolean enabled) {
        this(a8Id, entityName, synState, DEPT_TYPE, isSynedState, enabled, 0);
    }

    public GKESynedDateValueBean(String a8Id, String entityName, String synState, String entityType, String isSynedState) {
        this(a8Id, entityName, synState, entityType, isSynedState, Boolean.TRUE, 0);
    }

    public GKESynedDateValueBean(String a8Id, String entityName, String entityType, String isSynedState, int level) {
        this(a8Id, entityName, SYNSTATE_NOT, entityType, isSynedState, Boolean.TRUE, level);
    }

    public String getA8Id() {
        return a8Id;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getSynState() {
        return synState;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getIsSynedState() {
        return isSynedState;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }
}
