package com.rentedex.apps.econtract.manager;

import com.rentedex.ctp.common.idmapper.GuidMapper;

/**
 * The app's mappings of its local ids (summaries, members) to the platform's ids and to its states, kept in the host's
 * guid map by type.
 */
public class GuidMapperManager {

    private GuidMapper guidMapper;

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    /** Drops every local id mapped to this guid under the type. */
    public void deleteByGuidAndType(String guid, String type) {
        guidMapper.removeByGuid(guid, type);
    }

    /** Drops the mappings of this local id under the type. */
    public void deleteByLocalIdAndType(Long localId, String type) {
        guidMapper.removeByLocalIdAndGuid(localId, type);
    }

    /** Maps the local id to the guid under the type (once). */
    public void saveOrUpdate(Long localId, String guid, String type) {
        guidMapper.map(localId, guid, type);
    }
}
