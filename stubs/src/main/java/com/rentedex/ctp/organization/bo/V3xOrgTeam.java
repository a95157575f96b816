// Stand-in for the host platform's team (group of members) of the organisation.
package com.rentedex.ctp.organization.bo;

import java.util.ArrayList;
import java.util.List;

public class V3xOrgTeam extends V3xOrgEntity {

    public String getEntityType() {
        return "Team";
    }

    private Long id;
    private List<Long> allMembers = new ArrayList<Long>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getAllMembers() {
        return allMembers;
    }

    public void setAllMembers(List<Long> allMembers) {
        this.allMembers = allMembers;
    }

    private Long orgAccountId;

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private Long depId;
    private int type;
    private List<Long> leaders = new ArrayList<Long>();
    private List<Long> members = new ArrayList<Long>();
    private List<Long> supervisors = new ArrayList<Long>();
    private List<Long> relatives = new ArrayList<Long>();
    private List<V3xOrgAccount> scope = new ArrayList<V3xOrgAccount>();

    public Long getDepId() {
        return depId;
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    /** The kind of team (OrgConstants.TEAM_TYPE ordinal). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private Long ownerId;

    /** The member who made the team. */
    /** Who made the team (its owner, for the teams made here). */
    public Long getCreateId() {
        return ownerId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public List<Long> getLeaders() {
        return leaders;
    }

    public void setLeaders(List<Long> leaders) {
        this.leaders = leaders;
    }

    public List<Long> getMembers() {
        return members;
    }

    public void setMembers(List<Long> members) {
        this.members = members;
    }

    public List<Long> getSupervisors() {
        return supervisors;
    }

    public void setSupervisors(List<Long> supervisors) {
        this.supervisors = supervisors;
    }

    public List<Long> getRelatives() {
        return relatives;
    }

    public void setRelatives(List<Long> relatives) {
        this.relatives = relatives;
    }

    /** The accounts whose members may pick the team in the selector; empty: the team is private. */
    public List<V3xOrgAccount> getScope() {
        return scope;
    }

    public void setScope(List<V3xOrgAccount> scope) {
        this.scope = scope;
    }

    /** Adds the members to the team in this place (OrgConstants.TeamMemberType ordinal). */
    public void addTeamMember(List<Long> memberIds, int teamMemberType) {
        List<List<Long>> places = java.util.Arrays.asList(leaders, members, supervisors, relatives);
        for (Long memberId : memberIds) {
            if (!places.get(teamMemberType).contains(memberId)) {
                places.get(teamMemberType).add(memberId);
            }
            if (!allMembers.contains(memberId)) {
                allMembers.add(memberId);
            }
        }
    }
}
