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
        jdbc.update("insert into ctp_guid_mapper (entity_id, guid, module) values (?, ?, ?)", entityId, guid, module);
    }

    public void remove(long entityId, String guid, String module) {
        jdbc.update("delete from ctp_guid_mapper where entity_id = ? and guid = ? and module = ?", entityId, guid, module);
    }
}
