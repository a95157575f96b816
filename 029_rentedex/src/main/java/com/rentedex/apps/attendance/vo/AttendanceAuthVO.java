package com.rentedex.apps.attendance.vo;

/**
 * 考勤授权范围的展示对象: the member given the right and the names of the entities he may look through.
 */
public class AttendanceAuthVO {

    private Long id;
    private Long authorUserId;//被授权人
    private String authorUserName;//被授权人姓名
    private String scopes;//授权范围名称
    private String scopesIds;//授权范围 Type|id,...

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(Long authorUserId) {
        this.authorUserId = authorUserId;
    }

    public String getAuthorUserName() {
        return authorUserName;
    }

    public void setAuthorUserName(String authorUserName) {
        this.authorUserName = authorUserName;
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public String getScopesIds() {
        return scopesIds;
    }

    public void setScopesIds(String scopesIds) {
        this.scopesIds = scopesIds;
    }
}
