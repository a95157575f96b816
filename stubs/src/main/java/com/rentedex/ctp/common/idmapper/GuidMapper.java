// Stand-in for the host platform's map between an entity's id and the guid it has in another system, kept in table ctp_guid_mapper.
package com.rentedex.ctp.common.idmapper;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class GuidMapper {

    private JdbcTemplate jdbc;

    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
        jdbc.execute("create table if not exists ctp_guid_mapper (entity_id bigint not null, guid varchar(255) not null, module varchar(255) not null)");
    }

    public String getGuid(long entityId, String module) {
        List<String> guids = jdbc.queryForList("select guid from ctp_guid_mapper where entity_id = ? and module = ?", String.class, entityId, module);
        return guids.isEmpty() ? null : guids.get(0);
    }

    public void map(long entityId, String guid, String module) {
        // a mapping is kept once (the rows are the guid map's, which CTPGuidMapper keys by all three)
        jdbc.update("merge into ctp_guid_mapper (entity_id, guid, module) key (entity_id, guid, module) values (?, ?, ?)", entityId, guid,
                module);
    }

    /** The same for a mapping made by a member (who made it is not kept here). */
    public void map(long entityId, String guid, String module, Long memberId) {
        map(entityId, guid, module);
    }

    public void updateGuid(long entityId, String guid, String module) {
        jdbc.update("update ctp_guid_mapper set guid = ? where entity_id = ? and module = ?", guid, entityId, module);
    }

    /** Each entity id of the module with its guid. */
    public java.util.Map<Long, String> getAll(String module) {
        java.util.Map<Long, String> all = new java.util.LinkedHashMap<Long, String>();
        for (java.util.Map<String, Object> row : jdbc.queryForList("select entity_id, guid from ctp_guid_mapper where module = ?", module)) {
            all.put(((Number) row.get("entity_id")).longValue(), (String) row.get("guid"));
        }
        return all;
    }

    /** Each guid of the module with its entity id. */
    public java.util.Map<String, Long> getAllGuid(String module) {
        java.util.Map<String, Long> all = new java.util.LinkedHashMap<String, Long>();
        for (java.util.Map.Entry<Long, String> entry : getAll(module).entrySet()) {
            all.put(entry.getValue(), entry.getKey());
        }
        return all;
    }

    public void removeByGuid(String guid, String module) {
        jdbc.update("delete from ctp_guid_mapper where guid = ? and module = ?", guid, module);
    }

    public void remove(long entityId, String guid, String module) {
        jdbc.update("delete from ctp_guid_mapper where entity_id = ? and guid = ? and module = ?", entityId, guid, module);
    }

    /** The entity id that has this guid in the module, -1 if none. */
    public long getLocalId(String guid, String module) {
        List<Long> ids = jdbc.queryForList("select entity_id from ctp_guid_mapper where guid = ? and module = ?", Long.class, guid, module);
        return ids.isEmpty() ? -1L : ids.get(0);
    }

    /** Adds the rows (entity id, guid, kind of mapping). */
    public void saveAll(List<com.rentedex.ctp.common.po.idmapper.CTPGuidMapper> rows) {
        for (com.rentedex.ctp.common.po.idmapper.CTPGuidMapper row : rows) {
            map(row.getLocalId(), row.getGuid(), row.getType());
        }
    }

    /** Every entity id that has this guid in the module, in the order mapped. */
    public List<Long> getLocalIds(String guid, String module) {
        return jdbc.queryForList("select entity_id from ctp_guid_mapper where guid = ? and module = ?", Long.class, guid, module);
    }

    /** Every guid of the entity in the module, in the order mapped. */
    public List<String> getGuids(long entityId, String module) {
        return jdbc.queryForList("select guid from ctp_guid_mapper where entity_id = ? and module = ?", String.class, entityId, module);
    }

    /** Removes every guid of the entity in the module. */
    public void removeByLocalIdAndGuid(long entityId, String module) {
        jdbc.update("delete from ctp_guid_mapper where entity_id = ? and module = ?", entityId, module);
    }

    /** The module under which the entity is mapped to this guid, "" where it is not. */
    public String getType(long entityId, String guid) {
        List<String> modules = jdbc.queryForList("select module from ctp_guid_mapper where entity_id = ? and guid = ?", String.class, entityId, guid);
        return modules.isEmpty() ? "" : modules.get(0);
    }
}
