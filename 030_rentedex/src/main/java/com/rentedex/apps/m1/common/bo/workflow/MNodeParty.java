package com.rentedex.apps.m1.common.bo.workflow;

/**
 * The party of a node that the mobile client adds to a flow: its kind (user, Department, Post, ...), the organisation
 * entity, its unit and the node it stands at.
 */
public class MNodeParty {

    private String type;
    private String id;
    private String name;
    private String accountId;
    private String accountShortName;
    private String activityId;

    public MNodeParty() {
    }

    public MNodeParty(String type, String id, String name, String accountId, String accountShortName) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.accountId = accountId;
        this.accountShortName = accountShortName;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountShortName() {
        return accountShortName;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
