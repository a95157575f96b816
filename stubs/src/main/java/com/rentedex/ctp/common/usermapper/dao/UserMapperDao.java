// Stand-in for the host platform's store of the mappings of outside accounts to members (table ctp_org_user_mapper).
package com.rentedex.ctp.common.usermapper.dao;

import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMapperDao {

    @SuppressWarnings("unchecked")
    private List<CtpOrgUserMapper> find(String where, Object... nameValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put((String) nameValues[i], nameValues[i + 1]);
        }
        return DBAgent.find("from CtpOrgUserMapper m where " + where + " order by m.id", params);
    }

    /** The mappings of outside accounts of that kind of system. */
    public List<CtpOrgUserMapper> getAll(String type) {
        return find("m.type = :type", "type", type);
    }

    /** The member's mappings to outside accounts of that kind. */
    public List<CtpOrgUserMapper> getExLoginNamesByMemberId(Long memberId, String type) {
        return find("m.memberId = :memberId and m.type = :type", "memberId", memberId, "type", type);
    }

    /** The mappings of that kind to the outside account of this id. */
    public List<CtpOrgUserMapper> getAllAndExUserId(String type, String exUserId) {
        return find("m.type = :type and m.exUserId = :exUserId", "type", type, "exUserId", exUserId);
    }

    /** The member's mappings of that kind to the outside account of this id. */
    public List<CtpOrgUserMapper> getMapByMemberIdEXId(Long memberId, String exUserId, String type) {
        return find("m.memberId = :memberId and m.exUserId = :exUserId and m.type = :type", "memberId", memberId, "exUserId", exUserId,
                "type", type);
    }

    /** The member's mappings of that kind to the outside account of this login name. */
    public List<CtpOrgUserMapper> getMapByMemberIdEXLoginName(Long memberId, String exLoginName, String type) {
        return find("m.memberId = :memberId and m.exLoginName = :exLoginName and m.type = :type", "memberId", memberId, "exLoginName",
                exLoginName, "type", type);
    }

    /** The mapping of this outside login name of that kind, null if none. */
    public CtpOrgUserMapper getLoginName(String exLoginName, String type) {
        List<CtpOrgUserMapper> found = find("m.exLoginName = :exLoginName and m.type = :type", "exLoginName", exLoginName, "type", type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The mapping of this id, null if none. */
    public CtpOrgUserMapper getById(Long id) {
        List<CtpOrgUserMapper> found = find("m.id = :id", "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    public void updateUserMapper(CtpOrgUserMapper mapper) {
        DBAgent.update(mapper);
    }

    public void saveUserMapper(CtpOrgUserMapper mapper) {
        mapper.setIdIfNew();
        DBAgent.save(mapper);
    }

    public void deleteUserMapper(CtpOrgUserMapper mapper) {
        DBAgent.delete(mapper);
    }
}
