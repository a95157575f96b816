/*
 * Holds meeting invitation parameters as two sets of per-role lists: member IDs for sender, emcee,
 * recorder, conferees, impart, leader and external, and resolved V3xOrgMember objects for the same
 * roles. The ID lists drive the set-based queries, which merge chosen roles into one deduplicated
 * ID list or report which roles hold a given ID. getAllMemberObj reads only the object lists to
 * build id/name/role maps. The two sets are filled separately through setters, so nothing here
 * keeps them in step, and the ID lists start as null until set.
 */
package com.rentedex.apps.meeting.vo;

import com.rentedex.apps.meeting.constants.MeetingRoleEnum;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 邀约参数vo
 */
public class MeetingMemberVO {
    /**
     * Role keys that callers put into the include lists passed to getMembersInclude and
     * getMembersNotInclude; externalMember is declared here, but neither of those methods checks
     * for it.
     */
    public final static String senderMember = "sender";
    public final static String emceeMember = "emcee";
    public final static String recorderMember = "recorder";
    public final static String confereesMember = "conferees";
    public final static String impartMember = "impart";
    public final static String leaderMember = "leader";
    public final static String externalMember = "external";
    /**
     * ID lists per role have no initial value, so each list a query reads must be assigned first,
     * or addAll and contains throw NullPointerException.
     */
    private List<Long> sender;
    private List<Long> emcee;
    private List<Long> recorder;
    private List<Long> conferees;
    private List<Long> impart;
    private List<Long> leader;
    private List<Long> external;

    /**
     * Resolved member objects per role start as empty lists, so getAllMemberObj can loop over them
     * even if a setter was never called.
     */
    private List<V3xOrgMember> senderMembers = new ArrayList<>();
    private List<V3xOrgMember> emceeMembers = new ArrayList<>();
    private List<V3xOrgMember> recorderMembers = new ArrayList<>();
    private List<V3xOrgMember> leaderMembers = new ArrayList<>();
    private List<V3xOrgMember> confereesMembers = new ArrayList<>();
    private List<V3xOrgMember> impartMembers = new ArrayList<>();
    private List<V3xOrgMember> externalMembers = new ArrayList<>();

    /**
     * 获取指定角色的参会人员
     */
    public List<Long> getMembersInclude(List<String> includeList) {
        // A HashSet drops an ID that appears under several roles, so someone who is both sender
        // and emcee appears once; the result follows the set's order, not the order of the input
        // lists.
        Set<Long> memberSet = new HashSet<>();
        // Only the six listed roles are checked, so passing "external" adds nothing, and an empty
        // includeList gives an empty result.
        if (includeList.contains(senderMember)) {
            memberSet.addAll(sender);
        }
        if (includeList.contains(emceeMember)) {
            memberSet.addAll(emcee);
        }
        if (includeList.contains(recorderMember)) {
            memberSet.addAll(recorder);
        }
        if (includeList.contains(confereesMember)) {
            memberSet.addAll(conferees);
        }
        if (includeList.contains(impartMember)) {
            memberSet.addAll(impart);
        }
        if (includeList.contains(leaderMember)) {
            memberSet.addAll(leader);
        }
        return new ArrayList<>(memberSet);
    }

    /**
     * 获取除了指定角色外的参会人员
     */
    public List<Long> getMembersNotInclude(List<String> includeList) {
        // When Strings.isEmpty reports includeList empty, the result is a new empty list rather
        // than the union of every role; getAllMembers gives that union.
        if (Strings.isEmpty(includeList)) {
            return new ArrayList<>();
        }
        Set<Long> memberSet = new HashSet<>();
        // Each role not named in includeList is added, and external never is. Example:
        // ["sender","leader"] yields the distinct IDs of emcee, recorder, conferees and impart.
        if (!includeList.contains(senderMember)) {
            memberSet.addAll(sender);
        }
        if (!includeList.contains(emceeMember)) {
            memberSet.addAll(emcee);
        }
        if (!includeList.contains(recorderMember)) {
            memberSet.addAll(recorder);
        }
        if (!includeList.contains(confereesMember)) {
            memberSet.addAll(conferees);
        }
        if (!includeList.contains(impartMember)) {
            memberSet.addAll(impart);
        }
        if (!includeList.contains(leaderMember)) {
            memberSet.addAll(leader);
        }
        return new ArrayList<>(memberSet);
    }

    /**
     * 获取除指定角色外的人员
     */
    public List<Long> getMembersNotInclude(String role) {
        // Wrapping the one role in a one-element list means the empty-list guard never applies
        // here; getMembersNotInclude("recorder") returns the sender, emcee, conferees, impart and
        // leader IDs.
        List<String> memberList = new ArrayList<>();
        memberList.add(role);
        return getMembersNotInclude(memberList);
    }

    /**
     * 获取所有参会人员
     */
    public List<Map<String, Object>> getAllMemberObj() {
        // Unlike the ID queries, this reads the V3xOrgMember lists and keeps duplicates: someone
        // listed as both emcee and leader yields two maps, one per role. Output order is sender,
        // emcee, recorder, conferees, impart, leader, and externalMembers are left out.
        List<Map<String, Object>> allMemberList = new ArrayList<>();

        for (V3xOrgMember member : senderMembers) {
            // Each entry has the keys id, name and role, with the role text taken from the
            // matching MeetingRoleEnum constant's getName.
            Map<String, Object> memberItem = new HashMap<>(16);
            memberItem.put("id", member.getId());
            memberItem.put("name", member.getName());
            memberItem.put("role", MeetingRoleEnum.sender.getName());
            allMemberList.add(memberItem);
        }
        for (V3xOrgMember member : emceeMembers) {
            Map<String, Object> memberItem = new HashMap<>(16);
            memberItem.put("id", member.getId());
            memberItem.put("name", member.getName());
            memberItem.put("role", MeetingRoleEnum.emcee.getName());
            allMemberList.add(memberItem);
        }
        for (V3xOrgMember member : recorderMembers) {
            Map<String, Object> memberItem = new HashMap<>(16);
            memberItem.put("id", member.getId());
            memberItem.put("name", member.getName());
            memberItem.put("role", MeetingRoleEnum.recorder.getName());
            allMemberList.add(memberItem);
        }
        for (V3xOrgMember member : confereesMembers) {
            Map<String, Object> memberItem = new HashMap<>(16);
            memberItem.put("id", member.getId());
            memberItem.put("name", member.getName());
            memberItem.put("role", MeetingRoleEnum.conferees.getName());
            allMemberList.add(memberItem);
        }
        for (V3xOrgMember member : impartMembers) {
            Map<String, Object> memberItem = new HashMap<>(16);
            memberItem.put("id", member.getId());
            memberItem.put("name", member.getName());
            memberItem.put("role", MeetingRoleEnum.impart.getName());
            allMemberList.add(memberItem);
        }
        for (V3xOrgMember member : leaderMembers) {
            Map<String, Object> memberItem = new HashMap<>(16);
            memberItem.put("id", member.getId());
            memberItem.put("name", member.getName());
            memberItem.put("role", MeetingRoleEnum.leader.getName());
            allMemberList.add(memberItem);
        }
        return allMemberList;
    }

    /**
     * 获取所有参会人员
     */
    public List<Long> getAllMembers() {
        // Union of the six internal role ID lists with duplicates removed; external IDs are left
        // out, and all six lists must be non-null.
        Set<Long> memberSet = new HashSet<>();
        memberSet.addAll(sender);
        memberSet.addAll(emcee);
        memberSet.addAll(recorder);
        memberSet.addAll(conferees);
        memberSet.addAll(impart);
        memberSet.addAll(leader);
        return new ArrayList<>(memberSet);
    }

    /**
     * 根据人员id从参数vo里找到角色
     */
    public String getRolesByMemberId(Long memberId) {
        // Builds a comma-separated list of every role whose ID list contains memberId. Roles are
        // checked in the order sender, emcee, recorder, leader, conferees, impart, external, which
        // differs from the order used elsewhere. Unlike the other queries, this one also checks
        // external, so all seven ID lists must be set.
        StringBuilder role = new StringBuilder();
        if (sender.contains(memberId)) {
            role.append(MeetingRoleEnum.sender.getName());
        }
        if (emcee.contains(memberId)) {
            // The comma is added only when something is already written, so the text never starts
            // or ends with one. An ID in emcee and impart gives the emcee name, a comma, then the
            // impart name. An ID found in no list returns an empty string.
            role.append(role.length() > 0 ? "," + MeetingRoleEnum.emcee.getName() : MeetingRoleEnum.emcee.getName());
        }
        if (recorder.contains(memberId)) {
            role.append(role.length() > 0 ? "," + MeetingRoleEnum.recorder.getName() : MeetingRoleEnum.recorder.getName());
        }
        if (leader.contains(memberId)) {
            role.append(role.length() > 0 ? "," + MeetingRoleEnum.leader.getName() : MeetingRoleEnum.leader.getName());
        }
        if (conferees.contains(memberId)) {
            role.append(role.length() > 0 ? "," + MeetingRoleEnum.conferees.getName() : MeetingRoleEnum.conferees.getName());
        }
        if (impart.contains(memberId)) {
            role.append(role.length() > 0 ? "," + MeetingRoleEnum.impart.getName() : MeetingRoleEnum.impart.getName());
        }
        if (external.contains(memberId)) {
            role.append(role.length() > 0 ? "," + MeetingRoleEnum.external.getName() : MeetingRoleEnum.external.getName());
        }
        return role.toString();
    }

    public List<Long> getSender() {
        return sender;
    }

    /**
     * Setters keep the caller's list reference as given, so later changes to that list show up in
     * these queries.
     */
    public void setSender(List<Long> sender) {
        this.sender = sender;
    }

    public List<Long> getEmcee() {
        return emcee;
    }

    public void setEmcee(List<Long> emcee) {
        this.emcee = emcee;
    }

    public List<Long> getRecorder() {
        return recorder;
    }

    public void setRecorder(List<Long> recorder) {
        this.recorder = recorder;
    }

    public List<Long> getConferees() {
        return conferees;
    }

    public void setConferees(List<Long> conferees) {
        this.conferees = conferees;
    }

    public List<Long> getImpart() {
        return impart;
    }

    public void setImpart(List<Long> impart) {
        this.impart = impart;
    }

    public List<Long> getLeader() {
        return leader;
    }

    public void setLeader(List<Long> leader) {
        this.leader = leader;
    }

    public List<V3xOrgMember> getSenderMembers() {
        return senderMembers;
    }

    public void setSenderMembers(List<V3xOrgMember> senderMembers) {
        this.senderMembers = senderMembers;
    }

    public List<V3xOrgMember> getEmceeMembers() {
        return emceeMembers;
    }

    public void setEmceeMembers(List<V3xOrgMember> emceeMembers) {
        this.emceeMembers = emceeMembers;
    }

    public List<V3xOrgMember> getRecorderMembers() {
        return recorderMembers;
    }

    public void setRecorderMembers(List<V3xOrgMember> recorderMembers) {
        this.recorderMembers = recorderMembers;
    }

    public List<V3xOrgMember> getLeaderMembers() {
        return leaderMembers;
    }

    public void setLeaderMembers(List<V3xOrgMember> leaderMembers) {
        this.leaderMembers = leaderMembers;
    }

    public List<V3xOrgMember> getConfereesMembers() {
        return confereesMembers;
    }

    public void setConfereesMembers(List<V3xOrgMember> confereesMembers) {
        this.confereesMembers = confereesMembers;
    }

    public List<V3xOrgMember> getImpartMembers() {
        return impartMembers;
    }

    public void setImpartMembers(List<V3xOrgMember> impartMembers) {
        this.impartMembers = impartMembers;
    }

    public List<V3xOrgMember> getExternalMembers() {
        return externalMembers;
    }

    public void setExternalMembers(List<V3xOrgMember> externalMembers) {
        this.externalMembers = externalMembers;
    }

    public List<Long> getExternal() {
        return external;
    }

    public void setExternal(List<Long> external) {
        this.external = external;
    }

}
