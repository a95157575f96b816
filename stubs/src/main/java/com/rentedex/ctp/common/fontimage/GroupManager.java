// Stand-in for the host platform's service of a messaging system's groups.
package com.rentedex.ctp.common.fontimage;

public interface GroupManager {

    /** The ids of the group's members. */
    String[] getGroupMemberIdArray(String groupId);
}
