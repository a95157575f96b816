// Stand-in for the host's manager of bulletin types (bean bulTypeManager): the host's bulletin app is not here, so it
// knows no type.
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulType;

public class BulTypeManager {

    /** The bulletin type of this id: null, the host's types are not here. */
    public BulType getById(Long id) {
        return null;
    }

    /** The unit's bulletin types: none, the host's types are not here. */
    public java.util.List<BulType> boardFindAll() {
        return new java.util.ArrayList<BulType>();
    }

    /** The group's bulletin types: none, the host's types are not here. */
    public java.util.List<BulType> groupFindAll() {
        return new java.util.ArrayList<BulType>();
    }

    /** The bulletin types the member may publish in: none, the host's types are not here. */
    public java.util.List<BulType> getTypesCanNew(Long memberId, com.rentedex.ctp.portal.util.Constants.SpaceType spaceType, Long accountId) {
        return new java.util.ArrayList<BulType>();
    }
}
