// Stand-in for the host platform's DAO of the guid map (GuidMapper's table).
package com.rentedex.ctp.common.idmapper.dao;

import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collections;
import java.util.List;

public class GuidMapperDao {

    /** The rows of this module (type). */
    @SuppressWarnings("unchecked")
    public List<CTPGuidMapper> findByType(String type) {
        return DBAgent.find("from CTPGuidMapper where type = :type", Collections.singletonMap("type", type));
    }
}
