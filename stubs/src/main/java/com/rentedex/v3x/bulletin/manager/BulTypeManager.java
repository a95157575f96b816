// Stand-in for the host's manager of bulletin types (bean bulTypeManager): the host's bulletin app is not here, so it
// knows no type.
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulType;

public class BulTypeManager {

    /** The bulletin type of this id: null, the host's types are not here. */
    public BulType getById(Long id) {
        return null;
    }
}
